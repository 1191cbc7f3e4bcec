/**
 * Chained hash map from int keys to growable lists of short values. put appends a value to its
 * key's entry, creating the entry if needed, and get returns that entry so callers can read its
 * values and count. Buckets are indexed by bit mask when their count is a power of two and by
 * modulo otherwise. rehash keeps that choice while doubling the table once the key count passes
 * the load-factor percentage.
 */
public class IntShortMap {
    private final int loadFactor;
    private IndexedEntry[] buckets;
    private final boolean powerOfTwo;
    private int size;

    public IntShortMap(int capacity) {
        this(capacity, 75);
    }

    public IntShortMap(int capacity, int factor) {
        // The bucket count is capacity divided by the load-factor percentage. Capacity 12 at 75
        // gives 16, a power of two, while capacity 10 gives 13, which uses modulo.
        int bucketCount = capacity * 100 / factor;
        int power;
        for (power = 1; bucketCount > power; power <<= 1) {
        }
        powerOfTwo = power == bucketCount;
        buckets = new IndexedEntry[bucketCount];
        loadFactor = factor;
    }

    public boolean put(int key, short value) {
        // size counts distinct keys, not values. The check runs before inserting, so the table can
        // hold one key beyond the load factor until the next put.
        if (size * 100 / buckets.length > loadFactor) {
            rehash();
        }
        int index;
        if (powerOfTwo) {
            // Clearing the sign bit keeps the index non-negative for negative keys.
            index = key & 0x7fffffff & buckets.length - 1;
        } else {
            index = (key & 0x7fffffff) % buckets.length;
        }
        IndexedEntry entry = buckets[index];
        if (entry == null) {
            IndexedEntry created = new IndexedEntry(key, new short[3]);
            created.values[0] = value;
            created.count++;
            buckets[index] = created;
            size++;
            return true;
        }
        IndexedEntry first = entry;
        IndexedEntry current = entry;
        IndexedEntry previous;
        do {
            if (current.index == key) {
                current.count++;
                // count is raised before the capacity check, so an array grows as soon as it
                // becomes full. Storing the third value turns the 3-slot array into 6 slots and
                // writes index 2.
                if (current.count == current.values.length) {
                    short[] grown = new short[current.values.length * 2];
                    System.arraycopy(current.values, 0, grown, 0, current.values.length);
                    current.values = grown;
                }
                current.values[current.count - 1] = value;
                return true;
            }
            previous = current;
            current = current.next;
        } while (current != null);
        IndexedEntry appended = new IndexedEntry(key, new short[3]);
        appended.values[0] = value;
        appended.count++;
        size++;
        previous.next = appended;
        return true;
    }

    public IndexedEntry get(int key) {
        int index;
        if (powerOfTwo) {
            index = key & 0x7fffffff & buckets.length - 1;
        } else {
            index = (key & 0x7fffffff) % buckets.length;
        }
        IndexedEntry entry = buckets[index];
        if (entry == null) {
            return null;
        }
        do {
            if (entry.index == key) {
                return entry;
            }
            entry = entry.next;
        } while (entry != null);
        return null;
    }

    public void clear() {
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = null;
        }
        size = 0;
    }

    private void rehash() {
        int newLength;
        if (powerOfTwo) {
            newLength = buckets.length << 1;
        } else {
            // Non-power-of-two tables grow to 2n - 1, for example 13 to 25. Power-of-two tables
            // double and stay powers of two, which matches the final powerOfTwo flag.
            newLength = (buckets.length << 1) - 1;
        }
        IndexedEntry[] newBuckets = new IndexedEntry[newLength];
        for (int i = 0; i < buckets.length; i++) {
            IndexedEntry entry = buckets[i];
            while (entry != null) {
                int index;
                if (powerOfTwo) {
                    index = entry.index & 0x7fffffff & newLength - 1;
                } else {
                    index = (entry.index & 0x7fffffff) % newLength;
                }
                IndexedEntry slot = newBuckets[index];
                if (slot == null) {
                    newBuckets[index] = entry;
                } else {
                    // Moved entries go to the tail of their new chain.
                    for (; slot.next != null; slot = slot.next) {
                    }
                    slot.next = entry;
                }
                // next is read before it is cleared, so the walk of the old chain continues while
                // the moved entry no longer links to its old neighbours.
                IndexedEntry following = entry;
                entry = entry.next;
                following.next = null;
            }
        }
        buckets = newBuckets;
    }
}
