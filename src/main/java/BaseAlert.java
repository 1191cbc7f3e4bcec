import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Screen base (also called AppSettings). The screen is a Canvas that CanvasHost hosts and paints:
 * a title, the content item, and the command menu at the bottom. Commands go to that menu
 * instead of the native one, since the hosted canvas is never shown itself, and the menu hands
 * them back through executeCommand to the item or the CommandListener they belong to.
 */
public abstract class BaseAlert extends Canvas implements ScreenListener {
    /** Display mode that InfoScreen sets for the screens that follow. */
    public static int screenMode;
    public AttributeTable style;
    /** Key of this screen in the style sheet: getKind(). */
    public String name;
    protected String title;
    protected FormItem titleItem;
    /** The item below the title: FormScreen's item container or ListScreen's list. */
    protected MenuList content;
    protected final CommandMenu commandMenu;
    public int screenWidth;
    public int screenHeight;
    /** Top of the screen's box (below the style's top margin), and the content area between areaTop and areaBottom. */
    public int screenTop;
    public int areaTop;
    public int areaBottom;
    /** The content area, set by relayout. */
    protected int contentLeft;
    protected int contentTop;
    protected int contentWidth;
    protected int contentHeight;
    public long lastInteractionTime;
    /** The key whose press this screen took; the release of a key pressed elsewhere is not acted on. */
    private int pressedKey;
    protected CommandListener listener;
    protected ResultCallback resultCallback;
    protected ItemChangeListener itemChangeListener;
    /** Item commands on the menu, each mapped to its item. */
    private final Hashtable itemCommands = new Hashtable();

    public BaseAlert() {
        this(null, null, false);
    }

    public BaseAlert(String title, boolean container) {
        this(title, null, container);
    }

    public BaseAlert(String title, boolean container, AttributeTable style) {
        this(title, style, container);
    }

    /** With container set, content is an empty item container. */
    public BaseAlert(String title, AttributeTable style, boolean container) {
        this.style = style;
        this.name = getKind();
        commandMenu = new CommandMenu(this, null);
        if (container) {
            content = new MenuList(false, null);
            content.settings = this;
        }
        setTitle(title);
    }

    protected String getKind() {
        return "screen";
    }

    public void setStyle(AttributeTable style) {
        this.style = style;
        if (content != null) {
            content.invalidate();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (title == null) {
            titleItem = null;
        } else if (titleItem == null) {
            titleItem = new TextItem(null, title, StyleSheet.titleStyle);
            titleItem.settings = this;
        } else {
            ((TextItem) titleItem).setText(title);
        }
    }

    public void addCommand(Command command) {
        commandMenu.addCommand(command);
    }

    public void removeCommand(Command command) {
        commandMenu.removeCommand(command);
    }

    /** Drops every command, before a form lays out its items and commands again. */
    public void clearForm() {
        itemCommands.clear();
        commandMenu.reset();
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setItemChangeListener(ItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    /** Shows command on the menu on behalf of item, which receives it when chosen. */
    public void attachItemCommand(Command command, FormItem item) {
        if (command != null) {
            itemCommands.put(command, item);
            commandMenu.addCommand(command);
        }
    }

    public void detachItemCommand(FormItem item) {
        Command[] attached = new Command[itemCommands.size()];
        int count = 0;
        for (java.util.Enumeration e = itemCommands.keys(); e.hasMoreElements();) {
            Command command = (Command) e.nextElement();
            if (itemCommands.get(command) == item) {
                attached[count++] = command;
            }
        }
        for (int i = 0; i < count; i++) {
            removeItemCommand(attached[i]);
        }
    }

    public void removeItemCommand(Command command) {
        if (itemCommands.remove(command) != null) {
            commandMenu.removeCommand(command);
        }
    }

    /** Hands a chosen command to its item, else to handleCommand, else to the listener. */
    public void executeCommand(Command command) {
        executeCommand(command, (FormItem) itemCommands.get(command));
    }

    public void executeCommand(Command command, FormItem item) {
        // Choosing a command closes the command menu.
        commandMenu.setOpen(false);
        for (FormItem i = item; i != null; i = i.parent) {
            if (i.commandListener != null) {
                i.commandListener.handleCommand(command, i);
                return;
            }
        }
        if (!handleCommand(command) && listener != null) {
            listener.commandAction(command, this);
        }
    }

    /** Hook for screens that consume a command themselves. */
    protected boolean handleCommand(Command command) {
        return false;
    }

    /** The focused item of the content. */
    public FormItem getMenuBar() {
        return content == null ? null : content.focusedItem;
    }

    public void setActiveItem(FormItem item) {
        if (content != null && content.items.indexOf(item) != -1) {
            content.focusItem(content.items.indexOf(item), false);
            CanvasHost.refresh(this);
        }
    }

    /** Registers a pop-up item with the screen, which lays it out again. */
    public void attachMenu(FormItem item) {
        item.invalidate();
    }

    public boolean isLeftSoftKey(int keyCode, int gameAction) {
        return keyCode == -6 || keyCode == -21 || keyCode == 21;
    }

    public boolean isRightSoftKey(int keyCode, int gameAction) {
        return keyCode == -7 || keyCode == -22 || keyCode == 22;
    }

    /** True for the select key. */
    public boolean hitTest(int keyCode, int gameAction) {
        return gameAction == Canvas.FIRE;
    }

    private int gameActionOf(int keyCode) {
        if (isLeftSoftKey(keyCode, 0) || isRightSoftKey(keyCode, 0)) {
            return 0;
        }
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public void keyPressed(int keyCode) {
        lastInteractionTime = System.currentTimeMillis();
        pressedKey = keyCode;
        // An open command menu takes every key; the screen's key hook gets none of them.
        if (commandMenu.open) {
            commandMenu.handleKey(keyCode, gameActionOf(keyCode));
        } else {
            handleKey(keyCode, gameActionOf(keyCode));
        }
        CanvasHost.refresh(this);
    }

    public void keyRepeated(int keyCode) {
        lastInteractionTime = System.currentTimeMillis();
        handleKeyHold(keyCode, gameActionOf(keyCode));
        CanvasHost.refresh(this);
    }

    public void keyReleased(int keyCode) {
        if (keyCode != pressedKey) {
            return;
        }
        pressedKey = 0;
        lastInteractionTime = System.currentTimeMillis();
        handleKeyRelease(keyCode, gameActionOf(keyCode));
        CanvasHost.refresh(this);
    }

    /** Key hook of every screen: the command menu first, then the content. */
    protected boolean handleKey(int keyCode, int gameAction) {
        if (commandMenu.handleKey(keyCode, gameAction)) {
            return true;
        }
        return content != null && content.handleKey(keyCode, gameAction);
    }

    protected boolean handleKeyRelease(int keyCode, int gameAction) {
        if (commandMenu.handleRelease(keyCode, gameAction)) {
            return true;
        }
        return content != null && content.handleRelease(keyCode, gameAction);
    }

    /** A held key repeats its press on the content. */
    protected boolean handleKeyHold(int keyCode, int gameAction) {
        return content != null && !commandMenu.open && content.handleKey(keyCode, gameAction);
    }

    /** Becoming current makes this the animated screen and starts the animation thread. */
    public void showNotify() {
        StyleSheet.currentScreen = this;
        if (StyleSheet.navigator == null) {
            StyleSheet.navigator = new UpdateThread();
            StyleSheet.navigator.start();
        }
        lastInteractionTime = System.currentTimeMillis();
        if (content != null) {
            content.show();
        }
        commandMenu.show();
    }

    public void hideNotify() {
        pressedKey = 0;
        commandMenu.setOpen(false);
        commandMenu.hide();
        if (content != null) {
            content.hide();
        }
    }

    public void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** The size of the host canvas, which covers the whole display. */
    public int getDisplayWidth() {
        return CanvasHost.getCanvasWidth() > 0 ? CanvasHost.getCanvasWidth() : getWidth();
    }

    public int getDisplayHeight() {
        return CanvasHost.getCanvasHeight() > 0 ? CanvasHost.getCanvasHeight() : getHeight();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /** Animates the title, the content and the menu; UpdateThread calls it. */
    public void update(long time, BoundingBox box) {
        if (titleItem != null) {
            titleItem.animate(time, box);
        }
        if (content != null) {
            content.animate(time, box);
        }
        commandMenu.animate(time, box);
    }

    public void repaintRegion(int x, int y, int width, int height) {
        CanvasHost.refreshRegion(this, x, y, width, height);
    }

    public void paint(Graphics g) {
        int w = getDisplayWidth();
        int h = getDisplayHeight();
        screenWidth = w;
        screenHeight = h;
        AttributeTable s = style != null || name == null ? style : StyleSheet.findStyle(this);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        // The style's x, y, width and height are the outer margins (left, right, top, bottom) of
        // the box that holds the title, the content and the menu: LayoutFactory centres a dialog so.
        int left = s != null ? s.x : 0;
        int right = s != null ? w - s.y : w;
        screenTop = s != null ? s.width : 0;
        int bottom = s != null ? h - s.height : h;
        if (s != null && s.controller != null) {
            s.controller.drawShape(left, screenTop, right - left, bottom - screenTop, g);
        }
        if (s != null && s.theme != null) {
            s.theme.paint(left, screenTop, right - left, bottom - screenTop, g);
        }
        int top = screenTop;
        if (titleItem != null) {
            top += titleItem.measure(right - left, right - left);
            titleItem.paintItem(left, screenTop, left, right, g);
        }
        areaTop = top;
        int barHeight = commandMenu.measure(right - left, right - left);
        // An empty bar (CommandMenu lays it out 0 high) takes no space and is not painted.
        areaBottom = commandMenu.height == 0 ? bottom : bottom - barHeight;
        relayout(left, areaTop, right, areaBottom);
        paintContent(g);
        if (areaBottom < bottom) {
            commandMenu.paintItem(left, areaBottom, left, right, g);
        }
        // The status icon and clock that ScreenNavigator.drawSignalIcon puts in DisplayHolder go
        // over the top right of the screen.
        DisplayHolder.display.measure(w, w);
        DisplayHolder.paint(g, 0, w);
    }

    /** Lays out the content area inside left, top, right, bottom. */
    protected void relayout(int left, int top, int right, int bottom) {
        contentLeft = left;
        contentTop = top;
        contentWidth = right - left;
        contentHeight = bottom - top;
    }

    /** Paints the content into the content area. */
    public void paintContent(Graphics g) {
        if (content != null) {
            content.setMaxHeight(contentHeight);
            content.measure(contentWidth, contentWidth);
            content.paintItem(contentLeft, contentTop, contentLeft, contentLeft + contentWidth, g);
        }
    }

    /** Keys the screen keeps for itself: the soft keys, the open menu, and moving and selecting. */
    public boolean isReservedKey(int keyCode, int gameAction) {
        return commandMenu.open || isLeftSoftKey(keyCode, gameAction) || isRightSoftKey(keyCode, gameAction)
                || (keyCode < 0 && (gameAction == UP || gameAction == DOWN || gameAction == FIRE));
    }

    /** Focuses item, or the child at index when item is null. */
    protected void selectItem(int index, FormItem item, boolean notify) {
        if (content != null) {
            content.focusItem(item != null ? content.items.indexOf(item) : index, false);
        }
    }

    /** The focus moved to item: its commands go on the menu. */
    protected void onSelectionChanged(AttachmentList commands, FormItem item) {
        for (int i = 0; i < commands.size(); i++) {
            attachItemCommand((Command) commands.get(i), item);
        }
    }
}
