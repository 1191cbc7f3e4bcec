/*
 * Builds and handles a form for adding or editing one email account profile. The constructor fills
 * the fields from a stored record in AppContext.settings.accountList at accountIndex, or, when
 * accountIndex is -1, from values left in AppContext.screenRegistry, and then sets input modes. In
 * authMode the form holds only profile name, address, user name and password. Otherwise it also
 * shows server, server type, connection type and port, and onItemChanged keeps the port in step
 * with the two choices. The save command validates the fields, checks for duplicates on add, works
 * out the default flag and sends the built record; Back clears staged registry values and leaves
 * the screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class EmailAccountScreen extends FormScreen implements ItemChangeListener, CommandListener {
   private Command saveCommand = null;
   private Command backCommand = null;
   private TextField profileNameField = null;
   private TextField incomingServerField = null;
   private TextField emailAddressField = null;
   private TextField userNameField = null;
   private TextField passwordField = null;
   private TextField portField = null;
   private ChoiceGroup serverTypeChoice = null;
   private ChoiceGroup connectionTypeChoice = null;
   /**
    * Screen shown on Back. Only the three-argument constructor changes it, and the value
    * "AuthenticationCompletedScreen" is sent to "MainScreen" instead.
    */
   private String returnScreen = "ListEmailAccountScreen";
   /**
    * -1 means a new account; any other value indexes AppContext.settings.accountList and puts the
    * form in edit mode.
    */
   private int accountIndex = 0;
   /**
    * When true, the form leaves out the server, server type, connection type and port items, and
    * the save sends an "EMLW" request instead of "EML".
    */
   private boolean authMode = false;

   public EmailAccountScreen(String returnScreen, int accountIndex, boolean authMode) {
      // Delegating first runs buildForm before returnScreen is set, which is enough because
      // returnScreen is only read on Back.
      this(accountIndex, authMode);
      this.returnScreen = returnScreen;
   }

   public EmailAccountScreen(int accountIndex, boolean authMode) {
      super("Email Account", StyleSheet.screenFadeStyle);
      this.accountIndex = accountIndex;
      this.authMode = authMode;
      // buildForm must run before applyFieldRestrictions, which uses the field objects it creates.
      this.buildForm();
      this.applyFieldRestrictions();
   }

   private void buildForm() {
      // Every value neither source supplies stays an empty string. The password is never read from
      // a stored record, so editing starts with an empty password field.
      Object noImage = null;
      String alias = "";
      String incomingServer = "";
      String serverType = "";
      String emailAddress = "";
      String login = "";
      String password = "";
      String connectionType = "";
      String port = "";
      if (this.accountIndex != -1) {
         // Stored record: alias, server, server type, address, login, connection type, port
         String[] record = AppUtil.splitString(AppContext.settings.accountList[this.accountIndex], ":-:");
         alias = record[0];
         incomingServer = record[1];
         serverType = record[2];
         emailAddress = record[3];
         login = record[4];
         connectionType = record[5];
         port = record[6];
      } else {
         // Values staged in the registry prefill a new account. An exception while reading them is
         // ignored, and the fields not yet read keep their empty defaults.
         try {
            alias = (String)AppContext.screenRegistry.get("EmailAlias");
            emailAddress = (String)AppContext.screenRegistry.get("EmailAddress");
            login = (String)AppContext.screenRegistry.get("EmailLogin");
            password = (String)AppContext.screenRegistry.get("EmailPassword");
         } catch (Exception e) {
         }
      }

      this.profileNameField = new TextField("Profile Name:", alias, 50, 0, StyleSheet.inputStyle);
      this.incomingServerField = new TextField("Incoming Mail Server:", incomingServer, 50, 1, StyleSheet.inputStyle);
      this.serverTypeChoice = new ChoiceGroup("Mail Server:", 1, StyleSheet.inputStyle);
      this.emailAddressField = new TextField("E-Mail Address:", emailAddress, 100, 1, StyleSheet.inputStyle);
      this.userNameField = new TextField("User Name:", login, 100, 1, StyleSheet.inputStyle);
      this.passwordField = new TextField("Password:", password, 50, 65536, StyleSheet.inputStyle);
      this.connectionTypeChoice = new ChoiceGroup("Connection Type:", 1, StyleSheet.inputStyle);
      this.portField = new TextField("Server Port Number:", port, 5, 2, StyleSheet.inputStyle);
      this.serverTypeChoice.append("POP3", (Image)noImage);
      this.serverTypeChoice.append("IMAP", (Image)noImage);
      this.connectionTypeChoice.append("None Secure", (Image)noImage);
      this.connectionTypeChoice.append("Secure (SSL)", (Image)noImage);
      if (this.accountIndex != -1) {
         // Server type "0" selects POP3; any other stored value, an empty one included, selects
         // IMAP.
         if (serverType.equals("0")) {
            this.serverTypeChoice.setSelectedIndex(0, true);
         } else {
            this.serverTypeChoice.setSelectedIndex(1, true);
         }

         // The port field is then overwritten with the default for the stored types, so the value
         // read from record[6] does not show; for example, server "1" with connection "1" gives
         // 993.
         if (connectionType.equals("0")) {
            this.connectionTypeChoice.setSelectedIndex(0, true);
            if (serverType.equals("0")) {
               this.portField.setText("110");
            } else {
               this.portField.setText("143");
            }
         } else {
            this.connectionTypeChoice.setSelectedIndex(1, true);
            if (serverType.equals("0")) {
               this.portField.setText("995");
            } else {
               this.portField.setText("993");
            }
         }

         // Edit mode stores the index as text and "false" under "EmailAdd" in the shared registry,
         // and labels the save command "Update".
         AppContext.screenRegistry.put("EmailIndex", String.valueOf(this.accountIndex));
         AppContext.screenRegistry.put("EmailAdd", "false");
         this.saveCommand = new Command("Update", 1, 1);
      } else {
         // A new account starts as POP3 without SSL, so the port defaults to 110 to match.
         this.serverTypeChoice.setSelectedIndex(0, true);
         this.connectionTypeChoice.setSelectedIndex(0, true);
         this.portField.setText("110");
         AppContext.screenRegistry.put("EmailAdd", "true");
         this.saveCommand = new Command("Add", 1, 1);
      }

      // In MIDP, command type 7 is EXIT; the save command uses type 1, SCREEN.
      this.backCommand = new Command("Back", 7, 1);
      if (this.authMode) {
         this.addItem(this.profileNameField);
         this.addItem(this.emailAddressField);
         this.addItem(this.userNameField);
         this.addItem(this.passwordField);
      } else {
         this.addItem(this.profileNameField);
         this.addItem(this.incomingServerField);
         this.addItem(this.serverTypeChoice);
         this.addItem(this.emailAddressField);
         this.addItem(this.userNameField);
         this.addItem(this.passwordField);
         this.addItem(this.connectionTypeChoice);
         this.addItem(this.portField);
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      this.setItemListener(this);
      // The validation dialogs below name "EmailAccountScreen" as their target, which matches this
      // registry key.
      AppContext.screenRegistry.put("EmailAccountScreen", this);
   }

   // Updates the default port whenever the server type or the connection type changes
   public void onItemChanged(FormItem item) {
      // Both branches apply the same mapping from the current selections: POP3 gives 110, or 995
      // with SSL, and IMAP gives 143, or 993 with SSL. In authMode the choices are not on the
      // form, so nothing changes.
      String label = item.getLabel();
      if (!this.authMode) {
         if (label.equals("Mail Server:")) {
            if (this.serverTypeChoice.getSelectedIndex() == 0) {
               if (this.connectionTypeChoice.getSelectedIndex() == 0) {
                  this.portField.setText("110");
               } else {
                  this.portField.setText("995");
               }
            } else if (this.connectionTypeChoice.getSelectedIndex() == 0) {
               this.portField.setText("143");
            } else {
               this.portField.setText("993");
            }
         } else if (label.equals("Connection Type:")) {
            if (this.serverTypeChoice.getSelectedIndex() == 0) {
               if (this.connectionTypeChoice.getSelectedIndex() == 0) {
                  this.portField.setText("110");
               } else {
                  this.portField.setText("995");
               }
            } else if (this.connectionTypeChoice.getSelectedIndex() == 0) {
               this.portField.setText("143");
            } else {
               this.portField.setText("993");
            }
         }
      }

   }

   private void applyFieldRestrictions() {
      // Only input mode setting 1 triggers this. In authMode the server and port fields are not on
      // the form and are left alone.
      if (AppContext.settings.inputMode == 1) {
         ScreenUtil.setInputMode(this.profileNameField, 4);
         ScreenUtil.setInputMode(this.emailAddressField, 4);
         ScreenUtil.setInputMode(this.userNameField, 4);
         ScreenUtil.setInputMode(this.passwordField, 4);
         if (!this.authMode) {
            ScreenUtil.setInputMode(this.incomingServerField, 4);
            ScreenUtil.setInputMode(this.portField, 4);
         }
      }

   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == this.saveCommand) {
         String incomingServer = "";
         String port = "";
         // In authMode, server and port stay empty and the request type stays "EMLW"; the
         // !authMode conditions below skip the empty checks for those two.
         String requestType = "EMLW";
         String profileName = AppUtil.stripNewlines(this.profileNameField.getText());
         String emailAddress = AppUtil.stripNewlines(this.emailAddressField.getText());
         String userName = AppUtil.stripNewlines(this.userNameField.getText());
         String password = AppUtil.stripNewlines(this.passwordField.getText());
         if (!this.authMode) {
            requestType = "EML";
            incomingServer = AppUtil.stripNewlines(this.incomingServerField.getText());
            port = AppUtil.stripNewlines(this.portField.getText());
         }

         // Fields are checked in form order, and only the first empty one is reported, through a
         // dialog that names "EmailAccountScreen".
         if (profileName.equals("")) {
            new InfoScreen("Email Account", "Please enter Profile Name.", "EmailAccountScreen", "", 0, 3000, true, new int[]{25, 25, 100, 100});
         } else if (incomingServer.equals("") && !this.authMode) {
            new InfoScreen("Email Account", "Please enter Incoming Mail Server.", "EmailAccountScreen", "", 0, 3000, true, new int[]{25, 25, 100, 100});
         } else if (emailAddress.equals("")) {
            new InfoScreen("Email Account", "Please enter E-Mail Address.", "EmailAccountScreen", "", 0, 3000, true, new int[]{25, 25, 100, 100});
         } else if (userName.equals("")) {
            new InfoScreen("Email Account", "Please enter User Name.", "EmailAccountScreen", "", 0, 3000, true, new int[]{25, 25, 100, 100});
         } else if (password.equals("")) {
            new InfoScreen("Email Account", "Please enter Password.", "EmailAccountScreen", "", 0, 3000, true, new int[]{25, 25, 100, 100});
         } else if (port.equals("") & !this.authMode) {
            new InfoScreen("Email Account", "Please enter Server Port Number.", "EmailAccountScreen", "", 0, 3000, true, new int[]{25, 25, 100, 100});
         } else {
            boolean canSave = true;
            // Duplicates are checked only when adding. The profile name is compared with the first
            // field and the user name with the fifth field of each stored record. The first match
            // stops the loop and shows one message.
            if (this.accountIndex == -1 && AppContext.settings.accountList != null) {
               // Each record is split again for every comparison, and a profile name match is
               // reported before a user name match in the same record.
               int count = AppContext.settings.accountList.length;

               for(int i = 0; i < count; ++i) {
                  if (AppUtil.splitString(AppContext.settings.accountList[i], ":-:")[0].equals(profileName)) {
                     new InfoScreen("Email Account", (new StringBuffer()).append(profileName).append(" is already defined.").toString(), "EmailAccountScreen", "", 0, 3000, true, new int[]{25, 25, 100, 100});
                     canSave = false;
                     break;
                  }

                  if (AppUtil.splitString(AppContext.settings.accountList[i], ":-:")[4].equals(userName)) {
                     new InfoScreen("Email Account", (new StringBuffer()).append(userName).append(" is already defined.").toString(), "EmailAccountScreen", "", 0, 3000, true, new int[]{25, 25, 100, 100});
                     canSave = false;
                     break;
                  }
               }
            }

            if (canSave) {
               // "Y" marks the account as the default one
               String defaultFlag = "N";
               // The flag is "Y" for the very first account (list null), when editing while
               // exactly one account exists, or when the profile name equals the current default.
               // Example: editing the second of three accounts, not the default, gives "N".
               if (this.accountIndex == -1 && AppContext.settings.accountList == null) {
                  defaultFlag = "Y";
               } else if (this.accountIndex != -1 && AppContext.settings.accountList != null && AppContext.settings.accountList.length == 1) {
                  defaultFlag = "Y";
               } else if (profileName.equals(AppContext.settings.defaultAccount)) {
                  defaultFlag = "Y";
               }

               // The current choice indices, 0 or 1, are passed as the server and connection
               // types, together with the request type, the default flag and authMode.
               AppUtil.sendRequest("Email Account", MailAccountUtils.buildAccountRecord(requestType, profileName, incomingServer, this.serverTypeChoice.getSelectedIndex(), emailAddress, userName, password, this.connectionTypeChoice.getSelectedIndex(), port, defaultFlag, this.authMode), 30, true);
            }
         }
      } else if (command == this.backCommand) {
         // Clears the prefill values a new account may read, so a later add does not pick up stale
         // entries.
         AppContext.screenRegistry.remove("EmailAlias");
         AppContext.screenRegistry.remove("EmailAddress");
         AppContext.screenRegistry.remove("EmailLogin");
         AppContext.screenRegistry.remove("EmailPassword");
         AppContext.screenRegistry.remove("EmailPort");
         if (this.returnScreen.equals("AuthenticationCompletedScreen")) {
            ScreenNavigator.showScreen("MainScreen");
         } else {
            ScreenNavigator.showScreen(this.returnScreen);
         }

         // The cache entry is removed only after the next screen has been shown.
         AppUtil.removeCached("EmailAccountScreen");
      }

   }
}
