/*
 * Lists sent messages stored as MailHeader objects in the "SentHeader" vector, with their bodies
 * in the "SentMessage" hashtable under accountNumber plus messageKey. Loading walks the vector
 * backwards and inserts each row at the top, so row i shows vector element i, and opening and
 * deleting use the selected index straight into the vector. Rows alternate blue and white through
 * the alternate flag, and every store change runs under AppContext.writeLock.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class SentListScreen extends ListScreen implements CommandListener {

	public int itemCount = 0;

	private Command deleteCommand = null;

	private Command deleteAllCommand = null;

	private Command backCommand = null;
	
	/**
	 * Tracks which style the next inserted or restyled row gets; it flips after each use.
	 */
	private boolean alternate = false;

	public SentListScreen() {

		super("Sent", 3, Styles.screenFadeStyle);
		initialize();

	}

	public synchronized void addMessage(MailHeader header) {

		Image icon = AppUtil.loadImage(header.headerId);

		String label = "";

		// Receivable headers show displayLine plus a preview of the stored body; others show their
		// address fields, note and account.
		if (MailAccountUtils.isReceivable(header) == true) {
			
			Object storedObject = AppUtil.loadHashtable(
							"SentMessage").get(
							header.accountNumber + header.messageKey);
			
			String note = "";
			
			int encode = 0;
			
			// Only non-String stored values are decoded as bytes; a String value leaves the
			// preview empty.
			if ((storedObject instanceof String) == false) {
			
				note = AppUtil.decodeText((byte[]) storedObject, false);

		}	
			
			// Previews over 25 characters are cut to the first 24 and cleared of newlines; a
			// preview of exactly 25 keeps its newlines.
			if (note.length() > 25) {
				
				note = note.substring(0, 24);
				
				note = AppUtil.stripNewlines(note);
				
			}
			
			label = header.displayLine + "\n" + note;

		} 
		else {

			if (header.replyTo.equals("") == false) {

				label = header.replyTo + ",";

			}

			if (header.ccList.equals("") == false) {

				label = label + header.ccList + ",";

			}

			if (header.toList.equals("") == false) {

				label = label + header.toList + ",";

			}

			if (header.displayLine.equals("") == false) {

				label = label + header.displayLine;

			}

			// Drop a trailing comma.
			if (label.equals("") == false
					&& label.substring(label.length() - 1).equals(",") == true) {

				// Example: with only replyTo "A" set, "A," is trimmed to "A" here and ends as
				// "A\nAcct: 7" for account 7.
				label = label.substring(0, label.length() - 1);

			}

			if (header.note.equals("") == false) {

				if (label.equals("") == false) {

					label = label + "\n";

				}

				label = label + header.note;

			}

			if (label.equals("") == false) {

				label = label + "\n";

			}

			label = label + "Acct: " + header.accountNumber;

		}

		// The first row goes in blue; each later row is inserted at index 0 with the opposite
		// style, so three adds give blue, white, blue in the order added.
		if (this.getSize() == 0) {

			super.addItem(label, icon, Styles.blueListStyle);
			alternate = false;

		} 
		else {

			if (alternate == true) {
				
				insertItem(0, label, icon, Styles.blueListStyle );
			 
				alternate = false;
				
			} else {
				
				insertItem(0, label, icon, Styles.whiteListStyle);
				alternate = true;
				
			}

		}
		
		setItemChecked(0, true);
		
		ScreenUtil.setItemSelected(this, 0);
		
		itemCount = getSize();
		
	}

	public void deleteAll() {

		synchronized (AppContext.writeLock) {

			try {

				// isPlaying is raised and the network paused for the whole wipe; the catch clears
				// and resumes them if any step throws.
				AppContext.isPlaying = true;
				AppContext.network.pause();

				AppUtil.clearStore("SentHeader");
				
				AppUtil.deleteRecord("SentMessage");
				
				AppUtil.saveVector(new Vector(),
						"SentHeader");
				AppUtil.saveHashtable(new Hashtable(),
						"SentMessage");

				AppContext.settings.size = 0;
				
				AppUtil.saveSetting();

				// If this lookup returns null, refreshCounts throws and the catch resumes the
				// network without clearing the list.
				MailHomeScreen smailsSentScreen = (MailHomeScreen) AppContext.screenRegistry
						.get("SMailSScreen");
				smailsSentScreen.refreshCounts();

				AppContext.isPlaying = false;
				AppContext.network.resume();

				

				clear();

				new PopupAlert(
								"Sent",
								"All items deleted",
								"SMailSScreen", "", 500, 3000, true,
								new int[]{25, 25, 100, 100});
             
				AppUtil.removeCached("ListSentScreen");                    

			} catch (Exception e) {

				AppContext.isPlaying = false;
				AppContext.network.resume();

			}

		}

	}

	public synchronized void removeMessage(MailHeader headerToRemove, boolean flag) {

		synchronized (AppContext.writeLock) {

			try {

				Vector headers = AppUtil
						.loadVector("SentHeader");

				MailHeader tempHeader = null;

				Object header = null;

				int count = headers.size();

				for (int i = 0; i < count; i++) {

					tempHeader = (MailHeader) headers.elementAt(i);

					// The first header matching both accountNumber and messageKey is removed; the
					// break stops the scan there.
					if (tempHeader.accountNumber
							.equals(headerToRemove.accountNumber) == true
							&& tempHeader.messageKey
									.equals(headerToRemove.messageKey) == true) {

						Hashtable messageTable = AppUtil
								.loadHashtable("SentMessage");

						headers.removeElementAt(i);

						messageTable.remove(tempHeader.accountNumber
								+ tempHeader.messageKey);

						AppUtil.saveVector(headers,
								"SentHeader");

						AppUtil.saveHashtable(messageTable,
								"SentMessage");

						AppContext.settings.size = AppContext.settings.size - 1;
						
						AppUtil.saveSetting();

						// All remaining rows are restyled from the bottom up before row i itself
						// is removed.
						for (int j = count - 1; j >= 0; j--) {

							if (j != i) {

								if (alternate == true) {
									
									this.updateItem(j,
											super.getItemText(j), null,
											Styles.blueListStyle);
									alternate = false;
									
								} else {
									
									this.updateItem(j,
											super.getItemText(j), null,
											Styles.whiteListStyle);
									alternate = true;
									
								}

							}

						}

						super.removeItem(i);
						itemCount = getSize();

						if (flag == true && itemCount == 0) {

							new PopupAlert(
											"Sent",
											"No sent S-MailS saved.",
											"SMailSScreen",
											"", 500, 3000, true,
											new int[]{25, 25, 100, 100});

						}

						if (itemCount == 0) {

							AppContext.screenRegistry.remove("ListSentScreen");
							ScreenNavigator
									.showScreen("SMailSScreen");

						} else {

							// Example: with five rows, removing row 4 leaves itemCount 4, so row 3
							// is checked; removing row 2 checks the row that moved into index 2.
							if (i == 0) {

								setItemChecked(0, true);

							} else if (i == itemCount) {

								setItemChecked(i - 1, true);

							} else {

								setItemChecked(i, true);

							}

						}

						break;

					}

				}

			} catch (Exception e) {
				
		}

		}

	}

	private void initialize() {

		deleteCommand = new Command("Delete", Command.SCREEN,
				1);
		deleteAllCommand = new Command("Delete All",
				Command.SCREEN, 2);
		backCommand = new Command("Back", Command.EXIT,
				1);
		

		synchronized (AppContext.writeLock) {

			try {

				Vector headers = AppUtil
						.loadVector("SentHeader");

				Object unusedHeader = null;

				String countryCode = "";

				for (int i = headers.size() - 1; i >= 0; i--) {
					
					MailHeader header = (MailHeader) headers
							.elementAt(i);
					
					header.listIndex = i;

					// Receivable headers with no attachmentName and a numeric attachmentKey get a
					// country code looked up from that key; the vector is saved back even if
					// nothing changed.
					if (MailAccountUtils.isReceivable(header) == true
							&& header.attachmentName.equals("") == true
							&& AppUtil.isNumeric(header.attachmentKey) == true) {

						countryCode = AppUtil
								.findCountryCode(header.attachmentKey);

						if (countryCode.equals("") == false) {

							header.attachmentName = countryCode;

							headers.setElementAt(header, i);

						}

					}

					addMessage(header);

				}

				AppUtil.saveVector(headers,
						"SentHeader");  
				

			} catch (Exception e) {

				// A failed load empties the list and reports it instead of showing partial rows.
				clear();
				itemCount = getSize();

				new PopupAlert(
								"Sent",
								"Could not load sent items",
								"SMailSScreen", "", 500, 3000, true,
								new int[]{25, 25, 100, 100});

		}

		}

		this.addCommand(deleteCommand);
		this.addCommand(deleteAllCommand);
		this.addCommand(backCommand);
		this.setCommandListener(this);

		AppContext.screenRegistry.put("ListSentScreen", this);

	}

	public boolean handleKey(int key, int type) {

		boolean behaviorFlag = super.handleKey(key, type);

		// Key -8 removes the selected message after the superclass has handled the key; the
		// superclass result is returned unchanged.
		if (key == -8) {

			viewSelected();

		}

		return behaviorFlag;

	}

	/**
	 * Looks up the header at the selected row and removes it through removeMessage with flag true,
	 * which may show the empty-list popup.
	 */
	private void viewSelected() {

		MailHeader selectedHeader = null;

		int selectedIndex = this.getSelectedIndex();

		synchronized (AppContext.writeLock) {

			try {

				Vector headers = AppUtil
						.loadVector("SentHeader");
				selectedHeader = (MailHeader) headers
						.elementAt(selectedIndex);

			} catch (Exception e) {
				
		}

		}

		if (selectedHeader != null) {
			
			AppContext.isDebugMode = true;
			
			removeMessage(selectedHeader, true);

		}

	}

	public void commandAction(Command command, Displayable alert) {

		int index = getSelectedIndex();

		// Select, Delete and Delete All act only with a row selected; Back is checked outside this
		// block and always works.
		if (index > -1) {

			if (command == ListScreen.selectCommand) {

				synchronized (AppContext.writeLock) {

					try {

						Vector headers = AppUtil
								.loadVector("SentHeader");
						ScreenNavigator
								.setCurrentScreen(new MessageViewScreen(
										(MailHeader) headers.elementAt(index)));

					} catch (Exception e) {
						
		}

				}

			} else if (command == deleteCommand) {

				viewSelected();

			} else if (command == deleteAllCommand) {

				// Delete All only asks for confirmation here; the popup carries "DeleteAllSentBox"
				// and deleteAll is not called from this method.
				new PopupAlert("Sent",
								"Are you sure to delete all ?",
								"SMailSScreen", "YesNo",
								500, 0, true, new int[]{25, 25, 100, 100},
								"DeleteAllSentBox");

			}

		}

		if (command == backCommand) {

			ScreenNavigator.showScreen("SMailSScreen");

		}

	}

}
