/*
 * Plays a checkers-style game on an 8x8 byte grid for the search in Searcher: evaluate scores a
 * position for one side, and expand lists every position the side to move can reach. expand copies
 * the input into a scratch board, tries each of that side's pieces through MoveRules.findMoves,
 * applies each destination on one of 25 preallocated work boards and passes it to recordMoves.
 * recordMoves follows further jumps recursively and appends each final position to the list as a
 * node from takeGridNode. The work boards, boardCount and scratch are instance state that expand
 * clears and reuses on every call.
 */
package com.drarolix.AwBG2;

import unnamed.ItemList;
import unnamed.Outcome;

final class AiPlayer
  extends Searcher
{
  /**
   * Stack of work boards for a move and the steps of its jump chain; boardCount indexes the one in
   * use.
   */
  private Board[] boards;
  private int boardCount;
  /**
   * Copy of the position being expanded, so moves are generated without writing to the caller's
   * board.
   */
  private Board scratch;

  public AiPlayer()
  {
    this.capacity = 150;
    // One board per step of a jump chain; recordMoves stops advancing the index past 24.
    this.boards = new Board[25];
    this.scratch = new Board(8, 8);
    for (int i = 0; i < 25; i++) {
      this.boards[i] = new Board(8, 8);
    }
  }

  // Piece codes: 1/6 are men, 2/7 men that just reached the far row, 5/10 kings.
  private static int scorePiece(Board board, int piece, int row, int col) {
    // Men score about 100, kings about 400, plus 50 on a side column, less an eighth when an enemy
    // could jump the piece; for example a man with advance 6 gets 100 + 600/400 = 101.
    int advance;
    if (piece == 1) {
      advance = 8 - row;
    } else {
      advance = row;
    }
    boolean threatened = false;
    // The threat test runs only when difficulty is non-zero and the piece is off the border, so
    // the four diagonal neighbours read below always lie inside the grid.
    if (MiniBoardGames.instance.difficulty != 0 && row > 0 && row < 7 && col > 0 && col < 7) {
      int behindRow = row + (piece == 6 ? 1 : -1);
      int aheadRow = row + (piece == 6 ? -1 : 1);
      int enemyMan;
      // Pieces 1, 2 and 5 face 6 and 10; every other code, including 6, 7 and 10, faces 1 and 5.
      int enemyKing = (enemyMan = piece != 1 && piece != 5 && piece != 2 ? 1 : 6) == 6 ? 10 : 5;
      // an enemy piece diagonally adjacent with an empty square behind us can jump this piece
      if (board.cells[behindRow][col - 1] == 0 && (board.cells[aheadRow][col + 1] == enemyMan || board.cells[aheadRow][col + 1] == enemyKing)
          || board.cells[behindRow][col + 1] == 0 && (board.cells[aheadRow][col - 1] == enemyMan || board.cells[aheadRow][col - 1] == enemyKing)) {
        threatened = true;
      }
    }
    int value = 0;
    switch (piece) {
      case 1:
      case 6:
        value = 100 + advance * 100 / 400;
        break;
      case 2:
      case 5:
      case 7:
      case 10:
        // Kings gain toward the middle rows: row 4 gives 400 + 4*100/80 = 405, row 0 gives 400 and
        // row 7 gives 401.
        value = 400 + (4 - Settings.abs(4 - row)) * 100 / 80;
        break;
      // Any other code scores 0 before the edge bonus.
      default:
        break;
    }
    // pieces on a side edge cannot be jumped
    int total = value + (col != 0 && col != 7 ? 0 : 50);
    if (threatened) {
      // Edge pieces are never threatened here, so this applies only inside; for example 101 drops
      // by 101/8 = 12 to 89.
      total -= total / 8;
    }
    return total;
  }

  /**
   * Scores position b from side n's view: n's pieces add and the opponent's subtract, with weights
   * chosen from the piece ratio, and a side with no pieces left decides the score at once. Each
   * piece's contribution is also printed to standard output as a tab-separated grid, one line per
   * row.
   */
  public final int evaluate(BoardData b, int n) {
    Board bc = (Board)b;

    int heuristic = 0;

    int players = 0;
    int aiPlayers = 0;

    int aiWeight = 100;
    int playerWeight = 100;

    int[] cursor = new int[2];
    int[][] coords = new int[10][2];


    for (int y = 7; y >= 0; y--) {
      for (int x = 0; x < 8; x++) {
        if (bc.cells[y][x] != 0) {
          if (MoveRules.ownerOf(bc.cells[y][x]) == n) {
            players++;
          } else {
            aiPlayers++;
          }
        }
      }
    }
    // The opponent's count is checked first, so a board with no pieces at all also scores 99999.
    if (aiPlayers == 0) return 99999;
    if (players == 0) { return -99999;
    }

    // n with at least 4/3 of the opponent's pieces, as 8 against 6, halves its own weights and
    // raises the opponent's to 150%; the next test does the reverse when n is well behind.
    if (players * 3 >= aiPlayers * 4) {
      aiWeight = 50;
      playerWeight = 150;
    }

    if (players * 4 < aiPlayers * 3) {
      aiWeight = 150;
      playerWeight = 50;
    }

    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        int result = 0;
        if (bc.cells[y][x] != 0) {
          if (MoveRules.ownerOf(bc.cells[y][x]) == n) {
            result += scorePiece(bc, bc.cells[y][x], y, x) * aiWeight / 100;
          }
          else {
            result -= scorePiece(bc, bc.cells[y][x], y, x) * playerWeight / 100;
          }


          // findMoves reads the position as x then y.
          cursor[0] = x;cursor[1] = y;

          // Unused slots stay at -1, which the jump test below relies on to skip them.
          for (int i = 0; i < 10; i++) {
            coords[i][0] = -1;
            coords[i][1] = -1;
          }


          MoveRules.findMoves(cursor, bc, coords, false, cursor, false, false);

          // a piece that can make a jump weighs an eighth more
          for (int i = 0; i < 10; i++) {
            if ((coords[i][1] != -1) &&
              ((cursor[1] - coords[i][1] == 2) || (coords[i][1] - cursor[1] == 2))) {
              // Integer division truncates toward zero, so an opponent piece at -100 becomes -112
              // and a piece of n at 100 becomes 112.
              result += result / 8;
              break;
            }
          }
          System.out.print(result);
          System.out.print("\t");
          heuristic += result;
        }
        else
        {
          // Empty squares print only a tab so the printed columns stay aligned.
          System.out.print("\t");
        }
      }
      System.out.print("\n");
    }

    return heuristic;
  }

  /**
   * Adds to list every position the side to move can reach with one full move, including complete
   * jump chains, and always returns Outcome.OK. If ownTurn is false the side switches from player
   * to the other one before moves are generated. Nothing is added when either side has no pieces.
   */
  public final Outcome expand(BoardData b, ItemList list, int depth, byte player, boolean ownTurn) {
    int currentListCursor = 0;
    int players = 0;
    int aiPlayers = 0;

    Board bc = (Board)b;

    Board workingBoard = this.scratch;
    workingBoard.copyFrom(bc.cells);

    // These counts use player before any switch; only whether either count is zero matters.
    for (int y = 7; y >= 0; y--) {
      for (int x = 0; x < 8; x++) {
        if (workingBoard.cells[y][x] != 0) {
          if (MoveRules.ownerOf(workingBoard.cells[y][x]) == player) {
            players++;
          } else {
            aiPlayers++;
          }
        }
      }
    }

    if ((players == 0) || (aiPlayers == 0)) return Outcome.OK;
    // Clearing the work boards and the stack index starts every expansion from index 0.
    for (int k = 0; k < 25; k++) {
      for (int y = 7; y >= 0; y--) {
        for (int x = 0; x < 8; x++) {
          this.boards[k].cells[y][x] = 0;
        }
      }
    }
    this.boardCount = 0;

    int[] pos = new int[2];
    pos[0] = -1; pos[1] = -1;

    // when it is not this player's turn, generate the opponent's moves
    if (!ownTurn) {
      // Any value other than 2 becomes 2.
      if (player == 2) { player = 1;
      } else
        player = 2;
    }
    int[][] captures = new int[10][2];
    pos[0] = -1; pos[1] = -1;

    for (int o = 0; o < 10; o++) {
      captures[o][0] = -1;
      captures[o][1] = -1;
    }
    boolean canMove = false;

    for (int y = 7; y >= 0; y--) {
      for (int x = 0; x < 8; x++) {
        if ((workingBoard.cells[y][x] != 0) &&
          (MoveRules.ownerOf(workingBoard.cells[y][x]) == player)) {
          pos[0] = x; pos[1] = y;
          // Each filled slot of captures is then used as a destination square, x then y.
          canMove = MoveRules.findMoves(pos, workingBoard, captures, false, pos, false, true);

          if (canMove) {
            for (int m = 0; m < 10; m++) {
              if (captures[m][0] != -1)
              {
                for (int row = 7; row >= 0; row--) {
                  for (int col = 0; col < 8; col++) {
                    // Each destination starts from a fresh copy of the unchanged scratch position.
                    this.boards[this.boardCount].cells[row][col] = workingBoard.cells[row][col];
                  }
                }
                applyMove(this.boards[this.boardCount], pos, captures[m]);

                recordMoves(this.boards[this.boardCount], pos, captures[m], list, currentListCursor, player);
                currentListCursor = list.size();
              }
            }
          }
          // Slots are reset per piece so the previous piece's destinations are not reused.
          for (int o = 0; o < 10; o++) {
            captures[o][0] = -1;
            captures[o][1] = -1;
          }
          pos[0] = -1;pos[1] = -1;
        }
      }
    }
    return Outcome.OK;
  }

  /**
   * Moves the piece at src to dest, both given as x then y. A two-row move is taken to span two
   * columns too, so the captured piece sits on the diagonal square between them; for example src
   * (3, 5) to dest (1, 3) clears row 4, column 2.
   */
  private static void applyMove(Board b, int[] src, int[] dest) {
    // a move of two rows is a jump: remove the jumped piece
    if ((src[1] - dest[1] == 2) || (dest[1] - src[1] == 2))
      if (src[1] - dest[1] == 2) {
        if (src[0] - dest[0] == 2) {
          b.cells[(src[1] - 1)][(src[0] - 1)] = 0;
        } else
          b.cells[(src[1] - 1)][(src[0] + 1)] = 0;
      } else {
        if (src[0] - dest[0] == 2) {
          b.cells[(src[1] + 1)][(src[0] - 1)] = 0;
        } else {
          b.cells[(src[1] + 1)][(src[0] + 1)] = 0;
        }
      }
    // Promotion is written at src before the copy, so the promoted code lands on dest; after a
    // plain move it stays 2 or 7, which scorePiece already values as a king, and after a jump
    // recordMoves turns it into 5 or 10.
    if ((b.cells[src[1]][src[0]] == 1) && (dest[1] == 7)) {
      b.cells[src[1]][src[0]] = 2;
    }
    else if ((b.cells[src[1]][src[0]] == 6) && (dest[1] == 0)) {
      b.cells[src[1]][src[0]] = 7;
    }

    b.cells[dest[1]][dest[0]] = b.cells[src[1]][src[0]];
    b.cells[src[1]][src[0]] = 0;
  }

  /**
   * Finishes the move from currentPos to dest already applied on b: if it was a jump that can
   * continue, each continuation is applied on the next work board and followed recursively;
   * otherwise b's position is copied into a node and appended to list. A branching jump chain
   * therefore yields one list entry per branch end.
   */
  private void recordMoves(Board b, int[] currentPos, int[] dest, ItemList list, int currentCursor, int player)
  {
    boolean createNew = true;

    int[] temp = new int[2];
    int[][] captures = new int[10][2];


    if ((currentPos[1] - dest[1] == 2) || (dest[1] - currentPos[1] == 2)) {
      boolean kinged = false;

      // a man that jumped onto the far row is crowned and the jump sequence ends
      if (((dest[1] == 0) && (b.cells[dest[1]][dest[0]] == 7)) || ((dest[1] == 7) && (b.cells[dest[1]][dest[0]] == 2)))
      {
        if (b.cells[dest[1]][dest[0]] == 2) {
          b.cells[dest[1]][dest[0]] = 5;
        } else {
          b.cells[dest[1]][dest[0]] = 10;
        }
        kinged = true;
      }
      if (kinged == false) {
        for (int i = 0; i < 10; i++) {
          captures[i][0] = -1;
          captures[i][1] = -1;
        }

        // Searches only from the landing square for a follow-up jump.
        boolean singleJumps = MoveRules.findMoves(dest, b, captures, true, dest, false, false);

        // further jumps are possible: follow each one instead of recording this position
        if (singleJumps) {
          // b itself is not recorded, because a capture that can continue is always continued.
          createNew = false;

          for (int i = 0; i < 10; i++) {
            if (captures[i][0] != -1)
            {
              // Each step of a chain takes the next of the 25 boards and gives it back once its
              // continuations are recorded, so a parent is never overwritten by its child.
              if (this.boardCount < 24) { this.boardCount += 1;
              }


              for (int row = 7; row >= 0; row--) {
                for (int col = 0; col < 8; col++) {
                  this.boards[this.boardCount].cells[row][col] = b.cells[row][col];
                }
              }

              applyMove(this.boards[this.boardCount], dest, captures[i]);

              recordMoves(this.boards[this.boardCount], dest, captures[i], list, currentCursor, player);
              this.boardCount -= 1;

              currentCursor = list.size();
            }
          }
        }
      }
    }


    if (createNew) {
      // When takeGridNode returns null the position is dropped and nothing is added.
      Board node = takeGridNode();
      if (node != null) {
        node.copyFrom(b.cells);
      }
      else {
        return;
      }
      for (int y = 7; y >= 0; y--) {
        for (int x = 0; x < 8; x++) {
          if ((node.cells[y][x] != 0) &&
            (MoveRules.ownerOf(node.cells[y][x]) != player)) {
            temp[0] = x; temp[1] = y;
            for (int o = 0; o < 10; o++) {
              captures[o][0] = -1;
              captures[o][1] = -1;
            }
            MoveRules.findMoves(temp, node, captures, false, temp, false, false);
          }
        }
      }
      list.addElement(node);
    }
  }
}
