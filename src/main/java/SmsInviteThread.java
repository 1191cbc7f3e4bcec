/*
 * Sends one SMS text message to a recipient on its own thread. On success it shows the screen
 * named by screenName, or a new AuthenticateScreen when that name is AuthenticateScreen. On any
 * exception it closes the connection and shows an error screen: for AuthenticateScreen the error
 * offers Exit with no return screen, and otherwise it offers Back to screenName.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsInviteThread extends Thread {
    private Timer timer = null;
    private String screenName = "";
    private String recipient = "";
    private String messageText = "";

    public SmsInviteThread(String toScreen, String address,
						   String text) {
        screenName = toScreen;
        recipient = address;
        messageText = text;
    }

    public void run() {
		MessageConnection conn = null;
		try {
			timer = new Timer();
			conn =
							  (MessageConnection) Connector.open("sms://" + recipient);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.
				TEXT_MESSAGE);
			// The timer task first runs after one second and cancels the timer, so the ten-second
			// period never repeats.
			timer.schedule(new SmsTimerTask(), (long) 1000, (long) 10000);
			msg.setPayloadText(messageText);
			conn.send(msg);
			conn.close();
			if (screenName.equals("AuthenticateScreen")) {
				Navigator.show(new AuthenticateScreen());
			} else {
				Navigator.show(screenName);
			}
			AppState.display.refresh();

		} catch (Exception err) {
			String errStr = err.toString();
			timer.cancel();
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception closeErr) {
				}
			}
			// A permission refusal is detected by searching the exception text for the
			// SecurityException class name, not by checking the exception type.
			if (errStr.indexOf("java.lang.SecurityException") > -1) {
				if (screenName.equals("AuthenticateScreen")) {
					new AlertScreen("Error",
									"You have disallowed permission to send authentication via SMS.",
									 "", "Exit", 500, 0, true,
									 new int[] { 25, 25, 85, 85});
				} else {
					new AlertScreen("Error",
									"You have disallowed permission to send Invite via SMS.",
									 screenName, "Back", 500, 0, true,
									 new int[]{25, 25, 85, 85});
				}
			} else {
				if (screenName.equals("AuthenticateScreen")) {
					new AlertScreen("Error", "Unexpected exeption: " + errStr,
									"", "Exit", 500, 0, true,
									new int[]{0, 0, 0, 0});
				} else {
					new AlertScreen("Error", "Unexpected exeption: " + errStr,
									screenName, "Back", 500, 0, true,
									new int[]{0, 0, 0, 0});
				}
			}
		}
	}

    private class SmsTimerTask extends TimerTask {
        private SmsTimerTask() {}

        public void run() {
			// Cancelling from inside the task stops all further runs of this timer.
			timer.cancel();
		}
    }
}
