import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * AbstractWidget holds the layout data of an item, its serialization and drawing helpers.
 * */
public abstract class AbstractWidget implements DataSerializable {

    protected int counter;

    protected int token;

    protected int originX;

    protected int originY;

    protected int flags;

    protected boolean stretched;

    protected boolean wrapped;

    protected transient FormItem child;

    protected boolean visible;

    /**
     * Public attach marks the widget visible. attachInternal marks it hidden. Both read the layout
     * only when a table is given.
     */
    public void attach(AttributeTable attributeTable, int maxChildCount) {
        visible = true;
        if (attributeTable != null) {
            readLayout( attributeTable );
        }

    }

    protected void attachInternal(AttributeTable attributeTable) {
        visible = false;
        if (attributeTable != null) {
            readLayout( attributeTable );
        }
    }

    protected void readLayout(AttributeTable attributeTable) {
        originY = attributeTable.spacing;
        originX = attributeTable.marginTop;
        flags = attributeTable.flags;
        // Bits 0x1 and 0x2 together mean stretched and not wrapped. 0x2 alone means wrapped. 0x1
        // alone or neither means neither. For example flags 0x3 gives stretched, 0x2 gives
        // wrapped, 0x1 gives plain.
        if ((flags & 0x3) == 0x3) {
            stretched = true;
            wrapped = false;
        } else {
            stretched = false;
            if ((flags & 0x2) == 0x2) {
                wrapped = true;
            } else {
                wrapped = false;
            }
        }
    }

    /**
     * Only active widgets add their child's bounds. The base isActive returns false, so the base
     * never touches child, which may be null.
     */
    public void tick(long time, BoundingBox boundingBox) {
        if (isActive()) {
            collectBounds( child, boundingBox );
        }
    }

    protected void collectBounds(FormItem item, BoundingBox boundingBox) {
        boundingBox.include( item.absX, item.absY, item.width, item.height );
    }

    public boolean isActive() {
        return false;
    }

    public void onShow() {

    }

    public void onReset() {

    }

    public void renderCell(BaseShape shape, int i, int j, int k, int l, Graphics graphics) {
        shape.drawShape( i, j, k, l, graphics );
    }

    public void renderBlock(ScreenElement element, int i, int j, int k, int l, Graphics graphics) {
        element.paint( i, j, k, l, graphics );
    }

    /**
     * The field order must match write exactly: token, counter, visible, stretched, wrapped,
     * flags, originY, originX. The transient child is not stored.
     */
    public void read(DataInputStream stream) throws IOException {
        token = stream.readInt();
        counter = stream.readInt();
        visible = stream.readBoolean();
        stretched = stream.readBoolean();
        wrapped = stream.readBoolean();
        flags = stream.readInt();
        originY = stream.readInt();
        originX = stream.readInt();
    }

    public void write(DataOutputStream stream) throws IOException {
        stream.writeInt(token);
        stream.writeInt(counter);
        stream.writeBoolean(visible);
        stream.writeBoolean(stretched);
        stream.writeBoolean(wrapped);
        stream.writeInt(flags);
        stream.writeInt(originY);
        stream.writeInt(originX);
    }
}
