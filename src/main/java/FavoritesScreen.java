/*
 * Builds a favourites list from two stored id vectors, "UnosAllianceXMLStructure" first and then
 * "UnosRootXMLStructure", looking up each id in the stored "UnosXML" table under the id plus "alc"
 * or "rsv". Each row shows the first ":-:" field of its record, and favoriteEntries keeps the
 * whole record at the same index, so commandAction can split the selected row's record again.
 * alcCount marks where the alliance rows end, and that decides which request the rsv command
 * sends. Loading also registers the screen under "FavoritesScreen" and starts a repeating
 * ToggleCommandTask for it.
 */
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class FavoritesScreen extends ListScreen implements CommandListener
{
   private Command         directoryCommand = null;
   /**
    * Created only when at least one favourite row was loaded, so it stays null for an empty list.
    */
   private Command         rsvCommand = null;
   private Command         backCommand = null;
   /**
    * Full ":-:" records in row order; record i matches list row i because both are appended in the
    * same loop step.
    */
   private AttachmentList  favoriteEntries = null;
   /**
    * Starts at -1 and rises by one per alliance row, so it ends as the index of the last alliance
    * row: with two alliance rows it is 1, and rows 0 and 1 count as alliance rows.
    */
   private int             alcCount = -1;

   public FavoritesScreen()
   {
      super(LocaleStrings.getString(327), 3, StyleSheet.screenFadeStyle);
      loadFavorites();
   }

   /**
    * Any exception, such as a missing vector, is logged; the back command, listener and registry
    * entry are still set, and other commands added before the failure stay.
    */
   private void loadFavorites()
   {
      try
      {
         Vector allianceList = null;
         String listValue = "";
         String name = "";
         String unid = "";
         Image icon = null;
         boolean empty = true;
         int numEntries;
         int index;
         Vector rootList = null;

         //Load Favorites
         allianceList = Utils.loadVector("UnosAllianceXMLStructure");
         Hashtable unosXml = Utils.loadHashtable("UnosXML");

         //Add List Items
         numEntries = allianceList.size();
         favoriteEntries = new AttachmentList(); 

         if (numEntries > 0)
         {
            empty = false;

            // Alliance rows are appended first, so their indexes run from 0 up to alcCount.
            for (index = 0; index < numEntries; index++)
            {
               unid = (String) allianceList.elementAt(index);
               listValue = (String) unosXml.get(unid + "alc");
               //Load Icon
               icon = Utils.loadImage(Icons.allianceIcon);
               super.appendItem(Utils.splitString(listValue, ":-:")[0], icon, StyleSheet.myFavoritesScreenListStyle);
               favoriteEntries.add(listValue);
               alcCount++;
            }
         }

         // Root rows follow the alliance rows, so every root row index is greater than alcCount.
         rootList = Utils.loadVector("UnosRootXMLStructure");
         numEntries = rootList.size();

         if (numEntries > 0)
         {
            for (index = 0; index < numEntries; index++)
            {
               unid = (String) rootList.elementAt(index);
               listValue = (String) unosXml.get(unid + "rsv");
               //Load Icon
               icon = Utils.loadImage(Icons.serviceIcon);
               super.appendItem(Utils.splitString(listValue, ":-:")[0], icon, StyleSheet.myFavoritesScreenListStyle);
               favoriteEntries.add(listValue);
            }

            empty = false;
         }

         //Initialize Commands
         directoryCommand = new Command(LocaleStrings.getString(72), 1, 1);
         // empty is false if either vector had any entry.
         if(!empty)
         {
            rsvCommand = new Command(LocaleStrings.getString(261), 1, 2);
         }
         backCommand = new Command(LocaleStrings.getString(54), 7, 1);

         //Create Menu
         this.addCommand(directoryCommand);
         this.addCommand(backCommand);
         this.setCommandListener(this);
         AppState.screenRegistry.put("FavoritesScreen", this);
         // The task first runs after 500 ms and then every 500 ms, with this screen as its target.
         new Timer().schedule(new ToggleCommandTask(this), 500, 500);

         if (empty)
         {
            // Created only when neither vector had entries, and it is given this screen's registry
            // key.
            new InfoScreen(LocaleStrings.getString(327), LocaleStrings.getString(325), "FavoritesScreen", "", 500, 3000);
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         // The failure may come before backCommand was made, so it is created here when still
         // null.
         if (backCommand == null)
         {
            backCommand = new Command(LocaleStrings.getString(54), 7, 1);
         }
         this.addCommand(backCommand);
         this.setCommandListener(this);
         AppState.screenRegistry.put("FavoritesScreen", this);
      }
   }

   public void commandAction(Command c, Displayable d)
   {
      String[]    tempStr     = null;
      String      listValue   = "";
      String      listType    = "";
      // -1 when no row is selected.
      int         listIndex   = super.getSelectedIndex();

      if (c == ListScreen.selectCommand)
      {
         if(listIndex > -1)
         {
             listType = super.getItemLabel(listIndex);
             // Field 0 is the row label and field 2 picks the target: when it is empty, fields 3
             // and 1 go to an InboxScreen, otherwise field 2 opens an XmlFormScreen. A record with
             // fewer fields raises an index error here.
             tempStr = Utils.splitString((String) favoriteEntries.get(listIndex), ":-:");
             listValue = tempStr[2];

             if (listValue.equals(""))
             {
                ScreenNavigator.showScreen(new InboxScreen(tempStr[3], tempStr[1]));
             }
             else
             {
                ScreenNavigator.showScreen(new XmlFormScreen(listValue, false));
             }
         }
      }
      else if (c == directoryCommand)
      {
         AppState.paused = true;
         Utils.handleRequest("Directory", "ALC", 30, true);
      }
      else if (c == rsvCommand)
      {
         tempStr = Utils.splitString((String) favoriteEntries.get(listIndex), ":-:");
         AppState.paused = true;
         // alcCount splits rows by source: with alcCount 1, row 1 sends a Directory "RALC" request
         // and row 2 a Service "RRSV" request, each carrying fields 3, 4 and 0 and a trailing "N".
         if(listIndex <= alcCount)
         {
            Utils.handleRequest("Directory", "RALC:-:" + tempStr[3] + ":-:" + tempStr[4] + ":-:" + tempStr[0] + ":-:" + "N", 30, true);
         }
         else
         {
            Utils.handleRequest("Service", "RRSV:-:" + tempStr[3] + ":-:" + tempStr[4] + ":-:" + tempStr[0] + ":-:" + "N", 30, true);
         }
      }
      else if (c == backCommand)
      {
         //Return to Main Screen
         ScreenNavigator.navigateTo("MainScreen");
         Utils.removeFromCache("FavoritesScreen");
      }
   }

   /** These static accessors let ToggleCommandTask reach the private fields. */
   static AttachmentList entriesOf(FavoritesScreen screen)
   {
      return screen.favoriteEntries;
   }

   static Command rsvCommandOf(FavoritesScreen screen)
   {
      return screen.rsvCommand;
   }
}
