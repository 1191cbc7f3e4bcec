/*
 * Shows a waiting dialog with a text line, an elapsed-time line and a growing row of dots, and
 * starts its own thread, which sets up three timers: one every 350 ms, one that fires once after
 * the timeout, and one every second starting at 250 ms. After that the thread sleeps in 250 ms
 * steps until cancelled is set, either by the back command or by processQueue. The back command is
 * only added when the timeout task runs, and returnScreen decides where it leads.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends BaseAlert implements Runnable, CommandListener {
    private Timer scrollTimer = null;
    private Timer timeoutTimer = null;
    private Timer clockTimer = null;
    private Command backCommand = null;
    private String returnScreen = "";
    private String elapsedText = "";
    private int textX = 0;
    private int textY = 0;
    private int fontHeight = 0;
    /**
     * Alternates between 8 and 9 after each full dot cycle.
     */
    private int dotMax = 8;
    private int dotIndex = 0;
    private int timeoutMs = 0;
    private boolean cancelled = false;

    public LoadingScreen(String returnScreen, int timeoutSeconds) {
        this(timeoutSeconds);
        this.returnScreen = returnScreen;
    }

    public LoadingScreen(int timeoutSeconds) {
        super(LocaleStrings.getString(342), true);

        int[] margins = null;
        // Margins are chosen from AppState.screenWidth and AppState.screenHeight, the same values
        // that initLayout centres against.
        if (AppState.screenWidth < 320 || AppState.screenHeight < 240) {
            if (AppState.screenWidth > 200 || AppState.screenHeight > 220) {
                margins = new int[] { 25, 25, 99, 100 };
            } else {
                margins = new int[] { 0, 0, 0, 0 };
            }
        } else {
            margins = new int[] { 55, 55, 70, 65 };
        }

        this.setStyle(LayoutFactory.createFixedLayout(margins));
        this.setFullScreenMode(false);

        this.elapsedText = "00:00";
        // For example, 30 seconds gives 30000 ms for the one-shot timer.
        this.timeoutMs = timeoutSeconds * 1000;

        this.initScreen();
    }

    private void initScreen() {
        this.backCommand = new Command(LocaleStrings.getString(60), 7, 1);
        this.initLayout();
        this.setCommandListener(this);
        // The thread starts only after the layout and the listener are ready, and it creates the
        // timers itself.
        new Thread(this).start();
    }

    private void initLayout() {
        Image dotImage = Utils.loadImage(Icons.dot);
        // The width of nine dots. For example, 10-pixel dots on a 240-wide screen give textX =
        // (240 - 90) / 2 - 5 = 70.
        int dotRow = dotImage.getWidth() * 9;
        int imageHeight = dotImage.getHeight();
        this.fontHeight = Font.getFont(0, 0, 8).getHeight();
        this.textX = (AppState.screenWidth - dotRow) / 2 - 5;
        this.textY = (AppState.screenHeight - imageHeight) / 2 + 40;
    }

    public String getKind() {
        return null;
    }

    public void paintContent(Graphics graphics) {
        graphics.setColor(0);
        graphics.setFont(Font.getFont(0, 0, 8));
        // Anchor 20 is TOP | LEFT. The two text lines sit two font heights and one font height
        // above the dot row.
        graphics.drawString(LocaleStrings.getString(343), this.textX, this.textY - this.fontHeight * 2, 20);
        graphics.drawString(LocaleStrings.getString(340) + " " + this.elapsedText, this.textX, this.textY - this.fontHeight, 20);

        // Each paint draws dotIndex dots, spaced 15 pixels apart, and then adds one. When dotIndex
        // passes dotMax, that paint draws no dots, resets dotIndex to 0 and flips dotMax, so the
        // cycles draw 0 to 8 dots, then 0 to 9.
        if (this.dotIndex <= this.dotMax) {
            for (int i = 0; i < this.dotIndex; ++i) {
                graphics.drawImage(Utils.loadImage(Icons.dot), this.textX + i * 15 - 3, this.textY, 0);
            }
            ++this.dotIndex;
        } else {
            this.dotIndex = 0;
            this.dotMax = this.dotMax == 8 ? 9 : 8;
        }
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == this.backCommand) {
            this.cancelled = true;
            this.scrollTimer.cancel();
            this.timeoutTimer.cancel();
            this.clockTimer.cancel();

            // SyncServiceScreen leads to the main screen. Any other name except
            // AuthenticateScreen, including the empty default, leads to the previous screen.
            // AuthenticateScreen stops and disconnects the outbox sender and shows an info screen.
            if (this.returnScreen.equals("SyncServiceScreen")) {
                ScreenNavigator.drawSignalIcon(Icons.back);
                ScreenNavigator.navigateTo("MainScreen");
            } else if (!this.returnScreen.equals("AuthenticateScreen")) {
                ScreenNavigator.drawSignalIcon(Icons.back);
                ScreenNavigator.navigateTo("PreviousScreen");
            } else if (this.returnScreen.equals("AuthenticateScreen")) {
                AppState.outboxSender.stopped = true;
                AppState.outboxSender.disconnect();
                new InfoScreen(LocaleStrings.getString(336), LocaleStrings.getString(337), "", LocaleStrings.getString(45), 500, 0);
            }
        }
    }

    /** The request is answered: the timers and the waiting thread stop. */
    public synchronized void processQueue() {
        this.cancelled = true;
        if (this.scrollTimer != null) {
            this.scrollTimer.cancel();
        }
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
        }
        if (this.clockTimer != null) {
            this.clockTimer.cancel();
        }
    }

    public void run() {
        try {
            // This block shares the lock with processQueue. If the answer came before this thread
            // got here, no timers are made; otherwise processQueue waits for the block to finish
            // and then cancels the timers.
            synchronized (this) {
                if (this.cancelled) {
                    return;
                }
                this.scrollTimer = new Timer();
                this.scrollTimer.schedule(new PollTask(this), 350L, 350L);
                this.timeoutTimer = new Timer();
                this.timeoutTimer.schedule(new ScreenSetupTask(this, null), this.timeoutMs);
                this.clockTimer = new Timer();
                this.clockTimer.schedule(new CounterTask(this, null), 250L, 1000L);
            }

            while (!this.cancelled) {
                Thread.sleep(250L);
            }
        } catch (Exception e) {
        }
    }

    /**
     * These accessors let the timer tasks reach private fields; setElapsedText returns its
     * argument.
     */
    static Command getBackCommand(LoadingScreen screen) {
        return screen.backCommand;
    }

    static String setElapsedText(LoadingScreen screen, String elapsedText) {
        screen.elapsedText = elapsedText;
        return elapsedText;
    }
}
