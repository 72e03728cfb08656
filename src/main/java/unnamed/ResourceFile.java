package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The resource file on the class path, read as UTF-8 text a line at a time.
 */
public final class ResourceFile {
    private final String path;

    public ResourceFile(final String path) {
        this.path = path;
    }

    /**
     * The file's lines, or null when it is missing or cannot be read.
     */
    String[] readLines() {
        final InputStream in = ResourceFile.class.getResourceAsStream(this.path);
        if (in == null) {
            return null;
        }
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return StringUtil.split(Resource.text(out.toByteArray()), "\n");
        }
        catch (IOException ex) {
            return null;
        }
    }
}
