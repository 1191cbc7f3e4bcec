/*
 * Shows a list of stored bank messages below a fixed Service Delivery row at the top. The list is
 * backed by the "AmBankHeader" vector of formatted headers and the "InboxMessage" hashtable.
 * buildUI reads the stored headers and passes each to showMessage, which inserts a row at position
 * 1 and records its to+timestamp key at the same position in keyMap, keeping keyMap in step with
 * the list rows. indexOfMessage turns the selected row into a position in the stored vector, and
 * refreshEntry, deleteSelected and the select command read or write that position. Storage work
 * runs under AppState.syncLockA.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class BankInboxScreen extends ListScreen implements CommandListener
{
	
	private Command deleteCommand = null;
	private Command deleteAllCommand = null;
	private Command quitCommand = null;
	/**
	 * Parallel to the list rows: entry i holds the to+timestamp key of row i, with "" at 0 for the
	 * Service Delivery row; the same key string indexes the "InboxMessage" hashtable.
	 */
	private AttachmentList keyMap = null;
    /**
     * Style for the next inserted or restyled row: true gives blueListStyle, false gives
     * whiteListStyle, and each use flips it.
     */
    private boolean useBlueStyle = false;

	public BankInboxScreen() {
		super("Fenwick Trust", Choice.IMPLICIT, StyleSheet.screenFadeStyle);
		buildUI();
	}
	
	/**
	 * Writes the header back at index in the stored vector and refreshes that row's icon from
	 * headerId. A storage failure is swallowed, but the row is still updated.
	 */
	private void refreshEntry(int index, MailHeader mailheader)
    {
		// Shares AppState.syncLockA with the other storage paths in this class, so the load, set
		// and save of the vector run as one step relative to them.
		synchronized(AppState.syncLockA)
		{
        try
        {
            // Save back header
        	String headerLine = MailHelper.formatMailHeader(mailheader);
            
            Vector vector = Utils.loadVector("AmBankHeader");
            // index addresses both the stored vector and the list row updated below, so the two
            // must be in the same order.
            vector.setElementAt(headerLine, index);
            Utils.saveVector(vector, "AmBankHeader");
        }
        catch (Exception exception2)
        {
        }
        // Keeps the row's label and swaps only its image, which is chosen by messageId.
        setItemText(index, getItemLabel(index), Utils.loadImage(mailheader.messageId));
		}
    }
	
	/**
	 * Finds the stored-vector position for the selected row. It takes that row's keyMap key once,
	 * then scans the stored headers from the selected position forward, joins fields 3 and 2 of
	 * each, and returns the first position whose join equals the key, or -1. For example, with row
	 * 2 selected it tests element 2, then 3, and so on up to the last row index; earlier positions
	 * are never tested.
	 */
	private int indexOfMessage()
	{
		Vector vector = Utils.loadVector("AmBankHeader");
		String fields[] = null;
    	String headerKey = "";
    	int index = -1;

        int rowCount = getItemCount();
        int k = getSelectedIndex();
        for (String rowKey=(String)keyMap.get(k) ; k<rowCount ; k++) {
	        // A vector shorter than the list makes elementAt throw ArrayIndexOutOfBoundsException,
	        // and a null vector throws NullPointerException; both go to the caller.
	        fields = Utils.splitString((String)vector.elementAt(k), ":-**-:");
	        headerKey = fields[3] + fields[2];
	        if (headerKey.equals(rowKey)) {
	            index = k;
	            break;
	        }
        }
        
        return index;
	}
    
	/**
	 * With only the Service Delivery row present, it appends and adds the delete commands.
	 * Otherwise it inserts at row 1, so each later message appears above earlier ones, alternating
	 * blue and white by useBlueStyle.
	 */
	public synchronized void showMessage(MailHeader mailheader)
    {
        // messageId is passed as the image id, so changing it changes the row's icon.
        Image image = Utils.loadImage(mailheader.messageId);
        String rowText = "Bank" + "\n" + mailheader.reason;
        if (getItemCount() == 1) {
            appendItem(rowText, image, StyleSheet.blueListStyle);
            useBlueStyle = false;
            addCommand(deleteCommand);
            addCommand(deleteAllCommand);
        } else if (useBlueStyle) {
            insertItem(1, rowText, image, StyleSheet.blueListStyle);
            useBlueStyle = false;
        } else {
            insertItem(1, rowText, image, StyleSheet.whiteListStyle);
            useBlueStyle = true;
        }
        // Resets the check mark and focus to row 0 after each insert.
        setItemChecked(0, true);
        ScreenHelper.setMenuFocus(this, 0);
        // Position 1 mirrors the list row in both branches, since the appended row is also row 1.
        keyMap.insertAt(1,mailheader.to+mailheader.timestamp);
    }
	
	/**
	 * Adds 2 to messageId, which changes the icon refreshEntry loads. The position comes from the
	 * current selection, not from mailheader, so the header must belong to the selected row.
	 */
	public void advanceStatus(MailHeader mailheader) {
        mailheader.messageId += 2;
        refreshEntry(indexOfMessage(), mailheader);
    }

	/**
	 * Deletes the selected message from the stored vector, the hashtable, the list and keyMap,
	 * then restyles the remaining rows and moves the check mark. An unmatched row gives index -1,
	 * so elementAt throws and the empty catch leaves storage and list unchanged.
	 */
	private synchronized void deleteSelected()
    {
		synchronized(AppState.syncLockA)
		{
        try
        {
            int index = -1;
            Vector vector = Utils.loadVector("AmBankHeader");
            Hashtable hashtable = Utils.loadHashtable("InboxMessage");
            if (vector != null) {
                index = indexOfMessage();
                String fields[] = Utils.splitString((String)vector.elementAt(index), ":-**-:");
                MailHeader mailheader = MailHelper.parseMailHeader(fields);
                AppState.settings.inboxCount--;
                if (mailheader.messageId == Icons.newMailIcon || mailheader.messageId == Icons.newUrgentMailIcon) {

                } else 
                if (mailheader.messageId == Icons.newAlertIcon || mailheader.messageId == Icons.newUrgentAlertIcon) {

                }
                vector.removeElementAt(index);
                // keyMap still holds this row's key here, because its entry is removed only after
                // the list row.
                hashtable.remove(keyMap.get(index));
                Utils.saveVector(vector, "AmBankHeader");
                Utils.saveHashtable(hashtable, "InboxMessage");

                // Persists the lowered inboxCount.
                Utils.saveSettings();
            }
            // Walks from the last row up to row 1, skipping the header row and the deleted row and
            // alternating styles, so the rows that remain keep alternating colours.
            for (int row = getItemCount() - 1; row > 0; row--) {
                if (row != index) {
                    if (useBlueStyle) {
                        setItemTextWith(row, getItemLabel(row), null, StyleSheet.blueListStyle);
                        useBlueStyle = false;
                    } else {
                        setItemTextWith(row, getItemLabel(row), null, StyleSheet.whiteListStyle);
                        useBlueStyle = true;
                    }
                }
            }
            // The list row and keyMap entry are removed at the same index so they stay aligned.
            removeItem(index);
            keyMap.removeAt(index);
            int size = getItemCount();
            // One remaining row is the Service Delivery row alone, so nothing is left to delete.
            if (size == 1) {
                removeCommand(deleteCommand);
                removeCommand(deleteAllCommand);
            }
            // An empty list shows a notice that returns to "FavoritesScreen" and unregisters
            // "ListBankInboxScreen".
            if (size == 0) {
                new InfoScreen("Fenwick Trust", "No incoming message is saved.", "FavoritesScreen", "", 500, 3000, true, new int[] {
                    25, 25, 100, 100
            });
            AppState.screenRegistry.remove("ListBankInboxScreen");
            } else if (index == 0) {
                setItemChecked(0, true);
            } else if (index == size) {
                setItemChecked(--index, true);
            } else {
                setItemChecked(index, true);
            }
        }
        catch (Exception exception)
        {
        }
		}
    }

	
	/**
	 * Creates the commands and seeds keyMap and the list with the Service Delivery row at 0. Under
	 * the lock it then loads the stored headers, fills a blank org with a country looked up from
	 * the phone, and shows each header. The vector is saved after the loop so those fills persist.
	 */
	private void buildUI() {

        deleteCommand = new Command("Delete", Command.SCREEN, 1);
        deleteAllCommand = new Command("Delete All", Command.SCREEN, 2);
        quitCommand = new Command("Quit", Command.EXIT, 1);
        keyMap = new AttachmentList();
        keyMap.insertAt(0,"");
        appendItem("Service Delivery", Utils.loadImage(Icons.INBOX),StyleSheet.serviceDeliveryScreenListStyle);
		
        int rowCount = 0;
        synchronized(AppState.syncLockA)
        {
        try {
            Vector vector = Utils.loadVector("AmBankHeader");
            if (vector != null) {
                String fields[] = null;

                rowCount = vector.size();
                // Walking from the last stored header to the first while each is inserted at row 1
                // leaves element 1 in row 1, element 2 in row 2, and so on; element 0 is an empty
                // placeholder for the Service Delivery row.
                for (int index = rowCount - 1; index >= 0; index--) {
                    fields = Utils.splitString((String)vector.elementAt(index), ":-**-:");
                    // Parse header
                    MailHeader header = MailHelper.parseMailHeader(fields);
                    
                    // threadId records the header's position in the stored vector.
                    header.threadId = index;
                    
                    // Only a notify message with an empty org and an all-digit phone gets a
                    // lookup; an empty result leaves the stored entry as it was.
                    if (MailHelper.isNotifyMessage(header) && header.org.equals("") && Utils.isNumeric(header.phone)) {
                        
                        // Get country name
                        String country = Utils.lookupCountry(header.phone);
                        if (!country.equals("")) {
                            header.org = country;
                            vector.setElementAt(MailHelper.formatMailHeader(header), index);
                        }
                    }
                    
                    showMessage(header);  // Insert new item
                }

                Utils.saveVector(vector, "AmBankHeader");
            }
        }
        catch (Exception exception)
        {
        }
        }

        // rowCount stays 0 when the vector is null.
        if (rowCount > 0) {
            addCommand(deleteCommand);
            addCommand(deleteAllCommand);
        }
        addCommand(quitCommand);
		setCommandListener(this);
        // The InfoScreen notices in this class pass this registry name as the screen to return to.
        AppState.screenRegistry.put("ListAmBankInboxScreen", this);
	}
	
	/**
	 * The label is read before super.handleKey runs, so the Service Delivery check applies to the
	 * row selected when the key arrived. Key code -8 deletes, and the superclass result is
	 * returned either way.
	 */
	public boolean handleKey(int key, int type)
    {
        String label = getItemLabel(getSelectedIndex());
        boolean handled = super.handleKey(key, type);
        if (key == -8)
        {
            if (label.equals("Service Delivery"))
            {
                new InfoScreen("Fenwick Trust", "Cannot delete Service Delivery.", "ListAmBankInboxScreen", "", 500, 3000, true, new int[] {
                    25, 25, 100, 100
                });
            }
            else
            {
                deleteSelected();
            }
        }
        return handled;
    }

/**
 * Drops each stored header's to+timestamp entry from "InboxMessage", replaces "AmBankHeader" with
 * an empty vector, and rebuilds the list with only the Service Delivery row. A null vector throws
 * before anything is changed.
 */
public void deleteAllMessages()
    {
        synchronized(AppState.syncLockA)
        {
        try
        {
            Vector vector = Utils.loadVector("AmBankHeader");
            Hashtable hashtable = Utils.loadHashtable("InboxMessage");
            String fields[] = null;
            // Stops at element 1, so element 0's hashtable entry is not removed.
            for (int i = vector.size() - 1; i > 0; i--)
            {
                fields = Utils.splitString((String)vector.elementAt(i), ":-**-:");
                MailHeader mailheader = MailHelper.parseMailHeader(fields);
                hashtable.remove(mailheader.to + mailheader.timestamp);
            }
            // The record is removed and then written again empty rather than saved over.
            Utils.removeRecord("AmBankHeader");
            Utils.saveVector(new Vector(), "AmBankHeader");
            Utils.saveHashtable(hashtable, "InboxMessage");

            Utils.saveSettings();
            clearItems();
            removeCommand(deleteCommand);
            removeCommand(deleteAllCommand);
            appendItem("Service Delivery", Utils.loadImage(Icons.INBOX), StyleSheet.serviceDeliveryScreenListStyle);
            new InfoScreen("Inbox", "All items deleted", "ListAmBankInboxScreen", "", 500, 3000, true, new int[] {
                25, 25, 100, 100
            });
        }
        catch (Exception exception)
        {
        }
        }
    }

    /**
     * Quit works with any selection; the other commands need a selected row.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        int selectedIndex = getSelectedIndex();

        if (command == quitCommand)
        {
            ScreenNavigator.navigateTo("FavoritesScreen");
        } else 
        if (selectedIndex > -1)
        {
        	String label = getItemLabel(selectedIndex);
            if (command == ListScreen.selectCommand)
            {
            	// Go to main menu
                if (label.equals("Service Delivery"))
                {
                    ScreenNavigator.showScreen(new AmBankMenuScreen());
                } else {
                    // Opens the detail screen for the stored header matched to the selection; a -1
                    // match makes elementAt throw and the catch shows nothing.
                    synchronized(AppState.syncLockA)
                    {
                    try
                    {
                        Vector vector = Utils.loadVector("AmBankHeader");
                        String fields[] = Utils.splitString((String)vector.elementAt(indexOfMessage()), ":-**-:");
                        MailHeader mailheader = MailHelper.parseMailHeader(fields);
                        ScreenNavigator.showScreen(new MessageDetailScreen(mailheader));

                    }
                    catch (Exception exception)
                    {
                    }
                    }
                }
            } else
            if (command == deleteCommand)
            {
                if (label.equals("Service Delivery"))
                {
                    new InfoScreen("Fenwick Trust", "Cannot delete Service Delivery.", "ListAmBankInboxScreen", "", 500, 3000, true, new int[] {
                        25, 25, 100, 100
                });
                }
                else
                {
                    deleteSelected();
                }
            } else
            if (command == deleteAllCommand)
            {
                // Only asks for confirmation, tagged "DeleteAllAmBankInbox"; this branch deletes
                // nothing itself.
                new InfoScreen("Inbox", "Are you sure to delete all ?", "ListAmBankInboxScreen", "YesNo", 500, 0, true, new int[] {
                    25, 25, 100, 100
                }, "DeleteAllAmBankInbox");
            }
        }
    }
}
