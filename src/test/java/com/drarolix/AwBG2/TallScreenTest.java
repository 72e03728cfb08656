package com.drarolix.AwBG2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The main menu on a phone with room for more rows than it has entries. */
public class TallScreenTest {

	@Test
	public void theMenuDrawsItsTenEntries() throws Exception
	{
		Phone.start("MiniBoardGames.jad", 480);
		Phone.toMainMenu(false);
		assertEquals(MiniBoardGames.STATE_MENU, Phone.game.state);
		Phone.game.draw();
		for (int i = 0; i < 9; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(0, Look.num(Phone.game, "scroll"));
		Phone.press(Phone.FIRE);
		assertEquals(3, Phone.game.popup.buttonType);
	}
}
