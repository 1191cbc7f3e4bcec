import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Shows one sent message's header fields and, when it is stored, its body from "SentMessage".
 */
public class ReadSentScreen extends FormScreen 
	implements CommandListener {

	private Command attachmentCommand = null;
	private Command editCommand = null;
	private Command deleteCommand = null;
	private Command backCommand = null;
	
	private MailHeader message = null;
	
	public ReadSentScreen(MailHeader message) {
		super("Sent", StyleSheet.screenFadeStyle);
		
		this.message = message;
		buildView();
	}
	
	private void buildView() {
		String name = "";
		String temp = "";

		// From shows attachmentName when it is non-empty, otherwise attachmentKey.
		name = message.attachmentKey;
		if (! message.attachmentName.equals("")) {
			name = message.attachmentName;
		}
		
		temp = "Sent: " + message.subjectLine;
		temp = temp + "\nFrom: " + name;
		
		// Non-receivable headers list To, Subject and optional Cc/Bcc, while receivable ones use
		// displayLine as To.
		if (! HeaderCodec.isReceivable(message)) {
			temp = temp + "\nTo: " + message.replyTo;

			temp = temp + "\nSubject: " + message.note;
			
			if (! message.ccList.equals("")) {
				temp = temp + "\nCc: " + message.ccList;
			}
			
			if (! message.toList.equals("")) {
				temp = temp + "\nBcc: " + message.toList;
			}
		} else {
			name = message.displayLine;
			temp = temp + "\nTo: " + name;
		}

		//Put the body into view
		byte[] body = null;
		Hashtable messages = Util.loadHashtable("SentMessage");
		// The body key is accountNumber followed by messageKey, the same form the list screens
		// use.
		String idx =  message.accountNumber + message.messageKey;
		body = (byte[])messages.get(idx);
		// With no stored body only the header lines are shown.
		if (body != null) {
			temp = temp + "\n\n" + Util.decodeText(body, false);
		}

		addText(temp, StyleSheet.displayInfoStyle);

		// The attachment command takes priority 0 when present, and Edit and Delete follow in
		// order.
		int commandCount = 0;
		if (! message.extra.equals("")) {
			attachmentCommand = new Command("Attachment",  
					Command.ITEM, commandCount);
			addCommand(attachmentCommand);
			commandCount += 1;
		} 

		editCommand = new Command("Edit", Command.ITEM, commandCount++);
		deleteCommand = new Command("Delete", Command.ITEM, commandCount++);
		
		backCommand = new Command("Back", Command.EXIT, 1);
		addCommand(backCommand);
		
		setCommandListener(this);
		AppState.screenRegistry.put("ReadSentScreen", this);
	}

	public void commandAction(Command action, Displayable disp) {
		if (action == attachmentCommand) {
			//Attachment is not handled
		} else if (action == editCommand) {
			Navigator.setCurrentScreen(new NewMessageForm(
					message, "ReadSentScreen", ""));
		} else if (action == deleteCommand) {
			// This relies on "ListSentScreen" already being registered, since the cast result is
			// used without a check.
			SentListScreen sentListScreen = 
				(SentListScreen)AppState.screenRegistry.get("ListSentScreen");
			sentListScreen.removeMessage(message, false);
			Navigator.showScreen("ListSentScreen");
		} else if (action == backCommand) {
			Navigator.showScreen("ListSentScreen");
		}
	}	
}
