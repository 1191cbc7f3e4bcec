/*
 * Shows the main mail menu: row 0 starts a new message and rows 1 to 5 show folder counts from
 * AppState.mailCounts in the fixed order Inbox, A&P, Drafts, Outbox, Sent. refreshMenu rewrites
 * those five rows in place. commandAction chooses an action by searching the focused row's text.
 * Each folder either reuses a list screen already registered in AppState.screens or creates a new
 * one, and shows an alert instead when its count is zero. The Wake Up command starts a connection
 * unless network use is denied.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class WakeUpMenuScreen extends BaseScreen implements CommandListener {
	private Command wakeUpCommand = null;
	private Command backCommand = null;
	private boolean initialized = false;

	public WakeUpMenuScreen() {
		super("S-MailS", 3, Resources.screenStyle);

		setupScreen();
	}

	/**
	 * Writing starts at row 1 so the New Message row is left alone. A folder with unread items
	 * shows "unread / total" with the NI icon (2 unread of 7 gives "Inbox - 2 / 7"); otherwise
	 * only the total is shown. If any image fails to load, the remaining rows are not updated.
	 */
	public void refreshMenu() {
		try {
			int n = 1;
			AppState.outboxRefresh = false;
			if (AppState.mailCounts.unreadInbox > 0) {
				setItem(n++, "Inbox - " + AppState.mailCounts.unreadInbox
						+ " / " + AppState.mailCounts.inboxCount, Image
						.createImage("/NI.png"));
			} else {
				setItem(n++, "Inbox - " + AppState.mailCounts.inboxCount, Image
						.createImage("/OI.png"));
			}
			if (AppState.mailCounts.unreadAp > 0) {
				setItem(n++, "A&P - " + AppState.mailCounts.unreadAp + " / "
						+ AppState.mailCounts.apCount, Image
						.createImage("/NI.png"));
			} else {
				setItem(n++, "A&P - " + AppState.mailCounts.apCount, Image
						.createImage("/OI.png"));
			}
			setItem(n++, "Drafts - " + AppState.mailCounts.draftCount, Image
					.createImage("/DB.png"));
			setItem(n++, "Outbox - " + AppState.mailCounts.outboxCount, Image
					.createImage("/OO.png"));
			setItem(n++, "Sent - " + AppState.mailCounts.sentCount, Image
					.createImage("/SB.png"));
		} catch (Exception e) {
		}
	}

	private void setupScreen() {
		try {
			appendItem("New Message", Image.createImage("/NM.png"),
					Resources.menuItemStyle);
			// Five empty rows are appended because refreshMenu fills rows 1 to 5 with setItem
			// rather than appending them.
			appendItem("", null, Resources.menuItemStyle);
			appendItem("", null, Resources.menuItemStyle);
			appendItem("", null, Resources.menuItemStyle);
			appendItem("", null, Resources.menuItemStyle);
			appendItem("", null, Resources.menuItemStyle);

			wakeUpCommand = new Command("Wake Up", Command.SCREEN, 1);
			backCommand = new Command("Back", Command.EXIT, 1);

			addCommand(wakeUpCommand);
			addCommand(backCommand);
			setCommandListener(this);

			refreshMenu();

			// Registers the screen as "SMailSScreen", the return target used by the alerts below.
			AppState.screens.put("SMailSScreen", this);
		} catch (Exception e) {
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == BaseScreen.selectCommand) {
			String item = itemText(currentIndex());
			// Rows are matched by substrings of the labels refreshMenu writes, so changing those
			// labels changes which branch runs.
			if (item.indexOf("New Message") > -1) {
				Storage.removeScreen("NewMessageScreen");
				Navigator.show(new ComposeScreen(null, "SMailSScreen", ""));
			} else if (item.indexOf("Inbox") > -1) { // INBOX
				if (AppState.mailCounts.inboxCount > 0) {
					if (AppState.screens.get("ListInboxScreen") != null) {
						Navigator.show("ListInboxScreen");
					} else {
						Navigator.show(new InboxListScreen());
					}
				} else {
					new AlertScreen("Inbox",
							"No incoming S-MailS saved.", "SMailSScreen",
							"", 500, 3000, true, new int[] { 25, 25,
									100, 100 });
				}
			} else if (item.indexOf("A&P") > -1) { // A&P
				if (AppState.mailCounts.apCount > 0) {
					if (AppState.screens.get("ListAPScreen") != null) {
						Navigator.show("ListAPScreen");
					} else {
						Navigator.show(new APListScreen());
					}
				} else {
					new AlertScreen("A&P", "No incoming A&P saved.",
							"SMailSScreen", "", 500, 3000, true, new int[] {
									25, 25, 100, 100 });
				}
			} else if (item.indexOf("Drafts") > -1) { // DRAFTS
				if (AppState.mailCounts.draftCount > 0) {
					if (AppState.screens.get("ListDraftScreen") != null) {
						Navigator.show("ListDraftScreen");
					} else {
						Navigator.show(new DraftListScreen());
					}
				} else {
					new AlertScreen("Draft", "No draft S-MailS saved.",
							"SMailSScreen", "", 500, 3000, true, new int[] {
									25, 25, 100, 100 });
				}
			} else if (item.indexOf("Outbox") > -1) { // OUTBOX
				if (AppState.mailCounts.outboxCount > 0) {
					// Both outbox flags are set before the outbox list is shown.
					AppState.outboxRefresh = true;
					AppState.outboxVisible = true;
					if (AppState.screens.get("ListOutboxScreen") != null) {
						Navigator.show("ListOutboxScreen");
					} else {
						Navigator.show(new OutboxListScreen());
					}
				} else {
					new AlertScreen("Outbox", "No outgoing S-MailS saved.",
							"SMailSScreen", "", 500, 3000, true, new int[] {
									25, 25, 100, 100 });
				}
			} else if (item.indexOf("Sent") > -1) { // SENT
				if (AppState.mailCounts.sentCount > 0) {
					if (AppState.screens.get("ListSentScreen") != null) {
						Navigator.show("ListSentScreen");
					} else {
						Navigator.show(new SentMessagesScreen());
					}
				} else {
					new AlertScreen("Sent", "No Sent S-MailS saved.",
							"SMailSScreen", "", 500, 3000, true, new int[] {
									25, 25, 100, 100 });
				}
			}
		} else if (c == wakeUpCommand) {
			// If network use is denied, only an alert is shown and no connection is attempted.
			if (AppState.networkState.networkDenied) {
				new AlertScreen("Connect",
						"You have disallowed network connection.",
						"PreviousScreen", "Back", 500, 0, true, new int[] {
								25, 25, 100, 100 });
			} else {
				new AlertScreen("Wake Up", "Waking up ...", "SMailSScreen", "",
						500, 3000, true, new int[] { 25, 25, 100, 100 });

				// The wake flag is set before connect is called, and the handler then waits one
				// second before clearing the timer through Storage.setTimer(null).
				AppState.connection.wakeRequested = true;
				AppState.connection.connect();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				Storage.setTimer(null);
			}
		} else if (c == backCommand) {
			// Going back also drops the "SMailSScreen" registration, so the screen is not reused
			// from the registry.
			Navigator.show("MainScreen");
			Storage.removeScreen("SMailSScreen");
		}
	}
}
