import java.util.TimerTask;

/**
 * Switches screen by name when the timer fires. "DoNothing" does nothing, and "CleaningUp" ends
 * the MIDlet.
 */
class ScreenSwitchTask2
extends TimerTask {
    private String screenName = "";
    private final DelayedTask2 owner;

    public ScreenSwitchTask2(DelayedTask2 delayedTask2, String string) {
        this.owner = delayedTask2;
        this.screenName = string;
    }

    public void run() {
        try {
            if (this.screenName.equals("MyFavoritesScreen")) {
                ScreenNavigator.setCurrentScreen(new FavoritesScreen());
            } else if (!this.screenName.equals("DoNothing")) {
                if (!this.screenName.equals("CleaningUp")) {
                    ScreenNavigator.showScreen(this.screenName);
                } else {
                    GlobalState.midlet.notifyDestroyed();
                }
            }
            // Cancels itself, so even a repeating schedule switches screens only once.
            this.cancel();
        }
        catch (Exception exception) {
            // empty catch block
        }
    }
}
