package unnamed;

/**
 * Values BaseMidlet keeps across a pause: the frame period in use when the game was suspended.
 */
public final class SaveData {
    public final Store store = new Store();

    public static final class Store {
        public int suspendDepth;
    }
}
