/*
 * Sends one text message on its own thread, then moves on: to a new AutoRefreshScreen when the
 * caller is "AuthenticateScreen", otherwise to the named screen, and then resumes
 * AppState.connection's queue. A timer set up before sending runs DelayedStartTask after 1 s and
 * every 10 s after that. On any failure it closes the connection, cancels the timer and shows an
 * InfoScreen whose text depends on whether the error is a SecurityException and on the calling
 * screen.
 */
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender extends Thread {

    private Timer timer = null;
    private String screenName = "";
    private String phoneNumber = "";
    private String messageText = "";

    public SmsSender(String screenName, String phoneNumber, String messageText) {
        this.screenName = screenName;
        this.phoneNumber = phoneNumber;
        this.messageText = messageText;
    }

    public void run() {
        MessageConnection smsConn = null;
        try {
            timer = new Timer();
            smsConn = (MessageConnection)Connector.open("sms://" + this.phoneNumber);
            TextMessage txtmessage = (TextMessage)smsConn.newMessage(MessageConnection.TEXT_MESSAGE);
            // Scheduled before send, so the task can already run while send blocks.
            timer.schedule(new DelayedStartTask(this), 1000, 10000);
            txtmessage.setPayloadText(this.messageText);
            smsConn.send(txtmessage);
            smsConn.close();
            // Cleared so the catch block does not close the connection a second time if a later
            // step throws.
            smsConn = null;

            if (this.screenName.equals("AuthenticateScreen"))
                ScreenNavigator.showScreen(new AutoRefreshScreen());
            else
                ScreenNavigator.navigateTo(this.screenName);
            
            AppState.connection.processQueue();
        } catch (Exception e) {
            if (smsConn != null) {
                try {
                    smsConn.close();
                } catch (Exception closeError) {
                }
            }
            String error = e.toString();
            timer.cancel();

            // A SecurityException is found by searching the error text and gets a fixed localized
            // message instead of the raw error.
            if (error.indexOf("java.lang.SecurityException") > -1) {
                if (screenName.equals("AuthenticateScreen")) {
                    new InfoScreen(  LocaleStrings.getString(286)
                                          , LocaleStrings.getString(123)
                                          , ""
                                          , LocaleStrings.getString(45), 500, 0);
                } else {
                    new InfoScreen(  LocaleStrings.getString(286)
                                          , LocaleStrings.getString(124)
                                          , screenName
                                          , LocaleStrings.getString(54), 500, 0);
                }
            } else {
                if (screenName.equals("AuthenticateScreen")) {
                    // Only the authentication path adds AppState.statusText after the error text.
                    new InfoScreen(  LocaleStrings.getString(286)
                                          , LocaleStrings.getString(288) + ": "
                                            + error + "\n" + AppState.statusText
                                          , ""
                                          , LocaleStrings.getString(45), 500, 0);
                } else {
                    new InfoScreen(  LocaleStrings.getString(286)
                                          , LocaleStrings.getString(288) + ": "
                                            + error
                                          , screenName
                                          , LocaleStrings.getString(54), 500, 0);
                }
            }
        }
    }

    /**
     * Static accessor for the sender's timer, which is null until run starts.
     */
    static Timer getTimer(SmsSender sender) {
        return sender.timer;
    }
}
