/*
 * Shows a transfer form with source and destination account pickers and an amount field, built
 * from a string array: index 1 is the title, and indexes 3 and 4 hold account lists separated by
 * ":--:". Send checks that an amount is present and positive. It then gives Utils.handleRequest a
 * payload of the two selected accounts, the amount and "2", joined by ":--:", along with the login
 * ID, password and stage from AppState.screenRegistry. Back returns to the parent screen and drops
 * this one from the cache.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ThirdPartyTransferScreen extends FormScreen implements CommandListener {
   private PopupChoiceGroup fromAccountChoice = null;
   private PopupChoiceGroup toAccountChoice = null;
   private TextField amountField = null;
   private Command sendCommand = null;
   private Command backCommand = null;
   private String[] screenData = null;
   private String screenTitle = "";

   public ThirdPartyTransferScreen(String[] screenData) {
      super(screenData[1], StyleSheet.screenFadeStyle);
      this.screenTitle = screenData[1];
      this.screenData = screenData;
      this.buildForm();
   }

   public void buildForm() {
      // The "Please Select:--:" placeholder is removed before splitting, so it is not offered as a
      // choice; for example, "Please Select:--:A:--:B" leaves "A" and "B".
      String[] fromAccounts = Utils.splitString(Utils.replace(this.screenData[3], "Please Select:--:", ""), ":--:");
      String[] toAccounts = Utils.splitString(Utils.replace(this.screenData[4], "Please Select:--:", ""), ":--:");
      this.fromAccountChoice = new PopupChoiceGroup("Transfer From:", 4, fromAccounts, null, StyleSheet.inputStyle);
      this.toAccountChoice = new PopupChoiceGroup("Transfer To:", 4, toAccounts, null, StyleSheet.inputStyle);
      this.amountField = new TextField("Amount:", "", 8, 5, StyleSheet.inputStyle);
      // The first account in each picker is preselected, so Send can read a selected index without
      // the user opening the pickers.
      this.fromAccountChoice.setItemSelected(0, true);
      this.toAccountChoice.setItemSelected(0, true);
      this.addItem(this.fromAccountChoice);
      this.addItem(this.toAccountChoice);
      this.addItem(this.amountField);
      this.sendCommand = new Command("Send", 1, 1);
      this.backCommand = new Command("Back", 7, 1);
      this.addCommand(this.sendCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      AppState.screenRegistry.put("AmBank3rdPartyTransferScreen", this);
   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == this.sendCommand) {
         String amount = this.amountField.getText();
         // The empty check runs before the value check, and both dialogs name this screen's
         // registry key as their target.
         if (amount.equals("")) {
            new InfoScreen(this.screenTitle, "Please enter Amount.", "AmBank3rdPartyTransferScreen", "", 500, 3000, true, new int[]{23, 23, 100, 100});
         } else if (Utils.isNotPositiveAmount(amount)) {
            new InfoScreen(this.screenTitle, "Amount must be greater than 0.", "AmBank3rdPartyTransferScreen", "", 500, 3000, true, new int[]{23, 23, 100, 100});
         } else {
            // Stage must hold a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise, including for a missing value.
            Utils.handleRequest(this.screenTitle, RequestBuilder.amb3tCommandAlt((String)AppState.screenRegistry.get("LoginID"), (String)AppState.screenRegistry.get("Password"), Integer.parseInt((String)AppState.screenRegistry.get("Stage")), (new StringBuffer()).append(this.fromAccountChoice.getString(this.fromAccountChoice.getSelectedIndex())).append(":--:").append(this.toAccountChoice.getString(this.toAccountChoice.getSelectedIndex())).append(":--:").append(amount).append(":--:").append("2").toString()), 30, true);
         }
      } else if (command == this.backCommand) {
         ScreenNavigator.navigateTo("AmBankScreen");
         Utils.removeFromCache("AmBank3rdPartyTransferScreen");
      }

   }
}
