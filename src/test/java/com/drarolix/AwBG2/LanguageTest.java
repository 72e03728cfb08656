/*
 * Checks that the language menu shows each entry's heading and soft key in its own language, and
 * that picking one switches the strings the game uses. The second test reads the resource file
 * directly and keeps only lines whose type starts with a digit, the way ResourceManager treats
 * language strings. It then requires every English string to exist in the five other languages
 * with the same placeholder marks.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.junit.Test;

import unnamed.ResourceManager;

/**
 * The language menu switches every string; the resource file has each one in six languages.
 */
public class LanguageTest {

	/** The heading and soft key the language menu shows for its highlighted entry. */
	private static String shown(MiniBoardGames game) throws Exception
	{
		// The row index picks a string id from iconIds, and messages[0] holds the soft key text.
		int row = Look.num(game.screen, "selected");
		return MiniBoardGames.getString(((int[]) Look.get(game.screen, "iconIds"))[row]) + " "
				+ ((String[]) Look.get(game, "messages"))[0];
	}

	@Test
	public void eachEntryHasItsHeadingAndPickingFrenchSwitchesThePromptAndTheMenu() throws Exception
	{
		MiniBoardGames game = Phone.start("MiniBoardGames.jad");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		// Three presses down reach the Italian row; two presses up return to French, which FIRE
		// then picks.
		assertEquals("Lingua Seleziona", shown(game));
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals("Langue Choisir", shown(game));
		Phone.press(Phone.FIRE);
		Phone.waitUntilPopup(1);
		// After the pick, 1036 is the id getStringResource looks up first, so the popup title and
		// the menu names come out in French.
		assertEquals(1036, ResourceManager.getInstance().getLanguage());
		assertEquals("Son", game.popup.title);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(MiniBoardGames.STATE_MENU, game.state);
		assertEquals("Dames", MiniBoardGames.getString(2313));
	}

	@Test
	public void everyEnglishStringIsInTheOtherFiveWithItsMarks() throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/365BoardGames.pdb"), "UTF-8"));
		Hashtable texts = new Hashtable();
		String line;
		while ((line = in.readLine()) != null) {
			// Splitting into at most three parts keeps any spaces inside the string text.
			String[] parts = line.split(" ", 3);
			if (parts.length == 3 && Character.isDigit(parts[0].charAt(0))) {
				texts.put(parts[0] + " " + parts[1], parts[2]);
			}
		}
		int english = 0;
		String[] others = { "1036", "1040", "1031", "1034", "2070" };
		for (java.util.Enumeration keys = texts.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (!key.startsWith("1033 ")) {
				continue;
			}
			english++;
			String text = (String) texts.get(key);
			for (int i = 0; i < others.length; i++) {
				// key.substring(4) keeps the space and the id, so "1033 2313" gives " 2313",
				// prefixed here with each other language.
				String other = (String) texts.get(others[i] + key.substring(4));
				assertTrue(others[i] + key.substring(4), other != null);
				// Each mark must appear in the translation exactly when it appears in the English
				// text, so that substitution works in every language.
				String[] marks = { "#game", "#version", "#year", "#vendor", "#a", "#b", "#n", "#p", "#t" };
				for (int m = 0; m < marks.length; m++) {
					assertEquals(others[i] + key.substring(4) + marks[m], text.indexOf(marks[m]) >= 0,
							other.indexOf(marks[m]) >= 0);
				}
			}
		}
		// Every English string was shown to have its five translations, so a total of exactly six
		// per English string means no language holds extra strings.
		assertEquals(english * 6, texts.size());
	}
}
