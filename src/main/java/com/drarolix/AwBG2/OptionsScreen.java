package com.drarolix.AwBG2;

import unnamed.SpriteTable;
import unnamed.Renderer;

// Screen for setting up the game options.
public final class OptionsScreen extends Screen {
   private Renderer canvas;

   private int selectedRow;

   /** Constructor. */
   public OptionsScreen() {
      selectedRow = 0;
      canvas = MiniGameMenu.graphics;

      onEnter();
   }

   /** Set the commands to be issued to the host */
   final void onEnter() {
      MiniGameMenu.instance.setMessages(2135, 1014);
   }

   /** Called when the screen is hidden. */
   public final void update() {
   }

   /** Called to paint the screen. */
   public final void draw() {
      MiniGameMenu.drawBackground();
      // Three rows 12 px apart form a 36 px block, centred vertically above the soft keys.
      int y = (MiniGameMenu.screenHeight - MiniGameMenu.softKeyHeight - 36) / 2;
      int f = SpriteTable.get(14).getWidth();
      int x;
      String s;

      // Headline.
      canvas.drawText(MiniGameMenu.getString(1103), MiniGameMenu.font,
            58, 3, 1, 0, 256);

      // Highlight.
      int highlightY = y + selectedRow * 12;
      // Tiles image 14 across the row up to 116 px, then caps the row with image 15 where the loop
      // stopped.
      for (x = 0; x < 116 - f; x += f)
         canvas.drawSprite(14, x, highlightY, 0, 256);
      canvas.drawSprite(15, x, highlightY, 0, 256);

      // Sound: On/Off
      s = MiniGameMenu.getString(2111);
      if (MiniGameMenu.audio.isEnabled())
         s += ": " + MiniGameMenu.getString(5001);
      else
         s += ": " + MiniGameMenu.getString(5002);
      canvas.drawText(s, font, 58, y + 3, 1,
            0, 256);

      // Difficulty
      s = MiniGameMenu.getString(2281);
      // Difficulty names are consecutive strings from 2282, indexed by difficulty 0 to 2.
      s += " " + MiniGameMenu.getString(2282 + MiniGameMenu.instance.difficulty);
      canvas.drawText(s, font, 58, y + 15, 1, 0, 256);

      // Reset all
      s = MiniGameMenu.getString(5012);
      canvas.drawText(s, font, 58, y + 27, 1, 0, 256);

   }

   /** Called when in input is received from the keypad */
   public final void onKey(char key) {
      boolean repaint = false;

      // process the keys here
      if (key == '\ue002') {
         // The sound plays even when the row is already at the edge and does not move.
         MiniGameMenu.playSound(4000);
         // Row range 0 to 2 matches the three drawn rows.
         if (selectedRow < 2) {
            selectedRow++;
            repaint = true;
         }
      } else if (key == '\ue001') {
         MiniGameMenu.playSound(4000);
         if (selectedRow > 0) {
            selectedRow--;
            repaint = true;
         }
      } else if (key == '\ue006') {
         if (selectedRow == 0)
            MiniGameMenu.audio.setEnabled(!MiniGameMenu.audio.isEnabled());
         else if (selectedRow == 1)
            MiniGameMenu.instance.difficulty = (MiniGameMenu.instance.difficulty + 1) % 3;
         else if (selectedRow == 2)
            MiniGameMenu.instance.dialog = new PromptDialog(15);
         repaint = true;
      } else if (key == '\ue007') {
         // need to store the game state
         MiniGameMenu.instance.saveState();

         // back to the previous screen
         close();
         repaint = true;
      }

      // Repaint if required
      if (repaint)
         MiniGameMenu.instance.draw();
   }
}
