/*
 * Timer task that shows the add or the remove command on a ContactMenu according to the text of
 * the selected row.
 */
import java.util.TimerTask;

class CommandToggleTask2 extends TimerTask {
  private final ContactMenu menu;

  public CommandToggleTask2(ContactMenu menu) {
    this.menu = menu;
  }

  public void run() {
    try {
      int selectedIndex = menu.getSelectedIndex();
      String selectedItemName = menu.getItemText(selectedIndex).trim();
      selectedItemName = Utils.removeSpaces(selectedItemName);
      // An empty name reaches substring(0, 1) below, which throws; the catch then ends the run
      // without touching the commands.
      selectedItemName = Utils.stripLineBreaks(selectedItemName);
      // Spaces and line breaks are stripped on both sides of the comparison, so these header rows
      // match whatever spacing they carry; header rows get neither command.
      if (selectedItemName.equals(Utils.removeSpaces(LocaleStrings.getString(398) + ":"))
          || selectedItemName.equals(Utils.removeSpaces(LocaleStrings.getString(399) + ":"))
          || selectedItemName.equals(Utils.removeSpaces(LocaleStrings.getString(397) + ":"))) {
        menu.removeCommand(ContactMenu.getAddCommand(menu));
        menu.removeCommand(ContactMenu.getRemoveCommand(menu));
      }
      else if (selectedItemName.substring(0, 1).equals("+")) {
        menu.removeCommand(ContactMenu.getRemoveCommand(menu));
        menu.addCommand(ContactMenu.getAddCommand(menu));
      }
      else {
        menu.removeCommand(ContactMenu.getAddCommand(menu));
        menu.addCommand(ContactMenu.getRemoveCommand(menu));
      }
    }
    catch (Exception e) {}
  }
}
