/*
 * Builds the text for a prompt from a type number: a title, a message and up to two button labels,
 * taken from string resources or computed from the current screen. The constructor sets ids or
 * ready text for each type, then resolves the ids once the switch is done. dismiss clears the
 * shared popup and redraws.
 */
package com.drarolix.AwBG2;

import unnamed.Renderer;
import unnamed.StringUtil;

public final class PromptDialog {
    
    /**
     * Types the switch does not handle, such as 7, 8, 11 or 13, get placeholder text.
     */
    int buttonType = 0;
    /**
     * Two slots, positive then negative; a null slot has no label.
     */
    String[] buttonLabels;
    String title;
    String message;
    Renderer screen;

    public PromptDialog(int type) {
        this.buttonLabels = new String[]{null, null};
        this.screen = MiniBoardGames.canvas;
        
        // Each case sets title and message either as resource ids (textId, messageId) or as ready
        // text. Unknown types fall to the placeholder default.
        this.buttonType = type;

        int textId = 0;
        int messageId = 0;
        switch(buttonType) {
            case 1:
                textId = 1104;
                messageId = 5007;
                this.setButtonIds(2248, 2249);
                break;
            case 2:
                textId = 5008;
                messageId = 5009;
                // The demo offers the configured label, or string 5004, against 1014.
                // Otherwise it shows the same pair as type 3.
                if (MiniBoardGames.instance.isDemo()) {
                    String label = MiniBoardGames.instance.getLabel();
                    if (label != null) {
                        this.setButtonLabels(label, 1014);
                    } else {
                        this.setButtonIds(5004, 1014);
                    }
                } else {
                    this.setButtonIds(2248, 2249);
                }
                break;
            case 3:
                textId = 5008;
                messageId = 5009;
                this.setButtonIds(2248, 2249);
                break;
            case 4:
                textId = 2246;
                messageId = 2247;
                this.setButtonIds(2248, 2249);
                break;
            case 5:
                textId = 5003;
                String url = MiniBoardGames.instance.getUrl();
                // Without a URL only the 1011 label is set and the first slot stays null.
                if (url == null) {
                    messageId = 5014;
                    this.setButtonIds(0, 1011);
                } else {
                    messageId = 5005;
                    String label = MiniBoardGames.instance.getLabel();
                    if (label != null) {
                        this.setButtonLabels(label, 1011);
                    } else {
                        this.setButtonIds(5004, 1011);
                    }
                }
                break;
            case 6:
                textId = 2274;
                // The current screen must be a BoardScreen here or the cast throws
                // ClassCastException; types 9, 14, 16, 17, 18 and 19 likewise need a BattleScreen,
                // and type 10 a NewGameScreen.
                BoardScreen board = (BoardScreen)MiniBoardGames.instance.screen;
                int winningMark = board.winningMark;
                // -1 means no winner and gives string 2700; otherwise #a in string 2701 becomes
                // the winner's name.
                if (winningMark == -1) {
                    messageId = 2700;
                } else {
                    String name = board.getPlayerName(winningMark);
                    this.message = StringUtil.replace(MiniBoardGames.getString(2701), "#a", name);
                }
                this.setButtonIds(2248, 2249);
                break;
            case 9:
                textId = 2274;
                message = ((BattleScreen)MiniBoardGames.instance.screen).getDescription();
                this.setButtonIds(1012, 0);
                break;
            case 10:
                textId = 2274;
                NewGameScreen newGame = (NewGameScreen)MiniBoardGames.instance.screen;
                int count = newGame.getCount();
                // A count of two uses the name at index 1 and one uses index 0; any other count,
                // zero included, gives string 2700.
                if (count == 2) {
                    String name = newGame.getName(1);
                    this.message = StringUtil.replace(MiniBoardGames.getString(2701), "#a", name);
                } else if (count == 1) {
                    String name = newGame.getName(0);
                    this.message = StringUtil.replace(MiniBoardGames.getString(2701), "#a", name);
                } else {
                    messageId = 2700;
                }
                this.setButtonIds(2248, 2249);
                break;
            case 12:
                textId = 2500;
                messageId = 2501;
                this.setButtonIds(1012, 0);
                break;
            case 14:
                textId = 2524;
                message = ((BattleScreen)MiniBoardGames.instance.screen).buildStatusText();
                this.setButtonIds(1012, 0);
                break;
            case 15:
                textId = 5012;
                messageId = 5013;
                this.setButtonIds(2248, 2249);
                break;
            case 16:
                textId = 2315;
                message = ((BattleScreen)MiniBoardGames.instance.screen).getSummary();
                this.setButtonIds(2248, 2249);
                break;
            case 17:
                textId = 2524;
                message = ((BattleScreen)MiniBoardGames.instance.screen).buildStatusText();
                this.setButtonIds(1012, 0);
                break;
            case 18:
                textId = 2318;
                message = ((BattleScreen)MiniBoardGames.instance.screen).getSummary();
                this.setButtonIds(2248, 2249);
                break;
            case 19:
                textId = 2274;
                message = ((BattleScreen)MiniBoardGames.instance.screen).getDescription();
                this.setButtonIds(1012, 0);
                break;
            default:
                // textId stays 0 here, so the placeholder title is not overwritten after the
                // switch.
                this.title = "title!?";
                this.message = "question text?";
                this.setButtonIds(2248, 2249);
        }

        if (textId > 0) {
            this.title = MiniBoardGames.resources.getStringResource(textId).getText();
        }

        // Runs after the switch, so a nonzero messageId overrides any message text set above.
        if (messageId > 0) {
            this.message = MiniBoardGames.resources.getStringResource(messageId).getText();
        }

    }

    /**
     * An id of 0 or less leaves its slot null, so (1012, 0) sets only one label.
     */
    private void setButtonIds(int positive, int negative) {
        if (positive > 0) {
            this.buttonLabels[0] = MiniBoardGames.resources.getStringResource(positive).getText();
        } else {
            this.buttonLabels[0] = null;
        }

        if (negative > 0) {
            this.buttonLabels[1] = MiniBoardGames.resources.getStringResource(negative).getText();
        } else {
            this.buttonLabels[1] = null;
        }
    }

    private void setButtonLabels(String positive, int negative) {
        // A null or empty label clears the slot instead of storing blank text.
        if (positive != null && positive.length() != 0) {
            this.buttonLabels[0] = positive;
        } else {
            this.buttonLabels[0] = null;
        }

        if (negative > 0) {
            this.buttonLabels[1] = MiniBoardGames.resources.getStringResource(negative).getText();
        } else {
            this.buttonLabels[1] = null;
        }

    }

    /**
     * Only the shared popup reference is touched: it is set to null and the screen redrawn.
     */
    static void dismiss() {
        MiniBoardGames.instance.popup = null;
        MiniBoardGames.instance.draw();
    }
    
}
