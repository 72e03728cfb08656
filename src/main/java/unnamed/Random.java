package unnamed;

/**
 * The game clock, counted from when this class loads, and random numbers.
 */
public final class Random {
    private static final long startTime = System.currentTimeMillis();
    private static final java.util.Random random = new java.util.Random();

    public static long getStartTime() {
        return Random.startTime;
    }

    public static int getCentiseconds() {
        return (int)((System.currentTimeMillis() - Random.startTime) / 10L & 0x7FFFFFFF);
    }

    public static int getSeconds() {
        return (int)((System.currentTimeMillis() - Random.startTime) / 1000L & 0x7FFFFFFF);
    }

    /**
     * 0 to n - 1.
     */
    public static int nextInt(final int n) {
        return Random.random.nextInt(n);
    }
}
