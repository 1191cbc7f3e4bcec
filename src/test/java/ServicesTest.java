import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/**
 * The server-defined services (J06-J10, J13) against the server stand-in on a loopback port: the
 * phone logs in and gets its catalogue pushed, and the screens run through it.
 */
public class ServicesTest extends PhoneHarness {
    private StandInServer.User user;

    // A registered phone that has logged in, then got its catalogue pushed
    private void loggedInWithCatalogue() throws Exception {
        user = loggedIn("services");
        StandInServer.pushCatalogue(user.userId);
        for (int i = 0; i < 500 && Utils.loadVector("UnosAllianceXMLStructure").size() == 0; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertTrue("a push with no progress screen up keeps the connection", user.session != null);
        MainMenuScreen menu = (MainMenuScreen) AppState.screenRegistry.get("MainScreen");
        assertEquals("the ticker", "Welcome " + user.settings.get("userName"), menu.statusItem.getText().trim());
    }

    @Test
    public void formChecksItsRuleThenShowsTheServersAnswer() throws Exception {
        loggedInWithCatalogue();
        select(openFavorites(), "Currency Converter");
        XmlFormScreen form = (XmlFormScreen) shown(XmlFormScreen.class);
        command(form, "Send");
        assertEquals("Please enter the amount.", info());
        InfoScreen check = (InfoScreen) shown(InfoScreen.class);
        EmulatorHarness.paint(check);
        assertTrue("the dialog holds its whole text", check.content.getItem(0).measuredHeight <= check.content.height);
        command(check, "Ok");
        shown(XmlFormScreen.class);
        ((TextField) form.content.getItem(1)).setText("100");
        command(form, "Send");
        assertEquals("100 USD = RM 410.00", info());
    }

    @Test
    public void emptyFieldFailsItsNumericRule() throws Exception {
        loggedInWithCatalogue();
        new XmlLoader("<Unos><Itf aid=\"\" sid=\"15\" typ=\"rsv\" nam=\"AgeScreen\" tle=\"Age Check\" dsp=\"Age Check\""
                + " dft=\"Y\"><Tfd nam=\"txtAge\" typ=\"num\" sze=\"3\" val=\"\" sto=\"0\"><L>Age</L><R if=\"ls 18\""
                + " on=\"Send\"><M tle=\"Age Check\" bts=\"AgeScreen\" btb=\"Ok\" pst=\"0,0,0,0\" dly=\"500\" tim=\"0\">"
                + "You must be 18.</M></R></Tfd><Cmd typ=\"send\" nam=\"cmdSend\" alg=\"lft\" fmt=\"AGE:-:txtAge\""
                + " tle=\"Age Check\" tot=\"30\"><L>Send</L></Cmd></Itf></Unos>").processDocument();
        select(openFavorites(), "Age Check");
        command((XmlFormScreen) shown(XmlFormScreen.class), "Send");
        assertEquals("You must be 18.", info());
    }

    @Test
    public void directorySubscribesAndRemoveUnsubscribes() throws Exception {
        loggedInWithCatalogue();
        command(openFavorites(), "Directory");
        AllianceDirectoryScreen directory = (AllianceDirectoryScreen) shown(AllianceDirectoryScreen.class);
        select(directory, "City Council");
        command(directory, "Add");
        assertEquals("City Council has been added to My Favorites.", info());
        FavoritesScreen favorites = openFavorites();
        assertEquals("City Council", favorites.getItemLabel(1));
        focus(favorites, "Acme Bank");
        Thread.sleep(600); // the Remove command follows the focused row
        assertEquals("a default alliance can't be removed", null, find(favorites, "Remove"));
        focus(favorites, "City Council");
        Thread.sleep(600);
        command(favorites, "Remove");
        assertEquals("City Council has been removed from My Favorites.", info());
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
    public void deletedServiceLeavesTheAllianceServiceList() throws Exception {
        loggedInWithCatalogue();
        new XmlLoader("<Unos><Cmd typ=\"delAsv\" aid=\"7\" sid=\"72\" nam=\"AutoScreen\" dsp=\"Branch Hours\""
                + " tle=\"Branch Hours\" dft=\"N\"/></Unos>").processDocument();
        select(openFavorites(), "Acme Bank");
        select((InboxScreen) shown(InboxScreen.class), 0);
        AllianceServiceScreen services = (AllianceServiceScreen) shown(AllianceServiceScreen.class);
        assertEquals("Account Balance", services.getItemLabel(0));
        assertEquals("Loans", services.getItemLabel(1));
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
        select((ListScreen) shown(MainMenuScreen.class), "My Favorites");
        return (FavoritesScreen) shown(FavoritesScreen.class);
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
}
