/*
 * When run, navigates with an empty screen name and cancels the owning menu's refresh timer,
 * ignoring any failure.
 */
import java.util.TimerTask;

class DialogTimeoutTask extends TimerTask {
	private final MainMenuScreen owner;

	DialogTimeoutTask(MainMenuScreen owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			ScreenNavigator.navigateTo("");
			MainMenuScreen.getRefreshTimer(owner).cancel();
		} catch (Exception e) {
		}
	}
}
