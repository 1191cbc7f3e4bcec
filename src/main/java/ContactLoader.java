import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads the contacts from the client side DB in a separate thread, adds
 * them to a contact list screen and maps each contact number to its name
 * in a Hashtable.
 */
public class ContactLoader extends Thread {

  public ContactLoader() {	
    // Each loader starts a fresh number-to-name table, so numbers from an earlier load are
    // dropped.
    GlobalState.pendingScreens = new Hashtable();
  }

  public void run() {

    try {

      // Step 0: Load the contacts from the client-side DB
      Vector contacts = UnoUtil.loadVector("Contact");

      // Only the first record of the vector is read. An empty vector throws, and the exception is
      // swallowed, leaving the table empty.
      if (contacts != null) {

	// Step 1: Get the 0th block
	Object rec = contacts.elementAt(0);

	if (rec != null) {

	  byte[] contactRecord = (byte[]) rec;

	  String srcContact = UnoUtil.decodeText(contactRecord, true);

	  String[] contactArr = UnoUtil.splitString(srcContact, ":-:");

	  int contactCount = contactArr.length;

	  if (contactCount > 0) {

	    ContactListScreen cScreen = new ContactListScreen();	    
	    String mobileRec = "";
	    int mobileIndex = 0;
	    int signatureIndex = 0;

	    for (int i = 0; i < contactCount; i++) {

	      String tmpStr = contactArr[i];
	      // Contacts are separated by ":-:" and fields by ":--:". Field 1 is the name, and field 2
	      // holds one number or several joined by ":---:". A contact with fewer than three fields
	      // ends the load but keeps the entries already added.
	      String[] tempArr = UnoUtil.splitString(tmpStr, ":--:");

	      String itemName = tempArr[1];

	      // Iterate and add contacts to hashtable
	      if ((tempArr[2].indexOf(":---:")) != -1) {

		String[] numArr = UnoUtil.splitString(tempArr[2], ":---:");

		int length = numArr.length;
		for (int k = 0; k < length; k++) {

		  // A number shared by several contacts maps to the last one read.
		  GlobalState.pendingScreens.put(numArr[k], itemName);
		}

	      } else if(!tempArr[2].equals("")) {

		// An empty number field is not mapped, but the contact is still listed.
		GlobalState.pendingScreens.put(tempArr[2], itemName);
	      }
	     
	      cScreen.addContact(itemName);
	    }
	  }
	}
      }	    
    } catch (Exception ex) {
      
    }
  }
}
