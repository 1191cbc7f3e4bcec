/*
 * A timer task that shows the target displayable and then cancels itself, ignoring any exception;
 * the owner is only stored.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;

class DismissAlertTask extends TimerTask
{
  private Displayable target = null;
  private final InfoScreen owner;

  public DismissAlertTask(InfoScreen owner, Displayable target)
  {
    this.owner = owner;
    this.target = target;
  }

  public void run()
  {
    try
    {
      ScreenNavigator.showScreen(this.target);
      cancel();
    } catch (Exception e) {
    }
  }
}
