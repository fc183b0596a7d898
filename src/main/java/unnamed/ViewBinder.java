package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks a view up among the children of a binding's root, as generated view bindings do.
 */
public final class ViewBinder {

    private ViewBinder() {
    }

    /**
     * Searches each direct child of rootView (and its subtree) for id; null when rootView is no
     * ViewGroup or no child holds the id.
     */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            T view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
