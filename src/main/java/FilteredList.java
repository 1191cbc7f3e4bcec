/*
 * Keeps every option in a master list and rebuilds the visible list from it whenever the filter
 * text or the options change. A key press, hold or release goes to the filter field first, unless
 * the key is reserved, and reaches the base list only when the field does not handle it.
 * handleResult does the filtering. It runs only when the field text differs from lastFilter, and
 * each method that changes the options sets lastFilter to null so that the next call rebuilds. The
 * filter field's height is taken out of the content area in relayout, so any change in that height
 * forces a full relayout.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list screen with a text filter. items holds every option, while itemList shows only the
 * options that match the current filter text.
 */
public class FilteredList extends ListScreen implements ResultCallback {
   private final AttachmentList items;
   protected final TextField filterField;
   /**
    * The default 1 places the filter field below the list.
    */
   protected int layoutMode;
   /**
    * 0 matches options whose lower-cased text starts with the filter; any other value matches the
    * filter anywhere in the text.
    */
   protected int matchMode;
   /**
    * The field height measured at the last relayout; a fresh measurement that differs from it
    * means the layout is stale.
    */
   private int filterHeight;
   /**
    * The text last filtered; null marks the visible list as stale, so the next handleResult must
    * rebuild it.
    */
   private String lastFilter;

   public FilteredList(String title, int listType, AttributeTable style) {
      this(title, listType, (ChoiceItem[])null, style);
   }

   public FilteredList(String title, int listType, ChoiceItem[] options, AttributeTable style) {
      super(title, listType, options, style);
      this.layoutMode = 1;
      this.matchMode = 0;
      this.filterField = new TextField((String)null, "", 30, 0);
      // Text changes in the field and results sent to this screen both come back here, and both
      // end in handleResult.
      this.filterField.callback = this;
      this.setResultCallback(this);
      this.items = new AttachmentList();
      // Applies the screen style's nested filter style (key 244) to the filter field.
      if (style != null) {
         this.setStyle(style);
      }
   }

   protected boolean handleKey(int keyCode, int flags) {
      boolean handled = false;
      if (!this.isReservedKey(keyCode, flags)) {
         handled = this.filterField.handleKey(keyCode, flags);
         // If the key changed the field's measured height, the whole screen is laid out again so
         // the list gets the space that is left.
         if (handled && this.filterField.measure(this.contentWidth, this.contentWidth) != this.filterHeight) {
            this.relayout(0, 0, this.screenWidth, this.screenHeight);
         }
      }

      if (!handled) {
         handled = super.handleKey(keyCode, flags);
      }

      return handled;
   }

   protected boolean handleKeyRelease(int keyCode, int flags) {
      boolean handled = false;
      if (!this.isReservedKey(keyCode, flags)) {
         handled = this.filterField.handleRelease(keyCode, flags);
      }

      if (!handled) {
         handled = super.handleKeyRelease(keyCode, flags);
      }

      return handled;
   }

   protected boolean handleKeyHold(int keyCode, int flags) {
      boolean handled = false;
      if (!this.isReservedKey(keyCode, flags)) {
         // A hold reaches the field as a plain key press; unlike handleKey, no height check or
         // relayout follows.
         handled = this.filterField.handleKey(keyCode, flags);
      }

      if (!handled) {
         handled = super.handleKeyHold(keyCode, flags);
      }

      return handled;
   }

   public void update(long elapsed, BoundingBox dirty) {
      super.update(elapsed, dirty);
      this.filterField.animate(elapsed, dirty);
   }

   /**
    * When the source is not the filter field, the field's commands are collected; when the field
    * is the source, the list's item commands are collected instead.
    */
   protected void onSelectionChanged(AttachmentList formData, FormItem callback) {
      if (callback != this.filterField) {
         this.filterField.collectCommands(formData);
      } else {
         this.itemList.collectItemCommands(formData);
      }

      super.onSelectionChanged(formData, callback);
   }

   protected void relayout(int left, int top, int right, int bottom) {
      super.relayout(left, top, right, bottom);
      // The base relayout has already set the content area; the filter height is taken from it,
      // and the list's maximum height is what remains.
      this.filterHeight = this.filterField.measure(this.contentWidth, this.contentWidth);
      this.contentHeight -= this.filterHeight;
      this.itemList.setMaxHeight(this.contentHeight);
      // Filter field sits above the list in mode 0, below it otherwise
      if (this.layoutMode == 0) {
         this.filterField.y = this.contentTop;
         // This moves the list below the field: for example, with contentTop 20 and filterHeight
         // 30, the field sits at 20 and the list starts at 50.
         this.contentTop += this.filterHeight;
      } else {
         this.filterField.y = this.contentTop + this.contentHeight;
      }

   }

   public void showNotify() {
      // If setStyle never gave the field a style, it gets its default style here, inactive, on
      // first show.
      if (!this.filterField.styleApplied) {
         this.filterField.setActive(false);
         this.filterField.applyStyle(this.filterField.getDefaultStyle(), 0);
      }

      // The filter runs before the base showNotify so the list is already filled when the screen
      // appears.
      this.handleResult(this.filterField);
      super.showNotify();
   }

   public FormItem getFilterField() {
      return this.filterField;
   }

   public void paintContent(Graphics g) {
      this.filterField.paintItem(this.contentLeft, this.filterField.y, this.contentLeft, this.contentLeft + this.contentWidth, g);
      super.paintContent(g);
   }

   public int addItem(ChoiceItem data) {
      // In mode 2 the option is also appended to the visible list at once; in every mode the
      // master list gains it, and the visible list is rebuilt while the screen is showing.
      if (this.mode == 2) {
         this.itemList.append(data);
      }

      this.items.add(data);
      this.lastFilter = null;
      if (CanvasHost.isShowing((Displayable) this)) {
         this.handleResult(this.filterField);
      }

      // The index returned is the option's place in the master list, not in the filtered list.
      return this.items.size() - 1;
   }

   public void removeItem(int pos) {
      this.items.removeAt(pos);
      this.lastFilter = null;
      if (CanvasHost.isShowing((Displayable) this)) {
         this.handleResult(this.filterField);
      }

   }

   public void clearItems() {
      this.items.clear();
      this.lastFilter = null;
      if (CanvasHost.isShowing((Displayable) this)) {
         this.handleResult(this.filterField);
      }

   }

   public ChoiceItem getItem(int pos) {
      return (ChoiceItem)this.items.get(pos);
   }

   public int getSelectedIndex() {
      int i;
      // In mode 3, while the screen is showing, the focused visible item is mapped back to its
      // master index. Otherwise the first option whose selected flag is set wins, and a null array
      // slot ends the scan with -1.
      if (this.mode == 3 && CanvasHost.isShowing((Displayable) this)) {
         FormItem selected = this.itemList.getSelectedItem();
         if (selected != null) {
            return this.items.indexOf(selected);
         }
      }

      Object[] options = this.items.toArray();

      for(i = 0; i < options.length; ++i) {
         ChoiceItem option = (ChoiceItem)options[i];
         if (option == null) {
            return -1;
         }

         if (option.selected) {
            return i;
         }
      }

      return -1;
   }

   public void replaceItem(int index, ChoiceItem data) {
      this.items.set(index, data);
      this.lastFilter = null;
      if (CanvasHost.isShowing((Displayable) this)) {
         this.handleResult(this.filterField);
      }

   }

   public void setItemTextWith(int index, String text, Image icon, AttributeTable itemStyle) {
      ChoiceItem option = this.getItem(index);
      option.setText(text);
      if (icon != null) {
         option.setImage(icon);
      }

      if (itemStyle != null) {
         option.setStyle(itemStyle);
      }

      this.lastFilter = null;
      if (CanvasHost.isShowing((Displayable) this)) {
         this.handleResult(this.filterField);
      }

   }

   public void setItemChecked(int index, boolean state) {
      // Mode 2 allows several checked options, and each one swaps its command and alternate
      // command to match its state. Other modes keep one selection, so checking an option clears
      // the previous one, and unchecking is ignored.
      if (this.mode == 2) {
         ChoiceItem option = (ChoiceItem)this.items.get(index);
         option.setSelected(state);
         if (state) {
            option.setCommand(PopupChoiceGroup.checkCommand);
            option.setAltCommand(PopupChoiceGroup.uncheckCommand);
         } else {
            option.setCommand(PopupChoiceGroup.uncheckCommand);
            option.setAltCommand(PopupChoiceGroup.checkCommand);
         }
      } else {
         if (!state) {
            return;
         }

         int old = this.getSelectedIndex();
         if (old != -1) {
            ((ChoiceItem)this.items.get(old)).setSelected(false);
         }

         ((ChoiceItem)this.items.get(index)).setSelected(true);
      }

      if (CanvasHost.isShowing((Displayable) this)) {
         if (this.mode == 3) {
            // In mode 3, checking an option also moves focus to it.
            this.selectIndex(index, false);
         }

         this.handleResult(this.filterField);
      }

   }

   public void selectIndex(int index, boolean notify) {
      FormItem item = null;
      // An index of -1 clears focus.
      if (index != -1) {
         item = (FormItem)this.items.get(index);
      }

      this.selectItem(index, item, notify);
   }

   public void setSelectedItem(FormItem item, boolean notify) {
      int index = -1;
      if (item != null) {
         this.items.indexOf(item);
      }

      this.selectItem(index, item, notify);
   }

   public void selectItem(int index, FormItem item, boolean notify) {
      // The master index only locates the item. Focus goes to the item's position in the visible
      // list, which is -1 when the filter hides it.
      if (index != -1 && item == null) {
         item = (FormItem)this.items.get(index);
      }

      if (item != null) {
         index = this.itemList.items.indexOf(item);
         this.itemList.focusItem(index, false);
      } else {
         this.itemList.focusItem(-1, false);
      }

   }

   public int getItemCount() {
      return this.items.size();
   }

   protected boolean handleCommand(Command command) {
      return this.filterField.handleCommand(command) ? true : super.handleCommand(command);
   }

   public void setFilter(String text) {
      this.filterField.setText(text);
      // Before the first layout contentWidth is 0, so only the text is stored, and showNotify runs
      // the filter later.
      if (this.contentWidth != 0 && CanvasHost.isShowing((Displayable) this)) {
         if (this.filterField.measure(this.contentWidth, this.contentWidth) != this.filterHeight) {
            this.relayout(0, 0, this.screenWidth, this.screenHeight);
         }

         this.handleResult(this.filterField);
      }

   }

   protected boolean matches(String filter, ChoiceItem option, boolean checkChecked) {
      // In mode 1 a checked option always stays visible. The filter must already be lower case:
      // "ab" matches "Abc" in match mode 0, and it matches "cab" only in the other match modes.
      if (checkChecked && option.selected) {
         return true;
      } else {
         return this.matchMode == 0 ? option.getText().toLowerCase().startsWith(filter) : option.getText().toLowerCase().indexOf(filter) != -1;
      }
   }

   public void handleResult(FormItem item) {
      if (item == this.filterField) {
         String text = this.filterField.getText();
         // The texts are compared by reference, and a null lastFilter always differs, so every
         // change to the options forces a rebuild.
         if (text != this.lastFilter) {
            this.lastFilter = text;
            Object[] options = this.items.toArray();
            AttachmentList filtered = new AttachmentList(options.length);
            int selected = -1;
            FormItem selectedItem = this.itemList.focusedItem;
            boolean checkChecked = this.mode == 1;
            if (text.length() != 0) {
               String filter = text.toLowerCase();

               for(int i = 0; i < options.length; ++i) {
                  Object obj = options[i];
                  // A null array slot ends the scan.
                  if (obj == null) {
                     break;
                  }

                  ChoiceItem option = (ChoiceItem)obj;
                  if (this.matches(filter, option, checkChecked)) {
                     filtered.add(option);
                     // selected keeps the master index of the item that had focus, but only if
                     // that item still matches the filter.
                     if (option == selectedItem) {
                        selected = i;
                     }
                  }
               }
            } else {
               // An empty filter shows every option and restores the checked one; if nothing had
               // focus, that checked option becomes the item to focus.
               filtered.addAll(this.items);
               selected = this.getSelectedIndex();
               if (selected != -1 && selectedItem == null) {
                  selectedItem = (FormItem)this.items.get(selected);
               }
            }

            this.itemList.setItems(filtered);
            if (selected != -1) {
               // This calls the base selectItem, not this class's override. For example, filtering
               // "b" over apple, banana and cherry while cherry has focus leaves only banana;
               // selected stays -1, so banana gets focus through the next branch.
               super.selectItem(selected, selectedItem, false);
            } else if (filtered.size() > 0) {
               super.selectItem(0, (FormItem)filtered.get(0), false);
            }

            if (checkChecked && this.getSelectedIndex() != -1) {
               // In mode 1 the checked option is marked again at its position in the new visible
               // list.
               this.itemList.setItemSelected(filtered.indexOf(this.items.get(this.getSelectedIndex())), true);
            }

            this.filterField.invalidate();
         }
      }

   }

   public void setStyle(AttributeTable style) {
      super.setStyle(style);
      AttributeTable fieldStyle = (AttributeTable)style.getValue(244);
      // Without a nested style the field keeps its current style; with one, customStyle stores it
      // as well.
      if (fieldStyle != null) {
         ((TextField)this.filterField).customStyle = fieldStyle;
         this.filterField.applyStyle(fieldStyle, 0);
      }

   }

   protected String getKind() {
      return "filteredlist";
   }
}
