/*
 * Scores and expands 3x3 positions for the search a computer BoardPlayer runs. Cells hold -1 for
 * empty and 0 or 1 for a mark. evaluate rates a board for one player as its line score minus the
 * opponent's. expand lists the positions reachable with one more mark, drawing nodes from the
 * searcher's pool.
 */
package com.drarolix.AwBG2;

import unnamed.ItemList;
import unnamed.Outcome;

public final class TicTacToeAi extends Searcher {
  /**
   * Sums scoreLine over the three rows, three columns and two diagonals, then adds 20 for owning
   * the centre and 21 once if any corner is owned.
   */
  private int scoreBoard(byte[] board, int me, int other) {
    int i = 0;
    for (int j = 0; j < 3; j++) {
      i += scoreLine(board, me, other, 0 + j * 3, 1 + j * 3, 2 + j * 3);
      i += scoreLine(board, me, other, 0 + j, 0 + j + 3, 0 + j + 6);
    }  
    i += scoreLine(board, me, other, 0, 4, 8);
    i += scoreLine(board, me, other, 2, 4, 6);
  
    if ((board[4] == me)) i += 20;
    if ((board[0] == me) || (board[2] == me) || (board[6] == me) || (board[8] == me)) i += 21;
    return i;
  }

  /**
   * Rates one line for me: three own 1000, three other -1000, two own and one other -50, one own
   * and two other 50, two own and a gap 40, own, other and gap 5, one own and two gaps 10; any
   * other line, such as one with no own mark, scores 0.
   */
  private static int scoreLine(byte[] board, int me, int other, int first, int second, int third) {
    if (board[first] == me && board[second] == me && board[third] == me) return 1000;
    if (board[first] == other && board[second] == other && board[third] == other) return -1000;
    if (board[first] == me && board[second] == me && board[third] == other) return -50;
    if (board[first] == me && board[second] == other && board[third] == me) return -50;
    if (board[first] == other && board[second] == me && board[third] == me) return -50;
    if (board[first] == me && board[second] == other && board[third] == other) return 50;
    if (board[first] == other && board[second] == me && board[third] == other) return 50;
    if (board[first] == other && board[second] == other && board[third] == me) return 50;
    if (board[first] == me && board[second] == me && board[third] == -1) return 40;
    if (board[first] == me && board[second] == -1 && board[third] == me) return 40;
    if (board[first] == -1 && board[second] == me && board[third] == me) return 40;
    if (board[first] == me && board[second] == other && board[third] == -1) return 5;
    if (board[first] == me && board[second] == -1 && board[third] == other) return 5;
    if (board[first] == other && board[second] == me && board[third] == -1) return 5;
    if (board[first] == -1 && board[second] == me && board[third] == other) return 5;
    if (board[first] == other && board[second] == -1 && board[third] == me) return 5;
    if (board[first] == -1 && board[second] == other && board[third] == me) return 5;
    if (board[first] == me && board[second] == -1 && board[third] == -1) return 10;
    if (board[first] == -1 && board[second] == me && board[third] == -1) return 10;
    if (board[first] == -1 && board[second] == -1 && board[third] == me) return 10;
    return 0;
  }

  /**
   * Swapping player negates the result, since both sides are scored by the same function; e.g. 40
   * for an open pair against nothing for the opponent gives 40 before centre and corner bonuses.
   */
  public final int evaluate(BoardData board, int player) {
    int i = player == 0 ? 1 : 0;
    int j = scoreBoard(board.data, player, i);
    int k = scoreBoard(board.data, i, player);
    return j - k;
  }

  /**
   * Terminal boards (a line for either side, or full) get no children. Otherwise each empty cell
   * in index order yields a copy with k placed: the searched player when ownMove is true, the
   * opponent otherwise. An empty node pool ends the listing with the children made so far.
   */
  public final Outcome expand(BoardData parent, ItemList children, int depth, byte player, boolean ownMove) {
    int i = 0;
    byte b = (byte) (player == 0 ? 1 : 0);
    byte k = ownMove ? player : b;
    if ((hasWinningLine(parent.data, player)) || (hasWinningLine(parent.data, b))) {
      return Outcome.OK;
    }
    for (int m = 0; m < 3; m++) {
      for (int n = 0; n < 3; n++) {
        if (parent.data[i] == -1) {
          BoardData child;
          if ((child = takeNode()) == null) return Outcome.OK;
          System.arraycopy(parent.data, 0, child.data, 0, child.size);
          child.loaded = true;
          child.data[i] = k;

          children.addElement(child);
        }
        i++;
      }
    }

    return Outcome.OK;
  }

  // true when the board is full or the player owns a row, column or diagonal
  private static boolean hasWinningLine(byte[] board, int player) {
    int i = 0;
    int j = 0;
    int k = 0;
    // Same cell-index bit layout and line masks as the landing check in BoardScreen.
    for (int m = 0; m < 9; m++) {
      int n = 1 << m;
      if (board[m] != -1) k |= n;
      if (board[m] == player) j |= n;
    }

    if ((k & 0x1FF) == 511) return true;
    if ((j & 0x7) == 7) return true;
    if ((j & 0x38) == 56) return true;
    if ((j & 0x1C0) == 448) return true;
    if ((j & 0x49) == 73) return true;
    if ((j & 0x92) == 146) return true;
    if ((j & 0x124) == 292) return true;
    if ((j & 0x54) == 84) return true;
    if ((j & 0x111) == 273) return true;
    return false;
  }

  public TicTacToeAi() {
    capacity = 30;
  }
}
