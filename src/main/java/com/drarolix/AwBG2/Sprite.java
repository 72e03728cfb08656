package com.drarolix.AwBG2;

import unnamed.Random;
import unnamed.Point;

public final class Sprite {

   /** Board this sprite is associated with */
   BattleScreen board;

   /** Is this sprite shown? */
   public boolean visible;

   /** Screen x/y co-ordinates of the sprite */
   public int screenX, screenY;

   /** Has display changed since last drawn? */
   private boolean dirty;

   /** Is sprite currently undergoing movement */
   public boolean moving;

   /** Cleared once the sprite is placed more than a few pixels away from its cell position */
   public boolean snapToCell;

   /** Current frame (or animation number) */
   public byte frame;

   /** The cell the sprite stands on, or steps to on this leg; 0 is the start off the board */
   public byte cell;

   /** The cell the sprite is moving to */
   public byte targetCell;

   /** Current cell spot of the top left of sprite, x axis, fixed point */
   int cellX;

   /** Destination cell spot of the sprite, x axis, also cell top left */
   int targetCellX;

   /** Current cell spot of the top left of sprite, y axis, fixed point */
   int cellY;

   /** Destination cell spot of the sprite, y axis, also cell top left */
   int targetCellY;

   /** Clock time when sprite arrives at its target location */
   long arrivalTime;

   /** Current index into the path table (1-based, 0 when done) */
   byte pathIndex;

   /** Speed at which to animate the movement */
   byte speed;

   /** Current node of the current path */
   byte waypoint;

   /** Should animations be paused? */
   boolean paused;

   /** Should animation loop? */
   boolean looping;

   /** Enabled flag */
   boolean enabled;

   /** Draw this sprite with an offset? */
   public boolean hasOffset;

   /** Offset of the sprite */
   byte offset;

   /** Unused properties */
   @SuppressWarnings("unused")
   private boolean selected, blocked;

   /** Should this unit be hidden? */
   public boolean hidden;

   /** Constructor. */
   Sprite(BattleScreen board) {
      this.board = board;
      hidden = false;
      visible = false;
      screenX = screenY = 0;
      dirty = false;
      moving = false;
      snapToCell = true;
      // Frame 4 matches no case in draw, so a new sprite draws nothing even when visible.
      frame = 4;
      cellX = cellY = 0;
      targetCellX = targetCellY = 0;
      arrivalTime = 0;
      cell = 0;
      targetCell = 0;
      pathIndex = 0;
      speed = 30;
      paused = looping = false;
      hasOffset = false;
      enabled = true;
      offset = 0;
      selected = blocked = false;
   }

   /** Draw this sprite on screen if it is visible */
   final void draw(boolean save) {
      if (visible) {
         int xVal = screenX;
         int yVal = screenY;
         // The offset raises the sprite on screen.
         if (hasOffset)
            yVal -= offset;
         switch (frame) {
            case 0:
               board.display.drawSprite(33, xVal, yVal, 0, 255);
               break;
            case 1:
               board.display.drawSprite(34, xVal, yVal, 0, 255);
               break;
            case 2:
               board.display.drawSprite(35, xVal, yVal, 0, 255);
               break;
            case 3:
               board.display.drawSprite(36, xVal, yVal, 0, 255);
               break;
         }
      }
   }

   /** Takes next cell spot along in movement */
   final boolean nextWaypoint(Point p) {
      // pathIndex is 1-based and must be nonzero here. Column 1 of a row is the target cell, and
      // columns 2 to 9 hold four x,y waypoint pairs.
      byte cellNum = (byte) BattleScreen.cellTable[pathIndex - 1][1];
      if (waypoint >= 4) {
         // End of the path: reset the path index and return the position of the target run
         pathIndex = 0;
         p.x = board.cellAt(cellNum).cellX;
         p.y = board.cellAt(cellNum).cellY;
         // Returns false with the target cell's position once all four waypoints are used,
         // otherwise true with the next waypoint.
         return false;
      } else {
         // Table values scale by 110/256 around origin (17, 5); multiplying first keeps precision.
         // For example, x value 128 gives 17 + 55 = 72.
         int screenXVal = 17
               + BattleScreen.cellTable[pathIndex - 1][2 + (waypoint << 1)]
               * 110 / 256;
         int screenYVal = 5
               + BattleScreen.cellTable[pathIndex - 1][2 + (waypoint << 1) + 1]
               * 110 / 256;
         p.x = screenXVal;
         p.y = screenYVal;
         waypoint++;
         return true;
      }
   }

   /** Moves sprite to a location on the screen with optional movement animation */
   final void moveTo(int screenXVal, int screenYVal, boolean animate, boolean snap) {
      markDirty();
      int dX = 0;
      int dY = 0;

      if (!animate) {
         // move without animation
         if (snapToCell) {
            // see how far from cell spot
            dX = (screenXVal > MiniBoardGames.fromFixed(cellX)) ? (screenXVal - MiniBoardGames
                  .fromFixed(cellX))
                  : (MiniBoardGames.fromFixed(cellX) - screenXVal);
            dY = (screenYVal > MiniBoardGames.fromFixed16(cellY)) ? (screenYVal - MiniBoardGames
                  .fromFixed16(cellY))
                  : (MiniBoardGames.fromFixed16(cellY) - screenYVal);
            if (dX > 9 || dY > 9)
               snapToCell = false;
         }
         // x and y use different fixed conversions; keep toFixed and fromFixed, and toFixed16
         // and fromFixed16, paired.
         cellX = targetCellX = MiniBoardGames.toFixed(screenX = screenXVal);
         cellY = targetCellY = MiniBoardGames.toFixed16(screenY = screenYVal);
         moving = false;
      } else {
         // Only the first call of an animation sets arrivalTime, and never earlier than now; later
         // calls while moving just retarget.
         if (!moving) {
            // starting animation, given next tick
            arrivalTime = board.nextTick();
            long now = Random.getCentiseconds();
            if (arrivalTime < now)
               arrivalTime = now;
         }
         // Animation starts from the current screen position.
         cellX = MiniBoardGames.toFixed(screenX);
         cellY = MiniBoardGames.toFixed16(screenY);
         targetCellX = MiniBoardGames.toFixed(screenXVal);
         targetCellY = MiniBoardGames.toFixed16(screenYVal);
         moving = true;
      }
      markDirty();
   }

   final void markDirty() {
      // Flags the whole board for repaint, not this sprite's own dirty field.
      board.dirty = true;
   }
}
