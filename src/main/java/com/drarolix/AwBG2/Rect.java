/*
 * Plain holder for a rectangle's four edges as public integers.
 */
package com.drarolix.AwBG2;

public final class Rect {

    public int left;
    public int top;
    public int right;
    public int bottom;
    
}
