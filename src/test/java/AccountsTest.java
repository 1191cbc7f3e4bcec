import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * J18, the e-mail accounts (Main → Email Account), against the server stand-in on a loopback port:
 * add through the compact or the full form (also from a new message, which it returns to), at most
 * three, set default, delete; the user's own built-in account stays.
 */
public class AccountsTest extends PhoneHarness {
    private StandInServer.User user;

    @Before
    public void loggedInPhone() throws Exception {
        user = loggedIn("accounts");
    }

    @Test
    public void addingAnAccountListsItAndTheServerHoldsIt() throws Exception {
        // With no account, Email Account opens the form at once (after a notice)
        mainMenu("Email Account");
        EmailAccountForm form = (EmailAccountForm) shown(EmailAccountForm.class);
        assertEquals("the compact form", 4, form.content.getItemCount());
        fill(form, new String[] {"Home", "me@mail.example", "me", "secret"});
        command(form, "Add");
        assertEquals("me@mail.example has been saved.", info());
        EmailAccountListScreen list = (EmailAccountListScreen) shown(EmailAccountListScreen.class);
        assertEquals("Home - Default\n     me@mail.example", list.getItemLabel(0));
        assertEquals("Home:-:pop.mail.example:-:0:-:me@mail.example:-:me:-:1:-:995", AppState.settings.accounts[0]);
        assertEquals(AppState.settings.accounts[0], StandInAccounts.accounts(user.userId).elementAt(0));
        assertEquals("Home", StandInAccounts.defaultAccount(user.userId));
    }

    @Test
    public void unknownDomainAsksForTheFullForm() throws Exception {
        EmailAccountForm form = openAddForm();
        fill(form, new String[] {"Work", "me@acme.example", "me", "secret"});
        command(form, "Add");
        form = (EmailAccountForm) shown(EmailAccountForm.class);
        assertEquals("the full form", 8, form.content.getItemCount());
        assertEquals("me@acme.example", ((TextField) form.content.getItem(3)).getText());
        ((TextField) form.content.getItem(1)).setText("imap.acme.example");
        ((TextField) form.content.getItem(5)).setText("secret");
        // IMAP, then SSL, chosen with the keys: the port follows each choice
        choose(form, 2, "143");
        choose(form, 6, "993");
        command(form, "Add");
        shown(InfoScreen.class);
        shown(EmailAccountListScreen.class);
        assertEquals("Work:-:imap.acme.example:-:1:-:me@acme.example:-:me:-:1:-:993",
                StandInAccounts.accounts(user.userId).elementAt(0));
        assertEquals(StandInAccounts.accounts(user.userId).elementAt(0), AppState.settings.accounts[0]);
    }

    @Test
    public void theFormReachedFromANewMessageReturnsThere() throws Exception {
        ScreenNavigator.navigateTo("MainScreen");
        select((ListScreen) shown(MainMenuScreen.class), 0);
        select((ListScreen) shown(SmsMenuScreen.class), 0);
        command((BaseAlert) shown(NewMessageScreen.class), "Switch View"); // to e-mail, which needs an account
        EmailAccountForm form = (EmailAccountForm) shown(EmailAccountForm.class);
        fill(form, new String[] {"Home", "me@mail.example", "me", "secret"});
        command(form, "Add");
        assertEquals("me@mail.example has been saved.", info());
        NewMessageScreen compose = (NewMessageScreen) shown(NewMessageScreen.class);
        assertEquals(1, StandInAccounts.accounts(user.userId).size());
        // The e-mail view offers the new account in From at once, and draws it
        command(compose, "Switch View");
        assertEquals("me@mail.example", ((PopupChoiceGroup) compose.content.getItem(0)).getString(0));
        EmulatorHarness.paint(compose);
    }

    @Test
    public void aFourthAccountIsRefused() throws Exception {
        addAccount("A", "a@mail.example");
        addAccount("B", "b@mail.example");
        EmailAccountListScreen list = addAccount("C", "c@post.example");
        assertEquals(3, list.getItemCount());
        command(list, "Add");
        assertEquals("You may define at most 3 email accounts.", info());
        assertEquals(3, StandInAccounts.accounts(user.userId).size());
        assertEquals(3, AppState.settings.accounts.length);
    }

    @Test
    public void setDefaultAndDeleteChangeTheList() throws Exception {
        addAccount("A", "a@mail.example");
        EmailAccountListScreen list = addAccount("B", "b@post.example");
        focus(list, 1);
        command(list, "Set Default");
        assertEquals("B is now your default email account.", info());
        list = (EmailAccountListScreen) shown(EmailAccountListScreen.class);
        assertEquals("A\n     a@mail.example", list.getItemLabel(0));
        assertEquals("B - Default\n     b@post.example", list.getItemLabel(1));
        assertEquals("B", StandInAccounts.defaultAccount(user.userId));

        // A message queued from B goes with it
        MailHeader queued = new MailHeader();
        queued.to = "B";
        queued.phone = "b@post.example";
        queued.timestamp = "20261217120000";
        Vector outbox = new Vector();
        outbox.addElement(queued);
        Utils.saveVector(outbox, "OutboxHeader");
        focus(list, 1);
        command(list, "Delete");
        assertEquals("b@post.example has been deleted.", info());
        list = (EmailAccountListScreen) shown(EmailAccountListScreen.class);
        assertEquals(1, list.getItemCount());
        assertEquals("A - Default\n     a@mail.example", list.getItemLabel(0));
        assertEquals(1, StandInAccounts.accounts(user.userId).size());
        assertEquals("A", StandInAccounts.defaultAccount(user.userId));
        assertEquals(0, Utils.loadVector("OutboxHeader").size());
    }

    @Test
    public void theBuiltInAccountCanBeNeitherEditedNorDeleted() throws Exception {
        String own = AppState.settings.userName + "@voxa.example";
        EmailAccountListScreen list = addAccount("Voxa", own);
        focus(list, 0);
        command(list, "Delete");
        assertEquals(own + " cannot be deleted.", info());
        list = (EmailAccountListScreen) shown(EmailAccountListScreen.class);
        focus(list, 0);
        command(list, "Update");
        assertEquals(own + " cannot be edited.", info());
        assertEquals(1, StandInAccounts.accounts(user.userId).size());
        assertEquals(1, AppState.settings.accounts.length);
    }

    @Test
    public void deletingOneOfTwoAccountsWithOneAddressKeepsTheOther() throws Exception {
        addAccount("A", "a@mail.example");
        EmailAccountListScreen list = addAccount("B", "a@mail.example");
        focus(list, 1);
        command(list, "Delete");
        assertEquals("a@mail.example has been deleted.", info());
        list = (EmailAccountListScreen) shown(EmailAccountListScreen.class);
        assertEquals(1, list.getItemCount());
        assertEquals(1, AppState.settings.accounts.length);
        assertNotNull(AppState.settings.accounts[0]);
    }

    // The account list's Add, or the main menu's Email Account when there is none yet
    private static EmailAccountForm openAddForm() throws Exception {
        mainMenu("Email Account");
        if (AppState.settings.accounts != null) {
            command((BaseAlert) shown(EmailAccountListScreen.class), "Add");
        }
        return (EmailAccountForm) shown(EmailAccountForm.class);
    }

    private static EmailAccountListScreen addAccount(String alias, String address) throws Exception {
        EmailAccountForm form = openAddForm();
        fill(form, new String[] {alias, address, alias.toLowerCase(), "secret"});
        command(form, "Add");
        assertEquals(address + " has been saved.", info());
        return (EmailAccountListScreen) shown(EmailAccountListScreen.class);
    }

    private static void fill(FormScreen form, String[] values) {
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.content.getItem(i)).setText(values[i]);
        }
    }

    // Focuses the choice group at this row, moves to its second choice and selects it
    private static void choose(EmailAccountForm form, int row, String port) throws InterruptedException {
        form.content.focusItem(row, false);
        key(DOWN);
        key(FIRE);
        assertEquals(port, ((TextField) form.content.getItem(7)).getText());
    }

    private static void focus(ListScreen list, int row) {
        list.content.focusItem(row, false);
    }
}
