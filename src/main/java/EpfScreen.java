import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class EpfScreen extends ListScreen implements CommandListener
{
	private Command backCommand = null;

	/**
	 * Default constructor.
	 */
	public EpfScreen()
	{
		super("EPF", 3, StyleSheet.screenFadeStyle);
		initForm();
	}

	/**
	 * Initialize the form.
	 */
	private void initForm()
	{
		appendItem("Account Info", Utils.loadImage(
				Icons.serviceIcon), StyleSheet.listItemStyle);

		backCommand = new Command("Back", Command.EXIT, 1);

		addCommand(backCommand);

		setCommandListener(this);

		AppState.screenRegistry.put("EPFScreen", this);
	}

	/**
	 * Handle command.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		// Every row fires the shared select command, so the selected index decides the action.
		// Index 0 is the only item added.
		if(command == ListScreen.selectCommand)
		{
			switch(getSelectedIndex())
			{
				// Account Info
				case 0:
					ScreenNavigator.showScreen(new AccountInfoScreen());
				break;
			}
		} else if(command == backCommand)
		{
			// Shows the inbox list first, then drops this screen from the cache.
			ScreenNavigator.navigateTo("ListEPFInboxScreen");
			Utils.removeFromCache("EPFScreen");
		}
	}
}
