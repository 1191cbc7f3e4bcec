/**
 * Connection state of the session held in AppState.navStack: whether the socket is open, the
 * server has answered, the user has disallowed the network, and the last heartbeat time.
 */
public class NavigationStack {

  public boolean connected = false;
  public boolean synced = false;
  public boolean disconnected = false;
  public boolean authenticated = false;
  public boolean exitRequested = false;
  public boolean active = false;
  public long lastPing = 0;
  public int iconIndex = 0;

}
