/*
 * Callback through which a command fired on a form item is delivered.
 */
import javax.microedition.lcdui.Command;

public interface CommandHandler {

    public abstract void handleCommand(Command command, FormItem item);
}
