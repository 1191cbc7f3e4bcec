import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * TimedAlert extends BaseAlert and polyfills the MIDP javax.microedition.lcdui.Alert styled Alert with timeouts.
 * */
public class TimedAlert extends BaseAlert implements CommandListener {

    /**
     * Command added back whenever the last custom command is removed, and the one passed to
     * commandAction when the timeout expires.
     */
    public static Command defaultCommand = StyleSheet.okCommand;

    // -2 disables the automatic dismissal
    private int timeout;

    private long shownTime;

    private IconItem contentPanel;

    private ProgressGauge overlayPanel;

    protected Displayable returnScreen;

    private int commandCount;

    /**
     * Adding any command replaces the default one. From the second added command on, the timeout
     * is set to -2, so the alert stays until the user picks a command.
     */
    public void addCommand(Command command) {
        super.removeCommand( defaultCommand );
        super.addCommand( command );
        ++ commandCount;
        if (commandCount > 1) {
            timeout = -2;
        }
    }

    /**
     * When the count drops to zero the default command is added back, so the alert is never left
     * without a way to dismiss it.
     */
    public void removeCommand(Command command) {
        super.removeCommand( command );
        -- commandCount;
        if (commandCount == 0) {
            super.addCommand( defaultCommand );
        }
    }

    /**
     * A null listener routes commands back to this alert, so any command still returns to the
     * previous screen.
     */
    public void setCommandListener(CommandListener listener) {
        if (listener == null) {
            super.setCommandListener( this );
        } else {
            super.setCommandListener( listener );
        }
    }

    protected String getKind() {
        return "alert";
    }

    public void update(long monotonicNow, BoundingBox box) {
        super.update( monotonicNow, box );
        if (contentPanel != null) {
            contentPanel.animate( monotonicNow, box );
        }
        if (overlayPanel != null) {
            overlayPanel.animate( monotonicNow, box );
        }

        if (timeout != -2 && monotonicNow - shownTime > timeout) {
            commandAction( defaultCommand, this );
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (returnScreen == null) {
            return;
        }
        // Cleared before switching screens, so repeated timeout checks after expiry navigate only
        // once and then return early.
        Displayable current = returnScreen;
        returnScreen = null;
        StyleSheet.showWithTransition( StyleSheet.display, current );
    }

    /**
     * Records the show time for the timeout. A return screen is captured only if none is set yet,
     * and never this alert itself.
     */
    public void showNotify() {
        shownTime = System.currentTimeMillis();
        if (returnScreen == null) {
            Displayable currentDisplayable = CanvasHost.getCurrentDisplayable( StyleSheet.display );
            if (currentDisplayable != this && currentDisplayable != null) {
                returnScreen = currentDisplayable;
            }
        }
        super.showNotify();
    }

    public void setStyle(AttributeTable table) {
        super.setStyle( table );
    }
}
