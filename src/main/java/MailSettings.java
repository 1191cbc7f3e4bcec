import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Persisted settings. The stream order differs from the declaration order. Any field added must go
 * at the same position in both read and write, or older stored data will be misread.
 */
public class MailSettings implements DataSerializable {

	public String userName = "";

	public String password = "";

	public String serverHost = "";

	public String serverAddress = "";

	public String smtpHost = "";

	public String[] serviceNames = null;

	public String language = "";

	public String locale = "";

	public String countryCode = "";

	public String regionCode = "";

	public String carrier = "";

	public String[] categoryNames = null;

	public String title = "";

	public String subject = "";

	public String sender = "";

	public String recipient = "";

	public String cc = "";

	public String bcc = "";

	public String body = "";

	public String footer = "";

	public String statusCode = "N";

	public String timezone = "";

	public String theme = "";

	public String skin = "";

	public String encoding = "";

	public String signature = "";

	public String reference = "";

	public String label = "";

	public String token = "";

	public String session = "";

	public String deviceId = "";

	public String imei = "";

	public int retryCount = 0;

	public int pageSize = 0;

	public int mode = 0;

	public int limit = 0;

	public int timeout = 0;

	public int offset = 0;

	public int maxItems = 0;

	public int priority = 0;

	public int width = 0;

	public int height = 0;

	public int depth = 0;

	public int flags = 0;

	public int state = 0;

	public int level = 0;

	public int size = 0;

	public int index = 0;

	public int total = 0;

	public int sequence = 0;

	public int version = 0;

	public int revision = 0;

	public int startPos = 0;

	public int endPos = 0;

	public int delay = 0;

	public int maxCount = 0;

	public int rows = 0;

	public int columns = 0;

	public int selectedIndex = -1;

	public boolean autoLogin = false;

	public boolean sendReceipt = false;

	public boolean hidden = false;

	public boolean visible = true;

	public boolean notify = true;

	public boolean locked = false;

	public boolean readOnly = false;

	public boolean showHeader = true;

	public boolean dirty = false;

	public boolean sortAscending = false;

	public boolean loaded = false;
	
	public boolean compact = false;
	
	public boolean highlight = false;
	
	/**
	 * Layout: two optional string arrays, then 13 booleans, 27 ints and 30 strings, in exactly the
	 * order write uses.
	 */
	@Override
	public void read(DataInputStream in) throws IOException {

		int length = 0;

		// A false flag means no array was written. The field then keeps its current value, which
		// is null on a new object.
		boolean flag = in.readBoolean();

		if (flag == true) {

			// The stored length sizes the array directly. A negative value throws
			// NegativeArraySizeException.
			length = in.readInt();

			serviceNames = new String[length];

			for (int i = 0; i < length; i++) {

				// Each element must deserialize to a String, or the cast throws
				// ClassCastException.
				serviceNames[i] = (String) Serializer.readObject(in);

			}

		}

		flag = in.readBoolean();

		if (flag == true) {

			length = in.readInt();

			categoryNames = new String[length];

			for (int i = 0; i < length; i++) {

				categoryNames[i] = (String) Serializer
						.readObject(in);

			}

		}
		
		// Boolean order must match write exactly; the stream carries no field names.
		loaded = in.readBoolean();
		dirty = in.readBoolean();
		hidden = in.readBoolean();
		visible = in.readBoolean();
		compact = in.readBoolean();
		sendReceipt = in.readBoolean();
		readOnly = in.readBoolean();
		sortAscending = in.readBoolean();
		highlight = in.readBoolean();
		notify = in.readBoolean();
		autoLogin = in.readBoolean();
		showHeader = in.readBoolean();
		locked = in.readBoolean();

		// The 27 ints follow the booleans in the same order write uses.
		columns = in.readInt();
		maxItems = in.readInt();
		rows = in.readInt();
		width = in.readInt();
		pageSize = in.readInt();
		mode = in.readInt();
		flags = in.readInt();
		revision = in.readInt();
		limit = in.readInt();
		index = in.readInt();
		height = in.readInt();
		timeout = in.readInt();
		selectedIndex = in.readInt();
		sequence = in.readInt();
		maxCount = in.readInt();
		startPos = in.readInt();
		total = in.readInt();
		depth = in.readInt();
		version = in.readInt();
		level = in.readInt();
		endPos = in.readInt();
		state = in.readInt();
		offset = in.readInt();
		size = in.readInt();
		priority = in.readInt();
		retryCount = in.readInt();
		delay = in.readInt();
		
		// The 30 strings come last. Swapping any two here or in write silently exchanges their
		// values.
		token = (String)Serializer.readObject(in);
		reference = (String)Serializer.readObject(in);
		subject = (String)Serializer.readObject(in);
		sender = (String)Serializer.readObject(in);
		carrier = (String)Serializer.readObject(in);
		imei = (String)Serializer.readObject(in);
		language = (String)Serializer.readObject(in);
		bcc = (String)Serializer.readObject(in);
		body = (String)Serializer.readObject(in);
		footer = (String)Serializer.readObject(in);
		deviceId = (String)Serializer.readObject(in);
		countryCode = (String)Serializer.readObject(in);
		regionCode = (String)Serializer.readObject(in);
		locale = (String)Serializer.readObject(in);
		timezone = (String)Serializer.readObject(in);
		recipient = (String)Serializer.readObject(in);
		cc = (String)Serializer.readObject(in);
		theme = (String)Serializer.readObject(in);
		skin = (String)Serializer.readObject(in);
		smtpHost = (String)Serializer.readObject(in);
		serverHost = (String)Serializer.readObject(in);
		serverAddress = (String)Serializer.readObject(in);
		label = (String)Serializer.readObject(in);
		userName = (String)Serializer.readObject(in);
		signature = (String)Serializer.readObject(in);
		encoding = (String)Serializer.readObject(in);
		session = (String)Serializer.readObject(in);
		password = (String)Serializer.readObject(in);
		statusCode = (String)Serializer.readObject(in);
		title = (String)Serializer.readObject(in);

	}

	/**
	 * Mirrors read field for field. Reordering or inserting a field here requires the same change
	 * in read.
	 */
	@Override
	public void write(DataOutputStream out) throws IOException {

		int length = 0;

		// A null array writes only false. An empty array writes true and a zero length, so read
		// restores the difference.
		if (serviceNames != null) {

			out.writeBoolean(true);

			length = serviceNames.length;

			out.writeInt(length);

			for (int i = 0; i < length; i++) {

				Serializer.writeObject(serviceNames[i], out);

			}

		} else {

			out.writeBoolean(false);

		}

		if (categoryNames != null) {

			out.writeBoolean(true);

			length = categoryNames.length;

			out.writeInt(length);

			for (int i = 0; i < length; i++) {

				Serializer.writeObject(categoryNames[i], out);

			}

		} else {

			out.writeBoolean(false);

		}

		out.writeBoolean(loaded);
		out.writeBoolean(dirty);
		out.writeBoolean(hidden);
		out.writeBoolean(visible);
		out.writeBoolean(compact);
		out.writeBoolean(sendReceipt);
		out.writeBoolean(readOnly);
		out.writeBoolean(sortAscending);
		out.writeBoolean(highlight);
		out.writeBoolean(notify);
		out.writeBoolean(autoLogin);
		out.writeBoolean(showHeader);
		out.writeBoolean(locked);

		out.writeInt(columns);
		out.writeInt(maxItems);
		out.writeInt(rows);
		out.writeInt(width);
		out.writeInt(pageSize);
		out.writeInt(mode);
		out.writeInt(flags);
		out.writeInt(revision);
		out.writeInt(limit);
		out.writeInt(index);
		out.writeInt(height);
		out.writeInt(timeout);
		out.writeInt(selectedIndex);
		out.writeInt(sequence);
		out.writeInt(maxCount);
		out.writeInt(startPos);
		out.writeInt(total);
		out.writeInt(depth);
		out.writeInt(version);
		out.writeInt(level);
		out.writeInt(endPos);
		out.writeInt(state);
		out.writeInt(offset);
		out.writeInt(size);
		out.writeInt(priority);
		out.writeInt(retryCount);
		out.writeInt(delay);
		
		Serializer.writeObject(token, out);
		Serializer.writeObject(reference, out);
		Serializer.writeObject(subject, out);
		Serializer.writeObject(sender, out);
		Serializer.writeObject(carrier, out);
		Serializer.writeObject(imei, out);
		Serializer.writeObject(language, out);
		Serializer.writeObject(bcc, out);
		Serializer.writeObject(body, out);
		Serializer.writeObject(footer, out);
		Serializer.writeObject(deviceId, out);
		Serializer.writeObject(countryCode, out);
		Serializer.writeObject(regionCode, out);
		Serializer.writeObject(locale, out);
		Serializer.writeObject(timezone, out);
		Serializer.writeObject(recipient, out);
		Serializer.writeObject(cc, out);
		Serializer.writeObject(theme, out);
		Serializer.writeObject(skin, out);
		Serializer.writeObject(smtpHost, out);
		Serializer.writeObject(serverHost, out);
		Serializer.writeObject(serverAddress, out);
		Serializer.writeObject(label, out);
		Serializer.writeObject(userName, out);
		Serializer.writeObject(signature, out);
		Serializer.writeObject(encoding, out);
		Serializer.writeObject(session, out);
		Serializer.writeObject(password, out);
		Serializer.writeObject(statusCode, out);
		Serializer.writeObject(title, out);

	}

}
