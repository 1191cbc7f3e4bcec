/**
 * Linked-list node pairing a fixed int index with a replaceable short array.
 */
public final class IndexedEntry {
	public final int index;
	public short[] values;
	public short count;
	public IndexedEntry next;

	public IndexedEntry(int index, short[] values) {
		this.index = index;
		this.values = values;
	}
}
