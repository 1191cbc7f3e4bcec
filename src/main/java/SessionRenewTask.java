/*
 * Timer task that shows a new SendingScreen and then cancels the owning SmsSendThread's timer,
 * which stops any further runs from that timer.
 */
import java.util.TimerTask;

class SessionRenewTask extends TimerTask
{
    private final SmsSendThread owner;

    private SessionRenewTask(SmsSendThread owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        try
        {
            GlobalState.connection = new SendingScreen(30);
            ScreenNavigator.setCurrentScreen(GlobalState.connection);
            SmsSendThread.getTimer(owner).cancel();
        }
        catch(Exception ex){}
    }
}
