import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Settings implements StreamSerializable {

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

    /**
     * Must read in exactly writeTo's order. A false flag leaves ids as it was. Each string is
     * cast, so readObject must yield a String or null there.
     */
    public void readFrom(DataInputStream r) throws IOException {
        if (r.readBoolean()) {
            // A negative count throws NegativeArraySizeException.
            int n = r.readInt();
            ids = new int[n];
            for (int i = 0; i < n; i++) {
                ids[i] = r.readInt();
            }
        }
        mode = r.readInt();
        timeoutMs = r.readInt();
        label = (String) Codec.readObject(r);
        host = (String) Codec.readObject(r);
        user = (String) Codec.readObject(r);
        url = (String) Codec.readObject(r);
        name = (String) Codec.readObject(r);
        token = (String) Codec.readObject(r);
        notes = (String) Codec.readObject(r);
    }

    public void writeTo(DataOutputStream w) throws IOException {
        // Null ids is written as a single false flag, and an empty array as true followed by 0.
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
        Codec.writeObject(label, w);
        Codec.writeObject(host, w);
        Codec.writeObject(user, w);
        Codec.writeObject(url, w);
        Codec.writeObject(name, w);
        Codec.writeObject(token, w);
        Codec.writeObject(notes, w);
    }
}
