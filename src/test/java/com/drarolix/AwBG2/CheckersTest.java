package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Checkers (menu 2313) through the keys: help page, board, a move, the phone's answer, a jump
 * that goes on and crowns, and the end prompt 10 with play again.
 */
public class CheckersTest {
	/** Where the marker is: (2, 2) at the start, then where the phone's piece lands. */
	private static int x = 2, y = 2;

	private static void moveMarker(int toX, int toY) throws Exception
	{
		for (; x != toX; x = (x + 1) % 8) Phone.press(Phone.RIGHT);
		for (; y != toY; y = (y + 1) % 8) Phone.press(Phone.UP);
	}

	/** Waits for the human's turn after the phone's move, if it made one since before. */
	private static void humanTurn(NewGameScreen s, byte[][] before) throws Exception
	{
		while (s.activeItem != s.history.elementAt(0)) Phone.sleep(50);
		for (int j = 0; j < 8; j++)
			for (int i = 0; i < 8; i++)
				if (before[j][i] == 0 && s.board.cells[j][i] != 0) { x = i; y = j; }
	}

	@Test(timeout = 90000)
	public void playsMovesAndThePhoneAnswers() throws Exception
	{
		MiniBoardGames game = Phone.start("MiniBoardGames.jad");
		Phone.toMainMenu(false);
		Phone.press(Phone.FIRE);
		NewGameScreen s = (NewGameScreen) game.screen;
		assertTrue(s.child instanceof TextPageScreen);
		assertEquals(1, game.wins[0]);
		byte[][] c = s.board.cells;
		Board before = new Board(8, 8);
		for (int j = 0; j < 8; j++)
			for (int i = 0; i < 8; i++)
				assertEquals((i + j) % 2 == 0 && j != 3 && j != 4 ? (j < 3 ? 1 : 6) : 0, c[j][i]);
		before.copyFrom(c);
		Phone.press(Phone.FIRE);
		assertNull(s.child);
		humanTurn(s, before.cells);

		before.copyFrom(c);
		moveMarker(2, 2);
		Phone.press(Phone.FIRE); // picks the man on (2, 2)
		moveMarker(2, 3);
		Phone.press(Phone.FIRE); // straight ahead: refused
		assertEquals(0, c[3][2]);
		moveMarker(3, 3);
		Phone.press(Phone.FIRE);
		before.cells[2][2] = 0;
		before.cells[3][3] = 1;
		while (s.board.toString().equals(before.toString())) Phone.sleep(20);
		humanTurn(s, before.cells);
		// One phone piece left a square for one the rules list for it.
		int[][] moves = new int[10][2];
		int[] from = null;
		for (int j = 0; j < 8; j++)
			for (int i = 0; i < 8; i++)
				if (MoveRules.ownerOf(before.cells[j][i]) == 2 && c[j][i] == 0) from = new int[] { i, j };
		for (int k = 0; k < 10; k++) moves[k][0] = -1;
		MoveRules.findMoves(from, before, moves, false, from, false, true);
		assertTrue(moves[0][0] == x && moves[0][1] == y || moves[1][0] == x && moves[1][1] == y);
		assertEquals(6, c[y][x]);

		// A position to finish: the man on (3, 3) jumps both phone men and lands on the far row.
		s.board.copyFrom(new Board(8, 8).cells);
		c[3][3] = 1;
		c[4][4] = 6;
		c[6][6] = 6;
		moveMarker(3, 3);
		Phone.press(Phone.FIRE);
		moveMarker(5, 5);
		Phone.press(Phone.FIRE);
		assertEquals(0, c[4][4]);
		moveMarker(7, 7);
		Phone.press(Phone.FIRE);
		assertEquals(0, c[6][6]);
		assertEquals(5, c[7][7]);
		Phone.press(Phone.FIRE); // the crown's achievement notice
		Phone.waitUntilPopup(10);
		assertEquals("Winner: You\nPlay again?", game.popup.message);
		assertEquals(1, game.score[0]);
		Phone.press(Phone.FIRE);
		assertNull(game.popup);
		assertEquals(2, game.wins[0]);
		assertEquals(1, s.board.cells[2][2]);

		// A loss: the human's last man steps next to a phone man, which takes it.
		Phone.press(Phone.FIRE); // the win's achievement notice
		while (s.activeItem != s.history.elementAt(0) || s.animating) Phone.sleep(50);
		x = Look.num(s, "cursorX");
		y = Look.num(s, "cursorY");
		s.board.copyFrom(new Board(8, 8).cells);
		c[3][3] = 1;
		c[5][5] = 6;
		moveMarker(3, 3);
		Phone.press(Phone.FIRE);
		moveMarker(4, 4);
		Phone.press(Phone.FIRE);
		Phone.waitUntilPopup(10);
		assertEquals(6, c[3][3]);
		assertTrue(game.achievements[5]);
		assertTrue(((java.util.Vector) Look.get(MiniBoardGames.class, "pendingQueue")).contains(new Integer(5)));

		// At Normal a man with an enemy king ahead and an empty square behind is threatened.
		game.difficulty = 1;
		java.lang.reflect.Method score = AiPlayer.class.getDeclaredMethod("scorePiece", Board.class, int.class, int.class, int.class);
		score.setAccessible(true);
		Board b = new Board(8, 8);
		b.cells[4][4] = 10;
		int besideEnemyKing = ((Integer) score.invoke(null, b, new Integer(1), new Integer(3), new Integer(3))).intValue();
		b.cells[4][4] = 5;
		assertTrue(besideEnemyKing < ((Integer) score.invoke(null, b, new Integer(1), new Integer(3), new Integer(3))).intValue());
	}
}
