/*
 * Asks for an IC number and sends a summon inquiry built by RequestBuilder.pdrmsCommand. The
 * screen registers itself as "PDRMSummonScreen", the name its empty-field notice returns to. Back
 * goes to "PDRMScreen" and then passes that same name to Utils.removeFromCache.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class SummonInquiryScreen extends FormScreen implements CommandListener
{
    private TextField icField = null;
    private Command sendCommand = null;
    private Command backCommand = null;
    
    public SummonInquiryScreen()
    {
        super("Summon Inquiry", StyleSheet.screenFadeStyle);
        buildUI();
        checkCompact();
    }
    
    private void buildUI()
    {
        icField = new TextField("IC: (Without - and space)", "", 20, 2, StyleSheet.inputStyle);
        sendCommand = new Command("Send", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.EXIT, 1);
        addItem(icField);
        addCommand(sendCommand);
        addCommand(backCommand);
        setCommandListener(this);
        AppState.screenRegistry.put("PDRMSummonScreen", this);
    }
    
    private void checkCompact()
    {
        if (AppState.settings.inputMode == 1)
        {
            ScreenHelper.setFieldIndex(icField, 4);
        }
    }
    
    public void commandAction(Command ocommand, Displayable displayable)
    {
        if (ocommand == sendCommand)
        {
            // The text is sent as entered; only an empty string is rejected.
            String s = icField.getText();
            if (s.equals(""))
            {
                new InfoScreen("Summon Inquiry", "Please enter IC.", "PDRMSummonScreen", "", 500, 3000, true, new int[] {25, 25, 100, 100});
            }
            else
            {
                Utils.handleRequest("Summon Inquiry", RequestBuilder.pdrmsCommand(s), 30, true);
            }
        }
        else
        {
            if (ocommand == backCommand)
            {
                ScreenNavigator.navigateTo("PDRMScreen");
                // Runs after navigation is requested, with the name registered in buildUI.
                Utils.removeFromCache("PDRMSummonScreen");
                return;
            }
        }
    }
}
