/*
 * Opens main menu entry 10 under the buy descriptor and checks that confirming its popup reaches
 * the game-over state, whose choices are the buy label and Exit. Picking the label must then send
 * the buy URL to the phone's messages.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** With a URL set up (src/test/resources/buy.jad) the end screen offers its link. */
public class EndScreenLinkTest {

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("src/test/resources/buy.jad");
		Phone.toMainMenu(false);
	}

	@Test
	public void endScreenLinkOpensTheUrl() throws Exception
	{
		Look.open(10);
		assertEquals(3, Phone.game.popup.buttonType);
		Phone.press(Phone.FIRE);
		assertEquals(MiniBoardGames.STATE_GAMEOVER, Phone.game.state);
		assertArrayEquals(new String[] { BuyTest.LABEL, "Exit" }, (String[]) Look.get(Phone.game, "messages"));
		Vector messages = Look.messages();
		Phone.press(Phone.FIRE);
		Phone.sleep(1000);
		assertTrue(messages.toString().endsWith(BuyTest.URL + "]"));
	}
}
