/*
 * Shows the S-MailS mailbox menu: a fixed "New Message" entry followed by five folder entries
 * whose text and icons come from the counts in GlobalState.settings. buildScreen adds six items,
 * with placeholders for the folders, and then refreshCounts fills indexes 1 to 5 in a fixed order.
 * commandAction picks a branch by matching the selected item's text. It shows an already
 * registered list screen when there is one, creates a new one otherwise, or shows an InfoScreen
 * when the folder is empty. Wake Up connects the network and starts the dispatcher unless the
 * stored settings disallow network use. Back returns to "MainScreen" and removes this screen from
 * the cache.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class SMailMainScreen extends ListScreen implements CommandListener {
    private Command wakeUpCommand = null;
    private Command backCommand = null;
    private boolean loaded = false;

    public SMailMainScreen() {
        super("S-MailS", 3, Styles.screenFadeStyle);

        buildScreen();
    }

    /**
     * Index 1 skips "New Message", and the folder order must match the placeholders added by
     * buildScreen. When there are new messages the Inbox entry shows new/total with the NI icon: 2
     * new of 7 gives "Inbox - 2 / 7". Any exception, for example from loading an image, ends the
     * update silently and leaves the remaining entries unchanged. The call also clears
     * GlobalState.isPlaying.
     */
    public void refreshCounts() {
        try {
            int index = 1;
            GlobalState.isPlaying = false;

            if (GlobalState.settings.newInboxCount > 0) {
                updateItem(index++, "Inbox - " + GlobalState.settings.newInboxCount + " / " + GlobalState.settings.inboxCount, Image.createImage("/NI.png"));
            } else {
                updateItem(index++, "Inbox - " + GlobalState.settings.inboxCount, Image.createImage("/OI.png"));
            }

            updateItem(index++, "A&P", Image.createImage("/OI.png"));
            updateItem(index++, "Drafts - " + GlobalState.settings.draftCount, Image.createImage("/DB.png"));
            updateItem(index++, "Outbox - " + GlobalState.settings.outboxCount, Image.createImage("/OO.png"));
            updateItem(index++, "Sent - " + GlobalState.settings.sentCount, Image.createImage("/SB.png"));
        } catch (Exception e) {
        }
    }

    private void buildScreen() {
        try {
            addItem("New Message", Image.createImage("/NM.png"), Styles.smailsScreenListStyle);
            // Empty placeholders at indexes 1 to 5, which refreshCounts fills in.
            addItem("", null, Styles.smailsScreenListStyle);
            addItem("", null, Styles.smailsScreenListStyle);
            addItem("", null, Styles.smailsScreenListStyle);
            addItem("", null, Styles.smailsScreenListStyle);
            addItem("", null, Styles.smailsScreenListStyle);

            wakeUpCommand = new Command("Wake Up", Command.SCREEN, 1);
            backCommand = new Command("Back", Command.EXIT, 1);

            addCommand(wakeUpCommand);
            addCommand(backCommand);

            setCommandListener(this);

            // Refreshing after the items exist is required, because updateItem addresses them by
            // index.
            refreshCounts();

            GlobalState.screenRegistry.put("SMailSScreen", this);
        } catch (Exception e) {
        }
    }

    public void commandAction(Command command, Displayable d) {
        if (command == ListScreen.selectCommand) {
            // Selection is matched by substring on the displayed text, in this order, so "Sent -
            // 3" reaches the Sent branch. Each folder's text must keep its keyword for the match
            // to work.
            String selectedText = getItemText(getSelectedIndex());
            if (selectedText.indexOf("New Message") > -1) {
                UnoUtil.removeCached("NewMessageScreen");
                ScreenNavigator.setCurrentScreen(new NewMessageForm(null, "SMailSScreen", ""));
            } else if (selectedText.indexOf("Inbox") > -1) {
                if (GlobalState.settings.inboxCount > 0) {
                    if (GlobalState.screenRegistry.get("ListInboxScreen") != null) {
                        ScreenNavigator.showScreen("ListInboxScreen");
                    } else {
                        ScreenNavigator.setCurrentScreen(new InboxScreen());
                    }
                } else {
                    new InfoScreen("Inbox", "No incoming S-MailS saved.", "SMailSScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                }
            } else if (selectedText.indexOf("A&P") > -1) {
                new InfoScreen("A&P", "No A&P saved.", "SMailSScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
            } else if (selectedText.indexOf("Drafts") > -1) {
                if (GlobalState.settings.draftCount > 0) {
                    if (GlobalState.screenRegistry.get("ListDraftScreen") != null) {
                        ScreenNavigator.showScreen("ListDraftScreen");
                    } else {
                        ScreenNavigator.setCurrentScreen(new DraftListScreen());
                    }
                } else {
                    new InfoScreen("Draft", "No draft S-MailS saved.", "SMailSScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                }
            } else if (selectedText.indexOf("Outbox") > -1) {
                if (GlobalState.settings.outboxCount > 0) {
                    // Opening the outbox sets both global flags before the list is shown.
                    GlobalState.isPlaying = true;
                    GlobalState.isDebugMode = true;
                    if (GlobalState.screenRegistry.get("ListOutboxScreen") != null) {
                        ScreenNavigator.showScreen("ListOutboxScreen");
                    } else {
                        ScreenNavigator.setCurrentScreen(new OutboxScreen());
                    }
                } else {
                    new InfoScreen("Outbox", "No outgoing S-MailS saved.", "SMailSScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                }
            } else if (selectedText.indexOf("Sent") > -1) {
                if (GlobalState.settings.sentCount > 0) {
                    if (GlobalState.screenRegistry.get("ListSentScreen") != null) {
                        ScreenNavigator.showScreen("ListSentScreen");
                    } else {
                        ScreenNavigator.setCurrentScreen(new SentListScreen());
                    }
                } else {
                    new InfoScreen("Sent", "No Sent S-MailS saved.", "SMailSScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                }
            }
        } else if (command == wakeUpCommand) {
            // When network use is disallowed, an info screen pointing back to "PreviousScreen" is
            // shown and no connection is attempted.
            if (GlobalState.storage.networkDisallowed) {
                new InfoScreen("Connect", "You have disallowed network connection.", "PreviousScreen", "Back", 500, 0, true, new int[]{25, 25, 100, 100});
            } else {
                new InfoScreen("Wake Up", "Waking up ...", "SMailSScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                // The request flag is set before connect is called. The calling thread then pauses
                // for one second, and the dispatcher is started without a timer.
                GlobalState.network.wakeUpRequested = true;
                GlobalState.network.connect();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                UnoUtil.startDispatcher((Timer) null);
            }
        } else if (command == backCommand) {
            // The main screen is shown first, and then this screen's cache entry is removed.
            ScreenNavigator.showScreen("MainScreen");
            UnoUtil.removeCached("SMailSScreen");
        }
    }
}
