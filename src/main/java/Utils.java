import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Utils
{

	// This function shuffles a string to form another string
	public static String shuffle(String original)
	{

		// Interleaves the halves, reverses, interleaves again; e.g. "abcdef" gives "fbcdea". An
		// empty string returns "" and a null string throws.
		String[] mixed = new String[original.length()];

		String leftString = "";
		String rightString = "";
		String output = "";

		int start = 0;
		int nexta = 0;

		int middle = original.length() / 2;
		// Odd lengths put the extra character in the left half, which fills the even slots; with 5
		// characters the left 3 go to 0, 2, 4 and the right 2 to 1, 3.
		if ((original.length() % 2) != 0)
		{
			middle++;
		}

		// Split the original string into two halves
		leftString = original.substring(start, middle);
		rightString = original.substring(middle, original.length());

		// Insert the first half into the even positions of the mixed string array
		nexta = 0;
		for (int i = 0; i < leftString.length(); i++)
		{
			mixed[nexta] = String.valueOf(leftString.charAt(i));
			nexta += 2;
		}

		// Insert the second half into the odd positions of the mixed string array
		nexta = 1;
		for (int i = 0; i < rightString.length(); i++)
		{
			mixed[nexta] = String.valueOf(rightString.charAt(i));
			nexta += 2;
		}

		// Form an output string from the mixed string array
		for (int i = (mixed.length - 1); i >= 0; i--)
		{
			output += mixed[i];
		}

		// The reversed text has the original length, so splitting it at the same middle fills the
		// array again exactly.
		leftString = output.substring(start, middle);
		rightString = output.substring(middle, output.length());

		nexta = 0;
		for (int i = 0; i < leftString.length(); i++)
		{
			mixed[nexta] = String.valueOf(leftString.charAt(i));
			nexta += 2;
		}

		nexta = 1;
		for (int i = 0; i < rightString.length(); i++)
		{
			mixed[nexta] = String.valueOf(rightString.charAt(i));
			nexta += 2;
		}

		output = "";

		// For odd lengths, the last element is moved to the front rather than appended.
		if ((mixed.length % 2) != 0)
		{
			for (int i = 0; i < (mixed.length - 1); i++)
			{
				output += mixed[i];
			}

			// Insert the last element string at the beginning
			output = (mixed[mixed.length - 1]) + output;
		}
		else
		{
			for (int i = 0; i < mixed.length; i++)
			{
				output += mixed[i];
			}
		}

		return output;

	}

	// This function decodes a unicode HEX string
	public static String unhexUnicode(String hexstring)
	{

		String value = "";

		int currentpos = 0;
		int currentchar = 0;
		int lowoffset = 0;
		int hioffset = 0;

		try
		{

			if (!hexstring.equals(""))
			{

				hexstring = Utils.replace(hexstring, "feff", "");

				for (int i = 0, n = hexstring.length(); i < n; i += 4)
				{

					// Reads four hex digits per character. A length that is not a multiple of four
					// makes substring throw, and the catch returns the input minus "feff",
					// dropping any partial result.
					currentchar = Integer.parseInt(hexstring.substring(i, i + 4), 16);

					if (currentchar <= 0xFFFF)
					{
						value += (char)currentchar;
					}
					else if (currentchar <= 0x10FFFF)
					{
						currentchar -= 0x10000;
						lowoffset = currentchar & 0x3FF;
						hioffset = (currentchar >> 10) & 0x3FF;

						value += (char)(0xD800 | hioffset) + (char)(0xDC00 | lowoffset);
					}
				}

			}

		}
		catch (Exception e)
		{
			value = hexstring;
		}

		return value;

	}

	// This function converts a string to a compressed array of bytes
	public static byte[] toBytes(String string, boolean unicode)
	{

		// Returns null if encoding or deflating throws.
		byte[] storage = null;

		try
		{

			if (unicode)
			{
				storage = string.getBytes("UTF-8");
			}
			else
			{
				storage = string.getBytes();
			}

			storage = Compression.deflate(storage, 0);

		}
		catch (Exception e)
		{
			storage = null;
		}

		return storage;

	}

	// This function converts an array of bytes into a decompressed string
	public static String fromBytes(byte[] storage, boolean unicode)
	{

		// Returns "" on any failure, including null or corrupt input.
		String string = "";
		byte[] encoded = null;

		try
		{

			encoded = Compression.inflate(storage, 0);

			if (unicode)
			{
				string = new String(encoded, "UTF-8");
			}
			else
			{
				string = new String(encoded);
			}

		}
		catch (Exception e)
		{
		}

		return string;

	}

	// This function splits a string with a delimiter and return them all in an array of strings
	public static String[] splitString(String original, String delimiter)
	{

		int location = 0;

		Vector vector = null;

		String[] stringarray = null;

		try
		{

			vector = new Vector();
			location = original.indexOf(delimiter);

			// Keeps empty pieces; e.g. "a:-:b:-:" split on ":-:" gives "a", "b", "". Input without
			// the delimiter gives a one-element array.
			while (location >= 0)
			{
				vector.addElement(original.substring(0, location));

				original = original.substring(location + delimiter.length());
				location = original.indexOf(delimiter);
			}

			// The remainder is always added, so a non-null result has at least one element; a null
			// input returns null.
			vector.addElement(original);
			stringarray = new String[vector.size()];

			if (vector.size() > 0)
			{
				for (int i = 0; i < vector.size(); i++)
				{
					stringarray[i] = (String)vector.elementAt(i);
				}
			}

		}
		catch (Exception e)
		{
		}

		return stringarray;

	}

	// This function adds the requested padding into the string
	// and return the processed string
	public static String padString(String current, String padding, int maxstringlen, boolean addpadattop)
	{

		// Adds the padding once per missing character; e.g. "7", "0", 3 with padding at top gives
		// "007".
		for (int i = current.length(); i < maxstringlen; i++)
		{
			if (addpadattop)
			{
				current = padding + current;
			}
			else
			{
				current = current + padding;
			}
		}

		return current;

	}

	// This function trims leading (type 1), trailing (type 2) or both (type 3) line breaks
	public static String trimHTMLBody(String line, int type)
	{

		String character = "";
		int counter = 0;

		// Types other than 1, 2 and 3 return the line unchanged.
		if (!line.equals("") && (type == 1 || type == 3))
		{
			while (line.length() > 0)
			{
				character = line.substring(0, 1);
				if (character.equals("\r") || character.equals("\n"))
				{
					line = line.substring(1, line.length());
				}
				else
				{
					break;
				}
			}
		}

		if (!line.equals("") && (type == 2 || type == 3))
		{
			counter = line.length();
			while (counter > 0)
			{
				character = line.substring((counter - 1), counter);
				if (character.equals("\r") || character.equals("\n"))
				{
					line = line.substring(0, line.length() - 1);
					counter--;
				}
				else
				{
					break;
				}
			}
		}

		return line;

	}

	// This function removes all the line break characters
	public static String stripLineBreaks(String original)
	{
		String modified = replace(original, "\r", "");
		modified = replace(modified, "\n", "");

		return modified;
	}

	// This function replace a specific string in the original string
	// and return the modified result
	public static String replace(String strOriginal, String strOld, String strNew)
	{

		return TextUtils.replaceAll(strOriginal, strOld, strNew);

	}

	// This function adds the recipient into the text field
	public static void appendField(TextField field, String string)
	{

		String current = "";

		// The comma separator is used only while "AppendField" is registered; otherwise the field
		// is replaced by the new string.
		if (AppState.screenRegistry.get("AppendField") != null)
		{
			current = field.getText().trim();

			int currlen = current.length();
			if (currlen > 0)
			{
				if (!current.substring(currlen - 1, currlen).equals(","))
				{
					current = current + ",";
				}
			}

		}

		field.setText(current + string.trim());

	}

	// This function inserts the string at text caret position
	public static void insertText(TextField field, String string)
	{

		String text = field.getText();
		String first = "";
		String last = "";
		int newstrlen = string.length();

		int strlength = text.length();
		int insertAt = field.getCaretPosition();

		// For single character string
		if (strlength == 1)
		{
			strlength = text.length();
		}

		if (insertAt == 0)
		{
			if (!text.equals(""))
			{
				first = text.substring(0, 1);
				last = text.substring(1, strlength);
				field.setText(string + first + last);
			}
			else
			{
				field.setText(string);
			}
		}
		else
		{
			first = text.substring(0, insertAt);
			last = text.substring(insertAt, strlength);
			field.setText(first + string + last);
		}

		// Moves the caret to just past the inserted text.
		field.setCaretPosition(insertAt + newstrlen);

	}

	// This function loads the read Hashtable data from the record store
	public static synchronized Hashtable loadHashtable(String filename)
	{

		// Returns null when the record is missing or is not a Hashtable.
		try
		{

			RecordStorage storage = new RecordStorage();
			return (Hashtable)storage.read(filename);

		}
		catch (Exception e)
		{
		}

		return null;

	}

	// This function writes the Hashtable data into the record store
	public static synchronized void saveHashtable(Hashtable data, String filename)
	{

		try
		{

			RecordStorage storage = new RecordStorage();
			storage.write(data, filename);

		}
		catch (Exception e)
		{
		}

	}

	// This method deletes the record with the following file from the record store
	public static synchronized void deleteRecord(String filename)
	{

		try
		{

			RecordStorage storage = new RecordStorage();
			storage.delete(filename);

		}
		catch (Exception e)
		{
		}

	}

	// This function loads the read Vector data from the record store
	public static synchronized Vector loadVector(String filename)
	{

		// Returns null when the record is missing or is not a Vector.
		try
		{

			RecordStorage storage = new RecordStorage();
			return (Vector)storage.read(filename);

		}
		catch (Exception e)
		{
		}

		return null;

	}

	// This function writes the Vector data into the record store
	public static synchronized void saveVector(Vector data, String filename)
	{

		try
		{

			RecordStorage storage = new RecordStorage();
			storage.write(data, filename);

		}
		catch (Exception e)
		{
		}

	}

	// This function writes the settings data into the record store
	public static synchronized void saveSettings()
	{

		try
		{

			// Settings are stored as the single element of a Vector under "Setting".
			Vector temp = new Vector();
			temp.addElement(AppState.settings);

			RecordStorage storage = new RecordStorage();
			storage.write(temp, "Setting");

		}
		catch (Exception e)
		{
		}

	}

	// This method removes the record with the following file in record store
	public static synchronized void removeRecord(String filename)
	{

		try
		{

			RecordStorage storage = new RecordStorage();
			storage.delete(filename);

		}
		catch (Exception e)
		{
		}

	}

	// This function removes a colour from the image
	public static int[] maskColor(int[] imagepix, int maskcolor)
	{

		int newcolor = 0;
		int alphamask = 0;

		int pixelcolor = 0;
		int imagelength = imagepix.length;

		for (int i = 0; i < imagelength; i++)
		{

			// Drops the original alpha; matching pixels get alpha 0 and all others 250. E.g.
			// 0xFF00FF00 with mask 0x00FF00 becomes 0x0000FF00. The array is changed in place and
			// also returned.
			pixelcolor = imagepix[i] & 0xFFFFFF;

			if (maskcolor == pixelcolor)
			{
				alphamask = 0;
			}
			else
			{
				alphamask = 250;
			}

			newcolor = pixelcolor + (alphamask << 24);

			imagepix[i] = newcolor;

		}

		// Return the modified pixels
		return imagepix;

	}

	// This function formats the size into proper KB, MB text
	public static String formatSize(long size)
	{

		double convertedvalue = 0;
		String newsize = "";

		// The KB branch ends at 1024000, not 1048576, so 1024000 bytes shows as "0.9765625 MB".
		// Values are not rounded; 1536 gives "1.5 KB".
		if (size < 1024)
		{
			newsize = String.valueOf(size) + " B";
		}
		else if (size >= 1024 && size < 1024000)
		{
			// KB value is required
			convertedvalue = size / 1024.0;
			newsize = convertedvalue + " KB";
		}
		else
		{
			// MB value is required
			convertedvalue = ((size / 1024.0) / 1024.0);
			newsize = convertedvalue + " MB";
		}

		return newsize;

	}

	// This function converts a string array into int
	public static int[] parseIntArray(String[] intarray)
	{

		int length = intarray.length;
		int[] ints = new int[length];

		for (int i = 0; i < length; i++)
		{
			// Throws NumberFormatException on any non-integer entry.
			ints[i] = Integer.parseInt(intarray[i]);
		}

		return ints;

	}

	// This function initializes the poll thread
	public static void startPolling(Timer backgroundTimer)
	{

		AppState.outboxSender = new ServerConnection(backgroundTimer);
		AppState.outboxSender.start();

	}

	// This function sends a request to the server if connection to it has been established
	public static void handleRequest(String name, String data, int direction, boolean debug)
	{

		// The debug flag applies to this call only and is reset at the end, along with paused.
		AppState.debugEnabled = debug;

		if (name.equals(""))
		{
			name = "Request";
		}

		if (AppState.outboxSender != null && AppState.navStack.connected)
		{

			// The listed requests, or any request while paused, show a loading screen before
			// sending.
			if (name.equals("Balance") || name.equals("Password") || name.equals("Mobile Number") || name.equals("Voice Out") || name.equals("Status") || name.equals("Buddy Call") || name.equals("Hotel Connect") || name.equals("Conference Call") || name.equals("Email Account") || name.equals("Activation") || name.equals("Cancellation") || name.equals("Follow Me") || name.equals("Profile") || name.equals("Call Alert") || AppState.paused)
			{
				AppState.connection = new LoadingScreen(direction);
				ScreenNavigator.showScreen(AppState.connection);
			}

			// Only "OBX" requests pass the outbox screen along with the data.
			if (name.equals("OBX"))
			{
				AppState.outboxSender.send(data, AppState.screenRegistry.get("Outbox"));
			}
			else
			{
				AppState.outboxSender.send(data, null);
			}

		}
		else
		{

			// When not connected, the user is told only if debug was requested.
			if (AppState.debugEnabled)
			{

				if (AppState.navStack.exitRequested)
				{
					new InfoScreen(LocaleStrings.getString(285), LocaleStrings.getString(339), "PreviousScreen", LocaleStrings.getString(54), 500, 0);
				}
				else
				{

					if ((Long.parseLong(TimeStamps.getTimestampWithSeconds()) - AppState.lastTime) > 30)
					{
						new InfoScreen(LocaleStrings.getString(285), LocaleStrings.getString(341), "PreviousScreen", "YesNo", 500, 0);
					}
					else
					{
						new InfoScreen(LocaleStrings.getString(285), LocaleStrings.getString(338), "PreviousScreen", "", 500, 3000);
					}

					ScreenNavigator.drawSignalIcon(Icons.defaultScreen);

				}

			}

		}

		AppState.debugEnabled = false;
		AppState.paused = false;

	}

	// This function destroys the connection thread
	public static void stopPolling()
	{
		if (AppState.outboxSender != null && AppState.navStack.active)
		{
			AppState.outboxSender.disconnect();
		}

	}

	// This function returns true if applied on a number string
	public static boolean isNumeric(String numstring)
	{
		// Every '+' is removed first, so "+60" counts as numeric; an empty string also returns
		// true.
		numstring = TextUtils.replaceAll(numstring, "+", "");

		int length = numstring.length();
		boolean isnumeric = true;
		char letter = '0';

		for (int i = 0; i < length; i++)
		{
			letter = numstring.charAt(i);

			if (letter != '+' && (letter < '0' || letter > '9'))
			{
				isnumeric = false;
				break;
			}
		}

		return isnumeric;

	}

	// True when the amount is no number, or not above 0
	public static boolean isNotPositiveAmount(String amount)
	{
		try
		{
			return Float.parseFloat(amount) <= 0.0F;
		}
		catch (NumberFormatException e)
		{
			return true;
		}
	}

	// This function removes all spaces in a string
	public static String removeSpaces(String numstring)
	{
		return TextUtils.replaceAll(numstring, " ", "");
	}

	// This function returns the country that the number is from
	public static String lookupCountry(String numstring)
	{

		Object value = null;
		String country = "";

		boolean found = true;

		try
		{

			// Strings shorter than two characters throw here or below, and the catch returns "".
			if (numstring.substring(0, 1).equals("+"))
			{
				numstring = numstring.substring(1, numstring.length());
			}
			else if (numstring.substring(0, 2).equals("00"))
			{
				numstring = numstring.substring(2, numstring.length());
			}

			value = AppState.pendingMap.get("+" + numstring);

			if (value == null)
			{

				value = AppState.pendingMap.get("00" + numstring);

				if (value == null)
				{

					// Prefix 6 to a local number
					if (numstring.substring(0, 1).equals("0") && !numstring.substring(1, 2).equals("0"))
					{
						numstring = "6" + numstring;
					}

					value = AppState.pendingMap.get(numstring);

					if (value == null)
					{

						value = AppState.pendingMap.get("+" + numstring);

						if (value == null)
						{

							value = AppState.pendingMap.get("00" + numstring);

							if (value == null)
							{

								int numlength = numstring.length();

								// Tries the number with 0, 1 and 2 leading characters dropped;
								// fewer than three characters throws and yields "".
								for (int i = 0; i < 3; i++)
								{
									value = AppState.pendingMap.get(numstring.substring(i, numlength));

									if (value != null)
									{
										found = true;
										break;
									}
									else
									{
										found = false;
									}
								}

							}

						}

					}

				}

			}

			// found becomes false only in the suffix loop, so any earlier match is returned; no
			// match returns "".
			if (found)
			{
				country = (String)value;
			}

		}
		catch (Exception e)
		{
			country = "";
		}

		return country;

	}

	// This function enables native input mode on the textfield
	public static void applyInputMode(TextField field)
	{
		ScreenHelper.setFieldIndex(field, 4);
	}

	// This method determines the back screen to be used
	public static void openContactPicker(TextField numBox, String origin, String dest)
	{

		// Get the number in the field
		String number = numBox.getLabel();

		AppState.screenRegistry.put("SetContactInfoTo", numBox);
		AppState.screenRegistry.put("ContactBackTo", origin);

		// Set this flag to N by default
		AppState.screenRegistry.put("Number", "N");

		// If none of the labels is in the field, it holds a number only
		if (number.indexOf(LocaleStrings.getString(353)) == -1 && number.indexOf(LocaleStrings.getString(242)) == -1 && number.indexOf(LocaleStrings.getString(241)) == -1)
		{
			AppState.screenRegistry.put("Number", "Y");
		}

		// Import mode 0 shows an import prompt first; other modes open the contact list directly.
		if (AppState.settings.importMode == 0)
		{
			AppState.screenRegistry.put("ImportContactFrom", origin);
			AppState.screenRegistry.put("ImportContactTo", dest);
			new InfoScreen(LocaleStrings.getString(289), LocaleStrings.getString(148), "ContactMain", "ContinueImportContact", 500, 0);
		}
		else
		{
			((ContactListScreen)AppState.screenRegistry.get("ListContactScreen")).resetText();
			ScreenNavigator.navigateTo("ListContactScreen");
		}

	}

	// This function changes the indicator at the top right of the title bar
	public static void setInputModeLabel(TextField field)
	{

		String value = "";

		switch (field.getInputMode())
		{
			case 0:
				value = "abc";
				break;
			case 1:
				value = "Abc";
				break;
			case 2:
				value = "ABC";
				break;
			case 4:
				value = "Nat.";
				break;
			// Mode 3 and any unlisted mode show "123".
			default:
				value = "123";
				break;
		}

		field.getTextBlock().setText(value);

	}

	// This function determines if both numbers are the same
	public static boolean isSameNumber(String oldNumber, String newNumber)
	{

		String number1 = "";
		String number2 = "";

		boolean isSame = false;

		number1 = TextUtils.replaceAll(oldNumber, "+", "");
		number2 = TextUtils.replaceAll(newNumber, "+", "");

		// Both numbers need at least two characters, or substring throws.
		if (number1.substring(0, 2).equals("00"))
		{
			number1 = number1.substring(2, number1.length());
		}

		// Local numbers get the same "6" prefix as in lookupCountry; e.g. "+60123" and "0123" both
		// become "60123" and match.
		if (number1.substring(0, 1).equals("0") && !number1.substring(1, 2).equals("0"))
		{
			// Add 6 in front
			number1 = "6" + number1;
		}

		if (number2.substring(0, 2).equals("00"))
		{
			number2 = number2.substring(2, number2.length());
		}

		if (number2.substring(0, 1).equals("0") && !number2.substring(1, 2).equals("0"))
		{
			// Add 6 in front
			number2 = "6" + number2;
		}

		if (number1.equals(number2))
		{
			isSame = true;
		}

		return isSame;

	}

	// This function loads an image and return the image
	public static Image loadImage(int number)
	{

		Image icon = null;

		try
		{
			// Returns null if the resource is missing or cannot be decoded.
			icon = Image.createImage("/" + number + ".png");
		}
		catch (Exception e)
		{
		}

		return icon;

	}

	// This function loads an image and return the image
	public static Image loadImageByName(String name)
	{

		Image icon = null;

		try
		{
			icon = Image.createImage("/" + name + ".png");
		}
		catch (Exception e)
		{
		}

		return icon;

	}

	// This function removes a screen from cache along with associated objects
	public static void removeFromCache(String target)
	{

		try
		{
			AppState.screenRegistry.remove(target);
			// System.gc is only a request to the VM.
			System.gc();
		}
		catch (Exception e)
		{
		}

	}

	// This function returns a random string
	public static String randomString(int stringlen)
	{

		Random randomGenerator = new Random();

		char[] charArray = new char[]
		{
			'Q', 'i', 'z', 'o', 'W', '1', 'p', 'E',
			'x', 'R', 'u', '2', 'T', 'y', 'c', 'Y',
			't', '3', 'U', 'r', '4', 'I', 'q', 'v',
			'O', 'b', 'P', 'w', '5', 'L', 'n', 'K',
			'e', '6', 'J', 'm', 'H', '7', 'G', '7',
			'F', '8', 'D', 'l', 'S', 'k', 'A', '8',
			'Z', 'j', 'X', '0', 'C', 'h', 'V', 'g',
			'a', 'B', 'f', 'N', 'd', 'M', 's'
		};

		String randString = "";

		try
		{

			for (int i = 0; i < stringlen; i++)
			{
				// nextInt(63) covers indexes 0 to 62, the whole table; '7' and '8' appear twice,
				// so they come up more often. A length of zero or less returns "".
				randString = randString + charArray[randomGenerator.nextInt(63)];
			}

		}
		catch (Exception e)
		{
			randString = "KqpDFalsHkdjfRhtgyWehfnCcbfSjghdAyeQi";
		}

		return randString;

	}

	// This function returns the country code
	public static String getCountryCode()
	{

		// Use mobile number to determine the code
		String mobileNumber = AppState.settings.voiceNumber;
		String countryCode = "21";

		// Remove the leading + or 00
		if (mobileNumber.substring(0, 1).equals("+"))
		{
			mobileNumber = mobileNumber.substring(1, mobileNumber.length());
		}

		if (mobileNumber.substring(0, 2).equals("00"))
		{
			mobileNumber = mobileNumber.substring(2, mobileNumber.length());
		}

		// Check for the 019 and 013 prefixes
		if (mobileNumber.substring(0, 4).equals("6019") || mobileNumber.substring(0, 4).equals("6013") || mobileNumber.substring(0, 3).equals("019") || mobileNumber.substring(0, 3).equals("013"))
		{
			countryCode = "62";
		}

		return countryCode;

	}

	// This function returns the available space for the inbox
	public static long getInboxFreeSize()
	{

		long space = 0;
		RecordStore records = null;

		try
		{
			// Opens without creating, so a missing store gives 0.
			records = RecordStore.openRecordStore("InboxMessage", false);
			space = records.getSizeAvailable();
			records.closeRecordStore();
		}
		catch (Exception e)
		{
		}

		return space;

	}

	// This function insert the requested message at target position
	public static void insertSortedMessage(Vector messageOrder, Hashtable messages, String file, String messageRef, String data)
	{

		// Message reference inside the hashtable
		String oldMessage = "";
		int length = 0;
		int i = 0;

		length = messageOrder.size();
		if (length == 0)
		{
			messageOrder.addElement(messageRef);
			messages.put(messageRef + file, data);
			return;
		}

		// Compares only against entries whose sixth field is "N"; the new message goes before the
		// first one that sorts at or after data, otherwise at the end.
		for (i = 0; i < length; i++)
		{
			oldMessage = (String)messageOrder.elementAt(i);
			if (Utils.splitString((String)(messages.get(oldMessage + file)), ":-:")[5].equals("N"))
			{
				if (data.compareTo((String)messages.get(oldMessage + file)) <= 0)
				{
					break;
				}
			}
		}

		// Insert the message at a suitable location
		messageOrder.insertElementAt(messageRef, i);
		messages.put(messageRef + file, data);

	}

	// This function insert the requested message at target position
	public static void insertMessageAt(Vector messageOrder, Hashtable messages, String file, String messageRef, String data, int order)
	{

		// Message reference inside the hashtable
		String oldMessage = "";
		int length = 0;
		int i = 0;

		length = messageOrder.size();
		if (length == 0)
		{
			messageOrder.addElement(messageRef);
			messages.put(messageRef + file, data);
			return;
		}

		// Insert the message at a suitable location
		messageOrder.insertElementAt(messageRef, order);
		messages.put(messageRef + file, data);

	}

	// This function returns the cached user information
	public static String getUserField(String code)
	{

		// Shorten the code to extract only the request
		code = Utils.replace(code, "#UNOS.", "");
		// Removes "#UNOS." and the final character; an unknown code comes back in this shortened
		// form, and a code that is empty after the removal throws.
		code = code.substring(0, code.length() - 1);

		if (code.equals("userName"))
		{
			code = AppState.settings.userName;
		}
		else if (code.equals("password"))
		{
			code = AppState.settings.password;
		}
		else if (code.equals("registeredMobileNumber"))
		{
			code = AppState.settings.voiceNumber;
		}
		else if (code.equals("mobileNumber"))
		{
			code = AppState.settings.mobileNumber;
		}
		else if (code.equals("mailTone"))
		{
			code = AppState.settings.soundName;
		}

		return code;

	}

	// This function sets the cached user information
	public static void setUserField(String field, String value)
	{

		// Shorten the code to extract only the request
		field = Utils.replace(field, "#UNOS.", "");
		field = field.substring(0, field.length() - 1);

		if (field.equals("password"))
		{
			AppState.settings.password = value;
		}
		else if (field.equals("mobileNumber"))
		{
			AppState.settings.mobileNumber = value;
		}
		else if (field.equals("forwardingNumber"))
		{
			AppState.settings.forwardNumber = value;
		}
		else if (field.equals("followMeNumber"))
		{
			AppState.settings.activeNumber = value;
		}
		else if (field.equals("followMeStatus"))
		{
			AppState.settings.activationStatus = value;
		}
		else if (field.equals("callAlertStatus"))
		{
			AppState.settings.cancelStatus = value;
		}
		else if (field.equals("voiceInSupport"))
		{
			AppState.settings.voiceInSupport = value;
		}
		else if (field.equals("majorVersion"))
		{
			AppState.settings.majorVersion = value;
		}
		else if (field.equals("minorVersion"))
		{
			AppState.settings.minorVersion = value;
		}
		else if (field.equals("currency"))
		{
			AppState.settings.currency = value;
		}

		// Saves settings on every call, even when the field matched nothing.
		Utils.saveSettings();

	}

	// This function returns the first occurrence of the provided XML element
	public static String extractXmlElement(String xmlContent, String element)
	{

		String foundXML = "";

		int beginIndex = 0;
		int endIndex = 0;

		int startIndex = 1;

		try
		{

			// The search starts at index 1, so an element at index 0 is not found and the result
			// is "".
			beginIndex = xmlContent.indexOf("<" + element, startIndex);
			endIndex = xmlContent.indexOf("</" + element + ">", beginIndex);

			// If the element keys are not found, check for valid self closing element
			if (endIndex > 0)
			{
				endIndex += ("</" + element + ">").length();
			}
			else
			{
				// Without a closing tag, the match ends at the next "/>"; e.g. "x<b y='1'/>" with
				// "b" gives "<b y='1'/>". If neither tag is found, substring throws and "" is
				// returned.
				endIndex = xmlContent.indexOf("/>", beginIndex) + "/>".length();
			}

			foundXML = xmlContent.substring(beginIndex, endIndex);

		}
		catch (Exception e)
		{
			foundXML = "";
		}

		return foundXML;

	}

	// This function returns the matching XML from the stored hashtable
	public static String getXmlEntry(String key)
	{

		String xmlEntry = "";

		try
		{
			// Entries are deflated UTF-8 bytes under key in "UnosXML"; a missing entry gives "".
			xmlEntry = Utils.fromBytes((byte[])Utils.loadHashtable("UnosXML").get(key), true);
		}
		catch (Exception e)
		{
		}

		return xmlEntry;

	}

}
