/*
 * Holds a color either as a literal int or as an index looked up through the current Display,
 * caches the looked-up value, and writes or reads both fields in a fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;

public class ColorValue implements DataSerializable
{
  private int colorIndex;
  private boolean useDisplayColor;
  /**
   * Filled by the first getColorValue call and reused afterwards; write never stores it.
   */
  private transient Integer cachedColor;

  public ColorValue(int colorIndex, boolean useDisplayColor)
  {
    this.colorIndex = colorIndex;
    this.useDisplayColor = useDisplayColor;
  }

  public Integer getColorValue()
  {
    if (this.cachedColor == null)
    {
      // Once cached, later changes to the display's colors are not seen here, while resolveColor
      // computes the value again on every call.
      this.cachedColor = new Integer(resolveColor());
    }
    return this.cachedColor;
  }

  /**
   * With useDisplayColor, colorIndex goes to Display.getColor, except -1, which passes through;
   * StyleSheet.display must be set.
   */
  public int resolveColor()
  {
    if (!this.useDisplayColor) {
      return this.colorIndex;
    }
    if (this.colorIndex == -1) {
      return -1;
    }
    Display display = StyleSheet.display;
    if (display == null) {
      throw new IllegalStateException();
    }
    return display.getColor(this.colorIndex);
  }

  public String toString()
  {
    // If StyleSheet.display is not yet set, resolveColor throws and the default Object string is
    // returned instead.
    try {
      return Integer.toHexString(resolveColor());
    } catch (IllegalStateException e) {
    }
    return super.toString();
  }

  public ColorValue()
  {
  }

  public void read(DataInputStream stream)
    throws IOException
  {
    // The field order must match write: the int first, then the boolean.
    this.colorIndex = stream.readInt();
    this.useDisplayColor = stream.readBoolean();
  }

  public void write(DataOutputStream stream)
    throws IOException
  {
    stream.writeInt(this.colorIndex);
    stream.writeBoolean(this.useDisplayColor);
  }
}
