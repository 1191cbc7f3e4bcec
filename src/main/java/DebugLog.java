import java.util.Vector;

/**
 * Device and storage figures shown by DebugScreen, filled by StorageInfoThread, and the debug text
 * log kept in the record store "Debug".
 */
public class DebugLog {

  // Platform, profiles and configuration of the device.
  public static String lastError = "";
  public static String lastCode = "";
  public static String lastSource = "";

  // Total, starting free and current free memory.
  public static long sentCount = 0;
  public static long recvCount = 0;
  public static long failCount = 0;

  // Record store sizes: Contact, DraftHeader, DraftMessage, InboxHeader, InboxMessage,
  // OutboxHeader, OutboxMessage, SentHeader, SentMessage.
  public static int retryCount = 0;
  public static int durationMs = 0;
  public static int totalBytes = 0;
  public static int dropped = 0;
  public static int pending = 0;
  public static int resetCount = 0;
  public static int warnings = 0;
  public static int retries = 0;
  public static int bursts = 0;

  /**
   * Appends the text to the "Debug" log that DebugScreen shows.
   */
  public static void logLine(String text) {
    Vector log = Utils.loadVector("Debug");
    if (log == null) {
      log = new Vector();
    }
    log.addElement(text);
    Utils.saveVector(log, "Debug");
  }

}
