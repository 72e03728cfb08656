/*
 * Builds a titled text for the current menu state, splits it into pages that fit the screen, and
 * shows one page at a time with a scroll bar. The constructor picks the title and text from
 * MiniGameMenu.instance.state, fills in placeholders, then records each page's start offset in
 * pageStarts. draw cuts the current page out of text between two consecutive offsets. onKey moves
 * between pages and closes the screen with either the fire key or the cancel key, chosen by
 * leftKey, which onEnter also uses to set the soft-key labels.
 */
package com.drarolix.AwBG2;

import unnamed.StringUtil;

// Multi paged screen used for help and credits.
public final class PagedTextScreen extends Screen {

   // Current page
   private int pageIndex;

   // Total number of pages.
   private int pageCount;

   // Title of the screen.
   private String title;

   // The text to display.
   private String text;

   // Starting offsets for all pages.
   private int[] pageStarts;

   /** Whether the fire key, rather than cancel, closes the screen. */
   private boolean leftKey;

   /** Constructor. */
   public PagedTextScreen() {
      pageIndex = 0;
      // Fifty slots allow at most 49 pages, because the slot after the last page start holds the
      // end offset of the text.
      pageStarts = new int[50];
      leftKey = false;

      // States 7 and 8 build text with placeholder substitution, while states 9, 10, 12 and 14 use
      // one fixed string each. In those four, leftKey is set when the matching played flag is
      // false, with flags indexed 0, 1, 3, 2 in that order.
      switch (MiniGameMenu.instance.state) {
         case 7:
            title = MiniGameMenu.getString(2150);
            text = MiniGameMenu.getString(2152);

            // Get midlet specific info.
            String midlet = MiniGameMenu.instance.getSetting("MIDlet-Name");
            // Each setting falls back to a localized string, or for the vendor to a literal, when
            // getSetting returns null.
            if (midlet == null)
               midlet = MiniGameMenu.getString(1000);
            String version = MiniGameMenu.instance.getSetting("MIDlet-Version");
            if (version == null)
               version = MiniGameMenu.getString(1001);
            String vendor = MiniGameMenu.instance.getSetting("MIDlet-Vendor");
            if (vendor == null)
               vendor = "Example Publisher";
            String start = MiniGameMenu.getString(1002);
            int year1, year2;
            String year = "2011";
            // If either year fails to parse, both are replaced by fixed values.
            try {
               year1 = Integer.parseInt(start);
               year2 = Integer.parseInt(year);
            } catch (NumberFormatException e) {
               year1 = 9900;
               year2 = 9999;
            }
            // The year placeholder becomes a range only when the first year is earlier than the
            // second; otherwise it is a single year.
            if (year1 < year2)
               year = String.valueOf(year1) + '-' + String.valueOf(year2);
            else
               year = String.valueOf(year1);

            text = StringUtil.replace(text, "#game", midlet);
            text = StringUtil.replace(text, "#version", 'v' + version);
            text = StringUtil.replace(text, "#year", year);
            text = StringUtil.replace(text, "#vendor", vendor);
            break;

         case 8:
            title = MiniGameMenu.getString(1112);
            String rc = "\n\n";
            String r = "\n";
            StringBuffer howto = new StringBuffer();
            // Demo builds put a demo notice first, followed by a blank line.
            if (MiniGameMenu.instance.isDemoBuild()) {
               String tmpStr = MiniGameMenu.getString(5087);
               howto.append(tmpStr + rc);
            }
            String tmpStr = MiniGameMenu.getString(5080);
            howto.append(tmpStr + r);
            if (Constants.debugMode) {
               tmpStr = MiniGameMenu.getString(5088);
               howto.append(r + tmpStr + r);
            }
            howto.append(r);
            tmpStr = MiniGameMenu.getString(5081);
            howto.append(tmpStr + rc);
            tmpStr = MiniGameMenu.getString(5083);
            howto.append(tmpStr + rc);
            String menu = MiniGameMenu.instance.getSetting("C2M-BuySetup");
            // A purchase hint is added only when the buy setup mentions menu and an info URL
            // exists; demo builds get string 5085, others 5084.
            if (MiniGameMenu.instance.isDemoBuild() && menu != null && menu.indexOf("menu") != -1
                  && MiniGameMenu.instance.getInfoUrl() != null) {
               tmpStr = MiniGameMenu.getString(5085);
               howto.append(tmpStr + rc);
            } else if (menu != null && menu.indexOf("menu") != -1 && MiniGameMenu.instance.getInfoUrl() != null) {
               tmpStr = MiniGameMenu.getString(5084);
               howto.append(tmpStr + rc);
            }
            tmpStr = MiniGameMenu.getString(5086);
            howto.append(tmpStr);
            text = howto.toString();
            // #n becomes the tile row count, which is 8, or 9 in debug builds.
            text = StringUtil.replace(text, "#n", String.valueOf(Constants.tileRows));
            menu = MiniGameMenu.instance.getMenuLabel();
            // #a and #b take the host menu label when there is one, otherwise a demo or a
            // full-build fallback string.
            if (menu != null) {
               text = StringUtil.replace(text, "#a", menu);
               text = StringUtil.replace(text, "#b", menu);
            } else if (MiniGameMenu.instance.isDemoBuild()) {
               text = StringUtil.replace(text, "#a", MiniGameMenu.getString(5003));
               text = StringUtil.replace(text, "#b", MiniGameMenu.getString(5003));
            } else {
               text = StringUtil.replace(text, "#a", MiniGameMenu.getString(2357));
               text = StringUtil.replace(text, "#b", MiniGameMenu.getString(2357));
            }
            break;

         case 9:
            title = MiniGameMenu.getString(2313);
            text = MiniGameMenu.getString(3350);
            leftKey = !MiniGameMenu.instance.played[0];
            break;

         case 10:
            title = MiniGameMenu.getString(2319);
            text = MiniGameMenu.getString(2750);
            leftKey = !MiniGameMenu.instance.played[1];
            break;

         case 12:
            title = MiniGameMenu.getString(2315);
            text = MiniGameMenu.getString(2550);
            leftKey = !MiniGameMenu.instance.played[3];
            break;

         case 14:
            title = MiniGameMenu.getString(2318);
            text = MiniGameMenu.getString(4350);
            leftKey = !MiniGameMenu.instance.played[2];
            break;
      }

      // size is the number of text lines that fit on one page, between the 20-pixel title area and
      // the soft keys.
      int size = (MiniGameMenu.screenHeight - MiniGameMenu.softKeyHeight - 20) / font.getLineHeight();
      int width = 120;
      int i = 0, p = 0, e = 0, lines = 0;
      int length = text.length();

      // Figure the start/end for each page.
      pageStarts[p++] = 0;
      while (i < length) {
         e = font.fitLength(text, i, width, false);
         lines++;
         // fitLength gives how many characters of the next line fit in 120 pixels; the extra 1
         // skips one character past the fitted line.
         i += e + 1;
         if (lines >= size) {
            // A new page starts once size lines are counted, and its start is clamped to the text
            // length.
            pageStarts[p++] = (i < length) ? i : length;
            lines = 0;
         }
      }
      if (lines == 0)
         p--;
      // When the last line reaches the end of the text, i is length + 1, so i - 1 is the text
      // length.
      pageStarts[p] = i - 1;

      pageCount = p;
      onEnter();
   }

   /** Set the commands to be issued to the host */
   final void onEnter() {
      // The soft-key labels match the key that onKey accepts for closing.
      if (leftKey)
         MiniGameMenu.instance.setMessages(2103, 0);
      else
         MiniGameMenu.instance.setMessages(0, 1014);
   }

   /** Called when the screen is hidden. */
   public final void update() {
   }

   /** Called to paint the screen. */
   public final void draw() {
      MiniGameMenu.drawBackground();

      renderer.drawText(title, font, MiniGameMenu.screenWidth / 2, 3, 1,
            0, 256);
      // Consecutive entries bound the page, which relies on pageStarts[pageCount] holding the end
      // offset.
      String s = text.substring(pageStarts[pageIndex], pageStarts[pageIndex + 1]);
      MiniGameMenu.drawWrappedText(s, 4, 20, 120, 0);

      // The thumb's offset and height split the track evenly by page. With startY 140 and 3 pages,
      // page 1 is drawn at 20 + 138 / 3 = 66, with height 46.
      if (pageCount > 1) {
         final int startY = (MiniGameMenu.screenHeight - 20 - MiniGameMenu.softKeyHeight);

         // draw the scroll bar track
         renderer.fillRect(0xFFFF, 128, 20, 5, startY, 255);
         // draw the page index
         renderer.fillRect(0xF80F, 129, 20 + pageIndex * (startY - 2) / pageCount, 3,
               (startY - 2) / pageCount, 255);
      }
   }

   /** Called when in input is received from the keypad */
   public final void onKey(char key) {
      boolean repaint = false;

      // UP and DOWN move one page at a time and stop at the first and last page.
      switch (key) {
         case 57345: // UP
            if (pageIndex > 0) {
               pageIndex--;
               repaint = true;
            }
            break;
         case 57346: // DOWN
            if (pageIndex < pageCount - 1) {
               pageIndex++;
               repaint = true;
            }
            break;
         default:
            break;
      }

      // Only the close key chosen by leftKey closes the screen; after close() the menu is
      // repainted.
      if (key == '\ue006' && leftKey) {
         close();
         repaint = true;
      } else if (key == '\ue007' && !leftKey) {
         close();
         repaint = true;
      }

      // Repaint if required
      if (repaint)
         MiniGameMenu.instance.draw();
   }
}
