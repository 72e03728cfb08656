/*
 * Holds one piece drawn on a BattleScreen: a pixel position, a tile and target tile in the form
 * from MiniBoardGames.toFixed/toFixed16, and flags for animating and drawing. moveTo either jumps
 * to a point or sets a target and starts animating. stepAnimation walks a path taken from
 * BattleScreen.cellTable. Each move marks the owner dirty so it redraws.
 */
package com.drarolix.AwBG2;

import unnamed.Point;
import unnamed.Random;

public final class Unit {

    BattleScreen owner;
    public boolean visible;
    public int posX; // x position on display
    public int posY; // y position on display
    public boolean animating;
    /**
     * Starts true and is cleared by the first instant move of more than 16 pixels on either axis;
     * nothing here sets it back.
     */
    public boolean snapToGrid;
    private boolean busy;
    public byte state;
    public byte direction;
    public boolean offsetEnabled;
    public boolean wasDrawn = false;
    /**
     * Values 0 to 3 select sprites 33 to 36; the starting value 4 draws nothing.
     */
    public byte facing;
    boolean ready;
    private boolean selected;
    private boolean paused;
    int tileX;
    int tileY;
    int targetTileX;
    int targetTileY;
    long nextTime;
    byte speed;
    byte animIndex;
    byte frameStep;
    byte offset;
    boolean hidden;
    boolean locked;

    Unit(BattleScreen menu) {
        this.owner = menu;
        this.visible = false;
        this.posX = 0;
        this.posY = 0;
        this.busy = false;
        this.animating = false;
        this.snapToGrid = true;
        this.facing = 4;
        this.tileX = 0;
        this.tileY = 0;
        this.targetTileX = 0;
        this.targetTileY = 0;
        this.nextTime = 0L;
        this.state = 0;
        this.direction = 0;
        this.animIndex = 0;
        this.speed = 30;
        this.hidden = false;
        this.locked = false;
        this.offsetEnabled = false;
        this.ready = true;
        this.offset = 0;
        this.selected = false;
        this.paused = false;
    }

    final void draw(boolean redrawMouse) {
        if (this.visible) {
            int x = this.posX;
            int y = this.posY;
            // With offsetEnabled the sprite is raised by offset pixels.
            if (this.offsetEnabled) {
                y -= offset;
            }

            switch(this.facing) {
            case 0:
                owner.display.drawSprite(33, x, y, 0, 255);
                break;
            case 1:
                owner.display.drawSprite(34, x, y, 0, 255);
                break;
            case 2:
                owner.display.drawSprite(35, x, y, 0, 255);
                break;
            case 3:
                owner.display.drawSprite(36, x, y, 0, 255);
            }
        }
    }

    final boolean stepAnimation(Point point) {
        // Row animIndex - 1 of cellTable is read first, so animIndex must be at least 1 here;
        // column 1 holds the index of the destination run.
        byte runIndex = (byte)BattleScreen.cellTable[this.animIndex - 1][1];
        int x;
        int y;
        // Four frames come from columns 2 to 9 as x, y pairs. The fifth call ends the path, resets
        // animIndex and reports the destination run's cell position instead.
        if (frameStep >= 4) {
            animIndex = 0;
            TileRun run = owner.cellAt((int)runIndex);
            point.x = run.cellX;
            run = owner.cellAt((int)runIndex);
            point.y = run.cellY;
            return false;
        } else {
            // Table values are scaled by 210 / 256 and shifted by 20 and 27, so a value of 128
            // gives x 20 + 105 = 125.
            x = 20 + BattleScreen.cellTable[animIndex - 1][2 + (frameStep << 1)] * 210 / 256;
            y = 27 + BattleScreen.cellTable[animIndex - 1][2 + (frameStep << 1) + 1] * 210 / 256;
            point.x = x;
            point.y = y;
            ++frameStep;
            return true;
        }
    }

    final void moveTo(int x, int y, boolean isAnimated, boolean ignore) {
        this.markDirty();
        int m;
        long now;
        if (!isAnimated) {
            // With the tile at x 100, a jump to x 120 gives dx 20, which is above 16, so snapping
            // is turned off.
            if (this.snapToGrid) {                
                m = MiniBoardGames.fromFixed(tileX);
                int dx = x > m ? x - m : m - x; // math.abs
                m = MiniBoardGames.fromFixed16(tileY);
                int dy = y > m ? y - m : m - y; // math.abs
                if (dx > 16 || dy > 16) {
                    this.snapToGrid = false;
                }
            }
            this.posX = x;
            this.posY = y;
            this.tileX = this.targetTileX = MiniBoardGames.toFixed(this.posX);
            this.tileY = this.targetTileY = MiniBoardGames.toFixed16(this.posY);
            this.animating = false;
        } else {
            // A new animation starts no earlier than now, even when owner.nextTick() is in the
            // past; one already running keeps its time.
            if (!this.animating) {
                this.nextTime = owner.nextTick();
                now = Random.getCentiseconds();
                if (this.nextTime < now) {
                    this.nextTime = now;
                }
            }

            // Only tile and target change here; posX and posY are left at the old point.
            this.tileX = MiniBoardGames.toFixed(this.posX);
            this.tileY = MiniBoardGames.toFixed16(this.posY);
            this.targetTileX = MiniBoardGames.toFixed(x);
            this.targetTileY = MiniBoardGames.toFixed16(y);
            this.animating = true;
        }

        this.markDirty();
    }

    final void markDirty() {
        this.owner.dirty = true;
    }

}
