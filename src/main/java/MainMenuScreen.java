/*
 * Top-level menu: four image rows open the SMS, favorites, voice and contact screens, and menu
 * commands open the balance, profile, inbox, email, settings, about and debug screens or exit the
 * app. initUi fills the list, shows the screen, adds a status ticker, starts background polling
 * unless loadOnStart is set, schedules a repeating GcTask and registers the screen as MainScreen,
 * the name other screens navigate back to. An optional command, present only when minimizing is
 * enabled, starts a repeating DialogTimeoutTask whose Timer is kept in refreshTimer.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class MainMenuScreen extends ListScreen implements CommandListener {
   public TickerItem statusItem = null;
   private Command balanceCommand = null;
   private Command profileCommand = null;
   private Command inboxCommand = null;
   private Command emailCommand = null;
   private Command aboutCommand = null;
   private Command settingsCommand = null;
   private Command timerCommand = null;
   private Command exitCommand = null;
   /**
    * Timer behind the repeating DialogTimeoutTask. It is replaced on each press of timerCommand
    * and can be read through getRefreshTimer.
    */
   private Timer refreshTimer = null;
   private boolean loadOnStart = false;

   public MainMenuScreen(boolean bLoadonStart) {
      super(new StringBuffer().append("VoxaPro").append(AppState.settings.edition).toString(), 3, StyleSheet.mainScreenSelectionStyle);
      this.loadOnStart = bLoadonStart;
      this.initUi();
   }

   /**
    * Any exception during setup is swallowed, so a failure part way through leaves the later
    * steps, such as adding commands and the registry entry, undone.
    */
   private void initUi() {
      try {
         this.appendItem(LocaleStrings.getString(331), Utils.loadImageByName("MS0"), StyleSheet.mainScreenSelectionListStyle);
         this.appendItem(LocaleStrings.getString(330), Utils.loadImageByName("MS1"), StyleSheet.mainScreenSelectionListStyle);
         this.appendItem(LocaleStrings.getString(332), Utils.loadImageByName("MS2"), StyleSheet.mainScreenSelectionListStyle);
         this.appendItem(LocaleStrings.getString(329), Utils.loadImageByName("MS3"), StyleSheet.mainScreenSelectionListStyle);
         this.statusItem = new TickerItem("");
         ScreenNavigator.showScreen(this);
         this.addItemWithStyle(this.statusItem, StyleSheet.screenTickerStyle);
         this.balanceCommand = new Command(LocaleStrings.getString(47), 1, 1);
         this.profileCommand = new Command(LocaleStrings.getString(50), 1, 2);
         this.inboxCommand = new Command(LocaleStrings.getString(49), 1, 3);
         this.emailCommand = new Command(LocaleStrings.getString(48), 1, 4);
         this.settingsCommand = new Command(LocaleStrings.getString(46), 1, 5);
         this.aboutCommand = new Command(LocaleStrings.getString(44), 1, 6);
         this.exitCommand = new Command(LocaleStrings.getString(45), 1, 7);
         this.timerCommand = new Command(LocaleStrings.getString(74), 7, 1);
         ScreenNavigator.drawSignalIcon(Icons.mainTicker);
         if (!this.loadOnStart) {
            Utils.startPolling((Timer)null);
         }

         Timer gcTimer = new Timer();
         // GcTask runs at once and then every 30000 ms. The Timer is not kept in a field, so
         // nothing here cancels it.
         gcTimer.schedule(new GcTask(this, null), 0L, 30000L);
         this.addCommand(this.balanceCommand);
         this.addCommand(this.profileCommand);
         this.addCommand(this.inboxCommand);
         this.addCommand(this.emailCommand);
         this.addCommand(this.settingsCommand);
         this.addCommand(this.aboutCommand);
         this.addCommand(this.exitCommand);
         this.addCommand(AppState.debugCommand);
         // timerCommand is offered only when minimizeEnabled is set, so its branch in
         // commandAction can't run otherwise.
         if (AppState.settings.minimizeEnabled) {
            this.addCommand(this.timerCommand);
         }

         this.setCommandListener(this);
         AppState.screenRegistry.put("MainScreen", this);
      } catch (Exception e1) {
         ;
      }

   }

   public void commandAction(Command cmd, Displayable _disp) {
      // Select acts on the row index: rows 0 to 3 open their screens, and any other index does
      // nothing.
      if (cmd == ListScreen.selectCommand) {
         switch(this.getSelectedIndex()) {
            case 0:
               // Row 0 sets the AppendField registry flag and row 2 clears it; rows 1 and 3 leave
               // the flag as it is.
               AppState.screenRegistry.put("AppendField", "true");
               ScreenNavigator.showScreen(new SmsMenuScreen());
               break;
            case 1:
               ScreenNavigator.showScreen(new FavoritesScreen());
               break;
            case 2:
               AppState.screenRegistry.remove("AppendField");
               ScreenNavigator.showScreen(new VoiceMainScreen());
               break;
            case 3:
               ScreenNavigator.showScreen(new ContactMenuScreen());
         }
      } else {
         String balanceMessage;
         if (cmd == this.balanceCommand) {
            // Balance and profile both clear the BackToUNOS registry entry first.
            AppState.screenRegistry.remove("BackToUNOS");
            balanceMessage = RequestMessages.getBlnCode();
            // Sends the balance code through Utils.handleRequest with the same trailing arguments
            // the email list uses for its requests.
            Utils.handleRequest("Balance", balanceMessage, 30, true);
         } else if (cmd == this.profileCommand) {
            AppState.screenRegistry.remove("BackToUNOS");
            ScreenNavigator.showScreen(new PasswordScreen());
         } else if (cmd == this.inboxCommand) {
            ScreenNavigator.showScreen(new PhoneNumberScreen());
         } else if (cmd == this.emailCommand) {
            // Reuses the email list screen if one is registered under ListEmailAccountScreen,
            // keeping its rows and commands. Otherwise it builds a new one, which may open the
            // add-account form at once when no accounts exist.
            if (AppState.screenRegistry.get("ListEmailAccountScreen") != null) {
               ScreenNavigator.navigateTo("ListEmailAccountScreen");
            } else {
               ScreenNavigator.showScreen(new EmailAccountListScreen(true));
            }
         } else if (cmd == this.aboutCommand) {
            ScreenNavigator.showScreen(new AboutScreen());
         } else if (cmd == this.settingsCommand) {
            ScreenNavigator.showScreen(new SettingsScreen());
         } else if (cmd == this.timerCommand) {
            // Each press cancels any earlier timer, then starts a new timer firing every 100 ms
            // and stores its reference.
            if (this.refreshTimer != null) {
               this.refreshTimer.cancel();
            }
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new DialogTimeoutTask(this), 100L, 100L);
         } else if (cmd == AppState.debugCommand) {
            ScreenNavigator.showScreen(new DebugScreen());
         } else if (cmd == this.exitCommand) {
            AppState.midlet.exitApp();
         }
      }

   }

   /**
    * Static accessor that lets code outside this class read a screen's refreshTimer.
    */
   static Timer getRefreshTimer(MainMenuScreen m) {
      return m.refreshTimer;
   }
}
