/*
 * Shows a waiting message and starts a Timer that runs AuthenticateTask for this screen after 2
 * seconds and then every 10 seconds.
 */
import java.util.Timer;

public class AutoRefreshScreen extends FormScreen {
    private Timer refreshTimer = null;
    

    public AutoRefreshScreen() {
        super(LocaleStrings.getString(117), StyleSheet.screenFadeStyle);
        startRefresh();
    }


    private void startRefresh() {
        addTextItem(LocaleStrings.getString(116), StyleSheet.labelStyle);
        refreshTimer = new Timer();
        refreshTimer.schedule(new AuthenticateTask(this), 2000, 10000);
    }


    /**
     * Static accessor giving other classes the screen's timer.
     */
    static Timer getTimer(AutoRefreshScreen screen) {
        return screen.refreshTimer;
    }
    
}
