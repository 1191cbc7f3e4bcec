import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * List of PDRM lookups, registered as "PDRMScreen", the key its inquiry forms return to.
 */
public class PdrmScreen extends ListScreen implements CommandListener {

  private Command backCommand  = null;

  public PdrmScreen() {
    super( "PDRM", 3, StyleSheet.screenFadeStyle );
    initComponents();
  }

  private void initComponents() {
    // The order of these rows must match the indexes in the commandAction switch.
    appendItem( "Blacklist Inquiry", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle );
    appendItem( "Summon Inquiry", Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle );
    backCommand     = new Command( "Back", Command.EXIT, 1 );

    addCommand( backCommand );
    setCommandListener( this );

    AppState.screenRegistry.put("PDRMScreen",this);
  }

  public void commandAction( Command command , Displayable displayable ) {
    if ( command == selectCommand ) {
      switch (getSelectedIndex()) {
        case 0:
          ScreenNavigator.showScreen( new BlacklistInquiryScreen() );
          break;
        case 1:
          ScreenNavigator.showScreen( new SummonInquiryScreen() );
          break;
        default:
          break;
      }
    } else if ( command == backCommand ) {
      ScreenNavigator.navigateTo("MyGovScreen");
      Utils.removeFromCache("PDRMScreen");
    }
  }
}
