package com.drarolix.AwBG2;

import unnamed.Renderer;
import unnamed.ItemList;
import unnamed.Font;

public abstract class GameState
{
  protected ItemList history;

  GameState()
  {
    this.history = new ItemList();

    this.display = MiniBoardGames.canvas;
    this.font = MiniBoardGames.font;
  }

  /**
   * When this is the current screen, clears it and redraws; otherwise the current screen loses its
   * child and runs onEnter then draw. The canvas screen is cleared either way.
   */
  void close() {
    if (MiniBoardGames.instance.screen == this) {
      MiniBoardGames.instance.screen = null;

      MiniBoardGames.instance.state = 5;
      MiniBoardGames.instance.resetCursor();
      MiniBoardGames.instance.draw();
    } else {
      MiniBoardGames.instance.screen.child = null;
      MiniBoardGames.instance.screen.onEnter();
      MiniBoardGames.instance.screen.draw();
    }
    MiniBoardGames.canvas.setScreen(null);
  }

  Renderer display;

  Font font;

  GameState child;

  boolean active;
  int counter = 0;

  abstract void onEnter();

  abstract void draw();

  abstract void onKey(char c);

  abstract void update();
}
