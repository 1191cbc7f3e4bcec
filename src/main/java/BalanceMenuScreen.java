import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Main menu screen. It registers itself as "MainScreen", and other screens return to it under that
 * name.
 */
public class BalanceMenuScreen extends ListScreen implements CommandListener {

  public TickerItem inputField = null;
  private Command balanceCommand = null;
  private Command favoritesCommand = null;
  private Command inboxCommand = null;
  private Command emailCommand = null;
  private Command aboutCommand = null;
  private Command profileCommand = null;
  private Command minimizeCommand = null;
  private Command dynamicXmlCommand = null;
  private Command exitCommand = null;
  private Timer minimizeTimer = null;
  private boolean restored = false;

  /**
   * Creates the main menu screen.
   */
  public BalanceMenuScreen(boolean b) {
    super("NovaMail" + GlobalState.settings.edition, 3, StyleSheet.mainScreenSelectionStyle);
    this.restored = b;
    initCommands();
  }

  private void initCommands() {
    try {
      // Row order must match the case indices in commandAction: 0, 1, 2 and 3 open their screens
      // in this order.
      addItem("S-MailS", null, StyleSheet.mainScreenSelectionListStyle);
      addItem(LocaleStrings.getString(52), null, StyleSheet.mainScreenSelectionListStyle);
      addItem(LocaleStrings.getString(53), null, StyleSheet.mainScreenSelectionListStyle);
      addItem(LocaleStrings.getString(51), null, StyleSheet.mainScreenSelectionListStyle);

      inputField = new TickerItem("");
      ScreenNavigator.setCurrentScreen(this);
      addItem(inputField, StyleSheet.screenTickerStyle);

      balanceCommand = new Command(LocaleStrings.getString(47), Command.SCREEN, 1);
      favoritesCommand = new Command(LocaleStrings.getString(50), Command.SCREEN, 2);
      inboxCommand = new Command(LocaleStrings.getString(49), Command.SCREEN, 3);
      emailCommand = new Command(LocaleStrings.getString(48), Command.SCREEN, 4);
      profileCommand = new Command(LocaleStrings.getString(46), Command.SCREEN, 5);
      aboutCommand = new Command(LocaleStrings.getString(44), Command.SCREEN, 6);
      exitCommand = new Command(LocaleStrings.getString(45), Command.SCREEN, 7);
      dynamicXmlCommand = new Command("Dynamic XML", Command.SCREEN, 8);

      minimizeCommand = new Command("Minimize", Command.EXIT, 1);

      ScreenNavigator.showStatusIcon(MessageStatus.DEFAULT_ICON);
      GlobalState.screenRegistry.put("MainScreen", this);
      // The dispatcher is started only when the screen is not being restored.
      if (!restored) {
        AppUtil.startDispatcher(null);
      }
      // Runs RefreshTask immediately and then every 30 * 1000 = 30000 ms. The Timer is not kept in
      // a field, so this class cannot cancel it.
      new java.util.Timer().schedule(new RefreshTask(this), 0, 30 * 1000);

      addCommand(balanceCommand);
      addCommand(favoritesCommand);
      addCommand(inboxCommand);
      addCommand(emailCommand);
      addCommand(profileCommand);
      addCommand(aboutCommand);
      addCommand(exitCommand);

      // The Minimize command appears only when the setting enables it.
      if (GlobalState.settings.minimizeEnabled) {
        addCommand(minimizeCommand);
      }
      // An exception at any earlier step ends setup there, so commands after that step are never
      // added.
      setCommandListener(this);
    } catch (Exception ex) {
    }
  }

  /**
   * Will be called whenever a Command is pressed
   */
  public void commandAction(Command c, Displayable d) {
    if (c == ListScreen.selectCommand) {
      switch (getSelectedIndex()) {
      case 0: {
        // The "AppendField" entry is set only on this path and removed on the path for row 2.
        GlobalState.screenRegistry.put("AppendField", "true");
        ScreenNavigator.setCurrentScreen(new SMailMainScreen());
        return;
      }
      case 1: {
        ScreenNavigator.setCurrentScreen(new FavoritesScreen());
        return;
      }
      case 2: {
        GlobalState.screenRegistry.remove("AppendField");
        ScreenNavigator.setCurrentScreen(new VoiceMenuScreen());
        return;
      }
      case 3: {
        ScreenNavigator.setCurrentScreen(new ContactScreen());
      }
      }
    } else if (c == balanceCommand) {
      // "BackToUNOS" is cleared before the balance request is sent.
      GlobalState.screenRegistry.remove("BackToUNOS");
      AppUtil.sendRequest("Balance", ServiceCodes.getBalanceCode(), 30, true);
    } else if (c == favoritesCommand) {
      GlobalState.screenRegistry.remove("BackToUNOS");
      ScreenNavigator.setCurrentScreen(new ChangePasswordScreen());
    } else if (c == inboxCommand) {
      ScreenNavigator.setCurrentScreen(new PhoneNumberScreen());
    } else if (c == emailCommand) {
      // Reuses the email account list screen if one is already registered, and otherwise creates a
      // new one.
      if (GlobalState.screenRegistry.get("ListEmailAccountScreen") != null) {
        ScreenNavigator.showScreen("ListEmailAccountScreen");
      } else {
        ScreenNavigator.setCurrentScreen(new EmailAccountListScreen(true));
      }
    } else if (c == aboutCommand) {
      ScreenNavigator.setCurrentScreen(new AboutScreen());
    } else if (c == profileCommand) {
        ScreenNavigator.setCurrentScreen(new SettingScreen());
    } else if (c == minimizeCommand) {
      // Each press cancels any earlier Timer, then creates a new Timer that runs ScreenTimeoutTask
      // after 100 ms and then every 100 ms.
      if (minimizeTimer != null) minimizeTimer.cancel();
      minimizeTimer = new Timer();
      minimizeTimer.schedule(new ScreenTimeoutTask(this), 100, 100);
    } else if (c == GlobalState.debugCommand) {
      ScreenNavigator.setCurrentScreen(new DebugScreen());
    } else if (c == exitCommand) {
      GlobalState.midlet.exit();
    } else if (c == dynamicXmlCommand) {
      ScreenNavigator.setCurrentScreen(new XmlFormScreen());
    }
  }

  /**
   * Static accessor that lets code outside the instance reach the current minimize Timer.
   */
  static Timer getMinimizeTimer(BalanceMenuScreen balancemenuscreen) {
    return balancemenuscreen.minimizeTimer;
  }

}
