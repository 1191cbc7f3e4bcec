/**
 * Image ids: each is the number n of the resource "/n.png" that Utils.loadImage loads. Message
 * icons come from the server in the mail header; marking a message read adds 2. Names that share a
 * value are the same image.
 */
public class Icons {

  // Unread e-mail, and unread e-mail with attachment.
  public static final int typeA = 1, newMailIcon = 1, ICON_SENT = 1, ATTACHMENT_FILE = 1;
  public static final int typeB = 2, newUrgentMailIcon = 2, ICON_RECEIVED = 2, ATTACHMENT_IMAGE = 2;
  // Read or sent e-mail.
  public static final int email = 3;
  // Unread SMS, and unread SMS with attachment.
  public static final int typeC = 5, newAlertIcon = 5, ICON_ALERT = 5, ATTACHMENT_SOUND = 5;
  public static final int typeD = 6, newUrgentAlertIcon = 6, ICON_NOTICE = 6, NOTIFICATION = 6;
  // Read or sent SMS, and read SMS with attachment.
  public static final int sms = 7, alertIcon = 7, ICON_WARNING = 7;
  public static final int urgentAlertIcon = 8, ICON_ERROR = 8;
  // Read A&P item.
  public static final int typeE = 9;
  // Signal icons: offline, connected and idle, data received.
  public static final int DISCONNECTED = 10, defaultScreen = 10, mainTicker = 10;
  public static final int CONNECTED = 11, back = 11, busyScreen = 11;
  public static final int ACTIVITY = 12;
  // List rows.
  public static final int INBOX = 20;
  public static final int serviceIcon = 21;
  public static final int allianceIcon = 22;
  public static final int reservedIcon = 23;
  public static final int yellowBookIcon = 24;
  public static final int dot = 25, loadingIcon = 25;

}
