import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class DemeritPointScreen extends FormScreen implements CommandListener {
    
    // UI Components
    private TextField icField = null;
    private Command sendCommand = null;
    private Command backCommand = null;
    
    public DemeritPointScreen() {
        super("Demerit Point", StyleSheet.screenFadeStyle);
        
        initComponents();
        applyInputMode();
    }
    
    private void initComponents() {
        icField = new TextField("IC: (Without - and space)", "", 20, 2, StyleSheet.inputStyle);
        
        sendCommand = new Command("Send", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.EXIT, 1);
        
        addItem(icField);
        addCommand(sendCommand);
        addCommand(backCommand);
        
        setCommandListener(this);
        
        // Registered under the same key this screen passes to InfoScreen below and that Back
        // removes.
        AppState.screenRegistry.put("JPJKejaraScreen", this);
    }
    
    private void applyInputMode() {
        if (AppState.settings.inputMode == 1) {
            ScreenHelper.setFieldIndex(icField, 4);
        }
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == sendCommand) {
            String ic = icField.getText();
            // Only an empty field is rejected. The text is otherwise sent as entered.
            if (ic.equals("")) {
                new InfoScreen("Demerit Point", "Please enter IC.", "JPJKejaraScreen", "",
                        500, 3000, true, 
                        new int[] { 25, 25, 100, 100 });
            } else {
                String code = JpjPrefixes.prefixDemerit(ic);
                Utils.handleRequest("Demerit Point", code, 30, true);
            }
        } else if (c == backCommand) {
            // The previous screen is shown first, then this screen's cached entry is dropped.
            ScreenNavigator.navigateTo("JPJScreen");
            Utils.removeFromCache("JPJKejaraScreen");
        }
    }
}
