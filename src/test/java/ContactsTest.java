import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Contacts and yellow books (J19-J22) from Main -> Contact: the phone book comes from the PIM
 * stand-in's file, the yellow book with the server stand-in's catalogue.
 */
public class ContactsTest extends PhoneHarness {
    private StandInServer.User user;
    private File phoneBook;

    @Before
    public void loggedIn() throws Exception {
        phoneBook = File.createTempFile("contacts", ".txt");
        FileOutputStream out = new FileOutputStream(phoneBook);
        out.write(("# family;given|numbers|addresses\n"
                + "Jones;Mary|+60121110001,+60121110002|mary@example.com,mary.j@example.com\n"
                + "Smith;Kate|+60122220001|\n"
                + "Brown;Lisa||lisa@example.com\n").getBytes("UTF-8"));
        out.close();
        System.setProperty("pim.contacts", phoneBook.getPath());
        user = loggedIn("contacts");
    }

    @After
    public void deletePhoneBook() {
        phoneBook.delete();
    }

    @Test
    public void importStoresThePhoneBookWhichTheNextStartReloads() throws Exception {
        ContactMenuScreen menu = openContact();
        assertEquals("My PhoneBook 0 contact\nPlease run Import", menu.getItemLabel(0));
        ContactListScreen list = importFrom(menu);
        assertEquals(3, list.getItemCount());
        assertEquals("Mary Jones", list.getItemLabel(0));
        assertEquals("My PhoneBook 3 contacts", menu.getItemLabel(0));
        assertEquals("Mary Jones", AppState.pendingMap.get("+60121110002"));

        restart();
        ContactListScreen reloaded = null;
        for (int i = 0; i < 250 && (reloaded == null || reloaded.getItemCount() < 3); i++) {
            Thread.sleep(20);
            reloaded = (ContactListScreen) AppState.screenRegistry.get("ListContactScreen");
        }
        assertEquals(3, reloaded.getItemCount());
        assertEquals("Kate Smith", AppState.pendingMap.get("+60122220001"));
        assertEquals(3, AppState.settings.contactCount);
    }

    @Test
    public void typedLettersNarrowTheListAndTheRowLeftOpensItsContact() throws Exception {
        ContactListScreen list = importFrom(openContact());
        key('6');
        assertEquals(2, list.content.getItemCount()); // "m": Mary Jones, Kate Smith
        key('2');
        assertEquals(1, list.content.getItemCount()); // "ma": Mary Jones
        list.executeCommand(ListScreen.selectCommand);
        ContactInfoScreen info = (ContactInfoScreen) shown(ContactInfoScreen.class);
        assertEquals("   +60121110001", info.getItemLabel(1));
        assertEquals("   mary.j@example.com", info.getItemLabel(info.getItemCount() - 1));
    }

    @Test
    public void callOnAContactNumberSendsVoiceOut() throws Exception {
        ContactListScreen list = importFrom(openContact());
        list.content.focusItem(1, false);
        list.executeCommand(ListScreen.selectCommand);
        ContactInfoScreen info = (ContactInfoScreen) shown(ContactInfoScreen.class);
        info.content.focusItem(1, false);
        Thread.sleep(300); // the screen offers Call on a number row
        command(info, "Call");
        assertEquals("Please wait: we call you at " + user.settings.get("voiceNumber") + " and connect you to +60122220001.",
                info());
        assertEquals("+60122220001", user.destination);
        assertEquals(info, shown(ContactInfoScreen.class));
    }

    @Test
    public void contactPickedIntoANewMessageFillsTheToField() throws Exception {
        TextField to = pickFromMary("SMS To", 3, 2); // a number field is offered the numbers only
        assertEquals("+60121110002", to.getText());
    }

    @Test
    public void addressPickedIntoTheEmailToField() throws Exception {
        AppState.settings.accounts = new String[] {"me@example.com:-:me:-:secret:-:1"};
        AppState.settings.smsOnly = false;
        TextField emailTo = pickFromMary("Email To", 6, 5);
        assertEquals("mary.j@example.com", emailTo.getText());
    }

    @Test
    public void fromFieldReachedFromEmailToOffersNoContacts() throws Exception {
        AppState.settings.accounts = new String[] {"me@example.com:-:me:-:secret:-:1"};
        AppState.settings.smsOnly = false;
        ScreenNavigator.navigateTo("MainScreen");
        select((ListScreen) shown(MainMenuScreen.class), 0);
        select((SmsMenuScreen) shown(SmsMenuScreen.class), 0);
        NewMessageScreen compose = (NewMessageScreen) shown(NewMessageScreen.class);
        key(DOWN); // From -> Email To
        key(UP); // back onto From
        assertEquals(compose.content.getItem(0), ScreenHelper.getCurrentItem(compose));
        for (Enumeration e = compose.commandMenu.commandItems.keys(); e.hasMoreElements();) {
            assertFalse("Add From Contact on From", ((Command) e.nextElement()).getLabel().equals("Add From Contact"));
        }
    }

    // New message: "Add From Contact(s)" on the field with this label, Mary's row number `row` of `rows`
    private static TextField pickFromMary(String label, int rows, int row) throws Exception {
        ScreenNavigator.navigateTo("MainScreen");
        select((ListScreen) shown(MainMenuScreen.class), 0);
        select((SmsMenuScreen) shown(SmsMenuScreen.class), 0);
        NewMessageScreen compose = (NewMessageScreen) shown(NewMessageScreen.class);
        TextField field = null;
        for (int i = 0; field == null; i++) {
            if (String.valueOf(compose.content.getItem(i).getLabel()).startsWith(label)) {
                field = (TextField) compose.content.getItem(i);
                compose.content.focusItem(i, false);
            }
        }
        key(-3); // the field's commands follow the key presses on it
        command(compose, "Add From Contact");
        command((InfoScreen) shown(InfoScreen.class), "Continue");
        ((ContactListScreen) shown(ContactListScreen.class)).executeCommand(ListScreen.selectCommand);
        ContactInfoScreen info = (ContactInfoScreen) shown(ContactInfoScreen.class);
        assertEquals(rows, info.getItemCount());
        info.content.focusItem(row, false);
        info.executeCommand(ListScreen.selectCommand);
        assertEquals(compose, shown(NewMessageScreen.class));
        return field;
    }

    @Test
    public void yellowBookEntryOpensWithItsNumbersAndCalls() throws Exception {
        StandInServer.pushCatalogue(user.userId);
        for (int i = 0; i < 250 && AppState.screenRegistry.get("ListYellowBookScreen") == null; i++) {
            Thread.sleep(20);
        }
        select(openContact(), 1);
        YellowBookScreen2 book = (YellowBookScreen2) shown(YellowBookScreen2.class);
        assertEquals(3, book.getItemCount());
        book.executeCommand(ListScreen.selectCommand);
        YellowBookInfoScreen entry = (YellowBookInfoScreen) shown(YellowBookInfoScreen.class);
        String[] rows = {"Phone Number:", "   0380001111", "   0380001112", "SMS:", "   +60123000111", "Email:",
            "   booking@citytaxi.example"};
        assertEquals(rows.length, entry.getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], entry.getItemLabel(i));
        }
        entry.content.focusItem(2, false);
        Thread.sleep(300);
        command(entry, "Call");
        info();
        assertEquals("0380001112", user.destination);
        assertEquals(entry, shown(YellowBookInfoScreen.class));
    }

    @Test
    public void yellowBookEntryWithOnlyANameIsListed() throws Exception {
        new XmlLoader("<Unos><Ybk><Ctt><Dsp>Town Hall</Dsp></Ctt><Ctt><Dsp>City Taxi</Dsp><Tel><V>0380001111</V></Tel>"
                + "</Ctt></Ybk></Unos>").processDocument();
        select(openContact(), 1);
        YellowBookScreen2 book = (YellowBookScreen2) shown(YellowBookScreen2.class);
        assertEquals(2, book.getItemCount());
        select(book, 1);
        assertEquals("   0380001111", ((YellowBookInfoScreen) shown(YellowBookInfoScreen.class)).getItemLabel(1));
    }

    // Main menu -> Contact
    private static ContactMenuScreen openContact() throws Exception {
        ScreenNavigator.navigateTo("MainScreen");
        select((ListScreen) shown(MainMenuScreen.class), 3);
        return (ContactMenuScreen) shown(ContactMenuScreen.class);
    }

    // My PhoneBook with no contacts yet: the import dialog, Continue, then the list
    private static ContactListScreen importFrom(ContactMenuScreen menu) throws Exception {
        select(menu, 0);
        command((InfoScreen) shown(InfoScreen.class), "Continue");
        return (ContactListScreen) shown(ContactListScreen.class);
    }
}
