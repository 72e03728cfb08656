/*
 * Full-screen MIDP canvas that runs the game loop and turns device input into game events. Its
 * constructor fixes the screen size, fills in default key codes and starts run, either on its own
 * thread or through Display.callSerially. run waits until the canvas is shown and starts the game
 * once. Each frame then passes pending key and pointer input to the MIDlet, repaints and sleeps.
 * When the MIDlet's suspendDepth is zero, paint shows a loading or resume screen and any key or
 * touch calls advance(true); otherwise paint copies the surface's frame to the screen.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private BaseMidlet midlet;
    private Vector inputQueue;
    private Surface surface;
    private Renderer renderer;
    private int width;
    private int height;
    private Image resumeImage;
    /**
     * Time of the previous paint; -9999 means there has been none yet, so the stall check in paint
     * is skipped on the first paint.
     */
    private static long lastPaintTime;
    /**
     * Start time of the previous loop pass, used to take elapsed time off the frame sleep.
     */
    private static long frameStamp;
    private static int minFrameMs;
    /**
     * Cleared by BaseMidlet.advance after each frame it runs.
     */
    static boolean transitioning;
    private static Display display;    
    public GameCanvas(final BaseMidlet midlet) {
        this.midlet = midlet;
        this.inputQueue = new Vector();
        if (!Config.windowed) {
            this.setFullScreenMode(true);
        }
        // With fixedSize the configured dimensions replace the canvas's own, and ViewSetup and the
        // surface are built from them.
        if (Config.fixedSize) {
            this.width = Config.fixedWidth;
            this.height = Config.fixedHeight;
        }
        else {
            this.width = ((Displayable)this).getWidth();
            this.height = ((Displayable)this).getHeight();
        }
        // -999 marks a key left unset. With customKeys each unset key gets a default, and the
        // alternates are the Canvas codes 50, 52, 53, 54 and 56 for number keys 2, 4, 5, 6 and 8.
        // Without customKeys the values stay as they are and keyPressed uses game actions instead.
        Config.softLeftKey = ((Config.customKeys && Config.softLeftKey == -999) ? -6 : Config.softLeftKey);
        Config.softRightKey = ((Config.customKeys && Config.softRightKey == -999) ? -7 : Config.softRightKey);
        Config.fireKey = ((Config.customKeys && Config.fireKey == -999) ? -5 : Config.fireKey);
        Config.upKey = ((Config.customKeys && Config.upKey == -999) ? -1 : Config.upKey);
        Config.downKey = ((Config.customKeys && Config.downKey == -999) ? -2 : Config.downKey);
        Config.leftKey = ((Config.customKeys && Config.leftKey == -999) ? -3 : Config.leftKey);
        Config.rightKey = ((Config.customKeys && Config.rightKey == -999) ? -4 : Config.rightKey);
        Config.upAltKey = ((Config.customKeys && Config.upAltKey == -999) ? 50 : Config.upAltKey);
        Config.leftAltKey = ((Config.customKeys && Config.leftAltKey == -999) ? 52 : Config.leftAltKey);
        Config.fireAltKey = ((Config.customKeys && Config.fireAltKey == -999) ? 53 : Config.fireAltKey);
        Config.rightAltKey = ((Config.customKeys && Config.rightAltKey == -999) ? 54 : Config.rightAltKey);
        Config.downAltKey = ((Config.customKeys && Config.downAltKey == -999) ? 56 : Config.downAltKey);
        new ViewSetup(this.width, this.height);
        this.createSurface(this.width, this.height);
        // serialMode runs run on the UI thread through callSerially, one frame per call; otherwise
        // a dedicated thread loops.
        if (!Config.serialMode) {
            new Thread(this).start();
        }
        else {
            getDisplay().callSerially(this);
        }
    }
    /**
     * Fetched on first use and cached; BaseMidlet.instance must already be set.
     */
    private static Display getDisplay() {
        if (GameCanvas.display == null) {
            GameCanvas.display = Display.getDisplay(BaseMidlet.instance);
        }
        return GameCanvas.display;
    }
    /**
     * Replaces both the surface and the renderer, so after createPanel the canvas paints that
     * surface and takes pointer origins from the new renderer.
     */
    public final Surface createSurface(final int width, final int height) {
        this.surface = new Surface(width, height);
        this.renderer = new Renderer(this.surface, this);
        return this.surface;
    }
    public final Rect getBounds() {
        return new Rect(0, 0, this.width, this.height);
    }
    public final void paint(final Graphics graphics) {
        // With pauseOnStall on, a gap of more than stallMs since the previous paint pauses the
        // game through advance(false). The depth is then 0, so this same paint draws the loading
        // or resume screen.
        if (Config.pauseOnStall && GameCanvas.lastPaintTime != -9999L && System.currentTimeMillis() - GameCanvas.lastPaintTime > Config.stallMs) {
            this.midlet.advance(false);
        }
        GameCanvas.lastPaintTime = System.currentTimeMillis();
        if (this.midlet.suspendDepth != 0) {
            // Anchor 20 is TOP|LEFT, so the frame image is drawn at the canvas's top-left corner.
            graphics.drawImage(this.surface.frame().image(), 0, 0, 20);
            return;
        }
        // With all languages built in, every caption is listed instead of a single one
        if (this.midlet.suspendDepth == 0 && !this.midlet.started) {
            // White fill over the whole surface. Anchor 17 below is HCENTER|TOP, and
            // Font.getFont(64, 0, 8) asks for a small, plain, proportional font.
            graphics.setColor(16777215);
            graphics.setClip(0, 0, this.surface.width(), this.surface.height());
            graphics.fillRect(0, 0, this.surface.width(), this.surface.height());
            graphics.setColor(0);
            final Font font = Font.getFont(64, 0, 8);
            graphics.setFont(font);
            final int height = font.getHeight();
            final String langs = "en_fr_it_de_es_pt";
            if (langs.equals("fr")) {
                graphics.drawString("chargement", this.width / 2, this.height >> 1, 17);
            }
            else if (langs.equals("it")) {
                graphics.drawString("caricamento", this.width / 2, this.height >> 1, 17);
            }
            else if (langs.equals("de")) {
                graphics.drawString("laden", this.width / 2, this.height >> 1, 17);
            }
            else if (langs.equals("es")) {
                graphics.drawString("de carga", this.width / 2, this.height >> 1, 17);
            }
            else if (langs.equals("pt")) {
                graphics.drawString("carregamento", this.width / 2, this.height >> 1, 17);
            }
            else {
                if (!langs.equals("en")) {
                    // The six lines are centred as a block: with a 320-pixel height and 16-pixel
                    // lines, top is (320 - 96) / 2 = 112, giving rows from 112 to 192.
                    final int top = (this.height - height * 6) / 2;
                    graphics.drawString("loading", this.width / 2, top + 0, 17);
                    graphics.drawString("chargement", this.width / 2, top + height, 17);
                    graphics.drawString("laden", this.width / 2, top + (height << 1), 17);
                    graphics.drawString("caricamento", this.width / 2, top + height * 3, 17);
                    graphics.drawString("de carga", this.width / 2, top + (height << 2), 17);
                    graphics.drawString("carregamento", this.width / 2, top + height * 5, 17);
                    return;
                }
                graphics.drawString("loading", this.width / 2, this.height >> 1, 17);
            }
        }
        else {
            // Loaded once and cached. If loading fails the field stays null, so each later paint
            // tries the load again and draws the text prompt meanwhile.
            if (this.resumeImage == null) {
                try {
                    this.resumeImage = Image.createImage("/resume.png");
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            graphics.setColor(16777215);
            graphics.setClip(0, 0, this.surface.width(), this.surface.height());
            graphics.fillRect(0, 0, this.surface.width(), this.surface.height());
            if (this.resumeImage != null) {
                // Anchor 3 is HCENTER|VCENTER, which centres the image on the screen.
                graphics.drawImage(this.resumeImage, this.width / 2, this.height / 2, 3);
                return;
            }
            graphics.setColor(0);
            final Font font = Font.getFont(64, 0, 8);
            graphics.setFont(font);
            final int lineHeight = font.getHeight();
            final String langs = "en_fr_it_de_es_pt";
            if (langs.equals("fr")) {
                graphics.drawString("Appuyez sur une touche", this.width / 2, (this.height >> 1) - lineHeight / 2, 17);
                graphics.drawString("pour continuer", this.width / 2, (this.height >> 1) + lineHeight / 2, 17);
                return;
            }
            if (langs.equals("it")) {
                graphics.drawString("Premi un tasto per", this.width / 2, (this.height >> 1) - lineHeight / 2, 17);
                graphics.drawString("riprendere", this.width / 2, (this.height >> 1) + lineHeight / 2, 17);
                return;
            }
            if (langs.equals("de")) {
                graphics.drawString("Dr\u00fccke beliebige Taste,", this.width / 2, (this.height >> 1) - lineHeight / 2, 17);
                graphics.drawString("um fortzufahren", this.width / 2, (this.height >> 1) + lineHeight / 2, 17);
                return;
            }
            if (langs.equals("es")) {
                graphics.drawString("Pulsa cualquier tecla", this.width / 2, (this.height >> 1) - lineHeight / 2, 17);
                graphics.drawString("para reanudar", this.width / 2, (this.height >> 1) + lineHeight / 2, 17);
                return;
            }
            if (langs.equals("pt")) {
                graphics.drawString("Pressione qualquer", this.width / 2, (this.height >> 1) - lineHeight / 2, 17);
                graphics.drawString("tecla para retomar", this.width / 2, (this.height >> 1) + lineHeight / 2, 17);
                return;
            }
            if (langs.equals("en")) {
                graphics.drawString("Press any key to resume", this.width / 2, this.height >> 1, 17);
                return;
            }
            // Eleven lines, one lineHeight apart, run from five lines above the middle to five
            // below, so the block is centred on height / 2.
            graphics.drawString("Press any key to resume", this.width / 2, (this.height >> 1) - lineHeight * 5, 17);
            graphics.drawString("Appuyez sur une touche", this.width / 2, (this.height >> 1) - (lineHeight << 2), 17);
            graphics.drawString("pour continuer", this.width / 2, (this.height >> 1) - lineHeight * 3, 17);
            graphics.drawString("Dr\u00fccke beliebige Taste,", this.width / 2, (this.height >> 1) - (lineHeight << 1), 17);
            graphics.drawString("um fortzufahren", this.width / 2, (this.height >> 1) - lineHeight, 17);
            graphics.drawString("Premi un tasto per", this.width / 2, (this.height >> 1) + 0, 17);
            graphics.drawString("riprendere", this.width / 2, (this.height >> 1) + lineHeight, 17);
            graphics.drawString("Pulsa cualquier tecla", this.width / 2, (this.height >> 1) + (lineHeight << 1), 17);
            graphics.drawString("para reanudar", this.width / 2, (this.height >> 1) + lineHeight * 3, 17);
            graphics.drawString("Pressione qualquer", this.width / 2, (this.height >> 1) + (lineHeight << 2), 17);
            graphics.drawString("tecla para retomar", this.width / 2, (this.height >> 1) + lineHeight * 5, 17);
        }
    }
    public final Renderer getRenderer() {
        return this.renderer;
    }
    public final void run() {
        // The thread starts inside the MIDlet's constructor; the game starts once the phone has
        // started the MIDlet and shows this canvas.
        while (!this.isShown()) {
            try {
                Thread.sleep(10L);
            }
            catch (InterruptedException ex) {}
        }
        // Runs only until started is set. If startGame throws, the exception is printed, started
        // stays false and the loop below runs anyway.
        if (!this.midlet.started) {
            try {
                final Outcome startGame = this.midlet.startGame();
                if (startGame.isError()) {
                    // On an error outcome an alert showing the outcome's code is put up, with the
                    // canvas as the screen after it, and then the MIDlet exits.
                    final String message = "This game suffered an internal error and must quit.\nIf this problem persists please contact our support team, reporting error code " + startGame.code + ".";
                    final Alert alert = new Alert("Application Message", message, null, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    alert.addCommand(new Command("OK", Command.OK, 1));
                    this.midlet.display.setCurrent(alert, this.midlet.canvas);
                    final Outcome failed = Outcome.FAILED;
                    this.midlet.exitGame();
                    return;
                }
                this.midlet.started = true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // In serial mode a single frame runs per call, otherwise this thread loops until quitting
        boolean looping = !Config.serialMode;
        do {
            try {
                // quitting is checked at the top of each pass; exitGame ends the MIDlet and the
                // loop stops after this pass.
                if (this.midlet.quitting) {
                    this.midlet.exitGame();
                    looping = false;
                }
                // Input is passed on only while the game runs; at depth 0, keyPressed and the
                // pointer handlers have already called advance(true) themselves.
                if (this.midlet.suspendDepth != 0) {
                    if (this.midlet.keyPending) {
                        this.midlet.keyPending = false;
                        this.midlet.onKey(this.midlet.pendingKey);
                    }
                    this.midlet.canvas.dispatchInput();
                    this.midlet.onEnter();
                }
                this.repaint();
                // serviceRepaints blocks until the queued paint has run; Config decides whether to
                // wait for it.
                if (Config.serviceRepaints) {
                    ((Canvas)this).serviceRepaints();
                }
                final long currentTimeMillis = System.currentTimeMillis();
                final long n = currentTimeMillis - GameCanvas.frameStamp;
                try {
                    if (Config.fixedSleep) {
                        Thread.sleep(Config.sleepMs);
                    }
                    else {
                        // Sleeps so a frame takes about suspendDepth × 10 ms, capped at that and
                        // raised to at least minFrameMs. E.g. depth 3 with 12 ms elapsed sleeps 30
                        // - 12 = 18 ms; with 40 ms elapsed the -10 is raised to 10, and depth 0
                        // always gets 10. On the first pass frameStamp is -9999, so elapsed is
                        // large and the floor applies.
                        long min = this.midlet.suspendDepth * 10 - n;
                        if (min > this.midlet.suspendDepth * 10) {
                            min = this.midlet.suspendDepth * 10;
                        }
                        if (min < GameCanvas.minFrameMs) {
                            min = GameCanvas.minFrameMs;
                        }
                        if (min > 0L) {
                            Thread.sleep(min);
                        }
                    }
                }
                catch (InterruptedException ex2) {}
                // Takes the time read before the sleep, so the next elapsed value includes this
                // sleep as well as the next pass's work.
                GameCanvas.frameStamp = currentTimeMillis;
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
        } while (looping);
        // In serial mode the next frame is queued on the UI thread after this one returns.
        if (Config.serialMode) {
            getDisplay().callSerially(this);
        }
    }
    /**
     * Pauses when the canvas is hidden, but only once the game has started and is not quitting.
     */
    protected final void hideNotify() {
        if (!this.midlet.quitting && this.midlet.started) {
            this.midlet.advance(false);
        }
    }
    protected final void showNotify() {
    }
    // Keys are mapped to the game's private-use codes: U+E001 up, U+E002 down, U+E003 left,
    // U+E004 right, U+E006 left soft key, U+E007 right soft key, 13 fire
    public final void keyPressed(final int keyCode) {
        // A code that matches no mapping is passed on unchanged.
        int key = keyCode;
        if (Config.customKeys) {
            // A configured code matches with either sign, and the alternate number-key codes match
            // only as given.
            if (keyCode == Config.softLeftKey || keyCode == -Config.softLeftKey) {
                key = 57350;
            }
            else if (keyCode == Config.softRightKey || keyCode == -Config.softRightKey) {
                key = 57351;
            }
            else if (keyCode == Config.fireKey || keyCode == -Config.fireKey || keyCode == Config.fireAltKey) {
                key = 13;
            }
            else if (keyCode == Config.leftKey || keyCode == -Config.leftKey || keyCode == Config.leftAltKey) {
                key = 57347;
            }
            else if (keyCode == Config.rightKey || keyCode == -Config.rightKey || keyCode == Config.rightAltKey) {
                key = 57348;
            }
            else if (keyCode == Config.upKey || keyCode == -Config.upKey || keyCode == Config.upAltKey) {
                key = 57345;
            }
            else if (keyCode == Config.downKey || keyCode == -Config.downKey || keyCode == Config.downAltKey) {
                key = 57346;
            }
        }
        else {
            // getGameAction's 8, 5, 2, 1 and 6 are FIRE, RIGHT, LEFT, UP and DOWN. 0 means no game
            // action, and only then are -7 and -6 taken as the right and left soft keys.
            final int gameAction = ((Canvas)this).getGameAction(keyCode);
            if (gameAction == 8) {
                key = 13;
            }
            else if (gameAction == 5) {
                key = 57348;
            }
            else if (gameAction == 2) {
                key = 57347;
            }
            else if (gameAction == 1) {
                key = 57345;
            }
            else if (gameAction == 6) {
                key = 57346;
            }
            if (gameAction == 0) {
                switch (keyCode) {
                case -7: {
                    key = 57351;
                    break;
                }
                case -6: {
                    key = 57350;
                    break;
                }
            }
            }
        }
        // While running, the key waits in the MIDlet for the next frame. While paused, any key
        // resumes through advance(true) and is not stored for onKey.
        if (this.midlet.suspendDepth != 0) {
            this.midlet.pendingKey = (char)key;
            this.midlet.keyPending = true;
        }
        else {
            this.midlet.advance(true);
        }
    }
    protected final void pointerDragged(final int x, final int y) {
        final Point origin = this.renderer.origin();
        final PointerEvent pointerEvent = new PointerEvent(this);
        pointerEvent.action = PointerAction.DRAGGED;
        // Coordinates are made relative to the renderer's origin: with origin (0, 40), a touch at
        // (100, 140) becomes (100, 100).
        pointerEvent.x = x - origin.x;
        pointerEvent.y = y - origin.y;
        this.enqueuePointer(pointerEvent);
    }
    protected final void pointerPressed(final int x, final int y) {
        final Point origin = this.renderer.origin();
        final PointerEvent pointerEvent = new PointerEvent(this);
        pointerEvent.action = PointerAction.PRESSED;
        pointerEvent.x = x - origin.x;
        pointerEvent.y = y - origin.y;
        this.enqueuePointer(pointerEvent);
    }
    protected final void pointerReleased(final int x, final int y) {
        final Point origin = this.renderer.origin();
        final PointerEvent pointerEvent = new PointerEvent(this);
        pointerEvent.action = PointerAction.RELEASED;
        pointerEvent.x = x - origin.x;
        pointerEvent.y = y - origin.y;
        this.enqueuePointer(pointerEvent);
    }
    private void enqueuePointer(final PointerEvent pointerEvent) {
        // Locked against dispatchInput on the frame thread. While paused, a pointer event only
        // resumes the game and is not queued.
        synchronized (this.inputQueue) {
            if (this.midlet.suspendDepth != 0) {
                // A drag following a queued drag only updates that one's position
                if (!this.inputQueue.isEmpty()) {
                    final Object lastElement = this.inputQueue.lastElement();
                    if (lastElement instanceof PointerEvent && ((PointerEvent)lastElement).action == PointerAction.DRAGGED && pointerEvent.action == PointerAction.DRAGGED) {
                        final PointerEvent lastEvent = (PointerEvent)lastElement;
                        lastEvent.x = pointerEvent.x;
                        lastEvent.y = pointerEvent.y;
                        return;
                    }
                }
                this.inputQueue.addElement(pointerEvent);
            }
            else {
                this.midlet.advance(true);
            }
        }
    }
    // Queued events are only read, then discarded
    private void dispatchInput() {
        synchronized (this.inputQueue) {
            final int size = this.inputQueue.size();
            for (int i = 0; i < size; ++i) {
                this.inputQueue.elementAt(i);
            }
            this.inputQueue.removeAllElements();
        }
    }
    static {
        // lastPaintTime and frameStamp start at the -9999 sentinel; minFrameMs of 10 is the
        // shortest sleep in the paced loop.
        GameCanvas.lastPaintTime = -9999L;
        GameCanvas.frameStamp = -9999L;
        GameCanvas.minFrameMs = 10;
        GameCanvas.transitioning = false;
        GameCanvas.display = null;
    }
}
