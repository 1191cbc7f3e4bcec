import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Command bar drawn at the bottom of a screen, with a left and a right
 * soft key.
 *
 * <p>In this class "Expanded" means the menu of further commands is open.
 * The menu is bottom justified against the top of the command bar.</p>
 */
public class MenuBar extends FormItem {
    /**
     * Commands shown in the expanded menu. Entry i here is always item i in menuView; every add,
     * insert and remove below changes both together.
     */
    protected final ItemList commandList;
    private final MenuListView menuView;

    protected boolean expanded;

    // The left command. This is non-null when there is only one command
    // and hence the command exists by itself on the left of the menu bar.
    private Command leftCommand;
    private final SubmenuItem leftItem;
    private Command backCommand;
    private final SubmenuItem backItem;
    // Checked and cleared, but never set in this class.
    private Command okCommand;

    private int clipTop;
    private int menuWidth;

    protected boolean consumed;
    protected boolean overflow;
    protected boolean scrollable;
    protected boolean needsScroll;

    protected Image collapsedLeftIcon;
    protected boolean showText;

    protected Image leftIcon;
    protected Image rightIcon;
    protected BaseShape background;

    /**
     * Maps every added command, including the left and back ones, to its SubmenuItem. layout reads
     * the back command's label from here.
     */
    protected final Hashtable commandItems;
    protected AttributeTable parentScreen;

    public MenuBar(BaseAlert screen, AttributeTable parentScreen) {
        super(parentScreen);
        this.parentScreen = parentScreen;
        this.screen = screen;

        commandList = new ItemList();
        commandItems = new Hashtable();

        menuView = new MenuListView(true, StyleSheet.menuStyle);
        if (menuView.pendingStyle != null) {
            menuView.applyStyle(menuView.pendingStyle);
        }
        menuView.flags |= 0x400;
        menuView.screen = screen;
        menuView.menuBar = this;

        // Both soft-key items are built on this one placeholder command. Their shown text is set
        // later through setText.
        Command cmd = new Command("", Command.ITEM, 10000);

        backItem = new SubmenuItem(cmd, this, StyleSheet.rightCommandStyle);
        backItem.setAlignment(4);

        leftItem = new SubmenuItem(cmd, this, StyleSheet.leftCommandStyle);
        leftItem.setAlignment(4);
    }

    public void addMenuCommand(Command cmd) {
        if (parentScreen != null) {
            addMenuCommandTo(cmd, parentScreen);
        } else {
            addMenuCommandTo(cmd, StyleSheet.menuItemStyle);
        }
    }

    /**
     * Adds a command unless it already sits on a soft key or in the menu. A lone command goes on
     * the left key. A second command moves it into the menu.
     */
    public void addMenuCommandTo(Command cmd, AttributeTable style) {
        if (cmd == leftCommand || cmd == backCommand || cmd == okCommand || commandList.contains(cmd))
            return;

        SubmenuItem item = new SubmenuItem(cmd, this, style);

        // Registered before the branching, so a command that ends up on a soft key still has an
        // item in the table.
        commandItems.put(cmd, item);

        int type = cmd.getCommandType();
        int priority = cmd.getPriority();

        if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
            if (backCommand == null) {
                backCommand = cmd;
                backItem.setIcon(null);
                backItem.setText(cmd.getLabel());
                // A layout is requested only while one is pending. Clearing the flag first stops
                // repeated requests.
                if (!needsLayout) {
                    return;
                }
                needsLayout = false;
                requestLayout();
                return;
            }

            // A lower priority value wins the right key. Example: back at priority 2, then cancel
            // at 1: cancel takes the key and the priority-2 command continues below as an ordinary
            // entry.
            if (backCommand.getPriority() > priority) {
                Command temp = backCommand;
                backCommand = cmd;
                backItem.setText(cmd.getLabel());
                cmd = temp;
                item = (SubmenuItem)commandItems.get(temp);
                priority = temp.getPriority();
            }
        }

        if (leftCommand != null) {
            SubmenuItem existingItem = (SubmenuItem)commandItems.get(leftCommand);
            // leftCommand is only set while commandList is empty, so appending it here leaves the
            // list sorted.
            commandList.add(leftCommand);
            menuView.addItem(existingItem);
            leftCommand = null;
        } else if (commandList.size() == 0) {
            leftCommand = cmd;
            leftItem.setText(cmd.getLabel());
            if (!needsLayout) {
                return;
            }
            needsLayout = false;
            requestLayout();
            return;
        }

        insertItem(item);
        if (!needsLayout) {
            return;
        }
        needsLayout = false;
        requestLayout();
    }

    /**
     * Removing the back command promotes a back or cancel left command, or else the best back-like
     * menu entry. A menu left with one plain entry puts it back on the left key.
     */
    public void removeMenuCommand(Command cmd) {
        commandItems.remove(cmd);
        if (cmd == okCommand) {
            okCommand = null;
            if (!needsLayout) {
                return;
            }
            needsLayout = false;
            requestLayout();
            return;
        }

        if (cmd == leftCommand) {
            leftCommand = null;
            if (needsLayout) {
                needsLayout = false;
                requestLayout();
            }
        }

        if (cmd == backCommand) {
            backCommand = null;
            if (leftCommand != null) {
                if (leftCommand.getCommandType() == Command.BACK ||
                        leftCommand.getCommandType() == Command.CANCEL) {
                    backCommand = leftCommand;
                    backItem.setText(leftCommand.getLabel());
                    leftCommand = null;
                }
                if (needsLayout) {
                    needsLayout = false;
                    requestLayout();
                }
                // A non-null leftCommand means the menu list is empty, so nothing else needs
                // removing.
                return;
            }

            int index = findCommandIndex(true);
            if (index != -1) {
                // The selection is cleared before its entry goes, so the view does not point at a
                // removed index.
                if (index == menuView.getSelectedIndex()) {
                    menuView.setSelectedIndex(-1);
                }
                backCommand = (Command)commandList.removeAt(index);
                menuView.removeItem(index);
                backItem.setText(backCommand.getLabel());
            }
        }

        // The command may already be gone, as a soft-key command or one never added; indexOf then
        // gives -1 and this is skipped.
        int index = commandList.indexOf(cmd);
        if (index != -1) {
            if (index == menuView.getSelectedIndex()) {
                menuView.setSelectedIndex(-1);
            }
            commandList.removeAt(index);
            menuView.removeItem(index);
        }

        // The single remaining entry stays in the menu only if its item has a submenu.
        if (commandList.size() == 1 &&
                !((SubmenuItem)menuView.getItem(0)).hasSubmenu) {
            Command lastCommand = (Command)commandList.removeAt(0);
            menuView.setSelectedIndex(-1);
            menuView.removeItem(0);
            leftCommand = lastCommand;
            leftItem.setText(lastCommand.getLabel());
        }

        if (needsLayout) {
            needsLayout = false;
            requestLayout();
        }
    }

    /**
     * Returns the index of the command with the lowest priority value among
     * the back-like commands (right side) or the other commands (left side),
     * or -1 if there is none.
     */
    private int findCommandIndex(boolean isRightSide) {
        // The loop stops at the first null slot, so the array may be longer than the command
        // count.
        Object[] cmds = commandList.elements();
        // Commands with priority 1000 or more are never chosen.
        int bestPriority = 1000;
        int bestIndex = -1;
        for (int i = 0; i < cmds.length; i++) {
            Command cmd = (Command)cmds[i];
            if (cmd == null)
                break;

            int type = cmd.getCommandType();
            // && binds tighter than ||. The right side accepts BACK, CANCEL and STOP but not EXIT,
            // unlike addMenuCommandTo.
            if (isRightSide
                    && (type == Command.BACK || type == Command.CANCEL || type == Command.STOP)
                    || !isRightSide
                    && (type == Command.OK || type == Command.SCREEN || type == Command.ITEM)) {
                int priority = cmd.getPriority();
                // Strict comparison: on equal priorities the earliest index is kept.
                if (priority < bestPriority) {
                    bestPriority = priority;
                    bestIndex = i;
                }
            }
        }
        return bestIndex;
    }

    /**
     * Expanded, the menu fills at most the screen between top and bottom and sits above the bar.
     * Collapsed, an empty bar takes no space.
     */
    protected void layout(int menuHeight, int menuWidth) {
        if (expanded) {
            int top = screen.top;
            int bottom = screen.bottom;
            clipTop = top;
            menuView.setMaxHeight(bottom - top);
            // Laid out at full screen width, then narrowed to the view's content width.
            this.menuWidth = ((BaseAlert)this.screen).screenWidth;

            int height = menuView.layoutItems(this.menuWidth, this.menuWidth);
            this.menuWidth = menuView.contentWidth;

            // Trims a menu taller than the room. Example: top 20, bottom 300, height 300:
            // available is -1, so height drops by 21 to 279.
            int available = bottom - height - 1;
            if (available < top) {
                height -= top - available;
                top = top;
            }

            // A negative offset draws the menu upward from the bar's top edge.
            menuView.offsetY = -height;
            menuView.offsetX = 0;

            scrollable = (menuView.totalHeight != 0) && (menuView.scrollIndex != 0);

            overflow = (menuView.totalHeight + height) > (bottom - top)
                    && menuView.scrollIndex != commandList.size() - 1;

            needsScroll = scrollable || overflow;

            LabelItem item = leftItem;
            if (leftIcon != null) {
                item.setIcon(leftIcon);
                if (showText) {
                    item.setText(LocaleStrings.getString(11));
                } else {
                    item.setText(null);
                }
            } else {
                item.setIcon(null);
                item.setText(LocaleStrings.getString(11));
            }

            LabelItem backItem = this.backItem;
            if (rightIcon != null) {
                backItem.setIcon(rightIcon);
                if (showText) {
                    backItem.setText(LocaleStrings.getString(2));
                } else {
                    backItem.setText(null);
                }
            } else {
                backItem.setText(LocaleStrings.getString(2));
            }
        } else {
            // With no commands at all, width and height are zero.
            if (this.leftCommand == null && this.backCommand == null && this.commandList.size() == 0) {
                this.width = 0;
                this.m_contentHeight = 0;
                return;
            }

            this.needsScroll = false;

            if (this.backCommand != null) {
                // The right key shows the label of the back command's own item.
                SubmenuItem leftItem = (SubmenuItem)this.commandItems.get(this.backCommand);
                this.backItem.setText(leftItem.getLabel());
            } else {
                this.backItem.setText(null);
            }

            this.backItem.setIcon(null);

            // With a lone left command this is skipped, so that command's label stays on the left
            // key.
            if (this.commandList.size() > 0) {
                LabelItem item = this.leftItem;
                if (this.collapsedLeftIcon != null) {
                    item.setIcon(this.collapsedLeftIcon);
                    if (this.showText) {
                        item.setText(LocaleStrings.getString(10));
                    } else {
                        item.setText(null);
                    }
                } else {
                    item.setIcon(null);
                    item.setText(LocaleStrings.getString(10));
                }
            }
        }

        // menuWidth here is the parameter, not the field set above. Each key gets half: 240 gives
        // 120, and the right text starts at x 120.
        int width = menuWidth >> 1;

        this.backItem.textOffsetX = width;

        int itemHeight = this.leftItem.measure(width, width);
        this.m_contentHeight = Math.max(itemHeight, this.backItem.measure(width, width));

        // Both 0x30 bits center the text vertically; 0x20 alone puts it at the bottom. Example:
        // height 30, text 16 gives offset 7 or 14.
        if ((this.leftItem.alignment & 0x30) == 48) {
            this.leftItem.textOffsetY = (this.m_contentHeight - this.leftItem.textHeight) >> 1;
        } else if ((this.leftItem.alignment & 0x20) == 32) {
            this.leftItem.textOffsetY = this.m_contentHeight - this.leftItem.textHeight;
        } else {
            this.leftItem.textOffsetY = 0;
        }

        if ((this.backItem.alignment & 0x30) == 48) {
            this.backItem.textOffsetY = (this.m_contentHeight - this.backItem.textHeight) >> 1;
        } else if ((this.backItem.alignment & 0x20) == 32) {
            this.backItem.textOffsetY = this.m_contentHeight - this.backItem.textHeight;
        } else {
            this.backItem.textOffsetY = 0;
        }

        this.width = menuWidth;
    }

    protected void paintBackground(int clipX, int clipY, int clipW, int clipH, Graphics g) {
        if (expanded && background != null) {
            background.drawShape(0, screen.contentTop,
                    ((BaseAlert)screen).screenWidth, screen.bottom, g);
        }
        super.paintBackground(clipX, clipY, clipW, clipH, g);
    }

    /**
     * Each key gets half the span from clipX1 to clipY1. Example: 0 and 240 split at 120.
     */
    protected void paintItems(int startX, int startY, int clipX1, int clipY1, Graphics g) {
        if (expanded) {
            int clipX = g.getClipX();
            int cliptY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            // The menu paints inside its own clip. The caller's clip is restored afterwards for
            // the soft keys.
            g.setClip(0, clipTop, ((BaseAlert)screen).screenWidth, screen.bottom - clipTop);

            menuView.paintItems(startX + menuView.offsetX, startY + menuView.offsetY,
                    startX + menuView.offsetX, startX + menuView.offsetX + menuWidth, g);

            g.setClip(clipX, cliptY, clipW, clipH);

            int midpoint = clipX1 + ((clipY1 - clipX1) >> 1);
            leftItem.paintItem(clipX1, startY + leftItem.textOffsetY, clipX1, midpoint, g);
            backItem.paintItem(midpoint, startY + backItem.textOffsetY, midpoint, clipY1, g);
        } else {
            int midpoint = clipX1 + ((clipY1 - clipX1) >> 1);
            // The left key is drawn only with a menu or a lone left command, and the right key
            // only with a back command.
            if (menuView.getCount() > 0 || leftCommand != null) {
                leftItem.paintItem(clipX1, startY + leftItem.textOffsetY, clipX1, midpoint, g);
            }
            if (backCommand != null) {
                backItem.paintItem(midpoint, startY + backItem.textOffsetY, midpoint, clipY1, g);
            }
        }
    }

    protected String getStyleName() {
        return "menubar";
    }

    /**
     * Only a change of state does anything. Opening selects the first entry before the view opens.
     */
    protected void setExpanded(boolean expanded) {
        if (!expanded && this.expanded) {
            this.menuView.close();
            this.needsLayout = expanded == this.expanded;
            this.expanded = expanded;
        } else if (expanded && !this.expanded) {
            this.needsLayout = expanded == this.expanded;
            this.expanded = expanded;
            this.menuView.setSelectedIndex(0);
            this.menuView.open();
        }
    }

    /**
     * While expanded, the left key acts on the selected entry, the right key goes to the menu
     * view, and digits 1 to 9 pick entries.
     */
    protected boolean handleKey(int keyCode, int repeatCount) {
        this.consumed = false;

        if (this.expanded) {
            if (isLeftArea(keyCode, repeatCount)) {
                this.consumed = true;
                clearKeyState();
                SubmenuItem item = (SubmenuItem)this.menuView.getSelectedItem();
                item.handleKey(0, 8);
                return true;
            }

            if (isRightArea(keyCode, repeatCount)) {
                this.consumed = true;
                clearKeyState();
                this.menuView.handlePress(0, 2);
                return true;
            }

            if (this.menuView.handlePress(keyCode, repeatCount)) {
                this.needsLayout = false;
            } else {
                // Digit shortcuts apply only when the view ignored the key. '3' picks index 2.
                // Items with no interaction are skipped. noSelect items act without moving the
                // selection.
                if (keyCode >= '1' && keyCode <= '9') {
                    int index = keyCode - '1';
                    if (index < this.menuView.getCount()) {
                        SubmenuItem item = (SubmenuItem)this.menuView.getItem(index);
                        if (item.getInteraction() != 0) {
                            if (!item.noSelect) {
                                this.menuView.setSelectedIndex(index);
                            }
                            return item.handleKey(0, 8);
                        }
                    }
                }
            }

            // While expanded every key is reported as handled, so none reach the screen behind.
            return true;
        }

        if (leftCommand != null && screen.isLeftArea(keyCode, repeatCount) &&
                leftItem.getInteraction() != 0) {
            consumed = true;
            clearKeyState();
            leftItem.selectItem();
            return true;
        }

        if (backCommand != null && screen.isRightArea(keyCode, repeatCount) &&
                backItem.getInteraction() != 0) {
            consumed = true;
            clearKeyState();
            backItem.selectItem();
            return true;
        }

        // Same left-key test as above; reached when the left key has no lone command to run.
        if (isMenuArea(keyCode, repeatCount)) {
            consumed = true;
            SubmenuItem item = getLeftItem();
            if (item != null) {
                item.selectItem();
            }
            return true;
        }

        return false;
    }

    private SubmenuItem getLeftItem() {
        return leftItem;
    }

    private boolean isMenuArea(int keyCode, int repeatCount) {
        return screen.isLeftArea(keyCode, repeatCount);
    }

    private boolean isRightArea(int keyCode, int repeatCount) {
        return screen.isRightArea(keyCode, repeatCount);
    }

    private boolean isLeftArea(int keyCode, int repeatCount) {
        return screen.isLeftArea(keyCode, repeatCount);
    }

    public static void clearKeyState() {
        // Does nothing.
    }

    /**
     * Pressing selects and releasing acts. Here a soft-key command is dispatched, or the menu
     * opens.
     */
    protected boolean handleRelease(int keyCode, int repeatCount) {
        if (this.expanded) {
            if (isLeftArea(keyCode, repeatCount)) {
                this.consumed = true;
                SubmenuItem item = (SubmenuItem)this.menuView.getSelectedItem();
                return item.handleRelease(keyCode, 8);
            }

            if (isRightArea(keyCode, repeatCount)) {
                this.consumed = true;
                // Taken before the release so a change of selection can be detected.
                int selection = this.menuView.getSelectedIndex();
                if (!this.menuView.handleRelease(0, 2) ||
                        selection != this.menuView.getSelectedIndex()) {
                    setExpanded(false);
                }
                return true;
            }

            if (this.menuView.handleRelease(keyCode, repeatCount)) {
                this.needsLayout = false;
            } else {
                if (keyCode >= '1' && keyCode <= '9') {
                    int index = keyCode - '1';
                    if (index < this.menuView.getCount()) {
                        SubmenuItem item = (SubmenuItem)this.menuView.getItem(index);
                        if (item.getInteraction() != 0) {
                            if (!item.noSelect) {
                                this.menuView.setSelectedIndex(index);
                            }
                            return item.handleRelease(0, 8);
                        }
                    }
                }
            }

            return true;
        }

        if (leftCommand != null && screen.isLeftArea(keyCode, repeatCount) &&
                leftItem.getInteraction() != 0) {
            consumed = true;
            leftItem.activate();
            screen.dispatchCommand(leftCommand);
            return true;
        }

        if (backCommand != null && screen.isRightArea(keyCode, repeatCount) &&
                backItem.getInteraction() != 0) {
            consumed = true;
            backItem.activate();
            screen.dispatchCommand(backCommand);
            return true;
        }

        if (isMenuArea(keyCode, repeatCount)) {
            consumed = true;
            FormItem item = getLeftItem();
            if (item != null) {
                item.activate();
            }
            // The menu opens only when it has entries; otherwise the release goes to the
            // superclass.
            if (commandList.size() > 0) {
                setExpanded(true);
                return true;
            }
        }

        return super.handleRelease(keyCode, repeatCount);
    }

    public void applyStyle(AttributeTable style) {
        // A default background is made only when none is set, before the style applies.
        if (this.background == null) {
            this.background = new ColorBackground(-2013265920);
        }
        super.applyStyle(style);
    }

    public void update(long message, BoundingBox animationData) {
        super.update(message, animationData);
        if (this.expanded) {
            // The menu view animates only while open.
            this.menuView.update(message, animationData);
        }
        if (this.leftItem != null) {
            this.leftItem.update(message, animationData);
        }
        if (this.backItem != null) {
            this.backItem.update(message, animationData);
        }
    }

    /**
     * Keeps the list sorted by rising priority value. A new entry goes before the first strictly
     * greater one. Example: [1,3,3] plus 2 gives index 1; plus 3 goes last.
     */
    private void insertItem(SubmenuItem item) {
        if (item == null) {
            return;
        }

        Command command = item.command;
        int priority = command.getPriority();
        if (commandList.size() == 0) {
            commandList.add(command);
            menuView.addItem(item);
            return;
        }

        Command[] commands = (Command[])commandList.toArray(new Command[commandList.size()]);
        boolean inserted = false;
        for (int i = 0; i < commands.length; i++) {
            Command cmd = commands[i];
            // Only entries before the insertion point are checked here. addMenuCommandTo already
            // rejects commands in the list.
            if (command == cmd) {
                return;
            }
            if (cmd.getPriority() > priority) {
                commandList.insert(i, command);
                menuView.insertItem(i, item);
                inserted = true;
                break;
            }
        }

        if (!inserted) {
            commandList.add(command);
            menuView.addItem(item);
        }
    }

    /**
     * Unlike the other methods, asks for a layout every time, whether or not one is pending.
     */
    public void reset() {
        leftCommand = null;
        backCommand = null;
        okCommand = null;
        commandList.clear();
        commandItems.clear();
        menuView.clear();
        leftItem.setText((String)null);
        leftItem.setIcon((Image)null);
        backItem.setText((String)null);
        backItem.setIcon((Image)null);
        setExpanded(false);
        requestLayout();
    }

    public int getPreferredHeight(int availableWidth, int availableHeight) {
        return measure(availableWidth, availableWidth);
    }

    /**
     * Counts the soft-key commands too, not just menu entries.
     */
    public int getCommandCount() {
        return commandItems.size();
    }

    public AttributeTable getParentScreen() {
        return parentScreen;
    }
}
