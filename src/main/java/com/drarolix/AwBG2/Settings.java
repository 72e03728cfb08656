package com.drarolix.AwBG2;

/**
 * Static flags computed once when the class loads.
 */
public final class Settings {

    public static boolean debugMode;
    public static final int sizeBase;
    public static final int sizeAlt;
    
    static {
        boolean debug = false;
        int version = 3;
        if ("true".equals("true")) {
            debug = true;
            ++version;
        } else {
            debug = false;
        }

        debugMode = debug;
        sizeBase = version;
        // sizeAlt fills the "#n" placeholder in the help text.
        sizeAlt = debugMode ? 9 : 8;
    }

    /**
     * Integer.MIN_VALUE overflows on negation and is returned unchanged.
     */
    public static final int abs(int x) {
        return x > 0 ? x : -x;
    }

}
