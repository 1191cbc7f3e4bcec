import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * AmBank login for one menu entry. index is the 1-based row of the AmBank menu and label its text.
 * Send keeps "LoginID", "Password" and "Stage" (the index) in the screen registry, where the bill
 * payment and transfer forms read them for their second stage, and sends the request: Bill Payment
 * (2) and 3rd Party Transfer (4) ask for stage 1 of their form, the other rows for the result.
 */
public class MessageDetailScreen2 extends FormScreen
		implements CommandListener {

	private Command sendCommand = null;

	private Command backCommand = null;

	private TextField loginField = null;

	private TextField passwordField = null;

	private int index = 0;

	private String label = "";

	public MessageDetailScreen2(int index, String label) {

		super(label, StyleSheet.screenFadeStyle);
		this.index = index;
		this.label = label;
		initialize();

	}

	private void initialize() {

		loginField = new TextField("Login ID:", "", 20,
				TextField.ANY, StyleSheet.inputStyle);

		passwordField = new TextField("Password:", "", 20,
				TextField.PASSWORD, StyleSheet.inputStyle);

		sendCommand = new Command("Send", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.EXIT, 1);

		this.addItem(loginField);
		this.addItem(passwordField);
		this.addCommand(sendCommand);
		this.addCommand(backCommand);
		this.setCommandListener(this);

		AppState.screenRegistry.put("AmBankLoginScreen", this);

		if (AppState.settings.inputMode == 1) {
			ScreenHelper.setFieldIndex(loginField, 4);
			ScreenHelper.setFieldIndex(passwordField, 4);
		}

	}

	public void commandAction(Command command, Displayable displayable) {

		if (command == sendCommand) {

			String loginId = Utils.stripLineBreaks(loginField.getText());

			String password = Utils.stripLineBreaks(passwordField.getText());

			if (loginId.equals("")) {

				new InfoScreen(label, "Please enter Login ID.",
						"AmBankLoginScreen", "", 500, 3000, true,
						new int[]{23, 23, 100, 100});

			} else if (password.equals("")) {

				new InfoScreen(label, "Please enter Password.",
						"AmBankLoginScreen", "", 500, 3000, true,
						new int[]{23, 23, 100, 100});

			} else {

				AppState.screenRegistry.put("LoginID", loginId);
				AppState.screenRegistry.put("Password", password);
				AppState.screenRegistry.put("Stage", String.valueOf(index));

				String request;
				if (index == 2) {
					request = RequestBuilder.ambBpCommand(loginId, password, index, "1");
				} else if (index == 4) {
					request = RequestBuilder.amb3tCommand(loginId, password, index, "1");
				} else {
					request = RequestBuilder.ambCommand(loginId, password, index);
				}
				Utils.handleRequest(label, request, 30, true);

			}

		} else if (command == backCommand) {

			ScreenNavigator.navigateTo("AmBankScreen");
			Utils.removeFromCache("AmBankLoginScreen");

		}

	}

}
