/*
 * Passes every command it receives to the alert given at construction, through handleCommand, and
 * ignores which displayable sent it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Forwards command events to the owning alert.
 */
class CommandRelay implements CommandListener {

    private final BaseAlert owner;

    CommandRelay( BaseAlert alert ) {
        owner = alert;
    }

    public void commandAction(Command c, Displayable s) {
        owner.handleCommand(c);
    }
    
}
