package com.drarolix.AwBG2;

/** Simple tracking of a set of tiles in a column. */
public final class TileRun {
   /** Game associated to this tile run */
   private BattleScreen owner;

   /** Position of the run, x axis */
   short cellX;

   /** Position of the run, y axis */
   short cellY;

   /** The tiles of the run */
   byte tiles[];

   /** Step along the run, x axis */
   byte stepX;

   /** Step along the run, y axis */
   byte stepY;

   /** Spot of first tile at the moment, x axis */
   short baseX;

   /** Spot of first tile at the moment, y axis */
   short baseY;

   /** Number of tiles in the run */
   private byte tileCount;

   /** Constructor. */
   TileRun(BattleScreen owner) {
      // Holds at most 4 tiles; a fifth addTile overruns the array.
      tiles = new byte[] { 4, 4, 4, 4 };
      this.owner = owner;
      tileCount = 0;
      stepY = stepX = 0;
      baseX = baseY = 0;
   }

   /** Add a tile at the end of the current tile run. */
   final void addTile(byte tileType) {
      tiles[tileCount++] = tileType;
   }

   /** Snap the tiles to cell locations. */
   final void flush() {
      if (tileCount > 0) {
         // Each flush lowers tileCount, so lastX and lastY afterwards cover one tile fewer.
         --tileCount; // The last tile is dropped and not moved
         short tileX = baseX;
         short tileY = baseY;
         for (int i = 0; i < tileCount; i++) {
            Sprite u = owner.getUnit(tiles[i]);
            u.moveTo(tileX, tileY, false, false);
            // Each following tile sits one cell right and two cells down, the same step lastX and
            // lastY use.
            tileX++;
            tileY += 2;
         }
      } else
         tileCount = 0;
   }

   /** Spot of end cell of the run */
   final short lastX() {
      // For example, base (3, 4) with 3 tiles ends at cell (5, 8).
      return (short) (baseX + (short) tileCount - 1);
   }

   /** Spot of end cell of the run */
   final short lastY() {
      return (short) (baseY + ((short) tileCount - 1 << 1));
   }
}
