package com.drarolix.AwBG2;

import unnamed.Outcome;
import unnamed.Renderer;

/**
 * Menu entry for one side. Phase 0 waits to roll, phase 1 has rolled and waits to move, and phase
 * 2 means the turn is over.
 */
public final class UnitEntry extends Player {
	// Who plays this side: 0 nobody, 1 the human, 2 the phone.
	int control;
	
	byte side;
	
	private byte phase;
	
	byte status;
	
	private boolean armed = false;
	
	public UnitEntry(BattleScreen parent) {
		phase = 0;
		status = 0;
		control = 0;
		this.screen = parent;
		this.selected = false;
		// 4 means no side until reset assigns one. reset also replaces control.
		this.side = 4;
		control = 1;
		this.searcher = this.screen.searcher;
	}
	
	public final Outcome onKey(char key) {
		Popup dialog;
		if(((BattleScreen)screen).popup != null) {
			dialog = ((BattleScreen)screen).popup;
			// While a dialog is open, every key is consumed. In handleKey, Enter starts the roll
			// animation, or dismisses the dialog once the animation is done or confirm is set.
			dialog.handleKey(key);

			return Outcome.HANDLED;
		}
		
		// Only the human entry (control 1) checks for a finish on a key press.
		if(control == 1 && selected) {
			isBusy();
		}

		return Outcome.UNHANDLED;
	}
	
	
	public final boolean describe(StringBuffer buf) 
	{ 
		buf.append(label);
		return true;
	}
	
	public final void update() { 
		BattleScreen tab;
		tab = (BattleScreen)this.screen;
		
		// Entries that are not highlighted or have already finished (nonzero status) do nothing.
		if(!selected || status != 0)
			return;
	
		if(control != 0) {
			switch (tab.turnCount) {
			// The first activation after a reset only shows prompt 17.
			case 0: 
				MiniBoardGames.instance.popup = new PromptDialog(17);

				this.screen.dirty = true;
				tab.turnCount = 1;
				return;
	
			case 1: 
				switch (phase) {
				case 0:
					// Each phase waits until the board is idle, including any jump that canSwitch
					// starts.
					if(tab.canSwitch()) {
						tab.beginRoll(control == 2, 0);
						phase = 1;
					}
					return;
				case 1:
					if(tab.canSwitch()) {
						tab.advanceUnit();
						// A 6 gives another roll unless the unit reached cell 100. Otherwise the
						// break leads to phase 2.
						if(tab.getRoll() == 6 && !tab.isUnitAtEnd())
							phase = 0;
						else
							break;
					}
					return;
				default:
					return;
				}
				break;
			default:
				return;
			}
		}

		phase = 2;
	} 

	
	public final Outcome onPress() { 
		
		return Outcome.UNHANDLED;
	}

	
	public final boolean isBusy() { 
		BattleScreen board;
		
		if(selected && phase == 2) {
			// status holds the finishing place. First place shows prompt 18 unless paused, and
			// third place ends the game.
			if(status == 0 && (board=(BattleScreen)this.screen).isUnitAtEnd()) {
					status = board.nextCounter();
					if(status > 0) {
						if(status == 1) {
							if(!board.paused) 
								MiniBoardGames.instance.popup = new PromptDialog(18);
						}
						else if(status >= 3)
							board.finishTurn();
					}
				}
			
			return true;
		}
		return false;
	} 

	
	@Override
	public final void setSelected(boolean set) { 
		this.selected = set;
		if(this.selected) {
			// Highlighting starts a fresh turn and selects this side's unit. Finished or control 0
			// entries go straight to phase 2.
			phase = 0;
			(((BattleScreen)this.screen)).setSelectedUnit(side);
			if(control == 0 || status > 0)
				phase = 2;
		}
	} 

	
	final void setLabel(String label) { 
		this.label = label;
	} 
	
	public final int getTextColor() { 
		int textCol;
		
		switch(side) {
		case 0: 
			textCol = Renderer.rgb(110, 140, 255);
			break;
		case 1: 
			textCol = Renderer.rgb(255, 110, 110);
			break;
		case 2: 
			textCol = Renderer.rgb(100, 255, 50);
			break;
		default: 
			textCol = Renderer.rgb(255, 235, 50);
			break;
		}
		return textCol;
	} 

	public final int getIcon() { 
		int color;
		
		switch(side) {
		case 0: 
			color = 33;
			break;
		case 1: 
			color = 34;
			break;
		case 2: 
			color = 35;
			break;
		default: 
			color = 36;
			break;
		}
		return color;
	}
	
	public final boolean isSelectable() {
		if(control == 0)
			return false;
		
		return true;
	}
}
