/*
 * Drives a full-screen animation loop on an off-screen image and returns to a saved screen when it
 * ends. init stores the display, the images and the listener that receives input, then calls
 * onInit and shows the canvas. Each paint draws a frame through drawFrame and queues run with
 * callSerially. run calls tick: true refreshes the display, which leads to the next paint, while
 * false or a missing listener tears everything down and shows returnScreen again. Input events go
 * to the listener, which then repaints the background image, and backPixels is refreshed when it
 * is kept.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas
extends Canvas
implements CanvasEventListener,
Runnable {
    protected Display display;
    protected CanvasEventListener target;
    protected Image screenImage;
    protected int[] screenPixels;
    /**
     * Must be set before init; only then is screenPixels allocated and filled from the initial
     * off-screen image.
     */
    protected boolean keepScreenPixels;
    protected Image backImage;
    protected int[] backPixels;
    protected boolean keepBackPixels;
    protected int width;
    protected int height;
    protected Displayable returnScreen;
    protected boolean fullScreen;

    public BaseCanvas() {
        this.setFullScreenMode(true);
    }

    protected void init(TextStyle style, Display display, int screenWidth, int screenHeight, Image initialOffScreen, Image initialBackground, CanvasEventListener event, Displayable callbackScreen, boolean fullScreen) {
        this.width = screenWidth;
        this.height = screenHeight;
        this.display = display;
        this.target = event;
        this.returnScreen = callbackScreen;
        this.screenImage = initialOffScreen;
        // The buffer holds the whole image, for example 240 x 320 = 76800 ints, with a scanline of
        // screenWidth.
        if (this.keepScreenPixels) {
            this.screenPixels = new int[screenWidth * screenHeight];
            this.screenImage.getRGB(this.screenPixels, 0, screenWidth, 0, 0, screenWidth, screenHeight);
        }
        this.backImage = initialBackground;
        if (this.keepBackPixels) {
            this.backPixels = new int[screenWidth * screenHeight];
            this.backImage.getRGB(this.backPixels, 0, screenWidth, 0, 0, screenWidth, screenHeight);
        }
        this.fullScreen = fullScreen;
        // onInit runs after all fields are set but before the canvas is shown, so a subclass can
        // use them before the first paint.
        this.onInit(style);
        RefreshHelper.show(display, this);
    }

    protected void onInit(TextStyle style) {
    }

    protected abstract boolean tick();

    protected abstract void drawFrame(Graphics graphics);

    /**
     * The loop continues only while backImage is set: before init, or after teardown nulls it,
     * paint draws nothing and queues no further run. An exception in drawFrame is swallowed and
     * also queues no run.
     */
    public final void paint(Graphics g) {
        try {
            if (this.backImage != null) {
                this.drawFrame(g);
                this.display.callSerially(this);
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void pointerPressed(int x, int y) {
        CanvasEventListener evt = this.target;
        Image back = this.backImage;
        if (evt != null) {
            evt.pointerPressed(x, y);
            // The listener paints onto the background image, not the screen; the canvas shows it
            // on the next frame. Unlike the key handlers, the pointer handlers have no catch.
            this.renderTo(evt, back, this.backPixels);
        }
    }

    public void pointerReleased(int x, int y) {
        CanvasEventListener evt = this.target;
        Image back = this.backImage;
        if (evt != null) {
            evt.pointerReleased(x, y);
            this.renderTo(evt, back, this.backPixels);
        }
    }

    public void pointerDragged(int x, int y) {
        CanvasEventListener evt = this.target;
        Image back = this.backImage;
        if (evt != null) {
            evt.pointerDragged(x, y);
            this.renderTo(evt, back, this.backPixels);
        }
    }

    public void showNotify() {
        this.setFullScreenMode(true);
    }

    public void hideNotify() {
    }

    public void sizeChanged(int width, int height) {
    }

    public void keyRepeated(int keyCode) {
        CanvasEventListener evt = this.target;
        Image back = this.backImage;
        try {
            if (evt != null) {
                evt.keyRepeated(keyCode);
                this.renderTo(evt, back, this.backPixels);
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void keyReleased(int keyCode) {
        CanvasEventListener evt = this.target;
        Image back = this.backImage;
        try {
            if (evt != null) {
                evt.keyReleased(keyCode);
                this.renderTo(evt, back, this.backPixels);
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void keyPressed(int keyCode) {
        CanvasEventListener evt = this.target;
        Image back = this.backImage;
        try {
            if (evt != null) {
                evt.keyPressed(keyCode);
                this.renderTo(evt, back, this.backPixels);
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * targetImage must not be null. When a buffer is given it is read back with scanline width, so
     * it must hold at least width * height ints.
     */
    protected void renderTo(CanvasEventListener event, Image targetImage, int[] targetBuffer) {
        event.paint(targetImage.getGraphics());
        if (targetBuffer != null) {
            targetImage.getRGB(targetBuffer, 0, this.width, 0, 0, this.width, this.height);
        }
    }

    public void run() {
        try {
            // Short-circuit order means tick is not called once the listener is gone.
            if (this.target == null || !this.tick()) {
                // All image, buffer and listener references are dropped before gc so that the
                // large pixel arrays can be reclaimed.
                this.screenImage = null;
                this.screenPixels = null;
                this.backImage = null;
                this.backPixels = null;
                this.target = null;
                Display oldDisplay = this.display;
                this.display = null;
                Displayable restore = this.returnScreen;
                this.returnScreen = null;
                System.gc();
                // The display and return screen are read into locals first because the fields are
                // cleared above.
                if (oldDisplay != null && restore != null) {
                    RefreshHelper.show(oldDisplay, restore);
                }
            } else {
                // A true tick asks for a repaint, which calls paint, which queues run again.
                RefreshHelper.refresh(RefreshHelper.current);
            }
        }
        catch (Exception e) {
            // On failure the fields are left as they are and the saved screen is shown if both
            // references are still set.
            Display oldDisplay = this.display;
            Displayable restore = this.returnScreen;
            if (oldDisplay != null && restore != null) {
                RefreshHelper.show(oldDisplay, restore);
            }
        }
    }
}
