/**
 * Part of the server stand-in (StandInServer): the server's two directories, which go to the phone
 * with the catalogue: My YellowBook (element Ybk) and the Acme (AmBank) directory (element AmYbk).
 * Each entry is a Ctt: its display name (Dsp), then its phone numbers, SMS numbers and e-mail
 * addresses, one element each holding the values (V), in that order.
 */
public class StandInYellowBooks {

    /** name, phone numbers, SMS numbers, e-mail addresses (values separated by ","). */
    static final String[][] YELLOW_BOOK = {
        {"City Taxi", "0380001111,0380001112", "+60123000111", "booking@citytaxi.example"},
        {"Grand Hotel", "0320002222", "", "stay@grandhotel.example"},
        {"Pizza Corner", "0340003333", "+60124000333", ""},
    };

    static final String[][] ACME_DIRECTORY = {
        {"Acme Bank Care Line", "1300880000", "+60125000444", "care@acmebank.example"},
        {"Acme Bank Cards", "1300881111", "", "cards@acmebank.example"},
    };

    /** The two directories as the catalogue carries them. */
    public static String xml() {
        return book("Ybk", YELLOW_BOOK) + book("AmYbk", ACME_DIRECTORY);
    }

    private static String book(String element, String[][] entries) {
        StringBuffer xml = new StringBuffer("<" + element + ">");
        String[] fields = {"Tel", "Sms", "Eml"};
        for (int i = 0; i < entries.length; i++) {
            xml.append("<Ctt><Dsp>").append(entries[i][0]).append("</Dsp>");
            for (int f = 0; f < fields.length; f++) {
                xml.append("<").append(fields[f]).append(">");
                String[] values = entries[i][f + 1].length() == 0 ? new String[0] : entries[i][f + 1].split(",");
                for (int v = 0; v < values.length; v++) {
                    xml.append("<V>").append(values[v]).append("</V>");
                }
                xml.append("</").append(fields[f]).append(">");
            }
            xml.append("</Ctt>");
        }
        return xml.append("</").append(element).append(">").toString();
    }
}
