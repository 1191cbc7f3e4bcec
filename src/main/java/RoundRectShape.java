import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * draws a rectangle with rounded corners according to the arc (pass 0 to produce a rectangle) of
 * the specified fill and border colour.
 * <p>
 * Border thickness can be specified (a thickness of 1 is solid).
 */
public class RoundRectShape extends BaseShape {

  /**
   * interior shape fill.
   */
  private int fillColor;
  /**
   * width of arc to create rounded corner.
   */
  private int arcWidth;
  /**
   * height of arc to create rounded corner.
   */
  private int arcHeight;
  /**
   * colour of a single line border.
   */
  private int borderColor;

  /**
   * create a new rectangle with the specified fill and border.
   *
   * @param fill      color for interior
   * @param arcw      width of arc
   * @param arch      height of arc
   * @param border    color of border
   * @param thickness of border
   */
  public RoundRectShape(final int fill, final int arcw, final int arch, final int border, final int thickness) {
    fillColor = fill;
    arcWidth = arcw;
    arcHeight = arch;
    borderColor = border;
    // Thickness is kept in the inherited state, so BaseShape serializes it.
    state = thickness;
  }

  public void drawShape(final int top, final int left, final int width, final int height, final Graphics g) {

    // draw the filled rectangle
    g.setColor(fillColor);
    // The first two arguments are passed as x and y, the next two as width and height.
    g.fillRoundRect(top, left, width, height, arcWidth, arcHeight);

    // draw the border
    int w = width - 1;
    int h = height - 1;
    g.setColor(borderColor);
    g.drawRoundRect(top, left, w, h, arcWidth, arcHeight);

    // draw lines round inside if thickness specified, starting from the inside.
    if (state > 1) {
      // Each extra ring is inset i pixels on every side. Thickness 3 draws rings at insets 2 and
      // 1, which together with the outer one make 3 pixels.
      for (int i = state - 1; i > 0; i--) {
        g.drawRoundRect(top + i, left + i, w - 2 * i, h - 2 * i, arcWidth, arcHeight);
      }
    }
  }

  /**
   * empty shape, to be filled by read.
   */
  public RoundRectShape() {
  }

  public void read(final DataInputStream in) throws IOException {
    super.read(in);
    // The field order after state must stay the same as in write, or stored shapes read back with
    // their values swapped.
    arcHeight = in.readInt();
    arcWidth = in.readInt();
    borderColor = in.readInt();
    fillColor = in.readInt();
  }

  public void write(final DataOutputStream out) throws IOException {
    super.write(out);
    out.writeInt(arcHeight);
    out.writeInt(arcWidth);
    out.writeInt(borderColor);
    out.writeInt(fillColor);
  }
}
