import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Screen for entering the destination number of a hotel connect call.
 *
 */
public class HotelConnectScreen extends FormScreen implements CommandListener
{
    private TextField secondaryField = null;

    private TextField destinationField = null;

    private Command sendCommand = null;

    private Command addContactCommand = null;

    private Command backCommand = null;

    private Command clearCommand = null;

    private boolean active = true;

    public HotelConnectScreen()
    {
        super("Hotel Connect", StyleSheet.screenFadeStyle);

        buildUi();
        applyCallSetup();
    }

    /**
     * Adds the instructions, the destination field and the commands, and registers the screen.
     *
     */
    private void buildUi()
    {
        // Instruction text shown above the destination field.
        addTextItem("Steps:\n"
            + "5. End the call on your mobile.\n"
            + "6. Key in Destination Number & press CALVIX Send.\n"
            + "7. To add more calls, repeat step 6.",
            StyleSheet.displayInfoStyle);

        // Prefilled from the stored destination setting, limited to 20 characters.
        destinationField = new TextField("Destination Number:",
            AppState.settings.hotelDestination, 20, 3, StyleSheet.inputStyle);
        addItem(destinationField);

        sendCommand = new Command("Send", Command.SCREEN, 1);
        addContactCommand = new Command("Add From Contact", Command.SCREEN, 2);
        clearCommand = new Command("Clear", Command.SCREEN, 3);
        backCommand = new Command("Back", Command.EXIT, 1);

        addCommand(addContactCommand);
        addCommand(sendCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        setCommandListener(this);

        // Registered under the name that InfoScreen and the contact picker use to return here.
        AppState.screenRegistry.put("HotelDestinationScreen", this);
    }

    /**
     * Switches the destination field's input mode when the setting asks for it.
     *
     */
    private void applyCallSetup()
    {
        int volcp_seta = AppState.settings.inputMode;

        // The input mode changes only when the setting is exactly 1. Any other value keeps the
        // field's default.
        if (1 == volcp_seta)
        {
            ScreenHelper.setFieldIndex(destinationField, 4);
        }
    }

    /**
     * Lets the star key insert a plus sign into the destination number.
     *
     * @param keyCode The key code
     * @param gameAction The game action
     * @return The result of the inherited key handling
     */
    public boolean handleKey(int keyCode, int gameAction)
    {
        // Inherited handling runs first. The plus sign is inserted on the star key whether or not
        // it was handled, and the inherited result is returned unchanged.
        boolean handled = super.handleKey(keyCode, gameAction);

        if (keyCode == Canvas.KEY_STAR)
        {
            Utils.insertText(destinationField, "+");
        }

        return handled;
    }

    public void commandAction(Command command, Displayable screen)
    {
        HotelNumberScreen hotelNumberScreen = null;

        ScreenHelper.getCurrentItem(this);

        if (command == sendCommand)
        {
            String destination = destinationField.getText();
            // Newlines are removed before the empty check, so an entry made only of newlines
            // counts as empty.
            destination = Utils.stripLineBreaks(destination);

            if (destination.equals(""))
            {
                // Empty input shows a notice that returns to this screen by its registry name.
                // Nothing is sent.
                new InfoScreen("Hotel Connect", "Please enter Destination Number.",
                    "HotelDestinationScreen", "", 500, 300, true, new int[] {23, 23, 100, 100});
            }
            else
            {
                String request = RequestMessages.buildHotelRequest(destination, 2);
                Utils.handleRequest("Hotel Connect", request, 30, true);
            }
        }
        else if (command == backCommand)
        {
            // The hotel-number step is registered under this name; it gets its Next command.
            hotelNumberScreen = (HotelNumberScreen)AppState.screenRegistry.get("HotelNumberScreen");
            hotelNumberScreen.showCommands();
            ScreenNavigator.navigateTo("HotelNumberScreen");
        }
        else if (command == addContactCommand)
        {
            Utils.openContactPicker(destinationField, "HotelDestinationScreen", "ListContactScreen");
        }
        else if (command == clearCommand)
        {
            // Only clears the field. The stored destination setting is left unchanged.
            destinationField.setText("");
        }
    }
}
