/*
 * Opens the help and about pages from the main menu and checks the text they build from string
 * resources. Paging is checked by up and down keys, with the scroll bar's thumb pixel sampled at
 * the top and at the bottom. The page-split test loads a small string file with 15- and 16-line
 * texts. It then restores the game's file, language, state and cursor so the menu keeps working.
 */
package com.drarolix.AwBG2;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ResourceFile;
import unnamed.ResourceManager;
import unnamed.StringUtil;

/** Help (1112) and About (1108): texts filled in, paged with up and down. */
public class TextPageTest {
	/**
	 * Compared after masking off alpha, since pixels come back as ARGB.
	 */
	static final int THUMB = 0xFF007B; // the scroll bar's thumb

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start("MiniBoardGames.jad");
		Phone.toMainMenu(false);
	}

	@Test
	public void helpPagesWithItsScrollBar() throws Exception
	{
		Look.open(5);
		GameState page = Phone.game.screen;
		String text = (String) Look.get(page, "text");
		assertTrue(text.startsWith(MiniBoardGames.getString(5087)));
		// The help text has string 5083 with "#n" replaced by 9.
		assertTrue(text.indexOf(StringUtil.replace(MiniBoardGames.getString(5083), "#n", "9")) > 0);
		int pages = Look.num(page, "pageCount");
		assertTrue(pages > 1);
		// The thumb sits at y 41 on the first page and at y 297 on the last.
		assertEquals(THUMB, Look.pixels(210, 41, 1, 1)[0] & 0xFFFFFF);
		// From index 0, pages-1 presses reach the last page, so UP afterwards gives pages-2.
		for (int i = 0; i < pages; i++) {
			Phone.press(Phone.DOWN); // the last press stays on the last page
		}
		assertEquals(THUMB, Look.pixels(210, 297, 1, 1)[0] & 0xFFFFFF);
		Phone.press(Phone.UP);
		assertEquals(pages - 2, Look.num(page, "pageIndex"));
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(Phone.game.screen);
		assertEquals(MiniBoardGames.STATE_MENU, Phone.game.state);
	}

	@Test
	public void aboutNamesTheMidlet() throws Exception
	{
		Look.open(8);
		GameState page = Phone.game.screen;
		assertTrue(((String) Look.get(page, "text")).startsWith("Mini Board Games v1.0.0\n\n\u00a9 2009-2011 Example Games\n"));
		assertEquals(1, Look.num(page, "pageCount"));
		Phone.press(Phone.SOFT_RIGHT);
	}

	@Test
	public void aFullPageMakesNoEmptyPage() throws Exception
	{
		MiniBoardGames game = Phone.game;
		ResourceManager strings = MiniBoardGames.resources;
		// 15 lines fit a page: the screen height, less the bottom bar and 40 pixels, divided by
		// the line height.
		assertEquals(15, (MiniBoardGames.screenHeight - MiniBoardGames.bottomBarHeight - 40) / MiniBoardGames.font.getLineHeight());
		strings.load(new ResourceFile("/pages.pdb")); // only string 2550, of 15 and of 16 lines
		// State 12 is held only while the two screens are built and is put back to the menu
		// afterwards.
		game.state = 12; // the debug entry's page
		strings.setLanguage(1, 9998);
		TextPageScreen full = new TextPageScreen();
		strings.setLanguage(1, 9999);
		TextPageScreen more = new TextPageScreen();
		strings.load(new ResourceFile("/365BoardGames.pdb"));
		strings.setLanguage(1, 1033);
		game.state = MiniBoardGames.STATE_MENU;
		game.resetCursor();
		assertEquals(1, Look.num(full, "pageCount"));
		assertEquals(2, Look.num(more, "pageCount"));
		int[] starts = (int[]) Look.get(more, "pageStarts");
		// The second page runs from starts[1] to starts[2] and holds only the 16th line.
		assertEquals("16", ((String) Look.get(more, "text")).substring(starts[1], starts[2]));
	}
}
