import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Fills a rectangle one horizontal line per row. Rows before the range use startColor and rows
 * inside it use the gradient. Rows after it keep the last gradient colour, because the colour is
 * not reset.
 */
public class GradientLine
  extends BaseShape
{
  private int startColor;
  private int endColor;
  private int strokeStyle;
  private int rangeStart;
  private int rangeEnd;
  private boolean isPercent;
  private int[] gradient;
  private int cachedLength;
  private int startIndex;
  private int endIndex;

  /**
   * range1 and range2 are row numbers, or percentages of the height when range3p is set. Equal
   * values spread the gradient over the full height.
   */
  public GradientLine(int sc, int ec, int style, int range1, int range2, boolean range3p)
  {
    this.startColor = sc;
    this.endColor = ec;
    this.strokeStyle = style;
    this.rangeStart = range1;
    this.rangeEnd = range2;
    this.isPercent = range3p;
  }

  public void drawShape(int x, int y, int width, int height, Graphics g)
  {
    // drawLine includes both end points, so width is reduced by one to cover exactly width pixels.
    width--;
    g.setStrokeStyle(this.strokeStyle);
    int start = this.startIndex;
    int end = this.endIndex;

    // The gradient is rebuilt only when the height changes. For a 20..80 percent range at height
    // 50, rows 10-39 use 30 colours.
    if ((this.gradient == null) || (this.cachedLength != height))
    {
      int gc = height;

      if (this.rangeStart != this.rangeEnd)
      {
        gc = this.rangeEnd - this.rangeStart;
        if (this.isPercent)
        {
          this.startIndex = (this.rangeStart * height / 100);
          this.endIndex = (this.rangeEnd * height / 100);
          gc = this.endIndex - this.startIndex;
        }
        else
        {
          this.startIndex = this.rangeStart;
          this.endIndex = this.rangeEnd;
        }
        start = this.startIndex;
        end = this.endIndex;
      }
      else
      {
        end = height;
        this.endIndex = height;
      }
      this.gradient = ColorMath.gradient(this.startColor, this.endColor, gc);
      this.cachedLength = height;
    }
    g.setColor(this.startColor);
    for (int i = 0; i < height; i++)
    {
      if ((i >= start) && (i < end))
        g.setColor(this.gradient[(i - start)]);
      g.drawLine(x, y, x + width, y);
      y++;
    }
    // Restores the solid stroke style so later drawing is not dotted.
    g.setStrokeStyle(0);
  }

  public GradientLine()
  {
  }

  /**
   * The field order must match write exactly. The gradient is preceded by a presence flag and its
   * length.
   */
  public void read(DataInputStream dataInput)
    throws IOException
  {
    super.read(dataInput);
    this.endColor = dataInput.readInt();
    this.rangeEnd = dataInput.readInt();
    this.endIndex = dataInput.readInt();
    if (dataInput.readBoolean())
    {
      int n = dataInput.readInt();
      this.gradient = new int[n];
      for (int i = 0; i < n; i++)
        this.gradient[i] = dataInput.readInt();
    }
    this.isPercent = dataInput.readBoolean();
    this.cachedLength = dataInput.readInt();
    this.rangeStart = dataInput.readInt();
    this.startIndex = dataInput.readInt();
    this.strokeStyle = dataInput.readInt();
    this.startColor = dataInput.readInt();
  }

  /**
   * Any change here must be mirrored in read.
   */
  public void write(DataOutputStream output)
    throws IOException
  {
    super.write(output);
    output.writeInt(this.endColor);
    output.writeInt(this.rangeEnd);
    output.writeInt(this.endIndex);
    if (this.gradient != null)
    {
      output.writeBoolean(true);
      int n = this.gradient.length;
      output.writeInt(n);
      for (int i = 0; i < n; i++)
        output.writeInt(this.gradient[i]);
    }
    else
    {
      output.writeBoolean(false);
    }
    output.writeBoolean(this.isPercent);
    output.writeInt(this.cachedLength);
    output.writeInt(this.rangeStart);
    output.writeInt(this.startIndex);
    output.writeInt(this.strokeStyle);
    output.writeInt(this.startColor);
  }
}
