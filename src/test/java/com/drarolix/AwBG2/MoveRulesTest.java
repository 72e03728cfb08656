package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import unnamed.Outcome;

/**
 * Checkers rules (MoveRules) as the screen and AiPlayer ask them, and the phone's capture.
 */
public class MoveRulesTest {

	/** A board from x, y, code triples. */
	private static Board board(int... pieces)
	{
		Board b = new Board(8, 8);
		for (int i = 0; i < pieces.length; i += 3) b.cells[pieces[i + 1]][pieces[i]] = (byte) pieces[i + 2];
		return b;
	}

	/** The squares listed for the piece on x, y as "xy xy ...", with compulsory capture. */
	private static String moves(Board b, int x, int y, boolean jumpsOnly)
	{
		int[][] m = new int[10][2];
		for (int i = 0; i < 10; i++) m[i][0] = -1;
		int[] from = { x, y };
		boolean any = MoveRules.findMoves(from, b, m, jumpsOnly, from, false, true);
		String s = "";
		for (int i = 0; i < 10 && m[i][0] != -1; i++) s += " " + m[i][0] + m[i][1];
		assertEquals(any, s.length() > 0);
		return s.trim();
	}

	@Test
	public void menStepForwardTowardTheOtherSide()
	{
		assertEquals("13 33", moves(board(2, 2, 1), 2, 2, false));
		assertEquals("44 64", moves(board(5, 5, 6), 5, 5, false));
		assertEquals("13", moves(board(2, 2, 1, 3, 3, 1), 2, 2, false));
	}

	@Test
	public void aCaptureIsCompulsoryAndGoesOnOnlyByJumps()
	{
		Board b = board(2, 2, 1, 3, 3, 6, 0, 0, 1);
		assertEquals("44", moves(b, 2, 2, false));
		assertEquals("", moves(b, 0, 0, false));
		assertEquals("66", moves(board(4, 4, 1, 5, 5, 6), 4, 4, true));
		assertEquals("", moves(board(4, 4, 1), 4, 4, true));
	}

	@Test
	public void kingsMoveAndJumpBackwardsButMenDoNot()
	{
		assertEquals("22 42 24 44", moves(board(3, 3, 5), 3, 3, false));
		assertEquals("55", moves(board(3, 3, 10, 4, 4, 1), 3, 3, false));
		assertEquals("24 44", moves(board(3, 3, 1, 2, 2, 6), 3, 3, false));
	}

	@Test
	public void noMoveLeavesTheBoard()
	{
		assertEquals("11", moves(board(0, 0, 10), 0, 0, false));
		assertEquals("62", moves(board(7, 1, 1), 7, 1, false));
		assertEquals("57", moves(board(6, 6, 1, 7, 7, 6), 6, 6, false));
	}

	/**
	 * The only move open is a capture: the phone takes it, jumping on, and a crown ends it. With one
	 * move open the search takes it unscored, so no running game is needed (scorePiece reads it).
	 */
	@Test
	public void phoneTakesTheOpenCapture()
	{
		AiPlayer ai = new AiPlayer();
		ai.setup(8, 8, true);
		Board result = new Board(8, 8);
		assertSame(Outcome.OK, ai.search(0, board(2, 6, 6, 7, 7, 6, 3, 5, 1, 3, 3, 1, 0, 0, 1), result, (byte) 2));
		assertEquals(board(2, 2, 6, 7, 7, 6, 0, 0, 1).toString(), result.toString());
		assertSame(Outcome.OK, ai.search(0, board(5, 2, 6, 4, 1, 1, 2, 1, 1), result, (byte) 2));
		assertEquals(board(3, 0, 10, 2, 1, 1).toString(), result.toString());
	}
}
