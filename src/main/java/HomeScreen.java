import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The first screen. Stores the screen size that the other screens lay out against, blinks the
 * product name while the start-up threads run, then shows the terms for a phone that is not
 * registered yet (its settings still ask for the automatic login of the registration) and the main
 * menu for one that is.
 */
public class HomeScreen extends Canvas implements Runnable
{
	private int blinkColor = 11842740;
	private Timer blinkTimer = null;

	public HomeScreen()
	{
		setFullScreenMode(true);
		AppState.screenWidth = getWidth();
		AppState.screenHeight = getHeight();
		blinkTimer = new Timer();
		blinkTimer.schedule(new BlinkTask(this), 500L, 500L);
		new Thread(this).start();
	}

	public void run()
	{
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
		}
		blinkTimer.cancel();
		if (AppState.settings.autoLogin)
		{
			ScreenNavigator.showScreen(new TermsScreen());
		}
		else
		{
			// Shows itself and starts the connection to the server
			new MainMenuScreen(false);
		}
	}

	protected void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(blinkColor);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString("VoxaPro", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
	}

	static int getBlinkColor(HomeScreen screen)
	{
		return screen.blinkColor;
	}

	static void setBlinkColor(HomeScreen screen, int color)
	{
		screen.blinkColor = color;
		screen.repaint();
	}
}
