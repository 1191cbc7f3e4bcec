/*
 * A two-entry menu screen. Selecting the first or second item opens JpjScreen or PdrmScreen. Back
 * goes to ServiceDeliveryScreen and then drops this screen from the cache under the MyGovScreen
 * key it registered during setup.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class MyGovernmentScreen extends ListScreen implements CommandListener {
	private Command backCommand = null;


	public MyGovernmentScreen() {
		super("MY Government", 3, StyleSheet.screenFadeStyle);
		initialize();
	}


	private void initialize() {
		// If an image fails to load, the exception is swallowed, and the command, listener and
		// registration steps after it do not run.
		try {
			appendItem("JPJ", Image.createImage("/JPJ.png"), StyleSheet.myGovScreenListStyle);
			appendItem("PDRM", Image.createImage("/PDRM.png"), StyleSheet.myGovScreenListStyle);
			backCommand = new Command("Back", Command.EXIT, 1);
			addCommand(backCommand);
			setCommandListener(this);
			AppState.screenRegistry.put("MyGovScreen", this);
		} catch (Exception e) {
		}
	}


	public void commandAction(Command c, Displayable s) {
		if (c == ListScreen.selectCommand) {
			switch (getSelectedIndex()) {
				case 0:
					ScreenNavigator.showScreen(new JpjScreen());
					break;
				case 1:
					ScreenNavigator.showScreen(new PdrmScreen());
					break;
			}
		} else if (c == backCommand) {
			ScreenNavigator.navigateTo("ServiceDeliveryScreen");
			Utils.removeFromCache("MyGovScreen");
		}
	}

}
