/*
 * A menu screen whose hooks do nothing; its first construction opens a TextPageScreen child and
 * sets played[3], so later constructions skip that page.
 */
package com.drarolix.AwBG2;

public final class DemoScreen extends MenuScreen {
    DemoScreen() {
        onEnter();
        if (!MiniBoardGames.instance.played[3]) {
            child = new TextPageScreen();
            MiniBoardGames.instance.played[3] = true;
        }
    }

    final void layoutItems() {
    }
    
    final void prepareFrame() {
    }
    
    final void updateBackground() {
    }
    
    final boolean canSwitch() {
        return false;
    }
    
    final void endGame() {
    }
    
    final void reset() {
    }
}
