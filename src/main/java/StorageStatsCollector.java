import javax.microedition.rms.RecordStore;

// collects device properties and record store sizes
public class StorageStatsCollector extends Thread
{
    /**
     * Runs once. Each probe has its own try block, so a failure leaves only that DebugLog field
     * unchanged and the remaining probes still run.
     */
    public void run()
    {
        // Get device information
        try
        {
            DebugLog.platform = System.getProperty("microedition.platform");
            DebugLog.profiles = System.getProperty("microedition.profiles");
            DebugLog.configuration = System.getProperty("microedition.configuration");
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            // Total and free memory are two separate samples, so they may not describe the same
            // moment.
            DebugLog.totalMemory = Runtime.getRuntime().totalMemory();
            DebugLog.freeMemory = Runtime.getRuntime().freeMemory();
        }
        catch (Exception ex)
        {
        }
        
        // One variable is reused for every store, and each store is closed before the next one is
        // opened.
        RecordStore rs = null;
        
        // Get recordstore information
        try
        {
            // Passing false means a missing store is not created. The open throws instead, and
            // contactSize keeps its previous value.
            rs = RecordStore.openRecordStore("Contact", false);
            DebugLog.contactSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            rs = RecordStore.openRecordStore("DraftHeader", false);
            DebugLog.draftHeaderSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            rs = RecordStore.openRecordStore("DraftMessage", false);
            DebugLog.draftMessageSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            rs = RecordStore.openRecordStore("InboxHeader", false);
            DebugLog.inboxHeaderSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            rs = RecordStore.openRecordStore("InboxMessage", false);
            DebugLog.inboxMessageSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            rs = RecordStore.openRecordStore("OutboxHeader", false);
            DebugLog.outboxHeaderSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            rs = RecordStore.openRecordStore("OutboxMessage", false);
            DebugLog.outboxMessageSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            rs = RecordStore.openRecordStore("SentHeader", false);
            DebugLog.sentHeaderSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
        
        try
        {
            rs = RecordStore.openRecordStore("SentMessage", false);
            DebugLog.sentMessageSize = rs.getSize();
            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
    }
}
