/*
 * Cross-fades to the next screen: init copies its pixels into an ARGB buffer at low alpha, each
 * tick raises that alpha, and drawFrame paints the current screen with the buffer blended on top.
 * init must run before tick and drawFrame.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FadeEffect extends BaseCanvas {

	private int fadeSteps = 3;
	private int fadeStep;
	private int[] fadePixels;
	
	protected void init(TextStyle textStyle, Display display, int width, int height, Image screenImage, Image nextScreen,
			CanvasEventListener listener, Displayable nextDisplayable, boolean permitsTransparency) {
		if (fadePixels == null) {
			fadePixels = new int[(height * width)];
		}
		nextScreen.getRGB(fadePixels, 0, width, 0, 0, width, height);
		applyAlpha(255 / fadeSteps, fadePixels);
		fadeStep = 0;
		super.init(textStyle, display, width, height, screenImage, nextScreen, listener, nextDisplayable, permitsTransparency);
	}

	protected boolean tick() {
		boolean isFormShown = false;
		// With fadeSteps 3, init and tick 1 both use alpha 85, tick 2 uses 170, and tick 3 frees
		// the buffer and returns false.
		if ((++fadeStep) < fadeSteps) {
			applyAlpha(255 * fadeStep / fadeSteps, fadePixels);
			isFormShown = true;
		} else {
			fadeStep = 0;
			fadePixels = null;
			isFormShown = false;
		}
		return isFormShown;
	}
	
	private void applyAlpha(int alpha, int[] rgb) {
		alpha = (alpha << 24) | 0x00FFFFFF;
		for (int i = 0; i < rgb.length; i++) {
			// Setting the alpha byte to 0xFF before masking replaces the earlier alpha instead of
			// compounding it.
			rgb[i] = (rgb[i] | 0xFF000000) & alpha;
		}
	}
	
	public void drawFrame(Graphics g) {
		g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.drawRGB(fadePixels, 0, width, 0, 0, width, height, true);
	}	
}
