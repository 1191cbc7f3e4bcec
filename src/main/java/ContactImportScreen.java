/*
 * Reads every contact from the device's PIM contact list on a background thread and packs them
 * into one delimited string, which is saved as the "Contact" record. While it runs, the screen
 * shows a count and a row of loading icons. The constructor picks margins from the screen size,
 * places the text, and starts the worker thread. The worker schedules a RefreshTask every 350 ms,
 * maps each phone number to a name in AppState.pendingMap, and stops early once the cancel command
 * sets the cancelled flag. Afterwards it saves the record and the contact count, then goes to the
 * next screen, or shows an info screen when access was denied.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public class ContactImportScreen extends BaseAlert implements Runnable, CommandListener
{
  private Timer timer = null;
  private Command cancelCommand = null;
  private String countText = "";
  private String returnScreen = "";
  private String nextScreen = "";
  private int textX = 0;
  private int textY = 0;
  private int lineHeight = 0;
  /**
   * Upper limit for dotIndex, the number of icons drawn on the current paint; it toggles between 8
   * and 9.
   */
  private int dotsFrame = 8;
  private int dotIndex = 0;
  private boolean loading = false;
  private boolean cancelled = false;

  public ContactImportScreen(String returnScreen, String nextScreen)
  {
    super(LocaleStrings.getString(110), true, StyleSheet.screenFadeStyle);
    int[] margins;
    this.nextScreen = nextScreen;
    this.returnScreen = returnScreen;

    // Screens of at least 320x240 get margins of 55 and 51, screens of at most 200x220 get none,
    // and every other size gets 25, 25, 84 and 85.
    if ((AppState.screenWidth >= 320) && (AppState.screenHeight >= 240))
    {
      margins = new int[] { 55, 55, 51, 51 };
    }
    else if ((AppState.screenWidth <= 200) && (AppState.screenHeight <= 220))
    {
      margins = new int[] { 0, 0, 0, 0 };
    }
    else
    {
      margins = new int[] { 25, 25, 84, 85 };
    }

    setStyle(LayoutFactory.createFixedLayout(margins));

    setFullScreenMode(false);
    layoutLoadingIcon();
    initCommands();
  }

  private void layoutLoadingIcon()
  {
    Image icon = Utils.loadImage(Icons.loadingIcon);

    // Nine icon widths, the most icons paintContent draws in one row.
    int rowWidth = icon.getWidth() * 9;
    int iconHeight = icon.getHeight();

    // The small plain system font that paintContent draws with, so lineHeight spaces its two text
    // lines.
    this.lineHeight = Font.getFont(0, 0, 8).getHeight();

    // Centres the icon row and shifts it 5 px left; with a 240 px screen and 15 px icons, rowWidth
    // is 135 and textX is 105/2 - 5 = 47.
    this.textX = ((AppState.screenWidth - rowWidth) / 2 - 5);
    this.textY = ((AppState.screenHeight - iconHeight) / 2 + 26);
  }

  private void initCommands()
  {
    this.cancelCommand = new Command(LocaleStrings.getString(60), 7, 1);
    // The worker thread starts before the command is added; run creates the timer and calls
    // showScreen itself.
    new Thread(this).start();
    addCommand(this.cancelCommand);
    setCommandListener(this);
  }

  public String getKind()
  {
    return null;
  }

  public void paintContent(Graphics graphics)
  {
    if (this.loading)
    {
      graphics.setColor(0);

      graphics.setFont(Font.getFont(0, 0, 8));
      // Anchor 20 is TOP|LEFT; the title sits two lines above the icon row and the count one line
      // above.
      graphics.drawString(LocaleStrings.getString(290), this.textX, this.textY - this.lineHeight * 2, 20);
      graphics.drawString(this.countText + ".", this.textX, this.textY - this.lineHeight, 20);
      // Each paint draws dotIndex icons, 15 px apart, then adds one. When dotIndex passes the
      // limit, that paint draws nothing, the row restarts at 0 and the limit toggles, so one cycle
      // shows 0 to 8 icons and the next 0 to 9.
      if (this.dotIndex <= this.dotsFrame)
      {
        for (int i = 0; i < this.dotIndex; i++)
        {
          graphics.drawImage(Utils.loadImage(Icons.loadingIcon), this.textX + i * 15 - 3, this.textY, 0);
        }
        this.dotIndex += 1;
      }
      else
      {
        this.dotIndex = 0;
        if (this.dotsFrame == 8)
          this.dotsFrame = 9;
        else
          this.dotsFrame = 8;
      }
    }
  }

  public void commandAction(Command command, Displayable displayable)
  {
    if (command == this.cancelCommand)
    {
      // The loop in run checks the flag before each contact, so the contact being processed still
      // completes.
      this.timer.cancel();
      this.cancelled = true;
    }
  }

  public void run()
  {
    String error = "";
    AppState.dirty = true;
    ContactList contactList = null;
    try
    {
      // Opens the contact list read-only; it is closed in the finally block.
      contactList = (ContactList)PIM.getInstance().openPIMList(1, 1);

      // Reuses the registered contact list screen after refreshing it, or creates a new one;
      // either way it receives each name through setStatus.
      Object registered = AppState.screenRegistry.get("ListContactScreen");
      ContactListScreen listScreen;
      if (registered != null)
      {
        listScreen = (ContactListScreen)registered;
        listScreen.refresh();
      }
      else
      {
        listScreen = new ContactListScreen();
      }

      try
      {
        // Any failure while removing the old record is ignored, so the import still runs.
        Utils.removeRecord("Contact");
      }
      catch (Exception e)
      {
      }

      this.timer = new Timer();

      this.timer.schedule(new RefreshTask(this, null), 350L, 350L);

      // A fresh table on every run maps each phone number to its contact's name; if a number
      // appears twice, the later contact wins.
      AppState.pendingMap = new Hashtable();

      Enumeration contacts = contactList.items();

      StringBuffer buffer = new StringBuffer();
      String separator = "";
      int count = 0;

      ScreenNavigator.showScreen(this);
      this.loading = true;

      while ((!this.cancelled) && (contacts.hasMoreElements()))
      {
        Contact contact = (Contact)contacts.nextElement();

        int nameCount = contact.countValues(106);
        // Each contact becomes index:--:name:--:phones:--:emails:--:, with contacts joined by :-:
        // and several phones or emails joined by :---:. For example, a first contact with two
        // phones and no email gives "0:--:Ann Lee:--:111:---:222:--::--:".
        buffer.append(separator + count++ + ":--:");

        String name = "";
        if (nameCount > 0)
        {
          // In the name array, index 1 is the given name and index 0 the family name. The shown
          // name is given then family, with a space only when both are non-empty.
          String[] nameParts = contact.getStringArray(106, 0);

          String firstName = nameParts[1];
          if ((firstName != null) && (!firstName.equals("")))
          {
            name = firstName;
          }

          String lastName = nameParts[0];
          if ((lastName != null) && (!lastName.equals("")))
          {
            if (!name.equals(""))
              name = name + " ";
            name = name + lastName;
          }
        }
        buffer.append(name + ":--:");
        String phones = "";

        int phoneCount = contact.countValues(115);
        if (phoneCount > 0)
        {
          String phone = contact.getString(115, 0);
          phones = phone;

          AppState.pendingMap.put(phone, name);

          for (int k = 1; k < phoneCount; k++)
          {
            String otherPhone = contact.getString(115, k);
            phones = phones + ":---:" + otherPhone;
            AppState.pendingMap.put(otherPhone, name);
          }
        }
        phones = phones + ":--:";

        String emails = "";
        int emailCount = contact.countValues(103);
        if (emailCount > 0)
        {
          emails = contact.getString(103, 0);

          for (int k = 1; k < emailCount; k++)
          {
            emails = emails + ":---:" + contact.getString(103, k);
          }
        }
        emails = emails + ":--:";
        listScreen.setStatus(name);

        buffer.append(phones + emails);
        this.countText = String.valueOf(count);
        separator = ":-:";

        // Pauses 35 ms per contact between iterations.
        Thread.sleep(35L);
      }

      Vector records = new Vector();
      // The whole buffer is saved as a single record.
      records.addElement(Utils.toBytes(buffer.toString(), true));
      Utils.saveVector(records, "Contact");
      AppState.settings.contactCount = count;
      Utils.saveSettings();

      // Only when returning to ContactMainScreen does the registered menu screen receive the
      // count.
      if (this.returnScreen.equals("ContactMainScreen"))
      {
        ContactMenuScreen menuScreen = (ContactMenuScreen)AppState.screenRegistry.get("ContactMainScreen");
        menuScreen.showContactCount(count);
      }
    }
    catch (Exception e)
    {
      // Any exception ends the import; its text is kept to choose the follow-up screen.
      error = e.toString();
    }
    finally
    {
      if (contactList != null)
      {
        try
        {
          contactList.close();
        }
        catch (Exception e)
        {
        }
      }
    }

    // Denied PIM access is recognised from the exception text and reported with an info screen
    // that returns to returnScreen. Any other outcome, including other errors, cancels the timer
    // and goes to nextScreen.
    if (error.indexOf("SecurityException") != -1)
    {
      new InfoScreen(LocaleStrings.getString(289), LocaleStrings.getString(149), this.returnScreen, LocaleStrings.getString(54), 500, 0);
    }
    else
    {
      if (this.timer != null)
      {
        this.timer.cancel();
      }
      ScreenNavigator.navigateTo(this.nextScreen);
    }
    // Set at the start of run, so it stays true for the whole import.
    AppState.dirty = false;
  }
}
