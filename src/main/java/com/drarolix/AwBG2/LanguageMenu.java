/*
 * Lets the player pick a language from the comma-separated C2M-LangList property, or from a
 * built-in list of six codes when it is absent. The constructor maps each code to three string ids
 * in parallel arrays: name, heading text and help line. onKey moves the selection and refreshes
 * the help line. Confirming, or a list of one entry, calls applyLanguage, which picks a resource
 * language from the selected name id, and close then hands control to state 1.
 */
package com.drarolix.AwBG2;

import unnamed.Renderer;
import unnamed.Random;
import unnamed.Sprite;
import unnamed.SpriteTable;
import unnamed.StringUtil;

public final class LanguageMenu extends GameState {
    
    private Renderer screen;         
    /**
     * nameIds, iconIds and helpIds are parallel: index i describes list row i, and only the first
     * count entries are filled.
     */
    private int[] nameIds = new int[6];
    private int[] iconIds = new int[6];
    private int[] helpIds = new int[6];
    private int count;
    private int selected = 0;

    public LanguageMenu() {
        this.screen = MiniBoardGames.canvas;
        String[] langList = {"en-GB", "fr-FR", "de-DE", "it-IT", "es-ES", "pt-PT"};
        String userLangs = MiniBoardGames.instance.getProperty("C2M-LangList");
        if (userLangs != null) {
            langList = StringUtil.split(userLangs, ",");
        }

        // Codes are trimmed before matching, and en-GB and en-US both take the English ids.
        // Unknown codes are skipped, and duplicates are kept, so "en-GB,en-US" yields two English
        // rows. The loop stops once all six slots are filled.
        for (int i = 0; i < langList.length; i++) {
            boolean add = true;
            if (!langList[i].trim().equals("en-GB") && !langList[i].trim().equals("en-US")) {
                if (langList[i].trim().equals("fr-FR")) {
                    this.nameIds[this.count] = 2454;
                    this.iconIds[this.count] = 5091;
                    this.helpIds[this.count] = 5097;
                } else if (langList[i].trim().equals("it-IT")) {
                    this.nameIds[this.count] = 2455;
                    this.iconIds[this.count] = 5092;
                    this.helpIds[this.count] = 5098;
                } else if (langList[i].trim().equals("de-DE")) {
                    this.nameIds[this.count] = 2451;
                    this.iconIds[this.count] = 5093;
                    this.helpIds[this.count] = 5099;
                } else if (langList[i].trim().equals("es-ES")) {
                    this.nameIds[this.count] = 2453;
                    this.iconIds[this.count] = 5094;
                    this.helpIds[this.count] = 5100;
                } else if (langList[i].trim().equals("pt-PT")) {
                    this.nameIds[this.count] = 2458;
                    this.iconIds[this.count] = 5095;
                    this.helpIds[this.count] = 5101;
                } else {
                    add = false;
                }
            } else {
                this.nameIds[this.count] = 2452;
                this.iconIds[this.count] = 5090;
                this.helpIds[this.count] = 5096;
            }

            if (add) {
                ++this.count;
                if (this.count >= this.nameIds.length) {
                    break;
                }
            }
        }

        this.onEnter();
    }

    /**
     * With exactly one language the help line is left blank, because update closes the menu
     * straight away.
     */
    final void onEnter() {
        if (count == 1) {
            MiniBoardGames.instance.setMessages(0, 0);
        } else {
            MiniBoardGames.instance.setMessages(MiniBoardGames.getString(this.helpIds[this.selected]), 0);
        }
    }

    public final void draw() {
        if (count == 1) {
            return;
        }
        MiniBoardGames.drawBackground();

        // The block is sized for all six slots (6 * 26 = 156 pixels) whatever count is, so a
        // shorter list leaves the lower slots empty rather than being re-centred.
        int top = (MiniBoardGames.screenHeight - MiniBoardGames.bottomBarHeight - this.nameIds.length * 26) / 2;
        Sprite sprites = SpriteTable.get(14);
        int arrowWidth = sprites.getWidth();
        // The selected row's icon string is drawn as the heading, so the heading changes with the
        // selection.
        String icon = MiniBoardGames.getString(this.iconIds[this.selected]);
        screen.drawText(icon, MiniBoardGames.font, 98, 9, 1, 0, 256);
        int rowY = top + this.selected * 26;

        int iconX;
        // Sprite 14 is tiled from x 0 while another copy fits before 196, then sprite 15 caps the
        // bar at the last x.
        for (iconX = 0; iconX < 196 - arrowWidth; iconX += arrowWidth) {
            screen.drawSprite(14, iconX, rowY, 0, 256);
        }
        screen.drawSprite(15, iconX, rowY, 0, 256);

        for (int row = 0; row < this.count; ++row) {
            String language = MiniBoardGames.getString(nameIds[row]);
            screen.drawText(language, MiniBoardGames.font, 98, top + 5 + row * 26, 1, 0, 256);
        }
    }

    /**
     * Down and up stop at the list ends without a redraw; only a real move updates the help line
     * and redraws.
     */
    public final void onKey(char key) {
        boolean dirty = false;
        if (key == '\ue002') {
            if (this.selected < this.count - 1) {
                ++this.selected;
                MiniBoardGames.instance.setMessages(MiniBoardGames.getString(helpIds[selected]), 0);
                dirty = true;
            }
        } else if (key == '\ue001') {
            if (this.selected > 0) {
                --this.selected;
                MiniBoardGames.instance.setMessages(MiniBoardGames.getString(helpIds[selected]), 0);
                dirty = true;
            }
        } else if (key == '\ue006') {
            // Confirming switches to the chosen language, then leaves the menu.
            applyLanguage();
            this.close();
        }

        if (dirty) {
            MiniBoardGames.instance.draw();
        }

    }

    /**
     * Leaving clears the active screen, sets state 1 and restarts startTime from the centisecond
     * clock before redrawing.
     */
    public final void close() {
        MiniBoardGames.instance.screen = null;
        MiniBoardGames.instance.state = 1;
        MiniBoardGames.instance.startTime = Random.getCentiseconds();
        MiniBoardGames.instance.draw();
    }

    /**
     * One language needs no choice, so the first update switches to it and closes the menu.
     */
    public final void update() {
        if (count == 1) {
            applyLanguage();
            this.close();
        }
    }

    private void applyLanguage() {
        // The choice goes by name id, so these ids must stay in step with the ones the constructor
        // assigns; any other id, English included, takes 1033.
        if (nameIds[selected] == 2454) {
            MiniBoardGames.resources.setLanguage(1, 1036); // French
        } else if (nameIds[selected] == 2455) {
            MiniBoardGames.resources.setLanguage(1, 1040); // Italian
        } else if (nameIds[selected] == 2451) {
            MiniBoardGames.resources.setLanguage(1, 1031); // German
        } else if (nameIds[selected] == 2453) {
            MiniBoardGames.resources.setLanguage(1, 1034); // Spanish
        } else if (nameIds[selected] == 2458) {
            MiniBoardGames.resources.setLanguage(1, 2070); // Portuguese
        } else {
            MiniBoardGames.resources.setLanguage(1, 1033);
        }
    }

}
