import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The connection to the app's server against the server stand-in on a loopback port, started in
 * this JVM: register and get the catalogue (J02, J06), log in and stay connected (J03), Wake Up (J04), Exit (J05), Balance (J29).
 */
public class ConnectionTest extends PhoneHarness {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    private static int users = 0;

    private int port;

    @Before
    public void startServer() throws Exception {
        port = StandInServer.start(0);
        // On the phone every start is a new VM; here the app's statics live on between starts
        AppState.currentScreen = null;
    }

    @Test
    public void newPhoneRegistersAndReachesTheMainMenu() throws Exception {
        System.setProperty("unospro.host", "localhost");
        System.setProperty("unospro.port", String.valueOf(port));
        AppState.settings = null;
        EmulatorHarness.start(UNOSPro.class);
        command((BaseAlert) shown(TermsScreen.class), "Authenticate");
        shown(InfoScreen.class);
        EmulatorHarness.pressKey(LEFT_SOFT); // Yes
        // SMS to the gateway, AUTH, DATAAUTH, SYNCXML; a new user is asked for the profile
        UpdateProfileForm profile = (UpdateProfileForm) shown(UpdateProfileForm.class);
        ((TextField) profile.content.getItem(0)).setText("Ann Lee");
        ((TextField) profile.content.getItem(1)).setText("ann@example.com");
        EmulatorHarness.pressKey(LEFT_SOFT); // Continue
        String dear = info();
        assertTrue(dear, dear.startsWith("Dear Ann Lee"));
        EmulatorHarness.pressKey(RIGHT_SOFT); // Skip
        ListScreen menu = (ListScreen) shown(MainMenuScreen.class);

        MailSettings stored = (MailSettings) Utils.loadVector("Setting").elementAt(0);
        StandInServer.User user = StandInServer.user(stored.userId);
        assertEquals("Ann Lee", user.fullName);
        assertEquals("ann@example.com", user.email);
        assertEquals(user.settings.get("userName"), stored.userName);
        assertEquals(user.password, stored.password);
        assertEquals(user.sessionKey, stored.sessionKey);
        assertFalse("registered: the next start logs in", stored.autoLogin);
        assertFalse(stored.needsProfile);
        select(menu, "My Favorites");
        FavoritesScreen favorites = (FavoritesScreen) shown(FavoritesScreen.class);
        assertEquals("Acme Bank", favorites.getItemLabel(0));
        assertEquals("Balance", favorites.getItemLabel(1));
        assertEquals("Currency Converter", favorites.getItemLabel(2));
        assertEquals(3, favorites.getItemCount());
    }

    @Test
    public void registeredPhoneLogsInAndAnswersMems() throws Exception {
        StandInServer.User user = registered();
        startWith(user, user.password);
        waitFor(user, true);
        for (int i = 0; i < 250 && user.freeBytes.length() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(AppState.navStack.synced);
        assertTrue("MEMS answered with the free size", Long.parseLong(user.freeBytes) > 0);
    }

    @Test
    public void droppedLinkReconnects() throws Exception {
        StandInServer.User user = registered();
        startWith(user, user.password);
        waitFor(user, true);
        Thread before = user.session;
        ((StandInServer.Session) before).close();
        // The phone tries again after 10 s
        for (int i = 0; i < 750 && (user.session == null || user.session == before); i++) {
            Thread.sleep(20);
        }
        assertTrue("logged in again", user.session != null && user.session != before);
    }

    @Test
    public void wrongPasswordGivesTheLoginDialog() throws Exception {
        StandInServer.User user = registered();
        startWith(user, "000000");
        assertEquals("Login", shown(InfoScreen.class).getTitle());
        assertEquals("Cannot authenticate your login.", info());
        assertTrue(AppState.navStack.exitRequested);
        assertTrue(user.session == null);
    }

    @Test
    public void alertFromTheServerShowsOnce() throws Exception {
        StandInServer.User user = registered();
        StandInServer.alert(user.userId, "Service maintenance tonight.");
        startWith(user, user.password);
        assertEquals("Alert", shown(InfoScreen.class).getTitle());
        assertEquals("Service maintenance tonight.", info());
        assertTrue(AppState.loggedIn);
    }

    @Test
    public void balanceShowsTheUsersBalance() throws Exception {
        StandInServer.User user = registered();
        user.balance = "12.50";
        startWith(user, user.password);
        MainMenuScreen menu = (MainMenuScreen) shown(MainMenuScreen.class);
        waitFor(user, true);
        command(menu, "Balance");
        assertEquals("Balance", shown(InfoScreen.class).getTitle());
        assertEquals("Your balance is RM 12.50.", info());
    }

    @Test
    public void wakeUpReconnects() throws Exception {
        StandInServer.User user = registered();
        startWith(user, user.password);
        MainMenuScreen menu = (MainMenuScreen) shown(MainMenuScreen.class);
        waitFor(user, true);
        Thread before = user.session;
        select(menu, 0);
        shown(SmsMenuScreen.class);
        EmulatorHarness.pressKey(LEFT_SOFT); // Wake Up
        for (int i = 0; i < 500 && (user.session == null || user.session == before); i++) {
            Thread.sleep(20);
        }
        assertTrue("a new session", user.session != null && user.session != before);
        before.join(5000);
        assertFalse("the old link is closed", before.isAlive());
        assertTrue(AppState.navStack.connected);
    }

    @Test
    public void exitLogsOut() throws Exception {
        StandInServer.User user = registered();
        startWith(user, user.password);
        MainMenuScreen menu = (MainMenuScreen) shown(MainMenuScreen.class);
        waitFor(user, true);
        command(menu, "Exit");
        waitFor(user, false);
        assertFalse(AppState.navStack.connected);
        assertTrue("the MIDlet ended", EmulatorHarness.midlet() != AppState.midlet);
    }

    private static StandInServer.User registered() {
        return StandInServer.user("connection" + ++users);
    }

    // A phone that registered before: its settings as DATAAUTH left them, with this password
    private void startWith(StandInServer.User user, String password) throws Exception {
        EmulatorHarness.start(EmulatorHarness.IdleMIDlet.class);
        AppState.settings = new MailSettings();
        new DataHandler().storeData(StandInServer.settingsData(user), false);
        AppState.settings.userId = user.userId;
        AppState.settings.password = password;
        AppState.settings.host = "localhost";
        AppState.settings.port = port;
        AppState.settings.autoLogin = false;
        Utils.saveSettings();
        AppState.settings = null;
        EmulatorHarness.restart(UNOSPro.class);
    }

    private static void waitFor(StandInServer.User user, boolean online) throws InterruptedException {
        for (int i = 0; i < 500 && (user.session != null) != online; i++) {
            Thread.sleep(20);
        }
        assertEquals(online, user.session != null);
    }
}
