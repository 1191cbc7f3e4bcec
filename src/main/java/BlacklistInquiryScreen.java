import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Form for a single IC entry, registered as "PDRMBlackListScreen" so notices can return to it.
 */
public class BlacklistInquiryScreen extends FormScreen
implements CommandListener {
    private TextField icField = null;
    private Command sendCommand = null;
    private Command backCommand = null;

    public BlacklistInquiryScreen() {
        super("Blacklist Inquiry", StyleSheet.screenFadeStyle);
        this.initScreen();
        this.applyInputMode();
    }

    private void initScreen() {
        // Accepts at most 20 characters.
        this.icField = new TextField("IC: (Without - and space)", "", 20, 2, StyleSheet.inputStyle);
        this.sendCommand = new Command("Send", 1, 1);
        this.backCommand = new Command("Back", 7, 1);
        this.addItem(this.icField);
        this.addCommand(this.sendCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener((CommandListener)this);
        AppState.screenRegistry.put("PDRMBlackListScreen", this);
    }

    private void applyInputMode() {
        // Only input-mode setting 1 changes the field, switching it to mode 4.
        if (AppState.settings.inputMode == 1) {
            ScreenHelper.setFieldIndex(this.icField, 4);
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.sendCommand) {
            String string = this.icField.getText();
            // The only check is for an empty entry; any non-empty text is sent.
            if (string.equals("")) {
                InfoScreen infoScreen = new InfoScreen("Blacklist Inquiry", "Please enter IC.", "PDRMBlackListScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
            } else {
                // The entered IC passes through RequestBuilder.pdrmbCommand before the request is sent.
                Utils.handleRequest("Blacklist Inquiry", RequestBuilder.pdrmbCommand(string), 30, true);
            }
        } else if (command == this.backCommand) {
            ScreenNavigator.navigateTo("PDRMScreen");
            // Shows the parent screen first, then removes this one from the cache.
            Utils.removeFromCache("PDRMBlackListScreen");
        }
    }
}
