/*
 * Builds a form for setting or clearing a forwarding number: a two-choice popup, a status line,
 * and a number field that is present only while the first choice is selected. The popup choice is
 * mirrored in vifmToggle, and the toggle decides what the submit command does: validate the typed
 * number and send a request with it, or send a request with "None". The starting state comes from
 * AppState.settings.activeNumber. The screen registers itself as "VoiceInFollowMeScreen", and that
 * key is passed to InfoScreens and the contact picker as their return target.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class FollowMeScreen extends FormScreen implements CommandListener, ResultCallback
{
	private PopupChoiceGroup voiceToggle = null;
	private TextField numberField = null;
	private TextItem vifmStatus = null;
	private Command vifmCommand = null;
	private Command phonebookButton = null;
	private Command clearCommand = null;
	private Command backCommand = null;

	private String callForwardStr = "";
	private String vifmTxtStatus = "";
	private String vifmDefaultTxtStatus = "";
	/**
	 * True exactly while numberField is part of the form; handleResult and commandAction both rely
	 * on it matching the popup selection.
	 */
	private boolean vifmToggle = false;

	public FollowMeScreen()
	{
		super(LocaleStrings.getString(197), StyleSheet.screenFadeStyle);
		// buildUi must run first because it creates numberField, which prefillNumber uses.
		buildUi();
		prefillNumber();
	}


	private void buildUi()
	{
		callForwardStr = AppState.settings.activeNumber;
		vifmTxtStatus = LocaleStrings.getString(394);
		vifmDefaultTxtStatus = LocaleStrings.getString(395);
		voiceToggle = new PopupChoiceGroup(LocaleStrings.getString(387),  1, StyleSheet.inputStyle);
		voiceToggle.append(LocaleStrings.getString(59), null, StyleSheet.inputStyle);
		voiceToggle.append(LocaleStrings.getString(56), null, StyleSheet.inputStyle);
		vifmStatus = new TextItem("", "", StyleSheet.inputStyle);
		numberField = new TextField(LocaleStrings.getString(388) + ":",
	    	 "", 20, 3, StyleSheet.inputStyle);
		vifmCommand = new Command(LocaleStrings.getString(77), Command.SCREEN, 1);
		phonebookButton = new Command(LocaleStrings.getString(68), Command.SCREEN, 2);
		clearCommand = new Command(LocaleStrings.getString(69), Command.SCREEN, 3);
		backCommand = new Command(LocaleStrings.getString(54), Command.EXIT, 1);
		
		addItem(voiceToggle);
		addItem(vifmStatus);
		// An empty active number, or one equal to locale string 391, starts with the second choice
		// and no number field; any other value selects the first choice and prefills the field.
		if (callForwardStr.equals("") || callForwardStr.equals(LocaleStrings.getString(391)))
		{
			vifmStatus.setText(vifmDefaultTxtStatus);
			voiceToggle.setItemSelected(1, true);
			vifmToggle = false;
		}
		else
		{
			vifmStatus.setText(vifmTxtStatus);
			voiceToggle.setItemSelected(0, true);
			// The field becomes item index 2, after the popup (0) and status text (1);
			// handleResult removes index 2 on that assumption.
			addItem(numberField);
			numberField.setText(callForwardStr);
			vifmToggle = true;
		}
		
		addCommand(vifmCommand);
		addCommand(phonebookButton);
		addCommand(clearCommand);
		addCommand(backCommand);
		setCommandListener(this);
		setResultCallback(this);
		AppState.screenRegistry.put("VoiceInFollowMeScreen", this);
	}

	private void prefillNumber()
	{
		// The input-mode helper is applied to the field only when the stored input mode is 1.
		if (AppState.settings.inputMode == 1)
			Utils.applyInputMode(numberField);
	}
	
	public boolean handleKey(int keyCode, int gameAction)
	{
		boolean result = super.handleKey(keyCode, gameAction);
		// '*' key inserts the international prefix
		if (keyCode == 42 && vifmToggle)
			Utils.insertText(numberField, "+");
		return result;
	}


	public void handleResult(FormItem item)
	{
		if (item instanceof PopupChoiceGroup)
		{
			// Choosing option 0 appends the number field and enables it; any other choice removes
			// item 2, the field, and switches back to the default status text.
			if (((PopupChoiceGroup) item).isSelected(0))
			{
				vifmStatus.setText(vifmTxtStatus);
				addItem(numberField);
				vifmToggle = true;
			}
			else
			{
				removeItem(2);
				vifmStatus.setText(vifmDefaultTxtStatus);
				vifmToggle = false;
			}
		}
	}
	
	
	public void commandAction(Command c, Displayable d)
	{
		if (c == vifmCommand)
		{
			if (vifmToggle == true)
			{
				// Checks run in order: empty gives message 374, a number matching
				// settings.voiceNumber gives 389, a number not starting with "+" gives 375, and
				// only then is the request sent. For example, "+441234" is sent if it differs from
				// voiceNumber, while "0441234" gets 375.
				String number = Utils.stripLineBreaks(numberField.getText());
				if (number.equals(""))
				{
					new InfoScreen(LocaleStrings.getString(197),LocaleStrings.getString(374),
	                		"VoiceInFollowMeScreen", "", 500, 3000);
				}
				else
				{
					boolean isfromlocalphonebook = Utils.isSameNumber(number, AppState.settings.voiceNumber); 
					if(isfromlocalphonebook){
						new InfoScreen(LocaleStrings.getString(197),LocaleStrings.getString(389),
		                		"VoiceInFollowMeScreen", "", 500, 3000);
					}else
					if (!number.substring(0,1).equals("+"))
	                {
						new InfoScreen(LocaleStrings.getString(197),LocaleStrings.getString(375),
		                		"VoiceInFollowMeScreen", "", 500, 3000);
					}
					else
					{
						Utils.handleRequest("Follow Me", RequestMessages.buildVifmRequest(number), 30, true);
					}
				}
			}
			else
			{
				// With the field disabled, the request carries "None" whatever text the field
				// still holds.
				Utils.handleRequest("Follow Me", RequestMessages.buildVifmRequest("None"), 30, true);
			}
		}
		else if (c == phonebookButton)
			Utils.openContactPicker(numberField, "VoiceInFollowMeScreen", "ListContactScreen");
		else if (c == clearCommand)
			numberField.setText("");
		else if (c == backCommand)
			ScreenNavigator.navigateTo("VoiceInActivatedScreen");
	}

}
