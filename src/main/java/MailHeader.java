import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Persisted message header. accountNumber and messageKey together identify a message and form the
 * "SentMessage" key. The stream order is 3 booleans, 3 ints and 19 strings, unlike the declaration
 * order.
 */
public class MailHeader implements DataSerializable {

	/**
	 * Passed to AppUtil.loadImage to load the row icon.
	 */
	public int headerId = 0;

	/**
	 * SentListScreen sets this to the header's position in the stored vector, and it is persisted.
	 */
	public int listIndex = 0;

	public String trailer = "";

	public String messageKey = "";

	public String accountNumber = "";

	public String sentDate = "";

	public String recipientName = "";

	public String subjectLine = "";

	public String senderName = "";

	public String attachmentName = "";

	public String attachmentKey = "";

	public String folder = "";

	public String replyTo = "";

	public String displayLine = "";
	
	public String previewText = "";

	public String ccList = "";

	public String bccList = "";

	public String toList = "";

	public String note = "";

	public String status = "";

	public String extra = "";

	public int kind = 0;

	public boolean isRead = false;

	public boolean isFlagged = false;

	public boolean isDeleted = false;

	/**
	 * Must read fields in exactly the order write emits them; the stream carries no names or
	 * count.
	 */
	@Override
	public void read(DataInputStream in) throws IOException {

		isFlagged = in.readBoolean();
		isRead = in.readBoolean();
		isDeleted = in.readBoolean();

		kind = in.readInt();
		listIndex = in.readInt();
		headerId = in.readInt();
		
		// The 19 strings start with accountNumber and end with trailer, matching write.
		accountNumber = (String)Serializer.readObject(in);
		extra = (String)Serializer.readObject(in);
		toList = (String)Serializer.readObject(in);
		bccList = (String)Serializer.readObject(in);
		ccList = (String)Serializer.readObject(in);
		previewText = (String)Serializer.readObject(in);
		subjectLine = (String)Serializer.readObject(in);
		attachmentKey = (String)Serializer.readObject(in);
		attachmentName = (String)Serializer.readObject(in);
		senderName = (String)Serializer.readObject(in);
		status = (String)Serializer.readObject(in);
		recipientName = (String)Serializer.readObject(in);
		displayLine = (String)Serializer.readObject(in);
		sentDate = (String)Serializer.readObject(in);
		note = (String)Serializer.readObject(in);
		replyTo = (String)Serializer.readObject(in);
		folder = (String)Serializer.readObject(in);
		messageKey = (String)Serializer.readObject(in);
		trailer = (String)Serializer.readObject(in);
		
	}

	/**
	 * Mirrors read. A field added here must be added at the same position in read.
	 */
	@Override
	public void write(DataOutputStream out) throws IOException {

		out.writeBoolean(isFlagged);
		out.writeBoolean(isRead);
		out.writeBoolean(isDeleted);

		out.writeInt(kind);
		out.writeInt(listIndex);
		out.writeInt(headerId);
		
		Serializer.writeObject(accountNumber, out);
		Serializer.writeObject(extra, out);
		Serializer.writeObject(toList, out);
		Serializer.writeObject(bccList, out);
		Serializer.writeObject(ccList, out);
		Serializer.writeObject(previewText, out);
		Serializer.writeObject(subjectLine, out);
		Serializer.writeObject(attachmentKey, out);
		Serializer.writeObject(attachmentName, out);
		Serializer.writeObject(senderName, out);
		Serializer.writeObject(status, out);
		Serializer.writeObject(recipientName, out);
		Serializer.writeObject(displayLine, out);
		Serializer.writeObject(sentDate, out);
		Serializer.writeObject(note, out);
		Serializer.writeObject(replyTo, out);
		Serializer.writeObject(folder, out);
		Serializer.writeObject(messageKey, out);
		Serializer.writeObject(trailer, out);

	}

}
