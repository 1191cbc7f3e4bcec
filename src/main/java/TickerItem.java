import javax.microedition.lcdui.Graphics;

public class TickerItem
    extends IconItem
  {

  /**
  * Offset of scrolled copy of the text from the original location.
  * Always between -width and textLength when animating.
  */
  private int scrollOffset2;

  /**
  * Number of pixels to scroll each time.
  */
  private int scrollStep = 2;

  /**
  * Length of the wrapped text in pixels.
  */
  private int textLength;

  /**
  * Creates a new ticker item.
  */
  public TickerItem(String text)
    {
    this(text, null);
    }

  /**
  * Creates a new ticker item with the given text style.
  */
  public TickerItem(String text, AttributeTable textStyle)
    {
    super((String)null, null, textStyle);
    setText2(text);
    setAlignment(0);
    }

  public String getText2()
    {
    return this.text;
    }

  /**
  * Sets the content of this item.
  * New lines are translated into spaces.
  */
  public void setText2(String text)
    {
    if (text != null)
      {
      text = text.replace('\n', ' ');
      }
    super.setText(text);
    }
  protected void layout(int firstLineWidth, int lineWidth)
    {
    // Lays out with unlimited bounds so that the text stays on one line. The resulting width is
    // kept as the text length and then replaced by the real size.
    super.layout(Integer.MAX_VALUE, Integer.MAX_VALUE);
    this.textLength = this.width;
    this.width = lineWidth;
    // Scrolling starts one full lineWidth away from the origin.
    scrollOffset2 = -lineWidth;
    }
  public void paint(int x, int y, int w, int h, Graphics g)
    {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipHeight = g.getClipHeight();
    int clipWidth = g.getClipWidth();
    int wrapWidth = h - w;
    // Clips painting to the ticker area; the original clip is restored at the end.
    g.clipRect(x, clipY, wrapWidth, clipHeight);
    int xScrolled = x - scrollOffset2;
    super.paint(xScrolled, y, w, h, g);
    if (xScrolled < w)
      {
      // A second copy is drawn only when the first copy plus the gap ends inside h.
      if (xScrolled + this.textLength + gap < h)
        {
        int x2;
        if (this.textLength > wrapWidth)
          {
          x2 = xScrolled + (this.textLength + gap);
          }
        else
          {
          x2 = h + (xScrolled - w);
          }
        super.paint(x2, y, w, h, g);
        }
      }
    g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
  protected String getTagName()
    {
    return "ticker";
    }

  public void loadAttributes(AttributeTable textStyle)
    {
    this.font = textStyle.font;
    // Color is read from the style's size value.
    this.color = textStyle.getCount();
    // Style integer 35, when present, overrides the scroll step.
    Integer val = textStyle.getInteger(35);
    if (val != null)
      {
      this.scrollStep = val.intValue();
      }
    super.loadAttributes(textStyle);
    }

  /**
  * Advance to next frame of animation.
  * Returns true if the text changed, false otherwise.
  */
  public boolean animate()
    {
    // Empty text never animates.
    if (this.textLength == 0)
      {
      return false;
      }
    if (scrollOffset2 < this.textLength)
      {
      scrollOffset2 += scrollStep; // scroll right step by step
      }
    else
      {
      if (this.textLength > width)
        {
        // skip the blank space at the end
        scrollOffset2 -= this.textLength + gap - scrollStep;
        }
      else
        {
        scrollOffset2 = scrollOffset2 - width + scrollStep;// reset
        }
      }
    return true;
    }

  /**
  * Stops scrolling and removes this ticker from the task runner.
  */
  protected void hideNotify()
    {
    super.hideNotify();
    // Removing the ticker from the runner stops further animate calls.
    UpdateThread.unregister(this);
    }

  /**
  * Starts scrolling and adds this ticker to the task runner.
  */
  protected void showNotify()
    {
    super.showNotify();
    UpdateThread.register(this);
    }

  }
