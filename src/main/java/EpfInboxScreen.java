import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Row 0 is always the fixed "Service Delivery" entry, and messages follow it. messageList holds
 * each row's key, accountNumber + messageKey, and slot 0 is an empty placeholder.
 */
public class EpfInboxScreen extends ListScreen implements CommandListener {

  private Command deleteCommand = null;
  private Command deleteAllCommand = null;
  private Command quitCommand = null;
  private AttachmentList messageList = null;
  private boolean alternateRow = false;

  public EpfInboxScreen() {
    super("EPF", 3, StyleSheet.screenFadeStyle);
    buildScreen();
  }

  /**
   * Rewrites the stored header at index and refreshes that row. The row icon is loaded from the
   * header's headerId.
   */
  private void saveItem(int index, MailHeader mailheader) {
    synchronized (AppState.syncLockA) {
      try {
        String headerLine = MailHelper.formatMailHeader(mailheader);
        Vector vector = Utils.loadVector("EPFHeader");
        vector.setElementAt(headerLine, index);
        Utils.saveVector(vector, "EPFHeader");
      } catch (Exception exception) {
      }
      setItemText(index, getItemLabel(index), Utils.loadImage(mailheader.messageId));
    }
  }

  /**
   * Scans stored headers from the selected row onward and matches fields 3 + 2 of each record
   * against the row's key. For example, fields "K" at 2 and "A" at 3 give "AK". Returns -1 if
   * nothing matches.
   */
  private int findMessageIndex() {
    Vector vector = Utils.loadVector("EPFHeader");
    String fields[] = null;
    String headerKey = "";
    int rowCount = getItemCount();
    int selectedIndex = getSelectedIndex();
    int index = -1;
    String rowKey = (String) messageList.get(selectedIndex);
    for (int l = selectedIndex; l < rowCount; l++) {
      fields = Utils.splitString((String) vector.elementAt(l), ":-**-:");
      headerKey = fields[3] + fields[2];
      if (headerKey.equals(rowKey)) {
        index = l;
        break;
      }
    }

    return index;
  }

  /**
   * A new message is inserted at row 1, directly below Service Delivery. The first message is
   * appended instead and also brings in the delete commands. Row styles alternate between blue and
   * white.
   */
  public synchronized void addMessage(MailHeader mailheader) {
    Image image = Utils.loadImage(mailheader.messageId);
    String rowText = "EPF\n" + mailheader.reason;
    // rows alternate between two list styles
    if (getItemCount() == 1) {
      appendItem(rowText, image, StyleSheet.blueListStyle);
      alternateRow = false;
      addCommand(deleteCommand);
      addCommand(deleteAllCommand);
    } else if (alternateRow) {
      insertItem(1, rowText, image, StyleSheet.blueListStyle);
      alternateRow = false;
    } else {
      insertItem(1, rowText, image, StyleSheet.whiteListStyle);
      alternateRow = true;
    }
    setItemChecked(0, true);
    ScreenHelper.setMenuFocus(this, 0);
    messageList.insertAt(1, mailheader.to + mailheader.timestamp);
  }

  public void updateStatus(MailHeader mailheader) {
    // headerId is raised by 2 before saving, and saveItem uses the new value to choose the row
    // icon.
    mailheader.messageId += 2;
    int index = findMessageIndex();
    saveItem(index, mailheader);
  }

  /**
   * Removes the selected message from the stored headers and from the "InboxMessage" table, lowers
   * the message count, saves all three, then restyles the list and moves the selection.
   */
  private synchronized void deleteSelected() {
    synchronized (AppState.syncLockA) {
      try {
        int index = -1;
        Vector vector = Utils.loadVector("EPFHeader");
        Hashtable hashtable = Utils.loadHashtable("InboxMessage");
        if (vector != null) {
          index = findMessageIndex();
          MailHeader mailheader = MailHelper
              .parseMailHeader(Utils.splitString((String) vector.elementAt(index), ":-**-:"));
          AppState.settings.epfMessages--;
          if (mailheader.messageId != Icons.newMailIcon
              && mailheader.messageId != Icons.newUrgentMailIcon
              && mailheader.messageId != Icons.newAlertIcon
              && mailheader.messageId == Icons.newUrgentAlertIcon) {

          }
          vector.removeElementAt(index);
          hashtable.remove(messageList.get(index));
          Utils.saveVector(vector, "EPFHeader");
          Utils.saveHashtable(hashtable, "InboxMessage");
          Utils.saveSettings();
        }
        // Walks the rows from the bottom and alternates styles, skipping the header row and the
        // row about to be removed.
        for (int row = getItemCount() - 1; row > 0; row--) {
          if (row != index) {
            if (alternateRow) {
              setItemTextWith(row, getItemLabel(row), null, StyleSheet.blueListStyle);
              alternateRow = false;
            } else {
              setItemTextWith(row, getItemLabel(row), null, StyleSheet.whiteListStyle);
              alternateRow = true;
            }
          }
        }

        removeItem(index);
        messageList.removeAt(index);
        int size = getItemCount();
        // When only Service Delivery is left, the delete commands are removed.
        if (size == 1) {
          removeCommand(deleteCommand);
          removeCommand(deleteAllCommand);
        }
        if (size == 0) {
          new InfoScreen("EPF", "No incoming message is saved.",
              "FavoritesScreen", "", 500, 3000, true, new int[] {
                  25, 25, 100, 100
              });
          AppState.screenRegistry.remove("ListEPFInboxScreen");
        } else if (index == 0) {
          setItemChecked(0, true);
        } else if (index == size) {
          index--;
          setItemChecked(index, true);
        } else {
          setItemChecked(index, true);
        }
      } catch (Exception ex) {
      }
    }
  }

  private void buildScreen() {
    int rowCount = 0;
    deleteCommand = new Command("Delete", Command.SCREEN, 1);
    deleteAllCommand = new Command("Delete All", Command.SCREEN, 2);
    quitCommand = new Command("Quit", Command.EXIT, 1);
    messageList = new AttachmentList();
    messageList.insertAt(0, "");
    appendItem("Service Delivery", Utils.loadImage(Icons.INBOX),
        StyleSheet.serviceDeliveryScreenListStyle);
    synchronized (AppState.syncLockA) {
      try {
        Vector vector = Utils.loadVector("EPFHeader");
        if (vector != null) {
          rowCount = vector.size();
          // Goes from the last stored header to the first, and each one is inserted at row 1. For
          // example, stored ["", A, B] is displayed as Service Delivery, A, B: element 0 is an
          // empty placeholder for that row.
          for (int index = rowCount - 1; index >= 0; index--) {
            MailHeader mailheader = MailHelper.parseMailHeader(Utils
                .splitString((String) vector.elementAt(index), ":-**-:"));
            mailheader.threadId = index;
            // An empty attachmentName with a numeric attachmentKey is filled from the country code
            // lookup. The vector is written back once, after the loop.
            if (MailHelper.isNotifyMessage(mailheader)
                && mailheader.org.equals("")
                && Utils.isNumeric(mailheader.phone)) {
              String country = Utils
                  .lookupCountry(mailheader.phone);
              if (!country.equals("")) {
                mailheader.org = country;
                vector
                    .setElementAt(MailHelper.formatMailHeader(mailheader),
                        index);
              }
            }
            addMessage(mailheader);
          }
          Utils.saveVector(vector, "EPFHeader");
        }
      } catch (Exception exception) {
      }
    }
    if (rowCount > 0) {
      addCommand(deleteCommand);
      addCommand(deleteAllCommand);
    }
    addCommand(quitCommand);
    setCommandListener(this);
    AppState.screenRegistry.put("ListEPFInboxScreen", this);
  }

  /**
   * The row text is read before super handles the key, so key -8 deletes the row that was selected
   * before the key was processed.
   */
  public boolean handleKey(int key, int type) {
    String label = getItemLabel(getSelectedIndex());
    boolean handled = super.handleKey(key, type);
    if (key == -8) {
      if (label.equals("Service Delivery")) {
        new InfoScreen("EPF", "Cannot delete Service Delivery.",
            "ListEPFInboxScreen", "", 500, 3000, true, new int[] {
                25, 25, 100, 100
            });
      } else {
        deleteSelected();
      }
    }
    return handled;
  }

  /**
   * Removes the "InboxMessage" entries keyed by the stored headers, empties the header store and
   * writes an empty vector, then rebuilds the list with only the Service Delivery row.
   */
  public void deleteAllMessages() {
    synchronized (AppState.syncLockA) {
      try {
        Vector vector = Utils.loadVector("EPFHeader");
        Hashtable hashtable = Utils
            .loadHashtable("InboxMessage");
        int lastIndex = vector.size() - 1;
        for (int j = lastIndex; j > 0; j--) {
          MailHeader mailheader = MailHelper.parseMailHeader(Utils
              .splitString((String) vector.elementAt(j), ":-**-:"));
          hashtable.remove(mailheader.to + mailheader.timestamp);
        }

        Utils.removeRecord("EPFHeader");
        Utils.saveVector(new Vector(), "EPFHeader");
        Utils.saveHashtable(hashtable, "InboxMessage");
        Utils.saveSettings();
        clearItems();
        removeCommand(deleteCommand);
        removeCommand(deleteAllCommand);
        appendItem("Service Delivery", Utils
            .loadImage(Icons.INBOX),
            StyleSheet.serviceDeliveryScreenListStyle);
        new InfoScreen("Inbox", "All items deleted", "ListEPFInboxScreen",
            "", 500, 3000, true, new int[] {
                25, 25, 100, 100
            });
      } catch (Exception exception) {
      }
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    int selectedIndex = getSelectedIndex();
    // Quit works even when no row is selected. Every other command needs a selected row.
    if (command == quitCommand)
      ScreenNavigator.navigateTo("FavoritesScreen");
    else if (selectedIndex > -1) {
      String label = getItemLabel(selectedIndex);
      if (command == ListScreen.selectCommand) {
        if (label.equals("Service Delivery")) {
          ScreenNavigator.showScreen(new EpfScreen());
        } else {
          synchronized (AppState.syncLockA) {
            try {
              Vector vector = Utils
                  .loadVector("EPFHeader");
              int index = findMessageIndex();
              MailHeader mailheader = MailHelper
                  .parseMailHeader(Utils.splitString((String) vector
                      .elementAt(index), ":-**-:"));
              SmsReadScreen smsreadscreen = new SmsReadScreen(
                  mailheader);
              ScreenNavigator.showScreen(smsreadscreen);
            } catch (Exception exception) {
            }
          }
        }
      } else if (command == deleteCommand) {
        if (label.equals("Service Delivery")) {
          new InfoScreen("EPF", "Cannot delete Service Delivery.",
              "ListEPFInboxScreen", "", 500, 3000, true, new int[] {
                  25, 25, 100, 100
              });
        } else {
          deleteSelected();
        }
      } else if (command == deleteAllCommand) {
        // This only shows a confirmation tagged "DeleteAllEPFInbox". Nothing is deleted in this
        // method.
        new InfoScreen("Inbox", "Are you sure to delete all ?",
            "ListEPFInboxScreen", "YesNo", 500, 0, true, new int[] {
                25, 25, 100, 100
            }, "DeleteAllEPFInbox");
      }
    }
  }
}
