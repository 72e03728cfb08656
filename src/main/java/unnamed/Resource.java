package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * One entry of the resource file: its data as UTF-8 bytes.
 */
public final class Resource {
    public final byte[] data;

    public Resource(final byte[] data) {
        this.data = data;
    }

    static String text(final byte[] data) {
        try {
            return new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            return new String(data);
        }
    }

    public String getText() {
        return Resource.text(this.data);
    }
}
