/*
 * Shows the stored outbox as a list, one row per stored header, with rows alternating between two
 * styles. Headers come from the "OutboxHeader" vector and bodies from the "OutboxMessage" table,
 * both keyed per message by recipient plus timestamp, and the items list keeps those keys in row
 * order. buildList fills the rows through addItem at construction. removeItem deletes a header
 * from both stores and from the list, then restyles the remaining rows. All store access runs
 * under AppState.syncLockB, and the commands open, delete or leave for "SMailSScreen".
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class OutboxListScreen
    extends ListScreen
    implements CommandListener
  {

  /**
   * Mirrors the list's row count after each add or remove; removeItem uses it to spot an emptied
   * list or a removed last row.
   */
  public int itemCount = 0;
  // private vector of commands available for menu
  private Command deleteCommand = null;
  private Command backCommand = null;

  /**
   * Keys of recipient plus timestamp in row order, so a row can be mapped back to its stored
   * header.
   */
  private AttachmentList items = null;
  /**
   * Style toggle for the next appended row: false gives the white style, true the blue one.
   */
  private boolean alternateRow = false;

  public OutboxListScreen()
    {
    super(LocaleStrings.getString(206),List.IMPLICIT,StyleSheet.screenFadeStyle);
    buildList();
    }

  public synchronized void addItem(MailHeader message)
    {
    Image image = Utils.loadImage(message.messageId);
    String msg = "";
    // Notify messages show the folder name over a body preview; all others show an account stamp,
    // an optional reason and the recipient.
    if(MailHelper.isNotifyMessage(message))
      {
      // lookup note
      Hashtable table = Utils.loadHashtable("OutboxMessage");
      Object note = table.get(message.to+message.timestamp);
      String body = "";
      int len = 0;
      // A stored body that is not a String is cast to a byte array and decoded.
      if(!(note instanceof String))
        {
        byte arr[] = (byte[])note;
        body = Utils.fromBytes(arr,true);
        }
      // Bodies longer than 25 characters are cut to their first 24, with line breaks stripped.
      if(body.length() > 25) body = Utils.stripLineBreaks(body.substring(0,24));
      msg = message.folderName+"\n"+body;
      }
    else
      {
      String stamp = "";
      if(!message.label.equals(""))
        stamp += message.label+",";

      if(!message.server.equals(""))
        stamp += message.server+",";

      if(!message.host.equals(""))
        stamp += message.host+",";

      if(!message.folderName.equals(""))
        stamp += message.folderName;
      // The stamp joins the non-empty label, server, host and folder with commas. For example,
      // label "Work", host "h" and the rest empty give "Work,h,", which becomes "Work,h" once the
      // trailing comma is dropped.
      int len = stamp.length();
      if(!stamp.equals("") && stamp.substring(len-1,len).equals(","))
        stamp = stamp.substring(0,len-1);

      // len was measured before the trailing comma was dropped; longer stamps become their first
      // 24 characters followed by " .....".
      if(len > 25) stamp = 
        Utils.stripLineBreaks(stamp.substring(0,24))+" .....";

      if(!message.reason.equals(""))
        {
        if(!stamp.equals("")) stamp += "\n";
        stamp += message.reason;
        }

      if(!stamp.equals("")) stamp += "\n";

      msg = stamp +
          LocaleStrings.getString(230)+": "+message.to;
      }
    // The toggle flips on each append, so consecutive rows alternate between blue and white.
    if (alternateRow)
      {
      this.appendItem(msg, image, StyleSheet.blueListStyle);
      alternateRow = false;
      }
    else
      {
      this.appendItem(msg, image, StyleSheet.whiteListStyle);
      alternateRow = true;
      }
    itemCount = this.getItemCount();
    // The new row becomes the checked and focused one, and its key is appended so that items stays
    // in step with the rows.
    this.setItemChecked(itemCount-1, true);
    items.add(message.to+message.timestamp);
    ScreenHelper.setMenuFocus(this,itemCount-1);
    }

  /**
   * Removes the first stored header whose recipient and timestamp match m, and uses that vector
   * index as the row index, so rows must stay in stored order. doAlert shows a notice when the
   * list empties while AppState.connected is set; close then leaves for "SMailSScreen".
   */
  public synchronized void removeItem(MailHeader m, boolean doAlert, boolean close)
    {
    synchronized(AppState.syncLockB)
      {
      try
        {
        Vector vector = Utils.loadVector("OutboxHeader");
        Hashtable table = null;
        MailHeader m2 = null;
        int count = vector.size();
        for(int t=0;t<count;t++)
          {
          m2 = (MailHeader)vector.elementAt(t);
          if((m2.to.equals(m.to)) &&
            (m2.timestamp.equals(m.timestamp)))
            {
            table = Utils.loadHashtable("OutboxMessage");
            int pointer = t;
            // Header and body are removed and both stores saved before the outbox counter in
            // settings is decremented and persisted.
            vector.removeElementAt(pointer);
            table.remove(m2.to+m2.timestamp);
            Utils.saveVector(vector,"OutboxHeader");
            Utils.saveHashtable(table,"OutboxMessage");
            AppState.settings.outboxCount--;
            Utils.saveSettings();

            // restyle the other rows to keep the alternating row styles
            alternateRow = false;
            // The loop restyles every row except the removed one, starting with white. After the
            // removal the rows still alternate from white at row 0, and alternateRow is left ready
            // for the next append.
            for(int row=0;row<count;row++)
              {
              if(row==pointer) continue;

              if (alternateRow)
                {
                this.setItemTextWith(row, this.getItemLabel(row), null, StyleSheet.blueListStyle);
                alternateRow = false;
                }
              else
                {
                this.setItemTextWith(row, this.getItemLabel(row), null, StyleSheet.whiteListStyle);
                alternateRow = true;
                }
              }

            this.removeItem(pointer);
            items.removeAt(pointer);
            itemCount = this.getItemCount();
            if(doAlert)
              if(AppState.connected)
                if(itemCount==0)
                  {
                  InfoScreen i = new
                      InfoScreen(LocaleStrings.getString(206)
                      ,LocaleStrings.getString(216)
                      ,"SMailSScreen","",500,3000);
                  }

            // list is empty: close it and show the parent screen
            if(itemCount==0 && close)
              {
              AppState.screenRegistry.remove("ListOutboxScreen");
              ScreenNavigator.navigateTo("SMailSScreen");
              }
            else
            if(pointer == itemCount)
              {
              // The removed row was the last, so the check moves to the new last row. Otherwise
              // the row that slid into the removed index is checked; removing row 2 of 4, for
              // example, checks the former row 3.
              pointer--;
              this.setItemChecked(pointer, true);
              }
            else
              this.setItemChecked(pointer, true);
            // Only the first matching header is removed.
            break;
            }
          }
        }
      catch (Exception e) { /* ignore since shouldn't happen */ }
      }
    }

  private void buildList()
    {
    deleteCommand = new Command(LocaleStrings.getString(174),Command.SCREEN,1);
    backCommand = new Command(LocaleStrings.getString(54),Command.EXIT,1);

    MailHeader message = null;
    items = new AttachmentList();
    synchronized(AppState.syncLockB)
      {
      try
        {
        Vector vector = Utils.loadVector("OutboxHeader");
        Hashtable table = null;
        String body = "";
        int count = vector.size();
        for(int t=0;t<count;t++)
          {
          message = (MailHeader)vector.elementAt(t);
          // threadId records the header's stored position and is saved back with the vector below.
          message.threadId = t;

          // For notify headers with no org and a numeric phone, a country is looked up from the
          // phone, and a non-empty result is written into the vector.
          if (MailHelper.isNotifyMessage(message) &&
            message.org.equals("") &&
            Utils.isNumeric(message.phone))
            {
            String org = Utils.lookupCountry(message.phone);
            if (!org.equals(""))
              {
              message.org = org;
              vector.setElementAt(message,t);
              }
            }
          addItem(message);
          }
        Utils.saveVector(vector,"OutboxHeader");
        }
      catch (Exception ioe) {}
      }
    this.addCommand(deleteCommand);
    this.addCommand(backCommand);
    this.setCommandListener(this);
    AppState.screenRegistry.put("ListOutboxScreen",this);
    }

  public boolean handleKey(int keycode, int x)
    {
    boolean ret = super.handleKey(keycode,x);
    // Key code -8 also deletes the selected row; this runs after the superclass has handled the
    // key, whose result is returned unchanged.
    if(keycode == -8)
      deleteSelected();
    return ret;
    }

  private synchronized void deleteSelected()
    {
    MailHeader m = null;
    int index = this.getSelectedIndex();
    synchronized(AppState.syncLockB)
      {
      try
        {
        Vector vector = Utils.loadVector("OutboxHeader");
        // The selected row index is used directly as the vector index.
        m = (MailHeader)vector.elementAt(index);
        }
      catch (Exception e) {}
      }
    if(m != null)
      {
      // Setting connected lets removeItem show its empty-list notice; the back command clears it
      // again.
      AppState.connected = true;
      removeItem(m,true, true);
      }
    }

  public void commandAction(Command c, Displayable d)
    {
    int i = -1;
    MailHeader m = null;
    if((i = this.getSelectedIndex()) > -1)
      {
      // MailHelper resolves the row's key to the header's current vector index.
      i = MailHelper.indexOfOutboxKey((String)items.get(i));
      if(c == selectCommand)
        {
        synchronized(AppState.syncLockB)
          {
          try
            {
            Vector vector = Utils.loadVector("OutboxHeader");
            m = (MailHeader)vector.elementAt(i);
            ScreenNavigator.showScreen(new NewMessageScreen(m,"ListOutboxScreen",""));
            }
          catch (Exception e) {}
          }
        }
      else if(c == deleteCommand)
        deleteSelected();
      }
    // Back is handled whether or not a row is selected.
    if(c == backCommand)
      {
      AppState.connected = false;
      ScreenNavigator.navigateTo("SMailSScreen");
      }
    }
  }
