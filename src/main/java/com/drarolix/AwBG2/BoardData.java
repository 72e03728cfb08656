/*
 * Holds a position as a flat byte array with its length in size and a flag set once contents are
 * copied in.
 */
package com.drarolix.AwBG2;

public class BoardData
{
  public byte[] data;
  int size;
  boolean loaded = false;


  public BoardData() {}

  public BoardData(int b) { this.data = new byte[b];
    this.size = b;
  }

  public int size() {
    return this.size;
  }

  /**
   * Ignores s: always allocates and copies exactly 61 bytes, so b needs at least 61.
   */
  public BoardData(int s, byte[] b) {
    this.data = new byte[61];
    System.arraycopy(b, 0, this.data, 0, 61);
    this.size = 61;
    this.loaded = true;
  }

  /**
   * Needs data set and size at least 1, since the last byte is written after the loop.
   */
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append(this.loaded + ":");
    for (int i = 0; i < this.size - 1; i++) {
      result.append(this.data[i] + ",");
    }
    result.append(this.data[(this.size - 1)]);
    return result.toString();
  }
}
