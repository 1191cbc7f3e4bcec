/*
 * Runs a background thread that keeps a socket open to the configured host and port, reads
 * serialized Vector messages, and dispatches on the command at the front of each message's first
 * string. Each pass of the outer loop opens the connection and reads until the shared navStack
 * disconnected flag is set or a read fails. It then closes everything through disconnect() and
 * waits ten seconds before reconnecting, unless stopped or exitRequested is set. send() writes to
 * the same output stream, so it depends on run() having opened it. Replies update AppState
 * settings and registry entries left by the requesting screens, show InfoScreens and call
 * processQueue on the shared connection.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class ServerConnection extends Thread {
	/**
	 * Set only by the BCKAUTH reply, which ends run() without the reconnect wait. run() resets it
	 * to false when it starts.
	 */
	public boolean stopped = false;
	private SocketConnection socketConnection = null;
	private DataInputStream inputStream = null;
	private DataOutputStream outputStream = null;
	private Timer pingTimer = null;
	private Timer pollTimer = null;
	/**
	 * A non-null timer marks an automatic session: RDY then logs in with AUTH when autoLogin is
	 * set, DATAAUTH cancels it, and a SecurityException picks a different InfoScreen. A null timer
	 * sets AppState.busy in the constructor.
	 */
	private Timer sessionTimer = null;
	
	public ServerConnection(Timer sessionTimer) {
		this.sessionTimer = sessionTimer;
		if (this.sessionTimer == null) {
			AppState.busy = true;
		}
	}
	
	/**
	 * Resets the shared connection flags and stops both timers. It then closes the input stream,
	 * output stream and socket in that order, each in its own try, so one failed close does not
	 * skip the rest. Closing the streams makes a blocked read in run() throw, which ends its read
	 * loop.
	 */
	public void disconnect() {
		AppState.navStack.connected = false;
		AppState.navStack.synced = false;
		AppState.navStack.disconnected = true;
		AppState.navStack.authenticated = false;
		AppState.debugEnabled = false;
		ScreenNavigator.drawSignalIcon(Icons.DISCONNECTED);
		if (pingTimer != null) {
			pingTimer.cancel();
		}
		if (pollTimer != null) {
			stopPolling();
		}
		try {
			if (inputStream != null) {
				inputStream.close();
        }
		} catch (Exception e) {
		}
		try {
			if (outputStream != null) {
				outputStream.close();
        }
		} catch (Exception e) {
		}
		try {
			if (socketConnection != null) {
				socketConnection.close();
        }
		} catch (Exception e) {
		}       
	}
	
	/**
	 * Puts message first in a Vector, serializes it to the socket and flushes. Returns true only
	 * if no exception was thrown. It is synchronized so concurrent callers cannot interleave
	 * writes on the one output stream.
	 */
	public synchronized boolean send(String message, Object obj) {
		boolean success = false;
		
		try {
			Vector v = new Vector();
			v.addElement(message);
			// For an outbox send, appends fields of the MailHeader stored under "Outbox" in a
			// fixed order. The obj argument acts only as a switch; its contents are never read.
			if ((obj != null) && message.equals("OBX")) {
				MailHeader m = (MailHeader)AppState.screenRegistry.get("Outbox");
				v.addElement(m.replyTo);
				v.addElement(m.phone);
				// An empty folder name sends the label alone. Otherwise the label and folder are
				// joined with a comma, so label "Work" and folder "Inbox" give "Work,Inbox". If
				// the label is empty, only the folder is sent.
				if (m.folderName.equals("")) {
					v.addElement(m.label);
        	} else {
					if (!(m.label).equals("")) {
						v.addElement(m.label + "," + m.folderName);
            } else {
						v.addElement(m.folderName);
            }
				}
				v.addElement(m.server);
				v.addElement(m.host);
				v.addElement(m.reason);
				// The body is looked up in the stored OutboxMessage table by recipient
				// concatenated with timestamp, the same key the OBX reply uses to move it to
				// SentMessage.
				v.addElement(Utils.loadHashtable("OutboxMessage").get(m.to + m.timestamp));
				v.addElement(String.valueOf(m.type));
				v.addElement(String.valueOf(m.size));
			}
			ScreenNavigator.drawSignalIcon(Icons.CONNECTED);
			Serializer.writeObject(v, outputStream);
			outputStream.flush();
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * Replaces any running poll timer with a new one that runs OutboxSendTask every
	 * syncIntervalMs, the first run after one interval. Calling stopPolling first keeps two poll
	 * timers from running at once.
	 */
	public void startPolling() {
		stopPolling();
		pollTimer = new Timer();
		pollTimer.schedule(new OutboxSendTask(this), AppState.settings.syncIntervalMs, AppState.settings.syncIntervalMs);
	}

	/**
	 * Nulling the field lets disconnect() and later calls tell whether a poll timer is live.
	 */
	public void stopPolling() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}
	
	/**
	 * The outer loop reconnects until stopped or exitRequested; the inner loop handles one message
	 * per pass. The first string is split on ":********:" if present, otherwise on ":-:",
	 * otherwise used whole, and part 0 picks the handler. For example, "HB" becomes a one-element
	 * array. "BLNP:-:A:-:B:-:C" gives parts A, B and C, and most handlers pass parts 1, 3 and 2 as
	 * InfoScreen's first three arguments.
	 */
	public void run() {
		Object obj = null;
		Object userParts = null;
		Object data = null;
		// A reused one-element array for replies with no separator. It is rewritten for each such
		// reply, so an old command never carries over.
		String stringParts[] = new String[1];
		
		stopped = false;
		while (!stopped && !AppState.navStack.exitRequested) {
			try {
				// lastTime is taken from the current timestamp only while it is still zero, so
				// later reconnects keep the first value.
				if (AppState.lastTime == 0) {
					AppState.lastTime = Long.parseLong(TimeStamps.getTimestampWithSeconds());
				}
				socketConnection = (SocketConnection)Connector.open("socket://" + AppState.settings.host + ":" + AppState.settings.port, Connector.READ_WRITE);
				inputStream = socketConnection.openDataInputStream();
				outputStream = socketConnection.openDataOutputStream();
				// lastPing is kept in whole minutes since the epoch. An HB reply refreshes it the
				// same way.
				AppState.navStack.lastPing = System.currentTimeMillis() / 60000;
				AppState.navStack.connected = true;
				AppState.navStack.disconnected = false;
				AppState.navStack.active = true;
				ScreenNavigator.drawSignalIcon(Icons.CONNECTED);
				// Reads until disconnected is set by disconnect(), LIEXP or LIN. A failed read
				// leaves through the catch instead.
				while (!AppState.navStack.disconnected) {
	            	Vector v = (Vector)Serializer.readObject(inputStream);
	            	ScreenNavigator.drawSignalIcon(Icons.ACTIVITY);
	            	// A null read is skipped, and the loop reads again.
	            	if (v != null) {
	            		String response = (String)v.elementAt(0);
						if (response.indexOf(":********:") > -1) {
							userParts = Utils.splitString(response, ":********:");
						} else if (response.indexOf(":-:") > -1) {
							userParts = Utils.splitString(response, ":-:");
						} else {
							userParts = stringParts;
							stringParts[0] = response;
                        }
						String command = ((String[])userParts)[0];
						// The second element is a byte array that is decoded to text and loaded by
						// XmlLoader. The queue is processed for any document that does not contain
						// the server greeting text.
						if (command.equals("XML")) {
	            			String xml = Utils.fromBytes((byte[])v.elementAt(1), true);
	        				XmlLoader loader = new XmlLoader(xml);
	        				loader.processDocument();
	        				if (xml.indexOf("You are connected to App Server:") == -1 && AppState.connection != null) {
	        					AppState.connection.processQueue();
	                        }
						} else if (command.equals("RDY")) {
	            			// With a session timer and autoLogin set, logs in with the stored id
	            			// and keys (AUTH); otherwise it uses user name and password (LI). Both
	            			// end with country code and subscriber number joined by a dot, then
	            			// client version and mode, all separated by ":-:".
	            			if ((sessionTimer != null) && (AppState.settings.autoLogin)) {
								obj = "AUTH" + ":-:" + AppState.settings.userId + ":-:" + AppState.settings.sessionKey + ":-:" + AppState.settings.deviceKey + ":-:" + AppState.settings.countryCode + "." + AppState.settings.subscriberNumber + ":-:" + AppState.settings.clientVersion + ":-:" + AppState.mode;
								send((String)obj, null);
	            			} else {
								send("LI" + ":-:" + AppState.settings.userName + ":-:" + AppState.settings.password + ":-:" + AppState.settings.countryCode + "." + AppState.settings.subscriberNumber + ":-:" + AppState.settings.clientVersion + ":-:" + AppState.mode, null);
	            			}
	            		} else if (command.equals("DATAAUTH")) {
	            	        // Stores the payload in part 1, waits one second, shows the sync
	            	        // screen and requests SYNCXML before cancelling the session timer and
	            	        // processing the queue.
	            	        DataHandler dh = new DataHandler();
	            	        dh.storeData(((String[])userParts)[1], false);
							Thread.sleep(1000);
							MainMenuScreen screen = new MainMenuScreen(true);
							SyncServicesScreen s = new SyncServicesScreen();
							ScreenNavigator.showScreen(s);
	            			send("SYNCXML", null);
	            			sessionTimer.cancel();
	        				AppState.connection.processQueue();
	            		} else if (command.equals("SYNCXML")) {
	            			String xml = Utils.fromBytes((byte[])v.elementAt(1), true);
	        				XmlLoader loader = new XmlLoader(xml);
	        				loader.processDocument();
							pingTimer = new Timer();
							pingTimer.schedule(new HeartbeatTask(this), AppState.settings.heartbeatMs, AppState.settings.heartbeatMs);
	        				if (AppState.settings.outboxCount > 0) {
	        					startPolling();
	                        }
	        				if (AppState.settings.needsProfile) {
		    					UpdateProfileForm upf = new UpdateProfileForm("", "", 0);
		    					ScreenNavigator.showScreen(upf);		    				
	        				} else {
								send("WLS", null);
								ScreenNavigator.navigateTo("MainScreen");
								AppState.busy = true;
								AppState.settings.autoLogin = false;
								Utils.saveSettings();
	        				}
							AppState.navStack.synced = true;
							ScreenNavigator.drawSignalIcon(Icons.ACTIVITY);
							// Expects a SyncServicesTimer entry in the registry. If it is absent,
							// cancel() throws, and the outer catch drops the connection.
							Timer timer = (Timer)AppState.screenRegistry.get("SyncServicesTimer");
							timer.cancel();
							AppState.screenRegistry.remove("SyncServicesTimer");
	        				AppState.connection.processQueue();
						} else if (command.equals("BCKAUTH")) {
							String type =  ((String[])userParts)[2];
							if (type.equals("RAUTH")) {
								AppState.settings.host = ((String[])userParts)[4];
								AppState.settings.port = Integer.parseInt(((String[])userParts)[5]);
								AppState.settings.sessionToken = ((String[])userParts)[6];
								Utils.saveSettings();
								InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], type, "YesNo", 500, 0);
							} else {
								InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], type, LocaleStrings.getString(45), 500, 0);
							}
							AppState.connection.processQueue();
							stopped = true;
							disconnect();
							break;
						} else if (command.equals("LIO")) {
							// Starts the heartbeat and, if outbox entries are waiting, polling, as
							// SYNCXML does but without loading a document or changing screens.
							pingTimer = new Timer();
							pingTimer.schedule(new HeartbeatTask(this), AppState.settings.heartbeatMs, AppState.settings.heartbeatMs);
	        				if (AppState.settings.outboxCount > 0) {
	        					startPolling();
	                        }
							AppState.navStack.synced = true;
							ScreenNavigator.drawSignalIcon(Icons.ACTIVITY);
						} else if (command.equals("LIEXP")) {
	        				// Setting disconnected and exitRequested before the break means
	        				// neither loop repeats. disconnect() still runs after the inner loop
	        				// because stopped stays false, and no wait follows. LIN below behaves
	        				// the same with a shorter message.
	        				AppState.navStack.disconnected = true;
	        				AppState.navStack.exitRequested = true;
	        				AppState.navStack.synced = false;
	        				InfoScreen is = new InfoScreen(LocaleStrings.getString(409), LocaleStrings.getString(411) + AppState.settings.countryCode + "." + AppState.settings.subscriberNumber + LocaleStrings.getString(405) + " " + LocaleStrings.getString(408), "PreviousScreen", LocaleStrings.getString(75), 500, 0);
							break;
						} else if (command.equals("LIN")) {
	        				AppState.navStack.disconnected = true;
	        				AppState.navStack.exitRequested = true;
	        				AppState.navStack.synced = false;
							InfoScreen is = new InfoScreen(LocaleStrings.getString(409), LocaleStrings.getString(406), "PreviousScreen", LocaleStrings.getString(75), 500, 0);
							break;
						} else if (command.equals("BLNP")) {
	            			// With a BackToUNOS entry present, the target in part 2 is replaced by
	            			// "UNOSScreen" before the InfoScreen is built. BLNPP does the same but
	            			// passes an extra true argument.
	            			if (AppState.screenRegistry.get("BackToUNOS") != null) {
	            				((String[])userParts)[2] = "UNOSScreen";
	            			}
							InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(75), 500, 0);
	        				AppState.connection.processQueue();
						} else if (command.equals("BLNPP")) {
	            			if (AppState.screenRegistry.get("BackToUNOS") != null) {
	            				((String[])userParts)[2] = "UNOSScreen";
	            			}
							InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(75), 500, 0, true);
	        				AppState.connection.processQueue();
						} else if (command.equals("PWD")) {
	            			if (AppState.screenRegistry.get("BackToUNOS") != null) {
	            				((String[])userParts)[2] = "UNOSScreen";
	            			}
	            			// Takes the new password from the NewPassword entry the requesting
	            			// screen left. It then saves the settings as a one-element Vector
	            			// under "Setting", as MN also does.
	            			AppState.settings.password = (String)AppState.screenRegistry.get("NewPassword");
	            			AppState.screenRegistry.remove("NewPassword");
	    					Vector pit = new Vector();
	    					pit.addElement(AppState.settings);
	    					Utils.saveVector(pit, "Setting");
							InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], "", 500, 3000);
	        				AppState.connection.processQueue();
						} else if (command.equals("MN")) {
	                        // Copies the pending MobileNumber entry into settings. When
	                        // activationStatus is "Activated", it is copied into activeNumber too.
	                        AppState.settings.mobileNumber = (String)AppState.screenRegistry.get("MobileNumber");
	                        AppState.screenRegistry.remove("MobileNumber");
	                        if (AppState.settings.activationStatus.equals("Activated")) {
	                        	AppState.settings.activeNumber = AppState.settings.mobileNumber;
	                        }
	    					Vector pit = new Vector();
	    					pit.addElement(AppState.settings);
	    					Utils.saveVector(pit, "Setting");
	    					InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], "", 500, 3000);
	                        AppState.connection.processQueue();
						} else if (command.equals("EML")) {
	            			// Puts the account details from parts 4 to 8 in the registry for
	            			// MailHelper.saveEmailAccount. A BackTo entry becomes the target
	            			// screen. A return to NewMessageScreen first clears pickContact and
	            			// rebuilds that form. The related entries are then removed, and the
	            			// cached account screen is dropped.
	            			Object obj1 = AppState.screenRegistry.get("BackTo");
	                        AppState.screenRegistry.put("EmailServer", ((String[])userParts)[4]);
	                        AppState.screenRegistry.put("EmailServerType", ((String[])userParts)[5]);
	                        AppState.screenRegistry.put("EmailConnectionType", ((String[])userParts)[6]);
	                        AppState.screenRegistry.put("EmailPort", ((String[])userParts)[7]);
	                        AppState.screenRegistry.put("EmailDefault", ((String[])userParts)[8]);
	    					MailHelper.saveEmailAccount();
	    					if (obj1 != null) {
	    						String back = (String)obj1;
	    						if (back.equals("NewMessageScreen")) {
	    							AppState.screenRegistry.get("MessageStructure");
	    							Object obj2 = AppState.screenRegistry.get("SelectedContactInfo");
	    							String selectedContactName = "";
	    							AppState.settings.pickContact = false;
	    							Utils.saveSettings();
	    							if (obj2 != null) {
	    								selectedContactName = (String)obj2;
	    	        				}
	    							NewMessageScreen nms = (NewMessageScreen)AppState.screenRegistry.get("NewMessageScreen");
	    							nms.rebuildForm(true);
	    						}
	    						((String[])userParts)[2] = back;
	    						AppState.screenRegistry.remove("MessageStructure");
	    						AppState.screenRegistry.remove("SelectedContactInfo");
	    						AppState.screenRegistry.remove("BackTo");
	    					}
	    					InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], "", 500, 3000);
	                        AppState.connection.processQueue();
	    					Utils.removeFromCache("EmailAccountScreen");
	                    } else if (command.equals("SDEML")) {
	    					InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], "", 500, 3000);
	                        AppState.connection.processQueue();
	                        MailHelper.setDefaultAccount();
	                    } else if (command.equals("DEML")) {
	                        // Records "DEML" as FromScreen, shows the result, then deletes the
	                        // account named in part 4.
	                        int back = 85;
	                        AppState.screenRegistry.put("FromScreen", "DEML");
	                        if (!((String[])userParts)[4].equals("")) {
	                            back = 75;
                            }
	    					InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], "", 500, 3000);
	                        AppState.connection.processQueue();
	                        MailHelper.deleteEmailAccount(((String[])userParts)[4]);
	    				} else if (command.equals("PEML")) {
	    					// PEML and MNT pass the whole received Vector to MailHelper, not just
	    					// the split parts.
	    					MailHelper.processIncomingMail(v);
	    				} else if (command.equals("MNT")) {
	    					MailHelper.applyNotifySound(v);
						} else if (command.equals("HB")) {
							// A heartbeat reply refreshes lastPing in minutes and marks the
							// session synced.
							AppState.navStack.lastPing = System.currentTimeMillis() / 60000;
							AppState.navStack.synced = true;
						} else if (command.equals("OBX")) {
							// Holds syncLockB while moving the sent message. On "OK", the header
							// is stamped in cc with the current date and time and inserted first
							// in SentHeader, and its body is copied to SentMessage. A failure only
							// increments AppState.counter, which an OK resets to zero.
							synchronized (AppState.syncLockB) {
								try {
									Vector outboxHeader = Utils.loadVector("OutboxHeader");
									MailHeader outboxMessage = (MailHeader)AppState.screenRegistry.get("Outbox");
									boolean removed = true;
			                		if (((String[])userParts)[1].equals("OK")) {
			                			Vector sentHeader = Utils.loadVector("SentHeader");
			    						Hashtable actualSent = Utils.loadHashtable("SentMessage");
			    						Hashtable actualOutbox = Utils.loadHashtable("OutboxMessage");
										String r = outboxMessage.to + outboxMessage.timestamp;
										outboxMessage.cc = TimeStamps.getFormattedDateTime();
										sentHeader.insertElementAt(outboxMessage, 0);
										actualSent.put(r, actualOutbox.get(r));
										Utils.saveVector(sentHeader, "SentHeader");
										Utils.saveHashtable(actualSent, "SentMessage");
				            			// When the outbox list screen is open, it removes the item
				            			// itself, and removed=false skips saving the header Vector
				            			// here. Otherwise the header and body are removed and
				            			// outboxCount is decremented.
				            			Object obj1 = AppState.screenRegistry.get("ListOutboxScreen");
				            			if (obj1 != null) {
											removed = false;
											OutboxListScreen os = (OutboxListScreen)obj1;
											os.removeItem(outboxMessage, true, false);
				            			} else {
				            				outboxHeader.removeElementAt(MailHelper.indexOfOutboxMessage(outboxMessage));
											actualOutbox.remove(r);
											Utils.saveHashtable(actualOutbox, "OutboxMessage");
											AppState.settings.outboxCount--;
				            			}
				            			Object obj2 = AppState.screenRegistry.get("ListSentScreen");
				            			if (obj2 != null) {
											SentMessagesScreen sx = (SentMessagesScreen)obj2;
											sx.addItem(outboxMessage);
				            			}
				            			AppState.settings.sentTotal ++;
				            			AppState.counter = 0;
										Utils.saveSettings();
			                		} else {
				            			AppState.counter ++;
			                		}
	            					// Outbox is removed in both outcomes. Polling restarts while
	            					// outboxCount is above zero, so OutboxSendTask runs again
	            					// after the next interval.
	            					AppState.screenRegistry.remove("Outbox");
			                    	if (removed) {
					                    Utils.saveVector(outboxHeader, "OutboxHeader");
			                    	}
			        				Object obj3 = AppState.screenRegistry.get("SMailSScreen");
			                    	if (obj3 != null) {
			                			SmsMenuScreen sms = (SmsMenuScreen)obj3;
			                			sms.refreshCounts();
			                		}
			        				if (AppState.settings.outboxCount > 0) {
			        					startPolling();
			                        }
								} catch (Exception e) {
								}
							}
						} else if (command.equals("VO")) {
    						// Saves the pending Destination. A FromContactInfoScreen value of "1",
    						// "2" or "3" picks the target screen and is reset to "0". The entry is
    						// removed after the InfoScreen is built.
    						Object obj1 = AppState.screenRegistry.get("FromContactInfoScreen");
                            AppState.settings.destination = (String)AppState.screenRegistry.get("Destination");
							Utils.saveSettings();
    						if (obj1 != null) {
	    						String back = (String)obj1;
	    						if (back.equals("1")) {
	    							((String[])userParts)[2] = "ContactInfoScreen";
	    							AppState.screenRegistry.put("FromContactInfoScreen", "0");
								} else if (back.equals("2")) {
	    							((String[])userParts)[2] = "YellowBookInfoScreen";
	    							AppState.screenRegistry.put("FromContactInfoScreen", "0");
								} else if (back.equals("3")) {
	    							((String[])userParts)[2] = "AmYellowBookInfoScreen";
	    							AppState.screenRegistry.put("FromContactInfoScreen", "0");
    							}
    						}
    						InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], "", 500, 3000);
                            AppState.connection.processQueue();
    						AppState.screenRegistry.remove("FromContactInfoScreen");
						} else if (command.equals("VIS")) {
                            // Copies the voice fields from parts 4 to 11 and splits part 10 on "-"
                            // into phoneParts. A literal "None" for activeNumber or voiceStatus is
                            // stored as an empty string.
                            AppState.settings.voiceNumber = ((String[])userParts)[4];
                            AppState.settings.mobileNumber = ((String[])userParts)[5];
                            AppState.settings.activeNumber = ((String[])userParts)[6];
                            AppState.settings.voiceStatus = ((String[])userParts)[7];
                            AppState.settings.activationStatus = ((String[])userParts)[8];
                            AppState.settings.cancelStatus = ((String[])userParts)[9];
                            AppState.settings.phoneParts = Utils.splitString(((String[])userParts)[10], "-");
                            AppState.settings.voiceCode = ((String[])userParts)[11];
                            if (AppState.settings.activeNumber.equals("None")) AppState.settings.activeNumber = "";
                            if (AppState.settings.voiceStatus.equals("None")) AppState.settings.voiceStatus = "";
							Utils.saveSettings();
							InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(75), 500, 0, true);
                            AppState.connection.processQueue();
                        } else if (command.equals("VIA")) {
                            // Only an "Activated" part 3 updates voiceStatus and opens the
                            // activated screen; otherwise an InfoScreen reports the result. The
                            // settings are saved either way.
                            if (((String[])userParts)[3].equals("Activated")) {
                                AppState.settings.voiceStatus = ((String[])userParts)[4];
                                VoiceInActivatedScreen via = new VoiceInActivatedScreen();
								ScreenNavigator.showScreen(via);
							} else {
								InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(75), 500, 0);
							}
							Utils.saveSettings();
        					AppState.connection.processQueue();
						} else if (command.equals("VIC")) {
                            // When part 4 is "Cancelled", the voice number from part 5 also
                            // becomes the mobile number, and the status fields take their
                            // cancelled values.
                            if (((String[])userParts)[4].equals("Cancelled")) {
                            	AppState.settings.voiceNumber = ((String[])userParts)[5];
                                AppState.settings.mobileNumber = AppState.settings.voiceNumber;
                                AppState.settings.activeNumber = "";
                                AppState.settings.voiceStatus = "None";
                                AppState.settings.activationStatus = "Cancelled";
                                AppState.settings.cancelStatus = "Cancelled";
							}
							Utils.saveSettings();
							InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(75), 500, 0);
        					AppState.connection.processQueue();
						} else if (command.equals("VIFM")) {
							String destination = (String)AppState.screenRegistry.get("Destination");
                            // A Destination of "None" sets activeNumber to "None" and takes the
                            // mobile number from part 7. Any other destination becomes
                            // activeNumber and, with a "+" prefixed when missing, the mobile
                            // number: "123" gives "+123". An empty destination throws from
                            // substring.
                            if (destination.equals("None")) {
                            	String old = AppState.settings.voiceNumber;
                                AppState.settings.activeNumber = "None";
                                AppState.settings.mobileNumber = ((String[])userParts)[7];
                            } else {
								AppState.settings.activeNumber = destination;
								if (!destination.substring(0, 1).equals("+")) {
									destination = "+" + destination;
								}
								AppState.settings.mobileNumber = destination;
							}
                            AppState.settings.voiceStatus = ((String[])userParts)[6];
                            AppState.settings.activationStatus = ((String[])userParts)[5];
                            AppState.settings.cancelStatus = "Cancelled";
							Utils.saveSettings();
							InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(75), 500, 0);
        					AppState.connection.processQueue();
						} else if (command.equals("VICA")) {
                            // Status comes from part 6, cancel status from part 5 and mobile
                            // number from part 7, while activeNumber is cleared.
                            AppState.settings.voiceStatus = ((String[])userParts)[6];
                            AppState.settings.activeNumber = "";
                            AppState.settings.mobileNumber = ((String[])userParts)[7];
                            AppState.settings.activationStatus = "Cancelled";
                            AppState.settings.cancelStatus = ((String[])userParts)[5];
							Utils.saveSettings();
							InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(75), 500, 0);
        					AppState.connection.processQueue();
						} else if (command.equals("BC")) {
                            // Saves the pending Caller and Destination entries as caller and
                            // callee.
                            AppState.settings.caller = (String)AppState.screenRegistry.get("Caller");
                            AppState.settings.callee = (String)AppState.screenRegistry.get("Destination");
							Utils.saveSettings();
							InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], "", 500, 3000);
                            AppState.connection.processQueue();
                        } else if (command.equals("CC")) {
                        	InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(412), 500, 0);
                            AppState.connection.processQueue();
                        } else if (command.equals("HN")) {
                            // HN saves the pending Hotel entry and opens a new HotelConnectScreen.
                            // HD saves HotelDestination and reshows the screen kept under
                            // HotelDestinationScreen.
                            AppState.settings.hotelNumber = (String)AppState.screenRegistry.get("Hotel");
							Utils.saveSettings();
                            HotelConnectScreen hs = new HotelConnectScreen();
							ScreenNavigator.showScreen(hs);
							AppState.connection.processQueue();
                        } else if (command.equals("HD")) {
                            AppState.settings.hotelDestination = (String)AppState.screenRegistry.get("HotelDestination");
							Utils.saveSettings();
                            HotelConnectScreen hs = (HotelConnectScreen)AppState.screenRegistry.get("HotelDestinationScreen");
							ScreenNavigator.showScreen(hs);
							AppState.connection.processQueue();
                        } else if (command.equals("UP")) {
	            			// A target of "UNOSScreen" just reports the result. Any other target
	            			// sends WLS and shows a greeting with the FullName entry. Both paths
	            			// clear needsProfile and autoLogin and save them.
	            			if (((String[])userParts)[2].equals("UNOSScreen")) {
								InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], "", 500, 3000);
	            			} else {
								send("WLS", null);
								String msg =  LocaleStrings.getString(407) + " " + (String)AppState.screenRegistry.get("FullName") + "\n\n" + LocaleStrings.getString(410);
								InfoScreen is = new InfoScreen(((String[])userParts)[1], msg, ((String[])userParts)[2], "ProceedSkip", 500, 0);
	            			}
	            			AppState.settings.needsProfile = false;
	            			AppState.settings.autoLogin = false;
							Utils.saveSettings();
	        				AppState.connection.processQueue();
	            		} else if (command.equals("MEMS")) {
							// Replies with the free inbox size appended, for example "MEMS:-:2048"
							// for a size of 2048.
							send("MEMS:-:" + String.valueOf(Utils.getInboxFreeSize()), null);
	            		} else if (command.equals("ALERT")) {
		    				// The alert shows only while loggedIn is false and then sets it, so
		    				// later alerts are dropped.
		    				if (!AppState.loggedIn) {
			    				AppState.loggedIn = true;
								InfoScreen is = new InfoScreen(LocaleStrings.getString(287), ((String[])userParts)[1], "PreviousScreen", LocaleStrings.getString(75), 500, 0);
		    				}
	            		} else if (command.equals("BCK")) {
	            			// An "EML" part 1 opens a new email account form; anything else shows
	            			// the parts in an InfoScreen.
	            			if (((String[])userParts)[1].equals("EML")) {
								EmailAccountForm eaf = new EmailAccountForm(-1, false);
								ScreenNavigator.showScreen(eaf);
		    				} else {
		    					if (((String[])userParts)[3].length() < 80) {
									InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(54), 500, 0);
								} else {
									InfoScreen is = new InfoScreen(((String[])userParts)[1], ((String[])userParts)[3], ((String[])userParts)[2], LocaleStrings.getString(54), 500, 0);
		    					}
		    				}
	                		AppState.connection.processQueue();
	                    }
	            	}
				}
			} catch (Exception e) {
				// A refused connection, a failed read or a malformed reply lands here. Only a
				// SecurityException while disconnected is true shows the permission message and
				// sets exitRequested, which ends the thread. Other errors fall through to
				// disconnect and a retry after ten seconds.
				String err = e.toString();
				if (AppState.navStack.disconnected && (err.indexOf("SecurityException") != -1)) {
					if (sessionTimer != null) {
						InfoScreen is = new InfoScreen(LocaleStrings.getString(285), LocaleStrings.getString(339), "", LocaleStrings.getString(45), 500, 0);
					} else {
						InfoScreen is = new InfoScreen(LocaleStrings.getString(285), LocaleStrings.getString(339), "PreviousScreen", LocaleStrings.getString(54), 500, 0);
					}
					AppState.navStack.exitRequested = true;
				}
			}
			// Skipped after BCKAUTH, which has already called disconnect() itself.
			if (!stopped) {
				disconnect();
			}
			// Waits ten seconds between reconnect attempts.
			if (!stopped && !AppState.navStack.exitRequested) {
				try {
					Thread.sleep(10000);
				} catch (Exception e) {
				}
			}
		}
	}
}
