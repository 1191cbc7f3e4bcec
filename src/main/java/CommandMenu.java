/*
 * Runs a two-soft-key menu bar. One ordinary command can sit on the left key, and a back-like
 * command can sit on the right key. Once more commands arrive, they move into a priority-sorted
 * pop-up list that the left key opens. addCommand and removeCommand keep commands, menuList and
 * commandItems in step and clear laidOut so layout runs again. layout sizes the bar and, while
 * open, places the list above it. Key and pointer presses only show feedback; the matching release
 * runs a command through settings.executeCommand or opens and closes the list through setOpen.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CommandMenu extends FormItem
{
	/**
	 * Commands shown in the pop-up list, kept index for index with menuList's items, so every
	 * insert or removal is done to both at the same index.
	 */
	protected final AttachmentList commands;
	private final MenuList menuList;
	/**
	 * True while the pop-up list is shown; layout, paint, paintBackground, animate and the key and
	 * pointer handlers all branch on it.
	 */
	protected boolean open;
	/**
	 * Command on the left soft key; addCommand and removeCommand set it only when commands is
	 * empty.
	 */
	private Command leftCommand;
	private final SubmenuItem leftItem;
	private Command rightCommand;
	private final SubmenuItem rightItem;
	private Command pendingCommand;
	private int menuTop;
	/**
	 * Holds the list's measured width, which paint uses as the list's right bound.
	 */
	private int menuHeight;
	/**
	 * Cleared at the start of handleKey and set whenever a soft key is consumed.
	 */
	protected boolean handled;
	protected boolean hasMoreItems;
	protected boolean hasScrollUp;
	protected boolean hasScrollDown;
	protected Image leftImage;
	protected boolean useLabels;
	protected Image leftHighlightImage;
	protected Image rightImage;
	protected BaseShape background;
	/**
	 * Maps every accepted command, including the two slot commands, to its SubmenuItem;
	 * getCommandCount and hasCommand read this map.
	 */
	protected final Hashtable commandItems;
	protected AttributeTable parentScreen;

	public CommandMenu(final BaseAlert styles, final AttributeTable parentScreen)
	{
		super(parentScreen);
		this.parentScreen = parentScreen;
		this.settings = styles;
		this.commands = new AttachmentList();
		this.commandItems = new Hashtable();
		this.menuList = new MenuList(true, StyleSheet.menuStyle);
		if (this.menuList.style != null) {
			this.menuList.loadAttributes(this.menuList.style);
		}
		this.menuList.layoutFlags |= 0x400;
		this.menuList.settings = styles;
		this.menuList.parent = this;
		// An ITEM-type command that lets both soft-key items be built before any real command
		// exists; their labels are replaced later.
		final Command placeholder = new Command("", 8, 10000);
		this.rightItem = new SubmenuItem(placeholder, this, StyleSheet.rightCommandStyle);
		this.rightItem.setAlignment(4);
		this.leftItem = new SubmenuItem(placeholder, this, StyleSheet.leftCommandStyle);
		this.leftItem.setAlignment(4);
	}
	
	/**
	 * The parent screen's table serves as the text style when there is one; otherwise the shared
	 * menu item style is used.
	 */
	public void addCommand(final Command command) {
		if (this.parentScreen != null) {
			this.addCommand(command, this.parentScreen);
		}
		else {
			this.addCommand(command, StyleSheet.menuItemStyle);
		}
	}
	
	public void addCommand(Command command, final AttributeTable textStyle) {
		// A command already in a slot or in the list is ignored, so adding it twice creates no
		// second item.
		if (command == this.leftCommand || command == this.rightCommand || command == this.pendingCommand || this.commands.contains(command)) {
			return;
		}
		SubmenuItem commandItem = new SubmenuItem(command, this, textStyle);
		// Registered before placement so its item can be found whichever slot the command ends up
		// in.
		this.commandItems.put(command, commandItem);
		final int commandType = command.getCommandType();
		final int priority = command.getPriority();
		// Types 2, 3 and 7 are BACK, CANCEL and EXIT in MIDP's Command numbering.
		if (commandType == 2 || commandType == 3 || commandType == 7) {
			if (this.rightCommand == null) {
				this.rightCommand = command;
				this.rightItem.setImage(null);
				this.rightItem.setLabel(command.getLabel());
				if (laidOut) {
					laidOut = false;
					this.invalidate();
				}
				return;
			}
			// A lower priority value wins: the newcomer takes the right slot, and the displaced
			// command continues below to the left slot or the list, using the item stored for it
			// when it was added.
			if (this.rightCommand.getPriority() > priority) {
				final Command displacedCommand = this.rightCommand;
				this.rightCommand = command;
				this.rightItem.setLabel(command.getLabel());
				command = displacedCommand;
				commandItem = (SubmenuItem)this.commandItems.get(command);
				displacedCommand.getPriority();
			}
		}
		// A filled left slot means the list is empty, so a second ordinary command moves the left
		// one into the list and both then sit behind the menu key. Example: adding SCREEN commands
		// of priority 1 and then 2 first puts 1 on the left key, then leaves the list as [1, 2].
		if (this.leftCommand != null) {
			final SubmenuItem submenuItem = (SubmenuItem)this.commandItems.get(this.leftCommand);
			this.commands.add(this.leftCommand);
			this.menuList.addItem(submenuItem);
			this.leftCommand = null;
		}
		else if (this.commands.size() == 0) {
			this.leftCommand = command;
			this.leftItem.setLabel(command.getLabel());
			if (laidOut) {
				laidOut = false;
				this.invalidate();
			}
			return;
		}
		this.insertCommand(commandItem);
		if (laidOut) {
			laidOut = false;
			this.invalidate();
		}
	}
	
	/**
	 * Removes a command from whichever place holds it, then rebalances: the right slot is refilled
	 * from a back-like command, and a list left with one plain entry collapses back to the left
	 * key.
	 */
	public void removeCommand(final Command command) {
		commandItems.remove(command);
		if (command == this.leftCommand) {
			this.leftCommand = null;
			if (laidOut) {
				laidOut = false;
				invalidate();
			}
		}
		if (command == this.rightCommand) {
			this.rightCommand = null;
			if (this.leftCommand != null) {
				// Only a BACK or CANCEL left command moves right; the return skips the list steps
				// because a filled left slot means the list holds nothing.
				if (this.leftCommand.getCommandType() == 2 || leftCommand.getCommandType() == 3) {
					this.rightCommand = this.leftCommand;
					this.rightItem.setLabel(this.leftCommand.getLabel());
					this.leftCommand = null;
				}
				if (laidOut) {
					laidOut = false;
					invalidate();
				}
				return;
			}
			// Otherwise the back-like list entry with the lowest priority value is promoted and
			// removed from commands and menuList at the same index; the selection is cleared first
			// if it sat on that row.
			final int best = this.findBestCommandIndex(true);
			if (best != -1) {
				if (best == this.menuList.getSelectedIndex()) {
					this.menuList.setSelectedIndex(-1);
				}
				this.rightCommand = (Command)this.commands.removeAt(best);
				this.menuList.removeItem(best);
				this.rightItem.setLabel(this.rightCommand.getLabel());
			}
		}
		final int index = commands.indexOf(command);
		if (index != -1) {
			if (index == this.menuList.getSelectedIndex()) {
				this.menuList.setSelectedIndex(-1);
			}
			this.commands.removeAt(index);
			this.menuList.removeItem(index);
		}
		// A single remaining non-expandable entry goes back to the left key, so the bar shows its
		// own label instead of a one-row menu.
		if (this.commands.size() == 1 && !((SubmenuItem)this.menuList.getItem(0)).expandable) {
			final Command lastCommand = (Command)this.commands.removeAt(0);
			this.menuList.setSelectedIndex(-1);
			this.menuList.removeItem(0);
			this.leftCommand = lastCommand;
			this.leftItem.setLabel(lastCommand.getLabel());
		}
		if (laidOut) {
			laidOut = false;
			this.invalidate();
		}
	}
	
	// Index of the command with the lowest priority value among the back-like types (backLike true) or the screen/item/ok types (backLike false).
	private int findBestCommandIndex(final boolean backLike) {
		final Object[] items = this.commands.toArray();
		// Starting at 1000 means a command with priority 1000 or more is never picked.
		int bestPriority = 1000;
		int bestIndex = -1;
		for (int i = 0; i < items.length; i++) {
			final Command command = (Command)items[i];
			// The scan stops at the first null entry of the array.
			if (command == null) {
				break;
			}
			final int commandType = command.getCommandType();
			if ((backLike && (commandType == 2 || commandType == 3 || commandType == 6 || commandType == 7)
					|| !backLike && (commandType == 4 || commandType == 8 || commandType == 1)) && command.getPriority() < bestPriority) {
				bestPriority = command.getPriority();
				bestIndex = i;
			}
		}
		return bestIndex;
	}
	
	/**
	 * Sets the bar row's width and height; while open it also measures the list, places it above
	 * the bar, and sets the scroll flags and the open-state labels.
	 */
	protected void layout(final int firstLineWidth, final int lineWidth) {
		if (this.open) {
			final int areaTop = super.settings.areaTop;
			final int areaBottom = super.settings.areaBottom;
			this.menuTop = areaTop;
			this.menuList.setMaxHeight(areaBottom - areaTop);
			// The list is measured at full screen width, and its measured width is then kept in
			// menuHeight.
			this.menuHeight = super.settings.screenWidth;
			final int listHeight = this.menuList.measure(this.menuHeight, this.menuHeight);
			this.menuHeight = this.menuList.measuredWidth;
			// A list taller than the area shows less of its height. Example: areaTop 20,
			// areaBottom 300 and a list 320 tall give listTop = -21 and shownHeight = 320 - 41 = 279.
			int listTop = areaBottom - listHeight - 1;
			int shownHeight;
			if (listTop < areaTop) {
				shownHeight = listHeight - (areaTop - listTop);
				listTop = areaTop;
			}
			else {
				shownHeight = listHeight;
			}
			// A negative offset draws the list above the bar by the height that is shown.
			this.menuList.offsetY = -shownHeight;
			this.menuList.offsetX = 0;
			// hasScrollUp needs a scrolled list whose focus is not on the first row; hasMoreItems
			// needs content past the area's bottom with focus not on the last row.
			this.hasScrollUp = (this.menuList.scrollY != 0 && this.menuList.focusIndex != 0);
			this.hasMoreItems = (this.menuList.scrollY + shownHeight > areaBottom - areaTop && this.menuList.focusIndex != this.commands.size() - 1);
			this.hasScrollDown = (this.hasScrollUp || this.hasMoreItems);
			// The open-state labels are strings 11 and 2; when an image is present, the label
			// stays only if useLabels is set.
			if (this.leftHighlightImage != null) {
				this.leftItem.setImage(this.leftHighlightImage);
				if (this.useLabels) {
					this.leftItem.setLabel(LocaleStrings.getString(11));
				}
				else {
					this.leftItem.setLabel(null);
				}
			}
			else {
				this.leftItem.setImage(null);
				this.leftItem.setLabel(LocaleStrings.getString(11));
			}
			if (this.rightImage != null) {
				this.rightItem.setImage(this.rightImage);
				if (this.useLabels) {
					this.rightItem.setLabel(LocaleStrings.getString(2));
				}
				else {
					this.rightItem.setLabel(null);
				}
			}
			else {
				this.rightItem.setLabel(LocaleStrings.getString(2));
			}
		}
		else {
			// With no command anywhere, the bar takes no space and nothing else is measured.
			if (this.leftCommand == null && this.rightCommand == null && this.commands.size() == 0) {
				this.width = 0;
				super.height = 0;
				return;
			}
			this.hasScrollDown = false;
			if (this.rightCommand != null) {
				// The right label is read back from the command's own item, which also undoes the
				// open-state label.
				this.rightItem.setLabel(((SubmenuItem)this.commandItems.get(this.rightCommand)).getLabel());
			}
			else {
				this.rightItem.setLabel(null);
			}
			this.rightItem.setImage(null);
			// With a list, the left key becomes the menu key labelled by string 10; with no list,
			// the left command's label set in addCommand remains.
			if (this.commands.size() > 0) {
				if (this.leftImage != null) {
					this.leftItem.setImage(this.leftImage);
					if (this.useLabels) {
						this.leftItem.setLabel(LocaleStrings.getString(10));
					}
					else {
						this.leftItem.setLabel(null);
					}
				}
				else {
					this.leftItem.setImage(null);
					this.leftItem.setLabel(LocaleStrings.getString(10));
				}
			}
		}
		// Each soft key gets half the row, and the right one starts at the midpoint.
		final int halfWidth = lineWidth >> 1;
		this.rightItem.offsetX = halfWidth;
		final int rowHeight = Math.max(this.leftItem.measure(halfWidth, halfWidth), this.rightItem.measure(halfWidth, halfWidth));
		// Both 0x30 bits center the item in the row, and 0x20 alone aligns it to the bottom; the
		// shift applies after the subtraction. Example: rowHeight 30 and an item 20 tall give
		// offsetY 5 when centered or 10 at the bottom.
		if ((this.leftItem.layoutFlags & 0x30) == 0x30) {
			this.leftItem.offsetY = rowHeight - this.leftItem.measuredHeight >> 1;
		}
		else if ((this.leftItem.layoutFlags & 0x20) == 0x20) {
			this.leftItem.offsetY = rowHeight - this.leftItem.measuredHeight;
		}
		else {
			this.leftItem.offsetY = 0;
		}
		if ((this.rightItem.layoutFlags & 0x30) == 0x30) {
			this.rightItem.offsetY = rowHeight - this.rightItem.measuredHeight >> 1;
		}
		else if ((this.rightItem.layoutFlags & 0x20) == 0x20) {
			this.rightItem.offsetY = rowHeight - this.rightItem.measuredHeight;
		}
		else {
			this.rightItem.offsetY = 0;
		}
		super.height = rowHeight;
		this.width = lineWidth;
	}
	
	protected void paintBackground(final int x, final int y, final int width, final int height, final Graphics graphics) {
		// While open, a backdrop covers the screen behind the list before the bar's own background
		// is painted.
		if (this.open && this.background != null) {
			this.background.drawShape(0, super.settings.screenTop, super.settings.screenWidth, super.settings.areaBottom, graphics);
		}
		super.paintBackground(x, y, width, height, graphics);
	}
	
	public void paint(final int x, final int y, final int leftBorder, final int rightBorder, final Graphics graphics) {
		if (this.open) {
			final int clipX = graphics.getClipX();
			final int clipY = graphics.getClipY();
			final int clipWidth = graphics.getClipWidth();
			final int clipHeight = graphics.getClipHeight();
			// Clips to the menu area from menuTop down to areaBottom while the list paints, then
			// restores the caller's clip for the soft keys.
			graphics.setClip(0, this.menuTop, super.settings.screenWidth, super.settings.areaBottom - this.menuTop);
			this.menuList.paint(x + this.menuList.offsetX, y + this.menuList.offsetY, x + this.menuList.offsetX, x + this.menuList.offsetX + this.menuHeight, graphics);
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			// Example: borders 0 and 240 give midpoint 120, so each key gets 120 pixels.
			final int midpoint = leftBorder + (rightBorder - leftBorder >> 1);
			this.leftItem.paintItem(leftBorder, y + this.leftItem.offsetY, leftBorder, midpoint, graphics);
			this.rightItem.paintItem(midpoint, y + this.rightItem.offsetY, midpoint, rightBorder, graphics);
		}
		else {
			final int midpoint = leftBorder + (rightBorder - leftBorder >> 1);
			// The left key is painted only when it opens a list or runs a command, and the right
			// key only when there is a right command.
			if (this.menuList.getItemCount() > 0 || this.leftCommand != null) {
				this.leftItem.paintItem(leftBorder, y + this.leftItem.offsetY, leftBorder, midpoint, graphics);
			}
			if (this.rightCommand != null) {
				this.rightItem.paintItem(midpoint, y + this.rightItem.offsetY, midpoint, rightBorder, graphics);
			}
		}
	}
	
	protected String getTagName() {
		return "menubar";
	}
	
	/**
	 * Only real state changes act. laidOut becomes false in both branches, because shouldOpen differs
	 * from open there. Opening selects the first entry.
	 */
	protected void setOpen(final boolean shouldOpen) {
		if (!shouldOpen && this.open) {
			this.menuList.hide();
			laidOut = (shouldOpen == this.open);
			this.open = shouldOpen;
		}
		else if (shouldOpen && !this.open) {
			laidOut = (shouldOpen == this.open);
			this.open = shouldOpen;
			this.menuList.setSelectedIndex(0);
			this.menuList.show();
		}
	}
	
	/**
	 * Press half of key handling: consumed soft keys only show pressed feedback, and handleRelease
	 * performs the action. While open, every key is consumed.
	 */
	protected boolean handleKey(final int keyCode, final int gameAction) {
		this.handled = false;
		if (this.open) {
			if (this.isOpenKey(keyCode, gameAction)) {
				this.handled = true;
				doNothing();
				((SubmenuItem)this.menuList.getSelectedItem()).handleKey(0, 8);
				return true;
			}
			if (this.isRightKey(keyCode, gameAction)) {
				this.handled = true;
				doNothing();
				// The right soft key while open sends action 2 to the list itself.
				this.menuList.handleKey(0, 2);
				return true;
			}
			if (this.menuList.handleKey(keyCode, gameAction)) {
				laidOut = false;
			}
			else if (keyCode >= 49 && keyCode <= 57) {
				final int index = keyCode - 49;
				if (index < this.menuList.getItemCount()) {
					final SubmenuItem submenuItem = (SubmenuItem)this.menuList.getItem(index);
					if (submenuItem.kind != 0) {
						if (!submenuItem.skipsSelection) {
							this.menuList.setSelectedIndex(index);
						}
						return submenuItem.handleKey(0, 8);
					}
				}
			}
			return true;
		}
		if (this.leftCommand != null && settings.isLeftSoftKey(keyCode, gameAction) && this.leftItem.kind != 0) {
			this.handled = true;
			doNothing();
			this.leftItem.showPressed();
			return true;
		}
		if (this.rightCommand != null && settings.isRightSoftKey(keyCode, gameAction) && this.rightItem.kind != 0) {
			this.handled = true;
			doNothing();
			this.rightItem.showPressed();
			return true;
		}
		// Reached when no usable left command exists, so the left key acts as the menu key and
		// only shows pressed.
		if (this.isLeftKey(keyCode, gameAction)) {
			this.handled = true;
			final SubmenuItem leftItem = this.getLeftItem();
			if (leftItem != null) {
				leftItem.showPressed();
			}
			return true;
		}
		return false;
	}
	
	private SubmenuItem getLeftItem() {
		return leftItem;
	}
	
	private boolean isLeftKey(final int keyCode, final int gameAction) {
		return settings.isLeftSoftKey(keyCode, gameAction);
	}
	
	private boolean isRightKey(final int keyCode, final int gameAction) {
		return settings.isRightSoftKey(keyCode, gameAction);
	}
	
	private boolean isOpenKey(final int keyCode, final int gameAction) {
		return settings.isLeftSoftKey(keyCode, gameAction);
	}
	
	public static void doNothing() {
	}
	
	/**
	 * Release half: runs commands and opens or closes the list; any release that is not consumed
	 * goes to the superclass.
	 */
	protected boolean handleRelease(int keyCode, final int gameAction) {
		if (this.open) {
			if (this.isOpenKey(keyCode, gameAction)) {
				this.handled = true;
				return ((SubmenuItem)this.menuList.getSelectedItem()).handleRelease(0, 8);
			}
			if (this.isRightKey(keyCode, gameAction)) {
				this.handled = true;
				final int selectedIndex = this.menuList.getSelectedIndex();
				// The list closes when it ignores action 2 or when that action moved the
				// selection.
				if (!this.menuList.handleRelease(0, 2) || selectedIndex != this.menuList.getSelectedIndex()) {
					this.setOpen(false);
				}
				return true;
			}
			if (this.menuList.handleRelease(keyCode, gameAction)) {
				laidOut = false;
			}
			else if (keyCode >= 49 && keyCode <= 57) {
				final int index = keyCode - 49;
				if (index < this.menuList.getItemCount()) {
					final SubmenuItem submenuItem = (SubmenuItem)this.menuList.getItem(index);
					if (submenuItem.kind != 0) {
						if (!submenuItem.skipsSelection) {
							this.menuList.setSelectedIndex(index);
						}
						return submenuItem.handleRelease(0, 8);
					}
				}
			}
			return true;
		}
		if (this.leftCommand != null && settings.isLeftSoftKey(keyCode, gameAction) && this.leftItem.kind != 0) {
			this.handled = true;
			this.leftItem.showReleased();
			// The item shows released before its command runs.
			super.settings.executeCommand(this.leftCommand);
			return true;
		}
		if (this.rightCommand != null && settings.isRightSoftKey(keyCode, gameAction) && this.rightItem.kind != 0) {
			this.handled = true;
			this.rightItem.showReleased();
			super.settings.executeCommand(this.rightCommand);
			return true;
		}
		if (this.isLeftKey(keyCode, gameAction)) {
			this.handled = true;
			final FormItem leftItem = this.getLeftItem();
			if (leftItem != null) {
				leftItem.showReleased();
			}
			// The menu key opens the list only if it has entries; with an empty list, the release
			// falls through to the superclass.
			if (this.commands.size() > 0) {
				this.setOpen(true);
				return true;
			}
		}
		return super.handleRelease(keyCode, gameAction);
	}
	
	/**
	 * A positive y lies on the bar, where x past rightStart picks the right key and x before
	 * leftEnd picks the left key. Other y values go to the open list in its own coordinates; for
	 * example, with offsetY -279, y -100 reaches the list as 179.
	 */
	protected boolean handlePointerDrag(final int x, final int y) {
		final int leftEnd = this.leftItem.offsetX + this.leftItem.measuredWidth;
		final int rightStart = this.rightItem.offsetX;
		if (y > 0) {
			SubmenuItem submenuItem = null;
			if (x > rightStart) {
				submenuItem = this.rightItem;
			}
			else if (x < leftEnd) {
				submenuItem = this.leftItem;
			}
			if (submenuItem != null) {
				submenuItem.showPressed();
			}
			return true;
		}
		if (this.open) {
			this.menuList.handlePointerDrag(x, y - this.menuList.offsetY);
			return true;
		}
		return false;
	}
	
	/**
	 * Mirrors handlePointerDrag but acts on release.
	 */
	protected boolean handlePointerReleased(final int x, final int y) {
		final int leftEnd = this.leftItem.offsetX + this.leftItem.measuredWidth;
		final int rightStart = this.rightItem.offsetX;
		if (y > 0) {
			SubmenuItem submenuItem = null;
			if (x > rightStart) {
				submenuItem = this.rightItem;
			}
			else if (x < leftEnd) {
				submenuItem = this.leftItem;
			}
			if (submenuItem != null) {
				submenuItem.showReleased();
			}
			final boolean onLeft = x < leftEnd || false;
			final boolean onRight = x > rightStart || false;
			if (this.open) {
				// On the bar while open, the left half closes the list and runs the command at the
				// focused row, and the right half only closes it; because closing comes first, the
				// list is hidden before the command runs.
				if (onLeft) {
					this.setOpen(false);
					super.settings.executeCommand((Command)this.commands.get(this.menuList.focusIndex));
				}
				else if (onRight) {
					this.setOpen(false);
				}
			}
			else if (this.leftCommand != null && x < leftEnd && this.leftItem.kind != 0) {
				super.settings.executeCommand(this.leftCommand);
			}
			else if (this.rightCommand != null && x > rightStart && this.rightItem.kind != 0) {
				super.settings.executeCommand(this.rightCommand);
			}
			else if (this.commands.size() > 0 && onLeft) {
				this.setOpen(true);
			}
			return true;
		}
		if (this.open) {
			// A release on the list area that the list does not handle closes the list.
			if (!this.menuList.handlePointerReleased(x, y - this.menuList.offsetY)) {
				this.setOpen(false);
			}
			return true;
		}
		return false;
	}
	
	public void loadAttributes(final AttributeTable parent) {
		// A default backdrop color is set only when none is present, before the inherited
		// attributes load.
		if (this.background == null) {
			this.background = new ColorBuffer(-2013265920);
		}
		super.loadAttributes(parent);
	}
	
	public void animate(final long time, final BoundingBox pickBuffer) {
		super.animate(time, pickBuffer);
		// The list animates only while shown; the two soft-key items animate on every call.
		if (this.open) {
			this.menuList.animate(time, pickBuffer);
		}
		if (this.leftItem != null) {
			this.leftItem.animate(time, pickBuffer);
		}
		if (this.rightItem != null) {
			this.rightItem.animate(time, pickBuffer);
		}
	}
	
	/**
	 * Keeps commands sorted by ascending priority value and inserts the item at the same index in
	 * menuList. A new command goes before the first strictly larger value, so equal values keep
	 * arrival order: with [1, 2, 4], priority 3 and priority 2 both land at index 2.
	 */
	private void insertCommand(final SubmenuItem submenuItem) {
		// A null item, as when the lookup in commandItems finds nothing, is ignored.
		if (submenuItem == null) {
			return;
		}
		final Command command = submenuItem.command;
		final int priority = command.getPriority();
		if (this.commands.size() != 0) {
			final Command[] listedCommands = (Command[])this.commands.toArray(new Command[this.commands.size()]);
			boolean inserted = false;
			for (int i = 0; i < listedCommands.length; ++i) {
				final Command listedCommand = listedCommands[i];
				// A command already listed before the insertion point is not added again.
				if (command == listedCommand) {
					return;
				}
				if (listedCommand.getPriority() > priority) {
					this.commands.insertAt(i, command);
					this.menuList.insertItem(i, submenuItem);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				this.commands.add(command);
				this.menuList.addItem(submenuItem);
			}
		}
		else {
			this.commands.add(command);
			this.menuList.addItem(submenuItem);
		}
	}
	
	/**
	 * Empties both slots, the list and the map, closes the list, and invalidates whether or not it
	 * was laid out.
	 */
	public void reset() {
		this.leftCommand = null;
		this.rightCommand = null;
		this.pendingCommand = null;
		this.commands.clear();
		this.commandItems.clear();
		this.menuList.removeAll();
		this.leftItem.setLabel(null);
		this.leftItem.setImage(null);
		this.rightItem.setLabel(null);
		this.rightItem.setImage(null);
		this.setOpen(false);
		this.invalidate();
	}
	
	public int getPreferredWidth(final int width, final int n2) {
		return this.measure(width, width);
	}
	
	/**
	 * Counts every registered command, slot commands included, not only list rows.
	 */
	public int getCommandCount() {
		return this.commandItems.size();
	}
	
	public AttributeTable getParentScreen() {
		return this.parentScreen;
	}
	
	public boolean hasCommand(final Command command) {
		return this.commandItems != null && this.commandItems.get(command) != null;
	}
}
