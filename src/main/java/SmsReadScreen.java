import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Read-only view of one stored EPF message. It marks unread messages read in the EPF inbox and
 * registers itself as "ReadEPFEmailScreen".
 */
public class SmsReadScreen extends FormScreen
implements CommandListener {
    private Command replyCommand = null;
    private Command replyAllCommand = null;
    private Command forwardCommand = null;
    private Command attachmentCommand = null;
    private Command quitCommand = null;
    private MailHeader message = null;

    public SmsReadScreen(MailHeader mailHeader) {
        super("SMS", StyleSheet.screenFadeStyle);
        this.message = mailHeader;
        this.initScreen();
    }

    private void initScreen() {
        this.replyCommand = new Command("Reply", 1, 1);
        this.replyAllCommand = new Command("Reply All", 1, 2);
        this.forwardCommand = new Command("Forward", 1, 3);
        this.attachmentCommand = new Command("Attachment", 1, 4);
        this.quitCommand = new Command("Quit", 7, 1);
        // Only the four unread states update the inbox, so reopening a read message leaves it
        // alone. "ListEPFInboxScreen" must already be registered, or the call is made on null.
        if (this.message.messageId == Icons.newMailIcon || this.message.messageId == Icons.newUrgentMailIcon || this.message.messageId == Icons.newAlertIcon || this.message.messageId == Icons.newUrgentAlertIcon) {
            EpfInboxScreen epfInboxScreen = (EpfInboxScreen)AppState.screenRegistry.get("ListEPFInboxScreen");
            epfInboxScreen.updateStatus(this.message);
        }
        String string = "Sent: " + this.message.cc + "\nReceived: " + this.message.subject;
        if (this.message.messageId == Icons.newAlertIcon || this.message.messageId == Icons.newUrgentAlertIcon || this.message.messageId == Icons.sms || this.message.messageId == Icons.urgentAlertIcon) {
            this.setTitle("SMS");
            if (!this.message.org.equals("")) {
                // empty if block
            }
        }
        if (!this.message.server.equals("")) {
            // empty if block
        }
        Hashtable hashtable = Utils.loadHashtable("InboxMessage");
        // Bodies are keyed by account number followed by message key. With no entry, only the Sent
        // and Received lines are shown.
        byte[] byArray = (byte[])hashtable.get(this.message.to + this.message.timestamp);
        if (byArray != null) {
            String string3 = Utils.fromBytes(byArray, false);
            // Every "[REPLY]" marker is stripped from the body before display.
            string = string + "\n\n" + TextUtils.replaceAll(string3, "[REPLY]", "");
        }
        this.addTextItem(string, StyleSheet.displayInfoStyle);
        // Reply is offered only when the trailer is exactly "EPF;1". Quit is always added.
        if (this.message.body.equals("EPF;1")) {
            this.addCommand(this.replyCommand);
        }
        if (!this.message.note.equals("")) {
            // empty if block
        }
        this.addCommand(this.quitCommand);
        this.setCommandListener((CommandListener)this);
        // The account notice from hasEmailAccount returns to this name.
        AppState.screenRegistry.put("ReadEPFEmailScreen", this);
    }

    /**
     * Returns true when an email account is set. Otherwise it shows a timed notice that returns to
     * "ReadEPFEmailScreen" and returns false.
     */
    private boolean hasEmailAccount() {
        if (AppState.settings.accounts != null) {
            return true;
        }
        InfoScreen infoScreen = new InfoScreen("New Message", "Please define at least one email account.", "ReadEPFEmailScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
        return false;
    }

    public void commandAction(Command command, Displayable displayable) {
        // Reply only checks for an account and opens nothing
        if (command == this.replyCommand && this.hasEmailAccount()) {
            // empty if block
        }
        if (command == this.replyAllCommand && this.hasEmailAccount()) {
            ReplyEmailScreen composeEmailScreen = new ReplyEmailScreen(this.message, "ReadEPFEmailScreen", true, true);
            ScreenNavigator.showScreen(composeEmailScreen);
        } else if (command == this.forwardCommand && this.hasEmailAccount()) {
            ReplyEmailScreen composeEmailScreen = new ReplyEmailScreen(this.message, "ReadEPFEmailScreen", false, false);
            ScreenNavigator.showScreen(composeEmailScreen);
        } else if (command == this.attachmentCommand) {
            AttachmentScreen attachmentScreen = new AttachmentScreen(this.message.note);
            ScreenNavigator.showScreen(attachmentScreen);
        } else if (command == this.quitCommand) {
            // Quit goes back to the EPF inbox and leaves this screen registered.
            ScreenNavigator.navigateTo("ListEPFInboxScreen");
        }
    }
}
