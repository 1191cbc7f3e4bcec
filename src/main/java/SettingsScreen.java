/*
 * Lets the user change three settings, each a two-option popup initialized from AppState.settings,
 * and saves all three whenever a form item reports a result. The screen is its own command
 * listener and result callback. Back returns to MainScreen and removes the SettingScreen key that
 * buildUi registered.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class SettingsScreen extends FormScreen implements CommandListener, ResultCallback {
   private PopupChoiceGroup firstSettingField = null;
   private PopupChoiceGroup secondSettingField = null;
   private PopupChoiceGroup thirdSettingField = null;
   private Command backCommand = null;

   public SettingsScreen() {
      super(LocaleStrings.getString(358), StyleSheet.screenFadeStyle);
      this.buildUi();
   }

   public void buildUi() {
      this.firstSettingField = new PopupChoiceGroup(new StringBuffer().append(LocaleStrings.getString(134)).append(":").toString(), 4, StyleSheet.inputStyle);
      this.secondSettingField = new PopupChoiceGroup(new StringBuffer().append(LocaleStrings.getString(136)).append(":").toString(), 4, StyleSheet.inputStyle);
      this.thirdSettingField = new PopupChoiceGroup(new StringBuffer().append(LocaleStrings.getString(133)).append(":").toString(), 4, StyleSheet.inputStyle);
      this.firstSettingField.append(LocaleStrings.getString(132), null, StyleSheet.inputStyle);
      this.firstSettingField.append(LocaleStrings.getString(135), null, StyleSheet.inputStyle);
      // inputMode, quoteOriginalMode and emailNotifyOption are used as option indexes, so each
      // must be 0 or 1 to match the two entries.
      this.firstSettingField.setItemSelected(AppState.settings.inputMode, true);
      this.secondSettingField.append(LocaleStrings.getString(59), null, StyleSheet.inputStyle);
      this.secondSettingField.append(LocaleStrings.getString(56), null, StyleSheet.inputStyle);
      this.secondSettingField.setItemSelected(AppState.settings.quoteOriginalMode, true);
      this.thirdSettingField.append(LocaleStrings.getString(59), null, StyleSheet.inputStyle);
      this.thirdSettingField.append(LocaleStrings.getString(56), null, StyleSheet.inputStyle);
      this.thirdSettingField.setItemSelected(AppState.settings.emailNotifyOption, true);
      this.addItem(this.firstSettingField);
      this.addItem(this.secondSettingField);
      this.addItem(this.thirdSettingField);
      this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      this.setResultCallback(this);
      AppState.screenRegistry.put("SettingScreen", this);
   }

   public boolean handleKey(int key, int repeatCount) {
      return super.handleKey(key, repeatCount);
   }

   /**
    * Called for any result from this form; it writes all three fields, not just the one that
    * changed.
    */
   public void handleResult(FormItem result) {
      this.saveSettings();
   }

   /**
    * Copies each popup's selected index into the settings and then persists them through
    * Utils.saveSettings, so a change is kept even if the user leaves by back.
    */
   private void saveSettings() {
      AppState.settings.inputMode = this.firstSettingField.getSelectedIndex();
      AppState.settings.quoteOriginalMode = this.secondSettingField.getSelectedIndex();
      AppState.settings.emailNotifyOption = this.thirdSettingField.getSelectedIndex();
      Utils.saveSettings();
   }

   public void commandAction(Command cmd, Displayable _disp) {
      if (cmd == this.backCommand) {
         ScreenNavigator.navigateTo("MainScreen");
         // Navigation happens first and the registry entry is removed after it; the main menu
         // builds a new SettingsScreen on every visit.
         Utils.removeFromCache("SettingScreen");
      }

   }
}
