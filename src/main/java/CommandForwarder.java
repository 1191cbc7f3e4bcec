/*
 * Passes every command fired on any displayable to the owning settings object's handleCommand, and
 * drops the displayable argument.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class CommandForwarder implements CommandListener {
    private final AppSettings owner;

    CommandForwarder(AppSettings owner) {
        this.owner = owner;
    }

    public void commandAction(Command command, Displayable displayable) {
        owner.handleCommand(command);
    }
}
