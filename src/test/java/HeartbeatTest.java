import static org.junit.Assert.assertTrue;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

/** J03: a logged-in phone goes on sending its heartbeat when its clock passes the full hour. */
public class HeartbeatTest extends PhoneHarness {

    @Test
    public void heartbeatGoesOnAcrossTheHour() throws Exception {
        loggedIn("heartbeat");
        TimeZone zone = TimeZone.getDefault();
        try {
            // The phone's clock at hh:59:57 when the server answers a heartbeat, at hh+1:00 at the next
            int hour = 3600000;
            TimeZone.setDefault(new SimpleTimeZone(hour - 3000 - (int) (System.currentTimeMillis() % hour), "hh:59:57"));
            AppState.outboxSender.send("HB", null);
            Thread.sleep(4000);
            new HeartbeatTask(AppState.outboxSender).run();
            assertTrue("still online", AppState.navStack.synced);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
