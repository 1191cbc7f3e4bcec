/*
 * Timer task that, when it fires, starts polling with the owning screen's timer, shows a loading
 * screen also stored as the current connection, then cancels that timer, swallowing any exception.
 */
import java.util.TimerTask;

class AuthenticateTask extends TimerTask
{
	private final AutoRefreshScreen outerClassInstance;

	AuthenticateTask(AutoRefreshScreen outerClassInstance)
	{
		this.outerClassInstance = outerClassInstance;
	}
	
	public void run()
	{
		try
		{
			Utils.startPolling(AutoRefreshScreen.getTimer(outerClassInstance));
	    	ScreenNavigator.showScreen(AppState.connection = new LoadingScreen("AuthenticateScreen", 60));
	    	AutoRefreshScreen.getTimer(outerClassInstance).cancel();
		}
		catch (Exception e) {}		
	}

}
