import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * This class is used to support the display of debugging information on the
 * device designed for diagnostic purposes.
 */
public class DebugScreen extends FormScreen implements CommandListener {

    /** refers to the select command used to clear debugging information */
    private Command clearDebugCommand = null;

    /** refers to the back command */
    private Command backCommand = null;

    /**
     * The constructor for the <code>DebugScreen</code> object calls the parent with
     * the text to display as the title and just calls the <code>buildDebugText</code>
     * method to do all the work.
     */
    public DebugScreen() {
        // Shows the stored debug log together with runtime figures.
        super("Debug", StyleSheet.screenFadeStyle);

        buildDebugText();
    }

    /**
     * This method is used to build the debug text from the device
     * details and the stored debug vector.
     */
    private void buildDebugText() {

        // Refreshes the value shown as current free memory. On failure the previous value stays.
        try {        	
            //This method returns the total amount of free memory
            //in the Java Virtual Machine.
            DebugLog.failCount = Runtime.getRuntime().freeMemory();
        } catch(Exception ex) {
        }
        
        // Each label is followed by the field printed under it.
        String temp = "Model :\n" + DebugLog.lastError + "\n" +
        "MIDP:\n" + DebugLog.lastCode + "\n" +
        "CLDC:\n" + DebugLog.lastSource + "\n" +
        "Debug:\n";

        //This method retrieves the text from
        //  a vector.
        Vector debugVec = Utils.loadVector("Debug");
        int length = debugVec.size();

        // Log entries are joined with no separator.
        for(int i = 0; i < length; i++) {
            temp += (String)debugVec.elementAt(i);
        }//end for-each

        temp += "\nScreen Width :\n" + AppState.screenWidth + "\n" +
            "Screen Height :\n" + AppState.screenHeight+ "\n" +
            "Total Memory:\n" + Utils.formatSize(DebugLog.sentCount) + "\n" +
            "Starting Free Memory:\n" + Utils.formatSize(DebugLog.recvCount) + "\n" +
            "Current Free Memory:\n" + Utils.formatSize(DebugLog.failCount) + "\n\n";

        // The registry size is added only when the registry exists.
        if (AppState.screenRegistry != null){
        	temp += "Global hashtable size: " + 
        		AppState.screenRegistry.size() + "\n\n";
        }
        
        //Display the text to the user.
        addTextItem(temp, StyleSheet.displayInfoStyle);

        //Create the clear debug command.
        clearDebugCommand = new Command("Clear Debug", Command.SCREEN, 1);

        //Create the back command.
        backCommand = new Command("Back", Command.EXIT, 1);

        //Add the commands.
        addCommand(clearDebugCommand);

        //Add the commands.
        addCommand(backCommand);

        //Let's our class handle it's own command.
        setCommandListener(this);

        //Save the latest display screen on a global hashtable.
        AppState.screenRegistry.put("DebugScreen", this);
    }

    /**
     * This routine handles user selection events.
     *
     * @param  pCmd  Command  that was selected
     * @param  pDsb  Displayable  that generated the event
     */
    public void commandAction(Command pCmd, Displayable pDsb) {
        //If the clear debug command is pressed.
        if(pCmd == clearDebugCommand) {

            //Create an empty vector.
            final Vector tempVec = new Vector();

            //Clear the Debug vector.
            Utils.removeRecord("Debug");

            //Create a vector with no previous debug information.
            Utils.saveVector(tempVec, "Debug");

            // The record is removed and saved again as an empty vector, so "Debug" exists with no
            // entries. Both commands return to the main screen, and the screen is dropped from the
            // cache afterwards.
            ScreenNavigator.navigateTo("MainScreen");

        } else if(pCmd == backCommand) {
            ScreenNavigator.navigateTo("MainScreen");
        }//end if-else

        //Remove the debug screen.
        Utils.removeFromCache("DebugScreen");
    }
}
