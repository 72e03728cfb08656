package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image held for drawing.
 */
public final class Sprite {
    private final Image image;

    public Sprite(final Image image) {
        this.image = image;
    }

    /**
     * Reads "width height rrggbb" and makes a rectangle of that size in that one colour.
     */
    static Sprite parse(final String text) {
        final String[] parts = StringUtil.split(text.trim(), " ");
        final Image image = Image.createImage(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        final Graphics graphics = image.getGraphics();
        graphics.setColor(Integer.parseInt(parts[2], 16));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        return new Sprite(image);
    }

    public int getWidth() {
        return this.image.getWidth();
    }

    public int getHeight() {
        return this.image.getHeight();
    }

    public Image image() {
        return this.image;
    }
}
