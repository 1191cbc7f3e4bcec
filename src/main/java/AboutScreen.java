/*
 * Shows a form with the app name, edition, version and a localized notice, and offers three
 * commands. Terms and privacy hand a web page to the platform through platformRequest, and back
 * returns to the screen registered as MainScreen. The screen registers itself as AboutScreen,
 * which is also where the error screen returns when a platform request throws.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class AboutScreen extends FormScreen implements CommandListener {
   private Command termsCommand = null;
   private Command privacyCommand = null;
   private Command backCommand = null;

   public AboutScreen() {
      super(LocaleStrings.getString(282), StyleSheet.screenFadeStyle);
      this.buildUi();
   }

   private void buildUi() {
      this.termsCommand = new Command(LocaleStrings.getString(78), 1, 1);
      this.privacyCommand = new Command(LocaleStrings.getString(76), 1, 2);
      this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);
      // Builds one text block from the name and edition, then " v" and major.minor, a blank line
      // and localized string 128. With edition "L", major 2 and minor 5, the first line ends in "L
      // v2.5".
      this.addTextItem(new StringBuffer().append("VOXAPro").append(AppState.settings.edition).append(" v").append(AppState.settings.majorVersion).append(".").append(AppState.settings.minorVersion).append("\n\n").append(LocaleStrings.getString(128)).toString(), StyleSheet.displayInfoStyle);
      this.addCommand(this.termsCommand);
      this.addCommand(this.privacyCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      AppState.screenRegistry.put("AboutScreen", this);
   }

   public void commandAction(Command cmd, Displayable _disp) {
      // A failed platformRequest is shown in an info screen that returns to this screen.
      try {
         if (cmd == this.termsCommand) {
            AppState.midlet.platformRequest("http://get.voxa.example/GetVoxa/TnC/tou1.html");
         } else if (cmd == this.privacyCommand) {
            AppState.midlet.platformRequest("http://get.voxa.example/GetVoxa/TnC/pp1.html");
         } else if (cmd == this.backCommand) {
            ScreenNavigator.navigateTo("MainScreen");
         }
      } catch (Exception e) {
         new InfoScreen(LocaleStrings.getString(286), e.toString(), "AboutScreen", LocaleStrings.getString(75), 500, 0);
      }

   }
}
