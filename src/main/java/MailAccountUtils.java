/*
 * Manages mail account records and mail headers kept in shared global state. Account edits pass
 * through GlobalState.screenRegistry: buildAccountRecord and encodeAccountDeletion stage values
 * there, and saveEmailAccount, saveEmailAlias and deleteEmailAccount read them back, update the
 * settings account array, persist through UnoUtil.saveSetting, rebuild the account list screen and
 * remove the staged keys. handleIncomingMessage cuts a received batch into header records, turns
 * marked control records into settings changes, and files the rest by trailer tag into persisted
 * header vectors, informing any registered screens. Headers travel as eighteen fields joined with
 * ":-**-:", converted by parseHeader and serializeHeader, while account records are joined with
 * ":-:".
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MailAccountUtils {
	/**
	 * A Thread can be started only once; a second start throws IllegalThreadStateException, which
	 * is caught here, so repeated calls leave an already running thread untouched.
	 */
	private static void startBackgroundThread(){
		try{
			GlobalState.backgroundThread.start();
		}catch(Exception e){
		}
	}

	/**
	 * True for the two outgoing and the two pending statuses, so a pending header is both sendable
	 * and receivable.
	 */
	public static boolean isSendable(MailHeader header){
		boolean sendable = false;
		
		if(header.status == MessageStatus.OUTGOING || header.status == MessageStatus.OUTGOING_SECONDARY ||
				header.status == MessageStatus.PENDING ||
				header.status == MessageStatus.PENDING_SECONDARY){
			sendable = true;
		}
		return sendable;
	}
	
	/**
	 * Pending and incoming statuses count as receivable; outgoing statuses do not.
	 */
	public static boolean isReceivable(MailHeader header){
		boolean receivable = false;
		
		if(header.status == MessageStatus.PENDING ||
				header.status == MessageStatus.PENDING_SECONDARY ||
				header.status == MessageStatus.INCOMING ||
				header.status == MessageStatus.INCOMING_SECONDARY){
			receivable = true;
		}
		return receivable;
	}
	
	/**
	 * Only the two pending statuses return true.
	 */
	public static boolean isPending(MailHeader header){
		boolean receivable = false;
		
		if(header.status == MessageStatus.PENDING ||
				header.status == MessageStatus.PENDING_SECONDARY){
			receivable = true;
		}
		return receivable;
	}
	
	/**
	 * Stages the login fields in screenRegistry and returns them joined by ":-:". With
	 * includePopup false the record has ten fields (status, alias, server, type, address, login,
	 * password, connection, port, default); with true only six, e.g. status "A", alias "work"
	 * gives "A:-:work:-:addr:-:login:-:pw:-:Y".
	 */
	public static String buildAccountRecord(String status, 
			String emailAlias, String emailServer, 
			int emailServerType, String emailAddress, 
			String emailLogin, String emailPassword, int connectionType,
			String emailPort, String defaultMail, boolean includePopup){
		String accRec = "";
		
		GlobalState.screenRegistry.put("EmailAlias", emailAlias);
		GlobalState.screenRegistry.put("EmailAddress", emailAddress);
		GlobalState.screenRegistry.put("EmailLogin", emailLogin);
		GlobalState.screenRegistry.put("EmailPassword", emailPassword);
		
		// Server, type, connection, port and default are staged only here, so with includePopup
		// true any values staged earlier for those keys stay in the registry.
		if(!includePopup){
			GlobalState.screenRegistry.put("EmailServer", emailServer);
			GlobalState.screenRegistry.put("EmailServerType", String.valueOf(emailServerType));
			GlobalState.screenRegistry.put("EmailConnectionType", String.valueOf(connectionType));
			GlobalState.screenRegistry.put("EmailPort", emailPort);
			GlobalState.screenRegistry.put("EmailDefault", defaultMail);
			
			accRec = new StringBuffer().append(status).
			append(":-:").append(emailAlias).append(":-:").
			append(emailServer).append(":-:").append(emailServerType).append(":-:").
			append(emailAddress).append(":-:").append(emailLogin).
			append(":-:").append(emailPassword).append(":-:").append(connectionType).
			append(":-:").append(emailPort).append(":-:").append(defaultMail).toString();
		}else{
			accRec = new StringBuffer().append(status).
			append(":-:").append(emailAlias).append(":-:").append(emailAddress).
			append(":-:").append(emailLogin).append(":-:").
			append(emailPassword).append(":-:").append(defaultMail).toString();
		}
		
		return accRec;
	}
	
	/**
	 * Reads the staged form back; "EmailAdd" and "EmailDefault" must be staged because equals is
	 * called on them. The stored record has seven fields (alias, server, type, address, login,
	 * connection, port), so field 2 is the server type and field 3 the address, as
	 * encodeAccountDeletion expects.
	 */
	public static void saveEmailAccount(){
		String emailAlias = (String)GlobalState.screenRegistry.get("EmailAlias");
		String emailServer = (String)GlobalState.screenRegistry.get("EmailServer");
		String emailServerType = (String)GlobalState.screenRegistry.get("EmailServerType");
		String emailAddress = (String)GlobalState.screenRegistry.get("EmailAddress");
		String emailLogin = (String)GlobalState.screenRegistry.get("EmailLogin");
		String connectionType = (String)GlobalState.screenRegistry.get("EmailConnectionType");
		String emailPort = (String)GlobalState.screenRegistry.get("EmailPort");
		String defaultMail = (String)GlobalState.screenRegistry.get("EmailDefault");
		
		int emailAccountIndex = -1;
		int numAccount = 1;
		String[] newAccounts = null;
		boolean addAccount = false;
		
		String addAccStr = (String)GlobalState.screenRegistry.get("EmailAdd");
		if(addAccStr.equals("true")){
			addAccount = true;
		}
		
		// Adding copies the existing records into an array one longer and appends the new one;
		// editing overwrites the record at EmailIndex in place. Example: two accounts plus an add
		// gives numAccount 3.
		if(GlobalState.settings.accounts != null){
			numAccount = GlobalState.settings.accounts.length;
			if(addAccount){
				newAccounts = new String[numAccount+1];
				System.arraycopy(GlobalState.settings.accounts, 0, newAccounts, 0, numAccount);
				newAccounts[numAccount] = new StringBuffer().append(emailAlias).
				append(":-:").append(emailServer).append(":-:").append(emailServerType).
				append(":-:").append(emailAddress).append(":-:").
				append(emailLogin).append(":-:").append(connectionType).
				append(":-:").append(emailPort).toString();
				
				numAccount++;
			}else{
				// When editing, "EmailIndex" must be staged and parse to an index inside the
				// accounts array.
				emailAccountIndex = Integer.parseInt((String)GlobalState.screenRegistry.get("EmailIndex"));
				
				GlobalState.settings.accounts[emailAccountIndex] = 
					new StringBuffer().append(emailAlias).
					append(":-:").append(emailServer).append(":-:").append(emailServerType).
					append(":-:").append(emailAddress).append(":-:").
					append(emailLogin).append(":-:").append(connectionType).
					append(":-:").append(emailPort).toString();
			}
		}else{
			numAccount = 1;
			newAccounts = new String[numAccount];
			newAccounts[0] = new StringBuffer().append(emailAlias).append(":-:").
			append(emailServer).append(":-:").append(emailServerType).
			append(":-:").append(emailAddress).append(":-:").
			append(emailLogin).append(":-:").append(connectionType).
			append(":-:").append(emailPort).toString();
		}
		
		
		// The built array replaces settings.accounts only when adding, because an edit has already
		// written into the existing array.
		if(addAccount){
			GlobalState.settings.accounts = new String[numAccount];
			System.arraycopy(newAccounts, 0, GlobalState.settings.accounts, 0, numAccount);;
		}
		
		// Only "Y" makes this alias the default; any other value keeps the current default.
		if(defaultMail.equals("Y")){
			GlobalState.settings.defaultAlias = emailAlias;
		}
		
		// The cached list screen entry is dropped before saving, and a new EmailAccountListScreen
		// is constructed only after the settings are saved.
		GlobalState.screenRegistry.remove("ListEmailAccountScreen");
		UnoUtil.saveSetting();
		new EmailAccountListScreen(false);
		
		// Every staged form key is cleared, so the next add or edit starts without leftover
		// values.
		GlobalState.screenRegistry.remove("EmailIndex");
		GlobalState.screenRegistry.remove("EmailAlias");
		GlobalState.screenRegistry.remove("EmailServer");
		GlobalState.screenRegistry.remove("EmailServerType");
		GlobalState.screenRegistry.remove("EmailAddress");
		GlobalState.screenRegistry.remove("EmailLogin");
		GlobalState.screenRegistry.remove("EmailPassword");
		GlobalState.screenRegistry.remove("EmailConnectionType");
		GlobalState.screenRegistry.remove("EmailPort");
		GlobalState.screenRegistry.remove("EmailDefault");
		GlobalState.screenRegistry.remove("EmailAdd");
	}
	
	/**
	 * Makes the staged alias the default, persists it and rebuilds the list screen; EmailPassword,
	 * EmailIndex and EmailAdd are not cleared here.
	 */
	public static void saveEmailAlias(){
		GlobalState.settings.defaultAlias = (String)GlobalState.screenRegistry.get("EmailAlias");
		UnoUtil.saveSetting();
		
		GlobalState.screenRegistry.remove("ListEmailAccountScreen");
		new EmailAccountListScreen(false);
		
		GlobalState.screenRegistry.remove("EmailAlias");
		GlobalState.screenRegistry.remove("EmailServer");
		GlobalState.screenRegistry.remove("EmailServerType");
		GlobalState.screenRegistry.remove("EmailAddress");
		GlobalState.screenRegistry.remove("EmailLogin");
		GlobalState.screenRegistry.remove("EmailConnectionType");
		GlobalState.screenRegistry.remove("EmailPort");
		GlobalState.screenRegistry.remove("EmailDefault");
	}
	
	/**
	 * Runs entirely under GlobalState.writeLock and reads the address and index staged by
	 * encodeAccountDeletion. Any exception, such as a missing or non-numeric "EmailIndex", ends
	 * the method with the remaining steps skipped.
	 */
	public static void deleteEmailAccount(String defaultAlias){
		synchronized(GlobalState.writeLock) {
			try {
				String deletedEmail =  (String)GlobalState.screenRegistry.get("EmailAddress");
				int emailIndex =  Integer.parseInt((String)GlobalState.screenRegistry.get("EmailIndex"));
				
				if(GlobalState.settings.accounts != null){
					String[] account = null;
					String tmpDelAcc = "";
					int delIndex = 0;
					int numOfAccount = GlobalState.settings.accounts.length;
					
					// Compacts the array by copying every record except position emailIndex.
					// Example: three accounts and emailIndex 1 give delIndex 2, keeping records 0
					// and 2; an index outside the array keeps all of them. A single account always
					// leaves accounts null.
					if(numOfAccount > 1){
						String[] newAccount = new String[numOfAccount];
						
						delIndex = 0;
						for(int i = 0; i < numOfAccount; i++){
							tmpDelAcc = GlobalState.settings.accounts[i];
							account = UnoUtil.splitString(tmpDelAcc, ":-:");
							if(i != emailIndex){
								newAccount[delIndex++] = tmpDelAcc;
							}
						}
						
						GlobalState.settings.accounts = new String[delIndex];
						System.arraycopy(newAccount, 0, GlobalState.settings.accounts, 0, delIndex);
					}else{
						GlobalState.settings.accounts = null;
					}
					
					// An empty defaultAlias keeps the current default and makes the registered
					// list screen remove just the row at emailIndex; a non-empty one replaces the
					// default and rebuilds the whole list.
					if(!defaultAlias.equals("")){
						GlobalState.settings.defaultAlias = defaultAlias;
					}
					
					UnoUtil.saveSetting();
					
					if(!defaultAlias.equals("")){
						GlobalState.screenRegistry.remove("ListEmailAccountScreen");
						new EmailAccountListScreen(false);
					}else{
						EmailAccountListScreen emailAccountListScr = 
							(EmailAccountListScreen)GlobalState.screenRegistry.get("ListEmailAccountScreen");
						emailAccountListScr.removeAccount(emailIndex, false);
					}
					
					// Uses the registered outbox screen or constructs one, then removes each
					// stored outbox header whose attachmentKey equals the deleted address.
					MailHeader mailHeader = null;
					OutboxScreen outboxScr = null;
					Vector outboxHeader = null;
					Object obj = GlobalState.screenRegistry.get("ListOutboxScreen");
					if(obj == null){
						obj = new OutboxScreen();
					}
					if(obj != null){
						outboxScr =  (OutboxScreen)obj;
						outboxHeader = UnoUtil.loadVector("OutboxHeader");
						for(int i = 0, maxHeader = outboxHeader.size(); i < maxHeader; i++){
							mailHeader = (MailHeader)outboxHeader.elementAt(i);
							if(mailHeader.attachmentKey.equals(deletedEmail)){
								outboxScr.removeMessage(mailHeader, false, true);
							}
						}
					}
					
					// The outbox screen entry is dropped after the cleanup, including one
					// constructed just above.
					GlobalState.screenRegistry.remove("ListOutboxScreen");
				}
				
				GlobalState.screenRegistry.remove("EmailAddress");
				GlobalState.screenRegistry.remove("EmailIndex");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Stages the index and address (field 3) for deleteEmailAccount and returns a "DEML" request
	 * with address and server type (field 2); a record "work:-:srv:-:1:-:addr:-:..." yields
	 * "DEML:-:addr:-:1".
	 */
	public static String encodeAccountDeletion(int accountIdx){
		String[] account = UnoUtil.splitString(GlobalState.settings.accounts[accountIdx], ":-:");
		GlobalState.screenRegistry.put("EmailIndex", String.valueOf(accountIdx));
		GlobalState.screenRegistry.put("EmailAddress", account[3]);
		
		return new StringBuffer().append("DEML:-:").append(account[3]).
		append(":-:").append(account[2]).toString();
	}

	/**
	 * myMail holds the display flag at element 1, the index bytes at 2 and the body bytes at 3.
	 * The index is a ":-:" list of "start:--:end:--:next" char offsets into the body: the header
	 * is body[start, end) and its content body[end, next). Example: "0:--:40:--:100" gives header
	 * chars 0 to 39 and nextSize 60.
	 */
	public static void handleIncomingMessage(Vector myMail) {
		String msgLine = "";
		
		try{
			Vector msgList = new Vector();
			Hashtable msgContents = new Hashtable();
			
			String messageIndex = UnoUtil.decodeText((byte[])myMail.elementAt(2), false);
			StringBuffer body = new StringBuffer().append(UnoUtil.decodeText((byte[])myMail.elementAt(3), false));
			String[] msgKeys = UnoUtil.splitString(messageIndex, ":-:");;
			byte[] content = null;
			String keyStr = "";
			String[] headers = null;
			String inboxHeader = "";
			int startIndex = 0;
			int endIndex = 0;
			int nextSize = 0;
			char[] chars;
			// Starts as sent; a batch made of one control record clears it, which later keeps the
			// background thread from starting.
			boolean showMessageInList = (Boolean)myMail.elementAt(1);
			
			for(int i = 0, numOfMsg = msgKeys.length; i < numOfMsg; i++){
				// Each entry has its own try, so a malformed entry is skipped and the rest of the
				// batch is still processed.
				try{
				String[] myValues = UnoUtil.splitString((msgKeys[i]), ":--:");
				startIndex = Integer.parseInt(myValues[0]);
				endIndex = Integer.parseInt(myValues[1]);
				nextSize = Integer.parseInt(myValues[2]) - endIndex;
				
				chars = new char[endIndex-startIndex];
				body.getChars(startIndex,endIndex, chars, 0);
				
				inboxHeader = new StringBuffer().append(chars).toString();
				headers = UnoUtil.splitString(inboxHeader, ":-**-:");
				// Field 15 is compared with four fixed strings to pick out control records; only
				// other records reach the inbox.
				keyStr = headers[15];
				
				if(keyStr.equals(new StringBuffer().
						append("UNOSPro").append(" Ticket - ").
						append("qyhrgf5").append("4iwk39").append("wod").append("lk").toString())){
					// This control record splits its content by ":-***-:", stores the first two
					// parts in settings, persists them and updates the main screen's label.
					if(numOfMsg == 1){
						showMessageInList = false;
						
					}
					
					if(nextSize > 0){
						chars = new char[nextSize];
						body.getChars(endIndex, (endIndex+nextSize), chars, 0);
						
						headers = UnoUtil.splitString(new StringBuffer().append(chars).toString(), ":-***-:");
						
						GlobalState.settings.ticketId = headers[0];
						GlobalState.settings.ticketKey = headers[1];
						
						UnoUtil.saveSetting();
						
						BalanceMenuScreen balanceMenuScr = (BalanceMenuScreen) GlobalState.screenRegistry.get("MainScreen");
						NavigatorHolder.updateBucketLabel(balanceMenuScr);
					}
				
				
				}else if(keyStr.equals(new StringBuffer().append("UNOS ").
						append("Service - ").append("yhd76").append("ujh9qoslk").
						append("diijr").append("32").toString())){
					
					if(numOfMsg == 1){
						
						showMessageInList = false;
							
					}
					
					// This control record stores its content bytes under "Service" in the
					// persisted "UnosXML" hashtable.
					if(nextSize > 0){
						chars = new char[nextSize];
						body.getChars(endIndex, (endIndex+nextSize), chars, 0);
						content = UnoUtil.encodeText(new StringBuffer().append(chars).toString(), false);
						
						Hashtable unosXML = UnoUtil.loadHashtable("UnosXML");
						unosXML.put("Service", content);
						UnoUtil.saveHashtable(unosXML, "UnosXML");
					}
				}
				
				else if(keyStr.equals(new StringBuffer().
						append("UNOSPro Delivery Service - ").
						append("dnwn7dwuqhr83k25s9 - NECF - On").toString())){
					// These two control records only switch deliveryServiceEnabled on or off; the
					// change is persisted by the saveSetting call at the end.
					if(numOfMsg == 1){
						showMessageInList = false;
					}
					
					GlobalState.settings.deliveryServiceEnabled = true;
				
				}else if(keyStr.equals(new StringBuffer().
						append("UNOSPro Delivery Service - ").
						append("dnwn7dwuqhr83k25s9 - NECF - Off").toString())){
					if(numOfMsg == 1){
						showMessageInList = false;
					}
					
					GlobalState.settings.deliveryServiceEnabled = false;
				
				}else{
					// An ordinary record queues its header text and keys its encoded content by
					// field 3 plus field 2 (accountNumber plus messageKey), the same key form
					// indexOfOutboxKey matches.
					msgList.addElement(inboxHeader);
					if(nextSize > 0){
						chars = new char[nextSize];
						body.getChars(endIndex, (endIndex+nextSize), chars, 0);
						content = UnoUtil.encodeText(new StringBuffer().append(chars).toString(), false);
						msgContents.put(new StringBuffer().append(headers[3]).
								append(headers[2]).toString(), content);
					}
				}
				}catch(Exception e){
				}
			}
			
			// The inbox stage runs only when at least one ordinary header was queued.
			int headerSize = msgList.size();
			if(headerSize > 0){
				// Merges the new contents into the persisted "InboxMessage" table; an existing key
				// is overwritten.
				Hashtable inboxMsg = UnoUtil.loadHashtable("InboxMessage");
				String key = "";
				String keySet = "";
				Enumeration msgKeySet = msgContents.keys();
				while(msgKeySet.hasMoreElements()){
					key = (String)msgKeySet.nextElement();
					keySet = key;
					inboxMsg.put(keySet, msgContents.get(key));
				}
				UnoUtil.saveHashtable(inboxMsg, "InboxMessage");
				
				MailHeader headerObj = null;
				InboxScreen inboxScr = null;
				InboxListScreen inboxListScr = null;
				EpfInboxScreen epfInboxScr =  null;
				BankInboxScreen ambankInboxScr = null;
				
				Vector inbox = null;
				Vector necfVector = null;
				Vector epfVector = null;
				Vector ambankVector = null;
				
				// Screens are looked up once before the loop; each may be absent, and only
				// registered ones are updated.
				Object screen = GlobalState.screenRegistry.get("ListInboxScreen");
				String inList = "";
				
				Object necfOb = GlobalState.screenRegistry.get("ListNECFInboxScreen");
				
				Object epfOb = GlobalState.screenRegistry.get("ListEPFInboxScreen");
				
				Object ambankOb = GlobalState.screenRegistry.get("ListAmBankInboxScreen");
				
				if(screen != null){
					inboxScr = (InboxScreen)screen;
				}
				
				if(necfOb != null){
					inboxListScr = (InboxListScreen)necfOb;
				}
				
				if(epfOb != null){
					epfInboxScr = (EpfInboxScreen)epfOb;
				}
				
				if(ambankOb != null){
					ambankInboxScr = (BankInboxScreen)ambankOb;
				}
				
				// Under readLock, every header reloads all four vectors, inserts into one and
				// saves all four, so each message is stored before the next one is handled.
				synchronized(GlobalState.readLock){
					for(int i = 0; i < headerSize; i++){
						inbox = UnoUtil.loadVector("InboxHeader");
						epfVector = UnoUtil.loadVector("EPFHeader");
						necfVector = UnoUtil.loadVector("NECFHeader");
						ambankVector = UnoUtil.loadVector("AmBankHeader");
						
						msgLine = (String)msgList.elementAt(i);
						try{
							// A header that cannot be parsed is skipped.
							headerObj = parseHeader(UnoUtil.splitString(msgLine, ":-**-:"));
						}catch(Exception e){
							continue;
						}
						
						// A pending header with an empty attachmentName and a numeric
						// attachmentKey gets the country code found for that key; when one is
						// found the line is re-serialized so the stored text carries it.
						if(isPending(headerObj)){
							if(headerObj.attachmentName.equals("") && UnoUtil.isNumeric(headerObj.attachmentKey)){
								inList = UnoUtil.findCountryCode(headerObj.attachmentKey);
								if(!inList.equals("")){
									headerObj.attachmentName = inList;
									msgLine = serializeHeader(headerObj);
								}
							}
						}
						
						// Tags are checked in a fixed order, so a trailer holding several tags
						// goes to the first match. Tagged vectors keep an empty placeholder at
						// index 0 and take new lines at index 1, newest first; the plain inbox
						// inserts at index 0.
						if(headerObj.trailer.indexOf("NECF")>-1){
							if(necfVector.size() == 0){
								necfVector.insertElementAt("", 0);
							}
							
							necfVector.insertElementAt(msgLine, 1);
							
							// Tagged messages raise the overall totals and their own counters; a
							// plain inbox message raises only the inbox counters.
							GlobalState.settings.totalMessages++;
							GlobalState.settings.unreadMessages++;
							GlobalState.settings.necfMessages++;
							GlobalState.settings.necfUnread++;
						}else if(headerObj.trailer.indexOf("EPF")>-1){
							if(epfVector.size() == 0){
								epfVector.insertElementAt("", 0);
							}
							
							epfVector.insertElementAt(msgLine, 1);
							
							GlobalState.settings.totalMessages++;
							GlobalState.settings.unreadMessages++;
							GlobalState.settings.epfMessages++;
							GlobalState.settings.epfUnread++;
						}else if(headerObj.trailer.indexOf("AMBANK")>-1){
							if(ambankVector.size() == 0){
								ambankVector.insertElementAt("", 0);
							}
							
							ambankVector.insertElementAt(msgLine, 1);
							
							GlobalState.settings.totalMessages++;
							GlobalState.settings.unreadMessages++;
							GlobalState.settings.ambankMessages++;
							GlobalState.settings.ambankUnread++;
						}
						else{
							inbox.insertElementAt(msgLine, 0);
							
							GlobalState.settings.inboxMessages++;
							GlobalState.settings.inboxUnread++;
						}
						
						// The same tag order picks the screen to inform; a plain message reaches
						// the inbox screen only when one is registered.
						if(headerObj.trailer.indexOf("NECF")>-1 && necfOb != null){
							inboxListScr.showMessage(headerObj);
						}else if(headerObj.trailer.indexOf("EPF")>-1 && epfOb != null){
							epfInboxScr.addMessage(headerObj);
						}else if(headerObj.trailer.indexOf("AMBANK")>-1 && ambankOb != null){
							ambankInboxScr.showMessage(headerObj);
						}
						else if(inboxScr != null){
							inboxScr.showNewItem(headerObj);
						}
						
						UnoUtil.saveVector(inbox, "InboxHeader");
						UnoUtil.saveVector(necfVector, "NECFHeader");
						UnoUtil.saveVector(epfVector, "EPFHeader");
						UnoUtil.saveVector(ambankVector, "AmBankHeader");
					}	}
				
				// The background thread is started only when activeCount is zero and the display
				// flag was not cleared.
				if(GlobalState.settings.activeCount == 0){
					if(showMessageInList){
						startBackgroundThread();
					}
				}
				
				Object smailSelectionScreenObj = GlobalState.screenRegistry.get("SMailSScreen");
				if(smailSelectionScreenObj != null){
					((SMailMainScreen)smailSelectionScreenObj).refreshCounts();
				}
			}
			// Settings are saved even when no ordinary headers arrived, so changes made by control
			// records are persisted.
			UnoUtil.saveSetting();
		}catch(Exception ex){
		}
	}
	
	/**
	 * Needs at least eighteen values, with values 0 and 17 parseable as integers, in the order
	 * serializeHeader writes them.
	 */
	public static MailHeader parseHeader(String[] values){
		MailHeader mailHeader = new MailHeader();
		mailHeader.status = Integer.parseInt(values[0]);
		mailHeader.trailer = values[1];
		mailHeader.messageKey = values[2];
		mailHeader.accountNumber = values[3];
		mailHeader.sentDate = values[4];
		mailHeader.recipientName = values[5];
		mailHeader.senderName = values[6];
		mailHeader.attachmentName = values[7];
		mailHeader.attachmentKey = values[8];
		mailHeader.folder = values[9];
		mailHeader.replyTo = values[10];
		mailHeader.previewText = values[11];
		mailHeader.ccList = values[12];
		mailHeader.bccList = values[13];
		mailHeader.toList = values[14];
		mailHeader.note = values[15];
		mailHeader.extra = values[16];
		mailHeader.kind = Integer.parseInt(values[17]);
		
		return mailHeader;
	}
	
	/**
	 * Writes the eighteen fields in parseHeader's order, so parsing the result restores the
	 * header; field 15 is the value handleIncomingMessage compares.
	 */
	public static String serializeHeader(MailHeader mailHeader){
		return new StringBuffer().
		append(mailHeader.status).append(":-**-:").
		append(mailHeader.trailer).append(":-**-:").
		append(mailHeader.messageKey).append(":-**-:").
		append(mailHeader.accountNumber).append(":-**-:").
		append(mailHeader.sentDate).append(":-**-:").
		append(mailHeader.recipientName).append(":-**-:").
		append(mailHeader.senderName).append(":-**-:").
		append(mailHeader.attachmentName).append(":-**-:").
		append(mailHeader.attachmentKey).append(":-**-:").
		append(mailHeader.folder).append(":-**-:").
		append(mailHeader.replyTo).append(":-**-:").
		append(mailHeader.previewText).append(":-**-:").
		append(mailHeader.ccList).append(":-**-:").
		append(mailHeader.bccList).append(":-**-:").
		append(mailHeader.toList).append(":-**-:").
		append(mailHeader.note).append(":-**-:").
		append(mailHeader.extra).append(":-**-:").
		append(mailHeader.kind).toString();
	}
	
	/**
	 * Scans the whole outbox and returns the last header matching both accountNumber and
	 * messageKey, or -1 when none matches or loading fails.
	 */
	public static int indexOfOutbox(MailHeader targetMsgH){
		int idx = -1;
		try{
			Vector outboxAll = UnoUtil.loadVector("OutboxHeader");
			MailHeader msgH = null;
			for(int k = 0, maxMsg = outboxAll.size(); k < maxMsg; k++){
				msgH = (MailHeader)outboxAll.elementAt(k);
				if(msgH.accountNumber.equals(targetMsgH.accountNumber) &&
						msgH.messageKey.equals(targetMsgH.messageKey)){
					idx = k;
				}
			}
		}catch (Exception e) {
		}
		
		return idx;
	}
	
	/**
	 * Matches the concatenated accountNumber and messageKey, the key form used for inbox contents;
	 * returns the last match or -1.
	 */
	public static int indexOfOutboxKey(String targetKeyStr){
		int idx = -1;
		try{
			Vector outboxAll = UnoUtil.loadVector("OutboxHeader");
			MailHeader msgH = null;
			for(int k = 0, maxMsg = outboxAll.size(); k < maxMsg; k++){
				msgH = (MailHeader)outboxAll.elementAt(k);
				if(targetKeyStr.equals(msgH.accountNumber+msgH.messageKey)){
					idx = k;
				}
			}
		}catch (Exception e) {
		}
		
		return idx;
	}
	
	/**
	 * Stages the header under "Outbox" in screenRegistry and returns the fixed tag "OBX".
	 */
	public static String storeOutbox(MailHeader mailHeader){
		GlobalState.screenRegistry.put("Outbox", mailHeader);
		
		return "OBX";
	}
}
