package unnamed;

/**
 * Text metrics and wrapping for one MIDP system font. The resource data is "face style size
 * spacing", the first three as javax.microedition.lcdui.Font takes them, spacing the extra pixels
 * between wrapped lines.
 */
public final class Font {
    javax.microedition.lcdui.Font font;
    private int spacing;

    public Outcome load(final byte[] data) {
        try {
            final String[] parts = StringUtil.split(Resource.text(data).trim(), " ");
            this.font = javax.microedition.lcdui.Font.getFont(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            this.spacing = Integer.parseInt(parts[3]);
            return Outcome.OK;
        }
        catch (RuntimeException ex) {
            return Outcome.FAILED;
        }
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    public int getLineHeight() {
        return this.font.getHeight() + this.spacing;
    }

    public int stringWidth(final String text) {
        return this.font.stringWidth(text);
    }

    /**
     * How many characters from start fit on one line of maxWidth: up to a newline, and broken
     * after the last whole word that fits (a word wider than the line is cut). -1 when start is
     * past the end.
     */
    public int fitLength(final String text, final int start, final int maxWidth, final boolean unused) {
        final int length = text.length();
        if (start >= length) {
            return -1;
        }
        int end = text.indexOf('\n', start);
        if (end < 0) {
            end = length;
        }
        int fit = start;
        while (fit < end && this.font.substringWidth(text, start, fit + 1 - start) <= maxWidth) {
            fit++;
        }
        if (fit == end) {
            return end - start;
        }
        for (int i = fit; i > start; i--) {
            if (text.charAt(i) == ' ') {
                return i - start;
            }
        }
        return fit > start ? fit - start : 1;
    }

    /**
     * Sets size to the width of the widest wrapped line and the height of all lines.
     */
    public void measure(final String text, final int maxWidth, final Rect size) {
        size.size.width = 0;
        size.size.height = 0;
        int p = 0;
        int len;
        while (p < text.length() && (len = this.fitLength(text, p, maxWidth, false)) >= 0) {
            final int width = this.font.substringWidth(text, p, len);
            if (width > size.size.width) {
                size.size.width = width;
            }
            size.size.height += this.getLineHeight();
            p += len;
            while (p < text.length() && (text.charAt(p) == ' ' || text.charAt(p) == '\t')) {
                p++;
            }
            if (p < text.length() && text.charAt(p) == '\n') {
                p++;
            }
        }
    }
}
