/*
 * Form with an info line, a two-option popup choice and activate, help and back commands. The info
 * line shows the profile number read from settings.voiceStatus when RequestMessages reports one.
 * The initial selection comes from settings.cancelStatus and settings.activationStatus.
 * handleResult relabels the activate command whenever the choice changes: option 1 gets string 77
 * and any other state gets string 55. commandAction then either sends the request code from
 * RequestMessages or opens FollowMeScreen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class VoiceInActivatedScreen extends FormScreen implements CommandListener, ResultCallback
{
 private PopupChoiceGroup inputField = null;
 private Command activateCommand = null;
 private Command backCommand = null;
 private Command helpCommand = null;

 public VoiceInActivatedScreen()
 {
  super( LocaleStrings.getString(94), StyleSheet.screenFadeStyle );
  buildScreen();
 }

 private void buildScreen()
 {
  String profileNumber = AppState.settings.voiceStatus;
  String voicemailAlertCall = AppState.settings.activationStatus;
  String voicemailAlertSMS = AppState.settings.cancelStatus;
  String infoText = "";

  if( !RequestMessages.hasProfileNumber() )
   infoText = LocaleStrings.getString(210);
  else
   infoText = LocaleStrings.getString(209) + ": " + profileNumber + ".";


  addTextItem( infoText, StyleSheet.inputStyle );
  inputField = new PopupChoiceGroup( LocaleStrings.getString(392) + ":", Choice.EXCLUSIVE );

  activateCommand = new Command( LocaleStrings.getString(55), Command.SCREEN, 1 );
  helpCommand = new Command( LocaleStrings.getString(73), Command.SCREEN, 2 );
  backCommand = new Command( LocaleStrings.getString(54), Command.EXIT, 1 );

  inputField.append( LocaleStrings.getString(197), null, StyleSheet.inputStyle );
  inputField.append( LocaleStrings.getString(208), null, StyleSheet.inputStyle );
  addItem( inputField );
  addCommand( activateCommand );
  addCommand( helpCommand );
  addCommand( backCommand );
  setResultCallback( this );

  // Cancelled selects option 0, and Activated selects option 1 with the 77 label. Any other status
  // sets no selection here and keeps the 55 label.
  if( voicemailAlertSMS.equals( "Cancelled" ) )
       inputField.setItemSelected( 0, true );

  if( voicemailAlertSMS.equals( "Activated" ) )
  {
   inputField.setItemSelected( 1, true );
   removeCommand( activateCommand );
   // The field is replaced rather than relabelled in place, because commandAction compares
   // commands by identity. The old command is removed first, so only one activate command is
   // shown.
   activateCommand = new Command( LocaleStrings.getString(77), Command.SCREEN, 1 );
   addCommand( activateCommand );
  }

  if( voicemailAlertSMS.equals( "Cancelled" ) && voicemailAlertCall.equals( "Activated" ) )
       inputField.setItemSelected( 0, true );

  setCommandListener( this );
  AppState.screenRegistry.put( "VoiceInActivatedScreen", this );
 }

 public void handleResult( FormItem fi )
 {
  if( fi instanceof PopupChoiceGroup )
  {
   // The command label follows the selected option.
   if( ( (PopupChoiceGroup) fi ).isSelected( 1 ) )
   {
    removeCommand( activateCommand );
    activateCommand = new Command( LocaleStrings.getString(77), Command.SCREEN, 1 );
    addCommand( activateCommand );
   } else
   {
    removeCommand( activateCommand );
    activateCommand = new Command( LocaleStrings.getString(55), Command.SCREEN, 1 );
    addCommand( activateCommand );
   }
  }
 }

 public void commandAction( Command c, Displayable s )
 {
  if (c == helpCommand) {
   String info = LocaleStrings.getString(188) + "\n\n" + LocaleStrings.getString(187) + "\n";
   // The help text joins strings 188 and 187 with a blank line between them.
   new InfoScreen(LocaleStrings.getString(73), info, "VoiceInActivatedScreen", LocaleStrings.getString(54), 500, 0, true);
  } else if( c == activateCommand )
  {
   String itemIndex = String.valueOf( inputField.getSelectedIndex() );

   // Only option 1 (label Send) sends the alert request; option 0 or none (label Next) opens
   // Follow Me.
   if( !itemIndex.equals( "1" ) )
   {
    ScreenNavigator.showScreen( new FollowMeScreen() );
   } else
   {
     Utils.handleRequest( "Call Alert", RequestMessages.getVicaCode(), 30,true );
   }
  } else if( c == backCommand )
  {
   ScreenNavigator.navigateTo( "VoiceInScreen" );
  }
 }
}
