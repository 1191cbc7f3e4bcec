/*
 * Voice-in menu whose three entries send activation, cancellation or status requests through
 * Utils.handleRequest, with info and back commands.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class VoiceInScreen extends ListScreen implements CommandListener {
	private Command infoCommand = null;
	private Command backCommand = null;
    
	public VoiceInScreen() {
		super(LocaleStrings.getString(94), List.IMPLICIT, StyleSheet.screenFadeStyle);
		initCommands();
	}
	
	/**
	 * Item order fixes the indices commandAction switches on: 0 activation, 1 cancellation, 2
	 * status. The screen registers itself under "VoiceInScreen", the name passed to its
	 * InfoScreens.
	 */
	private void initCommands() {
    	appendItem(LocaleStrings.getString(385), null, StyleSheet.mainVoiceInScreenListStyle);
    	appendItem(LocaleStrings.getString(386), null, StyleSheet.mainVoiceInScreenListStyle);
    	appendItem(LocaleStrings.getString(393) , null, StyleSheet.mainVoiceInScreenListStyle);
    	
        infoCommand = new Command(LocaleStrings.getString(73), Command.SCREEN, 1);
        backCommand = new Command(LocaleStrings.getString(54), Command.EXIT, 1);
        addCommand(infoCommand);
        addCommand(backCommand);
        setCommandListener(this);
		AppState.screenRegistry.put("VoiceInScreen", this);
	}
        
	public void commandAction(Command command, Displayable d) {
		// selectCommand is not declared in this class and comes from ListScreen.
		if (command == selectCommand) {
			switch (getSelectedIndex()) {
				// Activation requires opt-in. Without a profile number it sends the Activation
				// request; with one it opens the activated screen directly.
				case 0:
					if (RequestMessages.isOptedIn()) {
						if (!RequestMessages.hasProfileNumber()) {
							Utils.handleRequest("Activation", RequestMessages.getViaCode(), 30, true);
						} else {
							VoiceInActivatedScreen via = new VoiceInActivatedScreen();
							ScreenNavigator.showScreen(via);
						}
					} else {
						InfoScreen is = new InfoScreen(LocaleStrings.getString(283), LocaleStrings.getString(390), "VoiceInScreen", LocaleStrings.getString(75), 500, 0);
					}
					break;
				// Cancellation is sent only for an opted-in user with a profile number; anyone
				// else sees an InfoScreen instead.
				case 1:
					if (RequestMessages.isOptedIn()) {
						if (RequestMessages.hasProfileNumber()) {
							Utils.handleRequest("Cancellation", RequestMessages.getVicCode(), 30, true);
						} else {
							InfoScreen iv = new InfoScreen(LocaleStrings.getString(386), LocaleStrings.getString(192), "VoiceInScreen", "", 500, 3000);
						}
					} else {
						InfoScreen is = new InfoScreen(LocaleStrings.getString(386), LocaleStrings.getString(390), "VoiceInScreen", LocaleStrings.getString(75), 500, 0);
					}
					break;
				case 2:
					// Status is requested without any opt-in check.
					Utils.handleRequest("Status", RequestMessages.getVisCode(), 30, true);
					break;
			}
		} else if (command == infoCommand) {
        	// Joins four localized paragraphs, separated by blank lines.
        	String info = LocaleStrings.getString(188) + "\n\n" + LocaleStrings.getString(187) + "\n\n" + LocaleStrings.getString(328) + "\n\n" + LocaleStrings.getString(190);
			InfoScreen is = new InfoScreen(LocaleStrings.getString(73), info, "VoiceInScreen", LocaleStrings.getString(54), 500, 0, true);
        } else if (command == backCommand) {
			ScreenNavigator.navigateTo("VoiceMainScreen");
        }
	}
}
