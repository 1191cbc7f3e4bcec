/*
 * Shows one received message as a text item and offers reply, reply-all, forward, attachment and
 * details commands according to the message. buildScreen builds the text from header fields plus
 * the body stored in the "InboxMessage" table under recipient plus timestamp. It also marks
 * visible messages read through the registered inbox list and registers itself as
 * "ReadEmailScreen". The reply, reply-all and forward commands go through checkMessageReady, which
 * depends on the deleted flag that buildScreen sets for notify messages.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ReadEmailScreen
    extends FormScreen
    implements CommandListener
  {

  private Command actionCommand = null;
  private Command replyCommand = null;
  private Command replyAllCommand = null;
  private Command forwardCommand = null;
  private Command attachmentCommand = null;
  private Command detailsCommand = null;
  private Command backCommand = null;
  private MailHeader message = null;

  public ReadEmailScreen(MailHeader message)
    {
    super (LocaleStrings.getString(352), StyleSheet.screenFadeStyle);
    this.message = message;
    buildScreen();
    }

  private void buildScreen()
    {
    boolean isNotify = false;
    actionCommand   = new Command(LocaleStrings.getString(264), Command.SCREEN, 1);
    replyCommand    = new Command(LocaleStrings.getString(262), Command.SCREEN, 1);
    replyAllCommand = new Command(LocaleStrings.getString(263), Command.SCREEN, 2);
    forwardCommand  = new Command(LocaleStrings.getString(259), Command.SCREEN, 3);
    attachmentCommand = new Command(LocaleStrings.getString(234), Command.SCREEN, 4);
    detailsCommand    = new Command(LocaleStrings.getString(260), Command.SCREEN, 5);
    backCommand       = new Command(LocaleStrings.getString(54), Command.EXIT, 1);

    // "ListInboxScreen" must be in the registry here, since its screen is cast and called
    // directly.
    if(MailHelper.isVisibleMessage(message))
      ((InboxListScreen)AppState.screenRegistry.get("ListInboxScreen")).markRead(message);

    String msg = "";
    if(MailHelper.isNotifyMessage(message))
      {
      this.setTitle(LocaleStrings.getString(272));
      // Flagging notify messages as deleted makes checkMessageReady pass them without checking for
      // accounts.
      message.deleted = true;
      isNotify = true;
      msg = msg + LocaleStrings.getString(273) + ": " + message.cc +
      "\n"+LocaleStrings.getString(271)+": "+message.subject;
      if(!message.org.equals(""))
        msg = msg + "\n"+LocaleStrings.getString(248)+": "+message.org;
      else
        msg = msg + "\n"+LocaleStrings.getString(248)+": "+message.phone;
      }
    else
      msg = msg+LocaleStrings.getString(248)+": "+message.phone;

    // Only non-notify messages show the reason in the body text, although the details view shows
    // it for every message.
    if(!MailHelper.isNotifyMessage(message))
      msg = msg + "\n"+LocaleStrings.getString(255)+": " + message.reason;

    // append the stored message body, if any
    byte[] arr = (byte[])Utils.loadHashtable("InboxMessage").get(message.to+message.timestamp);
    // Without a stored body the text holds only the header lines; a found body follows after one
    // blank line.
    if (arr!=null)
      msg = msg + "\n\n" + Utils.fromBytes(arr,true);

    addTextItem(msg, StyleSheet.displayInfoStyle);

    // Reply and forward are added only when the phone lacks the fixed marker string, with
    // reply-all added only for non-notify messages. For marked messages from org "UNOS" whose
    // reason starts with the given prefix, the action command is offered instead.
    if (!(message.phone.indexOf("111222333444555") != -1))
      {
      addCommand(replyCommand);
      if(!MailHelper.isNotifyMessage(message))
        this.addCommand(replyAllCommand);
      this.addCommand(forwardCommand);
      }
    else if (message.org.equals("UNOS") &&
      message.reason.length() >= 29 &&
      message.reason.indexOf("Below message is not abl.....")==0)
      addCommand(actionCommand);

    if(!message.note.equals(""))
      addCommand(attachmentCommand);
    if(!isNotify)
      addCommand(detailsCommand);
    addCommand(backCommand);
    this.setCommandListener(this);
    AppState.screenRegistry.put("ReadEmailScreen",this);
    Utils.removeFromCache("ReplyEmailScreen");

    }

  /**
   * Returns false, after showing a notice, only when the message is not flagged deleted and no
   * accounts are configured; in every other case it returns true.
   */
  private boolean checkMessageReady()
    {
    if (!message.deleted)
      if (AppState.settings.accounts == null)
        {
        new InfoScreen(LocaleStrings.getString(212)
          ,LocaleStrings.getString(304)
          ,"ReadEmailScreen","",500,3000);
        return false;
        }

    return true;
    }

  public void commandAction(Command c, Displayable d)
    {
    if(c == actionCommand)
      {
      // no action is bound to this command
      return;
      }
    // The two flags passed to ReplyEmailScreen tell the three commands apart: reply passes
    // (true,false), reply-all (true,true) and forward (false,false).
    if(c == replyCommand)
      {
      if (checkMessageReady())
        ScreenNavigator.showScreen(new ReplyEmailScreen(message,"ReadEmailScreen",true,false));
      }
    else if(c == replyAllCommand)
      {
      if (checkMessageReady())
        ScreenNavigator.showScreen(new ReplyEmailScreen(message,"ReadEmailScreen",true,true));
      }
    else if(c == forwardCommand)
      {
      if (checkMessageReady())
        ScreenNavigator.showScreen(new ReplyEmailScreen(message,"ReadEmailScreen",false,false));
      }
    else if(c == attachmentCommand)
      ScreenNavigator.showScreen(new AttachmentScreen(message.note));
    else if(c == detailsCommand)
      {
      String msg = "";
      msg = msg + LocaleStrings.getString(273) + ": " + message.cc +
      "\n"+LocaleStrings.getString(271)+": "+message.subject;

      // Details always list cc, subject, org or phone, label and reason. Org replaces phone only
      // for notify messages with a non-empty org, and the server appears only when set.
      if(MailHelper.isNotifyMessage(message))
        if(!message.org.equals(""))
          msg = msg + "\n"+LocaleStrings.getString(248)+": "+message.org;
        else
          msg = msg + "\n"+LocaleStrings.getString(248)+": "+message.phone;
      else
        msg = msg + "\n"+LocaleStrings.getString(248)+": "+message.phone;

      msg = msg + "\n"+LocaleStrings.getString(256)+": " + message.label;

      if(!message.server.equals(""))
        msg = msg + "\n"+LocaleStrings.getString(242)+": " + message.server;

      msg += "\n"+LocaleStrings.getString(255)+ ": " + message.reason+"\n ";

      new InfoScreen(LocaleStrings.getString(355),msg,"ReadEmailScreen",LocaleStrings.getString(75),500,0,true);
      }
    else if(c == backCommand)
      {
      ScreenNavigator.navigateTo("ListInboxScreen");
      // This screen is removed from the cache after navigating back to the inbox list.
      Utils.removeFromCache("ReadEmailScreen");
      }
    }
  }
