/*
 * List screen for sent messages, backed by two record stores. "SentHeader" holds a Vector of
 * MailHeader, and "SentMessage" holds a Hashtable of message bodies keyed by recipient plus
 * timestamp. Construction walks the stored headers from last to first and inserts each at the top,
 * so list row i shows header i. The open, select and remove paths rely on that when they index the
 * Vector with the selected row. Store access is serialized on AppState.syncLockB, and rows
 * alternate between blue and white styles.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class SentMessagesScreen extends ListScreen implements CommandListener {
    /**
     * Copy of the list's item count, refreshed after each add and remove.
     */
    public int itemCount = 0;
    private Command openCommand = null;
    private Command deleteCommand = null;
    private Command backCommand = null;
    /**
     * Style toggle shared by addItem and removeItem; true means the next styled row gets the blue
     * style.
     */
    private boolean alternate = false;

    public SentMessagesScreen() {
        super(LocaleStrings.getString(207), 3, StyleSheet.screenFadeStyle);
        initCommands();
    }

    public synchronized void addItem(MailHeader message) {
        Image image = Utils.loadImage(message.messageId);
        String text = "";
        String label;
        // Notify messages show the folder name above a preview of the stored body. Other messages
        // show their header fields and then the recipient.
        if (MailHelper.isNotifyMessage(message)) {
            Object cached = Utils.loadHashtable("SentMessage").get(new StringBuffer().append(message.to).append(message.timestamp).toString());
            String preview = "";
            int index = 0;
            // A cached String leaves the preview empty; otherwise the stored bytes are decoded.
            if (!(cached instanceof String)) {
                preview = Utils.fromBytes((byte[]) cached, true);
            }
            // Previews longer than 25 characters are cut to their first 24.
            if (preview.length() > 25) {
                preview = Utils.stripLineBreaks(preview.substring(0, 24));
            }
            label = new StringBuffer().append(message.folderName).append("\n").append(preview).toString();
        } else {
            if (!message.label.equals("")) {
                text = new StringBuffer().append(message.label).append(",").toString();
            }
            if (!message.server.equals("")) {
                text = new StringBuffer().append(text).append(message.server).append(",").toString();
            }
            if (!message.host.equals("")) {
                text = new StringBuffer().append(text).append(message.host).append(",").toString();
            }
            if (!message.folderName.equals("")) {
                text = new StringBuffer().append(text).append(message.folderName).toString();
            }
            // length is taken before the trailing comma is removed, so the 25-character test below
            // counts that comma.
            int length = text.length();
            // The folder name is appended without a comma, so a trailing comma appears only when
            // the folder name is empty.
            if (!text.equals("") && text.substring(length - 1, length).equals(",")) {
                text = text.substring(0, length - 1);
            }
            // Long summaries are cut to 24 characters plus " .....".
            if (length > 25) {
                text = new StringBuffer().append(Utils.stripLineBreaks(text.substring(0, 24))).append(" .....").toString();
            }
            if (!message.reason.equals("")) {
                if (!text.equals("")) {
                    text = new StringBuffer().append(text).append("\n").toString();
                }
                text = new StringBuffer().append(text).append(message.reason).toString();
            }
            if (!text.equals("")) {
                text = new StringBuffer().append(text).append("\n").toString();
            }
            // The last line is the localized recipient caption followed by the address.
            label = new StringBuffer().append(text).append(LocaleStrings.getString(230)).append(": ").append(message.to).toString();
        }
        // The first row is appended and later rows are inserted at the top, so the newest row is
        // at index 0, where the check mark and focus are set below.
        if (getItemCount() == 0) {
            appendItem(label, image, StyleSheet.blueListStyle);
            alternate = false;
        } else if (alternate) {
            insertItem(0, label, image, StyleSheet.blueListStyle);
            alternate = false;
        } else {
            insertItem(0, label, image, StyleSheet.whiteListStyle);
            alternate = true;
        }
        setItemChecked(0, true);
        ScreenHelper.setMenuFocus(this, 0);
        itemCount = getItemCount();
    }

    public void clearAll() {
        // Outbox polling is paused and the sending flag raised while both stores are emptied and
        // rewritten. Both are restored on the success path and the failure path.
        synchronized (AppState.syncLockB) {
            try {
                AppState.sending = true;
                AppState.outboxSender.stopPolling();
                Utils.removeRecord("SentHeader");
                Utils.deleteRecord("SentMessage");
                Utils.saveVector(new Vector(), "SentHeader");
                Utils.saveHashtable(new Hashtable(), "SentMessage");
                // The sent counter is zeroed and saved before the screen registered as
                // SMailSScreen refreshes its counts.
                AppState.settings.sentTotal = 0;
                Utils.saveSettings();
                ((SmsMenuScreen) AppState.screenRegistry.get("SMailSScreen")).refreshCounts();
                AppState.sending = false;
                AppState.outboxSender.startPolling();
                clearItems();
                new InfoScreen(LocaleStrings.getString(207), LocaleStrings.getString(231), "SMailSScreen", "", 500, 3000);
                Utils.removeFromCache("ListSentScreen");
            } catch (Exception e) {
                AppState.sending = false;
                AppState.outboxSender.startPolling();
            }
        }
    }

    /**
     * Removes the header matching the message's recipient and timestamp from both stores and from
     * the list, then restyles the rows and moves the selection. Only the first match is removed;
     * with no match nothing changes, and errors are swallowed.
     */
    public synchronized void removeItem(MailHeader message, boolean notifyWhenEmpty) {
        synchronized (AppState.syncLockB) {
            try {
                Vector headers = Utils.loadVector("SentHeader");
                Object ignored = null;
                int size = headers.size();
                for (int i = 0; i < size; i++) {
                    MailHeader current = (MailHeader) headers.elementAt(i);
                    // A message is identified by recipient and timestamp, the same pair that keys
                    // its body.
                    if (current.to.equals(message.to) && current.timestamp.equals(message.timestamp)) {
                        Hashtable bodies = Utils.loadHashtable("SentMessage");
                        // The Vector index is also used as the list row, which holds because rows
                        // match headers one to one.
                        int removed = i;
                        headers.removeElementAt(removed);
                        bodies.remove(new StringBuffer().append(current.to).append(current.timestamp).toString());
                        Utils.saveVector(headers, "SentHeader");
                        Utils.saveHashtable(bodies, "SentMessage");
                        AppState.settings.sentTotal--;
                        Utils.saveSettings();
                        // Every other row is restyled from the bottom up, continuing from the
                        // current alternate value, before the row itself is removed.
                        for (int j = size - 1; j >= 0; j--) {
                            if (j != removed) {
                                if (alternate) {
                                    setItemTextWith(j, getItemLabel(j), null, StyleSheet.blueListStyle);
                                    alternate = false;
                                } else {
                                    setItemTextWith(j, getItemLabel(j), null, StyleSheet.whiteListStyle);
                                    alternate = true;
                                }
                            }
                        }
                        removeItem(removed);
                        itemCount = getItemCount();
                        // Only a notifying caller gets the empty-list message. Any caller that
                        // empties the list unregisters the screen and returns to SMailSScreen.
                        if (notifyWhenEmpty && itemCount == 0) {
                            new InfoScreen(LocaleStrings.getString(207), LocaleStrings.getString(217), "SMailSScreen", "", 500, 3000);
                        }
                        if (itemCount == 0) {
                            AppState.screenRegistry.remove("ListSentScreen");
                            ScreenNavigator.navigateTo("SMailSScreen");
                        } else if (removed == 0) {
                            setItemChecked(0, true);
                        } else if (removed == itemCount) {
                            removed--;
                            setItemChecked(removed, true);
                        } else {
                            setItemChecked(removed, true);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Commands are created before the list is filled. They, the listener and the registry entry
     * are added even if loading the stores fails.
     */
    private void initCommands() {
        openCommand = new Command(LocaleStrings.getString(174), 1, 1);
        deleteCommand = new Command(LocaleStrings.getString(228), 1, 2);
        backCommand = new Command(LocaleStrings.getString(54), 7, 1);
        synchronized (AppState.syncLockB) {
            try {
                Vector headers = Utils.loadVector("SentHeader");
                Object ignored = null;
                String unusedText = "";
                for (int i = headers.size() - 1; i >= 0; i--) {
                    MailHeader message = (MailHeader) headers.elementAt(i);
                    // threadId records each header's position in the stored Vector.
                    message.threadId = i;
                    // Notify messages with a numeric phone and no org get a country looked up from
                    // the phone. The Vector is saved back with these updates after all rows are
                    // added.
                    if (MailHelper.isNotifyMessage(message) && message.org.equals("") && Utils.isNumeric(message.phone)) {
                        String country = Utils.lookupCountry(message.phone);
                        if (!country.equals("")) {
                            message.org = country;
                            headers.setElementAt(message, i);
                        }
                    }
                    addItem(message);
                }
                Utils.saveVector(headers, "SentHeader");
            } catch (Exception e) {
            }
        }
        addCommand(openCommand);
        addCommand(deleteCommand);
        addCommand(backCommand);
        setCommandListener(this);
        AppState.screenRegistry.put("ListSentScreen", this);
    }

    public boolean handleKey(int keyCode, int action) {
        boolean handled = super.handleKey(keyCode, action);
        // Key code -8 removes the selected message after the superclass has handled the key.
        if (keyCode == -8) {
            openSelected();
        }
        return handled;
    }

    /**
     * Loads the header at the selected row and removes it from the stores and the list, showing
     * the empty-list message if it was the last one.
     */
    private void openSelected() {
        MailHeader message = null;
        int index = getSelectedIndex();
        synchronized (AppState.syncLockB) {
            try {
                message = (MailHeader) Utils.loadVector("SentHeader").elementAt(index);
            } catch (Exception e) {
            }
        }
        if (message != null) {
            AppState.connected = true;
            removeItem(message, true);
        }
    }

    public void commandAction(Command cmd, Displayable d) {
        int index = getSelectedIndex();
        // Select, open and delete act only when a row is selected; back also works on an empty
        // list.
        if (index > -1) {
            if (cmd == ListScreen.selectCommand) {
                synchronized (AppState.syncLockB) {
                    try {
                        Vector headers = Utils.loadVector("SentHeader");
                        ScreenNavigator.showScreen(new SentMessageScreen((MailHeader) headers.elementAt(index)));
                    } catch (Exception e) {
                    }
                }
            } else if (cmd == openCommand) {
                openSelected();
            } else if (cmd == deleteCommand) {
                // Delete asks for confirmation through a yes/no InfoScreen tagged
                // DeleteAllSentBox; nothing is deleted here.
                new InfoScreen(LocaleStrings.getString(207), LocaleStrings.getString(233), "SMailSScreen", "YesNo", 500, 0, "DeleteAllSentBox");
            }
        }
        if (cmd == backCommand) {
            ScreenNavigator.navigateTo("SMailSScreen");
        }
    }
}
