/*
 * Sets up a panel centred on FontTable entry 100 over the current sub-screen, with a Ship cursor
 * whose origin is that panel's corner. The flag picks the first message id, and dismiss detaches
 * the panel from the screen.
 */
package com.drarolix.AwBG2;

import unnamed.FontTable;

public final class Dialog {
    public Dialog(final boolean flag) {
        this.screen = (MenuScreen)MiniGameMenu.instance.subScreen;
        this.offsetX = (MiniGameMenu.screenWidth - FontTable.get(100).getWidth()) / 2;
        // The soft-key height is subtracted so the panel centres in the space above that strip;
        // with height 320, soft keys 20 and entry height 100 this gives 100.
        this.offsetY = (MiniGameMenu.screenHeight - MiniGameMenu.softKeyHeight - FontTable.get(100).getHeight()) / 2;
        (this.cursor = new Ship()).setOrigin(this.offsetX, this.offsetY);
        if (!flag) {
            MiniGameMenu.instance.setMessages(2290, 5010);
        }
        else {
            MiniGameMenu.instance.setMessages(0, 5010);
        }
        this.screen.redraw = true;
        this.flag = flag;
    }
    
    final void dismiss() {
        this.screen.dialog = null;
    }
    
    MenuScreen screen;
    private int offsetX;
    private int offsetY;
    public Ship cursor;
    boolean flag;
}
