import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;

import org.junit.Before;
import org.junit.Test;

/**
 * The main menu's account and settings commands (J30, J31, J33, J35) against the server stand-in:
 * password, mobile number, the settings record, the debug screen.
 */
public class SettingsTest extends PhoneHarness {
    private StandInServer.User user;

    @Before
    public void loggedInPhone() throws Exception {
        user = loggedIn("settings");
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTheNextLogInUsesTheNewOne() throws Exception {
        String old = user.password;
        String changed = old.equals("654321") ? "123456" : "654321";
        PasswordScreen screen = openPassword();
        ((TextField) screen.content.getItem(1)).setText("999999".equals(old) ? "000000" : "999999");
        ((TextField) screen.content.getItem(2)).setText(changed);
        command(screen, "Send");
        assertEquals("Old Password doesn't match.", info());
        assertEquals(old, user.password);

        screen = openPassword();
        ((TextField) screen.content.getItem(1)).setText(old);
        ((TextField) screen.content.getItem(2)).setText(changed);
        command(screen, "Send");
        assertEquals("Your password has been changed.", info());
        assertEquals(changed, user.password);
        assertEquals(changed, stored().password);

        user.session = null;
        restart();
        assertTrue("logged in again", AppState.navStack.synced && user.session != null);
    }

    @Test
    public void mobileNumberIsSentAndStored() throws Exception {
        PhoneNumberScreen screen = openMobileNumber();
        ((TextField) screen.content.getItem(0)).setText("+60198765432");
        command(screen, "Send");
        assertEquals("Your Existing Caller / Host Mobile Number is now +60198765432.", info());
        assertEquals("+60198765432", user.settings.get("mobileNumber"));
        assertEquals("+60198765432", stored().mobileNumber);
    }

    @Test
    public void mobileNumberIsRefusedWhileFollowMeUsesIt() throws Exception {
        AppState.settings.activationStatus = "Activated";
        AppState.settings.voiceNumber = "+60198765432";
        PhoneNumberScreen screen = openMobileNumber();
        ((TextField) screen.content.getItem(0)).setText("+60198765432");
        command(screen, "Send");
        assertTrue(info().startsWith("Follow me activated."));
        assertEquals("+" + user.settings.get("userName"), user.settings.get("mobileNumber"));
    }

    @Test
    public void aChangedSettingSurvivesARestartAndIsUsed() throws Exception {
        mainMenu("Setting");
        SettingsScreen settings = (SettingsScreen) shown(SettingsScreen.class);
        PopupChoiceGroup inputMethod = (PopupChoiceGroup) settings.content.getItem(0);
        assertEquals("Direct", 0, inputMethod.getSelectedIndex());
        key(FIRE);
        key(DOWN);
        key(FIRE);
        assertEquals("Native", 1, inputMethod.getSelectedIndex());
        restart();
        assertEquals(1, AppState.settings.inputMode);
        assertEquals("the password fields use the native editor", 4,
                ((TextField) openPassword().content.getItem(1)).getInputMode());
    }

    @Test
    public void theNativeEditorReturnsToTheFormWithTheTypedText() throws Exception {
        AppState.settings.inputMode = 1; // Setting -> Text Input: Native
        PasswordScreen screen = openPassword();
        assertEquals(user.password, typeNatively(screen, 1, user.password, "OK", -7));
        assertEquals("", typeNatively(screen, 2, "111111", "Cancel", -6));
        assertEquals("654321", typeNatively(screen, 2, "654321", "OK", -7));
        command(screen, "Send");
        assertEquals("Your password has been changed.", info());
        assertEquals("654321", user.password);
    }

    // A number key opens the phone's editor; its command fires on the soft key's press, whose release reaches the form
    private static String typeNatively(PasswordScreen form, int row, String text, String label, int softKey) throws Exception {
        form.content.focusItem(row, false);
        key('5');
        TextBox editor = (TextBox) EmulatorHarness.waitForCurrent(TextBox.class, 5000);
        editor.setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Enumeration e = ((Vector) commands.invoke(editor)).elements(); e.hasMoreElements();) {
            Command command = (Command) e.nextElement();
            if (command.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess(EmulatorHarness.midlet()).getDisplayAccess().commandAction(command, editor);
            }
        }
        EmulatorHarness.waitForCurrent(CanvasHost.class, 5000);
        CanvasHost.instance.keyReleased(softKey);
        assertEquals(form, shown(PasswordScreen.class));
        return ((TextField) form.content.getItem(row)).getText();
    }

    @Test
    public void debugCommandOpensTheDebugScreenAndClearDebugEmptiesTheLog() throws Exception {
        DebugLog.logLine("timeout on HB");
        mainMenu("Debug");
        DebugScreen debug = (DebugScreen) shown(DebugScreen.class);
        String text = ((TextItem) debug.content.getItem(0)).getText();
        assertTrue(text, text.indexOf("Debug:\ntimeout on HB") > 0);
        assertTrue(text, text.indexOf("CLDC:\n" + System.getProperty("microedition.configuration")) > 0);
        command(debug, "Clear Debug");
        shown(MainMenuScreen.class);
        assertEquals(0, Utils.loadVector("Debug").size());
    }

    @Test
    public void theDebugScreenScrollsToItsLastLineAndBack() throws Exception {
        mainMenu("Debug");
        MenuList content = ((DebugScreen) shown(DebugScreen.class)).content;
        for (int i = 0; i < 20; i++) {
            key(DOWN);
        }
        assertTrue("taller than its view", content.getScrollY() > 0);
        assertEquals("the last line at the bottom", content.getItem(0).measuredHeight - content.height, content.getScrollY());
        for (int i = 0; i < 20; i++) {
            key(UP);
        }
        assertEquals(0, content.getScrollY());
    }

    private static PasswordScreen openPassword() throws Exception {
        mainMenu("Password");
        return (PasswordScreen) shown(PasswordScreen.class);
    }

    private static PhoneNumberScreen openMobileNumber() throws Exception {
        mainMenu("Mobile Number");
        return (PhoneNumberScreen) shown(PhoneNumberScreen.class);
    }

    // The settings as the "Setting" record holds them
    private static MailSettings stored() {
        Vector v = Utils.loadVector("Setting");
        return (MailSettings) v.elementAt(0);
    }
}
