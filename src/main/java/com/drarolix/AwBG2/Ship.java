/*
 * Animates a Ship drawn at a fixed origin. While active, it switches flame frames and shakes as
 * its energy drains. Once the energy is gone, it shows one segment that slides towards the centre.
 * start resets it to an idle segment, and respawn arms it with energy 100 and plays sound 4000.
 * update drains energy on every call but changes visuals only after more than 4 Clock units since
 * lastTick. draw renders whichever state is current, and callers poll isFinished to learn when the
 * energy has reached zero.
 */
package com.drarolix.AwBG2;

import unnamed.Clock;
import unnamed.FontTable;
import unnamed.Outcome;
import unnamed.Renderer;

public final class Ship {
    public Ship() {
        this.segments[0] = new Segment(this);
        this.canvas = MiniGameMenu.graphics;
        this.screen = (MenuScreen)MiniGameMenu.instance.subScreen;
    }
    
    final Outcome setOrigin(final int x, final int y) {
        this.originX = x;
        this.originY = y;
        return Outcome.SUCCESS;
    }
    
    /**
     * Resets to an inactive, unfinished state with a fresh segment; frameCount is stored on the
     * segment, and respawn later uses it as the frame.
     */
    public final Outcome start(final int frameCount) {
        this.segments[0] = new Segment(this);
        this.active = false;
        this.scattering = false;
        this.finished = false;
        this.energy = 0;
        this.lastTick = 0;
        this.shakeX = 0;
        this.shakeY = 0;
        this.flameFrame = 0;
        // Directions 0 to 3 choose where the segment starts, as startX and startY compute: 0 top,
        // 1 right, 2 bottom, 3 left.
        this.segments[0].direction = Clock.random(4);
        // A variant of 0 gives image 109 with frame base 111; a variant of 1 gives image 110 with
        // frame base 117.
        final int variant = Clock.random(2);
        this.segments[0].steps = 0;
        this.segments[0].frame = Clock.random(6) + 1;
        this.segments[0].frameCount = frameCount;
        this.segments[0].image = variant + 109;
        this.segments[0].frameBase = 111 + variant * 6;
        this.segments[0].x = this.startX(this.segments[0].direction, this.segments[0].image);
        this.segments[0].y = this.startY(this.segments[0].direction, this.segments[0].image);
        return Outcome.SUCCESS;
    }
    
    final Outcome respawn() {
        FontTable.get(100).getWidth();
        FontTable.get(100).getHeight();
        this.segments[0].direction = Clock.random(4);
        this.active = true;
        this.scattering = false;
        this.finished = false;
        this.energy = 100;
        this.lastTick = Clock.now();
        this.flameFrame = Clock.random(8);
        final int variant = Clock.random(2);
        this.segments[0].steps = 4;
        this.segments[0].frame = this.segments[0].frameCount;
        this.segments[0].image = variant + 109;
        this.segments[0].frameBase = 111 + variant * 6;
        this.segments[0].x = this.startX(this.segments[0].direction, this.segments[0].image);
        this.segments[0].y = this.startY(this.segments[0].direction, this.segments[0].image);
        MiniGameMenu.playSound(4000);
        return Outcome.SUCCESS;
    }
    
    public final void update() {
        if (this.active) {
            final int now = Clock.now();
            this.energy -= MiniGameMenu.getTickDelta(1, 20);
            if (now - this.lastTick > 4) {
                FontTable.get(100).getWidth();
                FontTable.get(100).getHeight();
                final int previous = this.flameFrame;
                this.screen.redraw = true;
                this.lastTick = now;
                this.flameFrame = Clock.random(8);
                // Forcing a different frame guarantees a visible change; a repeat of 7 wraps to 0.
                if (this.flameFrame == previous) {
                    this.flameFrame = (this.flameFrame + 1) % 8;
                }
                // The shake alternates with energy: 90 gives 90/4 = 22 and 22%2 = 0, while 86
                // gives 21%2 = 1. At 25 or below, the last offset is kept.
                if (this.energy > 25) {
                    this.shakeX = this.energy / 4 % 2;
                    this.shakeY = this.shakeX;
                }
                // Running out of energy switches to scattering and sets finished, the flag that
                // isFinished reports; sound 4000 plays again.
                if (this.energy <= 0) {
                    this.scattering = true;
                    this.finished = true;
                    this.active = false;
                    this.energy = 0;
                    MiniGameMenu.playSound(4000);
                }
                this.screen.redraw = true;
            }
            return;
        }
        int now;
        if (this.scattering && (now = Clock.now()) - this.lastTick > 4) {
            FontTable.get(100).getWidth();
            FontTable.get(100).getHeight();
            this.lastTick = now;
            for (int j = 0; j <= 0; ++j) {
                if (this.segments[0].steps != 0) {
                    // move a fraction of the remaining way towards the centre of the ship
                    final int dx = -(this.segments[0].x - (this.shakeX + 2 + 19));
                    final int dy = -(this.segments[0].y - (this.shakeY + 2 + 19));
                    this.screen.redraw = true;
                    // Each move covers steps/19 of the remaining distance. With shake 0, moving
                    // from x 5 towards 21 with steps 4 gives 16*4/19 = 3, so x becomes 8; then
                    // steps 3 moves 13*3/19 = 2, to x 10.
                    this.segments[0].x += dx * this.segments[0].steps / 19;
                    this.segments[0].y += dy * this.segments[0].steps / 19;
                    this.segments[0].steps--;
                }
            }
        }
    }
    
    public final void draw() {
        FontTable.get(100).getWidth();
        FontTable.get(100).getHeight();
        // Image 100 always draws first, shifted by the shake offsets, so the flame or segment
        // images are layered over it.
        this.canvas.drawImage(100, this.originX + this.shakeX, this.originY + this.shakeY, 0, 255);
        if (this.active) {
            this.canvas.drawImage(101 + this.flameFrame, this.originX + this.shakeX + 5, this.originY + this.shakeY + 5, 0, 255);
            return;
        }
        for (int j = 0; j <= 0; ++j) {
            this.canvas.drawImage(this.segments[0].image, this.originX + this.segments[0].x, this.originY + this.segments[0].y, 0, 255);
            // frame counts from 1, so frameBase + frame - 1 selects the image; frame 1 of variant
            // 0 is image 111.
            this.canvas.drawImage(this.segments[0].frameBase + this.segments[0].frame - 1, this.originX + this.segments[0].x, this.originY + this.segments[0].y, 0, 255);
        }
    }
    
    /**
     * The horizontal position lies inside a 39-wide area offset by 2. It is right-aligned for
     * direction 1, left-aligned for 3 and otherwise centred, each nudged by jitter; a width of 9
     * at direction 1 gives 32 minus jitter.
     */
    private int startX(final int direction, final int image) {
        final int jitter = Clock.random(2);
        int x;
        if (direction == 1) {
            x = 2 + (39 - FontTable.get(image).getWidth()) - jitter;
        }
        else {
            int base;
            int offset;
            if (direction == 3) {
                base = 2;
                offset = jitter;
            }
            else {
                base = 2 + (39 - FontTable.get(image).getWidth()) / 2;
                offset = ((Clock.random(2) == 0) ? jitter : (-jitter));
            }
            x = base + offset;
        }
        return x;
    }
    
    /**
     * The vertical position follows the same rule using the image height: direction 2 aligns to
     * the bottom, 0 to the top, and other directions centre.
     */
    private int startY(final int direction, final int image) {
        final int jitter = Clock.random(2);
        int y;
        if (direction == 2) {
            y = 2 + (39 - FontTable.get(image).getHeight()) - jitter;
        }
        else {
            int base;
            int offset;
            if (direction == 0) {
                base = 2;
                offset = jitter;
            }
            else {
                base = 2 + (39 - FontTable.get(image).getHeight()) / 2;
                offset = ((Clock.random(2) == 0) ? jitter : (-jitter));
            }
            y = base + offset;
        }
        return y;
    }
    
    public final boolean isFinished() {
        return this.finished;
    }
    
    private Renderer canvas;
    private MenuScreen screen;
    private int originX;
    private int originY;
    boolean active;
    private boolean scattering;
    private boolean finished;
    private int lastTick;
    private int energy;
    private int shakeX;
    private int shakeY;
    private int flameFrame;
    private Segment[] segments = new Segment[1];
}
