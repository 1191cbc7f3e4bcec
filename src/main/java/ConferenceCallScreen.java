/*
 * Form for setting up a conference call. It has a first field prefilled with a number picked from
 * the activation state and ten more numbered fields, plus commands to call, switch mode, pick a
 * contact, clear a field or go back. Calling joins the non-empty fields with commas and passes
 * them, together with conferenceMode, to RequestMessages and then Utils.handleRequest.
 * conferenceMode in AppState.settings decides the toggle command's label and the first field's
 * hint, and toggling saves the new mode.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ConferenceCallScreen extends FormScreen implements CommandListener {
    private TextField[] lineFields = null;
    private Command callCommand = null;
    private Command toggleModeCommand = null;
    private Command pickContactCommand = null;
    private Command clearCommand = null;
    private Command backCommand = null;
    /**
     * These defaults match conferenceMode 0. buildScreen swaps them when the saved mode is 1, and
     * the toggle command swaps them back and forth.
     */
    private String toggleLabel = LocaleStrings.getString(370);
    private String hintText = LocaleStrings.getString(365)
            + LocaleStrings.getString(369) + "\n"
            + LocaleStrings.getString(371) + ":";


    public ConferenceCallScreen() {
        super(LocaleStrings.getString(89), StyleSheet.screenFadeStyle);
        buildScreen();
        applyMode();
    }


    private void buildScreen() {
        int len;
        int idx;
        String number = "";
        if (AppState.settings.conferenceMode == 1) {
            toggleLabel = LocaleStrings.getString(369);
            hintText = LocaleStrings.getString(365)
                    + LocaleStrings.getString(370) + "\n"
                    + LocaleStrings.getString(371) + ":";
        }
        // If either activation holds, the active number is used only when the service is activated
        // and a secondary number exists, and otherwise the field starts empty. With neither
        // activation, the voice number is used.
        if (RequestMessages.isServiceActivated()
                || RequestMessages.isSecondaryActivated()) {
            if (RequestMessages.isServiceActivated()
                    && RequestMessages.hasSecondaryNumber())
                number = AppState.settings.activeNumber;
        } else
            number = AppState.settings.voiceNumber;
        // Field 0 carries the hint and the number; fields 1 to 10 are labelled with their index.
        lineFields = new TextField[11];
        len = lineFields.length;
        lineFields[0] = new TextField(hintText, number,
                20, 3, StyleSheet.inputStyle);
        for (idx = 1; idx < len; idx++) {
            lineFields[idx] = new TextField(LocaleStrings.getString(366)
                    + " " + idx + ":", "",
                    20, 3, StyleSheet.inputStyle);
        }
        for (idx = 0; idx < len; idx++) {
            addItem(lineFields[idx], StyleSheet.inputStyle);
        }
        callCommand = new Command(LocaleStrings.getString(77),
                Command.SCREEN, 1);
        toggleModeCommand = new Command(toggleLabel, Command.SCREEN, 2);
        pickContactCommand = new Command(LocaleStrings.getString(68),
                Command.SCREEN, 3);
        clearCommand = new Command(LocaleStrings.getString(69),
                Command.SCREEN, 4);
        backCommand = new Command(LocaleStrings.getString(54),
                Command.EXIT, 1);
        addCommand(callCommand);
        addCommand(toggleModeCommand);
        addCommand(pickContactCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        setCommandListener(this);
        AppState.screenRegistry.put("ConferenceCallScreen", this);
    }


    /**
     * In input mode 1, every field gets setFieldIndex with 4; other modes leave the fields as
     * built.
     */
    private void applyMode() {
        if (AppState.settings.inputMode == 1) {
            int len = lineFields.length;
            for (int idx = 0; idx < len; idx++)
                ScreenHelper.setFieldIndex(lineFields[idx],
                        4);
        }
    }


    public boolean handleKey(int keyCode, int formId) {
        // The focused item is read before the base class handles the key, so "+" goes into the
        // field that had focus when key code 42 arrived. The only items this screen adds are
        // TextFields, so the cast holds for them.
        FormItem f = ScreenHelper.getCurrentItem(this);
        boolean isNavEvent = super.handleKey(keyCode, formId);
        if (keyCode == 42) {
            Utils.insertText((TextField) f, "+");
        }
        return isNavEvent;
    }


    public void commandAction(Command command, Displayable d) {
        FormItem f = ScreenHelper.getCurrentItem(this);
        if (command == callCommand) {
            String text = "";
            String line = "";
            // Example: fields "111", empty and "222" give "111,222," with a trailing comma. An
            // all-empty form gives "" and only shows a notice.
            for (int idx = 0; idx < lineFields.length; idx++) {
                line = Utils.stripLineBreaks(lineFields[idx].getText());
                if (!line.equals("")) {
                    text += line + ",";
                }
            }
            if (text.equals("")) {
                new InfoScreen(LocaleStrings.getString(89),
                        LocaleStrings.getString(372), "ConferenceCallScreen",
                        "", 500, 3000);
            } else {
                text = RequestMessages.buildConferenceRequest(text,
                        AppState.settings.conferenceMode);
                Utils.handleRequest("Conference Call", text,
                        30, true);
            }
        } else if (command == toggleModeCommand) {
            // A Command's label cannot be changed, so the toggle is removed and a new one with the
            // other label is added. The mode, the hint on field 0 and the saved settings change
            // together.
            removeCommand(toggleModeCommand);
            if (AppState.settings.conferenceMode == 0) {
                new InfoScreen(LocaleStrings.getString(89),
                        LocaleStrings.getString(367), "ConferenceCallScreen",
                        "", 500, 3000);
                toggleLabel = LocaleStrings.getString(369);
                hintText = LocaleStrings.getString(365)
                        + LocaleStrings.getString(370) + "\n"
                        + LocaleStrings.getString(371) + ":";
                AppState.settings.conferenceMode = 1;
            } else {
                new InfoScreen(LocaleStrings.getString(89),
                        LocaleStrings.getString(368), "ConferenceCallScreen",
                        "", 500, 3000);
                toggleLabel = LocaleStrings.getString(370);
                hintText = LocaleStrings.getString(365)
                        + LocaleStrings.getString(369) + "\n"
                        + LocaleStrings.getString(371) + ":";
                AppState.settings.conferenceMode = 0;
            }
            toggleModeCommand = new Command(toggleLabel,
                    Command.SCREEN, 2);
            addCommand(toggleModeCommand);
            lineFields[0].setLabel(hintText);
            Utils.saveSettings();
        } else if (command == clearCommand) {
            ((TextField) f).setText("");
        } else if (command == pickContactCommand) {
            Utils.openContactPicker((TextField) f, "ConferenceCallScreen",
                    "ListContactScreen");
        } else if (command == backCommand) {
            ScreenNavigator.navigateTo("VoiceMainScreen");
        }
    }

}
