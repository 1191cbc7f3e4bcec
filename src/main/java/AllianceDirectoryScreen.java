/*
 * Shows a list of directory entries read from an element tree and lets the user act on one or read
 * its description. Each Dir child adds a visible row, with an icon chosen by its type, from its
 * Dsp child. Its Des child adds a string of the form id:-:type:-:description to directoryEntries.
 * commandAction uses the selected row index both for the row label and for directoryEntries, so
 * the two line up only when each Dir yields exactly one Dsp and one Des. Back returns to
 * FavoritesScreen and drops this screen from the cache.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class AllianceDirectoryScreen extends ListScreen implements CommandListener
{
 private Command actionCommand = null;
 private Command infoCommand = null;
 private Command backCommand = null;
 /**
  * Holds one id:-:type:-:description string per Des child, in document order; commandAction reads
  * it by the selected row index.
  */
 private AttachmentList directoryEntries = null;

 public AllianceDirectoryScreen( ElementNode directoryEntriesListRoot )
 {
  super( LocaleStrings.getString(72), 3, StyleSheet.screenFadeStyle );
  populateDirectory( directoryEntriesListRoot );
 }

 private void populateDirectory( ElementNode directoryEntriesListRoot )
 {
  try
  {
   Image allianceActive = Utils.loadImage( Icons.allianceIcon );
   Image allianceReserved = Utils.loadImage( Icons.reservedIcon );
   // The identifier and image carry over between entries. A Dir whose typ is neither alc nor rsv
   // reuses the previous entry's values, or 0 and no icon if it comes first.
   Image directoryImage = null;
   int directoryIdentifier = 0;

   int entryCount = directoryEntriesListRoot.getChildCount();
   directoryEntries = new AttachmentList();

   for( int i = 0; i < entryCount; ++i )
   {
    ElementNode xmlEntry = directoryEntriesListRoot.getChild( i );

    if( xmlEntry.getName().equalsIgnoreCase( "Dir" ) )
    {
     String directoryType = xmlEntry.getAttribute( "typ" );

     if( directoryType.equals( "alc" ) )
     {
      // A non-numeric aid or sid throws here, and the outer catch then ends the whole parse while
      // keeping the rows already added.
      directoryIdentifier = Integer.parseInt( xmlEntry.getAttribute( "aid" ) );
      directoryImage = allianceActive;
     } else if( directoryType.equals( "rsv" ) )
     {
      directoryIdentifier = Integer.parseInt( xmlEntry.getAttribute( "sid" ) );
      directoryImage = allianceReserved;
     }

     int childCount = xmlEntry.getChildCount();

     for( int j = 0; j < childCount; ++j )
     {
      ElementNode xmlEntryChild = xmlEntry.getChild( j );
      String xmlEntryChildName = xmlEntryChild.getName();

      if( xmlEntryChildName.equalsIgnoreCase( "Dsp" ) )
      {
       appendItem( xmlEntryChild.getValue(), directoryImage, StyleSheet.listItemStyle );
      } else if( xmlEntryChildName.equalsIgnoreCase( "Des" ) )
      {
       // Stored as id:-:type:-:description
       directoryEntries.add( directoryIdentifier + ":-:" + directoryType + ":-:" + xmlEntryChild.getValue() );
      }
     }
    }
   }

  } catch( Exception e )
  {
  }

  // Commands and the registry entry are set even if parsing stopped early, so the list can
  // always be left.
  actionCommand = new Command( LocaleStrings.getString(67), Command.SCREEN, 1 );
  infoCommand = new Command( LocaleStrings.getString(71), Command.SCREEN, 2 );
  backCommand = new Command( LocaleStrings.getString(54), Command.EXIT, 1 );
  addCommand( actionCommand );
  addCommand( infoCommand );
  addCommand( backCommand );
  setCommandListener( this );
  AppState.screenRegistry.put( "AllianceDirectoryScreen", this );
 }

 public void commandAction( Command c, Displayable s )
 {
  int selectedEntry = getSelectedIndex();
  String details[] = null;
  String displayName = null;
  if( c == actionCommand || c == infoCommand )
  {
   // Following the stored format, details[0] is the id, details[1] the type and details[2] the
   // description.
   details = Utils.splitString( (String)directoryEntries.get( selectedEntry ), ":-:" );
   displayName = getItemLabel( selectedEntry );
  }

  // Selecting an entry itself does nothing.
  if( c != ListScreen.selectCommand )
  {
   if( c == actionCommand )
   {
    AppState.paused = true;

    if( details[1].equals( "alc" ) )
    {
     // Alliance entries put the id in the second field and leave the third empty, so id 42 with
     // label X gives SALC:-:42:-::-:X:-:Y. Reserved entries below swap those two fields and give
     // SRSV:-::-:42:-:X:-:Y.
     Utils.handleRequest( "Directory", "SALC:-:" + details[0] + ":-:" + ":-:" + displayName + ":-:" + "Y", 30, true );
    } else
    {
     Utils.handleRequest( "Directory", "SRSV:-::-:" + details[0] + ":-:" + displayName + ":-:" + "Y", 30, true );
    }
   } else if( c == infoCommand )
   {
    new InfoScreen( LocaleStrings.getString(323), details[2], "AllianceDirectoryScreen", LocaleStrings.getString(75), 500, 0 );
   } else if( c == backCommand )
   {
    ScreenNavigator.navigateTo( "FavoritesScreen" );
    Utils.removeFromCache( "AllianceDirectoryScreen" );
   }
  }
 }
}
