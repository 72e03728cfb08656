/*
 * Three fixed stages of a pointer gesture; the private constructor allows no others, so they
 * compare by identity.
 */
package unnamed;

public final class PointerAction {
    public static final PointerAction PRESSED = new PointerAction();
    public static final PointerAction DRAGGED = new PointerAction();
    public static final PointerAction RELEASED = new PointerAction();

    private PointerAction() {
    }
}
