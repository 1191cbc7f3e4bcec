import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * base for shapes that render themselves onto a Graphics canvas via 'drawShape'.
 */
public abstract class BaseShape implements DataSerializable {

  /**
   * generic state description, interpretation is shape specific.
   */
  public int state = 0;

  /**
   * do the underlying render operation, ensuring the bounds are updated to include the rendered
   * shape.
   * Nothing happens unless the shape is visible.
   *
   * @param form the hosting form
   * @param item the hosting field
   * @param time presentation time
   * @param bounds the bounds for the element containing the shape
   */
  public void render(final BaseAlert form, final FormItem item, final long time, final BoundingBox bounds) {
    // isVisible is false in this base class, so render does nothing unless a subclass overrides
    // it.
    if (isVisible()) {
      // this shape is the complete size of the item it is in.
      renderBounds(bounds, form, item, 0, 0, 0, 0);
    }
  }

  /**
   * sets the bounds to either the item, if present, or the form if a nested context.
   *
   * @param bounds  to be updated
   * @param form    the hosting form
   * @param item    the hosting item
   * @param l       offset to adjust width
   * @param r       offset to adjust width
   * @param t       offset to adjust height
   * @param b       offset to adjust height
   */
  protected void renderBounds(
    final BoundingBox bounds, final BaseAlert form, final FormItem item, final int l, final int r, final int t, final int b) {

    // The item is laid out from (l, t) with width item.width - l + r and height item.height - t +
    // b; for width 100, l 2 and r 3 that gives 101.
    if (item != null) {
      item.updateBounds(bounds, l, t, item.width - l + r, item.height - t + b);
    }
    else {
      // Without an item the bounds grow to cover the whole form content area from the origin.
      bounds.include(0, 0, form.getWidth(), form.getContentHeight());
    }
  }

  /**
   * does the shape have a physical representation
   * 
   * @return true if the shape can be seen
   */
  public boolean isVisible() {
    // Subclasses that draw must override this, or render never reaches renderBounds.
    return false;
  }

  /**
   * draw the shape using the specified graphics.
   *
   * @param top    x coordinate of bounding box
   * @param bottom y coordinate of bounding box
   * @param left   width of bounding box
   * @param right  height of bounding box
   * @param g      graphics to use to render shape
   */
  public abstract void drawShape(final int top, final int bottom, final int left, final int right, final Graphics g);

  /**
   * called when the shape is shown; does nothing by default.
   */
  public void onShow() {
  }

  /**
   * called when the shape is hidden; does nothing by default.
   */
  public void onHide() {
  }

  /**
   * called when the shape is removed; does nothing by default.
   */
  public void onRemove() {
  }

  /**
   * Reads only state; subclasses call super.read first and then their own fields, in the same
   * order their write uses.
   */
  public void read(final DataInputStream in) throws IOException {
    state = in.readInt();
  }

  /**
   * State is written as a 4-byte int ahead of any subclass fields.
   */
  public void write(final DataOutputStream out) throws IOException {
     out.writeInt(state);
  }
}
