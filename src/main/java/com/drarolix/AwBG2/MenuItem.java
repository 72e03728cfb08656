/*
 * Plain holder tying a numeric id to a label and a kind byte.
 */
package com.drarolix.AwBG2;

public final class MenuItem {
    
    public int id;
    public String label;
    public byte kind;
    
}
