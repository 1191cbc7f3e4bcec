/*
 * Switches between screens kept in AppState. showScreen remembers the outgoing screen as
 * previousScreen and shows the new one with a transition. navigateTo looks a screen up by registry
 * name or by the name "PreviousScreen", prepares some named screens, shows the result, then asks
 * for garbage collection. The other methods refresh the main screen's status text, draw a
 * clock-and-icon overlay, and turn a parsed message into an InfoScreen. Most methods swallow
 * exceptions silently, while showMessageNode shows a fallback message instead.
 */
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenNavigator
{
	public static void showScreen(final Displayable currentScreen) {
		try {
			// On the first call, previousScreen becomes the shown screen itself, so going back
			// stays on it.
			if (AppState.currentScreen == null) {
				AppState.previousScreen = currentScreen;
			}
			else {
				AppState.previousScreen = AppState.currentScreen;
			}
			AppState.currentScreen = currentScreen;
			StyleSheet.showWithTransition(AppState.display, AppState.currentScreen);
		}
		catch (Exception ex) {}
	}
	
	public static void navigateTo(final String s) {
		try {
			if (!s.equals("")) {
				final Object o = null;
				Object previousScreen;
				// Going back swaps the two screens: showScreen then makes the old current screen
				// previousScreen, so two backs return to the starting screen.
				if (s.equals("PreviousScreen")) {
					previousScreen = AppState.previousScreen;
				}
				else {
					previousScreen = AppState.screenRegistry.get(s);
					if (previousScreen != null) {
						if (s.equals("MainScreen")) {
							updateMainScreenTitle((MainMenuScreen)previousScreen);
						}
						else if (s.equals("SMailSScreen")) {
							AppState.connected = false;
							((SmsMenuScreen)previousScreen).refreshCounts();
						}
						else if (s.equals("ListInboxScreen")) {
							Utils.removeFromCache("ReadEmailScreen");
						}
						else if (s.equals("ListOutboxScreen")) {
							AppState.sending = true;
						}
						else if (s.equals("ListEmailAccountScreen")) {
							// The warning appears only when a FromScreen is registered and no
							// accounts exist; FromScreen is removed from the registry in both
							// cases.
							if (AppState.screenRegistry.get("FromScreen") != null && AppState.settings.accounts == null) {
								new InfoScreen(LocaleStrings.getString(320), LocaleStrings.getString(311), "ListEmailAccountScreen", "", 500, 3000);
							}
							AppState.screenRegistry.remove("FromScreen");
						}
						else if (s.equals("ListDraftScreen") && ((DraftListScreen)previousScreen).draftCount == 0) {
							new InfoScreen(LocaleStrings.getString(357), LocaleStrings.getString(214), "SMailSScreen", "", 500, 3000);
						}
					}
				}
				if (previousScreen != null) {
					showScreen((Displayable)previousScreen);
				}
			}
			else {
				StyleSheet.showWithTransition(AppState.display, null);
			}
			Runtime.getRuntime().gc();
		}
		catch (Exception ex) {}
	}
	
	public static void updateMainScreenTitle(final MainMenuScreen mainMenuScreen) {
		try {
			final String s = "";
			String o;
			// An empty temporary status uses the default. A set one is used until its expiry,
			// which is compared as a string with the current timestamp, so both must share a
			// format that sorts in time order. Once expired, it is cleared and the settings are
			// saved under "Setting".
			if (AppState.settings.temporaryStatus.equals("")) {
				o = AppState.settings.defaultStatus;
			}
			else if (TimeStamps.getTimestamp().compareTo(AppState.settings.temporaryStatusExpiry) > 0) {
				o = AppState.settings.defaultStatus;
				AppState.settings.temporaryStatus = "";
				AppState.settings.temporaryStatusExpiry = "";
				final Vector vector = new Vector();
				vector.addElement(AppState.settings);
				Utils.saveVector(vector, "Setting");
			}
			else {
				o = AppState.settings.temporaryStatus;
			}
			String s2 = o;
			if (o.equals("")) {
				s2 = "Bucket testing...";
			}
			if (!mainMenuScreen.statusItem.getText().equals(s2)) {
				mainMenuScreen.statusItem.setText(new StringBuffer().append(s2).append(" ").toString());
			}
		}
		catch (Exception ex) {}
	}
	
	// Renders the current time and the given icon into a 60x33 overlay shown at the top right.
	public static void drawSignalIcon(final int i) {
		try {
			if (AppState.busy) {
				final TextLayout layout = BitmapFont.load("/ScreenInfo.bmf").createLayout(TimeStamps.getTimeWithAmPm());
				final Image image = Image.createImage(60, 33);
				final Graphics graphics = image.getGraphics();
				graphics.setColor(0);
				graphics.fillRect(0, 0, 60, 33);
				// Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the icon's right edge sits at x
				// 53.
				graphics.drawImage(Utils.loadImage(i), 53, 0, 24);
				layout.wrapText(60, 60, 0, 4);
				// Right-aligns the time with an 8-pixel margin, so text 30 pixels wide starts at x
				// 22, 15 pixels down.
				layout.drawLines(60 - layout.getMaxWidth() - 8, 15, graphics);
				final int[] array = new int[60 * 33];
				image.getRGB(array, 0, 60, 0, 0, 60, 33);
				final Image rgbImage = Image.createRGBImage(Utils.maskColor(array, 0), 60, 33, true);
				DisplayHolder.setSize(AppState.screenWidth - 55, 0);
				DisplayHolder.setImage(rgbImage);
				DisplayHolder.setVisible(true);
				AppState.navStack.iconIndex = i;
			}
		}
		catch (Exception ex) {}
	}
	
	public static void showParsedMessage(final String s) {
		try {
			new XmlTreeParser();
			showMessageNode(XmlTreeParser.parseString(s));
		}
		catch (Exception ex) {}
	}
	
	public static void showMessageNode(final ElementNode elementNode) {
		final String empty = "";
		try {
			final ElementNode child = elementNode.getChild(0);
			elementNode.getAttribute("sts");
			final String title = child.getAttribute("tle");
			final String targetScreen = child.getAttribute("bts");
			final String buttonLabel = child.getAttribute("btb");
			final String body = Utils.trimHTMLBody(child.getValue(), 1);
			Utils.parseIntArray(Utils.splitString(child.getAttribute("pst"), ","));
			// A missing or non-numeric dly or tim attribute makes parseInt throw, and the catch
			// then shows a fixed fallback screen leading to MainScreen.
			final int delay = Integer.parseInt(child.getAttribute("dly"));
			final int timeout = Integer.parseInt(child.getAttribute("tim"));
			new InfoScreen(title, body, targetScreen, buttonLabel, delay, timeout);
		}
		catch (Exception ex) {
			new InfoScreen(LocaleStrings.getString(286), LocaleStrings.getString(404), "MainScreen", LocaleStrings.getString(75), 500, 0);
		}
	}
}
