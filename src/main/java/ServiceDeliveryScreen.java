import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Service Delivery Screen - Prayer Items and Resources & Articles
 * 
 */
public class ServiceDeliveryScreen extends ListScreen implements CommandListener {
    
    // UI Components
    private Command backCommand = null;
    
    public ServiceDeliveryScreen() {
        super("Service Delivery", 3, StyleSheet.screenFadeStyle);
        buildMenu();
    }
    
    private void buildMenu() {
        // If loading fails part way, the later items and Back are not added and the screen is not
        // registered.
        try {
            appendItem("Prayer Items", 
                    Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
            appendItem("Resources and Articles", 
                    Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
            
            backCommand = new Command("Back", Command.EXIT, 1);
            addCommand(backCommand);
            
            setCommandListener(this);
            AppState.screenRegistry.put("NECFServiceDeliveryScreen", this);
        } catch (Exception e) {
            // Ignore
        }
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == ListScreen.selectCommand) {
            // The visible label of the selected entry is what NecfInfoScreen receives.
            String smsCode = getItemLabel(getSelectedIndex());
            ScreenNavigator.showScreen(new NecfInfoScreen(smsCode));
        } else if (c == backCommand) {
            // The cached entry is removed before the other screen is shown.
            Utils.removeFromCache("NECFServiceDeliveryScreen");
            ScreenNavigator.navigateTo("ListNECFInboxScreen");
        }
    }
}
