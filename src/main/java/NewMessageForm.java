/*
 * Composes an email or SMS message on a form, either blank or prefilled from a stored Draft or
 * Outbox header and its body. The constructor builds the fields and commands, fills the From list
 * from the account entries in GlobalState.settings, and loads the stored body. showForm then lays
 * the fields out for SMS or email view according to smsMode. handleKey and onItemChanged swap
 * context commands by the focused item's label, and saveMessage writes the header into a vector
 * and the encoded body into a hashtable keyed by accountNumber plus messageKey, in either the
 * Draft or the Outbox stores. Screens exchange values through string keys in
 * GlobalState.screenRegistry.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class NewMessageForm extends FormScreen implements ItemChangeListener, CommandListener {
    private TextBlock dateField = null;
    private ChoiceField fromField = null;
    private InputField emailToField = null;
    private InputField smsToField = null;
    private InputField ccField = null;
    private InputField bccField = null;
    private InputField subjectField = null;
    private InputField messageField = null;

    private Command sendCommand = null;
    private Command addContactsCommand = null;
    private Command switchViewCommand = null;
    private Command insertCommaCommand = null;
    private Command insertCcCommand = null;
    private Command insertBccCommand = null;
    private Command insertNewLineCommand = null;
    private Command attachmentCommand = null;
    private Command backCommand = null;

    /**
     * Header being edited; null for a new message until saveMessage creates one, which also
     * switches the Draft branch from insert to update on a later save.
     */
    private MailHeader message = null;
    private String sourceScreen = "";
    /**
     * Body-table key of the loaded record (accountNumber followed by messageKey), kept so an
     * updated draft can drop its old body even if the account part of the key changes.
     */
    private String messageKey = "";
    private String contactInfo = "";
    /**
     * Number of counted items on the form, used as the insert position for Cc and Bcc; Subject is
     * added but not counted, so this index is Subject's slot.
     */
    private int itemCount = 0;
    private boolean ccAdded = false;
    private boolean bccAdded = false;
    /**
     * Chosen in showForm; selects the layout, the recipient check, how recipients are stored and
     * the header id.
     */
    private boolean smsMode = false;

    /**
     * aSourceScreen is a registry screen name that sets the title and is where the user returns
     * after saving or exiting; aContactInfo, if not empty, prefills SMS To when numeric and Email
     * To otherwise.
     */
    public NewMessageForm(MailHeader aMessage, String aSourceScreen, String aContactInfo) {
        super("New Message", Styles.SCREEN);

        message = aMessage;
        sourceScreen = aSourceScreen;
        contactInfo = aContactInfo;

        if (sourceScreen.equals("ListDraftScreen")) {
            setTitle("Draft");
        } else if (sourceScreen.equals("ListOutboxScreen")) {
            setTitle("Outbox");
        }

        // Fields only exist after buildForm, so locking has to come after it.
        buildForm();
        lockPresetFields();
    }

    /**
     * Splits each account entry on ":-:", shows part 3 in the From list and preselects the entry
     * whose part 0 matches the selected profile; with no entries it forces settings.emailView on,
     * which showForm reads as SMS view.
     */
    private void addAccountsToFrom() {
        int selectedFrom = 0;

        if (GlobalState.settings.accountEntries != null) {
            String[] account = null;
            int accountCount = GlobalState.settings.accountEntries.length;

            if (accountCount > 0) {
                for (int i=0; i < accountCount; i++) {
                    account = AppUtil.splitString(GlobalState.settings.accountEntries[i], ":-:");
                    fromField.appendItem(account[3], null, Styles.ITEM);
                    if (account[0].equals(GlobalState.settings.selectedProfile)) {
                        fromField.setSelected(i, true);
                    }
                }
            }
        } else {
            if (!GlobalState.settings.emailView) {
                // no email account: fall back to SMS view
                GlobalState.settings.emailView = true;
                AppUtil.saveSetting();
            }
        }
    }

    /**
     * Creates all items and commands, fills From, copies a loaded record into the fields, shows
     * the form, then registers itself as "NewMessageScreen" so other screens can return to it; any
     * exception skips the remaining steps silently.
     */
    public void buildForm() {
        try {
            int selectedFrom = 0;

            dateField = new TextBlock("Date Time:", "", Styles.ITEM);
            fromField = new ChoiceField("From:", 4, Styles.ITEM);
            emailToField = new InputField("Email To:", "", 5000, 1, Styles.ITEM);
            smsToField = new InputField("SMS To:", "", 5000, 3, Styles.ITEM);
            ccField = new InputField("Cc:", "", 5000, 1, Styles.ITEM);
            bccField = new InputField("Bcc:", "", 5000, 1, Styles.ITEM);
            subjectField = new InputField("Subject:", "", 500, 0, Styles.ITEM);
            messageField = new InputField("Message:", "", 20000, 0, Styles.ITEM);

            sendCommand = new Command("Send", Command.SCREEN, 1);
            addContactsCommand = new Command("Add From Contacts", Command.SCREEN, 2);
            // Empty label here; showForm replaces it with a labelled command that matches the view
            // being shown.
            switchViewCommand = new Command("", Command.SCREEN, 3);
            insertCcCommand = new Command("Insert Cc", Command.SCREEN, 4);
            insertBccCommand = new Command("Insert Bcc", Command.SCREEN, 5);
            insertCommaCommand = new Command("Insert Comma", Command.SCREEN, 6);
            insertNewLineCommand = new Command("Insert New Line", Command.SCREEN, 7);
            attachmentCommand = new Command("Attachment", Command.SCREEN, 8);
            backCommand = new Command("Back", Command.EXIT, 1);

            // fill the From list, then load the record info
            addAccountsToFrom();

            // Header fields are read back the way saveMessage writes them: subjectLine holds the
            // date text, attachmentKey the From text, replyTo the email recipients, displayLine
            // the SMS recipients, ccList Cc, toList Bcc, note the subject and isDeleted the SMS
            // flag.
            if (message != null) {
                // Example: accountNumber "UNOS SMS" and messageKey "3" give the body key "UNOS
                // SMS3".
                messageKey = message.accountNumber + message.messageKey;
                dateField.setText(message.subjectLine);
                if (!message.isDeleted) {
                    // Only email records restore their sender; the loop covers as many From items
                    // as there are account entries.
                    selectedFrom = (GlobalState.settings.accountEntries != null) ? GlobalState.settings.accountEntries.length : 0;
                    for (int i=0; i < selectedFrom; i++) {
                        if (fromField.getItemText(i).equals(message.attachmentKey)) {
                            fromField.setSelected(i, true);
                            break;
                        }
                    }
                }
                emailToField.setValue(message.replyTo);
                smsToField.setValue(message.displayLine);

                ccField.setValue(message.ccList);
                bccField.setValue(message.toList);
                subjectField.setValue(message.note);

                Hashtable messageTable = null;
                if (sourceScreen.equals("ListDraftScreen")) {
                    messageTable = AppUtil.loadHashtable("DraftMessage");
                } else if (sourceScreen.equals("ListOutboxScreen")) {
                    messageTable = AppUtil.loadHashtable("OutboxMessage");
                }
                // saveMessage stores an empty body as the String "" and any other body as encoded
                // bytes, so only the non-String case is decoded.
                Object messageObject = messageTable.get(messageKey);
                String messageText = "";
                if (!(messageObject instanceof String)) {
                    messageText = AppUtil.decodeText((byte[])messageObject, false);
                }
                messageField.setValue(messageText);
            }

            // Accounts were already added above, so showForm is told not to add them again.
            showForm(false);

            setCommandListener(this);
            setItemChangeListener(this);

            GlobalState.screenRegistry.put("NewMessageScreen", this);
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the item list from scratch. smsMode comes from the contact info first, then the
     * loaded record's flag, then settings.emailView, so contactInfo "123" gives SMS view even for
     * an email record.
     */
    public void showForm(boolean getAccounts) {
        try {
            boolean leave = false;
            clearItems();

            if (getAccounts) {
                addAccountsToFrom();
            }

            if (!contactInfo.equals("")) {
                // numeric contact info means SMS
                if (AppUtil.isNumeric(contactInfo)) {
                    smsToField.setValue(contactInfo);
                    smsMode = true;
                } else {
                    emailToField.setValue(contactInfo);
                    smsMode = false;
                }
            } else {
                if (message != null) {
                    smsMode = message.isDeleted;
                } else {
                    smsMode = GlobalState.settings.emailView;
                }
            }
            clear(); // clear the container
            itemCount = 0;

            // Only a loaded record sets the date text, so a new message starts without the date
            // row.
            if (!dateField.getText().equals("")) {
                addItem(dateField);
                itemCount++;
            }

            // SMS view shows only SMS To and, below, the message body.
            if ((message != null && message.isDeleted) || smsMode) {   //SMS view
                switchViewCommand = new Command("Switch to S-MailS View", Command.SCREEN, 3);
                smsToField.setLabel("SMS To: (Use comma as separator)");
                addItem(smsToField);
                GlobalState.screenRegistry.put("SMSTo", smsToField);
                itemCount++;
            } else {
                // smsMode is false in this branch, so this only tests whether any email account
                // exists.
                if (smsMode || GlobalState.settings.accountEntries != null) {
                    switchViewCommand = new Command("Switch to SMS View", Command.SCREEN, 3);
                    addItem(fromField);
                    itemCount++;
                    emailToField.setLabel("Email To: (Use comma as separator)");
                    addItem(emailToField);
                    itemCount++;
                    smsToField.setLabel("SMS To:");
                    addItem(smsToField);
                    GlobalState.screenRegistry.put("SMSTo", smsToField);
                    itemCount++;
                    // Cc and Bcc are shown only when they already hold text; otherwise the
                    // matching insert command is offered instead.
                    if (!ccField.getValue().equals("")) {
                        addItem(ccField);
                        itemCount++;
                        ccAdded = true;
                    }
                    if (!bccField.getValue().equals("")) {
                        addItem(bccField);
                        itemCount++;
                        bccAdded = true;
                    }
                    // Not counted in itemCount, so Cc or Bcc inserted at itemCount goes in ahead
                    // of Subject.
                    addItem(subjectField);

                    if (ccAdded == false) addCommand(insertCcCommand);
                    if (bccAdded == false) addCommand(insertBccCommand);
                } else {   // Email Setting
                    // No account in email view: leave values for the account screen and the Back
                    // command, and set leave so no body field or commands are added; the "N"
                    // marker makes Back turn emailView on again.
                    GlobalState.screenRegistry.put("OverwriteNewMessageSetting", "N");
                    GlobalState.screenRegistry.put("SelectedContactInfo", contactInfo);
                    GlobalState.screenRegistry.put("BackTo", "NewMessageScreen");
                    if (message != null) {
                        GlobalState.screenRegistry.put("MessageStructure", message);
                    }
                    leave = true;
                    new EmailAccountScreen(sourceScreen, -1, true);
                    InfoScreen infoScreen = new InfoScreen(getTitle(), "Please define at least one Email Account.", "EmailAccountScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                }
            }

            if (!leave) {
                addItem(messageField);

                addCommand(sendCommand);
                if (message == null) {
                    // switch-view command only for a new message
                    addCommand(switchViewCommand);
                }
                addCommand(backCommand);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * lockMode 1 locks every editable field, leaving From selectable.
     */
    private void lockPresetFields() {
        if (GlobalState.settings.lockMode == 1) {
            AppUtil.lockField(emailToField);
            AppUtil.lockField(smsToField);
            AppUtil.lockField(ccField);
            AppUtil.lockField(bccField);
            AppUtil.lockField(subjectField);
            AppUtil.lockField(messageField);
        }
    }

    /**
     * Matches by label text; "SMS To" is found with indexOf because the label is either "SMS To:"
     * or "SMS To: (Use comma as separator)". Both insert commands are removed first so leaving an
     * item drops its command, and the comma command appears only once SMS To holds text.
     */
    public void onItemChanged(FormItem item) {
        String screenName = item.getLabel();
        removeCommand(insertCommaCommand);
        removeCommand(insertNewLineCommand);
        if (screenName.equals("Message:")) {
            addCommand(insertNewLineCommand);
        } else if (screenName.indexOf("SMS To") > -1 && !smsToField.getValue().equals("")) {
            addCommand(insertCommaCommand);
        }
    }

    /**
     * After the superclass handles the key, the commands follow the newly focused item; "To:"
     * matches both the Email To and SMS To labels.
     */
    public boolean handleKey(int keyCode, int actionCode) {
        boolean handled = super.handleKey(keyCode, actionCode);
        FormItem currentItem = ScreenUtil.getCurrentScreen(this);
        // The label is read after super.handleKey, so the commands below follow the item that has
        // focus once the key is handled.
        String screenName = ScreenUtil.getCurrentScreen(this).getLabel();

        if (screenName.indexOf("To:") > -1 || screenName.equals("Cc:") || screenName.equals("Bcc:")) {
            addCommand(addContactsCommand);
        } else {
            removeCommand(addContactsCommand);
        }

        removeCommand(insertCommaCommand);
        removeCommand(insertNewLineCommand);
        if (screenName.equals("Message:")) {
            addCommand(insertNewLineCommand);
        } else if (screenName.indexOf("SMS To") > -1 && !smsToField.getValue().equals("")) {
            addCommand(insertCommaCommand);
        }

        // Key code 42 is the MIDP star key; the label checks leave SMS To as the only input field
        // here, so star types "+" there for international numbers.
        if (keyCode == 42) {
            if (currentItem instanceof InputField && screenName.indexOf("Email To:") == -1 && !screenName.equals("Message:") && !screenName.equals("Subject:") && !screenName.equals("Cc:") && !screenName.equals("Bcc:")) {
                AppUtil.insertIntoField((InputField) currentItem, "+");
            }
        }

        return handled;
    }

    /**
     * Returns one more than the larger of the list size and every numeric messageKey. Example:
     * keys "2" and "7" in a list of 2 give 8; an empty list gives 1. A non-numeric key throws
     * NumberFormatException, which saveMessage catches.
     */
    static int nextDraftKey(Vector headers) {
        int key = headers.size();
        for (int i=0; i < headers.size(); i++) {
            int used = Integer.parseInt(((MailHeader)headers.elementAt(i)).messageKey);
            if (used > key) {
                key = used;
            }
        }
        return key + 1;
    }

    /**
     * saveDraft picks the Draft or Outbox stores, doValidate requires a recipient; the local
     * message holds the body text and hides the field, so the header is always reached as
     * this.message.
     */
    private void saveMessage(boolean saveDraft, boolean doValidate) {
        String from = "";

        String emailTo = emailToField.getValue();
        String smsTo = smsToField.getValue();
        String subject = subjectField.getValue();
        String message = messageField.getValue();

        String resultMessage = "";
        Vector messageHeader = null;
        Hashtable bodyTable = null;
        String messageBody = "";

        boolean newMessage = false;
        // Is -1 when nothing is selected, leaving from empty.
        int selectedFrom = fromField.getSelectedIndex();
        boolean error = false;
        boolean sendCommand = false;

        try {
            if (selectedFrom > -1) {
                from = fromField.getItemText(selectedFrom);
            }

            // SMS view needs SMS To; email view needs Email To or SMS To. A failed check shows a
            // notice and saves nothing.
            if (doValidate) {
                if (smsMode) {
                    if (smsTo.equals("")) {
                        InfoScreen infoScreen = new InfoScreen("To", "Please enter SMS To.", "NewMessageScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                        error = true;
                    }
                } else {
                    if (emailTo.equals("") && smsTo.equals("")) {
                        InfoScreen infoScreen = new InfoScreen("To", "Please enter Email To.", "NewMessageScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                        error = true;
                    }
                }
            }

            if (error == false) {
                DraftListScreen draftScreen = null;
                OutboxScreen outboxScreen = null;

                Object tempObject = GlobalState.screenRegistry.get("ListDraftScreen");
                if (tempObject != null) {
                    draftScreen = (DraftListScreen)tempObject;
                }

                tempObject = GlobalState.screenRegistry.get("ListOutboxScreen");
                if (tempObject != null) {
                    outboxScreen = (OutboxScreen)tempObject;
                }

                if (this.message == null) {
                    this.message = new MailHeader();
                    newMessage = true;
                }

                // header
                this.message.subjectLine = DateUtil.getDateTime();
                // Defaults for a device with no email account; both are replaced below when
                // account entries exist.
                this.message.accountNumber = "UNOS SMS";
                this.message.attachmentKey = "+" + GlobalState.settings.phoneNumber;
                this.message.ccList = ccField.getValue();
                this.message.toList = bccField.getValue();
                this.message.isDeleted = smsMode;
                this.message.isRead = false;

                if (GlobalState.settings.accountEntries != null) {
                    // Account id is part 0 of the selected entry, the same part addAccountsToFrom
                    // matches against the profile.
                    this.message.accountNumber = AppUtil.splitString(GlobalState.settings.accountEntries[selectedFrom], ":-:")[0];
                    this.message.attachmentKey = from;
                }

                // With both flags set, only the SMS list is stored and the email fields and
                // subject are left as they were. Otherwise each comma-separated Email To entry is
                // sorted by isNumeric: digits join the SMS list, the rest the email list.
                if (smsMode && GlobalState.settings.emailView) {
                    this.message.displayLine = smsTo;
                } else {
                    String[] emailToArray = AppUtil.splitString(emailTo, ",");
                    String emailToValue = "";
                    int emailToLength = emailToArray.length;

                    this.message.replyTo = "";
                    this.message.displayLine = smsTo.equals("") ? "" : smsTo + ",";

                    for (int i=0; i < emailToLength; i++) {
                        emailToValue = emailToArray[i];
                        if (!AppUtil.isNumeric(emailToValue)) {
                            this.message.replyTo += emailToValue + ",";
                        } else {
                            this.message.displayLine += emailToValue + ",";
                        }
                    }

                    // Each list is trimmed and loses one trailing comma.
                    this.message.replyTo = this.message.replyTo.trim();
                    int tempLength = this.message.replyTo.length();
                    if (tempLength > 0) {
                        if (this.message.replyTo.substring(tempLength-1, tempLength).equals(",")) {
                            this.message.replyTo = this.message.replyTo.substring(0, tempLength-1);
                        }
                    }
                    this.message.ccList = this.message.ccList.trim();
                    tempLength = this.message.ccList.length();
                    if (tempLength > 0) {
                        if (this.message.ccList.substring(tempLength-1, tempLength).equals(",")) {
                            this.message.ccList = this.message.ccList.substring(0, tempLength-1);
                        }
                    }
                    this.message.toList = this.message.toList.trim();
                    tempLength = this.message.toList.length();
                    if (tempLength > 0) {
                        if (this.message.toList.substring(tempLength-1, tempLength).equals(",")) {
                            this.message.toList = this.message.toList.substring(0, tempLength-1);
                        }
                    }
                    this.message.displayLine = this.message.displayLine.trim();
                    tempLength = this.message.displayLine.length();
                    if (tempLength > 0) {
                        if (this.message.displayLine.substring(tempLength-1, tempLength).equals(",")) {
                            this.message.displayLine = this.message.displayLine.substring(0, tempLength-1);
                        }
                    }
                    if (this.message.displayLine.equals(",")) {
                        this.message.displayLine = "";
                    }
                    this.message.note = subject;
                }
                if (!smsMode) {
                    this.message.headerId = MailAccountUtils.MAILHEADER_ID;
                } else {
                    this.message.headerId = MailAccountUtils.SMS_ID;
                }

                // Repeats the trailing-comma strip so the SMS-only branch, which copied smsTo as
                // typed, is cleaned too; "123," becomes "123".
                if (!this.message.displayLine.equals("")) {
                    this.message.displayLine = this.message.displayLine.trim();
                    int tempLength = this.message.displayLine.length();
                    if (this.message.displayLine.substring(tempLength-1, tempLength).equals(",")) {
                        this.message.displayLine = this.message.displayLine.substring(0, tempLength-1);
                    }
                }

                if (saveDraft) {   // going to save to Draft
                    messageHeader = AppUtil.loadVector("DraftHeader");
                    bodyTable = AppUtil.loadHashtable("DraftMessage");

                    // A new draft goes to the front of the list with the next free key; an
                    // existing one replaces its stored index and its old body entry is removed,
                    // since the account part of the key may have changed.
                    if (newMessage) {
                        resultMessage = "New S-MailS Draft saved.";
                        this.message.listIndex = messageHeader.size() + 1;
                        this.message.messageKey = String.valueOf(nextDraftKey(messageHeader));
                        messageHeader.insertElementAt(this.message, 0);
                        GlobalState.settings.draftCounter += 1;
                        AppUtil.saveSetting();
                    } else {
                        resultMessage = "S-MailS Draft updated.";
                        messageHeader.setElementAt(this.message, this.message.listIndex);
                        bodyTable.remove(messageKey);
                    }
                    // Body is stored under the current accountNumber plus messageKey, as an empty
                    // String when blank so buildForm can tell it from encoded text.
                    if (!message.equals("")) {
                        bodyTable.put(this.message.accountNumber + this.message.messageKey, AppUtil.encodeText(message, false));
                    } else {
                        bodyTable.put(this.message.accountNumber + this.message.messageKey, "");
                    }
                    AppUtil.saveHashtable(bodyTable, "DraftMessage");
                    AppUtil.saveVector(messageHeader, "DraftHeader");

                    // The Draft list is refreshed only if it is registered: a new item for a new
                    // draft, a relabel for an update.
                    if (draftScreen != null) {
                        if (newMessage) {
                            draftScreen.refreshItem(this.message);
                        } else {
                            draftScreen.setItemLabel(this.message);
                        }
                    }
                } else {   // going to save to Outbox
                    if (!newMessage) {   // remove the old copy from its list
                        if (sourceScreen.equals("ListDraftScreen")) {
                            draftScreen.removeDraft(this.message, false);
                        } else if (sourceScreen.equals("ListOutboxScreen")) {
                            outboxScreen.removeMessage(this.message, false, false);
                        }
                    }

                    // Marks a send so the Outbox list check below is skipped.
                    sendCommand = true;
                    resultMessage = "S-MailS sent.";
                    messageHeader = AppUtil.loadVector("OutboxHeader");
                    bodyTable = AppUtil.loadHashtable("OutboxMessage");
                    // The counter is raised before use, so counter 0 gives key "1".
                    GlobalState.settings.outboxCounter += 1;
                    this.message.messageKey = String.valueOf(GlobalState.settings.outboxCounter);
                    messageHeader.addElement(this.message);
                    if (!message.equals("")) {
                        bodyTable.put(this.message.accountNumber + this.message.messageKey, AppUtil.encodeText(message, false));
                    } else {
                        bodyTable.put(this.message.accountNumber + this.message.messageKey, "");
                    }
                    AppUtil.saveHashtable(bodyTable, "OutboxMessage");
                    AppUtil.saveVector(messageHeader, "OutboxHeader");

                    GlobalState.settings.sentCounter += 1;
                    AppUtil.saveSetting();

                    OutboxScreen tempScreen = new OutboxScreen();
                    tempScreen = null;
                    GlobalState.network.send();
                }

                // An emptied Draft list sends the user to SMailSScreen instead; every Outbox save
                // sets sendCommand, so the Outbox test only applies to draft saves made from an
                // Outbox record.
                if (sourceScreen.equals("ListDraftScreen")) {
                    if (draftScreen.draftCount == 0) {
                        sourceScreen = "SMailSScreen";
                    }
                } else if (sourceScreen.equals("ListOutboxScreen")) {
                    if (!sendCommand && outboxScreen.itemCount == 0) {
                        sourceScreen = "SMailSScreen";
                    }
                }

                // Shows the result, then moves on to sourceScreen.
                InfoScreen infoScreen = new InfoScreen("New Message", resultMessage, sourceScreen, "", 500, 3000, true, new int[]{25, 25, 100, 100});
            }
        } catch (Exception ex) {
            // Any failure, including a bad draft key, reports the error and returns to this form.
            new InfoScreen("New Message", "Unable to save or send the message.", "NewMessageScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
        }
    }

    /**
     * Changed content is saved as a draft without the recipient check. Unchanged Outbox records
     * are rewritten with isRead false at their list index, and the contact-picker keys are
     * cleared.
     */
    public void onExit(boolean hasChanged) {
        if (hasChanged) {   // save to Draft
            saveMessage(true, false);
        } else {
            if (sourceScreen.equals("ListOutboxScreen")) {
                // mark the Outbox record as not read
                Vector messageHeader = AppUtil.loadVector("OutboxHeader");
                message.isRead = false;
                messageHeader.setElementAt(message, HeaderUtil.indexOfOutbox(message));
                AppUtil.saveVector(messageHeader, "OutboxHeader");
            }
            GlobalState.screenRegistry.remove("SetContactInfoTo");
            GlobalState.screenRegistry.remove("ContactBackTo");
        }

        GlobalState.screenRegistry.put("Number", "N");
        ScreenNavigator.showScreen(sourceScreen);
    }

    /**
     * Commands are told apart by identity against the fields, so showForm's replacement of
     * switchViewCommand keeps this match working.
     */
    public void commandAction(Command command, Displayable displayable) {
        FormItem currentItem = ScreenUtil.getCurrentScreen(this);

        if (command == sendCommand) {
            saveMessage(false, true);
        } else if (command == addContactsCommand) {
            AppUtil.openContactPicker((InputField) currentItem, "NewMessageScreen", "ListContactScreen");
        } else if (command == switchViewCommand) {
            // emailView true means SMS view is on screen; leaving it for email needs an account,
            // otherwise the account setup screen opens. The setting is saved after either switch.
            if (GlobalState.settings.emailView) {   // switch to S-MailS View
                if (GlobalState.settings.accountEntries != null) {
                    GlobalState.settings.emailView = false;
                    showForm(false);
                } else {
                    // go to Email Setting screen
                    GlobalState.screenRegistry.put("BackTo", "NewMessageScreen");
                    if (message != null) {
                        GlobalState.screenRegistry.put("MessageStructure", message);
                    }
                    GlobalState.screenRegistry.put("FromScreen", sourceScreen);
                    new EmailAccountScreen("NewMessageScreen", -1, true);
                    InfoScreen infoScreen = new InfoScreen(getTitle(), "Please define at least one Email Account.", "EmailAccountScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                }
            } else {   // switch to SMS View
                GlobalState.settings.emailView = true;
                showForm(false);
            }

            AppUtil.saveSetting();
        } else if (command == insertCcCommand) {
            if (!ccAdded) {
                // With Bcc already below, Cc goes one slot earlier so the order stays Cc, Bcc,
                // Subject.
                if (bccAdded) {
                    insertItem(itemCount-1, ccField);
                    itemCount++;
                } else {
                    insertItem(itemCount++, ccField);
                }
                removeCommand(insertCcCommand);
                ccAdded = true;
            }
        } else if (command == insertBccCommand) {
            if (!bccAdded) {
                insertItem(itemCount++, bccField);
            }
            removeCommand(insertBccCommand);
            bccAdded = true;
        } else if (command == insertCommaCommand) {
            AppUtil.insertIntoField(smsToField, ",");
        } else if (command == insertNewLineCommand) {
            AppUtil.insertIntoField(messageField, "\n");
        } else if (command == attachmentCommand) {
            InfoScreen infoScreen = new InfoScreen("Attachment", "Not available in Beta Release.", "NewMessageScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
        } else if (command == backCommand) {
            // Clears the marker left when showForm sent the user to account setup, restoring SMS
            // view first.
            Object number = GlobalState.screenRegistry.get("OverwriteNewMessageSetting");
            if (number != null && ((String)number).equals("N")) {
                GlobalState.settings.emailView = true;
                AppUtil.saveSetting();
            }
            GlobalState.screenRegistry.remove("OverwriteNewMessageSetting");

            // Outbox records and fully empty forms leave at once; otherwise a Yes/No prompt
            // returns to this form to ask about saving.
            if (getTitle().equals("Outbox") || (emailToField.getValue().equals("") && smsToField.getValue().equals("") && ccField.getValue().equals("") && bccField.getValue().equals("") && subjectField.getValue().equals("") && messageField.getValue().equals(""))) {
                ScreenNavigator.showScreen(sourceScreen);
            } else {	// ask whether need to save to Draft
                InfoScreen infoScreen = new InfoScreen("Confirmation", "Save to Draft ?", "NewMessageScreen", "YesNo", 500, 0, true, new int[]{25, 25, 100, 100});
            }
        }
    }
}
