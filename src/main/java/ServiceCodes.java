/**
 * Static helpers that read flags from GlobalState.settings and build ":-:"-separated command
 * strings. Each builder records its arguments in GlobalState.screenRegistry under a fixed key
 * before returning the string, so the registry holds the values of the most recent command built.
 */
public class ServiceCodes
{
    /**
     * True only when groupName is neither empty nor "None".
     */
    public static boolean isGroupSet()
    {
        boolean retVal = false;

        if(GlobalState.settings.groupName.equals("") == false && GlobalState.settings.groupName.equals("None") == false)
            retVal = true;

        return retVal;
    }

    /**
     * Requires an exact match on "Activated", with case counting.
     */
    public static boolean isActivated()
    {
        boolean retVal = false;

        if(GlobalState.settings.activationStatus.equals("Activated") == true)
            retVal = true;

        return retVal;
    }

    public static boolean isHomeSet()
    {
        boolean retVal = false;

        if(GlobalState.settings.homeName.equals("") == false && GlobalState.settings.homeName.equals("None") == false)
            retVal = true;

        return retVal;
    }

    public static boolean isSecondaryActivated()
    {
        boolean retVal = false;

        if(GlobalState.settings.secondaryActivationStatus.equals("Activated") == true)
            retVal = true;

        return retVal;
    }

    /**
     * Compares two numbers after normalizing each the same way: plus signs are removed, a leading
     * "00" is dropped, and a single leading 0 gets a 6 in front. Example: "+60123" becomes "60123"
     * and "0123" becomes "60123", so they match. Each number needs at least two characters after
     * the plus signs are removed, or substring throws.
     */
    public static boolean sameNumber(String userInputNumber, String storedNumber)
    {
        boolean retVal = false;
        userInputNumber = TextWrap.replaceAll(userInputNumber, "+", "");
        storedNumber = TextWrap.replaceAll(storedNumber, "+", "");

        if(userInputNumber.substring(0, 2).equals("00"))
            userInputNumber = userInputNumber.substring(2, userInputNumber.length());

        // This runs after the "00" strip, so "0012" becomes "12" and gets no prefix.
        if(userInputNumber.substring(0, 1).equals("0") && userInputNumber.substring(1, 2).equals("0") != true)
            userInputNumber = '6' + userInputNumber;

        if(storedNumber.substring(0, 2).equals("00"))
            storedNumber = storedNumber.substring(2, storedNumber.length());

        if(storedNumber.substring(0, 1).equals("0") && storedNumber.substring(1, 2).equals("0") != true)
            storedNumber = '6' + storedNumber;

        if(userInputNumber.equals(storedNumber))
            retVal = true;

        return retVal;
    }

    public static String getBalanceCode()
    {
        return "BLN";
    }

    /**
     * Stores the new password in the registry and returns "PWD:-:", then loginId, then ":-:", then
     * the password.
     */
    public static String buildPasswordCommand(String newPassword)
    {
        GlobalState.screenRegistry.put("NewPassword", newPassword);
        return "PWD:-:" + GlobalState.settings.loginId + ":-:" + newPassword;
    }

    public static String buildMobileNumberCommand(String newMobileNumber)
    {
        GlobalState.screenRegistry.put("MobileNumber", newMobileNumber);
        return "MN:-:" + newMobileNumber;
    }

    public static String buildVoiceCommand(String destinationNumber)
    {
        GlobalState.screenRegistry.put("Destination", destinationNumber);
        return "VO:-:" + destinationNumber;
    }

    public static String buildBalanceCallCommand(String callerNumber, String destinationNumber)
    {
        GlobalState.screenRegistry.put("Caller", callerNumber);
        GlobalState.screenRegistry.put("Destination", destinationNumber);
        return "BC:-:" + callerNumber + ":-:" + destinationNumber;
    }

    public static String buildCcCommand(String destinationNumber)
    {
        GlobalState.screenRegistry.put("Destination", destinationNumber);
        return "CC:-:" + destinationNumber;
    }

    /**
     * Type 1 records the code under "Hotel" and builds an "HN" command; any other type records it
     * under "HotelDestination" and builds "HD". The type number is appended in both cases.
     */
    public static String buildHotelCommand(String hotelCode, int type)
    {
        String retVal = "";

        if(type == 1)
        {
            GlobalState.screenRegistry.put("Hotel", hotelCode);
            retVal = "HN:-:" + hotelCode + ":-:" + type;
        }
        else
        {
            GlobalState.screenRegistry.put("HotelDestination", hotelCode);
            retVal = "HD:-:" + hotelCode + ":-:" + type;
        }

        return retVal;
    }

    public static String getVisStatusCode()
    {
        return "VIS";
    }

    public static String getVisAddCode()
    {
        return "VIA";
    }

    public static String getVisCancelCode()
    {
        return "VIC";
    }

    public static String buildVisForwardCommand(String destinationNumber)
    {
        GlobalState.screenRegistry.put("Destination", destinationNumber);
        return "VIFM:-:" + destinationNumber;
    }

    public static String getVisCancelAllCode()
    {
        return "VICA";
    }

    /**
     * True only when the flag is exactly "Y".
     */
    public static boolean isSmsEnabled()
    {
        boolean retVal = false;

        if(GlobalState.settings.smsEnabledFlag.equals("Y") == true)
            retVal = true;

        return retVal;
    }
}
