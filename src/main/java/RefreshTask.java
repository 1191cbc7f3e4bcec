/*
 * Timer task that refreshes the import screen through CanvasHost, discarding exceptions so one
 * failure does not end the timer.
 */
import java.util.TimerTask;

class RefreshTask extends TimerTask {
    
    private final ContactImportScreen target;

    private RefreshTask(ContactImportScreen target) {
        this.target = target;
    }
    
    public void run() {
        try {
            CanvasHost.refresh(target);
        } catch (Exception e) {
        }
    }

    RefreshTask(ContactImportScreen target, UnusedStub holder) {
        this(target);
    }
}
