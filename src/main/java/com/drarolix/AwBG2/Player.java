/*
 * Base for the items in a MenuScreen's history. The screen calls update, uses isBusy to decide
 * when to move the selection, and takes describe, getIcon and getTextColor for the caption; by
 * default an item has no icon (-1) and is never busy.
 */
package com.drarolix.AwBG2;

import unnamed.Renderer;
import unnamed.Outcome;

public abstract class Player {
	protected MenuScreen screen;
	protected Searcher searcher;

	protected String label;

	protected byte kind;
	public boolean selected = false;

	public boolean isSelectable() {
		return true;
	}

	public abstract Outcome onKey(char action);

	public Outcome onPress() {
		return Outcome.OK;
	}

	public int getIcon() {
		return -1;
	}

	public abstract boolean describe(StringBuffer sb);

	public int getTextColor() {
		return Renderer.rgb(252, 246, 228); // 0xFCF6E4
	}

	public void setSelected(boolean status) {
		this.selected = status;
	}

	protected boolean isSelected() {
		return this.selected;
	}

	public boolean isBusy() {
		return false;
	}

	public abstract void update();

}
