/*
 * Shows the entries of the "InboxHeader" store as a checkable list and lets the user open one,
 * delete one or ask to delete all. Each entry is a header string split on ":-**-:" and parsed by
 * MailHelper, and its body sits in the shared "InboxMessage" hashtable under to + timestamp.
 * keyIndex keeps those keys in row order, so row i, keyIndex slot i and store element i must stay
 * aligned through every add and delete. Store access takes AppState.syncLockA, and the inbox
 * counters in AppState.settings are adjusted and saved with each change.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class InboxListScreen extends ListScreen implements CommandListener {
    private Command deleteCommand = null;
    private Command deleteAllCommand = null;
    private Command backCommand = null;
    /**
     * Key (to + timestamp) for each visible row, kept at the same position as the row.
     */
    private AttachmentList keyIndex = null;
    /**
     * Stripe toggle: false makes the next styled row white and sets it true, true makes it blue
     * and sets it false.
     */
    private boolean alternateRow = false;


    public InboxListScreen() {
        super(LocaleStrings.getString(205), 3,
                StyleSheet.screenFadeStyle);
        buildScreen();
    }


    /**
     * Rewrites store slot pos with the updated header and redraws row pos with the icon for its
     * messageId. It relies on the row index and the store index being equal. A failed store write
     * is ignored and the redraw still happens.
     */
    private void updateRow(int pos, MailHeader msgHdr) {
        synchronized (AppState.syncLockA) {
            try {
                String msgHdrStr = MailHelper.formatMailHeader(msgHdr);
                Vector inboxHdr = Utils.loadVector("InboxHeader");
                inboxHdr.setElementAt(msgHdrStr, pos);
                Utils.saveVector(inboxHdr, "InboxHeader");
            } catch (Exception e) {
            }
            ;
            setItemText(pos, getItemLabel(pos),
                    Utils.loadImage(msgHdr.messageId));
        }
    }


    /**
     * Reloads the store, takes the selected row's key and scans store entries from that row's
     * position up to the row count for a header whose tokens 3 and 2 match it. The first match's
     * index is returned, or -1 if none matches. Entries before the selected position are never
     * examined.
     */
    private int findSelectedIndex() {
        Vector inboxHdr = Utils.loadVector("InboxHeader");
        String msgHdrBytes = null;
        String msgHdrStr = "";
        String msgHdrIndex = null;
        String[] msgHdrTokens;
        int itemCount = getItemCount();
        int pos = getSelectedIndex();
        int msgIndex = -1;
        String matchStr = (String) keyIndex.get(pos);
        for (int idx = pos; idx < itemCount; idx++) {
            msgHdrTokens = Utils.splitString((String) inboxHdr.elementAt(idx),
                    ":-**-:");
            // Header tokens 3 and 2 form the same key as "to + timestamp"
            msgHdrIndex = msgHdrTokens[3] + msgHdrTokens[2];
            if (msgHdrIndex.equals(matchStr)) {
                msgIndex = idx;
                break;
            }
        }
        return msgIndex;
    }


    /**
     * Labels the header with org or phone plus reason, and adds a third line with the to field for
     * non-notify messages. It inserts the row on top with the next stripe style, checks and
     * focuses it, and puts its key at keyIndex slot 0. It is synchronized on the screen, like
     * deleteSelected.
     */
    public synchronized void addInboxMessage(MailHeader msgHdr) {
        boolean emailFlag = false;
        Image icon = Utils.loadImage(msgHdr.messageId);
        String subject = "";
        if (MailHelper.isNotifyMessage(msgHdr))
            emailFlag = true;
        if (emailFlag && !msgHdr.org.equals(""))
            subject = msgHdr.org + "\n" + msgHdr.reason;
        else
            subject = msgHdr.phone + "\n" + msgHdr.reason;
        if (!emailFlag) {
            subject += "\n" + LocaleStrings.getString(230) + ": " + msgHdr.to;
        }
        // An empty list's first row is blue and resets the toggle, so rows stacked above it go
        // white, blue, white.
        if (getItemCount() == 0) {
            appendItem(subject, icon, StyleSheet.blueListStyle);
            alternateRow = false;
        } else if (alternateRow) {
            insertItem(0, subject, icon, StyleSheet.blueListStyle);
            alternateRow = false;
        } else {
            insertItem(0, subject, icon, StyleSheet.whiteListStyle);
            alternateRow = true;
        }
        setItemChecked(0, true);
        ScreenHelper.setMenuFocus(this, 0);
        keyIndex.insertAt(0, msgHdr.to + msgHdr.timestamp);
    }


    /**
     * Raises the icon id by 2 (an id of 5 becomes 7), stores and redraws the row, then lowers
     * unreadInbox by one and saves settings. Every call does both, so a second call adds another 2
     * and lowers the count again.
     */
    public void markRead(MailHeader msgHdr) {
        msgHdr.messageId += 2;
        int pos = findSelectedIndex();
        updateRow(pos, msgHdr);
        AppState.settings.unreadInbox--;
        Utils.saveSettings();
    }


    /**
     * Deletes the selected entry's header, body, row and key slot, then restyles the remaining
     * rows and moves the check mark. It holds both the screen's monitor and syncLockA. Any
     * exception, for example from a -1 store index, silently ends the method.
     */
    private synchronized void deleteSelected() {
        synchronized (AppState.syncLockA) {
            try {
                int pos = -1;
                MailHeader msgHdr;
                Vector inboxHdr = Utils.loadVector("InboxHeader");
                Hashtable inboxBody = Utils.loadHashtable("InboxMessage");
                String[] inboxHdrArr;
                if (inboxHdr != null) {
                    pos = findSelectedIndex();
                    inboxHdrArr = Utils.splitString(
                            (String) inboxHdr.elementAt(pos), ":-**-:");
                    msgHdr = MailHelper.parseMailHeader(inboxHdrArr);
                    // inboxCount always drops; unreadInbox drops only for icon ids Icons.typeA to
                    // typeD.
                    AppState.settings.inboxCount--;
                    if (msgHdr.messageId == Icons.typeA
                            || msgHdr.messageId == Icons.typeB
                            || msgHdr.messageId == Icons.typeC
                            || msgHdr.messageId == Icons.typeD) {
                        AppState.settings.unreadInbox--;
                    }
                    inboxHdr.removeElementAt(pos);
                    // Uses the row's key before keyIndex.removeAt below; pos serves as both store
                    // and row index.
                    inboxBody.remove(keyIndex.get(pos));
                    Utils.saveVector(inboxHdr, "InboxHeader");
                    Utils.saveHashtable(inboxBody, "InboxMessage");
                    Utils.saveSettings();
                }
                // Restyles every row except pos from bottom to top, alternating from the current
                // toggle, so the stripes still alternate once the row is gone.
                int itemCount = getItemCount();
                itemCount--;
                while (itemCount >= 0) {
                    if (itemCount != pos) {
                        if (alternateRow) {
                            setItemTextWith(itemCount, getItemLabel(itemCount),
                                    null, StyleSheet.blueListStyle);
                            alternateRow = false;
                        } else {
                            setItemTextWith(itemCount, getItemLabel(itemCount),
                                    null, StyleSheet.whiteListStyle);
                            alternateRow = true;
                        }
                    }
                    itemCount--;
                }
                removeItem(pos);
                keyIndex.removeAt(pos);
                itemCount = getItemCount();
                // Empty list: a notice is shown and the screen leaves the registry. Otherwise the
                // row now at pos is checked, or the new last row when the last one was removed.
                // Example: 5 rows, delete row 4, 4 remain, and row 3 is checked.
                if (itemCount == 0) {
                    new InfoScreen(LocaleStrings.getString(205),
                            LocaleStrings.getString(215), "SMailSScreen", "",
                            500, 3000);
                    AppState.screenRegistry.remove("ListInboxScreen");
                } else if (pos == 0) {
                    setItemChecked(0, true);
                } else if (pos == itemCount) {
                    pos--;
                    setItemChecked(pos, true);
                } else {
                    setItemChecked(pos, true);
                }
                Runtime.getRuntime().gc();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Commands and keyIndex come first, because addInboxMessage writes into keyIndex while the
     * stored entries are loaded.
     */
    private void buildScreen() {
        deleteCommand = new Command(LocaleStrings.getString(174), Command.SCREEN,
                1);
        deleteAllCommand = new Command(LocaleStrings.getString(228),
                Command.SCREEN, 2);
        backCommand = new Command(LocaleStrings.getString(54),
                Command.EXIT, 1);
        keyIndex = new AttachmentList();
        synchronized (AppState.syncLockA) {
            try {
                Vector inboxHdr = Utils.loadVector("InboxHeader");
                if (inboxHdr != null) {
                    MailHeader msgHdr;
                    String msgHdrStr = null;
                    String[] msgHdrTokens;
                    int msgNo = inboxHdr.size();
                    msgNo--;
                    // Iterates from the last entry to the first, inserting each on top, so the
                    // rows end in store order. Store A, B gives rows A, B.
                    while (msgNo >= 0) {
                        msgHdrStr = (String) inboxHdr.elementAt(msgNo);
                        msgHdrTokens = Utils.splitString(msgHdrStr, ":-**-:");
                        msgHdr = MailHelper.parseMailHeader(msgHdrTokens);
                        msgHdr.threadId = msgNo;
                        // A notify message with empty org and a numeric phone gets its org from
                        // the country lookup, and the store copy is rewritten when one is found.
                        // The save after the loop persists that change.
                        if (MailHelper.isNotifyMessage(msgHdr)) {
                            if (msgHdr.org.equals("")
                                    && Utils.isNumeric(msgHdr.phone)) {
                                String org = Utils.lookupCountry(msgHdr.phone);
                                if (!org.equals("")) {
                                    msgHdr.org = org;
                                    inboxHdr.setElementAt(
                                            MailHelper.formatMailHeader(msgHdr),
                                            msgNo);
                                }
                            }
                        }
                        addInboxMessage(msgHdr);
                        msgNo--;
                    }
                    Utils.saveVector(inboxHdr, "InboxHeader");
                }
            } catch (Exception e) {
            }
            ;
        }
        // These run even when loading failed, so the screen is registered as "ListInboxScreen"
        // either way.
        addCommand(deleteCommand);
        addCommand(deleteAllCommand);
        addCommand(backCommand);
        setCommandListener(this);
        AppState.screenRegistry.put("ListInboxScreen", this);
    }


    /**
     * Removes the body of every inbox entry from "InboxMessage", replaces the header record with
     * an empty vector, zeroes and saves the inbox counters, and refreshes the "SMailSScreen" menu.
     * Bodies stored under keys of other lists stay. An exception at any step, such as a missing
     * store, skips everything after it.
     */
    public void clearAll() {
        synchronized (AppState.syncLockA) {
            try {
                Vector mails = Utils.loadVector("InboxHeader");
                Hashtable hash = Utils.loadHashtable("InboxMessage");
                String mailHdrBytes = null;
                String[] mailHdrTokens = null;
                MailHeader mailHdr = null;
                for (int idx = mails.size() - 1; idx >= 0; idx--) {
                    mailHdrBytes = (String) mails.elementAt(idx);
                    mailHdrTokens = Utils.splitString(mailHdrBytes, ":-**-:");
                    mailHdr = MailHelper.parseMailHeader(mailHdrTokens);
                    hash.remove(mailHdr.to + mailHdr.timestamp);
                }
                Utils.removeRecord("InboxHeader");
                mails = new Vector();
                Utils.saveVector(mails, "InboxHeader");
                Utils.saveHashtable(hash, "InboxMessage");
                AppState.settings.inboxCount = 0;
                AppState.settings.unreadInbox = 0;
                Utils.saveSettings();
                ((SmsMenuScreen) AppState.screenRegistry.get("SMailSScreen"))
                        .refreshCounts();
                clearItems();
                new InfoScreen(LocaleStrings.getString(205),
                        LocaleStrings.getString(231), "SMailSScreen", "",
                        500, 3000);
                Utils.removeFromCache("ListInboxScreen");
            } catch (Exception e) {
            }
        }
    }


    /**
     * Base navigation runs first; key code -8 then deletes the selected entry.
     */
    public boolean handleKey(int keyCode, int formId) {
        boolean isNavEvent = super.handleKey(keyCode, formId);
        if (keyCode == -8) {
            deleteSelected();
        }
        return isNavEvent;
    }


    /**
     * Open and delete need a selected row, while back and delete-all do not. Delete-all only shows
     * a yes/no InfoScreen tagged "DeleteAllInbox".
     */
    public void commandAction(Command command, Displayable d) {
        if (getSelectedIndex() > -1) {
            if (command == ListScreen.selectCommand) {
                // Parses the selected header and opens it in a ReadEmailScreen. Nothing here marks
                // it read or changes counters.
                synchronized (AppState.syncLockA) {
                    try {
                        MailHeader msgHdr;
                        Vector inboxHdr = Utils.loadVector("InboxHeader");
                        String[] msgHdrArr;
                        String msgHdrStr = (String) inboxHdr
                                .elementAt(findSelectedIndex());
                        msgHdrArr = Utils.splitString(msgHdrStr, ":-**-:");
                        msgHdr = MailHelper.parseMailHeader(msgHdrArr);
                        ReadEmailScreen emailScreen = new ReadEmailScreen(msgHdr);
                        ScreenNavigator.showScreen(emailScreen);
                    } catch (Exception e) {
                    }
                }
            } else if (command == deleteCommand) {
                deleteSelected();
            }
        }
        if (command == backCommand) {
            ScreenNavigator.navigateTo("SMailSScreen");
        } else if (command == deleteAllCommand) {
            new InfoScreen(LocaleStrings.getString(205),
                    LocaleStrings.getString(233), "SMailSScreen", "YesNo",
                    500, 0, "DeleteAllInbox");
        }
    }

}
