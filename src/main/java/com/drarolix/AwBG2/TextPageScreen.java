/*
 * Shows a long text page by page. The constructor picks a title and body from the current
 * MiniBoardGames state and fills placeholders. It then splits the body into pages that fit between
 * y 40 and the bottom bar, recording each page's start offset in pageStarts. draw shows the slice
 * between two consecutive offsets with a scroll bar, and onKey steps through pages and closes on
 * the key that matches singleButton.
 */
package com.drarolix.AwBG2;

import unnamed.StringUtil;

public final class TextPageScreen extends GameState {

    private int pageIndex = 0;
    private int pageCount;
    /**
     * Holds each page's start offset plus one closing entry, so pageStarts[pageCount] marks the
     * end of the last page; 50 slots allow up to 49 pages.
     */
    private int[] pageStarts = new int[50];
    private String title;
    private String text;
    private boolean singleButton = false;

    public TextPageScreen() {
        // State 7 fills game name, version, year and vendor placeholders, state 8 assembles a help
        // text, and states 9, 10, 12 and 14 each show one text with singleButton set while the
        // matching played flag is false.
        switch(MiniBoardGames.instance.state) {
            case 7:
                this.title = MiniBoardGames.getString(2150);
                this.text = MiniBoardGames.getString(2152);
                // Each MIDlet property falls back to a string resource when absent; the vendor
                // falls back to a fixed name.
                String name = MiniBoardGames.instance.getProperty("MIDlet-Name");
                if (name == null) {
                    name = MiniBoardGames.getString(1000);
                }

                String version = MiniBoardGames.instance.getProperty("MIDlet-Version");
                if (version == null) {
                    version = MiniBoardGames.getString(1001);
                }

                String vendor = MiniBoardGames.instance.getProperty("MIDlet-Vendor");
                if (vendor == null) {
                    vendor = "Example Vendor";
                }

                String startYear = MiniBoardGames.getString(1002);
                String endYear = "2011";
                int startYearInt;
                int endYearInt;
                // If either year fails to parse, both take fixed fallback values. A start at or
                // past the end prints the start alone; otherwise the range start-end is printed.
                try {
                	startYearInt = Integer.parseInt(startYear);
                	endYearInt = Integer.parseInt(endYear);
                } catch (NumberFormatException ex) {
                    startYearInt = 9900;
                    endYearInt = 9999;
                }

                String year;
                if (startYearInt < endYearInt) {
                    year = String.valueOf(startYearInt) + "-" + String.valueOf(endYearInt);
                } else {
                    year = String.valueOf(startYearInt);
                }

                this.text = StringUtil.replace(this.text, "#game", name);
                this.text = StringUtil.replace(this.text, "#version", "v" + version);
                this.text = StringUtil.replace(this.text, "#year", year);
                this.text = StringUtil.replace(this.text, "#vendor", vendor);
                break;
            case 8:
                this.title = MiniBoardGames.getString(1112);
                // p ends a paragraph with a blank line, n ends a single line.
                String p = "\n\n";
                String n = "\n";
                // Parts are appended in this order: the demo promo, 5080, the debug text when
                // debugMode is set, a blank line, 5081, 5083, an optional buy hint, then 5086.
                StringBuffer buf = new StringBuffer();
                if (MiniBoardGames.instance.isDemo()) {
                    String promo = MiniBoardGames.getString(5087);
                    buf.append(promo + p);
                }
                String help = MiniBoardGames.getString(5080);
                buf.append(help +  n);
                if (Settings.debugMode) {
                    String debugText = MiniBoardGames.getString(5088);
                    buf.append(n + debugText + n);
                }
                buf.append(n);
                String text = MiniBoardGames.getString(5081);
                buf.append(text + p);
                String tip = MiniBoardGames.getString(5083);
                buf.append(tip +  p);
                String txt = MiniBoardGames.instance.getProperty("C2M-BuySetup");
                // The buy hint needs "menu" in C2M-BuySetup and a non-null URL. The demo
                // uses string 5085 and the full version uses 5084.
                if (MiniBoardGames.instance.isDemo() && txt != null && txt.indexOf("menu") != -1 && MiniBoardGames.instance.getUrl() != null) {
                    String first = MiniBoardGames.getString(5085);
                    buf.append(first + p);
                } else if (txt != null && txt.indexOf("menu") != -1 && MiniBoardGames.instance.getUrl() != null) {
                    String second = MiniBoardGames.getString(5084);
                    buf.append(second + p);
                }
                buf.append(MiniBoardGames.getString(5086));
                this.text = buf.toString();

                // achievementCount is 9 when debugMode is set and 8 otherwise.
                this.text = StringUtil.replace(this.text, "#n", String.valueOf(Settings.achievementCount));
                // #a and #b get the same text: the configured label, else string 5003 in the demo
                // or 2357 in the full version.
                String label = MiniBoardGames.instance.getLabel();
                if (label != null) {
                    this.text = StringUtil.replace(this.text, "#a", label);
                    this.text = StringUtil.replace(this.text, "#b", label);
                } else {
                    if (MiniBoardGames.instance.isDemo()) {
                        this.text = StringUtil.replace(this.text, "#a", MiniBoardGames.getString(5003));
                        this.text = StringUtil.replace(this.text, "#b", MiniBoardGames.getString(5003));
                    } else {
                        this.text = StringUtil.replace(this.text, "#a", MiniBoardGames.getString(2357));
                        this.text = StringUtil.replace(this.text, "#b", MiniBoardGames.getString(2357));
                    }
                }
                break;
            case 9:
                this.title = MiniBoardGames.getString(2313);
                this.text = MiniBoardGames.getString(3350);
                // The played indices do not follow the state order: state 14 reads played[2] and
                // state 12 reads played[3].
                singleButton = !MiniBoardGames.instance.played[0];
                break;
            case 10:
                this.title = MiniBoardGames.getString(2319);
                this.text = MiniBoardGames.getString(2750);
                singleButton = !MiniBoardGames.instance.played[1];
                break;
            case 12:
                this.title = MiniBoardGames.getString(2315);
                this.text = MiniBoardGames.getString(2550);
                singleButton = !MiniBoardGames.instance.played[3];
                break;
            case 14:
                this.title = MiniBoardGames.getString(2318);
                this.text = MiniBoardGames.getString(4350);
                singleButton = !MiniBoardGames.instance.played[2];
                break;
        }

        int textTop = 40;
        int textBottom = MiniBoardGames.screenHeight - MiniBoardGames.bottomBarHeight;
        // Lines per page is the height from y 40 down to the bottom bar, divided by font.getLineHeight().
        int numLines = (textBottom - textTop) / font.getLineHeight();
        int offset = 0;
        int lineCount = 0;
        int len = this.text.length();
        pageStarts[0] = 0;
        pageCount = 1;

        // split the text into pages of numLines wrapped lines each
        while (offset < len) {
            int pos = font.fitLength(this.text, offset, 200, false);
            ++lineCount;
            offset += pos + 1;

            if (lineCount >= numLines) {
                if (offset < len) {
                    pageStarts[pageCount] = offset;                    
                } else {
                	pageStarts[pageCount] = len;
                }
                ++pageCount;
                lineCount = 0;
            }
        }

        // If the text filled the last page exactly, the page opened after it is empty, so it is
        // dropped.
        if (lineCount == 0) {
            --pageCount;
        }

        // Closes the last page. draw reads pageStarts[pageIndex + 1], so this entry must always
        // be set.
        pageStarts[pageCount] = offset - 1;
        
        this.onEnter();
    }

    final void onEnter() {
        if (singleButton) {
            MiniBoardGames.instance.setMessages(2103, 0);
        } else {
            MiniBoardGames.instance.setMessages(0, 1014);
        }
    }

    final public void draw() {
        MiniBoardGames.drawBackground();
        int x = 40;
        display.drawText(this.title, font, MiniBoardGames.screenWidth / 2, 9, 1, 0, 256);
        String piece = this.text.substring(this.pageStarts[this.pageIndex], this.pageStarts[this.pageIndex + 1]);
        MiniBoardGames.drawWrappedText(piece, 4, x, 200, 0);
        // Draws a track of height top, then a thumb (top - 2) / pageCount tall, placed pageIndex *
        // (top - 2) / pageCount below y 40. With top 200 and 3 pages, the thumb is 66 pixels and
        // starts 2 * 198 / 3 = 132 down on the last page.
        if (this.pageCount > 1) {
            int top = MiniBoardGames.screenHeight - x - MiniBoardGames.bottomBarHeight;
            display.fillRect(65535, 208, x, 5, top, 255);
            display.fillRect(63503, 209, x + this.pageIndex * (top - 2) / this.pageCount, 3, (top - 2) / this.pageCount, 255);
        }
    }

    final public void onKey(char keyCode) {
        boolean dirty = false;
        // Up and down stop at the first and last page without a redraw.
        switch(keyCode) {
            case '\ue001':
                if (this.pageIndex > 0) {
                    --this.pageIndex;
                    dirty = true;
                }
                break;
            case '\ue002':
                if (this.pageIndex < this.pageCount - 1) {
                    ++this.pageIndex;
                    dirty = true;
                }
        }

        // A key closes the page only when it matches singleButton, so the other closing key does
        // nothing.
        if (keyCode == '\ue006' && singleButton) {
            close();
            dirty = true;
        } else if (keyCode == '\ue007' && !singleButton) {
        	close();
            dirty = true;
        }

        if (dirty) {
            MiniBoardGames.instance.draw();
        }
    }

    final public void update() {
    }

}
