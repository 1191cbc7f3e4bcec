/*
 * Gathers device and storage details into DebugLog's static fields on a background thread: three
 * microedition system properties, total and free memory, and the size in bytes of nine record
 * stores. Each step runs in its own try block, so a failure skips only that value and leaves its
 * field as it was.
 */
import javax.microedition.rms.RecordStore;

public class StorageInfoThread extends Thread {
   public void run() {
      try {
         // Platform, profiles and configuration are stored in lastError, lastCode and lastSource
         // respectively.
         DebugLog.lastError = System.getProperty("microedition.platform");
         DebugLog.lastCode = System.getProperty("microedition.profiles");
         DebugLog.lastSource = System.getProperty("microedition.configuration");
      } catch (Exception e) {
         ;
      }

      RecordStore store = null;

      try {
         // sentCount receives the total heap and recvCount the free heap, both in bytes.
         DebugLog.sentCount = Runtime.getRuntime().totalMemory();
         DebugLog.recvCount = Runtime.getRuntime().freeMemory();
      } catch (Exception e) {
         ;
      }

      try {
         // Opened with createIfNecessary false, so a store that doesn't exist throws and its size
         // goes unrecorded, instead of an empty store being created.
         store = RecordStore.openRecordStore("Contact", false);
         // getSize gives the space in bytes that the store occupies, including its overhead, not a
         // record count.
         DebugLog.retryCount = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      try {
         store = RecordStore.openRecordStore("DraftHeader", false);
         DebugLog.durationMs = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      try {
         store = RecordStore.openRecordStore("DraftMessage", false);
         DebugLog.totalBytes = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      try {
         store = RecordStore.openRecordStore("InboxHeader", false);
         DebugLog.dropped = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      try {
         store = RecordStore.openRecordStore("InboxMessage", false);
         DebugLog.pending = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      try {
         store = RecordStore.openRecordStore("OutboxHeader", false);
         DebugLog.resetCount = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      try {
         store = RecordStore.openRecordStore("OutboxMessage", false);
         DebugLog.warnings = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      try {
         store = RecordStore.openRecordStore("SentHeader", false);
         DebugLog.retries = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

      try {
         store = RecordStore.openRecordStore("SentMessage", false);
         DebugLog.bursts = store.getSize();
         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

   }
}
