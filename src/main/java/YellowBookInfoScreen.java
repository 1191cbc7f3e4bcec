import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Fixed info list. Row 0 is the phone header, rows 1-3 are numbers, row 4 is the email header and
 * row 5 is the address.
 */
public class YellowBookInfoScreen
extends ListScreen
implements CommandListener
{
	private Timer refreshTimer = null;
	private Command callCommand = null;
	private Command mailCommand = null;
	private Command backCommand = null;

	public YellowBookInfoScreen()
	{
		super( "My YellowBook", 3, StyleSheet.screenFadeStyle );

		this.buildItems();
	}

	private void addHeader( String header, boolean bold )
	{
		if ( bold )
		{
			this.addItem( header, null, StyleSheet.listHeaderStyle );
		}
		else
		{
			this.addItem( header, null, StyleSheet.listItemStyle );
		}
	}

	private void buildItems()
	{
		this.callCommand = new Command( "Call", Command.SCREEN, 1 );
		this.mailCommand = new Command( "S-MailS", Command.SCREEN, 2 );
		this.backCommand = new Command( "Back", Command.EXIT, 1 );

		this.addHeader( "Phone Number:", true );
		this.addHeader( "   +60300000001", false );
		this.addHeader( "   +85200000002", false );
		this.addHeader( "   +61200000003", false );
		this.addHeader( "Email:", true );
		this.addHeader( "   custcare@mail.example", false );

		this.addCommand( this.backCommand );
		this.setCommandListener( this );

		refreshTimer = new Timer();
		// The timer always runs here and is cancelled only by Back.
		refreshTimer.schedule( new CommandToggleTask(this), 50, 150 );

		this.setItemChecked( 1, true );
		this.setItemChecked( 0, true );
		this.setItemChecked( 1, true );
		ScreenHelper.setMenuFocus( this, 0 );

		AppState.screenRegistry.put( "YellowBookInfoScreen", this );
	}

	/**
	 * Any exception is swallowed, so a failed action leaves the screen unchanged.
	 */
	public void commandAction( Command command, Displayable displayable )
	{
		try
		{
			int selectedIndex = this.getSelectedIndex();
			String text = this.getItemText( selectedIndex ).trim();
			// Spaces are removed everywhere, so "   +60300000001" becomes "+60300000001" before it
			// is sent.
			text = Utils.stripLineBreaks( Utils.removeSpaces( text ) );

			if ( command == this.callCommand )
			{
				// "2" records that the voice call started from this screen rather than
				// ContactInfoScreen.
				AppState.screenRegistry.put( "FromContactInfoScreen", "2" );

				String requestText = RequestMessages.buildVoiceRequest( text );

				Utils.handleRequest( "Voice Out", requestText, 30, true );
			}
			else if ( command == mailCommand )
			{
				NewMessageForm newMessageForm = new NewMessageForm( null, "YellowBookInfoScreen", text );
				ScreenNavigator.showScreen( newMessageForm );
			}
			else if ( command == this.backCommand )
			{
				ScreenNavigator.navigateTo( "ListYellowBookScreen" );
				Utils.removeFromCache( "YellowBookInfoScreen" );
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
}
