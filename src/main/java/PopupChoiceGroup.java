/*
 * Implements a choice group as a menu list of ChoiceItem rows in one of four modes, fixed by the
 * constructor: MULTIPLE, where each item toggles and carries check or uncheck commands; EXCLUSIVE
 * and IMPLICIT, where selectedIndex holds one selection; and POPUP, where an IconItem panel shows
 * the selected text. In POPUP mode the expanded flag switches painting between the title plus
 * panel and the full item list. openPopup and closePopup flip that flag and force a new layout,
 * and layout records the collapsed position and height that scrolling and hit tests use
 * afterwards. Key, pointer and command handlers all go through setItemSelected or setItemChecked,
 * then fire a change or run the select command.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PopupChoiceGroup extends MenuList
   implements CommandHandler
{
   /**
    * Shared by every instance; updateLook may replace both, and setItemChecked assigns whichever
    * pair matches an item's state.
    */
   public static Command checkCommand = new Command(LocaleStrings.getString(8), 8, 9);
   public static Command uncheckCommand = new Command(LocaleStrings.getString(14), 8, 9);

   /**
    * Index of the single selection, or -1 for none; MULTIPLE groups keep their state in each
    * item's selected flag instead.
    */
   private int selectedIndex = -1;
   private boolean multipleMode;
   protected int choiceType;
   private boolean implicitMode;
   private Command selectCommand;

   private static Image checkIcon;

   private boolean popupMode;
   private int fgColor = 0;
   private int bgColor = 0xffffff;
   private IconItem popupPanel;
   /**
    * True while only the title and panel are painted; it starts true for POPUP groups and is
    * flipped by openPopup and closePopup.
    */
   private boolean expanded;
   /**
    * Parent scroll position saved by closePopup and restored by openPopup.
    */
   private int savedScrollY;
   /**
    * collapsedY and collapsedZ hold x and y as recorded by layout while not expanded.
    * adjustOffset and isInsidePopup measure against them.
    */
   private int collapsedY;
   private int collapsedZ;
   /**
    * Height plus spacing recorded by layout, with the title height added when the title is not
    * shown; closePopup scrolls to it.
    */
   private int expandedHeight;
   /**
    * Set by an unhandled key on a non-expanded popup, so a later release that misses the owner's
    * hit test opens it.
    */
   private boolean pendingOpen;

   /**
    * Receives commands that handleCommand does not recognise; setSelectCommand fills it with the
    * previous listener when it is empty.
    */
   private CommandHandler choiceListener;
   /**
    * Set when a press hit an item, so the matching release is finished as a selection.
    */
   private boolean touchSelecting;

   public PopupChoiceGroup(String label, int choiceType)
   {
      this(label, choiceType, new String[0], null, null, false);
   }

   public PopupChoiceGroup(String label, int choiceType, AttributeTable style)
   {
      this(label, choiceType, new String[0], null, style, false);
   }

   public PopupChoiceGroup(String label, int choiceType, String[] choices, Image[] images, AttributeTable style)
   {
      this(label, choiceType, choices, images, style, false);
   }

   /**
    * Images, when given, must match choices in length; each string becomes a ChoiceItem of this
    * choice type.
    */
   public PopupChoiceGroup(String label, int choiceType, String[] choices, Image[] images, AttributeTable style, boolean implicit)
   {
      this(label, choiceType, createChoices(choices, images, choiceType, style), style, implicit);
   }

   public PopupChoiceGroup(String label, int choiceType, ChoiceItem[] choices, AttributeTable style, boolean implicit)
   {
      super(label, false, style, -1);
      // A choice group takes the focus in a form.
      kind = 3;

      // Only MULTIPLE, POPUP, EXCLUSIVE, or IMPLICIT with implicit true are accepted; IMPLICIT
      // with implicit false reaches the last branch and throws.
      if (choiceType == Choice.MULTIPLE)
      {
         multipleMode = true;
      }
      else if (choiceType == Choice.POPUP)
      {
         // A POPUP group starts expanded, showing only the panel, and the panel routes its
         // commands back to this group.
         popupMode = true;
         expanded = true;
         popupPanel = new IconItem(null, null, style);
         popupPanel.setAlignment(8);
         popupPanel.verticalOffset = 2;
         popupPanel.commandListener = this;
      }
      else if ((choiceType == Choice.IMPLICIT) && implicit)
      {
         implicitMode = true;
         pendingLayout = true;
      }
      else if (choiceType != Choice.EXCLUSIVE)
      {
         throw new IllegalArgumentException();
      }
      this.choiceType = choiceType;

      // Choices go through append one at a time, so the selection rules there apply in order; null
      // means an empty group.
      if (choices != null)
      {
         for (int i = 0; i < choices.length; i++)
         {
            append(choices[i]);
         }
      }
   }

   protected static ChoiceItem[] createChoices(String[] choices, Image[] images, int defaults, AttributeTable style)
   {
      // A null images array leaves every item without an icon, while a null choices array fails
      // when its length is read.
      if ((images != null) && (images.length != choices.length))
      {
         throw new IllegalArgumentException();
      }
      ChoiceItem[] choiceItems = new ChoiceItem[choices.length];

      for (int i = 0; i < choices.length; i++)
      {
         Image image = null;

         if (images != null)
         {
            image = images[i];
         }
         // The defaults argument is passed on as each item's choice type.
         choiceItems[i] = new ChoiceItem(choices[i], image, defaults, style);
      }
      return choiceItems;
   }

   protected Image createCheckIcon()
   {
      // The icon is cached in a static field, so every instance shares the one drawn with the
      // colours of the first instance that built it.
      if (checkIcon == null)
      {
         checkIcon = Image.createImage(9, 12);
         Graphics g = checkIcon.getGraphics();
         g.setColor(this.bgColor);
         g.fillRect(0, 0, 10, 13);
         g.setColor(this.fgColor);
         g.drawLine(0, 0, 9, 0);
         g.drawLine(3, 3, 3, 9);
         g.drawLine(4, 3, 4, 10);
         g.drawLine(5, 3, 5, 9);
         g.drawLine(2, 8, 6, 8);
         g.drawLine(1, 7, 7, 7);
      }
      return checkIcon;
   }

   public String getString(int n)
   {
      return ((ChoiceItem) items.get(n)).getText();
   }

   public ChoiceItem getChoice(int n)
   {
      return (ChoiceItem) items.get(n);
   }

   public int append(String text, Image icon)
   {
      return append(text, icon, null);
   }

   public int append(String text, Image icon, AttributeTable style)
   {
      return append(new ChoiceItem(text, icon, choiceType, style), style);
   }

   public int append(ChoiceItem item)
   {
      return append(item, null);
   }

   /**
    * Returns the new item's index (size - 1). EXCLUSIVE: a preselected item takes over the
    * selection and the previous one is cleared; with none yet, the first item counts as selected.
    * MULTIPLE: the item gets commands that match its check state. POPUP: while expanded with
    * nothing selected, the item labels the panel and index 0 becomes selected.
    */
   public int append(ChoiceItem item, AttributeTable style)
   {
      addItem(item);
      if (style != null)
      {
         item.loadAttributes(style);
      }
      int index = items.size() - 1;

      if (choiceType == Choice.EXCLUSIVE)
      {
         if (item.selected)
         {
            // Example: appending A unselected and then B selected makes A the selection (index 0),
            // after which B calls setSelected(false) on A and takes index 1.
            if (selectedIndex != -1)
            {
               ((ChoiceItem) getItem(selectedIndex)).setSelected(false);
            }
            selectedIndex = index;
         }
         else if (selectedIndex == -1)
         {
            // The first item becomes selectedIndex without its own selected flag being set.
            selectedIndex = index;
         }
      }
      if (multipleMode)
      {
         // The commands follow the item's own flag, and parent links the item back to this group.
         setItemChecked(item, item.selected);
         item.parent = this;
      }
      if (popupMode)
      {
         // Only the item appended while nothing is selected labels the panel; later appends leave
         // the panel text alone.
         if (expanded && (selectedIndex == -1))
         {
            popupPanel.setText(item.getText());
            selectedIndex = 0;
         }
      }
      return index;
   }

   public void insert(int n, String text, Image icon, AttributeTable style)
   {
      insertItem(n, new ChoiceItem(text, icon, choiceType, style));
   }

   public void insert(int n, ChoiceItem item)
   {
      insertItem(n, item);
   }

   public void set(int n, String text, Image icon, AttributeTable style)
   {
      ChoiceItem item = (ChoiceItem) items.get(n);

      item.setText(text);
      // A null icon or style keeps the item's current one, and a laid-out group is marked for
      // layout and invalidated.
      if (icon != null)
      {
         item.setImage(icon);
      }
      if (style != null)
      {
         item.loadAttributes(style);
      }
      if (laidOut)
      {
         laidOut = false;
         invalidate();
      }
   }

   public void delete(int n)
   {
      // Indexes above the removed one shift down: with selectedIndex 3, deleting 1 leaves 2. In
      // POPUP mode, removing the selected item picks item 0 when the group is expanded and items
      // remain; otherwise, and in the other modes, the selection becomes -1.
      removeItem(n);
      if (popupMode)
      {
         if (selectedIndex == n)
         {
            if (items.size() > 0)
            {
               selectedIndex = -1;
               if (expanded)
               {
                  setItemSelected(0, true);
               }
            }
            else
            {
               selectedIndex = -1;
            }
         }
         else if (n < selectedIndex)
         {
            selectedIndex -= 1;
         }
      }
      else if (selectedIndex == n)
      {
         selectedIndex = -1;
      }
      else if (n < selectedIndex)
      {
         selectedIndex -= 1;
      }
   }

   public void deleteAll()
   {
      removeAll();
      selectedIndex = -1;
   }

   public boolean isSelected(int n)
   {
      return ((ChoiceItem) items.get(n)).selected;
   }

   public int getSelectedIndex()
   {
      // MULTIPLE groups and empty groups report -1, and an IMPLICIT group created with implicit
      // true reports the focused row instead of the stored selection.
      if (multipleMode)
      {
         return -1;
      }
      if (items.size() == 0)
      {
         return -1;
      }
      if ((implicitMode) && (this.focusIndex != -1))
      {
         return this.focusIndex;
      }
      return selectedIndex;
   }

   public void setItemSelected(int index, boolean selected)
   {
      // In MULTIPLE mode the call sets the item's check state and commands and skips the
      // single-selection block. In other modes a false value returns without any change, so the
      // selection is cleared only by passing index -1 with true.
      if (multipleMode)
      {
         ChoiceItem item = (ChoiceItem) items.get(index);

         setItemChecked(item, selected);
      }
      else if (!selected)
      {
         return;
      }
      if (!multipleMode)
      {
         if (selectedIndex != -1)
         {
            ((ChoiceItem) items.get(selectedIndex)).setSelected(false);
         }
         if (index != -1)
         {
            ChoiceItem item = (ChoiceItem) items.get(index);

            item.setSelected(true);
            // A laid-out group relays out just this item; otherwise the index is stored as
            // pendingIndex with pendingLayout set.
            if (layoutEnabled)
            {
               if (laidOut)
               {
                  relayoutItem(index, item, 0);
               }
               else
               {
                  pendingLayout = true;
                  this.pendingIndex = index;
               }
            }
            if (popupMode)
            {
               popupPanel.setText(item.getText());
            }
         }
         selectedIndex = index;
      }
      // In every mode, a laid-out group is then marked for a full layout and invalidated.
      if (laidOut)
      {
         laidOut = false;
         invalidate();
      }
   }

   protected void ensurePopupOpen()
   {
      if ((!popupMode) || (expanded))
      {
         return;
      }
      openPopup();
   }

   public void paint(int px, int pg, int pb, int target, Graphics g)
   {
      if (overlay != null)
      {
         super.paint(px, pg, pb, target, g);
      }
      else
      {
         if ((popupMode) && (expanded))
         {
            // ps is target minus pb; when the panel is taller than that, it is measured again with
            // ps for both arguments.
            int ps = target - pb;

            if (ps < this.popupPanel.height)
            {
               this.popupPanel.measure(ps, ps);
            }
            if (titleShown)
            {
               // The label of the group stands above the panel.
               titleItem.paintItem(px, pg, pb, target, g);
               pg += titleHeight;
            }
            popupPanel.paintItem(px, pg, pb, target, g);
         }
         else
         {
            super.paint(px, pg, pb, target, g);
         }
      }
   }

   /**
    * For a popup that is not expanded, scroll shifts by the distance from the recorded layout
    * position. With collapsedY 40 and x 10, scrollX grows by 30.
    */
   protected void adjustOffset(int px, int pg)
   {
      super.adjustOffset(px, pg);
      if (overlay != null)
      {
         return;
      }
      if ((popupMode) && (!expanded))
      {
         this.scrollX += (this.collapsedY - this.x);
         this.scrollY += (this.collapsedZ - this.y);
      }
   }

   protected void layout(int firstLineWidth, int lineWidth)
   {
      super.layout(firstLineWidth, lineWidth);
      if (overlay != null)
      {
         return;
      }
      if (popupMode)
      {
         // The check icon is attached the first time a POPUP group lays out while its panel has no
         // image.
         if (popupPanel.image == null)
         {
            popupPanel.setImage(createCheckIcon());
         }
         if (expanded)
         {
            // An expanded panel with no text yet takes the first item's text.
            if ((popupPanel.getText() == null) && (items.size() > 0))
            {
               ChoiceItem item = (ChoiceItem) items.get(0);
               popupPanel.setText(item.getText());
            }
            if (popupPanel.visible)
            {
               // Both widths passed to the panel are widened by the sum of the paddings, the label
               // height and the icon height.
               int panelHeight = this.padTop + this.padInner + this.labelHeight + this.iconHeight + this.padInner + this.padBottom;

               popupPanel.measure(firstLineWidth + panelHeight, lineWidth + panelHeight);
            }
            this.itemY = -9999;
            // The position while collapsed, against which an open list shifts its scroll.
            this.collapsedY = this.x;
            this.collapsedZ = this.y;
         }
         else
         {
            this.collapsedY = this.x;
            this.collapsedZ = this.y;
         }
         // expandedHeight comes from the height the base layout just computed, before the next
         // line can overwrite it: height 60, spacing 4 and spacingBottom 2 give 66, plus the title
         // height and gap when the title is hidden.
         this.expandedHeight = (this.height + this.spacing + this.spacingBottom);
         if ((!this.titleShown) && (this.titleItem != null))
         {
            this.expandedHeight += (this.titleItem.height + this.titleGap);
         }
         // While expanded, the group is only as tall as the panel plus a shown title: a title of
         // 14 and a panel of 20 give 34.
         this.height = expanded ? (titleShown ? titleHeight : 0) + this.popupPanel.measuredHeight : this.height;
      }
   }

   protected String getTagName()
   {
      return "choicegroup";
   }

   /**
    * The panel is shown and hidden with the group, so layout measures it.
    */
   protected void showNotify()
   {
      super.showNotify();
      if (popupPanel != null)
      {
         popupPanel.show();
      }
   }

   protected void hideNotify()
   {
      super.hideNotify();
      if (popupPanel != null)
      {
         popupPanel.hide();
      }
   }

   private void openPopup()
   {
      this.expanded = true;
      // The saved parent scroll is restored, and clearing laidOut marks the group for layout,
      // where collapsedY and collapsedZ are recorded again.
      if ((this.parent instanceof MenuList))
      {
         ((MenuList) parent).setScrollY(this.savedScrollY);
         this.itemY = -9999;
      }
      this.laidOut = false;
   }

   private void closePopup()
   {
      // Calling this on a group that is not expanded changes nothing.
      if (!this.expanded)
      {
         return;
      }
      if ((this.parent instanceof MenuList))
      {
         // The parent scroll is saved before collapsing so that openPopup can restore it.
         this.savedScrollY = ((MenuList) parent).getScrollY();
      }
      this.expanded = false;
      setSelectedIndex(selectedIndex);
      if (this.selectedIndex != -1)
      {
         // The selected item's bounds become the group's current item bounds, and scrollY then
         // moves to the height recorded by the last layout.
         FormItem item = (FormItem) items.get(this.selectedIndex);

         this.itemX = item.x;
         this.itemHeight = item.height;
         this.itemY = item.y;
         this.itemWidth = item.width;
      }
      this.laidOut = false;
      this.scrollY = this.expandedHeight;
   }

   protected boolean handleKey(int keyCode, int cursorState)
   {
      if (this.items.size() == 0)
      {
         return super.handleKey(keyCode, cursorState);
      }
      // hit is the owner's hitTest on the two arguments; an expanded popup skips the base
      // handling, so its keys reach the branches below.
      boolean hit = getOwner().hitTest(keyCode, cursorState);
      boolean handled = false;

      if ((!this.popupMode) || (!this.expanded))
      {
         handled = super.handleKey(keyCode, cursorState);
      }
      if (!handled)
      {
         ChoiceItem selectedItem = (ChoiceItem) focusedItem;

         if ((this.popupMode) && (this.expanded) && (hit))
         {
            this.handleSelect();
            return true;
         }
         if ((hit) && (selectedItem != null))
         {
            selectedItem.showPressed();
            return true;
         }
         // Number keys 1-9 select the matching entry directly
         if ((keyCode >= 49) && (keyCode <= 57))
         {
            // Example: key code 51 gives index 2, the third item. The key is ignored when the
            // group has fewer items, when the popup is expanded, or when the item's kind is 0.
            int index = keyCode - 49;
            if (index < this.items.size())
            {
               FormItem item = getChoice(index);

               if ((!this.popupMode) || (!this.expanded))
               {
                  if (item.kind != 0)
                  {
                     setItemSelected(index, true);
                     if (this.popupMode)
                     {
                        openPopup();
                     }
                     // An IMPLICIT group runs its select command through the owner, falling back
                     // to ListScreen.selectCommand, while other groups fire a change instead.
                     if (this.implicitMode)
                     {
                        BaseAlert laf = getOwner();

                        if (laf != null)
                        {
                           Command sc = this.selectCommand;
                           if (sc == null)
                           {
                              sc = ListScreen.selectCommand;
                           }
                           laf.executeCommand(sc);
                        }
                     }
                     else
                     {
                        fireChange();
                     }
                     this.handleSelect();
                     return true;
                  }
               }
            }
         }
         // An otherwise unhandled key on a non-expanded popup is consumed and only sets
         // pendingOpen; handleRelease opens the popup later.
         if ((this.popupMode) && (!this.expanded))
         {
            this.pendingOpen = true;
            return true;
         }
      }
      return handled;
   }

   protected boolean handlePointerDrag(int start, int rowHeight)
   {
      // Drags are not handled while only the popup panel is shown.
      if ((this.popupMode) && (this.expanded))
      {
         return false;
      }
      return super.handlePointerDrag(start, rowHeight);
   }

   protected void setItemChecked(ChoiceItem item, boolean checked)
   {
      item.setSelected(checked);
      // A checked item's primary command is checkCommand, with uncheckCommand as its alternate; an
      // unchecked item gets the reverse.
      if (multipleMode)
      {
         if (checked)
         {
            item.setCommand(checkCommand);
            item.setAltCommand(uncheckCommand);
         }
         else
         {
            item.setCommand(uncheckCommand);
            item.setAltCommand(checkCommand);
         }
      }
   }

   protected boolean handleRelease(int pointerX, int pointerY)
   {
      if (getOwner().hitTest(pointerX, pointerY))
      {
         ChoiceItem item = (ChoiceItem) this.focusedItem;

         // Items act only when the list is showing: MULTIPLE toggles the focused item and the
         // other modes select it. IMPLICIT groups skip fireChange and instead run the select
         // command after showReleased.
         if ((item != null) && ((!this.popupMode) || (!this.expanded)))
         {
            if (this.multipleMode)
            {
               setItemChecked(item, !item.selected);
            }
            else
            {
               setItemSelected(this.focusIndex, true);
            }
            if (this.choiceType != Choice.IMPLICIT)
            {
               fireChange();
            }
            if (item.kind != 0)
            {
               item.showReleased();
               if (this.implicitMode)
               {
                  BaseAlert laf = getOwner();

                  if (laf != null)
                  {
                     Command sc = this.selectCommand;
                     if (sc == null)
                     {
                        sc = ListScreen.selectCommand;
                     }
                     laf.executeCommand(sc);
                  }
               }
            }
         }
         // A hit then toggles a POPUP group: an expanded one calls collapse and closePopup, and a
         // non-expanded one opens.
         if (this.popupMode)
         {
            if (this.expanded)
            {
               collapse();
               closePopup();
            }
            else
            {
               openPopup();
            }
         }
         return true;
      }
      // A release that misses the hit test opens a popup that a key marked with pendingOpen.
      if (this.pendingOpen)
      {
         this.pendingOpen = false;
         openPopup();
         return true;
      }
      return super.handleRelease(pointerX, pointerY);
   }

   protected boolean handlePointerPress(int start, int rowHeight)
   {
      boolean touched = super.handlePointerPress(start, rowHeight);
      // Pointer coordinates are made relative to the content area before the focused item is
      // tested.
      int pointerY = rowHeight - (this.titleHeight + this.contentTop);
      int pointerX = start - this.contentLeft;
      boolean hitTouchElement = (touched) || (isItemHit(pointerX, pointerY, this.focusedItem));

      pointerY += this.titleHeight;
      if (hitTouchElement)
      {
         this.touchSelecting = true;
         // A press on an item is replayed as handleKey(0, 8) and sets touchSelecting for the
         // release.
         touched |= handleKey(0, 8);
      }
      return touched;
   }

   protected boolean handlePointerReleased(int start, int rowHeight)
   {
      // While expanded, a release inside the bounds closes the popup, and any other release is
      // refused.
      if ((this.popupMode) && (this.expanded))
      {
         if (isInsidePopup(start, rowHeight))
         {
            closePopup();
            return true;
         }
         return false;
      }
      if (this.touchSelecting)
      {
         this.touchSelecting = false;
         // The pending touch is finished by the item itself or, failing that, by handleRelease(0,
         // 8).
         boolean touched = handlePointerInItem(start, rowHeight);

         if (!touched)
         {
            touched = handleRelease(0, 8);
         }
         if (touched)
         {
            return true;
         }
      }
      boolean touched = super.handlePointerReleased(start, rowHeight);
      // A release that nothing consumed opens a non-expanded popup.
      if ((!touched) && (this.popupMode) && (!this.expanded))
      {
         openPopup();
         touched = true;
      }
      return touched;
   }

   /**
    * While a popup is not expanded, the bounds grow by the recorded shift. With width 100,
    * collapsedY 20 and x 10, start may reach 110.
    */
   public boolean isInsidePopup(int start, int rowHeight)
   {
      if ((this.popupMode) && (!this.expanded))
      {
         if (rowHeight < 0)
         {
            return false;
         }
         if (rowHeight > this.height + this.collapsedZ - this.y)
         {
            return false;
         }
         if (start < 0)
         {
            return false;
         }
         if (start > this.width + this.collapsedY - this.x)
         {
            return false;
         }
         return true;
      }
      return super.isInsidePopup(start, rowHeight);
   }

   public void setSelectCommand(Command sc)
   {
      // MULTIPLE groups drop checkCommand from the menu in favour of the new command.
      if (this.choiceType == Choice.MULTIPLE)
      {
         removeCommand(checkCommand);
      }
      // The listener in place before the first call is kept in choiceListener, and later calls
      // leave it unchanged.
      if (this.choiceListener == null)
      {
         this.choiceListener = this.commandListener;
      }
      addCommand(sc);
      this.selectCommand = sc;
      // The command becomes the default, and handleCommand treats it like checkCommand.
      this.defaultCommand = sc;
      this.commandListener = this;
   }

   public void setStyle(AttributeTable style)
   {
      if (this.popupMode)
      {
         boolean collapseAfter = false;

         // Only an already expanded popup passes the style to its panel; either way, the group's
         // own attributes load while expanded is true.
         if (this.expanded)
         {
            this.popupPanel.loadAttributes(style);
         }
         else
         {
            // The expanded flag is set only while attributes load; closePopup() follows afterwards.
            this.expanded = true;
            collapseAfter = true;
         }
         loadAttributes(style);
         BaseAlert laf = getOwner();
         if (laf != null)
         {
            laf.attachMenu(this);
         }
         if (collapseAfter)
         {
            closePopup();
         }
      }
      else
      {
         super.setStyle(style);
      }
   }

   protected AttributeTable applyLook(AttributeTable style, int frames)
   {
      if ((this.popupMode) && (this.expanded))
      {
         // An override style replaces any given one; the previous original style is returned
         // unless no style was given.
         if (this.overrideStyle != null)
         {
            style = this.overrideStyle;
         }
         AttributeTable oldStyle = this.originalStyle;

         if (style == null)
         {
            // No style given: the base class focuses with key 1 of the style and keeps the old one.
            oldStyle = super.applyLook(null, frames);
            style = this.style;
         }
         // Panel and group both take the chosen style and are invalidated, without the base
         // applyLook being called when a style was given.
         this.popupPanel.loadAttributes(style);
         loadAttributes(style);
         invalidate();
         return oldStyle;
      }
      return super.applyLook(style, frames);
   }

   public void updateLook(AttributeTable style, boolean animations)
   {
      super.updateLook(style, animations);
      if ((this.popupMode) && (this.popupPanel != null) && (style != null))
      {
         this.popupPanel.loadAttributes(style);
      }
      if ((this.popupMode) && (this.popupPanel.image == null))
      {
      }
      if (this.choiceType == Choice.MULTIPLE)
      {
         String label = LocaleStrings.getString(8);
         // Labels are compared by reference, so any new String object for a label rebuilds the
         // shared static command, and the rebuilt uncheckCommand has priority 10 instead of 9.
         if (label != checkCommand.getLabel())
         {
            checkCommand = new Command(label, 8, 9);
         }
         label = LocaleStrings.getString(14);
         if (label != uncheckCommand.getLabel())
         {
            uncheckCommand = new Command(label, 8, 10);
         }
      }
      else if (this.choiceType == Choice.EXCLUSIVE) {}
      this.commandListener = this;
   }

   public void handleCommand(Command c, FormItem source)
   {
      // Only commands whose source is this group are handled; all others are ignored.
      if (source == this)
      {
         handleCommand(c);
      }
   }

   protected boolean handleCommand(Command command)
   {
      // checkCommand and the select command both select the focused row. A change fires unless the
      // group is IMPLICIT or a non-expanded popup, and a popup then toggles; the result is false
      // in implicit mode and true otherwise.
      if ((command == checkCommand) || (command == this.selectCommand))
      {
         if (this.focusIndex != -1)
         {
            setItemSelected(this.focusIndex, true);
            if ((this.choiceType != Choice.IMPLICIT) && ((!this.popupMode) || (this.expanded)))
            {
               fireChange();
            }
            if (this.popupMode)
            {
               if (this.expanded)
               {
                  closePopup();
               }
               else
               {
                  openPopup();
               }
               invalidate();
            }
            return !this.implicitMode;
         }
         // With no focused row, an expanded popup just closes; the other cases fall through to the
         // base handler.
         if (this.popupMode)
         {
            if (this.expanded)
            {
               closePopup();
               return true;
            }
         }
      }
      else if (command == uncheckCommand)
      {
         if (this.focusIndex != -1)
         {
            // In modes other than MULTIPLE, setItemSelected ignores false, yet a change still
            // fires and true is returned.
            setItemSelected(this.focusIndex, false);
            if ((this.choiceType != Choice.IMPLICIT) && ((!this.popupMode) || (this.expanded)))
            {
               fireChange();
            }
            return true;
         }
      }
      else if (this.choiceListener != null)
      {
         // Any other command goes to the saved listener with this group as its source and counts
         // as handled.
         this.choiceListener.handleCommand(command, this);
         return true;
      }
      return super.handleCommand(command);
   }

   public void setChoiceListener(CommandHandler listener)
   {
      this.choiceListener = listener;
   }

   public void setItems(AttachmentList items)
   {
      // The old selection is dropped before the base class takes the new list.
      this.selectedIndex = -1;
      super.setItems(items);
   }
}
