/*
 * Runs a four-side dice race over a 10x10 board whose 100 cells are numbered in a snaking order.
 * reset builds the grid, the turn entries and the four unit sprites, and marks the jump cells.
 * UnitEntry.update then drives each turn through canSwitch, beginRoll and advanceUnit, while
 * updateBackground animates units leg by leg toward their targetCell. Landing on a cellIds start
 * moves a unit straight up to its paired cell, and landing on a cellTable start sends it down
 * along a waypoint path. Sides whose unit targets cell 100 are ranked through nextCounter, and the
 * end texts read cell 100's tiles.
 */
package com.drarolix.AwBG2;

import unnamed.Random;
import unnamed.Outcome;
import unnamed.Point;
import unnamed.StringUtil;
import unnamed.Surface;

/**
 * selected is the shared pointer to the unit that canSwitch, advanceUnit, isUnitAtEnd and
 * finishTurn act on, and UnitEntry.setSelected sets it through setSelectedUnit.
 */
public final class BattleScreen extends MenuScreen {
	
	private byte selected;
	
	private boolean rolling;
	private byte roll;
	/**
	 * Count of places handed out to units at cell 100; nextCounter returns 1, 2, 3 in turn, and
	 * reset clears it.
	 */
	private byte spoils;
	
	private int ticks;
	
	private Sprite[] units;
	
	/**
	 * Indexed [row][col] from the top row; cellAt maps board numbers 1 to 100 onto it.
	 */
	private TileRun[][] grid = new TileRun[10][10];
	
	/**
	 * Static, so all instances share one image, and each constructor reloads it.
	 */
	private static Surface background;
	
	boolean paused = false;
	/**
	 * Stays 0 until UnitEntry.update has shown the opening prompt, then 1 for the rest of play.
	 */
	int turnCount = 0;
	/**
	 * 4 stands for no side, as in getActiveSide; buildStatusText stores the winner of the opening
	 * throw here.
	 */
	private byte winningSide = 4;
	
	// pairs of start cell and destination cell
	private static byte[] cellIds = {
		10, 29, 
		16, 63, 
		21, 43, 
		33, 55, 
		45, 75, 
		54, 72, 
		61, 79, 
		74, 95, 
		82, 98
	};
	
	// each row: start cell, destination cell, then path data
	static final short[][] cellTable = {
		{17, 2, 75, 241, 61, 240, 62, 226, 42, 231},
		{38, 28, 89, 194, 137, 183, 176, 198, 184, 182},
		{50, 12, 210, 163, 239, 165, 243, 180, 217, 188},
		{64, 36, 122, 112, 91, 123, 119, 138, 102, 165},
		{71, 52, 248, 96, 227, 92, 219, 103, 231, 114},
		{81, 40, 4, 53, 25, 89, 3, 139, 22, 161},
		{89, 15, 196, 66, 209, 104, 135, 160, 155, 207},
		{94, 76, 152, 27, 163, 50, 149, 58, 127, 49},
		{99, 84, 58, 36, 62, 19, 85, 27, 80, 37},
	};
	
	BattleScreen() { 
		background = MiniBoardGames.loadBackground(1);
		
		MiniBoardGames.loadSprite(4);
		reset();
	} 

	final void reset() { 
		// Counts games started: every reset, including the constructor's first one, adds one.
		MiniBoardGames.instance.wins[2]++;
		endingMode = false;
		animating = false;
		byte number = 100;
		short x = 17;
		short y = 5;
		boolean descending = true;
		for (byte row = 0; row < 10; row++) {
			for (byte col = 0; col < 10; col++) {
				grid[row][col] = new TileRun(this);
				TileRun cell = grid[row][col];
				// Cells sit on an 11-pixel pitch from (17, 5), the origin prepareFrame uses for the
				// board image, so cell 1 is at (17, 104).
				cell.cellX = x; 
				cell.cellY = y;
				cell.baseX = (short)(cell.cellX + 1);
				cell.baseY = (short)(cell.cellY + 1);

				x += 11;
				if (descending) {
					number--;
				}
				else {
					number++;
				}
			}
			
			y += 11;
			x = 17;
			// Rows alternate direction, matching the snaking numbering in cellAt.
			descending = !descending;
			if (descending) {
				number -= 11;
			}
			else {
				number -= 9;
			}
		}
		
		rolling = false;
		roll = 0;
		spoils = 0;
		MenuItem[] slots = new MenuItem[4]; 
		for (int i = 0; i < 4; i++) {
			slots[i] = new MenuItem();
			// Only slot 0 gets kind 1, the one entry whose key presses run isBusy. Kind 2 passes
			// auto = true to beginRoll.
			slots[i].kind = (byte)(i == 0 ? 1 : 2);
			slots[i].label = MiniBoardGames.getString(i == 0 ? 2276 : 2277);
		}
		
		slots[0].id = 0;
		slots[1].id = 1;
		slots[2].id = 2;
		slots[3].id = 3;

		history.removeAllElements(); 

		for (int i = 0; i < 4; i++) {
			UnitEntry entry;
			switch (slots[i].kind) {
			case 2: 
				entry = new UnitEntry(this); 
				break; 
			default: 
				entry = new UnitEntry(this);
				break;
			}
			// This overwrites the control that the UnitEntry constructor sets.
			entry.side = (byte)slots[i].id;
			entry.setLabel(slots[i].label);
			entry.control = slots[i].kind;
			history.addElement(entry); 
		}
		
		// The first entry is highlighted only so that selectSide has a highlight to clear; the
		// random pick below replaces it.
		activeItem = (Player)history.elementAt(0);
		activeItem.setSelected(true);
		turnCount = 0;
		// Picks the starting side. The highlighted entry sets the selected unit through
		// setSelected.
		selectSide((byte)Random.nextInt(4));
		
		// Units start off the board at x 3, stacked upward from y 104 (104, 94, 84, 74), with
		// frame equal to the unit index.
		byte frame = 0;
		short top = 104;
		units = new Sprite[4];
		for (int i = 0; i < 4; i++) {
			units[i] = new Sprite(this);
			Sprite unit = units[i];
			unit.visible = false;
			unit.frame = frame;
			unit.markDirty();
			unit.screenX = 3; 
			unit.screenY = top;
			// Start and target positions are equal, so updateBackground has no distance to cover
			// until a move is set.
			unit.cellX = MiniBoardGames.toFixed(unit.screenX);
			unit.cellY = MiniBoardGames.toFixed16(unit.screenY);
			unit.targetCellX = MiniBoardGames.toFixed(unit.screenX);
			unit.targetCellY = MiniBoardGames.toFixed16(unit.screenY);
			unit.markDirty();

			frame++;
			top -= 10;
			units[i].visible = true;
		}
		
		// stepY holds a 1-based pair number, so 0 means no jump. Pair i starts at cellIds[2i] and
		// ends at cellIds[2i+1]; for example, pair 2 goes from 16 to 63.
		int pairCount = BattleScreen.cellIds.length / 2;
		for (int i = 0; i < pairCount; i++) {
			cellAt((int)BattleScreen.cellIds[i << 1]).stepY = (byte)(i + 1);
		}
		
		// cellTable start cells are marked the same way in stepX. The two lists share no start
		// cell, and canSwitch checks stepX first.
		for (int i = 0, count = BattleScreen.cellTable.length; i < count; i++) {
			cellAt(BattleScreen.cellTable[i][0]).stepX = (byte)(i + 1);
		}
		
		// The help page is pushed only on the first game ever played, which played[2] tracks.
		onEnter();
		if(!MiniBoardGames.instance.played[2]) {
			child = new TextPageScreen();
			MiniBoardGames.instance.played[2] = true;
		}
	} 

	
	final void close() { 
		// Adds this session's ticks to the total play time and zeroes tick, so a second close does
		// not count them twice.
		MiniBoardGames.instance.playTime[2] += tick;
		tick = 0;
		// Achievement 7 needs unit 0 to target cell 100 without this sprite ever having been
		// hidden by a cellTable jump.
		if(units[0].targetCell == 100 && !units[0].hidden)
			MiniBoardGames.instance.unlockAchievement(7);
		
		MiniBoardGames.instance.checkAchievements();
		super.close(); 
	} 

	
	final void endGame() { 
		MiniBoardGames.instance.popup = new PromptDialog(19);
		dirty = true;
	} 

	
	final void layoutItems() { 
		display.drawSprite(activeItem.getIcon(), 1, 1, 0, 255);

		int arrow = selected == 0 ? 20 : 19;

		display.drawSprite(arrow, 0, 0, 0, 255);

		for (int i = 0; i < 4; i++) 
			units[i].draw(true);

		// The selected unit is drawn a second time, so it lies over the others.
		if (selected < 4 && units[selected] != null) 
			units[selected].draw(false);

		// roll is 0 before the first throw. Faces 1 to 6 use sprites 38 to 43 over base sprite 37
		// and show only while no popup is open and nothing animates.
		if (roll != 0 && roll <= 6) {
			if(popup == null && !animating) {
				display.drawSprite(37, 2, 18, 0, 255);
				display.drawSprite(38 + (roll - 1), 2, 18, 0, 255);
			}
		}
		
		if(popup != null) {
			Outcome outcome = popup.paint();
		}
	} 

	
	final void prepareFrame() { 
		int width = background.width();
		int height = background.height();
		
		// Everything above the bottom bar is cleared to the theme color before the board image is
		// drawn on top.
		display.fillRect(MiniBoardGames.getThemeColor(), 0, 0, MiniBoardGames.screenWidth, MiniBoardGames.screenHeight - MiniBoardGames.bottomBarHeight, 256);
		display.drawImage(background, 0, 0, 
				17, 5, width, height);
	} 
	
	
	final void updateBackground() { 
		// Animation freezes while a popup is open.
		if (popup != null)
			return;
		
		int elapsed;
		for (int i = 0; i < 4; i++) {
			if (units[i].visible) {
				if (units[i].moving) {
					units[i].markDirty();
					long now;
					// A leg starts at arrivalTime and lasts speed centiseconds. Position
					// moves linearly from cellX/Y to targetCellX/Y, so halfway through the leg the
					// unit is halfway across.
					if ((now = Random.getCentiseconds()) > units[i].arrivalTime) {
						if ((elapsed = (int)(now - units[i].arrivalTime)) < units[i].speed) {
							// The two branches keep the scaled difference positive, whichever side
							// of the target the unit starts on.
							if (units[i].cellX > units[i].targetCellX)
								units[i].screenX = MiniBoardGames.fromFixed(units[i].cellX - 
										(units[i].cellX - units[i].targetCellX) * elapsed / units[i].speed);
							else
								units[i].screenX = MiniBoardGames.fromFixed(units[i].cellX + 
										(units[i].targetCellX - units[i].cellX) * elapsed / units[i].speed);
							
							if (units[i].cellY > units[i].targetCellY)
								units[i].screenY = MiniBoardGames.fromFixed16(units[i].cellY - 
										(units[i].cellY - units[i].targetCellY) * elapsed / units[i].speed);
							else
								units[i].screenY = MiniBoardGames.fromFixed16(units[i].cellY + 
										(units[i].targetCellY - units[i].cellY) * elapsed / units[i].speed);
						}
						else {
							// The leg is over. The unit stops only when it stands on its
							// destination cell, targetCell.
							if ((units[i].cell == units[i].targetCell) && 
									(units[i].paused == false || units[i].looping == true)) {
								units[i].screenX = MiniBoardGames.fromFixed(units[i].targetCellX);
								units[i].screenY = MiniBoardGames.fromFixed16(units[i].targetCellY);
								units[i].cellX = MiniBoardGames.toFixed(units[i].screenX);
								units[i].cellY = MiniBoardGames.toFixed16(units[i].screenY);

								units[i].moving = false;
								units[i].snapToCell = true;
							}
							else {
								// pathIndex is nonzero only while a cellTable path started by
								// canSwitch is in progress. Each finished leg moves on to the next
								// waypoint; when none is left, the unit goes to its targetCell at
								// walking speed 30.
								if (units[i].pathIndex != 0) {
									// The next leg starts from where the last one ended.
									units[i].cellX = MiniBoardGames.toFixed(units[i].screenX);
									units[i].cellY = MiniBoardGames.toFixed16(units[i].screenY);
									Point point = new Point();
									if(units[i].nextWaypoint(point)) {
										units[i].moving = false;
										units[i].moveTo(
												point.x, point.y, 
												true, false);
									}
									else {
										units[i].pathIndex = 0;
										units[i].cell = units[i].targetCell;
										units[i].speed = 30;
										units[i].moveTo(
												units[i].board.cellAt((int)units[i].cell).lastX(), 
												units[i].board.cellAt((int)units[i].cell).lastY(), 
												true, false);
									}
								}
								else {
									// Otherwise the unit walks one cell per leg toward targetCell.
									// Once looping is set it steps backwards instead.
									units[i].moving = false;
									if (units[i].cell < units[i].targetCell || !units[i].looping) {
										units[i].cell++;
										if (units[i].cell == 10)
											units[i].looping = true;
									} else {
										units[i].cell--;
									}
									units[i].moveTo(
											units[i].board.cellAt((int)units[i].cell).lastX(), 
											units[i].board.cellAt((int)units[i].cell).lastY(), 
											true, false);
								}
							}
						}
					}
					units[i].markDirty();
				}
				// hasOffset, which finishTurn sets, makes offset bounce between 0 and 10 by one
				// step per call. enabled gives the direction: up from 0 to 10, then down to 0,
				// then up again.
				if (units[i].hasOffset) {
					units[i].markDirty();
					if (units[i].enabled) {
						units[i].offset++;
						if (units[i].offset == 10)
							units[i].enabled = false;
					} else {
						units[i].offset--;
						if (units[i].offset == 0)
							units[i].enabled = true;
					}
					units[i].markDirty();
				}
			}
		}
	} 

	/**
	 * Returns true when the selected unit is not shown, or is idle on a plain cell, so the turn
	 * may go on. Returns false while it moves or when this call has just started a jump. No
	 * destination in either table is itself a start cell, so once a jump ends the next call
	 * returns true.
	 */
	final boolean canSwitch() {
		if(!units[selected].visible)
			return true;
		
		if(!units[selected].moving) {
			byte index;
			// A cell of 0 or less means the unit has not entered the board yet, and cellAt cannot
			// take such an index.
			if((index = units[selected].cell) > 0) {
				if (cellAt((int)index).stepX > 0) {
					MiniBoardGames.playSound(4003);
					cellAt((int)units[selected].cell).flush();
					int row = cellAt((int)index).stepX - 1;
					units[selected].markDirty();
					// hidden is never cleared on this sprite, and it blocks achievement 7.
					units[selected].hidden = true;

					byte target = (byte)cellTable[row][1];
		
					// targetCell is set before the path starts; updateBackground's final leg ends on
					// it. The destination cell gets its tile right away.
					units[selected].speed = 14;
					units[selected].targetCell = target;
					// pathIndex is the row plus 1, so 0 keeps meaning no path; waypoint 0 restarts
					// the walk at the start of the row.
					units[selected].pathIndex = (byte)(row + 1);
					units[selected].waypoint = 0;
					Point point = new Point();
					
					units[selected].nextWaypoint(point);
					units[selected].moveTo(point.x, point.y, 
							true, false);
					units[selected].markDirty();
					
					cellAt((int)(byte)cellTable[cellAt((int)index).stepX - 1][1]).addTile(selected); 
					return false;
				}
				else if(cellAt((int)index).stepY > 0) {
					MiniBoardGames.playSound(4001);
					cellAt((int)units[selected].cell).flush();
				
					// This is the second value of the pair. cell and targetCell are set at
					// once, so the next call sees the unit already at its destination.
					byte target = cellIds[((cellAt((int)index).stepY - 1) << 1) + 1];
		
					// For example, landing on 21 gives stepY 3 and reads cellIds[5], which is 43.
					units[selected].moveTo(cellAt((int)target).lastX(), 
							cellAt((int)target).lastY(), true, false);
					
					units[selected].cell = target;
					units[selected].targetCell = target;
					cellAt((int)target).addTile(selected);
					return false;
				}
			}
			// The unit is off the board or on a cell with no jump.
			return true;
		}
	
		return false;
	}

	
	final void setSelectedUnit(byte pending) { 
		selected = pending;
		rolling = false;
	} 

	
	final void beginRoll(boolean auto, int turn) { 
		roll = (byte)(Random.nextInt(6) + 1);
		popup = new Popup(auto);
		popup.cursor.start(roll);
	} 

	
	final void advanceUnit() { 
		Sprite unit; 
		(unit = units[selected]).markDirty();

		// First the unit settles any earlier move. On its target it snaps to the stored target
		// position. Otherwise it jumps straight to targetCell, but only when both cell and
		// targetCell are on the board.
		if (unit.cell == unit.targetCell) {
			unit.screenX = MiniBoardGames.fromFixed(unit.targetCellX);
			unit.screenY = MiniBoardGames.fromFixed16(unit.targetCellY);
		}
		else if (unit.cell > 0 && unit.targetCell > 0) {
			unit.cell = unit.targetCell;
			unit.screenX = unit.board.cellAt((int)unit.cell).lastX();
			unit.screenY = unit.board.cellAt((int)unit.cell).lastY();
			unit.targetCellX = MiniBoardGames.toFixed(unit.screenX);
			unit.targetCellY = MiniBoardGames.toFixed16(unit.screenY);
		}

		unit.moving = false;
		unit.snapToCell = true;
		unit.markDirty(); 
		
		// The throw counts from the settled cell and is capped at 100, so cell 97 with a roll of 5
		// ends on 100.
		int target = units[selected].cell + roll; 
		if (target > 100)
			target = 100;
		
		if (units[selected].cell > 0)
			cellAt((int)units[selected].cell).flush();

		// The tile goes to the destination at once, before the walk animation reaches it.
		cellAt(target).addTile(selected);
		(unit = units[selected]).markDirty();
		unit.speed = 30;
		unit.targetCell = (byte)target;
		unit.paused = false;
		unit.looping = false;

		// updateBackground animates the move one cell at a time, starting with the next cell.
		if (unit.cell < 100) {
			unit.cell++;
			if (unit.cell == 100)
				unit.looping = true;
		}
		else {
			// A unit already on 100 steps back to 99, and updateBackground then walks it forward
			// again.
			unit.cell--;
		}
		
		unit.moveTo(unit.board.cellAt((int)unit.cell).lastX(), 
				unit.board.cellAt((int)unit.cell).lastY(), true, false);
		unit.markDirty();
	} 

	
	final boolean isUnitAtEnd() { 
		// True once the selected unit's destination is cell 100, even while it is still walking
		// there.
		if(units[selected].targetCell == 100)
			return true;
		
		return false;
	} 

	/**
	 * Each call for a unit at the end returns the next place, with 1 for the first finisher.
	 * UnitEntry.isBusy stores it as status, so it is called once per finisher.
	 */
	final byte nextCounter() { 
		if(this.isUnitAtEnd())
			return ++spoils;
		return 0;
	} 

	
	final void finishTurn() { 
		// UnitEntry.isBusy calls this when it hands out third place. By then an entry holds status
		// 1, so getActiveSide returns a real side, and that first finisher's unit is selected and
		// set bouncing.
		endingMode = true;
		endTimer = 0;
		setSelectedUnit(getActiveSide());

		units[selected].hasOffset = true;
		dirty = true;
		MiniBoardGames.playSound(4004);
	} 

	public final void update() { 
		// While a popup is open it gets the updates instead of the screen. dirty is cleared first,
		// so only a change made by this update triggers the redraw.
		if(this.popup != null) {
			dirty = false;
			Popup dialog = this.popup;
			dialog.update();

			if(dirty) {
				MiniBoardGames.instance.draw();
				return;
			}
		}
		else
			super.update();
	} 

	final void onEnter() { 
		if(popup != null) {
			if(!popup.confirm)
				MiniBoardGames.instance.setMessages(2290, 5010);
			else 
				MiniBoardGames.instance.setMessages(0, 5010);
		}
		else 
			MiniBoardGames.instance.setMessages(0, 5010);
	}


	// cells are numbered from 1, snaking row by row from the bottom of the grid
	final TileRun cellAt(int index) {
		// Row and column are counted from the bottom-left; the row is then flipped to index grid
		// from the top, and every other row runs right to left. For example, 1 maps to grid[9][0],
		// 11 to grid[8][9] and 100 to grid[0][0], so index must be 1 to 100.
		int row, col;
		row = (index-1) / 10;
		col = (index-1) % 10;
		row = 10 - row - 1;
		if(row % 2 == 0)
			col = 10 - col - 1;
		
		return grid[row][col];
	} 

	final long nextTick() { 
		// Adds 10 to a running total on each call and returns the new total.
		ticks += 10;
		return ticks;
	} 
	
	final byte getRoll() { 
		return roll;
	} 

	final Sprite getUnit(byte unit) { 
		return units[unit];
	} 

	private byte getActiveSide() { 
		// Returns the side of the entry in first place, status 1, or 4 when no side has finished.
		for (int i = 0, count = history.size(); i < count; i++) {
			if (((UnitEntry)history.elementAt(i)).status == 1)
				return ((UnitEntry)history.elementAt(i)).side;
		}
		
		return 4;
	} 

	
	private void selectSide(byte target) { 
		activeItem.setSelected(false);

		// Highlighting the matching entry also selects its unit, through UnitEntry.setSelected.
		for (int i = 0; i < 4; i++) {
			if (((UnitEntry)history.elementAt(i)).side == target) {
				((UnitEntry)history.elementAt(i)).setSelected(true);
				activeItem = ((UnitEntry)history.elementAt(i));
			}
		}
	} 

	final String buildStatusText() { 
		// Every entry with a nonzero control throws 1 to 6, and the highest throw picks the side
		// that moves first.
		int result[] = new int[4];
		int best = 0; 
		byte bestSide = 4;
		StringBuffer buffer = new StringBuffer();
		for(byte side=0; side<4; side++) {
			UnitEntry entry = (UnitEntry)history.elementAt(side);
			if(entry.control != 0) {
				result[side] = Random.nextInt(6) + 1;
				// A throw equal to the current best is moved off it: down from 6, up from 1,
				// otherwise up or down with even odds. For example, with best 4 a second 4 becomes
				// 3 or 5, so only one side ever holds the best throw.
				if(result[side] == best) {
					if(best == 6)
						result[side] = best - 1;
					else if(best != 1 && Random.nextInt(100) < 50)
						result[side] = best - 1;
					
					else
						result[side] = best + 1;
				}

				if(result[side] > best) {
					best = result[side];
					bestSide = side;
				}
				
				String template = MiniBoardGames.getString(2270);
				String name;
				name = MiniBoardGames.getString(side + 2511);
				// The human entry, control 1, also shows its label.
				if(((UnitEntry)history.elementAt(side)).control == 1) {
					name += (" (" + ((UnitEntry)history.elementAt(side)).label + ")");
				}

				buffer.append(StringUtil.replace( 
								StringUtil.replace(template, "#p", name), "#n", result[side] + ""));
				buffer.append("\n");
			}
		}

		String winner = MiniBoardGames.getString(bestSide + 2511);
		buffer.append(StringUtil.replace(MiniBoardGames.getString(
				2271), "#p", winner));
		
		this.winningSide = bestSide;
		selectSide(winningSide);
		return buffer.toString(); 
	} 

	
	final void updateHud() { 
		// won is true when entry 0, the one reset gives control 1, took first place.
		boolean won = ((UnitEntry)history.elementAt(0)).status == 1;
		if (won) {
			MiniBoardGames.instance.score[2]++;
		}
		else if(!MiniBoardGames.instance.achievements[5])
			MiniBoardGames.instance.unlockAchievement(5);

		if(!MiniBoardGames.instance.achievements[3] && 
		       MiniBoardGames.instance.score[2] > 0)
			MiniBoardGames.instance.unlockAchievement(3);

		if(units[0].targetCell == 100 && !units[0].hidden)
			MiniBoardGames.instance.unlockAchievement(7);
	}


	public final String getSummary() { 
		StringBuffer buffer = new StringBuffer();
		byte side = this.getActiveSide();
		// 2276 when entry 0 finished first, else 2277, the same two strings that reset uses as
		// labels.
		String result = MiniBoardGames.getString(
				(((UnitEntry)(this.history.elementAt(0))).status == 1) ?
						2276 : 2277);

		String name = MiniBoardGames.getString(side + 2511);
		buffer.append(StringUtil.replace(
			StringUtil.replace(MiniBoardGames.getString(2286), "#p", name), "#t", result));
		buffer.append("\n");
		buffer.append(MiniBoardGames.getString(5015));
		return buffer.toString(); 
	} 

	public final String getDescription() { 
		StringBuffer buffer = new StringBuffer();
		
		// By cellAt, grid[0][0] is cell 100, so its tiles hold the sides that reached the end. 4
		// marks an empty slot, and slot i uses template 2286 + i.
		byte tiles[] = grid[0][0].tiles;
		for(int i = 0; i < 4; i++) {
			byte side;
			if((side = tiles[i]) != 4) {
				String result = MiniBoardGames.getString(
						2275 + (side == 0 ? 1 : 2));
				String name = MiniBoardGames.getString(side + 2511);
				buffer.append(StringUtil.replace( 
					StringUtil.replace(MiniBoardGames.getString(
							i + 2286), "#p", name), "#t", result));
				buffer.append("\n");
			}
		}
		
		return buffer.toString();
	}
}
