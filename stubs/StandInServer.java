import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Stand-in for the app's own server (the "App Server" that ServerConnection talks to), which can't
 * be had: a small working replacement that keeps its users in memory and answers each request from
 * them and from the request's fields.
 *
 * Start: java -cp target/classes:<MicroEmulator jars> StandInServer <port>
 * (tests: StandInServer.start(port) / stop() in-process).
 *
 * Wire format as the app's: one Vector per message, written with the project's Serializer, element
 * 0 the command with its fields joined by ":-:"; XML goes deflated (Compression) as element 1.
 * A phone registers with the SMS "88:-:<userId>" to DataHandler.AUTH_NUMBER, which the SMS
 * stand-in (org.microemu.cldc.sms.Connection) leaves in the gateway's spool file; AUTH is accepted
 * only for a user id found there. Settings go to the phone in DataHandler's DATAAUTH format.
 * Mail: an OBX is kept in the sender's sent list and answered OBX:-:OK; a recipient that is a known
 * user (by number or e-mail) gets a copy in its inbox, pushed as PEML at once while it is online,
 * else after its next log-in's MEMS answer. mail(...) and tone(...) push a message or a notification tone (MNT) as the
 * real server's own senders would.
 */
public class StandInServer implements Runnable {

    /** A user's state: the settings sent in DATAAUTH (DataHandler names) and the server's own. */
    public static class User {
        public final String userId;
        public final Hashtable settings = new Hashtable();
        public String password = "";
        public String sessionKey = "";
        public String deviceKey = "";
        public String fullName = "";
        public String email = "";
        public String balance = "0.00";
        public String expires = ""; // yyyyMMdd, last day of the subscription; "" = none
        public String alert = "";   // pushed at the next log-in, or now when online
        public String freeBytes = "";
        // the numbers of the last voice calls asked for (StandInVoice)
        public String destination = "", caller = "", callee = "", hotelNumber = "", hotelDestination = "";
        public String conference = "", conferenceMode = "0";
        /** What this user's phone sent (OBX), and what was delivered to it (pushed as PEML). */
        public final Vector sent = new Vector();
        public final Vector inbox = new Vector();
        Session session;

        User(String userId) {
            this.userId = userId;
        }
    }

    /** A message the stand-in carries: sent by a phone (OBX) or delivered to one (PEML). */
    public static class Mail {
        public String id = "", date = "", from = "", to = "", cc = "", bcc = "", subject = "", body = "";
        public String folder = ""; // PEML header field 18: "" inbox, "-1" A&P, else the alliance id
        public String account = ""; // the recipient's address this copy was delivered to
        public boolean sms;         // a text from/to a phone number (icon 5), else an e-mail (icon 1)
        boolean pushed;
    }

    private static int lastMail = 0;

    private static final Hashtable users = new Hashtable();
    private static final Random random = new Random();
    private static int lastNumber = 0;
    private static StandInServer running;

    private final ServerSocket listener;
    private final Vector sessions = new Vector();

    private StandInServer(ServerSocket listener) {
        this.listener = listener;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("StandInServer listening on port " + start(Integer.parseInt(args[0])));
    }

    /** Listens on the port (0: any free one) and returns the port. Users stay across restarts. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new StandInServer(new ServerSocket(port));
        new Thread(running, "StandInServer").start();
        return running.listener.getLocalPort();
    }

    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        try {
            running.listener.close();
        } catch (IOException e) {
        }
        // A session also leaves the list by itself when its phone goes away
        Session[] all = new Session[running.sessions.size()];
        running.sessions.copyInto(all);
        for (int i = 0; i < all.length; i++) {
            all[i].close();
        }
        running = null;
    }

    public void run() {
        try {
            while (true) {
                Session session = new Session(listener.accept());
                sessions.addElement(session);
                session.start();
            }
        } catch (IOException e) {
            // listener closed
        }
    }

    /** The user with this id; a new one gets its login number and password now. */
    public static synchronized User user(String userId) {
        User user = (User) users.get(userId);
        if (user == null) {
            user = new User(userId);
            String subscriber = String.valueOf(120000000 + ++lastNumber);
            user.password = String.valueOf(100000 + random.nextInt(900000));
            user.settings.put("countryCode", "60");
            user.settings.put("subscriberNumber", subscriber);
            user.settings.put("userName", "60" + subscriber);
            user.settings.put("mobileNumber", "+60" + subscriber);
            user.settings.put("voiceNumber", "+60" + subscriber);
            StandInVoice.newUser(user.settings);
            user.settings.put("currency", "RM");
            user.settings.put("heartbeatMs", "60000");
            user.settings.put("syncIntervalMs", "30000");
            user.settings.put("minimizeEnabled", "true");
            user.settings.put("majorVersion", "1");
            user.settings.put("minorVersion", "0");
            users.put(userId, user);
        }
        return user;
    }

    /** The user's settings in the DATAAUTH format (what a registered phone has stored). */
    public static String settingsData(User user) {
        user.settings.put("password", user.password);
        user.settings.put("needsProfile", String.valueOf(user.fullName.length() == 0));
        return DataHandler.buildData(user.settings);
    }

    /** Sets an alert for the user: pushed now when online, else at the next log-in. */
    public static void alert(String userId, String text) {
        User user = user(userId);
        user.alert = text;
        if (user.session != null) {
            user.session.pushAlert();
        }
    }

    /** Pushes the user's service catalogue to the online phone as an XML message (a catalogue update). */
    public static void pushCatalogue(String userId) throws IOException {
        User user = user(userId);
        user.session.send("XML", Compression.deflate(catalogue(user).getBytes("UTF-8"), 0));
    }

    /**
     * A message for the user's phone, in its inbox ("" folder), A&P folder ("-1") or an alliance
     * inbox (the alliance id): pushed now when online, else after the next log-in.
     */
    public static Mail mail(String userId, String folder, String from, String subject, String body) {
        User user = user(userId);
        Mail mail = new Mail();
        mail.folder = folder;
        mail.from = from;
        mail.to = (String) user.settings.get("userName");
        mail.subject = subject;
        mail.body = body;
        deliver(user, mail, mail.to, from);
        return mail;
    }

    /** Sends the online phone a notification tone (MNT): saved under name unless it is "Default". */
    public static void tone(String userId, String name, byte[] amr, String text) throws IOException {
        Vector v = new Vector();
        v.addElement("MNT");
        v.addElement(name);
        v.addElement(amr);
        v.addElement(text);
        user(userId).session.send(v);
    }

    // Files a copy of the mail in the user's inbox and pushes what the phone hasn't got yet
    private static synchronized void deliver(User user, Mail mail, String address, String from) {
        Mail copy = new Mail();
        copy.id = String.valueOf(++lastMail);
        copy.date = mail.date.length() > 0 ? mail.date : new SimpleDateFormat("MMM d, yyyy EEE hh:mm:ss a").format(new Date());
        copy.from = from;
        copy.to = mail.to;
        copy.cc = mail.cc;
        copy.subject = mail.subject;
        copy.body = mail.body;
        copy.folder = mail.folder;
        copy.account = address;
        copy.sms = !byNumber(from).equals("");
        user.inbox.addElement(copy);
        if (user.session != null) {
            user.session.pushMail();
        }
    }

    // An OBX: recorded as sent; each recipient that is a known user (by number or e-mail) gets it
    private static void carry(User sender, Vector obx) throws IOException {
        Mail mail = new Mail();
        mail.date = (String) obx.elementAt(1);
        mail.from = (String) obx.elementAt(2);
        mail.to = (String) obx.elementAt(3);
        mail.cc = (String) obx.elementAt(4);
        mail.bcc = (String) obx.elementAt(5);
        mail.subject = (String) obx.elementAt(6);
        if (obx.elementAt(7) instanceof byte[]) {
            mail.body = new String(Compression.inflate((byte[]) obx.elementAt(7), 0), "UTF-8");
        }
        sender.sent.addElement(mail);
        String[] addresses = (mail.to + "," + mail.cc + "," + mail.bcc).split(",");
        for (int i = 0; i < addresses.length; i++) {
            String address = addresses[i].trim();
            User recipient = byAddress(address);
            if (recipient != null) {
                // A text to a number comes from the sender's number, an e-mail from its account
                deliver(recipient, mail, address, byNumber(address).equals("") ? mail.from
                        : (String) sender.settings.get("userName"));
            }
        }
    }

    private static String byNumber(String address) {
        String digits = address.startsWith("+") ? address.substring(1) : address;
        return digits.length() > 0 && digits.matches("[0-9]+") ? digits : "";
    }

    private static synchronized User byAddress(String address) {
        for (Enumeration e = users.elements(); e.hasMoreElements();) {
            User user = (User) e.nextElement();
            if (byNumber(address).equals(user.settings.get("userName"))
                    || (user.email.length() > 0 && address.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        return null;
    }

    private static User byLogin(String login) {
        for (Enumeration e = users.elements(); e.hasMoreElements();) {
            User user = (User) e.nextElement();
            if (login.equals(user.settings.get("userName"))) {
                return user;
            }
        }
        return null;
    }

    // Whether the gateway has delivered the registration SMS of this user id to our number
    private static boolean registrationSmsReceived(String userId) {
        String wanted = "+" + DataHandler.AUTH_NUMBER + " 88:-:" + userId;
        File spool = org.microemu.cldc.sms.Connection.spool();
        if (!spool.exists()) {
            return false;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(spool), "UTF-8"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.equals(wanted)) {
                        return true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
        }
        return false;
    }

    private static String catalogue(User user) {
        String name = user.fullName.length() > 0 ? user.fullName : (String) user.settings.get("userName");
        return "<Unos>" + StandInServices.catalogue(user.userId, (String) user.settings.get("currency"))
                + "<Itf aid=\"\" sid=\"1\" typ=\"rsv\" nam=\"BalanceScreen\" tle=\"Balance\" dsp=\"Balance\" dft=\"Y\">"
                + "<Cmd typ=\"send\" nam=\"cmdSend\" alg=\"lft\" fmt=\"BLN\" tle=\"Balance\" tot=\"30\"><L>Send</L></Cmd>"
                + "<Cmd typ=\"back\" nam=\"cmdBack\" alg=\"rgt\" bts=\"FavoritesScreen\" rs=\"true\"><L>Back</L></Cmd>"
                + "</Itf>"
                + "<Tkr><Dsp>Welcome " + name + "</Dsp><Til>UNOSPro</Til></Tkr>"
                + StandInYellowBooks.xml()
                + "</Unos>";
    }

    /** One phone's connection: RDY, then one reply per request. */
    class Session extends Thread {
        private final Socket socket;
        private DataOutputStream out;
        private User user;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                send("RDY");
                while (true) {
                    Vector request = (Vector) Serializer.readObject(in);
                    System.out.println("StandInServer < " + request.elementAt(0));
                    if (request.elementAt(0).equals("OBX") && user != null) {
                        carry(user, request);
                        send("OBX:-:OK");
                        continue;
                    }
                    if (!handle((String) request.elementAt(0))) {
                        break;
                    }
                }
            } catch (IOException e) {
                // the phone went away
            } finally {
                close();
            }
        }

        void close() {
            if (user != null && user.session == this) {
                user.session = null;
            }
            sessions.removeElement(this);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        // Answers one request; false ends the session
        private boolean handle(String request) throws IOException {
            String[] f = request.split(":-:", -1);
            String command = f[0];
            if (command.equals("AUTH")) {
                if (!registrationSmsReceived(f[1])) {
                    send("BCKAUTH:-:Authentication:-:AUTH:-:This phone is not registered: the authentication SMS has not arrived.");
                    return true;
                }
                login(user(f[1]));
                user.sessionKey = f[2];
                user.deviceKey = f[3];
                send("DATAAUTH:********:" + settingsData(user));
            } else if (command.equals("LI")) {
                User found = byLogin(f[1]);
                if (found == null || !found.password.equals(f[2])) {
                    send("LIN");
                } else if (found.expires.length() > 0
                        && new SimpleDateFormat("yyyyMMdd").format(new Date()).compareTo(found.expires) > 0) {
                    send("LIEXP");
                } else {
                    login(found);
                    send("LIO");
                    send("MEMS");
                    pushAlert();
                }
            } else if (command.equals("HB")) {
                send("HB");
            } else if (command.equals("LO")) {
                return false;
            } else if (user == null) {
                send("BCK:-:Error:-:PreviousScreen:-:Please log in first.");
            } else if (command.equals("SYNCXML")) {
                send("SYNCXML", Compression.deflate(catalogue(user).getBytes("UTF-8"), 0));
            } else if (command.equals("WLS")) {
                String xml = "<Unos><Tkr><Dsp>You are connected to App Server: StandInServer</Dsp><Til>UNOSPro</Til></Tkr></Unos>";
                send("XML", Compression.deflate(xml.getBytes("UTF-8"), 0));
            } else if (command.equals("MEMS")) {
                user.freeBytes = f[1];
                pushMail();
            } else if (command.equals("UP")) {
                user.fullName = f[1];
                user.email = f[2];
                send("UP:-:Profile:-:" + (f[3].equals("1") ? "UNOSScreen" : "MainScreen") + ":-:Your profile has been updated.");
            } else if (command.equals("BLN")) {
                String text = "Your balance is " + user.settings.get("currency") + " " + user.balance + ".";
                if (user.expires.length() > 0) {
                    send("BLNPP:-:Balance:-:MainScreen:-:" + text + "\nValid until " + user.expires.substring(6) + "/"
                            + user.expires.substring(4, 6) + "/" + user.expires.substring(0, 4) + ".");
                } else {
                    send("BLNP:-:Balance:-:MainScreen:-:" + text);
                }
            } else if (StandInAccounts.answers(command)) {
                send(StandInAccounts.answer(user, f));
            } else if (StandInVoice.answers(command)) {
                send(StandInVoice.answer(user, f));
            } else if (StandInServices.answers(command)) {
                send("XML", Compression.deflate(StandInServices.answer(user.userId, f).getBytes("UTF-8"), 0));
            } else {
                send("BCK:-:Error:-:PreviousScreen:-:The service " + command + " is not available.");
            }
            return true;
        }

        private void login(User found) {
            user = found;
            user.session = this;
        }

        void pushAlert() {
            if (user.alert.length() > 0) {
                try {
                    send("ALERT:-:" + user.alert);
                    user.alert = "";
                } catch (IOException e) {
                }
            }
        }

        // One PEML with every mail the phone hasn't got: header fields as MailHelper.parseMailHeader reads them
        synchronized void pushMail() {
            StringBuffer index = new StringBuffer();
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < user.inbox.size(); i++) {
                Mail m = (Mail) user.inbox.elementAt(i);
                if (m.pushed) {
                    continue;
                }
                m.pushed = true;
                String received = new SimpleDateFormat("MMM d, yyyy EEE hh:mm:ss a").format(new Date());
                String[] h = {m.sms ? "5" : "1", "", m.id, m.account, m.date, received, "", "", m.from, "", m.to, "",
                        m.cc, "", "", m.subject, "", "0", m.folder, "0", "0", String.valueOf(m.body.length())};
                String header = String.join(":-**-:", h);
                if (index.length() > 0) {
                    index.append(":-:");
                }
                index.append(text.length()).append(":--:").append(text.length() + header.length()).append(":--:")
                        .append(text.length() + header.length() + m.body.length());
                text.append(header).append(m.body);
            }
            if (index.length() == 0) {
                return;
            }
            try {
                Vector v = new Vector();
                v.addElement("PEML");
                v.addElement(Boolean.TRUE);
                v.addElement(Compression.deflate(index.toString().getBytes("UTF-8"), 0));
                v.addElement(Compression.deflate(text.toString().getBytes("UTF-8"), 0));
                send(v);
            } catch (IOException e) {
            }
        }

        private synchronized void send(Vector v) throws IOException {
            System.out.println("StandInServer > " + v.elementAt(0));
            Serializer.writeObject(v, out);
            out.flush();
        }

        private void send(String message) throws IOException {
            send(message, null);
        }

        private synchronized void send(String message, byte[] data) throws IOException {
            System.out.println("StandInServer > " + message);
            Vector v = new Vector();
            v.addElement(message);
            if (data != null) {
                v.addElement(data);
            }
            Serializer.writeObject(v, out);
            out.flush();
        }
    }
}
