/*
 * Shows a form for name and email and, once both are non-empty, sends RequestBuilder.updateProfile
 * through Utils.handleRequest. Mode 0 uses another save label, adds an info text line and has no
 * back command. Mode 1 adds a back command that returns to UNOSScreen. The form registers itself
 * as "UpdateProfileScreen", the name its InfoScreens return to.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class UpdateProfileForm extends FormScreen implements CommandListener
{
  private Command saveCommand = null;
  private Command backCommand = null;
  private TextField nameField = null;
  private TextField emailField = null;
  private String initialName = "";
  private String initialEmail = "";
  private int mode = 0;

  public UpdateProfileForm(String initialName, String initialEmail, int mode)
  {
    super(LocaleStrings.getString(351), StyleSheet.screenFadeStyle);
    this.initialName = initialName;
    this.initialEmail = initialEmail;
    this.mode = mode;
    buildForm();
    applyFieldLayout();
  }

  private void buildForm()
  {
    this.nameField = new TextField(LocaleStrings.getString(349) + ":", this.initialName, 50, 0, StyleSheet.inputStyle);

    this.emailField = new TextField(LocaleStrings.getString(346) + ":", this.initialEmail, 100, 1, StyleSheet.inputStyle);

    String saveLabel = LocaleStrings.getString(77);
    // Mode 0 uses label 70 and any other mode label 77.
    if (this.mode == 0) {
      saveLabel = LocaleStrings.getString(70);
    }
    this.saveCommand = new Command(saveLabel, 1, 1);
    this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);

    addItem(this.nameField);
    addItem(this.emailField);

    if (this.mode == 0)
    {
      addTextItem(LocaleStrings.getString(350), StyleSheet.displayInfoStyle);
    }

    addCommand(this.saveCommand);

    // Only mode 1 can go back, so in mode 0 saving is the only command.
    if (this.mode == 1)
    {
      addCommand(this.backCommand);
    }

    setCommandListener(this);

    AppState.screenRegistry.put("UpdateProfileScreen", this);
  }

  private void applyFieldLayout()
  {
    // Input mode 1 sets field index 4 on both fields.
    if (AppState.settings.inputMode == 1)
    {
      ScreenHelper.setFieldIndex(this.nameField, 4);
      ScreenHelper.setFieldIndex(this.emailField, 4);
    }
  }

  public void commandAction(Command command, Displayable displayable)
  {
    if (command == this.saveCommand)
    {
      String name = this.nameField.getText();
      String email = this.emailField.getText();
      // Name is checked before email; each empty field shows its own message and returns to this
      // form.
      if (name.equals(""))
      {
        new InfoScreen(LocaleStrings.getString(351), LocaleStrings.getString(348), "UpdateProfileScreen", "", 500, 3000);
      }
      else if (email.equals(""))
      {
        new InfoScreen(LocaleStrings.getString(351), LocaleStrings.getString(347), "UpdateProfileScreen", "", 500, 3000);
      }
      else
      {
        // The mode is passed on, so the request matches the form variant.
        String request = RequestBuilder.updateProfile(name, email, this.mode);
        Utils.handleRequest(LocaleStrings.getString(351), request, 30, true);
      }
    }
    else if (command == this.backCommand)
    {
      ScreenNavigator.navigateTo("UNOSScreen");
      // The form's registry entry is removed after navigating away.
      Utils.removeFromCache("UpdateProfileScreen");
    }
  }
}
