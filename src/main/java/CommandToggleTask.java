import java.util.TimerTask;

/**
 * Offers SMS for a selected row starting with "+", otherwise Call, and removes both on the three
 * field-label rows. An empty label makes substring throw, which leaves the commands as they were.
 */
class CommandToggleTask extends TimerTask {
    private final ItemScreen screen;

    public CommandToggleTask(ItemScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            int index = screen.getSelectedIndex();
            String label = Utils.stripLineBreaks(Utils.removeSpaces(screen.getItemLabel(index).trim()));
            if (!label.equals("PhoneNumber:") && !label.equals("SMS:") && !label.equals("Email:")) {
                if (label.substring(0, 1).equals("+")) {
                    screen.removeCommand(ItemScreen.callCommand(screen));
                    screen.addCommand(ItemScreen.smsCommand(screen));
                } else {
                    screen.removeCommand(ItemScreen.smsCommand(screen));
                    screen.addCommand(ItemScreen.callCommand(screen));
                }
            } else {
                screen.removeCommand(ItemScreen.smsCommand(screen));
                screen.removeCommand(ItemScreen.callCommand(screen));
            }
        } catch (Exception e) {
        }
    }
}
