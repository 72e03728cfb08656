package com.drarolix.AwBG2;

/**
 * Checkers move rules on an 8x8 Board, read as cells[y][x]. Piece codes as AiPlayer uses them: 1
 * and 6 are men, 2 and 7 men that reached the far row, 5 and 10 kings; 0 is an empty square.
 */
final class MoveRules
{
  /**
   * Side of a piece: 1 for codes 1, 2 and 5, 2 for codes 6, 7 and 10, 0 for an empty square.
   */
  static int ownerOf(int code) {
    if (code == 0) {
      return 0;
    }
    return code < 6 ? 1 : 2;
  }

  /**
   * Lists where the piece at from ({x, y}) can go, each as {x, y} in the first free slot of moves
   * (a slot with x of -1 is free; callers clear all ten first), and returns whether any was listed.
   * The piece is the one at origin, which every caller passes equal to from.
   * Men step one square diagonally forward: code 1 toward row 7, code 6 toward row 0. Kings (5, 10)
   * and men that reached the far row (2, 7, which score as kings) step both ways. A jump goes over
   * a diagonally adjacent opposing piece to the empty square beyond it.
   * jumpsOnly: list jumps only, as when a jump sequence goes on.
   * menJumpBack: men may also jump backwards; every caller passes false, so men jump forward only.
   * forceJumps: compulsory capture; while any piece of the same side can jump, only jumps are
   * listed, so a piece that can only step lists nothing.
   */
  static boolean findMoves(int[] from, Board board, int[][] moves, boolean jumpsOnly, int[] origin, boolean menJumpBack, boolean forceJumps) {
    int code = board.cells[origin[1]][origin[0]];
    if (forceJumps && !jumpsOnly) {
      for (int y = 0; y < 8 && !jumpsOnly; y++) {
        for (int x = 0; x < 8 && !jumpsOnly; x++) {
          if ((board.cells[y][x] != 0) && (ownerOf(board.cells[y][x]) == ownerOf(code))
              && (scan(x, y, board.cells[y][x], board, null, true, menJumpBack) > 0)) {
            jumpsOnly = true;
          }
        }
      }
    }
    return scan(from[0], from[1], code, board, moves, jumpsOnly, menJumpBack) > 0;
  }

  /**
   * Counts the moves of a piece with the given code standing at x, y, and lists them in moves
   * unless it is null.
   */
  private static int scan(int fromX, int fromY, int code, Board board, int[][] moves, boolean jumpsOnly, boolean menJumpBack) {
    int count = 0;
    int owner = ownerOf(code);
    boolean king = (code != 1) && (code != 6);
    for (int dy = -1; dy <= 1; dy += 2) {
      // side 1 moves toward row 7, side 2 toward row 0
      boolean forward = (dy == 1) == (owner == 1);
      for (int dx = -1; dx <= 1; dx += 2) {
        int x = fromX + dx;
        int y = fromY + dy;
        if ((x < 0) || (x > 7) || (y < 0) || (y > 7)) {
          continue;
        }
        if (board.cells[y][x] == 0) {
          if (jumpsOnly || (!king && !forward)) {
            continue;
          }
        } else {
          if ((ownerOf(board.cells[y][x]) == owner) || (!king && !forward && !menJumpBack)) {
            continue;
          }
          x += dx;
          y += dy;
          if ((x < 0) || (x > 7) || (y < 0) || (y > 7) || (board.cells[y][x] != 0)) {
            continue;
          }
        }
        count++;
        if (moves != null) {
          for (int i = 0; i < moves.length; i++) {
            if (moves[i][0] == -1) {
              moves[i][0] = x;
              moves[i][1] = y;
              break;
            }
          }
        }
      }
    }
    return count;
  }
}
