import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class SettingScreen extends FormScreen implements ItemChangeListener, CommandListener
{
	private ChoiceGroup textInputMethod = null;
	private ChoiceGroup emailReplyOption = null;
	private ChoiceGroup emailNotifyOption = null;

	private Command backCommand = null;
	
	public SettingScreen()
	{
		super("Setting", StyleSheet.SCREEN_FADE_STYLE);
		initForm();
	}
	
	public void initForm()
	{
		textInputMethod = new ChoiceGroup("Text Input Method:",
				4, StyleSheet.INPUT_STYLE);
		emailReplyOption = new ChoiceGroup("Email Reply with Message:", 4,
				StyleSheet.INPUT_STYLE);
		emailNotifyOption = new ChoiceGroup("Incoming Email Notification:", 4,
				StyleSheet.INPUT_STYLE);

		textInputMethod.append("Direct (Abc/abc/123)", null, StyleSheet.INPUT_STYLE);
		textInputMethod.append("Native (Nat.)", null, StyleSheet.INPUT_STYLE);
		// Stored settings are used directly as indexes, so they must follow the append order: 0 is
		// direct and 1 is native. Other screens test for 1.
		textInputMethod.setSelectedIndex(GlobalState.settings.textInputMethod, true);

		emailReplyOption.append("Yes", null, StyleSheet.INPUT_STYLE);
		emailReplyOption.append("No", null, StyleSheet.INPUT_STYLE);
		// Index 0 is Yes and 1 is No; the saved values follow this order.
		emailReplyOption.setSelectedIndex(GlobalState.settings.emailReplyOption, true);

		emailNotifyOption.append("Yes", null, StyleSheet.INPUT_STYLE);
		emailNotifyOption.append("No", null, StyleSheet.INPUT_STYLE);
		emailNotifyOption.setSelectedIndex(GlobalState.settings.emailNotifyOption, true);


		addItem(textInputMethod);
		addItem(emailReplyOption);
		addItem(emailNotifyOption);

		backCommand = new Command("Back", Command.EXIT, 1);
		addCommand(backCommand);

		setCommandListener(this);
		// The listener is added after the initial selections are set, so loading the form does not
		// trigger a save.
		addItemListener(this);

		GlobalState.screenRegistry.put("SettingScreen", this);
	}

	/**
	 * @see FormScreen#keyPressed(int, int)
	 */
	public boolean keyPressed(final int key, final int type)
	{
		// Only delegates to the parent.
		return super.keyPressed(key, type);
	}

	/**
	 * @see ItemChangeListener#onItemChanged(FormItem)
	 */
	public void onItemChanged(FormItem item)
	{
		// Any change saves all three settings at once, so no save command is needed.
		saveSettings();
	}

	private void saveSettings()
	{
		GlobalState.settings.textInputMethod = textInputMethod.getSelectedIndex();
		GlobalState.settings.emailReplyOption = emailReplyOption.getSelectedIndex();
		GlobalState.settings.emailNotifyOption = emailNotifyOption.getSelectedIndex();

		// Called only after all three global fields are updated.
		AppUtil.saveSetting();
	}

	/**
	 * @see CommandListener#commandAction(Command, Displayable)
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == backCommand)
		{
			ScreenNavigator.showScreen("MainScreen");
			AppUtil.removeCached("SettingScreen");
		}
	}
}
