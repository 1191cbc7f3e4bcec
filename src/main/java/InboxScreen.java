import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * The InboxScreen class is used to display the list of messages
 * stored in an inbox.
 *
 */
public class InboxScreen extends ListScreen implements CommandListener {

    /** refers to the delete item command */
    private Command deleteCommand = null;
    
    /** refers to the delete all command */
    private Command deleteAllCommand = null;
    
    /** refers to the back command */
    private Command backCommand = null;
      
    /** keeps a track of inbox items */
    private AttachmentList indexMap = null;
    
    /** holds the inbox name */
    private String inboxName = "";
    
    /** holds the inbox title */
    private String title = "";
    
    /** holds the inbox header key */
    private String headerKey = "";
    
    /** toggles between the two item styles */
    private boolean alternate = false;

    /**
     * The constructor for the InboxScreen object which builds the
     * inbox list screen from the locally stored data.
     *
     * @param  name - holds the inbox name
     * @param  title - holds the inbox title
     */
    public InboxScreen(String name, String title) {
        // Builds the list with the given title, then fills it from the stored headers of this
        // inbox.
        super(title, 3, StyleSheet.screenFadeStyle);
        
        inboxName = name;
        this.title = title;
        // Key of the record that holds this inbox's header vector. For example, inbox "Alerts"
        // uses the key "AlertsHeader".
        headerKey = inboxName + "Header";

        // Must run after headerKey is set, because buildScreen loads the headers by that key.
        buildScreen();
    }
    
    /**
     * Updates a message header already stored in memory.
     *
     * @param messageId - the position of the message header
     * @param message - the message to save
     */
    private void updateMessage(int messageId, MailHeader message) {
    	// Shares AppState.syncLockA with every other header edit, so a load, modify and save
    	// cannot interleave with another. A failed load or save is swallowed, and the list item is
    	// still refreshed.
    	synchronized(AppState.syncLockA) {
    	    //This method updates a message already stored in memory and
    		//the device's record store.
    		try {
                // Format the message header.
                final String headerStr = MailHelper.formatMailHeader(message);

                // Load the messages on disk.
                final Vector headers = Utils.loadVector(headerKey);

                // Replace the header at the given position.
                headers.setElementAt(headerStr, messageId);

                // Save the messages on disk.
                Utils.saveVector(headers, headerKey);
               
            } catch(Exception ex) {
            }
            
            // Refresh the list item.
    		setItemText(messageId, getItemLabel(messageId), 
    				Utils.loadImage(message.messageId));
    	}
    }
    
    /**
     * Locates the inbox messages identifier.
     *
     * @return the message identifier
     */
    private int findSelectedIndex() {
    	//This method find the inbox messages identifier
        //based on the view it currently has.
    	int selectedIndex = -1;
    	// Maps the selected list position to a position in the headers vector. It scans forward
    	// from the selected position for the header whose fields 3 and 2, joined in that order,
    	// equal the key indexMap holds for that position. Returns -1 when nothing matches.
    	String paramKey = "";
    	final Vector headers = Utils.loadVector(headerKey);
    	String[] param = null;
    	final int size = getItemCount();
    	int icount = 0;
    	final int index = getSelectedIndex();
    	// indexMap slots line up with list positions, so the selected position also indexes its
    	// key.
    	paramKey = (String)indexMap.get(index);

    	for(icount = index; icount < size; icount++) {
    		//Strip parameters
    		param = Utils.splitString((String)headers.elementAt(icount), 
    				":-**-:");
    		// Only fields 3 and 2 take part in the key; the other header fields are ignored here.
    		if((param[3] + param[2]).equals(paramKey)) {
    			selectedIndex = icount; 
    			//Exit the loop
    			break;
    		}
    	}
    	// -1 when the scan reaches the end without a match.
    	return selectedIndex;
    }

    /**
     * Showes a single message item.
     *
     * @param message - holds the message to show
     */
    public synchronized void showMessage(MailHeader message) {
        //This method show a single message item.
        final Image doodle = Utils.loadImage(message.messageId);

        //Adjust the message and advisory text to fit this screen.
        final String line = title + "\n" + message.reason;

        //If this is the first time an item is added to the list
        if(getItemCount() == 1) {
            //Add the first item.
            appendItem(line, doodle, StyleSheet.blueListStyle);
            // A count of 1 means only the header row exists, so this is the first message. It is
            // appended in the odd style and the toggle is reset, so the next insert uses the even
            // style. The delete commands only appear once a message exists.
            alternate = false;    
            
            //Display the delete command.
            addCommand(deleteCommand);
            
            //Display the delete all command.
            addCommand(deleteAllCommand);
        } else {
        	// Later messages go in at position 1, directly under the header row. Styles alternate
        	// through the toggle.
        	if(alternate) {
        	    //Add odd banner items.
	        	insertItem(1, line, doodle, StyleSheet.blueListStyle);	
	        	alternate = false;
        	} else {
	        	//Add even banner items.
	        	insertItem(1, line, doodle, StyleSheet.whiteListStyle);	
	        	alternate = true;
        	}
    	}

        //Fix the check marks for the list.
        setItemChecked(0, true);

        //Adjust the focus.
        ScreenHelper.setMenuFocus(this, 0);

        //Append the message identifer.
        indexMap.insertAt(1, message.to + message.timestamp);
    }

    /**
     * Updates the currently selected item and modifies the 
     * messaging idenfier.
     *
     * @param message - holds the message to update
     */
    public void updateSelected(MailHeader message)  {
        //This method updates the currently selected item.
        message.messageId = message.messageId + 2;
        // The id is raised by 2 before saving, so both the rewritten header and the refreshed icon
        // use the new value.
        updateMessage(findSelectedIndex(), message);
    }

    /**
     * This method deletes the currently selected message item.
     */
    private synchronized void deleteSelected() {
        //This method deletes the currently selected message item.
    	synchronized(AppState.syncLockA) {
    		// Runs under AppState.syncLockA like the other header edits. Any exception ends the
    		// delete silently.
    		try {
    			int icount = -1;
    			final Vector headers = Utils.loadVector(headerKey);
    			final Hashtable inboxMessage = Utils.loadHashtable(
    					"InboxMessage");
    			MailHeader message = null;

    			if(headers != null) {
    				//Find the index of the selected item.
    				icount = findSelectedIndex();

    				//Parse the selected message.
    				message = MailHelper.parseMailHeader(Utils.splitString(
    						(String)headers.elementAt(icount), ":-**-:"));
    				
    				if((message.messageId == Icons.ATTACHMENT_FILE) ||
    	               (message.messageId == Icons.ATTACHMENT_IMAGE) ||
    	               (message.messageId == Icons.ATTACHMENT_SOUND)) {
    	             } else if(message.messageId == Icons.NOTIFICATION) {
    	             }
    			
    			    //Remove the message from the list.
    			    headers.removeElementAt(icount);
    			
    			    //Remove the matching value from this table.
    			    inboxMessage.remove(indexMap.get(icount));

    			    //Save the header.
                    Utils.saveVector(headers, headerKey);
                
                    //Save the message.
                    Utils.saveHashtable(inboxMessage, "InboxMessage");
                
                    //Save the settings.
                    Utils.saveSettings();
                } //end if

                //Re-apply the alternating styles to the remaining items.
                for(int i = getItemCount() - 1; i > 0; i--) {
                    // The header row and the row being deleted are skipped, so only the remaining
                    // message rows are restyled.
                    // Passing null keeps no image argument.
                    if(i == icount) continue;
                    if(alternate) {
                        setItemTextWith(i, getItemLabel(i), null, StyleSheet.blueListStyle);
                        alternate = false;
                    } else {
                        setItemTextWith(i, getItemLabel(i), null, StyleSheet.whiteListStyle);
                        alternate = true;
                    }
                }

                //Remove the item
                removeItem(icount);
                // indexMap must lose the same slot as the list, or keys would stop lining up with
                // positions.
                indexMap.removeAt(icount);

                //If the last item is deleted then remove the
                //delete command.
                final int isize = getItemCount();
                // One item left means only the header row remains, so the delete commands are
                // withdrawn.
                if(isize == 1) {
                    removeCommand(deleteCommand);

                    //Remove the delete all command.
                    removeCommand(deleteAllCommand);
                }

                // With no items at all, an info screen is shown and this screen is dropped from
                // the registry.
                if(isize == 0) {
                    //The inbox is empty.
            	    new InfoScreen(title,
                            LocaleStrings.getString(215),
                            "FavoritesScreen", "",
                            500, 3000);

                    //Remove the global reference to this screen.
                    AppState.screenRegistry.remove("ServiceDeliveryScreen");
                } else if(icount == 0) {
                    //Reawake the next selected item.
                    setItemChecked(0, true);
                } else if(icount == isize) {
                    //Reawake the next selected item.
                    icount--;
                    // Deleting the last row leaves icount equal to the new size, so the check mark
                    // moves back one. For example, 4 items, delete at 3, size 3, check 2.
                    setItemChecked(icount, true);
                } else {
                    //Reawake the next selected item.
                    setItemChecked(icount, true);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method creates the <code>InboxScreen</code> object.
     */
    private void buildScreen() {
        //This method creates the InboxScreen object.
        MailHeader message = null;
        int icount = 0;
        int isize = 0;
        Image image = null;

        Vector headers = null;

        //Build the attachment list.
        indexMap = new AttachmentList();
        // Slot 0 pairs with the header row appended below, which keeps indexMap positions equal to
        // list positions.
        indexMap.insertAt(0, "");

        //Append message for service deliveries.
        image = Utils.loadImage(Icons.INBOX);
        // The header row always sits at position 0. commandAction and handleKey treat position 0,
        // or this label, as not being a message.
        appendItem(LocaleStrings.getString(326), image,
                StyleSheet.serviceDeliveryScreenListStyle);

        //Create the delete command.  This command is localizable.
        deleteCommand = new Command(LocaleStrings.getString(174),
                Command.SCREEN, 1);

        //Create the delete all command.  This command is localizable.
        deleteAllCommand = new Command(LocaleStrings.getString(228),
                Command.SCREEN, 2);
        
        //Create the back command.  This command is localizable.
        backCommand = new Command(LocaleStrings.getString(54),
                Command.EXIT, 1);
       
        // Load, country update and save happen under one lock, so no other header edit
        // interleaves.
        synchronized(AppState.syncLockA) {
            //Retrieve messages from the record store.
            try {
     
                headers = Utils.loadVector(headerKey); 
                
                if(headers != null) {
                    final String headerRecord = "";
                    String messageRecord = "";
                    isize = headers.size();
                    // Walking backwards while showMessage inserts at position 1 leaves list order
                    // equal to vector order. Element 0 is an empty placeholder for the header row,
                    // so headers ["",A,B] display as header, A, B.
                    for(icount = isize - 1; icount >= 0; icount--) {
                    	//Append to the list
                        message = MailHelper.parseMailHeader(
                        	Utils.splitString((String)
                        	headers.elementAt(icount), ":-**-:"));
                        //By default we use a simple thread id,
                        //starting from zero onwards.
                        message.threadId = icount;
                        //Update the country.
                    	if(MailHelper.isNotifyMessage(message)) {
		                    // Only notification messages with an empty org and a numeric phone get
		                    // a country lookup. The rewritten header is stored when the loop ends.
		                    if(message.org.equals("") && 
		                       Utils.isNumeric(message.phone)) {
		                        final String org = 
		                            Utils.lookupCountry(message.phone);
		                        if(!org.equals("")) {
		                            message.org = org;
		                            headers.setElementAt(MailHelper.formatMailHeader(
		                                message), icount);
		                        }
		                    } 
                        }
                        
                        showMessage(message);
                    } //end for
                    // The vector is saved back even when no header changed.
                    Utils.saveVector(headers, headerKey);
                }//end if (headers)
            } catch(Exception ex){
            }//end try
        }//end synchronized
    
        
        //Only offer deletion when there are messages.
        if(isize > 0) {
            //Display the delete command.
            addCommand(deleteCommand);
            
            //Display the delete all command.
            addCommand(deleteAllCommand);
        }
        
        //Display the back command. 
        addCommand(backCommand);
        
        //Stamp this screen as a CommandListener.
        setCommandListener(this);

        //Save the latest display screen on a global hashtable.
        AppState.screenRegistry.put("ServiceDeliveryScreen", this);
        // Stores the inbox name under "SDInbox" next to the screen reference.
        AppState.screenRegistry.put("SDInbox", inboxName);
    }
    
    /**
     * This method is used to handle key events.
     *
     * @param  keyCode - holds the key-code
     * @param  type - holds the type of the key event
     * @return the result of the parent's key handling
     */
    public boolean handleKey(int keyCode, int type) {
        //Determine which item has been selected.
        final String label = getItemLabel(getSelectedIndex());

        // The label is read before the parent handles the key, so it names the item that was
        // selected before any focus move.
        final boolean processed = super.handleKey(keyCode, type);

        // Key code -8 deletes. On the header row it only shows an info screen.
        if(keyCode == -8) {
            //Delete a single message item.
            if(label.equals(LocaleStrings.getString(326))) {
                new InfoScreen(title,
                    LocaleStrings.getString(322),
                    "ServiceDeliveryScreen", "", 500, 3000);
            } else {
            	deleteSelected();
            }
        }

        // The parent's result is returned whether or not a delete happened.
        return processed;
    }
    
    /**
     * Clears all inbox messages.
     */
    public void clearAll() {
    	//This method deletes all messages in a given inbox.
    	synchronized(AppState.syncLockA) {
    	    try {
    	        final Vector headers = Utils.loadVector(headerKey);
    	        final Hashtable inboxMessage = Utils.loadHashtable(
                        "InboxMessage");
    	        MailHeader message = null;
    	        String key = ""; 
    	        final int isize = headers.size();

    		
    	        for(int i = isize - 1; i > 0; i--)  {
    	        	//Parse a text message.
                    message = MailHelper.parseMailHeader(
                            Utils.splitString((String)headers.elementAt(i), ":-**-:"));

                    //Remove the matching value from this table.
                    key = message.to + message.timestamp;
                    // Keys take the form to + timestamp, the same form showMessage stores in
                    // indexMap.
                    inboxMessage.remove(key);
    	        }
                
                //Delete the inbox header.
                key =  headerKey;
	            // The record is removed and then saved again as an empty vector, so the key still
	            // exists with no headers.
	            Utils.removeRecord(headerKey);
                
                //Store a new vector with the header identifier.
                Utils.saveVector(new Vector(), key);
                
                //Save the message.
                Utils.saveHashtable(inboxMessage, "InboxMessage");
                
                //Save the settings.
                Utils.saveSettings();

                //Remove all items.
                clearItems();

                //Remove the delete command.
                removeCommand(deleteCommand);

                //Remove the delete all command.
                removeCommand(deleteAllCommand);

                //Append message for service deliveries.
                appendItem(LocaleStrings.getString(326),
                		Utils.loadImage(Icons.INBOX), StyleSheet.serviceDeliveryScreenListStyle);

                //Display a confirmation message.
                new InfoScreen(title,
                    LocaleStrings.getString(231),
                    "ServiceDeliveryScreen", "", 500, 3000);
            } catch(Exception ex) {
            }
    	}
    }

    /**
     * This routine handles user selection events.
     *
     * @param  pCmd  Command  that was selected
     * @param  pDsb  Displayable  object that generated the event
     */
    public void commandAction(Command pCmd, Displayable pDsb) {
        //Determine which item has been selected.
        final int index = getSelectedIndex();

        //If the select command is pressed.
        if(pCmd == ListScreen.selectCommand) {
            // Position 0 is the header row and opens the service list instead of a message.
            switch(index) {
            case 0: //This screen.
                //Go display a list of service deliveries.
                ScreenNavigator.showScreen(
                	new AllianceServiceScreen(inboxName, title));
                break;

            default:
            	synchronized(AppState.syncLockA) {
                	try {
                		final Vector headers = Utils.loadVector(headerKey);
        			    // The list position is mapped to a header position first. Any failure
        			    // leaves the screen unchanged.
        			    final MailHeader message = MailHelper.parseMailHeader(
        	                    Utils.splitString((String)headers.elementAt(
        	                    findSelectedIndex()), ":-**-:"));

                        //Priority zero messages open in the read screen.
                        if(message.mailPriority == 0) {                     
                            // Priority 0 opens the read screen; any other priority opens the form
                            // built from the subject.
                            ScreenNavigator.showScreen(new ReadEmailScreen2(message));
                        } else {
                            //Otherwise display the XML form.
                            ScreenNavigator.showScreen(new XmlFormScreen(
                                    message.reason, true));
                        }
                    } catch(Exception ex) {
                    }
        		}
                break;
            }
        }  else if(pCmd == deleteCommand) {
        	//Delete the service delivery.
        	if(index == 0) {
                //Displays help page.
            	new InfoScreen(title,
                   LocaleStrings.getString(322),
                  "ServiceDeliveryScreen", "", 500, 3000);
            } else {
            	deleteSelected();    
            }
        } else if(pCmd == deleteAllCommand) {
        	//Display confirmation message.
        	new InfoScreen(title,
        		LocaleStrings.getString(233),
                "ServiceDeliveryScreen", "YesNo", 500, 0,
                "DeleteInboxHeader:-:" + headerKey);
        } else if(pCmd == backCommand) {
            //Navigate back to the favorites screen.
            ScreenNavigator.navigateTo("FavoritesScreen");

            //Remove this screen from the cache.
            Utils.removeFromCache("ServiceDeliveryScreen");     
        }//end if-else
    }//end commandAction()
}
