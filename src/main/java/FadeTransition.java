import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Special canvas for fader screen transition.
 */
public class FadeTransition extends FullScreenCanvas {
	/** How many iterations make up the transition. */
	private int fadeSteps = 6;

	/** Current iteration. */
	private int step;

	/** Pixel buffer to be alpha masked and drawn each frame. */
	private int[] pixelBuffer;

	protected void setup(AttributeTable attributes, Display display, int width, int height, Image backImage, Image fadeImage, ScreenListener listener, Displayable nextDisplayable, boolean dispose) {
		if(pixelBuffer == null)
			pixelBuffer = new int[width * height];

		// Retrieve the pixel data of the image to fade.
		fadeImage.getRGB(pixelBuffer, 0, width, 0, 0, width, height);

		// Apply an alpha mask to fadeImage that sets it to (255/fadeSteps) opacity.
		applyAlphaMask((255/fadeSteps), pixelBuffer);

		step = 0; // reset step

		super.setup(attributes, display, width, height, backImage, fadeImage, listener, nextDisplayable, dispose);
	}

	protected boolean isReady() {
		step++;
		if(step >= fadeSteps) {
			// Transition is complete.
			step = 0; // reset step
			pixelBuffer = null;; // reset pixel buffer
			return false;
		} else {
			// Fade again.
			applyAlphaMask((255*step)/fadeSteps, pixelBuffer);
			return true;
		}
	}

	/**
	 * For each pixel in the argument array set its alpha channel to
	 * that defined by the argument alpha value.
	 */
	private void applyAlphaMask(int alpha, int[] pixels) {
		// create a bit mask that keeps the colour bits and limits alpha to the given value when ANDed
		int alphaMask = (alpha << 24) | 0x00FFFFFF;

		// make each pixel opaque, then apply the mask
		for(int i=0; i < pixels.length; i++)
			pixels[i] = (pixels[i] | 0xFF000000) & alphaMask;
	}

	public void drawFrame(Graphics g) {
		// Draw in the background image.
		g.drawImage(backImage, 0, 0, Graphics.TOP|Graphics.LEFT);

		// Draw on the fade image as represented by pixelBuffer.
		g.drawRGB(pixelBuffer, 0, imageWidth, 0, 0, imageWidth, imageHeight, true);
	}
}
