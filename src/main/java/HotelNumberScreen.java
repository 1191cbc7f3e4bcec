/*
 * Shows a screen for entering a number, prefilled from settings.hotelNumber. The call, contacts,
 * clear and voice commands are added at build time, and the destination command is added only by
 * showCommands. The screen registers itself as "HotelNumberScreen", the name its info and contact
 * screens use to return to it. commandAction sends a request for a non-empty number, opens the
 * contact picker, clears the field, or moves to the destination or voice screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class HotelNumberScreen extends FormScreen implements CommandListener
{
	private TextField screenForm;
	private TextField numberField;
	private Command callCommand;
	private Command contactsCommand;
	private Command destinationCommand;
	private Command clearCommand;
	private Command voiceCommand;
	
	public HotelNumberScreen() {
		super(LocaleStrings.getString(91), StyleSheet.screenFadeStyle);
		this.screenForm = null;
		this.numberField = null;
		this.callCommand = null;
		this.contactsCommand = null;
		this.destinationCommand = null;
		this.clearCommand = null;
		this.voiceCommand = null;
		this.buildUi();
		this.applyDisplayMode();
	}
	
	public void showCommands() {
		this.addCommand(this.destinationCommand);
		this.setCommandListener(this);
	}
	
	private void buildUi() {
		this.addTextItem(LocaleStrings.getString(381), StyleSheet.labelStyle);
		this.numberField = new TextField(new StringBuffer().append(LocaleStrings.getString(225)).append(":").toString(), AppState.settings.hotelNumber, 20, 3, StyleSheet.inputStyle);
		this.addItem(this.numberField);
		this.callCommand = new Command(LocaleStrings.getString(77), 1, 1);
		this.contactsCommand = new Command(LocaleStrings.getString(68), 1, 2);
		this.destinationCommand = new Command(LocaleStrings.getString(55), 1, 3);
		this.clearCommand = new Command(LocaleStrings.getString(69), 1, 4);
		// The voice command is EXIT type, unlike the other SCREEN-type commands.
		this.voiceCommand = new Command(LocaleStrings.getString(54), 7, 1);
		this.addCommand(this.callCommand);
		this.addCommand(this.contactsCommand);
		this.addCommand(this.clearCommand);
		this.addCommand(this.voiceCommand);
		this.setCommandListener(this);
		AppState.screenRegistry.put("HotelNumberScreen", this);
	}
	
	private void applyDisplayMode() {
		// Settings input mode 1 switches the field to input mode 4.
		if (AppState.settings.inputMode == 1) {
			ScreenHelper.setFieldIndex(this.numberField, 4);
		}
	}
	
	public boolean handleKey(final int n, final int n2) {
		final boolean onKeyInput = super.handleKey(n, n2);
		// Key code 42 is '*', which appends a plus sign after the normal key handling.
		if (n == 42) {
			Utils.insertText(this.numberField, "+");
		}
		return onKeyInput;
	}
	
	public void commandAction(final Command command, final Displayable displayable) {
		ScreenHelper.getCurrentItem(this);
		if (command == this.callCommand) {
			final String stripLineBreaks = Utils.stripLineBreaks(this.numberField.getText());
			// An empty number, after line breaks are stripped, shows an info screen that returns
			// here instead of sending a request.
			if (stripLineBreaks.equals("")) {
				new InfoScreen(LocaleStrings.getString(91), LocaleStrings.getString(224), "HotelNumberScreen", "", 500, 3000);
			}
			else {
				Utils.handleRequest("Hotel Connect", RequestMessages.buildHotelRequest(stripLineBreaks, 1), 30, true);
			}
		}
		else if (command == this.destinationCommand) {
			ScreenNavigator.showScreen((HotelConnectScreen)AppState.screenRegistry.get("HotelDestinationScreen"));
		}
		else if (command == this.contactsCommand) {
			Utils.openContactPicker(this.numberField, "HotelNumberScreen", "ListContactScreen");
		}
		else if (command == this.clearCommand) {
			this.numberField.setText("");
		}
		else if (command == this.voiceCommand) {
			ScreenNavigator.navigateTo("VoiceMainScreen");
		}
	}
}
