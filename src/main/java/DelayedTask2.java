import java.util.Timer;

public class DelayedTask2 {

  public DelayedTask2(String screenName, int delay) {
    // Runs once on a new Timer thread, 100 ms after the requested delay.
    new Timer().schedule(new ScreenSwitchTask2(this, screenName), delay + 100);
  }
}
