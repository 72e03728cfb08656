package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An offscreen image: the frame the canvas shows, or a background loaded from a resource.
 */
public final class Surface {
    private Sprite frame;

    public Surface() {
    }

    public Surface(final int width, final int height) {
        this.frame = new Sprite(Image.createImage(width, height));
    }

    /**
     * The data is "width height rrggbb": a plain background of one colour.
     */
    public Outcome load(final byte[] data) {
        try {
            this.frame = Sprite.parse(Resource.text(data));
            return Outcome.OK;
        }
        catch (RuntimeException ex) {
            return Outcome.FAILED;
        }
    }

    public int width() {
        return this.frame.getWidth();
    }

    public int height() {
        return this.frame.getHeight();
    }

    public Sprite frame() {
        return this.frame;
    }
}
