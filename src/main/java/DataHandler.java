import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the settings. Creating it loads them from the "Setting" record, or on the first run makes
 * them with their defaults, so they are there before any start-up screen reads them; the thread
 * then saves new settings and creates the empty record stores the screens read.
 *
 * storeData fills the settings from the server's DATAAUTH reply, sent as
 * "DATAAUTH:********:<data>": "name=value" pairs joined by ":-:", with the names of setField
 * below, ints in decimal and booleans as "true"/"false". Unknown names are ignored. buildData
 * writes this format; the server stand-in uses it too.
 */
public class DataHandler extends Thread
{

	// Number of the operator's SMS gateway that the registration SMS goes to
	public static final String AUTH_NUMBER = "60188800088";

	private static final String[] VECTOR_STORES = { "InboxHeader", "APHeader", "DraftHeader", "OutboxHeader",
			"SentHeader", "UnosRootXMLStructure", "UnosAllianceXMLStructure", "Debug" };

	private static final String[] TABLE_STORES = { "InboxMessage", "DraftMessage", "OutboxMessage",
			"SentMessage", "UnosXML", "UnosSDStorage" };

	private boolean firstRun = false;

	public DataHandler()
	{
		Vector stored = Utils.loadVector("Setting");
		if (stored != null)
		{
			AppState.settings = (MailSettings)stored.elementAt(0);
		}
		else
		{
			firstRun = true;
			AppState.settings = createDefaults();
		}
	}

	public void run()
	{
		if (firstRun)
		{
			Utils.saveSettings();
		}
		for (int i = 0; i < VECTOR_STORES.length; i++)
		{
			if (Utils.loadVector(VECTOR_STORES[i]) == null)
			{
				Utils.saveVector(new Vector(), VECTOR_STORES[i]);
			}
		}
		for (int i = 0; i < TABLE_STORES.length; i++)
		{
			if (Utils.loadHashtable(TABLE_STORES[i]) == null)
			{
				Utils.saveHashtable(new Hashtable(), TABLE_STORES[i]);
			}
		}
		MailHelper.loadNotifySound();
	}

	// The settings of a new phone: its own id and keys, the server and the SMS gateway, and a
	// pending registration. The server address comes from the system properties unospro.host and
	// unospro.port.
	private static MailSettings createDefaults()
	{
		MailSettings settings = new MailSettings();
		settings.userId = Utils.randomString(10);
		settings.sessionKey = Utils.randomString(16);
		settings.deviceKey = Utils.randomString(16);
		settings.host = property("unospro.host", "localhost");
		settings.port = Integer.parseInt(property("unospro.port", "5000"));
		settings.authNumber = AUTH_NUMBER;
		settings.smsAuthNumber = AUTH_NUMBER;
		settings.clientVersion = "1.0";
		settings.heartbeatMs = 60000;
		settings.syncIntervalMs = 30000;
		settings.autoLogin = true;
		return settings;
	}

	private static String property(String name, String defaultValue)
	{
		String value = System.getProperty(name);
		return (value == null || value.length() == 0) ? defaultValue : value;
	}

	// Stores the settings sent by the server; save also writes the "Setting" record
	public void storeData(String data, boolean save)
	{
		String[] pairs = Utils.splitString(data, ":-:");
		for (int i = 0; i < pairs.length; i++)
		{
			int split = pairs[i].indexOf('=');
			if (split > 0)
			{
				setField(AppState.settings, pairs[i].substring(0, split), pairs[i].substring(split + 1));
			}
		}
		if (save)
		{
			Utils.saveSettings();
		}
	}

	// Writes the names and values of the table in the DATAAUTH format
	public static String buildData(Hashtable values)
	{
		StringBuffer data = new StringBuffer();
		for (Enumeration e = values.keys(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			if (data.length() > 0)
			{
				data.append(":-:");
			}
			data.append(name).append('=').append(values.get(name));
		}
		return data.toString();
	}

	private static void setField(MailSettings s, String name, String value)
	{
		if (name.equals("userName")) s.userName = value;
		else if (name.equals("password")) s.password = value;
		else if (name.equals("sessionToken")) s.sessionToken = value;
		else if (name.equals("countryCode")) s.countryCode = value;
		else if (name.equals("subscriberNumber")) s.subscriberNumber = value;
		else if (name.equals("mobileNumber")) s.mobileNumber = value;
		else if (name.equals("voiceNumber")) s.voiceNumber = value;
		else if (name.equals("activeNumber")) s.activeNumber = value;
		else if (name.equals("voiceStatus")) s.voiceStatus = value;
		else if (name.equals("activationStatus")) s.activationStatus = value;
		else if (name.equals("cancelStatus")) s.cancelStatus = value;
		else if (name.equals("voiceCode")) s.voiceCode = value;
		else if (name.equals("forwardNumber")) s.forwardNumber = value;
		else if (name.equals("defaultStatus")) s.defaultStatus = value;
		else if (name.equals("homeAllianceId")) s.homeAllianceId = value;
		else if (name.equals("edition")) s.edition = value;
		else if (name.equals("majorVersion")) s.majorVersion = value;
		else if (name.equals("minorVersion")) s.minorVersion = value;
		else if (name.equals("currency")) s.currency = value;
		else if (name.equals("voiceInSupport")) s.voiceInSupport = value;
		else if (name.equals("optInFlag")) s.optInFlag = value;
		else if (name.equals("merchantId")) s.merchantId = value;
		else if (name.equals("terminalId")) s.terminalId = value;
		else if (name.equals("heartbeatMs")) s.heartbeatMs = Integer.parseInt(value);
		else if (name.equals("syncIntervalMs")) s.syncIntervalMs = Integer.parseInt(value);
		else if (name.equals("needsProfile")) s.needsProfile = value.equals("true");
		else if (name.equals("minimizeEnabled")) s.minimizeEnabled = value.equals("true");
	}

}
