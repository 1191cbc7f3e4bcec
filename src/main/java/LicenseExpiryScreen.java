import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class LicenseExpiryScreen extends FormScreen implements CommandListener
{
	private TextField icField = null;

	private Command sendCommand = null;
	private Command backCommand = null;

	public LicenseExpiryScreen()
	{
		super("License Expiry", StyleSheet.screenFadeStyle);
		initForm();
		// Runs after initForm so icField already exists.
		maskFields();
	}

	/**
	 * Initialize the form.
	 */
	private void initForm()
	{
		// Up to 20 characters. The label asks for no dashes or spaces, but the text is sent as
		// typed.
		icField = new TextField("IC: (Without - and space)", "", 20, 2,
				StyleSheet.inputStyle);

		sendCommand = new Command("Send", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.EXIT, 1);

		addItem(icField);

		addCommand(sendCommand);
		addCommand(backCommand);

		setCommandListener(this);

		// The key "JPJLesenLuputScreen" is also used for InfoScreen and cache removal below, so
		// all three must match.
		AppState.screenRegistry.put("JPJLesenLuputScreen", this);
	}

	private void maskFields()
	{
		// native text input method selected
		if (AppState.settings.inputMode == 1)
		{
			ScreenHelper.setFieldIndex(icField, 4);
		}
	}

	/**
	 * @see CommandListener#commandAction(Command, Displayable)
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if(command == sendCommand)
		{
			String ic = icField.getText();
			// Only empty input is rejected before sending.
			if(ic.equals(""))
			{
				new InfoScreen("License Expiry", "Please enter IC.", "JPJLesenLuputScreen", "", 500, 3000, true, new int[] {
					25, 25, 100, 100
				});
			} else
			{
				Utils.handleRequest("License Expiry", JpjPrefixes.prefixLicense(ic), 30, true);
			}
		} else if(command == backCommand)
		{
			ScreenNavigator.navigateTo("JPJScreen");
			Utils.removeFromCache("JPJLesenLuputScreen");
		}
	}
}
