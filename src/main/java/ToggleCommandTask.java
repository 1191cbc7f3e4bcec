/*
 * A timer task that updates the favorites screen's reserve command to match the selected entry. An
 * entry ending in "Y" removes the command; any other entry adds it. Any failure is swallowed, for
 * example an empty entry, where substring(-1) throws.
 */
import java.util.TimerTask;

class ToggleCommandTask extends TimerTask {
    private final FavoritesScreen screen;

    ToggleCommandTask(FavoritesScreen leftscreen) {
        this.screen = leftscreen;
    }

    public void run() {
        try {
            int index = this.screen.getSelectedIndex();
            String entry = (String)FavoritesScreen.entriesOf(this.screen).get(index);
            int end = entry.length();
            if (entry.substring(end - 1).equals("Y")) {
                this.screen.removeCommand(FavoritesScreen.rsvCommandOf(this.screen));
            } else {
                this.screen.addCommand(FavoritesScreen.rsvCommandOf(this.screen));
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * The extra parameter is ignored; it delegates to the one-argument constructor.
     */
    ToggleCommandTask(FavoritesScreen leftscreen, UnusedStub oParam) {
        this(leftscreen);
    }
}
