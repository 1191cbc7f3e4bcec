/*
 * Shows a single sent message as read-only text and offers commands to forward, edit, delete, view
 * details or go back. The constructor stores the header and calls populate, which builds the text,
 * adds the commands and makes the screen its own command listener. A message that
 * MailHelper.isNotifyMessage accepts is shown in a shorter form: a Sent line is added, and both
 * the Subject line and the details command are left out.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class SentMessageScreen extends FormScreen implements CommandListener {
	private Command attachmentCommand = null;
	private Command forwardCommand = null;
	private Command editCommand = null;
	private Command deleteCommand = null;
	private Command detailsCommand = null;
	private Command backCommand = null;
	private MailHeader message = null;

	/**
	 * Constructor of SentMessageScreen.
	 * @param msg Message object.
	 */
	public SentMessageScreen(MailHeader msg) {
		super("Sent", StyleSheet.screenFadeStyle);
		message = msg;
		populate();
	}

	private void populate() {
		String fromHeader = "";
		int i = 0;
		String msgInfo = message.phone;

		// The From line shows org whenever it is non-empty, and otherwise falls back to phone.
		if (!message.org.equals("")) {
			msgInfo = message.org;
		}
		// i works as a flag: 1 for a notify message and 0 otherwise. It picks the header layout
		// here, and later it decides whether Message Details is offered.
		if (MailHelper.isNotifyMessage(message)) {
			i = 1;
		}
		fromHeader = "";
		if (i != 0) {
			fromHeader = "Sent: " + message.replyTo + "\n";
		}
		fromHeader += "From: " + msgInfo;
		if (i == 0) {
			fromHeader += "\nSubject: " + message.reason;
		}
		// The body is stored apart from the header, keyed by the text of to followed by timestamp.
		// When no entry exists, only the header lines are shown.
		byte[] content = (byte[]) Utils.loadHashtable("SentMessage").get("" + message.to +
												   message.timestamp);

		if (content != null) {
			fromHeader += "\n\n" + Utils.fromBytes(content, true);
		}
        addTextItem(fromHeader, StyleSheet.displayInfoStyle);
		int priority = 0;

		// Priorities grow in the order the commands are built. With a non-empty note, Attachment
		// gets 0 and Forward gets 1; without one, Forward takes 0.
		if (!message.note.equals("")) {
			attachmentCommand = new Command("Attachment", Command.SCREEN, priority++);
			addCommand(attachmentCommand);
		}
		forwardCommand = new Command("Forward", Command.SCREEN, priority++);
		editCommand = new Command("Edit", Command.SCREEN, priority++);
		deleteCommand = new Command("Delete", Command.SCREEN, priority++);
		detailsCommand = new Command("Message Details", Command.SCREEN, priority++);
		backCommand = new Command("Back", Command.EXIT, 1);
		addCommand(forwardCommand);
		addCommand(editCommand);
		addCommand(deleteCommand);
		if (i == 0) {
			addCommand(detailsCommand);
		}
		addCommand(backCommand);
		setCommandListener(this);
		// The screen is registered under the same name that edit, forward and details pass to the
		// screens they open.
		AppState.screenRegistry.put("ReadSentScreen", this);
	}

	private boolean checkAccountsConfigured() {
		// Forwarding is blocked only when the message is not marked deleted and no accounts are
		// set. A deleted message passes even with no accounts.
		if (!message.deleted && AppState.settings.accounts == null) {
			new InfoScreen("Sent", "Please define at least one email account.",
							"ReadSentScreen", "", 500, 3000, true,
							new int[] {25, 25, 100, 100});
			return false;
		}
		return true;
	}

	/**
	 * Manages the operations performed on Sent message screen.
	 * @param command Command object.
	 * @param displayable Display object.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == this.attachmentCommand) {
			// No action for attachments.
		} else if (command == this.editCommand) {
			ScreenNavigator.showScreen(new NewMessageScreen(message, "ReadSentScreen", ""));
		} else if (command == this.deleteCommand) {
			((SentMessagesScreen)AppState.screenRegistry.get("ListSentScreen"))
				.removeItem(message, false);
			ScreenNavigator.navigateTo("ListSentScreen");
		} else if (command == this.forwardCommand) {
			if (checkAccountsConfigured()) {
				ScreenNavigator.showScreen(new ReplyEmailScreen(
									message, "ReadSentScreen", false, false));
			}
		}  else if (command == this.detailsCommand) {
			// Unlike the body header, the details use org in place of phone only for notify
			// messages; other messages always show phone.
			String msgDetails = "Sent: " + message.replyTo;
			if (MailHelper.isNotifyMessage(message)) {
				if (!message.org.equals("")) {
					msgDetails += "\nFrom: " + message.org;
				} else {
					msgDetails += "\nFrom: " + message.phone;
				}
			} else {
				msgDetails += "\nFrom: " + message.phone;
			}
			msgDetails += "\nTo: " + message.label;

			// The Cc line appears only when server is non-empty.
			if (!message.server.equals("")) {
				msgDetails += "\nCc: " + message.server;
			}
			msgDetails += "\nSubject: " + message.reason + "\n ";

			new InfoScreen("Detail", msgDetails, "ReadSentScreen", "Ok",
								500, 0, true, new int[] {0, 0, 0, 0}, false);
        } else if (command == this.backCommand) {
			ScreenNavigator.navigateTo("ListSentScreen");
		}
    }
}
