/*
 * Timer task that keeps a contact details screen's call and SMS commands matched to the selected
 * row. Rows whose label starts with "+" get SMS instead of call, other value rows get call instead
 * of SMS, and the three section headings get neither.
 */
import java.util.TimerTask;

class CommandToggleTask extends TimerTask {
    private final YellowBookInfoScreen screen;

    public CommandToggleTask(YellowBookInfoScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            int index = screen.getSelectedIndex();
            // Spaces and line breaks are removed so that a padded or wrapped heading still matches
            // exactly. An empty label makes substring below throw, and the catch then leaves the
            // commands unchanged.
            String label = Utils.stripLineBreaks(Utils.removeSpaces(screen.getItemLabel(index).trim()));
            if (!label.equals("PhoneNumber:") && !label.equals("SMS:") && !label.equals("Email:")) {
                if (label.substring(0, 1).equals("+")) {
                    screen.removeCommand(YellowBookInfoScreen.callCommand(screen));
                    screen.addCommand(YellowBookInfoScreen.smsCommand(screen));
                } else {
                    screen.removeCommand(YellowBookInfoScreen.smsCommand(screen));
                    screen.addCommand(YellowBookInfoScreen.callCommand(screen));
                }
            } else {
                screen.removeCommand(YellowBookInfoScreen.smsCommand(screen));
                screen.removeCommand(YellowBookInfoScreen.callCommand(screen));
            }
        } catch (Exception e) {
        }
    }
}
