/*
 * Animates a wipe by keeping a vertical strip that starts at offset and spans width pixels, with
 * the target image drawn inside it. start sets the strip, each step moves it, and paint draws it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Transition effect that opens the new image from the center outward,
 * or closes it back toward the center when going backward.
 */
public class WipeEffect extends TransitionBase {
	private int offset;
	private int width;

	protected void start(LayoutBounds bounds) {
		super.start(bounds);

		if (forward) {
			offset = length/2;
			width = 0;
		} else {
			offset = 0;
			width = length;
		}
	}

	protected boolean step() {
		// Each step moves by a third of offset, but never less than 2. For length 120 going
		// forward, offset and width go 60/0, 40/40, 27/66, 18/84.
		int inc = offset/3;
		if (inc < 2) {
			inc = 2;
		}

		boolean cont = false;

		if (forward) {
			if (offset > 0) {
				offset -= inc;
				width += inc << 1;
				cont = true;
			}
		} else {
			if (width > 0) {
				offset += inc;
				width -= inc << 1;
				cont = true;
			}
		}

		return cont;
	}

	public void paint(Graphics g) {
		Image fromImg, toImg;

		if (forward) {
			fromImg = fromImage;
			toImg = toImage;
		} else {
			fromImg = toImage;
			toImg = fromImage;
		}

		g.drawImage(fromImg, 0, 0, Graphics.LEFT | Graphics.TOP);
		g.setColor(0);
		g.drawLine(offset - 1, 0, offset - 1, height);
		g.drawLine(offset + width, 0, offset + width, height);
		g.setClip(offset, 0, width, height);
		g.drawImage(toImg, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
}
