/*
 * Collects a username and password on a form, checks on Send that neither is empty, and passes
 * both to Utils.handleRequest through RequestBuilder.epfCommand with a 30 argument. The
 * constructor builds the fields and commands, registers the screen under "EPFAccountInfoScreen"
 * and applies the input mode; Back goes to "ListEPFInboxScreen" and then drops that key from the
 * cache.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class AccountInfoScreen extends FormScreen
		implements
			CommandListener {

	private Command sendCommand = null;

	private Command backCommand = null;

	private TextField usernameField = null;

	private TextField passwordField = null;

	public AccountInfoScreen() {

		super("Account Info", StyleSheet.screenFadeStyle);
		initialize();

	}

	private void initialize() {

		usernameField = new TextField("Username:", "", 20,
				TextField.ANY, StyleSheet.inputStyle);

		passwordField = new TextField("Password:", "", 20,
				TextField.PASSWORD, StyleSheet.inputStyle);

		sendCommand = new Command("Send", Command.SCREEN,
				1);
		backCommand = new Command("Back",
				Command.EXIT, 1);

		this.addItem(usernameField);
		this.addItem(passwordField);
		this.addCommand(sendCommand);
		this.addCommand(backCommand);
		this.setCommandListener(this);

		// The same key is passed to both validation popups and removed from the cache on Back.
		AppState.screenRegistry.put("EPFAccountInfoScreen", this);

		setInputMode();

	}

	private void setInputMode() {

		// Only inputMode 1 changes the fields, setting both to index 4; any other value leaves
		// them as created.
		if (AppState.settings.inputMode == 1) {

			ScreenHelper.setFieldIndex(usernameField,
					4);
			ScreenHelper.setFieldIndex(passwordField,
					4);

		}

	}

	public void commandAction(Command command, Displayable alert) {

		if (command == sendCommand) {

			String userName = Utils.stripLineBreaks(usernameField
					.getText());

			String password = Utils.stripLineBreaks(passwordField
					.getText());

			// Username is tested first, so with both fields empty only the username prompt
			// appears.
			if (userName.equals("") == true) {

				new InfoScreen("Account Info",
								"Please enter Username.",
								"EPFAccountInfoScreen", "", 500,
								3000, true, new int[]{23, 23, 100, 100});

			} else if (password.equals("") == true) {

				new InfoScreen("Account Info",
								"Please enter Password.",
								"EPFAccountInfoScreen", "", 500,
								3000, true, new int[]{23, 23, 100, 100});

			} else {

				Utils.handleRequest(
								"Account Info",
								RequestBuilder.epfCommand(userName,
										password), 30, true);

			}

		} else if (command == backCommand) {

			ScreenNavigator.navigateTo("ListEPFInboxScreen");

			Utils.removeFromCache("EPFAccountInfoScreen");

		}

	}

}
