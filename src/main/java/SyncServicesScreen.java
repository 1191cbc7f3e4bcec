/*
 * Form that shows a message and starts a timer running SyncServicesTask after 2 seconds and then
 * every 10 seconds. The timer is stored in the shared registry under SyncServicesTimer, and
 * getSyncTimer returns it.
 */
import java.util.Timer;

public class SyncServicesScreen extends FormScreen
{
 private Timer syncTimer = null;

 public SyncServicesScreen()
 {
  super( LocaleStrings.getString(119), StyleSheet.screenFadeStyle );
  startSyncTimer();
 }

 private void startSyncTimer()
 {
  addTextItem( LocaleStrings.getString(118), StyleSheet.displayInfoStyle );
  syncTimer = new Timer();
  syncTimer.schedule( new SyncServicesTask( this, null ), 2000L, 10000L );
  AppState.screenRegistry.put( "SyncServicesTimer", syncTimer );
 }

 static Timer getSyncTimer( SyncServicesScreen sss )
 {
  return sss.syncTimer;
 }
}
