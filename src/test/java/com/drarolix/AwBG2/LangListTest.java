package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.ResourceManager;

/**
 * C2M-LangList: entries are trimmed and unknown tags take no place.
 */
public class LangListTest {

	@Test
	public void offersOnlyTheListedLanguages() throws Exception
	{
		Phone.start("src/test/resources/langlist.jad");
		// Two entries, French then German: the third press down stays on German.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitUntilPopup(1);
		assertEquals(1031, ResourceManager.getInstance().getLanguage());
	}
}
