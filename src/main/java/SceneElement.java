/*
 * Base for scene items. show and hide set the active flag and, given a TextStyle, copy its size
 * and flag bits into the element. render adds the sprite's rectangle to a dirty area only when
 * isAnimating returns true. readFrom and writeTo move the layout state through a data stream in
 * one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class SceneElement implements StreamSerializable
{
    protected int posY;
    protected int posX;
    protected int height;
    protected int width;
    protected int flags;
    protected boolean fixed;
    protected boolean selectable;
    /**
     * Not written by writeTo or read by readFrom, so loading an element leaves this field as it
     * was.
     */
    protected transient FormItem sprite;
    protected boolean active;

    public SceneElement()
    {
    }

    public void show(TextStyle s, int i)
    {
        active = true;
        if(s != null)
        	applyLayout(s);
    }

    protected void hide(TextStyle s)
    {
        active = false;
        if(s != null)
        	applyLayout(s);
    }

    protected void applyLayout(TextStyle s)
    {
        width = s.offsetX;
        height = s.marginBottom;
        flags = s.flags;
        // When bits 0 and 1 are both set (value 3), the element is fixed and not selectable.
        // Otherwise it is selectable only when bit 1 (value 2) is set. For example, flags 2 gives
        // fixed false and selectable true, while flags 1 gives both false.
        if((flags & 3) == 3)
        {
            fixed = true;
            selectable = false;
        } else
        {
            fixed = false;
            if((flags & 2) == 2)
                selectable = true;
            else
                selectable = false;
        }
    }

    /**
     * In this class isAnimating always returns false, so nothing happens here. A subclass that
     * returns true must have a sprite set, whose bounds are then merged into dirtyArea.
     */
    public void render(long gameTime, BoundingBox dirtyArea)
    {
        if(isAnimating())
            renderSprite(sprite, dirtyArea);
    }

    protected void renderSprite(FormItem sprite3d, BoundingBox dirtyArea)
    {
        dirtyArea.include(sprite3d.getX(), sprite3d.getY(), sprite3d.width, sprite3d.height);
    }

    public boolean isAnimating()
    {
        return false;
    }

    public void tick()
    {
    }

    public void onReset()
    {
    }

    public boolean containsPoint(int x, int y)
    {
        return false;
    }

    protected boolean checkHit(int x, int y)
    {
        return false;
    }

    public void paintWith(BaseItem item, int x, int y, int w, int h, Graphics graphics)
    {
        item.paintRegion(x, y, w, h, graphics);
    }

    public void paintWith(VisualElement v, int x, int y, int w, int h, Graphics graphics)
    {
        v.paint(x, y, w, h, graphics);
    }

    /**
     * Reads two ints, three booleans and three ints in exactly the order writeTo writes them.
     * Changing one method's order without the other shifts every later field.
     */
    public void readFrom(DataInputStream dis)
        throws IOException
    {
        posX = dis.readInt();
        posY = dis.readInt();
        active = dis.readBoolean();
        fixed = dis.readBoolean();
        selectable = dis.readBoolean();
        flags = dis.readInt();
        width = dis.readInt();
        height = dis.readInt();
    }

    public void writeTo(DataOutputStream dos)
        throws IOException
    {
        dos.writeInt(posX);
        dos.writeInt(posY);
        dos.writeBoolean(active);
        dos.writeBoolean(fixed);
        dos.writeBoolean(selectable);
        dos.writeInt(flags);
        dos.writeInt(width);
        dos.writeInt(height);
    }
}
