/**
 * A record with a key, samples and a link to another record.
 */
public final class Record
{
	/** The record key. */
	public final int value;

	/** The record samples. */
	public short[] samples;

	/** Flags. */
	public short flags;

	/** The next record. */
	public Record link;

	/**
	 * Construct a new Record.
	 * @param value1 The record key.
	 * @param samples1 The record samples.
	 */
	public Record(final int value1, final short[] samples1)
	{
		// Samples are stored as given, not copied; flags start at 0 and link starts as null.
		value = value1;
		samples = samples1;
	}
}
