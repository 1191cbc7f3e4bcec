import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Shows one stored message. Messages for which isReceivable holds get SMS-style sender lines and
 * no subject. All others get a From and Subject header.
 */
public class EmailReadScreen extends FormScreen
implements CommandListener {
    private Command replyCommand = null;
    private Command replyAllCommand = null;
    private Command forwardCommand = null;
    private Command attachmentCommand = null;
    private Command detailsCommand = null;
    private Command backCommand = null;
    private MailHeader message = null;

    public EmailReadScreen(MailHeader mailHeader) {
        super("Email", StyleSheet.screenFadeStyle);
        this.message = mailHeader;
        this.initScreen();
    }

    private void initScreen() {
        InboxScreen inboxScreen;
        String string;
        String string2;
        this.replyCommand = new Command("Reply", 1, 1);
        this.replyAllCommand = new Command("Reply All", 1, 2);
        this.forwardCommand = new Command("Forward", 1, 3);
        this.attachmentCommand = new Command("Attachment", 1, 4);
        this.detailsCommand = new Command("Message Details", 1, 5);
        this.backCommand = new Command("Back", 7, 1);
        // Requires "ListInboxScreen" to be registered, since markAsRead is called on whatever the
        // registry returns.
        if (MailAccountUtils.isSendable(this.message)) {
            inboxScreen = (InboxScreen)GlobalState.screenRegistry.get("ListInboxScreen");
            inboxScreen.markAsRead(this.message);
        }
        boolean bl = false;
        String string3 = "";
        if (MailAccountUtils.isReceivable(this.message)) {
            this.setTitle("SMS");
            // Setting isDeleted makes hasEmailAccount return true without an account check. bl
            // also keeps Message Details off the menu.
            this.message.isDeleted = true;
            bl = true;
            string = string3 + "Sent: " + this.message.sentDate + "\nReceived: " + this.message.recipientName;
            // A non-empty attachmentName is shown in preference to the raw attachmentKey.
            if (!this.message.attachmentName.equals("")) {
                string = string + "\nFrom: " + this.message.attachmentName;
            } else {
                string = string + "\nFrom: " + this.message.attachmentKey;
            }
        } else {
            string = string3 + "From: " + this.message.attachmentKey;
        }
        if (!MailAccountUtils.isReceivable(this.message)) {
            string = string + "\nSubject: " + this.message.note;
        }
        Hashtable hashtable = UnoUtil.loadHashtable("InboxMessage");
        byte[] byArray = (byte[])hashtable.get(this.message.accountNumber + this.message.messageKey);
        if (byArray != null) {
            string2 = UnoUtil.decodeText(byArray, false);
            string = string + "\n\n" + string2;
        }
        this.addText(string, StyleSheet.displayInfoStyle);
        // When attachmentKey contains this fixed string, Reply, Reply All and Forward are all left
        // off.
        if (this.message.attachmentKey.indexOf("111222333444555") == -1) {
            this.addCommand(this.replyCommand);
            // Reply All is added only when isReceivable is false.
            if (!MailAccountUtils.isReceivable(this.message)) {
                this.addCommand(this.replyAllCommand);
            }
            this.addCommand(this.forwardCommand);
        }
        if (!this.message.extra.equals("")) {
            this.addCommand(this.attachmentCommand);
        }
        if (!bl) {
            this.addCommand(this.detailsCommand);
        }
        this.addCommand(this.backCommand);
        this.setCommandListener((CommandListener)this);
        GlobalState.screenRegistry.put("ReadEmailScreen", this);
        // Any cached "ReplyEmailScreen" is dropped each time a message is opened.
        UnoUtil.removeCached("ReplyEmailScreen");
    }

    /**
     * Skips the account check when isDeleted is set. Otherwise it needs a configured email account
     * and shows a timed notice on failure.
     */
    private boolean hasEmailAccount() {
        if (!this.message.isDeleted) {
            if (GlobalState.settings.emailAccount != null) {
                return true;
            }
            InfoScreen infoScreen = new InfoScreen("New Message", "Please define at least one email account.", "ReadEmailScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
            return false;
        }
        return true;
    }

    public void commandAction(Command command, Displayable displayable) {
        String string;
        if (command == this.replyCommand && this.hasEmailAccount()) {
            // Flag pairs passed to ComposeEmailScreen: reply (true, false), reply all (true,
            // true), forward (false, false).
            ComposeEmailScreen composeEmailScreen = new ComposeEmailScreen(this.message, true, false);
            ScreenNavigator.setCurrentScreen(composeEmailScreen);
        } else if (command == this.replyAllCommand && this.hasEmailAccount()) {
            ComposeEmailScreen composeEmailScreen = new ComposeEmailScreen(this.message, true, true);
            ScreenNavigator.setCurrentScreen(composeEmailScreen);
        } else if (command == this.forwardCommand && this.hasEmailAccount()) {
            ComposeEmailScreen composeEmailScreen = new ComposeEmailScreen(this.message, false, false);
            ScreenNavigator.setCurrentScreen(composeEmailScreen);
        } else if (command == this.attachmentCommand) {
            AttachmentScreen attachmentScreen = new AttachmentScreen(this.message.extra);
            ScreenNavigator.setCurrentScreen(attachmentScreen);
        } else if (command == this.detailsCommand) {
            String string2 = "";
            String string3 = "Sent: " + this.message.sentDate + "\nReceived: " + this.message.recipientName;
            if (MailAccountUtils.isReceivable(this.message)) {
                if (!this.message.attachmentName.equals("")) {
                    string2 = string3 + "\nFrom: " + this.message.attachmentName;
                } else {
                    string2 = string3 + "\nFrom: " + this.message.attachmentKey;
                }
            } else {
                string2 = string3 + "\nFrom: " + this.message.attachmentKey;
            }
            string = string2 + "\nTo: " + this.message.replyTo;
            if (!this.message.ccList.equals("")) {
                string = string + "\nCc: " + this.message.ccList;
            }
            string = string + "\nSubject: " + this.message.note + "\n ";
            // Unlike the account notice, this passes an "Ok" label and 0 where that one passes
            // 3000.
            InfoScreen infoScreen = new InfoScreen("Detail", string, "ReadEmailScreen", "Ok", 500, 0, true, new int[]{0, 0, 0, 0}, false);
        } else if (command == this.backCommand) {
            ScreenNavigator.showScreen("ListInboxScreen");
            // Shows the inbox first, then removes this screen's cache entry.
            UnoUtil.removeCached("ReadEmailScreen");
        }
    }
}
