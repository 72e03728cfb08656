/*
 * Plays snakes and ladders on one game started with sound off, with the tests running in name
 * order. The first test plays real turns by keys until every unit has left the start. The middle
 * tests stage units on a board frozen behind the overlay's help page, and drive movement by
 * calling updateBackground until the unit stops. The z test ends the game. Helpers write private
 * byte fields by reflection to put a unit on a cell with a roll already made.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Snakes and ladders (menu 2318): turns as played, then the board's rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SnakesTest {

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("MiniBoardGames.jad");
		Phone.toMainMenu(false);
	}

	/**
	 * The timeout bounds the turn loop below, which otherwise runs until all four units have left
	 * cell 0.
	 */
	@Test(timeout = 40000)
	public void aTurnsArePlayedAndTheUnitsAdvance() throws Exception
	{
		MiniBoardGames g = Phone.game;
		Look.open(2);
		BattleScreen b = (BattleScreen) g.screen;
		assertEquals(14, g.state);
		assertEquals(MiniBoardGames.getString(4350), Look.get(b.child, "text"));
		// wins[2] is already 1 on opening, so the count includes the round just entered.
		assertEquals(1, g.wins[2]);
		for (byte i = 0; i < 4; i++) {
			assertEquals(0, b.getUnit(i).cell);
			// x and y are packed as x*1000+y; units wait at x 3, with y falling 10 per side: side
			// 0 at 104, side 3 at 74.
			assertEquals(3 * 1000 + 104 - 10 * i, b.getUnit(i).screenX * 1000 + b.getUnit(i).screenY);
		}
		Phone.press(Phone.FIRE);
		Phone.waitUntilPopup(17);
		// each side's roll, then who starts: the first with the highest roll
		String[] lines = g.popup.message.split("\n");
		assertEquals(5, lines.length);
		int first = 0;
		for (int i = 1; i < 4; i++) {
			// The strict comparison keeps the earlier side on a tie: rolls 4, 6, 6, 2 give side 1.
			first = rolled(lines[i]) > rolled(lines[first]) ? i : first;
		}
		assertEquals(first, ((UnitEntry) b.activeItem).side);
		assertEquals(MiniBoardGames.getString(2511 + first) + " starts!", lines[4]);
		Phone.press(Phone.FIRE);

		Sprite you = b.getUnit((byte) 0);
		for (int moved = 0; moved < 4; Phone.sleep(20)) {
			Popup dice = b.popup;
			if (dice != null && !dice.confirm) { // your dice waits for Enter
				int from = you.cell;
				Phone.press(Phone.FIRE);
				while (b.popup == dice) Phone.sleep(10);
				int roll = b.getRoll();
				assertEquals(roll, ((CursorPart[]) Look.get(dice.cursor, "pieces"))[0].length); // the face shown
				if (from == 0) { // your unit walks cell by cell to the roll
					// The loop runs while the unit moves or has not reached the roll, and each
					// poll allows the same cell or the next one, so no cell is skipped; it is
					// checked only on a unit's first move from 0.
					for (int at = 0; you.moving || at < roll; Phone.sleep(10)) {
						assertTrue(you.cell == at || you.cell == at + 1);
						at = you.cell;
					}
					assertEquals(roll, you.targetCell);
				}
			}
			// The count is rebuilt on each pass, so the loop ends as soon as all four units are
			// off cell 0.
			moved = 0;
			for (byte i = 0; i < 4; i++) {
				moved += b.getUnit(i).cell > 0 ? 1 : 0;
			}
		}
	}

	@Test
	public void cellsSnakeUpFromTheBottomLeft() throws Exception
	{
		BattleScreen b = board();
		// cell, then its top left on the 11-pixel grid: every row turns back
		int[][] cells = { { 1, 17, 104 }, { 10, 116, 104 }, { 11, 116, 93 }, { 20, 17, 93 }, { 100, 17, 5 } };
		for (int i = 0; i < cells.length; i++) {
			TileRun c = b.cellAt(cells[i][0]);
			// Worked example: cell 10 is nine 11-pixel steps right of cell 1 (17+99=116), and cell
			// 11 sits one step above it at y 93 in the same column.
			assertEquals("cell " + cells[i][0], cells[i][1] * 1000 + cells[i][2], c.cellX * 1000 + c.cellY);
		}
	}

	@Test
	public void ladderAndSnakeCarryTheUnitToTheirEnds() throws Exception
	{
		BattleScreen b = board();
		((UnitEntry) b.history.elementAt(1)).setSelected(true);
		Sprite u = b.getUnit((byte) 1);
		u.cell = u.targetCell = 10; // ladder 10 -> 29
		// Landing on the ladder foot makes canSwitch refuse and moves both cell and targetCell
		// straight to 29, whose first tile is then 1.
		assertFalse(b.canSwitch());
		assertEquals(29, u.cell);
		assertEquals(29, u.targetCell);
		assertEquals(1, b.cellAt(29).tiles[0]);
		walk(b, u);
		assertTrue(b.canSwitch()); // one jump a landing
		assertFalse(u.hidden);

		u.cell = u.targetCell = 17; // snake 17 -> 2 along its four waypoints
		assertFalse(b.canSwitch());
		assertTrue(u.hidden);
		Vector legs = new Vector();
		// The frozen board is stepped by hand. Each distinct target point, as converted x and y,
		// is recorded once, so legs lists the slide's stops in order.
		for (; u.moving; Phone.sleep(5), b.updateBackground()) {
			String to = MiniBoardGames.fromFixed(u.targetCellX) + " " + MiniBoardGames.fromFixed16(u.targetCellY);
			if (!legs.contains(to)) legs.addElement(to);
		}
		assertEquals("[49 108, 43 108, 43 102, 35 104, 29 105]", legs.toString());
		assertEquals(2, u.cell);
		assertTrue(b.canSwitch());
	}

	@Test
	public void sixRollsAgainExceptOn100WhereMovesStop() throws Exception
	{
		MiniBoardGames g = Phone.game;
		BattleScreen b = board();
		Sprite u = b.getUnit((byte) 0);
		// from, roll, cell reached, phase after: 0 rolls again, 2 ends the turn
		int[][] turns = { { 40, 6, 46, 0 }, { 41, 5, 46, 2 }, { 97, 6, 100, 2 } };
		for (int i = 0; i < turns.length; i++) {
			UnitEntry e = turn(b, 0, turns[i][0], turns[i][1]);
			assertEquals(turns[i][2], u.targetCell);
			assertEquals(turns[i][3], ((Byte) Look.get(e, "phase")).intValue());
			walk(b, u);
			assertEquals(turns[i][2], u.cell);
		}
		// your first place counts; 100 without a snake gives 7
		((UnitEntry) b.history.elementAt(0)).status = 1;
		// Status 1 on side 0's entry is first place; updateHud then turns it into score[2] and
		// achievements 3 and 7.
		b.updateHud();
		assertEquals(1, g.score[2]);
		assertTrue(g.achievements[3] && g.achievements[7] && !g.achievements[5]);
		// Queued notices are dropped so they do not pop up over later tests.
		notices().removeAllElements();
	}

	@Test
	public void startRollCanGoToAnySide() throws Exception
	{
		BattleScreen b = board();
		boolean[] started = new boolean[4];
		// 200 draws over four sides make it all but certain that each side shows up if the choice
		// is random.
		for (int i = 0; i < 200; i++) {
			b.buildStatusText();
			started[((UnitEntry) b.activeItem).side] = true;
		}
		assertTrue(started[0] && started[1] && started[2] && started[3]);
	}

	@Test
	public void zPlacesFollowArrivalAndTheThirdEndsTheGame() throws Exception
	{
		MiniBoardGames g = Phone.game;
		BattleScreen b = board();
		int score = g.score[2];
		g.achievements[7] = false;
		// side, cell it moves 3 from, place it takes (0: short of 100)
		int[][] turns = { { 2, 97, 1 }, { 1, 90, 0 }, { 0, 97, 2 }, { 3, 97, 3 } };
		for (int i = 0; i < turns.length; i++) {
			UnitEntry e = turn(b, turns[i][0], turns[i][1], 3);
			assertTrue(e.isBusy());
			assertEquals(turns[i][2], e.status);
			if (i == 0) {
				assertEquals(18, g.popup.buttonType);
				assertEquals("1st: Green (Phone)\n" + MiniBoardGames.getString(5015), g.popup.message);
				// Prompt 18 announces the first arrival; choosing to watch pauses the board
				// instead of leaving.
				Phone.press(Phone.FIRE); // watch on
				assertTrue(b.paused);
			}
			assertNull(g.popup);
		}
		// Side 0 only came second, so the score stays unchanged.
		assertEquals(score, g.score[2]);
		assertTrue(g.achievements[5] && !g.achievements[7]);
		assertTrue(b.endingMode);
		assertTrue(b.getUnit((byte) 2).hasOffset); // the winner bobs
		notices().removeAllElements();
		Phone.press(Phone.SOFT_RIGHT); // help page
		Phone.press(Phone.SOFT_RIGHT); // overlay
		Phone.waitUntilPopup(19);
		assertEquals("1st: Green (Phone)\n2nd: Blue (You)\n3rd: Yellow (Phone)\n", g.popup.message);
		// On leaving, the board's tick is added to the play time for this game.
		int time = g.playTime[2] + b.tick;
		assertTrue(b.tick > 0);
		Phone.press(Phone.FIRE);
		assertNull(g.screen);
		assertEquals(time, g.playTime[2]);
		assertTrue(g.achievements[7]);
	}

	/** A reset board behind the overlay's help page, where the frame thread leaves it alone. */
	private static BattleScreen board() throws Exception
	{
		BattleScreen b = (BattleScreen) Look.freeze();
		b.reset();
		// The popup is cleared and turnCount set after reset, so each staged test starts from the
		// same board state.
		b.popup = null;
		b.turnCount = 1;
		return b;
	}

	/** Side s's entry moves its unit from a cell with a roll already made. */
	private static UnitEntry turn(BattleScreen b, int s, int from, int roll) throws Exception
	{
		UnitEntry e = (UnitEntry) b.history.elementAt(s);
		e.setSelected(true);
		// Setting cell and targetCell to the same value places the unit without a walk. Phase 1
		// with the roll then lets update act on that roll.
		b.getUnit((byte) s).cell = b.getUnit((byte) s).targetCell = (byte) from;
		set(b, "roll", roll);
		set(e, "phase", 1);
		e.update();
		return e;
	}

	private static void walk(BattleScreen b, Sprite u) throws Exception
	{
		// The frame thread leaves the frozen board alone, so movement advances only through these
		// calls; the sleep lets timed steps pass.
		for (; u.moving; Phone.sleep(5)) b.updateBackground();
	}

	private static void set(Object o, String name, int value) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// Values are written as bytes, so each named field must be a byte; a value above 127 would
		// wrap.
		f.setByte(o, (byte) value);
	}

	private static int rolled(String line)
	{
		// Takes the number after the last space of a roll line; a line ending in " 5" gives 5.
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	private static Vector notices() throws Exception
	{
		return (Vector) Look.get(MiniBoardGames.class, "pendingQueue");
	}
}
