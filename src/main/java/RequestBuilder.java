/**
 * Builds the text commands the app sends. Each method returns an upper-case tag followed by its
 * arguments, joined by ":-:", with ints written in decimal. Values are concatenated unescaped, so
 * an argument containing ":-:" would be read as extra fields. necfInfoCommand also reads the user
 * id from settings, and updateProfile stores the name and email in the screen registry.
 */
public class RequestBuilder {
    public static String sasCommand(int index1, String index2) {
        // For example, sasCommand(7, "A") returns "SAS:-:7:-:A".
        return "SAS:-:" + index1 + ":-:" + index2;
    }
    
    public static String adirCommand() {
    	return "ADIR";
    }

    public static String hdcCommand(String digit) {
        return "HDC:-:" + digit;
    }
    
    public static String asxCommand(String index1, String index2) {
        return "ASX:-:" + index1 + ":-:" + index2;
    }
    
    public static String wwpCommand(String index1, String index2) {
        return "WWP:-:" + index1 + ":-:" + index2;
    }
    
    public static String necfInfoCommand(String index1, String necf) {
        // The user id from settings goes first, before index1 and necf.
        return "NECFINFO:-:" + AppState.settings.userId + ":-:" + index1 + ":-:" + necf;
    }
    
    public static String updateProfile(String fullname, String email, int index1) {
        // Side effect: the values are kept under "FullName" and "Email" each time a request is
        // built, whether or not it is sent.
        AppState.screenRegistry.put("FullName", fullname);
        AppState.screenRegistry.put("Email", email);
        return "UP:-:" + fullname + ":-:" + email + ":-:" + index1;
    }
    
    public static String gupCommand() {
        // Ends with the separator and carries no field.
        return "GUP:-:";
    }
    
    public static String epfCommand(String oldpin, String newpin) {
        return "EPF:-:" + oldpin + ":-:" + newpin;
    }
    
    public static String ambCommand(String need, String container, int index3) {
        return "AMB:-:" + need + ":-:" + container + ":-:" + index3;
    }

    public static String ambBpCommand(String need, String container, int index3, String index4) {
        return "AMBBP:-:" + need + ":-:" + container + ":-:" + index3 + ":-:" + index4;
    }

    public static String ambBpCommandAlt(String need, String container, int index3, String index4) {
        // Returns the same string as ambBpCommand for the same arguments.
        return "AMBBP:-:" + need + ":-:" + container + ":-:" + index3 + ":-:" + index4;
    }

    public static String amb3tCommand(String need, String container, int index3, String index4) {
        return "AMB3T:-:" + need + ":-:" + container + ":-:" + index3 + ":-:" + index4;
    }
    
    public static String amb3tCommandAlt(String need, String container, int index3, String index4) {
        // Returns the same string as amb3tCommand for the same arguments.
        return "AMB3T:-:" + need + ":-:" + container + ":-:" + index3 + ":-:" + index4;
    }
    
    public static String stkCommand() {
    	return "STK:-:";
    }

    public static String pdrmbCommand(String ic) {
        return "PDRMB:-:" + ic;
    }

    public static String pdrmsCommand(String ic) {
        return "PDRMS:-:" + ic;
    }

    public static String pvctCommand(String merchantId, String voucher, String terminalId) {
        return "PVCT:-:" + merchantId + ":-:" + voucher + ":-:" + terminalId;
    }

    /**
     * Fields go in the order of the arguments.
     */
    public static String commPayCommand(String merchantId, String holder, String number, String amount,
            String cardType, String month, String year, String securityCode, String email) {
        // Nine fields follow the tag, so the result holds nine separators.
        return "COMMPAY:-:" + merchantId + ":-:" + holder + ":-:" + number + ":-:" + amount + ":-:" + cardType
                + ":-:" + month + ":-:" + year + ":-:" + securityCode + ":-:" + email;
    }
}
