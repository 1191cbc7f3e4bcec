/*
 * Holds the application's shared mutable state as public static fields, read and written directly
 * by screens and tasks such as ReplyEmailScreen. initialize must run first: until it does,
 * screenRegistry, dataCache, navStack, both locks and debugCommand are null.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

public class AppState {

  /**
   * Maps string keys to screens and values; ReplyEmailScreen registers itself under
   * "ReplyEmailScreen" and looks up "ListDraftScreen" and "ListOutboxScreen" here.
   */
  public static Hashtable screenRegistry = null;
  public static Hashtable dataCache = null;
  public static Hashtable pendingMap = null;
  public static Object syncLockA = null;
  public static Object syncLockB = null;
  public static UNOSPro midlet = null;
  /**
   * initialize does not set this, yet ReplyEmailScreen dereferences it from its constructor on, so
   * it must be assigned before such screens open.
   */
  public static MailSettings settings = null;
  public static NavigationStack navStack = null;
  public static ServerConnection outboxSender = null;
  public static LoadingScreen connection = null;
  public static Display display = null;
  public static Displayable currentScreen = null;
  public static Displayable previousScreen = null;
  public static Command debugCommand = null;
  public static Player player = null;
  public static String statusText = "";
  public static String lastMessage = "";
  public static String lastError = "";
  public static long lastTime = 0;
  public static int counter = 0;
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  public static int mode = 1;
  public static boolean debugEnabled = false;
  public static boolean sending = false;
  public static boolean connected = false;
  public static boolean loggedIn = false;
  public static boolean busy = false;
  public static boolean paused = false;
  public static boolean dirty = false;
  public static boolean visible = false;
  public static boolean ready = false;
  public static boolean verbose = false;

  /**
   * A second call replaces the tables and stack with empty ones, dropping every screen registered
   * so far.
   */
  public static void initialize(UNOSPro midlet, Display display) {
    screenRegistry = new Hashtable();
    dataCache = new Hashtable();
    navStack = new NavigationStack();
    syncLockA = new Object();
    syncLockB = new Object();
    debugCommand = new Command("Debug", Command.SCREEN, 20);
    AppState.midlet = midlet;
    AppState.display = display;
  }

}
