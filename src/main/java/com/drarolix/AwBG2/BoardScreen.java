/*
 * Holds the nine board cells, two stacks of five marks and the animation that carries a mark
 * between a stack and a cell. Players call dropMark, setCursorCell, moveCursor and placeMark.
 * updateBackground advances the flight each tick; when a mark lands on a cell it is written into
 * cells and checked for a win or full board, which starts the ending. Otherwise gameOver is set,
 * and canSwitch reports it. prepareFrame paints the background and grid, and layoutItems draws the
 * marks, cursor, stacks, header and flying mark. reset builds a fresh game with one human, one
 * computer player and a random starter.
 */
package com.drarolix.AwBG2;

import unnamed.Renderer;
import unnamed.Outcome;
import unnamed.Random;
import unnamed.Sprite;
import unnamed.SpriteTable;

public final class BoardScreen extends MenuScreen {
  /**
   * -1 is empty, otherwise mark 0 or 1, with winBit OR'd in on cells of a completed line; the
   * index is row * 3 + col.
   */
  byte[] cells = new byte[9];
  byte currentMark = 0;
  int winningMark = -1;
  private boolean showCursor = true;
  private int cursorBlink = -1;
  private int cursorCell = 4;
  /**
   * One Rect per mark, used as a stack record: top is the x and right the y of the first mark,
   * bottom the spacing between marks, left the count still in the stack.
   */
  private Rect[] slots = new Rect[2];
  /**
   * Zero until a game ends; then updateBackground raises it by 15 every tick.
   */
  private int phase = 0;
  boolean gameOver = false;

  public boolean moving;
  /**
   * Decides what arrival does: 0 nothing, 1 the mark is written to cursorCell, 2 it rejoins its
   * stack.
   */
  private int moveState;
  private int drawX;
  private int drawY;
  private int moveStart;
  /**
   * Flight endpoints in the fixed-point units of MiniBoardGames.toFixed and toFixed16, while drawX
   * and drawY hold the current pixel position.
   */
  private int fromX;
  private int fromY;
  private int toX;
  private int toY;
  /**
   * markBit extracts a cell's mark from beneath the winBit flag.
   */
  private int markBit = 15;
  private int winBit = 128;

  private Sprite markImage;
  private Sprite otherImage;
  private Sprite cursorImage;
  private int markWidth = -1;
  private int markHeight = -1;

  public final void updateBackground() {
    if (cursorBlink != -1) {
      cursorBlink += 20;
      dirty = true;
    }
    BoardScreen self = this;
    int i;
    if (moving) {
      // Linear flight over 50 centiseconds: with fromX 0, toX 100 and i = 25 the interpolated
      // value is 50; from i = 50 on the mark sits on its target.
      i = Random.getCentiseconds() - self.moveStart;
      self.dirty = true;
      if (i < 50) {
        self.drawX = MiniBoardGames.fromFixed(self.fromX + (self.toX - self.fromX) * i / 50);
        self.drawY = MiniBoardGames.fromFixed16(self.fromY + (self.toY - self.fromY) * i / 50);
      } else {
        self.drawX = MiniBoardGames.fromFixed(self.toX);
        self.drawY = MiniBoardGames.fromFixed16(self.toY);
      }
      // Arrival is tested in pixels after conversion. With moveState 0 nothing happens and moving
      // stays true until placeMark or dropMark(false) sets a new target.
      if ((self.drawX == MiniBoardGames.fromFixed(self.toX)) && (self.drawY == MiniBoardGames.fromFixed16(self.toY))) {
        switch (self.moveState) {
          case 1: 
            self.moving = false;
            // n collects occupied cells and m the cells holding currentMark, ignoring winBit, as
            // bits indexed by cell.
            self.cells[self.cursorCell] = self.currentMark;
            MiniBoardGames.playSound(4000);
            BoardScreen checker = self;
            int k = 0;
            int m = 0;
            int n = 0;
            for (int col = 0; col < 3; col++) {
              for (int row = 0; row < 3; row++) {
                // The bit index equals the cell index, row * 3 + col, so the masks match the
                // ones in TicTacToeAi.
                int bit = 1 << row * 3 + col;
                if (checker.cells[(col + row * 3)] != -1) n |= bit;
                if ((checker.cells[(col + row * 3)] & ~checker.winBit) == checker.currentMark) m |= bit;
              }
            }
            checker.winningMark = -1;
            // Masks are the rows (0x7, 0x38, 0x1C0), the columns (0x49 is cells 0, 3, 6, then 0x92
            // and 0x124) and the diagonals 2, 4, 6 (0x54) and 0, 4, 8 (0x111).
            if (((m & 0x7) == 7) || ((m & 0x38) == 56) || ((m & 0x1C0) == 448) || ((m & 0x49) == 73) || ((m & 0x92) == 146) || ((m & 0x124) == 292) || ((m & 0x54) == 84) || ((m & 0x111) == 273)) {
              checker.winningMark = checker.currentMark;
              k = 1;
            }
            // A full board also ends the game; it is a draw when no line matched and winningMark
            // stays -1.
            if ((n & 0x1FF) == 511) k = 1;
            if (k != 0) {
              BoardScreen ender = self;
              self.endingMode = true;
              ender.endTimer = 0;
              BoardScreen marker = ender;
              ender.phase = 1;

              // Column line covers cells line, line + 3 and line + 6; equal cells get winBit,
              // which layoutItems reads when drawing.
              for (int line = 0; line < 3; line++) {
                if ((marker.cells[line] == marker.cells[(line + 3)]) && (marker.cells[line] == marker.cells[(line + 6)])) {
                  marker.cells[line] |= marker.winBit;
                  marker.cells[(line + 3)] |= marker.winBit;
                  marker.cells[(line + 6)] |= marker.winBit;
                }
                // Row line: cells 3*line to 3*line+2. Matching cells get winBit set.
                if ((marker.cells[(line * 3)] == marker.cells[(line * 3 + 1)]) && (marker.cells[(line * 3)] == marker.cells[(line * 3 + 2)])) {
                  marker.cells[(line * 3)] |= marker.winBit;
                  marker.cells[(line * 3 + 1)] |= marker.winBit;
                  marker.cells[(line * 3 + 2)] |= marker.winBit;
                }
              }
              if ((marker.cells[0] == marker.cells[4]) && (marker.cells[0] == marker.cells[8])) {
                marker.cells[0] |= marker.winBit;
                marker.cells[4] |= marker.winBit;
                marker.cells[8] |= marker.winBit;
              }
              if ((marker.cells[2] == marker.cells[4]) && (marker.cells[2] == marker.cells[6])) {
                marker.cells[2] |= marker.winBit;
                marker.cells[4] |= marker.winBit;
                marker.cells[6] |= marker.winBit;
              }

              marker = ender;
              if (marker.winningMark == -1) MiniBoardGames.playSound(4001);
              else if (marker.winningMark == 0) MiniBoardGames.playSound(4004); else
                MiniBoardGames.playSound(4003);
            } else {
              // No win and free cells remain: gameOver lets canSwitch pass the turn, and
              // setSelected clears it for the next player.
              self.gameOver = true;
            }
            break;
          case 2: 
            self.moving = false;
            // The returned mark rejoins its stack, undoing the decrement made by dropMark(true).
            self.slots[self.currentMark].left += 1;
            MiniBoardGames.playSound(4000);
            break;
        }

      }

      self.dirty = true;
    }
    if (phase != 0) {
      phase += 15;
      dirty = true;
    }
  }

  public final void prepareFrame() {
    display.fillRect(MiniBoardGames.getThemeColor(), 0, 0, MiniBoardGames.screenWidth, MiniBoardGames.screenHeight - MiniBoardGames.bottomBarHeight, 256);
    // Board top-left is (27, 80) with 45-pixel cells and 5-pixel lines, so lines sit at x 72 and
    // 122 and y 125 and 175, and cell c starts at 27 + 50 * (c % 3), 80 + 50 * (c / 3).
    int i = Renderer.rgb(255, 201, 38);
    display.fillRect(i, 72, 80, 5, 145, 256);
    display.fillRect(i, 122, 80, 5, 145, 256);
    display.fillRect(i, 27, 125, 145, 5, 256);
    display.fillRect(i, 27, 175, 145, 5, 256);
  }
  
  public final void layoutItems() {
    // The offsets centre a mark in a 45-pixel cell; k and m then walk the cells row by row,
    // starting a new row after cells 2 and 5.
    int i = 27 + (45 - markWidth) / (1 << 1);
    int j = 80 + (45 - markHeight) / (1 << 1);
    int k = i;
    int m = j;
    for (int n = 0; n < 9; n++) {
      if (cells[n] != -1) {
        if ((cells[n] & winBit) != 0) {
          if ((cells[n] & markBit) == 0) {
            display.drawSprite(markImage, k, m);
          } else {
            display.drawSprite(otherImage, k, m);
          }
        } else if ((cells[n] & markBit) == 0) {
          display.drawSprite(markImage, k, m);
        } else {
          display.drawSprite(otherImage, k, m);
        }
      }
      if ((n == 2) || (n == 5)) {
        m += 50;
        k = i;
      } else {
        k += 50;
      }
    }

    // Steady while cursorBlink is -1; otherwise shown for the first half of each 50-unit cycle,
    // with cursorBlink growing by 20 per updateBackground tick.
    if ((showCursor == true) && ((cursorBlink == -1) || (cursorBlink % 50 < 25))) {
      int x = 27 + 50 * (cursorCell % 3);
      int y = 80 + 50 * (cursorCell / 3);
      display.drawSprite(cursorImage, x, y);
    }

    paintSlots(0);
    paintSlots(1);

    display.drawSprite(18, 25, 20, 0, 255);
    display.drawSprite(25 + currentMark, 161, 23, 0, 255);

    display.drawText(activeItem.label, font, 60, 22, 0, 0, 256);

    BoardScreen self = this;
    // The flying mark is drawn last, over board and stacks, two pixels up and left of its tracked
    // position.
    if (moving) {
      int i2 = self.drawX;
      int i4 = self.drawY;
      if (currentMark == 0) self.display.drawSprite(self.markImage, i2 - 2, i4 - 2); else
        self.display.drawSprite(self.otherImage, i2 - 2, i4 - 2);
    }
  }
  
  final void setCursorVisible(boolean visible) {
    showCursor = visible;
    dirty = true;
  }
  
  final void setCursorCell(int cell) {
    cursorBlink = -1;
    cursorCell = cell;
    dirty = true;
  }
  
  final void moveCursor(int dx, int dy) {
    dirty = true;
    cursorBlink = -1;
    // Horizontal moves step through indices with wrap, so right from 8 reaches 0, and skip
    // occupied cells; the loop ends only on an empty cell.
    if ((dx != 0) && (dy == 0)) {
      int i = cursorCell;
      for (i = ((i + dx + 9) % 9); cells[i] != -1; i = (i + dx + 9) % 9);
      cursorCell = i;
    }
    // Vertical moves step a row: leaving the bottom lands atop the next column, (7 + 3 + 1) % 3 =
    // 2, and leaving the top lands at the bottom of the previous one, (0 - 3 + 5) % 3 + 6 = 8,
    // skipping occupied cells.
    if ((dx == 0) && (dy != 0)) {
      int j = cursorCell;
      if ((j += dy * 3) > 8) j = (j + 1) % 3; else
        if (j < 0) j = (j + 5) % 3 + 6;
      while (cells[j] != -1) {
        if ((j += dy * 3) > 8) j = (j + 1) % 3; else
          if (j < 0) j = (j + 5) % 3 + 6;
      }
      cursorCell = j;
    }
  }
  
  /**
   * take = true lifts the top mark of currentMark's stack and fails on an empty stack; take =
   * false sends the flying mark back. Target y is right + (left - 1) * bottom + 16, so stack 0
   * with left 5 gives 70 + 40 + 16 = 126, then centred by half the sprite.
   */
  final Outcome dropMark(boolean take) {
    Outcome result = Outcome.FAILED;
    if ((slots[currentMark].left > 0) || (take == false)) {
      int i = slots[currentMark].top;
      int j = slots[currentMark].right + (slots[currentMark].left - 1) * slots[currentMark].bottom + 16;
      dirty = true;
      moveStart = Random.getCentiseconds();
      toX = MiniBoardGames.toFixed(i - markImage.getWidth() / (1 << 1));
      toY = MiniBoardGames.toFixed16(j - markImage.getHeight() / (1 << 1));
      if (take) {
        moveState = 0;
        // A mark already in flight is re-aimed from where it is instead of lifting another.
        if (moving == false) {
          slots[currentMark].left -= 1;
          moving = true;
          drawX = (i - markImage.getWidth() / (1 << 1));
          drawY = (j - markImage.getHeight() / (1 << 1));

          fromX = MiniBoardGames.toFixed(drawX);
          fromY = MiniBoardGames.toFixed16(drawY);
        } else {
          fromX = MiniBoardGames.toFixed(drawX);
          fromY = MiniBoardGames.toFixed16(drawY);
        }
      } else {
        // Returning aims one slot further along, because left no longer counts the flying mark.
        toY += MiniBoardGames.toFixed16(slots[currentMark].bottom);
        if (moving) {
          MiniBoardGames.playSound(4003);
          moveState = 2;
          fromX = MiniBoardGames.toFixed(drawX);
          fromY = MiniBoardGames.toFixed16(drawY);
        }
      }
      dirty = true;
      if (slots[currentMark].left <= 0) {
        slots[currentMark].left = 0;
      }
      result = Outcome.OK;
    }
    return result;
  }
  
  /**
   * Fails on an occupied cell; otherwise lifts a mark if none is flying and aims at 22 pixels into
   * the cell, so cell 5 (column 2, row 1) gives 149, 152 before centring. moveState 1 makes the
   * landing write the mark into cells.
   */
  final Outcome placeMark() {
    Outcome result = Outcome.FAILED;
    if (cells[cursorCell] == -1) {
      if ((!moving) && (dropMark(true) != Outcome.OK)) return result;
      int i = 27 + 50 * (cursorCell % 3);
      int j = 80 + 50 * (cursorCell / 3) + 18 + 4;

      int k = i + 22;
      toX = MiniBoardGames.toFixed(k - markImage.getWidth() / (1 << 1));
      toY = MiniBoardGames.toFixed16(j - markImage.getHeight() / (1 << 1));
      moveState = 1;
      result = Outcome.OK;
    }
    return result;
  }
  
  private void paintSlots(int player) {
    int i = slots[player].top;
    int j = slots[player].right;
    for (int k = 0; k < slots[player].left; k++) {
      if (player == 0) display.drawSprite(markImage, i, j); else
        display.drawSprite(otherImage, i, j);
      j += slots[player].bottom;
    }
  }
  
  final String getPlayerName(int index) {
    return ((BoardPlayer)history.elementAt(index)).label;
  }
  
  protected final void endGame() {
    // Mark 0 belongs to the human player built in reset: its wins count in score[1] and unlock
    // achievement 4 at five, a win by mark 1 unlocks achievement 5, and a draw only opens the
    // dialog.
    if (winningMark == 0) {
      MiniBoardGames.instance.score[1]++;
      if((!MiniBoardGames.instance.achievements[4]) && (MiniBoardGames.instance.score[1] >= 5)) MiniBoardGames.instance.unlockAchievement(4);
    } else if((winningMark == 1) && (!MiniBoardGames.instance.achievements[5])) MiniBoardGames.instance.unlockAchievement(5);

    MiniBoardGames.instance.popup = new PromptDialog(6);
    dirty = true;
  }
  
  public final boolean canSwitch() { return gameOver; }
  public BoardScreen() { reset(); }

  final void reset() {
    // Counts a started game in wins[1], empties all cells, refills both stacks to five and creates
    // a new searcher.
    MiniBoardGames.instance.wins[1]++;
    endingMode = false;
    animating = false;
	for (int i = 0; i < 9; i++)
      cells[i] = -1;
    gameOver = false;
    currentMark = 0;
    showCursor = true;
    cursorBlink = -1;
    cursorCell = 4;
    for (int j = 0; j < 2; j++) {
      slots[j] = new Rect();
      slots[j].top = 197;
      slots[j].bottom = 10;
    }
    slots[0].right = 70;
    slots[1].right = 160;
    markWidth = SpriteTable.get(21).getWidth();
    markHeight = SpriteTable.get(21).getHeight();
    markImage = SpriteTable.get(21);
    otherImage = SpriteTable.get(22);
    cursorImage = SpriteTable.get(23);
    SpriteTable.get(24);

    BoardScreen self = this;
    winningMark = -1;
    self.slots[0].left = 5;
    self.slots[1].left = 5;

    self.phase = 0;

    self.moving = false;
    self.moveState = 0;
    self.drawX = 0;
    self.drawY = 0;
    self.moveStart = 0;
    self.fromX = 0;
    self.fromY = 0;
    self.toX = 0;
    self.toY = 0;
    searcher = new TicTacToeAi();
    searcher.setup(3, 3, false);

    self = this;
    int k = 2;
    // kind 0 is the human player and kind 1 the computer.
    for (byte m = 0; m < k; m++) {

      Player item;
      if (m == 0) item = new BoardPlayer(self, true); else {
        item = new BoardPlayer(self, false);
      }
      item.kind = m;
      self.history.addElement(item);
    }

    self.activeItem = ((BoardPlayer)self.history.firstElement());
    self.activeItem.setSelected(true);

    Outcome result = Outcome.OK;
    // Random starting player: every player is deselected and only the chosen one reselected, so
    // its setSelected sets currentMark.
    int n = Random.nextInt(2);

    self = this;
    self.activeItem = ((BoardPlayer)self.history.elementAt(n));

    int count = self.history.size();
    for (int i = 0; i < count; i++) {
      Player item = (BoardPlayer)self.history.elementAt(i);
      item.setSelected(false);

      if (item == self.activeItem) {
        self.activeItem = ((BoardPlayer)item);
        self.activeItem.setSelected(true);
        self.animating = true;
        self.pauseTimer = 0;
      }
    }

    onEnter();
    // On the first game only, a TextPageScreen opens as child and played[1] is recorded.
    if(!MiniBoardGames.instance.played[1]) {
      child = new TextPageScreen();
      MiniBoardGames.instance.played[1] = true;
    }
  }
  final void close() {
    // Accumulated ticks go into playTime[1] before achievements are checked.
    MiniBoardGames.instance.playTime[1] += tick;
    tick = 0;
    MiniBoardGames.instance.checkAchievements();
    super.close();
  }
}
