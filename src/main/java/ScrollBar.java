/*
 * Draws a scroll bar as a filled rectangle whose offset and length are computed in computeScroll.
 * It turns pointer input into scrolling of scrollHost: handleDragStart decides whether a gesture
 * belongs to the bar, handleDrag moves by half a scroll step, and handlePress jumps in proportion
 * to the touch point. The contentLength, scrollPos and active values set in computeScroll gate the
 * other methods, so computeScroll must run first.
 */
import javax.microedition.lcdui.Graphics;

public class ScrollBar extends Item {
  protected int barColor;
  protected int barWidth = 2;
  protected int scrollMode = 2;
  protected boolean clipAtEnd = true;
  protected int barOffset;
  protected int barLength;
  protected int position;
  private boolean active;
  protected boolean enabled;
  private int scrollPos;
  private int contentLength;
  private boolean scrolled;
  private boolean draggable;

  public ScrollBar() {
  }

  public ScrollBar(TextStyle style) {
    super(style);
  }

  public int computeScroll(int scrollChange, int scrollPos, int contentLength, int visibleStart, int visibleEnd,
      int columnCount, int currentTabPos, int tabCount) {
    this.contentLength = contentLength;
    this.scrollPos = scrollPos;
    // When scrollPos is not below contentLength, the bar is inactive and reports no width.
    if (scrollPos >= contentLength) {
      active = false;
      return 0;
    }
    int offset = barOffset;
    int length = barLength;
    active = true;
    position = scrollPos;
    // In mode 1, for example, scrollPos 200 and 4 tabs give top = 51200/4 = 12800, barLength 50,
    // and barOffset 100 at tab 2.
    if (scrollMode == 1 && tabCount != -1) {
      // 8-bit fixed-point ratio of the visible size to the tab count
      int top = (scrollPos << 8) / tabCount;
      barOffset = top * currentTabPos >>> 8;
      barLength = top >>> 8;
    } else if (scrollMode == 0 && columnCount != 0) {
      barOffset = (visibleEnd - visibleStart) * scrollPos / contentLength;
      barLength = columnCount * scrollPos / contentLength;
    } else {
      // For example, visibleStart -300, scrollPos 200 and contentLength 800 give an offset of 75
      // and a length of 50.
      barOffset = (-visibleStart) * scrollPos / contentLength;
      barLength = scrollPos * scrollPos / contentLength;
    }
    // adjustScroll runs when the inherited dirty flag is clear or the position has moved since the
    // last call.
    if (!dirty || position != lastPosition) {
      adjustScroll(scrollChange, scrollChange);
    }
    lastPosition = position;
    return totalWidth;
  }

  public void reset() {
  }

  protected void layoutBar(int barWidth, int barHeight) {
    width = this.barWidth;
    // The length is the position minus all four margins and two border widths.
    length = position - (marginLeft + marginTop + marginRight + marginBottom + (borderWidth << 1));
  }

  public void paintBar(int paintX, int paintY, int layoutWidth, int layoutHeight, Graphics graphics) {
    if (!active) {
      return;
    }
    super.paintBar(paintX, paintY, layoutWidth, layoutHeight, graphics);
  }

  protected void drawBar(int x, int y, int width, int height, Graphics graphics) {
    graphics.setColor(barColor);
    graphics.fillRect(x, y + barOffset, barWidth, barLength);
  }

  protected String getTypeName() {
    return "scrollbar";
  }

  public void applySettings(TextStyle style) {
    super.applySettings(style);
    // Style key 119 overrides the bar width and key 123 the scroll mode; a missing key keeps the
    // current value.
    Integer width = style.getInteger(119);
    if (width != null) {
      barWidth = width.intValue();
    }
    Integer mode = style.getInteger(123);
    if (mode != null) {
      scrollMode = mode.intValue();
    }
  }

  protected boolean handleDragStart(int button, int delta) {
    draggable = false;
    if (contentLength <= scrollPos) {
      return false;
    }
    // A negative button value is refused when the bar is active and not clipped at the end, or
    // when it lies below -totalWidth.
    if (button < 0 && ((!clipAtEnd && active) || button < -totalWidth)) {
      return false;
    }
    draggable = true;
    return true;
  }

  protected boolean handleDrag(int mouseX, int mouseY) {
    if (contentLength <= scrollPos) {
      return false;
    }
    if (draggable) {
      // After a press has jumped, further drags are consumed without scrolling.
      if (scrolled) return true;
      int offset = 0;
      // Dragging above the bar scrolls by half a step one way, and below it by half a step the
      // other way.
      if (mouseY < barOffset) {
        offset = scrollHost.scrollStep / 2;
      } else if (mouseY > barOffset + barLength) {
        offset = -(scrollHost.scrollStep / 2);
      }
      if (offset != 0) {
        scrollHost.scrollBy(offset);
        return true;
      }
    }
    return false;
  }

  protected boolean handlePress(int mouseX, int mouseY) {
    scrolled = false;
    if (contentLength <= scrollPos) {
      return false;
    }
    if (draggable) {
      // Maps the touch y to a content position; for example, y 50 with contentLength 800 and
      // scrollPos 200 gives 200, passed as -200.
      int position = mouseY * contentLength / scrollPos;
      scrollHost.scrollTo(-position, false);
      scrolled = true;
      return true;
    }
    return false;
  }
}
