/*
 * Base MIDlet that ties the phone's lifecycle to a GameCanvas: the constructor sets up Config, the
 * Display and the canvas, whose thread later calls startGame and drives the frames. Subclasses
 * supply resolveScreen and runFrame. Pause and resume both go through advance, which moves
 * suspendDepth between zero and a value parked in settings.store. exitGame ends the app through
 * destroyApp, which can first hand a URL to the platform.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class BaseMidlet extends MIDlet {
    GameCanvas canvas;
    Display display;
    boolean quitting;
    boolean started;
    static BaseMidlet instance;    
    /**
     * Non-zero while the game runs: the canvas paints the surface, passes on queued input and
     * paces frames at about suspendDepth × 10 ms. Zero shows the loading or resume screen, and the
     * next key or touch calls advance(true).
     */
    int suspendDepth;
    /**
     * Single-slot handoff from keyPressed to the frame thread; a second key before the next frame
     * overwrites the first.
     */
    boolean keyPending;
    char pendingKey;
    private StartupContext startupContext;
    private String platformUrl;
    private SaveData settings;
    protected abstract Outcome resolveScreen(StartupContext context);
    protected abstract Outcome runFrame();    
    protected void startApp() {
        display.setCurrent(canvas);
    }
    /**
     * Config.init comes before the canvas because the canvas reads Config. instance and display are
     * set before the canvas because the canvas gets the Display through them and may start its
     * frame thread at once.
     */
    public BaseMidlet() {
        this.quitting = false;
        this.started = false;
        this.settings = new SaveData();
        this.suspendDepth = 0;
        this.startupContext = new StartupContext();
        BaseMidlet.instance = this;
        Config.init();
        this.display = Display.getDisplay((MIDlet)this);
        this.canvas = new GameCanvas(this);
    }    
    public final void setPlatformUrl(final String platformUrl) {
        this.platformUrl = platformUrl;
    }    
    /**
     * Called with true by exitGame; a ConnectionNotFoundException from platformRequest is dropped
     * so notifyDestroyed still runs.
     */
    protected void destroyApp(final boolean unconditional) {
        if (this.platformUrl != null) {
            try {
                this.platformRequest(this.platformUrl);
            }
            catch (ConnectionNotFoundException ex) {}
        }
        this.notifyDestroyed();
    }    
    protected void pauseApp() {
        if (!this.quitting && this.started) {
            this.advance(false);
        }
        if (Config.pauseOnHide && !this.quitting && this.started) {
            this.canvas.hideNotify();
        }
    }
    // Zero stops the frame loop; a non-zero value in use is first kept in the settings
    public final void setSuspendDepth(final int suspendDepth) {
        if (suspendDepth == 0) {
            if (this.settings != null && this.suspendDepth != 0) {
                this.settings.store.suspendDepth = this.suspendDepth;
            }
            this.suspendDepth = 0;
        }
        else {
            this.suspendDepth = suspendDepth;
        }
    }
    /**
     * Returns OK whatever Outcome resolveScreen gives back.
     */
    protected Outcome startGame() {
        this.resolveScreen(this.startupContext);
        return Outcome.OK;
    }
    protected Outcome exitGame() {
        this.destroyApp(true);
        return Outcome.OK;
    }
    protected Outcome onEnter() {
        return Outcome.NONE;
    }
    protected Outcome onKey(final char key) {
        return Outcome.NONE;
    }
    public final void markQuitting() {
        this.quitting = true;
    }
    public final Surface createPanel(final int width, final int height) {
        return this.canvas.createSurface(width, height);
    }
    public final Rect getViewport() {
        return this.canvas.getBounds();
    }
    public final Renderer getRenderer() {
        return this.canvas.getRenderer();
    }
    /**
     * With false it pauses: the current depth is saved to settings.store, depth becomes 0, then a
     * frame runs. With true it resumes: a frame runs, then a stored non-zero depth is applied
     * again. E.g. at depth 5, advance(false) stores 5 and sets 0; a later key calls advance(true),
     * which restores 5.
     */
    public final Outcome advance(boolean runFrame) {
        Outcome outcome;
        if (runFrame) {
            outcome = this.runFrame();
            int n = 0;
            if (this.settings != null) {
                n = this.settings.store.suspendDepth;
            }
            if (n != 0) {
                this.setSuspendDepth(n);
            }
        }
        else {
            this.setSuspendDepth(0);
            outcome = this.runFrame();
        }
        GameCanvas.transitioning = false;
        return outcome;
    }
}
