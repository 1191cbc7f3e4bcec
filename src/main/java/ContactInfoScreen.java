import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Shows one contact's phone numbers and emails as rows. Selecting a row copies it into the text
 * field registered as "SetContactInfoTo". The other commands call, mail or invite the selected
 * entry.
 */
public class ContactInfoScreen
extends ListScreen
implements CommandListener
{
	private Timer refreshTimer = null;
	private Command callCommand = null;
	private Command mailCommand = null;
	private Command inviteCommand = null;
	private Command backCommand = null;
	private int phoneCount = 0;

	private boolean animated = false;
	private boolean showPhones = false;
	private boolean showEmails = false;

	/**
	 * contactInfo[0] holds the phones and contactInfo[1] the emails, each joined by ":---:". Both
	 * entries must be present and non-null, or buildItems throws.
	 */
	public ContactInfoScreen( String[] contactInfo, boolean animated, boolean showPhones, boolean showEmails )
	{
		super( "Contact Info", 3, StyleSheet.screenFadeStyle );

		this.animated = animated;
		this.showPhones = showPhones;
		this.showEmails = showEmails;

		this.buildItems( contactInfo );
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

	private void buildItems( String[] contactInfo )
	{
		String[] phones = null;
		String[] emails = null;
		String allPhones = "";
		String allEmails = "";

		this.callCommand = new Command( "Call", Command.SCREEN, 1 );
		this.mailCommand = new Command( "S-MailS", Command.SCREEN, 2 );
		this.inviteCommand = new Command( "Invite", Command.SCREEN, 3 );
		this.backCommand = new Command( "Back", Command.EXIT, 1 );

		allPhones = contactInfo[0];
		// An empty string adds no header and no rows for that group. phoneCount only counts phone
		// rows.
		if ( this.showPhones && !allPhones.equals( "" ) )
		{
			phones = Utils.splitString( allPhones, ":---:" );
			int length = phones.length;

			this.addHeader( "Phone Number:", true );
			for ( int i=0; i < length; i++ )
			{
				this.addHeader( "   " + phones[i], false );
				// Row 0 is the phone header, so rows 1..phoneCount are phones. With 2 phones, rows
				// 1-2 are numbers, row 3 is "Email:" and emails start at row 4. Later code relies
				// on this when comparing selectedIndex with phoneCount.
				this.phoneCount++;
			}
		}

		allEmails = contactInfo[1];
		if ( this.showEmails && !allEmails.equals( "" ) )
		{
			emails = Utils.splitString( allEmails, ":---:" );
			int length = emails.length;

			this.addHeader( "Email:", true );
			for ( int i=0; i < length; i++ )
			{
				this.addHeader( "   " + emails[i], false );
			}
		}

		this.addCommand( this.backCommand );
		this.setCommandListener( this );

		if ( this.animated )
		{
			refreshTimer = new Timer();
			refreshTimer.schedule( new CommandUpdateTask(this), 50, 150 );
		}

		this.setItemChecked( 1, true );
		this.setItemChecked( 0, true );
		this.setItemChecked( 1, true );
		ScreenHelper.setMenuFocus( this, 0 );

		// The screen is registered under "ContactInfoScreen" only when no field is waiting for a
		// picked value.
		if (AppState.screenRegistry.get( "SetContactInfoTo" ) == null)
		{
			AppState.screenRegistry.put( "ContactInfoScreen", this );
		}
	}

	/**
	 * Any exception is swallowed, so a failed action leaves the screen as it is.
	 */
	public void commandAction( Command command, Displayable displayable )
	{
		try
		{
			int selectedIndex = this.getSelectedIndex();
			String text = this.getItemLabel( selectedIndex ).trim();
			// Spaces are removed everywhere, so a row "   +600" becomes "+600" and the bold header
			// reads "PhoneNumber:".
			text = Utils.stripLineBreaks( Utils.removeSpaces( text ) );

			if ( command == ListScreen.selectCommand )
			{
				if ( !this.animated &&
					!text.equals( "PhoneNumber:" ) && !text.equals( "Email:" ) )
				{
					Object screenName = AppState.screenRegistry.get( "SetContactInfoTo" );
					if ( screenName != null )
					{
						TextField tf = (TextField) screenName;
						String tfLabel = tf.getLabel();
						// If the waiting field is the "Email To" field and a phone row is chosen,
						// the number goes to the "SMSTo" field instead.
						if ( ( tfLabel.indexOf( "Email To" ) > -1 ) && selectedIndex <= this.phoneCount )
						{
							TextField smsToTF = (TextField) AppState.screenRegistry.get( "SMSTo" );
							Utils.appendField( smsToTF, text );
						}
						else
						{
							Utils.appendField( tf, text );
						}
						ScreenNavigator.navigateTo( (String) AppState.screenRegistry.get( "ContactBackTo" ) );
					}
				}
			}
			else if ( command == this.callCommand )
			{
				// "1" records that the voice call started here; YellowBookInfoScreen stores "2".
				AppState.screenRegistry.put( "FromContactInfoScreen", "1" );

				String requestText = RequestMessages.buildVoiceRequest( text );

				Utils.handleRequest( "Voice Out", requestText, 30, true );
			}
			else if ( command == mailCommand )
			{
				NewMessageScreen newMessageForm = new NewMessageScreen( null, "ContactInfoScreen", text );
				ScreenNavigator.showScreen( newMessageForm );
			}
			else if ( command == this.inviteCommand )
			{
				if ( !text.equals( "Phone Number:" ) && !text.equals( "Email:" ) )
				{
					String content = "Open link http://get.example and download UNOSPro so that I can SMS to you for FREE. Try UNOS S-MailS, it has FREE Push-Mail & FREE SMS via mobile phone.";

					// Phone rows are invited by SMS; every later row is queued as an outbox email.
					if ( selectedIndex <= this.phoneCount )
					{
						new SmsSender( "ContactInfoScreen", text, content ).start();
					}
					else
					{
						if ( AppState.settings.accounts != null )
						{
							MailHeader mailHeader = new MailHeader();
							OutboxListScreen outboxScreen = null;
							Object screenObj = AppState.screenRegistry.get( "ListOutboxScreen" );
							if ( screenObj != null )
							{
								outboxScreen = (OutboxListScreen)screenObj;
							}

							// The first account record is split on ":-:" and must have at least
							// four fields, since fields 0 and 3 are read.
							String[] account = Utils.splitString( AppState.settings.accounts[0], ":-:" );

							mailHeader.replyTo = TimeStamps.getFormattedDateTime();
							mailHeader.to = account[0];
							mailHeader.phone = account[3];
							mailHeader.label = text;
							mailHeader.reason = "Invite you to join UNOS !";
							mailHeader.messageId = Icons.email;
							mailHeader.deleted = false;
							mailHeader.read = false;

							Vector outboxHeaderVector = Utils.loadVector( "OutboxHeader" );
							Hashtable outboxMessageTable = Utils.loadHashtable( "OutboxMessage" );

							// The message key is the counter after incrementing. The table key is
							// the account number followed by that key, so account "2" with counter
							// 14 gives "214".
							AppState.settings.outboxCounter++;
							mailHeader.timestamp = String.valueOf( AppState.settings.outboxCounter );

							outboxHeaderVector.addElement( mailHeader );
							outboxMessageTable.put( mailHeader.to+mailHeader.timestamp, Utils.toBytes( content, false ) );

							// Both stores are reloaded, extended and saved together, so each
							// header in the vector has its body in the table.
							Utils.saveHashtable( outboxMessageTable, "OutboxMessage" );
							Utils.saveVector( outboxHeaderVector, "OutboxHeader" );

							AppState.settings.outboxCount++;
							Utils.saveSettings();

							outboxScreen = new OutboxListScreen();

							AppState.outboxSender.startPolling();

							new InfoScreen( "Invite", "Your invitation sent.", "ContactInfoScreen", "", 500, 3000, true, new int[] { 25, 25, 100, 100 } );
						}
						else
						{
							new InfoScreen( "Invite", "Please define at least one Email Account.", "ContactInfoScreen", "", 500, 3000, true, new int[] { 25, 25, 100, 100 } );
						}
					}
				}
			}
			else if ( command == this.backCommand )
			{
				// Cancelling the timer stops the scheduled update task once the screen is left.
				ScreenNavigator.navigateTo( "ListContactScreen" );
				Utils.removeFromCache( "ContactInfoScreen" );
				if ( this.refreshTimer != null )
				{
					this.refreshTimer.cancel();
				}
			}
		}
		catch( Exception ex ){}
	}

	static Command getCallCommand( ContactInfoScreen screen )
	{
		return screen.callCommand;
	}

	static Command getMailCommand( ContactInfoScreen screen )
	{
		return screen.mailCommand;
	}

	static Command getInviteCommand( ContactInfoScreen screen )
	{
		return screen.inviteCommand;
	}

	static int getPhoneCount( ContactInfoScreen screen )
	{
		return screen.phoneCount;
	}
}
