/*
 * Collects a caller and a destination in two text fields, prefilled from saved settings, and sends
 * them as one request. Send rejects an empty caller first, then an empty destination, each with a
 * notice that returns here by the "BuddyCallScreen" registry name. Otherwise both values, with
 * line breaks stripped, go to Utils.handleRequest. Add From Contact and Clear act on whichever
 * field has focus, and key code 42 inserts "+" into it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class BuddyCallScreen extends FormScreen implements CommandListener
{
    private Command sendCommand = null;
    private Command addFromContactCommand = null;
    private Command clearCommand = null;
    private Command backCommand = null;
    private TextField callerField = null;
    private TextField destinationField = null;
    
    public BuddyCallScreen()
    {
        super("Buddy Call", StyleSheet.screenFadeStyle);
        buildUI();
        checkCompact();
    }
    
    private void buildUI()
    {
        callerField = new TextField("Caller:", AppState.settings.caller, 20, 3, StyleSheet.inputStyle);
        destinationField = new TextField("Destination:", AppState.settings.callee, 20, 3, StyleSheet.inputStyle);
        addItem(callerField);
        addItem(destinationField);
        sendCommand = new Command("Send", Command.SCREEN, 1);
        addFromContactCommand = new Command("Add From Contact", Command.SCREEN, 2);
        clearCommand = new Command("Clear", Command.SCREEN, 3);
        backCommand = new Command("Back", Command.EXIT, 1);
        addCommand(sendCommand);
        addCommand(addFromContactCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        setCommandListener(this);
        AppState.screenRegistry.put("BuddyCallScreen", this);
    }
    
    private void checkCompact()
    {
        if (AppState.settings.inputMode == 1)
        {
            ScreenHelper.setFieldIndex(callerField, 4);
            ScreenHelper.setFieldIndex(destinationField, 4);
        }
    }
    
    public boolean handleKey(int i, int j)
    {
        // The focused item is taken before super.handleKey, so "+" goes into the field that was
        // focused when the key was pressed.
        FormItem formitem = ScreenHelper.getCurrentItem(this);
        boolean flag = super.handleKey(i, j);
        if (i == 42)
        {
            // The cast holds because the form contains only TextField items.
            Utils.insertText((TextField)formitem, "+");
        }
        return flag;
    }
    
    public void commandAction(Command ocommand, Displayable displayable)
    {
        FormItem formitem = ScreenHelper.getCurrentItem(this);
        if (ocommand == sendCommand)
        {
            // Line breaks are stripped first, so a value of only line breaks counts as empty in
            // the checks below.
            String s = Utils.stripLineBreaks(callerField.getText());
            String s1 = Utils.stripLineBreaks(destinationField.getText());
            if (s.equals(""))
            {
                new InfoScreen("Buddy Call", "Please enter Caller.", "BuddyCallScreen", "", 500, 3000, true, new int[] {23, 23, 100, 100});
            }
            else if (s1.equals(""))
            {
                new InfoScreen("Buddy Call", "Please enter Destination.", "BuddyCallScreen", "", 500, 3000, true, new int[] {23, 23, 100, 100});
            }
            else
            {
                Utils.handleRequest("Buddy Call", RequestMessages.buildBulkCallRequest(s, s1), 30, true);
            }
        }
        else if (ocommand == addFromContactCommand)
        {
            // The picker gets this screen's registry name to come back to, and fills the focused
            // field.
            Utils.openContactPicker((TextField)formitem, "BuddyCallScreen", "ListContactScreen");
        }
        else if (ocommand == clearCommand)
        {
        	((TextField)formitem).setText("");
        }
        else
        {
            if (ocommand == backCommand)
            {
                ScreenNavigator.navigateTo("VoiceMainScreen");
                return;
            }
        }
    }
}
