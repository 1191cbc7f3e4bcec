/*
 * Builds an AttributeTable whose first four values come from offsetAdjust and whose remaining
 * values are fixed, including a small plain system font, a fill, an icon spec, a short table and a
 * fade transition.
 */
import javax.microedition.lcdui.Font;

public class StyleFactory
{
    public static AttributeTable createStyle(int[] offsetAdjust)
    {
        int iconSize = 10;

        if(offsetAdjust[0] == 0 && offsetAdjust[1] == 0 && offsetAdjust[2] == 0 && offsetAdjust[3] == 0)
        {
        }

        // offsetAdjust needs at least four elements. Each call creates fresh fill, icon and
        // transition objects, so no two returned tables share them.
        return new AttributeTable(
            offsetAdjust[0],
            offsetAdjust[1],
            offsetAdjust[2],
            offsetAdjust[3],
            5,
            5,
            3,
            3,
            1,
            1,
            0,
            0,
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            new ColorFillItem(new ColorProvider(0xFFFFFF, false)),
            new IconSpec(0, 1, iconSize, iconSize),
            new short[]{62, 119, 123},
            new Object[]{new FadeTransition(), new Integer(3), new Integer(2)});
    }
}
