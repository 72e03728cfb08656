package com.drarolix.AwBG2;

import unnamed.Outcome;

/**
 * One side of a game of checkers. A human acts through onKey, the phone through update.
 */
public final class CheckersPlayer extends Player {

    private boolean turnDone;
    private boolean isHuman;
    /**
     * Scratch boards shared by every instance. Only the selected phone player writes them during
     * its update.
     */
    private static Board boardCopy = new Board(8, 8);
    private static Board moveBoard = new Board(8, 8);

    /**
     * The phone searches two replies deep at level 2 and scores its own moves alone at lower
     * levels, as BoardPlayer does; level 0 scores without the threat test (AiPlayer.scorePiece).
     * The searcher plays for side kind + 1.
     */
    public final void update() {
        if (!isHuman && !turnDone && selected) {
            NewGameScreen game = (NewGameScreen) screen;
            int depth = 0;
            if (MiniBoardGames.instance.difficulty == 2) {
                depth = 2;
            }
            boardCopy.copyFrom(game.board.cells);
            // On failure the turn stays open, so the next update tries again.
            if (screen.searcher.search(depth, boardCopy, moveBoard, (byte) (kind + 1)) != Outcome.OK) return;
            game.applyBoard(moveBoard);
            turnDone = true;
        }
    }

    /**
     * Keys are ignored for the phone and after the turn is done. Up moves toward the phone's side.
     */
    public final Outcome onKey(char key) {
        Outcome result = Outcome.UNHANDLED;
        NewGameScreen game = (NewGameScreen) screen;
        if (!isHuman) return result;
        if (!turnDone) switch (key) {
                default:
                    break;
                case (char) 57345:
                    game.moveCursor(0, 1);
                    result = Outcome.HANDLED;
                    break;
                case (char) 57346:
                    game.moveCursor(0, -1);
                    result = Outcome.HANDLED;
                    break;
                case (char) 57347:
                    game.moveCursor(-1, 0);
                    result = Outcome.HANDLED;
                    break;
                case (char) 57348:
                    game.moveCursor(1, 0);
                    result = Outcome.HANDLED;
                    break;
                case (char) 57350:
                    if (game.pick()) {
                        turnDone = true;
                    }
                    result = Outcome.HANDLED;
                    break;
            }
        return result;
    }

    public final boolean isBusy() { return turnDone; }

    /**
     * Every selection starts a fresh turn for this player's side. The marker is shown only for a
     * human.
     */
    public final void setSelected(boolean active) {
        NewGameScreen game = (NewGameScreen) screen;
        turnDone = false;
        selected = active;
        if (selected) {
            game.currentSide = kind;
            game.setMarkerVisible(isHuman);
        }
    }

    public final boolean describe(StringBuffer buffer) {
        buffer.append(label);
        return true;
    }

    /**
     * The side's piece icon: 30 for the human, 31 for the phone.
     */
    public final int getIcon() { return 30 + kind; }

    public CheckersPlayer(NewGameScreen owner, boolean human) {
        label = MiniBoardGames.getString(human ? 2276 : 2277);
        // A placeholder; NewGameScreen.reset assigns the real kind.
        kind = 0;
        isHuman = human;
        screen = owner;
    }
}
