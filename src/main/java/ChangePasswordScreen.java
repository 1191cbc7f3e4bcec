import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ChangePasswordScreen extends FormScreen implements CommandListener
{
	private Command sendCommand = null;
	private Command backCommand = null;

	private TextBlock mobileNo = null;
	private TextField oldPassword = null;
	private TextField newPassword = null;

	public ChangePasswordScreen()
	{
		super("Password", StyleSheet.SCREEN_FADE_STYLE);
		initForm();
		// Runs after initForm because it needs the fields already created.
		maskPasswordFields();
	}

	/**
	 * Initialize the form.
	 */
	private void initForm()
	{
		mobileNo = new TextBlock("Mobile No.:",
				GlobalState.settings.mobileNumber, StyleSheet.INPUT_STYLE);
		// At most 6 characters, which matches the six-digit rule checked on send.
		oldPassword = new TextField("Old Password:", "", 6, 2,
				StyleSheet.INPUT_STYLE);
		newPassword = new TextField("New Password:", "", 6, 2,
				StyleSheet.INPUT_STYLE);

		addItem(mobileNo);
		addItem(oldPassword);
		addItem(newPassword);

		addText("Note: Password must be", StyleSheet.INPUT_STYLE);
		addText("6 digit numbers.", StyleSheet.INPUT_STYLE);

		sendCommand = new Command("Send", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.EXIT, 1);

		addCommand(sendCommand);
		addCommand(backCommand);

		setCommandListener(this);

		// The key "PasswordScreen" is the same name passed to the InfoScreen messages below.
		GlobalState.screenRegistry.put("PasswordScreen", this);
	}

	/**
	 * Changes input mode only when the stored setting is 1, the native entry in the settings list.
	 * Otherwise the fields keep their default mode.
	 */
	private void maskPasswordFields()
	{
		// native text input method selected
		if (GlobalState.settings.textInputMethod == 1)
		{
			ScreenUtil.setInputMode(oldPassword, 4);
			ScreenUtil.setInputMode(newPassword, 4);
		}
	}

	/**
	 * @see CommandListener#commandAction(Command, Displayable)
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if(command == sendCommand)
		{
			// Newlines are stripped before the empty checks and before comparing with the stored
			// password.
			String s2 = AppUtil.stripNewlines(oldPassword.getText());
			String s3 = AppUtil.stripNewlines(newPassword.getText());
			// Checks run in order, so only the first problem is reported. The stored password is
			// compared only after the new one passes the length check.
			if(s2.equals(""))
			{
				new InfoScreen("Password", "Please enter Old Password.", "PasswordScreen", "", 500, 3000, true, new int[] {
					25, 25, 100, 100
				});
			}else
			if(s3.equals(""))
			{
				new InfoScreen("Password", "Please enter New Password.", "PasswordScreen", "", 500, 3000, true, new int[] {
					25, 25, 100, 100
				});
			}else
			if(s3.length() != 6)
			{
				new InfoScreen("Password", "New Password should be 6 digit numbers.", "PasswordScreen", "", 500, 3000, true, new int[] {
					25, 25, 100, 100
				});
			}else
			if(!GlobalState.settings.password.equals(s2))
			{
				new InfoScreen("Password", "Old Password doesn't match.", "PasswordScreen", "", 500, 3000, true, new int[] {
					25, 25, 100, 100
				});
			} else
			{
				AppUtil.sendRequest("Password", ServiceCodes.buildPasswordCommand(s3), 30, true);
			}
		} else
		if(command == backCommand)
			if(GlobalState.screenRegistry.get("BackToUNOS") != null)
			{
				ScreenNavigator.showScreen("UNOSScreen");
			} else
			{
				ScreenNavigator.showScreen("MainScreen");
			}
	}

}
