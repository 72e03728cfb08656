package com.drarolix.AwBG2;

/**
 * All hooks are empty and isDone is false, so the highlight never leaves the first item.
 */
public final class DemoScreen extends MenuScreen {
    final void drawBackground() {
    }
    
    final void drawOverlay() {
    }
    
    final void updateState() {
    }
    
    final boolean isDone() {
        return false;
    }
    
    final void onTimeout() {
    }
    
    final void reset() {
    }
}
