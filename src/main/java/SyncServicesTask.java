import java.util.TimerTask;

/**
 * Timer job of SyncServicesScreen: shows the loading screen while the server sends the services
 * (its Back goes to the main menu; the SYNCXML reply dismisses it), then cancels the screen's
 * timer. Errors are swallowed.
 */
class SyncServicesTask extends TimerTask
{
	private final SyncServicesScreen owner;

	SyncServicesTask(SyncServicesScreen owner, UnusedStub marker)
	{
		this.owner = owner;
	}

	public void run()
	{
		try
		{
			ScreenNavigator.showScreen(AppState.connection = new LoadingScreen("SyncServiceScreen", 60));
			SyncServicesScreen.getSyncTimer(owner).cancel();
		}
		catch (Exception e) {}
	}

}
