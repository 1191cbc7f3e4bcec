import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Read-only view of one stored AmBank message. It marks unread messages read in the AmBank inbox
 * and registers itself as "ReadAmBankEmailScreen".
 */
public class MessageDetailScreen extends FormScreen
implements CommandListener {
    private Command quitCommand = null;
    private MailHeader message = null;

    public MessageDetailScreen(MailHeader mailHeader) {
        super("Fenwick Trust", StyleSheet.screenFadeStyle);
        this.message = mailHeader;
        this.initScreen();
    }

    private void initScreen() {
        this.quitCommand = new Command("Quit", 7, 1);
        // Only the four unread states update the inbox, so reopening a read message leaves it
        // alone.
        if (this.message.messageId == Icons.newMailIcon || this.message.messageId == Icons.newUrgentMailIcon || this.message.messageId == Icons.newAlertIcon || this.message.messageId == Icons.newUrgentAlertIcon) {
            BankInboxScreen bankInboxScreen = (BankInboxScreen)AppState.screenRegistry.get("ListAmBankInboxScreen");
            if (bankInboxScreen != null) {
                bankInboxScreen.advanceStatus(this.message);
            }
        }
        String string = "Sent: " + this.message.cc + "\nReceived: " + this.message.subject;
        Hashtable hashtable = Utils.loadHashtable("InboxMessage");
        byte[] byArray = (byte[])hashtable.get(this.message.to + this.message.timestamp);
        if (byArray != null) {
            string = string + "\n\n" + Utils.fromBytes(byArray, false);
        }
        this.addTextItem(string, StyleSheet.displayInfoStyle);
        this.addCommand(this.quitCommand);
        this.setCommandListener((CommandListener)this);
        AppState.screenRegistry.put("ReadAmBankEmailScreen", this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.quitCommand) {
            ScreenNavigator.navigateTo("ListAmBankInboxScreen");
        }
    }
}
