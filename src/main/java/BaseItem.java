/*
 * Base for paintable items that keep one int state, saved and loaded as a single int by writeTo
 * and readFrom, with empty lifecycle hooks for subclasses to fill. paint does nothing until a
 * subclass makes isVisible return true; then paintBounds marks either the given item's area or the
 * whole canvas as dirty.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class BaseItem implements StreamSerializable {
   public int state;

   public BaseItem() {
      this.state = 0;
   }

   public void onShow() {
   }

   public void onResume() {
   }

   public void onPause() {
   }

   public abstract void paintRegion(int x, int y, int width, int height, Graphics g);

   public void paint(AppSettings overlay, FormItem focusedItem, long updateTimeMs, BoundingBox dirty) {
      if (this.isVisible()) {
         this.paintBounds(dirty, overlay, focusedItem, 0, 0, 0, 0);
      }

   }

   /**
    * The adjusts move the item's origin and change its size: for example, width 100 with
    * leftAdjust 4 and widthAdjust 2 marks a width of 98.
    */
   protected void paintBounds(BoundingBox dirty, AppSettings screen, FormItem overrideItem, int leftAdjust, int widthAdjust, int topAdjust, int heightAdjust) {
      if (overrideItem != null) {
         overrideItem.markDirty(dirty, leftAdjust, topAdjust, overrideItem.width - leftAdjust + widthAdjust, overrideItem.height - topAdjust + heightAdjust);
      } else {
         dirty.include(0, 0, screen.getWidth(), screen.getCanvasHeight());
      }

   }

   public boolean isVisible() {
      return false;
   }

   public void readFrom(DataInputStream in) throws IOException {
      this.state = in.readInt();
   }

   public void writeTo(DataOutputStream out) throws IOException {
      out.writeInt(this.state);
   }
}
