package com.drarolix.AwBG2;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.GameCanvas;

/** Test helper: picks main menu entries, reads private fields and what the phone shows. */
final class Look {
	/** From the main menu, moves down to entry n and picks it. */
	static void open(int n) throws Exception
	{
		for (int i = 0; i < n; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	/** Freezes the current game behind the overlay's help page, where its frame thread leaves it. */
	static MenuScreen freeze() throws Exception
	{
		MenuScreen b = (MenuScreen) Phone.game.screen;
		if (b.child == null) {
			Phone.press(Phone.SOFT_RIGHT);
			Phone.press(Phone.FIRE);
		}
		if (!(b.child instanceof TextPageScreen)) {
			throw new AssertionError("the help page is not up");
		}
		return b;
	}

	/** A field of the object (or, given a Class, a static one), private or not. */
	static Object get(Object target, String name) throws Exception
	{
		for (Class c = target instanceof Class ? (Class) target : target.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
			}
		}
	}

	static int num(Object target, String name) throws Exception
	{
		return ((Integer) get(target, name)).intValue();
	}

	/** The colours of a w x h area of what the phone shows now. */
	static int[] pixels(int x, int y, int w, int h)
	{
		Image image = Image.createImage(240, 320);
		((GameCanvas) Display.getDisplay(Phone.game).getCurrent()).paint(image.getGraphics());
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, x, y, w, h);
		return rgb;
	}

	/** The phone's messages from now on; the headless phone tells so of a URL it is to open. */
	static Vector messages()
	{
		final Vector texts = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable thrown)
			{
				texts.addElement(text);
			}
		});
		return texts;
	}
}
