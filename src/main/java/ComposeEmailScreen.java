/*
 * Builds a reply or forward form from an existing message and turns the filled form into a draft
 * or an outbox entry. In email layout the form shows From, Email To, SMS To, optional Cc and Bcc,
 * Subject and Message; in SMS layout it shows only SMS To and Message. The constructor fixes the
 * mode flags, then initComponents creates the fields and commands, prefills them from
 * originalMessage and the stored inbox body, and calls buildForm to lay them out. Focus changes
 * and key presses add and remove the context commands, and commandAction routes the menu choices.
 * The screen registers itself as "ReplyEmailScreen", the key its info screens return to.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ComposeEmailScreen extends FormScreen implements ItemChangeListener, CommandListener
{
    /**
     * Holds one entry per configured mail account, in the order of
     * GlobalState.settings.mailAccounts, so its selected index is also an index into that array
     * when sending.
     */
    private ChoiceField fromChoice = null;
    private InputField emailTo = null;
    private InputField smsTo = null;
    private InputField cc = null;
    private InputField bcc = null;
    private InputField subject = null;
    private InputField message = null;

    private Command sendCommand = null;
    private Command addContactsCommand = null;
    private Command insertCcCommand = null;
    private Command insertBccCommand = null;
    private Command insertCommaCommand = null;
    private Command insertNewLineCommand = null;
    private Command attachmentCommand = null;
    private Command backCommand = null;

    private MailHeader originalMessage = null;

    private String ownNumber = "";
    /**
     * Count of the items placed above the Subject field. buildForm resets and rebuilds it, and
     * Insert Cc and Insert Bcc use it as the insertion index so that new rows land just before
     * Subject.
     */
    private int visibleRowCount = 0;
    /**
     * Set when Cc is on the form, either by buildForm for a forward that has a cc list or by
     * Insert Cc. While it is true, the Insert Cc command is not offered.
     */
    private boolean ccShown = false;
    private boolean bccShown = false;
    /**
     * True when MailAccountUtils reports the original as receivable. It selects the SMS-only
     * layout, the "+"-prefixed reply number and an SMS header type on send.
     */
    private boolean smsMode = false;
    private boolean replyMode = false;
    private boolean forwardMode = false;

    /** Creates a reply or forward screen for the given message. */
    public ComposeEmailScreen(MailHeader originalMessage, boolean replyMode, boolean forwardMode)
    {
        super("", StyleSheet.screenFadeStyle);

        this.originalMessage = originalMessage;
        this.replyMode = replyMode;
        this.forwardMode = forwardMode;

        if(MailAccountUtils.isReceivable(this.originalMessage))
        {
            ownNumber = GlobalState.settings.mobileNumber;
            smsMode = true;
        }

        if(replyMode == true)
            setTitle("Reply");
        else
            setTitle("Forward");

        // initComponents must run before lockFieldsIfRestricted, which calls openEditor on the
        // fields that initComponents creates.
        initComponents();

        lockFieldsIfRestricted();
    }

    /**
     * Appends the text at position 3 of each ":-:"-separated account string to fromChoice, and
     * preselects the entry whose position 0 equals the default account. Every account string
     * therefore needs at least four parts. When there is no account list, it only sets
     * accountsRequested and saves settings, and only the first time.
     */
    private void populateFromAccounts()
    {
        if(GlobalState.settings.mailAccounts != null)
        {
            String[] mailAccountStrings = null;
            int numberOfMailAccounts = GlobalState.settings.mailAccounts.length;

            if(numberOfMailAccounts > 0)
            {
                for(int a=0; a < numberOfMailAccounts; a++)
                {
                    mailAccountStrings = UnoUtil.splitString(GlobalState.settings.mailAccounts[a], ":-:");
                    fromChoice.append(mailAccountStrings[3], null, StyleSheet.inputStyle);

                    if(mailAccountStrings[0].equals(GlobalState.settings.defaultAccount) == true)
                    {
                        fromChoice.setSelectedIndex(a, true);
                    }
                }
            }
        }
        else
        {
            if(!GlobalState.settings.accountsRequested)
            {
                GlobalState.settings.accountsRequested = true;
                UnoUtil.saveSetting();
            }
        }
    }

    /**
     * Creates every field and command, then prefills the recipients, subject and body from
     * originalMessage. The whole body runs inside one try with an empty catch, so an exception at
     * any step skips everything after it, including buildForm and the listener setup.
     */
    public void initComponents()
    {
        try
        {
            int numberOfMailAccounts = 0;
            fromChoice = new ChoiceField("From:", 4, StyleSheet.inputStyle);
            emailTo = new InputField("Email To:", "", 5000, 1, StyleSheet.inputStyle);
            smsTo = new InputField("SMS To:", "", 5000, 3, StyleSheet.inputStyle);
            cc = new InputField("Cc:", "", 5000, 1, StyleSheet.inputStyle);
            bcc = new InputField("Bcc:", "", 5000, 1, StyleSheet.inputStyle);
            subject = new InputField("Subject:", "", 500, 0, StyleSheet.inputStyle);
            message = new InputField("Message:", "", 20000, 0, StyleSheet.inputStyle);

            sendCommand = new Command("Send", Command.SCREEN, 1);
            addContactsCommand = new Command("Add From Contacts", Command.SCREEN, 2);
            insertCcCommand = new Command("Insert Cc", Command.SCREEN, 3);
            insertBccCommand = new Command("Insert Bcc", Command.SCREEN, 4);
            insertCommaCommand = new Command("Insert Comma", Command.SCREEN, 5);
            insertNewLineCommand = new Command("Insert New Line", Command.SCREEN, 6);
            attachmentCommand = new Command("Attachment", Command.SCREEN, 7);
            backCommand = new Command("Back", Command.EXIT, 1);

            populateFromAccounts();
            if(GlobalState.settings.mailAccounts != null)
                numberOfMailAccounts = GlobalState.settings.mailAccounts.length;

            // In email mode the From choice switches to the entry whose text equals the original's
            // attachmentKey. With no match, the default account chosen by populateFromAccounts
            // stays selected.
            if(originalMessage != null && smsMode == false)
            {
                for(int z=0; z<numberOfMailAccounts; z++)
                {
                    if(fromChoice.getString(z).equals(originalMessage.attachmentKey) == true)
                    {
                        fromChoice.setSelectedIndex(z, true);
                        break;
                    }
                }
            }

            // A reply addresses only the original's attachmentKey, which gets a leading "+" in SMS
            // mode.
            if(replyMode == true && forwardMode == false)
            {
                if(smsMode == false)
                    emailTo.setText(originalMessage.attachmentKey);
                else
                    smsTo.setText("+" + originalMessage.attachmentKey);
            }
            else if(forwardMode == true)
            {
                // A forward keeps replyTo alone when it already contains attachmentKey; otherwise
                // attachmentKey goes in front. Example: attachmentKey "a@x" and replyTo "b@y" give
                // "a@x, b@y".
                if(originalMessage.replyTo.indexOf(originalMessage.attachmentKey) != -1)
                {
                    if(smsMode == false)
                        emailTo.setText(originalMessage.replyTo);
                    else
                        smsTo.setText(originalMessage.replyTo);
                }
                else
                {
                    if(smsMode == false)
                        emailTo.setText(originalMessage.attachmentKey + ", " + originalMessage.replyTo);
                    else
                        smsTo.setText(originalMessage.attachmentKey + ", " + originalMessage.replyTo);
                }

                if(originalMessage.ccList.equals("") == false)
                {
                    String tempCc = originalMessage.ccList;

                    if(tempCc.equals("") == false)
                        cc.setText(tempCc);
                }
            }

            // The body is looked up in the stored "InboxMessage" table under accountNumber
            // followed by messageKey, the same key form that saveOrSend uses for drafts and outbox
            // entries. originalMessage must be non-null at this point.
            byte[] messageContent = (byte[]) UnoUtil.loadHashtable("InboxMessage").get(originalMessage.accountNumber + originalMessage.messageKey);

            if(messageContent != null)
            {
                String text = UnoUtil.decodeText(messageContent, false);

                // The original is quoted under the "RE:" subject only when quoteOriginalMode is 0.
                // Any other value leaves the message empty for a reply.
                if(replyMode == true || forwardMode == true)
                {
                    if(smsMode == false)
                        subject.setText("RE: " + originalMessage.note);

                    if(GlobalState.settings.quoteOriginalMode == 0)
                    {
                        message.setText("\n\n--------- Original Message ---------\n\n" + text);
                    }
                }

                // For a forward (replyMode false) this block runs after the one above, so its
                // "FW:" subject and forwarded text replace whatever that block set.
                if(replyMode == false)
                {
                    if(smsMode == false)
                        subject.setText("FW: " + originalMessage.note);

                    message.setText("\n\n--------- Forwarded Message ---------\n\n" + text);
                }
            }

            buildForm(false);
            setCommandListener(this);
            setItemListener(this);
            // Registered under the key that the info screens and the contact picker name as their
            // return target.
            GlobalState.screenRegistry.put("ReplyEmailScreen", this);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Rebuilds the visible form from scratch. Commands and items are cleared first, then items are
     * re-added in display order while visibleRowCount counts those above Subject. Passing true
     * also re-runs populateFromAccounts before the rebuild. Focus ends on the message field for a
     * reply or forward, and otherwise on the first recipient field.
     */
    public void buildForm(boolean refresh)
    {
        try
        {
            boolean smsToAdded = false;
            removeAllCommands();

            if(refresh == true)
                populateFromAccounts();

            clear();
            visibleRowCount = 0;

            // A header flagged isDeleted gets the SMS layout just as smsMode does. Only SMS To is
            // counted here, so visibleRowCount ends at 1.
            if((originalMessage != null && originalMessage.isDeleted == true) || smsMode == true)
            {
                smsTo.setLabel("SMS To: (Use comma as separator)");
                addItem(smsTo);
                GlobalState.screenRegistry.put("SMSTo", smsTo);
                visibleRowCount++;
            }
            else
            {
                // Email layout example: From, Email To and SMS To leave visibleRowCount at 3, or
                // at 4 when a forward brings its cc list.
                addItem(fromChoice);
                visibleRowCount++;

                emailTo.setLabel("Email To: (Use comma as separator)");
                addItem(emailTo);
                visibleRowCount++;

                smsTo.setLabel("SMS To:");
                addItem(smsTo);
                visibleRowCount++;

                if(forwardMode == true && originalMessage.ccList.equals("") == false)
                {
                    addItem(cc);
                    visibleRowCount++;
                    ccShown = true;
                }

                // Subject is added but not counted, so it remains the row that inserted Cc and Bcc
                // rows go in front of.
                addItem(subject);

                if(ccShown == false)
                {
                    addCommand(insertCcCommand);
                }

                addCommand(insertBccCommand);
            }

            if(smsToAdded == false)
            {
                // Message and the Send, Attachment and Back commands go on in both layouts.
                addItem(message);

                addCommand(sendCommand);
                addCommand(attachmentCommand);
                addCommand(backCommand);
            }

            if(replyMode == true || forwardMode == true)
            {
                ScreenUtil.showScreen(this, message);
                // Cursor position 0 puts typing above the quoted or forwarded block, which starts
                // with blank lines.
                message.setCursor(0);
            }
            else
            {
                if(smsMode == false)
                     ScreenUtil.showScreen(this, emailTo);
                else
                     ScreenUtil.showScreen(this, smsTo);
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * When inputLock is 1, openEditor runs on all six input fields; fromChoice is left out.
     */
    private void lockFieldsIfRestricted()
    {
        if(GlobalState.settings.inputLock == 1)
        {
            UnoUtil.openEditor(emailTo);
            UnoUtil.openEditor(smsTo);
            UnoUtil.openEditor(cc);
            UnoUtil.openEditor(bcc);
            UnoUtil.openEditor(subject);
            UnoUtil.openEditor(message);
        }
    }

    /**
     * Clears both insert commands first so that at most one of them is offered: Insert New Line
     * for the message field, or Insert Comma for SMS To once it has text. SMS To is matched with
     * indexOf because its label differs between the two layouts.
     */
    public void onItemChanged(FormItem item)
    {
        String inputType = item.getLabel();

        removeCommand(insertCommaCommand);
        removeCommand(insertNewLineCommand);

        if(inputType.equals("Message:") == true)
        {
            addCommand(insertNewLineCommand);
        }
        else if(inputType.indexOf("SMS To") > -1)
        {
            String currentEntry = smsTo.getText();

            if(currentEntry.equals("") == false)
                addCommand(insertCommaCommand);
        }
    }

    public boolean handleKeyPress(int keyCode, int repeatCount)
    {
        // Focus and label are read after the base class handles the key, so everything below acts
        // on the item that has focus once the key is handled.
        boolean retVal = super.handleKeyPress(keyCode, repeatCount);
        FormItem currentFocus = ScreenUtil.getCurrentScreen(this);
        String inputType = ScreenUtil.getCurrentScreen(this).getLabel();

        // "To:" matches "Email To: (…)" and both SMS To labels, while Cc and Bcc must match
        // exactly. These are the fields that Add From Contacts fills.
        if(inputType.indexOf("To:") > -1 || inputType.equals("Cc:") == true || inputType.equals("Bcc:") == true)
            addCommand(addContactsCommand);
        else
            removeCommand(addContactsCommand);

        removeCommand(insertCommaCommand);
        removeCommand(insertNewLineCommand);

        if(inputType.equals("Message:") == true)
        {
            addCommand(insertNewLineCommand);
        }
        else if(inputType.indexOf("SMS To") > -1)
        {
            String currentEntry = smsTo.getText();

            if(currentEntry.equals("") == false)
                addCommand(insertCommaCommand);
        }

        // '*' inserts a plus sign in number fields
        if(keyCode == 42)
        {
            // Of this form's labels, only the SMS To ones pass every test, so "+" goes into the
            // focused SMS To field. The cast needs the focused item to be an InputField.
            if(inputType.indexOf("Email To:") == -1 && inputType.equals("Message:") == false &&
                    inputType.equals("Subject:") == false && inputType.equals("Cc:") == false && inputType.equals("Bcc:") == false &&
                    inputType.equals("From:") == false)
            {
                UnoUtil.insertIntoField((InputField) currentFocus, "+");
            }
        }

        return retVal;
    }

    /**
     * Builds a MailHeader from the form and stores it with the message body. With saveOnly true it
     * is stored as a draft; otherwise it becomes an outbox entry followed by a network flush. With
     * validate set, a missing recipient shows an alert and nothing is stored. Any exception shows
     * a failure notice that returns to this screen.
     */
    private void saveOrSend(boolean saveOnly, boolean validate)
    {
        boolean showAlert = false;
        String from = "";
        String emailToList = emailTo.getText();
        String smsToList = smsTo.getText();
        String subjectText = subject.getText();
        String text = message.getText();
        String bodyText = "";
        int fromIndex = fromChoice.getSelectedIndex();

        try
        {
            Object tempObject = null;
            Object draftScreenPointer = null;
            Object outboxScreenPointer = null;
            DraftListScreen draftScreen = null;
            OutboxScreen outboxScreen = null;

            if(fromIndex > -1)
            {
                from = fromChoice.getString(fromIndex);
            }

            // SMS mode needs SMS To, while email mode accepts either Email To or SMS To.
            if(validate == true)
            {
                if(smsMode == true && smsToList.equals("") == true)
                {
                    new InfoScreen("To", "Please enter SMS To.", "ReplyEmailScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                    showAlert = true;
                }
                else if(smsMode == false && emailToList.equals("") == true && smsToList.equals("") == true)
                {
                    new InfoScreen("To", "Please enter Email To.", "ReplyEmailScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
                    showAlert = true;
                }
            }

            if(showAlert == false)
            {
                MailHeader newHeader = new MailHeader();

                draftScreenPointer = GlobalState.screenRegistry.get("ListDraftScreen");
                outboxScreenPointer = GlobalState.screenRegistry.get("ListOutboxScreen");

                if(draftScreenPointer != null)
                    draftScreen = (DraftListScreen)draftScreenPointer;

                if(outboxScreenPointer != null)
                    outboxScreen = (OutboxScreen)outboxScreenPointer;

                // These defaults describe an SMS from the user's own number; the email branch
                // below overwrites the account and the sender.
                newHeader.subjectLine = DateUtil.getDateTime();
                newHeader.accountNumber = "UNOS SMS";
                newHeader.attachmentKey = "+" + GlobalState.settings.mobileNumber;
                newHeader.replyTo = emailToList;
                newHeader.ccList = cc.getText();
                newHeader.toList = bcc.getText();
                newHeader.isDeleted = smsMode;
                newHeader.isRead = false;

                // fromIndex doubles as an index into mailAccounts, so a -1 selection throws here
                // and ends in the failure notice.
                if(smsMode == false && GlobalState.settings.mailAccounts != null)
                {
                    tempObject = UnoUtil.splitString(GlobalState.settings.mailAccounts[fromIndex], ":-:");
                    newHeader.accountNumber = ((String[])tempObject)[0];
                    newHeader.attachmentKey = from;
                }

                if(smsMode == false)
                {
                    String tempNumber = "";
                    // Example: emailTo "a@x,0123" with smsTo "0456" leaves replyTo as "a@x," and
                    // displayLine as "0456,0123," after the loop. The trims below turn them into
                    // "a@x" and "0456,0123". Entries are not trimmed before the numeric test.
                    String[] emailArray = UnoUtil.splitString(emailToList, ",");
                    int arraySize = emailArray.length;
                    int listSize = 0;
                    newHeader.headerId = MessageStatus.EMAIL;
                    newHeader.replyTo = "";
                    newHeader.displayLine = smsToList.equals("") ? "" : smsToList + ",";

                    // Numeric entries in the email list are sent as SMS
                    for(int a = 0; a < arraySize; a++)
                    {
                        tempNumber = emailArray[a];

                        if(UnoUtil.isNumeric(tempNumber) == false)
                        {
                            newHeader.replyTo += tempNumber + ",";
                        }
                        else
                        {
                            newHeader.displayLine += tempNumber + ",";
                        }
                    }

                    listSize = newHeader.replyTo.length();

                    if(listSize > 0)
                    {
                        if(newHeader.replyTo.substring(listSize - 1, listSize).equals(",") == true)
                        {
                            newHeader.replyTo = newHeader.replyTo.substring(0, listSize - 1);
                        }
                    }

                    // Cc and Bcc are trimmed and each loses one trailing comma; the bcc text
                    // travels in toList.
                    newHeader.ccList = newHeader.ccList.trim();
                    listSize = newHeader.ccList.length();

                    if(listSize > 0)
                    {
                        if(newHeader.ccList.substring(listSize - 1, listSize).equals(",") == true)
                        {
                            newHeader.ccList = newHeader.ccList.substring(0, listSize - 1);
                        }
                    }

                    newHeader.toList = newHeader.toList.trim();
                    listSize = newHeader.toList.length();

                    if(listSize > 0)
                    {
                        if(newHeader.toList.substring(listSize - 1, listSize).equals(",") == true)
                        {
                            newHeader.toList = newHeader.toList.substring(0, listSize - 1);
                        }
                    }

                    listSize = newHeader.displayLine.length();

                    if(listSize > 0)
                    {
                        if(newHeader.displayLine.substring(listSize - 1, listSize).equals(",") == true)
                        {
                            newHeader.displayLine = newHeader.displayLine.substring(0, listSize - 1);
                        }
                    }

                    if(newHeader.displayLine.equals(",") == true)
                        newHeader.displayLine = "";

                    newHeader.note = subjectText;
                }
                else
                    newHeader.displayLine = smsToList;

                if(smsMode == false)
                    newHeader.headerId = MessageStatus.EMAIL;
                else
                    newHeader.headerId = MessageStatus.SMS;

                // Applies in both modes. SMS To "0123, " is trimmed to "0123," and then cut to
                // "0123"; only one trailing comma is removed.
                if(newHeader.displayLine.equals("") == false)
                {
                    newHeader.displayLine = newHeader.displayLine.trim();
                    int listSize = newHeader.displayLine.length();

                    if(newHeader.displayLine.substring(listSize - 1, listSize).equals(",") == true)
                    {
                        newHeader.displayLine = newHeader.displayLine.substring(0, listSize - 1);
                    }
                }

                String finalMessage = null;

                // Draft headers, draft bodies and the draft count are persisted here. If the draft
                // list screen is registered, it also receives the new header directly.
                if(saveOnly == true)
                {
                    Vector draftVector = UnoUtil.loadVector("DraftHeader");
                    Hashtable draftHashtable = UnoUtil.loadHashtable("DraftMessage");

                    finalMessage = "New S-MailS Draft saved.";
                    // The draft key is one above every key in use. The header goes to the front, so
                    // the newest draft is listed first.
                    newHeader.listIndex = draftVector.size() + 1;
                    newHeader.messageKey = String.valueOf(NewMessageForm.nextDraftKey(draftVector));

                    draftVector.insertElementAt(newHeader, 0);

                    GlobalState.settings.draftCount++;
                    UnoUtil.saveSetting();

                    // An empty body is stored as an empty string rather than as encoded bytes.
                    if(text.equals("") == false)
                        draftHashtable.put(newHeader.accountNumber + newHeader.messageKey, UnoUtil.encodeText(text, false));
                    else
                        draftHashtable.put(newHeader.accountNumber + newHeader.messageKey, "");

                    UnoUtil.saveHashtable(draftHashtable, "DraftMessage");
                    UnoUtil.saveVector(draftVector, "DraftHeader");

                    if(draftScreen != null)
                        draftScreen.addHeader(newHeader);
                }
                else
                {
                    Vector outboxVector = UnoUtil.loadVector("OutboxHeader");
                    Hashtable outboxHashtable = UnoUtil.loadHashtable("OutboxMessage");

                    finalMessage = "S-MailS sent.";
                    // The sequence is incremented before use, so a stored value of 5 gives key
                    // "6"; saveSetting below persists the new value.
                    newHeader.messageKey = String.valueOf(++GlobalState.settings.outboxSequence);

                    outboxVector.addElement(newHeader);

                    if(text.equals("") == false)
                        outboxHashtable.put(newHeader.accountNumber + newHeader.messageKey, UnoUtil.encodeText(text, false));
                    else
                        outboxHashtable.put(newHeader.accountNumber + newHeader.messageKey, "");

                    UnoUtil.saveHashtable(outboxHashtable, "OutboxMessage");
                    UnoUtil.saveVector(outboxVector, "OutboxHeader");

                    GlobalState.settings.outboxCount++;
                    UnoUtil.saveSetting();

                    outboxScreen = new OutboxScreen();

                    // Called after the header and body are saved, so the new entry is already in
                    // storage when flushOutbox runs.
                    GlobalState.network.flushOutbox();
                }

                // Success returns to "ReadEmailScreen", while the validation and failure notices
                // return to "ReplyEmailScreen".
                new InfoScreen("New Message", finalMessage, "ReadEmailScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
            }
        }
        catch(Exception ex)
        {
            new InfoScreen("New Message", "Unable to save or send the message.", "ReplyEmailScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
        }
    }

    /**
     * Yes saves the form as a draft without recipient checks, and No drops the SetContactInfoTo
     * and ContactBackTo registry entries. Either way, "Number" is set to "N" and ReadEmailScreen
     * is shown.
     */
    public void handleConfirmation(boolean selectedYes)
    {
        if(selectedYes == true)
        {
            saveOrSend(true, false);
        }
        else
        {
            GlobalState.screenRegistry.remove("SetContactInfoTo");
            GlobalState.screenRegistry.remove("ContactBackTo");
        }

        GlobalState.screenRegistry.put("Number", "N");
        ScreenNavigator.showScreen("ReadEmailScreen");
    }

    /**
     * currentFocus is read before dispatch, but only Add From Contacts uses it.
     */
    public void commandAction(Command action, Displayable s)
    {
        FormItem currentFocus = ScreenUtil.getCurrentScreen(this);

        if(action == sendCommand)
        {
            saveOrSend(false, true);
        }
        else if(action == addContactsCommand)
        {
            // This command is offered only while a recipient field has focus (see handleKeyPress),
            // so the cast to InputField holds in that case.
            UnoUtil.openContactPicker((InputField) currentFocus, "ReplyEmailScreen", "ListContactScreen");
        }
        else if(action == insertCcCommand)
        {
            // Example with From, Email To and SMS To (count 3): Bcc goes in at 3 and the count
            // becomes 4. A later Cc then goes in at 3, above Bcc, and the count becomes 5, keeping
            // Cc before Bcc and both before Subject.
            if(ccShown == false)
            {
                if(bccShown == true)
                {
                    insertItem(visibleRowCount - 1, cc);
                    visibleRowCount++;
                }
                else
                    insertItem(visibleRowCount++, cc);

                removeCommand(insertCcCommand);
                ccShown = true;
            }
        }
        else if(action == insertBccCommand)
        {
            // Bcc always goes in at the count, just above Subject and below any Cc.
            if(bccShown == false)
            {
                insertItem(visibleRowCount++, bcc);
            }

            removeCommand(insertBccCommand);
            bccShown = true;
        }
        else if(action == insertCommaCommand)
        {
            UnoUtil.insertIntoField(smsTo, ",");
        }
        else if(action == insertNewLineCommand)
        {
            UnoUtil.insertIntoField(message, "\n");
        }
        else if(action == attachmentCommand)
        {
            new InfoScreen("Attachment", "Not available in Beta Release.", "ReplyEmailScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
        }
        else if(action == backCommand)
        {
            // Leaves without asking only when all six input fields are empty; otherwise a Save to
            // Draft Yes/No prompt is shown.
            if((emailTo.getText().equals("") == true && smsTo.getText().equals("") == true && cc.getText().equals("") == true && bcc.getText().equals("") == true &&
                    subject.getText().equals("") == true && message.getText().equals("") == true))
            {
                ScreenNavigator.showScreen("ReadEmailScreen");
                UnoUtil.removeCached("ReplyEmailScreen");
            }
            else
                new InfoScreen("Confirmation", "Save to Draft ?", "ReplyEmailScreen", "YesNo", 500, 0, true, new int[]{25, 25, 100, 100});
        }
    }
}
