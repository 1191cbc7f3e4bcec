/*
 * Lists saved mail drafts and lets the user open or delete them. Headers come from the stored
 * "DraftHeader" vector; bodies sit in the "DraftMessage" table under the key to + timestamp. setUp
 * walks the vector from the end, appends the first row and inserts each later row at the top, so
 * row i shows header i. commandAction and deleteDraft rely on that match, and renumberDrafts keeps
 * each header's threadId equal to its index. Deleting a draft removes its header, its body and one
 * from the draft total, then restyles the rows and leaves the list when it becomes empty.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class DraftListScreen extends ListScreen implements CommandListener {
    /**
     * Kept equal to getItemCount after every add and delete.
     */
    public int draftCount = 0;
    private Command deleteCommand = null;
    private Command backCommand = null;
    /**
     * Style choice for the next row inserted at the top: true gives blue, false gives white.
     */
    private boolean alternate = false;

    public DraftListScreen() {
        super(LocaleStrings.getString(204), 3, StyleSheet.screenFadeStyle);
        this.setUp();
    }

    public void addDraftItem(MailHeader entry) {
        Image img = null;
        img = Utils.loadImage(entry.messageId);
        String text = "";
        // Notify messages show the folder and a body preview; other drafts show label, server,
        // host and folder joined by commas, then the reason, then a recipient line.
        if (MailHelper.isNotifyMessage(entry)) {
            Hashtable contents = Utils.loadHashtable("DraftMessage");
            String addr = entry.to;
            String addrKey = String.valueOf(addr) + entry.timestamp;
            Object data = contents.get(addrKey);
            String body = "";
            int body_length = 0;
            // A stored String value leaves the body empty; only a byte[] value is decoded.
            if (!(data instanceof String)) {
                body = Utils.fromBytes((byte[]) data, true);
            }
            // Bodies longer than 25 characters keep their first 24; a body of exactly 25
            // characters is kept whole.
            if (body.length() > 25) {
                body = Utils.stripLineBreaks(body.substring(0, 24));
            }
            if (!entry.folderName.equals("")) {
                text = String.valueOf(text) + entry.folderName + "\n";
            }
            if (!body.equals("")) {
                text = String.valueOf(text) + body;
            } else {
                text = String.valueOf(text) + " ";
            }
        } else {
            if (!entry.label.equals("")) {
                text = String.valueOf(text) + entry.label + ",";
            }
            if (!entry.server.equals("")) {
                text = String.valueOf(text) + entry.server + ",";
            }
            if (!entry.host.equals("")) {
                text = String.valueOf(text) + entry.host + ",";
            }
            if (!entry.folderName.equals("")) {
                text = String.valueOf(text) + entry.folderName;
            }
            // tlen is taken before the trailing comma is trimmed. A 26-character text ending in a
            // comma becomes 25 characters, but it is still cut, because tlen is 26.
            int tlen = text.length();
            if (!text.equals("") && text.substring(tlen - 1, tlen).equals(",")) {
                text = text.substring(0, tlen - 1);
            }
            if (tlen > 25) {
                // A cut text keeps 24 characters, with line breaks removed, followed by " .....".
                text = String.valueOf(Utils.stripLineBreaks(text.substring(0, 24))) + " .....";
            }
            if (!entry.reason.equals("")) {
                if (!text.equals("")) {
                    text = String.valueOf(text) + "\n";
                }
                text = String.valueOf(text) + entry.reason;
            }
            if (!text.equals("")) {
                text = String.valueOf(text) + "\n";
            }
            text = String.valueOf(text) + LocaleStrings.getString(230) + ": " + entry.to;
        }
        // The first row is appended blue. Each later row goes to the top, alternating white and
        // blue: the second is white, the third blue, and so on.
        if (this.getItemCount() == 0) {
            this.appendItem(text, img, StyleSheet.blueListStyle);
            this.alternate = false;
        } else if (this.alternate) {
            this.insertItem(0, text, img, StyleSheet.blueListStyle);
            this.alternate = false;
        } else {
            this.insertItem(0, text, img, StyleSheet.whiteListStyle);
            this.alternate = true;
        }
        this.draftCount = this.getItemCount();
        // Rewrites and saves every header's threadId on each add, so the stored vector is saved
        // once per row during setUp.
        this.renumberDrafts();
    }

    /**
     * Rewrites the text and icon of the row at entry.threadId and passes no style. Unlike
     * addDraftItem, it does not shorten the header line and adds no space for an empty body.
     */
    public void updateDraftItem(MailHeader entry) {
        String text = "";
        Image img = null;
        if (MailHelper.isNotifyMessage(entry)) {
            Hashtable contents = Utils.loadHashtable("DraftMessage");
            String addr = entry.to;
            String addrKey = String.valueOf(addr) + entry.timestamp;
            Object data = contents.get(addrKey);
            String body = "";
            int body_length = 0;
            if (!(data instanceof String)) {
                body = Utils.fromBytes((byte[]) data, true);
            }
            if (body.length() > 25) {
                body = Utils.stripLineBreaks(body.substring(0, 24));
            }
            if (!entry.folderName.equals("")) {
                text = String.valueOf(text) + entry.folderName + "\n";
            }
            if (!body.equals("")) {
                text = String.valueOf(text) + body;
            }
        } else {
            if (!entry.label.equals("")) {
                text = String.valueOf(text) + entry.label + ",";
            }
            if (!entry.server.equals("")) {
                text = String.valueOf(text) + entry.server + ",";
            }
            if (!entry.host.equals("")) {
                text = String.valueOf(text) + entry.host + ",";
            }
            if (!entry.folderName.equals("")) {
                text = String.valueOf(text) + entry.folderName;
            }
            if (!text.equals("") && text.substring(text.length() - 1).equals(",")) {
                text = text.substring(0, text.length() - 1);
            }
            if (!entry.reason.equals("")) {
                if (!text.equals("")) {
                    text = String.valueOf(text) + "\n";
                }
                text = String.valueOf(text) + entry.reason;
            }
            if (!text.equals("")) {
                text = String.valueOf(text) + "\n";
            }
            text = String.valueOf(text) + LocaleStrings.getString(230) + ": " + entry.to;
        }
        img = Utils.loadImage(entry.messageId);
        this.setItemText(entry.threadId, text, img);
    }

    /**
     * Matches on both to and timestamp, the same pair that keys the body, and deletes only the
     * first match. The vector index is used as the row index.
     */
    public void removeEntry(MailHeader entry, boolean full) {
        Vector v = null;
        v = Utils.loadVector("DraftHeader");
        if (v != null) {
            int to_delete = -1;
            int vsize = v.size();
            for (int i = 0; i < vsize; ++i) {
                MailHeader compare = (MailHeader)v.elementAt(i);
                if (!compare.to.equals(entry.to) || !compare.timestamp.equals(entry.timestamp)) continue;
                to_delete = i;
                break;
            }
            if (to_delete != -1) {
                this.deleteDraft(to_delete, full);
            }
        }
    }

    /**
     * Storage is updated before the list: the header vector, then the body table, then the draft
     * total, which is saved as a one-element "Setting" vector.
     */
    private void deleteDraft(int delete, boolean full) {
        Vector v = Utils.loadVector("DraftHeader");
        Hashtable contents = Utils.loadHashtable("DraftMessage");
        int item_count = this.getItemCount();
        if (v != null) {
            MailHeader msg = (MailHeader)v.elementAt(delete);
            v.removeElementAt(delete);
            Utils.saveVector(v, "DraftHeader");
            contents.remove(String.valueOf(msg.to) + msg.timestamp);
            Utils.saveHashtable(contents, "DraftMessage");
            AppState.settings.draftTotal = AppState.settings.draftTotal - 1;
            Vector sv = new Vector();
            sv.addElement(AppState.settings);
            Utils.saveVector(sv, "Setting");
            // Restyles every remaining row from the bottom up while the deleted row is still
            // present, continuing the blue/white toggle from its current state; icons are passed
            // as null.
            for (int g = item_count - 1; g >= 0; --g) {
                if (g == delete) continue;
                if (this.alternate) {
                    this.setItemTextWith(g, this.getItemLabel(g), null, StyleSheet.blueListStyle);
                    this.alternate = false;
                    continue;
                }
                this.setItemTextWith(g, this.getItemLabel(g), null, StyleSheet.whiteListStyle);
                this.alternate = true;
            }
            this.removeItem(delete);
            this.draftCount = this.getItemCount();
            // Only a full delete shows the "no drafts" InfoScreen. A non-full delete that empties
            // the list still unregisters the screen and navigates away below.
            if (full && this.draftCount == 0) {
                new InfoScreen(LocaleStrings.getString(204), LocaleStrings.getString(214), "SMailSScreen", "", 500, 3000);
            }
            this.renumberDrafts();
            // An empty list unregisters "ListDraftScreen" and goes back to "SMailSScreen".
            // Otherwise the selection lands on the row now at the deleted position, or on the one
            // before it if the last row was deleted. For example, deleting index 2 of 3 selects
            // index 1.
            if (this.draftCount == 0) {
                AppState.screenRegistry.remove("ListDraftScreen");
                ScreenNavigator.navigateTo("SMailSScreen");
            } else if (delete == this.draftCount) {
                this.setItemChecked(--delete, true);
            } else {
                this.setItemChecked(delete, true);
            }
        }
    }

    /**
     * Loads the stored vector afresh and sets each threadId to its position, so updateDraftItem
     * can use threadId as a row index.
     */
    private void renumberDrafts() {
        Vector v = null;
        v = Utils.loadVector("DraftHeader");
        if (v != null) {
            int vsize = v.size();
            for (int i = 0; i < vsize; ++i) {
                MailHeader entry = (MailHeader)v.elementAt(i);
                entry.threadId = i;
                v.setElementAt(entry, i);
            }
            Utils.saveVector(v, "DraftHeader");
        }
    }

    /**
     * backCommand uses type 7, which is Command.EXIT; deleteCommand uses type 1, Command.SCREEN.
     */
    private void setUp() {
        this.deleteCommand = new Command(LocaleStrings.getString(174), 1, 1);
        this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);
        Vector v = Utils.loadVector("DraftHeader");
        if (v != null) {
            String cntry = "";
            // Walking backwards while each row after the first is inserted at the top leaves rows
            // in vector order.
            for (int i = v.size() - 1; i >= 0; --i) {
                MailHeader entry = (MailHeader)v.elementAt(i);
                entry.threadId = i;
                // The country lookup runs only when org is empty and Utils.isNumeric accepts that
                // empty string; a non-empty result is stored in org.
                if (MailHelper.isNotifyMessage(entry) && entry.org.equals("") && Utils.isNumeric(entry.org)) {
                    cntry = Utils.lookupCountry(entry.phone);
                    if (!cntry.equals("")) {
                        entry.org = cntry;
                        v.setElementAt(entry, i);
                    }
                }
                this.addDraftItem(entry);
            }
            // Persists any org updates; it overwrites the saves made by renumberDrafts inside the
            // loop, with the same thread ids.
            Utils.saveVector(v, "DraftHeader");
        }
        this.addCommand(this.deleteCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        AppState.screenRegistry.put("ListDraftScreen", this);
    }

    public boolean handleKey(int upDown, int simpleKey) {
        boolean handled = super.handleKey(upDown, simpleKey);
        // After the base class handles the key, a code of -8 deletes the selected row if there is
        // one.
        if (upDown == -8 && this.getSelectedIndex() > -1) {
            this.deleteDraft(this.getSelectedIndex(), true);
        }
        return handled;
    }

    public void commandAction(Command c, Displayable d) {
        Vector v = null;
        int index = this.getSelectedIndex();
        String label = "";
        // With no row selected, every command, including back, does nothing.
        if (index > -1) {
            label = this.getItemLabel(index);
            if (c == ListScreen.selectCommand) {
                v = Utils.loadVector("DraftHeader");
                if (v != null) {
                    // The header at the selected index is opened for editing, because rows follow
                    // vector order.
                    ScreenNavigator.showScreen(new NewMessageScreen((MailHeader)v.elementAt(index), "ListDraftScreen", ""));
                }
            } else if (c == this.deleteCommand) {
                this.deleteDraft(index, true);
            } else if (c == this.backCommand) {
                ScreenNavigator.navigateTo("SMailSScreen");
                Utils.removeFromCache("ListDraftScreen");
            }
        }
    }
}
