import java.util.TimerTask;

/**
 * Runs once the loading timeout has passed: resizes the screen and offers the back command.
 */

class ScreenSetupTask extends TimerTask {
    private final LoadingScreen screen;

    private ScreenSetupTask(LoadingScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            int[] margins = null;
            if (AppState.screenWidth < 320 || AppState.screenHeight < 240) {
                margins = new int[] { 25, 25, 100, 71 };
            } else {
                margins = new int[] { 55, 55, 70, 38 };
            }

            this.screen.setStyle(LayoutFactory.createFixedLayout(margins));
            this.screen.addCommand(LoadingScreen.getBackCommand(screen));
            CanvasHost.refresh(this.screen);

            this.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * A package constructor whose UnusedStub marker is ignored. It lets LoadingScreen create the task
     * while the one-argument constructor stays private.
     */
    ScreenSetupTask(LoadingScreen screen, UnusedStub marker) {
        this(screen);
    }

}
