import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Form for the host mobile number. Send checks the value before issuing the request.
 */
public class PhoneNumberScreen extends FormScreen implements CommandListener {
    private Command sendCommand = null;
    private Command addContactCommand = null;
    private Command clearCommand = null;
    private Command backCommand = null;
    private TextField numberField = null;

    public PhoneNumberScreen() {
        super("Phone Number", StyleSheet.screenFadeStyle);
        buildUi();
        prefillNumber();
    }

    private void buildUi() {
        // Starts from the stored host number, with at most 20 characters.
        this.numberField = new TextField("Existing Caller / Host Mobile Number:", AppState.settings.mobileNumber, 20, 3, StyleSheet.inputStyle);
        addItem(this.numberField);

        addTextItem("\nFormat: +<Country Code><Mobile Number>\n ", StyleSheet.inputStyle);

        this.sendCommand = new Command("Send", 1, 1);
        this.addContactCommand = new Command("Add From Contact", 1, 2);
        this.clearCommand = new Command("Clear", 1, 3);
        this.backCommand = new Command("Back", 7, 1);

        addCommand(this.addContactCommand);
        addCommand(this.sendCommand);
        addCommand(this.clearCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
        AppState.screenRegistry.put("MobileNumberScreen", PhoneNumberScreen.this);
    }

    public void pickContact(TextField field) {
        // These two entries tell the contact list which field to fill and which screen to return
        // to.
        AppState.screenRegistry.put("SetContactInfoTo", field);
        AppState.screenRegistry.put("ContactBackTo", "MobileNumberScreen");
        // With no imported contacts, a message is shown instead of an empty list.
        if (AppState.settings.contactCount == 0) {
            new InfoScreen("Contact", "No contact is imported.", "MobileNumberScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
        } else {
            AppState.screenRegistry.put("NewMessageType", String.valueOf(1));
            ScreenNavigator.navigateTo("ListContactScreen");
        }
    }

    private void prefillNumber() {
        if (AppState.settings.inputMode == 1) {
            ScreenHelper.setFieldIndex(this.numberField, 4);
        }
    }

    @Override
    public boolean handleKey(int keyCode, int i1) {
        boolean handled = super.handleKey(keyCode, i1);
        // 42 is the '*' key code. The key is handled normally first, then "+" is inserted so the
        // country-code prefix can be typed.
        if (keyCode == 42) {
            Utils.insertText(this.numberField, "+");
        }
        return handled;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == this.sendCommand) {
            String number = Utils.stripLineBreaks(this.numberField.getText());
            // The empty check must come first, because substring(0, 1) throws on an empty string.
            if (number.equals("")) {
                new InfoScreen("Mobile Number", "Please enter Existing Caller / Host Mobile Number.", "MobileNumberScreen", "", 500, 3000, true, new int[]{23, 23, 100, 100});
            } else if (RequestMessages.isServiceActivated() && RequestMessages.sameNumber(number, AppState.settings.voiceNumber)) {
                new InfoScreen("Mobile Number", "Follow me activated. Existing Caller / Host Mobile Number cannot match your mobile number.", "MobileNumberScreen", "", 500, 3000, true, new int[]{20, 20, 60, 60});
            } else if (!number.substring(0, 1).equals("+")) {
                new InfoScreen("Mobile Number", "Please enter Existing Caller / Host Mobile Number in format of +<Country Code><Mobile Number>.", "MobileNumberScreen", "", 500, 3000, true, new int[]{20, 20, 60, 60});
            } else {
                Utils.handleRequest("Mobile Number", RequestMessages.buildMobileNumberRequest(number), 30, true);
            }
        } else if (command == this.addContactCommand) {
            pickContact(this.numberField);
        } else if (command == this.clearCommand) {
            this.numberField.setText("");
        } else if (command == this.backCommand) {
            ScreenNavigator.navigateTo("MainScreen");
        }
    }
}
