/*
 * Timer task that shows or hides the favorites screen's remove command according to the title of
 * the selected item.
 */
import java.util.TimerTask;

/*
 * Class to perform the command update task
 */
class CommandUpdateTask2 extends TimerTask {

	private final FavoritesScreen adScreen;

	private CommandUpdateTask2(FavoritesScreen adScreen) {

		this.adScreen = adScreen;

	}

	public void run() {

		try {

			int index = adScreen.getSelectedIndex();

			String title = adScreen.getItemText(index);

			// Only these two titles lose the remove command; any exception swallowed by the catch
			// skips the update.
			if (title.equals("UNOS") == true
					|| title.equals("World Weather Forecast") == true) {

				adScreen.removeCommand(FavoritesScreen
						.getRemoveCommand(adScreen));

			} else {

				adScreen.addCommand(FavoritesScreen
						.getRemoveCommand(adScreen));

			}

		} catch (Exception e) {

		}

	}

}
