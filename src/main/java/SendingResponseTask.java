/*
 * Runs when a SendingScreen's timeout timer fires and decides what the user sees next. For a set
 * of known source screens it shows a fixed result dialog that leads to a named screen. For any
 * other source it restyles the sending screen, adds its Cancel command and refreshes it, so the
 * user can stop waiting. The task cancels itself after one run, and any exception is swallowed.
 */
import java.util.TimerTask;

class SendingResponseTask extends TimerTask {
   private final SendingScreen sendingScreen;

   SendingResponseTask(SendingScreen sendingScreen) {
      this.sendingScreen = sendingScreen;
   }

   public void run() {
      try {
         Object unused = null;
         int[] margins;
         // Restyle margins depend on the two AppContext dimensions. Both thresholds must hold for
         // the larger insets; for example, 320 and 240 give {55, 55, 70, 38}.
         if (AppContext.maxRetries >= 320 && AppContext.pollCounter >= 240) {
            margins = new int[]{55, 55, 70, 38};
         } else {
            margins = new int[]{25, 25, 100, 71};
         }

         if (SendingScreen.getSourceScreen(this.sendingScreen).equals("JPJKejaraScreen")) {
            new InfoScreen("Kejara Point", "Anda ada 0 mata Kejara.", "JPJScreen", "Ok", 500, 0, true, new int[]{25, 25, 100, 100});
         } else if (SendingScreen.getSourceScreen(this.sendingScreen).equals("JPJLesenLuputScreen")) {
            new InfoScreen("Lesen Memandu", "Lesen: CDL\nKelas: B2, D\nTarikh Mula: Jun 21, 2007\nTarikh Luput: Jun 20, 2008", "JPJScreen", "Ok", 500, 0, true, new int[]{0, 0, 0, 0});
         } else if (SendingScreen.getSourceScreen(this.sendingScreen).equals("JPJAduanScreen")) {
            new InfoScreen("Aduan", "Aduan anda telah di hantar. Terima kasih.", "JPJScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
         } else if (SendingScreen.getSourceScreen(this.sendingScreen).equals("ReadNECFEmailScreen")) {
            new InfoScreen("NECF", "Your response is sent.", "ReadNECFEmailScreen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
         } else if (SendingScreen.getSourceScreen(this.sendingScreen).equals("AP1Screen")) {
            new InfoScreen("A&P", "Our customer service will call you shortly.", "AP1Screen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
         } else if (SendingScreen.getSourceScreen(this.sendingScreen).equals("AP2Screen")) {
            new InfoScreen("A&P", "Our customer service will call you shortly.", "AP2Screen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
         } else if (SendingScreen.getSourceScreen(this.sendingScreen).equals("AP3Screen")) {
            new InfoScreen("A&P", "Your response is sent.", "AP3Screen", "", 500, 3000, true, new int[]{25, 25, 100, 100});
         } else {
            // This is the only place in the code that adds the Cancel command to the screen, so
            // Cancel appears only once the timeout has passed.
            this.sendingScreen.setStyle(StyleFactory.createStyle(margins));
            this.sendingScreen.addCommand(SendingScreen.getCancelCommand(this.sendingScreen));
            CanvasHost.refresh(this.sendingScreen);
         }

         // SendingScreen schedules this task once, and cancelling it also ends any further runs.
         this.cancel();
      } catch (Exception e) {
      }

   }
}
