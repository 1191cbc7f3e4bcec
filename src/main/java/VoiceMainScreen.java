/*
 * Menu of five voice features whose row order in buildMenu must match the case numbers in
 * commandAction. For rows 0, 3 and 4, commandAction first checks RequestMessages. If the service
 * is activated without a secondary number, or the secondary is activated, it shows a matching
 * InfoScreen message instead of opening the feature screen. Back returns to MainScreen and removes
 * this screen from the cache.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class VoiceMainScreen extends ListScreen implements CommandListener
{
 private Command backCommand = null;
 private boolean enabled = false;

 public VoiceMainScreen()
 {
  super( LocaleStrings.getString(384), 3, StyleSheet.screenFadeStyle );
  buildMenu();
 }

 private void buildMenu()
 {
  appendItem( LocaleStrings.getString(92), null, StyleSheet.mainVoiceScreenListStyle );
  appendItem( LocaleStrings.getString(94), null, StyleSheet.mainVoiceScreenListStyle );
  appendItem( LocaleStrings.getString(87), null, StyleSheet.mainVoiceScreenListStyle );
  appendItem( LocaleStrings.getString(91), null, StyleSheet.mainVoiceScreenListStyle );
  appendItem( LocaleStrings.getString(89), null, StyleSheet.mainVoiceScreenListStyle );

  backCommand = new Command( LocaleStrings.getString(54), Command.EXIT, 1 );
  addCommand( backCommand );
  setCommandListener( this );
  AppState.screenRegistry.put( "VoiceMainScreen", this );
 }

 public void commandAction( Command c, Displayable s )
 {
  if( c == ListScreen.selectCommand )
  {
   switch( this.getSelectedIndex() )
   {
    case 0:

     // The first branch is tested first, so an activated service with no secondary number always
     // gets string 380.
     if(RequestMessages.isServiceActivated() && !RequestMessages.hasSecondaryNumber())
      new InfoScreen( LocaleStrings.getString(92), LocaleStrings.getString(380), "VoiceMainScreen", LocaleStrings.getString(54), 500, 0 );
     else if( RequestMessages.isSecondaryActivated() )
      new InfoScreen( LocaleStrings.getString(92), LocaleStrings.getString(364), "VoiceMainScreen", LocaleStrings.getString(54), 500, 0 );
     else
      ScreenNavigator.showScreen( new VoiceOutScreen() );
     break;
    case 1:

     // Row 1 opens VoiceInScreen without any activation check.
     ScreenNavigator.showScreen( new VoiceInScreen() );

     break;
    case 2:
     // Buddy Call
     ScreenNavigator.showScreen( new BuddyCallScreen() );

     break;
    case 3:
     // Hotel Face Number
     String buddyNumber = AppState.settings.forwardNumber;

     // The message embeds a dial string. For example, country code 44 and forward number 555 put
     // 44*555 before string 402, or before string 401 in the secondary case.
     if(RequestMessages.isServiceActivated() && !RequestMessages.hasSecondaryNumber())
      new InfoScreen( LocaleStrings.getString(91), LocaleStrings.getString(377) + Utils.getCountryCode() + LocaleStrings.getString(378) + LocaleStrings.getString(379) + Utils.getCountryCode() + "*" + buddyNumber + LocaleStrings.getString(402), "VoiceMainScreen", LocaleStrings.getString(54), 500, 0 );
     else if( RequestMessages.isSecondaryActivated() )
      new InfoScreen( LocaleStrings.getString(91), LocaleStrings.getString(361) + Utils.getCountryCode() + LocaleStrings.getString(362) + LocaleStrings.getString(363) + Utils.getCountryCode() + "*" + buddyNumber + LocaleStrings.getString(401), "VoiceMainScreen", LocaleStrings.getString(54), 500, 0 );
     else
      ScreenNavigator.showScreen( new HotelNumberScreen() );
     break;
    case 4:
     // Conference Call
     if(RequestMessages.isServiceActivated() && !RequestMessages.hasSecondaryNumber())
      new InfoScreen( LocaleStrings.getString(89), LocaleStrings.getString(376), "VoiceMainScreen", "NextBack", 500, 0 );
     else if( RequestMessages.isSecondaryActivated() )
      new InfoScreen( LocaleStrings.getString(89), LocaleStrings.getString(360), "VoiceMainScreen", "NextBack", 500, 0 );
     else
      ScreenNavigator.showScreen( new ConferenceCallScreen() );

     break;
   }
  }
  if( c == backCommand )
  {
   ScreenNavigator.navigateTo( "MainScreen" );
   Utils.removeFromCache( "VoiceMainScreen" );
  }
 }

}
