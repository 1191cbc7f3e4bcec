import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataLayerTest {

    @BeforeClass
    public static void startEmulator() {
        EmulatorHarness.start(EmulatorHarness.IdleMIDlet.class);
    }

    /** Sets every public instance field of h to a value derived from seed. */
    private static MailHeader header(int seed) throws Exception {
        MailHeader h = new MailHeader();
        Field[] fields = MailHeader.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            if (f.getType() == String.class) {
                f.set(h, f.getName() + seed + "\u00e9");
            } else if (f.getType() == int.class) {
                f.setInt(h, seed * 100 + i);
            } else if (f.getType() == boolean.class) {
                f.setBoolean(h, (seed + i) % 2 == 0);
            }
        }
        return h;
    }

    private static void assertSameHeader(MailHeader expected, Object actual) throws Exception {
        assertTrue(actual instanceof MailHeader);
        Field[] fields = MailHeader.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i].getName(), fields[i].get(expected), fields[i].get(actual));
        }
    }

    @Test
    public void headersSurviveRecordStore() throws Exception {
        Vector list = new Vector();
        list.addElement(header(1));
        list.addElement(header(2));
        Hashtable table = new Hashtable();
        table.put("h", header(3));
        table.put("body", new byte[] {1, -2, 3});
        table.put("nothing", new Vector());
        list.addElement(table);
        list.addElement(null);

        RecordStorage storage = new RecordStorage();
        storage.write("first", "SentHeader");
        storage.write(list, "SentHeader");
        Vector back = (Vector) storage.read("SentHeader");

        assertEquals(4, back.size());
        assertSameHeader((MailHeader) list.elementAt(0), back.elementAt(0));
        assertSameHeader((MailHeader) list.elementAt(1), back.elementAt(1));
        Hashtable t = (Hashtable) back.elementAt(2);
        assertSameHeader((MailHeader) table.get("h"), t.get("h"));
        assertArrayEquals(new byte[] {1, -2, 3}, (byte[]) t.get("body"));
        assertEquals(new Vector(), t.get("nothing"));
        assertEquals(null, back.elementAt(3));

        storage.delete("SentHeader");
        try {
            storage.read("SentHeader");
            fail("read of a deleted store");
        } catch (Exception expected) {
            // Utils.loadVector turns this into null
        }
    }

    /** The connection thread reads messages until one throws: a closed or cut stream must throw, not give null. */
    @Test
    public void cutMessageThrows() throws IOException {
        Vector v = new Vector();
        v.addElement("RDY");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Serializer.writeObject(v, new DataOutputStream(bytes));
        byte[] whole = bytes.toByteArray();
        for (int n = 0; n < whole.length; n++) {
            try {
                Serializer.readObject(new DataInputStream(new ByteArrayInputStream(whole, 0, n)));
                fail("message cut to " + n + " bytes was read");
            } catch (EOFException expected) {
            }
        }
        assertEquals(v, Serializer.readObject(new DataInputStream(new ByteArrayInputStream(whole))));
    }

    private static byte[] sample(int n) {
        Random r = new Random(n);
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // text-like with repeats, plus random bytes so every byte value occurs
            b[i] = i % 7 == 0 ? (byte) r.nextInt() : (byte) ("<Rsp>hello world</Rsp>".charAt(i % 22) + (i / 1000) % 3);
        }
        return b;
    }

    @Test
    public void projectDeflateInflatesBack() throws IOException {
        int[] sizes = {0, 1, 60, 99, 100, 1500, 5003, 40000, 90000};
        for (int i = 0; i < sizes.length; i++) {
            byte[] plain = sample(sizes[i]);
            assertArrayEquals("size " + sizes[i], plain, Compression.inflate(Compression.deflate(plain, 0), 0));
            assertArrayEquals("gzip " + sizes[i], plain, Compression.inflate(Compression.deflate(plain, 1), 1));
        }
    }

    /** A server stand-in may deflate with java.util.zip; stored and dynamic blocks must inflate too. */
    @Test
    public void javaDeflaterPayloadInflates() throws IOException {
        byte[] plain = sample(70000);
        int[] levels = {0, 1, 9};
        for (int i = 0; i < levels.length; i++) {
            Deflater d = new Deflater(levels[i], true);
            d.setInput(plain);
            d.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) {
                out.write(buf, 0, d.deflate(buf));
            }
            CRC32 crc = new CRC32();
            crc.update(plain);
            int[] trailer = {(int) crc.getValue(), plain.length};
            for (int k = 0; k < 8; k++) {
                out.write(trailer[k / 4] >>> (8 * (k % 4)));
            }
            assertArrayEquals("level " + levels[i], plain, Compression.inflate(out.toByteArray(), 0));
        }
    }

    @Test
    public void corruptPayloadThrows() throws IOException {
        byte[] packed = Compression.deflate(sample(5003), 0);
        byte[][] bad = {new byte[packed.length], new byte[packed.length / 2], (byte[]) packed.clone()};
        System.arraycopy(packed, 0, bad[0], 0, packed.length);
        bad[0][packed.length - 6] ^= 1; // CRC
        System.arraycopy(packed, 0, bad[1], 0, bad[1].length); // cut short
        bad[2][packed.length / 3] ^= 0x10; // deflate data
        for (int i = 0; i < bad.length; i++) {
            try {
                Compression.inflate(bad[i], 0);
                fail("corrupt payload " + i + " inflated");
            } catch (IOException expected) {
                // Utils.fromBytes returns "" for it
            }
        }
    }
}
