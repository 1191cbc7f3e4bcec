/*
 * Declares the callbacks a canvas hands on to a listener: key press, repeat and release, pointer
 * press, release and drag, visibility and size changes, and painting.
 */
import javax.microedition.lcdui.Graphics;

public interface CanvasEventListener
  {

  public void keyPressed(int keyCode);
  public void keyRepeated(int keyCode);
  public void keyReleased(int keyCode);
  public void pointerPressed(int x, int y);
  public void pointerReleased(int x, int y);
  public void pointerDragged(int x, int y);
  public void showNotify();
  public void hideNotify();
  public void sizeChanged(int width, int height);
  public void paint(Graphics g);

  }
