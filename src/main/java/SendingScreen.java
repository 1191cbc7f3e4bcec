/*
 * Shows a waiting alert while a request is sent: two text lines with the elapsed time, and a row
 * of icons that grows frame by frame. The constructor picks margins, turns the timeout into
 * milliseconds and starts a thread. That thread's run method creates three timers: a DelayedTask
 * repeating every 350 ms, a one-shot SendingResponseTask after the timeout, and an ElapsedTimeTask
 * every second starting after 250 ms. The thread then sleeps in 250 ms steps until finished is set
 * by stopTimers or by Cancel. Static accessors let the task classes read the source screen and the
 * Cancel command, and set the elapsed text.
 */
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SendingScreen extends BaseAlert implements Runnable, CommandListener {
   private Timer pollTimer = null;
   private Timer timeoutTimer = null;
   private Timer elapsedTimer = null;
   private Command cancelCommand = null;
   private String sourceScreen = "";
   private String elapsedText = "";
   private int textX = 0;
   private int textY = 0;
   private int lineHeight = 0;
   /**
    * Icon count reached before the row resets; it toggles between 8 and 9 on each reset.
    */
   private int animationPhase = 8;
   /**
    * Icons to draw in the next frame. paint advances it, so each repaint moves the animation on.
    */
   private int animationStep = 0;
   private int timeoutMillis = 0;
   private boolean finished = false;

   public SendingScreen(String sourceScreen, int timeoutSeconds) {
      this(timeoutSeconds);
      this.sourceScreen = sourceScreen;
   }

   public SendingScreen(int timeoutSeconds) {
      super("Sending", true);
      Object unused = null;
      int[] margins;
      // Margins depend on the two AppContext dimensions: both at least 320 and 240 gives wide
      // insets, both at most 200 and 220 gives none, and anything else gives the middle set.
      if (AppContext.maxRetries >= 320 && AppContext.pollCounter >= 240) {
         margins = new int[]{55, 55, 70, 65};
      } else if (AppContext.maxRetries <= 200 && AppContext.pollCounter <= 220) {
         margins = new int[]{0, 0, 0, 0};
      } else {
         margins = new int[]{25, 25, 99, 100};
      }

      this.setStyle(StyleFactory.createStyle(margins));
      this.setFullScreenMode(false);
      this.elapsedText = "00:00";
      // Example: 30 seconds becomes 30000 ms for the one-shot timeout timer.
      this.timeoutMillis = timeoutSeconds * 1000;
      this.setupAndStart();
   }

   private void setupAndStart() {
      // The Cancel command is created here but not added to the screen.
      this.cancelCommand = new Command("Cancel", 7, 1);
      this.computeTextPosition();
      this.setCommandListener(this);
      (new Thread(this)).start();
   }

   private void computeTextPosition() {
      Image icon = AppUtil.loadImage(MessageStatus.SENDING_ICON);
      int barWidth = icon.getWidth() * 9;
      int iconHeight = icon.getHeight();
      this.lineHeight = Font.getFont(0, 0, 8).getHeight();
      // Centres a row nine icon widths wide and shifts it left by 5. For example, a value of 240
      // with 10-pixel icons gives (240 - 90) / 2 - 5 = 70.
      this.textX = (AppContext.maxRetries - barWidth) / 2 - 5;
      this.textY = (AppContext.pollCounter - iconHeight) / 2 + 40;
   }

   public String getSubtitle() {
      return null;
   }

   public void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.setFont(Font.getFont(0, 0, 8));
      // Anchor 20 is TOP|LEFT; the two text lines sit two line heights and one line height above
      // the icon row.
      graphics.drawString("Sending request", this.textX, this.textY - this.lineHeight * 2, 20);
      graphics.drawString((new StringBuffer()).append("Elapsed ").append(this.elapsedText).toString(), this.textX, this.textY - this.lineHeight, 20);
      // Progress animation: one more icon per frame, alternating between 8 and 9 icons per cycle
      if (this.animationStep <= this.animationPhase) {
         // With phase 8, successive frames draw 0 to 8 icons 15 pixels apart. The next frame draws
         // none and resets, and then the row grows to 9.
         for(int i = 0; i < this.animationStep; ++i) {
            graphics.drawImage(AppUtil.loadImage(MessageStatus.SENDING_ICON), this.textX + i * 15 - 3, this.textY, 0);
         }

         ++this.animationStep;
      } else {
         this.animationStep = 0;
         if (this.animationPhase == 8) {
            this.animationPhase = 9;
         } else {
            this.animationPhase = 8;
         }
      }

   }

   public void commandAction(Command command, Displayable displayable) {
      if (command == this.cancelCommand) {
         // Outside authentication, Cancel ends the wait loop, cancels the three timers created in
         // run and shows the cancelled screen, then the previous one.
         if (!this.sourceScreen.equals("AuthenticateScreen")) {
            this.finished = true;
            this.pollTimer.cancel();
            this.timeoutTimer.cancel();
            this.elapsedTimer.cancel();
            ScreenNavigator.showScreen(MessageStatus.CANCELLED_SCREEN);
            ScreenNavigator.showScreen("PreviousScreen");
         } else if (this.sourceScreen.equals("AuthenticateScreen")) {
            // During authentication the timers keep running; the network is forced to reconnect,
            // and a help dialog with an Exit command is shown.
            AppContext.network.forceReconnect = true;
            AppContext.network.reconnect();
            new InfoScreen("Authentication Incomplete", "Please check access point (APN) connection in phone settings. Must use 3G / Internet settings.\r\n\r\nNot prefer WAP APN. It may cause authentication failure.\r\n\r\nFor more details on APN settings, refer to www.mobile-app.example and go to MOBILE PRO Tutorial Guides.", "", "Exit", 500, 0, true, new int[]{0, 0, 0, 0});
         }
      }

   }

   public void stopTimers() {
      this.finished = true;
      // The null checks let this run even before the thread has created the timers, and setting
      // finished ends the wait loop in run.
      if (this.pollTimer != null) {
         this.pollTimer.cancel();
      }

      if (this.timeoutTimer != null) {
         this.timeoutTimer.cancel();
      }

      if (this.elapsedTimer != null) {
         this.elapsedTimer.cancel();
      }

   }

   public void run() {
      try {
         this.pollTimer = new Timer();
         this.pollTimer.schedule(new DelayedTask(this, null), 350L, 350L);
         this.timeoutTimer = new Timer();
         this.timeoutTimer.schedule(new SendingResponseTask(this), (long)this.timeoutMillis);
         this.elapsedTimer = new Timer();
         this.elapsedTimer.schedule(new ElapsedTimeTask(this, null), 250L, 1000L);

         // Keeps this thread alive until finished is set; each java.util.Timer runs its tasks on
         // its own thread.
         while(!this.finished) {
            Thread.sleep(250L);
         }
      } catch (Exception e) {
      }

   }

   static String getSourceScreen(SendingScreen screen) {
      return screen.sourceScreen;
   }

   static Command getCancelCommand(SendingScreen screen) {
      return screen.cancelCommand;
   }

   /**
    * Returns the value it stores, so a caller can assign and use it in one expression.
    */
   static String setElapsedText(SendingScreen screen, String elapsedText) {
      screen.elapsedText = elapsedText;
      return elapsedText;
   }
}
