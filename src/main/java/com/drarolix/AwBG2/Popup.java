package com.drarolix.AwBG2;

import unnamed.Outcome;
import unnamed.SpriteTable;

public final class Popup {
	private MenuScreen owner;

	boolean confirm;
	public Cursor cursor;

	private int originX;
	private int originY;

	public Popup(final boolean direction) {
		this.owner = (MenuScreen) MiniBoardGames.instance.screen;

		this.originX = (MiniBoardGames.screenWidth - SpriteTable.get(100).getWidth()) / 2;
		this.originY = (MiniBoardGames.screenHeight - MiniBoardGames.bottomBarHeight
				- (SpriteTable.get(100).getHeight())) / 2;

		this.cursor = new Cursor();
		this.cursor.setPosition(this.originX, this.originY);

		if (!direction) {
			MiniBoardGames.instance.setMessages(2290, 5010);
		}

		else {
			MiniBoardGames.instance.setMessages(0, 5010);
		}

		this.owner.dirty = true;
		this.confirm = direction;
	}

	/**
	 * A press closes the popup in confirm mode or once the cursor has finished; before that it
	 * only restarts the hover phase.
	 */
	protected final void handleKey(char keyCode) {
		if (keyCode == '\ue006') {
			if (this.confirm || this.cursor == null
					|| this.cursor.isFinished()) {
				close();
			}
			else {
				this.cursor.resume();
			}
		}
	}

	protected final void update() {
		this.owner.tick += MiniBoardGames.getSecondDelta(0, 15);

		if (this.confirm && !this.cursor.hovering) {
			this.cursor.resume();
		}

		if (this.cursor != null) {
			this.cursor.tick();

			if (this.cursor.isFinished()) {
				close();
				if (!this.confirm) {
					MiniBoardGames.instance.setMessages(2135, 5010);
				}

				else {
					MiniBoardGames.instance.setMessages(0, 5010);
				}
			}
		}
	}

	protected final Outcome paint() {
		if (this.cursor != null) {
			cursor.draw();
		}
		return Outcome.OK;
	}

	private void close() {
		this.owner.popup = null;
	}
}
