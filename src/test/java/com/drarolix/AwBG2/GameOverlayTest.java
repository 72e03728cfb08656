/*
 * Walks each of the first three games, then the debug entry, through the overlay the right soft
 * key opens, quitting back to the main menu each time so that the next walk starts from there. Key
 * presses carry every step, and the tests check the screen's child page, the player's sound state
 * and the popup button type.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** In every game the right soft key opens the overlay: help page, sound, quit. The debug entry. */
public class GameOverlayTest {

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("MiniBoardGames.jad");
		Phone.toMainMenu(true);
	}

	@Test
	public void rightSoftKeyOpensTheOverlayInEveryGame() throws Exception
	{
		MiniBoardGames game = Phone.game;
		for (int i = 0; i < 3; i++) {
			Look.open(i);
			Phone.press(Phone.FIRE); // closes the first-visit page
			if (i == 2) {
				Phone.waitUntilPopup(17); // snakes: who starts
				Phone.press(Phone.FIRE);
			}
			GameState screen = game.screen;
			assertNull(screen.child);
			Phone.press(Phone.SOFT_RIGHT);
			// Opening the overlay leaves the game screen itself active, with the overlay's entries
			// under it.
			assertTrue(screen.active);
			Phone.press(Phone.FIRE);
			assertTrue(screen.child instanceof TextPageScreen);
			Phone.press(Phone.SOFT_RIGHT);
			assertNull(screen.child);
			Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			// Each visit toggles the sound, so after games 0, 1 and 2 it is off, on and off: it is
			// on only when i is odd.
			assertEquals(i % 2 == 1, MiniBoardGames.player.isEnabled());
			Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			// Picking quit brings up a popup with button type 4; FIRE confirms it, clearing the
			// game screen and returning to the menu.
			assertEquals(4, game.popup.buttonType);
			Phone.press(Phone.FIRE);
			assertNull(game.screen);
			assertEquals(MiniBoardGames.STATE_MENU, game.state);
			if (i == 2) {
				Phone.press(Phone.FIRE); // the page of achievement 0, three games played
			}
		}
	}

	@Test
	public void debugEntryShowsItsPageThenItsEmptyBoard() throws Exception
	{
		MiniBoardGames game = Phone.game;
		Look.open(3);
		assertEquals(MiniBoardGames.STATE_DEMO, game.state);
		GameState demo = game.screen;
		assertTrue(demo instanceof DemoScreen);
		assertEquals(MiniBoardGames.getString(2550), Look.get(demo.child, "text"));
		Phone.press(Phone.FIRE);
		assertNull(demo.child);
		// The debug board starts with no moves recorded.
		assertEquals(0, demo.history.size());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.UP); // wraps to quit
		Phone.press(Phone.FIRE);
		assertEquals(4, game.popup.buttonType);
		Phone.press(Phone.FIRE);
		assertNull(game.screen);
		assertEquals(MiniBoardGames.STATE_MENU, game.state);
	}
}
