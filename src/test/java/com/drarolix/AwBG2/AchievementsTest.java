/*
 * Drives the game with simulated key presses to check the achievements grid, the notices an unlock
 * brings up, and the stats pages. It reads private state by reflection and compares what the
 * screen shows pixel by pixel. All three tests share one game started once in start, so values
 * they set in its arrays carry over into later tests.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Achievements (4930) and Stats (2311). */
public class AchievementsTest {

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("MiniBoardGames.jad");
		Phone.toMainMenu(false);
	}

	static Vector queue() throws Exception
	{
		// A static field read by reflection: the achievement ids whose notice pages are waiting to
		// show.
		return (Vector) Look.get(MiniBoardGames.class, "pendingQueue");
	}

	static int colour(int x, int y)
	{
		// Masks off the alpha byte so colours compare as plain 0xRRGGBB.
		return Look.pixels(x, y, 1, 1)[0] & 0xFFFFFF;
	}

	@Test
	public void gridPagesAndAnUnlockInPlayShowTheSamePage() throws Exception
	{
		MiniBoardGames game = Phone.game;
		// Setting achievement 0 by hand gives the grid one unlocked tile to compare with a locked
		// one.
		game.achievements[0] = true;
		Look.open(6);
		assertEquals(0xFFCC33, colour(60, 100)); // tile 0, unlocked
		assertEquals(0xA0A0A0, colour(180, 160)); // tile 5, locked
		int[] title = Look.pixels(0, 0, 240, 30);
		Phone.press(Phone.LEFT); // stays
		// With three tiles a row, two RIGHTs reach tile 2, the third RIGHT stays there, and DOWN
		// moves to tile 5.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT); // stays
		Phone.press(Phone.DOWN);
		assertEquals(0xE0203C, colour(180, 127)); // the frame on tile 5
		// The heading strip changes once a tile is selected.
		assertFalse(Arrays.equals(title, Look.pixels(0, 0, 240, 30)));
		Phone.press(Phone.FIRE);
		assertEquals(new Integer(5), queue().firstElement());
		// The notice page picked from the grid is kept so it can be compared with the one an
		// unlock brings up during play.
		int[] page = Look.pixels(0, 0, 240, 320);
		Phone.press(Phone.FIRE);
		assertEquals(0, queue().size());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(MiniBoardGames.STATE_MENU, game.state);

		Look.open(3);
		Phone.press(Phone.FIRE); // the first-visit page
		// An unlock during play queues the same page; the overlay key does nothing while it shows,
		// and the page must match the one seen from the grid pixel for pixel.
		game.unlockAchievement(5);
		Phone.press(Phone.SOFT_RIGHT); // held while the page shows
		assertFalse(game.screen.active);
		assertArrayEquals(page, Look.pixels(0, 0, 240, 320));
		Phone.press(Phone.FIRE);
		assertEquals(0, queue().size());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE); // quits the game
	}

	@Test
	public void statsShowTotalsThenEachGame() throws Exception
	{
		MiniBoardGames game = Phone.game;
		// Only index 1 is nonzero, so the totals equal that game's figures: its page matches the
		// totals page and the first game's page does not.
		System.arraycopy(new int[] { 0, 12, 0, 0 }, 0, game.wins, 0, 4);
		System.arraycopy(new int[] { 0, 7, 0, 0 }, 0, game.score, 0, 4);
		System.arraycopy(new int[] { 0, 150, 0, 0 }, 0, game.playTime, 0, 4);
		Look.open(7);
		int[] totals = Look.pixels(140, 71, 62, 66); // the numbers
		Phone.press(Phone.FIRE);
		int[] checkers = Look.pixels(140, 71, 62, 66);
		assertFalse(Arrays.equals(totals, checkers));
		Phone.press(Phone.FIRE);
		assertArrayEquals(totals, Look.pixels(140, 71, 62, 66)); // tic-tac-toe
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// Five presses past the totals page wrap the column back to 0.
		assertEquals(0, Look.num(game, "column"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(MiniBoardGames.STATE_MENU, game.state);
	}

	@Test
	public void threeGamesAndAnHourUnlock() throws Exception
	{
		MiniBoardGames game = Phone.game;
		System.arraycopy(new int[] { 1, 0, 1, 0 }, 0, game.wins, 0, 4);
		// Two games won and 1800 + 1799 = 3599 of play time fall one short of each threshold;
		// adding game 3 makes three games and 3600, an hour, so both unlock and are queued 6 then
		// 0.
		System.arraycopy(new int[] { 1800, 0, 1799, 0 }, 0, game.playTime, 0, 4);
		game.achievements[0] = game.achievements[6] = false;
		game.checkAchievements();
		assertFalse(game.achievements[0] || game.achievements[6]);
		game.wins[3] = game.playTime[3] = 1;
		game.checkAchievements();
		assertEquals(Arrays.asList(new Integer[] { new Integer(6), new Integer(0) }), queue());
		// Each FIRE closes one notice, which empties the queue.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(0, queue().size());
	}
}
