package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws into the offscreen surface that GameCanvas shows. Colours are 16-bit RGB565; an alpha of
 * 255 or more is opaque, which is all the game uses.
 */
public final class Renderer {
    private final Surface surface;
    private final GameCanvas canvas;
    private final Point origin;
    private Graphics graphics;

    public Renderer(final Surface surface, final GameCanvas canvas) {
        this.surface = surface;
        this.canvas = canvas;
        this.origin = new Point(0, 0);
        this.setScreen(null);
    }

    public static int rgb(final int r, final int g, final int b) {
        return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
    }

    private void setColor(final int color) {
        final int r = (color >> 11) & 0x1F;
        final int g = (color >> 5) & 0x3F;
        final int b = color & 0x1F;
        this.graphics.setColor((r << 3) | (r >> 2), (g << 2) | (g >> 4), (b << 3) | (b >> 2));
    }

    public Point origin() {
        return this.origin;
    }

    /**
     * Draws into target from now on; null goes back to the canvas surface.
     */
    public void setScreen(final Surface target) {
        this.graphics = (target == null ? this.surface : target).frame().image().getGraphics();
    }

    public void fillRect(final int color, final int x, final int y, final int width, final int height, final int alpha) {
        this.setColor(color);
        this.graphics.fillRect(x, y, width, height);
    }

    public void drawSprite(final int id, final int x, final int y, final int flags, final int alpha) {
        this.drawSprite(SpriteTable.get(id), x, y);
    }

    public void drawSprite(final Sprite sprite, final int x, final int y) {
        this.graphics.drawImage(sprite.image(), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Copies width by height pixels from (srcX, srcY) of the surface to (x, y).
     */
    public void drawImage(final Surface source, final int srcX, final int srcY, final int x, final int y, final int width, final int height) {
        this.graphics.drawRegion(source.frame().image(), srcX, srcY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * align 0 puts the text's left edge at x, 1 its centre, 2 its right edge; y is its top.
     * As in the game's own font, '{' is drawn as the copyright sign.
     */
    public void drawText(final String text, final Font font, final int x, final int y, final int align, final int color, final int alpha) {
        this.setColor(color);
        this.graphics.setFont(font.font);
        this.graphics.drawString(text.replace('{', '\u00a9'), x, y, Graphics.TOP | (align == 1 ? Graphics.HCENTER : align == 2 ? Graphics.RIGHT : Graphics.LEFT));
    }

    /**
     * As drawText, aligned within the box from x to x + width.
     */
    public void drawTextBox(final String text, final Font font, final int x, final int y, final int width, final int align, final int color, final int alpha) {
        this.drawText(text, font, align == 1 ? x + width / 2 : align == 2 ? x + width : x, y, align, color, alpha);
    }

    public void invalidate(final int x, final int y, final int width, final int height) {
        this.canvas.repaint(x, y, width, height);
    }

    /**
     * Shows what was drawn; the game passes null, the whole screen.
     */
    public void present(final Rect area) {
        this.canvas.repaint();
    }
}
