import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Writes and reads objects for the record stores and the server socket. Each object is one type
 * byte followed by its data; containers hold their elements the same way, so a stream needs no
 * length prefix. A DataSerializable is its class name and then its own fields; its class needs a
 * public no-arg constructor.
 */
public final class Serializer {

    private static final int NULL = 0;
    private static final int STRING = 1;
    private static final int INTEGER = 2;
    private static final int LONG = 3;
    private static final int BOOLEAN = 4;
    private static final int BYTE = 5;
    private static final int SHORT = 6;
    private static final int CHARACTER = 7;
    private static final int BYTES = 8;
    private static final int SHORTS = 9;
    private static final int INTS = 10;
    private static final int STRINGS = 11;
    private static final int OBJECTS = 12;
    private static final int VECTOR = 13;
    private static final int HASHTABLE = 14;
    private static final int FONT = 15;
    private static final int SERIALIZABLE = 16;

    private Serializer() {
    }

    public static void writeObject(Object o, DataOutputStream out) throws IOException {
        if (o == null) {
            out.writeByte(NULL);
        } else if (o instanceof String) {
            out.writeByte(STRING);
            out.writeUTF((String) o);
        } else if (o instanceof Integer) {
            out.writeByte(INTEGER);
            out.writeInt(((Integer) o).intValue());
        } else if (o instanceof Long) {
            out.writeByte(LONG);
            out.writeLong(((Long) o).longValue());
        } else if (o instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean(((Boolean) o).booleanValue());
        } else if (o instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte(((Byte) o).byteValue());
        } else if (o instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort(((Short) o).shortValue());
        } else if (o instanceof Character) {
            out.writeByte(CHARACTER);
            out.writeChar(((Character) o).charValue());
        } else if (o instanceof byte[]) {
            byte[] a = (byte[]) o;
            out.writeByte(BYTES);
            out.writeInt(a.length);
            out.write(a);
        } else if (o instanceof short[]) {
            short[] a = (short[]) o;
            out.writeByte(SHORTS);
            out.writeInt(a.length);
            for (int i = 0; i < a.length; i++) {
                out.writeShort(a[i]);
            }
        } else if (o instanceof int[]) {
            int[] a = (int[]) o;
            out.writeByte(INTS);
            out.writeInt(a.length);
            for (int i = 0; i < a.length; i++) {
                out.writeInt(a[i]);
            }
        } else if (o instanceof Object[]) {
            Object[] a = (Object[]) o;
            out.writeByte(o instanceof String[] ? STRINGS : OBJECTS);
            out.writeInt(a.length);
            for (int i = 0; i < a.length; i++) {
                writeObject(a[i], out);
            }
        } else if (o instanceof Vector) {
            Vector v = (Vector) o;
            out.writeByte(VECTOR);
            out.writeInt(v.size());
            for (int i = 0; i < v.size(); i++) {
                writeObject(v.elementAt(i), out);
            }
        } else if (o instanceof Hashtable) {
            Hashtable h = (Hashtable) o;
            out.writeByte(HASHTABLE);
            out.writeInt(h.size());
            for (Enumeration e = h.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                writeObject(key, out);
                writeObject(h.get(key), out);
            }
        } else if (o instanceof Font) {
            Font f = (Font) o;
            out.writeByte(FONT);
            out.writeInt(f.getFace());
            out.writeInt(f.getStyle());
            out.writeInt(f.getSize());
        } else if (o instanceof DataSerializable) {
            out.writeByte(SERIALIZABLE);
            out.writeUTF(o.getClass().getName());
            ((DataSerializable) o).write(out);
        } else {
            throw new IOException("cannot serialize " + o.getClass().getName());
        }
    }

    public static Object readObject(DataInputStream in) throws IOException {
        int type = in.readUnsignedByte();
        int n;
        switch (type) {
        case NULL:
            return null;
        case STRING:
            return in.readUTF();
        case INTEGER:
            return new Integer(in.readInt());
        case LONG:
            return new Long(in.readLong());
        case BOOLEAN:
            return in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        case BYTE:
            return new Byte(in.readByte());
        case SHORT:
            return new Short(in.readShort());
        case CHARACTER:
            return new Character(in.readChar());
        case BYTES:
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return bytes;
        case SHORTS:
            short[] shorts = new short[in.readInt()];
            for (int i = 0; i < shorts.length; i++) {
                shorts[i] = in.readShort();
            }
            return shorts;
        case INTS:
            int[] ints = new int[in.readInt()];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = in.readInt();
            }
            return ints;
        case STRINGS:
        case OBJECTS:
            n = in.readInt();
            Object[] a = type == STRINGS ? new String[n] : new Object[n];
            for (int i = 0; i < n; i++) {
                a[i] = readObject(in);
            }
            return a;
        case VECTOR:
            n = in.readInt();
            Vector v = new Vector(n);
            for (int i = 0; i < n; i++) {
                v.addElement(readObject(in));
            }
            return v;
        case HASHTABLE:
            n = in.readInt();
            Hashtable h = new Hashtable(n);
            for (int i = 0; i < n; i++) {
                Object key = readObject(in);
                h.put(key, readObject(in));
            }
            return h;
        case FONT:
            int face = in.readInt();
            int style = in.readInt();
            return Font.getFont(face, style, in.readInt());
        case SERIALIZABLE:
            String name = in.readUTF();
            DataSerializable o;
            try {
                o = (DataSerializable) Class.forName(name).newInstance();
            } catch (Exception e) {
                throw new IOException("cannot create " + name + ": " + e);
            }
            o.read(in);
            return o;
        default:
            throw new IOException("unknown type " + type);
        }
    }
}
