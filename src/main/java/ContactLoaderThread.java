/*
 * Rebuilds the shared AppState.pendingMap, which maps phone numbers to contact names, from the
 * cached Contact vector on a background thread. The constructor replaces the map with an empty
 * one, so it stays empty until run() refills it. The first vector element holds the encoded
 * entries, separated by :-:. Each entry splits by :--: into fields: index 1 is the name and index
 * 2 the numbers, joined by :---: when there are several.
 */
import java.util.Hashtable;
import java.util.Vector;

public class ContactLoaderThread extends Thread
{


 public ContactLoaderThread()
 {
  AppState.pendingMap = new Hashtable<>();
 }

 public void run()
 {
  // Any exception ends loading quietly and leaves the mappings already added in place.
  try
  {
   Vector cachedContacts = Utils.loadVector("Contact");

   if( cachedContacts == null) return;

   Object firstElement = cachedContacts.elementAt(0);
    String cachedContactString = null;

    if( firstElement != null )
    {
        cachedContactString = null;
        byte[] compressedData = (byte[]) firstElement;
        cachedContactString = Utils.fromBytes(compressedData, true);

        String rawEntries[] = Utils.splitString( cachedContactString, ":-:" );
        int contactEntryCount = rawEntries.length;

        if( contactEntryCount > 0 )
        {
            ContactListScreen readContactMenuScreen = new ContactListScreen();
            String rawContactEntry[] = null;
            String contactDisplayName = "";
            int contactCountPhoneNumber = 0;
            int contactCountBuddyNumber = 0;

            for( int i = 0; i < contactEntryCount; ++i )
            {

                rawContactEntry = Utils.splitString( rawEntries[i], ":--:" );
                contactDisplayName = rawContactEntry[1];
                if( rawContactEntry[2].indexOf( ":---:" ) != -1 )
                {
                    String buddyNumbers[] = Utils.splitString( rawContactEntry[2], ":---:" );
                    contactCountBuddyNumber = buddyNumbers.length;
                    for( int j = 0; j < contactCountBuddyNumber; ++j)
                    {
                        // A number seen again overwrites its earlier name. For example,
                        // 111:---:222 under Ann maps both 111 and 222 to Ann.
                        AppState.pendingMap.put( buddyNumbers[j], contactDisplayName );
                    }
                } else if( !rawContactEntry[2].equals( "" ) )
                {
                    AppState.pendingMap.put( rawContactEntry[2], contactDisplayName );
                }
                readContactMenuScreen.setStatus(contactDisplayName);
            }
        }
    }
  } catch( Exception e ) { }
 }
}
