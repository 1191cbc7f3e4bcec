/*
 * Holds the layout settings of a styled element: margins, offsets, size, spacing, flags and a
 * font, plus a small table of extra properties kept as parallel key and value arrays. Typed
 * getters find a key by linear scan and cast its value. getSize prefers a ColorValue source over
 * the fixed baseSize. readFrom and writeTo move every field except label through a data stream in
 * one shared order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

public class TextStyle implements StreamSerializable {
    public static final Boolean TRUE;
    public static final Boolean FALSE;
    /**
     * Transient and absent from readFrom and writeTo, so it does not survive a stream round trip.
     */
    public transient String label;
    public BaseItem handler;
    public VisualElement source;
    public Font font;
    public int baseSize;
    /**
     * When set, getSize uses it in place of baseSize.
     */
    public ColorValue sizeSource;
    public int spacing;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int gap;
    public int flags;
    /**
     * Parallel to values, so keys[i] names values[i]; values must be at least as long as keys, and
     * the first matching key wins.
     */
    private short[] keys;
    private Object[] values;

    /**
     * Defaults: offsetY, height, width, gap and baseSize are 0; spacing, every margin and offsetX
     * are 1; flags is 20; there is no font, handler, source, size source or property table.
     */
    public TextStyle() {
        this(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 20, 0, null, null, null, null, null, null);
    }

    /**
     * Same as the full constructor with no size source; parameter order differs from field order,
     * with offsetY and height first.
     */
    public TextStyle(final int offsetY, final int height, final int width, final int gap, final int spacing, final int marginTop, final int marginLeft, final int marginRight, final int marginBottom, final int offsetX, final int flags, final int baseSize, final Font font, final BaseItem handler, final VisualElement source, final short[] keys, final Object[] values) {
        this(offsetY, height, width, gap, spacing, marginTop, marginLeft, marginRight, marginBottom, offsetX, flags, baseSize, null, font, handler, source, keys, values);
    }

    public TextStyle(final int offsetY, final int height, final int width, final int gap, final int spacing, final int marginTop, final int marginLeft, final int marginRight, final int marginBottom, final int offsetX, final int flags, final int baseSize, final ColorValue sizeSource, final Font font, final BaseItem handler, final VisualElement source, final short[] keys, final Object[] values) {
        this.offsetY = offsetY;
        this.height = height;
        this.width = width;
        this.gap = gap;
        this.spacing = spacing;
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.offsetX = offsetX;
        this.flags = flags;
        this.baseSize = baseSize;
        this.sizeSource = sizeSource;
        this.font = font;
        this.handler = handler;
        this.source = source;
        this.values = values;
        this.keys = keys;
    }

    /**
     * Returns the value's toString, or null when keys is null, the key is absent or its value is
     * null.
     */
    public String getString(final int key) {
        if (this.keys == null) {
            return null;
        }
        for (int i = 0; i < this.keys.length; ++i) {
            if (this.keys[i] == key) {
                final Object o;
                if ((o = this.values[i]) != null) {
                    return o.toString();
                }
                return null;
            }
        }
        return null;
    }

    public Object getValue(final int key) {
        if (this.keys == null) {
            return null;
        }
        for (int i = 0; i < this.keys.length; ++i) {
            if (this.keys[i] == key) {
                return this.values[i];
            }
        }
        return null;
    }

    /**
     * A ColorValue is resolved through getColorValue; any other value is cast to Integer, so a
     * value of another type throws ClassCastException.
     */
    public Integer getInteger(final int key) {
        if (this.keys == null) {
            return null;
        }
        for (int i = 0; i < this.keys.length; ++i) {
            if (this.keys[i] == key) {
                final Object o;
                if ((o = this.values[i]) instanceof ColorValue) {
                    return ((ColorValue)o).getColorValue();
                }
                return (Integer)o;
            }
        }
        return null;
    }

    /**
     * The value must be a Boolean or null; any other type throws ClassCastException.
     */
    public Boolean getBoolean(final int key) {
        if (this.keys == null) {
            return null;
        }
        for (int i = 0; i < this.keys.length; ++i) {
            if (this.keys[i] == key) {
                return (Boolean)this.values[i];
            }
        }
        return null;
    }

    /**
     * Calls the handler's onShow when a handler is set; otherwise it does nothing.
     */
    public void refresh() {
        if (this.handler != null) {
            this.handler.onShow();
        }
    }

    public int getSize() {
        if (this.sizeSource != null) {
            return this.sizeSource.resolveColor();
        }
        return this.baseSize;
    }

    /**
     * Reads in exactly the order writeTo writes: handler, source and font, then baseSize,
     * sizeSource, eleven ints from spacing to flags, and finally keys and values.
     */
    public void readFrom(final DataInputStream dataInputStream) throws IOException {
        this.handler = (BaseItem)Codec.readObject(dataInputStream);
        this.source = (VisualElement)Codec.readObject(dataInputStream);
        this.font = (Font)Codec.readObject(dataInputStream);
        this.baseSize = dataInputStream.readInt();
        this.sizeSource = (ColorValue)Codec.readObject(dataInputStream);
        this.spacing = dataInputStream.readInt();
        this.marginTop = dataInputStream.readInt();
        this.marginLeft = dataInputStream.readInt();
        this.marginRight = dataInputStream.readInt();
        this.marginBottom = dataInputStream.readInt();
        this.offsetX = dataInputStream.readInt();
        this.offsetY = dataInputStream.readInt();
        this.height = dataInputStream.readInt();
        this.width = dataInputStream.readInt();
        this.gap = dataInputStream.readInt();
        this.flags = dataInputStream.readInt();
        this.keys = (short[])Codec.readObject(dataInputStream);
        this.values = (Object[])Codec.readObject(dataInputStream);
    }

    /**
     * Must stay in step with readFrom; writing one field in a different place misaligns every
     * later field on read.
     */
    public void writeTo(final DataOutputStream dataOutputStream) throws IOException {
        Codec.writeObject(this.handler, dataOutputStream);
        Codec.writeObject(this.source, dataOutputStream);
        Codec.writeObject(this.font, dataOutputStream);
        dataOutputStream.writeInt(this.baseSize);
        Codec.writeObject(this.sizeSource, dataOutputStream);
        dataOutputStream.writeInt(this.spacing);
        dataOutputStream.writeInt(this.marginTop);
        dataOutputStream.writeInt(this.marginLeft);
        dataOutputStream.writeInt(this.marginRight);
        dataOutputStream.writeInt(this.marginBottom);
        dataOutputStream.writeInt(this.offsetX);
        dataOutputStream.writeInt(this.offsetY);
        dataOutputStream.writeInt(this.height);
        dataOutputStream.writeInt(this.width);
        dataOutputStream.writeInt(this.gap);
        dataOutputStream.writeInt(this.flags);
        Codec.writeObject(this.keys, dataOutputStream);
        Codec.writeObject(this.values, dataOutputStream);
    }

    static {
        TRUE = Boolean.TRUE;
        FALSE = Boolean.FALSE;
    }
}
