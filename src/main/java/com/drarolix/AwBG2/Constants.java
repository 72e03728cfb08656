package com.drarolix.AwBG2;

/** Debugging flags */
public final class Constants {
   // Debug build flag.
   public static boolean debugMode = "false".equals("true");

   // 3, or 4 in debug builds
   public static final int sceneCount = 3 + (debugMode ? 1 : 0);

   // 8, or 9 in debug builds
   public static final int tileRows = (debugMode ? 9 : 8);

   /**
    * abs(Integer.MIN_VALUE) returns Integer.MIN_VALUE, since negating it overflows.
    */
   public static final int abs(int n) {
      if (n > 0)
         return n;
      return -n;
   }
}
