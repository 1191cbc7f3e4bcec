/*
 * Shows a filterable list built from a byte array stored under "YellowBookScreen" in the "UnosXML"
 * table and parsed as an XML tree. Each root child named "Ctt" yields one record in
 * yellowBookEntries, and each of its "Dsp" children appends a visible row, with styles alternating
 * between two list styles. Selecting a row opens YellowBookInfoScreen with the record at that
 * row's index, so rows and records line up only when every Ctt has exactly one Dsp child. The back
 * command, listener and registry entry are set only after a successful parse.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class YellowBookScreen2 extends FilteredList implements CommandListener
{
   private Command         contactCommand  = null;
   /**
    * Loaded once before parsing and shared by every row.
    */
   private Image           icon            = null;
   private AttachmentList         yellowBookEntries    = null;
   private boolean         showingAlternate = true;

   public YellowBookScreen2()
   {
      super(LocaleStrings.getString(400), 3, StyleSheet.screenFadeStyle);

     //Load Icon
      icon = Utils.loadImage(Icons.yellowBookIcon);

      matchMode = 1;

      loadYellowBook();
      applyLayout();
      // The filter label is set once here and refreshed again after every key.
      Utils.setInputModeLabel(filterField);
   }

   public void alternateMessage(String message)
   {
      // showingAlternate starts true, so the first row uses the first contacts style and later
      // rows alternate from there.
      if (showingAlternate)
      {
         super.appendItem(message, icon, StyleSheet.contactsScreenList1Style);
         showingAlternate = false;
      }
      else
      {
         super.appendItem(message, icon, StyleSheet.contactsScreenList2Style);
         showingAlternate = true;
      }
   }

   private void loadYellowBook()
   {
      try
      {
         //Retrieve Yellow Book Page
         Hashtable unosXml = Utils.loadHashtable("UnosXML");

         // A missing entry or any exception leaves the screen without commands, a listener or a
         // registry entry, and the failure is not reported.
         Object yellowBook = unosXml.get("YellowBookScreen");
         if (yellowBook != null)
         {
            if (parseYellowBook(Utils.fromBytes((byte[]) yellowBook, true)))
            {
               //Initialize Commands
               contactCommand = new Command(LocaleStrings.getString(54), 7, 1);

               //Create Menu
               filterField.setActive(true);
               this.addCommand(contactCommand);
               this.setCommandListener(this);
               AppState.screenRegistry.put("ListYellowBookScreen", this);
            }
         }
      }
      catch (Exception ex)
      {
      }
   }

   private boolean parseYellowBook(String fieldStructure)
   {
      boolean      retval      = true;
      XmlTreeParser xmlParser   = null;
      ElementNode rootNode     = null;
      ElementNode section      = null;
      String rootName;
      int numSections;

      try
      {
         //Parse XML structure
         xmlParser = new XmlTreeParser();
         rootNode = xmlParser.parseString(fieldStructure);
         rootName = rootNode.getName();
         numSections = rootNode.getChildCount();

         // Each parse starts a new list, so records follow the order of the Ctt children.
         yellowBookEntries = new AttachmentList();;

         for (int s = 0; s < numSections; s++)
         {
            section = rootNode.getChild(s);

            // Children with other names are skipped; parsing stops at the first Ctt that fails,
            // keeping the records already added.
            if (section.getName().equals("Ctt")) // $NON-NLS-1$
            {
               retval = parseEntry(section);
            }

            if (!retval)
            {
               break;
            }
         }
      }
      catch (Exception nullEx)
      {
         // A parse error or a null node makes the whole load count as failed.
         retval = false;
      }
      return retval;
}

   private boolean parseEntry(ElementNode contactNode)
   {
      boolean         retval         = true;
      StringBuffer   searchBuffer   = null;
      ElementNode search         = null;
      ElementNode name           = null;
      ElementNode cell           = null;
      ElementNode entry          = null;
      int numEtr;
      int etrCount;
      int field;
      int fieldCount;
      String entryValue = ""; // $NON-NLS-1$
      String fieldValue = ""; // $NON-NLS-1$

      try
      {
         numEtr = contactNode.getChildCount();
         etrCount = 0;

         // Fields are joined with ":-:", the values inside a field with ":--:"
         for (field = 0; field < numEtr; field++)
         {
            entry = contactNode.getChild(field);
            // A Dsp child becomes a list row at once and adds nothing to the record.
            if (entry.getName().equals("Dsp"))
            {
               alternateMessage(Utils.stripLineBreaks(entry.getValue()));
            }
            else
            {
               fieldCount = entry.getChildCount();

               // A child with no cells still adds a separator: "Nm" with no cells followed by
               // "Tel" with "z" gives ":-:z:-:", which is trimmed to ":-:z".
               if (fieldCount > 0)
               {
                  cell = entry.getChild(0);
                  fieldValue += cell.getValue();

                  for (int v = 1; v < fieldCount; v++)
                  {
                     cell = entry.getChild(v);
                     fieldValue += ":--:" + cell.getValue(); // $NON-NLS-1$
                  }
               }
               fieldValue += ":-:"; // $NON-NLS-1$
            }
         }

         // numEtr is reused as the record's length for the trim below.
         numEtr = fieldValue.length();

         // Every non-"Dsp" child ends with ":-:", so this drops the last separator:
         // "x:--:y:-:z:-:" (length 13) becomes "x:--:y:-:z". With no such child the entry is
         // empty.
         if (fieldValue.endsWith(":-:")) // $NON-NLS-1$
         {
            fieldValue = fieldValue.substring(0, numEtr - 3);
         }

         // Exactly one record is added per Ctt node, however many rows it produced.
         yellowBookEntries.add(fieldValue);
      }
      catch (Exception nullEx)
      {
         retval = false;
      }
      return retval;
   }

   private void applyLayout()
   {
      // Input mode 1 moves the filter field to index 4 through ScreenHelper.
      if (AppState.settings.inputMode == 1)
      {
         ScreenHelper.setFieldIndex(filterField, 4);
      }
   }

   public boolean handleKey(int character, int keyCode)
   {
      boolean retval = super.handleKey(character, keyCode);

      // The label is refreshed after the base class has handled the key, whatever the result.
      Utils.setInputModeLabel(filterField);

      return retval;
   }

   public void commandAction(Command c, Displayable d)
   {
      int         listIndex;

      // Any exception from either branch is swallowed, so the screen stays as it is.
      try
      {
         if (c == FilteredList.selectCommand)
         {
            listIndex = super.getSelectedIndex();

            //Check for Contact Menu
            if (listIndex >= 0)
            {
               ScreenNavigator.showScreen(new YellowBookInfoScreen((String) yellowBookEntries.get(listIndex), false));
            }
         }
         else if (c == contactCommand)
         {
            ScreenNavigator.navigateTo("ContactMainScreen");
         }
      }
      catch (Exception f)
      {
      }
   }
}
