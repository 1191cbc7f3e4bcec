/*
 * Runs ScreenChangeTask2 for screen once, delay plus 100 ms later.
 */
import java.util.Timer;

public class DelayedTaskScheduler {

  public DelayedTaskScheduler(String screen, int delay) {
    Timer TrailTimer = new Timer();
    TrailTimer.schedule(new ScreenChangeTask2(this, screen), delay + 100);
  }
}
