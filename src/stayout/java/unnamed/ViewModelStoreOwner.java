/*
 * Implementations supply the ViewModelStore through their single method.
 */
package unnamed;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
