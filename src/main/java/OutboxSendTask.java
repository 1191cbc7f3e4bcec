/*
 * Timer task that runs only while no send is in progress. It takes the outbox header at the shared
 * AppState.counter, stops the sender's polling, submits the stored message and advances the
 * counter so the next run handles the next header, all under AppState.syncLockB.
 */
import java.util.TimerTask;
import java.util.Vector;

class OutboxSendTask extends TimerTask
{
 private final ServerConnection sender;

    public OutboxSendTask(ServerConnection sender)
    {
        this.sender = sender;
    }

    public void run()
 {
  synchronized( AppState.syncLockB )
  {
   try
   {
    if( !AppState.sending )
    {
     Vector outboxHeaders = Utils.loadVector("OutboxHeader");
     MailHeader outboxMessage = null;
     int outboxSize = outboxHeaders.size();
     if( outboxSize > 0 )
     {
      outboxMessage = (MailHeader) outboxHeaders.elementAt( AppState.counter );
      sender.stopPolling();
      Utils.handleRequest("OBX", MailHelper.storeOutboxMessage( outboxMessage ),120, false );
      ++AppState.counter;
      if( AppState.counter > outboxSize )
       AppState.counter = 0;
     }
    }
   } catch( Exception e )
   {
    // Any failure, including a counter past the current end of the outbox, restarts from the first
    // message.
    AppState.counter = 0;
   }
  }
 }
}
