/*
 * Builds and drives a compose form for an SMS or an email, filling it from a saved MailHeader and
 * its stored body when one is given. rebuildForm picks the fields to show from contactInfo, the
 * header's deleted flag or the smsOnly setting, and keeps fieldCount so Cc and Bcc can be inserted
 * later at the right place. Key presses and item results swap the context commands for adding a
 * contact, a comma or a newline. saveMessage fills the header, stores the body in a Hashtable
 * keyed by to plus timestamp, and writes the draft or outbox lists and the counters in
 * AppState.settings. AppState.screenRegistry carries values between this screen and the screens it
 * opens.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class NewMessageScreen extends FormScreen implements CommandListener, ResultCallback {
	private TextItem recipientField = null;
	private PopupChoiceGroup contactList = null;
	private TextField bodyField = null;
	private TextField toField = null;
	private TextField ccField = null;
	private TextField bccField = null;
	private TextField subjectField = null;
	private TextField messageField = null;
	private Command sendCommand = null;
	private Command addContactCommand = null;
	private Command backCommand = null;
	private Command appendCommaCommand = null;
	private Command addCcCommand = null;
	private Command addBccCommand = null;
	private Command appendNewlineCommand = null;
	private Command optionsCommand = null;
	private Command closeCommand = null;
	/**
	 * Header being edited; null for a fresh message, and saveMessage swaps in a new MailHeader
	 * when it is null or the screen was opened from ReadSentScreen.
	 */
	private MailHeader messageData = null;
	/**
	 * Screen to return to; it also picks the title and the stored table to read, and saveMessage
	 * may change it to "SMailSScreen" when the list left behind is empty.
	 */
	private String screenName = "";
	/**
	 * to plus timestamp of the loaded header, used to find its body and to remove that body when a
	 * draft is saved again.
	 */
	private String messageKey = "";
	/**
	 * A numeric value goes into toField and forces SMS mode; any other non-empty value goes into
	 * bodyField and forces email mode.
	 */
	private String contactInfo = "";
	/**
	 * Count of items added above the subject field, so it is the index where a new Cc or Bcc field
	 * goes; the subject itself is not counted.
	 */
	private int fieldCount = 0;
	/**
	 * Once true these stay true, so rebuildForm does not offer the add commands again.
	 */
	private boolean ccAdded = false;
	private boolean bccAdded = false;
	private boolean smsMode = false;

	/**
	 * Picks the title from screenName, then builds the items and applies input modes;
	 * initComponents must run first because applyFieldVisibility uses the fields it creates.
	 */
	public NewMessageScreen(MailHeader messageData, String screenName, String contactInfo) {
		super(LocaleStrings.getString(212), StyleSheet.screenFadeStyle);

		this.messageData = messageData;
		this.screenName = screenName;
		this.contactInfo = contactInfo;
		if (this.screenName.equals("ListDraftScreen"))
			setTitle(LocaleStrings.getString(204));
		else if (this.screenName.equals("ListOutboxScreen"))
			setTitle(LocaleStrings.getString(206));
		initComponents();
		applyFieldVisibility();
	}

	/**
	 * Each account string is split on ":-:"; part 3 is the text shown in the list and part 0 is
	 * compared with defaultAccount to preselect that entry. With no accounts the app is switched
	 * to SMS only, and settings are saved just when that flag changes.
	 */
	private void populateContacts() {
		int length = 0;
		String[] tempArray = null;
		if (AppState.settings.accounts != null) {
			length = AppState.settings.accounts.length;
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					tempArray = Utils.splitString(AppState.settings.accounts[i], ":-:");
					contactList.append(tempArray[3], null, StyleSheet.inputStyle);
					if (tempArray[0].equals(AppState.settings.defaultAccount))
						contactList.setItemSelected(i, true);
				}
			}
		} else {
			if (!AppState.settings.smsOnly) {
				AppState.settings.smsOnly = true;
				Utils.saveSettings();
			}
		}
	}

	public void initComponents() {
		try {
			int length = 0;
			String selectText = "";
			recipientField = new TextItem("" + LocaleStrings.getString(244) + ":", "", StyleSheet.inputStyle);
			contactList = new PopupChoiceGroup("" + LocaleStrings.getString(248) + ":", 4, StyleSheet.inputStyle);
			bodyField = new TextField("" + LocaleStrings.getString(353) + ":", "", 5000, 1, StyleSheet.inputStyle);
			toField = new TextField("" + LocaleStrings.getString(251) + ":", "", 5000, 3, StyleSheet.inputStyle);
			ccField = new TextField("" + LocaleStrings.getString(242) + ":", "", 5000, 1, StyleSheet.inputStyle);
			bccField = new TextField("" + LocaleStrings.getString(241) + ":", "", 5000, 1, StyleSheet.inputStyle);
			subjectField = new TextField("" + LocaleStrings.getString(255) + ":", "", 500, 0, StyleSheet.inputStyle);
			messageField = new TextField("" + LocaleStrings.getString(249) + ":", "", 20000, 0, StyleSheet.inputStyle);
			sendCommand = new Command(LocaleStrings.getString(77), Command.SCREEN, 1);
			addContactCommand = new Command(LocaleStrings.getString(68), Command.SCREEN, 2);
			backCommand = new Command("", Command.SCREEN, 3);
			addCcCommand = new Command(LocaleStrings.getString(236), Command.SCREEN, 4);
			addBccCommand = new Command(LocaleStrings.getString(235), Command.SCREEN, 5);
			appendCommaCommand = new Command(LocaleStrings.getString(237), Command.SCREEN, 6);
			appendNewlineCommand = new Command(LocaleStrings.getString(238), Command.SCREEN, 7);
			optionsCommand = new Command(LocaleStrings.getString(234), Command.SCREEN, 8);
			closeCommand = new Command(LocaleStrings.getString(54), Command.EXIT, 1);

			populateContacts();
			if (AppState.settings.accounts != null)
				length = AppState.settings.accounts.length;

			if (messageData != null) {
				// Same key form that saveMessage uses when it stores the body, so the body written
				// there is found here.
				messageKey = "" + messageData.to + messageData.timestamp;

				recipientField.setText(messageData.replyTo);
				// deleted marks an SMS header, which has no account, so the account list is
				// matched only for email.
				if (!messageData.deleted) {
					for (int i = 0; i < length; i++) {
						// saveMessage stores the chosen account's list text in phone, so matching
						// it here selects the same account again.
						if (contactList.getString(i).equals(messageData.phone)) {
							contactList.setItemSelected(i, true);
							break;
						}
					}
				}
				// Header fields map back to the form: replyTo to the recipient line, label to
				// email addresses, folderName to To, server to Cc, host to Bcc and reason to the
				// subject.
				selectText = messageData.reason;
				bodyField.setText(messageData.label);
				toField.setText(messageData.folderName);
				ccField.setText(messageData.server);
				bccField.setText(messageData.host);
				subjectField.setText(selectText);
				Hashtable table = null;
				// The body table is chosen by the screen the message came from.
				if (screenName.equals("ListDraftScreen")) {
					table = Utils.loadHashtable("DraftMessage");
				} else if (screenName.equals("ListOutboxScreen")) {
					table = Utils.loadHashtable("OutboxMessage");
				} else if (screenName.equals("ReadSentScreen")) {
					table = Utils.loadHashtable("SentMessage");
				}
				Object value = table.get(messageKey);
				// an empty body is stored as a String, any other body as bytes
				selectText = "";
				if (!(value instanceof String)) {
					byte[] bytes = (byte[]) value;
					selectText = Utils.fromBytes(bytes, true);
				}
				messageField.setText(selectText);
			}

			// false because populateContacts already ran above; passing true would append the
			// accounts a second time.
			rebuildForm(false);
			setCommandListener(this);
			setResultCallback(this);
			// Registered under this key so other screens can reach this instance.
			AppState.screenRegistry.put("NewMessageScreen", this);
		} catch (Exception ex) {
		}
	}

	/**
	 * Clears and refills the form; pass true to reload the account list. Mode is decided in order:
	 * contactInfo first, then the loaded header's deleted flag, then the smsOnly setting. For
	 * example contactInfo "12345" is numeric, so it goes into To and SMS mode is used whatever the
	 * setting says.
	 */
	public void rebuildForm(boolean contactListChanged) {
		try {
			boolean redirected = false;

			clearForm();
			if (contactListChanged) {
				populateContacts();
			}

			if (!contactInfo.equals("")) {
				if (Utils.isNumeric(contactInfo)) {
					toField.setText(contactInfo);
					smsMode = true;
				} else {
					bodyField.setText(contactInfo);
					smsMode = false;
				}
			} else {
				if (messageData != null) {
					smsMode = messageData.deleted;
				} else {
					smsMode = AppState.settings.smsOnly;
				}
			}

			// fieldCount restarts here because every item is added again below.
			clearItems();
			fieldCount = 0;
			// The recipient line holds replyTo, which is set only on a saved header, so it shows
			// only when reopening a message.
			if (!recipientField.getText().equals("")) {
				addItem(recipientField);
				fieldCount++;
			}
			// SMS mode shows just the To field; its label gets the extra text 243, and the back
			// command is rebuilt with label 239 in place of the empty one made in initComponents.
			if (((messageData != null) && (messageData.deleted)) || (smsMode)) {
				backCommand = new Command(LocaleStrings.getString(239), Command.SCREEN, 3);
				toField.setLabel("" + LocaleStrings.getString(251) + ": " + LocaleStrings.getString(243));
				addItem(toField);
				AppState.screenRegistry.put("SMSTo", toField);
				fieldCount++;
			} else if (smsMode == false && AppState.settings.accounts == null) {
				AppState.screenRegistry.put("OverwriteNewMessageSetting", "N");
				AppState.screenRegistry.put("SelectedContactInfo", contactInfo);
				AppState.screenRegistry.put("BackTo", "NewMessageScreen");

				if (messageData != null) {
					AppState.screenRegistry.put("MessageStructure", messageData);
				}
				// Set so the message field and commands are not added to a form being left.
				redirected = true;
				EmailAccountForm emailAccount = new EmailAccountForm(screenName, -1, true);
				InfoScreen infoScreen = new InfoScreen(getTitle(), LocaleStrings.getString(304),
						"EmailAccountScreen", "", 500, 3000);
			} else {
				// Email mode shows the account list, addresses and To, each counted in fieldCount.
				backCommand = new Command(LocaleStrings.getString(239), Command.SCREEN, 3);
				addItem(contactList);
				fieldCount++;
				bodyField.setLabel("" + LocaleStrings.getString(353) + ": " + LocaleStrings.getString(243));
				addItem(bodyField);
				fieldCount++;
				toField.setLabel("" + LocaleStrings.getString(251) + ":");
				addItem(toField);
				AppState.screenRegistry.put("SMSTo", toField);
				fieldCount++;
				// Cc and Bcc appear only when they already hold text; otherwise the add commands
				// below let the user insert them.
				if (!ccField.getText().equals("")) {
					addItem(ccField);
					fieldCount++;
					ccAdded = true;
				}

				if (!bccField.getText().equals("")) {
					addItem(bccField);
					fieldCount++;
					bccAdded = true;
				}

				// Added without counting, so fieldCount stays equal to the subject's index.
				addItem(subjectField);

				if (!ccAdded)
					addCommand(addCcCommand);
				if (!bccAdded)
					addCommand(addBccCommand);
			}

			// The back command, which switches between SMS and email, is offered only for a new
			// message.
			if (!redirected) {
				addItem(messageField);
				addCommand(sendCommand);
				if (messageData == null)
					addCommand(backCommand);
				addCommand(closeCommand);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * With inputMode 1 every text field gets the input mode; otherwise only subject and message
	 * do, and only when AppState.mode is 0.
	 */
	private void applyFieldVisibility() {
		if (AppState.settings.inputMode == 1) {
			Utils.applyInputMode(bodyField);
			Utils.applyInputMode(toField);
			Utils.applyInputMode(ccField);
			Utils.applyInputMode(bccField);
			Utils.applyInputMode(subjectField);
			Utils.applyInputMode(messageField);
		} else {
			if (AppState.mode == 0) {
				Utils.applyInputMode(subjectField);
				Utils.applyInputMode(messageField);
			}
		}
	}

	/**
	 * Both append commands are removed first so at most one is shown: newline for the message
	 * field, comma for any label containing string 251, which covers both To labels, once To holds
	 * text.
	 */
	public void handleResult(FormItem item) {
		String label = item.getLabel();
		removeCommand(appendCommaCommand);
		removeCommand(appendNewlineCommand);
		if (label.equals("" + LocaleStrings.getString(249) + ":")) {
			addCommand(appendNewlineCommand);
		} else if ((label.indexOf(LocaleStrings.getString(251)) > -1) && (!toField.getText().equals(""))) {
			addCommand(appendCommaCommand);
		}
	}

	/**
	 * After the base class handles the key, the add-contact command is shown for labels containing
	 * string 256 or for Cc and Bcc, and the append commands follow the same rule as handleResult.
	 */
	public boolean handleKey(int keyCode, int gameAction) {
		boolean result = super.handleKey(keyCode, gameAction);
		// Item and label are read after super.handleKey, so the commands below follow the item
		// that has focus once the key is handled.
		FormItem item = ScreenHelper.getCurrentItem(this);
		String label = ScreenHelper.getCurrentItem(this).getLabel();
		if ((label.indexOf("" + LocaleStrings.getString(256) + ":") > -1)
				|| (label.equals("" + LocaleStrings.getString(242) + ":"))
				|| (label.equals("" + LocaleStrings.getString(241) + ":"))) {
			addCommand(addContactCommand);
		} else {
			removeCommand(addContactCommand);
		}

		removeCommand(appendCommaCommand);
		removeCommand(appendNewlineCommand);
		if (label.equals("" + LocaleStrings.getString(249) + ":")) {
			addCommand(appendNewlineCommand);
		} else if ((label.indexOf(LocaleStrings.getString(251)) > -1) && (!toField.getText().equals(""))) {
			addCommand(appendCommaCommand);
		}

		// '*' on a number field types the international prefix
		if ((keyCode == '*') && (label.indexOf("" + LocaleStrings.getString(353) + ":") == -1) && (!label.equals("" + LocaleStrings.getString(249) + ":"))
				&& (!label.equals("" + LocaleStrings.getString(255) + ":")) && (!label.equals("" + LocaleStrings.getString(242) + ":"))
				&& (!label.equals("" + LocaleStrings.getString(241) + ":")) && (item instanceof TextField)) {
			Utils.insertText((TextField) item, "+");
		}
		return result;
	}

	/**
	 * Returns one more than the larger of the list size and the highest timestamp read as an int.
	 * For timestamps 2, 7 and 5 in three headers the start value 3 rises to 7 and 8 is returned;
	 * an empty list gives 1. A timestamp that is not a number makes parseInt throw.
	 */
	static int nextDraftId(Vector headers) {
		int id = headers.size();
		for (int i = 0; i < headers.size(); i++) {
			int used = Integer.parseInt(((MailHeader) headers.elementAt(i)).timestamp);
			if (used > id)
				id = used;
		}
		return id + 1;
	}

	/**
	 * Saves the form as a draft or queues it in the outbox. With ask set, an empty recipient shows
	 * a warning and returns to this screen without saving; leaveScreen passes false so a draft is
	 * saved even when empty.
	 */
	private void saveMessage(boolean draft, boolean ask) {
		Vector messageHeader = null;
		Hashtable messageTable = null;
		Vector outboxHeaders = null;
		Hashtable outboxTable = null;
		boolean newMessage = false;
		boolean validate = false;
		InfoScreen infoScreen = null;
		DraftListScreen draftListScreen = null;
		OutboxListScreen outboxListScreen = null;
		String[] info = null;
		String infoText = "";
		String bodyText = bodyField.getText();
		String toText = toField.getText();
		String selectText = "";
		String subjectText = subjectField.getText();
		String messageText = messageField.getText();
		String tempString = "";
		// getSelectedIndex gives -1 when nothing is selected, so selectText then stays empty.
		int selectPosition = contactList.getSelectedIndex();
		boolean isOB = false;

		try {
			if (selectPosition > -1)
				selectText = contactList.getString(selectPosition);
			if (ask) {
				if (smsMode && toText.equals("")) {
					infoScreen = new InfoScreen(LocaleStrings.getString(212), LocaleStrings.getString(257),
							"NewMessageScreen", "", 500, 3000);
					validate = true;
				} else if (smsMode == false && bodyText.equals("") && toText.equals("")) {
					infoScreen = new InfoScreen(LocaleStrings.getString(212), LocaleStrings.getString(246),
							"NewMessageScreen", "", 500, 3000);
					validate = true;
				}
			}

			// Nothing below runs when a warning was shown.
			if (validate == false) {
				Object draftScreen = AppState.screenRegistry.get("ListDraftScreen");
				Object outboxScreen = AppState.screenRegistry.get("ListOutboxScreen");

				// A sent message is edited as a new one; the sent copy stays.
				if (messageData == null || screenName.equals("ReadSentScreen")) {
					messageData = new MailHeader();
					newMessage = true;
				}

				if (draftScreen != null) {
					draftListScreen = (DraftListScreen) draftScreen;
				}
				if (outboxScreen != null) {
					outboxListScreen = (OutboxListScreen) outboxScreen;
				}

				// replyTo takes the save time, which is what the recipient line shows on
				// reopening.
				messageData.replyTo = TimeStamps.getFormattedDateTime();
				messageData.to = "Contoso Messenger";
				messageData.phone = AppState.settings.mobileNumber;
				messageData.server = ccField.getText();
				messageData.host = bccField.getText();
				// deleted records SMS mode so reopening restores it.
				messageData.deleted = smsMode;
				messageData.read = false;
				// With accounts, to becomes the account id from part 0 and phone the shown account
				// text, replacing the defaults set above.
				if (AppState.settings.accounts != null) {
					info = Utils.splitString(AppState.settings.accounts[selectPosition], ":-:");
					messageData.to = info[0];
					messageData.phone = selectText;
				}

				int length = 0;
				// In SMS-only mode To is kept as typed and the address, Cc, Bcc and subject fields
				// are not copied.
				if (smsMode && AppState.settings.smsOnly) {
					messageData.folderName = toText;
				} else {
					info = Utils.splitString(bodyText, ",");
					tempString = "";
					length = info.length;
					// label is cleared first so a reopened message does not keep its old
					// addresses.
					messageData.label = tempString;
					messageData.folderName = toText.equals("") ? "" : toText + ",";
					for (int i = 0; i < length; i++) {
						tempString = info[i];
						if (!Utils.isNumeric(tempString)) {
							messageData.label += tempString + ",";
						} else {
							messageData.folderName += tempString + ",";
						}
					}
					// Each list loses surrounding spaces and one trailing comma.
					messageData.label = messageData.label.trim();
					length = messageData.label.length();
					if (length > 0) {
						if (messageData.label.substring(length - 1, length).equals(",")) {
							messageData.label = messageData.label.substring(0, length - 1);
						}
					}
					messageData.server = messageData.server.trim();
					length = messageData.server.length();
					if (length > 0) {
						if (messageData.server.substring(length - 1, length).equals(",")) {
							messageData.server = messageData.server.substring(0, length - 1);
						}
					}
					messageData.host = messageData.host.trim();
					length = messageData.host.length();
					if (length > 0) {
						if (messageData.host.substring(length - 1, length).equals(",")) {
							messageData.host = messageData.host.substring(0, length - 1);
						}
					}
					messageData.folderName = messageData.folderName.trim();
					length = messageData.folderName.length();
					if (length > 0) {
						if (messageData.folderName.substring(length - 1, length).equals(",")) {
							messageData.folderName = messageData.folderName.substring(0, length - 1);
						}
					}
					if (messageData.folderName.equals(",")) {
						messageData.folderName = "";
					}
					messageData.reason = subjectText;
				}

				// messageId holds the list icon matching the message type.
				if (!smsMode) {
					messageData.messageId = Icons.email;
				} else {
					messageData.messageId = Icons.sms;
				}

				// Repeats the trailing comma trim so the SMS-only path, where To is copied as
				// typed, is trimmed too.
				if (!messageData.folderName.equals("")) {
					messageData.folderName = messageData.folderName.trim();
					length = messageData.folderName.length();
					if (messageData.folderName.substring(length - 1, length).equals(",")) {
						messageData.folderName = messageData.folderName.substring(0, length - 1);
					}
				}
				// Draft path: header list and body table are loaded, changed and both saved back.
				if (draft) {
					messageHeader = Utils.loadVector("DraftHeader");
					messageTable = Utils.loadHashtable("DraftMessage");
					// A new draft gets an id above every id in use, uses it as messageId and goes to
					// the head of the header list. The draft counter is saved at once.
					if (newMessage) {
						infoText = LocaleStrings.getString(250);
						messageData.threadId = nextDraftId(messageHeader);
						messageData.timestamp = String.valueOf(messageData.threadId);
						messageHeader.insertElementAt(messageData, 0);
						AppState.settings.draftTotal++;
						Utils.saveSettings();
					} else {
						infoText = LocaleStrings.getString(253);
						// An existing draft replaces the header at index threadId, and its old
						// body is removed because to, and so the key, may have changed.
						messageHeader.setElementAt(messageData, messageData.threadId);
						messageTable.remove(messageKey);
					}

					// An empty body is stored as "" and any other as bytes, matching the
					// instanceof String check in initComponents.
					if (!messageText.equals("")) {
						messageTable.put("" + messageData.to + messageData.timestamp,
								Utils.toBytes(messageText, true));
					} else {
						messageTable.put("" + messageData.to + messageData.timestamp, "");
					}
					Utils.saveHashtable(messageTable, "DraftMessage");
					Utils.saveVector(messageHeader, "DraftHeader");

					if (draftListScreen != null) {
						if (newMessage) {
							draftListScreen.addDraftItem(messageData);
						} else {
							draftListScreen.updateDraftItem(messageData);
						}
					}
				} else {
					// Sending a message opened from the draft or outbox list first removes it from
					// that list.
					if (newMessage == false) {
						if (screenName.equals("ListDraftScreen")) {
							draftListScreen.removeEntry(messageData, false);
						} else if (screenName.equals("ListOutboxScreen")) {
							outboxListScreen.removeItem(messageData, false, false);
						}
					}
					infoText = LocaleStrings.getString(252);
					isOB = true;
					outboxHeaders = Utils.loadVector("OutboxHeader");
					outboxTable = Utils.loadHashtable("OutboxMessage");
					// The incremented outbox counter becomes the timestamp, so each queued message
					// gets its own key to plus counter.
					AppState.settings.outboxCounter++;
					messageData.timestamp = String.valueOf(AppState.settings.outboxCounter);

					outboxHeaders.addElement(messageData);
					if (!messageText.equals("")) {
						outboxTable.put("" + messageData.to + messageData.timestamp,
								Utils.toBytes(messageText, true));
					} else {
						outboxTable.put("" + messageData.to + messageData.timestamp, "");
					}
					Utils.saveHashtable(outboxTable, "OutboxMessage");
					Utils.saveVector(outboxHeaders, "OutboxHeader");
					AppState.settings.outboxCount++;
					Utils.saveSettings();
					// The list screen is built only for its side effects, then the sender begins
					// polling the outbox.
					OutboxListScreen outboxScreenObj = new OutboxListScreen();
					AppState.outboxSender.startPolling();
				}
				// When the list left behind is now empty, the return target falls back to
				// "SMailSScreen".
				if (screenName.equals("ListDraftScreen")) {
					if (draftListScreen.draftCount == 0)
						screenName = "SMailSScreen";
				} else if (screenName.equals("ListOutboxScreen")) {
					// isOB is set only when sending, so this check applies only when an outbox
					// message is saved as a draft.
					if ((!isOB) && (outboxListScreen.itemCount == 0))
						screenName = "SMailSScreen";
				}
				infoScreen = new InfoScreen(LocaleStrings.getString(212), infoText, screenName, "", 500, 3000);
			}
		} catch (Exception e) {
			// Any exception is shown as text and the user is returned to this screen.
			new InfoScreen(LocaleStrings.getString(212), e.toString(), "NewMessageScreen", "", 500, 3000);
		}
	}

	/**
	 * Leaving with saveAsDraft saves without checks; otherwise an outbox message gets read set to
	 * false and is written back at the index MailHelper finds for it. Both paths then set "Number"
	 * to "N" and go to screenName.
	 */
	public void leaveScreen(boolean saveAsDraft) {
		if (saveAsDraft) {
			saveMessage(true, false);
		} else {
			Vector vector = null;
			if (screenName.equals("ListOutboxScreen")) {
				vector = Utils.loadVector("OutboxHeader");
				messageData.read = false;
				vector.setElementAt(messageData, MailHelper.indexOfOutboxMessage(messageData));
				Utils.saveVector(vector, "OutboxHeader");
			}
			AppState.screenRegistry.remove("SetContactInfoTo");
			AppState.screenRegistry.remove("ContactBackTo");
		}
		AppState.screenRegistry.put("Number", "N");
		ScreenNavigator.navigateTo(screenName);
	}

	/**
	 * Handles every menu command; the current item is read first because add-contact passes it to
	 * the contact picker.
	 */
	public void commandAction(Command command, Displayable screen) {
		FormItem item = ScreenHelper.getCurrentItem(this);
		String tempString = null;

		if (command == sendCommand) {
			saveMessage(false, true);
		} else if (command == addContactCommand) {
			Utils.saveSettings();
			Utils.openContactPicker((TextField) item, "NewMessageScreen", "ListContactScreen");
		} else if (command == backCommand) {
			// Back toggles the smsOnly setting and rebuilds; with no accounts it opens account
			// setup instead. The toggle changes the form only when contactInfo is empty, since
			// rebuildForm lets contactInfo decide the mode first.
			if (AppState.settings.smsOnly) {
				if (AppState.settings.accounts != null) {
					AppState.settings.smsOnly = false;
					rebuildForm(false);
				} else {
					AppState.screenRegistry.put("BackTo", "NewMessageScreen");
					if (messageData != null) {
						AppState.screenRegistry.put("MessageStructure", messageData);
					}

					AppState.screenRegistry.put("FromScreen", screenName);

					EmailAccountForm emailAccount = new EmailAccountForm("NewMessageScreen", -1, true);
					DebugLog.logLine(LocaleStrings.getString(304));
					InfoScreen infoScreen = new InfoScreen(getTitle(), LocaleStrings.getString(304),
							"EmailAccountScreen", "", 500, 3000);
				}
			} else {
				AppState.settings.smsOnly = true;
				rebuildForm(false);
			}
			Utils.saveSettings();
		} else if (command == addCcCommand) {
			// With only contact list, address and To shown, fieldCount is 3, so Cc goes to index 3
			// ahead of the subject and the count becomes 4. If Bcc is already at index 3,
			// fieldCount is 4 and Cc goes to 3, ahead of Bcc.
			if (!ccAdded) {
				if (bccAdded) {
					insertItem(fieldCount - 1, ccField);
					fieldCount++;
				} else {
					insertItem(fieldCount++, ccField);
				}
				removeCommand(addCcCommand);
				ccAdded = true;
			}
		} else if (command == addBccCommand) {
			if (!bccAdded) {
				// Bcc goes at fieldCount, after any Cc and ahead of the subject.
				insertItem(fieldCount++, bccField);
			}
			removeCommand(addBccCommand);
			bccAdded = true;
		} else if (command == appendCommaCommand) {
			Utils.insertText(toField, ",");
		} else if (command == appendNewlineCommand) {
			Utils.insertText(messageField, "\n");
		} else if (command == closeCommand) {
			// "N" is stored when rebuildForm sent the user to account setup; closing then sets
			// smsOnly back to true.
			tempString = (String) AppState.screenRegistry.get("OverwriteNewMessageSetting");
			if (tempString != null) {
				if (tempString.equals("N")) {
					AppState.settings.smsOnly = true;
					Utils.saveSettings();
				}
			}
			AppState.screenRegistry.remove("OverwriteNewMessageSetting");
			// Outside the outbox title, asks for confirmation when any field has text; otherwise
			// returns at once.
			if ((!getTitle().equals(LocaleStrings.getString(206)))
					&& ((!bodyField.getText().equals("")) || (!toField.getText().equals(""))
							|| (!ccField.getText().equals("")) || (!bccField.getText().equals(""))
							|| (!subjectField.getText().equals("")) || (!messageField.getText().equals("")))) {
				InfoScreen infoScreen = new InfoScreen(LocaleStrings.getString(284), LocaleStrings.getString(254),
						"NewMessageScreen", "YesNo", 500, 0);
			} else {
				ScreenNavigator.navigateTo(screenName);
			}
		}
	}
}
