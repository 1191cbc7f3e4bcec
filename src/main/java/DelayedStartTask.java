/*
 * Timer task that shows a new 30-unit LoadingScreen stored in AppState.connection, then cancels
 * the given SmsSender's timer.
 */
import java.util.TimerTask;

class DelayedStartTask extends TimerTask
{
	private final SmsSender timer;

	DelayedStartTask(SmsSender timer)
	{
		this.timer = timer;
	}

	@Override
	public void run()
	{
		try
		{
			AppState.connection = new LoadingScreen(30);
			ScreenNavigator.showScreen(AppState.connection);
			// The timer is cancelled only after the screen is shown, so an exception in either
			// step skips the cancel and is swallowed.
			SmsSender.getTimer(timer).cancel();
		}
		catch(Exception e)
		{
		}
	}
}
