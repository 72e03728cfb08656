package unnamed;

/**
 * Records the size of the view the canvas was set up with.
 */
public final class ViewSetup {
    static int width;
    static int height;

    public ViewSetup(final int width, final int height) {
        ViewSetup.width = width;
        ViewSetup.height = height;
    }
}
