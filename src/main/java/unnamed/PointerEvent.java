/*
 * One pointer report: the canvas it came from, its stage and position.
 */
package unnamed;

public final class PointerEvent {
    public final GameCanvas source;
    public PointerAction action;
    public int x;
    public int y;

    public PointerEvent(final GameCanvas source) {
        this.source = source;
    }
}
