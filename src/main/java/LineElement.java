import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Element which draws a horizontal line of a specific colour.
 * 
 */

public class LineElement extends ScreenElement {

	/** Stores the color value represented by this element. */
	private int color;

	/**
	 * Create a LineElement with the specified color and line thickness.
	 * 
	 * @param color
	 *            The color.
	 * @param thickness
	 *            The thickness of the line drawn.
	 */

	public LineElement(int color, int thickness) {

		this.color = color;
		this.thickness = thickness;

	}

	/**
	 * Draw a horizontal line of the specified color and of the specified
	 * width at the bottom of the area (y + height). Thicker lines are drawn
	 * upwards.
	 */

	public void paint(int x, int y, int width, int height, Graphics g) {

		g.setColor(color);

		// The line sits on the bottom edge. For example, y 10 and height 20 put it at row 30.
		int y1 = y + height;
		int x1 = x + width;

		g.drawLine(x, y1, x1, y1);

		if (this.thickness > 1) {

			// y is reused as an offset above y1. For example, thickness 3 adds rows y1-2 and y1-1
			// to the one already drawn. Thickness 1 or less draws a single line.
			y = this.thickness - 1;

			while (y > 0) {

				g.drawLine(x, y1 - y, x1, y1 - y);
				y--;

			}

		}

	}

	/**
	 * Create an empty instance of this object.
	 */

	public LineElement() {

	}

	/**
	 * Read the fixed attributes of a persistable object.
	 * <p>
	 * 
	 * @param in
	 *            The input stream to read the data from.
	 * @exception java.io.IOException
	 *                If an error occurs reading data.
	 */

	public void read(DataInputStream in) throws IOException {

		super.read(in);
		// Color follows thickness, matching write.
		color = in.readInt();

	}

	/**
	 * Write the fixed attributes of a persistable object.
	 * <p>
	 * 
	 * @param out
	 *            The output stream to write the data to.
	 * @exception java.io.IOException
	 *                If an error occurs writing data.
	 */

	public void write(DataOutputStream out) throws IOException {

		super.write(out);
		out.writeInt(color);

	}

}
