/*
 * Terms screen that shows an info text and four commands, in priority order from 1 to 4. Two of
 * the commands open web pages with platformRequest. One opens a yes/no InfoScreen for
 * authentication, and the last exits the app. The screen registers itself under
 * "TermConditionScreen" so that the error InfoScreen can name it as the screen to go back to.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class TermsScreen extends FormScreen implements CommandListener
{
	private Command termsCommand = null;
	private Command privacyCommand = null;
	private Command authCommand = null;
	private Command exitCommand = null;

	public TermsScreen()
	{
		super(LocaleStrings.getString(108), StyleSheet.screenFadeStyle);
		initCommands();
	}

	private void initCommands()
	{
		termsCommand = new Command(LocaleStrings.getString(78), Command.SCREEN, 1);
		privacyCommand = new Command(LocaleStrings.getString(76), Command.SCREEN, 2);
		authCommand = new Command(LocaleStrings.getString(42), Command.SCREEN, 3);
		exitCommand = new Command(LocaleStrings.getString(43), Command.SCREEN, 4);

		addTextItem(LocaleStrings.getString(113), StyleSheet.displayInfoStyle);

		addCommand(termsCommand);
		addCommand(privacyCommand);
		addCommand(authCommand);
		addCommand(exitCommand);

		setCommandListener(this);
		// This key must match the "TermConditionScreen" name passed to InfoScreen in the error
		// handler below.
		AppState.screenRegistry.put("TermConditionScreen", this);
	}

	@Override
	public void commandAction(Command c, Displayable d)
	{
		// Any exception, including one from platformRequest, is shown in an info screen that
		// returns to this screen.
		try
		{
			if (c == termsCommand)
			{
				AppState.midlet.platformRequest("http://app.example/terms/tou1.html");
			}
			else if (c == privacyCommand)
			{
				AppState.midlet.platformRequest("http://app.example/terms/pp1.html");
			}
			else if (c == authCommand)
			{
				// The message joins localized string 114 and AppState.statusText with a newline.
				new InfoScreen(LocaleStrings.getString(287), LocaleStrings.getString(114) + "\n" + AppState.statusText, "SMSAuthenticationScreen", "YesNo", 500,
						0, true);
			}
			else if (c == exitCommand)
			{
				AppState.midlet.exitApp();
			}
		}
		catch(Exception e)
		{
			new InfoScreen(LocaleStrings.getString(286), e.toString(), "TermConditionScreen", LocaleStrings.getString(75), 500, 0);
		}
	}
}
