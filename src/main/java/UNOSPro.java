import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Creates the app state, starts background threads, preloads forms and shows the home screen, all
 * from the constructor.
 */
public class UNOSPro extends MIDlet
{

	public UNOSPro()
	{
		
		// Runs first, so AppState is set before any thread or screen below is created.
		AppState.initialize(this, Display.getDisplay(this));

		// Start the data handler thread
		new DataHandler().start();

		// Start the contact loader thread when contacts are stored
		if (Utils.loadVector("Contact") != null)
		{
			new ContactLoaderThread().start();
		}

		// Pre-load the yellow book forms
		new YellowBookScreen();
		new YellowBookScreen2();

		// Start the storage info thread
		new StorageInfoThread().start();

		// Show home screen
		ScreenNavigator.showScreen(new HomeScreen());
	}

	public void startApp()
	{

		StyleSheet.display = Display.getDisplay(this);
		StyleSheet.midlet = this;

	}

	public void pauseApp()
	{
	}

	public void exitApp()
	{

		// Passes true, so exiting always goes through the logout path in destroyApp.
		destroyApp(true);

	}

	public void destroyApp(boolean unconditional)
	{
		
		// Logs out only while connected; notifyDestroyed runs in every case, so the MIDlet always
		// ends.
		if (AppState.navStack.connected)
		{
			Utils.handleRequest("Logout", "LO", 0, false);
			Utils.stopPolling();
		}

		notifyDestroyed();

	}

}
