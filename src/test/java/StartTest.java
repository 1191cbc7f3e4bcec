import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** J01: UNOSPro starts on the home screen, then shows the terms or, once registered, the main menu. */
public class StartTest extends PhoneHarness {

    @Test
    public void firstRunShowsTermsAndCreatesSettings() throws Exception {
        EmulatorHarness.start(UNOSPro.class);
        EmulatorHarness.waitForCurrent(HomeScreen.class, 1000);
        shown(TermsScreen.class);
        // The screen size that the screens lay out against is the size of the canvas they are shown on
        assertEquals(CanvasHost.getCanvasWidth(), AppState.screenWidth);
        assertEquals(CanvasHost.getCanvasHeight(), AppState.screenHeight);
        Vector stored = Utils.loadVector("Setting");
        assertNotNull(stored);
        MailSettings settings = (MailSettings) stored.elementAt(0);
        assertTrue(settings.autoLogin);
        assertFalse(settings.userId.equals(""));
        assertNotNull(Utils.loadVector("InboxHeader"));
        assertNotNull(Utils.loadHashtable("UnosXML"));
    }

    @Test
    public void registeredPhoneShowsMainMenu() throws Exception {
        EmulatorHarness.start(EmulatorHarness.IdleMIDlet.class);
        AppState.settings = new MailSettings();
        AppState.settings.autoLogin = false;
        Utils.saveSettings();
        EmulatorHarness.restart(UNOSPro.class);
        MainMenuScreen menu = (MainMenuScreen) shown(MainMenuScreen.class);
        assertEquals("S-MailS", menu.getItemLabel(0));
        assertEquals("My Favorites", menu.getItemLabel(1));
        assertEquals("Voice", menu.getItemLabel(2));
        assertEquals("Contact", menu.getItemLabel(3));
        // The status ticker below the rows takes no focus: the last row stays selected
        for (int i = 0; i < 4; i++) {
            EmulatorHarness.pressKey(CanvasHost.instance.getKeyCode(Canvas.DOWN));
        }
        assertEquals(3, menu.getSelectedIndex());
    }
}
