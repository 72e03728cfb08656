/*
 * Keeps one on-screen marker for a NewGameScreen: a kind byte, a position and flags for visible,
 * focused and pressed. start places it and sets its kind, storing the position with
 * toFixed/toFixed16, which fromFixed/fromFixed16 undo. setKind either changes the kind at once or,
 * when clearing a set kind, starts a fade in which update lowers value from 254 by 40 per tick
 * until clear resets everything. value 255 means no fade is running, and draw shows the owner's
 * normalIcon or altIcon at the position, doubled for kinds 5 and 10.
 */
package com.drarolix.AwBG2;

import unnamed.Outcome;
import unnamed.Random;

public class Gauge {

    NewGameScreen owner;
    private int posX; // fixed x position on display
    private int posY; // fixed y position on display
    private byte kind;
    private boolean pressed;
    private boolean visible;
    private boolean focused;
    /**
     * Centisecond mark that update moves forward while the gauge is focused.
     */
    private int timer;
    /**
     * 255 while idle; any lower value is the fade counter that update lowers toward zero.
     */
    private short value;
    private int lastTime;

    public Gauge() { }

    public Gauge(NewGameScreen menu) {
        this.owner = menu;
        this.clear();
    }

    int getScreenX() {
        return MiniBoardGames.fromFixed(posX);        
    }

    int getScreenY() {
        return MiniBoardGames.fromFixed16(posY);
    }

    /**
     * Gives the kind only while no fade runs; during a fade it returns 0, though draw still shows
     * the old kind.
     */
    byte getKindIfReady() {
        return value == 255 ? kind : 0;
    }

    /**
     * Clearing a set kind is a two-step cancel: the first call, from idle, starts the fade at 254
     * and keeps the kind, and a second during the fade sets value back to 255 and drops the kind
     * at once. Any other call sets the kind and stops a fade.
     */
    void setKind(byte kind, boolean isClearing) {
        if (this.kind != 0 && kind == 0 && isClearing) {
            if (this.value == 255) {
                this.value = 254;
            } else {
                this.value = 255;
                this.kind = kind;
            }
        } else {
            this.value = 255;
            this.kind = kind;
        }

    }

    Outcome start(byte kind, int x, int y) {
        Outcome result = Outcome.OK;
        this.clear();
        this.posX = MiniBoardGames.toFixed(x);
        this.posY = MiniBoardGames.toFixed16(y);
        this.kind = kind;
        return result;
    }

    Outcome clear() {
        Outcome result = Outcome.OK;
        this.kind = 0;
        this.pressed = false;
        this.focused = false;
        this.visible = false;
        this.timer = 0;
        this.value = 255;
        this.lastTime = 0;
        return result;
    }

    // update
    public void update() {
        int time;
        if (this.focused) {
            time = Random.getCentiseconds();
            if (time > this.timer) {
                int delta = time - this.timer;                
                if (delta > 10) {
                    this.timer = time;
                }
            }
        }

        // From 254 the fade runs 214, 174, 134, 94, 54, 14, then 0, which calls clear; each step
        // needs more than 10 centiseconds since the last.
        if (this.value != 255) {
            time = Random.getCentiseconds();
            if (time > this.lastTime) {
                int delta = time - this.lastTime;                
                if (delta > 10) {
                    this.lastTime = time;
                    if (this.value >= 40) {
                        this.value -= 40;
                    } else {
                        this.value = 0;
                    }

                    if (this.value == 0) {
                        this.clear();
                    }
                }
            }
        }
    }
    
    public void draw() {
        int x = MiniBoardGames.fromFixed(posX);
        int y = MiniBoardGames.fromFixed16(posY);
        
        if (this.isVisible()) {
            MiniBoardGames.canvas.drawSprite(27, x, y, 0, 256);
        }
        
        if (this.kind != 0) {
            // Kinds 1 to 5 use normalIcon and 6 upward use altIcon; 5 and 10 add a second copy 5
            // pixels higher.
            if (this.kind < 6) {
                MiniBoardGames.canvas.drawSprite(owner.normalIcon, x, y);
            } else {
                MiniBoardGames.canvas.drawSprite(owner.altIcon, x, y);
            }
            
            if (this.kind == 5) {
                MiniBoardGames.canvas.drawSprite(owner.normalIcon, x, y - 5);
            } else if (this.kind == 10) {
                MiniBoardGames.canvas.drawSprite(owner.altIcon, x, y - 5);
            }
        }
        
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFocused(boolean focus) {
        this.focused = focus;
    }

    public void setPressed(boolean press) {
        this.pressed = press;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    public boolean isReady() {
        return this.value != 255;
    }

}
