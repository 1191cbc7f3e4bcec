/*
 * Shows a two-entry contacts menu, for the phone book and the yellow book, and routes its
 * commands. On creation it adds both list items, fills the first with the stored contact count and
 * registers itself in the shared screen registry under "ContactMainScreen". Choosing the phone
 * book entry starts an import when no contacts are stored; otherwise it refreshes and shows the
 * screen registered as "ListContactScreen". The yellow book entry opens a fresh YellowBookScreen.
 * Import runs only while GlobalState.isDirty is false, and Back shows "MainScreen".
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ContactScreen extends ListScreen implements CommandListener {
    private Command importCommand = null;
    private Command backupCommand = null;
    private Command backCommand = null;

    public ContactScreen() {
        super("Contact", 3, Styles.screenFadeStyle);
        initCommands();
    }

    /**
     * Replaces the text of item 0, which initCommands adds with empty text, so that item must
     * exist before this runs. A count of zero or below keeps the import prompt. A count of 1 gives
     * "My PhoneBook 1 contact" and 5 gives "My PhoneBook 5 contacts".
     */
    public void setContactCount(int count) {
        String contactInfo = "My PhoneBook 0 contact\nPlease run Import";

        if (count == 1) {
            contactInfo = "My PhoneBook " + count + " contact";
        } else if (count > 1) {
            contactInfo = "My PhoneBook " + count + " contacts";
        }

        updateItem(0, contactInfo, null);
    }

    private void initCommands() {
        // The items are added before setContactCount runs further down, because it updates index 0
        // in place.
        addItem("", null, Styles.contactScreenListStyle);
        addItem("My YellowBook", null, Styles.contactScreenListStyle);

        importCommand = new Command("Import", Command.SCREEN, 1);
        backupCommand = new Command("Backup", Command.SCREEN, 2);
        backCommand = new Command("Back", Command.EXIT, 1);

        addCommand(importCommand);
        addCommand(backCommand);

        setCommandListener(this);

        setContactCount(GlobalState.settings.contactCount);

        GlobalState.screenRegistry.put("ContactMainScreen", this);
    }

    public void commandAction(Command command, Displayable d) {
        if (command == ListScreen.selectCommand) {
            switch (getSelectedIndex()) {
                case 0:
                    // Both the import branch and the list branch start from the same registry
                    // state: these two keys are cleared and "Number" is set to "N".
                    GlobalState.screenRegistry.remove("SetContactInfoTo");
                    GlobalState.screenRegistry.remove("ContactBackTo");
                    GlobalState.screenRegistry.put("Number", "N");

                    // The stored count decides the branch. With zero contacts an import screen is
                    // created, given the main screen and list screen keys. Otherwise the
                    // registered list is refreshed before it is shown.
                    if (GlobalState.settings.contactCount == 0) {
                        new ContactImportScreen("ContactMainScreen", "ListContactScreen");
                    } else {
                        ((ContactListScreen) GlobalState.screenRegistry.get("ListContactScreen")).refreshList();
                        ScreenNavigator.showScreen("ListContactScreen");
                    }
                    break;

                case 1:
                    ScreenNavigator.setCurrentScreen(new YellowBookScreen());
                    break;
            }
        } else if (command == importCommand) {
            // An import request is ignored while the global dirty flag is set.
            if (!GlobalState.isDirty) {
                new ContactImportScreen("ContactMainScreen", "ContactMainScreen");
            }
        } else if (command == backupCommand) {
            new InfoScreen("Export", "Not available in Beta Release.", "ContactMainScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
        } else if (command == backCommand) {
            ScreenNavigator.showScreen("MainScreen");
        }
    }
}
