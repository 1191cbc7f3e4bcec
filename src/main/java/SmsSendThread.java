import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS off the UI thread, then moves to the target screen or shows an error.
 */
public class SmsSendThread extends Thread {
	private Timer timer = null;
	private String screenName = "";
	private String phoneNumber = "";
	private String messageText = "";
	
	public SmsSendThread(String screenName, 
			String phoneNumber, String messageText) {
		
		this.screenName = screenName;
		this.phoneNumber = phoneNumber;
		this.messageText = messageText;
	}
	
	public void run() {
		String errorMessage = "";
		MessageConnection connection = null;
		
		try {
			timer = new Timer();

			connection = 
				(MessageConnection)Connector.open(
						"sms://" + this.phoneNumber);
			
			TextMessage textMessage = 
				(TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			
			// Polls every 10 s, starting after 1 s, and the task cancels the timer once this
			// thread has ended.
			timer.schedule(new SessionRenewTask(), 1000, 
					10 * 1000);
			
			textMessage.setPayloadText(this.messageText);
			connection.send(textMessage);
			connection.close();
			connection = null;

			// AuthenticateScreen gets a new instance, while any other screen is shown by registry
			// name.
			if (this.screenName.equals("AuthenticateScreen")) {	
				Navigator.setCurrentScreen(
						new AuthenticateScreen());
			} else {
				Navigator.showScreen(this.screenName);				
			}
			
			AppState.connection.onSmsSent();
		} catch (Exception e) {
			errorMessage = e.toString();
			// The timer is the first thing created in try, so it exists here unless creating it
			// failed.
			timer.cancel();
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception closeError) {
				}
			}

			// A permission denial is detected by the exception text and gets its own message.
			if (errorMessage.indexOf("java.lang.SecurityException") > -1) {
				if (this.screenName.equals("AuthenticateScreen")) {
					new InfoScreen("Error", "You have disallowed permission to " + 
						"send authentication via SMS.", "", "Exit", 500, 0, 
						true, new int[] {25, 25, 85, 85});
				} else {
					new InfoScreen("Error", "You have disallowed permission to " + 
							"send Invite via SMS.", this.screenName, "Back", 500, 0, 
							true, new int[] {25, 25, 85, 85});
				}
			} else {
				if (this.screenName.equals("AuthenticateScreen")) {
					new InfoScreen("Error", 
						"Unexpected exeption: " + errorMessage, 
						"", "Exit", 500, 0, true, new int[] {0, 0, 0, 0});
				} else {
					new InfoScreen("Error", 
							"Unexpected exeption: " + errorMessage, 
							this.screenName, "Back", 500, 0, true
							, new int[] {0, 0, 0, 0});					
				}
			}
		}
	}
	class SessionRenewTask extends TimerTask { 
		public void run() {
			//Stop the timer once the sending thread has finished
			if (!SmsSendThread.this.isAlive()) {
				timer.cancel();
			}
		}
	}
}
