/*
 * Shape that fills a rectangle and draws a border whose pixel thickness is the inherited state
 * field. Both colors come from ColorValue sources resolved on the first draw. read and write keep
 * the resolved colors, the sources and the resolved flag in one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class RectFrameStyle extends BaseShape {
	private int fillColor;
	private ColorValue fillSource;
	private int borderColor;
	private ColorValue borderSource;
	private boolean colorsResolved;
	
	
	public RectFrameStyle(ColorValue fill, ColorValue border, int bw) { 
		fillSource = fill;
		borderSource = border;
		state = bw;
		colorsResolved = false;
	}
	
	public void drawShape(int x, int y, int w, int h, Graphics gc) {
		// After the first draw, the sources are dropped and the cached colors are used.
		if (!colorsResolved) {
			fillColor = fillSource.resolveColor();
			borderColor = borderSource.resolveColor();
			colorsResolved = true;
			fillSource = null;
			borderSource = null;
		}
		gc.setColor(fillColor);
		gc.fillRect(x, y, w, h);
		// drawRect covers w + 1 by h + 1 pixels, hence the decrement. With state 3, extra rings
		// are drawn inset by 2 and by 1 pixel.
		w--;
		h--;
		gc.setColor(borderColor);
		gc.drawRect(x, y, w, h);
		// Inner rings for borders thicker than one pixel
		if (state > 1) {
			for (int i = state - 1; i > 0; i--) {
				gc.drawRect(x + i, y + i, w - (i << 1), h - (i << 1));
			}
		}
	}
	
	
// Serialization

	public RectFrameStyle() { super(); }


	/**
	 * Fields are read in exactly the order write emits them.
	 */
	public void read(DataInputStream in) throws IOException {
		super.read(in);
		borderColor = in.readInt();
		borderSource = (ColorValue) Serializer.readObject(in);
		fillColor = in.readInt();
		fillSource = (ColorValue) Serializer.readObject(in);
		colorsResolved = in.readBoolean();
	}


	public void write(DataOutputStream out) throws IOException {
		super.write(out);
		out.writeInt(borderColor);
		Serializer.writeObject(borderSource, out);
		out.writeInt(fillColor);
		Serializer.writeObject(fillSource, out);
		out.writeBoolean(colorsResolved);
	}
	
}
