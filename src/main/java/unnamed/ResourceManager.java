package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Holds the entries of the resource file. Each line is "type id data"; a type made of digits is a
 * language id and the entry is that language's string, where \n stands for a new line. Lines
 * with the same type and id join into one entry, a line each. Blank lines and lines starting with
 * ';' are skipped. A load replaces what was loaded before.
 */
public final class ResourceManager {
    private static ResourceManager instance;
    private final Hashtable entries = new Hashtable();
    private int language = 1033;

    public static ResourceManager getInstance() {
        if (ResourceManager.instance == null) {
            ResourceManager.instance = new ResourceManager();
        }
        return ResourceManager.instance;
    }

    public Outcome load(final ResourceFile file) {
        final String[] lines = file.readLines();
        if (lines == null) {
            return Outcome.FAILED;
        }
        this.entries.clear();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            final int first = line.indexOf(' ');
            final int second = first < 0 ? -1 : line.indexOf(' ', first + 1);
            if (line.length() == 0 || line.charAt(0) == ';' || second < 0) {
                continue;
            }
            final String type = line.substring(0, first);
            String data = line.substring(second + 1);
            if (Character.isDigit(type.charAt(0))) {
                data = StringUtil.replace(data, "\\n", "\n");
            }
            final String key = type + " " + Integer.parseInt(line.substring(first + 1, second));
            final String before = (String)this.entries.get(key);
            this.entries.put(key, before == null ? data : before + "\n" + data);
        }
        return Outcome.OK;
    }

    /**
     * Strings come from this language from now on. The game has one string table, 1.
     */
    public void setLanguage(final int table, final int language) {
        this.language = language;
    }

    public int getLanguage() {
        return this.language;
    }

    public Resource getResource(final String type, final int id) {
        final String data = (String)this.entries.get(type + " " + id);
        if (data == null) {
            return null;
        }
        try {
            return new Resource(data.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException ex) {
            return new Resource(data.getBytes());
        }
    }

    /**
     * The string in the current language, else in English, else its id in brackets.
     */
    public Resource getStringResource(final int id) {
        Resource resource = this.getResource(String.valueOf(this.language), id);
        if (resource == null) {
            resource = this.getResource("1033", id);
        }
        if (resource == null) {
            resource = new Resource(("[" + id + "]").getBytes());
        }
        return resource;
    }
}
