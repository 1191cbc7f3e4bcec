import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * UNOS account menu, registered as "UNOSScreen". Password and Balance set "BackToUNOS", so their
 * replies and the password form return here instead of to the main menu.
 */
public class UnosMenuScreen extends ListScreen implements CommandListener {
    private Command backCommand = null;

    public UnosMenuScreen() {
        super("UNOS", 3, StyleSheet.screenFadeStyle);
        buildMenu();
    }

    private void buildMenu() {
        // The order of these rows must match the indexes in the commandAction switch.
        appendItem("Profile", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
        appendItem("UNOS Lite", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
        appendItem("Password", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
        appendItem("Balance", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);

        this.backCommand = new Command("Back", 7, 1);
        addCommand(this.backCommand);
        setCommandListener(this);
        AppState.screenRegistry.put("UNOSScreen", this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == ListScreen.selectCommand) {
            switch (getSelectedIndex()) {
                case 0:
                    Utils.handleRequest("Profile", RequestBuilder.gupCommand(), 30, true);
                    break;
                case 1:
                    Utils.handleRequest("UNOS Lite", RequestBuilder.stkCommand(), 30, true);
                    break;
                case 2:
                    AppState.screenRegistry.put("BackToUNOS", "UNOSScreen");
                    ScreenNavigator.showScreen(new PasswordScreen());
                    break;
                case 3:
                    AppState.screenRegistry.put("BackToUNOS", "UNOSScreen");
                    Utils.handleRequest("Balance", RequestMessages.getBlnCode(), 30, true);
                    break;
            }
        } else if (command == this.backCommand) {
            ScreenNavigator.navigateTo("ServiceDeliveryScreen");
            Utils.removeFromCache("UNOSScreen");
        }
    }
}
