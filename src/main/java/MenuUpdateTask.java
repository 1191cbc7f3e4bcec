/*
 * Timer task that sets the voice, SMS and save commands on a ContactInfoScreen from the selected
 * row.
 */
import java.util.TimerTask;

class MenuUpdateTask extends TimerTask {
  private final ContactInfoScreen menu;

  public MenuUpdateTask(ContactInfoScreen menu) {
    this.menu = menu;
  }

  public void run() {
    try {
      int selectedIndex = menu.getSelectedIndex();
      String selectedItemName = menu.getItemText(selectedIndex);
      // Labels are compared exactly, without trimming; these two header rows get none of the three
      // commands.
      if (selectedItemName.equals(LocaleStrings.getString(181)+":")
          || selectedItemName.equals(LocaleStrings.getString(179)+":")) {
        menu.removeCommand(ContactInfoScreen.getSmsCommand(menu));
        menu.removeCommand(ContactInfoScreen.getVoiceCommand(menu));
        menu.removeCommand(ContactInfoScreen.getSaveCommand(menu));
      }
      else if (selectedIndex > 0
          && selectedIndex <= ContactInfoScreen.getNumberCount(menu)) {
        // Rows 1 through getNumberCount get all three; with a count of 2, rows 0 and 3 fall to the
        // else branch and keep only voice.
        menu.addCommand(ContactInfoScreen.getVoiceCommand(menu));
        menu.addCommand(ContactInfoScreen.getSmsCommand(menu));
        menu.addCommand(ContactInfoScreen.getSaveCommand(menu));
      }
      else {
        menu.removeCommand(ContactInfoScreen.getSmsCommand(menu));
        menu.removeCommand(ContactInfoScreen.getSaveCommand(menu));
        menu.addCommand(ContactInfoScreen.getVoiceCommand(menu));

      }
    }
    catch (Exception e) {}
  }
}
