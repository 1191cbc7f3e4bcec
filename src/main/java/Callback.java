/**
 * An object somewhere in your app which needs to receive notification about some <tt>BaseAlert</tt>.
 */
public interface Callback
{
	/**
	 * Handle callback.
	 * @param alert Alert.
	 */
	void handle(final BaseAlert alert);
}
