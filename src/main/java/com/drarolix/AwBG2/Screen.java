package com.drarolix.AwBG2;

import unnamed.ItemList;
import unnamed.Font;
import unnamed.Renderer;

// Abstract class which is the basis of most of the miniGames screens.
// It provides the renderer, the font, a child link and closing of the screen.
public abstract class Screen extends GameState {
   Screen child;
   int mode = 0;
   Renderer renderer;
   Font font;
   boolean active;

   /** List of commands. */
   protected ItemList commandList;

   /** Constructor. */
   Screen() {
      // Graphics and font are captured once, at construction.
      commandList = new ItemList();
      renderer = MiniGameMenu.graphics;
      font = MiniGameMenu.font;
   }

   /** Closes the sub-screen and returns to any parent, or outer menu. */
   void close() {
      // Closing the active sub-screen returns to menu state 5. Otherwise this is a child screen,
      // and the current sub-screen, which must be non-null, is refreshed.
      if (MiniGameMenu.instance.subScreen == this) {
         // Return to the outer menu.
         MiniGameMenu.instance.subScreen = null;
         MiniGameMenu.instance.state = 5;
         MiniGameMenu.instance.resetSelection();
         MiniGameMenu.instance.draw();
      } else {
         // Return to the current sub-screen.
         MiniGameMenu.instance.subScreen.child = null;
         MiniGameMenu.instance.subScreen.onEnter();
         MiniGameMenu.instance.subScreen.draw();
      }
      // Focus is cleared on both paths.
      MiniGameMenu.graphics.setScreen(null);
   }


   /** Set the commands to be issued to the host. */
   abstract void onEnter();

   /** Called on every frame. */
   abstract void update();

   /** Called to paint the screen. */
   abstract void draw();

   /** Called when in input is received from the keypad. */
   abstract void onKey(char key);

}
