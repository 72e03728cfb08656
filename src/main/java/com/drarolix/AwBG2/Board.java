/*
 * Holds a position as a rows-by-cols byte grid, used by the AI instead of BoardData's flat array;
 * size is set to rows times cols.
 */
package com.drarolix.AwBG2;

public final class Board
  extends BoardData
{
  private int rows;
  private int cols;
  public byte[][] cells;

  /**
   * Leaves cells null and rows, cols 0, so copyFrom copies nothing.
   */
  public Board() {}

  public Board(int rows, int cols) {
    this.cells = new byte[rows][cols];
    this.size = (rows * cols);
    this.rows = rows;
    this.cols = cols;
  }

  /**
   * Copies cell by cell into this grid's own arrays, so b must be at least rows by cols.
   */
  public final void copyFrom(byte[][] b) {
    for (int r = 0; r < this.rows; r++) {
      for (int c = 0; c < this.cols; c++) {
        this.cells[r][c] = b[r][c];
      }
    }
    this.loaded = true;
  }

  public final int size() {
    return this.size;
  }

  public final String toString() {
    StringBuffer result = new StringBuffer();
    result.append("\n");
    for (int r = 0; r < this.rows; r++) {
      result.append("[");
      for (int c = 0; c < this.cols; c++) {
        result.append(this.cells[r][c] + ",");
      }
      result.append("]\n");
    }
    return result.toString();
  }
}
