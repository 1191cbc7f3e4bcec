/*
 * Holds one message's details as public fields and stores them through DataSerializable write and
 * read, which must walk the fields in one identical sequence. Primitives go straight to the Data
 * stream and strings through Serializer.writeObject and readObject with a cast back to String, so
 * each field needs its own matched call on both sides. All strings start as "" and all numbers and
 * flags as 0 or false until read overwrites them.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Persisted message header. to and timestamp together identify a message and form the
 * "SentMessage" key. The stream order is 3 booleans, 6 ints and 19 strings, unlike the declaration
 * order.
 */
public class MailHeader implements DataSerializable {

	public int messageId = 0;

	public int threadId = 0;

	public String body = "";

	public String timestamp = "";

	public String to = "";

	public String cc = "";

	public String subject = "";

	public String replyTo = "";

	public String contact = "";

	public String org = "";

	public String phone = "";

	public String account = "";

	public String label = "";

	public String folderName = "";
	
	public String dateText = "";

	public String server = "";

	public String proto = "";

	public String host = "";

	public String reason = "";

	public String from = "";

	public String note = "";

	public int status = 0;

	public int mailPriority = 0;

	public int attachCount = 0;

	public int size = 0;

	public boolean read = false;

	public boolean type = false;

	public boolean deleted = false;

	@Override
	public void read(DataInputStream in) throws IOException {

		// Booleans are read first and in write's order (type, read, deleted); reading read before
		// type would swap the two flags.
		type = in.readBoolean();
		read = in.readBoolean();
		deleted = in.readBoolean();

		// The ints follow, status first; any added int must go at the same spot in write and here,
		// or every later value shifts.
		status = in.readInt();
		threadId = in.readInt();
		messageId = in.readInt();
		mailPriority = in.readInt();
		attachCount = in.readInt();
		size = in.readInt();
		
		// The 19 strings start with to and end with body, matching write.
		to = (String)Serializer.readObject(in);
		note = (String)Serializer.readObject(in);
		host = (String)Serializer.readObject(in);
		proto = (String)Serializer.readObject(in);
		server = (String)Serializer.readObject(in);
		dateText = (String)Serializer.readObject(in);
		replyTo = (String)Serializer.readObject(in);
		phone = (String)Serializer.readObject(in);
		org = (String)Serializer.readObject(in);
		contact = (String)Serializer.readObject(in);
		from = (String)Serializer.readObject(in);
		subject = (String)Serializer.readObject(in);
		folderName = (String)Serializer.readObject(in);
		cc = (String)Serializer.readObject(in);
		reason = (String)Serializer.readObject(in);
		label = (String)Serializer.readObject(in);
		account = (String)Serializer.readObject(in);
		timestamp = (String)Serializer.readObject(in);
		body = (String)Serializer.readObject(in);
		
	}

	@Override
	public void write(DataOutputStream out) throws IOException {

		// read opens with these three readBoolean calls, so the booleans must stay first here.
		out.writeBoolean(type);
		out.writeBoolean(read);
		out.writeBoolean(deleted);

		// Each writeBoolean takes one byte and each writeInt four, so the strings begin 3 + 24 =
		// 27 bytes into the record.
		out.writeInt(status);
		out.writeInt(threadId);
		out.writeInt(messageId);
		out.writeInt(mailPriority);
		out.writeInt(attachCount);
		out.writeInt(size);
		
		// readObject must return a String for each of these slots, or the cast in read throws
		// ClassCastException.
		Serializer.writeObject(to, out);
		Serializer.writeObject(note, out);
		Serializer.writeObject(host, out);
		Serializer.writeObject(proto, out);
		Serializer.writeObject(server, out);
		Serializer.writeObject(dateText, out);
		Serializer.writeObject(replyTo, out);
		Serializer.writeObject(phone, out);
		Serializer.writeObject(org, out);
		Serializer.writeObject(contact, out);
		Serializer.writeObject(from, out);
		Serializer.writeObject(subject, out);
		Serializer.writeObject(folderName, out);
		Serializer.writeObject(cc, out);
		Serializer.writeObject(reason, out);
		Serializer.writeObject(label, out);
		Serializer.writeObject(account, out);
		Serializer.writeObject(timestamp, out);
		Serializer.writeObject(body, out);

	}

}
