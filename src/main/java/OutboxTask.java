import java.util.TimerTask;
import java.util.Vector;

class OutboxTask extends TimerTask {
  private final ServerMessageThread sender;

  public OutboxTask(ServerMessageThread sender) {
    this.sender = sender;
  }

  public void run() {

    // One queued header is sent per run, taken in turn via retryCount. Nothing is sent while
    // GlobalState.isPlaying is set.
    synchronized (GlobalState.writeLock) {
      try {

        if (GlobalState.isPlaying == false) {

          Vector headers = UnoUtil.loadVector("OutboxHeader");

          int outboxCount = headers.size();

          if (outboxCount > 0) {

            MailHeader aHeader = (MailHeader) headers.elementAt(GlobalState.retryCount);

            sender.stopPolling();

            UnoUtil.sendRequest("OBX", MailAccountUtils.storeOutbox(aHeader), 120, false);

            GlobalState.retryCount++;

            if (GlobalState.retryCount >= outboxCount) {
              GlobalState.retryCount = 0; // Reset retry
            }
          }

        }
      } catch (Exception ex) {
        // Any failure restarts from the first header, including a retryCount past the end of a
        // shrunken outbox.
        GlobalState.retryCount = 0;
      }
    } // Synchronized
  }
}
