/*
 * Turns the generic alert into a list screen whose content is one embedded PopupChoiceGroup; most
 * methods pass straight through to it. mode must be 1, 2 or 3, and items are built with that mode.
 * The class also manages a select command: the first item added attaches the group's default
 * command unless the list is in mode 3 and still has a primaryCommand. When the list empties, it
 * removes the primary command or detaches that item command, on the same condition.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ListScreen
extends BaseAlert {
    /**
     * Shared by all lists; subclasses recognise selection by comparing against this reference.
     * Type 8 is Command.ITEM, with priority 3.
     */
    public static Command selectCommand = new Command(LocaleStrings.getString(11), 8, 3);
    private Command primaryCommand = selectCommand;
    protected int mode;
    protected PopupChoiceGroup itemList;

    public ListScreen(String title, int mode, AttributeTable style) {
        this(title, mode, new String[0], new Image[0], style);
    }

    public ListScreen(String title, int mode, String[] text, Image[] icons, AttributeTable style) {
        this(title, mode, PopupChoiceGroup.createChoices(text, icons, mode, style), style);
    }

    public ListScreen(String title, int mode, ChoiceItem[] choices, AttributeTable style) {
        super(title, style, false);
        if (mode != 1 && mode != 2 && mode != 3) {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
        String newLabel = LocaleStrings.getString(11);
        // != compares references, so a new command is made whenever getString returns a different
        // String object, even with equal text. Only this instance's primaryCommand follows it.
        if (newLabel != selectCommand.getLabel()) {
            selectCommand = new Command(newLabel, 8, 3);
            this.primaryCommand = selectCommand;
        }
        this.itemList = new PopupChoiceGroup(null, this.mode, choices, style, true);
        this.itemList.embedded = true;
        this.itemList.settings = this;
        this.itemList.kind = 3;
        this.content = this.itemList;
    }

    public int getItemCount() {
        return this.content.getItemCount();
    }

    public String getItemLabel(int index) {
        return this.getItem(index).getText();
    }

    public ChoiceItem getItem(int index) {
        return this.itemList.getChoice(index);
    }

    public int appendItem(String text, Image icon, AttributeTable style) {
        return this.addItem(new ChoiceItem(text, icon, this.mode, style));
    }

    public int addItem(ChoiceItem item) {
        int added = this.itemList.append(item);
        // An index of 0 means the list was empty before this item.
        if (added == 0 && (this.mode != 3 || this.primaryCommand == null)) {
            this.attachItemCommand(this.itemList.defaultCommand, this.itemList);
        }
        return added;
    }

    /** Adds an item that is no choice (the main menu's status ticker) below the rows; it takes no focus. */
    public void addItemWithStyle(FormItem item, AttributeTable style) {
        item.kind = 0;
        this.itemList.addItem(item);
        item.setStyle(style);
    }

    public void insertItem(int index, String text, Image icon, AttributeTable style) {
        this.replaceItem(index, new ChoiceItem(text, icon, this.mode, style));
    }

    public void replaceItem(int index, ChoiceItem item) {
        this.itemList.insert(index, item);
    }

    public void setItemText(int index, String text, Image icon) {
        this.setItemTextWith(index, text, icon, null);
    }

    public void setItemTextWith(int index, String text, Image icon, AttributeTable style) {
        this.itemList.set(index, text, icon, style);
    }

    public void removeItem(int index) {
        this.itemList.delete(index);
        if (this.itemList.getItemCount() == 0) {
            // Mirrors addItem: the branch that attached a command is the one undone here.
            if (this.mode == 3 && this.primaryCommand != null) {
                super.removeCommand(this.primaryCommand);
            } else {
                this.detachItemCommand(this.itemList);
            }
        }
    }

    public void clearItems() {
        this.itemList.deleteAll();
        if (this.mode == 3 && this.primaryCommand != null) {
            super.removeCommand(this.primaryCommand);
        } else {
            this.detachItemCommand(this.itemList);
        }
    }

    public int getSelectedIndex() {
        return this.itemList.getSelectedIndex();
    }

    public void setItemChecked(int index, boolean selected) {
        this.itemList.setItemSelected(index, selected);
    }

    /**
     * Clearing primaryCommand switches later adds and removals to the item-command branch.
     */
    public void removeCommand(Command command) {
        if (command == this.primaryCommand) {
            this.primaryCommand = null;
        }
        super.removeCommand(command);
    }

    protected String getKind() {
        return "list";
    }
}
