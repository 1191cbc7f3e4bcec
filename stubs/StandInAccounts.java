import java.util.Hashtable;
import java.util.Vector;

/**
 * The server stand-in's account requests (part of StandInServer, which can't be had): each user's
 * e-mail accounts (EMLW, EML, SDEML, DEML), the password (PWD) and the caller/host mobile number
 * (MN). Accounts are kept as the phone keeps them: "alias:-:server:-:type:-:address:-:login:-:conn:-:port".
 */
public class StandInAccounts {

    // Mail servers the stand-in knows: domain, incoming server, type (0 POP3, 1 IMAP), security (0 none, 1 SSL), port
    private static final String[][] DOMAINS = {
        {"voxa.example", "mail.voxa.example", "1", "1", "993"},
        {"mail.example", "pop.mail.example", "0", "1", "995"},
        {"post.example", "imap.post.example", "1", "0", "143"},
    };

    private static final String TITLE = "Email Account";
    private static final String LIST = "ListEmailAccountScreen";

    private static final Hashtable accounts = new Hashtable(); // userId -> Vector of account records
    private static final Hashtable defaults = new Hashtable(); // userId -> alias of the default account

    public static boolean answers(String command) {
        return command.equals("EMLW") || command.equals("EML") || command.equals("SDEML") || command.equals("DEML")
                || command.equals("PWD") || command.equals("MN");
    }

    /** The user's accounts, as the stand-in holds them. */
    public static synchronized Vector accounts(String userId) {
        Vector list = (Vector) accounts.get(userId);
        if (list == null) {
            list = new Vector();
            accounts.put(userId, list);
        }
        return list;
    }

    /** The alias of the user's default account ("" for none). */
    public static synchronized String defaultAccount(String userId) {
        String alias = (String) defaults.get(userId);
        return alias == null ? "" : alias;
    }

    /** The reply to the request f (its fields split at ":-:"). */
    public static synchronized String answer(StandInServer.User user, String[] f) {
        String command = f[0];
        if (command.equals("PWD")) {
            if (!f[1].equals(user.settings.get("userName")) || !f[2].matches("[0-9]{6}")) {
                return "BCK:-:Password:-:PasswordScreen:-:The password has not been changed.";
            }
            user.password = f[2];
            return "PWD:-:Password:-:MainScreen:-:Your password has been changed.";
        }
        if (command.equals("MN")) {
            String number = f[1];
            if (!number.matches("\\+[0-9]{8,15}")) {
                return "BCK:-:Mobile Number:-:MobileNumberScreen:-:" + number + " is not a mobile number.";
            }
            if ("Activated".equals(user.settings.get("activationStatus"))
                    && number.equals("+" + digits((String) user.settings.get("voiceNumber")))) {
                return "BCK:-:Mobile Number:-:MobileNumberScreen:-:Follow me is activated with this number.";
            }
            user.settings.put("mobileNumber", number);
            return "MN:-:Mobile Number:-:MainScreen:-:Your Existing Caller / Host Mobile Number is now " + number + ".";
        }
        Vector list = accounts(user.userId);
        if (command.equals("SDEML")) {
            if (find(list, 0, f[1]) < 0) {
                return "BCK:-:" + TITLE + ":-:" + LIST + ":-:" + f[1] + " is not defined.";
            }
            defaults.put(user.userId, f[1]);
            return "SDEML:-:" + TITLE + ":-:" + LIST + ":-:" + f[1] + " is now your default email account.";
        }
        if (command.equals("DEML")) {
            int index = find(list, 3, f[1]);
            if (index < 0 || f[1].equals(user.settings.get("userName") + "@voxa.example")) {
                return "BCK:-:" + TITLE + ":-:" + LIST + ":-:" + f[1] + " cannot be deleted.";
            }
            String alias = field(list, index, 0);
            list.removeElementAt(index);
            String newDefault = "";
            if (alias.equals(defaultAccount(user.userId))) {
                newDefault = list.isEmpty() ? "" : field(list, 0, 0);
                defaults.put(user.userId, newDefault);
            }
            return "DEML:-:" + TITLE + ":-:" + LIST + ":-:" + f[1] + " has been deleted.:-:" + newDefault;
        }
        // EMLW: alias, address, login, password, default; EML: alias, server, type, address, login,
        // password, security, port, default
        boolean compact = command.equals("EMLW");
        String alias = f[1];
        String address = compact ? f[2] : f[4];
        String login = compact ? f[3] : f[5];
        String isDefault = compact ? f[5] : f[9];
        int at = address.indexOf('@');
        if (at < 1 || address.indexOf('.', at) < at + 2 || address.endsWith(".") || address.indexOf(' ') >= 0) {
            return "BCK:-:" + TITLE + ":-:EmailAccountScreen:-:" + address + " is not a valid e-mail address.";
        }
        String[] server = null;
        for (int i = 0; i < DOMAINS.length; i++) {
            if (address.substring(at + 1).equalsIgnoreCase(DOMAINS[i][0])) {
                server = new String[] {DOMAINS[i][1], DOMAINS[i][2], DOMAINS[i][3], DOMAINS[i][4]};
            }
        }
        if (!compact) {
            server = new String[] {f[2], f[3], f[7], f[8]};
        } else if (server == null) {
            return "BCK:-:EML"; // unknown domain: the phone asks for the server settings
        }
        int index = find(list, 0, alias);
        if (index < 0 && list.size() >= 3) {
            return "BCK:-:" + TITLE + ":-:" + LIST + ":-:You may define at most 3 email accounts.";
        }
        String record = alias + ":-:" + server[0] + ":-:" + server[1] + ":-:" + address + ":-:" + login + ":-:"
                + server[2] + ":-:" + server[3];
        if (index < 0) {
            list.addElement(record);
        } else {
            list.setElementAt(record, index);
        }
        if (isDefault.equals("Y") || defaultAccount(user.userId).equals("")) {
            defaults.put(user.userId, alias);
        }
        return "EML:-:" + TITLE + ":-:" + LIST + ":-:" + address + " has been saved.:-:" + server[0] + ":-:" + server[1]
                + ":-:" + server[2] + ":-:" + server[3] + ":-:" + (alias.equals(defaultAccount(user.userId)) ? "Y" : "N");
    }

    // Index of the account whose field has this value, or -1
    private static int find(Vector list, int field, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (field(list, i, field).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static String field(Vector list, int index, int field) {
        return ((String) list.elementAt(index)).split(":-:", -1)[field];
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
