/*
 * Static helpers for a Java ME client, covering string scrambling, compressed text encoding,
 * splitting and padding, input-field editing, record-store persistence, pixel transparency, size
 * labels, dispatching requests to the message server, phone-number normalisation and writing a
 * scrambled config file. Most methods read or change shared state in GlobalState (screenRegistry,
 * settings, storage, network, pendingScreens), so they behave differently depending on what other
 * code has stored there. The persistence methods are synchronized on the class so loads, saves and
 * deletes never interleave. encodeText and decodeText are a pair (string to bytes then deflate;
 * inflate then bytes to string), and shuffleChars and unshuffleChars are a pair used by
 * writeConfigFile.
 */
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Utility functions for UNOSPro

public class UnoUtil {

	// ** String operations **************************************************

	/*
	 * Shuffle alphanumeric characters
	 */
	public static String shuffleChars(String source) {
		// Only the length of this array is used before it is refilled below.
		String[] temp = new String[source.length()];

		String odd = "";
		String even = "";
		String result = "";

		// Reverse string
		for (int i = source.length() - 1; i >= 0; i--) {
			// Builds the reversed source one character at a time, so the work grows with the
			// square of the length for long strings.
			result += source.charAt(i);
		}

		temp = new String[result.length()];

		// Shuffle odd and even characters
		for (int j = 0; j < temp.length; j++) {
			// Each of these loops increments its index twice per pass, so it collects every other
			// character, starting at index 0 here and at index 1 in the next loop.
			even += result.charAt(j);
			j++;
		}

		for (int j = 1; j < temp.length; j++) {
			odd += result.charAt(j);
			j++;
		}

		// For "abcde" the reversal gives "edcba", the even-index characters give "eca" and the odd
		// ones give "db", so result is "ecadb" at this point.
		result = even + odd;
		temp = new String[result.length()];

		// Splits result into one-character strings so the same even/odd split can be applied a
		// second time.
		for (int k = 0; k < result.length(); k++) {
			temp[k] = String.valueOf(result.charAt(k));
		}

		result = "";

		// Seperate even and odd positions
		for (int l = 0; l < temp.length; l++) {
			// The second split of "ecadb" takes "eab" then "cd", so shuffleChars("abcde") returns
			// "eabcd"; for "abcd" it returns "dcba".
			result += temp[l];
			l++;
		}

		for (int l = 1; l < temp.length; l++) {
			result += temp[l];
			l++;
		}
		return result;
	}

	/*
	 * Unshuffle alphanumeric characters
	 */
	public static String unshuffleChars(String source) {
		String[] temp = new String[source.length()];
		String even = "";
		String odd = "";
		String result = "";
		String revo = "";
		String reve = "";
		int oddV = 1;
		int evenV = 0;
		// position is the count of even-index characters, the length divided by two and rounded
		// up, which is how many characters shuffleChars put in its first half.
		int position = (int) (source.length() / 2);

		if ((source.length() % 2) != 0) {
			position = position + 1;
		}

		// even holds the characters from the first half of the last shuffle step and odd holds the
		// rest; both are put back at alternating indexes of temp.
		even = source.substring(0, position);
		odd = source.substring(position, source.length());

		// Re-attempt to get original position of odd and even chars
		for (int i = 0; i < even.length(); i++) {
			temp[evenV] = String.valueOf(even.charAt(i));
			evenV += 2;
		}

		for (int i = 0; i < odd.length(); i++) {
			temp[oddV] = String.valueOf(odd.charAt(i));
			oddV += 2;
		}

		// Reading temp backwards undoes the first even/odd split together with the reversal; for
		// "eabcd" temp is e,c,a,d,b and result becomes "bdace".
		for (int j = temp.length - 1; j >= 0; j--) {
			result += temp[j];
		}

		// Try to get original character
		revo = result.substring(0, position);
		// The first position characters go back to even indexes and the rest to odd ones; for
		// "bdace" this gives b,c,d,e,a.
		reve = result.substring(position, result.length());

		temp = new String[result.length()];
		evenV = 0;
		oddV = 1;

		for (int i = 0; i < revo.length(); i++) {
			temp[evenV] = String.valueOf(revo.charAt(i));
			evenV += 2;
		}

		for (int i = 0; i < reve.length(); i++) {
			temp[oddV] = String.valueOf(reve.charAt(i));
			oddV += 2;
		}

		result = "";
		// With an odd length the interleaving leaves the first character at the end, so it is
		// moved back to the front: b,c,d,e,a becomes "abcde", restoring the input given to
		// shuffleChars; the even-length case "dcba" comes back as "abcd" without this step.
		if ((temp.length % 2) != 0) {
			for (int i = 0; i < temp.length - 1; i++) {
				result += temp[i];
			}
			// If character count is odd, switch last character to reorder string
			result = temp[temp.length - 1] + result;
		}
		else {
			for (int i = 0; i < temp.length; i++) {
				result += temp[i];
			}
		}
		return result;
	}

	/* 
	 * Encode text for delivery
	 */
	public static byte[] encodeText(String normalText, boolean isUTF8) {
		byte[] result = null;
		try {
			// Encoding string to UTF-8 or use default encoding
			if (isUTF8) {
				// Text becomes bytes in UTF-8 or in the platform default charset, and those bytes
				// are deflated; a failure in either step returns null instead of throwing.
				result = normalText.getBytes("UTF-8");
			}
			else {
				result = normalText.getBytes();
			}

			// Compress text
			result = CompressionUtil.deflate(result);
		}
		catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	/*
	 * Decode for display
	 */
	public static String decodeText(byte[] normalText, boolean isUTF8) {
		// Reverses encodeText: inflate first, then build the string with the same charset choice;
		// any failure returns the empty string, so callers can't tell an error from empty text.
		String result = "";
		try {
			// Decompress text
			normalText = CompressionUtil.inflate(normalText);
			
			// Decoding to UTF-8 or use default decoding
			if (isUTF8) {
				result = new String(normalText, "UTF-8");
			}
			else {
				result = new String(normalText);
			}
		}
		catch (Exception e) {}
		return result;
	}

	/*
	 * Split a string by delimiter
	 */
	public static String[] splitString(String source, String delimiter) {
		String[] result = null;
		try {
			Vector items = new Vector();
			int schrIdx = 0;

			// Each match cuts off the text before the delimiter and keeps searching after it, so
			// splitting "a,,b" on "," gives "a", "" and "b", and text with no delimiter gives one
			// element; a null source leaves result null.
			schrIdx = source.indexOf(delimiter);

			while (schrIdx >= 0) {
				items.addElement(source.substring(0, schrIdx));
				source = source.substring(schrIdx + delimiter.length());
				schrIdx = source.indexOf(delimiter);
			}

			items.addElement(source);

			result = new String[items.size()];

			if (items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					result[i] = (String) items.elementAt(i);
				}
			}
		}
		catch (Exception e) { }
		return result;
	}
	
	/*
	 * Pad a string
	 */
	public static String padString(String source, String pad, int strLen, boolean isLeft) {
		// One copy of pad is added per missing character, so padString("7", "0", 3, true) gives
		// "007"; a pad longer than one character makes the result longer than strLen, and a source
		// already at strLen or longer is returned unchanged.
		int delta = source.length();

		while (delta < strLen) {
			if (isLeft) {
				source = pad + source;
			}
			else {
				source = source + pad;
			}

			delta++;
		}
		return source;
	}
	
	/*
	 * Remove newline and return characters
	 */
	public static String stripNewlines(String source) {
		String result = TextWrap.replaceAll(source, "\r", "");
		result = TextWrap.replaceAll(result, "\n", "");
		return result;
	}
	
	/*
	 * Replace text
	 */
	public static String replaceText(String source, String s1, String s2) {
		return TextWrap.replaceAll(source, s1, s2);
	}


	// ** Text field functions ***********************************************

	/*
	 * Open editor
	 */
	public static void openEditor(InputField field) {
		// Mode 4 is the mode that setInputModeLabel labels "Nat.".
		ScreenUtil.setInputMode(field, 4);
	}
	
	/*
	 * Append/insert to text field
	 */
	public static void appendToField(InputField field, String number) {
		// The field's old text is kept only while screenRegistry has an "AppendField" entry;
		// otherwise the field is replaced by the trimmed number.
		String text = "";

		// If text exist, attach comma separator
		if (GlobalState.screenRegistry.get("AppendField") != null) {
			text = field.getText().trim();
			int len = text.length();
			if (len > 0) {
				// A comma is added only if the text does not already end in one, so "123" plus
				// "456" gives "123,456" and "123," plus "456" gives "123,456" too.
				if (!text.substring(len - 1, len).equals(",")) {
					text = text + ",";
				}
			}
		}
		field.setText(text + number.trim());
	}

	public static void insertIntoField(InputField field, String number) {
		String result = "";
		String temp1 = "";
		String temp2 = "";
		
		String text = field.getText();
		int size = text.length();
		int capos = field.getCaretPosition();
		
		if (size == 1) {
			size = text.length();
		}

		// Insert character at caret position
		if (capos == 0) {
			if (!text.equals("")) {
				temp1 = text.substring(0, capos + 1);
				temp2 = text.substring(capos + 1, size);
				result = number + temp1 + temp2;
				field.setText(result);
			}
			else {
				field.setText(number);
			}
			field.setCaretPosition(capos + 1);
		}
		else {
			// With text "ac", caret 1 and number "b", the field becomes "abc"; the caret always
			// moves by one position, whatever the length of number.
			temp1 = text.substring(0, capos);
			temp2 = text.substring(capos, size);
			result = temp1 + number + temp2;
			field.setText(result);
			field.setCaretPosition(capos + 1);
		}
	}


	// ** Loading & saving ***************************************************

	
	/*
	 * Load Hashtable data
	 */
	public static synchronized Hashtable loadHashtable(String store) {
		try {
			RecordStorage rs = new RecordStorage();
			// A missing store, a read failure or stored data that is not a Hashtable all return
			// null.
			Hashtable table = (Hashtable) rs.load(store);
			return table;
		}
		catch (Exception e) {
			return null;
		}
	}

	/*
	 * Save table data
	 */
	public static synchronized void saveHashtable(Hashtable table, String store) {
		try {
			RecordStorage rs = new RecordStorage();
			// Save failures are swallowed, so callers get no signal that nothing was written.
			rs.save(table, store);
		}
		catch (Exception e) { }
	}
	
	/*
	 * Delete record
	 */
	public static synchronized void deleteRecord(String store) {
		try {
			RecordStorage rs = new RecordStorage();
			// Does the same delete as clearStore; errors are ignored.
			rs.delete(store);
		}
		catch (Exception e) { }
	}
	
	/*
	 * Load Vector data
	 */
	public static synchronized Vector loadVector(String store) {
		try {
			RecordStorage rs = new RecordStorage();
			// Returns null when the store is missing, unreadable or holds something other than a
			// Vector.
			Vector table = (Vector) rs.load(store);
			return table;
		}
		catch (Exception e) {
			return null;
		}
	}

	/*
	 * Save vector data
	 */
	public static synchronized void saveVector(Vector vector, String store) {
		try {
			RecordStorage rs = new RecordStorage();
			rs.save(vector, store);
		}
		catch (Exception e) { }
	}

	/*
	 * Save settings
	 */
	public static synchronized void saveSetting() {
		try {
			// The settings object is wrapped in a one-element Vector, so loading "Setting" with
			// loadVector gives the settings at index 0.
			Vector vec = new Vector();
			vec.addElement(GlobalState.settings);
			RecordStorage rs = new RecordStorage();
			rs.save(vec, "Setting");
		}
		catch (Exception e) { }
	}

	/*
	 * Clear messages from record store
	 */
	public static synchronized void clearStore(String recType) {
		try {
			RecordStorage rs = new RecordStorage();
			rs.delete(recType);
		}
		catch (Exception e) { }
	}
	

	// ** Screen-related *****************************************************

	/*
	 * Apply transparency and luminosity
	 */
	public static int[] applyTransparency(int[] rgb, int red) {
		int luminence = 250;
		int transparent = 0;
		int component;
		int diff = 0;

		int count = rgb.length;
		int token = 0;
		int criteria = 0;

		// Make specified boundaries (in RGB value) transparent
		for (int a = 0; a < count; a++) {
			// Adding the alpha byte and then masking it off again leaves component equal to the
			// pixel's RGB bits alone.
			token = rgb[a] & 0xffffff;
			token = token + (luminence << 24);
			criteria = token;
			component = criteria & 0x00ffffff;

			// Pixels whose RGB equals the given colour get alpha 0 and all others get alpha 250;
			// with colour 0xFF00FF, 0xFFFF00FF becomes 0x00FF00FF and 0xFF123456 becomes
			// 0xFA123456, and the input array itself is changed and returned.
			if ((red == (int) component)) {
				diff = transparent;
			}
			else {
				diff = luminence;
			}
			rgb[a] = component + (diff << 24);
		}
		return rgb;
	}
	
	/*
	 * Format storage size text
	 */
	public static String formatSize(long source) {
		double result = 0.0;
		
		// The KB range ends at 1024000 rather than 1024 times 1024, so 2048 gives "2.0 KB" while
		// 1024000 gives "0.9765625 MB"; the double is printed unrounded.
		if (source < 1024) {
			return String.valueOf(source) + " B";
		}
		else if (source >= 1024 && source < 1024000) {
			result = source / 1024.0;
			return result + " KB";
		}
		else {
			result = (source / 1024.0) / 1024.0;
			return result + " MB";
		}
	}


	// ** Network-related ****************************************************

	/*
	 * Start dispatcher
	 */
	public static void startDispatcher(Timer timer) {
		// The new ServerMessageThread is stored in GlobalState.network, which sendRequest and
		// stopDispatcher check before using it.
		GlobalState.network = new ServerMessageThread(timer);
		GlobalState.network.start();
	}

	/*
	 * Send to UNOS message server
	 */
	public static void sendRequest(String title, String command, int more, boolean check) {
		// isOnline carries the check flag only during this call and is reset to false at the end,
		// so it decides whether the offline branch shows any message.
		GlobalState.isOnline = check;

		if (title.equals("")) {
			title = "Request";
		}

		// Requests go out only when the dispatcher exists and storage reports a login; the titles
		// listed below first open a SendingScreen built with more and make it current.
		if (GlobalState.network != null && GlobalState.storage.loggedIn) {
			// Load view for interactive operation
			if (title.equals("Balance") ||
				title.equals("Password") ||
				title.equals("Mobile Number") ||
				title.equals("Voice Out") ||
				title.equals("Status") ||
				title.equals("Buddy Call") ||
				title.equals("Hotel Connect") ||
				title.equals("Conference Call") ||
				title.equals("Email Account") ||
				title.equals("Activation") ||
				title.equals("Cancellation") ||
				title.equals("Follow Me") ||
				title.equals("Demerit Point") ||
				title.equals("License Expiry") ||
				title.equals("Vehicle Plates") ||
				title.equals("Electoral Roll") ||
				title.equals("Blacklist Inquiry") ||
				title.equals("World Weather") ||
				title.equals("Summon Inquiry") ||
				title.equals("Profile") ||
				title.equals("Call Alert") ||
				title.equals("NECF Info") ||
				title.equals("Alliance") ||
				title.equals("Balance Inquiry") ||
				title.equals("Payment History") ||
				title.equals("Transfer History") ||
				title.equals("Credit Card") ||
				title.equals("Event Voucher") ||
				title.equals("Prepaid Voucher") ||
				title.equals("Bill Payment") ||
				title.equals("3rd Party Transfer") ||
				title.equals("UNOS Lite") ||
				title.equals("Account Info") ||
				title.equals("Handicap") ||
				title.equals("ASX")) {
				GlobalState.connection = new SendingScreen(more);
				ScreenNavigator.setCurrentScreen(GlobalState.connection);				
			}

			// Send to UNOS server
			if (title.equals("OBX")) {
				// Show outbox messages
				GlobalState.network.sendMessage(
						command, GlobalState.screenRegistry.get("Outbox"));
			}
			else {
				GlobalState.network.sendMessage(command, null);
			}
		}
		else {
			// Inform user of lack of network connection
			if (GlobalState.isOnline) {
				// When offline the command is not sent, and a message appears only when check was
				// true.
				if (GlobalState.storage.networkBlocked) {
					new InfoScreen("Connect", 
							"You have disallowed network connection.",
							"PreviousScreen",
							"Back", 500, 0, true,
							new int[] { 25, 25, 100, 100 });
				}
				else {
					// Ask if user wishes to reconnect
					if ((Long.parseLong(DateUtil.getDateTimeSeconds()) - GlobalState.startTime) > 30) {
						new InfoScreen("Connect", 
								"Allow UNOSPro to reconnect ?",
								"PreviousScreen", "YesNo", 500, 0, true,
								new int[] { 35, 35, 100, 100 });
					}
					else {
						new InfoScreen("Connect", "Connecting ...\r\nPlease wait.",
								"PreviousScreen", "", 500, 3000, true,
								new int[] { 35, 35, 100, 100 });
					}
					ScreenNavigator.showStatusIcon(SharedConstants.MSG_STATUS_DELIVERY_OFFLINE);
				}
			}
		}
		GlobalState.isOnline = false;
	}

	/*
	 * Logout from UNOS message server
	 */
	public static void stopDispatcher() {
		// Disconnects only when a dispatcher exists and storage reports a connection; otherwise
		// nothing happens.
		if (GlobalState.network != null && GlobalState.storage.connected) {
			GlobalState.network.disconnect();
		}
	}


	// ** Phone number utilities *********************************************

	/*
	 * Return whether string is a numeric
	 */
	public static boolean isNumeric(String in) {
		boolean result = true;

		in = TextWrap.replaceAll(in, "+", "");
		int len = in.length();

		for (int i = 0; i < len; i++) {
			char c = in.charAt(i);
			if (c != '+' && (c < '0' || c > '9')) {
				result = false;
				break;
			}
		}
		return result;
	}

	/*
	 * Remove spaces from numbers
	 */
	public static String removeSpaces(String number) {
		return TextWrap.replaceAll(number, " ", "");
	}

	/*
	 * Get country ISO code from phone number
	 */
	public static String findCountryCode(String number) {
		boolean res = false;
		String code = "";

		try {
			Object dummy = null;

			// Get number
			if (number.substring(0, 1).equals("+")) {
				number = number.substring(1, number.length());
			}
			else if (number.substring(0, 2).equals("00")) {
				number = number.substring(2, number.length());
			}

			// Look up ISO code by country dialing code
			dummy = GlobalState.pendingScreens.get("+" + number);
			if (dummy == null) {
				dummy = GlobalState.pendingScreens.get("00" + number);
				if (dummy == null) {
					// A number with one leading zero gets a "6" prefix, so "0123" becomes "60123"
					// before the next lookups.
					if (number.substring(0, 1).equals("0") && !number.substring(1, 2).equals("0")) {
						number = "6" + number;
					}

					dummy = GlobalState.pendingScreens.get(number);
					if (dummy == null) {
						dummy = GlobalState.pendingScreens.get("+" + number);
						if (dummy == null) {
							dummy = GlobalState.pendingScreens.get("00" + number);
							if (dummy == null) {
								int len = number.length();
								int i = 0;

								res = false;
								// The last step tries keys that drop zero, one and then two
								// leading characters, stopping at the first hit.
								while (i < 3 && res == false) {
									dummy = GlobalState.pendingScreens.get(number.substring(i, len));
									if (dummy != null) {
										res = true;
									}
									else {
										res = false;
									}
									i++;
								}
							}
							else {
								res = true;
							}
						}
						else {
							res = true;
						}
					}
					else {
						res = true;
					}
				}
				else {
					res = true;
				}
			}
			else {
				res = true;
			}

			// If dial code found, get ISO code
			if (res) {
				code = (String) dummy;
			}
		}
		catch (Exception e) {
			code = "";
		}
		return code;
	}
	

	// ** Misc. functions ***************************************************

	/*
	 * Open address book
	 */
	public static void openContactPicker(InputField field, String title, String menu) {
		// The field's label picks the mode: a label without "Email" sets "Number" to "Y",
		// otherwise it stays "N".
		String number = field.getLabel();

		// Set destination
		GlobalState.screenRegistry.put("SetContactInfoTo", field);

		// Handle exit
		GlobalState.screenRegistry.put("ContactBackTo", title);

		GlobalState.screenRegistry.put("Number", "N");
		if (number.indexOf("Email") == -1) {
			GlobalState.screenRegistry.put("Number", "Y");
		}
		// Import list of contacts
		if (GlobalState.settings.contactView == 0) {
			new ContactImportScreen(title, menu);
		}
		else {
			// Show custom list
			((ContactListScreen) GlobalState.screenRegistry.get(
					"ListContactScreen")).refresh();
			ScreenNavigator.showScreen("ListContactScreen");
		}
	}
	
	/*
	 * Display input method in use
	 */
	public static void setInputModeLabel(InputField field) {
		String result = "";
		String method = "";

		int mode = field.getInputMode();
		
		if (mode == 0) {
			method = "abc";
		}
		else if (mode == 1) {
			method = "Abc";
		}
		else if (mode == 2) {
			method = "ABC";
		}
		else if (mode == 4) {
			method = "Nat.";
		}
		else {
			method = "123";
		}
		((FormItem) field).getTextBlock().setText(method);
	}

	/*
	 * Compare two phone numbers whether they're same
	 */
	public static boolean isSameNumber(String value1, String value2) {
		boolean result = false;
		
		value1 = TextWrap.replaceAll(value1, "+", "");
		value2 = TextWrap.replaceAll(value2, "+", "");

		if (value1.substring(0, 2).equals("00")) {
			value1 = value1.substring(2, value1.length());
		}

		if (value1.substring(0, 1).equals("0") && !value1.substring(1, 2).equals("0")) {
			value1 = "6" + value1;
		}
		
		if (value2.substring(0, 2).equals("00")) {
			value2 = value2.substring(2, value2.length());
		}

		if (value2.substring(0, 1).equals("0") && !value2.substring(1, 2).equals("0")) {
			value2 = "6" + value2;
		}
	
		// For example "+60123456" and "0123456" both become "60123456" and compare equal.
		if (value1.equals(value2)) {
			result = true;
		}
		return result;
	}
	
	/*
	 * Load image from resource file
	 */
	public static Image loadImage(int inRes) {
		try {
			// A resource number of 12 loads "/12.png"; a missing or unreadable image gives null.
			return Image.createImage("/" + String.valueOf(inRes) + ".png");
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/*
	 * Remove screen / Run Java garbage collector
	 */
	public static void removeCached(String cache) {
		try {
			// Removing the registry entry drops this class's reference to the cached screen before
			// garbage collection is requested.
			GlobalState.screenRegistry.remove(cache);
			Runtime.getRuntime().gc();
		}
		catch (Exception e) { }
	}

	/*
	 * Generate random string
	 */
	public static String randomString(int length) {
		Random rand = new Random();
		// The table has 63 entries, so nextInt(63) can pick each of them; '7' and '8' appear twice
		// and so come up twice as often, and a length of zero or less gives "".
		char[] charsTable = {
			'Q','i','z','o','W','1','p','E','x','R','u','2','T','y',
			'c','Y','t','3','U','r','4','I','q','v','O','b','P','w','5','L',
			'n','K','e','6','J','m','H','7','G','7','F','8','D','l','S','k',
			'A','8','Z','j','X','0','C','h','V','g','a','B','f','N','d','M','s'
		};
		String result = "";

		try {
			for (int i = 0; i < length; i++) {
				result += charsTable[rand.nextInt(63)];
			}
		}
		catch (Exception e) {
			// A fixed string is returned if generation throws.
			result = "KqpDFalsHkdjfRhtgyWehfnCcbfSjghdAyeQi";
		}
		return result;
	}
	
	/*
	 * Get telephone area code
	 */
	public static String getAreaCode() {
		// "21" is returned unless the stored number, after a leading "+" or "00" is removed,
		// starts with 6019, 6013, 019 or 013; for example "+60191234567" gives "62", and the
		// number must still have at least four characters or this method throws.
		String result = "21";
		String code = GlobalState.settings.number;

		if (code.substring(0, 1).equals("+")) {
			code = code.substring(1, code.length());
		}
		if (code.substring(0, 2).equals("00")) {
			code = code.substring(2, code.length());
		}

		if (code.substring(0, 4).equals("6019") ||
			code.substring(0, 4).equals("6013") ||
			code.substring(0, 3).equals("019") ||
			code.substring(0, 3).equals("013")) {
			result = "62";
		}
		return result;
	}
	
	/*
	 * Get the inbox store's free space
	 */
	public static long getInboxFreeSize() {
		RecordStore rs = null;
		long result = 0;
		
		try {
			// The store is opened without being created, so a missing "InboxMessage" store leaves
			// the result at 0.
			rs = RecordStore.openRecordStore("InboxMessage", false);
			result = rs.getSizeAvailable();
			rs.closeRecordStore();
		}
		catch (Exception e) { }
		return result;
	}
	
	/*
	 * Write config file
	 */
	public static void writeConfigFile(String data) {
		FileConnection file = null;
		OutputStream os = null;
		PrintStream out = null;

		try {
			// The file is created if it is missing and then filled with the shuffleChars form of
			// data, written through PrintStream in the platform default encoding.
			file = (FileConnection) Connector.open(
				"file:///" + "c:" + "/Data" + "/Images/UNOSSIS.cfg", Connector.READ_WRITE);
			if (!file.exists()) {
				file.create();
			}
			os = file.openOutputStream();
			out = new PrintStream(os);
			out.print(UnoUtil.shuffleChars(data));
			out.close();
			os.close();
			file.close();
		}
		catch (Exception e) {
			// Close all streams
			try {
				// On failure each stream that was opened is closed, and any error while closing is
				// ignored.
				if (os != null) {
					os.close();
				}

				if (out != null) {
					out.close();
				}
				if (file != null) {
					file.close();
				}
			}
			catch (Exception ex) { }
		}
	}
	
}
