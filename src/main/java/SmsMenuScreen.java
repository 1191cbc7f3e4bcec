/*
 * Shows a list menu with a compose entry followed by five folder entries whose labels carry counts
 * from AppState.settings. refreshCounts rewrites entries 1 to 5 in a fixed order, and buildMenu
 * creates placeholders for them first. Choosing an entry matches its label against locale strings,
 * then opens the matching folder screen, reusing a registered instance when one exists, or shows
 * an info message when the folder's count is zero. The send command stops and disconnects the
 * outbox sender and then restarts polling. Back returns to "MainScreen" and drops this screen from
 * the cache.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class SmsMenuScreen extends ListScreen implements CommandListener
{
	private Command sendCommand = null;
	private Command backCommand = null;
	private boolean ready = false;

	public SmsMenuScreen()
	{
		super(LocaleStrings.getString(357), 3, StyleSheet.screenFadeStyle);
		buildMenu();
	}


	public void refreshCounts()
	{
		try
		{
			// Index 0 is the fixed compose entry, so the counts fill indices 1 to 5 in order:
			// inbox, ap, draft, outbox, sent.
			int i = 1;
			// Refreshing clears AppState.sending, which opening the outbox sets to true.
			AppState.sending = false;
			// With unread items the label shows "unread / total" with the NI.png icon, for example
			// "… - 2 / 7"; otherwise it shows only the total with OI.png.
			if (AppState.settings.unreadInbox > 0)
			{
				setItemText(i++, LocaleStrings.getString(205) + " - "
					+ AppState.settings.unreadInbox + " / " + AppState.settings.inboxCount, Image.createImage("/NI.png"));
			}
			else
			{
				setItemText(i++, LocaleStrings.getString(205) + " - "
					+ AppState.settings.inboxCount, Image.createImage("/OI.png"));
			}
			
			if (AppState.settings.unreadAp > 0)
			{
				setItemText(i++, LocaleStrings.getString(203) + " - "
					+ AppState.settings.unreadAp + " / " + AppState.settings.apCount, Image.createImage("/NI.png"));
			}
			else
			{
				setItemText(i++, LocaleStrings.getString(203) + " - "
					+ AppState.settings.apCount, Image.createImage("/OI.png"));
			}

			setItemText(i++, LocaleStrings.getString(204) + " - "
			 + AppState.settings.draftTotal, Image.createImage("/DB.png"));

			setItemText(i++, LocaleStrings.getString(206) + " - "
			 + AppState.settings.outboxCount, Image.createImage("/OO.png"));

			// If an icon fails to load, the exception is swallowed and the remaining entries keep
			// their old text.
			setItemText(i++, LocaleStrings.getString(207) + " - "
			 + AppState.settings.sentTotal, Image.createImage("/SB.png"));
		}
		catch (Exception ex) {}
	}


	private void buildMenu()
	{
		try
		{
			appendItem(LocaleStrings.getString(212),
				Image.createImage("/NM.png"), StyleSheet.smailsScreenListStyle);
			// Five blank placeholders must exist before refreshCounts runs, because setItemText
			// addresses indices 1 to 5.
			appendItem("", null, StyleSheet.smailsScreenListStyle);
			appendItem("", null, StyleSheet.smailsScreenListStyle);
			appendItem("", null, StyleSheet.smailsScreenListStyle);
			appendItem("", null, StyleSheet.smailsScreenListStyle);
			appendItem("", null, StyleSheet.smailsScreenListStyle);
			sendCommand = new Command(LocaleStrings.getString(202), Command.SCREEN, 1);
			backCommand = new Command(LocaleStrings.getString(54), Command.EXIT, 1);
			addCommand(sendCommand);
			addCommand(backCommand);
			setCommandListener(this);
			refreshCounts();
			AppState.screenRegistry.put("SMailSScreen", this);
		}
		catch (Exception e) {}
	}


	public void commandAction(Command c, Displayable d)
	{
		if (c == selectCommand)
		{
			// Labels are matched by substring in a fixed order and the first match wins, so the
			// compose entry is tested before the folders.
			String item = getItemLabel(getSelectedIndex());
			if (item.indexOf(LocaleStrings.getString(212)) > -1)
			{
				Utils.removeFromCache("NewMessageScreen");
				ScreenNavigator.showScreen(new NewMessageScreen(null, "SMailSScreen", ""));
			}
			else if (item.indexOf(LocaleStrings.getString(205)) > -1)
			{
				if (AppState.settings.inboxCount > 0)
				{
					// A screen already in the registry is navigated to; otherwise a new one is
					// built.
					if (AppState.screenRegistry.get("ListInboxScreen") != null)
						ScreenNavigator.navigateTo("ListInboxScreen");
			   		else
			   			ScreenNavigator.showScreen(new InboxListScreen());
			   	}
				else
				{
					new InfoScreen(LocaleStrings.getString(205), LocaleStrings.getString(215),
                		"SMailSScreen", "", 500, 3000);
				}
			}
			else if (item.indexOf(LocaleStrings.getString(203)) > -1)
			{
				if (AppState.settings.apCount > 0)
				{
					if (AppState.screenRegistry.get("ListAPScreen") != null)
						ScreenNavigator.navigateTo("ListAPScreen");
			   		else
			   			ScreenNavigator.showScreen(new APListScreen());
			   	}
				else
				{
					new InfoScreen(LocaleStrings.getString(203), LocaleStrings.getString(213),
	                	"SMailSScreen", "", 500, 3000);
				}
			}
			else if (item.indexOf(LocaleStrings.getString(204)) > -1)
			{
				if (AppState.settings.draftTotal > 0)
				{
					if (AppState.screenRegistry.get("ListDraftScreen") != null)
						ScreenNavigator.navigateTo("ListDraftScreen");
			   		else
			   			ScreenNavigator.showScreen(new DraftListScreen());
			   	}
				else
				{
					new InfoScreen(LocaleStrings.getString(204), LocaleStrings.getString(214),
                		"SMailSScreen", "", 500, 3000);
				}
			}
			else if (item.indexOf(LocaleStrings.getString(206)) > -1)
			{
				if (AppState.settings.outboxCount > 0)
				{
					// Opening a non-empty outbox also sets the sending and connected flags.
					AppState.sending = true;
					AppState.connected = true;
					if (AppState.screenRegistry.get("ListOutboxScreen") != null)
						ScreenNavigator.navigateTo("ListOutboxScreen");
					else
			   			ScreenNavigator.showScreen(new OutboxListScreen());
			   	}
				else
				{
					new InfoScreen(LocaleStrings.getString(206), LocaleStrings.getString(216),
                		"SMailSScreen", "", 500, 3000);
				}
			}
			else if (item.indexOf(LocaleStrings.getString(207)) > -1)
			{
				if (AppState.settings.sentTotal > 0)
				{
					if (AppState.screenRegistry.get("ListSentScreen") != null)
						ScreenNavigator.navigateTo("ListSentScreen");
					else
			   			ScreenNavigator.showScreen(new SentMessagesScreen());
			   	}
				else
				{
					new InfoScreen(LocaleStrings.getString(207), LocaleStrings.getString(217),
                		"SMailSScreen", "", 500, 3000);
				}
			}
		}
		else if (c == sendCommand)
		{
			// While an exit request is pending, sending is refused with an info screen that
			// returns to "PreviousScreen".
			if (AppState.navStack.exitRequested)
			{
				new InfoScreen(LocaleStrings.getString(285), LocaleStrings.getString(339),
					"PreviousScreen",
					LocaleStrings.getString(54), 500, 0);
			}
			else
			{
				new InfoScreen(LocaleStrings.getString(202),
					LocaleStrings.getString(202) + " .....", 
					"SMailSScreen", "", 500, 3000);
				// The outbox sender is flagged stopped and disconnected, and the thread then
				// pauses one second before polling restarts with no timer.
				AppState.outboxSender.stopped = true;
				AppState.outboxSender.disconnect();
				try
				{
					Thread.sleep(1000);
				}
				catch (Exception e) {}
				Utils.startPolling((Timer) null);
			}
		}
		else if (c == backCommand)
		{
			ScreenNavigator.navigateTo("MainScreen");
			// The screen is removed from the cache after navigation to "MainScreen" has been
			// requested.
			Utils.removeFromCache("SMailSScreen");
		}
	}
}
