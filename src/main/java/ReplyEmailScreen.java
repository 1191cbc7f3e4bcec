/*
 * Form that composes a reply, a reply-all or, when replyMode is false, a forward of a stored
 * MailHeader, as e-mail or, for headers MailHelper.isNotifyMessage accepts, as SMS. The
 * constructor picks the mode, then buildScreen creates the fields, prefills recipients, subject
 * and the quoted body from the SentMessage or InboxMessage store, and refreshItems lays the items
 * out. While editing, handleKey and handleResult add or remove commands by the focused item's
 * label. Send and save both go through buildAndStore, which normalises recipients and writes
 * header and body to the outbox or draft stores before an InfoScreen returns to screenKey.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Form for replying to or forwarding a message.
 *
 */
public class ReplyEmailScreen extends FormScreen implements CommandListener, ResultCallback {

  /**
   * Account choices built from settings.accounts in order, so item i corresponds to accounts[i];
   * buildAndStore relies on that to pick the sending account.
   */
  private PopupChoiceGroup contactList = null;
  private TextField toField = null;
  private TextField smsField = null;
  private TextField ccField = null;
  private TextField bccField = null;
  private TextField subjectField = null;
  private TextField bodyField = null;

  private Command sendCommand = null;
  private Command contactsCommand = null;
  private Command addSmsRecipientCommand = null;
  private Command addCcCommand = null;
  private Command addBccCommand = null;
  private Command insertNewlineCommand = null;
  private Command saveCommand = null;
  private Command backCommand = null;

  private MailHeader message = null;
  /**
   * Set only in SMS mode, from settings.mobileNumber; passed to joinAddresses in place of the
   * selected account when building reply-all lists.
   */
  private String ownNumber = "";
  /**
   * Screen to return to afterwards; "ReadSentScreen" also makes buildScreen read the original body
   * from the sent store instead of the inbox.
   */
  private String screenKey = "";
  /**
   * Number of items placed before subjectField; Cc and Bcc are inserted at this index so they land
   * above the subject.
   */
  private int itemCount = 0;
  /**
   * Once set, addCc stays hidden; refreshItems sets it when a reply-all opens with a prefilled Cc
   * field.
   */
  private boolean ccAdded = false;
  private boolean bccAdded = false;
  private boolean smsMode = false;
  private boolean replyMode = false;
  private boolean replyAll = false;

  public ReplyEmailScreen(MailHeader message, String screenKey, boolean replyMode, boolean replyAll) {
    super("", StyleSheet.screenFadeStyle);
    this.message = message;
    this.screenKey = screenKey;
    this.replyMode = replyMode;
    this.replyAll = replyAll;
    // SMS mode decides the layout, which field receives recipients and how buildAndStore stores
    // the message.
    if (MailHelper.isNotifyMessage(this.message)) {
      ownNumber = AppState.settings.mobileNumber;
      smsMode = true;
    }
    if (replyMode) {
      setTitle(LocaleStrings.getString(356));
    }
    else {
      setTitle(LocaleStrings.getString(354));
    }
    // persistFields must run after buildScreen, which creates the text fields it passes to
    // Utils.applyInputMode.
    buildScreen();
    persistFields();
  }

  private void populateContacts() {
    String tempString = "";
    Object[] tempContacts = null;
    int numRows = 0;
    if (AppState.settings.accounts != null) {
      tempContacts = AppState.settings.accounts;
      numRows = tempContacts.length;
      if (numRows > 0) {
        for (int i = 0; i < numRows; i++) {
          // Each entry is split on ":-:"; part 3 is the text shown, part 0 is compared with
          // settings.defaultAccount to preselect it.
          String[] contact = Utils.splitString(AppState.settings.accounts[i], ":-:");
          contactList.append(contact[3], null, StyleSheet.inputStyle);
          if (contact[0].equals(AppState.settings.defaultAccount)) {
            contactList.setItemSelected(i, true);
          }
        }
      }
    }
    else {
      // With no accounts configured the app is switched to SMS-only, and settings are saved only
      // when the flag actually changes.
      if (!AppState.settings.smsOnly) {
        AppState.settings.smsOnly = true;
        Utils.saveSettings();
      }
    }
  }

  /**
   * Creates fields and commands, fills them from the original message and registers the screen
   * under "ReplyEmailScreen". Any exception ends the build before registration and shows an error.
   */
  public void buildScreen() {
    try {
      String tempString = "";
      Object[] tempContacts = null;
      int numRows = 0;
      contactList = new PopupChoiceGroup(LocaleStrings.getString(248) + ":", 4, StyleSheet.inputStyle);
      toField = new TextField(LocaleStrings.getString(353) + ":", "", 5000, 1, StyleSheet.inputStyle);
      smsField = new TextField(LocaleStrings.getString(251) + ":", "", 5000, 3, StyleSheet.inputStyle);
      ccField = new TextField(LocaleStrings.getString(242) + ":", "", 5000, 1, StyleSheet.inputStyle);
      bccField = new TextField(LocaleStrings.getString(241) + ":", "", 5000, 1, StyleSheet.inputStyle);
      subjectField = new TextField(LocaleStrings.getString(255) + ":", "", 500, 0, StyleSheet.inputStyle);
      bodyField = new TextField(LocaleStrings.getString(249) + ":", "", 30000, 0, StyleSheet.inputStyle);
      sendCommand = new Command(LocaleStrings.getString(77), Command.SCREEN, 1);
      contactsCommand = new Command(LocaleStrings.getString(68), Command.SCREEN, 2);
      addCcCommand = new Command(LocaleStrings.getString(236), Command.SCREEN, 3);
      addBccCommand = new Command(LocaleStrings.getString(235), Command.SCREEN, 4);
      addSmsRecipientCommand = new Command(LocaleStrings.getString(237), Command.SCREEN, 5);
      insertNewlineCommand = new Command(LocaleStrings.getString(238), Command.SCREEN, 6);
      saveCommand = new Command(LocaleStrings.getString(234), Command.SCREEN, 7);
      backCommand = new Command(LocaleStrings.getString(54), Command.EXIT, 1);
      populateContacts();
      if (AppState.settings.accounts != null) {
        numRows = AppState.settings.accounts.length;
      }
      // buildAndStore saves the chosen account's display text in phone, so for a saved e-mail this
      // reselects that account; the first match wins.
      if (message != null && !smsMode) {
        for (int i = 0; i < numRows; i++) {
          if (contactList.getString(i).equals(message.phone)) {
            contactList.setItemSelected(i, true);
            break;
          }
        }
      }
      // A plain reply goes to message.phone; SMS replies prefix it with "+".
      if (replyMode && !replyAll) {
        if (!smsMode) {
          toField.setText(message.phone);
        }
        else {
          smsField.setText("+" + message.phone);
        }
      }
      else if (replyAll) {
        String sender = contactList.getString(contactList.getSelectedIndex());
        String newTo = message.label;
        // label holds the original To list and phone is prepended when absent: label "a@x, b@y"
        // with phone "c@z" gives "c@z, a@x, b@y". indexOf matches substrings, so "x@y" counts as
        // present inside "ax@y".
        if (message.label.indexOf(message.phone) == -1) {
          newTo = message.phone + ", " + newTo;
        }
        // The selected account, or ownNumber in SMS mode, is passed to joinAddresses together with
        // the merged list.
        if (!smsMode) {
          toField.setText(MailHelper.joinAddresses(newTo, sender, true));
        }
        else {
          smsField.setText(MailHelper.joinAddresses(newTo, ownNumber, true));
        }
        // The original Cc list, kept in server, is copied into Cc only when non-empty, which then
        // makes refreshItems show the Cc field at once.
        if (!message.server.equals("")) {
          if (!smsMode) {
            ccField.setText(MailHelper.joinAddresses(message.server, sender, true));
          }
          else {
            ccField.setText(MailHelper.joinAddresses(message.server, ownNumber, true));
          }
        }
      }
      Object[] entry = null;
      Hashtable hashtable = null;
      byte[] chunk = null;
      if (screenKey.equals("ReadSentScreen")) {
        hashtable = Utils.loadHashtable("SentMessage");
      }
      else {
        hashtable = Utils.loadHashtable("InboxMessage");
      }
      // Bodies are keyed by to plus timestamp, the same key buildAndStore writes; with no stored
      // body the subject and body stay empty.
      chunk = (byte[]) hashtable.get(message.to + message.timestamp);
      String preBody = "";
      String subject = message.reason;
      if (chunk != null) {
        String body = Utils.fromBytes(chunk, true);
        if (replyMode || replyAll) {
          if (!smsMode) {
            subjectField.setText("RE: " + subject);
          }
          // Replies quote the original only when quoteOriginalMode is 0, while forwards below
          // always quote it.
          if (AppState.settings.quoteOriginalMode == 0) {
            preBody = "\n\n--------- " + LocaleStrings.getString(270) + " ---------\n\n";
            bodyField.setText(preBody + body);
          }
        }
        // With replyAll set and replyMode false, both blocks run and this one overwrites the reply
        // subject and body.
        if (!replyMode) {
          // Forwarding message
          if (!smsMode) {
            subjectField.setText("FW: " + subject);
          }
          preBody = "\n\n--------- " + LocaleStrings.getString(269) + " ---------\n\n";
          bodyField.setText(preBody + body);
        }
      }
      // false keeps the contactList just built and populated instead of creating a new one.
      refreshItems(false);
      setCommandListener(this);
      setResultCallback(this);
      AppState.screenRegistry.put("ReplyEmailScreen", this);
    }
    catch (Exception e) {
      new InfoScreen(LocaleStrings.getString(212), e.toString(), screenKey, "", 500, 3000);
    }
  }

  public void refreshItems(boolean checked) {
    try {
      boolean showFields = false;
      clearForm();
      // true rebuilds the account list from settings, resetting the selection to the default
      // account.
      if (checked) {
        contactList = new PopupChoiceGroup(LocaleStrings.getString(248) + ":", 4, StyleSheet.inputStyle);
        populateContacts();
      }
      clearItems();
      itemCount = 0;
      // && binds tighter, so this is (message non-null and deleted) or smsMode; buildAndStore
      // stores SMS messages with deleted set, so they reopen in the SMS layout with only the
      // number and body fields.
      if (message != null && message.deleted || smsMode) {
        // Composing SMS message
        smsField.setLabel(LocaleStrings.getString(251) + ": " + LocaleStrings.getString(243));
        addItem(smsField);
        AppState.screenRegistry.put("SMSTo", smsField);
        itemCount++;
      }
      else {
        addItem(contactList);
        itemCount++;
        toField.setLabel(LocaleStrings.getString(353) + ": " + LocaleStrings.getString(243));
        addItem(toField);
        itemCount++;
        smsField.setLabel(LocaleStrings.getString(251) + ": ");
        addItem(smsField);
        itemCount++;
        if (replyAll && !ccField.getText().equals("")) {
          addItem(ccField);
          itemCount++;
          ccAdded = true;
        }
        // Not counted in itemCount: with the account, To and SMS items, itemCount is 3, the
        // subject's index.
        addItem(subjectField);
        if (!ccAdded) {
          addCommand(addCcCommand);
        }
        addCommand(addBccCommand);
      }
      if (!showFields) {
        addItem(bodyField);
        addCommand(sendCommand);
        addCommand(saveCommand);
        addCommand(backCommand);
      }
      // Replies put the caret at the start of the body, above the quoted text; forwards focus the
      // first recipient field instead.
      if (replyMode || replyAll) {
        // Focus on body for reply messages
        ScreenHelper.setCurrentDisplayable(this, bodyField);
        bodyField.setCaretPosition(0);
      }
      else {
        if (!smsMode) {
          ScreenHelper.setCurrentDisplayable(this, toField);
        }
        else {
          ScreenHelper.setCurrentDisplayable(this, smsField);
        }
      }
    }
    catch (Exception e) {}
  }

  private void persistFields() {
    // Only input mode 1 changes the fields; otherwise they keep the constraints they were created
    // with.
    if (AppState.settings.inputMode == 1) {
      Utils.applyInputMode(toField);
      Utils.applyInputMode(smsField);
      Utils.applyInputMode(ccField);
      Utils.applyInputMode(bccField);
      Utils.applyInputMode(subjectField);
      Utils.applyInputMode(bodyField);
    }
  }

  public void handleResult(FormItem item) {
    String tempItemTitle = item.getLabel();
    // Both contextual commands are removed first, so at most the one matching the current item is
    // shown.
    removeCommand(addSmsRecipientCommand);
    removeCommand(insertNewlineCommand);
    if (tempItemTitle.equals(LocaleStrings.getString(249) + ":")) {
      addCommand(insertNewlineCommand);
    }
    else if (tempItemTitle.indexOf(LocaleStrings.getString(251)) > -1 && !smsField.getText().equals("")) {
      // indexOf rather than equals because in the SMS layout the label carries an extra suffix
      // after the colon; the add-recipient command appears only once a number has been typed.
      this.addCommand(addSmsRecipientCommand);
    }
  }

  /**
   * The label is read after the superclass handles the key, so the commands follow the item that
   * has focus once the key is handled.
   */
  public boolean handleKey(int keyCode, int type) {
    boolean result = super.handleKey(keyCode, type);
    FormItem currentItem = ScreenHelper.getCurrentItem(this);
    String tempItemTitle = ScreenHelper.getCurrentItem(this).getLabel();
    // Contacts can be picked into fields with these labels; commandAction casts the focused item
    // to TextField when this command fires.
    if (tempItemTitle.indexOf(LocaleStrings.getString(256) + ":") > -1
        || tempItemTitle.equals(LocaleStrings.getString(242) + ":")
        || tempItemTitle.equals(LocaleStrings.getString(241) + ":")) {
      addCommand(contactsCommand);
    }
    else {
      removeCommand(contactsCommand);
    }
    removeCommand(addSmsRecipientCommand);
    removeCommand(insertNewlineCommand);
    if (tempItemTitle.equals(LocaleStrings.getString(249) + ":")) {
      addCommand(insertNewlineCommand);
    }
    else if (tempItemTitle.indexOf(LocaleStrings.getString(251)) > -1 && !smsField.getText().equals("")) {
      this.addCommand(addSmsRecipientCommand);
    }
    // Star inserts "+" only in a TextField outside the To, body, subject, Cc and Bcc exclusions,
    // which in this form leaves the SMS number field; the key has already been passed to
    // super.handleKey.
    if (keyCode == Canvas.KEY_STAR && currentItem instanceof TextField
        && tempItemTitle.indexOf(LocaleStrings.getString(353) + ":") == -1 && !tempItemTitle.equals(LocaleStrings.getString(249) + ":")
        && !tempItemTitle.equals(LocaleStrings.getString(255) + ":") && !tempItemTitle.equals(LocaleStrings.getString(242) + ":")
        && !tempItemTitle.equals(LocaleStrings.getString(241) + ":")) {
      Utils.insertText((TextField) currentItem, "+");
    }
    return result;
  }

  /**
   * draft picks the draft store instead of the outbox; send only enables the recipient checks, so
   * a draft saved from finishEditing is stored even when empty.
   */
  private void buildAndStore(boolean draft, boolean send) {
    boolean isUrl = false;
    boolean error = false;
    String prefix = "";
    String entry = "";
    String line = "";
    String to = toField.getText();
    String sms = smsField.getText();
    String subject = subjectField.getText();
    String body = bodyField.getText();
    String message = "";
    Vector vector = null;
    Hashtable hashtable = null;
    int index = 0;
    int sentIndex = -1;
    int tempIndex = contactList.getSelectedIndex();
    try {
      if (tempIndex > -1) {
        // This local string shadows the message field and holds the selected account text; the
        // original header is reached through this.message below.
        message = contactList.getString(tempIndex);
      }
      // SMS mode needs an SMS number; e-mail mode needs a To or an SMS entry. A failed check shows
      // an error that returns to this form and stores nothing.
      if (send) {
        if (smsMode && sms.equals("")) {
          new InfoScreen(LocaleStrings.getString(212), LocaleStrings.getString(257), "ReplyEmailScreen", "", 500, 3000);
          error = true;
        }
        else if (!smsMode && to.equals("") && sms.equals("")) {
          new InfoScreen(LocaleStrings.getString(212), LocaleStrings.getString(246), "ReplyEmailScreen", "", 500, 3000);
          error = true;
        }
      }
      if (!error) {
        MailHeader tempMessage = new MailHeader();
        Object object = null;
        Object outboxObject = null;
        String tempString = "";
        String activeNumber = "";
        OutboxListScreen outboxScreen = null;
        DraftListScreen draftScreen = null;
        object = AppState.screenRegistry.get("ListDraftScreen");
        outboxObject = AppState.screenRegistry.get("ListOutboxScreen");
        if (object != null) {
          draftScreen = (DraftListScreen) object;
        }
        if (outboxObject != null) {
          outboxScreen = (OutboxListScreen) outboxObject;
        }
        // replyTo holds the compose time; to starts as "UNOS SMS" and phone as the own number,
        // replaced by the account id and display text in e-mail mode.
        tempMessage.replyTo = TimeStamps.getFormattedDateTime();
        tempMessage.to = "UNOS SMS";
        tempMessage.phone = AppState.settings.mobileNumber;
        tempMessage.label = to;
        tempMessage.server = ccField.getText();
        tempMessage.host = bccField.getText();
        // deleted marks the message as SMS, which refreshItems reads when a stored message is
        // reopened here.
        tempMessage.deleted = smsMode;
        tempMessage.read = false;
        tempMessage.type = this.message.type;
        tempMessage.size = this.message.size;
        if (!smsMode) {
          if (AppState.settings.accounts != null) {
            String[] contact = Utils.splitString(AppState.settings.accounts[tempIndex], ":-:");
            tempMessage.to = contact[0];
            tempMessage.phone = message;
          }
        }
        String[] records = null;
        int length = 0;
        String email = "";
        if (!smsMode) {
          // Split recipients into addresses and numbers
          records = Utils.splitString(to, ",");
          length = records.length;
          tempMessage.messageId = Icons.email;
          tempMessage.label = "";
          tempMessage.folderName = sms.equals("") ? "" : sms + ",";
          // Each comma-separated To entry goes to label unless Utils.isNumeric accepts it, in
          // which case it joins folderName after any SMS entry. With To "a@x,555" and SMS "777",
          // label ends as "a@x," and folderName as "777,555," before trailing commas are removed.
          for (int i = 0; i < length; i++) {
            email = records[i];
            if (!Utils.isNumeric(email)) {
              tempMessage.label = tempMessage.label + email + ",";
            }
            else {
              tempMessage.folderName = tempMessage.folderName + email + ",";
            }
          }
          // Remove trailing commas from recipient fields
          index = tempMessage.label.length();
          if (index > 0) {
            line = tempMessage.label.substring(index - 1, index);
            if (line.equals(",")) {
              tempMessage.label = tempMessage.label.substring(0, index - 1);
            }
          }
          // Only one trailing comma is dropped, so "b@y,," becomes "b@y,".
          tempMessage.server = tempMessage.server.trim();
          index = tempMessage.server.length();
          if (index > 0) {
            line = tempMessage.server.substring(index - 1, index);
            if (line.equals(",")) {
              tempMessage.server = tempMessage.server.substring(0, index - 1);
            }
          }
          tempMessage.host = tempMessage.host.trim();
          index = tempMessage.host.length();
          if (index > 0) {
            line = tempMessage.host.substring(index - 1, index);
            if (line.equals(",")) {
              tempMessage.host = tempMessage.host.substring(0, index - 1);
            }
          }
          index = tempMessage.folderName.length();
          if (index > 0) {
            line = tempMessage.folderName.substring(index - 1, index);
            if (line.equals(",")) {
              tempMessage.folderName = tempMessage.folderName.substring(0, index - 1);
            }
          }
          // An SMS entry of "," gives ",," after the prefix step and "," after the removal above;
          // this clears it.
          if (tempMessage.folderName.equals(",")) {
            tempMessage.folderName = "";
          }
          tempMessage.reason = subject;
        }
        else {
          tempMessage.folderName = sms;
        }
        if (!smsMode) {
          tempMessage.messageId = Icons.email;
        }
        else {
          tempMessage.messageId = Icons.sms;
        }
        // Remove trailing comma from SMS recipient list
        if (!tempMessage.folderName.equals("")) {
          // In SMS mode folderName is the raw SMS text, trimmed here with one trailing comma
          // dropped: "+111,+222," becomes "+111,+222".
          tempMessage.folderName = tempMessage.folderName.trim();
          index = tempMessage.folderName.length();
          line = tempMessage.folderName.substring(index - 1, index);
          if (line.equals(",")) {
            tempMessage.folderName = tempMessage.folderName.substring(0, index - 1);
          }
        }
        if (draft) {
          vector = Utils.loadVector("DraftHeader");
          hashtable = Utils.loadHashtable("DraftMessage");
          tempString = LocaleStrings.getString(250);
          // A new draft gets an id above every id in use and goes first, so the list is newest
          // first.
          tempMessage.threadId = NewMessageScreen.nextDraftId(vector);
          tempMessage.timestamp = String.valueOf(tempMessage.threadId);
          vector.insertElementAt(tempMessage, 0);
          // The draft total is saved with settings before the draft stores themselves are written.
          AppState.settings.draftTotal++;
          Utils.saveSettings();
          // The body is stored under to plus timestamp, the key buildScreen reads back; an empty
          // body is stored as "" rather than bytes.
          if (!body.equals("")) {
            hashtable.put(tempMessage.to + tempMessage.timestamp, Utils.toBytes(body, true));
          }
          else {
            hashtable.put(tempMessage.to + tempMessage.timestamp, "");
          }
          Utils.saveHashtable(hashtable, "DraftMessage");
          Utils.saveVector(vector, "DraftHeader");
          // Only an already registered draft list gets the new item added directly.
          if (draftScreen != null) {
            draftScreen.addDraftItem(tempMessage);
          }
        }
        else {
          tempString = LocaleStrings.getString(252);
          error = true;
          // Outbox messages are appended, so the outbox stays oldest first; the incremented
          // outboxCounter becomes the timestamp, e.g. counter 41 gives "42" and body key to +
          // "42".
          vector = Utils.loadVector("OutboxHeader");
          hashtable = Utils.loadHashtable("OutboxMessage");
          AppState.settings.outboxCounter++;
          tempMessage.timestamp = String.valueOf(AppState.settings.outboxCounter);
          vector.addElement(tempMessage);
          if (!body.equals("")) {
            hashtable.put(tempMessage.to + tempMessage.timestamp, Utils.toBytes(body, true));
          }
          else {
            hashtable.put(tempMessage.to + tempMessage.timestamp, "");
          }
          // Body and header are saved before outboxCount and settings; then a new OutboxListScreen
          // is built and outboxSender.startPolling is called.
          Utils.saveHashtable(hashtable, "OutboxMessage");
          Utils.saveVector(vector, "OutboxHeader");
          AppState.settings.outboxCount++;
          Utils.saveSettings();
          new OutboxListScreen();
          AppState.outboxSender.startPolling();
        }
        // Success returns to screenKey; the catch below sends the user back to this form instead.
        new InfoScreen(LocaleStrings.getString(212), tempString, screenKey, "", 500, 3000);
      }
    }
    catch (Exception e) {
      new InfoScreen(LocaleStrings.getString(212), e.toString(), "ReplyEmailScreen", "", 500, 3000);
    }
  }

  /**
   * merge true saves the form as a draft, skipping send validation; false drops the
   * "SetContactInfoTo" and "ContactBackTo" registry entries. Both paths set "Number" to "N" and
   * return to screenKey.
   */
  public void finishEditing(boolean merge) {
    if (merge) {
      // Save message as a draft
      buildAndStore(true, false);
    }
    else {
      AppState.screenRegistry.remove("SetContactInfoTo");
      AppState.screenRegistry.remove("ContactBackTo");
    }
    AppState.screenRegistry.put("Number", "N");
    ScreenNavigator.navigateTo(screenKey);
  }

  public void commandAction(Command c, Displayable d) {
    FormItem currentItem = ScreenHelper.getCurrentItem(this);
    if (c == sendCommand) {
      buildAndStore(false, true);
    }
    else if (c == contactsCommand) {
      // Open contact picker from relevant fields
      Utils.openContactPicker((TextField) currentItem, "ReplyEmailScreen", "ListContactScreen");
    }
    else if (c == addCcCommand) {
      if (!ccAdded) {
        // If Bcc is already present it sits at itemCount - 1, so Cc goes just above it: with
        // itemCount 3, Bcc is inserted at 3 (count 4), then Cc at 3, pushing Bcc to 4, count 5.
        if (bccAdded) {
          insertItem(itemCount - 1, ccField);
          itemCount++;
        }
        else {
          insertItem(itemCount++, ccField);
        }
        removeCommand(addCcCommand);
        ccAdded = true;
      }
    }
    else if (c == addBccCommand) {
      if (!bccAdded) {
        insertItem(itemCount++, bccField);
      }
      removeCommand(addBccCommand);
      bccAdded = true;
    }
    else if (c == addSmsRecipientCommand) {
      Utils.insertText(smsField, ",");
    }
    else if (c == insertNewlineCommand) {
      Utils.insertText(bodyField, "\n");
    }
    else if (c == backCommand) {
      // An untouched form leaves at once and removes its cached instance; any text brings up a
      // yes/no confirmation on this screen.
      if (toField.getText().equals("") && smsField.getText().equals("")
          && ccField.getText().equals("") && bccField.getText().equals("") && subjectField.getText().equals("")
          && bodyField.getText().equals("")) {
        ScreenNavigator.navigateTo(screenKey);
        Utils.removeFromCache("ReplyEmailScreen");
      }
      else {
        new InfoScreen(LocaleStrings.getString(284), LocaleStrings.getString(254), "ReplyEmailScreen", "YesNo", 500, 0);
      }
    }
  }
}
