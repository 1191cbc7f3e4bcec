/*
 * A one-item service list that, depending on targetScreen, opens either the UNOS menu or the My
 * Government screen. It registers itself as "ServiceDeliveryScreen". Back navigates to backScreen
 * and drops that cache entry.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ServiceScreen extends ListScreen implements CommandListener {
    private Command backCommand = null;
    private String title = "";
    private String targetScreen = "";
    private String backScreen = "";

    public ServiceScreen(String title, String targetScreen, String backScreen) {
        super(title, 3, StyleSheet.screenFadeStyle);

        this.title = title;
        this.targetScreen = targetScreen;
        this.backScreen = backScreen;

        initScreen();
    }

    private void initScreen() {

        appendItem("Service Delivery", Utils.loadImage(Icons.INBOX), StyleSheet.serviceDeliveryScreenListStyle);

        backCommand = new Command("Back", Command.EXIT, 1);

        addCommand(backCommand);

        setCommandListener(this);

        AppState.screenRegistry.put("ServiceDeliveryScreen", this);
    }

    public void commandAction(Command command, Displayable d) {
        if (command == ListScreen.selectCommand) {
            switch (getSelectedIndex()) {
                case 0:
                    // Any targetScreen other than these two names makes the selection do nothing.
                    if (targetScreen.equals("UNOSScreen")) {
                        ScreenNavigator.showScreen(new UnosMenuScreen());
                    } else if (targetScreen.equals("MyGovScreen")) {
                        ScreenNavigator.showScreen(new MyGovernmentScreen());
                    }
                    break;
            }
        } else if (command == backCommand) {
            // Navigation to the caller's screen happens first, and then this screen is removed
            // from the cache.
            ScreenNavigator.navigateTo(backScreen);
            Utils.removeFromCache("ServiceDeliveryScreen");
        }
    }
}
