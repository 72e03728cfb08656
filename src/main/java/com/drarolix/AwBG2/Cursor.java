/*
 * Animates a cursor in two phases that share energy, offset and piece state. resume() starts
 * hovering with 100 energy, and tick() drains that energy. More than 4 centiseconds after the last
 * change, tick() also rerolls the flicker frame and jitter. At zero energy the cursor marks itself
 * finished and slides its single piece toward a fixed point, and draw() paints the matching
 * sprites.
 */
package com.drarolix.AwBG2;

import unnamed.Renderer;
import unnamed.Outcome;
import unnamed.Random;
import unnamed.SpriteTable;

public final class Cursor {
	private CursorPart[] pieces = new CursorPart[1];

	private Renderer images;
	private MenuScreen screen;

	private int x, y;
	boolean hovering;
	private boolean moving;
	private boolean finished;
	private int lastTick;
	private int energy;
	private int offsetX, offsetY;
	private int frame;

	public Cursor() {
		this.pieces[0] = new CursorPart(this);
		this.images = MiniBoardGames.canvas;
		this.screen = (MenuScreen) MiniBoardGames.instance.screen;
	}

	final Outcome setPosition(int posX, int posY) {
		this.x = posX;
		this.y = posY;
		return Outcome.OK;
	}

	/**
	 * Rerolls the piece and stores n as its goal, which resume() later uses as the piece length;
	 * until resume() runs, tick() does nothing because neither phase flag is set.
	 */
	public final Outcome start(int n) {
		this.pieces[0] = new CursorPart(this);

		this.hovering = false;
		this.moving = false;
		this.finished = false;
		this.energy = 0;
		this.lastTick = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.frame = 0;

		this.pieces[0].type = Random.nextInt(4);

		int rnd = Random.nextInt(2);

		this.pieces[0].step = 0;
		this.pieces[0].length = Random.nextInt(6) + 1;
		this.pieces[0].goal = n;
		this.pieces[0].firstFrame = 109 + rnd;
		this.pieces[0].lastFrame = 111 + rnd * 6; // Last frame to end animation

		this.pieces[0].posX = computeX(pieces[0].type, pieces[0].firstFrame);
		this.pieces[0].posY = computeY(pieces[0].type, pieces[0].firstFrame);

		return Outcome.OK;
	}

	final Outcome resume() {
		// Sprite id of the cursor
		int size = 100;

		int a1 = SpriteTable.get(size).getWidth();
		int a2 = SpriteTable.get(size).getHeight();

		this.pieces[0].type = Random.nextInt(4);
		this.hovering = true;
		this.moving = false;
		this.finished = false;
		this.energy = 100;
		this.lastTick = Random.getCentiseconds();
		this.frame = Random.nextInt(8);

		int rand = Random.nextInt(2);

		this.pieces[0].step = 4;
		this.pieces[0].length = this.pieces[0].goal;
		this.pieces[0].firstFrame = 109 + rand;
		this.pieces[0].lastFrame = 111 + rand * 6;

		this.pieces[0].posX = computeX(pieces[0].type, pieces[0].firstFrame);
		this.pieces[0].posY = computeY(pieces[0].type, pieces[0].firstFrame);

		MiniBoardGames.playSound(4000);

		return Outcome.OK;
	}

	public final void tick() {
		if (this.hovering) {
			int tick = Random.getCentiseconds();

			// Decrease energy
			this.energy -= MiniBoardGames.getFrameDelta(1, 20);

			// Energy drains on every call, but the frame, the jitter and the zero check only run
			// after more than 4 centiseconds.
			if (tick - this.lastTick > 4) {
				int size = 100;
				SpriteTable.get(100).getWidth();
				SpriteTable.get(100).getHeight();

				int bkupFrame = this.frame;
				this.lastTick = tick;
				this.screen.dirty = true;

				this.frame = Random.nextInt(8);

				// Never show the same frame twice in a row
				if (this.frame == bkupFrame) {
					this.frame = (this.frame + 1) % 8;
				}

				// At energy 100 the offset is (100 / 4) % 4 = 1, and at 62 it is 15 % 4 = 3; at 25
				// or below the last offset stays.
				if (this.energy > 25) {
					this.offsetX = (this.energy / 4) % 4;
					this.offsetY = this.offsetX;
				}

				// Finished is set together with moving, so isFinished() turns true as soon as the
				// slide begins.
				if (this.energy <= 0) {
					this.moving = true;
					this.finished = true;
					this.hovering = false;
					this.energy = 0;
					MiniBoardGames.playSound(4000);
				}

				this.screen.dirty = true;
			}
			return;
		}

		// Each change moves the piece 3*step/36 of its remaining distance to 41 + offset, with
		// integer division. From posX 20, offset 0 and step 4: distance 21 gives a move of 7, to
		// 27; step 3 moves 3, to 30; step 2 moves 1; step 1 moves 0.
		if (this.moving) {
			int tick = Random.getCentiseconds();

			if (tick - this.lastTick > 4) {
				int sz = 100;
				int x = SpriteTable.get(sz).getWidth();
				int y = SpriteTable.get(sz).getHeight();
				int i;

				this.lastTick = tick;
				for (i = 0; i <= 0; i++) {
					if (this.pieces[i].step != 0) {
						int dstX = -(this.pieces[i].posX - (5 + this.offsetX + 36));
						int dstY = -(this.pieces[i].posY - (5 + this.offsetY + 36));

						this.screen.dirty = true;

						this.pieces[i].posX = (this.pieces[i].posX + (3
								* dstX * this.pieces[i].step / 36));

						this.pieces[i].posY = (this.pieces[i].posY + (3
								* dstY * this.pieces[i].step / 36));

						this.pieces[i].step--;
					}
				}
			}
		}
	}

	public final void draw() {
		// Sprite id of the cursor
		int size = 100;
		SpriteTable.get(size).getWidth();
		SpriteTable.get(size).getHeight();

		Renderer gColor;
		gColor = this.images;

		gColor.drawSprite(100, this.x + this.offsetX, this.y + this.offsetY,
				0, 255);

		if (this.hovering) {
			// Sprite
			gColor.drawSprite(101 + this.frame, this.x + this.offsetX + 9, this.y
					+ this.offsetY + 9, 0, 255);
		}

		else {
			int i; // Runs once

			for (i = 0; i <= 0; i++) {
				gColor.drawSprite(this.pieces[i].firstFrame, this.x + this.pieces[i].posX,
						this.y + this.pieces[i].posY, 0, 255);
				gColor.drawSprite(this.pieces[i].lastFrame + this.pieces[i].length - 1, this.x + this.pieces[i].posX, this.y + this.pieces[i].posY, 0, 255);
			}
		}
	}

	/**
	 * Type picks the edge inside a 72-pixel box with a 5-pixel margin: 1 is right, 3 is left and
	 * others are centred, plus a nextInt(2) jitter. For a 20-pixel sprite, type 1 gives 57 minus
	 * the jitter, and centred gives 31 plus or minus it.
	 */
	private int computeX(int type, int frame) {
		int value = Random.nextInt(2);

		if (type == 1) {
			int w = 72;

			int tmp = w - SpriteTable.get(frame).getWidth();
			return 5 + tmp - value;
		}

		else if (type == 3) {
			return 5 + value;
		}

		else {
			int w = 72;
			int tmp = w - (SpriteTable.get(frame).getWidth());
			int base = 5 + (tmp / 2);

			if (Random.nextInt(2) != 0) {
				value = -value;
			}

			return base + value;
		}
	}

	/**
	 * Vertically, 2 is bottom and 0 is top, so each type hugs one edge and centres on the other
	 * axis.
	 */
	private int computeY(int type, int frame) {
		int value = Random.nextInt(2);

		if (type == 2) {
			int w = 72;
			int tmp = w - (SpriteTable.get(frame).getHeight());
			return 5 + tmp - value;
		}

		else if (type == 0) {
			return 5 + value;
		}

		else {
			final int base = 5 + (((72 - (SpriteTable.get(frame).getHeight())) / 2));

			if (Random.nextInt(2) != 0) {
				value = -value;
			}
			return base + value;
		}
	}

	public final boolean isFinished() {
		return this.finished;
	}

}
