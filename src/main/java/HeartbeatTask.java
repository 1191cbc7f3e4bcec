import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    private final ServerConnection connection;

    public HeartbeatTask(ServerConnection connection) {
        this.connection = connection;
    }

    public void run() {
        long unused = 0L;

        try {
            // Minutes, as lastPing holds them. Any failure here is swallowed so this task stays
            // scheduled on its Timer; a heartbeat that cannot be sent marks the session offline.
            long now = System.currentTimeMillis() / 60000;
            long elapsed = now - AppState.navStack.lastPing;

            // Three or more units without activity: mark offline instead of sending a heartbeat
            if (elapsed >= 3L) {
                AppState.navStack.synced = false;
            } else {
                AppState.navStack.synced = this.connection.send("HB", null);
            }

        } catch (Exception e) {
        }
    }
}
