import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Lists the saved outgoing messages from "OutboxHeader". Row i, outboxList entry i and stored
 * header i must stay in the same order, because deletion indexes all three by position.
 */
public class OutboxScreen extends ListScreen
implements CommandListener {
    public int itemCount = 0;
    private Command deleteCommand = null;
    private Command backCommand = null;
    private ItemList outboxList = null;
    private boolean alternate = false;

    public OutboxScreen() {
        super("Outbox", 3, StyleSheet.screenFadeStyle);
        this.loadOutbox();
    }

    /**
     * Appends one row, alternating blue and white styles. It checks and selects the new row and
     * records its account-plus-key string.
     */
    public synchronized void addMessage(MailHeader mailHeader) {
        Image image = UnoUtil.loadImage(mailHeader.headerId);
        String string = "";
        String string2 = "";
        if (MailAccountUtils.isReceivable(mailHeader)) {
            Object object = UnoUtil.loadHashtable("OutboxMessage").get(mailHeader.accountNumber + mailHeader.messageKey);
            String string3 = "";
            // A String entry leaves the preview empty. Any other value is decoded as bytes.
            if (!(object instanceof String)) {
                string3 = UnoUtil.decodeText((byte[])object, false);
            }
            // Bodies over 25 characters are cut to their first 24 and then lose newlines. A
            // 30-character body shows 24 characters. Bodies of 25 or fewer keep their newlines.
            if (string3.length() > 25) {
                string3 = string3.substring(0, 24);
                string3 = UnoUtil.stripNewlines(string3);
            }
            string2 = mailHeader.displayLine + "\n" + string3;
        } else {
            if (!mailHeader.replyTo.equals("")) {
                string = string + mailHeader.replyTo + ",";
            }
            if (!mailHeader.ccList.equals("")) {
                string = string + mailHeader.ccList + ",";
            }
            if (!mailHeader.toList.equals("")) {
                string = string + mailHeader.toList + ",";
            }
            if (!mailHeader.displayLine.equals("")) {
                string = string + mailHeader.displayLine;
            }
            // Drops one trailing comma. With no displayLine, "a@x,b@y," becomes "a@x,b@y".
            int n = string.length();
            if (!string.equals("")) {
                String string4 = string.substring(n - 1, n);
                if (string4.equals(",")) {
                    string = string.substring(0, n - 1);
                }
            }
            if (!mailHeader.note.equals("")) {
                if (!string.equals("")) {
                    string = string + "\n";
                }
                string = string + mailHeader.note;
            }
            if (!string.equals("")) {
                string = string + "\n";
            }
            // Every non-SMS row ends with the account line.
            string2 = string + "Acct: " + mailHeader.accountNumber;
        }
        if (this.alternate) {
            this.addItem(string2, image, StyleSheet.blueListStyle);
            this.alternate = false;
        } else {
            this.addItem(string2, image, StyleSheet.whiteListStyle);
            this.alternate = true;
        }
        // The new row is the last index.
        this.itemCount = this.getSize();
        this.setItemChecked(this.itemCount - 1, true);
        this.outboxList.add(mailHeader.accountNumber + mailHeader.messageKey);
        ScreenUtil.setItemSelected(this, this.itemCount - 1);
    }

    /**
     * Deletes the stored header and body matching the account number and message key, all under
     * writeLock. bl shows a notice when the list empties in debug mode. bl2 leaves the screen when
     * it empties.
     */
    public synchronized void removeMessage(MailHeader mailHeader, boolean bl, boolean bl2) {
        Object object = GlobalState.writeLock;
        synchronized (object) {
            try {
                Vector vector = UnoUtil.loadVector("OutboxHeader");
                Hashtable hashtable = null;
                int n = -1;
                int n2 = vector.size();
                int n3 = 0;
                while (n3 < n2) {
                    MailHeader mailHeader2 = (MailHeader)vector.elementAt(n3);
                    if (mailHeader2.accountNumber.equals(mailHeader.accountNumber) && mailHeader2.messageKey.equals(mailHeader.messageKey)) {
                        hashtable = UnoUtil.loadHashtable("OutboxMessage");
                        n = n3;
                        vector.removeElementAt(n);
                        hashtable.remove(mailHeader2.accountNumber + mailHeader2.messageKey);
                        UnoUtil.saveVector(vector, "OutboxHeader");
                        UnoUtil.saveHashtable(hashtable, "OutboxMessage");
                        // Each removal decrements and saves the outbox count.
                        GlobalState.settings.outboxCount--;
                        UnoUtil.saveSetting();
                        // Re-stripe the remaining rows
                        this.alternate = false;
                        int n4 = 0;
                        while (n4 < n2) {
                            if (n4 != n) {
                                if (this.alternate) {
                                    this.updateItem(n4, this.getItemText(n4), null, StyleSheet.blueListStyle);
                                    this.alternate = false;
                                } else {
                                    this.updateItem(n4, this.getItemText(n4), null, StyleSheet.whiteListStyle);
                                    this.alternate = true;
                                }
                            }
                            ++n4;
                        }
                        // Row n and outboxList entry n are removed at the stored header's
                        // position, which relies on the rows matching storage order.
                        this.removeItem(n);
                        this.outboxList.removeAt(n);
                        this.itemCount = this.getSize();
                        if (bl && GlobalState.isDebugMode && this.itemCount == 0) {
                            InfoScreen infoScreen = new InfoScreen("Outbox", "No outgoing S-MailS saved.", "SMailSScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                        }
                        if (this.itemCount == 0 && bl2) {
                            // Unregisters itself so the next visit rebuilds the list from storage.
                            GlobalState.screenRegistry.remove("ListOutboxScreen");
                            ScreenNavigator.showScreen("SMailSScreen");
                        } else if (n == this.itemCount) {
                            this.setItemChecked(--n, true);
                        } else {
                            this.setItemChecked(n, true);
                        }
                        break;
                    }
                    ++n3;
                }
            }
            catch (Exception exception) {
            }
        }
    }

    private void loadOutbox() {
        this.deleteCommand = new Command("Delete", 1, 1);
        this.backCommand = new Command("Back", 7, 1);
        this.outboxList = new ItemList();
        Object object = GlobalState.writeLock;
        synchronized (object) {
            try {
                Vector vector = UnoUtil.loadVector("OutboxHeader");
                MailHeader mailHeader = null;
                String string = "";
                int n = vector.size();
                for (int i = 0; i < n; ++i) {
                    mailHeader = (MailHeader)vector.elementAt(i);
                    // listIndex records each header's stored position.
                    mailHeader.listIndex = i;
                    // For SMS with no name and a numeric number, a found country code is written
                    // into attachmentName and stored.
                    if (MailAccountUtils.isReceivable(mailHeader) && mailHeader.attachmentName.equals("") && UnoUtil.isNumeric(mailHeader.attachmentKey)) {
                        string = UnoUtil.findCountryCode(mailHeader.attachmentKey);
                        if (!string.equals("")) {
                            mailHeader.attachmentName = string;
                            vector.setElementAt(mailHeader, i);
                        }
                    }
                    this.addMessage(mailHeader);
                }
                // The vector is saved even when no header changed.
                UnoUtil.saveVector(vector, "OutboxHeader");
            }
            catch (Exception exception) {
            }
        }
        this.addCommand(this.deleteCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener((CommandListener)this);
        GlobalState.screenRegistry.put("ListOutboxScreen", this);
    }

    @Override
    public boolean handleKey(int n, int n2) {
        boolean bl = super.handleKey(n, n2);
        // Key code -8 deletes the selected row after the normal key handling.
        if (n == -8) {
            this.removeSelected();
        }
        return bl;
    }

    /**
     * Looks up the header by row index in the stored vector. Setting isDebugMode enables the
     * empty-outbox notice in removeMessage.
     */
    private synchronized void removeSelected() {
        MailHeader mailHeader = null;
        int n = this.getSelectedIndex();
        Object object = GlobalState.writeLock;
        synchronized (object) {
            try {
                Vector vector = UnoUtil.loadVector("OutboxHeader");
                mailHeader = (MailHeader)vector.elementAt(n);
            }
            catch (Exception exception) {
            }
        }
        if (mailHeader != null) {
            GlobalState.isDebugMode = true;
            this.removeMessage(mailHeader, true, true);
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        Vector vector = null;
        int n = this.getSelectedIndex();
        if (n > -1) {
            String string = (String)this.outboxList.get(n);
            // Select maps the row to its stored position through the recorded key, whereas Delete
            // uses the row index directly.
            int n2 = MailAccountUtils.indexOfOutboxKey(string);
            if (command == ListScreen.selectCommand) {
                Object object = GlobalState.writeLock;
                synchronized (object) {
                    try {
                        vector = UnoUtil.loadVector("OutboxHeader");
                        ScreenNavigator.setCurrentScreen(new NewMessageForm((MailHeader)vector.elementAt(n2), "ListOutboxScreen", ""));
                    }
                    catch (Exception exception) {
                    }
                }
            } else if (command == this.deleteCommand) {
                this.removeSelected();
            }
        }
        if (command == this.backCommand) {
            // Back clears isDebugMode before leaving.
            GlobalState.isDebugMode = false;
            ScreenNavigator.showScreen("SMailSScreen");
        }
    }
}
