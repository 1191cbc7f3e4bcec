import java.util.TimerTask;

class GcTask extends TimerTask {
    
    private final MainMenuScreen context;
    
    private GcTask(MainMenuScreen context) {
        this.context = context;
    }
    
    /**
     * Refreshes the main screen's status ticker (a temporary status expires), then requests
     * garbage collection; any exception is ignored.
     */
    public void run() {
        try {
            ScreenNavigator.updateMainScreenTitle(context);
            Runtime.getRuntime().gc();
        } catch (Exception e) {
        }
    }

    GcTask(MainMenuScreen context, Placeholder holder) {
        this(context);
    }
}
