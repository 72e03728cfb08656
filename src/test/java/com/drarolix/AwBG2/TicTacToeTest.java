/*
 * Plays tic-tac-toe, first as a round played by keys and then on boards frozen behind the
 * overlay's help page, with tests in name order. board() enters the game if needed, freezes and
 * resets it, and the tests then call the screen's methods directly. Cells hold -1 for empty and 0
 * or 1 for a mark, and bit 128 flags a winning line, so 129 is mark 1 in the line. The private
 * slots and cursorCell are read by reflection. The soft-key test runs last and leaves the game on
 * the main menu.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Outcome;
import unnamed.StringUtil;

/**
 * Tic-tac-toe (menu 2319): a round as a new user plays it, then the rules under it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TicTacToeTest {

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("MiniBoardGames.jad");
		Phone.toMainMenu(false);
	}

	@Test
	public void aRoundIsPlayedAgainstThePhone() throws Exception
	{
		MiniBoardGames g = Phone.game;
		// The second menu entry opens the game in state 10, with a help page as the board's child
		// first.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		BoardScreen b = (BoardScreen) g.screen;
		assertEquals(10, g.state);
		assertTrue(b.child instanceof TextPageScreen);
		// The two stacks start with 5 marks each, as left(b, 0) shows in marksNeed.
		assertEquals(10, left(b, 0) + left(b, 1));
		Phone.press(Phone.SOFT_LEFT);
		assertNull(b.child);
		play(b);
		int w = b.winningMark, marks = 0, flagged = 0;
		for (int c = 0; c < 9; c++) {
			marks += b.cells[c] != -1 ? 1 : 0;
			flagged += b.cells[c] != -1 && (b.cells[c] & 128) != 0 ? 1 : 0;
		}
		// A draw fills all nine cells with none flagged; a win flags at least its three cells.
		assertTrue(w == -1 ? marks == 9 && flagged == 0 : flagged >= 3);
		// A draw shows string 2700; a win shows 2701 with "#a" replaced by the winner's name, 2276
		// plus the mark.
		assertEquals(w == -1 ? MiniBoardGames.getString(2700)
				: StringUtil.replace(MiniBoardGames.getString(2701), "#a", MiniBoardGames.getString(2276 + w)),
				g.popup.message);
		// Only a win by mark 0 adds to score[1]; achievement 5 is set exactly when mark 1 wins.
		assertEquals(w == 0 ? 1 : 0, g.score[1]);
		assertEquals(w == 1, g.achievements[5]);
		assertEquals(1, g.wins[1]);

		// Left soft key starts another round: wins[1] goes to 2 and every cell is emptied.
		Phone.press(Phone.SOFT_LEFT);
		if (w == 1) {
			Phone.press(Phone.FIRE); // the achievement notice
		}
		g.achievements[5] = true; // no notice after the second round
		assertNull(g.popup);
		assertEquals(2, g.wins[1]);
		for (int c = 0; c < 9; c++) {
			assertEquals(-1, b.cells[c]);
		}
		play(b);
		// Right soft key leaves to the menu, which has by then added to the play time.
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(g.screen);
		assertEquals(MiniBoardGames.STATE_MENU, g.state);
		assertTrue(g.playTime[1] > 0);
	}

	@Test
	public void fifthWinUnlocksAchievement4() throws Exception
	{
		BoardScreen b = board();
		MiniBoardGames g = Phone.game;
		// Four wins plus this one make five, which unlocks achievement 4 alongside prompt 6.
		g.score[1] = 4;
		b.winningMark = 0;
		b.endGame();
		assertEquals(5, g.score[1]);
		assertTrue(g.achievements[4]);
		assertEquals(6, g.popup.buttonType);
		g.popup = null;
		Phone.press(Phone.FIRE); // the achievement notice
	}

	@Test
	public void eitherSideMayStart() throws Exception
	{
		BoardScreen b = board();
		int you = 0;
		// Forty resets: kind 0 must start some rounds but not all of them.
		for (int i = 0; i < 40; i++) {
			b.reset();
			you += b.activeItem.kind == 0 ? 1 : 0;
		}
		assertTrue(you > 0 && you < 40);
	}

	@Test
	public void cursorSkipsTakenCells() throws Exception
	{
		BoardScreen b = board();
		// With cells 2, 5 and 6 taken, each expected cell is empty; for example, moving right from
		// 4 lands on 7, not on the taken 5.
		b.cells[2] = b.cells[5] = b.cells[6] = 0;
		// from, dx, dy, to
		int[][] steps = { { 4, 1, 0, 7 }, { 0, -1, 0, 8 }, { 7, 0, 1, 8 }, { 1, 0, -1, 3 } };
		for (int i = 0; i < steps.length; i++) {
			b.setCursorCell(steps[i][0]);
			b.moveCursor(steps[i][1], steps[i][2]);
			assertEquals("step " + i, steps[i][3], cursor(b));
		}
	}

	@Test
	public void linesAndAFullBoardEndTheRound() throws Exception
	{
		// For each of the eight lines, two mark-1 cells are set and the third is landed. That ends
		// the round for mark 1 and flags exactly those three cells as 129.
		int[][] lines = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 0, 3, 6 }, { 1, 4, 7 }, { 2, 5, 8 }, { 0, 4, 8 },
				{ 2, 4, 6 } };
		for (int i = 0; i < lines.length; i++) {
			BoardScreen b = board();
			b.cells[lines[i][0]] = b.cells[lines[i][1]] = 1;
			land(b, lines[i][2]);
			assertEquals(1, b.winningMark);
			assertTrue(b.endingMode);
			for (int c = 0; c < 9; c++) {
				boolean in = c == lines[i][0] || c == lines[i][1] || c == lines[i][2];
				assertEquals("line " + i + " cell " + c, in ? (byte) 129 : -1, b.cells[c]);
			}
		}
		BoardScreen b = board();
		// One mark with no line sets gameOver but starts no ending.
		land(b, 4);
		assertTrue(b.gameOver);
		assertFalse(b.endingMode);
		// Filling the last empty cell, 6, with mark 1 completes no line, so the full board ends
		// the round with winningMark -1.
		byte[] draw = { 0, 1, 0, 0, 1, 1, -1, 0, 0 };
		System.arraycopy(draw, 0, b.cells, 0, 9);
		land(b, 6);
		assertEquals(-1, b.winningMark);
		assertTrue(b.endingMode);
		assertEquals(1, b.cells[6]);
	}

	@Test
	public void marksNeedAStackAndAnEmptyCell() throws Exception
	{
		BoardScreen b = board();
		BoardPlayer you = (BoardPlayer) b.history.elementAt(0);
		you.setSelected(true);
		b.cells[3] = 1;
		b.setCursorCell(3);
		// A taken cell refuses the mark, and the stack still holds 5.
		assertSame(Outcome.FAILED, b.placeMark());
		assertEquals(5, left(b, 0));
		// Enter on a taken cell: the lifted mark goes back to its stack and the turn stays open
		you.onKey('\ue006');
		assertFalse(you.isBusy());
		// The same 550 ms as in land, then one background step, lets the lifted mark settle back
		// on its stack.
		Phone.sleep(550);
		b.updateBackground();
		assertFalse(b.moving);
		assertEquals(5, left(b, 0));
		assertEquals(1, b.cells[3]);
		// Five drops empty the stack of 5, so the sixth drop and a placement on the empty cell 4
		// both fail.
		for (int i = 0; i < 5; i++) {
			b.moving = false;
			assertSame(Outcome.OK, b.dropMark(true));
		}
		b.moving = false;
		b.setCursorCell(4);
		assertSame(Outcome.FAILED, b.dropMark(true));
		assertSame(Outcome.FAILED, b.placeMark());
		assertFalse(b.moving);
	}

	@Test
	public void phoneTakesTheWinElseBlocksAtBothSearchLevels() throws Exception
	{
		// cells, then the cell the phone (mark 1) takes: its win at 7, not the block at 6; the block at 3
		byte[][] boards = { { 0, 1, -1, 0, 1, -1, -1, -1, -1, 7 }, { 0, -1, -1, -1, 1, -1, 0, -1, -1, 3 } };
		// Both levels must find the same cells; difficulty is put back to 0 afterwards. In the
		// first board, mark 1 holds 1 and 4 and wins at 7; in the second, mark 0 holds 0 and 6, so
		// 3 blocks.
		for (int level = 1; level <= 2; level++) {
			for (int k = 0; k < boards.length; k++) {
				BoardScreen b = board();
				Phone.game.difficulty = level;
				System.arraycopy(boards[k], 0, b.cells, 0, 9);
				BoardPlayer phone = (BoardPlayer) b.history.elementAt(1);
				phone.setSelected(true);
				// The phone chooses in a single update call and is busy afterwards, so its cursor
				// shows the chosen cell.
				phone.update();
				assertTrue(phone.isBusy());
				assertEquals("level " + level, boards[k][9], cursor(b));
			}
		}
		Phone.game.difficulty = 0;
	}

	@Test
	public void rightSoftKeyOverlayTogglesSoundAndQuits() throws Exception
	{
		BoardScreen b = board();
		// Right soft key closes the help page, leaving the overlay active. The first row toggles
		// sound on, since it began off; the next row raises prompt 4, and FIRE quits to the menu.
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(b.child);
		assertTrue(b.active);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(MiniBoardGames.player.isEnabled());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(4, Phone.game.popup.buttonType);
		Phone.press(Phone.FIRE);
		assertNull(Phone.game.screen);
		assertEquals(MiniBoardGames.STATE_MENU, Phone.game.state);
	}

	/** Plays the human's side (kind 0) with right and Enter until prompt 6 ends the round. */
	private static void play(BoardScreen b) throws Exception
	{
		// On each idle turn of the human side, RIGHT and FIRE move to the next cell and place a
		// mark. Otherwise the loop waits, for up to 600 passes or until a popup appears.
		for (int i = 0; i < 600 && Phone.game.popup == null; i++) {
			Player p = b.activeItem;
			if (p.kind == 0 && !p.isBusy() && !b.endingMode) {
				Phone.press(Phone.RIGHT);
				Phone.press(Phone.FIRE);
			} else {
				Phone.sleep(100);
			}
		}
		assertEquals(6, Phone.game.popup.buttonType);
	}

	/** A fresh board behind the help page of the overlay: the game's frame thread leaves it alone. */
	private static BoardScreen board() throws Exception
	{
		// Enters the game through the second menu entry only when the game is not already on a
		// board.
		if (!(Phone.game.screen instanceof BoardScreen)) {
			Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
		}
		BoardScreen b = (BoardScreen) Look.freeze();
		b.reset();
		return b;
	}

	/** Mark 1 lifted, sent to the cell and landed. */
	private static void land(BoardScreen b, int cell) throws Exception
	{
		// Sets mark 1 as the lifted mark before placing it. The 550 ms wait and one background
		// step let the landing finish on the frozen board.
		b.currentMark = 1;
		b.setCursorCell(cell);
		assertSame(Outcome.OK, b.placeMark());
		Phone.sleep(550);
		b.updateBackground();
	}

	private static int left(BoardScreen b, int stack) throws Exception
	{
		// Reads the left count of a stack's slot from the private slots array.
		return ((Rect[]) field(b, "slots"))[stack].left;
	}

	private static int cursor(BoardScreen b) throws Exception
	{
		return ((Integer) field(b, "cursorCell")).intValue();
	}

	private static Object field(BoardScreen b, String name) throws Exception
	{
		// Looks the field up on BoardScreen itself, so only fields declared there are found;
		// cursorCell comes back boxed as an Integer.
		Field f = BoardScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(b);
	}
}
