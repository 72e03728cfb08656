/*
 * Drives the options page by key presses in one game that is started once for the class, in
 * English with sound on. The page covers the sound toggle, the difficulty counter and the reset
 * prompt. The first test ends back on the main menu. The second test builds prompt 15 directly and
 * answers it with the right soft key.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Options (1103): sound, difficulty, reset all (prompt 15). */
public class OptionsTest {

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("MiniBoardGames.jad");
		Phone.toMainMenu(true);
	}

	@Test
	public void togglesSoundCyclesDifficultyResetsAll() throws Exception
	{
		MiniBoardGames game = Phone.game;
		Look.open(4);
		// The 200x26 strip at y 111 is captured before the toggle, so the next assertion can show
		// that the drawn row changed.
		int[] soundRow = Look.pixels(0, 111, 200, 26);
		Phone.press(Phone.FIRE);
		assertFalse(MiniBoardGames.player.isEnabled());
		assertFalse(Arrays.equals(soundRow, Look.pixels(0, 111, 200, 26))); // the label follows
		Phone.press(Phone.DOWN);
		// Each press adds one modulo 3: presses 1, 2 and 3 give 1, 2 and 0, so the loop leaves
		// difficulty at 0.
		for (int i = 1; i <= 3; i++) {
			Phone.press(Phone.FIRE);
			assertEquals(i % 3, game.difficulty);
		}
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN); // stays on the last row
		// Non-zero values in slot 3 and achievement 8 give the reset something to clear. The sum
		// at the assertion below checks all three arrays at once.
		game.wins[3] = game.playTime[3] = game.score[3] = 1;
		game.achievements[8] = true;
		Phone.press(Phone.FIRE);
		assertEquals(15, game.popup.buttonType);
		Phone.press(Phone.FIRE);
		assertNull(game.popup);
		assertEquals(0, game.wins[3] + game.playTime[3] + game.score[3]);
		assertFalse(game.achievements[8]);
		// Two UPs climb from the reset row back to the sound row, and FIRE turns sound on again.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertTrue(MiniBoardGames.player.isEnabled());
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(game.screen);
		assertEquals(MiniBoardGames.STATE_MENU, game.state);
	}

	@Test
	public void resetPromptKeepsAllOnNo() throws Exception
	{
		MiniBoardGames game = Phone.game;
		game.wins[0] = 1;
		game.achievements[0] = true;
		game.popup = new PromptDialog(15);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(game.popup);
		assertEquals(1, game.wins[0]);
		assertTrue(game.achievements[0]);
	}
}
