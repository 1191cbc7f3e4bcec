/*
 * Static helpers for mail accounts, incoming mail and the notification sound, all working through
 * shared AppState: screenRegistry carries staged values between screens, settings holds accounts
 * and counters persisted by Utils.saveSettings, and player holds the notify tone. Account changes
 * are staged in the registry by encodeEmailAccount or encodeAccountDeletion, then applied by
 * saveEmailAccount or deleteEmailAccount, which rebuild the account list screen and clear the
 * staged keys. processIncomingMail splits a received buffer into messages, sends control types to
 * settings or the XML loader, and files ordinary mail into inbox, AP or per-sender header vectors
 * while updating any open screens.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MailHelper {
	
	/**
	 * Any failure to start the player, including a null player, is swallowed so a missing sound
	 * never interrupts mail handling.
	 */
	public static void playNotify() {
		try {
			AppState.player.start();
		} catch (Exception ignored) {}
	}
	/**
	 * Returns true only when messageId is the sent, received, alert or notice icon code.
	 */
	public static boolean isVisibleMessage(MailHeader outboxmessage) {
		if(outboxmessage.messageId != Icons.ICON_SENT && outboxmessage.messageId != Icons.ICON_RECEIVED
			&& outboxmessage.messageId != Icons.ICON_ALERT && outboxmessage.messageId != Icons.ICON_NOTICE) {
			return false;
		}
		return true;
	}
	/**
	 * Returns true only for the alert, notice, warning or error icon codes.
	 */
	public static boolean isNotifyMessage(MailHeader outboxmessage) {
		if(outboxmessage.messageId != Icons.ICON_ALERT && outboxmessage.messageId != Icons.ICON_NOTICE
			&& outboxmessage.messageId != Icons.ICON_WARNING && outboxmessage.messageId != Icons.ICON_ERROR) {
			return false;
		}
		return true;
	}
	/**
	 * Only alert and notice codes count; processIncomingMail uses this to decide when to fill in a
	 * country name.
	 */
	public static boolean isInboxMessage(MailHeader outboxmessage) {
		if(outboxmessage.messageId != Icons.ICON_ALERT && outboxmessage.messageId != Icons.ICON_NOTICE) {
			return false;
		}
		return true;
	}
	/**
	 * Splits the comma list, trims each entry and drops empty entries and every entry equal to
	 * address; other duplicates are kept, so "a, b,,a" without "b" gives "a, a".
	 */
	public static String joinAddresses(String addresses, String address, boolean replaceFlag) {
		String addr = "";
		String adds[] = Utils.splitString(addresses, ",");
		String thisAddress = "";
		for(int d = 0; d < adds.length; d++) {
			thisAddress = adds[d].trim();
			if(!thisAddress.equals("") && !thisAddress.equals(address)) {
				addr = addr + thisAddress + ", ";
			}
		}
		if (!addr.equals("")) {
			// Cuts the trailing ", " left by the loop; an empty result stays empty.
			addr = addr.substring(0, addr.length() - 2);
		}
		return addr;
	}
	/**
	 * Stages the form values for saveEmailAccount and returns them joined by ":-:". Service
	 * accounts stage only alias, address, login and password, and their string leaves out server,
	 * type, option and port.
	 */
	public static String encodeEmailAccount(String operation, String alias, String server, int type, 
			String address, String login, String password, int option, String port, String default_, boolean serviceAccount) {
		String tmp = "";
		AppState.screenRegistry.put("EmailAlias", alias);
		AppState.screenRegistry.put("EmailAddress", address);
		AppState.screenRegistry.put("EmailLogin", login);
		AppState.screenRegistry.put("EmailPassword", password);
		if (!serviceAccount) {
			AppState.screenRegistry.put("EmailServer", server);
			AppState.screenRegistry.put("EmailServerType", "" + type);
			AppState.screenRegistry.put("EmailConnectionType", "" + option);
			AppState.screenRegistry.put("EmailPort", port);
			AppState.screenRegistry.put("EmailDefault", default_);
			tmp = operation + ":-:" + alias + ":-:" + server + ":-:" + type + ":-:" 
					+ address + ":-:" + login + ":-:" + password + ":-:" + option + ":-:" + port + ":-:" 
					+ default_;
		} else {
			tmp = operation + ":-:" + alias + ":-:" + address + ":-:" + login + ":-:" + password + ":-:" 
					+ default_;
		}
		return tmp;
	}
	/**
	 * Applies the values staged by encodeEmailAccount. Records have seven ":-:" fields (alias,
	 * server, type, address, login, option, port) and no password; encodeAccountDeletion reads
	 * address and type back from positions 3 and 2. EmailAdd must be staged, or the equals call
	 * throws.
	 */
	public static void saveEmailAccount() {
		String accounts[] = null;
		String alias = (String) AppState.screenRegistry.get("EmailAlias");
		String server = (String) AppState.screenRegistry.get("EmailServer");
		String type = (String) AppState.screenRegistry.get("EmailServerType");
		String address = (String) AppState.screenRegistry.get("EmailAddress");
		String login = (String) AppState.screenRegistry.get("EmailLogin");
		String option = (String) AppState.screenRegistry.get("EmailConnectionType");
		String port = (String) AppState.screenRegistry.get("EmailPort");
		String default_ = (String) AppState.screenRegistry.get("EmailDefault");
		int current = -1;
		int counter = 0;
		boolean addAccount = false;
		if (((String) AppState.screenRegistry.get("EmailAdd")).equals("true")) {
			addAccount = true;
		}
		if(AppState.settings.accounts != null) {
			counter = AppState.settings.accounts.length;
			if (addAccount) {
				accounts = new String[counter + 1];
				System.arraycopy(AppState.settings.accounts, 0, accounts, 0, counter);
				accounts[counter] = alias + ":-:" + server + ":-:" + type + ":-:" + address + ":-:" 
						+ login + ":-:" + option + ":-:" + port;
				counter++;
			} else {
				// An edit overwrites the record at the staged EmailIndex in place, so no new array
				// is needed.
				current = Integer.parseInt((String) AppState.screenRegistry.get("EmailIndex"));
				AppState.settings.accounts[current] = alias + ":-:" + server + ":-:" + type + ":-:" 
						+ address + ":-:" + login + ":-:" + option + ":-:" + port;
			}
		} else {
			// With no saved accounts the new record becomes the only entry.
			counter = 1;
			accounts = new String[counter];
			accounts[0] = alias + ":-:" + server + ":-:" + type + ":-:" + address + ":-:" + login 
					+ ":-:" + option + ":-:" + port;
		}
		// Only an add replaces the settings array; counter already includes the appended record.
		if (addAccount) {
			AppState.settings.accounts = new String[counter];
			System.arraycopy(accounts, 0, AppState.settings.accounts, 0, counter);
		}
		if (default_.equals("Y")) AppState.settings.defaultAccount = alias;
		// The cached list screen entry is dropped and a new EmailAccountListScreen is constructed
		// after saving; the instance is not kept here.
		AppState.screenRegistry.remove("ListEmailAccountScreen");
		Utils.saveSettings();
		EmailAccountListScreen _l = new EmailAccountListScreen(false);
		// Clearing every staged key stops a later add or edit from picking up stale values.
		AppState.screenRegistry.remove("EmailIndex");
		AppState.screenRegistry.remove("EmailAlias");
		AppState.screenRegistry.remove("EmailServer");
		AppState.screenRegistry.remove("EmailServerType");
		AppState.screenRegistry.remove("EmailAddress");
		AppState.screenRegistry.remove("EmailLogin");
		AppState.screenRegistry.remove("EmailPassword");
		AppState.screenRegistry.remove("EmailConnectionType");
		AppState.screenRegistry.remove("EmailPort");
		AppState.screenRegistry.remove("EmailDefault");
		AppState.screenRegistry.remove("EmailAdd");
	}
	public static void setDefaultAccount() {
		AppState.settings.defaultAccount = (String) AppState.screenRegistry.get("EmailAlias");
		Utils.saveSettings();
		AppState.screenRegistry.remove("ListEmailAccountScreen");
		EmailAccountListScreen _l = new EmailAccountListScreen(false);
		AppState.screenRegistry.remove("EmailAlias");
		AppState.screenRegistry.remove("EmailServer");
		AppState.screenRegistry.remove("EmailServerType");
		AppState.screenRegistry.remove("EmailAddress");
		AppState.screenRegistry.remove("EmailLogin");
		AppState.screenRegistry.remove("EmailConnectionType");
		AppState.screenRegistry.remove("EmailPort");
		AppState.screenRegistry.remove("EmailDefault");
	}
	/**
	 * Removes the account at the EmailIndex staged by encodeAccountDeletion, under syncLockB. If
	 * any step throws, the exception is swallowed and the staged keys are left in place, because
	 * their removal sits inside the try.
	 */
	public static void deleteEmailAccount(String replaceAccount) {
		synchronized(AppState.syncLockB) {
			try {
				String address = (String) AppState.screenRegistry.get("EmailAddress");
				int index = Integer.parseInt((String) AppState.screenRegistry.get("EmailIndex"));
				if(AppState.settings.accounts != null) {
					String accounts[] = null;
					String account = "";
					int total = AppState.settings.accounts.length;
					// Copies every record except the one at index: with three records and index 1,
					// records 0 and 2 remain. An index outside the array makes the copy overflow
					// and throw, so nothing is saved.
					if (total > 1) {
						int cnt = 0;
						accounts = new String[total - 1];
						for (int a = 0; a < total; a++) {
							account = AppState.settings.accounts[a];
							if (a != index) {
								accounts[cnt++] = account;
							}
						}
						int acLen = accounts.length;
						AppState.settings.accounts = new String[acLen];
						System.arraycopy(accounts, 0, AppState.settings.accounts, 0, acLen);
					} else {
						// Deleting the last account leaves accounts null rather than an empty
						// array.
						AppState.settings.accounts = null;
					}
					// A non-empty replaceAccount becomes the new default and the list screen is
					// rebuilt; otherwise the open list screen just drops the row and must already
					// be registered.
					if (!replaceAccount.equals("")) {
						AppState.settings.defaultAccount = replaceAccount;
					}
					Utils.saveSettings();
					if (!replaceAccount.equals("")) {
						AppState.screenRegistry.remove("ListEmailAccountScreen");
						EmailAccountListScreen _l = new EmailAccountListScreen(false);
					} else ((EmailAccountListScreen) AppState.screenRegistry.get("ListEmailAccountScreen")).removeAccount(index, 
							false);
					Object object = AppState.screenRegistry.get("ListOutboxScreen");
					// With no cached outbox screen a new one is created, so outbox entries are
					// still removed.
					if(object == null) object = new OutboxListScreen();
					if(object != null) {
						OutboxListScreen listScreen = (OutboxListScreen) object;
						MailHeader msg = null;
						Vector outbox = Utils.loadVector("OutboxHeader");
						int size = outbox.size();
						for(int i = 0; i < size; i++) {
							msg = (MailHeader) outbox.elementAt(i);
							// Outbox entries are MailHeader objects; those whose phone equals the
							// deleted account's address are removed.
							if (msg.phone.equals(address)) listScreen.removeItem(msg, false, true);
						}
					}
					AppState.screenRegistry.remove("ListOutboxScreen");
				}
				AppState.screenRegistry.remove("EmailAddress");
				AppState.screenRegistry.remove("EmailIndex");
			} catch (Exception ex) {}
		}
	}
	/**
	 * Reads address (field 3) and type (field 2) from the stored record, stages index and address
	 * for deleteEmailAccount, and returns "DEML:-:address:-:type"; for record
	 * "A:-:S:-:1:-:D:-:L:-:0:-:P" that is "DEML:-:D:-:1".
	 */
	public static String encodeAccountDeletion(int index) {
		String response = "";
		String part[] = Utils.splitString(AppState.settings.accounts[index], ":-:");
		AppState.screenRegistry.put("EmailIndex", "" + index);
		AppState.screenRegistry.put("EmailAddress", part[3]);
		response = "DEML:-:" + part[3] + ":-:" + part[2];
		return response;
	}
	/**
	 * vBuffer holds a Boolean vibrate flag at 1, index bytes at 2 and body bytes at 3. Each ":-:"
	 * index entry is "start:--:end:--:total": body characters start to end are the header text and
	 * the total - end characters after it are its payload, so "0:--:40:--:100" gives a
	 * 40-character header and a 60-character payload.
	 */
	public static void processIncomingMail(Vector vBuffer) {
		try {
			Vector vRetval = new Vector();
			String headers = "";
			Object object = null;
			Hashtable hashtable = new Hashtable();
			headers = Utils.fromBytes(((byte[]) (byte[]) vBuffer.elementAt(2)), true);
			StringBuffer objSBuff = new StringBuffer().append(Utils.fromBytes((byte[]) (byte[]) vBuffer.elementAt(3), true));
			String recMsgs[] = Utils.splitString(headers, ":-:");
			String msg[] = null;
			int start = 0;
			int end = 0;
			int len = 0;
			int bCount = recMsgs.length;
			boolean vibrate = ((Boolean) (Boolean) vBuffer.elementAt(1)).booleanValue();
			for (int d = 0; d < bCount; d++) {
				try {
				msg = Utils.splitString(recMsgs[d], ":--:");
				start = Integer.parseInt(msg[0]);
				end = Integer.parseInt(msg[1]);
				len = Integer.parseInt(msg[2]) - end;
				int available = objSBuff.length();
				// Bounds are checked up front so a bad entry throws into the per-entry catch and
				// is skipped while the other entries are still processed.
				if (start < 0 || end < start || end > available || len < 0 || len > available - end) {
					throw new StringIndexOutOfBoundsException();
				}
				char buff[] = new char[end - start];
				objSBuff.getChars(start, end, buff, 0);
				String mailMessage = new StringBuffer().append(buff).toString();
				String mailMessagePart[] = Utils.splitString(mailMessage, ":-**-:");
				// Field 15 of the header is the type; two fixed values mark control messages, and
				// any other value is ordinary mail.
				String mailMessageType = mailMessagePart[15];
				if (mailMessageType.equals("UNOSPro Ticket - qyhrgf54iwk39wodlk")) {
					// A buffer whose only entry is a control message does not trigger the
					// notification.
					if (bCount == 1) vibrate = false;
					if (len > 0) {
						buff = new char[len];
						objSBuff.getChars(end, end + len, buff, 0);
						String ticket = new StringBuffer().append(buff).toString();
						// The payload splits on ":-***-:" into a code and a secret that are stored
						// in settings and saved at once.
						String ticketParts[] = Utils.splitString(ticket, ":-***-:");
						AppState.settings.ticketCode = ticketParts[0];
						AppState.settings.ticketSecret = ticketParts[1];
						Utils.saveSettings();
						ScreenNavigator.updateMainScreenTitle(
								(MainMenuScreen) AppState.screenRegistry.get("MainScreen"));
					}
				} else if (mailMessageType.equals("UNOS Service - yhd76ujh9qoslkdiijr32")) {
					if (bCount == 1) vibrate = false;
					if (len > 0) {
						buff = new char[len];
						objSBuff.getChars(end, end + len, buff, 0);
						String xml = new StringBuffer().append(buff).toString();
						byte streamBuffer[] = Utils.toBytes(xml, true);
						// This type's payload is XML handed to XmlLoader to process.
						XmlLoader objXml = new XmlLoader(xml);
						objXml.processDocument();
					}
				} else {
					vRetval.addElement(mailMessage);
					if (len > 0) {
						buff = new char[len];
						objSBuff.getChars(end, end + len, buff, 0);
						byte streamBuffer[] = Utils.toBytes(new StringBuffer().append(buff).toString(), true);
						// Payload bytes are keyed by field 3 plus field 2, the to and timestamp
						// fields in parseMailHeader's layout.
						hashtable.put(mailMessagePart[3] + mailMessagePart[2], streamBuffer);
					}
				}
				} catch (Exception ex) {}
			}
			// The storing and screen updates below run only when at least one ordinary mail
			// arrived.
			bCount = vRetval.size();
			if (bCount > 0) {
				// Merge the attachments collected above into the stored inbox messages.
				Hashtable tempTable = hashtable;
				// New payloads are merged into the stored InboxMessage table, replacing any entry
				// with the same key.
				hashtable = Utils.loadHashtable("InboxMessage");
				Enumeration keys = tempTable.keys();
				Object obKey = null;
				while (keys.hasMoreElements()) {
					obKey = keys.nextElement();
					hashtable.put(obKey, tempTable.get(obKey));
				}
				Utils.saveHashtable(hashtable, "InboxMessage");
				InboxListScreen listScreen = null;
				APListScreen apListScreen = null;
				InboxScreen screen = null;
				String header = "";
				MailHeader m = null;
				Vector header_b = null;
				Vector header_a = null;
				Vector headerApi = null;
				// A null lookup means that screen is not open, and its live update is skipped.
				object = AppState.screenRegistry.get("ListInboxScreen");
				Object apObj = AppState.screenRegistry.get("ListAPScreen");
				Object spObj = AppState.screenRegistry.get("ServiceDeliveryScreen");
				String sdPhone = (String) AppState.screenRegistry.get("SDInbox");
				if (object != null) {
					listScreen = (InboxListScreen) object;
				}
				if (apObj != null) {
					apListScreen = (APListScreen) apObj;
				}
				if (spObj != null) {
					screen = (InboxScreen) spObj;
				}
				synchronized (AppState.syncLockA) {
					for (int d = 0; d < bCount; d++) {
						header = (String) vRetval.elementAt(d); 
						try {
							// A header that fails to parse is skipped without being stored.
							m = parseMailHeader(Utils.splitString(header, ":-**-:"));
						} catch (Exception ex) {
							continue;
						}
						// Vectors are reloaded for each message so every save builds on the
						// previous one.
						header_a = Utils.loadVector("InboxHeader");
						headerApi = Utils.loadVector("APHeader");
						header_b = Utils.loadVector(m.from + "Header");
						// Alert or notice mail with no org and a numeric phone gets the looked-up
						// country name, and the header string is rebuilt so the stored copy
						// includes it.
						if (isInboxMessage(m) && m.org.equals("") && Utils.isNumeric(m.phone)) {
							String countryName = Utils.lookupCountry(m.phone);
							if (!countryName.equals("")) {
								m.org = countryName;
								header = formatMailHeader(m);
							}
						}
						// Routing by from: empty goes to the inbox, "-1" to the AP list, anything
						// else to a vector named after the sender; only inbox and AP update their
						// counters.
						if (!m.from.equals("")) {
							if (m.from.equals("-1")) {
								headerApi.insertElementAt(header, 0);
								AppState.settings.apCount++;
								AppState.settings.unreadAp++;
							} else {
								// Slot 0 of a sender vector holds an empty placeholder and new
								// headers go in at 1, so two arrivals give ["", h2, h1].
								if(header_b.size() == 0) header_b.insertElementAt("", 0);
								header_b.insertElementAt(header, 1);
							}
						} else {
							header_a.insertElementAt(header, 0);
							AppState.settings.inboxCount++;
							AppState.settings.unreadInbox++;
						}
						// The service delivery screen shows the message only when its SDInbox
						// value equals the sender.
						if (!m.from.equals("") && spObj != null && sdPhone.equals(m.from)) {
							screen.showMessage(m);
						} else if (!m.from.equals("") && apObj != null && m.from.equals("-1")) {
							apListScreen.addApMessage(m);
						} else if (listScreen != null && m.from.equals("")) {
							listScreen.addInboxMessage(m);
						}
						if (!m.from.equals("")) {
							if (m.from.equals("-1")) {
								Utils.saveVector(headerApi, "APHeader");
							} else {
								Utils.saveVector(header_b, m.from + "Header");
							}
						} else {
							Utils.saveVector(header_a, "InboxHeader");
						}
					}
				}
				// Sound plays only when emailNotifyOption is 0 and no control-only buffer cleared
				// the flag.
				if (AppState.settings.emailNotifyOption == 0 && vibrate) {
					playNotify();
				}
				object = AppState.screenRegistry.get("SMailSScreen");
				if (object != null) {
					((SmsMenuScreen) object).refreshCounts();
				}
			}
			// Settings are saved even when no ordinary mail arrived, keeping ticket changes and
			// counters.
			Utils.saveSettings();
		} catch (Exception ex) {}
	}
	/**
	 * Maps the 22 ":-**-:" fields by position; fewer fields or a non-numeric id, status, priority,
	 * count or size throws to the caller.
	 */
	public static MailHeader parseMailHeader(String part[]) {
		MailHeader retVal = new MailHeader();
		retVal.messageId = Integer.parseInt(part[0]);
		retVal.body = part[1];
		retVal.timestamp = part[2];
		retVal.to = part[3];
		retVal.cc = part[4];
		retVal.subject = part[5];
		retVal.contact = part[6];
		retVal.org = part[7];
		retVal.phone = part[8];
		retVal.account = part[9];
		retVal.label = part[10];
		retVal.dateText = part[11];
		retVal.server = part[12];
		retVal.proto = part[13];
		retVal.host = part[14];
		retVal.reason = part[15];
		retVal.note = part[16];
		retVal.status = Integer.parseInt(part[17]);
		retVal.from = part[18];
		retVal.mailPriority = Integer.parseInt(part[19]);
		retVal.attachCount = Integer.parseInt(part[20]);
		retVal.size = Integer.parseInt(part[21]);
		return retVal;
	}
	/**
	 * Writes the fields in parseMailHeader's order, so the two round-trip as long as no field
	 * contains ":-**-:".
	 */
	public static String formatMailHeader(MailHeader mail) {
		String retVal = mail.messageId + ":-**-:" + mail.body + ":-**-:" + mail.timestamp + ":-**-:" + mail.to 
				+ ":-**-:" + mail.cc + ":-**-:" + mail.subject + ":-**-:" + mail.contact 
				+ ":-**-:" + mail.org + ":-**-:" + mail.phone + ":-**-:" + mail.account 
				+ ":-**-:" + mail.label + ":-**-:" + mail.dateText + ":-**-:" + mail.server + ":-**-:" + mail.proto 
				+ ":-**-:" + mail.host + ":-**-:" + mail.reason + ":-**-:" + mail.note + ":-**-:" + mail.status 
				+ ":-**-:" + mail.from + ":-**-:" + mail.mailPriority + ":-**-:" + mail.attachCount + ":-**-:" + mail.size;
		return retVal;
	}
	/**
	 * Matches on to and timestamp; the loop does not stop, so the last match wins, and -1 means
	 * none or a failed load.
	 */
	public static int indexOfOutboxMessage(MailHeader message) {
		int retVal = -1;
		try {
			MailHeader msg = null;
			Vector listData = Utils.loadVector("OutboxHeader");
			int size = listData.size();
			for(int i = 0; i < size; i++) {
				msg = (MailHeader) listData.elementAt(i);
				if (msg.to.equals(message.to) && msg.timestamp.equals(message.timestamp)) {
					retVal = i;
				}
			}
		} catch (Exception ex) {}
		return retVal;
	}
	/**
	 * The key is to followed by timestamp, the same form processIncomingMail uses for payloads.
	 */
	public static int indexOfOutboxKey(String key) {
		int retVal = -1;
		try {
			MailHeader msg = null;
			Vector listData = Utils.loadVector("OutboxHeader");
			int size = listData.size();
			for(int i = 0; i < size; i++) {
				msg = (MailHeader) listData.elementAt(i);
				if (key.equals(msg.to + msg.timestamp)) {
					retVal = i;
				}
			}
		} catch (Exception ex) {}
		return retVal;
	}
	/**
	 * Stages the message under "Outbox", replacing any earlier one, and returns the "OBX" code.
	 */
	public static String storeOutboxMessage(MailHeader message) {
		AppState.screenRegistry.put("Outbox", message);
		return "OBX";
	}
	/**
	 * data holds the sound name at 1, its bytes at 2 and the info text at 3. A non-default sound
	 * is stored in the sound table under its name; if that fails the previous name is restored.
	 */
	public static void applyNotifySound(Vector data) {
		String note = "Default";
		String previous = AppState.settings.soundName;
		try {
			note = (String) data.elementAt(1);
			if(!note.equals("Default")) {
				AppState.settings.soundName = note;
				Hashtable objHt = Utils.loadHashtable("UnosSDStorage");
				objHt.put(note, (byte[]) data.elementAt(2));
				Utils.saveHashtable(objHt, "UnosSDStorage");
			}
		} catch (Exception ex) {
			note = previous;
		}
		AppState.settings.soundName = note;
		Utils.saveSettings();
		new InfoScreen(LocaleStrings.getString(403), (String) data.elementAt(3), 
				"AllianceServiceScreen", "OkPlay", 500, 0);
		if (AppState.connection != null) AppState.connection.processQueue();
		// The player is rebuilt last so it uses the name just saved.
		loadNotifySound();
	}
	public static void loadNotifySound() {
		try {
			String note = AppState.settings.soundName;
			InputStream stream = null;
			if(note.equals("Default")) {
				// The default tone is read from the bundled /Notify.amr resource.
				stream = AppState.midlet.getClass().getResourceAsStream("/Notify.amr");
			} else {
				Hashtable objHt = Utils.loadHashtable("UnosSDStorage");
				byte tuneBytes[] = (byte[]) objHt.get(note);
				stream = new ByteArrayInputStream(tuneBytes);
			}
			// The new player is created before the old one is closed, so a missing or bad tune
			// leaves the old player in use.
			Player newPlayer = Manager.createPlayer(stream, "audio/amr");
			if (AppState.player != null) AppState.player.close();
			AppState.player = newPlayer;
		} catch(Exception ex) {}		
	}
}
