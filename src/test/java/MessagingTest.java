import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

/**
 * S-MailS (J11-J17) against the server stand-in on a loopback port: the phone is logged in, and
 * messages go out through the outbox and come in as PEML pushes.
 */
public class MessagingTest extends PhoneHarness {
    private static int users = 0;

    private StandInServer.User user;
    private StandInServer.User friend;

    @Before
    public void loggedIn() throws Exception {
        int port = StandInServer.start(0);
        user = StandInServer.user("messaging" + ++users);
        friend = StandInServer.user("friend" + users);
        EmulatorHarness.start(EmulatorHarness.IdleMIDlet.class);
        AppState.settings = new MailSettings();
        AppState.settings.autoLogin = false;
        AppState.settings.userName = (String) user.settings.get("userName");
        AppState.settings.mobileNumber = (String) user.settings.get("mobileNumber");
        AppState.settings.password = user.password;
        AppState.settings.host = "127.0.0.1";
        AppState.settings.port = port;
        AppState.settings.heartbeatMs = 60000;
        AppState.settings.syncIntervalMs = 300;
        Utils.saveSettings();
        restart();
        // Logged in once the phone has answered the stand-in's MEMS
        for (int i = 0; i < 500 && user.freeBytes.length() == 0; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void sentMessageIsDeliveredAndFiledInSent() throws Exception {
        NewMessageScreen compose = newMessage();
        String to = "+" + friend.settings.get("userName");
        field(compose, "SMS To").setText(to);
        field(compose, "Message").setText("See you at eight");
        command(compose, "Send");
        assertEquals("S-MailS sent.", info());
        waitFor(user.sent, 1);
        StandInServer.Mail sent = (StandInServer.Mail) user.sent.elementAt(0);
        assertEquals(to, sent.to);
        assertEquals(user.settings.get("mobileNumber"), sent.from);
        assertEquals("See you at eight", sent.body);
        waitFor(friend.inbox, 1);
        StandInServer.Mail delivered = (StandInServer.Mail) friend.inbox.elementAt(0);
        assertEquals(user.settings.get("userName"), delivered.from);
        // OBX:-:OK moves it from the outbox to Sent
        for (int i = 0; i < 250 && AppState.settings.sentTotal == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, AppState.settings.outboxCount);
        assertEquals(0, Utils.loadVector("OutboxHeader").size());
        SentMessagesScreen list = (SentMessagesScreen) open("Sent - 1", SentMessagesScreen.class);
        select(list, 0);
        SentMessageScreen read = (SentMessageScreen) shown(SentMessageScreen.class);
        assertTrue(text(read), text(read).endsWith("See you at eight"));
        command(read, "Edit");
        NewMessageScreen again = (NewMessageScreen) shown(NewMessageScreen.class);
        assertEquals(to, field(again, "SMS To").getText());
        assertEquals("See you at eight", field(again, "Message").getText());
    }

    @Test
    public void pushedMessageOpensAndItsReplyQuotesIt() throws Exception {
        StandInServer.mail(user.userId, "", "60123000999", "", "Are you coming?");
        for (int i = 0; i < 250 && AppState.settings.inboxCount == 0; i++) {
            Thread.sleep(20);
        }
        InboxListScreen inbox = (InboxListScreen) open("Inbox - 1 / 1", InboxListScreen.class);
        select(inbox, 0);
        ReadEmailScreen read = (ReadEmailScreen) shown(ReadEmailScreen.class);
        assertTrue(text(read), text(read).endsWith("Are you coming?"));
        assertEquals("opening marks it read", 0, AppState.settings.unreadInbox);
        command(read, "Reply");
        ReplyEmailScreen reply = (ReplyEmailScreen) shown(ReplyEmailScreen.class);
        assertEquals("+60123000999", field(reply, "SMS To").getText());
        field(reply, "Message").setText("Yes" + field(reply, "Message").getText());
        command(reply, "Send");
        waitFor(user.sent, 1);
        StandInServer.Mail sent = (StandInServer.Mail) user.sent.elementAt(0);
        assertEquals("+60123000999", sent.to);
        assertTrue(sent.body, sent.body.startsWith("Yes\n\n--------- Original Message ---------\n\nAre you coming?"));
    }

    @Test
    public void pushesLandInTheirFoldersAndToneIsSet() throws Exception {
        // Acme Bank (alliance 7) is in the catalogue, so the phone has its inbox
        StandInServer.pushCatalogue(user.userId);
        for (int i = 0; i < 500 && Utils.loadVector("7Header") == null; i++) {
            Thread.sleep(20);
        }
        StandInServer.mail(user.userId, "-1", "Acme", "Survey", "<Unos/>");
        StandInServer.mail(user.userId, "7", "Acme", "Statement", "Your statement is ready.");
        StandInServer.mail(user.userId, "", "friend@example.com", "Hello", "Hi!");
        for (int i = 0; i < 250 && AppState.settings.inboxCount == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, AppState.settings.apCount);
        assertEquals(1, Utils.loadVector("APHeader").size());
        assertEquals(2, Utils.loadVector("7Header").size()); // "" placeholder, then the message
        assertEquals(1, AppState.settings.inboxCount);
        assertEquals(1, Utils.loadVector("InboxHeader").size());
        StandInServer.tone(user.userId, "Chime", new byte[] {1, 2, 3}, "Your tone is set.");
        assertEquals("Your tone is set.", info());
        assertEquals("Chime", AppState.settings.soundName);
        assertEquals(3, ((byte[]) Utils.loadHashtable("UnosSDStorage").get("Chime")).length);
    }

    @Test
    public void backSavesADraftThatReopensAndSends() throws Exception {
        NewMessageScreen compose = newMessage();
        field(compose, "SMS To").setText("+60199999999");
        field(compose, "Message").setText("Draft text");
        command(compose, "Back");
        InfoScreen ask = (InfoScreen) shown(InfoScreen.class);
        assertEquals("Save to Draft ?", text(ask));
        command(ask, "Yes");
        shown(SmsMenuScreen.class);
        assertEquals(1, AppState.settings.draftTotal);
        DraftListScreen drafts = (DraftListScreen) open("Draft - 1", DraftListScreen.class);
        select(drafts, 0);
        NewMessageScreen edit = (NewMessageScreen) shown(NewMessageScreen.class);
        assertEquals("+60199999999", field(edit, "SMS To").getText());
        assertEquals("Draft text", field(edit, "Message").getText());
        command(edit, "Send");
        waitFor(user.sent, 1);
        assertEquals("Draft text", ((StandInServer.Mail) user.sent.elementAt(0)).body);
        assertEquals(0, AppState.settings.draftTotal);
    }

    @Test
    public void emailViewSendsToAndCcFromTheChosenAccount() throws Exception {
        AppState.settings.accounts = new String[] {"Home:-:pop.mail.example:-:0:-:me@mail.example:-:me:-:1:-:995",
                "Work:-:mail.voxa.example:-:1:-:me@voxa.example:-:me:-:1:-:993"};
        AppState.settings.defaultAccount = "Home";
        friend.email = "friend@voxa.example";
        NewMessageScreen compose = newMessage();
        // From: the second account, chosen with the keys; then down to Email To
        key(FIRE);
        key(DOWN);
        key(FIRE);
        key(DOWN);
        field(compose, "Email To").setText("friend@voxa.example,boss@post.example");
        // Options, down to Insert Cc (after Send, Add From Contact, Switch View), select
        key(LEFT_SOFT);
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(LEFT_SOFT);
        field(compose, "Cc").setText("team@post.example");
        field(compose, "Subject").setText("Minutes");
        field(compose, "Message").setText("Attached below.");
        command(compose, "Send");
        waitFor(user.sent, 1);
        StandInServer.Mail sent = (StandInServer.Mail) user.sent.elementAt(0);
        assertEquals("me@voxa.example", sent.from);
        assertEquals("friend@voxa.example,boss@post.example", sent.to);
        assertEquals("team@post.example", sent.cc);
        assertEquals("Minutes", sent.subject);
        waitFor(friend.inbox, 1);
        StandInServer.Mail delivered = (StandInServer.Mail) friend.inbox.elementAt(0);
        assertEquals("me@voxa.example", delivered.from);
        assertEquals("Attached below.", delivered.body);
    }

    @Test
    public void queuedMessageIsEditedAndDeleted() throws Exception {
        StandInServer.stop(); // offline: the message stays in the outbox
        for (int i = 0; i < 250 && AppState.navStack.connected; i++) {
            Thread.sleep(20);
        }
        NewMessageScreen compose = newMessage();
        field(compose, "SMS To").setText("+60188888888");
        field(compose, "Message").setText("First");
        command(compose, "Send");
        select((OutboxListScreen) open("Outbox - 1", OutboxListScreen.class), 0);
        NewMessageScreen edit = (NewMessageScreen) shown(NewMessageScreen.class);
        assertEquals("First", field(edit, "Message").getText());
        field(edit, "Message").setText("Second");
        command(edit, "Send");
        assertEquals(1, AppState.settings.outboxCount);
        MailHeader queued = (MailHeader) Utils.loadVector("OutboxHeader").elementAt(0);
        byte[] body = (byte[]) Utils.loadHashtable("OutboxMessage").get(queued.to + queued.timestamp);
        assertEquals("Second", Utils.fromBytes(body, true));
        command((OutboxListScreen) open("Outbox - 1", OutboxListScreen.class), "Delete");
        assertEquals(0, AppState.settings.outboxCount);
        assertEquals(0, Utils.loadVector("OutboxHeader").size());
        assertEquals(0, Utils.loadHashtable("OutboxMessage").size());
    }

    @Test
    public void textWithoutRecipientIsNotQueued() throws Exception {
        NewMessageScreen compose = newMessage();
        field(compose, "Message").setText("To nobody");
        command(compose, "Send");
        assertEquals("Please enter SMS To.", info());
        assertEquals(0, AppState.settings.outboxCount);
        assertEquals(0, Utils.loadVector("OutboxHeader").size());
    }

    @Test
    public void draftSavedAfterADeleteKeepsTheOtherDraftsBodies() throws Exception {
        saveDraft("A");
        saveDraft("B");
        saveDraft("C");
        DraftListScreen drafts = (DraftListScreen) open("Draft - 3", DraftListScreen.class);
        focus(drafts, "+60199999999\nA"); // the oldest, last row
        command(drafts, "Delete");
        saveDraft("D");
        Vector headers = Utils.loadVector("DraftHeader");
        Hashtable bodies = Utils.loadHashtable("DraftMessage");
        String[] expected = {"D", "C", "B"};
        assertEquals(expected.length, headers.size());
        for (int i = 0; i < expected.length; i++) {
            MailHeader draft = (MailHeader) headers.elementAt(i);
            assertEquals(expected[i], Utils.fromBytes((byte[]) bodies.get(draft.to + draft.timestamp), true));
        }
    }

    @Test
    public void numberInEmailToWithEmptySmsToAddsNoEmptyRecipient() throws Exception {
        AppState.settings.accounts = new String[] {"Home:-:pop.mail.example:-:0:-:me@mail.example:-:me:-:1:-:995"};
        AppState.settings.defaultAccount = "Home";
        NewMessageScreen compose = newMessage();
        field(compose, "Email To").setText("friend@voxa.example,60123000999"); // SMS To stays empty
        command(compose, "Send");
        waitFor(user.sent, 1);
        assertEquals("friend@voxa.example,60123000999", ((StandInServer.Mail) user.sent.elementAt(0)).to);
    }

    // New Message -> SMS To, this body, Back, "Save to Draft ?" Yes; returns once back in S-MailS
    private static void saveDraft(String body) throws Exception {
        NewMessageScreen compose = newMessage();
        field(compose, "SMS To").setText("+60199999999");
        field(compose, "Message").setText(body);
        command(compose, "Back");
        command((InfoScreen) shown(InfoScreen.class), "Yes");
        assertEquals("New S-MailS Draft saved.", info());
        shown(SmsMenuScreen.class);
    }

    // S-MailS -> New Message, as the user opens it
    private static NewMessageScreen newMessage() throws Exception {
        return (NewMessageScreen) open("New Message", NewMessageScreen.class);
    }

    // Main menu -> S-MailS -> the row with this label
    private static Displayable open(String row, Class type) throws Exception {
        ScreenNavigator.navigateTo("MainScreen");
        select((MainMenuScreen) shown(MainMenuScreen.class), 0);
        SmsMenuScreen menu = (SmsMenuScreen) shown(SmsMenuScreen.class);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItemLabel(i).equals(row)) {
                select(menu, i);
                return shown(type);
            }
        }
        throw new AssertionError("no row " + row + " in S-MailS");
    }

    private static void waitFor(Vector v, int size) throws InterruptedException {
        for (int i = 0; i < 500 && v.size() < size; i++) {
            Thread.sleep(20);
        }
        assertEquals(size, v.size());
    }

    private static TextField field(FormScreen form, String label) {
        for (int i = 0; i < form.content.getItemCount(); i++) {
            FormItem item = form.content.getItem(i);
            if (item instanceof TextField && item.getLabel().startsWith(label)) {
                return (TextField) item;
            }
        }
        throw new AssertionError("no field " + label + " on " + form.getTitle());
    }

    private static String text(FormScreen screen) {
        return ((TextItem) screen.content.getItem(0)).getText().trim();
    }
}
