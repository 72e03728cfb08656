/*
 * Holds one cursor piece's placement, step and sprite-frame state.
 */
package com.drarolix.AwBG2;

final class CursorPart {
	int type, step;
	int length, goal;
	int posX, posY;
	int firstFrame, lastFrame;

	CursorPart(Cursor cursor) {
	}
}
