/*
 * Builds a form to add or edit a mail account, then validates it and sends it as a request. An
 * accountIndex of -1 means a new account, prefilled from registry values; otherwise the stored
 * account string at that index is split on ":-:". Compact mode shows only alias, address, login
 * and password and sends an "EMLW" request. The full form adds name, protocol, security and port
 * and sends "EML". In the full form, changing protocol or security resets the port to the standard
 * value for that pair. The form registers itself as "EmailAccountScreen", the name its InfoScreens
 * return to.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class EmailAccountForm extends FormScreen implements CommandListener, ResultCallback
{
  private Command saveCommand = null;
  private Command backCommand = null;
  private TextField aliasField = null;
  private TextField nameField = null;
  private TextField addressField = null;
  private TextField loginField = null;
  private TextField passwordField = null;
  private TextField portField = null;
  private PopupChoiceGroup protocolChoice = null;
  private PopupChoiceGroup securityChoice = null;
  /**
   * The return target when the two-argument constructor is used.
   */
  private String returnScreenName = "ListEmailAccountScreen";
  private int accountIndex = 0;

  private boolean compact = false;

  public EmailAccountForm(String returnScreenName, int accountIndex, boolean compact)
  {
    // The form is built before the return name is set; buildForm does not read it.
    this(accountIndex, compact);
    this.returnScreenName = returnScreenName;
  }

  public EmailAccountForm(int accountIndex, boolean compact)
  {
    super(LocaleStrings.getString(320), StyleSheet.screenFadeStyle);
    this.accountIndex = accountIndex;
    this.compact = compact;
    buildForm();
    applyFieldLayout();
  }

  private void buildForm()
  {
    String alias = "";
    String name = "";
    String protocol = "";
    String address = "";
    String login = "";
    String password = "";
    String security = "";
    String port = "";

    if (this.accountIndex != -1)
    {
      // The stored string holds alias, name, protocol, address, login, security and port at
      // indexes 0 to 6, with no password, so the password field starts empty when editing.
      String[] parts = Utils.splitString(AppState.settings.accounts[this.accountIndex], ":-:");
      alias = parts[0];
      name = parts[1];
      protocol = parts[2];
      address = parts[3];
      login = parts[4];
      security = parts[5];
      port = parts[6];
    }
    else
    {
      try
      {
        // Values placed in the registry under these keys; an absent key gives null, and an
        // exception leaves the remaining fields as empty strings.
        alias = (String)AppState.screenRegistry.get("EmailAlias");
        address = (String)AppState.screenRegistry.get("EmailAddress");
        login = (String)AppState.screenRegistry.get("EmailLogin");
        password = (String)AppState.screenRegistry.get("EmailPassword");
      }
      catch (Exception e)
      {
      }
    }

    this.aliasField = new TextField(LocaleStrings.getString(315) + ":", alias, 50, 0, StyleSheet.inputStyle);

    this.nameField = new TextField(LocaleStrings.getString(317) + ":", name, 50, 1, StyleSheet.inputStyle);

    this.protocolChoice = new PopupChoiceGroup(LocaleStrings.getString(318) + ":", 1, StyleSheet.inputStyle);

    this.addressField = new TextField(LocaleStrings.getString(298) + ":", address, 100, 1, StyleSheet.inputStyle);

    this.loginField = new TextField(LocaleStrings.getString(321) + ":", login, 100, 1, StyleSheet.inputStyle);

    this.passwordField = new TextField(LocaleStrings.getString(313) + ":", password, 50, 65536, StyleSheet.inputStyle);

    this.securityChoice = new PopupChoiceGroup(LocaleStrings.getString(302) + ":", 1, StyleSheet.inputStyle);

    this.portField = new TextField(LocaleStrings.getString(314) + ":", port, 5, 2, StyleSheet.inputStyle);

    this.protocolChoice.append("POP3", (Image) null);
    this.protocolChoice.append("IMAP", (Image) null);

    this.securityChoice.append(LocaleStrings.getString(312), (Image) null);
    this.securityChoice.append(LocaleStrings.getString(316) + " (SSL)", (Image) null);

    // Protocol "0" selects POP3 and anything else IMAP; security "0" selects no security and
    // anything else SSL. The port field is then set to 110, 143, 995 or 993 for that pair.
    if (this.accountIndex != -1)
    {
      if (protocol.equals("0"))
      {
        this.protocolChoice.setItemSelected(0, true);
      }
      else
      {
        this.protocolChoice.setItemSelected(1, true);
      }

      if (security.equals("0"))
      {
        this.securityChoice.setItemSelected(0, true);
        if (protocol.equals("0"))
          this.portField.setText("110");
        else
          this.portField.setText("143");
      }
      else
      {
        this.securityChoice.setItemSelected(1, true);

        if (protocol.equals("0"))
          this.portField.setText("995");
        else
          this.portField.setText("993");
      }

      // These registry entries record whether the form is adding or editing; EmailIndex is set
      // only when editing.
      AppState.screenRegistry.put("EmailIndex", String.valueOf(this.accountIndex));
      AppState.screenRegistry.put("EmailAdd", "false");

      this.saveCommand = new Command(LocaleStrings.getString(166), 1, 1);
    }
    else
    {
      this.protocolChoice.setItemSelected(0, true);
      this.securityChoice.setItemSelected(0, true);
      this.portField.setText("110");

      AppState.screenRegistry.put("EmailAdd", "true");

      this.saveCommand = new Command(LocaleStrings.getString(67), 1, 1);
    }
    this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);

    // In compact mode the protocol and security choices are not shown but keep their selections,
    // so a new account sends index 0 for both.
    if (this.compact)
    {
      addItem(this.aliasField);
      addItem(this.addressField);
      addItem(this.loginField);
      addItem(this.passwordField);
    }
    else
    {
      addItem(this.aliasField);
      addItem(this.nameField);
      addItem(this.protocolChoice);
      addItem(this.addressField);
      addItem(this.loginField);
      addItem(this.passwordField);
      addItem(this.securityChoice);
      addItem(this.portField);
    }
    addCommand(this.saveCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
    // handleResult is registered as the callback for item results, which drives the port updates.
    setResultCallback(this);
    AppState.screenRegistry.put("EmailAccountScreen", this);
  }

  public void handleResult(FormItem item)
  {
    String label = item.getLabel();

    if (!this.compact)
    {
      // The changed item is identified by its label text, so these labels must match those built
      // in buildForm. Both branches compute the port from both selections; for example, IMAP with
      // SSL gives 993.
      if (label.equals(LocaleStrings.getString(318) + ":"))
      {
        if (this.protocolChoice.getSelectedIndex() == 0)
        {
          if (this.securityChoice.getSelectedIndex() == 0)
            this.portField.setText("110");
          else
            this.portField.setText("995");
        }
        else if (this.securityChoice.getSelectedIndex() == 0)
          this.portField.setText("143");
        else
          this.portField.setText("993");
      }
      else if (label.equals(LocaleStrings.getString(302) + ":"))
      {
        if (this.protocolChoice.getSelectedIndex() == 0)
        {
          if (this.securityChoice.getSelectedIndex() == 0)
            this.portField.setText("110");
          else
            this.portField.setText("995");
        }
        else if (this.securityChoice.getSelectedIndex() == 0)
          this.portField.setText("143");
        else
          this.portField.setText("993");
      }
    }
  }

  private void applyFieldLayout()
  {
    // Input mode 1 sets field index 4 on every text field shown; compact mode skips name and port
    // because they are not shown.
    if (AppState.settings.inputMode == 1)
    {
      ScreenHelper.setFieldIndex(this.aliasField, 4);
      ScreenHelper.setFieldIndex(this.addressField, 4);
      ScreenHelper.setFieldIndex(this.loginField, 4);
      ScreenHelper.setFieldIndex(this.passwordField, 4);

      if (!this.compact)
      {
        ScreenHelper.setFieldIndex(this.nameField, 4);
        ScreenHelper.setFieldIndex(this.portField, 4);
      }
    }
  }

  public void commandAction(Command command, Displayable displayable)
  {
    if (command == this.saveCommand)
    {
      String name = "";
      String port = "";
      // The compact form keeps "EMLW" and sends empty name and port.
      String requestType = "EMLW";

      // Line breaks are stripped from every entry before it is checked and sent.
      String alias = Utils.stripLineBreaks(this.aliasField.getText());

      String address = Utils.stripLineBreaks(this.addressField.getText());
      String login = Utils.stripLineBreaks(this.loginField.getText());
      String password = Utils.stripLineBreaks(this.passwordField.getText());

      if (!this.compact)
      {
        requestType = "EML";
        name = Utils.stripLineBreaks(this.nameField.getText());
        port = Utils.stripLineBreaks(this.portField.getText());
      }

      // Fields are checked in order; the first empty one shows its message for 3000 and returns to
      // this form.
      if (alias.equals(""))
      {
        new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(308), "EmailAccountScreen", "", 0, 3000);
      }
      else if ((name.equals("")) && (!this.compact))
      {
        new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(309), "EmailAccountScreen", "", 0, 3000);
      }
      else if (address.equals(""))
      {
        new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(305), "EmailAccountScreen", "", 0, 3000);
      }
      else if (login.equals(""))
      {
        new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(310), "EmailAccountScreen", "", 0, 3000);
      }
      else if (password.equals(""))
      {
        new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(306), "EmailAccountScreen", "", 0, 3000);
      }
      else if ((!port.equals("")) || (this.compact))
      {
        int valid = 1;

        // Only new accounts are checked for duplicates. The first account whose alias (index 0) or
        // login (index 4) matches gets a message, and the loop stops there.
        if ((this.accountIndex == -1) && 
          (AppState.settings.accounts != null))
        {
          int accountCount = AppState.settings.accounts.length;
          for (int k = 0; k < accountCount; k++)
          {
            if (Utils.splitString(AppState.settings.accounts[k], ":-:")[0].equals(alias))
            {
              new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(315) + " " + LocaleStrings.getString(299), "EmailAccountScreen", "", 0, 3000);

              valid = 0;

              break;
            }
            if (Utils.splitString(AppState.settings.accounts[k], ":-:")[4].equals(login))
            {
              new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(321) + " " + LocaleStrings.getString(299), "EmailAccountScreen", "", 0, 3000);

              valid = 0;

              break;
            }

          }

        }

        if (valid != 0)
        {
          // The account is the default when the first account is added, when editing while only
          // one account exists, or when its alias equals the current default account.
          String isDefault = "N";

          if ((this.accountIndex == -1) && (AppState.settings.accounts == null))
          {
            isDefault = "Y";
          }
          else if ((this.accountIndex != -1) && (AppState.settings.accounts != null) && (AppState.settings.accounts.length == 1))
          {
            isDefault = "Y";
          }
          else if (alias.equals(AppState.settings.defaultAccount))
          {
            isDefault = "Y";
          }
          String request = MailHelper.encodeEmailAccount(requestType, alias, name, this.protocolChoice.getSelectedIndex(), address, login, password, this.securityChoice.getSelectedIndex(), port, isDefault, this.compact);

          Utils.handleRequest("Email Account", request, 30, true);
        }
      }
      else {
        new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(307), "EmailAccountScreen", "", 0, 3000);
      }
    }
    else if (command == this.backCommand)
    {
      // Going back clears the registry prefill values so a later new form starts empty.
      AppState.screenRegistry.remove("EmailAlias");
      AppState.screenRegistry.remove("EmailAddress");
      AppState.screenRegistry.remove("EmailLogin");
      AppState.screenRegistry.remove("EmailPassword");
      AppState.screenRegistry.remove("EmailPort");

      // Coming from AuthenticationCompletedScreen, back goes to MainScreen instead.
      if (this.returnScreenName.equals("AuthenticationCompletedScreen"))
        ScreenNavigator.navigateTo("MainScreen");
      else
        ScreenNavigator.navigateTo(this.returnScreenName);
      // The form's own entry is removed after navigating away.
      Utils.removeFromCache("EmailAccountScreen");
    }
  }
}
