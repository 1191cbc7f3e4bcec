/*
 * A list screen whose entries depend on the category passed in. "Resources and Articles" gets a
 * list of month-range labels, and any other category gets a fixed list of titled entries, all
 * sharing one icon. Retrieve sends a request built from the category and the selected entry's
 * label. Back removes this screen from the cache, registered as NECFInfoScreen, before going to
 * NECFServiceDeliveryScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class NecfInfoScreen extends ListScreen implements CommandListener {
	private Command retrieveCommand = null;
	private Command backCommand = null;
	private String category = "";


	/**
	 * category must be non-null, since initialize calls equals on it; a null would be swallowed
	 * there, leaving an empty screen with no commands.
	 */
	public NecfInfoScreen(String category) {
		super("Info", 3, StyleSheet.screenFadeStyle);
		this.category = category;
		initialize();
	}


	private void initialize() {
		// Any exception, such as a failed icon load, is swallowed, and the commands, listener and
		// registration after it do not run.
		try {
			Image img = Utils.loadImage(Icons.serviceIcon);
			// The match is exact and case-sensitive; any other string, including an empty one,
			// gets the second list.
			if (category.equals("Resources and Articles")) {
				appendItem("May - Jun 2008", img, StyleSheet.infoListStyle);
				appendItem("Mar - Apr 2008", img, StyleSheet.infoListStyle);
				appendItem("Jan - Feb 2008", img, StyleSheet.infoListStyle);
				appendItem("Nov - Dec 2007", img, StyleSheet.infoListStyle);
				appendItem("Sep - Oct 2007", img, StyleSheet.infoListStyle);
				appendItem("May - Jun 2007", img, StyleSheet.infoListStyle);
				appendItem("Mar - Apr 2007", img, StyleSheet.infoListStyle);
				appendItem("Jan - Feb 2007", img, StyleSheet.infoListStyle);
			} else {
				appendItem("Jul 07, 2008 - Continue to pray for the nation", img, StyleSheet.infoListStyle);
				appendItem("Jun 17, 2008 - Sabah", img, StyleSheet.infoListStyle);
				appendItem("Jun 06, 2008 - Price Hike", img, StyleSheet.infoListStyle);
				appendItem("May 23, 2008 - Crises in China & Myanmar", img, StyleSheet.infoListStyle);
				appendItem("Apr 17, 2008 - Just Governance", img, StyleSheet.infoListStyle);
				appendItem("Apr 03, 2008 - Urgent Call for Continued Prayer", img, StyleSheet.infoListStyle);
				appendItem("Jan 30, 2008 - SIB suit & body-snatching", img, StyleSheet.infoListStyle);
				appendItem("Jan 19, 2008 - What Principle of Fairness?", img, StyleSheet.infoListStyle);
				appendItem("Jan 09, 2008 - Penang (modified 2008-5-21)", img, StyleSheet.infoListStyle);
				appendItem("Jan 08, 2008 - Pray for the nation's leaders", img, StyleSheet.infoListStyle);
				appendItem("Dec 28, 2007 - \"Allah\" - Who is confused?", img, StyleSheet.infoListStyle);
				appendItem("Nov 15, 2007 - Perlis", img, StyleSheet.infoListStyle);
				appendItem("Sep 10, 2007 - Kedah (modified 2008-5-21)", img, StyleSheet.infoListStyle);
				appendItem("May 04, 2007 - Religous authorities break up families (Rvsd)", img, StyleSheet.infoListStyle);
				appendItem("Feb 28, 2007 - Perak (modified 2008-5-21)", img, StyleSheet.infoListStyle);
				appendItem("Jan 30, 2007 - Selangor", img, StyleSheet.infoListStyle);
			}
			retrieveCommand = new Command("Retrieve", Command.SCREEN, 1);
			backCommand = new Command("Back", Command.EXIT, 1);
			addCommand(retrieveCommand);
			addCommand(backCommand);
			setCommandListener(this);
			AppState.screenRegistry.put("NECFInfoScreen", this);
		} catch (Exception e) {
		}
	}


	public void commandAction(Command c, Displayable s) {
		if (c == retrieveCommand) {
			// The request carries the exact label text of the selected item, so renaming an entry
			// above changes what is requested.
			Utils.handleRequest("NECF Info", RequestBuilder.necfInfoCommand(category, getItemLabel(getSelectedIndex())),
					30, true);
		} else if (c == backCommand) {
			Utils.removeFromCache("NECFInfoScreen");
			ScreenNavigator.navigateTo("NECFServiceDeliveryScreen");
		}
	}

}
