package unnamed;

import java.util.Hashtable;

/**
 * All loaded sprites by their global id. A sprite set adds its sprites when it is loaded.
 */
public final class SpriteTable {
    private static final Hashtable sprites = new Hashtable();

    /**
     * The data holds a line per sprite: "id width height rrggbb".
     */
    public Outcome load(final int set, final byte[] data) {
        try {
            final String[] lines = StringUtil.split(Resource.text(data), "\n");
            for (int i = 0; i < lines.length; i++) {
                final String line = lines[i].trim();
                final int space = line.indexOf(' ');
                SpriteTable.sprites.put(new Integer(Integer.parseInt(line.substring(0, space))), Sprite.parse(line.substring(space + 1)));
            }
            return Outcome.OK;
        }
        catch (RuntimeException ex) {
            return Outcome.FAILED;
        }
    }

    public static Sprite get(final int id) {
        return (Sprite)SpriteTable.sprites.get(new Integer(id));
    }
}
