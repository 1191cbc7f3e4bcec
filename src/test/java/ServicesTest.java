import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server-defined services (J06-J10, J13) against the server stand-in on a loopback port: the
 * phone registers, or logs in and gets its catalogue pushed, and the screens run through it.
 */
public class ServicesTest {
    private static int users = 0;

    private int port;
    private StandInServer.User user;

    @Before
    public void startServer() throws Exception {
        port = StandInServer.start(0);
        // On the phone every start is a new VM; here the app's statics live on between starts
        stopConnection();
        AppState.settings = null;
        AppState.currentScreen = null;
        CanvasHost.instance = null;
    }

    // A registered phone that has logged in, then got its catalogue pushed
    private void loggedInWithCatalogue() throws Exception {
        user = StandInServer.user("services" + ++users);
        EmulatorHarness.start(EmulatorHarness.IdleMIDlet.class);
        AppState.settings = new MailSettings();
        AppState.settings.autoLogin = false;
        AppState.settings.userName = (String) user.settings.get("userName");
        AppState.settings.password = user.password;
        AppState.settings.host = "127.0.0.1";
        AppState.settings.port = port;
        AppState.settings.heartbeatMs = 60000;
        AppState.settings.syncIntervalMs = 30000;
        Utils.saveSettings();
        AppState.settings = null;
        EmulatorHarness.restart(UNOSPro.class);
        shown(MainMenuScreen.class);
        for (int i = 0; i < 500 && user.session == null; i++) {
            Thread.sleep(20);
        }
        StandInServer.pushCatalogue(user.userId);
        for (int i = 0; i < 500 && Utils.loadVector("UnosAllianceXMLStructure").size() == 0; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertTrue("a push with no progress screen up keeps the connection", user.session != null);
        MainMenuScreen menu = (MainMenuScreen) AppState.screenRegistry.get("MainScreen");
        assertEquals("the ticker", "Welcome " + user.settings.get("userName"), menu.statusItem.getText().trim());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        stopConnection();
    }

    // The app's statics outlive the MIDlet here: its connection would reconnect into the next test
    private static void stopConnection() {
        if (AppState.outboxSender != null) {
            AppState.outboxSender.stopped = true;
            AppState.outboxSender.disconnect();
        }
    }

    @Test
    public void afterRegistrationMyFavoritesListsTheCatalogue() throws Exception {
        System.setProperty("unospro.host", "127.0.0.1");
        System.setProperty("unospro.port", String.valueOf(port));
        EmulatorHarness.start(UNOSPro.class);
        command((BaseAlert) shown(TermsScreen.class), "Authenticate");
        command((BaseAlert) shown(InfoScreen.class), "Yes");
        UpdateProfileForm profile = (UpdateProfileForm) shown(UpdateProfileForm.class);
        ((TextField) profile.content.getItem(0)).setText("Ann Lee");
        ((TextField) profile.content.getItem(1)).setText("ann@example.com");
        command(profile, "Continue");
        command((BaseAlert) shown(InfoScreen.class), "Skip");
        shown(MainMenuScreen.class);
        FavoritesScreen favorites = openFavorites();
        assertEquals("Acme Bank", favorites.getItemLabel(0));
        assertEquals("Balance", favorites.getItemLabel(1));
        assertEquals("Currency Converter", favorites.getItemLabel(2));
        assertEquals(3, favorites.getItemCount());
    }

    @Test
    public void formChecksItsRuleThenShowsTheServersAnswer() throws Exception {
        loggedInWithCatalogue();
        select(openFavorites(), "Currency Converter");
        XmlFormScreen form = (XmlFormScreen) shown(XmlFormScreen.class);
        command(form, "Send");
        InfoScreen rule = (InfoScreen) shown(InfoScreen.class);
        assertEquals("Please enter the amount.", text(rule));
        command(rule, "Ok");
        shown(XmlFormScreen.class);
        ((TextField) form.content.getItem(1)).setText("100");
        command(form, "Send");
        assertEquals("100 USD = RM 410.00", text((InfoScreen) shown(InfoScreen.class)));
    }

    @Test
    public void directorySubscribesAndRemoveUnsubscribes() throws Exception {
        loggedInWithCatalogue();
        command(openFavorites(), "Directory");
        AllianceDirectoryScreen directory = (AllianceDirectoryScreen) shown(AllianceDirectoryScreen.class);
        select(directory, "City Council");
        command(directory, "Add");
        assertEquals("City Council has been added to My Favorites.", text((InfoScreen) shown(InfoScreen.class)));
        FavoritesScreen favorites = openFavorites();
        assertEquals("City Council", favorites.getItemLabel(1));
        focus(favorites, "Acme Bank");
        Thread.sleep(600); // the Remove command follows the focused row
        assertEquals("a default alliance can't be removed", null, find(favorites, "Remove"));
        focus(favorites, "City Council");
        Thread.sleep(600);
        command(favorites, "Remove");
        assertEquals("City Council has been removed from My Favorites.", text((InfoScreen) shown(InfoScreen.class)));
        favorites = openFavorites();
        assertEquals(3, favorites.getItemCount());
        assertEquals("Balance", favorites.getItemLabel(1));
    }

    @Test
    public void allianceInboxOpensItsMessageAndServiceList() throws Exception {
        loggedInWithCatalogue();
        StandInServer.mail(user.userId, "7", "Acme Bank", "Statement", "Your March statement is ready.");
        for (int i = 0; i < 500 && Utils.loadVector("7Header").size() < 2; i++) {
            Thread.sleep(20);
        }
        select(openFavorites(), "Acme Bank");
        InboxScreen inbox = (InboxScreen) shown(InboxScreen.class);
        select(inbox, inbox.getItemLabel(1));
        ReadEmailScreen2 message = (ReadEmailScreen2) shown(ReadEmailScreen2.class);
        assertTrue(((TextItem) message.content.getItem(0)).getText().endsWith("Your March statement is ready."));
        command(message, "Back");
        shown(InboxScreen.class);
        select(inbox, inbox.getItemLabel(0));
        AllianceServiceScreen services = (AllianceServiceScreen) shown(AllianceServiceScreen.class);
        assertEquals("Account Balance", services.getItemLabel(0));
        assertEquals("Branch Hours", services.getItemLabel(1));
        assertEquals("Loans", services.getItemLabel(2));
    }

    @Test
    public void apFolderOpensItsFormMessage() throws Exception {
        loggedInWithCatalogue();
        StandInServer.mail(user.userId, "-1", "Acme Bank", "Offer", "<Itf nam=\"OfferScreen\" tle=\"Car Loan Offer\">"
                + "<Lbl><L>3% a year until June.</L></Lbl></Itf>");
        for (int i = 0; i < 500 && AppState.settings.apCount == 0; i++) {
            Thread.sleep(20);
        }
        ScreenNavigator.navigateTo("MainScreen");
        select((ListScreen) shown(MainMenuScreen.class), "S-MailS");
        SmsMenuScreen smails = (SmsMenuScreen) shown(SmsMenuScreen.class);
        for (int i = 0; i < smails.getItemCount(); i++) {
            if (smails.getItemLabel(i).indexOf(LocaleStrings.getString(203)) >= 0) {
                select(smails, smails.getItemLabel(i));
            }
        }
        APListScreen ap = (APListScreen) shown(APListScreen.class);
        select(ap, ap.getItemLabel(0));
        XmlFormScreen form = (XmlFormScreen) shown(XmlFormScreen.class);
        assertEquals("Car Loan Offer", form.getTitle());
        assertEquals("3% a year until June.", ((TextItem) form.content.getItem(0)).getText());
    }

    // Main menu row 1, as the user opens it
    private static FavoritesScreen openFavorites() throws Exception {
        ScreenNavigator.navigateTo("MainScreen");
        MainMenuScreen menu = (MainMenuScreen) shown(MainMenuScreen.class);
        focus(menu, "My Favorites");
        menu.executeCommand(ListScreen.selectCommand);
        return (FavoritesScreen) shown(FavoritesScreen.class);
    }

    private static void focus(ListScreen list, String label) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getItemLabel(i).equals(label)) {
                list.content.focusItem(i, false);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static void select(ListScreen list, String label) {
        focus(list, label);
        list.executeCommand(ListScreen.selectCommand);
    }

    // Chooses the screen's command with this label, as its menu does
    private static void command(BaseAlert screen, String label) {
        Command c = find(screen, label);
        if (c == null) {
            throw new AssertionError("no command " + label + " on " + screen.getTitle());
        }
        screen.executeCommand(c);
    }

    private static Command find(BaseAlert screen, String label) {
        for (Enumeration e = screen.commandMenu.commandItems.keys(); e.hasMoreElements();) {
            Command c = (Command) e.nextElement();
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    private static String text(InfoScreen info) {
        return ((TextItem) info.content.getItem(0)).getText().trim();
    }

    // The app's screens are hosted on one shared canvas, so the shown screen is the hosted one
    private static Displayable shown(Class type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Displayable d = CanvasHost.getCurrentDisplayable(EmulatorHarness.display());
            if (type.isInstance(d) && d == AppState.currentScreen) {
                return d;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("shown is " + d + (d instanceof InfoScreen ? " saying " + text((InfoScreen) d) : "")
                        + ", not a " + type.getName());
            }
            Thread.sleep(20);
        }
    }
}
