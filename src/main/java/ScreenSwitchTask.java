/*
 * A timer task tied to an InfoScreen: it shows the given target screen, cancels itself, and
 * swallows any exception.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Displayable;

class ScreenSwitchTask extends TimerTask {
   private final InfoScreen dialog;
   private Displayable targetScreen = null;

   public ScreenSwitchTask(InfoScreen dialog, Displayable targetScreen) {
      this.dialog = dialog;
      this.targetScreen = targetScreen;
   }

   public void run() {
      try {
         ScreenNavigator.showScreen(this.targetScreen);
         this.cancel();
      } catch (Exception e) {
      }

   }
}
