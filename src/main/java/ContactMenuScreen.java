/*
 * Shows a two-row contact menu: row 0 reports how many phone book contacts are stored, and row 1
 * opens the YellowBook list. The constructor builds the rows and commands, fills row 0 from
 * AppState.settings.contactCount, and registers the screen in AppState.screenRegistry under
 * "ContactMainScreen". That key is also passed as the return target to every InfoScreen shown
 * here. commandAction starts a contact import when none are stored or the Import command is used,
 * and otherwise opens the contact list, the YellowBook list or the main screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ContactMenuScreen extends ListScreen implements CommandListener {
    private Command importCommand = null;
    private Command backupCommand = null;
    private Command backCommand = null;

    public ContactMenuScreen() {
        super("Contact", 3, StyleSheet.screenFadeStyle);
        initScreen();
    }

    /**
     * Picks the wording from the count: zero or a negative count keeps the default prompt to run
     * Import, 1 gives the singular form, and 5 gives "My PhoneBook 5 contacts". The text is
     * written into row 0, so that row must already exist.
     */
    public void showContactCount(int count) {
        String display = "My PhoneBook 0 contact\nPlease run Import";
        if (count == 1) {
            display = "My PhoneBook 1 contact";
        } else if (count > 1) {
            display = "My PhoneBook " + count + " contacts";
        }
        setItemText(0, display, null);
    }

    private void initScreen() {
        // Row 0 starts empty and is filled by showContactCount further down; row 1 is the
        // YellowBook entry that case 1 below handles.
        appendItem("", null, StyleSheet.contactScreenListStyle);
        appendItem("My YellowBook", null, StyleSheet.contactScreenListStyle);

        importCommand = new Command("Import", Command.SCREEN, 1);
        backupCommand = new Command("Backup", Command.SCREEN, 2);
        backCommand = new Command("Back", Command.EXIT, 1);

        addCommand(importCommand);
        addCommand(backCommand);
        setCommandListener(this);

        // Runs after both rows are appended, because showContactCount writes into row 0.
        showContactCount(AppState.settings.contactCount);

        AppState.screenRegistry.put("ContactMainScreen", this);
    }

    public void commandAction(Command c, Displayable d) {
        String message = null;
        if (c == ListScreen.selectCommand) {
            switch (getSelectedIndex()) {
                case 0:
                    // Row 0 and the Import command make the same three registry changes before
                    // either importing or listing contacts.
                    AppState.screenRegistry.remove("SetContactInfoTo");
                    AppState.screenRegistry.remove("ContactBackTo");
                    AppState.screenRegistry.put("Number", "N");

                    // With no stored contacts, selecting row 0 starts an import instead of opening
                    // an empty list.
                    if (AppState.settings.contactCount == 0) {
                        // The source and target screen keys for the import are stored in the
                        // registry before the InfoScreen carrying the "ContinueImportContact"
                        // action is shown.
                        AppState.screenRegistry.put("ImportContactFrom",
                                "ContactMainScreen");
                        AppState.screenRegistry.put("ImportContactTo",
                                "ListContactScreen");

                        message = "Please take note that importing of contacts may take more than 30 seconds.";

                        new InfoScreen("Import", message,
                                "ContactMainScreen",
                                "ContinueImportContact", 500, 0, true,
                                new int[] { 0, 0, 0, 0 });
                    } else {
                        ((ContactListScreen) AppState.screenRegistry
                                .get("ListContactScreen")).resetText();

                        // Reached only when contacts exist; just before this, the registry entry
                        // under "ListContactScreen" is cast to ContactListScreen and has its text
                        // reset.
                        ScreenNavigator.navigateTo("ListContactScreen");
                    }
                    break;
                case 1: // My YellowBook
                    // The YellowBook list opens only if a screen is registered under that key;
                    // otherwise a notice is shown that times out after 3000.
                    if (AppState.screenRegistry.get("ListYellowBookScreen") == null) {
                        new InfoScreen("My YellowBook",
                                "No contact available in My YellowBook.",
                                "ContactMainScreen", "", 500, 3000, true,
                                new int[] { 25, 25, 100, 100 });
                    } else {
                        ScreenNavigator.navigateTo("ListYellowBookScreen");
                    }
                    break;
            }
        } else if (c == importCommand) {
            // The Import command does nothing while AppState.dirty is true.
            if (!AppState.dirty) {
                AppState.screenRegistry.remove("SetContactInfoTo");
                AppState.screenRegistry.remove("ContactBackTo");
                AppState.screenRegistry.put("Number", "N");

                AppState.screenRegistry.put("ImportContactFrom",
                        "ContactMainScreen");
                AppState.screenRegistry.put("ImportContactTo", "ListContactScreen");

                message = "Please take note that importing of contacts may take more than 30 seconds.";

                new InfoScreen("Import", message, "ContactMainScreen",
                        "ContinueImportContact", 500, 0, true,
                        new int[] { 0, 0, 0, 0 });
            }
        } else if (c == backupCommand) {
            // Backup
            new InfoScreen("Export", "Not available in Beta Release.",
                    "ContactMainScreen", "", 500, 3000, true, new int[] {
                            25, 25, 100, 100 });
        } else if (c == backCommand) {
            ScreenNavigator.navigateTo("MainScreen");
        }
    }
}
