package com.drarolix.AwBG2;

import unnamed.CommandList;
import unnamed.Font;
import unnamed.Renderer;

// Abstract class which is the basis of most of the miniGames screens.
// It provides the renderer, the font, a parent link and closing of the screen.
public abstract class Screen {
   Screen parent;
   int mode = 0;
   Renderer renderer;
   Font palette;
   boolean active;

   /** List of commands. */
   protected CommandList commandList;

   /** Constructor. */
   Screen() {
      // Graphics and font are captured once, at construction.
      commandList = new CommandList();
      renderer = MiniGameMenu.graphics;
      palette = MiniGameMenu.font;
   }

   /** Closes the sub-screen and returns to any parent, or outer menu. */
   void close() {
      // Closing the active sub-screen returns to menu state 5. Otherwise this is a child screen,
      // and the current sub-screen, which must be non-null, is refreshed.
      if (MiniGameMenu.instance2.subScreen == this) {
         // Return to the outer menu.
         MiniGameMenu.instance2.subScreen = null;
         MiniGameMenu.instance2.state = 5;
         MiniGameMenu.instance2.resetSelection();
         MiniGameMenu.instance2.draw();
      } else {
         // Return to the current sub-screen.
         MiniGameMenu.instance2.subScreen.parent = null;
         MiniGameMenu.instance2.subScreen.setCommands();
         MiniGameMenu.instance2.subScreen.paint();
      }
      // Focus is cleared on both paths.
      MiniGameMenu.graphics.setFocus(null);
   }


   /** Set the commands to be issued to the host. */
   abstract void setCommands();

   /** Called when the screen is hidden. */
   abstract void onHide();

   /** Called to paint the screen. */
   abstract void paint();

   /** Called when in input is received from the keypad. */
   abstract void handleKey(char key);

}
