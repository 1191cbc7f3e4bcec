import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static holder for one shared display item that canvases paint, so it is never instantiated.
 */
public class DisplayHolder {
	public static FormItem display = null;
	private static boolean visible = true;
	private static int height = 0;
	private static int width = 0;
	private static boolean sizeSet = false;

	static {
		// Created when the class loads so the setters and paint never see a null item.
		display = new IconItem(null, null, StyleSheet.defaultStyle);
	}
	
	private DisplayHolder() {

	}

	public static void setVisible(boolean showDisplay) {
		if (showDisplay) {
		    display.show();
		} else {
			display.hide();
		}
		
		// This flag also makes paint skip drawing entirely.
		visible = showDisplay;

		//Trigger new paint cycle
		refreshCanvas();
	}
	
	public static boolean isVisible() {
		return visible;
	}

	/**
	 * Repaints only when the current displayable is a Canvas.
	 */
	private static void refreshCanvas() {
		Displayable current = null;
		
		if (StyleSheet.display != null) {
			current = CanvasHost.getCurrentDisplayable(
					StyleSheet.display);
			if (current != null && current instanceof Canvas) {
				CanvasHost.refresh((Canvas)current);					
			}
		}		
	}
	
	public static void setImage(Image image) {
		((IconItem)display).setImage(image);
			
		//trigger new paint cycle
		refreshCanvas();
	}
	
	public static void setSize(int width, int height) {
		DisplayHolder.width = width;
		DisplayHolder.height = height;
		display.preferredWidth = width;
		display.preferredHeight = height;
		sizeSet = true;

		//Trigger new paint cycle
		refreshCanvas();		
	}
	
	public static void setDisplayable(
			BaseAlert displayable) {
		
		display.settings = displayable;
	}

	public static void paint(Graphics g, int displayX, int displayY) {
		
		if (!visible) {
			//display is not visible
			return;
		}

		// displayX is not used. The position comes from the stored width, or 0 when no size was
		// set.
		if (sizeSet) {
			display.paintItem(width, height, width, displayY, g);
		} else {
			display.paintItem(0, 0, 0, displayY, g);
		}
	}

}
