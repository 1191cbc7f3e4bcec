import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

/**
 * Holds one element's layout and style attributes, plus a sparse list of extra attributes in which
 * keys[i] names values[i].
 */
public class AttributeTable implements DataSerializable
{
    // common attributes
    public BaseShape controller;
    public ScreenElement theme;
    public Font font;
    
    // element info helpers
    public int baseSize;
    /**
     * Neither write() nor read() touches label, so it is lost across a write/read round trip.
     */
    public transient String label;
    public ColorValue sizeProvider;
    
    // size/position atts
    public int padding;
    public int marginRight;
    public int marginLeft;
    public int marginBottom;
    public int marginTop;
    public int spacing;
    public int x;
    public int y;
    public int width;
    public int height;
    public int flags;
    
    // additional attributes as key/value pairs
    private short[] keys;
    /**
     * Must be at least as long as keys. Lookups scan linearly and stop at the first match, so a
     * duplicate key hides any later entry with the same key.
     */
    private Object[] values;
    
    // shared boxed boolean values
    public static final Boolean TRUE_BOXED = Boolean.TRUE;
    public static final Boolean FALSE_BOXED = Boolean.FALSE;
    
    public AttributeTable()
    {
        // Defaults are position and size 0, padding, margins and spacing 1, flags 20, base size 0,
        // and no font, controller, theme or extra attributes.
        this(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 20, 0, null, null, null, null, null, null);
    }
    
    public AttributeTable(int x, int y, int width, int height, int padding, int marginLeft,
        int marginRight, int marginBottom, int marginTop, int spacing, int flags, int baseSize,
        Font font, BaseShape handler, ScreenElement theme, short[] keys, Object[] values)
    {
        // Passes a null size provider, so getCount() returns baseSize until sizeProvider is set.
        this(x, y, width, height, padding, marginLeft, marginRight, marginBottom,
            marginTop, spacing, flags, baseSize, null, font, handler, theme, keys, values);
    }
    
    public AttributeTable(int x, int y, int width, int height, int padding, int marginLeft,
        int marginRight, int marginBottom, int marginTop, int spacing, int flags, int baseSize,
        ColorValue sizeProvider, Font font, BaseShape handler, ScreenElement theme, short[] keys, Object[] values)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.marginTop = marginTop;
        this.spacing = spacing;
        this.flags = flags;
        this.baseSize = baseSize;
        this.sizeProvider = sizeProvider;
        this.font = font;
        this.controller = handler;
        this.theme = theme;
        
        // Both arrays are kept by reference, so later changes by the caller show up in lookups.
        this.values = values;
        this.keys = keys;
    }
    
    /**
     * Returns null when there are no extra attributes, when the key is absent, or when the stored
     * value is null. Any other value is returned through toString().
     */
    public String getString(int key)
    {
        if (this.keys == null) return null;
        
        for (int i = 0; i < this.keys.length; i++)
        {
            if (this.keys[i] == key)
            {
                Object b = this.values[i];
                
                if (b != null)
                {
                    return b.toString();
                }
                
                return null;
            }
        }
        
        return null;
    }
    
    public Object getValue(int key)
    {
        if (this.keys == null) return null;
        
        for (int i = 0; i < this.keys.length; i++)
        {
            if (this.keys[i] == key)
            {
                return this.values[i];
            }
        }
        
        return null;
    }
    
    /**
     * A stored ColorValue is asked on every call, so the result can change between calls. Any
     * other value must be an Integer or null, or the cast throws ClassCastException.
     */
    public Integer getInteger(int key)
    {
        if (this.keys == null) return null;
        
        for (int i = 0; i < this.keys.length; i++)
        {
            if (this.keys[i] == key)
            {
                Object v = this.values[i];
                
                // dynamic value -> ask the provider
                if (v instanceof ColorValue)
                {
                    return ((ColorValue) v).getColorValue();
                }
                else
                {
                    return (Integer) values[i];
                }
            }
        }
        
        return null;
    }
    
    /**
     * The stored value must be a Boolean or null. Storing TRUE_BOXED or FALSE_BOXED reuses the
     * shared instances.
     */
    public Boolean getBoolean(int key)
    {
        if (this.keys == null) return null;
        
        for (int i = 0; i < this.keys.length; i++)
        {
            if (this.keys[i] == key)
            {
                return (Boolean) this.values[i];
            }
        }
        
        return null;
    }
    
    // method called to refresh element
    public void refresh()
    {
        if (this.controller != null)
        {
            this.controller.onShow();
        }
    }

    public int getCount()
    {
        // the size provider, when set, takes precedence over the fixed base size
        if (this.sizeProvider != null)
        {
            return this.sizeProvider.resolveColor();
        }
        else
        {
            return this.baseSize;
        }
    }
    
    // serialization
    public void read(DataInputStream input) throws IOException
    {
        // read() must consume fields in exactly the order write() produces them. Reordering either
        // method alone breaks every stored table.
        this.controller = (BaseShape) Serializer.readObject(input);
        this.theme = (ScreenElement) Serializer.readObject(input);
        this.font = (Font) Serializer.readObject(input);
        
        this.baseSize = input.readInt();
        this.sizeProvider = (ColorValue) Serializer.readObject(input);
        
        this.padding = input.readInt();
        this.marginLeft = input.readInt();
        this.marginRight = input.readInt();
        this.marginBottom = input.readInt();
        this.marginTop = input.readInt();
        this.spacing = input.readInt();
        this.x = input.readInt();
        this.y = input.readInt();
        this.width = input.readInt();
        this.height = input.readInt();
        this.flags = input.readInt();
        
        // Keys and values are read as two separate objects, and nothing here checks that their
        // lengths match.
        this.keys = (short[]) Serializer.readObject(input);
        this.values = (Object[]) Serializer.readObject(input);
    }
    
    public void write(DataOutputStream output) throws IOException
    {
        // The field order must stay in step with read().
        Serializer.writeObject(this.controller, output);
        Serializer.writeObject(this.theme, output);
        Serializer.writeObject(this.font, output);
        
        output.writeInt(this.baseSize);        
        Serializer.writeObject(this.sizeProvider, output);
        
        output.writeInt(this.padding);
        output.writeInt(this.marginLeft);
        output.writeInt(this.marginRight);
        output.writeInt(this.marginBottom);
        output.writeInt(this.marginTop);
        output.writeInt(this.spacing);
        output.writeInt(this.x);
        output.writeInt(this.y);
        output.writeInt(this.width);
        output.writeInt(this.height);
        output.writeInt(this.flags);
        
        Serializer.writeObject(this.keys, output);
        Serializer.writeObject(this.values, output);
    }
}
