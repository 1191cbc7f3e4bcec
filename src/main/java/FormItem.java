import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every toolkit item (also called Item). The box is style driven: margins, then the
 * style's painter and screen element, then padding around an optional label (its lines split at "\n") and the content.
 * Subclasses lay the content out in layout() into width and height, and draw it in paint(). An
 * item whose kind is not 0 can take the focus, and key 1 of its style holds its focused style.
 */
public class FormItem {
    /** Position inside the parent's content area. */
    public int x;
    public int y;
    /** Content size, set by layout. */
    public int width;
    public int height;
    /** Size the style asks for; 0 when it sets none. */
    protected int preferredWidth;
    protected int preferredHeight;
    /** Outer size (margins, padding and label included), set by measure. */
    public int measuredWidth;
    public int measuredHeight;
    /** Paint offset used by the menus that place this item. */
    public int offsetX;
    public int offsetY;
    /** Screen position of the last paint, used for dirty regions. */
    protected int absX;
    protected int absY;
    public FormItem parent;
    public BaseAlert settings;
    public AttributeTable style;
    /** Style of this item before the focused style replaced it; overrideStyle replaces key 1. */
    protected AttributeTable originalStyle;
    protected AttributeTable overrideStyle;
    public String tagName;
    protected String label;
    /** 0 plain, 1 link, 2 button, 3 interactive. Items other than plain take the focus. */
    protected int kind;
    /** MIDP item layout bits: 3 centre, 2 right, 0x30 vertical, 0x800 expand. */
    protected int layoutFlags;
    protected int spacing;
    protected int padding;
    protected int gap;
    protected int horizontalGap;
    protected int verticalGap;
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    protected boolean centered;
    protected boolean rightAligned;
    protected boolean fillWidth;
    protected boolean visible;
    protected boolean focused;
    public boolean handled;
    protected boolean skipsSelection;
    /** Set by measure once laid out; a change clears it through invalidate. */
    protected boolean laidOut;
    private boolean styled;
    private int laidOutWidth;
    public Command defaultCommand;
    public CommandHandler commandListener;
    protected AttachmentList commands;

    public FormItem() {
        this(null);
    }

    public FormItem(AttributeTable style) {
        this(null, 0, 0, style);
    }

    /** The style is loaded on the first measure, after the subclass fields are set. */
    public FormItem(String label, int layout, int kind, AttributeTable style) {
        this.label = label;
        this.layoutFlags = layout;
        this.kind = kind;
        this.style = style;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    protected String getTagName() {
        return "item";
    }

    /** The owning screen: this item's or the nearest parent's. */
    public BaseAlert getOwner() {
        for (FormItem item = this; item != null; item = item.parent) {
            if (item.settings != null) {
                return item.settings;
            }
        }
        return null;
    }

    public void setStyle(AttributeTable style) {
        loadAttributes(style);
        resetScroll(style);
        invalidate();
    }

    public void loadAttributes(AttributeTable style) {
        this.style = style;
        styled = true;
        padding = style.padding;
        marginLeft = style.marginLeft;
        marginTop = style.marginTop;
        marginRight = style.marginRight;
        marginBottom = style.marginBottom;
        spacing = style.spacing;
        gap = horizontalGap = verticalGap = style.spacing;
        layoutFlags = style.flags;
        preferredWidth = style.width;
        preferredHeight = style.height;
        centered = (layoutFlags & 3) == 3;
        rightAligned = (layoutFlags & 3) == 2;
        fillWidth = (layoutFlags & 0x800) != 0;
        laidOut = false;
    }

    /** Called after a new style is set. */
    protected void resetScroll(AttributeTable style) {
    }

    /** Loads the given style, or the style sheet's style for this item's path. */
    private void loadStyle() {
        if (tagName == null) {
            tagName = getTagName();
        }
        AttributeTable s = style;
        if (s == null && getOwner() != null) {
            settings = getOwner();
            s = StyleSheet.findStyle(this);
        }
        if (s != null) {
            loadAttributes(s);
        }
    }

    /** Marks the layout stale here and in every parent. */
    public void invalidate() {
        laidOut = false;
        if (parent != null && parent.laidOut) {
            parent.invalidate();
        }
    }

    /** Lays out the content when needed and returns the outer height. */
    public int measure(int firstLineWidth, int lineWidth) {
        if (!styled) {
            loadStyle();
        }
        if (!laidOut || lineWidth != laidOutWidth) {
            int outerX = marginLeft + marginRight + 2 * padding;
            int outerY = marginTop + marginBottom + 2 * padding;
            int contentWidth = 0;
            if (label != null) {
                String[] lines = Utils.splitString(label, "\n");
                outerY += getLabelFont().getHeight() * lines.length;
                for (int i = 0; i < lines.length; i++) {
                    contentWidth = Math.max(contentWidth, getLabelFont().stringWidth(lines[i]));
                }
            }
            laidOutWidth = lineWidth;
            laidOut = true;
            layout(firstLineWidth - outerX, lineWidth - outerX);
            contentWidth = Math.max(width, contentWidth);
            measuredWidth = fillWidth ? lineWidth : Math.min(contentWidth + outerX, lineWidth);
            measuredHeight = height + outerY;
        }
        return measuredHeight;
    }

    /** Sets width and height of the content for the given widths. */
    protected void layout(int firstLineWidth, int lineWidth) {
    }

    private Font getLabelFont() {
        return style != null && style.font != null ? style.font : Font.getDefaultFont();
    }

    /**
     * Paints the whole item with its outer box at x, y. A narrower item that is right aligned or
     * centred moves to the right or the middle of the band from leftBorder to rightBorder.
     */
    public void paintItem(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (!fillWidth && measuredWidth < rightBorder - leftBorder) {
            if (rightAligned) {
                x = rightBorder - measuredWidth;
            } else if (centered) {
                x = leftBorder + (rightBorder - leftBorder - measuredWidth) / 2;
            }
        }
        absX = x;
        absY = y;
        int boxX = x + marginLeft;
        int boxY = y + marginTop;
        int boxWidth = measuredWidth - marginLeft - marginRight;
        paintBackground(boxX, boxY, boxWidth, measuredHeight - marginTop - marginBottom, g);
        int contentX = boxX + padding;
        int contentY = boxY + padding;
        if (label != null) {
            String[] lines = Utils.splitString(label, "\n");
            g.setFont(getLabelFont());
            g.setColor(style != null ? style.getCount() : 0);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], contentX, contentY, Graphics.TOP | Graphics.LEFT);
                contentY += getLabelFont().getHeight();
            }
        }
        paint(contentX, contentY, contentX, boxX + boxWidth - padding, g);
    }

    protected void paintBackground(int x, int y, int width, int height, Graphics g) {
        if (style != null) {
            if (style.controller != null) {
                style.controller.drawShape(x, y, width, height, g);
            }
            if (style.theme != null) {
                style.theme.paint(x, y, width, height, g);
            }
        }
    }

    /** Paints the content at x, y; lines after the first start at leftBorder. */
    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
    }

    public void show() {
        visible = true;
        showNotify();
    }

    public void hide() {
        visible = false;
        hideNotify();
    }

    protected void showNotify() {
        if (style != null && style.controller != null) {
            style.controller.onShow();
        }
    }

    protected void hideNotify() {
        if (style != null && style.controller != null) {
            style.controller.onHide();
        }
    }

    /** Advances the animation and adds what changed to box. */
    public void animate(long time, BoundingBox box) {
        if (animate()) {
            updateBounds(box, 0, 0, measuredWidth, measuredHeight);
        }
        if (style != null && style.controller != null) {
            style.controller.render(getOwner(), this, time, box);
        }
    }

    /** One animation step; true when the item changed. */
    public boolean animate() {
        return false;
    }

    /** Adds a rectangle given relative to this item to box. */
    public void updateBounds(BoundingBox box, int left, int top, int width, int height) {
        box.include(absX + left, absY + top, width, height);
    }

    /** A press of FIRE on an item that takes the focus shows it pressed. */
    protected boolean handleKey(int keyCode, int gameAction) {
        if (kind != 0 && gameAction == Canvas.FIRE && defaultCommand != null) {
            return showPressed();
        }
        return false;
    }

    /** Releasing FIRE runs the default command. */
    protected boolean handleRelease(int keyCode, int gameAction) {
        if (kind != 0 && gameAction == Canvas.FIRE && defaultCommand != null) {
            showReleased();
            BaseAlert owner = getOwner();
            if (owner != null) {
                owner.executeCommand(defaultCommand, this);
            }
            return true;
        }
        return false;
    }

    protected boolean handlePointerPress(int x, int y) {
        return false;
    }

    protected boolean handlePointerReleased(int x, int y) {
        return false;
    }

    protected boolean handlePointerDrag(int x, int y) {
        return false;
    }

    protected boolean isInside(int x, int y, FormItem item) {
        return x >= item.offsetX && y >= item.offsetY && x < item.offsetX + item.measuredWidth
                && y < item.offsetY + item.measuredHeight;
    }

    /** Press feedback: the focused style is shown while pressed. */
    protected boolean showPressed() {
        if (!focused) {
            applyLook(null, 0);
        }
        return true;
    }

    protected void showReleased() {
        if (focused && (parent == null || !(parent instanceof MenuList) || ((MenuList) parent).focusedItem != this)) {
            updateLook(originalStyle, false);
        }
    }

    /** Focuses the item with focusStyle, or key 1 of its style; returns the style it had. */
    protected AttributeTable applyLook(AttributeTable focusStyle, int direction) {
        if (!styled) {
            loadStyle();
        }
        if (overrideStyle != null) {
            focusStyle = overrideStyle;
        }
        if (focusStyle == null && style != null && style.getValue(1) instanceof AttributeTable) {
            focusStyle = (AttributeTable) style.getValue(1);
        }
        AttributeTable old = style;
        originalStyle = old;
        focused = true;
        if (focusStyle != null) {
            loadAttributes(focusStyle);
            resetScroll(focusStyle);
            invalidate();
        }
        BaseAlert owner = getOwner();
        if (owner != null && commands != null) {
            owner.onSelectionChanged(commands, this);
        }
        return old;
    }

    /** Leaves the focus and goes back to style. */
    public void updateLook(AttributeTable style, boolean animations) {
        focused = false;
        if (style != null) {
            loadAttributes(style);
            resetScroll(style);
            invalidate();
        }
        BaseAlert owner = getOwner();
        if (owner != null) {
            owner.detachItemCommand(this);
        }
    }

    /** Item commands appear in the screen's command menu while the item has the focus. */
    public void addCommand(Command command) {
        if (commands == null) {
            commands = new AttachmentList();
        }
        if (!commands.contains(command)) {
            commands.add(command);
            if (focused && getOwner() != null) {
                getOwner().attachItemCommand(command, this);
            }
        }
    }

    public void removeCommand(Command command) {
        if (commands != null && commands.remove(command) && getOwner() != null) {
            getOwner().removeItemCommand(command);
        }
    }

    protected boolean handleCommand(Command command) {
        return false;
    }

    /** Reports a change of this item to the screen's listeners. */
    protected void fireChange() {
        BaseAlert owner = getOwner();
        if (owner != null) {
            if (owner.resultCallback != null) {
                owner.resultCallback.handleResult(this);
            }
            if (owner.itemChangeListener != null) {
                owner.itemChangeListener.onItemChanged(this);
            }
        }
    }

    public int getFocusIndex() {
        return -1;
    }

    protected void collapse() {
    }
}
