import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Screen for updating the user's full name and email.
 */
public class ProfileUpdateScreen
extends FormScreen
implements CommandListener
{
	private Command saveCommand = null;
	private Command backCommand = null;

	private TextField nameField = null;
	private TextField emailField = null;

	private String fullName = "";
	private String email = "";
	private int mode = 0;

	public ProfileUpdateScreen( String fullName, String email, int mode )
	{
		super( "Update Profile", StyleSheet.h );

		this.fullName = fullName;
		this.email = email;
		this.mode = mode;

		this.buildFields();
		this.lockFieldsIfNeeded();
	}

	/**
	 * Builds the UI components.
	 */
	private void buildFields()
	{
		// Both fields start with the values passed to the constructor.
		this.nameField = new TextField(
			"Full Name:",
			this.fullName,
			50,
			0,
			StyleSheet.Y );

		this.emailField = new TextField(
			"Email:",
			this.email,
			100,
			1,
			StyleSheet.Y );

		// Mode 0 shows "Continue" with a note and no Back. Mode 1 shows "Send" with Back. Any
		// other value shows "Send" with neither.
		String command = "Send";
		if ( this.mode == 0 )
		{
			command = "Continue";
		}
		this.saveCommand = new Command( command, Command.SCREEN, 1 );
		this.backCommand = new Command( "Back", Command.EXIT, 1 );

		this.addItem( this.nameField );
		this.addItem( this.emailField );

		if ( this.mode == 0 )
		{
			this.addTitle( "\r\nThis information is for correspondence purposes only.", StyleSheet.m );
		}

		this.addCommand( this.saveCommand );
		if ( this.mode == 1 )
		{
			this.addCommand( this.backCommand );
		}

		this.setCommandListener( this );

		GlobalState.screenRegistry.put( "UpdateProfileScreen", this );
	}

	/**
	 * Locks the FullName and Email fields if necessary.
	 */
	private void lockFieldsIfNeeded()
	{
		// Only a lock value of exactly 1 changes the input mode of both fields.
		if(GlobalState.settings.profileLock == 1) {
			ScreenUtil.setInputMode(nameField, 4);
			ScreenUtil.setInputMode(emailField, 4);
		}
	}

	/**
	 * Processes command activation.
	 * @param command
	 * The reference to the actioned command.
	 * @param displayable
	 * The reference to the associated screen.
	 */
	public void commandAction(
		Command command,
		Displayable displayable )
	{
		if ( command == this.saveCommand )
		{
			// Name is checked before email and only empty strings are rejected, so text made only
			// of spaces passes. The mode is sent with the request.
			String name = this.nameField.getText();
			String email = this.emailField.getText();

			if ( name.equals( "" ) )
			{
				new InfoScreen( "Profile", "Please enter Full Name.", "UpdateProfileScreen", "", 500, 3000, true, new int[] { 23, 23, 100, 100 } );
			}
			else if ( email.equals( "" ) )
			{
				new InfoScreen( "Profile", "Please enter Email.", "UpdateProfileScreen", "", 500, 3000, true, new int[] { 23, 23, 100, 100 } );
			}
			else
			{
				String profile = RequestBuilder.updateProfile( name, email, this.mode );

				UnoUtil.sendRequest( "Profile", profile, 30, true );
			}
		}
		else if ( command == this.backCommand )
		{
			// Back always returns to "UNOSScreen" and drops this screen's cached registration.
			ScreenNavigator.showScreen( "UNOSScreen" );
			UnoUtil.removeCached( "UpdateProfileScreen" );
		}
	}
}
