/*
 * Lists the stored email accounts, up to three, and lets the user select, update, delete or add
 * one. Each entry of AppState.settings.accounts is a string split on ":-:", where field 0 is the
 * label and field 3 the address shown under it. List rows must line up with array positions,
 * because commandAction indexes the array by the selected row. Select, update and delete are
 * present only while rows exist: addAccountRow adds them with the first row and removeAccount
 * drops them with the last. Select and delete send encoded requests through Utils.handleRequest,
 * while update and add open an EmailAccountForm.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class EmailAccountListScreen extends ListScreen implements CommandListener {
   private Command selectCommand2 = null;
   private Command addAccountCommand = null;
   private Command updateCommand = null;
   private Command deleteCommand = null;
   private Command backCommand = null;
   /**
    * True while the select, update and delete commands are on the screen; it keeps addAccountRow
    * from adding them a second time.
    */
   private boolean commandsAdded = false;
   /**
    * Style for the next row: true means blue and false white. Starting from false, rows come out
    * white, blue, white.
    */
   private boolean alternateRow = false;

   public EmailAccountListScreen(boolean fromMain) {
      super(LocaleStrings.getString(320), 3, StyleSheet.screenFadeStyle);
      this.buildAccountList(fromMain);
   }

   /**
    * Appends one row in the next alternating style. On the first row after the list was empty, it
    * also adds the row-dependent commands.
    */
   public void addAccountRow(String accountText) {
      if (this.alternateRow) {
         this.appendItem(accountText, null, StyleSheet.blueListStyle);
         this.alternateRow = false;
      } else {
         this.appendItem(accountText, null, StyleSheet.whiteListStyle);
         this.alternateRow = true;
      }

      if (!this.commandsAdded) {
         this.addCommand(this.selectCommand2);
         this.addCommand(this.updateCommand);
         this.addCommand(this.deleteCommand);
         this.commandsAdded = true;
      }

   }

   /**
    * Restyles every row except the one being removed, toggling alternateRow row by row from its
    * current value, and then removes the row. With rows 0 to 2 and index 1, rows 0 and 2 get
    * consecutive styles. When the list ends up empty, the row commands are removed and, if
    * showInfo is set, an info screen with string 172 is shown.
    */
   public void removeAccount(int accountIndex, boolean showInfo) {
      int count = this.getItemCount();
      if (count > 0) {
         for (int row = 0; row < count; ++row) {
            if (row != accountIndex) {
               if (this.alternateRow) {
                  this.setItemTextWith(row, this.getItemLabel(row), null, StyleSheet.blueListStyle);
                  this.alternateRow = false;
               } else {
                  this.setItemTextWith(row, this.getItemLabel(row), null, StyleSheet.whiteListStyle);
                  this.alternateRow = true;
               }
            }
         }
      }

      this.removeItem(accountIndex);
      if (this.getItemCount() == 0) {
         this.removeCommand(this.selectCommand2);
         this.removeCommand(this.updateCommand);
         this.removeCommand(this.deleteCommand);
         this.commandsAdded = false;
         if (showInfo) {
            new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(172), "SMailSScreen", "", 500, 3000);
         }
      }

   }

   /**
    * Creates all commands and adds one row per stored account; the row-dependent commands arrive
    * with the first row through addAccountRow.
    */
   private void buildAccountList(boolean fromMain) {
      int rowCount = 0;
      this.selectCommand2 = new Command(LocaleStrings.getString(319), 1, 1);
      this.addAccountCommand = new Command(LocaleStrings.getString(67), 1, 2);
      this.updateCommand = new Command(LocaleStrings.getString(166), 1, 3);
      this.deleteCommand = new Command(LocaleStrings.getString(174), 1, 4);
      this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);
      if (AppState.settings.accounts != null) {
         rowCount = AppState.settings.accounts.length;
         if (rowCount > 0) {
            String label = null;
            String subLabel = "";

            for (int index = 0; index < rowCount; ++index) {
               String[] accLabel = Utils.splitString(AppState.settings.accounts[index], ":-:");
               label = accLabel[0];
               // The account whose label equals defaultAccount gets " - " and string 303 appended.
               // As the default, label Home becomes "Home - " plus that string, followed by a
               // newline, five spaces and the address field.
               if (accLabel[0].equals(AppState.settings.defaultAccount)) {
                  label = new StringBuffer().append(label).append(" - ").append(LocaleStrings.getString(303)).toString();
               }

               this.addAccountRow(new StringBuffer().append(label).append("\n     ").append(accLabel[3]).toString());
            }
         }
      }

      this.addCommand(this.addAccountCommand);
      if (rowCount > 0) {
         this.addCommand(this.selectCommand2);
         this.addCommand(this.updateCommand);
         this.addCommand(this.deleteCommand);
         this.commandsAdded = true;
      }

      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      // Registered under ListEmailAccountScreen, so the main menu can reuse this screen and info
      // screens can name it as their return target.
      AppState.screenRegistry.put("ListEmailAccountScreen", this);
      // When opened from the main menu with no accounts, the screen at once creates a form for a
      // new account and an info screen with string 304.
      if (fromMain && rowCount == 0) {
         new EmailAccountForm("ListEmailAccountScreen", -1, true);
         new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(304), "EmailAccountScreen", "", 500, 3000);
      }

   }

   public void commandAction(Command cmd, Displayable _disp) {
      // The row-dependent commands act only when a row is selected (index above -1); add and back
      // work regardless.
      int index = this.getSelectedIndex();
      if (index > -1) {
         // Field 3 is the account's address. It is compared below with the user's built-in
         // address, which is built from userName.
         String accEmail = Utils.splitString(AppState.settings.accounts[index], ":-:")[3];
         if (cmd == this.selectCommand2) {
            String[] accDetails = Utils.splitString(AppState.settings.accounts[index], ":-:");
            // Fields 2 and 5 are parsed as ints, so a non-numeric value there throws
            // NumberFormatException out of this handler.
            String outMsg = MailHelper.encodeEmailAccount("SDEML", accDetails[0], accDetails[1], Integer.parseInt(accDetails[2]), accDetails[3], accDetails[4], "", Integer.parseInt(accDetails[5]), accDetails[6], "Y", false);
            Utils.handleRequest("Email Account", outMsg, 30, true);
         } else if (cmd == ListScreen.selectCommand || cmd == this.updateCommand) {
            // The user's own built-in address can't be edited; an info screen with string 301 is
            // shown instead.
            if (accEmail.equals(new StringBuffer().append(AppState.settings.userName).append("@voxa.example").toString())) {
               new InfoScreen(LocaleStrings.getString(320), new StringBuffer().append(accEmail).append(" ").append(LocaleStrings.getString(301)).toString(), "ListEmailAccountScreen", "", 500, 3000);
            } else {
               EmailAccountForm form = new EmailAccountForm(index, false);
               ScreenNavigator.showScreen(form);
            }
         } else if (cmd != this.deleteCommand) {
            ;
         } else if (accEmail.equals(new StringBuffer().append(AppState.settings.userName).append("@voxa.example").toString())) {
            new InfoScreen(LocaleStrings.getString(320), new StringBuffer().append(accEmail).append(" ").append(LocaleStrings.getString(300)).toString(), "ListEmailAccountScreen", "", 500, 3000);
         } else if (!accEmail.equals(LocaleStrings.getString(172))) {
            String outMsg = MailHelper.encodeAccountDeletion(index);
            Utils.handleRequest("Email Account", outMsg, 30, true);
         }
      }

      if (cmd == this.addAccountCommand) {
         // Adding is allowed only while fewer than three rows exist; at three, string 297 is shown
         // instead.
         if (this.getItemCount() < 3) {
            EmailAccountForm form = new EmailAccountForm(-1, true);
            ScreenNavigator.showScreen(form);
         } else {
            new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(297), "ListEmailAccountScreen", "", 500, 3000);
         }
      } else if (cmd == this.backCommand) {
         ScreenNavigator.navigateTo("MainScreen");
      }

   }
}
