/*
 * Shows the options screen and changes shared settings in place: the sound flag on
 * MiniBoardGames.player, the difficulty on MiniBoardGames.instance, or a new popup dialog. onKey
 * moves a row cursor between 0 and 2 and acts on the selected row when confirmed, while the other
 * exit key saves state and then calls close. Every change ends in a full redraw.
 */
package com.drarolix.AwBG2;

import unnamed.Renderer;
import unnamed.Sprite;
import unnamed.SpriteTable;

/**
 * Three-row options menu: sound, difficulty, and an entry that opens prompt type 15.
 */
public final class OptionsMenu extends GameState {

    private Renderer screen;
    private int selectedRow = 0;

    public OptionsMenu() {
        this.screen = MiniBoardGames.canvas;
        this.onEnter();
    }

    final void onEnter() {
        MiniBoardGames.instance.setMessages(2135, 1014);
    }

    public final void draw() {
        MiniBoardGames.drawBackground();

        // 78 is three rows of 26, so the block is centred in the space above the bottom bar, with
        // the rows at y + 5, y + 31 and y + 57.
        int y = (MiniBoardGames.screenHeight - MiniBoardGames.bottomBarHeight - 78) / 2;
        int arrowX = 0;
        Sprite sprites = SpriteTable.get(14);
        int arrowWidth = sprites.getWidth();

        // draw screen heading
        String title = MiniBoardGames.getString(1103);
        screen.drawText(title, MiniBoardGames.font, 98, 9, 1, 0, 256);

        // draw highlighted row
        int rowY = y + selectedRow * 26;
        // Tiles sprite 14 across to just short of 196 pixels and caps the bar with sprite 15.
        for (arrowX = 0; arrowX < 196 - arrowWidth; arrowX += arrowWidth) {
            screen.drawSprite(14, arrowX, rowY, 0, 256);
        }
        screen.drawSprite(15, arrowX, rowY, 0, 256);

        // draw sound option        
        String sound = MiniBoardGames.getString(2111);
        String text;
        if (MiniBoardGames.player.isEnabled()) {
            text = sound + ": " + MiniBoardGames.getString(5001);
        } else {
            text = sound + ": " + MiniBoardGames.getString(5002);
        }
        screen.drawText(text, font, 98, y + 5, 1, 0, 256);

        String label = MiniBoardGames.getString(2281);
        // difficulty runs 0..2, which selects strings 2282 to 2284.
        text = label + " " + MiniBoardGames.getString(2282 + MiniBoardGames.instance.difficulty);
        screen.drawText(text, font, 98, y + 31, 1, 0, 256);

        screen.drawText(MiniBoardGames.getString(5012), font, 98, y + 57, 1, 0, 256);
    }

    final public void onKey(char keyCode) {
        boolean changed = false;
        if (keyCode == '\ue002') {
            // The click plays even when the cursor is already on the last row and does not move.
            MiniBoardGames.playSound(4000);
            if (selectedRow < 2) {
                ++selectedRow;
                changed = true;
            }
        } else if (keyCode == '\ue001') {
            MiniBoardGames.playSound(4000);
            if (selectedRow > 0) {
                --selectedRow;
                changed = true;
            }
        } else if (keyCode == '\ue006') {
            if (selectedRow == 0) {
                // toggle sound
                MiniBoardGames.player.setEnabled(!MiniBoardGames.player.isEnabled());
            } else if (selectedRow == 1) {                
                // Cycles 0, 1, 2, then back to 0, matching the three strings from 2282 that draw
                // shows.
                MiniBoardGames.instance.difficulty = (MiniBoardGames.instance.difficulty + 1) % 3;                
            } else if (selectedRow == 2) {
                // Setting popup opens the dialog while this menu stays open underneath.
                MiniBoardGames.instance.popup = new PromptDialog(15);
            }
            changed = true;
        } else if (keyCode == '\ue007') {
            // Settings are saved before the menu closes.
            MiniBoardGames.instance.saveState();
            close();
            changed = true;
        }

        if (changed) {
            MiniBoardGames.instance.draw();
        }
    }

    public final void update() {
    }

}
