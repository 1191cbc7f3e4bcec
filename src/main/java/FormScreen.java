/*
 * Form screen built on BaseAlert that keeps its items in content and repaints through CanvasHost
 * only while this screen is showing. addItem, removeItem and clearItems refresh after changing
 * content, while insertItem does not refresh.
 */
import javax.microedition.lcdui.Displayable;

/**
 * Form-style screen whose items live in content. Changes repaint only when CanvasHost says
 * this screen needs it.
 */
public class FormScreen extends BaseAlert {
   public FormScreen(String title, AttributeTable style) {
      this(title, (FormItem[])null, style);
   }

   /**
    * Initial items go straight into content. Unlike addItem, this sets no owner, applies no style
    * and does no refresh.
    */
   public FormScreen(String title, FormItem[] items, AttributeTable style) {
      super(title, style, true);
      if (items != null) {
         for(int index = 0; index < items.length; ++index) {
            FormItem element = items[index];
            this.content.addItem(element);
         }
      }

   }

   public int addItem(FormItem item) {
      return this.addItem(item, (AttributeTable)null);
   }

   /**
    * Sets this screen as the item's owner through item.settings, appends the item and applies
    * correctionStyle only when it is non-null. It returns the new item's index, which is the count
    * minus one: with two items already present it returns 2.
    */
   public int addItem(FormItem item, AttributeTable correctionStyle) {
      item.settings = this;
      this.content.addItem(item);
      if (correctionStyle != null) {
         item.setStyle(correctionStyle);
      }

      if (CanvasHost.isShowing((Displayable)this)) {
         CanvasHost.refresh(this);
      }

      return this.content.getItemCount() - 1;
   }

   public int addTextItem(String text, AttributeTable style) {
      // Creates an unlabelled TextItem that already carries its style, so no correction style is
      // passed.
      return this.addItem(new TextItem((String)null, text, style), (AttributeTable)null);
   }

   public void insertItem(int index, FormItem item) {
      // An index equal to the item count appends at the end. Unlike addItem, this sets no owner
      // and does no refresh.
      if (index == this.content.getItemCount()) {
         this.content.addItem(item);
      } else {
         this.content.insertItem(index, item);
      }

   }

   public void removeItem(int index) {
      this.content.removeItem(index);
      if (CanvasHost.isShowing((Displayable)this)) {
         CanvasHost.refresh(this);
      }

   }

   public void clearItems() {
      this.content.removeAll();
      if (CanvasHost.isShowing((Displayable)this)) {
         CanvasHost.refresh(this);
      }

   }

   protected String getKind() {
      return "form";
   }
}
