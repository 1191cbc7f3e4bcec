import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * List of JPJ lookups. Each row either opens a form or sends a request.
 */
public class JpjScreen extends ListScreen implements CommandListener {

  // <editor-fold defaultstate="collapsed" desc=" Private Variables ">//GEN-BEGIN:|fields|0|
  private Command backCommand  = null;
  // </editor-fold>//GEN-END:|fields|0|

  /**
   * Creates a new instance of JPJ Screen
   */
  public JpjScreen() {
    // <editor-fold defaultstate="collapsed" desc=" Screen Construction ">//GEN-BEGIN:|0-constructor|0|0-preInit
    super( "JPJ", 3, StyleSheet.screenFadeStyle );
    // </editor-fold>//GEN-END:|0-constructor|0|0-preInit


    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:|0-constructor|1|0-initComponents
    initComponents();
    // </editor-fold>//GEN-END:|0-constructor|1|0-initComponents
  }


  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:|1|1|0-initComponents
  private void initComponents() {
    // The order of these rows must match the indexes in the commandAction switch.
    appendItem( "Demerit Point", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle );
    appendItem( "License Expiry", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle );
    appendItem( "Latest Vehicles Number", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle );
    backCommand     = new Command( "Back", Command.EXIT, 1 );

    addCommand( backCommand );
    setCommandListener( this );

    // Add screen to global registry
    AppState.screenRegistry.put("JPJScreen",this);
  }
  // </editor-fold>//GEN-END:|1|1|0-initComponents


  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:|1|25|0-commandAction
  public void commandAction( Command command , Displayable displayable ) {
    // selectCommand is inherited from ListScreen.
    if ( command == selectCommand ) {
      switch (getSelectedIndex()) {
        case 0:
          // Each selection builds a new screen instance.
          ScreenNavigator.showScreen( new DemeritPointScreen() );
          break;
        case 1:
          ScreenNavigator.showScreen( new LicenseExpiryScreen() );
          break;
        case 2:
          // The plates request carries only the tag and needs no user input.
          Utils.handleRequest( "Vehicle Plates", JpjPrefixes.getPlatesTag(), 30, true );
          break;
        // Any other index is ignored.
        default:
          break;
      }
    } else if ( command == backCommand ) {
      // Leaves for the parent screen, then drops the cached entry under the key registered in
      // initComponents.
      ScreenNavigator.navigateTo("MyGovScreen");
      Utils.removeFromCache("JPJScreen");
    }
  }
  // </editor-fold>//GEN-END:|1|25|0-commandAction

}
