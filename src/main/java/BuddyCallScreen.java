import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class BuddyCallScreen extends BaseForm implements CommandListener
{
    private Command sendCommand = null;
    private Command addFromContactCommand = null;
    private Command clearCommand = null;
    private Command backCommand = null;
    private InputField callerField = null;
    private InputField destinationField = null;
    
    public BuddyCallScreen()
    {
        super("Buddy Call", Styles.screenStyle);
        buildUI();
        checkCompact();
    }
    
    private void buildUI()
    {
        // Both fields start with the caller and destination numbers from settings, up to 20
        // characters, constraint 3.
        callerField = new InputField("Caller:", GlobalState.settings.callerNumber, 20, 3, Styles.inputStyle);
        destinationField = new InputField("Destination:", GlobalState.settings.destinationNumber, 20, 3, Styles.inputStyle);
        addField(callerField);
        addField(destinationField);
        sendCommand = new Command("Send", Command.SCREEN, 1);
        addFromContactCommand = new Command("Add From Contact", Command.SCREEN, 2);
        clearCommand = new Command("Clear", Command.SCREEN, 3);
        backCommand = new Command("Back", Command.EXIT, 1);
        addCommand(sendCommand);
        addCommand(addFromContactCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        setCommandListener(this);
        GlobalState.screenRegistry.put("BuddyCallScreen", this);
    }
    
    private void checkCompact()
    {
        if (GlobalState.settings.compactMode == 1)
        {
            ScreenUtil.setInputMode(callerField, 4);
            ScreenUtil.setInputMode(destinationField, 4);
        }
    }
    
    public boolean onKeyAction(int i, int j)
    {
        // The focused item is captured before the base class handles the key, so '+' goes into the
        // field that had focus when the key was pressed.
        FormItem formitem = ScreenUtil.getCurrentScreen(this);
        boolean flag = super.onKeyAction(i, j);
        // Key code 42 is the star key; it inserts '+' for international numbers.
        if (i == 42)
        {
            AppUtil.insertIntoField((InputField)formitem, "+");
        }
        return flag;
    }
    
    public void commandAction(Command ocommand, Displayable displayable)
    {
        FormItem formitem = ScreenUtil.getCurrentScreen(this);
        if (ocommand == sendCommand)
        {
            // Newlines are stripped before the empty checks, so a field holding only newlines
            // counts as empty.
            String s = AppUtil.stripNewlines(callerField.getText());
            String s1 = AppUtil.stripNewlines(destinationField.getText());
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
                // The request is built from caller first and then destination.
                AppUtil.sendRequest("Buddy Call", ServiceCodes.buildBalanceCallCommand(s, s1), 30, true);
            }
        }
        else if (ocommand == addFromContactCommand)
        {
            // The picker fills whichever field has focus and returns to "BuddyCallScreen".
            AppUtil.openContactPicker((InputField)formitem, "BuddyCallScreen", "ListContactScreen");
        }
        else if (ocommand == clearCommand)
        {
        	((InputField)formitem).setText("");
        }
        else
        {
            if (ocommand == backCommand)
            {
                // Back leaves this screen registered under "BuddyCallScreen".
                ScreenNavigator.showScreen("VoiceMainScreen");
                return;
            }
        }
    }
}
