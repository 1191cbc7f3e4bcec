/*
 * Form for a voice-out request. It shows the voice number as plain text, takes a message prefilled
 * from settings.destination, and offers play, contact pick, clear and back. Play strips line
 * breaks and shows a notice for an empty message; otherwise it passes
 * RequestMessages.buildVoiceRequest output to Utils.handleRequest.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class VoiceOutScreen extends FormScreen implements CommandListener {
    private Command playCommand = null;
    private Command pickContactCommand = null;
    private Command clearCommand = null;
    private Command backCommand = null;
    private TextItem numberField = null;
    private TextField messageField = null;


    public VoiceOutScreen() {
        super(LocaleStrings.getString(92),
                StyleSheet.screenFadeStyle);
        buildScreen();
        applyMode();
    }


    private void buildScreen() {
        // Plain text item, so the voice number is shown but not edited.
        numberField = new TextItem(LocaleStrings.getString(88) + ":",
                AppState.settings.voiceNumber, StyleSheet.labelStyle);
        messageField = new TextField(LocaleStrings.getString(90) + ":",
                AppState.settings.destination, 20, 3,
                StyleSheet.inputStyle);
        playCommand = new Command(LocaleStrings.getString(77),
                Command.SCREEN, 1);
        pickContactCommand = new Command(LocaleStrings.getString(68),
                Command.SCREEN, 2);
        clearCommand = new Command(LocaleStrings.getString(69),
                Command.SCREEN, 3);
        backCommand = new Command(LocaleStrings.getString(54),
                Command.EXIT, 1);
        addItem(numberField);
        addItem(messageField);
        addTextItem(LocaleStrings.getString(396), StyleSheet.labelStyle);
        addCommand(playCommand);
        addCommand(pickContactCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        setCommandListener(this);
        AppState.screenRegistry.put("VoiceOutScreen", this);
    }


    /**
     * Input mode 1 applies setFieldIndex with 4 to the message field only.
     */
    private void applyMode() {
        if (AppState.settings.inputMode == 1)
            ScreenHelper.setFieldIndex(messageField,
                    4);
    }


    /**
     * Key code 42 always inserts "+" into the message field, whichever item has focus.
     */
    public boolean handleKey(int keyCode, int formId) {
        boolean isNavEvent = super.handleKey(keyCode, formId);
        if (keyCode == 42) {
            Utils.insertText((TextField) messageField, "+");
        }
        return isNavEvent;
    }


    public void commandAction(Command command, Displayable d) {
        // The focused item is read up front for the contact picker, which fills it after casting
        // it to TextField.
        FormItem f = ScreenHelper.getCurrentItem(this);
        if (command == playCommand) {
            // Line breaks are stripped before the emptiness check, so a message of only line
            // breaks counts as empty.
            String text = Utils.stripLineBreaks(messageField.getText());
            if (text.equals("")) {
                new InfoScreen(LocaleStrings.getString(92),
                        LocaleStrings.getString(105), "VoiceOutScreen",
                        "", 500, 3000);
            } else {
                String voice = RequestMessages.buildVoiceRequest(text);
                Utils.handleRequest("Voice Out", voice, 30,
                        true);
            }
        } else if (command == pickContactCommand) {
            Utils.openContactPicker((TextField) f, "VoiceOutScreen", "ListContactScreen");
        } else if (command == clearCommand) {
            messageField.setText("");
        } else if (command == backCommand) {
            ScreenNavigator.navigateTo("VoiceMainScreen");
        }
    }

}
