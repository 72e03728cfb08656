package unnamed;

/**
 * Build settings read by GameCanvas and BaseMidlet. A key code of -999 is unset and gets its
 * standard value when the canvas starts.
 */
public final class Config {
    public static boolean windowed;
    public static boolean fixedSize;
    public static int fixedWidth;
    public static int fixedHeight;
    public static boolean customKeys;
    public static int softLeftKey;
    public static int softRightKey;
    public static int fireKey;
    public static int upKey;
    public static int downKey;
    public static int leftKey;
    public static int rightKey;
    public static int upAltKey;
    public static int leftAltKey;
    public static int fireAltKey;
    public static int rightAltKey;
    public static int downAltKey;
    public static boolean pauseOnHide;
    public static boolean pauseOnStall;
    public static long stallMs;
    public static boolean serialMode;
    public static boolean serviceRepaints;
    public static boolean fixedSleep;
    public static long sleepMs;

    public static void init() {
        // Full screen, sized by the device, keys by code, its own frame thread.
        windowed = false;
        fixedSize = false;
        fixedWidth = 240;
        fixedHeight = 320;
        customKeys = true;
        softLeftKey = -999;
        softRightKey = -999;
        fireKey = -999;
        upKey = -999;
        downKey = -999;
        leftKey = -999;
        rightKey = -999;
        upAltKey = -999;
        leftAltKey = -999;
        fireAltKey = -999;
        rightAltKey = -999;
        downAltKey = -999;
        pauseOnHide = true;
        pauseOnStall = false;
        stallMs = 3000L;
        serialMode = false;
        serviceRepaints = false;
        fixedSleep = false;
        sleepMs = 10L;
    }
}
