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
        String details = "";
        String rowText = "";
        if (MailAccountUtils.isReceivable(mailHeader)) {
            Object body = UnoUtil.loadHashtable("OutboxMessage").get(mailHeader.accountNumber + mailHeader.messageKey);
            String preview = "";
            // A String entry leaves the preview empty. Any other value is decoded as bytes.
            if (!(body instanceof String)) {
                preview = UnoUtil.decodeText((byte[])body, false);
            }
            // Bodies over 25 characters are cut to their first 24 and then lose newlines. A
            // 30-character body shows 24 characters. Bodies of 25 or fewer keep their newlines.
            if (preview.length() > 25) {
                preview = preview.substring(0, 24);
                preview = UnoUtil.stripNewlines(preview);
            }
            rowText = mailHeader.displayLine + "\n" + preview;
        } else {
            if (!mailHeader.replyTo.equals("")) {
                details = details + mailHeader.replyTo + ",";
            }
            if (!mailHeader.ccList.equals("")) {
                details = details + mailHeader.ccList + ",";
            }
            if (!mailHeader.toList.equals("")) {
                details = details + mailHeader.toList + ",";
            }
            if (!mailHeader.displayLine.equals("")) {
                details = details + mailHeader.displayLine;
            }
            // Drops one trailing comma. With no displayLine, "a@x,b@y," becomes "a@x,b@y".
            int length = details.length();
            if (!details.equals("")) {
                String lastChar = details.substring(length - 1, length);
                if (lastChar.equals(",")) {
                    details = details.substring(0, length - 1);
                }
            }
            if (!mailHeader.note.equals("")) {
                if (!details.equals("")) {
                    details = details + "\n";
                }
                details = details + mailHeader.note;
            }
            if (!details.equals("")) {
                details = details + "\n";
            }
            // Every non-SMS row ends with the account line.
            rowText = details + "Acct: " + mailHeader.accountNumber;
        }
        if (this.alternate) {
            this.addItem(rowText, image, StyleSheet.blueListStyle);
            this.alternate = false;
        } else {
            this.addItem(rowText, image, StyleSheet.whiteListStyle);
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
     * writeLock. showNotice shows a notice when the list empties in debug mode. leaveWhenEmpty leaves the screen when
     * it empties.
     */
    public synchronized void removeMessage(MailHeader mailHeader, boolean showNotice, boolean leaveWhenEmpty) {
        synchronized (GlobalState.writeLock) {
            try {
                Vector vector = UnoUtil.loadVector("OutboxHeader");
                Hashtable hashtable = null;
                int index = -1;
                int size = vector.size();
                int i = 0;
                while (i < size) {
                    MailHeader stored = (MailHeader)vector.elementAt(i);
                    if (stored.accountNumber.equals(mailHeader.accountNumber) && stored.messageKey.equals(mailHeader.messageKey)) {
                        hashtable = UnoUtil.loadHashtable("OutboxMessage");
                        index = i;
                        vector.removeElementAt(index);
                        hashtable.remove(stored.accountNumber + stored.messageKey);
                        UnoUtil.saveVector(vector, "OutboxHeader");
                        UnoUtil.saveHashtable(hashtable, "OutboxMessage");
                        // Each removal decrements and saves the outbox count.
                        GlobalState.settings.outboxCount--;
                        UnoUtil.saveSetting();
                        // Re-stripe the remaining rows
                        this.alternate = false;
                        int row = 0;
                        while (row < size) {
                            if (row != index) {
                                if (this.alternate) {
                                    this.updateItem(row, this.getItemText(row), null, StyleSheet.blueListStyle);
                                    this.alternate = false;
                                } else {
                                    this.updateItem(row, this.getItemText(row), null, StyleSheet.whiteListStyle);
                                    this.alternate = true;
                                }
                            }
                            ++row;
                        }
                        // Row index and outboxList entry index are removed at the stored header's
                        // position, which relies on the rows matching storage order.
                        this.removeItem(index);
                        this.outboxList.removeAt(index);
                        this.itemCount = this.getSize();
                        if (showNotice && GlobalState.isDebugMode && this.itemCount == 0) {
                            new InfoScreen("Outbox", "No outgoing S-MailS saved.", "SMailSScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                        }
                        if (this.itemCount == 0 && leaveWhenEmpty) {
                            // Unregisters itself so the next visit rebuilds the list from storage.
                            GlobalState.screenRegistry.remove("ListOutboxScreen");
                            ScreenNavigator.showScreen("SMailSScreen");
                        } else if (index == this.itemCount) {
                            this.setItemChecked(--index, true);
                        } else {
                            this.setItemChecked(index, true);
                        }
                        break;
                    }
                    ++i;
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
        synchronized (GlobalState.writeLock) {
            try {
                Vector vector = UnoUtil.loadVector("OutboxHeader");
                MailHeader mailHeader = null;
                String country = "";
                int count = vector.size();
                for (int i = 0; i < count; ++i) {
                    mailHeader = (MailHeader)vector.elementAt(i);
                    // listIndex records each header's stored position.
                    mailHeader.listIndex = i;
                    // For SMS with no name and a numeric number, a found country code is written
                    // into attachmentName and stored.
                    if (MailAccountUtils.isReceivable(mailHeader) && mailHeader.attachmentName.equals("") && UnoUtil.isNumeric(mailHeader.attachmentKey)) {
                        country = UnoUtil.findCountryCode(mailHeader.attachmentKey);
                        if (!country.equals("")) {
                            mailHeader.attachmentName = country;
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
        this.setCommandListener(this);
        GlobalState.screenRegistry.put("ListOutboxScreen", this);
    }

    @Override
    public boolean handleKey(int key, int type) {
        boolean handled = super.handleKey(key, type);
        // Key code -8 deletes the selected row after the normal key handling.
        if (key == -8) {
            this.removeSelected();
        }
        return handled;
    }

    /**
     * Looks up the header by row index in the stored vector. Setting isDebugMode enables the
     * empty-outbox notice in removeMessage.
     */
    private synchronized void removeSelected() {
        MailHeader mailHeader = null;
        int selectedIndex = this.getSelectedIndex();
        synchronized (GlobalState.writeLock) {
            try {
                Vector vector = UnoUtil.loadVector("OutboxHeader");
                mailHeader = (MailHeader)vector.elementAt(selectedIndex);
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
        int selectedIndex = this.getSelectedIndex();
        if (selectedIndex > -1) {
            String key = (String)this.outboxList.get(selectedIndex);
            // Select maps the row to its stored position through the recorded key, whereas Delete
            // uses the row index directly.
            int index = MailAccountUtils.indexOfOutboxKey(key);
            if (command == ListScreen.selectCommand) {
                synchronized (GlobalState.writeLock) {
                    try {
                        vector = UnoUtil.loadVector("OutboxHeader");
                        ScreenNavigator.setCurrentScreen(new NewMessageForm((MailHeader)vector.elementAt(index), "ListOutboxScreen", ""));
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
