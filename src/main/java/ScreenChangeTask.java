/*
 * Timer task that switches screens by name when it fires. "FavoritesScreen" navigates to the
 * registered screen, "ReDoFavoritesScreen" shows a newly built one, "DoNothing" does nothing,
 * "CleaningUp" ends the MIDlet, and any other name goes to ScreenNavigator.navigateTo.
 */
import java.util.TimerTask;

class ScreenChangeTask2
    extends TimerTask
  {

  private String screenName;

  private final DelayedTaskScheduler owner;

  public ScreenChangeTask2(DelayedTaskScheduler owner, String screenName)
    {
    this.owner = owner;
    this.screenName = "";
    this.screenName = screenName;
    }

  public void run()
    {
    try
      {
      if(screenName.equals("FavoritesScreen"))
        {
        ScreenNavigator.navigateTo ("FavoritesScreen");
        }
      else
      if(screenName.equals("ReDoFavoritesScreen"))
        {
        /* Ensure live display updated of any address book changes */
        ScreenNavigator.showScreen(new FavoritesScreen());
        }
      else
      if(!screenName.equals("DoNothing"))
        {
        if(!screenName.equals("CleaningUp"))
          ScreenNavigator.navigateTo(screenName);
        else	// exit the application
          AppState.midlet.notifyDestroyed();
        }
      // Cancelling after the action keeps a repeating schedule from running it again.
      cancel();
      }
    catch (Exception e) { /* doing nothing on failure */ }
    }

  }
