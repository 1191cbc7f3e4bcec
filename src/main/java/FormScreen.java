import javax.microedition.lcdui.Displayable;

/**
 * Form-style screen whose items live in itemList. Changes repaint only when RefreshHelper says
 * this screen needs it.
 */
public class FormScreen extends AppSettings {
   public FormScreen(String title, TextStyle style) {
      this(title, (FormItem[])null, style);
   }

   /**
    * Initial items go straight into itemList. Unlike addItem, this sets no owner, applies no style
    * and does no refresh.
    */
   public FormScreen(String title, FormItem[] items, TextStyle style) {
      super(title, style, true);
      if (items != null) {
         for(int index = 0; index < items.length; ++index) {
            FormItem element = items[index];
            this.itemList.add(element);
         }
      }

   }

   public int addItem(FormItem item) {
      return this.addItem(item, (TextStyle)null);
   }

   /**
    * Sets the owner, applies the optional style, refreshes if needed, and returns the new item's
    * index (count minus one).
    */
   public int addItem(FormItem item, TextStyle correctionStyle) {
      item.owner = this;
      this.itemList.add(item);
      if (correctionStyle != null) {
         item.setStyle(correctionStyle);
      }

      if (RefreshHelper.needsRefresh((Displayable)this)) {
         RefreshHelper.refresh(this);
      }

      return this.itemList.getCount() - 1;
   }

   public int addTextItem(String text, TextStyle style) {
      return this.addItem(new TextItem((String)null, text, style), (TextStyle)null);
   }

   /**
    * An index equal to the count appends. No owner is set and no refresh is done here.
    */
   public void insertItem(int index, FormItem item) {
      if (index == this.itemList.getCount()) {
         this.itemList.add(item);
      } else {
         this.itemList.insert(index, item);
      }

   }

   /**
    * Display refresh follows removal only when this screen needs it, as with additions.
    */
   public void removeItem(int index) {
      this.itemList.removeAt(index);
      if (RefreshHelper.needsRefresh((Displayable)this)) {
         RefreshHelper.refresh(this);
      }

   }

   public void clearItems() {
      this.itemList.clear();
      if (RefreshHelper.needsRefresh((Displayable)this)) {
         RefreshHelper.refresh(this);
      }

   }

   protected String getFormType() {
      return "form";
   }
}
