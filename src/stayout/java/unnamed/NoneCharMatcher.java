/*
 * Provides a shared instance, NONE, whose string form is CharMatcher.none().
 */
package unnamed;

public final class NoneCharMatcher extends mx2 {
    public static final NoneCharMatcher NONE = new NoneCharMatcher();

    @Override
    public final String toString() {
        return "CharMatcher.none()";
    }
}
