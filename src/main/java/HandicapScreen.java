import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Form that reads a card number and sends it as a handicap request.
 */
public class HandicapScreen extends FormScreen implements CommandListener {

  // <editor-fold defaultstate="collapsed" desc=" Private Variables ">//GEN-BEGIN:|fields|0|
  private TextField cardNumberField = null;
  private Command sendCommand  = null;
  private Command backCommand  = null;
  // </editor-fold>//GEN-END:|fields|0|

  /**
   * Creates a new instance of Handicap Screen
   */
  public HandicapScreen() {
    // <editor-fold defaultstate="collapsed" desc=" Screen Construction ">//GEN-BEGIN:|0-constructor|0|0-preInit
    super("Handicap", StyleSheet.screenFadeStyle);
    // </editor-fold>//GEN-END:|0-constructor|0|0-preInit


    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:|0-constructor|1|0-initComponents
    initComponents();
    // </editor-fold>//GEN-END:|0-constructor|1|0-initComponents

       // Adjust the card field's input mode depending on the settings mode
    focusCardField();
  }


  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:|1|1|0-initComponents
  private void initComponents() {
    // The empty default text is what commandAction checks before sending.
    cardNumberField = new TextField( "Card Number:", "", 10, 2, StyleSheet.inputStyle );
    sendCommand     = new Command( "Send", Command.SCREEN, 1 );
    backCommand     = new Command( "Back", Command.EXIT, 1 );

    addItem( cardNumberField );

    addCommand( sendCommand );
    addCommand( backCommand );
    // This screen handles its own Send and Back commands.
    setCommandListener( this );

    // Add screen to global registry
    AppState.screenRegistry.put("GOLFLinkScreen",this);
  }
  // </editor-fold>//GEN-END:|1|1|0-initComponents


  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:|1|25|0-commandAction
  public void commandAction( Command command , Displayable displayable ) {
    // Send Card Number to Server
    if ( command == sendCommand ) {
      String cardNumber = cardNumberField.getText();
      // An empty field shows a notice instead of sending a request. "GOLFLinkScreen" is the key
      // this screen registers under in initComponents.
      if ( cardNumber.equals("") ) {
        new InfoScreen( "Handicap", "Please enter Card Number.", "GOLFLinkScreen", "", 500, 3000, true, new int[]{ 25, 25, 100, 100 } );
      } else {
        // The card number is wrapped by RequestBuilder before it is sent.
        Utils.handleRequest( "Handicap", RequestBuilder.hdcCommand( cardNumber ), 30, true );
      }
    } else if ( command == backCommand ) {
      // Navigates away first, then drops this screen's cached entry. The key must match the one
      // used at registration.
      ScreenNavigator.navigateTo("FavoritesScreen");
      Utils.removeFromCache("GOLFLinkScreen");
    }
  }
  // </editor-fold>//GEN-END:|1|25|0-commandAction

  /**
   * Sets the input mode of cardNumberField when the settings mode is 1.
   */
  private void focusCardField() {
    // The input mode is changed only in settings mode 1. Other modes keep the field's default.
    if ( AppState.settings.inputMode == 1 ) {
      ScreenHelper.setFieldIndex( cardNumberField, 4 );
    }
  }

}
