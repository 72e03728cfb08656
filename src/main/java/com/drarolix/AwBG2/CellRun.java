/*
 * Collects up to four cell numbers, then places the matching units of the owning BattleScreen
 * along a diagonal, starting at startCol/startRow, with each unit one column right and three rows
 * down from the one before. lastX and lastY give the end of that diagonal from the current count.
 */
package com.drarolix.AwBG2;

public final class CellRun {
    
    private BattleScreen owner;
    private byte used;
    
    short originX;
    short originY;
    byte stepX;
    byte stepY;
    byte[] cells;
    short startCol;
    short startRow;

    CellRun(BattleScreen owner) {
        this.cells = new byte[4];
        this.owner = owner;
        this.stepX = 0;
        this.stepY = 0;
        this.startCol = 0;
        this.startRow = 0;
        this.used = 0;
    }

    /**
     * cells has four slots, so a fifth call without a flush in between overruns the array.
     */
    final void addCell(byte cellNum) {
        this.cells[this.used++] = cellNum;
    }
    
    /**
     * used is cut by one before the loop, so n added cells move n - 1 units; with nothing added it
     * only resets the count.
     */
    final void flush() {
        if (this.used > 0) {
            --this.used;
        } else {
            this.used = 0;
            return;
        }
        short col = startCol;
        short row = startRow;
        CellRun run = this;

        for (int i = 0; i < run.used; i++) {
            Sprite unit = run.owner.getUnit(run.cells[i]);
            unit.moveTo(col, row, false, false);
            ++col;
            row = (short)(row + 3);
        }
    }
    
    final short lastX() {
        return (short)(this.startCol + this.used - 1);
    }

    final short lastY() {
        return (short)(this.startRow + ((short)this.used - 1) * 3);
    }
    
}
