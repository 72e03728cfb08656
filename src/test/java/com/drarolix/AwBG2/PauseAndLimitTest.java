/*
 * Runs in name order on one game started with sound off. The pause test hides and reshows the
 * canvas, checks the resume screen, and leaves the cursor back on the first entry. The limit test
 * then forces the play time past the demo limit, which ends the run, so it has to come last.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Pause and resume; then the demo limit, which ends the run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseAndLimitTest {

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("MiniBoardGames.jad");
		Phone.toMainMenu(false);
	}

	@Test
	public void hidingPausesUntilAKey() throws Exception
	{
		Display display = Display.getDisplay(Phone.game);
		Displayable canvas = display.getCurrent();
		// Showing another displayable and then the canvas again hides and reshows the game, as a
		// call would; the sleep gives the frame loop time to draw.
		display.setCurrent(new Form("Call"));
		display.setCurrent(canvas);
		Phone.sleep(300);
		// 4800 is 240 by 20 pixels, each -1, which is opaque white in ARGB, matching the strip
		// compared.
		int[] white = new int[4800];
		Arrays.fill(white, -1);
		assertArrayEquals(white, Look.pixels(0, 300, 240, 20)); // the resume screen has no soft keys
		assertFalse(Arrays.equals(white, Look.pixels(0, 150, 240, 20))); // but a text
		Phone.press(Phone.DOWN);
		assertEquals(0, Look.num(Phone.game, "cursor")); // the key only resumed
		assertFalse(Arrays.equals(white, Look.pixels(0, 300, 240, 20)));
		Phone.press(Phone.DOWN);
		assertEquals(1, Look.num(Phone.game, "cursor"));
		Phone.press(Phone.UP);
	}

	@Test
	public void timeUpOffersOnlyExitToTheEndScreen() throws Exception
	{
		MiniBoardGames game = Phone.game;
		game.elapsed = 12000; // two minutes already played
		Look.open(3);
		// Opening entry 3 with that much time used raises prompt 5. Its first label is null, so
		// FIRE leaves the same prompt up and only the right soft key acts.
		Phone.waitUntilPopup(5);
		PromptDialog prompt = game.popup;
		assertNull(prompt.buttonLabels[0]);
		assertEquals("Exit", prompt.buttonLabels[1]);
		Phone.press(Phone.FIRE);
		assertSame(prompt, game.popup);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(MiniBoardGames.STATE_GAMEOVER, game.state);
		assertNull(game.screen);
		assertNull(game.popup);
	}
}
