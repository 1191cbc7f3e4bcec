/*
 * Shows a message form whose soft keys depend on a mode string, then routes the chosen key to the
 * next screen or action. Every constructor stores the title, mode and return screen before calling
 * init. Some constructors also store an action or margins. init builds the layout and text, then
 * either picks commands or schedules a delayed move. It also registers the form under "InfoScreen"
 * and starts a dismiss timer. commandAction later reads mode, returnScreen and action to decide
 * what to do, and finally drops the "InfoScreen" cache entry.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class InfoScreen extends FormScreen implements CommandListener {
	private Command mainCommand;
	private Command confirmCommand;
	private Command cancelCommand;
	private Command nextCommand;
	private Command backCommand;
	private String title;
	/**
	 * Either one of the fixed keys tested in init and commandAction, one of several localized
	 * labels, or any other text, which then becomes the label of the single command.
	 */
	private String mode;
	private String returnScreen;

	/**
	 * Stays empty unless an action constructor sets it; only the YesNo branch of commandAction
	 * reads it, and only after returnScreen has matched none of its names.
	 */
	private String action;

	/**
	 * Set only for mode "ContinueImportContact"; it lets commandAction start the contact import
	 * ahead of the YesNo and fallback tests.
	 */
	private boolean importingContacts;

	/**
	 * Margins of the fixed dialog layout that the 8- and 9-argument constructors give; null keeps
	 * the layout fitted to the text.
	 */
	private int[] margins;

	/**
	 * Constructor for confirmations that carry an action name, such as the delete-all requests
	 * that commandAction matches; it uses screenFade1Style where the plain forms use
	 * screenFadeStyle.
	 */
	public InfoScreen(final String title, final String content, final String retScreen, final String mode, int waitTime,
			int delay, final String action) {
		super(title, StyleSheet.screenFade1Style);
		mainCommand = null;
		confirmCommand = null;
		cancelCommand = null;
		nextCommand = null;
		backCommand = null;
		// The empty-string defaults are overwritten just below; callers should pass non-null
		// strings, since init and commandAction call equals on mode, returnScreen and title.
		this.title = "";
		this.mode = "";
		returnScreen = "";
		this.action = "";
		importingContacts = false;
		this.title = title;
		this.mode = mode;
		returnScreen = retScreen;
		this.action = action;
		init(content, waitTime, delay, false);
	}

	public InfoScreen(final String title, final String content, final String retScreen, final String mode, int waitTime,
			int delay, final boolean preformatted) {
		super(title, StyleSheet.screenFadeStyle);
		mainCommand = null;
		confirmCommand = null;
		cancelCommand = null;
		nextCommand = null;
		backCommand = null;
		this.title = "";
		this.mode = "";
		returnScreen = "";
		action = "";
		importingContacts = false;
		this.title = title;
		this.mode = mode;
		returnScreen = retScreen;
		init(content, waitTime, delay, preformatted);
	}

	public InfoScreen(final String title, final String content, final String retScreen, final String mode,
			int waitTime, int delay) {
		super(title, StyleSheet.screenFadeStyle);
		mainCommand = null;
		confirmCommand = null;
		cancelCommand = null;
		nextCommand = null;
		backCommand = null;
		this.title = "";
		this.mode = "";
		returnScreen = "";
		action = "";
		importingContacts = false;
		this.title = title;
		this.mode = mode;
		returnScreen = retScreen;
		init(content, waitTime, delay, false);
	}

	public InfoScreen(final String title, final String content, final String retScreen, final String mode, int waitTime,
			int delay, final boolean fixedLayout, final int[] margins) {
		// Delegates with preformatted set to false.
		this(title, content, retScreen, mode, waitTime, delay, fixedLayout, margins, false);
	}

	public InfoScreen(final String title, final String content, final String retScreen, final String mode, int waitTime,
			int delay, final boolean fixedLayout, final int[] margins, final boolean preformatted) {
		super(title, StyleSheet.screenFadeStyle);
		this.title = title;
		this.mode = mode;
		returnScreen = retScreen;
		action = "";
		// Margins are kept only when fixedLayout is true, and they must be set before init, which
		// reads them to choose between the fixed and the text-fitted layout.
		this.margins = fixedLayout ? margins : null;
		init(content, waitTime, delay, preformatted);
	}

	/**
	 * The fixed-layout form of the constructor that keeps action.
	 */
	public InfoScreen(final String title, final String content, final String retScreen, final String mode, int waitTime,
			int delay, final boolean fixedLayout, final int[] margins, final String action) {
		super(title, StyleSheet.screenFade1Style);
		this.title = title;
		this.mode = mode;
		returnScreen = retScreen;
		this.action = action;
		this.margins = fixedLayout ? margins : null;
		init(content, waitTime, delay, false);
	}

	private void init(final String content, int waitTime, int delay, final boolean isPreFormatted) {
		// MoreInfo is a one-shot extra line: it is appended to the content here and removed from
		// the registry below, so the next InfoScreen does not show it again.
		final Object requestObj = AppState.screenRegistry.get("MoreInfo");
		String more = "";
		BaseAlert.screenMode = 1;
		if (requestObj != null) {
			more = (String) requestObj;
		}
		setStyle(margins != null ? LayoutFactory.createFixedLayout(margins) : LayoutFactory.createTextLayout(content, isPreFormatted));
		// The space is added even when no MoreInfo exists, so content "Saved" is shown as "Saved
		// ".
		addTextItem(content + " " + more, StyleSheet.displayInfoStyle);
		AppState.screenRegistry.remove("MoreInfo");
		// A zero delay means the user leaves through commands; any other delay installs no
		// commands or listener and hands the move to DelayedTaskScheduler.
		if (delay == 0) {
			// Mode is first compared with localized labels; a match gives one command with that
			// label and type 7, which is EXIT in MIDP, while type 1 below is SCREEN.
			if (mode.equals(LocaleStrings.getString(60))) {
				mainCommand = new Command(LocaleStrings.getString(60), 7, 1);
			} else if (mode.equals(LocaleStrings.getString(54))) {
				mainCommand = new Command(LocaleStrings.getString(54), 7, 1);
			} else if (mode.equals(LocaleStrings.getString(412))) {
				mainCommand = new Command(LocaleStrings.getString(412), 7, 1);
			} else if (mode.equals(LocaleStrings.getString(45))) {
				mainCommand = new Command(LocaleStrings.getString(45), 7, 1);
			} else if (mode.equals("ContinueImportContact")) {
				mainCommand = new Command(LocaleStrings.getString(70), 1, 1);
				importingContacts = true;
			} else if (mode.equals("YesNo")) {
				confirmCommand = new Command(LocaleStrings.getString(59), 1, 1);
				cancelCommand = new Command(LocaleStrings.getString(56), 7, 1);
			} else if (mode.equals("ProceedSkip")) {
				confirmCommand = new Command(LocaleStrings.getString(57), 1, 1);
				cancelCommand = new Command(LocaleStrings.getString(58), 7, 1);
			} else if (mode.equals("NextBack")) {
				nextCommand = new Command(LocaleStrings.getString(55), 1, 1);
				backCommand = new Command(LocaleStrings.getString(54), 7, 1);
			} else if (mode.equals("OkPlay")) {
				nextCommand = new Command(LocaleStrings.getString(75), 1, 1);
				backCommand = new Command(LocaleStrings.getString(125), 7, 1);
			} else {
				// Any unrecognised mode becomes the label itself, e.g. mode "Retry" gives a single
				// SCREEN command named Retry.
				mainCommand = new Command(mode, 1, 1);
			}
			// Only the commands built for this mode are added: the paired modes need both of their
			// commands, and every other mode adds the single mainCommand.
			if (mode.equals("NextBack") || mode.equals("OkPlay")) {
				addCommand(nextCommand);
				addCommand(backCommand);
			} else if (mode.equals("YesNo") || mode.equals("ProceedSkip")) {
				addCommand(confirmCommand);
				addCommand(cancelCommand);
			} else {
				addCommand(mainCommand);
			}
			setCommandListener(this);
		} else {
			// The scheduler gets the sum of delay and waitTime, e.g. delay 3000 and waitTime 500
			// give 3500.
			new DelayedTaskScheduler(returnScreen, delay + waitTime);
		}
		AppState.screenRegistry.put("InfoScreen", this);
		// The dismiss task receives this form as both of its arguments and is scheduled after
		// waitTime even when commands were installed.
		new Timer().schedule(new DismissAlertTask(this, this), waitTime);
	}

	/**
	 * Branches are tested in a fixed order: the localized exit mode first, then NextBack, OkPlay,
	 * ProceedSkip, the contact-import flag, YesNo, and finally a plain return to returnScreen. Any
	 * exception ends handling silently and also skips the final removeFromCache.
	 */
	public void commandAction(final Command command, final Displayable displayable) {
		try {
			if (mode.equals(LocaleStrings.getString(45))) {
				AppState.midlet.exitApp();
			} else if (mode.equals("NextBack")) {
				// NextBack and OkPlay act only for their one known return screen; with any other
				// returnScreen, a key press just clears the cache entry.
				if (returnScreen.equals("VoiceMainScreen")) {
					if (command == nextCommand) {
						ScreenNavigator.showScreen(new ConferenceCallScreen());
					} else {
						ScreenNavigator.navigateTo(returnScreen);
					}
				}
			} else if (mode.equals("OkPlay")) {
				if (returnScreen.equals("AllianceServiceScreen")) {
					if (command == nextCommand) {
						ScreenNavigator.navigateTo("AllianceServiceScreen");
					} else {
						MailHelper.playNotify();
					}
				}
			} else if (mode.equals("ProceedSkip")) {
				// Both keys mark the app busy and draw the busy icon before moving on.
				AppState.busy = true;
				ScreenNavigator.drawSignalIcon(Icons.busyScreen);
				if (command == confirmCommand) {
					ScreenNavigator.showScreen(new EmailAccountForm("AuthenticationCompletedScreen", -1, true));
				} else {
					ScreenNavigator.navigateTo("MainScreen");
				}
			} else if (importingContacts && !AppState.dirty) {
				AppState.busy = true;
				ScreenNavigator.drawSignalIcon(Icons.busyScreen);
				new ContactImportScreen((String) AppState.screenRegistry.get("ImportContactFrom"),
						(String) AppState.screenRegistry.get("ImportContactTo"));
				AppState.screenRegistry.remove("ImportContactFrom");
				AppState.screenRegistry.remove("ImportContactTo");
			} else if (mode.equals("YesNo")) {
				if (returnScreen.equals("RAUTH")) {
					if (command == confirmCommand) {
						// Sends "88:-:" followed by the user id to the auth number prefixed with a
						// plus, e.g. user id 42 gives the text "88:-:42".
						new SmsSender("AuthenticateScreen", "+" + AppState.settings.authNumber,
								"88:-:" + AppState.settings.userId).start();
					} else {
						AppState.midlet.exitApp();
					}
				} else if (returnScreen.equals("NewMessageScreen")) {
					final NewMessageScreen newMessageScreen = (NewMessageScreen) AppState.screenRegistry
							.get("NewMessageScreen");
					if (command == confirmCommand) {
						newMessageScreen.leaveScreen(true);
					} else {
						newMessageScreen.leaveScreen(false);
					}
				} else if (returnScreen.equals("ReplyEmailScreen")) {
					final ReplyEmailScreen replyEmailScreen = (ReplyEmailScreen) AppState.screenRegistry
							.get("ReplyEmailScreen");
					if (command == confirmCommand) {
						replyEmailScreen.finishEditing(true);
					} else {
						replyEmailScreen.finishEditing(false);
					}
				} else if (returnScreen.equals("SMSAuthenticationScreen")) {
					if (command == confirmCommand) {
						new SmsSender("AuthenticateScreen", "+" + AppState.settings.smsAuthNumber,
								"88:-:" + AppState.settings.userId).start();
					} else {
						// Declining shows a notice in the localized exit mode with delay 0, so
						// that notice's only key exits the app through the first branch above.
						new InfoScreen(LocaleStrings.getString(286), LocaleStrings.getString(123), "",
								LocaleStrings.getString(45), 500, 0);
					}
				} else if (returnScreen.equals("PreviousScreen")) {
					if (command == confirmCommand) {
						// When an exit is pending, a further notice is shown; otherwise the outbox
						// sender is stopped and disconnected, and polling restarts after a
						// one-second pause. Both keys then navigate to "PreviousScreen".
						if (AppState.navStack.exitRequested) {
							new InfoScreen(LocaleStrings.getString(285), LocaleStrings.getString(339),
									"PreviousScreen", LocaleStrings.getString(54), 500, 0);
						} else {
							AppState.outboxSender.stopped = true;
							AppState.outboxSender.disconnect();
							Thread.sleep(1000L);
							Utils.startPolling((Timer) null);
						}
					}
					ScreenNavigator.navigateTo(returnScreen);
				} else if (action.equals("DeleteAllSentBox")) {
					if (command == confirmCommand) {
						((SentMessagesScreen) AppState.screenRegistry.get("ListSentScreen")).clearAll();
					} else {
						ScreenNavigator.navigateTo("ListSentScreen");
					}
				} else if (action.equals("DeleteAllInbox")) {
					if (command == confirmCommand) {
						((InboxListScreen) AppState.screenRegistry.get("ListInboxScreen")).clearAll();
					} else {
						ScreenNavigator.navigateTo("ListInboxScreen");
					}
				} else if (action.equals("DeleteAllAP")) {
					if (command == confirmCommand) {
						((APListScreen) AppState.screenRegistry.get("ListAPScreen")).clearAll();
					} else {
						ScreenNavigator.navigateTo("ListAPScreen");
					}
				} else if (action.indexOf("DeleteInboxHeader:-:") > -1) {
					if (command == confirmCommand) {
						((InboxScreen) AppState.screenRegistry.get("ServiceDeliveryScreen")).clearAll();
					} else {
						ScreenNavigator.navigateTo("ServiceDeliveryScreen");
					}
				}
			} else {
				// Dismissing a screen titled "Alert" also clears the logged-in flag before
				// returning.
				if (title.equals("Alert")) {
					AppState.loggedIn = false;
				}
				ScreenNavigator.navigateTo(returnScreen);
			}
			// Reached only when no exception was thrown above.
			Utils.removeFromCache("InfoScreen");
		} catch (Exception ok) {
		}
	}
}
