import javax.microedition.lcdui.Graphics;

/**
 * Callbacks a screen receives for key, visibility, resize and paint events.
 */
public interface ScreenListener {
    public void keyPressed(int keyCode);

    public void keyRepeated(int keyCode);

    public void keyReleased(int keyCode);

    public void showNotify();

    public void hideNotify();

    public void sizeChanged(int width, int height);

    public void paint(Graphics graphics);
}
