import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

/**
 * InfoScreen, the app's dialog, in the headless emulator: it returns by itself to the screen
 * registered under its target name, and its YesNo form runs the action on Yes only.
 */
public class InfoScreenTest {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /** The sent list, with its clearing recorded instead of run. */
    static class SentList extends SentMessagesScreen {
        boolean cleared;

        public void clearAll() {
            cleared = true;
        }
    }

    @Before
    public void startApp() throws InterruptedException {
        // The app as the user starts it; a first run settles on the terms screen
        EmulatorHarness.start(UNOSPro.class);
        waitFor(TermsScreen.class);
    }

    private static void waitFor(Object screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The app's screens are hosted on one shared canvas, so the shown screen is the hosted one
        Displayable d;
        while ((d = CanvasHost.getCurrentDisplayable(EmulatorHarness.display())) != AppState.currentScreen
                || !(d == screen || screen instanceof Class && ((Class) screen).isInstance(d))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("shown is " + d + ", not " + screen);
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void infoScreenWithDelayReturnsToItsTarget() throws Exception {
        FormScreen target = new FormScreen("Target", StyleSheet.screenFadeStyle);
        AppState.screenRegistry.put("WidgetTarget", target);
        InfoScreen info = new InfoScreen("Note", "Saved.", "WidgetTarget", "", 100, 300, true,
                new int[] {25, 25, 100, 100});
        waitFor(info);
        waitFor(target);
    }

    @Test
    public void yesNoInfoScreenRunsItsActionOnYesOnly() throws Exception {
        SentList sent = new SentList();
        AppState.screenRegistry.put("ListSentScreen", sent);
        InfoScreen no = new InfoScreen("Sent", "Delete all?", "", "YesNo", 0, 0, true, new int[] {25, 25, 100, 100},
                "DeleteAllSentBox");
        waitFor(no);
        EmulatorHarness.pressKey(RIGHT_SOFT);
        waitFor(sent);
        assertFalse(sent.cleared);
        InfoScreen yes = new InfoScreen("Sent", "Delete all?", "", "YesNo", 0, 0, true, new int[] {25, 25, 100, 100},
                "DeleteAllSentBox");
        waitFor(yes);
        EmulatorHarness.pressKey(LEFT_SOFT);
        assertTrue(sent.cleared);
    }
}
