/**
 * Background loop that drives animation for the active form. It updates the form and every
 * registered FormItem, gathers the area they report in one BoundingBox and invalidates that
 * rectangle. It polls every 100 ms while repaints are happening and every 300 ms once no form is
 * active, and it drops the active form when its connection's owner changes. addTask and removeTask
 * maintain the shared item list, and any exception in the loop is swallowed before the loop
 * continues.
 */
public class TaskRunner extends Thread {
   protected static boolean wasActive;
   private static AttachmentList listeners;

   public void run() {
      BoundingBox invalidArea = new BoundingBox();
      long sleepMs = 100L;

      while(true) {
         try {
            while(true) {
               while(true) {
                  Thread.sleep(sleepMs);
                  AppSettings form = UiContext.activeSettings;
                  if (form != null) {
                     long currentTimeMillis = System.currentTimeMillis();
                     // only animate screens that saw activity in the last three minutes
                     if (currentTimeMillis - form.lastActivity < 180000L) {
                        form.update(currentTimeMillis, invalidArea);
                        if (listeners != null) {
                           Object[] snapshot = listeners.getItems();

                           // Iteration stops at the first null slot, so entries after it are not
                           // updated.
                           for(int i = 0; i < snapshot.length; ++i) {
                              FormItem o = (FormItem)snapshot[i];
                              if (o == null) {
                                 break;
                              }

                              o.update(currentTimeMillis, invalidArea);
                           }
                        }

                        if (invalidArea.hasPoints()) {
                           form.invalidate(invalidArea.getMinX(), invalidArea.getMinY(), invalidArea.getWidth(), invalidArea.getHeight());
                           invalidArea.reset();
                           // Fast polling resumes only after a repaint. After an idle spell with
                           // no form, a newly active form is polled every 300 ms until it first
                           // reports an invalid area.
                           sleepMs = 100L;
                        }
                     }

                     // Only while wasActive is set, the active form is cleared once the owner of
                     // the active connection is some other object.
                     if (wasActive && RefreshHelper.ownerOf(UiContext.activeConnection) != form) {
                        UiContext.activeSettings = null;
                     }
                  } else {
                     // Styles are released once per active period; clearing wasActive makes later
                     // passes skip this step.
                     if (wasActive) {
                        UiContext.releaseStyles();
                        wasActive = false;
                     }

                     sleepMs = 300L;
                  }
               }
            }
         } catch (InterruptedException e) {
            ;
         } catch (Throwable t) {
            ;
         }
      }
   }

   /**
    * Creates the list on first use and ignores an item that is already registered, so each item is
    * updated once per pass.
    */
   public static void addTask(FormItem o) {
      if (listeners == null) {
         listeners = new AttachmentList();
      }

      if (!listeners.contains(o)) {
         listeners.add(o);
      }

   }

   /**
    * Does nothing if no item was ever added.
    */
   public static void removeTask(FormItem o) {
      if (listeners != null) {
         listeners.remove(o);
      }

   }
}
