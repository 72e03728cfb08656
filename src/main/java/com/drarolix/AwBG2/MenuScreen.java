package com.drarolix.AwBG2;

import unnamed.Renderer;
import unnamed.SpriteTable;

public abstract class MenuScreen extends GameState {
	/**
	 * Set by this class, Cursor and Popup; update() clears it first and draws at the end only if
	 * it came back true.
	 */
	boolean dirty = true;
	int tick;
	protected boolean animating;

	protected boolean finished;
	Player activeItem;
	Popup popup;

	protected int pauseTimer;
	protected boolean endingMode;

	protected int endTimer;

	public Searcher searcher;

	void onEnter() {
		MiniBoardGames.instance.setMessages(2135, 5010);
	}

	abstract boolean canSwitch();

	final void onKey(char keyCode) {
		if (this.child != null) {
			this.child.onKey(keyCode);
			return;
		}

		if (this.active) {
			switch (keyCode) {
			case '\ue001':
				// Moving up the menu
				this.counter = (this.counter + 2) % 3;
				MiniBoardGames.instance.draw();
				return;

			case '\ue002':
				// Moving down the menu
				this.counter = (this.counter + 1) % 3;
				MiniBoardGames.instance.draw();
				return;

			case '\ue006':
				// Enter pressed

				// First entry opens the text page
				if (this.counter == 0) {
					this.child = new TextPageScreen();
				}

				// Second entry toggles the sound
				else if (this.counter == 1) {
					MiniBoardGames.player.setEnabled(!MiniBoardGames.player.isEnabled());
				}

				// Third entry opens the prompt dialog
				else {
					MiniBoardGames.instance.popup = new PromptDialog(4);
				}
				MiniBoardGames.instance.draw();
				return;

			case '\ue007':
				this.active = false;
				MiniBoardGames.instance.resetTimers();
				MiniBoardGames.instance.draw();
				return;

			// Other keys are ignored
			}
			return;
		}

		else if (keyCode == '\ue007') {
			this.active = true;
			MiniBoardGames.playSound(4002);
			MiniBoardGames.instance.draw();
			return;
		}

		// In ending mode a key ends the game only after two updates, when endTimer (20 per update)
		// exceeds 25.
		if (this.endingMode) {
			if (this.endTimer > 25) {
				endGame();
			}
		}

		else {
			if (this.activeItem != null) {
				this.activeItem.onKey(keyCode);
			}
		}
		MiniBoardGames.instance.draw();
	}

	abstract void reset();

	abstract void updateBackground();

	protected void update() {
		if (this.child != null || this.active) {
			return;
		}

		this.dirty = false;
		this.tick += MiniBoardGames.getSecondDelta(0, 15);

		if (!this.animating) {
			if (this.endingMode) {
				this.endTimer += 20;

				// Fifteen updates of 20 reach 300 and end the game.
				if (this.endTimer >= 300) {
					endGame();
					this.dirty = true;
				}
			}

			else {
				for (int i = 0; i < this.history.size(); i++) {
					((Player) this.history.elementAt(i)).update();
				}
			}
			updateBackground();

			// The first Player is picked while none is active; afterwards the selection moves on
			// only when the subclass allows it and the current item is busy.
			if (this.activeItem == null && this.history.size() > 0) {
				this.activeItem = ((Player) this.history.firstElement());

				if (this.activeItem != null) {
					this.activeItem.setSelected(true);
					this.animating = true;
					this.pauseTimer = 0;
					this.dirty = true;
				}
			}

			else {
				Player item = this.activeItem;

				if (item != null
						&& (canSwitch())
						&& item.isBusy() && !this.endingMode) {
					// Move the selection to the next item, wrapping around
					item.setSelected(false);
					int next = 0;

					// Finds the active item's index and breaks by setting i to size. With three
					// items and the last one active, next becomes 3 and wraps to 0; an item not
					// found also restarts at 0.
					for (int i = 0; i < this.history.size(); i++) {
						if (this.activeItem == this.history.elementAt(i)) {
							next = i + 1;
							i = this.history.size();
						}
					}

					if (next >= this.history.size()) {
						next = 0;
					}

					this.activeItem = (Player) this.history.elementAt(next);

					this.activeItem.setSelected(true);

					this.animating = true;
					this.pauseTimer = 0;
					this.dirty = true;
				}
			}
		}

		else {
			if (this.activeItem != null) {
				this.pauseTimer += 20;
				// The caption stays for eight updates, since 20 per update passes 150 at 160.
				if (this.pauseTimer > 150) {
					this.animating = false;
					this.dirty = true;
				}
			}
		}

		if (this.dirty) {
			MiniBoardGames.instance.draw();
		}
	}

	abstract void endGame();

	abstract void layoutItems();

	abstract void prepareFrame();

	protected final void draw() {
		if (this.child != null) {
			this.child.draw();
		}

		else if (this.active) {
			MiniBoardGames.drawBackground();

			// Position of the sprite
			final int x = MiniBoardGames.screenWidth
					- (MiniBoardGames.sideWidth / 2) - 3;

			// Rows sit 26 pixels apart from 105; the row labels below are drawn at 110, 136 and
			// 162, 5 pixels lower.
			final int y = 105 + this.counter * 26;

			int tileWidth = SpriteTable.get(14).getWidth();

			this.display.drawTextBox(MiniBoardGames.getString(5010), MiniBoardGames.font, 18, 9,
					MiniBoardGames.screenWidth - 36, 1, 0, 256);

			// Draw the sprite
			int tileX = 0;
			// Tiles sprite 14 left to right until the next tile would reach x - 8, then caps the
			// row with sprite 15.
			while (tileX < x - 8 - tileWidth) {
				this.display.drawSprite(14, tileX, y, 0, 256);
				tileX += tileWidth;
			}
			// End of drawing

			this.display.drawSprite(15, tileX, y, 0, 256);

			this.display.drawText(MiniBoardGames.getString(1112), this.font, (x - 8) / 2, 110, 1, 0, 256);

			this.display.drawText(MiniBoardGames.getString(2111)
							+ ": "
							+ MiniBoardGames
									.getString(MiniBoardGames.player.isEnabled() ? 5001
											: 5002), this.font, (x - 8) / 2, 136, 1, 0, 256);

			this.display.drawText(MiniBoardGames.getString(5011), this.font,
					(x - 8) / 2, 162, 1, 0, 256);

		}

		else {
			prepareFrame();
			layoutItems();

			for (int i = 0; i < this.history.size(); i++) {
				((Player) this.history.elementAt(i)).onPress();
			}

			// Caption bar for the selected item
			if (this.animating) {
				final Player menuItem = this.activeItem;
				final StringBuffer strBuffer = new StringBuffer();

				StringBuffer sb;
				sb = strBuffer;
				menuItem.describe(sb);

				int iconID = menuItem.getIcon();
				int width = 0, top = 152, height = 16;
				int color = Renderer.rgb(252, 246, 228);

				// With an icon, the bar grows to the icon height plus 2 and is centred vertically;
				// without one, it stays at top 152 and height 16, in the item's colour.
				if (iconID != -1) {
					width = SpriteTable.get(iconID).getWidth();
					height = SpriteTable.get(iconID).getHeight() + 2;
					top = (MiniBoardGames.screenHeight - height) / 2;
				}

				else {
					color = menuItem.getTextColor();
				}

				MiniBoardGames.drawBorder(0, top, 240, height, height, 255,
						color);

				// A text width of 100, a space of 4 and an icon of 16 give textX = (240 - 120) / 2
				// = 60 for the icon, then 80 for the text.
				if (iconID != -1) {
					// Icon and text centred together
					int textX = (240 - (MiniBoardGames.font
							.stringWidth(strBuffer.toString())
							+ MiniBoardGames.font.stringWidth(" ") + width)) / 2;

					MiniBoardGames.canvas.drawSprite(iconID, textX, top,
							0, 256);

					textX += MiniBoardGames.font.stringWidth(" ") + width;

					int textY = (MiniBoardGames.screenHeight - MiniBoardGames.font.getHeight()) / 2;

					MiniBoardGames.canvas.drawTextBox(strBuffer.toString(),
							MiniBoardGames.font, textX, textY,
							240, 0, 0, 256);
				}

				else {
					MiniBoardGames.canvas.drawTextBox(strBuffer.toString(),
							MiniBoardGames.font, 0, 154,
							240, 1, 0, 256);
				}
			}

			// Sprite 32 is centred on screen whenever finished is set.
			if (this.finished) {
				int width = SpriteTable.get(32).getWidth();
				int height = SpriteTable.get(32).getHeight();

				int xPos = (MiniBoardGames.screenWidth - width) / 2;
				int yPos = (MiniBoardGames.screenHeight - height) / 2;

				this.display.drawSprite(32, xPos, yPos, 0, 255);
			}
		}
	}
}
