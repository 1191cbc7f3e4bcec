import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * CanvasHost inherits from Canvas and hosts the current ScreenListener.
 * It acts as a dispatcher for the events.
 * */
public class CanvasHost extends Canvas {

    /**
     * Single shared canvas, created by show the first time a ScreenListener is displayed. Null
     * until then.
     */
    public static CanvasHost instance;
    protected ScreenListener currentPanel;

    protected Displayable currentDisplayable;

    private int canvasWidth;
    private int canvasHeight;

    private CanvasHost() {
        super.setFullScreenMode( true );
    }

    protected void hideNotify() {
        if (currentPanel != null) {
            currentPanel.hideNotify();
        }
    }

    protected void showNotify() {
        setFullScreenMode( true );
        if (currentPanel != null) {
            currentPanel.showNotify();
            // A height of 0 means no sizeChanged has arrived yet, so the panel is not sent a 0x0
            // size.
            if (canvasHeight != 0) {
                currentPanel.sizeChanged( canvasWidth, canvasHeight );
            }
        }
    }

    protected void keyPressed(int keyCode) {
        if (currentPanel != null) {
            currentPanel.keyPressed(keyCode);
        }

    }

    protected void keyRepeated(int code) {
        if (currentPanel != null) {
            currentPanel.keyRepeated(code);
        }
    }

    protected void keyReleased(int keyCode) {
        if (currentPanel != null) {
            currentPanel.keyReleased(keyCode);
        }
    }

    protected void sizeChanged(int width, int height) {
        canvasHeight = height;
        canvasWidth = width;
        if (currentPanel != null) {
            currentPanel.sizeChanged(width, height);
        }
    }

    /**
     * Falls back to getHeight until sizeChanged has stored a size. Returns 0 while no
     * ScreenListener has been shown.
     */
    public static int getCanvasHeight() {
        int height = 0;
        if (instance != null) {
            height = instance.canvasHeight;
            if (height == 0) {
                height = instance.getHeight();
            }
        }
        return height;
    }

    public static int getCanvasWidth() {
        int width = 0;
        if (instance != null) {
            width = instance.canvasWidth;
            if (width == 0) {
                width = instance.getWidth();
            }
        }
        return width;
    }

    protected void paint(Graphics graphics) {
        if (currentPanel != null) {
            currentPanel.paint(graphics);
        }
    }

    /**
     * Non-ScreenListener displayables are shown natively, after the hosted panel is hidden.
     * ScreenListener displayables are hosted on the shared canvas. Showing the panel already
     * hosted only repaints it.
     */
    public static void show(Display display, Displayable displayable) {
        if (displayable == null) {
            display.setCurrent(null);
            return;
        }

        if (instance != null && instance.currentPanel == displayable) {
            instance.repaint();
            return;
        }

        if (!(displayable instanceof ScreenListener)) {
            if (instance != null && instance.currentPanel != null && instance.currentDisplayable != displayable) {
                instance.currentPanel.hideNotify();
                instance.currentPanel = null;
                instance.currentDisplayable = null;
            }
            display.setCurrent(displayable);
            return;
        }

        ScreenListener oldPanel = null;
        if (instance == null) {
            instance = new CanvasHost();
        } else {
            oldPanel = instance.currentPanel;
        }

        ScreenListener newPanel = (ScreenListener)displayable;

        // The alert's return screen is taken before currentDisplayable is replaced, so it points
        // at the screen being covered.
        if (displayable instanceof TimedAlert && instance.currentDisplayable != displayable) {
            TimedAlert toShow = (TimedAlert)displayable;
            if (toShow.returnScreen == null) {
                toShow.returnScreen = instance.currentDisplayable != null ? instance.currentDisplayable : display.getCurrent();
            }
        }

        // showNotify is sent here only while the canvas is already visible. Otherwise setCurrent
        // makes the canvas's own showNotify forward it, which avoids a double notification.
        if (instance.isShown()) {
            newPanel.showNotify();
            if (instance.canvasHeight != 0) {
                newPanel.sizeChanged(instance.canvasWidth, instance.canvasHeight);
            }
        }
        instance.currentPanel = newPanel;
        instance.currentDisplayable = displayable;

        // The old panel is hidden only after the new one is installed and notified.
        if (oldPanel != null) {
            oldPanel.hideNotify();
        }

        if (!instance.isShown()) {
            display.setCurrent(instance);
        } else {
            instance.repaint();
        }
    }

    public static Displayable getCurrentDisplayable(Display display) {
        if (instance != null) {
            return instance.currentDisplayable;
        }
        return display.getCurrent();
    }

    /**
     * ScreenListener screens are drawn by the host canvas, so the repaint has to go to the host.
     */
    public static void refresh(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (!(canvas instanceof ScreenListener)) {
            canvas.repaint();
        } else if (instance != null) {
            instance.repaint();
        } else {
            canvas.repaint();
        }
    }

    public static void refreshRegion(Canvas canvas, int x, int y, int width, int height) {
        if (canvas == null) {
            return;
        }

        if (!(canvas instanceof ScreenListener)) {
            canvas.repaint(x, y, width, height);
        } else if (instance != null) {
            instance.repaint(x, y, width, height);
        } else {
            canvas.repaint(x, y, width, height);
        }
    }

    /**
     * While the host is visible, hosted screens report isShown() as false themselves, so identity
     * with the hosted displayable decides.
     */
    public static boolean isShowing(Displayable displayable) {
        if (instance != null && instance.isShown()) {
            return displayable == instance.currentDisplayable;
        }
        return displayable.isShown();
    }
}
