/*
 * Concrete SetBase with no members of its own; everything is inherited.
 */
package unnamed;

public final class SetBaseImpl extends SetBase {
}
