import java.util.TimerTask;

class ScreenTimeoutTask extends TimerTask {
    private final BalanceMenuScreen owner;

    private ScreenTimeoutTask(BalanceMenuScreen screen) {
        this.owner = screen;
    }

    public void run() {
        try {
            ScreenNavigator.showScreen("");
            BalanceMenuScreen.getMinimizeTimer(this.owner).cancel();
        } catch (Exception e) {
        }
    }
}
