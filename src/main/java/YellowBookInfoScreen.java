import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * One directory entry of My YellowBook (registered "YellowBookInfoScreen") or of the Acme
 * directory (registered "AmYellowBookInfoScreen"). The entry's fields (joined by ":-:", values by
 * ":--:") are its phone numbers, SMS numbers and e-mail addresses, each group under its header row.
 */
public class YellowBookInfoScreen
extends ListScreen
implements CommandListener
{
	private Timer refreshTimer = null;
	private Command callCommand = null;
	private Command mailCommand = null;
	private Command backCommand = null;
	private boolean acme = false;
	private String[] fields = null;

	public YellowBookInfoScreen( String entry, boolean acme )
	{
		super( acme ? "Acme Directory" : "My YellowBook", 3, StyleSheet.screenFadeStyle );

		this.acme = acme;
		this.fields = Utils.splitString( entry, ":-:" );
		this.buildItems();
	}

	private void addHeader( String header, boolean bold )
	{
		if ( bold )
		{
			this.appendItem( header, null, StyleSheet.listHeaderStyle );
		}
		else
		{
			this.appendItem( header, null, StyleSheet.listItemStyle );
		}
	}

	private void buildItems()
	{
		String[] headers = { "Phone Number:", "SMS:", "Email:" };
		this.callCommand = new Command( "Call", Command.SCREEN, 1 );
		this.mailCommand = new Command( "S-MailS", Command.SCREEN, 2 );
		this.backCommand = new Command( "Back", Command.EXIT, 1 );

		// A group with no values adds no header.
		for ( int f = 0; f < fields.length && f < headers.length; f++ )
		{
			if ( !fields[f].equals( "" ) )
			{
				String[] values = Utils.splitString( fields[f], ":--:" );
				this.addHeader( headers[f], true );
				for ( int i = 0; i < values.length; i++ )
				{
					this.addHeader( "   " + values[i], false );
				}
			}
		}

		this.addCommand( this.backCommand );
		this.setCommandListener( this );

		refreshTimer = new Timer();
		// The timer always runs here and is cancelled only by Back.
		refreshTimer.schedule( new CommandToggleTask(this), 50, 150 );

		this.setItemChecked( 1, true );
		this.setItemChecked( 0, true );
		this.setItemChecked( 1, true );
		ScreenHelper.setMenuFocus( this, 0 );

		AppState.screenRegistry.put( this.acme ? "AmYellowBookInfoScreen" : "YellowBookInfoScreen", this );
	}

	/**
	 * Any exception is swallowed, so a failed action leaves the screen unchanged.
	 */
	public void commandAction( Command command, Displayable displayable )
	{
		try
		{
			int selectedIndex = this.getSelectedIndex();
			String text = this.getItemLabel( selectedIndex ).trim();
			// Spaces are removed everywhere, so "   +60300000001" becomes "+60300000001" before it
			// is sent.
			text = Utils.stripLineBreaks( Utils.removeSpaces( text ) );

			if ( command == this.callCommand )
			{
				// "2" records that the voice call started from this screen rather than
				// ContactInfoScreen.
				AppState.screenRegistry.put( "FromContactInfoScreen", this.acme ? "3" : "2" );

				String requestText = RequestMessages.buildVoiceRequest( text );

				Utils.handleRequest( "Voice Out", requestText, 30, true );
			}
			else if ( command == mailCommand )
			{
				NewMessageScreen newMessageForm = new NewMessageScreen( null, this.acme ? "AmYellowBookInfoScreen" : "YellowBookInfoScreen", text );
				ScreenNavigator.showScreen( newMessageForm );
			}
			else if ( command == this.backCommand )
			{
				ScreenNavigator.navigateTo( this.acme ? "ListAmYellowBookScreen" : "ListYellowBookScreen" );
				Utils.removeFromCache( this.acme ? "AmYellowBookInfoScreen" : "YellowBookInfoScreen" );
				if ( this.refreshTimer != null )
				{
					this.refreshTimer.cancel();
				}
			}
		}
		catch( Exception ex )
		{
		}
	}

	static Command callCommand( YellowBookInfoScreen screen )
	{
		return screen.callCommand;
	}

	static Command smsCommand( YellowBookInfoScreen screen )
	{
		return screen.mailCommand;
	}
}
