import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Base class responsible for holding and rendering an element of a screen
 * background. This could be a line, an image etc. Whatever thing needs to be
 * rendered on the background of the screen.
 * 
 */

public abstract class ScreenElement implements DataSerializable {

	/** This is the line thickness. */
	public int thickness = 1;

	/**
	 * Adds the area covered by this element to the specified bounding box,
	 * if this element uses a background.
	 * 
	 * @param screen
	 *            The screen this background is for.
	 * @param screenitem
	 *            If the background is associated with a screenitem, this is the
	 *            screenitem. Otherwise the value is null.
	 * @param renderTime
	 *            The current render time.
	 * @param boundingBox
	 *            The bounding box to update.
	 */

	public void render(BaseAlert screen, FormItem screenitem,
			long renderTime, BoundingBox boundingBox) {

		// The base hasBackground returns false, so only subclasses that override it enlarge the
		// box.
		if (this.hasBackground() == true) {

			if (screenitem != null) {

				// With an item, its own width and height are passed from origin 0,0. Without one,
				// the box grows to the full screen width by the content height.
				screenitem.updateBounds(boundingBox, 0, 0,
						screenitem.width, screenitem.height);

			} else {

				boundingBox.include(0, 0, screen.getWidth(), screen
						.getContentHeight());

			}

		}

	}

	/**
	 * Should be overridden to indicate that this element of a background uses
	 * the bounds of the associated screenitem to render.
	 * 
	 * @return True is this element uses the screen item bounds, false if it
	 *         doesn't.
	 */

	public boolean hasBackground() {

		return false;

	}

	/**
	 * Can be overridden to reset this element.
	 */

	public void reset() {

	}

	/**
	 * Call to request that this element release any resources that are
	 * no longer needed.
	 */

	public void release() {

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

		// Subclasses call super.read first, so thickness is always the first int of any element's
		// data.
		thickness = in.readInt();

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

		// Written first so subclass data, such as LineElement's color, follows it in the same
		// order read expects.
		out.writeInt(thickness);

	}

	/**
	 * Responsible for rendering this element onto the supplied graphics
	 * context.
	 * 
	 * @param x
	 *            The left position to render at.
	 * @param y
	 *            The top position to render at.
	 * @param width
	 *            The specified width of the element.
	 * @param height
	 *            The specified height of the element.
	 * @param g
	 *            The graphics to render onto.
	 */

	public abstract void paint(int x, int y, int width, int height,
			Graphics g);

}
