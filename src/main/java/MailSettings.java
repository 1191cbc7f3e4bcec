/*
 * Holds the application's account, service, counter and display settings as public fields and
 * persists them with write and read in one fixed binary sequence. write emits two optional string
 * arrays, then the flags, ints and strings; read consumes them in the same order, so the two
 * methods form a single contract and any field added, dropped or moved must change in both at the
 * same position. Fields keep their declared defaults only until read runs, which overwrites every
 * scalar field, while the two arrays are replaced only when their presence marker is true.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MailSettings implements DataSerializable {

	public String userName = "";

	public String password = "";

	public String host = "";

	public String destination = "";

	public String hotelNumber = "";

	/**
	 * Null means absent: write then stores just a false marker, and read leaves the current array
	 * untouched.
	 */
	public String[] accounts = null;

	public String hotelDestination = "";

	public String currency = "";

	public String countryCode = "";

	public String voiceCode = "";

	public String stkCode = "";

	/**
	 * Handled like accounts: null writes a false marker, otherwise the count and each element.
	 */
	public String[] phoneParts = null;

	public String edition = "";

	public String caller = "";

	public String callee = "";

	public String mobileNumber = "";

	public String voiceNumber = "";

	public String activeNumber = "";

	public String voiceStatus = "";

	public String activationStatus = "";

	/**
	 * Starts as "N" rather than empty; read replaces it with the stored value.
	 */
	public String optInFlag = "N";

	public String cancelStatus = "";

	public String forwardNumber = "";

	public String defaultAccount = "";

	public String ticketCode = "";

	public String ticketSecret = "";

	public String merchantId = "";

	public String terminalId = "";

	public String sessionKey = "";

	public String sessionToken = "";

	public String deviceKey = "";

	public String userId = "";

	public String subscriberNumber = "";

	public String clientVersion = "";

	/**
	 * Starts as "Default"; a new object writes this value unless it is changed first.
	 */
	public String soundName = "Default";

	public String temporaryStatus = "";

	public String temporaryStatusExpiry = "";

	public String defaultStatus = "";

	public String tickerDisplay = "";

	public String tickerTitle = "";

	public String homeAllianceId = "";

	public String authNumber = "";

	public String smsAuthNumber = "";

	public String voiceInSupport = "";

	public String majorVersion = "";

	public String minorVersion = "";

	public String voicemailAlertCall = "";

	public String voicemailAlertSms = "";

	public int outboxCounter = 0;

	public int inboxCount = 0;

	public int inputMode = 0;

	public int importMode = 0;

	/**
	 * The default of 60000 lasts only until read; the stored value then takes over.
	 */
	public int heartbeatMs = 60000;

	public int unreadInbox = 0;

	public int apCount = 0;

	public int unreadAp = 0;

	public int draftTotal = 0;

	public int sentTotal = 0;

	public int outboxCount = 0;

	public int quoteOriginalMode = 0;

	public int emailNotifyOption = 0;

	public int contactCount = 0;

	public int conferenceMode = 0;

	public int serviceCount = 0;

	public int port = 0;

	/**
	 * Default 30000, overwritten by read like every other int.
	 */
	public int syncIntervalMs = 30000;

	public int necfMessages = 0;

	public int necfUnread = 0;

	public int epfMessages = 0;

	public int epfUnread = 0;

	public int ambankMessages = 0;

	public int ambankUnread = 0;

	public int rows = 0;

	public int columns = 0;

	/**
	 * Starts at -1 rather than 0; like every int it is replaced by read.
	 */
	public int selectedIndex = -1;

	public boolean autoLogin = false;

	public boolean needsProfile = false;

	public boolean smsOnly = false;

	/**
	 * visible and showHeader start true, unlike the other flags, until read replaces them.
	 */
	public boolean visible = true;

	public boolean deliveryServiceEnabled = false;

	public boolean pickContact = false;

	public boolean unosListed = false;

	public boolean showHeader = true;

	public boolean ambankListed = false;

	public boolean epfListed = false;

	public boolean necfListed = false;
	
	public boolean cardListed = false;
	
	public boolean minimizeEnabled = false;
	
	/**
	 * Layout: two optional string arrays, then 13 booleans, 27 ints and 46 strings, in exactly the
	 * order write uses.
	 */
	@Override
	public void read(DataInputStream in) throws IOException {

		// length is shared by both array blocks; each block reads its own count before use.
		int length = 0;

		// A true marker means write found a non-null array and followed it with a count and that
		// many strings.
		boolean flag = in.readBoolean();

		if (flag == true) {

			length = in.readInt();

			// A count of 0 yields an empty array, not null, so null versus empty survives a round
			// trip; a negative count makes new String[length] throw NegativeArraySizeException.
			accounts = new String[length];

			for (int i = 0; i < length; i++) {

				// Elements are cast to String, so a stored non-string object throws
				// ClassCastException here.
				accounts[i] = (String) Serializer.readObject(in);

			}

		}

		// On a false marker phoneParts, like accounts, keeps whatever this object held, null for a
		// new instance.
		flag = in.readBoolean();

		if (flag == true) {

			length = in.readInt();

			phoneParts = new String[length];

			for (int i = 0; i < length; i++) {

				phoneParts[i] = (String) Serializer
						.readObject(in);

			}

		}
		
		// The flags are read in write's order, not declaration order: necfListed first,
		// pickContact last.
		necfListed = in.readBoolean();
		ambankListed = in.readBoolean();
		smsOnly = in.readBoolean();
		visible = in.readBoolean();
		cardListed = in.readBoolean();
		needsProfile = in.readBoolean();
		unosListed = in.readBoolean();
		epfListed = in.readBoolean();
		minimizeEnabled = in.readBoolean();
		deliveryServiceEnabled = in.readBoolean();
		autoLogin = in.readBoolean();
		showHeader = in.readBoolean();
		// pickContact ends the flags; the next four bytes are the first int, columns.
		pickContact = in.readBoolean();

		columns = in.readInt();
		apCount = in.readInt();
		rows = in.readInt();
		draftTotal = in.readInt();
		inboxCount = in.readInt();
		inputMode = in.readInt();
		quoteOriginalMode = in.readInt();
		necfUnread = in.readInt();
		importMode = in.readInt();
		serviceCount = in.readInt();
		sentTotal = in.readInt();
		heartbeatMs = in.readInt();
		selectedIndex = in.readInt();
		syncIntervalMs = in.readInt();
		ambankUnread = in.readInt();
		epfMessages = in.readInt();
		port = in.readInt();
		outboxCount = in.readInt();
		necfMessages = in.readInt();
		contactCount = in.readInt();
		epfUnread = in.readInt();
		emailNotifyOption = in.readInt();
		unreadInbox = in.readInt();
		conferenceMode = in.readInt();
		unreadAp = in.readInt();
		outboxCounter = in.readInt();
		// ambankMessages ends the ints; everything after it is string data.
		ambankMessages = in.readInt();
		
		// The 46 strings come last. Swapping any two here or in write silently exchanges their
		// values.
		sessionKey = (String)Serializer.readObject(in);
		merchantId = (String)Serializer.readObject(in);
		caller = (String)Serializer.readObject(in);
		callee = (String)Serializer.readObject(in);
		stkCode = (String)Serializer.readObject(in);
		userId = (String)Serializer.readObject(in);
		hotelDestination = (String)Serializer.readObject(in);
		activeNumber = (String)Serializer.readObject(in);
		voiceStatus = (String)Serializer.readObject(in);
		activationStatus = (String)Serializer.readObject(in);
		deviceKey = (String)Serializer.readObject(in);
		countryCode = (String)Serializer.readObject(in);
		voiceCode = (String)Serializer.readObject(in);
		currency = (String)Serializer.readObject(in);
		cancelStatus = (String)Serializer.readObject(in);
		mobileNumber = (String)Serializer.readObject(in);
		voiceNumber = (String)Serializer.readObject(in);
		forwardNumber = (String)Serializer.readObject(in);
		defaultAccount = (String)Serializer.readObject(in);
		hotelNumber = (String)Serializer.readObject(in);
		host = (String)Serializer.readObject(in);
		destination = (String)Serializer.readObject(in);
		terminalId = (String)Serializer.readObject(in);
		userName = (String)Serializer.readObject(in);
		ticketSecret = (String)Serializer.readObject(in);
		ticketCode = (String)Serializer.readObject(in);
		sessionToken = (String)Serializer.readObject(in);
		// password and the other credential strings get no separate handling here; they pass
		// through Serializer like the rest.
		password = (String)Serializer.readObject(in);
		optInFlag = (String)Serializer.readObject(in);
		edition = (String)Serializer.readObject(in);
		subscriberNumber = (String)Serializer.readObject(in);
		clientVersion = (String)Serializer.readObject(in);
		soundName = (String)Serializer.readObject(in);
		temporaryStatus = (String)Serializer.readObject(in);
		temporaryStatusExpiry = (String)Serializer.readObject(in);
		defaultStatus = (String)Serializer.readObject(in);
		tickerDisplay = (String)Serializer.readObject(in);
		tickerTitle = (String)Serializer.readObject(in);
		homeAllianceId = (String)Serializer.readObject(in);
		authNumber = (String)Serializer.readObject(in);
		smsAuthNumber = (String)Serializer.readObject(in);
		voiceInSupport = (String)Serializer.readObject(in);
		majorVersion = (String)Serializer.readObject(in);
		minorVersion = (String)Serializer.readObject(in);
		voicemailAlertCall = (String)Serializer.readObject(in);
		voicemailAlertSms = (String)Serializer.readObject(in);

	}

	@Override
	public void write(DataOutputStream out) throws IOException {

		// length is reused for both arrays; it is set from each array before its count is written.
		int length = 0;

		// Example: accounts {"a", "b"} writes true, then 2, then "a" and "b"; null writes only
		// false.
		if (accounts != null) {

			out.writeBoolean(true);

			length = accounts.length;

			out.writeInt(length);

			for (int i = 0; i < length; i++) {

				Serializer.writeObject(accounts[i], out);

			}

		} else {

			// Without this false marker read would take the next flag byte as the presence marker
			// and misalign everything after it.
			out.writeBoolean(false);

		}

		// phoneParts gets its own marker, so either array may be present without the other.
		if (phoneParts != null) {

			out.writeBoolean(true);

			length = phoneParts.length;

			out.writeInt(length);

			for (int i = 0; i < length; i++) {

				Serializer.writeObject(phoneParts[i], out);

			}

		} else {

			out.writeBoolean(false);

		}

		// Each writeBoolean puts one byte and each writeInt four, so after the array blocks the
		// flags take 13 bytes and the ints 108.
		out.writeBoolean(necfListed);
		out.writeBoolean(ambankListed);
		out.writeBoolean(smsOnly);
		out.writeBoolean(visible);
		out.writeBoolean(cardListed);
		out.writeBoolean(needsProfile);
		out.writeBoolean(unosListed);
		out.writeBoolean(epfListed);
		out.writeBoolean(minimizeEnabled);
		out.writeBoolean(deliveryServiceEnabled);
		out.writeBoolean(autoLogin);
		out.writeBoolean(showHeader);
		out.writeBoolean(pickContact);

		out.writeInt(columns);
		out.writeInt(apCount);
		out.writeInt(rows);
		out.writeInt(draftTotal);
		out.writeInt(inboxCount);
		out.writeInt(inputMode);
		out.writeInt(quoteOriginalMode);
		out.writeInt(necfUnread);
		out.writeInt(importMode);
		out.writeInt(serviceCount);
		out.writeInt(sentTotal);
		out.writeInt(heartbeatMs);
		out.writeInt(selectedIndex);
		out.writeInt(syncIntervalMs);
		out.writeInt(ambankUnread);
		out.writeInt(epfMessages);
		out.writeInt(port);
		out.writeInt(outboxCount);
		out.writeInt(necfMessages);
		out.writeInt(contactCount);
		out.writeInt(epfUnread);
		out.writeInt(emailNotifyOption);
		out.writeInt(unreadInbox);
		out.writeInt(conferenceMode);
		out.writeInt(unreadAp);
		out.writeInt(outboxCounter);
		out.writeInt(ambankMessages);
		
		// The strings come last, starting with sessionKey; the order must match read line for
		// line.
		Serializer.writeObject(sessionKey, out);
		Serializer.writeObject(merchantId, out);
		Serializer.writeObject(caller, out);
		Serializer.writeObject(callee, out);
		Serializer.writeObject(stkCode, out);
		Serializer.writeObject(userId, out);
		Serializer.writeObject(hotelDestination, out);
		Serializer.writeObject(activeNumber, out);
		Serializer.writeObject(voiceStatus, out);
		Serializer.writeObject(activationStatus, out);
		Serializer.writeObject(deviceKey, out);
		Serializer.writeObject(countryCode, out);
		Serializer.writeObject(voiceCode, out);
		Serializer.writeObject(currency, out);
		Serializer.writeObject(cancelStatus, out);
		Serializer.writeObject(mobileNumber, out);
		Serializer.writeObject(voiceNumber, out);
		Serializer.writeObject(forwardNumber, out);
		Serializer.writeObject(defaultAccount, out);
		Serializer.writeObject(hotelNumber, out);
		Serializer.writeObject(host, out);
		Serializer.writeObject(destination, out);
		Serializer.writeObject(terminalId, out);
		Serializer.writeObject(userName, out);
		Serializer.writeObject(ticketSecret, out);
		Serializer.writeObject(ticketCode, out);
		Serializer.writeObject(sessionToken, out);
		Serializer.writeObject(password, out);
		Serializer.writeObject(optInFlag, out);
		Serializer.writeObject(edition, out);
		Serializer.writeObject(subscriberNumber, out);
		Serializer.writeObject(clientVersion, out);
		Serializer.writeObject(soundName, out);
		Serializer.writeObject(temporaryStatus, out);
		Serializer.writeObject(temporaryStatusExpiry, out);
		Serializer.writeObject(defaultStatus, out);
		Serializer.writeObject(tickerDisplay, out);
		Serializer.writeObject(tickerTitle, out);
		Serializer.writeObject(homeAllianceId, out);
		Serializer.writeObject(authNumber, out);
		Serializer.writeObject(smsAuthNumber, out);
		Serializer.writeObject(voiceInSupport, out);
		Serializer.writeObject(majorVersion, out);
		Serializer.writeObject(minorVersion, out);
		Serializer.writeObject(voicemailAlertCall, out);
		Serializer.writeObject(voicemailAlertSms, out);

	}

}
