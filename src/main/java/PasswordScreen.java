/*
 * Presents a form with the stored user name and fields for the current and new password, registers
 * itself as "PasswordScreen", and in input mode 1 switches both password fields to mode 4. On the
 * OK command it checks the entries in a fixed order, shows an InfoScreen for the first failure and
 * stops there. Only when every check passes is a password request built and passed to
 * Utils.handleRequest. The back command goes to UNOSScreen when a "BackToUNOS" entry is
 * registered, else to MainScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The password screen displays a password change screen containing fields for
 * the current and the new password.
 * 
 */
public class PasswordScreen extends FormScreen implements CommandListener {

	private Command okCommand = null;
	private Command backCommand = null;
	private TextItem hostField = null;
	private TextField currentPasswordField = null;
	private TextField newPasswordField = null;

	public PasswordScreen() {
		super(LocaleStrings.getString(345), StyleSheet.screenFadeStyle);
		buildForm();
		applyLockState();
	}

	private void buildForm() {

		hostField = new TextItem(LocaleStrings.getString(83),
				AppState.settings.userName, StyleSheet.inputStyle);
		currentPasswordField = new TextField(LocaleStrings.getString(86), "",
				6, 2, StyleSheet.inputStyle);
		newPasswordField = new TextField(LocaleStrings.getString(84), "", 6,
				2, StyleSheet.inputStyle);

		// add all elements to the screen
		addItem(hostField);
		addItem(currentPasswordField);
		addItem(newPasswordField);
		addTextItem(LocaleStrings.getString(85), StyleSheet.inputStyle);

		// add commands and listeners to the screen
		okCommand = new Command(LocaleStrings.getString(77), Command.SCREEN, 1);
		backCommand = new Command(LocaleStrings.getString(54), Command.EXIT, 1);

		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);

		// The registry name matches the screen name passed to each InfoScreen in commandAction.
		AppState.screenRegistry.put("PasswordScreen", this);
	}

	/*
	 * In lock state 1 both password fields are switched to mode 4.
	 */
	private void applyLockState() {
		int lockState = AppState.settings.inputMode;
		if (lockState == 1) {
			ScreenHelper.setFieldIndex(currentPasswordField, 4);
			ScreenHelper.setFieldIndex(newPasswordField, 4);
		}
	}

	public void commandAction(Command cmd, Displayable disp) {

		if (cmd == okCommand) {
			// get the values
			String currentValue = Utils
					.stripLineBreaks(currentPasswordField.getText());
			String newValue = Utils.stripLineBreaks(newPasswordField.getText());

			// Checks run current-empty, new-empty, new-length, then match, so with both fields
			// empty only message 82 is shown.
			if (currentValue.equals("")) {
				new InfoScreen(LocaleStrings.getString(345),
						LocaleStrings.getString(82), "PasswordScreen", "", 500,
						3000);
				return;
			}

			// validate
			if (newValue.equals("")) {
				new InfoScreen(LocaleStrings.getString(345),
						LocaleStrings.getString(81), "PasswordScreen", "", 500,
						3000);
				return;
			}

			// Exactly six characters are required after line breaks are stripped: "12345" or
			// "1234567" is rejected.
			if (newValue.length() != 6) {
				new InfoScreen(LocaleStrings.getString(345),
						LocaleStrings.getString(344), "PasswordScreen", "", 500,
						3000);
				return;
			}

			// Compared with equals, so the match against the stored password is exact and
			// case-sensitive.
			if (!AppState.settings.password.equals(currentValue)) {
				new InfoScreen(LocaleStrings.getString(345),
						LocaleStrings.getString(80), "PasswordScreen", "", 500,
						3000);
				return;
			}

			// request
			String result = RequestMessages.buildPasswordRequest(newValue);
			Utils.handleRequest("Password", result, 30, true);

		} else if (cmd == backCommand) {
			// Only the presence of the entry matters; its value is not read.
			if (AppState.screenRegistry.get("BackToUNOS") != null) {
				ScreenNavigator.navigateTo("UNOSScreen");
			} else {
				ScreenNavigator.navigateTo("MainScreen");
			}
		}
	}
}
