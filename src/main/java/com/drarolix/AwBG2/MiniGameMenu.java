/*
 * Runs the front end of a board-game collection: it loads the resource pack and saved statistics,
 * runs a timed intro, and drives the main menu, an achievements grid, a statistics page and an
 * exit screen, handing control to game or text sub-screens. Input and drawing follow one priority:
 * an open PromptDialog first, then queued achievement notices, then the active subScreen, and only
 * then the menu's own state. onEnter is polled for timing, onKey turns keypad digits into
 * navigation codes before dispatch, and draw repaints the screen from the current fields. Progress
 * is read in startGame and written by saveState in the same field order.
 */
package com.drarolix.AwBG2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BaseMidlet;
import unnamed.DateTime;
import unnamed.Random;
import unnamed.Font;
import unnamed.SpriteTable;
import unnamed.ItemList;
import unnamed.Outcome;
import unnamed.Rect;
import unnamed.Renderer;
import unnamed.Resource;
import unnamed.ResourceFile;
import unnamed.ResourceManager;
import unnamed.Sound;
import unnamed.SampleSound;
import unnamed.SoundPlayer;
import unnamed.StartupContext;
import unnamed.RecordStorage;
import unnamed.Surface;
import unnamed.Sprite;

/**
 * Subclasses supply getSetting, whose null result the code treats as not configured, and
 * checkFlag, which receives the info URL; startGame and the dialog handlers act on the static
 * instance.
 */
public abstract class MiniGameMenu extends BaseMidlet {
	public static ResourceManager resources;
	public static MiniGameMenu instance;
	public static Renderer graphics;
	public static SoundPlayer audio;
	/**
	 * Five clips for sound ids 4000 to 4004; a slot stays null when its sample fails to load, and
	 * playSound skips such slots.
	 */
	private static Sound[] soundClips;

	public static int screenWidth, screenHeight;
	public static int softKeyHeight;

	private static Surface background;
	public static Font font;
	/**
	 * String ids of the main-menu entries in display order, built once in startGame; a chosen
	 * entry is identified by its id, not its position.
	 */
	private int[] menuItems;
	/**
	 * Left and right soft-key labels; a null entry shows no label, and on the exit screen a null
	 * entry also disables that key's action.
	 */
	private String[] messages = { null, null };

	/**
	 * Screen state code: 0 draws the logo with a load bar, 1 the board picture, 5 the main menu, 6
	 * statistics, 15 the achievement grid and 13 the exit screen; 3, 7, 8, 9, 10, 12, 14 and 16
	 * are set alongside a sub-screen that then takes input and drawing.
	 */
	public int state = 0;
	/**
	 * Centisecond timestamp from Random.getCentiseconds taken when a timed state began; onEnter
	 * measures the intro, exit and demo limits from it.
	 */
	int stateStartTime;
	/**
	 * Centiseconds spent in earlier demo sessions, added to the current elapsed time so the demo
	 * limit spans them.
	 */
	int pausedTime = 0;
	/**
	 * selectedIndex is the highlighted menu row, or the grid row on the achievements screen;
	 * selectedColumn is the grid column there and the statistics page on state 6; scrollOffset is
	 * the first menu row shown.
	 */
	private int selectedIndex = 0;
	private int selectedColumn = 0;
	private int scrollOffset = 0;
	private int itemCount;
	private int visibleRows;
	private int scrollBarLength;
	GameState subScreen = null;
	PromptDialog dialog = null;
	/**
	 * Tick and second counters from the last onEnter call; the deltas feed getTickDelta and
	 * getSecondDelta and are cleared by resetTimers.
	 */
	private static int lastTick = 0;
	private static int tickDelta = 0;
	private static int lastSecond = 0;
	private static int secondDelta = 0;
	/**
	 * Achievement indexes waiting to be announced, as Integer objects; the head is drawn full
	 * screen and the select key removes it, one notice per press.
	 */
	private static ItemList queue = new ItemList();
	/**
	 * Index 0 to 3 picked from the month when the class loads; it selects the soft-key strip
	 * sprite 3 + theme and the value of getThemeColor.
	 */
	private static int theme;

	/**
	 * Per-scene statistics; the loops in startGame and saveState use wins.length as the count for
	 * all four arrays.
	 */
	public int[] wins = new int[Constants.sceneCount];
	public int[] playTime = new int[Constants.sceneCount];
	public int[] moves = new int[Constants.sceneCount];
	/**
	 * Nine achievement flags, laid out row by row in the grid that drawAchievements draws.
	 */
	public boolean[] unlocked = new boolean[9];
	public boolean played[] = new boolean[Constants.sceneCount];
	public int difficulty = 0;

	public static int launchCount = 0;
	/**
	 * Cached demo check: -1 not yet checked, 0 full build, 1 demo build.
	 */
	private int demoState = -1;
	
	
	private static int reserved = 0;
	static {
		DateTime calendar = DateTime.now();
		// Shifts the month so the index changes every three months: month 3 gives (2 + 10) % 12 =
		// 0, theme 0; month 12 gives 21 % 12 = 9, theme 3.
		theme = ((calendar.month - 1 + 10) % 12) / 3;
		calendar = DateTime.now();
		if (calendar.hour > 1 + 5 && calendar.hour < 31 - 10) {
		}
	}

	/**
	 * Records the viewport size, which startGame uses to size the panel and menu, then loads the
	 * resource pack that every later getResource and getString call reads.
	 */
	protected final Outcome resolveScreen(StartupContext screen) {
		Rect loc = getViewport();
		screenWidth = loc.size.width;
		screenHeight = loc.size.height;
		resources = ResourceManager.getInstance();
		ResourceFile rf = new ResourceFile("/365BoardGames.pdb");
		resources.load(rf);
		state = 0;
		return Outcome.OK;
	}

	public final Outcome startGame() {
		Outcome ov = Outcome.OK;
		super.startGame();

		// Reads the record in the order saveState writes it: for each scene playTime, moves, wins
		// and played, then the nine unlock flags, then difficulty. An IOException is swallowed, so
		// fields not yet read keep their defaults.
		try {
			InputStream is = RecordStorage.openInput("miniboardgames");
			if (is != null) {
				DataInputStream dis = new DataInputStream(is);
				for (int i = 0; i < wins.length; i++) {
					playTime[i] = dis.readInt();
					moves[i] = dis.readInt();
					wins[i] = dis.readInt();
					played[i] = dis.readBoolean();
				}
				for (int i = 0; i < unlocked.length; i++) {
					unlocked[i] = dis.readBoolean();
				}
				difficulty = dis.readInt();
			}
			RecordStorage.closeInput(is);
		} catch (IOException ioe) {
		}

		// The panel must exist before getRenderer, and audio must exist before loadSounds, which
		// registers each clip with it.
		createPanel(screenWidth, screenHeight);
		graphics = getRenderer();

		audio = new SoundPlayer();
		audio.setEnabled(true);
		audio.setVolume(512);

		loadSounds();

		String lang = "en_fr_it_de_es_pt";

		if (lang.equals("fr")) {
			resources.setLanguage(1, 1036);
		} else if (lang.equals("it")) {
			resources.setLanguage(1, 1040);
		} else if (lang.equals("de")) {
			resources.setLanguage(1, 1031);
		} else if (lang.equals("es")) {
			resources.setLanguage(1, 1034);
		} else if (lang.equals("pt")) {
			resources.setLanguage(1, 2070);
		} else {
			resources.setLanguage(1, 1033);
		}

		// The board picture at index 0 becomes the backdrop used by drawBackground and by the
		// state 1 screen.
		background = loadBoard(0);

		loadStats(2);
		loadStats(1);

		// Screens under 128 pixels high use a fixed 9-pixel soft-key band; otherwise the band
		// matches the height of sprite 3, the strip drawn behind the labels.
		if (screenHeight < 128)
			softKeyHeight = 9;
		else
			softKeyHeight = SpriteTable.get(3).getHeight();
		Resource screen = resources.getResource("aFNT", 0);
		font = new Font();
		font.load(screen.data);
		
		// Nine entries are always listed. The buy entry 2357 is added only when C2M-BuySetup
		// contains "menu" and an info URL exists, and the debug entry 2315 only in debug mode, so
		// the array length matches the entries filled below.
		itemCount = 9;
		String set = instance.getSetting("C2M-BuySetup");

		if (set != null && set.indexOf("menu") != -1 && getInfoUrl() != null)
			itemCount++;

		if (Constants.debugMode)
			itemCount++;
		menuItems = new int[itemCount];
		int pos = 0;
		// menu entries are string ids
		menuItems[pos++] = 2313;
		menuItems[pos++] = 2319;
		menuItems[pos++] = 2318;
		if (Constants.debugMode)
			menuItems[pos++] = 2315;
		menuItems[pos++] = 1103;
		menuItems[pos++] = 1112;
		menuItems[pos++] = 4930;
		menuItems[pos++] = 2311;
		menuItems[pos++] = 1108;
		if (set != null && set.indexOf("menu") != -1 && getInfoUrl() != null)
			menuItems[pos++] = 2357;
		menuItems[pos++] = 1011;
		// Rows of 12 pixels fit between a 40-pixel top band and the soft keys: a 160-pixel screen
		// with a 14-pixel band gives (160 - 40 - 14 - 2) / 12 = 8 rows, then capped at itemCount.
		visibleRows = (screenHeight - 2 * 20 - softKeyHeight - 2) / 12;
		if (visibleRows > itemCount)
			visibleRows = itemCount;
		// Track length in pixels that draw scales the scroll thumb against.
		scrollBarLength = (12 * visibleRows);
		resetSelection();
		stateStartTime = Random.getCentiseconds();
		draw();
		setSuspendDepth(10);
		// Resets the tick baseline so the first onEnter after start-up does not report the whole
		// loading time as one delta.
		resetTimers();

		return ov;
	}

	public final Outcome exitGame() {
		// Lowers the suspend depth and saves progress before the base class shuts down.
		setSuspendDepth(0);
		saveState();
		super.exitGame();
		return Outcome.OK;
	}

	public final void saveState() {
		// Demo builds never write progress, so stats and unlocks earned there are not kept.
		if (isDemoBuild())
			return;

		try {
			OutputStream os = RecordStorage.openOutput("miniboardgames");
			if (os != null) {
				DataOutputStream dos = new DataOutputStream(os);
				for (int i = 0; i < wins.length; i++) {
					dos.writeInt(playTime[i]);
					dos.writeInt(moves[i]);
					dos.writeInt(wins[i]);
					dos.writeBoolean(played[i]);
				}
				for (int i = 0; i < unlocked.length; i++) {
					dos.writeBoolean(unlocked[i]);
				}
				dos.writeInt(difficulty);
			}
			RecordStorage.closeOutput(os, false);
		} catch (IOException ioe) {
		}
	}

	/**
	 * Loads samples 4000 to 4004 into slots 0 to 4; a failed load leaves its slot null and is not
	 * registered with audio.
	 */
	private static void loadSounds() {
		soundClips = new Sound[5];
		for (int i = 0; i < 5; i++) {
			SampleSound sl = new SampleSound();
			Outcome result = sl.load(4000 + i);
			if (result.isError()) {
				soundClips[i] = null;
			} else {
				soundClips[i] = sl;
				audio.addSound(soundClips[i]);
			}
		}
	}

	public final synchronized Outcome onEnter() {
		Outcome ov = Outcome.NONE;
		long millis = System.currentTimeMillis();
		// Masking with 0x7FFFFFFF keeps the counters non-negative after the cast to int; ticks are
		// hundredths of a second since Random.getStartTime.
		int tick = (int) ((millis - Random.getStartTime()) / 10 & 0x7FFFFFFF);
		int second = (int) ((millis - Random.getStartTime()) / 1000 & 0x7FFFFFFF);
		tickDelta = tick - lastTick;
		lastTick = tick;

		secondDelta = second - lastSecond;
		if (secondDelta != 0)
			lastSecond = second;
		if (state == 0 || state == 1) {

			int now = Random.getCentiseconds();
			int elapsed = now - stateStartTime;
			if (state == 0) {
				// The load bar fills over 200 centiseconds: elapsed 50 gives 25 percent, and on a
				// 128-pixel-wide screen the frame is 108 pixels and the fill (108 - 2) * 25 / 100
				// = 26 pixels.
				int passed = (elapsed * 100) / 200;
				if (passed < 0) {
					passed = 0;
				}
				if (passed > 100) {
					passed = 100;
				}
				int barWidth = screenWidth - 2 * 10;
				int rectWidth = (barWidth - 2) * passed / 100;
				graphics.fillRect(123, 10,
						screenHeight - 10, barWidth, 5, 255);
				graphics.fillRect(65535, 11,
						screenHeight - 9, rectWidth, 3, 255);
				graphics.invalidate(0, screenHeight - 10,
						screenWidth, 10);
			}
			// After 200 centiseconds state 0 goes to state 3 and the language menu, because lang
			// holds exactly the literal it is compared with; state 1 moves to the main menu and
			// opens the sound prompt handled in onKey case 1.
			if (elapsed > 200) {
				if (state == 0) {
					String lang = "en_fr_it_de_es_pt";

					if (lang.equals("en_fr_it_de_es_pt")) {
						state = 3;
						subScreen = new LanguageMenu();
					} else {
						state = 1;
						stateStartTime = Random.getCentiseconds();
					}
				} else {
					state = 5;
					dialog = new PromptDialog(1);
				}
				draw();
				return ov;
			}
		}
		// The exit screen quits by itself after 500 centiseconds, whatever labels it shows.
		if (state == 13) {
			int now = Random.getCentiseconds();
			int elapsed = now - stateStartTime;
			if (elapsed > 500) {
				markQuitting();
			}
			return ov;
		}
		// Sub-screens are updated only while no dialog or notice is on top of them.
		if (subScreen != null && queue.size() == 0 && dialog == null) {
			subScreen.update();
			// In demo builds the game states 9, 10, 12 and 14 end after 12000 centiseconds of
			// play, pausedTime included, by opening prompt 5; the open dialog then stops this
			// check from repeating.
			if (isDemoBuild()
					&& (state == 9
							|| state == 10
							|| state == 12
							|| state == 14)) {
				int now = Random.getCentiseconds();
				int elapsed = ((now - stateStartTime) + pausedTime);
				if (elapsed > 12000) {
					dialog = new PromptDialog(5);
					draw();
				}
			}
		}
		return ov;
	}

	protected final Outcome onKey(char key) {
		switch (key) {
		case '\r':
		case '5':
			key = '\ue006';
			break;
		case '2':
			key = '\ue001';
			break;
		case '4':
			key = '\ue003';
			break;
		case '6':
			key = '\ue004';
			break;
		case '8':
			key = '\ue002';
			break;
		}

		int updateType = 0;

		// Only one layer sees a key: an open dialog first, then a pending notice, then the
		// subScreen, then the menu state.
		if (dialog != null) {
			PromptDialog pd = dialog;
			char input = key;
			switch (pd.buttonType) {
			// Sound prompt: either answer switches audio on or off and lands on the main menu.
			case 1:
				if (input == '\ue006') {
					MiniGameMenu.audio.setEnabled(true);
					instance.state = 5;
					instance.resetSelection();
					PromptDialog.dismiss();
				} else if (input == '\ue007') {
					MiniGameMenu.audio.setEnabled(false);
					instance.state = 5;
					instance.resetSelection();
					PromptDialog.dismiss();
				}

				break;
			case 2:
				if (input == '\ue006') {
					instance.dialog = null;
					instance.state = 5;
					instance.openInfoUrl();

					instance.draw();
				} else if (input == '\ue007') {
					PromptDialog.dismiss();
				}
				break;
			case 3:
				if (input == '\ue006') {
					instance.dialog = null;
					instance.showResults();
					instance.draw();
				} else if (input == '\ue007') {
					PromptDialog.dismiss();
				}
				break;
			// Quit-game prompt: closes the sub-screen; in demo builds the time since
			// stateStartTime is added to pausedTime so the demo limit keeps counting across
			// sessions.
			case 4:
				if (input == '\ue006') {
					instance.dialog = null;
					instance.subScreen.close();
					if (instance.isDemoBuild()) {
						int now = Random.getCentiseconds();
						int elapsed = now
								- instance.stateStartTime;
						instance.pausedTime = instance.pausedTime
								+ elapsed;
					}

				} else if (input == '\ue007') {
					PromptDialog.dismiss();
				}
				break;
			// Demo-limit prompt: select follows the info URL only when one is configured,
			// otherwise it does nothing; back drops the sub-screen and goes to the exit screen.
			case 5:
				if (input == '\ue006') {
					String menuLabel = instance.getInfoUrl();
					if (menuLabel != null) {
						instance.dialog = null;
						instance.state = 5;
						instance.openInfoUrl();
						instance.draw();
					}
				} else if (input == '\ue007') {
					instance.subScreen = null;
					instance.dialog = null;
					instance.showResults();
					instance.draw();
				}
				break;
			// The cast expects the sub-screen open with these prompts to be a MenuScreen, as
			// prompts 16, 17 and 18 expect a DemoScreen or BattleScreen.
			case 6:
			case 10:
				if (input == '\ue006') {
					((MenuScreen) instance.subScreen).reset();
					PromptDialog.dismiss();
				} else if (input == '\ue007') {
					instance.dialog = null;
					instance.subScreen.close();
				}
				break;
			case 9:
			case 19:
				if (input == '\ue006') {
					instance.dialog = null;
					instance.subScreen.close();
				}
				break;
			case 12:
				if (input == '\ue006') {
					PromptDialog.dismiss();
				}
				break;
			case 14:
				if (input == '\ue006') {
					PromptDialog.dismiss();
				}
				break;
			// Reset-progress prompt: clears wins, playTime and moves for every scene and the first
			// Constants.tileRows unlock flags; nothing is written until saveState next runs.
			case 15:
				if (input == '\ue006') {
					MiniGameMenu mg = instance;
					int i;
					for (i = 0; i < Constants.sceneCount; i++) {
						mg.wins[i] = 0;
						mg.playTime[i] = 0;
						mg.moves[i] = 0;
					}
					for (i = 0; i < Constants.tileRows; i++) {
						mg.unlocked[i] = false;
					}
					PromptDialog.dismiss();
				} else if (input == '\ue007') {
					PromptDialog.dismiss();
				}
				break;
			case 16:
				if (input == '\ue006') {
					PromptDialog.dismiss();
				} else if (input == '\ue007') {
					instance.dialog = null;
					DemoScreen ds = (DemoScreen) instance.subScreen;
					ds.close();
				}
				break;
			case 17:
				if (input == '\ue006') {
					BattleScreen bs = (BattleScreen) instance.subScreen;
					bs.turnCount = 1;
					PromptDialog.dismiss();
				}
				break;
			case 18:
				if (input == '\ue006') {
					BattleScreen bs = (BattleScreen) instance.subScreen;
					bs.updateHud();
					bs.paused = true;
					PromptDialog.dismiss();
				} else if (input == '\ue007') {
					instance.dialog = null;
					BattleScreen bs = (BattleScreen) instance.subScreen;
					bs.updateHud();
					bs.close();
				}
				break;
			}
		} else if (queue.size() > 0) {
			switch (key) {
			case '\ue006':
				playSound(4001);
				// Select removes the current notice; draw then shows the next one, or the screen
				// beneath once the queue is empty.
				queue.removeElement(queue.firstElement());
				draw();
				break;
			}
		} else if (subScreen != null) {
			subScreen.onKey(key);
		} else if (state == 5) {
			switch (key) {
			case '\ue002':
				playSound(4000);
				// Moving down past the last visible row scrolls by one: with 5 visible rows, going
				// from row 4 to row 5 sets scrollOffset to 5 - 4 = 1.
				if (selectedIndex < menuItems.length - 1) {
					selectedIndex++;
					if (selectedIndex > scrollOffset + (visibleRows - 1))
						scrollOffset = selectedIndex - (visibleRows - 1);
					updateType |= 1;
				}
				break;
			case '\ue001':
				playSound(4000);
				if (selectedIndex > 0) {
					selectedIndex--;
					if (selectedIndex < scrollOffset)
						scrollOffset = selectedIndex;
					updateType |= 1;
				}
				break;
			case '\ue006':
				// Dispatch is by string id, so entries still work when optional ones shift
				// positions; game entries reset stateStartTime because the demo limit is measured
				// from it.
				if (menuItems[selectedIndex] == 2313) {
					stateStartTime = Random.getCentiseconds();
					state = 9;
					subScreen = new NewGameScreen();
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 2319) {
					stateStartTime = Random.getCentiseconds();
					state = 10;
					subScreen = new BoardScreen();
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 2318) {
					stateStartTime = Random.getCentiseconds();
					state = 14;
					subScreen = new BattleScreen();
					updateType |= 1;
				} else if (Constants.debugMode
						&& menuItems[selectedIndex] == 2315) {
					stateStartTime = Random.getCentiseconds();
					state = 12;
					subScreen = new DemoScreen();
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 4930) {
					state = 15;
					selectedIndex = 0;
					selectedColumn = 0;
					setMessages(2135, 1014);
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 2311) {
					state = 6;
					selectedColumn = 0;
					setMessages(2202, 1014);
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 1112) {
					state = 8;
					subScreen = new PagedTextScreen();
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 1103) {
					state = 16;
					subScreen = new OptionsScreen();
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 1108) {
					state = 7;
					subScreen = new PagedTextScreen();
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 2357) {
					dialog = new PromptDialog(2);
					updateType |= 1;
				} else if (menuItems[selectedIndex] == 1011) {
					dialog = new PromptDialog(3);
					updateType |= 1;
				}
				playSound(4001);
				break;
			}
		} else if (state == 15) {
			int rotateX = 0;
			int rotateY = 0;
			switch (key) {
			case '\ue004':
				playSound(4000);
				rotateX = 1;
				break;
			case '\ue003':
				playSound(4000);
				rotateX = -1;
				break;
			case '\ue001':
				playSound(4000);
				rotateY = -1;
				break;
			case '\ue002':
				playSound(4000);
				rotateY = 1;
				break;
			case '\ue006':
				// The grid is 4 by 2 normally and 3 by 3 in debug mode, so the row stride matches
				// its width: column 2 in row 1 gives 2 + 4 * 1 = 6. Selecting queues that index so
				// its description shows as a notice.
				int offset = (Constants.debugMode) ? 3 : 4;
				playSound(4001);
				int pos = selectedColumn + offset * selectedIndex;
				queue.addElement(new Integer(pos));
				updateType |= 1;
				break;
			case '\ue007':
				state = 5;
				playSound(4002);
				resetSelection();
				updateType |= 1;
				break;
			}
			// A move outside the grid is ignored, leaving the cursor at the edge.
			if (rotateX != 0 || rotateY != 0) {
				int x = selectedColumn + rotateX;
				int y = selectedIndex + rotateY;
				int maxY = 2;
				int maxX = 4;
				if (Constants.debugMode) {
					maxY = 3;
					maxX = 3;
				}
				if (x >= 0 && x < maxX && y >= 0 && y < maxY) {
					selectedColumn = x;
					selectedIndex = y;
					updateType |= 1;
				}
			}
		} else if (state == 6) {
			switch (key) {
			case '\ue006':
				playSound(4001);
				// Select cycles pages 0 to sceneCount, where 0 is the totals page and page n shows
				// scene n - 1; with 3 scenes the order is 0, 1, 2, 3, 0.
				selectedColumn++;
				selectedColumn %= Constants.sceneCount + 1;
				updateType |= 1;
				break;
			case '\ue007':
				playSound(4002);
				state = 5;
				resetSelection();
				updateType |= 1;
				break;
			}
		} else if (state == 8) {
			switch (key) {
			case '\ue007':
				playSound(4002);
				state = 5;
				resetSelection();
				updateType |= 1;
				break;
			}
		} else if (state == 7) {
			switch (key) {
			case '\ue007':
				playSound(4002);
				state = 5;
				resetSelection();
				updateType |= 1;
				break;
			}
		} else if (state == 13) {
			// On the exit screen each key acts only when its label is set: left follows the info
			// URL, right quits.
			if (key == '\ue006' && messages[0] != null) {
				openInfoUrl();
			}

			if (key == '\ue007' && messages[1] != null) {
				markQuitting();
			}
		}

		// A pending notice forces a redraw even when nothing else changed.
		if (updateType != 0 || queue.size() > 0)
			draw();
		return Outcome.NONE;
	}

	protected final Outcome runFrame() {
		return Outcome.NONE;
	}

	/**
	 * Returns null if the aPLN resource is missing or its data fails to load as a Surface.
	 */
	public static Surface loadBoard(int index) {
		Resource resource = resources.getResource("aPLN", index);
		if (resource == null)
			return null;
		Surface image = new Surface();
		if (image.load(resource.data) == Outcome.OK) {
			return image;
		}
		return null;
	}

	/**
	 * Same pattern for aBST sprite tables; the index both finds the resource and is passed to
	 * load.
	 */
	public static SpriteTable loadStats(int index) {
		Resource resource = resources.getResource("aBST", index);
		if (resource == null)
			return null;
		SpriteTable bitmapFont = new SpriteTable();
		if (bitmapFont.load(index, resource.data) == Outcome.OK) {
			return bitmapFont;
		}
		return null;
	}

	public final void draw() {
		// The branch order matches onKey, so the layer drawn is the one that receives keys.
		if (dialog != null) {
			PromptDialog pd = dialog;

			drawBackground();
			int width = screenWidth - 2 * 2;
			Rect rect = new Rect();
			font.measure(pd.message, width, rect);
			// Centres the wrapped message vertically above the soft-key band, using the height
			// measured for the usable width.
			int yPos = (screenHeight - softKeyHeight - rect.size.height) / 2;
			pd.screen.drawTextBox(pd.title, font, 2, 3, width,
					1, 0, 256);
			drawWrappedText(pd.message, 2, yPos, width, 1);
		} else if (queue.size() > 0) {
			drawBackground();
			int index = ((Integer) queue.elementAt(0)).intValue();
			// Each achievement owns two consecutive string ids, title 4900 + 2n and text 4901 +
			// 2n, so index 3 uses 4906 and 4907.
			String title = resources.getStringResource(4900 + (index << 1)).getText();
			String text = resources.getStringResource(4901 + (index << 1)).getText();
			graphics.drawText(title, font, 64, 3, 1, 0, 256);
			drawWrappedText(text, 2, 20, 118, 0);
			drawSoftKeys();
		} else if (subScreen != null) {
			subScreen.draw();
		} else if (state == 0) {
			// The intro centres sprite 0 horizontally with its middle at a third of the height and
			// returns early, skipping the soft keys; onEnter adds the load bar.
			int x = (screenWidth - SpriteTable.get(0).getWidth()) / 2;
			int y = screenHeight / 3 - SpriteTable.get(0).getHeight() / 2;
			graphics.drawSprite(0, x, y, 0, 256);
			graphics.present(null);
			return;
		} else if (state == 1) {
			int boardW = background.width();
			int boardH = background.height();
			graphics.fillRect(65535, 0, 0, screenWidth, 21, 255);
			graphics.drawImage(background, 0, 0, 0, 21, boardW, boardH);
			if (screenHeight > boardH + 21) {
				graphics.fillRect(65535, 0, boardH + 21,
						screenWidth, screenHeight - boardH - 21, 255);
			}
			graphics.drawSprite(2, 0, 0, 0, 256);
			graphics.present(null);
			return;
		} else if (state == 5) {
			drawBackground();
			graphics.drawSprite(2, 0, 0, 0, 256);
			int y = 2 * 20 + (selectedIndex - scrollOffset) * 12;
			int unit = SpriteTable.get(14).getWidth();
			int x;
			// Tiles sprite 14 across the highlight row, stepping by its width until the next tile
			// would pass 118 - 2, then closes with sprite 15 at the last x.
			for (x = 0; x < 118 - 2 - unit; x += unit)
				graphics.drawSprite(14, x, y, 0, 256);
			graphics.drawSprite(15, x, y, 0, 256);
			for (int i = 0; i < visibleRows; i++) {
				String s;
				switch (menuItems[scrollOffset + i]) {
				case 2111:
					s = getString(menuItems[scrollOffset + i]);
					if (audio.isEnabled()) {
						s += ": " + getString(5001);
					} else {
						s += ": " + getString(5002);
					}
					break;
				case 2281:
					s = getString(menuItems[scrollOffset + i]);
					s += " " + getString(2282 + difficulty);
					break;
				// The buy entry prefers the configured label, falling back to a demo or full-build
				// string.
				case 2357:
					s = getMenuLabel();
					if (s == null) {
						if (isDemoBuild())
							s = getString(5003);
						else
							s = getString(2357);
					}
					break;
				default:
					s = getString(menuItems[scrollOffset + i]);
					break;
				}
				graphics.drawText(s, font, 2 + 0x38, 43 + i * 12,
						1, 0, 256);
			}
			// The scroll thumb scales with the share of rows shown: 8 of 9 rows at scrollOffset 1
			// on a 96-pixel track gives y = 40 + 96 / 9 = 50 and height 96 * 8 / 9 = 85.
			graphics.fillRect(65535, 128, 39, 5,
					scrollBarLength + 2, 255);
			graphics.fillRect(
					63503,
					128 + 1,
					40 + scrollOffset * scrollBarLength
							/ itemCount, 3, scrollBarLength * visibleRows
							/ itemCount, 255);

			if (isDemoBuild()) {
				graphics.drawText(getString(5000),
						font, screenWidth - 2, 2,
						2, 0, 255);
			}
		} else if (state == 15) {
			drawAchievements();
		} else if (state == 6) {
			drawStats();
		} else if (state == 13) {
			graphics.fillRect(65535, 0, 0, screenWidth,
					screenHeight, 255);
			Sprite icon = SpriteTable.get(0);
			int img_x = screenWidth / 2 - icon.getWidth() / 2;
			int img_y = screenHeight / 3 - icon.getHeight() / 2;
			graphics.drawSprite(icon, img_x, img_y);
			int y_pos = img_y + icon.getHeight() + font.getHeight();
			String staffYearS = getString(1002);
			String curYearS = "2011";
			int curYearI;
			int staffYearI;
			try {
				curYearI = Integer.parseInt(staffYearS);
				staffYearI = Integer.parseInt(curYearS);
			} catch (NumberFormatException e) {
				curYearI = 9900;
				staffYearI = 9999;
			}
			// Shows a range "a-b" only when the first number is smaller than the second, otherwise
			// the first alone; unparsable text falls back to a fixed pair.
			if (curYearI < staffYearI) {
				staffYearS = String.valueOf(curYearI) + "-"
						+ String.valueOf(staffYearI);
			} else {
				staffYearS = String.valueOf(curYearI);
			}
			graphics.drawText("{" + staffYearS + " Example Games",
					font, screenWidth / 2, y_pos,
					1, 0, 255);
			y_pos += font.getHeight();
			graphics.drawText("www.examplegames.example", font,
					screenWidth / 2, y_pos, 1, 0, 255);
		}

		// Every branch that does not return early ends with the soft keys and one present of the
		// whole frame.
		drawSoftKeys();
		graphics.present(null);
	}

	/**
	 * Ids of zero or less clear a label; positive ids are looked up as strings.
	 */
	final void setMessages(int left, int right) {
		if (left > 0)
			messages[0] = getString(left);
		else
			messages[0] = null;
		if (right > 0)
			messages[1] = getString(right);
		else
			messages[1] = null;
	}

	/**
	 * Variant for a label already resolved, such as a configured menu label; null clears it.
	 */
	final void setMessages(String left, int right) {
		if (left != null && left != "")
			messages[0] = left;
		else
			messages[0] = null;
		if (right > 0)
			messages[1] = getString(right);
		else
			messages[1] = null;
	}

	private void drawSoftKeys() {
		String[] softKey = messages;
		// Labels follow the input priority: dialog labels, then a fixed pair for an active
		// sub-screen without a child, then a single left label for notices, else messages.
		if (dialog != null) {
			softKey = dialog.buttonLabels;
		} else if (subScreen != null && subScreen.child == null
				&& subScreen.active) {
			softKey = new String[2];
			softKey[0] = getString(2135);
			softKey[1] = getString(2103);
		} else if (queue.size() > 0) {
			softKey = new String[2];
			softKey[0] = getString(1012);
			softKey[1] = null;
		}
		// The strip sprite for the current theme is drawn only when some label exists, and not on
		// the exit screen.
		if (state != 13 && (softKey[0] != null || softKey[1] != null)) {
			graphics.drawSprite(3 + theme, 0, screenHeight
					- softKeyHeight, 0, 256);
		}
		int softY;
		int height = font.getHeight();
		// When the band is no taller than the font, text starts one pixel below the band's top;
		// otherwise it is centred in it: a 14-pixel band and 8-pixel font on a 160-pixel screen
		// give 160 - (14 + 8) / 2 = 149.
		if (softKeyHeight <= height) {
			softY = screenHeight - (softKeyHeight - 1);
		} else {
			softY = screenHeight
					- (softKeyHeight + font.getHeight()) / 2;
		}
		for (int i = 0; i < 2; i++) {
			// The left label is anchored at one tenth of the width, the right label right-anchored
			// at nine tenths.
			int softX = (i == 0) ? screenWidth / 10 : screenWidth * 9 / 10;
			int softXType = (i == 0) ? 0 : 2;
			if (softKey[i] != null)
				graphics.drawText(softKey[i], font, softX, softY,
						softXType, 0, 256);
		}
		graphics.invalidate(0, screenHeight - softKeyHeight,
				screenWidth, softKeyHeight);
	}

	/**
	 * Fills a 21-pixel band at the top, draws the board below it, and fills any space left under
	 * the board.
	 */
	static void drawBackground() {
		int boardW = background.width();
		int boardH = background.height();
		graphics.fillRect(65535, 0, 0, screenWidth, 21, 255);
		graphics.drawImage(background, 0, 0, 0, 21, boardW, boardH);
		if (screenHeight > boardH + 21) {
			graphics.fillRect(65535, 0, boardH + 21,
					screenWidth, screenHeight - boardH - 21, 255);
		}
	}

	/**
	 * Also sets the soft keys to a single left label with no right label.
	 */
	final void resetSelection() {
		selectedIndex = 0;
		scrollOffset = 0;
		setMessages(2135, 0);
	}

	private void drawAchievements() {
		int y_num = 2;
		int x_num = 4;
		if (Constants.debugMode) {
			y_num = 3;
			x_num = 3;
		}
		drawBackground();
		int step = 24;
		int y = 35;
		// Cells are 24 pixels apart from (12, 35); sprite 11 marks unlocked, 12 locked, and sprite
		// 13 is drawn over the cursor cell.
		for (int dy = 0; dy < y_num; dy++) {
			int x = 12;
			for (int dx = 0; dx < x_num; dx++) {
				graphics.drawSprite(11 + ((unlocked[dx + x_num * dy]) ? 0 : 1),
						x, y, 0, 256);
				x += step;
			}
			y += step;
		}
		graphics.drawSprite(13, 12 + step * selectedColumn, 35
				+ step * selectedIndex, 0, 256);

		// Same index formula as the select handler, so the title belongs to the cell under the
		// cursor.
		int index = selectedColumn + x_num * selectedIndex;

		String title = resources.getStringResource(4900 + (index << 1)).getText();
		graphics.drawText(title, font, 64, 3, 1, 0, 256);
	}

	/**
	 * Unlocks at most once per index; a new unlock queues a notice and saves at once.
	 */
	final void unlock(int index) {
		if (unlocked[index]) {
			return;
		}
		unlocked[index] = true;
		queue.addElement(new Integer(index));
		saveState();
	}

	/**
	 * Counts scenes with at least one win and sums playTime: a total of 3600, which drawStats
	 * shows as 60m, unlocks 6, and wins in 3 different scenes unlock 0.
	 */
	public final void checkAchievements() {
		int wonCount = 0;
		int totalTime = 0;
		for (int i = 0; i < wins.length; i++) {
			if (wins[i] > 0)
				wonCount++;
			totalTime += playTime[i];
		}
		if (!unlocked[6] && totalTime >= 60 * 60) {
			unlock(6);
		}
		if (!unlocked[0] && wonCount >= 3) {
			unlock(0);
		}
	}

	private void drawStats() {
		drawBackground();
		int centerX = screenWidth;
		String s = getString(2311);
		graphics.drawText(s, font, centerX / 2, 3, 1, 0, 256);
		// Page 0 is titled with string 5006 and sums every scene; page n takes its title from menu
		// entry n - 1 and shows scene n - 1.
		if (selectedColumn == 0) {
			s = getString(5006);
		} else {
			s = getString(menuItems[selectedColumn - 1]);
		}
		graphics.drawText(s, font, centerX / 2, 20, 1, 0, 256);
		int wonCount = 0;
		int moveCount = 0;
		int totalTime = 0;
		if (selectedColumn == 0) {
			for (int i = 0; i < Constants.sceneCount; i++) {
				wonCount += wins[i];
				moveCount += moves[i];
				totalTime += playTime[i];
			}
		} else {
			wonCount = wins[selectedColumn - 1];
			moveCount = moves[selectedColumn - 1];
			totalTime = playTime[selectedColumn - 1];
		}
		s = getString(2320);
		graphics.drawText(s, font, 2, 37, 0, 0, 256);
		graphics.drawText(Integer.toString(wonCount), font, 118 + 2,
				37, 2, 0, 256);
		int offset = 37;
		offset += font.getHeight() * 3 / 2;
		s = getString(2351);
		graphics.drawText(s, font, 2, offset, 0, 0, 256);
		graphics.drawText(Integer.toString(moveCount), font, 118 + 2, offset,
				2, 0, 256);
		offset += font.getHeight() * 3 / 2;
		s = getString(2321);
		graphics.drawText(s, font, 2, offset, 0, 0, 256);
		// playTime is divided by 60 and suffixed with "m", so 150 shows as 2m.
		graphics.drawText(Integer.toString(totalTime / 60) + "m", font, 118 + 2,
				offset, 2, 0, 256);
	}

	/**
	 * Enters the exit screen and sets labels only where the info URL can be followed: in demo
	 * builds whenever a URL exists, in full builds when C2M-BuySetup also contains "exit". The
	 * left label is the configured label or a fallback string, the right is string 1011.
	 */
	public final void showResults() {
		state = 13;
		stateStartTime = Random.getCentiseconds();

		if (isDemoBuild()) {
			String url = getInfoUrl();
			if (url == null) {
				setMessages(0, 0);
			} else {
				String label = getMenuLabel();
				if (label == null) {
					setMessages(5004, 1011);
				} else {
					setMessages(label, 1011);
				}
			}
		} else {
			String buy = getSetting("C2M-BuySetup");

			if (buy != null && buy.indexOf("exit") != -1
					&& getInfoUrl() != null) {
				String label = getMenuLabel();
				if (label == null) {
					setMessages(2357, 1011);
				} else {
					setMessages(label, 1011);
				}
			} else {
				setMessages(0, 0);
			}
		}
	}

	/**
	 * Takes sound ids from 4000 up, 4001 mapping to slot 1; ids below 4000 and slots whose sample
	 * failed are skipped.
	 */
	public static void playSound(int index) {
		if (index < 4000 || soundClips[index - 4000] == null)
			return;

		audio.play(soundClips[index - 4000], 1, 1);
	}

	/**
	 * Converts to fixed point with 8 fraction bits: 3 becomes 768.
	 */
	public static final int toFixed(int i) {
		return i << 8;
	}

	/**
	 * Division truncates toward zero, unlike an arithmetic shift: -1 gives 0, while -1 >> 8 gives
	 * -1.
	 */
	public static final int fromFixed(int i) {
		return i / 256;
	}

	public static final int toFixedShift(int i) {
		return (i << 8);
	}

	public static final int fromFixedShift(int i) {
		return (i / 256);
	}

	/**
	 * Receives the URL from openInfoUrl, which is null when no URL setting exists for the
	 * language.
	 */
	public abstract boolean checkFlag(String url);

	/**
	 * Breaks text into lines whose length font.fitLength says fits width, drawing each line one
	 * font height lower than the last.
	 */
	public static void drawWrappedText(String text, int x, int y, int width,
			int anchor) {
		if (text == null || text.length() <= 0)
			return;

		String s;
		int vx = y;
		int txtpos = 0;
		int cnt;
		int txtlen = text.length();
		while (txtpos < txtlen) {
			cnt = font.fitLength(text, txtpos, width, false);
			// A negative count from fitLength stops drawing.
			if (cnt < 0)
				break;
			s = text.substring(txtpos, txtpos + cnt);
			graphics.drawTextBox(s, font, x, vx, width, anchor, 0, 256);
			vx += font.getHeight();
			txtpos += cnt;
			// Spaces and tabs after a break, then at most one newline, are skipped so the next
			// line starts with visible text.
			while (txtpos < txtlen
					&& (text.charAt(txtpos) == ' ' || text
							.charAt(txtpos) == '\t'))
				txtpos++;
			if (txtpos < txtlen && text.charAt(txtpos) == '\n')
				txtpos++;
		}
	}

	public static int getThemeColor() {
		// Theme 0 and any unexpected value share the first colour.
		switch (theme) {
		default:
		case 0:
			return 0xCB2;
		case 1:
			return 0xF501;
		case 2:
			return 0x9266;
		case 3:
			return 0xEF9F;
		}
	}

	public final boolean isDemoBuild() {
		// Reads the setting once and caches the answer; only the exact expected C2M-Demo value
		// marks a full build, so a missing setting means demo.
		if (demoState != -1) {
			if (demoState == 1)
				return true;
			return false;
		}
		String flag = getSetting("C2M-Demo");
		if (flag != null && flag.equals("uActcWgd")) {
			demoState = 0;
			return false;
		} else {
			demoState = 1;
			return true;
		}
	}

	public final String getInfoUrl() {
		String key = null;
		int lang;

		ResourceManager res = ResourceManager.getInstance();
		// Codes 2057 and 1033 share the en-GB key; the others map to the same codes startGame
		// pairs with each language.
		if ((lang = res.getLanguage()) == 2057
				|| lang == 1033) {
			key = "C2M-URL-en-GB";
		} else {
			if (lang == 1036) {
				key = "C2M-URL-fr-FR";
			} else if (lang == 1040) {
				key = "C2M-URL-it-IT";
			} else if (lang == 1031) {
				key = "C2M-URL-de-DE";
			} else if (lang == 1034) {
				key = "C2M-URL-es-ES";
			} else if (lang == 2070) {
				key = "C2M-URL-pt-PT";
			}
		}

		String url = getSetting(key);
		if (url != null)
			return url;
		return null;
	}

	public final String getMenuLabel() {
		String key = null;
		int lang;

		ResourceManager res = ResourceManager.getInstance();
		if ((lang = res.getLanguage()) == 2057
				|| lang == 1033) {
			key = "C2M-Label-en-GB";
		} else {
			if (lang == 1036) {
				key = "C2M-Label-fr-FR";
			} else if (lang == 1040) {
				key = "C2M-Label-it-IT";
			} else if (lang == 1031) {
				key = "C2M-Label-de-DE";
			} else if (lang == 1034) {
				key = "C2M-Label-es-ES";
			} else if (lang == 2070) {
				key = "C2M-Label-pt-PT";
			}
		}
		String label = getSetting(key);
		if (label != null && label.length() > 0) {
			String s = label;
			if (s.indexOf("\\u") >= 0) {
				StringBuffer sb = new StringBuffer(s);
				int i = 0;
				char[] carr = new char[4];
				do {
					if (sb.charAt(i++) == '\\' && sb.charAt(i) == 'u') {
						sb.getChars(i + 1, i + 5, carr, 0);
						sb.setCharAt(i - 1, (char) Integer.parseInt(new String(
								carr), 16));
						sb.delete(i, i + 5);
					}
				} while (i < sb.length());
				s = sb.toString();
			}
			if (s.length() > 16) {
				s = s.substring(0, 16);
			}
			return s;
		}
		return null;
	}

	public final void openInfoUrl() {
		// Marks the program as quitting before handing the URL to checkFlag.
		markQuitting();
		checkFlag(getInfoUrl());
	}

	public static String getString(int id) {
		return resources.getStringResource(id).getText();
	}

	public final void resetTimers() {
		// Sets fresh baselines with zero deltas, so getTickDelta returns 1 and getSecondDelta 0
		// until onEnter runs.
		lastTick = Random.getCentiseconds();
		tickDelta = 0;
		lastSecond = Random.getSeconds();
		secondDelta = 0;
	}

	public static void drawBorder(int x, int y, int width, int height,
			int thickness, int type, int colr) {
		// Draws four bars of the given thickness: left and right edges at x 0 and 128 - thickness
		// spanning height, top and bottom spanning 128 columns from y.
		graphics.fillRect(colr, 0, y, thickness, height, 256);
		graphics.fillRect(colr, 128 - thickness, y, thickness,
				height, 256);
		graphics.fillRect(colr, 0, y, 128, thickness, 256);
		graphics.fillRect(colr, 0, y + height - thickness, 128,
				thickness, 256);
	}

	/**
	 * Clamps the last tick delta to 1..20 centiseconds: zero or negative gives 1, 35 gives 20.
	 */
	public static int getTickDelta(int max, int divor) {
		if (tickDelta <= 0)
			return 1;
		if (tickDelta > 20)
			return 20;
		return tickDelta;
	}

	/**
	 * Clamps the last seconds delta to 0..15.
	 */
	public static int getSecondDelta(int max, int divor) {
		if (secondDelta < 0)
			return 0;
		if (secondDelta > 15)
			return 15;
		return secondDelta;
	}

	/**
	 * Returns the configuration string for a key; callers treat null as not configured.
	 */
	public abstract String getSetting(String key);
}
