/*
 * Holds one application-wide background item and its on/off state in static fields. It forwards
 * show, hide, image and size changes to that item and repaints the current screen after each
 * change. paint draws it only while active, passing the stored size once setSize has run and zeros
 * before that.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenManager {

    public static FormItem current = new IconItem(null, null, Styles.iconStyle);
    private static boolean active = true;
    private static int height;
    private static int width;
    
    private static boolean hasSize = false;

    private ScreenManager() {
    }

    public static void setActive(boolean active) {
        if (active) {
            // The item is shown or hidden before the flag changes, so the repaint that follows
            // sees the new state.
            current.show();
        } else {
            current.hide();
        }

        ScreenManager.active = active;
        refresh();
    }

    public static boolean isActive() {
        return active;
    }

    private static void refresh() {
        // Repaints only when Styles.screen is set and resolves to a Canvas; any other displayable
        // is not repainted here.
        if (Styles.screen != null) {
            Displayable display = RefreshHelper.resolve(Styles.screen);
            if (display != null && display instanceof Canvas) {
                RefreshHelper.repaint((Canvas)display);
            }
        }
    }

    public static void setBackgroundImage(Image image) {
        ((IconItem)current).setImage(image);
        refresh();
    }

    public static void setSize(int width, int height) {
        ScreenManager.width = width;
        ScreenManager.height = height;
        current.width = width;
        current.height = height;
        hasSize = true;
        refresh();
    }

    public static void setHandler(AppSettings handler) {
        current.handler = handler;
    }

    public static void paint(Graphics graphics, int x, int y) {
        if (!active) {
            return;
        } else {
            if (hasSize) {
                current.paintRegion(width, height, width, y, graphics);
            } else {
                current.paintRegion(0, 0, 0, y, graphics);
            }
        }
    }
}
