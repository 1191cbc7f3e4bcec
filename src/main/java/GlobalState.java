import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

/**
 * Static application-wide state. Object fields stay null until initialize or other code sets them.
 */
public class GlobalState {

  // Screens registered by name
  public static Hashtable screenRegistry      = null;

  /**
   * initialize does not create this table.
   */
  public static Hashtable pendingScreens       = null;

  // Globally Shared Objects
  public static Object    readLock            = null;
  public static Object    writeLock           = null;
  public static UNOSPro   midlet              = null;
  /**
   * initialize leaves settings, network, connection and player unset.
   */
  public static MailSettings    settings            = null;
  public static Storage   storage             = null;
  public static ServerMessageThread    network             = null;
  public static SendingScreen     connection          = null;

  public static Display    display             = null;
  public static Displayable currentScreen      = null;
  public static Displayable previousScreen     = null;
  public static Command    debugCommand        = null;
  public static Player     player              = null;

  public static long      startTime           = 0;

  public static int       retryCount          = 0;
  public static int       maxRetries          = 0;

  public static int       pollCounter         = 0;

  // Global application fields
  public static boolean   isOnline            = false;
  public static boolean   isPlaying           = false;
  public static boolean   isDebugMode         = false;
  public static boolean   isLoggedIn          = false;
  public static boolean   isPaused            = false;
  public static boolean   isDirty             = false;

  // Creates the registry, storage, locks and debug command and stores the midlet and display
  public static void initialize( UNOSPro midlet, Display display ) {
    // Calling initialize again replaces the registry and locks, so previously registered screens
    // and held lock objects are dropped.
    screenRegistry = new Hashtable();
    storage        = new Storage();
    readLock       = new Object();
    writeLock      = new Object();
    debugCommand   = new Command("Debug", Command.SCREEN, 20);

    GlobalState.midlet     = midlet;
    GlobalState.display    = display;
  }

}
