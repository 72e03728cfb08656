/*
 * Fixed y coordinates for sixteen rows: rowY0 to rowY7 climb by 24 from 17 to 185, rowY8 is 218,
 * and rowY9 to rowY15 fall by 24 from 194 to 50.
 */
package com.drarolix.AwBG2;

public final class Layout {

    public static int rowY0 = 17;
    public static int rowY1 = 41;
    public static int rowY2 = 65;
    public static int rowY3 = 89;
    public static int rowY4 = 113;
    public static int rowY5 = 137;
    public static int rowY6 = 161;
    public static int rowY7 = 185;
    public static int rowY8 = 218;
    public static int rowY9 = 194;
    public static int rowY10 = 170;
    public static int rowY11 = 146;
    public static int rowY12 = 122;
    public static int rowY13 = 98;
    public static int rowY14 = 74;
    public static int rowY15 = 50;

}
