/*
 * Holds the four integer edges of a rectangle as public fields.
 */
package com.drarolix.AwBG2;

/** Bounding rectangle */
public final class Bounds {
   public int left, top, right, bottom;
}
