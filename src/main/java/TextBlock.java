/*
 * Text form item that either keeps its text on one line, scrolling it sideways when it is too
 * wide, or breaks it into several lines. layoutLines computes lines, width and height for a given
 * width, paintText draws those lines, and tick moves scrollOffset back and forth between frames.
 * Style changes set color, font and the wrap flag, and setText or a style change resets the layout
 * or scroll state.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBlock extends FormItem {
    /**
     * Null means no content: layout reports zero size and paintText draws nothing.
     */
    protected String text;

    // state used during layout
    protected String[] lines;

    protected int color;
    protected Font font;
    /**
     * When true the text stays on a single line and may scroll; when false it is wrapped across
     * lines.
     */
    protected boolean wrap;
    protected boolean scrolling;
    /**
     * Horizontal shift, zero or negative, added to x while scrolling.
     */
    protected int scrollOffset;
    private int textWidth;
    private boolean scrollReverse;
    protected boolean animated = true;

    public TextBlock(String label, String aText, AttributeTable aStyle) {
        this(label, aText, 0, aStyle);
    }
    public TextBlock(String label, String aText, int aType, AttributeTable aStyle) {
        super(label, 0, aType, aStyle);
        text = aText;
    }

    /**
     * Bounces the text. Example: width 100 and textWidth 150: the offset falls by one each tick
     * until offset + 150 < 100 at -51, then rises back to 0 and turns again.
     */
    public boolean tick() {
        boolean needsRepaint = super.tick();
        if (animated && wrap && scrolling) {
            if (scrollReverse) {
                scrollOffset++;
                if (scrollOffset >=0) {
                    scrollReverse = false;
                }
            } else {
                scrollOffset--;
                if ((scrollOffset + textWidth) < width) {
                    scrollReverse = true;
                }
            }
            needsRepaint = true;
        }
        return needsRepaint;
    }

    protected void applyStyleChange(AttributeTable newStyle) {
        super.applyStyleChange(newStyle);
        // Restarts the scroll from the left edge under the new style.
        if (scrolling) scrollOffset = 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String aText) {
        setText(aText, null);
    }
    /**
     * For non-null text the old lines stay until layoutLines runs again.
     */
    public void setText(String aText, AttributeTable newStyle) {
        if (newStyle != null) {
            applyStyle(newStyle);
        }
        text = aText;
        if (text == null) {
            lines = null;
        }
        invalidate();
    }

    /**
     * Resolves once from the style, or the default font, then reuses it.
     */
    public Font getFont() {
        if (font == null) {
            if (style != null) font = style.font;
            if (font == null) font = Font.getDefaultFont();
        }
        return font;
    }

    // firstX is where the first line starts; later lines start at left
    public void paintText(int firstX, int startY, int left, int right, Graphics g) {
        // y starts one font height below startY because lines are anchored at their bottom. While
        // scrolling, drawing is clipped to the item's box and the old clip restored afterwards,
        // and alignment is ignored in favour of left plus offset. Uses the font field set by
        // layoutLines.
        if (text == null) return;

        int startX = firstX;

        int oldClipX = 0;
        int oldClipY = 0;
        int oldClipWidth = 0;
        int oldClipHeight = 0;
        if (wrap && scrolling) {
            oldClipX = g.getClipX();
            oldClipY = g.getClipY();
            oldClipWidth = g.getClipWidth();
            oldClipHeight = g.getClipHeight();
            g.clipRect(startX, startY, width, height);
        }

        int y = startY + font.getHeight();

        g.setFont(font);
        g.setColor(color);

        int incy = lineHeight() + spacing;

        int centerX = 0;
        if (centered) {
            centerX = left + (right - left) / 2;
        }

        for(int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int anchor;
            int x = startX;
            if (rightAligned) {
                x = right;
                anchor = Graphics.BOTTOM | Graphics.RIGHT;
            } else if (centered) {
                x = centerX;
                anchor = Graphics.BOTTOM | Graphics.HCENTER;
            } else {
                anchor = Graphics.BOTTOM | Graphics.LEFT;
            }
            if (scrolling) {
                anchor = Graphics.BOTTOM | Graphics.LEFT;
                x = startX + scrollOffset;
            }
            g.drawString(line, x, y, anchor);
            startX = left;
            y += incy;
        }
        if (wrap && scrolling) {
            g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        }
    }

    public int stringWidth2(String s) {
        return getFont().stringWidth(s);
    }
    public int lineHeight() {
        return getFont().getHeight();
    }

    /**
     * Wrapped height is n * (lineHeight + spacing) - spacing; 3 lines of 12 with spacing 2 give
     * 40. A single-line text wider than availableWidth switches on scrolling and takes
     * availableWidth as its width.
     */
    protected void layoutLines(int left, int availableWidth) {
        if (text != null && font == null) font = Font.getDefaultFont();
        if (text == null) {
            height = 0;
            width = 0;
            lines = null;
            return;
        }
        if (wrap) {
            // just pass the single line back
            lines = new String[] { text };
            // check if we need to scroll it
            int tw = stringWidth2(text);
            if (tw > availableWidth) {
                scrolling = true;
                textWidth = tw;
                scrollReverse = false; // go farther negative
                width = availableWidth;
            } else {
                scrolling = false;
                width = tw;
            }
            height = lineHeight();
        } else {
            String[] wrappedLines = TextWrap.wrapText(text, font, left, availableWidth);
            int incy = lineHeight();
            height = wrappedLines.length * (incy + spacing) - spacing;
            int maxw = 0;
            for (int i=0; i < wrappedLines.length; i++) {
                int w = stringWidth2(wrappedLines[i]);
                if (w > maxw) {
                    maxw = w;
                }
            }
            width = maxw;
            lines = wrappedLines;
        }
    }

    public void applyStyle(AttributeTable newStyle) {
        super.applyStyle(newStyle);
        color = newStyle.getCount();
        font = newStyle.font;
        // The attribute is inverted into wrap and only applied when the style defines it.
        Boolean wantsWrap = newStyle.getBoolean(150);
        if (wantsWrap != null) wrap = !wantsWrap.booleanValue();
    }

    /**
     * Type 2 maps to "button", 1 to "a" and any other type to "p".
     */
    protected String getTagName() {
        if (type == 2) {
            return "button";
        } else if (type == 1) {
            return "a";
        }
        return "p";
    }
}
