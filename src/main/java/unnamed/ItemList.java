package unnamed;

import java.util.Vector;

/**
 * A list of game objects: screen items, queued notices, search nodes.
 */
public final class ItemList extends Vector {
}
