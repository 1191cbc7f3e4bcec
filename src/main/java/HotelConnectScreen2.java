import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Hotel Connect Screen - Step 1: Enter Hotel Number
 * 
 */
public class HotelConnectScreen2 extends FormScreen implements CommandListener {
    
    // UI Components
    private InputField spareField = null;
    private InputField hotelNumberField = null;
    private Command sendCommand = null;
    private Command addContactCommand = null;
    private Command nextCommand = null;
    private Command clearCommand = null;
    private Command backCommand = null;
    
    public HotelConnectScreen2() {
        super("Hotel Connect", StyleSheet.screenFadeStyle);
        
        initComponents();
        applyInputMode();
    }
    
    /**
     * Next is created in initComponents but added only through this method.
     */
    public void addNextCommand() {
        addCommand(nextCommand);
        setCommandListener(this);
    }
    
    private void initComponents() {
        addText("Steps:\n" +
                "1. Key in Hotel Number & press UNOS Send.\n" +
                "2. Accept the call on your mobile to connect to Hotel Operator.\n" +
                "3. Request call transfer to your hotel room.\n" +
                "4. Pick up hotel room phone & hold on.",
                StyleSheet.displayInfoStyle);
        
        // Prefilled from the saved hotel number setting.
        hotelNumberField = new InputField("Hotel Number:", 
                GlobalState.settings.hotelNumber, 20, 3, 
                StyleSheet.inputStyle);
        
        addItem(hotelNumberField);
        
        sendCommand = new Command("Send", Command.SCREEN, 1);
        addContactCommand = new Command("Add From Contact", Command.SCREEN, 2);
        nextCommand = new Command("Next", Command.SCREEN, 3);
        clearCommand = new Command("Clear", Command.SCREEN, 4);
        backCommand = new Command("Back", Command.EXIT, 1);
        
        addCommand(sendCommand);
        addCommand(addContactCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        
        setCommandListener(this);
        GlobalState.screenRegistry.put("HotelNumberScreen", this);
    }
    
    private void applyInputMode() {
        if (GlobalState.settings.keypadMode == 1) {
            ScreenUtil.setInputMode(hotelNumberField, 4);
        }
    }
    
    /**
     * The superclass handles the key first; '*' then also inserts "+" into the number field.
     */
    public boolean handleKey(int keyCode, int flags) {
        boolean result = super.handleKey(keyCode, flags);
        
        if (keyCode == Canvas.KEY_STAR) {
            AppUtil.insertIntoField(hotelNumberField, "+");
        }
        
        return result;
    }
    
    public void commandAction(Command c, Displayable d) {
        ScreenUtil.getCurrentScreen(this);
        
        if (c == sendCommand) {
            // Newlines are removed before the empty check, so input of only newlines counts as
            // empty.
            String hotelNumber = AppUtil.stripNewlines(hotelNumberField.getText());
            if (hotelNumber.equals("")) {
                new InfoScreen("Hotel Connect", "Please enter Hotel Number.",
                        "HotelNumberScreen", "", 500, 3000, 
                        true, new int[] { 23, 23, 100, 100 });
            } else {
                String code = ServiceCodes.buildHotelCommand(hotelNumber, 1);
                AppUtil.sendRequest("Hotel Connect", code, 30, true);
            }
        } else if (c == nextCommand) {
            // The destination screen must be registered under this key; otherwise null is passed
            // on.
            HotelConnectScreen next = (HotelConnectScreen) GlobalState.screenRegistry.get("HotelDestinationScreen");
            ScreenNavigator.setCurrentScreen(next);
        } else if (c == addContactCommand) {
            AppUtil.openContactPicker(hotelNumberField, "HotelNumberScreen", "ListContactScreen");
        } else if (c == clearCommand) {
            hotelNumberField.setText("");
        } else if (c == backCommand) {
            ScreenNavigator.showScreen("VoiceMainScreen");
        }
    }
}
