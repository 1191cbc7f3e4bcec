/*
 * Contains static methods which build request messages.
 */
public class RequestMessages
{
	/**
	 * True only when voiceStatus is neither empty nor "None"; the comparison is case-sensitive.
	 */
	public static boolean hasProfileNumber()
	{
		boolean result = false;
		if ((!AppState.settings.voiceStatus.equals("")) && (!AppState.settings.voiceStatus.equals("None")))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Requires an exact, case-sensitive "Activated" in activationStatus.
	 */
	public static boolean isServiceActivated()
	{
		boolean result = false;
		if (AppState.settings.activationStatus.equals("Activated"))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Same rule as hasProfileNumber, applied to activeNumber.
	 */
	public static boolean hasSecondaryNumber()
	{
		boolean result = false;
		if ((!AppState.settings.activeNumber.equals("")) && (!AppState.settings.activeNumber.equals("None")))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Reads cancelStatus, not activationStatus, with the same exact "Activated" match.
	 */
	public static boolean isSecondaryActivated()
	{
		boolean result = false;
		if (AppState.settings.cancelStatus.equals("Activated"))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Normalises both numbers before comparing: it removes "+", then a leading "00", then prefixes
	 * "6" when there is a single leading 0. For example, "0123" becomes "60123" and so equals
	 * "+60123".
	 */
	public static boolean sameNumber(String fNumber, String sNumber)
	{
		boolean result = false;
		String number1 = TextUtils.replaceAll(fNumber, "+", "");
		String number2 = TextUtils.replaceAll(sNumber, "+", "");
		if (number1.substring(0, 2).equals("00"))
		{
			number1 = number1.substring(2, number1.length());
		}
		if ((number1.substring(0, 1).equals("0")) && (!number1.substring(1, 2).equals("0")))
		{
			number1 = "6" + number1;
		}
		if (number2.substring(0, 2).equals("00"))
		{
			number2 = number2.substring(2, number2.length());
		}
		if ((number2.substring(0, 1).equals("0")) && (!number2.substring(1, 2).equals("0")))
		{
			number2 = "6" + number2;
		}
		if (number1.equals(number2))
		{
			result = true;
		}
		return result;
	}

	public static String getBlnCode()
	{
		return "BLN";
	}

	/**
	 * Stores the password in screenRegistry under "NewPassword" before building the request.
	 * Fields are joined with ":-:", so user "bob" and password "x" give "PWD:-:bob:-:x".
	 */
	public static String buildPasswordRequest(String password)
	{
		AppState.screenRegistry.put("NewPassword", password);
		return "PWD:-:" + AppState.settings.userName + ":-:" + password;
	}

	public static String buildMobileNumberRequest(String mobile)
	{

		AppState.screenRegistry.put("MobileNumber", mobile);
		return "MN:-:" + mobile;
	}

	public static String buildVoiceRequest(String destination)
	{
		AppState.screenRegistry.put("Destination", destination);
		return "VO:-:" + destination;
	}

	/**
	 * Stores both arguments in screenRegistry and builds "BC:-:caller:-:destination".
	 */
	public static String buildBulkCallRequest(String caller, String destination)
	{
		AppState.screenRegistry.put("Caller", caller);
		AppState.screenRegistry.put("Destination", destination);
		return "BC:-:" + caller + ":-:" + destination;
	}

	/**
	 * conferenceType is appended in decimal, so "123" with type 2 gives "CC:-:123:-:2".
	 */
	public static String buildConferenceRequest(String destination, int conferenceType)
	{
		AppState.screenRegistry.put("Destination", destination);
		return "CC:-:" + destination + ":-:" + conferenceType;
	}

	/**
	 * Only type 1 builds an "HN" request stored under "Hotel"; any other type builds "HD" stored
	 * under "HotelDestination". Both requests append the type.
	 */
	public static String buildHotelRequest(String hotel, int type)
	{
		if (type == 1)
		{
			AppState.screenRegistry.put("Hotel", hotel);
			return "HN:-:" + hotel + ":-:" + type;
		}
		else
		{
			AppState.screenRegistry.put("HotelDestination", hotel);
			return "HD:-:" + hotel + ":-:" + type;
		}
	}

	public static String getVisCode()
	{
		return "VIS";
	}

	public static String getViaCode()
	{
		return "VIA";
	}

	public static String getVicCode()
	{
		return "VIC";
	}

	public static String buildVifmRequest(String destination)
	{
		AppState.screenRegistry.put("Destination", destination);
		return "VIFM:-:" + destination;
	}

	public static String getVicaCode()
	{
		return "VICA";
	}
	
	/**
	 * True only for an exact, uppercase "Y".
	 */
	public static boolean isOptedIn() {
		boolean result = false;
		if ((AppState.settings.optInFlag.equals("Y"))) {
			result = true;
		}
		return result;
	}
}
