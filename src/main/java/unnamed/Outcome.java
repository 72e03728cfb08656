package unnamed;

/**
 * Result of a framework or game call. Only FAILED is an error.
 */
public final class Outcome {
    public static final Outcome OK = new Outcome(0);
    public static final Outcome NONE = new Outcome(1);
    public static final Outcome HANDLED = new Outcome(2);
    public static final Outcome UNHANDLED = new Outcome(3);
    public static final Outcome FAILED = new Outcome(-1);

    public final int code;

    private Outcome(final int code) {
        this.code = code;
    }

    public boolean isError() {
        return this.code < 0;
    }
}
