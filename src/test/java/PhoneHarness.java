import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.After;

/**
 * A registered phone logged in to the server stand-in on a loopback port, and the user's ways
 * through the app's screens: commands, keys and the screen shown.
 */
public class PhoneHarness {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;

    private static int users = 0;

    /** Starts the stand-in and UNOSPro as a registered phone of a new user; returns once logged in. */
    static StandInServer.User loggedIn(String name) throws Exception {
        int port = StandInServer.start(0);
        StandInServer.User user = StandInServer.user(name + ++users);
        EmulatorHarness.start(EmulatorHarness.IdleMIDlet.class);
        AppState.settings = new MailSettings();
        AppState.settings.autoLogin = false;
        AppState.settings.userId = user.userId;
        AppState.settings.userName = (String) user.settings.get("userName");
        AppState.settings.password = user.password;
        AppState.settings.host = "127.0.0.1";
        AppState.settings.port = port;
        AppState.settings.heartbeatMs = 60000;
        AppState.settings.syncIntervalMs = 30000;
        Utils.saveSettings();
        restart();
        return user;
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Ends the MIDlet and starts it again with its record store, as the user does; returns once logged in. */
    static void restart() throws Exception {
        AppState.settings = null;
        AppState.currentScreen = null;
        EmulatorHarness.restart(UNOSPro.class);
        Displayable menu = shown(MainMenuScreen.class);
        // the menu shows itself before it takes its commands and listener, and registers as MainScreen last
        for (int i = 0; i < 500 && (AppState.screenRegistry.get("MainScreen") != menu || !AppState.navStack.synced); i++) {
            Thread.sleep(20);
        }
    }

    /** The main menu, with its command of this label chosen. */
    static void mainMenu(String label) throws Exception {
        ScreenNavigator.navigateTo("MainScreen");
        command((BaseAlert) shown(MainMenuScreen.class), label);
    }

    // Chooses the screen's command with this label (on a soft key or in the menu), as the user does
    static void command(BaseAlert screen, String label) throws InterruptedException {
        for (int wait = 0; wait < 250; wait++) { // a screen may add its commands after showing itself
            for (Enumeration e = screen.commandMenu.commandItems.keys(); e.hasMoreElements();) {
                Command c = (Command) e.nextElement();
                if (c.getLabel().equals(label)) {
                    screen.executeCommand(c);
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    /** Presses a key on the canvas that shows the app's screens, on the event thread that paints them, as the phone does. */
    static void key(final int code) throws InterruptedException {
        EmulatorHarness.onEventThread(new Runnable() {
            public void run() {
                CanvasHost.instance.keyPressed(code);
                CanvasHost.instance.keyReleased(code);
                CanvasHost.instance.paint(Image.createImage(176, 208).getGraphics());
            }
        });
    }

    /** The text of the dialog shown next. */
    static String info() throws InterruptedException {
        return ((TextItem) ((InfoScreen) shown(InfoScreen.class)).content.getItem(0)).getText().trim();
    }

    // The app's screens are hosted on one shared canvas, so the shown screen is the hosted one
    static Displayable shown(Class type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Displayable d = AppState.currentScreen;
            Displayable hosted = CanvasHost.getCurrentDisplayable(EmulatorHarness.display());
            if (type.isInstance(d) && d == hosted) {
                return d;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("shown is " + d + " on " + hosted + ", not a " + type.getName());
            }
            Thread.sleep(20);
        }
    }

    static void focus(ListScreen list, String label) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getItemLabel(i).equals(label)) {
                list.content.focusItem(i, false);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Chooses the list's row with this label, as the user does. */
    static void select(ListScreen list, String label) {
        focus(list, label);
        list.executeCommand(ListScreen.selectCommand);
    }

    static void select(ListScreen list, int row) {
        list.content.focusItem(row, false);
        list.executeCommand(ListScreen.selectCommand);
    }
}
