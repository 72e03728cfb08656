/*
 * Walks the start sequence in name order on one game. First it goes from the language menu to the
 * main menu with sound on. Next it switches languages and checks string and sprite lookups, ending
 * back on 1033. Last it uses the digit keys to reach Exit, confirms, and times the quit, so it
 * must run last.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.BaseMidlet;
import unnamed.ResourceManager;

/**
 * The start: splash, language menu, sound prompt, main menu; then the keys, and Exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("MiniBoardGames.jad");
	}

	@Test
	public void a_reachesTheMainMenuInEnglish() throws Exception
	{
		MiniBoardGames game = Phone.game;
		// State 3 is the language menu that follows the splash.
		assertEquals(3, game.state);
		Phone.toMainMenu(true);
		assertEquals(MiniBoardGames.STATE_MENU, game.state);
		assertNull(game.popup);
		assertNull(game.screen);
		assertTrue(MiniBoardGames.player.isEnabled());
		assertEquals("Checkers", MiniBoardGames.getString(2313));
	}

	@Test
	public void b_stringsFollowTheLanguageAndSpritesTheirSet() throws Exception
	{
		ResourceManager resources = ResourceManager.getInstance();
		// Changing the language changes string 2313. Switching back to 1033 before the next test
		// keeps its labels in English.
		resources.setLanguage(1, 1031);
		assertEquals("Dame", MiniBoardGames.getString(2313));
		resources.setLanguage(1, 1033);
		assertEquals("Checkers", MiniBoardGames.getString(2313));
		// An unknown string id comes back as its number in brackets. A missing resource gives
		// null, and so does loadSprite.
		assertEquals("[99999]", MiniBoardGames.getString(99999));
		assertNull(resources.getResource("aBST", 3));
		assertEquals(null, MiniBoardGames.loadSprite(3));
	}

	@Test
	public void c_keysThenExitShowsTheEndScreenAndQuits() throws Exception
	{
		MiniBoardGames game = Phone.game;
		// 8 and 5 are the alternates of down and fire; the soft keys close and confirm.
		for (int i = 0; i < 10; i++) {
			Phone.press('8');
		}
		Phone.press('5');
		// After ten downs the cursor is on Exit, and '5' opens prompt 3. Right soft key closes it,
		// FIRE reopens it, and left soft key confirms.
		assertEquals(3, game.popup.buttonType);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(game.popup);
		Phone.press(Phone.FIRE);
		assertEquals(3, game.popup.buttonType);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(MiniBoardGames.STATE_GAMEOVER, game.state);
		// The private quitting flag is read by reflection: false 4 s after game over, true by 6 s,
		// so the quit comes in between.
		Field quitting = BaseMidlet.class.getDeclaredField("quitting");
		quitting.setAccessible(true);
		Phone.sleep(4000);
		assertEquals(Boolean.FALSE, quitting.get(game));
		Phone.sleep(2000);
		assertEquals(Boolean.TRUE, quitting.get(game));
	}
}
