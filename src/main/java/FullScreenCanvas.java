import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that redraws by queueing itself with callSerially after each paint. run()
 * either refreshes the host or releases the images and shows the previous displayable again.
 */
public abstract class FullScreenCanvas extends Canvas implements ScreenListener, Runnable {
    protected Display display;
    protected ScreenListener parentScreen;
    protected Image backImage;
    protected int[] backPixels;
    protected boolean hasBackPixels;
    protected Image overlayImage;
    protected int[] overlayPixels;
    protected boolean hasOverlayPixels;
    protected int imageWidth;
    protected int imageHeight;
    protected Displayable previousDisplayable;
    protected boolean keepOpen;

    public FullScreenCanvas() {
        setFullScreenMode(true);
    }

    protected void setup(AttributeTable attributes, Display display, int width, int height, Image backImage, Image overlay, ScreenListener parent, Displayable previous, boolean keep) {
        this.imageWidth = width;
        this.imageHeight = height;
        this.display = display;
        this.parentScreen = parent;
        this.previousDisplayable = previous;
        this.backImage = backImage;
        // hasBackPixels must be set before setup() is called. width*height must fit the image,
        // because getRGB reads a width-by-height block from it.
        if (this.hasBackPixels) {
            this.backPixels = new int[width * height];
            backImage.getRGB(this.backPixels, 0, width, 0, 0, width, height);
        }
        this.overlayImage = overlay;
        if (this.hasOverlayPixels) {
            this.overlayPixels = new int[width * height];
            overlay.getRGB(this.overlayPixels, 0, width, 0, 0, width, height);
        }
        this.keepOpen = keep;
        setupLayer(attributes);
        // Shown only after every field is set, so the first paint already sees the images and
        // listener.
        CanvasHost.show(display, (Displayable) this);
    }

    protected void setupLayer(AttributeTable attributes) {}

    protected abstract boolean isReady();

    protected abstract void drawFrame(Graphics graphics);

    /**
     * Drawing happens only while overlayImage is non-null. Once run() clears it, paint no longer
     * queues run(), which ends the frame loop.
     */
    public final void paint(Graphics graphics) {
        try {
            if (this.overlayImage != null) {
                drawFrame(graphics);
                // Queues run() after this paint, so each frame decides whether to continue or tear
                // down.
                this.display.callSerially(this);
            }
        } catch (Exception e) {
        }
    }

    public void showNotify() {
        setFullScreenMode(true);
    }

    public void hideNotify() {
    }

    public void sizeChanged(int width, int height) {
    }

    public void keyRepeated(int keyCode) {
        ScreenListener parent = this.parentScreen;
        Image overlay = this.overlayImage;
        try {
            if (parent != null) {
                parent.keyRepeated(keyCode);
                // The listener and overlay are read into locals before the call, so a teardown in
                // run() between calls cannot swap them mid-call.
                paintTo(parent, overlay, this.overlayPixels);
            }
        } catch (Exception e) {
        }
    }

    public void keyReleased(int keyCode) {
        ScreenListener parent = this.parentScreen;
        Image overlay = this.overlayImage;
        try {
            if (parent != null) {
                parent.keyReleased(keyCode);
                paintTo(parent, overlay, this.overlayPixels);
            }
        } catch (Exception e) {
        }
    }

    public void keyPressed(int keyCode) {
        ScreenListener parent = this.parentScreen;
        Image overlay = this.overlayImage;
        try {
            if (parent != null) {
                parent.keyPressed(keyCode);
                paintTo(parent, overlay, this.overlayPixels);
            }
        } catch (Exception e) {
        }
    }

    protected void paintTo(ScreenListener parent, Image image, int[] pixels) {
        parent.paint(image.getGraphics());
        if (pixels != null) {
            // The pixel copy is refreshed only when one was made in setup(), i.e. when
            // hasOverlayPixels was set.
            image.getRGB(pixels, 0, this.imageWidth, 0, 0, this.imageWidth, this.imageHeight);
        }
    }

    public void run() {
        try {
            if (this.parentScreen != null && isReady()) {
                CanvasHost.refresh(CanvasHost.instance);
            } else {
                this.backImage = null;
                this.backPixels = null;
                this.overlayImage = null;
                this.overlayPixels = null;
                this.parentScreen = null;
                // Display and previous displayable are read before their fields are nulled, so
                // they can still be used to switch back.
                Display display = this.display;
                this.display = null;
                Displayable previous = this.previousDisplayable;
                this.previousDisplayable = null;
                System.gc();
                if (display != null && previous != null) {
                    CanvasHost.show(display, previous);
                }
            }
        } catch (Exception e) {
            // If the exception came before the fields were cleared, they still lead back to the
            // previous displayable. If they were already cleared, nothing is shown.
            Display display2 = this.display;
            Displayable previous2 = this.previousDisplayable;
            if (display2 != null && previous2 != null) {
                CanvasHost.show(display2, previous2);
            }
        }
    }
}
