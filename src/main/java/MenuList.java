import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical container of items (also called MenuListView): an optional title, the children one
 * below the other, one focused child, and a scroll offset that keeps the focused child in view
 * when maxHeight limits the height. A pop-up list is painted by its owner at offsetX, offsetY.
 */
public class MenuList extends FormItem {
    protected AttachmentList items = new AttachmentList();
    public int focusIndex = -1;
    public FormItem focusedItem;
    /** Pixels scrolled down; scrollX is kept for pop-up subclasses. */
    public int scrollY;
    protected int scrollX;
    protected int maxHeight;
    protected boolean popup;
    public boolean embedded;
    /** Rectangle of the focused child that scrolling keeps visible; itemY -9999 means none. */
    protected int itemX;
    protected int itemY = -9999;
    protected int itemWidth;
    protected int itemHeight;
    protected FormItem titleItem;
    protected int titleHeight;
    protected int titleGap;
    protected boolean titleShown;
    /** Offset of the children inside the item box. */
    protected int contentTop;
    protected int contentLeft;
    /** Insets of a pop-up panel; none here. */
    protected int padTop;
    protected int padBottom;
    protected int padInner;
    protected int labelHeight;
    protected int iconHeight;
    protected int spacingBottom;
    /** An item painted instead of the children; none here. */
    protected FormItem overlay;
    protected boolean layoutEnabled;
    /** Set to focus pendingIndex, when not -1, at the next layout. */
    protected boolean pendingLayout;
    protected int pendingIndex = -1;

    public MenuList(boolean popup, AttributeTable style) {
        this(null, popup, style, -1);
    }

    public MenuList(String label, boolean popup, AttributeTable style, int focusIndex) {
        super(null, 0, 0, style);
        this.popup = popup;
        if (label != null) {
            titleItem = new TextItem(null, label, StyleSheet.labelStyle);
            titleItem.parent = this;
        }
        if (focusIndex != -1) {
            pendingLayout = true;
            pendingIndex = focusIndex;
        }
    }

    protected String getTagName() {
        return popup ? "menu" : "container";
    }

    /** The label is kept as the title item's text. */
    public String getLabel() {
        return titleItem == null ? null : ((TextItem) titleItem).getText();
    }

    public void addItem(FormItem item) {
        items.add(item);
        item.parent = this;
        item.settings = settings;
        showAdded(item);
        invalidate();
    }

    public void insertItem(int index, FormItem item) {
        items.insertAt(index, item);
        item.parent = this;
        item.settings = settings;
        showAdded(item);
        if (index <= focusIndex) {
            focusIndex++;
        }
        invalidate();
    }

    /** A child added to a shown container is shown with it. */
    private void showAdded(FormItem item) {
        if (visible) {
            item.show();
        }
    }

    public void removeItem(int index) {
        if (index == focusIndex) {
            focusItem(-1, false);
        }
        items.removeAt(index);
        if (index < focusIndex) {
            focusIndex--;
        }
        invalidate();
    }

    public void removeAll() {
        focusItem(-1, false);
        items.clear();
        scrollY = 0;
        invalidate();
    }

    public void setItems(AttachmentList items) {
        focusItem(-1, false);
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            ((FormItem) items.get(i)).parent = this;
        }
        scrollY = 0;
        invalidate();
    }

    public FormItem getItem(int index) {
        return (FormItem) items.get(index);
    }

    /** Puts the child's index in place of %INDEX% in a resource path. */
    public String resolveResource(String path, FormItem child) {
        int at = path.indexOf("%INDEX%");
        if (at == -1) {
            return path;
        }
        return path.substring(0, at) + items.indexOf(child) + path.substring(at + 7);
    }

    /** Adds the focused child's commands to list. */
    public void collectItemCommands(AttachmentList list) {
        if (focusedItem != null && focusedItem.commands != null) {
            for (int i = 0; i < focusedItem.commands.size(); i++) {
                list.add(focusedItem.commands.get(i));
            }
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public int getSelectedIndex() {
        return focusIndex;
    }

    public void setSelectedIndex(int index) {
        focusItem(index, false);
    }

    public FormItem getSelectedItem() {
        return focusedItem;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    /** Moves the focus to index, or nowhere for -1, and scrolls it into view. */
    public void focusItem(int index, boolean direct) {
        if (focusedItem != null) {
            focusedItem.updateLook(focusedItem.originalStyle, false);
        }
        focusedItem = null;
        focusIndex = -1;
        if (index >= 0 && index < items.size()) {
            focusIndex = index;
            focusedItem = getItem(index);
            focusedItem.settings = settings;
            focusedItem.applyLook(null, 0);
            itemY = focusedItem.y;
            adjustOffset(width, height);
        }
        invalidate();
    }

    /** Focuses the next child that takes the focus in direction step; false when none is left. */
    protected boolean moveFocus(int step) {
        for (int i = focusIndex + step; i >= 0 && i < items.size(); i += step) {
            if (takesFocus(getItem(i))) {
                focusItem(i, false);
                return true;
            }
        }
        return false;
    }

    /** Items other than plain take the focus, and lists that hold such items. */
    protected static boolean takesFocus(FormItem item) {
        if (item.kind != 0) {
            return true;
        }
        if (item instanceof MenuList) {
            MenuList list = (MenuList) item;
            for (int i = 0; i < list.getItemCount(); i++) {
                if (takesFocus(list.getItem(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A list that gets the focus passes it on to its first child that takes it. */
    protected AttributeTable applyLook(AttributeTable focusStyle, int direction) {
        AttributeTable old = super.applyLook(focusStyle, direction);
        if (focusIndex == -1) {
            moveFocus(1);
        }
        return old;
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            invalidate();
        }
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void setFirstVisible(int index) {
        scrollY = index > 0 && index < items.size() ? getItem(index).y : 0;
    }

    public void reset() {
        focusItem(-1, false);
        scrollY = 0;
    }

    protected void layout(int firstLineWidth, int lineWidth) {
        contentLeft = marginLeft + padding;
        contentTop = marginTop + padding;
        // The focus is set first, so the children are measured in their focused style.
        if (pendingLayout) {
            pendingLayout = false;
            if (pendingIndex != -1) {
                focusItem(pendingIndex, false);
            }
        }
        if (focusIndex == -1 && parent == null && !popup) {
            moveFocus(1);
        }
        int top = 0;
        titleShown = titleItem != null;
        if (titleShown) {
            titleHeight = titleItem.measure(lineWidth, lineWidth) + titleGap;
            top = titleHeight;
        }
        int widest = 0;
        int y = 0;
        for (int i = 0; i < items.size(); i++) {
            FormItem item = getItem(i);
            item.parent = this;
            item.settings = settings;
            item.x = 0;
            item.y = y;
            y += item.measure(lineWidth, lineWidth);
            widest = Math.max(widest, item.measuredWidth);
        }
        width = popup ? widest : lineWidth;
        height = top + y;
        int outer = marginTop + marginBottom + 2 * padding;
        if (maxHeight > 0 && height + outer > maxHeight) {
            height = maxHeight - outer;
        }
        layoutEnabled = true;
        if (focusedItem != null && itemY != -9999) {
            itemX = focusedItem.x;
            itemY = focusedItem.y;
            itemWidth = focusedItem.measuredWidth;
            itemHeight = focusedItem.measuredHeight;
        }
        adjustOffset(lineWidth, height - top);
        laidOut = true;
    }

    /** Scrolls so that the focused rectangle lies inside a view of the given height. */
    protected void adjustOffset(int viewWidth, int viewHeight) {
        if (itemY != -9999 && focusedItem != null) {
            if (itemY + itemHeight > scrollY + viewHeight) {
                scrollY = itemY + itemHeight - viewHeight;
            }
            if (itemY < scrollY) {
                scrollY = itemY;
            }
        }
        int last = items.size() == 0 ? 0 : getItem(items.size() - 1).y + getItem(items.size() - 1).measuredHeight;
        if (scrollY > last - viewHeight) {
            scrollY = Math.max(0, last - viewHeight);
        }
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (titleShown) {
            titleItem.paintItem(x, y, leftBorder, rightBorder, g);
            y += titleHeight;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int viewHeight = height - (titleShown ? titleHeight : 0);
        g.clipRect(x, y, rightBorder - x, viewHeight);
        for (int i = 0; i < items.size(); i++) {
            FormItem item = getItem(i);
            int itemTop = y + item.y - scrollY;
            if (itemTop < y + viewHeight && itemTop + item.measuredHeight > y) {
                item.paintItem(x + item.x, itemTop, x, rightBorder, g);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected void showNotify() {
        super.showNotify();
        if (focusIndex == -1 && parent == null && !popup) {
            moveFocus(1);
        }
        for (int i = 0; i < items.size(); i++) {
            getItem(i).show();
        }
    }

    protected void hideNotify() {
        super.hideNotify();
        for (int i = 0; i < items.size(); i++) {
            getItem(i).hide();
        }
    }

    protected void collapse() {
        for (int i = 0; i < items.size(); i++) {
            getItem(i).collapse();
        }
    }

    /** The focused child gets the key first; UP and DOWN then move the focus, or scroll where none is left. */
    protected boolean handleKey(int keyCode, int gameAction) {
        if (focusedItem != null && focusedItem.handleKey(keyCode, gameAction)) {
            return true;
        }
        if (gameAction == Canvas.UP) {
            return moveFocus(-1) || scroll(-1);
        }
        if (gameAction == Canvas.DOWN) {
            return moveFocus(1) || scroll(1);
        }
        return false;
    }

    /** Scrolls a view shorter than its children by a third of its height; false at that end. */
    protected boolean scroll(int step) {
        int viewHeight = height - (titleShown ? titleHeight : 0);
        int last = items.size() == 0 ? 0 : getItem(items.size() - 1).y + getItem(items.size() - 1).measuredHeight;
        int to = Math.max(0, Math.min(scrollY + step * Math.max(1, viewHeight / 3), last - viewHeight));
        if (to == scrollY) {
            return false;
        }
        scrollY = to;
        // The focused child no longer holds the view
        itemY = -9999;
        return true;
    }

    protected boolean handleRelease(int keyCode, int gameAction) {
        return focusedItem != null && focusedItem.handleRelease(keyCode, gameAction);
    }

    /** Child index at a point given in this item's coordinates, or -1. */
    private int indexAt(int x, int y) {
        for (int i = 0; i < items.size(); i++) {
            if (isItemHit(x - contentLeft, y - contentTop - titleHeight, getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    protected boolean isItemHit(int x, int y, FormItem item) {
        return item != null && x >= item.x && x < item.x + item.measuredWidth
                && y >= item.y - scrollY && y < item.y - scrollY + item.measuredHeight;
    }

    /** A press on a child that takes the focus focuses it. */
    protected boolean handlePointerPress(int x, int y) {
        int index = indexAt(x, y);
        if (index == -1) {
            return false;
        }
        if (index != focusIndex && takesFocus(getItem(index))) {
            focusItem(index, false);
        }
        return true;
    }

    protected boolean handlePointerInItem(int x, int y) {
        int index = indexAt(x, y);
        return index != -1 && index == focusIndex
                && focusedItem.handlePointerReleased(x - contentLeft - focusedItem.x, y - contentTop - titleHeight - focusedItem.y + scrollY);
    }

    protected boolean handlePointerReleased(int x, int y) {
        return handlePointerInItem(x, y);
    }

    public boolean isInsidePopup(int x, int y) {
        return x >= 0 && y >= 0 && x < measuredWidth && y < measuredHeight;
    }

    /** The selection changed: the owner repaints. */
    protected void handleSelect() {
        BaseAlert owner = getOwner();
        if (owner != null) {
            CanvasHost.refresh(owner);
        }
    }

    protected void relayoutItem(int index, FormItem item, int direction) {
        item.invalidate();
    }
}
