import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The phone book list, registered as "ListContactScreen". Rows are the contact names in the
 * order they stand in the "Contact" record, so a row's index in the full list is the entry's
 * index there. While a field waits for a picked value ("SetContactInfoTo"), the list is a picker.
 */
public class ContactListScreen extends FilteredList implements CommandListener
{
   private Command         backCommand      = null;
   /**
    * Starts true, so the first row gets contactsScreenList1Style; each appended row flips it.
    */
   private boolean         showingAlternate = true;

   public ContactListScreen()
   {
      super("My PhoneBook", 3, StyleSheet.screenFadeStyle);

      matchMode = 1;

      backCommand = new Command(LocaleStrings.getString(54), 7, 1);
      filterField.setActive(true);
      this.addCommand(backCommand);
      this.setCommandListener(this);

      if (AppState.settings.inputMode == 1)
      {
         ScreenHelper.setFieldIndex(filterField, 4);
      }
      Utils.setInputModeLabel(filterField);

      AppState.screenRegistry.put("ListContactScreen", this);
   }

   /**
    * Adds one contact row.
    */
   public void setStatus(String name)
   {
      if (showingAlternate)
      {
         super.appendItem(name, null, StyleSheet.contactsScreenList1Style);
         showingAlternate = false;
      }
      else
      {
         super.appendItem(name, null, StyleSheet.contactsScreenList2Style);
         showingAlternate = true;
      }
   }

   /**
    * Empties the list before the phone book is read again.
    */
   public void refresh()
   {
      clearItems();
      showingAlternate = true;
   }

   /**
    * Clears the typed filter, so the whole list shows when the screen opens.
    */
   public void resetText()
   {
      setFilter("");
   }

   public boolean handleKey(int character, int keyCode)
   {
      boolean retval = super.handleKey(character, keyCode);

      Utils.setInputModeLabel(filterField);

      return retval;
   }

   public void commandAction(Command c, Displayable d)
   {
      try
      {
         if (c == FilteredList.selectCommand)
         {
            int listIndex = super.getSelectedIndex();

            if (listIndex >= 0)
            {
               // Entry fields: [0] index, [1] name, [2] phones, [3] emails (see ContactImportScreen)
               Vector records = Utils.loadVector("Contact");
               String[] entries = Utils.splitString(Utils.fromBytes((byte[]) records.elementAt(0), true), ":-:");
               String[] fields = Utils.splitString(entries[listIndex], ":--:");

               boolean picking = AppState.screenRegistry.get("SetContactInfoTo") != null;
               // A field that holds numbers only is offered the phone numbers alone.
               boolean numbersOnly = picking && "Y".equals(AppState.screenRegistry.get("Number"));

               ScreenNavigator.showScreen(new ContactInfoScreen(new String[] { fields[2], fields[3] }, !picking, true, !numbersOnly));
            }
         }
         else if (c == backCommand)
         {
            Object backTo = AppState.screenRegistry.get("ContactBackTo");
            ScreenNavigator.navigateTo(backTo != null ? (String) backTo : "ContactMainScreen");
         }
      }
      catch (Exception f)
      {
      }
   }
}
