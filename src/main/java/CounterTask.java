/*
 * Timer task that, on each run, formats its run count as a duration and hands it to its
 * LoadingScreen; the first run shows zero.
 */
import java.util.TimerTask;

class CounterTask extends TimerTask {
   private int counter;
   private final LoadingScreen owner;

   private CounterTask(LoadingScreen owner) {
      this.owner = owner;
      this.counter = 0;
   }

   public void run() {
      LoadingScreen.setElapsedText(this.owner, TimeStamps.formatDuration(this.counter++));
   }

   CounterTask(LoadingScreen owner, UnusedStub unused) {
      this(owner);
   }
}
