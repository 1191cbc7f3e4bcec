import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Five-item menu. A selection opens the detail screen; Back returns to the inbox list and drops
 * this screen from the cache.
 */
public class AmBankMenuScreen extends ListScreen implements CommandListener {
    private Command backCommand = null;

    public AmBankMenuScreen() {
        super("AmBank", 3, StyleSheet.screenFadeStyle);
        buildMenu();
    }

    private void buildMenu() {
        appendItem("Balance Inquiry", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
        appendItem("Bill Payment", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
        appendItem("Payment History", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
        appendItem("3rd Party Transfer", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
        appendItem("Transfer History", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);

        this.backCommand = new Command("Back", 7, 1);
        addCommand(this.backCommand);
        setCommandListener(this);
        // Registered under "AmBankScreen", the key the Back command removes.
        AppState.screenRegistry.put("AmBankScreen", AmBankMenuScreen.this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == ListScreen.selectCommand) {
            int selectedIndex = this.getSelectedIndex();
            String itemText = this.getItemLabel(this.getSelectedIndex());
            // The detail screen gets a 1-based position, e.g. "Bill Payment" at index 1 is passed
            // as 2.
            ScreenNavigator.showScreen(new MessageDetailScreen2(selectedIndex + 1, itemText));
        } else if (command == this.backCommand) {
            ScreenNavigator.navigateTo("ListAmBankInboxScreen");
            Utils.removeFromCache("AmBankScreen");
        }
    }
}
