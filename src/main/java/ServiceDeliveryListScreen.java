/*
 * Lists the service delivery messages stored for one inbox, with a header in row 0 and one message
 * per row after it. Messages are kept in Storage as a Vector under inboxName + "Header", each
 * element being fields joined by ":-**-:". A separate "InboxMessage" Hashtable holds entries keyed
 * by sender plus sequence. keyList maps each list row to that key, and the vector index of a
 * message matches its row index. Every storage read and write runs under AppState.lock. The screen
 * registers itself as "ServiceDeliveryScreen" so alerts can return to it.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ServiceDeliveryListScreen extends BaseScreen implements
		CommandListener {
	private Command deleteCommand = null;
	private Command deleteAllCommand = null;
	private Command backCommand = null;
	/**
	 * Row-to-key map; row 0 holds "" for the header, and message rows hold sender + sequence.
	 */
	private KeyList keyList = null;
	private String inboxName = "";
	private String title = "";
	/**
	 * Storage key of this inbox's message vector, derived from inboxName in the constructor.
	 */
	private String headerKey = "";
	/**
	 * Toggles between the read and unread row styles so that neighbouring rows alternate.
	 */
	private boolean alternateRow = false;

	public ServiceDeliveryListScreen(String inboxName, String title) {
		super(title, 3, Resources.screenStyle);

		this.inboxName = inboxName;
		this.title = title;
		headerKey = this.inboxName + "Header";

		loadMessages();
	}

	/**
	 * Re-encodes the message and writes it back into the stored vector at position, then refreshes
	 * that row's text and status icon. The row is updated even if the storage step throws.
	 */
	private void replaceItem(int position, Message m) {
		synchronized (AppState.lock) {
			try {
				String encoded = MessageCodec.encode(m);
				Vector data = Storage.loadVector(headerKey);
				data.setElementAt(encoded, position);
				Storage.save(data, headerKey);
			} catch (Exception e) {
			}
			setItem(position, itemText(position), Storage.statusIcon(m.status));
		}
	}

	/**
	 * Scans the stored vector from the focused row onward and returns the first index whose field
	 * 3 + field 2 equals the key keyList holds for that row, or -1 if nothing matches. For
	 * example, if row 2 maps to "A5", the scan starts at element 2 and stops at the first element
	 * whose combined fields give "A5". This works because vector index and row index coincide.
	 */
	private int getSelectedIndex() {
		Vector data = Storage.loadVector(headerKey);
		String dataItem = null;
		String lookUpKey = "";
		String keyToRemove = null;
		String message[] = null;

		int position = -1;
		int size = itemCount();
		int start = currentIndex();
		lookUpKey = (String) keyList.get(start);

		for (int i = start; i < size; i++) {
			dataItem = (String) data.elementAt(i);
			message = Storage.split(dataItem, ":-**-:");
			keyToRemove = message[3] + message[2];

			if (keyToRemove.equals(lookUpKey)) {
				position = i;
				break;
			}
		}

		return position;
	}

	/**
	 * When only the header exists, the first message is appended with the read style and the
	 * delete commands are added. Every later message is inserted at row 1, pushing earlier rows
	 * down, with alternating styles. Focus returns to the header and a refresh is scheduled.
	 */
	public synchronized void showMessage(Message m) {
		Image img = Storage.statusIcon(m.status);
		String itemText = this.title + "\n" + m.preview;

		if (itemCount() == 1) {
			appendItem(itemText, img, Resources.readItemStyle);
			alternateRow = false;
			// Add delete commands
			addCommand(deleteCommand);
			addCommand(deleteAllCommand);
		} else if (alternateRow) {
			insertItem(1, itemText, img, Resources.readItemStyle);
			alternateRow = false;
		} else {
			insertItem(1, itemText, img, Resources.unreadItemStyle);
			alternateRow = true;
		}

		focusItem(0, true);
		ScreenRefresher.scheduleRefresh(this, 0);
		keyList.put(1, m.sender + m.sequence);
	}

	/**
	 * Raises the status code by 2 (for example 1 becomes 3) and persists it at the row found by
	 * getSelectedIndex.
	 */
	public void advanceStatus(Message m) {
		m.status += 2;
		replaceItem(getSelectedIndex(), m);
	}

	/**
	 * Removes the focused message from the stored vector and from the "InboxMessage" index, saves
	 * both and flushes, then restyles and removes the list row. An exception at any step skips
	 * every step after it.
	 */
	private synchronized void deleteSelected() {
		synchronized (AppState.lock) {
			try {
				int position = -1;
				Vector data = Storage.loadVector(headerKey);
				Hashtable contentIndex = Storage.loadTable("InboxMessage");

				if (data != null) {
					position = getSelectedIndex();
					Message m = MessageCodec.decode(Storage.split((String) data.elementAt(position), ":-**-:"));
					// The service count shown elsewhere is decremented once for each deleted
					// message.
					--AppState.mailCounts.serviceCount;

					if ((m.status == MessageStatus.RECEIVED)
							|| (m.status == MessageStatus.READ)
							|| (m.status == MessageStatus.FAILED)) {
					} else if (m.status == MessageStatus.DELIVERED) {
					}

					data.removeElementAt(position);
					// The index entry is removed using the row's keyList key, which equals the
					// sender + sequence of that message.
					contentIndex.remove(keyList.get(position));
					Storage.save(data, headerKey);
					Storage.save(contentIndex, "InboxMessage");
					Storage.flush();
				}

				// The remaining rows are restyled from the bottom up, skipping the header and the
				// deleted row, so the alternating style continues across the gap.
				for (int i = itemCount() - 1; i >= 1; i--) {
					if (i != position) {
						if (alternateRow) {
							setItem(i, itemText(i), null, Resources.readItemStyle);
							alternateRow = false;
						} else {
							setItem(i, itemText(i), null, Resources.unreadItemStyle);
							alternateRow = true;
						}
					}
				}

				// The row and its key are removed at the same index, so rows and keys stay
				// aligned.
				removeItemAt(position);
				keyList.remove(position);

				int size = itemCount();
				// A size of 1 means only the header is left, so the delete commands are withdrawn.
				if (size == 1) {
					// if list empty
					removeCommand(deleteCommand);
					removeCommand(deleteAllCommand);
				}

				if (size == 0) {
					new AlertScreen(title,
							"No incoming message is saved.", "FavoritesScreen",
							"", 500, 3000, true, new int[] { 25, 25,
									100, 100 });
					AppState.screens.remove("ServiceDeliveryScreen");
				} else {
					if (position == 0) {
						focusItem(0, true);
					} else if (position == size) {
						position--;
						focusItem(position, true);
					} else {
						focusItem(position, true);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the header row and keyList entry 0 first, so that message rows start at index 1.
	 */
	private void loadMessages() {
		int itemCount = 0;
		keyList = new KeyList();
		keyList.put(0, "");
		appendItem("Service Delivery", Storage
				.statusIcon(MessageStatus.INBOX), Resources.headerItemStyle);

		// The commands are created before the load loop because showMessage adds deleteCommand and
		// deleteAllCommand when it appends the first message.
		deleteCommand = new Command("Delete", Command.SCREEN, 1);
		deleteAllCommand = new Command("Delete All", Command.SCREEN, 2);
		backCommand = new Command("Back", Command.EXIT, 1);

		synchronized (AppState.lock) {
			try {
				Vector data = Storage.loadVector(headerKey);
				if (data != null) {
					Message m = null;
					String[] message = null;
					String encodedMessage = "";
					String extractedName = "";

					itemCount = data.size();
					// The vector is walked from the end because showMessage inserts at row 1, so
					// element k ends up in row k; element 0 is an empty placeholder for the header row.
					for (int i = itemCount - 1; i >= 0; i--) {
						encodedMessage = (String) data.elementAt(i);
						message = Storage.split(encodedMessage, ":-**-:");
						m = MessageCodec.decode(message);
						m.index = i;

						// Fill in a missing contact name from the phone book and store it back
						if ((MessageCodec.needsName(m)) && (m.contactName.equals(""))
								&& Storage.isContact(m.senderNumber)) {
							extractedName = Storage.findContactName(m.senderNumber);
							if (!extractedName.equals("")) {
								m.contactName = extractedName;
								data.setElementAt(MessageCodec.encode(m), i);
							}
						}

						showMessage(m);

					}
					// Saving writes back any contact names filled in during the loop.
					Storage.save(data, headerKey);
				}
			} catch (Exception e) {
			}
		}

		if (itemCount > 0) {
			// Add delete commands
			addCommand(deleteCommand);
			addCommand(deleteAllCommand);
		}

		addCommand(backCommand);
		setCommandListener(this);

		// Registers the screen and its inbox name so other screens can find them by these keys.
		AppState.screens.put("ServiceDeliveryScreen", this);
		AppState.screens.put("SDInbox", inboxName);
	}

	public boolean handleUserKey(int keyCode, int gameAction) {
		// The row text is read before the base handler runs, so it reflects the row that was
		// focused when the key arrived.
		String itemText = itemText(currentIndex());
		boolean result = super.handleUserKey(keyCode, gameAction);
		// Key code -8 deletes the focused row, unless that row is the header.
		if (keyCode == -8) {
			if (itemText.equals("Service Delivery")) {
				new AlertScreen(title, "Cannot delete Service Delivery.",
						"ServiceDeliveryScreen", "", 500, 3000, true,
						new int[] { 25, 25, 100, 100 });
			} else {
				deleteSelected();
			}
		}
		return result;
	}

	/**
	 * Removes every message's "InboxMessage" entry, replaces the stored vector with an empty one,
	 * and rebuilds the list with only the header row.
	 */
	public void clearAll() {
		synchronized (AppState.lock) {
			try {
				Vector data = Storage.loadVector(headerKey);
				Hashtable contentIndex = Storage.loadTable("InboxMessage");
				String dataItem = null;
				String keyToRemove = null;
				String message[] = null;
				Message m = null;

				int size = data.size();

				// The loop stops before element 0, the header placeholder, which has no index
				// entry.
				for (int i = size - 1; i > 0; i--) {
					dataItem = (String) data.elementAt(i);
					message = Storage.split(dataItem, ":-**-:");
					m = MessageCodec.decode(message);
					keyToRemove = m.sender + m.sequence;
					contentIndex.remove(keyToRemove);
				}
				Storage.remove(headerKey);
				Storage.save(new Vector(), headerKey);
				Storage.save(contentIndex, "InboxMessage");
				Storage.flush();
				
				clearItems();
				removeCommand(deleteCommand);
				removeCommand(deleteAllCommand);
				appendItem("Service Delivery", Storage
						.statusIcon(MessageStatus.INBOX),
						Resources.headerItemStyle);
				new AlertScreen(title, "All items deleted",
						"ServiceDeliveryScreen", "", 500, 3000, true,
						new int[] { 25, 25, 100, 100 });
			} catch (Exception ex) {
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		int key = currentIndex();

		if (c == BaseScreen.selectCommand) {
			switch (key) {
			// Row 0 opens the header screen; any other row decodes its stored message.
			case 0:
				Navigator.show(new ServiceDeliveryHeaderScreen(inboxName, title));
				break;
			default:
				synchronized (AppState.lock) {
					try {
						Vector data = Storage.loadVector(headerKey);
						int position = getSelectedIndex(); // current highlighted
						String encodedMessage = (String) data.elementAt(position);
						String[] messageFields = Storage.split(encodedMessage, ":-**-:");
						Message m = MessageCodec.decode(messageFields);

						// A kind of 0 opens the message view; any other kind opens a content view
						// of m.content.
						if (m.kind == 0) {
							Navigator.show(new MessageViewScreen(m));
						} else {
							Navigator.show(new ContentViewScreen(m.content, true));
						}
					} catch (Exception ex) {
					}
				}
				break;
			}
		} else if (c == deleteCommand) {
			if (key == 0) {
				new AlertScreen(title, "Cannot delete Service Delivery.",
						"ServiceDeliveryScreen", "", 500, 3000, true,
						new int[] { 25, 25, 100, 100 });
			} else {
				deleteSelected();
			}
		} else if (c == deleteAllCommand) {
			// Deleting everything goes through a YesNo confirmation whose action string is
			// "DeleteInboxHeader:-:" followed by this inbox's storage key.
			new AlertScreen(title, "Are you sure you want to delete all?",
					"ServiceDeliveryScreen", "YesNo", 500, 0, true, new int[] {
							25, 25, 100, 100 }, "DeleteInboxHeader:-:"
							+ headerKey);
		} else if (c == backCommand) {
			Navigator.show("FavoritesScreen");
			Storage.removeScreen("ServiceDeliveryScreen");
		}
	}
}
