import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DisplayManager {
	/** content renderer */
    public static CanvasBase renderer;

	/**
	 * Current visibility status, true indicates that the screen is visible
	 */
    private static boolean visible = true;

	/**
	 * if available viewport height, pixels.
	 */
    private static int viewHeight;

	/**
	 * If available viewport width, pixels.
	 */
    private static int viewWidth;

	/**
	 * True if this view has a viewport.
	 */
    private static boolean hasViewport;

	static {
		// Created when the class loads, with only the backdrop image.
		renderer = new ScreenCanvas(null, null, Resources.backdrop);
	}

	// This class has only static methods.
	private DisplayManager() {
	}

	/**
	 * Sets the visibility of the screen.
	 * @param vis true to show, false to hide.
	 */
	public static void setVisible(boolean vis) {
		// The renderer is told before the flag changes, and the canvas is then repainted.
		if (vis == true) {
			renderer.show();
		} else {
			renderer.hide();
		}

		visible = vis;
		refreshCanvas();
	}

	/**
	 * Returns current screen visibility status.
	 * @return true if visible.
	 */
    public static boolean isVisible() {
        return visible;
    }

	private static void refreshCanvas() {
		// Only a current Canvas is repainted, and nothing happens before the display is set.
		if (Resources.display != null) {
			Displayable d = DisplayUtil.getCurrent(Resources.display);
			if (d != null && (d instanceof Canvas)) {
				DisplayUtil.refresh((Canvas)d);
			}
		}
	}

	/**
	 * Sets the background for this UI.
	 * @param bg background image to use if needed
	 */
	public static void setBackground(Image bg) {
		((ScreenCanvas)renderer).setBackground(bg);
		// The renderer must still be a ScreenCanvas here, because the field is public and can be
		// replaced.
		refreshCanvas();
	}

	/**
	 * Sets current available viewport.
	 * @param width available width for working area in pixels
	 * @param height available height for working area in pixels
	 */
	public static void setViewport(int width, int height) {
		viewWidth = width;
        viewHeight = height;

		// The renderer keeps its own copy of the size, which is used when it draws.
		renderer.viewWidth = width;
		renderer.viewHeight = height;
		hasViewport = true;
		refreshCanvas();
	}

    public static void setListener(PaintListener listener) {
        renderer.listener = listener;
    }

	/**
	 * Calls current renderer to paint.
	 * @param g Graphics context to draw in
	 * @param WIDTH screen width in pixels
	 * @param HEIGHT screen height in pixels
	 */
    public static void paint(Graphics g, int WIDTH, int HEIGHT) {
        // While hidden, nothing is painted, not even the background.
        if (!visible) {
			return;
		}

        if (hasViewport) {
            renderer.drawFrame(viewWidth, viewHeight, viewWidth, HEIGHT, g);
        } else {
            // Until setViewport is called, the renderer gets zero width and offsets.
            renderer.drawFrame(0, 0, 0, HEIGHT, g);
        }
    }
}
