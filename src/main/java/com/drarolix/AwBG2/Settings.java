/*
 * Sets global build values once, when the class loads. When the debug branch runs, debugMode
 * becomes true, gameCount rises from 3 to 4, and achievementCount is 9 rather than 8. abs returns
 * x when positive and -x otherwise.
 */
package com.drarolix.AwBG2;

public final class Settings {

    public static boolean debugMode;
    public static final int gameCount;
    public static final int achievementCount;
    
    static {
        boolean debug = false;
        int games = 3;
        if ("true".equals("true")) {
            debug = true;
            ++games;
        } else {
            debug = false;
        }

        debugMode = debug;
        gameCount = games;
        // achievementCount fills the "#n" placeholder in the help text.
        achievementCount = debugMode ? 9 : 8;
    }

    public static final int abs(int x) {
        return x > 0 ? x : -x;
    }

}
