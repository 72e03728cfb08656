package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.ResourceManager;

/**
 * A C2M-LangList of one language skips the language menu.
 */
public class OneLanguageTest {

	@Test
	public void goesStraightToTheSoundPrompt() throws Exception
	{
		Phone.start("src/test/resources/onelang.jad");
		Phone.waitUntilPopup(1);
		assertEquals(2070, ResourceManager.getInstance().getLanguage());
	}
}
