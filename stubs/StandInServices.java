import java.util.Hashtable;
import java.util.Vector;

/**
 * The server stand-in's service catalogue (part of StandInServer, which can't be had): the
 * alliances with their services, the root services, the directory and each user's favourites,
 * sent to the phone as the XML that XmlLoader reads. Each form request is answered from the data
 * here and the request's fields.
 */
public class StandInServices {

    // Alliances: aid, name, default (Y: can't be removed), opening hours
    private static final String[][] ALLIANCES = {
        {"7", "Acme Bank", "Y", "Mon-Fri 9:30am-4:30pm, Sat 9:30am-12:30pm"},
        {"8", "City Council", "N", "Mon-Fri 8:00am-5:00pm"},
    };

    // Root services: sid, name, default
    private static final String[][] ROOT_SERVICES = {
        {"11", "Currency Converter", "Y"},
        {"12", "Postcode Finder", "N"},
    };

    private static final String[][] DESCRIPTIONS = {
        {"a7", "Account balances, branch hours and loans of Acme Bank."},
        {"a8", "Parking fines of the City Council."},
        {"s11", "Converts an amount of foreign money to RM."},
        {"s12", "Finds the town of a postcode."},
    };

    private static final String[][] RATES = {{"USD", "410"}, {"EUR", "445"}, {"SGD", "305"}}; // RM cents per unit
    private static final String[][] POSTCODES = {
        {"50450", "Kuala Lumpur"}, {"10200", "George Town"}, {"80000", "Johor Bahru"}, {"93000", "Kuching"}};
    // Bank accounts: number, PIN, balance in cents
    private static final String[][] ACCOUNTS = {{"1002003001", "123456", "125050"}, {"1002003002", "654321", "9900"}};
    // Parking fines: plate, fine in RM, offence
    private static final String[][] FINES = {
        {"WXY1234", "30", "Parking without a coupon, Jalan Ampang"},
        {"WXY1234", "50", "Double parking, Jalan Tun Perak"},
        {"BCD5678", "30", "Expired coupon, Jalan Raja"}};
    private static final String[][] LOAN_RATES = {{"Car Loan", "3"}, {"Home Loan", "4"}}; // flat % a year

    /** userId -> Vector of "a<aid>" / "s<sid>" the user has in My Favorites. */
    private static final Hashtable favourites = new Hashtable();

    private static synchronized Vector favouritesOf(String userId) {
        Vector v = (Vector) favourites.get(userId);
        if (v == null) {
            v = new Vector();
            v.addElement("a7");
            v.addElement("s11");
            favourites.put(userId, v);
        }
        return v;
    }

    /** The user's favourites as catalogue elements, for the SYNCXML document. */
    public static String catalogue(String userId, String currency) {
        StringBuffer xml = new StringBuffer("<Cmd typ=\"set\" fld=\"#UNOS.currencyX\" val=\"" + currency + "\"/>");
        Vector v = favouritesOf(userId);
        for (int i = 0; i < v.size(); i++) {
            String id = (String) v.elementAt(i);
            xml.append(id.startsWith("a") ? alliance(find(ALLIANCES, id.substring(1)), "addAlc") : rootService(id.substring(1)));
        }
        return xml.toString();
    }

    /** Whether the request is one of the catalogue's (directory, favourites or a form's). */
    public static boolean answers(String command) {
        String known = " ALC SALC SRSV RALC RRSV FX PCD ACB HRS LOAN PKF ";
        return known.indexOf(" " + command + " ") >= 0;
    }

    /** The XML answer to a request, fields split on ":-:". */
    public static String answer(String userId, String[] f) {
        String c = f[0];
        StringBuffer xml = new StringBuffer("<Unos>");
        if (c.equals("ALC")) {
            for (int i = 0; i < DESCRIPTIONS.length; i++) {
                String id = DESCRIPTIONS[i][0];
                boolean alc = id.startsWith("a");
                String[] entry = find(alc ? ALLIANCES : ROOT_SERVICES, id.substring(1));
                xml.append("<Dir typ=\"" + (alc ? "alc\" aid=\"" : "rsv\" sid=\"") + entry[0] + "\"><Dsp>" + entry[1]
                        + "</Dsp><Des>" + DESCRIPTIONS[i][1] + "</Des></Dir>");
            }
        } else if (c.equals("SALC") || c.equals("SRSV")) {
            boolean alc = c.equals("SALC");
            String[] entry = find(alc ? ALLIANCES : ROOT_SERVICES, alc ? f[1] : f[2]);
            Vector v = favouritesOf(userId);
            if (entry == null) {
                xml.append(rsp("Directory", "MainScreen", f[3] + " is not in the directory."));
            } else if (v.contains((alc ? "a" : "s") + entry[0])) {
                xml.append(rsp("Directory", "MainScreen", entry[1] + " is already in My Favorites."));
            } else {
                v.addElement((alc ? "a" : "s") + entry[0]);
                xml.append(alc ? alliance(entry, "addAlc") : rootService(entry[0]));
                xml.append(rsp("Directory", "MainScreen", entry[1] + " has been added to My Favorites."));
            }
        } else if (c.equals("RALC") || c.equals("RRSV")) {
            boolean alc = c.equals("RALC");
            String[] entry = find(alc ? ALLIANCES : ROOT_SERVICES, alc ? f[1] : f[2]);
            Vector v = favouritesOf(userId);
            String title = alc ? "Directory" : "Service";
            if (entry == null || !v.contains((alc ? "a" : "s") + entry[0])) {
                xml.append(rsp(title, "MainScreen", f[3] + " is not in My Favorites."));
            } else if (entry[2].equals("Y")) {
                xml.append(rsp(title, "MainScreen", entry[1] + " can't be removed."));
            } else {
                v.removeElement((alc ? "a" : "s") + entry[0]);
                xml.append(alc ? alliance(entry, "delAlc") : "<Cmd typ=\"delRsv\" aid=\"\" sid=\"" + entry[0] + "\" nam=\""
                        + screenName(entry[0]) + "\" dsp=\"" + entry[1] + "\" tle=\"" + entry[1] + "\" dft=\"N\"/>");
                xml.append(rsp(title, "MainScreen", entry[1] + " has been removed from My Favorites."));
            }
        } else if (c.equals("FX")) {
            String[] rate = find(RATES, f[1]);
            long amount = Long.parseLong(f[2]);
            xml.append(rsp("Currency Converter", "CurrencyScreen", rate == null ? "No rate for " + f[1] + "."
                    : amount + " " + f[1] + " = RM " + money(amount * Long.parseLong(rate[1]))));
        } else if (c.equals("PCD")) {
            String[] town = find(POSTCODES, f[1]);
            xml.append(rsp("Postcode Finder", "PostcodeScreen", town == null ? "No town has the postcode " + f[1] + "."
                    : "The postcode " + f[1] + " is " + town[1] + "."));
        } else if (c.equals("ACB")) {
            String[] account = find(ACCOUNTS, f[1]);
            String text = account == null ? "There is no account " + f[1] + "."
                    : !account[1].equals(f[2]) ? "Wrong PIN for the account " + f[1] + "."
                    : "The balance of the account " + f[1] + " is RM " + money(Long.parseLong(account[2])) + ".";
            xml.append(rsp("Account Balance", "AcmeBalanceScreen", text));
        } else if (c.equals("HRS")) {
            String[] alliance = find(ALLIANCES, f[1]);
            xml.append(rsp("Branch Hours", "AllianceServiceScreen", alliance[1] + " is open " + alliance[3] + "."));
        } else if (c.equals("LOAN")) {
            String[] rate = find(LOAN_RATES, f[1]);
            long amount = Long.parseLong(f[2]);
            long years = Long.parseLong(f[3]);
            long total = amount * 100 * (100 + Long.parseLong(rate[1]) * years) / 100;
            xml.append(rsp(f[1], "AllianceSubServiceScreen", "RM " + amount + " over " + years + " years at " + rate[1]
                    + "% a year: RM " + money(total / (years * 12)) + " a month."));
        } else if (c.equals("PKF")) {
            String plate = f[1].toUpperCase();
            StringBuffer text = new StringBuffer();
            long total = 0;
            for (int i = 0; i < FINES.length; i++) {
                if (FINES[i][0].equals(plate)) {
                    text.append("RM " + FINES[i][1] + " " + FINES[i][2] + "; ");
                    total += Long.parseLong(FINES[i][1]);
                }
            }
            xml.append(rsp("Parking Fines", "ParkingScreen", total == 0 ? plate + " has no parking fines."
                    : text + "Total for " + plate + ": RM " + total + "."));
        }
        return xml.append("</Unos>").toString();
    }

    private static String[] find(String[][] table, String key) {
        for (int i = 0; i < table.length; i++) {
            if (table[i][0].equals(key)) {
                return table[i];
            }
        }
        return null;
    }

    private static String money(long cents) {
        String c = String.valueOf(100 + cents % 100);
        return cents / 100 + "." + c.substring(1);
    }

    private static String rsp(String title, String back, String text) {
        return "<Rsp sts=\"0\"><M tle=\"" + title + "\" bts=\"" + back + "\" btb=\"Ok\" pst=\"0,0,0,0\" dly=\"500\" tim=\"0\">"
                + text + "</M></Rsp>";
    }

    private static String screenName(String sid) {
        return sid.equals("11") ? "CurrencyScreen" : "PostcodeScreen";
    }

    // An alliance command, and for addAlc the alliance's services after it
    private static String alliance(String[] a, String type) {
        String xml = "<Cmd typ=\"" + type + "\" aid=\"" + a[0] + "\" dsp=\"" + a[1] + "\" tle=\"" + a[1] + "\" hal=\"N\" dft=\""
                + a[2] + "\"/>";
        if (!type.equals("addAlc")) {
            return xml;
        }
        if (a[0].equals("8")) {
            return xml + itf("8", "81", "asv", "ParkingScreen", "Parking Fines", "N")
                    + textField("txtPlate", "txt", "10", "0", "Car plate", "ParkingScreen", "Parking Fines",
                            new String[] {"ept", "Please enter the car plate."})
                    + send("PKF:-:txtPlate", "Parking Fines") + back("AllianceServiceScreen") + "</Itf>";
        }
        return xml + itf("7", "71", "asv", "AcmeBalanceScreen", "Account Balance", "N")
                + "<Sit nam=\"sitLogin\"><X txt=\"#UNOS.userNameX\">Login</X></Sit>"
                + textField("txtAccount", "num", "10", "1", "Account number", "AcmeBalanceScreen", "Account Balance",
                        new String[] {"ept", "Please enter the account number.", "lennqt 10", "An account number has 10 digits."})
                + textField("txtPin", "pwd", "6", "0", "PIN", "AcmeBalanceScreen", "Account Balance",
                        new String[] {"lennqt 6", "The PIN has 6 digits."})
                + send("ACB:-:txtAccount:-:txtPin", "Account Balance") + back("AllianceServiceScreen") + "</Itf>"
                + itf("7", "72", "asv", "AutoScreen", "Branch Hours", "N")
                + "<Atm typ=\"pll\" fmt=\"HRS:-:7\" tot=\"30\"/></Itf>"
                + itf("7", "74", "asv", "AutoScreen", "Website", "N") + "<Atm typ=\"url\" fmt=\"http://www.acmebank.example/\" tot=\"0\"/></Itf>"
                + itf("7", "73", "asv", "SubLoanScreen", "Loans", "N") + "<Lst>" + loan("Car Loan", "CarLoanScreen")
                + loan("Home Loan", "HomeLoanScreen") + "</Lst></Itf>";
    }

    private static String loan(String name, String screen) {
        return "<Itm><Dsp>" + name + "</Dsp><SItf nam=\"" + screen + "\" tle=\"" + name + "\">"
                + textField("txtAmount", "num", "7", "0", "Amount (RM)", screen, name,
                        new String[] {"ept", "Please enter the amount."})
                + textField("txtYears", "num", "2", "0", "Years", screen, name,
                        new String[] {"ept", "Please enter the years.", "gt 30", "At most 30 years."})
                + send("LOAN:-:" + name + ":-:txtAmount:-:txtYears", name) + back("AllianceSubServiceScreen") + "</SItf></Itm>";
    }

    private static String rootService(String sid) {
        if (sid.equals("11")) {
            return itf("", "11", "rsv", "CurrencyScreen", "Currency Converter", "Y")
                    + "<Cgp nam=\"cgpCurrency\" typ=\"pop\"><Opt sld=\"1\"><Dsp>USD</Dsp></Opt><Opt><Dsp>EUR</Dsp></Opt>"
                    + "<Opt><Dsp>SGD</Dsp></Opt></Cgp>"
                    + textField("txtAmount", "num", "9", "0", "Amount", "CurrencyScreen", "Currency Converter",
                            new String[] {"ept", "Please enter the amount.", "ls 1", "The amount must be at least 1."})
                    + send("FX:-:cgpCurrency:-:txtAmount", "Currency Converter")
                    + "<Cmd typ=\"help\" nam=\"cmdHelp\" alg=\"lft\" tle=\"Currency Converter\"><L>Help</L>"
                    + "<D>Choose a currency and enter an amount: the server converts it to RM at today's rate.</D></Cmd>"
                    + back("FavoritesScreen") + "</Itf>";
        }
        return itf("", "12", "rsv", "PostcodeScreen", "Postcode Finder", "N")
                + textField("txtPostcode", "num", "5", "1", "Postcode", "PostcodeScreen", "Postcode Finder",
                        new String[] {"ept", "Please enter the postcode.", "lennqt 5", "A postcode has 5 digits."})
                + send("PCD:-:txtPostcode", "Postcode Finder") + back("FavoritesScreen") + "</Itf>";
    }

    private static String itf(String aid, String sid, String typ, String nam, String name, String dft) {
        return "<Itf aid=\"" + aid + "\" sid=\"" + sid + "\" typ=\"" + typ + "\" nam=\"" + nam + "\" tle=\"" + name
                + "\" dsp=\"" + name + "\" dft=\"" + dft + "\">";
    }

    // A text field with its rules: pairs of condition and message
    private static String textField(String nam, String typ, String size, String keep, String label, String screen,
            String title, String[] rules) {
        StringBuffer xml = new StringBuffer("<Tfd nam=\"" + nam + "\" typ=\"" + typ + "\" sze=\"" + size + "\" val=\"\" sto=\""
                + keep + "\"><L>" + label + "</L>");
        for (int i = 0; i < rules.length; i += 2) {
            xml.append("<R if=\"" + rules[i] + "\" on=\"Send\"><M tle=\"" + title + "\" bts=\"" + screen
                    + "\" btb=\"Ok\" pst=\"0,0,0,0\" dly=\"500\" tim=\"0\">" + rules[i + 1] + "</M></R>");
        }
        return xml.append("</Tfd>").toString();
    }

    private static String send(String fmt, String title) {
        return "<Cmd typ=\"send\" nam=\"cmdSend\" alg=\"lft\" fmt=\"" + fmt + "\" tle=\"" + title + "\" tot=\"30\"><L>Send</L></Cmd>";
    }

    private static String back(String screen) {
        return "<Cmd typ=\"back\" nam=\"cmdBack\" alg=\"rgt\" bts=\"" + screen + "\" rs=\"true\"><L>Back</L></Cmd>";
    }
}
