/*
 * A position plus a nested size; size is final, so its width and height are changed in place.
 */
package unnamed;

public final class Rect {
    public int x;
    public int y;
    public final Size size = new Size();

    public static final class Size {
        public int width;
        public int height;
    }

    public Rect() {
    }

    public Rect(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.size.width = width;
        this.size.height = height;
    }
}
