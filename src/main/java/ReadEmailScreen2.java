/*
 * Shows one mail header read-only: a cc line, a subject line and, when stored, the saved message
 * text. Building the form passes new items to the updateSelected method of the
 * "ServiceDeliveryScreen" inbox. It also registers the form as "ReadAlcEmailScreen", the name the
 * reply and notice screens here get as their return screen. commandAction opens the reply, forward
 * or attachment screen, or goes back to the inbox.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ReadEmailScreen2 extends FormScreen implements CommandListener {
    private Command ackCommand;
    private Command replyCommand;
    private Command forwardCommand;
    private Command attachmentsCommand;
    private Command backCommand;
    private MailHeader message;

    public ReadEmailScreen2(final MailHeader message) {
        super(LocaleStrings.getString(272), StyleSheet.screenFadeStyle);
        this.ackCommand = null;
        this.replyCommand = null;
        this.forwardCommand = null;
        this.attachmentsCommand = null;
        this.backCommand = null;
        this.message = null;
        this.message = message;
        this.initialize();
    }

    private void initialize() {
        this.ackCommand = new Command(LocaleStrings.getString(262), 1, 1);
        this.replyCommand = new Command(LocaleStrings.getString(263), 1, 2);
        this.forwardCommand = new Command(LocaleStrings.getString(259), 1, 3);
        this.attachmentsCommand = new Command(LocaleStrings.getString(234), 1, 4);
        this.backCommand = new Command(LocaleStrings.getString(54), 7, 1);
        // Only the four new-item states reach the inbox screen; other messages skip this call.
        if (this.message.messageId == Icons.newMailIcon || this.message.messageId == Icons.newUrgentMailIcon || this.message.messageId == Icons.newAlertIcon || this.message.messageId == Icons.newUrgentAlertIcon) {
            ((InboxScreen)AppState.screenRegistry.get("ServiceDeliveryScreen")).updateSelected(this.message);
        }
        String s = LocaleStrings.getString(273) + ": " + this.message.cc + "\n" + LocaleStrings.getString(271) + ": " + this.message.subject;
        if (this.message.messageId == Icons.newAlertIcon || this.message.messageId == Icons.newUrgentAlertIcon || this.message.messageId == Icons.alertIcon || this.message.messageId == Icons.urgentAlertIcon) {
            if (!this.message.org.equals("")) {
            }
        }
        if (!this.message.server.equals("")) {
        }
        final byte[] array;
        // Saved text is looked up by the to field followed by the timestamp as one string, e.g. to
        // "x" and timestamp 12 give key "x12". With no entry, only cc and subject are shown.
        if ((array = (byte[])Utils.loadHashtable("InboxMessage").get("" + this.message.to + this.message.timestamp)) != null) {
            s = s + "\n\n" + Utils.fromBytes(array, true);
        }
        this.addTextItem(s, StyleSheet.displayInfoStyle);
        // The acknowledge command is offered only when the body is exactly "NECF;1".
        if (this.message.body.equals("NECF;1")) {
            this.addCommand(this.ackCommand);
        }
        if (!this.message.note.equals("")) {
        }
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        AppState.screenRegistry.put("ReadAlcEmailScreen", this);
    }

    /**
     * Returns true when accounts are set; otherwise it shows a notice that DelayedTaskScheduler
     * leaves for "ReadAlcEmailScreen" after 3000 + 500 = 3500, and returns false.
     */
    private boolean checkAuthenticated() {
        if (AppState.settings.accounts != null) {
            return true;
        }
        new InfoScreen(LocaleStrings.getString(212), LocaleStrings.getString(304), "ReadAlcEmailScreen", "", 500, 3000);
        return false;
    }

    public void commandAction(final Command command, final Displayable displayable) {
        // Reply passes true, true and forward passes false, false to ReplyEmailScreen; both open
        // only after checkAuthenticated succeeds.
        if (command == this.replyCommand && this.checkAuthenticated()) {
            ScreenNavigator.showScreen(new ReplyEmailScreen(this.message, "ReadAlcEmailScreen", true, true));
        }
        else if (command == this.forwardCommand && this.checkAuthenticated()) {
            ScreenNavigator.showScreen(new ReplyEmailScreen(this.message, "ReadAlcEmailScreen", false, false));
        }
        else if (command == this.attachmentsCommand) {
            ScreenNavigator.showScreen(new AttachmentScreen(this.message.note));
        }
        else if (command == this.backCommand) {
            ScreenNavigator.navigateTo("ServiceDeliveryScreen");
        }
    }
}
