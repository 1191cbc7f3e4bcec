import java.util.TimerTask;

class GcTask extends TimerTask {
    
    private final MainMenuScreen context;
    
    private GcTask(MainMenuScreen context) {
        this.context = context;
    }
    
    /**
     * Minimizes the application (clears the display), then requests garbage collection; any
     * exception is ignored.
     */
    public void run() {
        try {
            ScreenNavigator.navigateTo("");
            Runtime.getRuntime().gc();
        } catch (Exception e) {
        }
    }

    GcTask(MainMenuScreen context, PlaceholderHolder holder) {
        this(context);
    }
}
