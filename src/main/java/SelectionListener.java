/**
 * Receives a selected settings entry.
 */
public interface SelectionListener {
	/**
	 * Called with the selected entry.
	 * @param settings The selected settings.
	 */
	public void onSelect( AppSettings settings );
}
