import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Items are added in the order Activate, Cancel, Status. That order must match switch cases 0, 1
 * and 2.
 */
public class VoiceInScreen2 extends ListScreen implements CommandListener {
    private Command helpCommand = null;
    private Command backCommand = null;

    public VoiceInScreen2() {
        super("Voice In", 3, StyleSheet.screenFadeStyle);
        buildUi();
    }

    private void buildUi() {
        addItem("Activate", null, StyleSheet.mainVoiceInScreenListStyle);
        addItem("Cancel", null, StyleSheet.mainVoiceInScreenListStyle);
        addItem("Status", null, StyleSheet.mainVoiceInScreenListStyle);

        this.helpCommand = new Command("Help", 1, 1);
        this.backCommand = new Command("Back", 7, 1);

        addCommand(this.helpCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
        GlobalState.screenRegistry.put("VoiceInScreen", VoiceInScreen2.this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == ListScreen.selectCommand) {
            switch (getSelectedIndex()) {
                case 0:
                    // SMS support is checked before the group state for both Activate and Cancel.
                    if (!ServiceCodes.isSmsEnabled()) {
                        new InfoScreen("Activation", "The country you registered NovaPhone does not support Voice In.", "VoiceInScreen", "Ok", 500, 0, true, new int[]{0, 0, 0, 0});
                        break;
                    } else if (!ServiceCodes.isGroupSet()) {
                        // With no group set, Activate sends the add code directly. With a group
                        // set, it opens the Voice In screen instead.
                        AppUtil.sendRequest("Activation", ServiceCodes.getVisAddCode(), 30, true);
                        break;
                    } else {
                        ScreenNavigator.setCurrentScreen(new VoiceInScreen());
                        break;
                    }
                case 1:
                    if (!ServiceCodes.isSmsEnabled()) {
                        new InfoScreen("Cancellation", "The country you registered NovaPhone does not support Voice In.", "VoiceInScreen", "Ok", 500, 0, true, new int[]{0, 0, 0, 0});
                        break;
                    } else if (!ServiceCodes.isGroupSet()) {
                        new InfoScreen("Cancellation", "Follow Me / Call Alert not activated.", "VoiceInScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                        break;
                    } else {
                        AppUtil.sendRequest("Cancellation", ServiceCodes.getVisCancelCode(), 30, true);
                        break;
                    }
                case 2:
                    // Status is sent without the SMS or group checks.
                    AppUtil.sendRequest("Status", ServiceCodes.getVisStatusCode(), 30, true);
                    break;
            }
        } else if (command == this.helpCommand) {
            new InfoScreen("Help",
                    "Activate Follow Me - Calls to your mobile number will be diverted to your Destination Number.\n\n" +
                            "Activate Call Alert - Caller will be notified that you are currently overseas. The Caller ID will be sent to you via SMS.\n\n" +
                            "Cancel - To cancel the Follow Me or Call Alert services.\n\n" +
                            "Check Status - Check the current Phone Number, Forwarding Number, and the status of Follow Me and Call Alert.\n ",
                    "VoiceInScreen", "Back", 500, 0, true, new int[]{0, 0, 0, 0});
        } else if (command == this.backCommand) {
            ScreenNavigator.showScreen("VoiceMainScreen");
        }
    }
}
