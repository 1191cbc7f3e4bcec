/*
 * Draws an item's text either as wrapped lines or, when wrap is true, as one line that scrolls
 * sideways if too wide. layout sets lines, width and height from the font, animate shifts
 * scrollOffset each tick, and paint draws every line with its alignment, clipping to the item
 * while scrolling.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends FormItem {
  protected String text;
  protected String[] lines;
  protected int color;
  protected Font font;
  /**
   * True keeps the text on one line; loadAttributes sets it to the opposite of style attribute
   * 150.
   */
  protected boolean wrap;
  protected boolean scrolling;
  /**
   * Zero or negative pixel shift of the scrolling line.
   */
  protected int scrollOffset;
  private int textWidth;
  /**
   * Direction flag for animate: true while moving back toward 0.
   */
  private boolean widthExceeded;
  protected boolean enabled = true;

  public TextItem(String label, String text, AttributeTable style) {
    this(label, text, 0, style);
  }

  public TextItem(String label, String text, int kind, AttributeTable style) {
    super(label, 0, kind, style);
    this.text = text;
  }

  protected void resetScroll(AttributeTable style) {
    super.resetScroll(style);
    if (scrolling) {
      scrollOffset = 0;
    }
  }

  /**
   * A scrolling line moves one pixel left a tick until its right end is inside the item, then
   * back to 0, and so on.
   */
  public boolean animate() {
    boolean changed = super.animate();
    if (wrap && scrolling) {
      if (widthExceeded) {
        scrollOffset++;
        if (scrollOffset >= 0) {
          widthExceeded = false;
        }
      } else {
        scrollOffset--;
        // With textWidth 150 and width 100 the offset falls to -51, where the right end is inside,
        // then climbs back to 0.
        if (scrollOffset + textWidth < width) {
          widthExceeded = true;
        }
      }
      changed = true;
    }
    return changed;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    updateText(text, null);
  }

  /**
   * A null text also drops the lines; invalidate makes layout run again.
   */
  public void updateText(String text, AttributeTable style) {
    if (style != null) {
      loadAttributes(style);
    }

    this.text = text;
    if (text == null) {
      lines = null;
    }

    invalidate();
  }

  public Font getFont() {
    if (font == null) {
      if (style != null) {
        font = style.font;
      }
      if (font == null) {
        font = Font.getDefaultFont();
      }
    }
    return font;
  }

  /**
   * Relies on layout having set font and lines for non-null text.
   */
  public void paint(int x, int y, int minX, int maxX, Graphics g) {
    if (text != null) {
      int clipX = 0;
      int clipY = 0;
      int clipWidth = 0;
      int clipHeight = 0;
      if (wrap && scrolling) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
        // Clips to the item so the scrolled line does not draw outside it; the old clip is
        // restored at the end.
        g.clipRect(x, y, width, height);
      }

      int xs;
      // Anchors are BOTTOM, so ys is the bottom of the first line.
      int ys = y + font.getHeight();
      int anchor;
      g.setFont(font);
      g.setColor(color);
      int sp = getLineHeight() + spacing;
      int middleScreen = 0;
      if (centered) {
        middleScreen = minX + (maxX - minX) / 2;
      }

      for (int i = 0; i < lines.length; i++) {
        String line = lines[i];
        xs = x;

        if (rightAligned) {
          xs = maxX;
          anchor = Graphics.BOTTOM | Graphics.RIGHT;
        } else if (centered) {
          xs = middleScreen;
          anchor = Graphics.BOTTOM | Graphics.HCENTER;
        } else {
          anchor = Graphics.BOTTOM | Graphics.LEFT;
        }

        // A scrolling line ignores alignment and starts at x shifted by scrollOffset.
        if (scrolling) {
          anchor = Graphics.BOTTOM | Graphics.LEFT;
          xs = x + scrollOffset;
        }
        g.drawString(line, xs, ys, anchor);
        // Only the first line starts at x; later lines start at minX.
        x = minX;
        ys += sp;
      }

      if (wrap && scrolling) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
    }
  }

  public int measureWidth(String s) {
    return getFont().stringWidth(s);
  }

  public int getLineHeight() {
    return getFont().getHeight();
  }

  protected void layout(int x, int maxWidth) {
    if (text != null && font == null) {
      font = Font.getDefaultFont();
    }

    if (text == null) {
      height = width = 0;
      lines = null;
      return;
    }

    // One line: scrolling starts only when the text is wider than maxWidth, and width is then
    // capped at maxWidth.
    if (wrap) {
      lines = new String[] { text };
      int lineWidth = measureWidth(text);
      if (lineWidth > maxWidth) {
        scrolling = true;
        textWidth = lineWidth;
        widthExceeded = false;
        width = maxWidth;
      } else {
        scrolling = false;
        width = lineWidth;
      }
      height = getLineHeight();
    } else {
      String[] lines = TextUtils.wrapText(text, font, x, maxWidth);

      // height
      int lineHeight = getLineHeight();
      // Spacing sits between lines only: 3 lines of height 12 with spacing 2 give 3 * 14 - 2 = 40.
      int height = lines.length * (lineHeight + spacing) - spacing;

      // width
      int width = 0;
      for (int i = 0; i < lines.length; i++) {
        int lw = measureWidth(lines[i]);
        if (lw > width) {
          width = lw;
        }
      }
      this.width = width;
      this.height = height;
      this.lines = lines;
    }
  }

  public void loadAttributes(AttributeTable style) {
    super.loadAttributes(style);

    color = style.getCount();
    font = style.font;

    Boolean b = style.getBoolean(150);
    if (b != null) {
      wrap = !b.booleanValue();
    }
  }

  /**
   * kind 2 gives "button", kind 1 gives "a", any other kind "p".
   */
  protected String getTagName() {
    if (kind == 2) {
      return "button";
    }
    if (kind == 1) {
      return "a";
    }
    return "p";
  }
}
