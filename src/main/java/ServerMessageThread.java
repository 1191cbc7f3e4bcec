/*
 * Keeps a client session running over a plain socket and reacts to each reply the server sends.
 * The thread opens a read-write socket to the configured host and port and reads serialized Vector
 * packets in a loop. It dispatches each packet on the code at the front of its first element. Most
 * replies update the shared GlobalState settings or registry, save them, open an InfoScreen or
 * another screen, and then hide the progress indicator. sendMessage is the one synchronized write
 * path, used by the read loop and by the heartbeat and outbox timer tasks that receive this
 * instance after a login reply. When a connection ends or throws, disconnect tears down the timers
 * and streams, and the thread reconnects after ten seconds unless it is finished or storage is
 * stopped.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Runs the blocking reads off the caller's thread; other code holding the instance calls
 * sendMessage, startPolling, stopPolling and disconnect while run is reading.
 */
public class ServerMessageThread extends Thread {

	/**
	 * Ends the outer reconnect loop. Within this class only the BCKAUTH branch sets it, and once
	 * it is set run skips its own disconnect and the ten-second wait.
	 */
	public boolean finished = false;
	/**
	 * The socket and the two streams are replaced on each connection attempt in run and closed by
	 * disconnect; before the first connection output is null, so sendMessage fails and returns
	 * false.
	 */
	private SocketConnection socket = null;
	private DataInputStream input = null;
	private DataOutputStream output = null;
	/**
	 * Created on each DATAAUTH or LIO reply with the keep-alive period, and cancelled only in
	 * disconnect.
	 */
	private Timer keepAliveTimer = null;
	/**
	 * Owned by startPolling and stopPolling; null means outbox polling is off.
	 */
	private Timer pollTimer = null;
	/**
	 * Supplied by the caller. Null marks a session without the login timer: the session starts
	 * paused, RDY always answers with LI, and a refused connection offers Back instead of Exit.
	 */
	private Timer loginTimer = null;

	public ServerMessageThread(Timer loginTimer) {
		this.loginTimer = loginTimer;

		// Only a null timer pauses the session here; with a timer, isPaused is set later, in the
		// DATAAUTH branch, once the main screen is shown.
		if (this.loginTimer == null) {
			GlobalState.isPaused = true;
		}
	}

	/**
	 * Clears the session flags first, then stops the timers, then closes the resources. closing
	 * stays true until run opens the next socket, which lets the catch in run tell a failure
	 * before connecting from one during reads.
	 */
	public void disconnect() {

		// Close Stream & Socket
		GlobalState.storage.connected = false;
		GlobalState.storage.ready = false;
		// The inner read loop in run checks this flag after each packet, so the current session
		// ends once the pending read returns or fails on the closed socket.
		GlobalState.storage.closing = true;
		GlobalState.storage.authenticated = false;
		GlobalState.isOnline = false;
		ScreenNavigator.showStatusIcon(MessageStatus.DISCONNECTED);

		// Stop keeping alive
		if (keepAliveTimer != null) {
			// The reference is kept after cancel; the next login reply replaces it with a fresh
			// Timer.
			keepAliveTimer.cancel();
		}

		// Stop polling
		if (pollTimer != null) {
			// stopPolling also nulls the field, so startPolling can create a new timer later.
			stopPolling();
		}

		// Streams are closed before the socket, each in its own try, so one failing close does not
		// leave the others open.
		try {
			if (input != null)
				input.close();
		} catch (Exception ignore) {
		}
		try {
			if (output != null)
				output.close();
		} catch (Exception ignore) {
		}
		try {
			if (socket != null)
				socket.close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Synchronized so that a packet from a timer task cannot interleave with one from the read
	 * loop on the shared output stream. Returns true only after the write and the flush both
	 * complete. Any exception gives false, and nothing is retried here.
	 */
	public synchronized boolean sendMessage(String command, Object attachment) {
		boolean sent = false;

		try {
			Vector packet = new Vector();
			packet.addElement(command);

			// The attachment serves only as a switch; the outgoing header is always read from the
			// registry entry "Outbox". The packet order is: command, account, sender, recipients,
			// bcc, subject, options, body.
			if (attachment != null && command.equals("OBX")) {
				MessageHeader messageHeader = (MessageHeader) GlobalState.screenRegistry
						.get("Outbox");
				packet.addElement(messageHeader.fromAccount);
				packet.addElement(messageHeader.fromAddress);
				// Recipients are merged into one string. For example, to "a@x" and cc "b@y" give
				// "a@x,b@y"; an empty to with cc "b@y" gives "b@y"; an empty cc passes to through
				// unchanged.
				if (messageHeader.ccAddresses.equals("")) {
					packet.addElement(messageHeader.toAddresses);
				} else {
					if (!messageHeader.toAddresses.equals("")) {
						packet.addElement(messageHeader.toAddresses + ","
								+ messageHeader.ccAddresses);
					} else {
						packet.addElement(messageHeader.ccAddresses);
					}
				}

				packet.addElement(messageHeader.bccAddresses);
				packet.addElement(messageHeader.subject);
				packet.addElement(messageHeader.sendOptions);
				// The body key joins folderKey and messageId as text, so folderKey 3 with
				// messageId 17 gives "317". The OBX reply in run builds the same key to move the
				// body to SentMessage.
				Hashtable outboxList = UnoUtil.loadHashtable("OutboxMessage");
				// Message body is stored under the header's key
				packet.addElement(outboxList.get("" + messageHeader.folderKey
						+ messageHeader.messageId));
			}

			// The icon switches to CONNECTED before the write, so it shows even when the write
			// then fails.
			ScreenNavigator.showStatusIcon(MessageStatus.CONNECTED);
			Serializer.write(packet, output);
			output.flush();
			sent = true;
		} catch (Exception ax) {
		}

		return (sent);
	}

	/**
	 * Restarts rather than adds. Each call cancels any running poll timer first, so repeated calls
	 * from OBX replies never stack timers. The first run comes after one pollInterval in
	 * milliseconds, and then every pollInterval after that.
	 */
	public void startPolling() {
		stopPolling();

		pollTimer = new Timer();
		pollTimer.schedule(new OutboxTask(this),
				GlobalState.settings.pollInterval,
				GlobalState.settings.pollInterval);
	}

	public void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	/**
	 * The outer loop makes one connection per pass: open, read until closing or a break,
	 * disconnect, wait ten seconds, and try again. It stops when finished is set or storage is
	 * stopped.
	 */
	public void run() {
		String thirdAuthType = null;
		String text = null;
		String transaction = null;

		String[] transInfo = new String[1];

		// Cleared on entry, so within this run only a BCKAUTH reply can set it.
		finished = false;

		while (!finished && !GlobalState.storage.stopped) {
			try {
				// Recorded only on the first pass; reconnections keep the original start time.
				if (GlobalState.startTime == 0) {
					GlobalState.startTime = Long.parseLong(DateUtil
							.getDateTimeSeconds());
				}

				// Open socket
				socket = (SocketConnection) Connector.open("socket://"
						+ GlobalState.settings.host + ":"
						+ GlobalState.settings.port, Connector.READ_WRITE);
				// If Connector.open throws, control goes straight to the catch below, and these
				// fields still hold the previous session's closed objects.
				input = socket.openDataInputStream();
				output = socket.openDataOutputStream();

				// Update Heart Beat
				GlobalState.storage.lastHeartbeat = Long.parseLong(DateUtil
						.getDateTimeCompact());
				// Resetting closing to false is what keeps the inner loop below running for this
				// session.
				GlobalState.storage.connected = true;
				GlobalState.storage.closing = false;
				GlobalState.storage.online = true;
				ScreenNavigator.showStatusIcon(MessageStatus.CONNECTED);

				// Each pass blocks in Serializer.read. A socket error throws out to the catch,
				// which falls through to disconnect and the retry.
				while (!GlobalState.storage.closing) {
					// The first element is a command string that carries the fields for most
					// replies; WWP and PEML also use the later elements of the packet.
					Vector packet = (Vector) Serializer.read(input);
					ScreenNavigator.showStatusIcon(MessageStatus.ACTIVE);

					// A null packet is skipped and the loop reads again.
					if (packet != null) {
						String command = (String) packet.elementAt(0);
						String[] fields;
						// The longer separator is checked first. A command with neither separator
						// becomes a one-field array, such as "HB" becoming ["HB"], so any branch
						// that reads fields[1] or later needs the separator form.
						if (command.indexOf(":********:") > -1) {
							fields = UnoUtil.splitString(command,
									":********:");
						} else if (command.indexOf(":-:") > -1) {
							fields = UnoUtil.splitString(command, ":-:");
						} else {
							fields = new String[1];
							fields[0] = command;
						}

						// Most replies are laid out as code, fields[1], fields[2], fields[3], and
						// are passed to InfoScreen in the order fields[1], fields[3], fields[2].
						// Several branches overwrite fields[2] or text with a screen name before
						// that call.
						String code = fields[0];

						// Token login (AUTH with userId, authToken and authSecret) is used only
						// when a login timer was supplied and autoLogin is set; otherwise LI sends
						// loginId and password. Both join fields with the same ":-:" that run
						// splits replies on.
						if (code.equals("RDY")) {
							// Send Login
							if (loginTimer != null
									&& GlobalState.settings.autoLogin) {
								sendMessage("AUTH:-:"
										+ GlobalState.settings.userId + ":-:"
										+ GlobalState.settings.authToken
										+ ":-:"
										+ GlobalState.settings.authSecret, null);
							} else {
								sendMessage("LI:-:"
										+ GlobalState.settings.loginId + ":-:"
										+ GlobalState.settings.password, null);
							}
						} else if (code.equals("DATAAUTH")) {
							// User is logged in
							new SettingsLoader().parseSettings(fields[1],
									false);

							// Proceed with Send/Receive
							Thread.sleep(1000);
							// The one-second sleep before this blocks the read thread, so no
							// packets are read during it; the new screen's reference is not kept.
							new BalanceMenuScreen(true);

							// Enable KeepAlive / Data Sender
							keepAliveTimer = new Timer();
							// The first heartbeat fires after keepAliveInterval milliseconds, then
							// it repeats at that period; the task is given this instance.
							keepAliveTimer.schedule(new HeartbeatTask(this),
									GlobalState.settings.keepAliveInterval,
									GlobalState.settings.keepAliveInterval);

							// If any pending Outbox then start Outbox polling
							if (GlobalState.settings.pendingOutboxCount > 0) {
								// Polling starts only when the settings just parsed report pending
								// outbox messages; OBX replies restart it while the count stays
								// above zero.
								startPolling();
							}

							// A profile-needing account goes to ProfileUpdateScreen and keeps
							// autoLogin and isPaused unchanged. Otherwise the thread sends WLS,
							// shows the main screen, and saves autoLogin as false, so the RDY
							// after a reconnect answers with LI.
							if (GlobalState.settings.needsProfile) {
								ScreenNavigator
										.setCurrentScreen(new ProfileUpdateScreen(
												"", "", 0));
							} else {
								sendMessage("WLS", null);
								ScreenNavigator.showScreen("MainScreen");

								GlobalState.isPaused = true;

								GlobalState.settings.autoLogin = false;
								UnoUtil.saveSetting();
							}

							GlobalState.storage.ready = true;
							ScreenNavigator
									.showStatusIcon(MessageStatus.ACTIVE);

							// Only this success path cancels the caller's login timer; LIO leaves
							// it running.
							loginTimer.cancel();
							GlobalState.connection.hideProgress();
						} else if (code.equals("BCKAUTH")) {
							// For the redirect action, host, port and session key are taken from
							// fields[4], fields[5] and fields[6] and saved before the dialog. A
							// port that is not numeric throws out to the catch before anything is
							// saved.
							text = fields[2];
							if (text.equals("RAUTH")) {
								GlobalState.settings.host = fields[4];
								GlobalState.settings.port = Integer
										.parseInt(fields[5]);
								GlobalState.settings.sessionKey = fields[6];

								UnoUtil.saveSetting();
								new InfoScreen(fields[1], fields[3],
										text, "YesNo", 500, 0, true,
										new int[] { 25, 25, 80, 80 });
							} else {
								new InfoScreen(fields[1], fields[3],
										text, "Exit", 500, 0, true,
										new int[] { 25, 25, 85, 85 });
							}
							GlobalState.connection.hideProgress();

							// finished is set before disconnect, so after the break run neither
							// disconnects again nor sleeps, and the thread ends; any saved
							// redirect is used only by a later connection.
							finished = true;
							disconnect();
							break;
						} else if (code.equals("LIO")) {

							// Enable KeepAlive / Data Sender
							keepAliveTimer = new Timer();
							// Sets up the same heartbeat and polling as DATAAUTH, but without
							// parsing settings, changing screens or touching the login timer.
							keepAliveTimer.schedule(new HeartbeatTask(this),
									GlobalState.settings.keepAliveInterval,
									GlobalState.settings.keepAliveInterval);

							// Start Outbox Polling
							if (GlobalState.settings.pendingOutboxCount > 0) {
								startPolling();
							}

							GlobalState.storage.ready = true;
							ScreenNavigator
									.showStatusIcon(MessageStatus.ACTIVE);
						} else if (code.equals("LIN")) {
							// Issue with authentication
							GlobalState.storage.closing = true;
							// stopped ends the outer loop. After the break below, run still
							// disconnects but skips the ten-second wait.
							GlobalState.storage.stopped = true;
							GlobalState.storage.ready = false;

							new InfoScreen("Login",
									"Cannot authenticate your login.",
									"PreviousScreen", "Ok", 500, 0, true,
									new int[] { 25, 25, 100, 100 });
							break;
						} else if (code.equals("BLNP")) {
							// Process Responses
							text = fields[2];
							// The BackToUNOS entry overrides the target screen with UNOSScreen; it
							// is not removed here, so it stays in effect for later replies too.
							if (GlobalState.screenRegistry.get("BackToUNOS") != null) {
								text = "UNOSScreen";
							}

							new InfoScreen(fields[1], fields[3],
									text, "Ok", 500, 0, true, new int[] { 25,
											25, 100, 100 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("BLNPP")) {
							// Process Responses
							text = fields[2];
							if (GlobalState.screenRegistry.get("BackToUNOS") != null) {
								text = "UNOSScreen";
							}

							// Same as BLNP except for the all-zero int array.
							new InfoScreen(fields[1], fields[3],
									text, "Ok", 500, 0, true, new int[] { 0,
											0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("PWD")) {
							// Process Responses
							text = fields[2];
							if (GlobalState.screenRegistry.get("BackToUNOS") != null) {
								text = "UNOSScreen";
							}

							// The new password staged in the registry is committed only when this
							// reply arrives, and then removed. If the entry is absent, password
							// becomes null.
							GlobalState.settings.password = (String) GlobalState.screenRegistry
									.get("NewPassword");

							GlobalState.screenRegistry.remove("NewPassword");

							// Settings are stored as a one-element Vector under "Setting", the
							// same store MN writes.
							Vector settingList = new Vector();
							settingList.addElement(GlobalState.settings);
							UnoUtil.saveVector(settingList, "Setting");

							new InfoScreen(fields[1], fields[3],
									text, "", 500, 3000, true, new int[] {
											25, 25, 100, 100 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("MN")) {
							// Process Responses

							// Update Phone Number
							GlobalState.settings.phoneNumber = (String) GlobalState.screenRegistry
									.get("MobileNumber");
							GlobalState.screenRegistry.remove("MobileNumber");

							// The alternate number follows the new phone number only when the
							// account is "Activated".
							if (GlobalState.settings.activationStatus
									.equals("Activated")) {
								GlobalState.settings.alternateNumber = GlobalState.settings.phoneNumber;
							}

							Vector settingList = new Vector();
							settingList.addElement(GlobalState.settings);
							UnoUtil.saveVector(settingList, "Setting");

							new InfoScreen(fields[1], fields[3],
									fields[2], "", 500, 3000, true,
									new int[] { 25, 25, 85, 85 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("EML")) {
							// Process Responses
							Object backTo = GlobalState.screenRegistry
									.get("BackTo");

							// The five server details in fields[4] to fields[8] are placed in the
							// registry before MailAccountUtils.saveEmailAccount runs.
							GlobalState.screenRegistry.put("EmailServer",
									fields[4]);
							GlobalState.screenRegistry.put(
									"EmailServerType", fields[5]);
							GlobalState.screenRegistry.put(
									"EmailConnectionType", fields[6]);
							GlobalState.screenRegistry.put("EmailPort",
									fields[7]);
							GlobalState.screenRegistry.put("EmailDefault",
									fields[8]);

							MailAccountUtils.saveEmailAccount();

							// When a BackTo entry exists, its name replaces fields[2] as the
							// dialog's target, and three staging entries are removed. For
							// NewMessageScreen, the pending email setup flag is also cleared and
							// saved, and the cached form is shown again.
							if (backTo != null) {
								String backToString = (String) backTo;

								if (backToString.equals("NewMessageScreen")) {
									Object structure = GlobalState.screenRegistry
											.get("MessageStructure");

									Object contactInfo = GlobalState.screenRegistry
											.get("SelectedContactInfo");

									String contactList = "";

									GlobalState.settings.emailSetupPending = false;
									UnoUtil.saveSetting();

									if (contactInfo != null) {
										contactList = (String) contactInfo;
									}

									NewMessageForm newScreen = (NewMessageForm) GlobalState.screenRegistry
											.get("NewMessageScreen");
									newScreen.showForm(true);
								}

								fields[2] = backToString;
								GlobalState.screenRegistry
										.remove("MessageStructure");
								GlobalState.screenRegistry
										.remove("SelectedContactInfo");
								GlobalState.screenRegistry.remove("BackTo");
							}

							new InfoScreen(fields[1], fields[3],
									fields[2], "", 500, 3000, true,
									new int[] { 25, 25, 85, 85 });

							GlobalState.connection.hideProgress();

							// Drop the cached screen
							UnoUtil.removeCached("EmailAccountScreen");
						} else if (code.equals("SDEML")) {
							// Process Responses
							new InfoScreen(fields[1], fields[3],
									fields[2], "", 500, 3000, true,
									new int[] { 25, 25, 85, 85 });
							GlobalState.connection.hideProgress();

							// The alias is saved after the dialog is built and progress is hidden.
							MailAccountUtils.saveEmailAlias();
						} else if (code.equals("DEML")) {
							// Process Responses
							int method = 85;

							// FromScreen is set to "DEML" before the dialog is created.
							GlobalState.screenRegistry.put("FromScreen",
									"DEML");
							// A non-empty account in fields[4] narrows the array. For example, "x"
							// gives {25, 25, 75, 75}, while an empty account gives {25, 25, 85,
							// 85}; the same value is then passed to deleteEmailAccount.
							if (!fields[4].equals("")) {
								method = 75;
							}

							new InfoScreen(fields[1], fields[3],
									fields[2], "", 500, 3000, true,
									new int[] { 25, 25, method, method });
							GlobalState.connection.hideProgress();

							MailAccountUtils.deleteEmailAccount(fields[4]);
						} else if (code.equals("PEML")) {
							// Process Inbox
							MailAccountUtils.handleIncomingMessage(packet);
						} else if (code.equals("HB")) {
							// Heart Beat Update
							GlobalState.storage.lastHeartbeat = Long
									.parseLong(DateUtil.getDateTimeCompact());
							// Refreshes the heartbeat time from the compact timestamp parsed as a
							// long, and marks the session ready.
							GlobalState.storage.ready = true;
						} else if (code.equals("OBX")) {
							// The whole reply is handled under writeLock, so other code locking on
							// it never sees the outbox and sent stores half-updated. The empty
							// inner catch keeps a failure here from reaching the outer catch and
							// dropping the connection.
							synchronized (GlobalState.writeLock) {
								try {
									Vector outboxList = UnoUtil
											.loadVector("OutboxHeader");
									MessageHeader messageHeader = (MessageHeader) GlobalState.screenRegistry
											.get("Outbox");

									boolean removed = true;
									// On "OK", the header goes to the front of the sent list,
									// newest first, and the body is copied under the same
									// folderKey-plus-messageId key.
									if (fields[1].equals("OK")) {
										Vector sentList = UnoUtil
												.loadVector("SentHeader");
										Hashtable sentMessage = UnoUtil
												.loadHashtable("SentMessage");
										Hashtable outboxMessages = UnoUtil
												.loadHashtable("OutboxMessage");

										String hashKey = "" + messageHeader.folderKey
												+ messageHeader.messageId;

										sentList.insertElementAt(messageHeader,
												0);
										sentMessage.put(hashKey, outboxMessages
												.get(hashKey));

										// Save Store
										UnoUtil.saveVector(sentList,
												"SentHeader");
										UnoUtil.saveHashtable(sentMessage,
												"SentMessage");

										// Remove message from the outboxscreen
										Object outboxScreen = GlobalState.screenRegistry
												.get("ListOutboxScreen");
										// With the outbox screen open, the screen removes the
										// message, and removed is cleared so the OutboxHeader
										// vector loaded above is not saved back. Otherwise this
										// code removes the header and the body itself and lowers
										// the pending count.
										if (outboxScreen != null) {
											OutboxScreen outboxListScreen = (OutboxScreen) outboxScreen;
											outboxListScreen.removeMessage(
													messageHeader, true, false);
											removed = false;
										} else {
											// Remove outboxList directly
											outboxList.removeElementAt(MailAccountUtils
													.indexOfOutbox(messageHeader));
											outboxMessages.remove(hashKey);
											UnoUtil.saveHashtable(outboxMessages,
													"OutboxMessage");

											GlobalState.settings.pendingOutboxCount--;
										}

										Object sentListScreen = GlobalState.screenRegistry
												.get("ListSentScreen");
										if (sentListScreen != null) {
											SentListScreen sentScreen = (SentListScreen) sentListScreen;
											sentScreen
													.addMessage(messageHeader);
										}

										// A success counts one more sent message and resets
										// retryCount; any other reply only raises retryCount and
										// leaves the message in the outbox.
										GlobalState.settings.sentCount++;
										GlobalState.retryCount = 0;

										// Update Settings
										UnoUtil.saveSetting();
									} else {
										GlobalState.retryCount++;
									}

									// Update Main Screen
									GlobalState.screenRegistry.remove("Outbox");
									// The Outbox entry was just cleared on both outcomes, so the
									// next send has to stage a header again.
									if (removed) {
										UnoUtil.saveVector(outboxList,
												"OutboxHeader");
									}

									Object mainScreen = GlobalState.screenRegistry
											.get("SMailSScreen");
									if (mainScreen != null) {
										SMailMainScreen mailMainScreen = (SMailMainScreen) mainScreen;
										mailMainScreen.refreshCounts();
									}

									// Check if need to reschedule Outbox
									// Polling
									if (GlobalState.settings.pendingOutboxCount > 0) {
										// Polling is restarted while messages remain. For example,
										// two pending messages with one sent and removed here
										// leave one, so the timer starts again.
										startPolling();
									}
								} catch (Exception ex) {
								}
							}
						} else if (code.equals("VO")) {
							// Process Responses
							Object fromScreen = GlobalState.screenRegistry
									.get("FromContactInfoScreen");

							// The Destination entry staged in the registry is saved as the
							// destination number.
							GlobalState.settings.destinationNumber = (String) GlobalState.screenRegistry
									.get("Destination");
							UnoUtil.saveSetting();

							if (fromScreen != null) {
								String depthType = (String) fromScreen;

								// "1" returns to ContactInfoScreen and "2" to
								// YellowBookInfoScreen; the entry is removed after the dialog in
								// every case.
								if (depthType.equals("1")) {
									fields[2] = "ContactInfoScreen";
									GlobalState.screenRegistry.put(
											"FromContactInfoScreen", "0");
								} else if (depthType.equals("2")) {
									fields[2] = "YellowBookInfoScreen";
									GlobalState.screenRegistry.put(
											"FromContactInfoScreen", "0");
								}
							}

							new InfoScreen(fields[1], fields[3],
									fields[2], "", 500, 3000, true,
									new int[] { 25, 25, 100, 100 });
							GlobalState.connection.hideProgress();
							GlobalState.screenRegistry
									.remove("FromContactInfoScreen");
						} else if (code.equals("VIS")) {
							// Voice In Info
							GlobalState.settings.primaryNumber = fields[4];
							GlobalState.settings.phoneNumber = fields[5];
							GlobalState.settings.alternateNumber = fields[6];
							GlobalState.settings.planCode = fields[7];
							GlobalState.settings.activationStatus = fields[8];
							GlobalState.settings.cancelStatus = fields[9];
							GlobalState.settings.numberList = UnoUtil
									.splitString(fields[10], "-");
							GlobalState.settings.serviceCode = fields[11];

							// "None" placeholders are stored as empty strings for the alternate
							// number and plan code.
							if (GlobalState.settings.alternateNumber
									.equals("None")) {
								GlobalState.settings.alternateNumber = "";
							}
							if (GlobalState.settings.planCode.equals("None")) {
								GlobalState.settings.planCode = "";
							}

							UnoUtil.saveSetting();

							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 0, 0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("VIA")) {
							// Process Responses
							if (fields[3].equals("Activated")) {
								// An activated reply stores the plan code and opens VoiceInScreen
								// instead of a dialog; settings are saved either way.
								GlobalState.settings.planCode = fields[4];
								ScreenNavigator
										.setCurrentScreen(new VoiceInScreen());
							} else {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 0, 0, 0, 0 });
							}

							UnoUtil.saveSetting();
							GlobalState.connection.hideProgress();
						} else if (code.equals("VIC")) {
							// Process Responses
							if (fields[4].equals("Cancelled")) {
								// Numbers are reset only when fields[4] is "Cancelled". Unlike
								// VIS, planCode keeps the literal "None" here.
								GlobalState.settings.primaryNumber = fields[5];
								GlobalState.settings.phoneNumber = GlobalState.settings.primaryNumber;
								GlobalState.settings.alternateNumber = "";
								GlobalState.settings.planCode = "None";
								GlobalState.settings.activationStatus = "Cancelled";
								GlobalState.settings.cancelStatus = "Cancelled";
							}

							UnoUtil.saveSetting();
							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 0, 0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("VIFM")) {
							// Process Responses
							String destNumber = (String) GlobalState.screenRegistry
									.get("Destination");

							// "None" keeps the literal text as the alternate number and takes the
							// phone number from fields[7]. Otherwise the alternate number is
							// stored as given, and the phone number gains a leading "+", so
							// "60123" becomes "+60123".
							if (destNumber.equals("None")) {
								String lastNumber = GlobalState.settings.primaryNumber;

								GlobalState.settings.alternateNumber = "None";
								GlobalState.settings.phoneNumber = fields[7];
							} else {
								GlobalState.settings.alternateNumber = destNumber;

								if (!destNumber.substring(0, 1).equals("+")) {
									destNumber = "+" + destNumber;
								}

								GlobalState.settings.phoneNumber = destNumber;
							}

							GlobalState.settings.planCode = fields[6];
							GlobalState.settings.activationStatus = fields[5];
							GlobalState.settings.cancelStatus = "Cancelled";

							UnoUtil.saveSetting();
							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 0, 0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("VICA")) {
							// Process Responses
							GlobalState.settings.planCode = fields[6];
							GlobalState.settings.alternateNumber = "";
							GlobalState.settings.phoneNumber = fields[7];
							GlobalState.settings.activationStatus = "Cancelled";
							GlobalState.settings.cancelStatus = fields[5];

							UnoUtil.saveSetting();
							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 0, 0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("BC")) {
							// Process Responses
							GlobalState.settings.callerName = (String) GlobalState.screenRegistry
									.get("Caller");
							// Caller and destination names staged in the registry are committed
							// only when this reply arrives.
							GlobalState.settings.destinationName = (String) GlobalState.screenRegistry
									.get("Destination");

							UnoUtil.saveSetting();
							new InfoScreen(fields[1], fields[3],
									fields[2], "", 500, 3000, true,
									new int[] { 25, 25, 100, 100 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("CC")) {
							// Process Responses
							new InfoScreen(fields[1], fields[3],
									fields[2], "Quit", 500, 0, true,
									new int[] { 0, 0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("HN")) {
							// Process Responses
							GlobalState.settings.hotel = (String) GlobalState.screenRegistry
									.get("Hotel");
							UnoUtil.saveSetting();
							ScreenNavigator
									.setCurrentScreen(new HotelConnectScreen());
							GlobalState.connection.hideProgress();
						} else if (code.equals("HD")) {
							// Process Responses
							GlobalState.settings.hotelDestination = (String) GlobalState.screenRegistry
									.get("HotelDestination");
							UnoUtil.saveSetting();
							// Reuses the screen instance registered under HotelDestinationScreen
							// rather than building a new one.
							ScreenNavigator
									.setCurrentScreen((HotelConnectScreen) GlobalState.screenRegistry
											.get("HotelDestinationScreen"));
							GlobalState.connection.hideProgress();
						} else if (code.equals("JPJD")) {
							// Process Responses
							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 25, 25, 100, 100 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("JPJLE")
								|| code.equals("JPJLVP")
								|| code.equals("HDC")) {
							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 0, 0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("SPR2008")) {
							// Messages under 100 characters use {25, 25, 100, 100}; longer ones
							// use the all-zero array.
							if (fields[3].length() < 100) {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 25, 25, 100, 100 });
							} else {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 0, 0, 0, 0 });
							}
							GlobalState.connection.hideProgress();
						} else if (code.equals("PDRMB")) {
							// A message containing "car plate" selects the all-zero array; any
							// other text uses the framed one.
							if (fields[3].indexOf("car plate") == -1) {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 25, 25, 100, 100 });
							} else {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 0, 0, 0, 0 });
							}
							GlobalState.connection.hideProgress();
						} else if (code.equals("PDRMS")) {
							// A message containing "Name" selects the all-zero array.
							if (fields[3].indexOf("Name") == -1) {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 25, 25, 100, 100 });
							} else {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 0, 0, 0, 0 });
							}
							GlobalState.connection.hideProgress();
						} else if (code.equals("WWP")) {
							// Reads packet elements directly: title from element 1, target from
							// element 2, and body from the byte array in element 3, decoded by
							// UnoUtil.decodeText. The command string needs no separators.
							new InfoScreen((String) packet.elementAt(1),
									UnoUtil.decodeText((byte[]) packet
											.elementAt(3), false),
									(String) packet.elementAt(2), "Ok", 500, 0,
									true, new int[] { 0, 0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("NECFINFO")) {
							// Here the check is the reverse of PDRMB: text containing "Prayer
							// Item" gets the all-zero array.
							if (fields[3].indexOf("Prayer Item") > -1) {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 0, 0, 0, 0 });
							} else {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 25, 25, 85, 85 });
							}
							GlobalState.connection.hideProgress();
						} else if (code.equals("MBL")) {
							// Marks the login in the registry and drops the cached login screen
							// before opening the ServiceScreen.
							GlobalState.screenRegistry.put("MayBankLogin",
									"OK");

							UnoUtil.removeCached("MayBankLoginScreen");

							ScreenNavigator
									.setCurrentScreen(new ServiceScreen(
											"MayBank", "MayBankScreen",
											"MyFavoritesScreen"));

							GlobalState.connection.hideProgress();
						} else if (code.equals("UP")) {
							// Both paths clear needsProfile and autoLogin and save them, so a
							// later DATAAUTH skips the profile screen and a later RDY answers with
							// LI. The non-UNOSScreen path also sends WLS and builds the greeting
							// from the FullName entry.
							if (fields[2].equals("UNOSScreen")) {
								new InfoScreen(fields[1], fields[3],
										fields[2], "", 500, 3000, true,
										new int[] { 25, 25, 85, 85 });
							} else {
								sendMessage("WLS", null);

								// Show congratulations msg before proceeding
								text = "Dear "
										+ (String) GlobalState.screenRegistry
												.get("FullName")
										+ "\r\n\r\n"
										+ "You have just completed the authentication process.\r\n\r\n"
										+ "Proceed to define your email accounts. You may define up to 3 email accounts.";

								new InfoScreen(fields[1], text,
										fields[2], "ProceedSkip", 500, 0,
										true, new int[] { 0, 0, 0, 0 });
							}

							GlobalState.settings.needsProfile = false;
							GlobalState.settings.autoLogin = false;

							UnoUtil.saveSetting();
							GlobalState.connection.hideProgress();
						} else if (code.equals("MEMS")) {
							// Mailbox Sync
							sendMessage("MEMS:-:" + UnoUtil.getInboxFreeSize(),
									null);
						} else if (code.equals("ALERT")) {
							// Show only the first alert
							if (!GlobalState.isLoggedIn) {
								// isLoggedIn acts as a one-time latch; nothing here resets it, so
								// only the first ALERT of the app's lifetime shows a dialog.
								GlobalState.isLoggedIn = true;

								new InfoScreen("Alert", fields[1],
										"PreviousScreen", "Ok", 500, 0, true,
										new int[] { 25, 25, 85, 85 });
							}
						} else if (code.equals("EPF")
								|| code.equals("AMB")) {
							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 25, 25, 85, 85 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("AMBBP1")) {
							// The whole fields array is handed to the screen.
							ScreenNavigator.setCurrentScreen(new BillPaymentScreen(fields));
							GlobalState.connection.hideProgress();

						} else if (code.equals("AMB3T1")) {
							ScreenNavigator
									.setCurrentScreen(new ThirdPartyTransferScreen(
											fields));
							GlobalState.connection.hideProgress();
						} else if (code.equals("AMBBP2")
								|| code.equals("AMB3T2")
								|| code.equals("ASX")) {
							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 0, 0, 0, 0 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("EVCT")
								|| code.equals("PVCT")) {
							new InfoScreen(fields[1], fields[3],
									fields[2], "Ok", 500, 0, true,
									new int[] { 25, 25, 85, 85 });
							GlobalState.connection.hideProgress();
						} else if (code.equals("ADIR")) {
							ScreenNavigator.setCurrentScreen(new DirectoryScreen(fields[1]));
							GlobalState.connection.hideProgress();
						} else if (code.equals("SAS")) {
							new InfoScreen(fields[1], fields[3],
									fields[2], "", 500, 3000, true,
									new int[] { 25, 25, 85, 85 });

							// A message containing "removed" unlists the service chosen by
							// fields[4]. For example, "1" clears UNOSHeader, recreates it as an
							// empty vector if loading then returns null, and clears unosListed;
							// "5" only clears cardListed. Any other message sets the matching flag
							// to true.
							if (fields[3].indexOf("removed") > -1) {
								if (fields[4].equals("1")) {
									UnoUtil.clearStore("UNOSHeader");
									if (UnoUtil.loadVector("UNOSHeader") == null) {
										UnoUtil
												.saveVector(new Vector(),
														"UNOSHeader");
									}
									GlobalState.settings.unosListed = false;
								} else if (fields[4].equals("2")) {
									UnoUtil.clearStore("AmBankHeader");
									if (UnoUtil.loadVector("AmBankHeader") == null) {
										UnoUtil.saveVector(new Vector(),
												"AmBankHeader");
									}
									GlobalState.settings.ambankListed = false;
								} else if (fields[4].equals("3")) {
									UnoUtil.clearStore("EPFHeader");
									if (UnoUtil.loadVector("EPFHeader") == null) {
										UnoUtil.saveVector(new Vector(),
												"EPFHeader");
									}
									GlobalState.settings.epfListed = false;
								} else if (fields[4].equals("4")) {
									UnoUtil.clearStore("NECFHeader");
									if (UnoUtil.loadVector("NECFHeader") == null) {
										UnoUtil.saveVector(new Vector(),
												"NECFHeader");
									}
									GlobalState.settings.necfListed = false;
								} else if (fields[4].equals("5")) {
									GlobalState.settings.cardListed = false;
								}
							} else {
								if (fields[4].equals("1")) {
									GlobalState.settings.unosListed = true;
								} else if (fields[4].equals("2")) {
									GlobalState.settings.ambankListed = true;
								} else if (fields[4].equals("3")) {
									GlobalState.settings.epfListed = true;
								} else if (fields[4].equals("4")) {
									GlobalState.settings.necfListed = true;
								} else if (fields[4].equals("5")) {
									GlobalState.settings.cardListed = true;
								}
							}
							UnoUtil.saveSetting();
							GlobalState.connection.hideProgress();
						} else if (code.equals("COMMPAY")
								|| code.equals("PAYDLR")) {
							// Messages under 80 characters use the framed array; longer ones use
							// the all-zero array.
							if (fields[3].length() < 80) {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 25, 25, 85, 85 });
							} else {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Ok", 500, 0, true,
										new int[] { 0, 0, 0, 0 });
							}
							GlobalState.connection.hideProgress();
						} else if (code.equals("GUP")) {
							ScreenNavigator
									.setCurrentScreen(new ProfileUpdateScreen(
											fields[1], fields[2], 1));
							GlobalState.connection.hideProgress();
						} else if (code.equals("STK")) {
							// Saves the code, writes primaryNumber, stkCode and sessionKey joined
							// by ":-:" to the config file, asks the platform to open a download
							// page through platformRequest, and then shows the screen named in
							// fields[2].
							GlobalState.settings.stkCode = fields[1];
							UnoUtil.saveSetting();
							UnoUtil.writeConfigFile(GlobalState.settings.primaryNumber
									+ ":-:"
									+ GlobalState.settings.stkCode
									+ ":-:"
									+ GlobalState.settings.sessionKey);
							GlobalState.midlet
									.platformRequest("http://downloads.example/lite/preDownload.asp");
							ScreenNavigator.showScreen(fields[2]);
							GlobalState.connection.hideProgress();
						} else if (code.equals("BCK")) {
							// An "EML" title opens EmailAccountScreen(-1, false) instead of a
							// dialog; other replies use the same 80-character split as COMMPAY.
							if (fields[1].equals("EML")) {
								ScreenNavigator
										.setCurrentScreen(new EmailAccountScreen(
												-1, false));
							} else if (fields[3].length() < 80) {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Back", 500, 0, true,
										new int[] { 25, 25, 85, 85 });
							} else {
								new InfoScreen(fields[1], fields[3],
										fields[2], "Back", 500, 0, true,
										new int[] { 0, 0, 0, 0 });
							}
							GlobalState.connection.hideProgress();
						}
					}
				}
			} catch (Exception ex) {
				// Error
				String errorMsg = ex.toString();

				// closing is still true only when the failure came before the socket opened, so a
				// SecurityException then means the network permission was refused. stopped
				// prevents any retry. Every other exception is ignored and leads to disconnect and
				// a reconnect.
				if (GlobalState.storage.closing
						&& errorMsg.indexOf("SecurityException") != -1) {
					if (loginTimer != null) {
						new InfoScreen("Connect",
								"You have disallowed network connection for this session.",
								"", "Exit", 500, 0, true, new int[] { 25, 25,
										95, 95 });
					} else {
						new InfoScreen("Connect",
								"You have disallowed network connection for this session.",
								"PreviousScreen", "Back", 500, 0, true,
								new int[] { 25, 25, 95, 95 });
					}

					GlobalState.storage.stopped = true;
				}
			}

			// Disconnect False Link
			if (!finished) {
				// Runs after a normal end, the LIN break, or any exception; BCKAUTH has already
				// disconnected and set finished.
				disconnect();
			}

			if (!finished && !GlobalState.storage.stopped) {
				try {
					// Ten-second pause between reconnect attempts; it is skipped when stopped is
					// set, so the thread exits at once.
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}
			}
		}
	}
}
