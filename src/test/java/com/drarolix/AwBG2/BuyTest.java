/*
 * Runs the game from a descriptor that sets up a buy link, and checks the help text, the label
 * chosen per language, and the menu entry that quits and opens the link. The methods run in name
 * order and share one game, so the label test sets the language back to 1033 for the tests that
 * follow.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.StringUtil;

/** Buy / more games (2357), set up by src/test/resources/buy.jad: quit and open the URL. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuyTest {
	static final String URL = "http://buy.example/en";
	static final String LABEL = "\u00c9xtra Games Shop"; // decoded, cut to 16

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("src/test/resources/buy.jad");
		Phone.toMainMenu(false);
	}

	@Test
	public void helpNamesTheEntry() throws Exception
	{
		Look.open(5);
		String text = (String) Look.get(Phone.game.screen, "text");
		// The page text must hold the help string with #a replaced by the label, and not at its
		// very start.
		assertTrue(text.indexOf(StringUtil.replace(MiniBoardGames.getString(5085), "#a", LABEL)) > 0);
		Phone.press(Phone.SOFT_RIGHT);
	}

	@Test
	public void labelOf17IsCutTo16AfterDecoding() throws Exception
	{
		MiniBoardGames.resources.setLanguage(1, 1036);
		assertEquals("Achetez le jeu \u00e0", Phone.game.getLabel());
		MiniBoardGames.resources.setLanguage(1, 1031);
		assertNull(Phone.game.getLabel());
		MiniBoardGames.resources.setLanguage(1, 1033);
	}

	@Test
	public void menuEntryQuitsAndOpensTheUrl() throws Exception
	{
		MiniBoardGames game = Phone.game;
		// The buy entry is menu item index 9, the one Look.open(9) picks.
		assertEquals(2357, ((int[]) Look.get(game, "menuItems"))[9]);
		Look.open(9);
		assertEquals(2, game.popup.buttonType);
		assertEquals(LABEL, game.popup.buttonLabels[0]);
		Vector messages = Look.messages();
		Phone.press(Phone.FIRE);
		// The link opens after the key press, so the test waits before reading the phone's
		// messages.
		Phone.sleep(1000);
		assertTrue(messages.toString().endsWith(URL + "]"));
	}
}
