package com.drarolix.AwBG2;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import unnamed.GameCanvas;

/**
 * Test helper: starts the game in MicroEmulator without a window, on a 240x320 (or taller) phone
 * with a fresh record store, and presses its keys. Surefire gives each test class its own JVM, so
 * each class starts the game once.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static MiniBoardGames game;

	/** Starts the game with the shipped JAD, or another one, and waits until the splash is over. */
	static MiniBoardGames start(String jad) throws Exception
	{
		return start(jad, 320);
	}

	static MiniBoardGames start(String jad, int height) throws Exception
	{
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "" + height,
				"--propertiesjad", jad, "com.drarolix.AwBG2.MiniBoardGamesMIDlet" });
		long end = System.currentTimeMillis() + 20000;
		while ((MiniBoardGames.instance == null || MiniBoardGames.instance.state == MiniBoardGames.STATE_LOGO)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		game = MiniBoardGames.instance;
		return game;
	}

	/** From the language menu: English, then sound off (right soft key) or on, to the main menu. */
	static void toMainMenu(boolean sound) throws Exception
	{
		press(FIRE);
		waitUntilPopup(1);
		press(sound ? SOFT_LEFT : SOFT_RIGHT);
	}

	/** Presses a key the way the phone does, then gives the frame loop time to take it. */
	static void press(int keyCode) throws Exception
	{
		((GameCanvas) Display.getDisplay(game).getCurrent()).keyPressed(keyCode);
		Thread.sleep(250);
	}

	static void waitUntilPopup(int type) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while ((game.popup == null || game.popup.buttonType != type) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	static void sleep(long ms) throws Exception
	{
		Thread.sleep(ms);
	}
}
