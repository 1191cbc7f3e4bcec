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
   * Rewrites the stored header at index i and refreshes that row. The row icon is loaded from the
   * header's headerId.
   */
  private void saveItem(int i, MailHeader mailheader) {
    synchronized (AppState.syncLockA) {
      try {
        String s = MailHelper.formatMailHeader(mailheader);
        Vector vector = Utils.loadVector("EPFHeader");
        vector.setElementAt(s, i);
        Utils.saveVector(vector, "EPFHeader");
      } catch (Exception exception) {
      }
      setItemText(i, getItemLabel(i), Utils.loadImage(mailheader.messageId));
    }
  }

  /**
   * Scans stored headers from the selected row onward and matches fields 3 + 2 of each record
   * against the row's key. For example, fields "K" at 2 and "A" at 3 give "AK". Returns -1 if
   * nothing matches.
   */
  private int findMessageIndex() {
    Vector vector = Utils.loadVector("EPFHeader");
    String as[] = null;
    String s = "";
    int i = getItemCount();
    int j = getSelectedIndex();
    int k = -1;
    String s1 = (String) messageList.get(j);
    for (int l = j; l < i; l++) {
      as = Utils.splitString((String) vector.elementAt(l), ":-**-:");
      s = as[3] + as[2];
      if (s.equals(s1)) {
        k = l;
        break;
      }
    }

    return k;
  }

  /**
   * A new message is inserted at row 1, directly below Service Delivery. The first message is
   * appended instead and also brings in the delete commands. Row styles alternate between blue and
   * white.
   */
  public synchronized void addMessage(MailHeader mailheader) {
    Image image = Utils.loadImage(mailheader.messageId);
    String s = "EPF\n" + mailheader.reason;
    // rows alternate between two list styles
    if (getItemCount() == 1) {
      appendItem(s, image, StyleSheet.blueListStyle);
      alternateRow = false;
      addCommand(deleteCommand);
      addCommand(deleteAllCommand);
    } else if (alternateRow) {
      insertItem(1, s, image, StyleSheet.blueListStyle);
      alternateRow = false;
    } else {
      insertItem(1, s, image, StyleSheet.whiteListStyle);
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
    int i = findMessageIndex();
    saveItem(i, mailheader);
  }

  /**
   * Removes the selected message from the stored headers and from the "InboxMessage" table, lowers
   * the message count, saves all three, then restyles the list and moves the selection.
   */
  private synchronized void deleteSelected() {
    synchronized (AppState.syncLockA) {
      try {
        int i = -1;
        Vector vector = Utils.loadVector("EPFHeader");
        Hashtable hashtable = Utils.loadHashtable("InboxMessage");
        if (vector != null) {
          i = findMessageIndex();
          MailHeader mailheader = MailHelper
              .parseMailHeader(Utils.splitString((String) vector.elementAt(i), ":-**-:"));
          AppState.settings.epfMessages--;
          if (mailheader.messageId != Icons.newMailIcon
              && mailheader.messageId != Icons.newUrgentMailIcon
              && mailheader.messageId != Icons.newAlertIcon
              && mailheader.messageId == Icons.newUrgentAlertIcon) {

          }
          vector.removeElementAt(i);
          hashtable.remove(messageList.get(i));
          Utils.saveVector(vector, "EPFHeader");
          Utils.saveHashtable(hashtable, "InboxMessage");
          Utils.saveSettings();
        }
        // Walks the rows from the bottom and alternates styles, skipping the header row and the
        // row about to be removed.
        for (int j = getItemCount() - 1; j > 0; j--) {
          if (j != i) {
            if (alternateRow) {
              setItemTextWith(j, getItemLabel(j), null, StyleSheet.blueListStyle);
              alternateRow = false;
            } else {
              setItemTextWith(j, getItemLabel(j), null, StyleSheet.whiteListStyle);
              alternateRow = true;
            }
          }
        }

        removeItem(i);
        messageList.removeAt(i);
        int k = getItemCount();
        // When only Service Delivery is left, the delete commands are removed.
        if (k == 1) {
          removeCommand(deleteCommand);
          removeCommand(deleteAllCommand);
        }
        if (k == 0) {
          new InfoScreen("EPF", "No incoming message is saved.",
              "FavoritesScreen", "", 500, 3000, true, new int[] {
                  25, 25, 100, 100
              });
          AppState.screenRegistry.remove("ListEPFInboxScreen");
        } else if (i == 0) {
          setItemChecked(0, true);
        } else if (i == k) {
          i--;
          setItemChecked(i, true);
        } else {
          setItemChecked(i, true);
        }
      } catch (Exception ex) {
      }
    }
  }

  private void buildScreen() {
    int i = 0;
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
          i = vector.size();
          // Goes from the last stored header to the first, and each one is inserted at row 1. For
          // example, stored ["", A, B] is displayed as Service Delivery, A, B: element 0 is an
          // empty placeholder for that row.
          for (int j = i - 1; j >= 0; j--) {
            MailHeader mailheader = MailHelper.parseMailHeader(Utils
                .splitString((String) vector.elementAt(j), ":-**-:"));
            mailheader.threadId = j;
            // An empty attachmentName with a numeric attachmentKey is filled from the country code
            // lookup. The vector is written back once, after the loop.
            if (MailHelper.isNotifyMessage(mailheader)
                && mailheader.org.equals("")
                && Utils.isNumeric(mailheader.phone)) {
              String s2 = Utils
                  .lookupCountry(mailheader.phone);
              if (!s2.equals("")) {
                mailheader.org = s2;
                vector
                    .setElementAt(MailHelper.formatMailHeader(mailheader),
                        j);
              }
            }
            addMessage(mailheader);
          }
          Utils.saveVector(vector, "EPFHeader");
        }
      } catch (Exception exception) {
      }
    }
    if (i > 0) {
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
  public boolean handleKey(int i, int j) {
    String s = getItemLabel(getSelectedIndex());
    boolean flag = super.handleKey(i, j);
    if (i == -8) {
      if (s.equals("Service Delivery")) {
        new InfoScreen("EPF", "Cannot delete Service Delivery.",
            "ListEPFInboxScreen", "", 500, 3000, true, new int[] {
                25, 25, 100, 100
            });
      } else {
        deleteSelected();
      }
    }
    return flag;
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
        int i = vector.size() - 1;
        for (int j = i; j > 0; j--) {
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
    int i = getSelectedIndex();
    // Quit works even when no row is selected. Every other command needs a selected row.
    if (command == quitCommand)
      ScreenNavigator.navigateTo("FavoritesScreen");
    else if (i > -1) {
      String s = getItemLabel(i);
      if (command == ListScreen.selectCommand) {
        if (s.equals("Service Delivery")) {
          ScreenNavigator.showScreen(new EpfScreen());
        } else {
          synchronized (AppState.syncLockA) {
            try {
              Vector vector = Utils
                  .loadVector("EPFHeader");
              int j = findMessageIndex();
              MailHeader mailheader = MailHelper
                  .parseMailHeader(Utils.splitString((String) vector
                      .elementAt(j), ":-**-:"));
              SmsReadScreen smsreadscreen = new SmsReadScreen(
                  mailheader);
              ScreenNavigator.showScreen(smsreadscreen);
            } catch (Exception exception) {
            }
          }
        }
      } else if (command == deleteCommand) {
        if (s.equals("Service Delivery")) {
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
