/*
 * Sixteen static offsets climb from 5 to 89 in steps of 12, then descend the same way, so entry k
 * equals entry 15 - k.
 */
package com.drarolix.AwBG2;

// Table of offsets rising and then falling symmetrically.
public final class PhaseTable {
   public static int phase0 = 5;
   public static int phase1 = 17;
   public static int phase2 = 29;
   public static int phase3 = 41;
   public static int phase4 = 53;
   public static int phase5 = 65;
   public static int phase6 = 77;
   public static int phase7 = 89;
   public static int phase8 = 89;
   public static int phase9 = 77;
   public static int phase10 = 65;
   public static int phase11 = 53;
   public static int phase12 = 41;
   public static int phase13 = 29;
   public static int phase14 = 17;
   public static int phase15 = 5;
}
