package com.drarolix.AwBG2;

import unnamed.Random;
import unnamed.Renderer;
import unnamed.Sprite;
import unnamed.SpriteTable;

/**
 * Screen for a game of checkers. The 8x8 board's top-left corner is at (16, 40) with a 26-pixel
 * square pitch; row 0 is drawn at the bottom. Every square has a Gauge that draws its piece, and
 * one more Gauge draws the square marker. Side 1 (codes 1 and 5, normalIcon) is the human, the
 * first entry of history; side 2 (codes 6 and 10, altIcon) is the phone, the second.
 */
public final class NewGameScreen extends MenuScreen {
  Sprite normalIcon;
  Sprite altIcon;
  Board board = new Board(8, 8);
  /** 0 while the human moves, 1 while the phone moves: the kind of the selected player. */
  int currentSide = 0;

  private Gauge[][] gauges = new Gauge[8][8];
  private Gauge marker;
  private boolean fading = false;
  /** Entry of the winner, or -1 for a draw. */
  private int winner = -1;
  private int cursorX;
  private int cursorY;
  private int selectX = -1;
  private int selectY = -1;
  /** True while a jump sequence goes on: only the piece that jumped may move, and only by jumps. */
  private boolean chain = false;
  private int quietTurns;
  private int[] square = new int[2];
  private int[][] moves = new int[10][2];

  /**
   * Runs each piece's fade. While a jumped piece fades out, the turn does not pass on.
   */
  public final void updateBackground() {
    fading = false;
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        gauges[y][x].update();
        if (gauges[y][x].isReady()) fading = true;
      }
    }
    if (fading) dirty = true;
  }

  public final void prepareFrame() {
    display.fillRect(MiniBoardGames.getThemeColor(), 0, 0, MiniBoardGames.screenWidth, MiniBoardGames.screenHeight - MiniBoardGames.bottomBarHeight, 256);
    // Sprite 29 is a dark square and 28 a light one; square (0, 0) is dark.
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        display.drawSprite((x + y) % 2 == 0 ? 29 : 28, squareX(x), squareY(y), 0, 256);
      }
    }
  }

  /**
   * Draws the marker, the picked square over it, then the pieces from the top row down so that a
   * king's upper icon covers the square above it. The player to move is named at the top.
   */
  public final void layoutItems() {
    marker.draw();
    if (selectX != -1) {
      display.fillRect(Renderer.rgb(255, 201, 38), squareX(selectX), squareY(selectY), 26, 26, 256);
    }
    for (int y = 7; y >= 0; y--) {
      for (int x = 0; x < 8; x++) {
        gauges[y][x].draw();
      }
    }
    display.drawSprite(activeItem.getIcon(), 16, 10, 0, 256);
    display.drawText(activeItem.label, font, 44, 12, 0, 0, 256);
  }

  private static int squareX(int x) {
    return 16 + 26 * x;
  }

  private static int squareY(int y) {
    return 40 + 26 * (7 - y);
  }

  final void setMarkerVisible(boolean visible) {
    marker.setVisible(visible);
    dirty = true;
  }

  /**
   * Moves the marker one square, wrapping at the edges. Up is toward row 7.
   */
  final void moveCursor(int dx, int dy) {
    cursorX = (cursorX + dx + 8) % 8;
    cursorY = (cursorY + dy + 8) % 8;
    placeMarker();
  }

  private void placeMarker() {
    // start clears the visible flag, so it is put back afterwards.
    boolean visible = marker.isVisible();
    marker.start((byte)0, squareX(cursorX), squareY(cursorY));
    marker.setVisible(visible);
    dirty = true;
  }

  /**
   * Writes a square and its gauge. A jumped piece fades out; any other change shows at once.
   */
  private void setSquare(int x, int y, int code, boolean jumped) {
    board.cells[y][x] = (byte)code;
    gauges[y][x].setKind((byte)code, jumped);
  }

  /**
   * Fills moves for the piece at x, y under the rules both players keep: captures are compulsory.
   */
  private boolean listMoves(int x, int y, boolean jumpsOnly) {
    for (int i = 0; i < 10; i++) {
      moves[i][0] = -1;
      moves[i][1] = -1;
    }
    square[0] = x;
    square[1] = y;
    return MoveRules.findMoves(square, board, moves, jumpsOnly, square, false, true);
  }

  private boolean canMove(int owner) {
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        if ((board.cells[y][x] != 0) && (MoveRules.ownerOf(board.cells[y][x]) == owner) && listMoves(x, y, false)) return true;
      }
    }
    return false;
  }

  /**
   * Fire under the marker. On one of the mover's own pieces that can move it picks that piece (or
   * puts the picked one down); on a square the picked piece can reach it moves there. Returns true
   * once the turn is over; anything else is refused and leaves the turn open.
   */
  final boolean pick() {
    int code = board.cells[cursorY][cursorX];
    dirty = true;
    if (!chain && (code != 0) && (MoveRules.ownerOf(code) == currentSide + 1)) {
      if ((cursorX == selectX) && (cursorY == selectY)) {
        selectX = -1;
      } else if (listMoves(cursorX, cursorY, false)) {
        selectX = cursorX;
        selectY = cursorY;
      }
      return false;
    }
    if ((selectX != -1) && (code == 0) && listMoves(selectX, selectY, chain)) {
      for (int i = 0; i < 10; i++) {
        if ((moves[i][0] == cursorX) && (moves[i][1] == cursorY)) return movePiece();
      }
    }
    return false;
  }

  /**
   * Moves the picked piece to the marker, as AiPlayer.applyMove does, and crowns a man on the far
   * row at once. A jump that can go on keeps the turn open; a crowning ends it.
   */
  private boolean movePiece() {
    int code = board.cells[selectY][selectX];
    boolean jump = (cursorY - selectY == 2) || (selectY - cursorY == 2);
    boolean man = (code == 1) || (code == 6);
    boolean crowned = false;
    if (jump) setSquare((selectX + cursorX) / 2, (selectY + cursorY) / 2, 0, true);
    setSquare(selectX, selectY, 0, false);
    if ((code == 1) && (cursorY == 7)) {
      code = 5;
      crowned = true;
    } else if ((code == 6) && (cursorY == 0)) {
      code = 10;
      crowned = true;
    }
    setSquare(cursorX, cursorY, code, false);
    MiniBoardGames.playSound(4000);
    if (crowned) MiniBoardGames.instance.unlockAchievement(2);
    selectX = cursorX;
    selectY = cursorY;
    if (jump && !crowned && listMoves(cursorX, cursorY, true)) {
      chain = true;
      return false;
    }
    endTurn(jump, man);
    return true;
  }

  /**
   * Takes the position the phone chose. Codes 2 and 7 become kings; the marker goes to the square
   * the piece landed on.
   */
  final void applyBoard(Board result) {
    int owner = currentSide + 1;
    boolean jumped = false;
    boolean man = false;
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        int was = board.cells[y][x];
        int now = result.cells[y][x];
        if (now == 2) now = 5; else if (now == 7) now = 10;
        if (was != now) {
          if (now != 0) {
            cursorX = x;
            cursorY = y;
          } else if (MoveRules.ownerOf(was) != owner) {
            jumped = true;
          } else if ((was == 1) || (was == 6)) {
            man = true;
          }
          setSquare(x, y, now, (now == 0) && (MoveRules.ownerOf(was) != owner));
        }
      }
    }
    placeMarker();
    MiniBoardGames.playSound(4000);
    endTurn(jumped, man);
  }

  /**
   * The side to move next loses when it has no piece or no move. Fifty turns in a row with neither
   * a capture nor a man's move draw the game.
   */
  private void endTurn(boolean jumped, boolean man) {
    selectX = -1;
    chain = false;
    if (jumped || man) quietTurns = 0; else quietTurns++;
    if (!canMove(2 - currentSide)) {
      winner = currentSide;
    } else if (quietTurns >= 50) {
      winner = -1;
    } else {
      return;
    }
    endingMode = true;
    endTimer = 0;
    if (winner == -1) MiniBoardGames.playSound(4001);
    else if (winner == 0) MiniBoardGames.playSound(4004); else
      MiniBoardGames.playSound(4003);
  }

  /**
   * Who won, for PromptDialog type 10: 1 for the first entry, 2 for the second, 0 for a draw.
   */
  final int getCount() {
    return winner + 1;
  }

  final String getName(int index) {
    return ((CheckersPlayer)history.elementAt(index)).label;
  }

  /**
   * A win by the human adds to score[0] and unlocks achievement 1; a win by the phone unlocks 5;
   * crowning a king unlocks 2.
   */
  protected final void endGame() {
    if (winner == 0) {
      MiniBoardGames.instance.score[0]++;
      MiniBoardGames.instance.unlockAchievement(1);
    } else if (winner == 1) {
      MiniBoardGames.instance.unlockAchievement(5);
    }
    MiniBoardGames.instance.popup = new PromptDialog(10);
    dirty = true;
  }

  public final boolean canSwitch() { return !fading; }
  public NewGameScreen() { reset(); }

  /**
   * Every reset counts in wins[0]. Each side starts with twelve men on the dark squares of its
   * three home rows, and the first player is chosen at random. The first visit ever also opens a
   * TextPageScreen.
   */
  final void reset() {
    MiniBoardGames.instance.wins[0]++;
    endingMode = false;
    animating = false;
    winner = -1;
    quietTurns = 0;
    selectX = -1;
    chain = false;
    fading = false;
    normalIcon = SpriteTable.get(30);
    altIcon = SpriteTable.get(31);
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        int code = 0;
        if ((x + y) % 2 == 0) {
          if (y < 3) code = 1; else if (y > 4) code = 6;
        }
        board.cells[y][x] = (byte)code;
        gauges[y][x] = new Gauge(this);
        gauges[y][x].start((byte)code, squareX(x) + 3, squareY(y) + 4);
      }
    }
    cursorX = 2;
    cursorY = 2;
    marker = new Gauge(this);
    placeMarker();

    searcher = new AiPlayer();
    searcher.setup(8, 8, true);

    // kind follows creation order: the human is 0 and the phone is 1.
    history.removeAllElements();
    for (byte m = 0; m < 2; m++) {
      Player item = new CheckersPlayer(this, m == 0);
      item.kind = m;
      history.addElement(item);
    }

    activeItem = (Player)history.elementAt(Random.nextInt(2));
    activeItem.setSelected(true);
    animating = true;
    pauseTimer = 0;

    onEnter();
    if (!MiniBoardGames.instance.played[0]) {
      child = new TextPageScreen();
      MiniBoardGames.instance.played[0] = true;
    }
  }

  /**
   * Adds this session's ticks to playTime[0] before closing.
   */
  final void close() {
    MiniBoardGames.instance.playTime[0] += tick;
    tick = 0;
    MiniBoardGames.instance.checkAchievements();
    super.close();
  }
}
