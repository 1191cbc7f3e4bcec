/*
 * Timer task refreshing a LoadingScreen via CanvasHost; swallowing exceptions keeps the Timer
 * running.
 */
import java.util.TimerTask;

class PollTask extends TimerTask {
	
	private final LoadingScreen target;
	
	PollTask(LoadingScreen owner) {
		target = owner;
	}
	
	public void run() {
		try {
			CanvasHost.refresh(target);
		} catch (Exception e) {
		}
	}
	
}
