/*
 * Drives one side of the 3x3 game, either from key presses or by choosing a cell automatically. A
 * move always goes through the owning BoardScreen. dropMark(true) lifts a mark from this player's
 * stack, setCursorCell or moveCursor picks the cell, and placeMark aims the mark there.
 * dropMark(false) sends the mark back if aiming fails. turnDone closes input for the turn, isBusy
 * reports it, and setSelected clears it whenever a turn starts or ends. The two static boards are
 * scratch space shared by every instance.
 */
package com.drarolix.AwBG2;

import unnamed.Outcome;
import unnamed.Random;

public final class BoardPlayer extends Player {

    private boolean turnDone;
    /**
     * Set by every handled key and by the constructor; setSelected uses it as the cursor
     * visibility for a human player.
     */
    private boolean needsRedraw = true;
    private boolean isHuman;
    /**
     * Static, so all BoardPlayer instances share these nine-cell boards: update copies the screen
     * into boardCopy, and the searcher writes its chosen position into moveBoard.
     */
    private static BoardData boardCopy = new BoardData(9);
    private static BoardData moveBoard = new BoardData(9);

    public final void update() {
        if (!isHuman) {
            BoardPlayer boardPlayer = this;
            // Acts only for the computer side while it is selected and has not moved yet, so later
            // update calls during the mark's flight do nothing.
            if (!turnDone && boardPlayer.selected) {
                BoardScreen board = (BoardScreen) boardPlayer.screen;

                int level = MiniBoardGames.instance.difficulty;

                int depth = 0;
                boolean hasValidDepth = false;

                System.arraycopy(board.cells, 0, BoardPlayer.boardCopy.data, 0, 9);

                // levels 1 and 2 use the searcher, any other level picks a random free cell
                switch (level) {
                    case 2:
                        hasValidDepth = true;
                        depth = 2;
                        break;
                    case 1: 
                        hasValidDepth = true;
                        depth = 0;
                }

                // Random choice among free cells: with free cells 1, 4 and 7, count is 3, and a
                // randomIndex of 2 skips cells 1 and 4 (free becomes 1, then 2) and plays cell 7.
                if (!hasValidDepth) {
                    int count = 0;
                    for (int i = 0; i < 9; i++) {
                        if ((BoardPlayer.boardCopy.data[i] == -1)) count++;
                    }
                    int randomIndex = Random.nextInt(count);
                    int free = 0;
                    for (int i = 0; i < 9; i++) {
                        if ((BoardPlayer.boardCopy.data[i] != -1)) continue;
                        if (free == randomIndex) {
                            // If placeMark fails, dropMark(false) sends the lifted mark back and
                            // turnDone stays false, so the next update makes a fresh attempt.
                            if (board.dropMark(true) == Outcome.OK) {
                                board.setCursorCell(i);
                                if (board.placeMark() == Outcome.OK) {
                                    boardPlayer.turnDone = true;
                                } else {
                                    board.dropMark(false);
                                }
                            }
                            return;
                        }else {
                            free++;
                        }
                    }   
                    return;
                }
                // A failed search returns with turnDone still false, so the next update retries.
                if (boardPlayer.screen.searcher.search(depth, BoardPlayer.boardCopy, BoardPlayer.moveBoard, boardPlayer.kind) != Outcome.OK) return;

                // The move is the first cell that differs between the snapshot and moveBoard and
                // holds this player's kind; if cell 4 is -1 in boardCopy and this kind in
                // moveBoard, cell 4 is played.
                for (int j = 0; j < 9; j++) {
                    if ((BoardPlayer.boardCopy.data[j] == BoardPlayer.moveBoard.data[j]) || (BoardPlayer.moveBoard.data[j] != boardPlayer.kind)) continue;
                    if (board.dropMark(true) == Outcome.OK) {
                        board.setCursorCell(j);
                        if (board.placeMark() == Outcome.OK) {
                            boardPlayer.turnDone = true;
                        } else {
                            board.dropMark(false);
                        }
                    }
                    return;
                }
            }
        }
    }

    public final Outcome onKey(char key) {
        Outcome result = Outcome.UNHANDLED;
        BoardScreen board = (BoardScreen) screen;
        // Computer players ignore keys, and once turnDone is set the human's keys also come back
        // UNHANDLED.
        if (!isHuman) return result;
        if (!turnDone) switch (key) {
                default:
                    break;
                case (char) 57345:
                    board.moveCursor(0, -1);
                    result = Outcome.HANDLED;
                    break;
                case (char) 57346:
                    board.moveCursor(0, 1);
                    result = Outcome.HANDLED;
                    break;
                case (char) 57347:
                    board.moveCursor(-1, 0);
                    result = Outcome.HANDLED;
                    break;
                case (char) 57348:
                    board.moveCursor(1, 0);
                    result = Outcome.HANDLED;
                    break;
                case (char) 57350:
                    Outcome taken;
                    Outcome placed;
                    // Select key: if a mark is lifted but cannot be aimed at the cursor cell, it
                    // returns to its stack and the turn stays open; in every other case turnDone
                    // is set, ending input for this turn.
                    if (((taken = board.dropMark(true)) == Outcome.OK) && ((placed = board.placeMark()) != Outcome.OK)) {
                        board.dropMark(false);
                        result = Outcome.HANDLED;
                    } else {
                        turnDone = true;
                        result = Outcome.HANDLED;
                    }
                    break;
            }
        // Any handled key shows the cursor and records needsRedraw, which setSelected later
        // reuses.
        if (result != Outcome.UNHANDLED) {
            board.setCursorVisible(true);
            needsRedraw = true;
        }
        return result;
    }

    public final Outcome onPress() { return Outcome.OK; }
    
    public final boolean isBusy() { return turnDone; }

    /**
     * Reopens the turn in every case; on activation it hands this player's kind to the screen as
     * currentMark and clears moving and gameOver, so canSwitch waits for this player's move.
     */
    public final void setSelected(boolean active) {
        BoardScreen board = (BoardScreen) screen;
        turnDone = false;
        selected = active;
        if (selected) {
            BoardPlayer self = this;
            byte b = self.kind;
            board.currentMark = b;
            board.moving = false;
            board.gameOver = false;
            board.dirty = true;
            if (isHuman) board.setCursorVisible(needsRedraw); else
                board.setCursorVisible(false);
        }
    }

    public final boolean describe(StringBuffer buffer) {
        buffer.append(label);
        return true;
    }

    /**
     * BoardScreen draws the same 25 + currentMark sprite for the side to move.
     */
    public final int getIcon() { return 25 + kind; }

    /**
     * kind starts at 0 and BoardScreen.reset overwrites it with 0 or 1; the label's string id
     * depends on whether the player is human.
     */
    public BoardPlayer(BoardScreen owner, boolean human) {
        label = MiniBoardGames.getString(human ? 2276 : 2277);
        kind = 0;
        needsRedraw = true;
        isHuman = human;
        screen = owner;
    }
}
