/*
 * Runs a set of small board games on top of BaseMidlet. resolveScreen reads the screen size and
 * loads the resource pack, and startGame then restores saved progress, sets up sound, fonts,
 * sprites and the main menu. onEnter is polled for timing and the timed changes of state, while
 * onKey routes each key to whichever layer is on top: an open PromptDialog, then queued
 * achievement notices, then the active GameState screen, then the menu pages kept by this class.
 * draw() paints those same layers in the same priority, and saveState writes progress back when an
 * achievement unlocks and on exit.
 */
package com.drarolix.AwBG2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Font;
import unnamed.Rect;
import unnamed.DateTime;
import unnamed.BaseMidlet;
import unnamed.ItemList;
import unnamed.StartupContext;
import unnamed.Outcome;
import unnamed.Surface;
import unnamed.Random;
import unnamed.RecordStorage;
import unnamed.Renderer;
import unnamed.Resource;
import unnamed.ResourceFile;
import unnamed.ResourceManager;
import unnamed.SampleSound;
import unnamed.Sound;
import unnamed.SoundPlayer;
import unnamed.Sprite;
import unnamed.SpriteTable;

public abstract class MiniBoardGames extends BaseMidlet {
	/**
	 * Static handles to the running game and its shared services, so that screens and dialogs can
	 * reach them without holding a reference.
	 */
	public static MiniBoardGames instance;
	public static Renderer canvas;
	public static SoundPlayer player;
	private static Sound[] sounds;
	private static Surface background;
	public static Font font;

	public static ResourceManager resources;

	/**
	 * Current page or game code. Besides the named constants, the code also uses 3 (language menu)
	 * and 7 and 8 (text pages).
	 */
	public int state = 0;
	/**
	 * Centisecond timestamp from Random.getCentiseconds(). It is measured against the logo, intro,
	 * game-over and demo time limits in onEnter.
	 */
	int startTime;
	/**
	 * Centiseconds of demo play carried over from games that were already closed. onEnter adds it
	 * to the time of the current game.
	 */
	int elapsed = 0;
	/**
	 * Selected row in the main menu, and the selected grid row on the achievements page.
	 */
	private int cursor = 0;
	/**
	 * Selected grid column on the achievements page. On the stats page it is the board being
	 * shown, where 0 means totals.
	 */
	private int column = 0;
	/**
	 * Index of the first menu row on screen. onKey keeps cursor within scroll to scroll +
	 * rowsVisible - 1.
	 */
	private int scroll = 0;

	public static int screenWidth;
	public static int screenHeight;
	public static int bottomBarHeight;
	public static int sideWidth = 0;
	private static int sideHeight = 0;
	/**
	 * Seasonal theme from 0 to 3. It offsets the bottom-bar and side sprite indices and picks
	 * getThemeColor.
	 */
	private static int themeIndex;

	GameState screen = null;
	PromptDialog popup = null;
	/**
	 * Left and right soft-key labels for the menu pages. A null entry means that side shows no
	 * label.
	 */
	private String[] messages = { null, null };
	/**
	 * String resource ids of the menu entries, in display order. The same ids drive the text drawn
	 * and the action taken in onKey.
	 */
	private int[] menuItems;
	private int menuCount;
	private int rowsVisible;
	private int listHeight;

	/**
	 * Timing state shared by all screens. onEnter updates the deltas on each poll, and
	 * getFrameDelta and getSecondDelta return them clamped.
	 */
	private static int lastTick = 0;
	private static int tickDelta = 0;
	private static int lastSecond = 0;
	private static int secondDelta = 0;

	/**
	 * Integer achievement indices waiting to be shown as notices. While it is not empty, it takes
	 * key input and drawing ahead of any screen.
	 */
	private static ItemList pendingQueue = new ItemList();

	public static final int STATE_LOGO = 0;
	public static final int STATE_INTRO = 1;
	public static final int STATE_MENU = 5;
	public static final int STATE_ACHIEVEMENTS = 15;
	public static final int STATE_CHECKERS = 9;
	public static final int STATE_TICTACTOE = 10;
	public static final int STATE_OPTIONS = 16;
	public static final int STATE_DEMO = 12;
	public static final int STATE_STATS = 6;
	public static final int STATE_SNAKES = 14;
	public static final int STATE_GAMEOVER = 13;

	/**
	 * Per-board progress arrays indexed by board, each Settings.gameCount long. startGame and
	 * saveState read and write them in the same order.
	 */
	public int[] wins = new int[Settings.gameCount];
	public int[] playTime = new int[Settings.gameCount];
	public int[] score = new int[Settings.gameCount];
	public boolean[] achievements = new boolean[9];
	public boolean[] played = new boolean[Settings.gameCount];
	public int difficulty = 0;

	static {
		/* Pick a seasonal theme from the current month. */
		DateTime date = DateTime.now();
		// Maps month to season. For example, March gives (3 - 1 + 10) % 12 / 3 = 0, June gives 15
		// % 12 / 3 = 1, September gives 2, and December or January gives 3, so the index stays in
		// 0 to 3.
		themeIndex = (date.month - 1 + 10) % 12 / 3;
		DateTime time = DateTime.now();
		if (time.hour > 6 && time.hour < 21) {
		}
	}

	@Override
	protected final Outcome resolveScreen(StartupContext parameters)
	{
		// Screen size has to be known before startGame. The resource pack loaded here is the
		// source of every string, font, sprite and sound used later.
		Rect size = getViewport();
		screenWidth = size.size.width;
		screenHeight = size.size.height;
		resources = ResourceManager.getInstance();
		ResourceFile reader = new ResourceFile("/365BoardGames.pdb"); //$NON-NLS-1$
		resources.load(reader);
		state = STATE_LOGO;
		return Outcome.OK;
	}

	@Override
	public final Outcome startGame()
	{
		Outcome result = Outcome.OK;
		super.startGame();
		try {
			InputStream stream;
			// Missing saved data leaves every progress field at its default of zero. The stream is
			// closed whether or not it was opened.
			if ((stream = RecordStorage.openInput("miniboardgames")) != null) { //$NON-NLS-1$
				DataInputStream di = new DataInputStream(stream);
				// The record layout is, per board, playTime, score and wins as ints plus played as
				// a boolean, then every achievement flag, then difficulty. It must match saveState
				// field for field. Changing Settings.gameCount or the achievements length shifts
				// every later field. An IOException partway leaves the remaining fields at their
				// current values.
				for (int i = 0; i < wins.length; i++) {
					playTime[i] = di.readInt();
					score[i] = di.readInt();
					wins[i] = di.readInt();
					played[i] = di.readBoolean();
				}
				for (int i = 0; i < achievements.length; i++) {
					achievements[i] = di.readBoolean();
				}
				difficulty = di.readInt();
			}
			RecordStorage.closeInput(stream);
		} catch (IOException e) {
		}

		// The panel, renderer and sound player are created only after the saved data is read.
		// Every drawing call below depends on canvas being set here.
		createPanel(screenWidth, screenHeight);
		canvas = getRenderer();
		player = new SoundPlayer();
		player.setEnabled(true);
		player.setVolume(512);
		initSounds();
		// Chooses the resource language id by matching a language code against the known codes,
		// falling back to the id in the last branch.
		String language = "en_fr_it_de_es_pt"; //$NON-NLS-1$
		if (language.equals("fr")) {
			resources.setLanguage(1, 1036);
		} else if (language.equals("it")) {
			resources.setLanguage(1, 1040);
		} else if (language.equals("de")) {
			resources.setLanguage(1, 1031);
		} else if (language.equals("es")) {
			resources.setLanguage(1, 1034);
		} else if (language.equals("pt")) {
			resources.setLanguage(1, 2070);
		} else {
			resources.setLanguage(1, 1033);
		}

		background = loadBackground(0);
		loadSprite(2);
		loadSprite(1);
		// Below 128 px of height the bottom bar is a fixed 9 px. Otherwise it takes the height of
		// sprite 3, the first bar sprite.
		if (screenHeight < 128) {
			bottomBarHeight = 9;
		} else {
			bottomBarHeight = SpriteTable.get(3).getHeight();
		}
		Sprite side;
		// The side decoration is measured once here. drawBackground uses these sizes to pin it to
		// the bottom-right corner.
		sideWidth = (side = SpriteTable.get(7)).getWidth();
		sideHeight = side.getHeight();

		Resource aFNT = resources.getResource("aFNT", 0); //$NON-NLS-1$
		font = new Font();
		font.load(aFNT.data);

		// Nine base entries, plus one for the buy entry when the buy property mentions "menu" and
		// a URL exists, plus one in debug mode. menuItems must get exactly that many entries
		// below.
		menuCount = 9;
		String buyPopup;
		if ((buyPopup = instance
				.getProperty("C2M-BuySetup")) != null && (buyPopup.indexOf("menu") != -1) && (getUrl() != null)) { //$NON-NLS-1$ //$NON-NLS-2$
			menuCount++;
		}
		if (Settings.debugMode) {
			menuCount++;
		}
		menuItems = new int[menuCount];
		int j = 0;
		// The first entries are the board games. drawStats uses menuItems[column - 1] as the title
		// for board column, so the board entries must stay first and in board order.
		menuItems[j++] = 2000 + 313;
		menuItems[j++] = 2000 + 319;
		menuItems[j++] = 2000 + 318;
		if (Settings.debugMode) {
			menuItems[j++] = 2000 + 315;
		}
		menuItems[j++] = 1000 + 103;
		menuItems[j++] = 1000 + 112;
		menuItems[j++] = 4000 + 930;
		menuItems[j++] = 2000 + 311;
		menuItems[j++] = 1000 + 108;
		if (buyPopup != null && (buyPopup.indexOf("menu") != -1) && (getUrl() != null)) { //$NON-NLS-1$
			menuItems[j++] = 2000 + 357;
		}
		// The last slot is always the exit entry, and it fills the final index left by the count
		// above.
		menuItems[j] = 1000 + 11;
		// Menu rows are 26 px tall, starting at y = 105 and ending 2 px above the bottom bar. For
		// example, with a height of 320 and a 20 px bar: (320 - 105 - 20 - 2) / 26 = 7 rows, so
		// listHeight is 182. draw() reads rowsVisible entries from scroll, so a taller screen shows
		// no more than menuCount rows.
		rowsVisible = (screenHeight - 105 - bottomBarHeight - 2) / 26;
		// With few items the list shrinks. This keeps scroll + i inside menuItems when draw()
		// loops over rowsVisible rows.
		if (rowsVisible > menuCount) {
			rowsVisible = menuCount;
		}
		listHeight = rowsVisible * 26;

		resetCursor();
		startTime = Random.getCentiseconds();
		draw();

		// Timers are reset last, so that the first tickDelta in onEnter does not include the time
		// spent loading.
		setSuspendDepth(10);
		resetTimers();

		return result;
	}

	@Override
	public final Outcome exitGame()
	{
		// The suspend depth is cleared and progress saved before the base class shuts down.
		setSuspendDepth(0);
		saveState();
		super.exitGame();
		return Outcome.OK;
	}

	public final void saveState()
	{
		// Demo sessions never write progress, so a full session starts from the last full save.
		if (isDemo()) {
			return;
		}
		try {
			OutputStream stream;
			// Same field order as startGame reads: per board playTime, score, wins and played,
			// then achievements, then difficulty.
			if ((stream = RecordStorage.openOutput("miniboardgames")) != null) { //$NON-NLS-1$
				DataOutputStream df = new DataOutputStream(stream);
				for (int i = 0; i < wins.length; i++) {
					df.writeInt(playTime[i]);
					df.writeInt(score[i]);
					df.writeInt(wins[i]);
					df.writeBoolean(played[i]);
				}
				for (int i = 0; i < achievements.length; i++) {
					df.writeBoolean(achievements[i]);
				}
				df.writeInt(difficulty);
			}
			RecordStorage.closeOutput(stream, false);
		} catch (IOException e) {
		}
	}

	/**
	 * Loads sound resources 4000 to 4004 into slots 0 to 4. A sound that fails to load leaves a
	 * null slot, and playSound skips null slots.
	 */
	private static void initSounds()
	{
		sounds = new Sound[5];
		for (int i = 0; i < 5; i++) {
			SampleSound sound = new SampleSound();
			Outcome ret;
			if ((ret = sound.load(4000 + i)).isError()) {
				sounds[i] = null;
			} else {
				sounds[i] = sound;
				player.addSound(sounds[i]);
			}
		}
	}

	@Override
	public final synchronized Outcome onEnter()
	{
		Outcome result = Outcome.NONE;
		long date = System.currentTimeMillis();
		// Milliseconds since Random's start time become centiseconds and seconds, masked to stay
		// non-negative. The deltas are measured from the previous poll.
		final int now = (int) ((date - Random.getStartTime()) / 10 & 0x7FFFFFFF);
		final int nowSec = (int) ((date - Random.getStartTime()) / 1000 & 0x7FFFFFFF);
		tickDelta = now - lastTick;
		lastTick = now;
		secondDelta = nowSec - lastSecond;
		// lastSecond only moves when a whole second has passed. Otherwise fractions of a second
		// would be lost between polls.
		if (secondDelta != 0) {
			lastSecond = nowSec;
		}
		if ((state == STATE_LOGO) | (state == STATE_INTRO)) {
			int tick = Random.getCentiseconds();
			int delta = tick - startTime;
			if (state == STATE_LOGO) {
				int progress;
				// Logo progress runs over 200 centiseconds. For example, at delta 100 the progress
				// is 50, and on a 240 px screen the bar is 220 px wide with an inner fill of (220
				// - 2) * 50 / 100 = 109 px.
				if ((progress = delta * 100 / 200) < 0) {
					progress = 0;
				}
				if (progress > 100) {
					progress = 100;
				}
				int colBar = (screenWidth - 20);
				int colLength = (colBar - 2) * progress / 100;
				canvas.fillRect(0x7B, 10, screenHeight - 10, colBar, 5, 255);
				canvas.fillRect(0xFFFF, 11, screenHeight - 9, colLength, 3, 255);
				canvas.invalidate(0, screenHeight - 10, screenWidth, 10);
			}
			// After 2 seconds the logo moves to state 3 with a LanguageMenu screen. The intro
			// instead moves to the menu with prompt type 1 open.
			if (delta > 200) {
				if (state == STATE_LOGO) {
					String language = "en_fr_it_de_es_pt"; //$NON-NLS-1$
					if (language.equals("en_fr_it_de_es_pt")) { //$NON-NLS-1$
						state = 3;
						screen = new LanguageMenu();
					} else {
						state = STATE_INTRO;
						startTime = Random.getCentiseconds();
					}
				} else {
					state = STATE_MENU;
					popup = new PromptDialog(1);
				}
				draw();
				return result;
			}
		}
		if (state == STATE_GAMEOVER) {
			int now2 = Random.getCentiseconds();
			int delta = now2 - startTime;
			// The game-over page stays up for 5 seconds, measured from showEndMenu, and then asks
			// the app to quit.
			if (delta > 500) {
				markQuitting();
			}
			return result;
		}
		// The active screen is only updated while no dialog or achievement notice covers it, so a
		// game stays paused under a prompt.
		if (screen != null && (pendingQueue.size() == 0)
				&& (popup == null)) {
			screen.update();
			int tick2;
			if (isDemo() && ((state == STATE_CHECKERS)
					| (state == STATE_TICTACTOE) | (state == STATE_DEMO)
					| (state == STATE_SNAKES))) {
				tick2 = Random.getCentiseconds();
				int time = (tick2 - startTime) + elapsed;
				// Demo play is capped at 12000 centiseconds, which is 120 seconds, counting
				// earlier games through elapsed. Past that, prompt type 5 opens on every poll
				// until it is answered.
				if (time > 12000) {
					popup = new PromptDialog(5);
					draw();
				}
			}
		}
		return result;
	}

	@Override
	protected final Outcome onKey(char key)
	{
		boolean cursorChange = false;
		/* Map the keypad digits onto the navigation keys. */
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
			default:
				break;
		}
		if (popup != null) {
			PromptDialog dialog = popup;
			// Each dialog type has its own confirm and back actions. Types 6, 10, 14, 16, 17 and
			// 18 cast the current screen, so they are only valid while that kind of screen is
			// active.
			switch (dialog.buttonType) {
				case 1:
					// Prompt type 1 asks whether to enable sound. Confirm turns the player on and
					// back turns it off, and both lead into the main menu.
					if (key == '\ue006') {
						player.setEnabled(true);
						instance.state = STATE_MENU;
						instance.resetCursor();
						PromptDialog.dismiss();
						break;
					}
					if (key == '\ue007') {
						player.setEnabled(false);
						instance.state = STATE_MENU;
						instance.resetCursor();
						PromptDialog.dismiss();
					}
					break;
				case 2:
					if (key == '\ue006') {
						instance.popup = null;
						instance.state = STATE_MENU;
						instance.openUrl();
						instance.draw();
						break;
					}
					if (key == '\ue007') {
						PromptDialog.dismiss();
					}
					break;
				case 3:
					if (key == '\ue006') {
						instance.popup = null;
						instance.showEndMenu();
						instance.draw();
						break;
					}
					if (key == '\ue007') {
						PromptDialog.dismiss();
					}
					break;
				case 4:
					// Closing a game during a demo adds its play time to elapsed. This way the
					// 120-second demo limit covers all games in the session.
					if (key == '\ue006') {
						instance.popup = null;
						instance.screen.close();
						if (instance.isDemo()) {
							int time = Random.getCentiseconds() - instance.startTime;
							instance.elapsed += time;
						}
						break;
					}
					if (key == '\ue007') {
						PromptDialog.dismiss();
					}
					break;
				case 5:
					if (key == '\ue006') {
						String url;
						if ((url = instance.getUrl()) != null) {
							instance.popup = null;
							instance.state = STATE_MENU;
							instance.openUrl();
							instance.draw();
						}
						break;
					}
					if (key == '\ue007') {
						instance.screen = null;
						instance.popup = null;
						instance.showEndMenu();
						instance.draw();
					}
					break;
				case 6:
				case 10:
					if (key == '\ue006') {
						((MenuScreen) instance.screen).reset();
						PromptDialog.dismiss();
						break;
					}
					if (key == '\ue007') {
						instance.popup = null;
						instance.screen.close();
					}
					break;
				case 9:
				case 19:
					if (key == '\ue006') {
						instance.popup = null;
						instance.screen.close();
					}
					break;
				case 12:
					if (key == '\ue006') {
						PromptDialog.dismiss();
					}
					break;
				case 14:
					if (key == '\ue006') {
						((BattleScreen) instance.screen).turnCount = 2;
						PromptDialog.dismiss();
					}
					break;
				case 15:
					if (key == '\ue006') {
						MiniBoardGames game = instance;
						// Clears wins, play time, score and achievement flags for every board,
						// then closes the prompt.
						for (int i = 0; i < Settings.gameCount; i++) {
							game.wins[i] = 0;
							game.playTime[i] = 0;
							game.score[i] = 0;
						}
						for (int i = 0; i < Settings.achievementCount; i++) {
							game.achievements[i] = false;
						}
						PromptDialog.dismiss();
						break;
					}
					if (key == '\ue007') {
						PromptDialog.dismiss();
					}
					break;
				case 16:
					if (key == '\ue006') {
						((BattleScreen) instance.screen).updateHud();
						PromptDialog.dismiss();
						break;
					}
					if (key == '\ue007') {
						instance.popup = null;
						BattleScreen game = (BattleScreen) instance.screen;
						game.updateHud();
						game.close();
					}
					break;
				case 17:
					if (key == '\ue006') {
						((BattleScreen) instance.screen).turnCount = 1;
						PromptDialog.dismiss();
					}
					break;
				case 18:
					if (key == '\ue006') {
						BattleScreen game = (BattleScreen) instance.screen;
						game.updateHud();
						game.paused = true;
						PromptDialog.dismiss();
						break;
					}
					if (key == '\ue007') {
						instance.popup = null;
						BattleScreen game = (BattleScreen) instance.screen;
						game.updateHud();
						game.close();
					}
					break;
				default:
					break;
			}
		} else if (pendingQueue.size() > 0) {
			// Confirm removes the oldest achievement notice. draw() then shows the next one, or
			// the layer underneath if none is left.
			if (key == '\ue006') {
				playSound(4001);
				pendingQueue.removeElement(pendingQueue.firstElement());
				draw();
			}
		} else if (screen != null) {
			screen.onKey(key);
		} else {
			if (state == STATE_MENU) {
				if (key == '\ue002') {
					playSound(4000);
					// Moving down past the last visible row scrolls by one. For example, with 7
					// rows visible and scroll 0, moving to cursor 7 sets scroll to 7 - 6 = 1.
					if (cursor < menuItems.length - 1) {
						cursor++;
						if (cursor > scroll + (rowsVisible - 1)) {
							scroll = cursor - (rowsVisible - 1);
						}
						cursorChange = true;
					}
				} else if (key == '\ue001') {
					playSound(4000);
					if (cursor > 0) {
						cursor--;
						if (cursor < scroll) {
							scroll = cursor;
						}
						cursorChange = true;
					}
				} else if (key == '\ue006') {
					// The selected entry is found by its string id, so the order of menuItems can
					// change without changing this dispatch.
					if (menuItems[cursor] == 2000 + 313) {
						startTime = Random.getCentiseconds();
						state = STATE_CHECKERS;
						cursorChange = true;
						screen = new NewGameScreen();
					} else if (menuItems[cursor] == 2000 + 319) {
						startTime = Random.getCentiseconds();
						state = STATE_TICTACTOE;
						cursorChange = true;
						screen = new BoardScreen();
					} else if (menuItems[cursor] == 2000 + 318) {
						startTime = Random.getCentiseconds();
						state = STATE_SNAKES;
						cursorChange = true;
						screen = new BattleScreen();
					} else if (Settings.debugMode
							&& menuItems[cursor] == 2000 + 315) {
						startTime = Random.getCentiseconds();
						state = STATE_DEMO;
						cursorChange = true;
						screen = new DemoScreen();
					} else if (menuItems[cursor] == 4000 + 930) {
						state = STATE_ACHIEVEMENTS;
						cursor = column = 0;
						setMessages(2000 + 135, 1000 + 14);
						cursorChange = true;
					} else if (menuItems[cursor] == 2000 + 311) {
						state = STATE_STATS;
						column = 0;
						setMessages(2000 + 202, 1000 + 14);
						cursorChange = true;
					} else if (menuItems[cursor] == 1000 + 112) {
						state = 8;
						screen = new TextPageScreen();
						cursorChange = true;
					} else if (menuItems[cursor] == 1000 + 103) {
						state = STATE_OPTIONS;
						screen = new OptionsMenu();
						cursorChange = true;
					} else if (menuItems[cursor] == 1000 + 108) {
						state = 7;
						screen = new TextPageScreen();
						cursorChange = true;
					} else if (menuItems[cursor] == 2000 + 357) {
						popup = new PromptDialog(2);
						cursorChange = true;
					} else if (menuItems[cursor] == 1000 + 11) {
						popup = new PromptDialog(3);
						cursorChange = true;
					}
					playSound(4001);
				}
			} else if (state == STATE_ACHIEVEMENTS) {
				int xDelta = 0;
				int yDelta = 0;
				if (key == '\ue006') {
					playSound(4001);
					int boardSelect;
					if (Settings.debugMode) {
						// Turns the grid cell into an achievement index, row-major. For example,
						// column 2 of row 1 in the 4-wide grid is 2 + 4 * 1 = 6. The index is
						// queued so the notice page shows its title and description.
						boardSelect = column + 3 * cursor;
					} else {
						boardSelect = column + 4 * cursor;
					}
					pendingQueue.addElement(new Integer(boardSelect));
					cursorChange = true;
				} else if (key == '\ue007') {
					state = STATE_MENU;
					playSound(4002);
					resetCursor();
					cursorChange = true;
				} else if (key == '\ue004') {
					playSound(4000);
					xDelta = 1;
				} else if (key == '\ue003') {
					playSound(4000);
					xDelta = -1;
				} else if (key == '\ue001') {
					playSound(4000);
					yDelta = -1;
				} else if (key == '\ue002') {
					playSound(4000);
					yDelta = 1;
				}
				if (xDelta != 0 || yDelta != 0) {
					int x = (column + xDelta);
					int y = (cursor + yDelta);
					int rows = 2;
					int columns = 4;
					if (Settings.debugMode) {
						rows = 3;
						columns = 3;
					}
					// Moves that would leave the grid (2 by 4, or 3 by 3 in debug mode) are
					// ignored, and no redraw is asked for.
					if (x >= 0 && x < columns && y >= 0 && y < rows) {
						column = x;
						cursor = y;
						cursorChange = true;
					}
				}
			} else if (state == STATE_STATS) {
				if (key == '\ue006') {
					playSound(4001);
					// column cycles from 0 to gameCount. 0 shows totals over all boards, and n
					// shows board n - 1.
					column = (column + 1) % (Settings.gameCount + 1);
					cursorChange = true;
				} else if (key == '\ue007') {
					playSound(4002);
					state = STATE_MENU;
					resetCursor();
					cursorChange = true;
				}
			} else if ((state == 7) | (state == 8)) {
				if (key == '\ue007') {
					playSound(4002);
					state = STATE_MENU;
					resetCursor();
					cursorChange = true;
				}
			} else if (state == STATE_GAMEOVER) {
				if (key == '\ue006' && messages[0] != null) {
					openUrl();
				}
				if (key == '\ue007' && messages[1] != null) {
					markQuitting();
				}
			}
		}
		// Any key that changed the view redraws, and so does any key while a notice is pending.
		if (cursorChange || pendingQueue.size() > 0) {
			draw();
		}
		return Outcome.HANDLED;
	}

	@Override
	protected final Outcome runFrame()
	{
		// No work happens here. Timing and updates are driven from onEnter.
		return Outcome.HANDLED;
	}

	public static Surface loadBackground(int level)
	{
		Resource resource;
		// Returns null when the resource is missing or fails to load, so callers must check before
		// using the result.
		if ((resource = resources.getResource("aPLN", level)) == null) { //$NON-NLS-1$
			return null;
		}
		Surface background;
		if ((background = new Surface()).load(resource.data) == Outcome.OK) {
			return background;
		}
		return null;
	}

	public static SpriteTable loadSprite(int level)
	{
		Resource resource;
		if ((resource = resources.getResource("aBST", level)) == null) { //$NON-NLS-1$
			return null;
		}
		SpriteTable sprite;
		if ((sprite = new SpriteTable()).load(level, resource.data) == Outcome.OK) {
			return sprite;
		}
		return null;
	}

	public final void draw()
	{
		// Painting priority matches onKey: dialog, then achievement notice, then active screen,
		// then the page for the current state. All but the logo and intro fall through to
		// drawButtons.
		if (popup != null) {
			/* Popup dialog. */
			PromptDialog dialog = popup;
			drawBackground();
			int edge = 18;
			int maxWidth = screenWidth - (2 * edge);

			Rect size = new Rect();
			font.measure(dialog.message, maxWidth, size);
			// Centres the message in the area above the bottom bar. For example, a 320 px screen
			// with a 20 px bar and 60 px of text gives y = (300 - 60) / 2 = 120.
			int y = ((screenHeight - bottomBarHeight) - size.size.height) / 2;

			dialog.screen.drawTextBox(dialog.title, font, edge, 9, maxWidth, 1,
					0, 256);
			drawWrappedText(dialog.message, edge, y, maxWidth, 1);
			/* Proceed to draw the buttons. */
		} else if (pendingQueue.size() > 0) {
			drawBackground();
			int item = ((Integer) pendingQueue.elementAt(0)).intValue();
			// Each achievement has a title and a description at consecutive string ids. For
			// example, achievement 3 uses 4906 and 4907.
			String title = resources.getStringResource(4900 + (item << 1)).getText();
			String detail = resources.getStringResource(4901 + (item << 1)).getText();
			canvas.drawText(title, font, 120, 9, 1, 0, 256);
			drawWrappedText(detail, 18, 40, 182, 0);
			drawButtons();
			/* Proceed to draw the buttons. */
		} else if (screen != null) {
			/* Draw a screen. */
			screen.draw();
			/* Proceed to draw the buttons. */
		} else if (state == STATE_LOGO) {
			int x = (screenWidth - SpriteTable.get(0).getWidth()) / 2;
			int y = screenHeight / 3
					- SpriteTable.get(0).getHeight() / 2;
			canvas.drawSprite(0, x, y, 0, 256);
			canvas.present(null);
			return;
		} else if (state == STATE_INTRO) {
			int width = background.width();
			int height = background.height();
			canvas.fillRect(0xFFFF, 0, 0, screenWidth, 120, 255);
			canvas.drawImage(background, 0, 0, 0, 120, width, height);
			if (screenHeight > 120 + height) {
				canvas.fillRect(0xFFFF, 0, 120 + height, screenWidth,
						screenHeight - 120 - height, 255);
			}
			canvas.drawSprite(2, 5, 2, 0, 256);
			canvas.present(null);
			return;
		} else if (state == STATE_MENU) {
			/** Main menu. */
			drawBackground();
			canvas.drawSprite(2, 5, 2, 0, 256);
			// The highlight bar is drawn at the row of the cursor relative to scroll. Sprite 14 is
			// tiled until the next tile would pass x = 196, and sprite 15 caps the end.
			int y = 105 + (cursor - scroll) * 26;
			int pos = 0;
			int inc = SpriteTable.get(14).getWidth();
			while (pos < 196 - inc) {
				canvas.drawSprite(14, pos, y, 0, 256);
				pos += inc;
			}
			canvas.drawSprite(15, pos, y, 0, 256);
			for (int i = 0; i < rowsVisible; i++) {
				String text;
				// Some entries add state to their label: sound on or off, the difficulty name, or
				// the buy label taken from properties.
				switch (menuItems[scroll + i]) {
					case 2000 + 111:
						text = getString(menuItems[scroll + i]);
						if (player.isEnabled()) {
							text += ": " + getString(5001); //$NON-NLS-1$
						} else {
							text += ": " + getString(5002); //$NON-NLS-1$
						}
						break;
					case 2000 + 281:
						text = getString(menuItems[scroll + i]) + " "
								+ getString(2282 + difficulty);
						break;
					case 2000 + 357:
						if ((text = getLabel()) == null) {
							if (isDemo()) {
								text = getString(5003);
							} else {
								text = getString(2000 + 357);
							}
						}
						break;
					default:
						text = getString(menuItems[scroll + i]);
						break;
				}
				canvas.drawText(text, font, 98, 110 + i * 26, 1, 0, 256);
			}
			canvas.fillRect(0xFFFF, 208, 104, 5, listHeight + 2, 255);
			// The scroll thumb is scaled to the list. For example, with listHeight 182, menuCount
			// 10, rowsVisible 7 and scroll 3, the thumb starts at 105 + 54 with a length of 127
			// px.
			canvas.fillRect(0xF80F, 209, 105 + scroll * listHeight / menuCount, 3,
					listHeight * rowsVisible / menuCount, 255);
			if (isDemo()) {
				String build = getString(5000);
				canvas.drawText(build, font, screenWidth - 2, 2, 2, 0,
						255);
			}
			/* Proceed to draw the buttons. */
		} else if (state == STATE_ACHIEVEMENTS) {
			drawBoardMenu();
			/* Proceed to draw the buttons. */
		} else if (state == STATE_STATS) {
			drawStats();
			/* Proceed to draw the buttons. */
		} else if (state == STATE_GAMEOVER) {
			canvas.fillRect(0xFFFF, 0, 0, screenWidth, screenHeight, 255);
			Sprite sprite = SpriteTable.get(0);
			int x = screenWidth / 2 - sprite.getWidth() / 2;
			int y = screenHeight / 3 - sprite.getHeight() / 2;
			canvas.drawSprite(sprite, x, y);
			y += sprite.getHeight() + font.getLineHeight();
			String startYear = getString(1002);
			String endYear = "2011"; //$NON-NLS-1$
			int start = 0, end = 9999;
			// If the resource text is not a number, the range falls back to 9900 to 9999. A single
			// year is shown when start is not before end.
			try {
				start = Integer.parseInt(startYear);
				end = Integer.parseInt(endYear);
			} catch (NumberFormatException nfe) {
				start = 9900;
				end = 9999;
			}
			if (start < end) {
				startYear = String.valueOf(start) + "-" //$NON-NLS-1$
						+ String.valueOf(end);
			} else {
				startYear = String.valueOf(start);
			}
			String status = "{" + startYear + " Example Games";
			canvas.drawText(status, font, screenWidth / 2, y, 1, 0, 255);
			y += font.getLineHeight();
			canvas.drawText("www.examplegames.example", font, screenWidth / 2, y, 1, 0, 255);
		}
		drawButtons();
		canvas.present(null);
	}

	/**
	 * Set the labels of the left and right buttons; an id that is not
	 * positive clears the label.
	 *
	 * @param textLeft
	 * @param textRight
	 */
	final void setMessages(int textLeft, int textRight)
	{
		// String ids of zero or below clear that side, which lets callers hide a soft key.
		if (textLeft > 0) {
			messages[0] = getString(textLeft);
		} else {
			messages[0] = null;
		}
		if (textRight > 0) {
			messages[1] = getString(textRight);
		} else {
			messages[1] = null;
		}
	}

	/**
	 * Set the label of the left button as text and the right one by id; a
	 * missing text or an id that is not positive clears the label.
	 *
	 * @param textLeft
	 * @param textRight
	 */
	final void setMessages(String textLeft, int textRight)
	{
		// A null or empty text clears the left label. Otherwise the text is used as is, without a
		// resource lookup.
		if (textLeft == null || textLeft == "") { //$NON-NLS-1$
			messages[0] = null;
		} else {
			messages[0] = textLeft;
		}
		if (textRight > 0) {
			messages[1] = getString(textRight);
		} else {
			messages[1] = null;
		}
	}

	private void drawButtons()
	{
		String[] arr = messages;
		// Label source by priority: the labels of the dialog, fixed confirm and back labels for an
		// active top-level screen, a single confirm label for a notice, and otherwise the page
		// labels in messages.
		if (popup != null) {
			arr = popup.buttonLabels;
		} else if (screen != null && screen.child == null && screen.active) {
			arr = new String[2];
			arr[0] = getString(2135);
			arr[1] = getString(2103);
		} else if (pendingQueue.size() > 0) {
			arr = new String[2];
			arr[0] = getString(1012);
			arr[1] = null;
		}
		int y = screenHeight - bottomBarHeight;
		// The bar sprite is skipped on the game-over page and when both labels are empty.
		if (state != STATE_GAMEOVER && (arr[0] != null || arr[1] != null)) {
			canvas.drawSprite(3 + themeIndex, 0,
					y, 0, 256);
		}
		int fontHeight = font.getLineHeight();
		// When the bar is taller than the font, the text sits at (bar + line height) / 2 above the
		// bottom. For example, a 20 px bar with 12 px text gives screenHeight - 16.
		y = screenHeight
				- (bottomBarHeight > fontHeight ? (bottomBarHeight + font.getLineHeight()) / 2
						: bottomBarHeight - 1);
		for (int i = 0; i < 2; i++) {
			// Left label anchored at 10% of the width and left-aligned (0). Right label at 90%,
			// right-aligned (2).
			int x = (i == 0 ? screenWidth / 10 : screenWidth * 9 / 10);
			int align = ((i == 0) ? 0 : 2);
			if (arr[i] != null) {
				canvas.drawText(arr[i], font, x, y, align, 0, 256);
			}
		}
		canvas.invalidate(0, screenHeight - bottomBarHeight, screenWidth,
				bottomBarHeight);
	}

	static void drawBackground()
	{
		int width = background.width();
		int height = background.height();
		// The top 120 px are filled white, the background image is drawn at y = 120, and any
		// screen left below the image is filled white as well.
		canvas.fillRect(0xFFFF, 0, 0, screenWidth, 120, 255);
		canvas.drawImage(background, 0, 0, 0, 120, width, height);
		if (screenHeight > 120 + height) {
			canvas.fillRect(0xFFFF, 0, 120 + height, screenWidth,
					screenHeight - 120 - height, 255);
		}
		if (sideWidth > 0) {
			canvas.drawSprite(7 + themeIndex, screenWidth
					- sideWidth, screenHeight - sideHeight, 0,
					256);
		}
	}

	final void resetCursor()
	{
		cursor = 0;
		scroll = 0;
		// Returning to the menu puts back the confirm label on the left and no label on the right.
		setMessages(2135, 0);
	}

	private void drawBoardMenu()
	{
		// The grid shape must match the bounds used in onKey, or the cursor could reach cells that
		// are not drawn.
		int rows = 2;
		int columns = 4;
		if (Settings.debugMode) {
			rows = 3;
			columns = 3;
		}
		drawBackground();
		int xStart = 35;
		int x = xStart;
		int y = 65;
		for (int j = 0; j < rows; j++) {
			x = xStart;
			for (int i = 0; i < columns; i++) {
				// Unlocked cells use sprite 11 and locked ones sprite 12. The cells are 60 px
				// apart from (35, 65), and sprite 13 marks the selected cell.
				canvas.drawSprite(11
						+ (achievements[i + columns * j] ? 0 : 1), x, y,
						0, 256);
				x += 60;
			}
			y += 60;
		}
		canvas.drawSprite(13, xStart + 60 * column, 65 + 60 * cursor, 0, 256);
		int option = column + columns * cursor;
		String disc = resources.getStringResource(4900 + (option << 1)).getText();
		canvas.drawText(disc, font, 120, 9, 1, 0, 256);
		/* Proceed to draw the buttons. */
	}

	final void unlockAchievement(final int achievementCode)
	{
		// Only the first unlock counts. It queues a notice and saves at once, so the unlock
		// survives an abrupt exit.
		if (achievements[achievementCode]) {
			return;
		}
		achievements[achievementCode] = true;
		pendingQueue.addElement(new Integer(achievementCode));
		saveState();
	}

	public final void checkAchievements()
	{
		int played = 0;
		int time = 0;
		// Counts boards with at least one win and sums play time over all boards.
		for (int i = 0; i < wins.length; i++) {
			if (wins[i] > 0) {
				played++;
			}
			time += playTime[i];
		}
		// Achievement 6 needs 3600 total play time, which the stats page shows as 60 m.
		// Achievement 0 needs wins on three different boards.
		if (!achievements[6] && (time >= 3600)) {
			unlockAchievement(6);
		}
		if (!achievements[0] && (played >= 3)) {
			unlockAchievement(0);
		}
	}

	private void drawStats()
	{
		drawBackground();
		int w = screenWidth - sideWidth;
		int b = 18;
		final String h = getString(2311);
		canvas.drawText(h, font, w / 2, 9, 1, 0, 256);
		// Column 0 shows totals under string 5006. Any other column shows that board, titled with
		// its menu entry.
		String t = getString((column == 0 ? 5006 : menuItems[column - 1]));
		canvas.drawText(t, font, w / 2, 40, 1, 0, 256);

		int wins = 0, score = 0, time = 0;
		if (column == 0) {
			for (int i = 0; i < Settings.gameCount; i++) {
				wins += this.wins[i];
				score += this.score[i];
				time += this.playTime[i];
			}
		} else {
			wins = this.wins[column - 1];
			score = this.score[column - 1];
			time = this.playTime[column - 1];
		}
		int y = 71;
		t = getString(2320);
		canvas.drawText(t, font, b, y, 0, 0, 256);
		canvas.drawText(Integer.toString(wins), font, 200, y, 2, 0, 256);

		y += font.getLineHeight() * 3 / 2;
		t = getString(2351);
		canvas.drawText(t, font, b, y, 0, 0, 256);
		canvas.drawText(Integer.toString(score), font, 200, y, 2, 0, 256);

		y += font.getLineHeight() * 3 / 2;
		t = getString(2321);
		canvas.drawText(t, font, b, y, 0, 0, 256);
		// Play time is shown divided by 60 with an "m" suffix, so 150 shows as 2m.
		canvas.drawText(Integer.toString(time / 60) + "m", font, 200, y, 2, 0, 256);

		/* Proceed to draw the buttons. */
	}

	public final void showEndMenu()
	{
		// Starts the 5-second countdown that onEnter checks before quitting.
		state = STATE_GAMEOVER;
		startTime = Random.getCentiseconds();
		// In a demo with a URL, the left key offers the link and the right key offers exit.
		// Without a URL both keys are blank. A full version shows the link only when the buy
		// property mentions "exit".
		if (isDemo()) {
			String url;
			if ((url = getUrl()) == null) {
				setMessages(0, 0);
				return;
			}
			String label;
			if ((label = getLabel()) == null) {
				setMessages(5004, 1011);
			} else {
				setMessages(label, 1011);
			}
			return;
		}
		String message;
		if ((message = getProperty("C2M-BuySetup")) != null //$NON-NLS-1$
				&& (message.indexOf("exit") != -1) && (getUrl() != null)) { //$NON-NLS-1$
			String label;
			if ((label = getLabel()) == null) {
				setMessages(2357, 1011);
			} else {
				setMessages(label, 1011);
			}
		} else {
			setMessages(0, 0);
		}
	}

	public static void playSound(int soundCode)
	{
		// Codes 4000 to 4004 map to the sound slots. Codes below 4000 and slots that failed to
		// load play nothing.
		if ((soundCode >= 4000)
				&& (sounds[soundCode - 4000] != null)) {
			player.play(sounds[soundCode - 4000], 1, 1);
		}
	}

	/**
	 * Convert integer to 24:8 fixed-point notation.
	 *
	 * @param value
	 *            The value to convert.
	 */
	public static final int toFixed(int value)
	{
		// Shifting left by 8 multiplies by 256. For example, 3 becomes 768.
		return value << 8;
	}

	/**
	 * Convert 24:8 fixed-point notation to integer.
	 *
	 * @param value
	 *            The value to convert.
	 */
	public static final int fromFixed(int value)
	{
		// Division truncates toward zero, so negative values round up. For example, -1 gives 0,
		// where a right shift by 8 would give -1.
		return value / 256;
	}

	public static final int toFixed16(int value)
	{
		return value << 8;
	}

	public static final int fromFixed16(int value)
	{
		return value / 256;
	}

	/**
	 * Draw a string that is wrapped to fit within the given horizontal range.
	 * Position is always in screen coordinates, where the anchor point depends
	 * on the alignment.
	 *
	 * @param txt
	 *            Text String to draw
	 * @param posx
	 *            The horizontal position
	 * @param posy
	 *            The vertical position.
	 * @param maxWidth
	 *            The maximum permitted width.
	 * @param align
	 *            The alignment to use.
	 */
	public static void drawWrappedText(String txt, int posx, int posy,
			int maxWidth, int align)
	{
		// Empty or null text draws nothing. Each line takes as many characters as fitLength allows
		// within maxWidth, starting one line height below the last.
		if ((txt != null) && (txt.length() > 0)) {
			boolean more = true;
			int pos = 0;
			int len = 0;
			int length = txt.length();
			int y = posy;
			while (more && (pos < length)) {
				if ((len = font.fitLength(txt, pos, maxWidth, false)) < 0) {
					more = false;
					break;
				}
				String line = txt.substring(pos, pos + len);
				canvas.drawTextBox(line, font, posx, y, maxWidth, align,
						0, 256);
				y += font.getLineHeight();
				pos += len;
				// Spaces and tabs at the break are skipped, and so is one newline, so the next
				// line does not begin with them.
				while ((pos < length)
						&& ((txt.charAt(pos) == ' ') || (txt.charAt(pos) == '\t'))) {
					pos++;
				}
				if (pos < length && txt.charAt(pos) == '\n') {
					pos++;
				}
			}
		}
	}

	/**
	 * Returns one colour per theme index, and the colour of index 0 for anything outside 0 to 3.
	 */
	public static int getThemeColor()
	{
		switch (themeIndex) {
			case 0:
				return 0x0CB2;
			case 1:
				return 0xF501;
			case 2:
				return 0x9266;
			case 3:
				return 0xEF9F;
		}
		return 0x0CB2;
	}

	/**
	 * Cached result of isDemo: -1 means not yet checked, 0 means full version, 1 means demo.
	 */
	private int demoState = -1;

	public final boolean isDemo()
	{
		if (demoState != -1) {
			return demoState == 1;
		}
		String demo;
		// Only an exact match of the demo property selects the full version. A missing or
		// different value means demo.
		if ((demo = getProperty("C2M-Demo")) != null && demo.equals("uActcWgd")) { //$NON-NLS-1$ //$NON-NLS-2$
			demoState = 0;
			return false;
		}
		demoState = 1;
		return true;
	}

	public final String getUrl()
	{
		String key = null;
		int lang;
		// Picks the property key that matches the current resource language id. Both ids tested
		// here share the en-GB key.
		if ((lang = ResourceManager.getInstance().getLanguage()) == 2057 || lang == 1033) {
			key = "C2M-URL-en-GB"; //$NON-NLS-1$
		} else if (lang == 1036) {
			key = "C2M-URL-fr-FR"; //$NON-NLS-1$
		} else if (lang == 1040) {
			key = "C2M-URL-it-IT"; //$NON-NLS-1$
		} else if (lang == 1031) {
			key = "C2M-URL-de-DE"; //$NON-NLS-1$
		} else if (lang == 1034) {
			key = "C2M-URL-es-ES"; //$NON-NLS-1$
		} else if (lang == 2070) {
			key = "C2M-URL-pt-PT"; //$NON-NLS-1$
		}
		String url;
		if ((url = getProperty(key)) != null) {
			return url;
		}
		return null;
	}

	public final String getLabel()
	{
		String key = null;
		int lang;
		if ((lang = ResourceManager.getInstance().getLanguage()) == 2057 || lang == 1033) {
			key = "C2M-Label-en-GB"; //$NON-NLS-1$
		} else if (lang == 1036) {
			key = "C2M-Label-fr-FR"; //$NON-NLS-1$
		} else if (lang == 1040) {
			key = "C2M-Label-it-IT"; //$NON-NLS-1$
		} else if (lang == 1031) {
			key = "C2M-Label-de-DE"; //$NON-NLS-1$
		} else if (lang == 1034) {
			key = "C2M-Label-es-ES"; //$NON-NLS-1$
		} else if (lang == 2070) {
			key = "C2M-Label-pt-PT"; //$NON-NLS-1$
		}
		final String label;
		if ((label = getProperty(key)) == null || label.length() == 0) {
			return null;
		}
		String l = label;
		/* Decode \\uXXXX escapes written in the property value. */
		if (l.indexOf("\\u") >= 0) { //$NON-NLS-1$
			StringBuffer buf = new StringBuffer(l);
			int p = 0;
			char u[] = new char[4];
			do {
				if (buf.charAt(p++) == '\\' && buf.charAt(p) == 'u') {
					buf.getChars(p + 1, p + 5, u, 0);
					buf.setCharAt(p - 1,
							(char) Integer.parseInt(new String(u), 16));
					buf.delete(p, p + 5);
				}
			} while (p < buf.length());
			l = buf.toString();
		}
		// Labels are cut to 16 chars to fit the menu and the soft-key area.
		if (l.length() > 16) {
			l = l.substring(0, 16);
		}
		return l;
	}

	public final void openUrl()
	{
		// The app is marked as quitting before the URL for the current language is launched.
		markQuitting();
		launchUrl(getUrl());
	}

	public static String getString(int stringId)
	{
		return resources.getStringResource(stringId).getText();
	}

	public static void drawBorder(int i, int borderTop, int iMaxWidth,
			int iMaxHeight, int borderWidth, int m, int color)
	{
		// Draws four bars of borderWidth: left and right columns of iMaxHeight from borderTop, and
		// rows 240 px wide along the top and bottom edges.
		canvas.fillRect(color, 0, borderTop, borderWidth, iMaxHeight, 256);
		canvas.fillRect(color, 240 - borderWidth, borderTop, borderWidth,
				iMaxHeight, 256);
		canvas.fillRect(color, 0, borderTop, 240, borderWidth, 256);
		canvas.fillRect(color, 0, borderTop + iMaxHeight - borderWidth,
				240, borderWidth, 256);
	}

	public final void resetTimers()
	{
		// Starts the deltas from the current time, so the next poll does not see one large jump.
		lastTick = Random.getCentiseconds();
		tickDelta = 0;
		lastSecond = Random.getSeconds();
		secondDelta = 0;
	}

	public static int getFrameDelta(int frameTime, int nextFrame)
	{
		// Returns the centiseconds since the last poll, clamped to 1 to 20. For example, 35 gives
		// 20 and 0 gives 1, so motion neither stalls nor jumps after a delay.
		if (tickDelta <= 0) {
			return 1;
		}
		if (tickDelta > 20) {
			return 20;
		}
		return tickDelta;
	}

	public static int getSecondDelta(int lastTime, int changeTime)
	{
		// Returns the whole seconds since the last poll, clamped to 0 to 15.
		if (secondDelta < 0) {
			return 0;
		}
		if (secondDelta > 15) {
			return 15;
		}
		return secondDelta;
	}

	public abstract boolean launchUrl(String url);

	public abstract String getProperty(String name);
}
