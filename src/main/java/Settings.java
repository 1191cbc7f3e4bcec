/*
 * Serialises a settings record to a binary stream and reads it back in the same order: an optional
 * int array as a presence flag, count and values, then mode, timeoutMs and seven strings through
 * Serializer. read must stay the exact mirror of write, or every later field is misread.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Settings implements DataSerializable {

    public String name = "";
    public String notes = "";
    public String url = "";
    public String token = "";
    public String user = "";
    public String host = "";
    public String label = "";
    public int[] ids;
    public int mode = 0;
    public int timeoutMs = 3000;

    public void read(DataInputStream r) throws IOException {
        // A false flag leaves ids at its previous value rather than clearing it.
        if (r.readBoolean()) {
            int n = r.readInt();
            ids = new int[n];
            for (int i = 0; i < n; i++) {
                ids[i] = r.readInt();
            }
        }
        mode = r.readInt();
        timeoutMs = r.readInt();
        label = (String) Serializer.readObject(r);
        host = (String) Serializer.readObject(r);
        user = (String) Serializer.readObject(r);
        url = (String) Serializer.readObject(r);
        name = (String) Serializer.readObject(r);
        token = (String) Serializer.readObject(r);
        notes = (String) Serializer.readObject(r);
    }

    public void write(DataOutputStream w) throws IOException {
        // Null becomes flag false, while an empty array writes true and count 0, so it reads back
        // as an empty array.
        if (ids != null) {
            w.writeBoolean(true);
            int n = ids.length;
            w.writeInt(n);
            for (int i = 0; i < n; i++) {
                w.writeInt(ids[i]);
            }
        } else {
            w.writeBoolean(false);
        }
        w.writeInt(mode);
        w.writeInt(timeoutMs);
        Serializer.writeObject(label, w);
        Serializer.writeObject(host, w);
        Serializer.writeObject(user, w);
        Serializer.writeObject(url, w);
        Serializer.writeObject(name, w);
        Serializer.writeObject(token, w);
        Serializer.writeObject(notes, w);
    }
}
