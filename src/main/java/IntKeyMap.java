/**
 * A chained hash map from int keys to growing arrays of short samples. put hashes the key to a
 * bucket, then appends the sample to the record with that key or adds a new record at the chain's
 * tail. find walks the same chain. The code uses a record's flags as the count of samples it
 * holds. The bucket index uses a bit mask when the table length is a power of two and modulo
 * otherwise, and resize keeps that choice when it grows the table.
 */
public class IntKeyMap {
    /**
     * This is a percentage, not a fraction: 75 means growth once the entries reach more than 75%
     * of the bucket count.
     */
    private final int loadFactor;
    private Record[] buckets;
    private final boolean powerOfTwoSized;
    private int size;


    public IntKeyMap(int initialCapacity) {
        this(initialCapacity, 75);
    }


    /**
     * The bucket count is initialCapacity * 100 / loadFactor. For example, 12 at 75 gives 16, a
     * power of two, so masking is used; 10 at 75 gives 13, so modulo is used.
     */
    public IntKeyMap(int initialCapacity, int loadFactor) {
        int prime = (initialCapacity * 100) / loadFactor;
        {
            int s = 1;
            while (prime > s) {
                s <<= 1;
            }
            powerOfTwoSized = (s == prime);
        }
        buckets = new Record[prime];
        this.loadFactor = loadFactor;
    }


    public boolean put(int key, short newFilledSamples) {
        boolean result = true;
        // Growth is checked before inserting and uses the size before this entry. With 16 buckets
        // at 75, a put at size 12 does not grow the table (75 is not above 75); the put at size 13
        // does.
        if (((size * 100) / buckets.length) > loadFactor) {
            resize();
        }
        int index;
        if (powerOfTwoSized) {
            // Clearing the sign bit stops negative keys from producing a negative index.
            index = (key & 0x7FFFFFFF) & (buckets.length - 1);
        } else {
            index = (key & 0x7FFFFFFF) % buckets.length;
        }
        Record root = buckets[index];
        if (root == null) {
            root = new Record(key, new short[3]);
            root.flags++;
            root.samples[0] = newFilledSamples;
            buckets[index] = root;
            size++;
            return true;
        }
        Record ptr = root;
        Record previous = ptr;
        do {
            if (ptr.value == key) {
                // append the sample, doubling the array when full
                ptr.flags++;
                // flags is bumped first and the array doubles once it would fill. For example, the
                // third sample grows the array from 3 to 6 before being written at index 2.
                if (ptr.flags == ptr.samples.length) {
                    short[] resizedSamples = new short[ptr.samples.length * 2];
                    System.arraycopy(ptr.samples, 0, resizedSamples, 0, ptr.samples.length);
                    ptr.samples = resizedSamples;
                }
                ptr.samples[ptr.flags - 1] = newFilledSamples;
                return result;
            }
            previous = ptr;
            ptr = ptr.link;
        } while (ptr != null);
        // The key is not in the chain, so the new record is linked after previous, the chain's
        // last record.
        ptr = new Record(key, new short[3]);
        ptr.flags++;
        ptr.samples[0] = newFilledSamples;
        size++;
        previous.link = ptr;
        return result;
    }


    public Record find(int key) {
        int index;
        if (powerOfTwoSized) {
            index = (key & 0x7FFFFFFF) & (buckets.length - 1);
        } else {
            index = (key & 0x7FFFFFFF) % buckets.length;
        }
        Record ptr = buckets[index];
        if (ptr == null) {
            return null;
        }
        do {
            if (ptr.value == key) {
                return ptr;
            }
            ptr = ptr.link;
        } while (ptr != null);
        return null;
    }


    /**
     * The bucket array keeps its current, possibly grown, length; only the records are dropped.
     */
    public void clear() {
        for (int i = 0; i < buckets.length; ++i) {
            buckets[i] = null;
        }
        size = 0;
    }


    private void resize() {
        // Masked tables double. Modulo tables go to 2n - 1, for example 13 to 25, which stays odd
        // and so never becomes a power of two that would need the mask.
        int newSize = powerOfTwoSized ?
                buckets.length << 1 :
                (buckets.length << 1) - 1;
        Record[] newArray = new Record[newSize];
        for (int i = 0; i < buckets.length; ++i) {
            Record old = buckets[i];
            while (old != null) {
                int newIndex;
                if (powerOfTwoSized) {
                    newIndex = (old.value & 0x7FFFFFFF) & (newSize - 1);
                } else {
                    newIndex = (old.value & 0x7FFFFFFF) % newSize;
                }
                // Each record is appended at the tail of its new chain, so records that share a
                // bucket keep their relative order.
                Record root = newArray[newIndex];
                if (root == null) {
                    root = old;
                    newArray[newIndex] = root;
                } else {
                    Record p = root;
                    while (p.link != null) {
                        p = p.link;
                    }
                    p.link = old;
                }
                // The link is cut only after the next record has been read. This lets the old
                // chain still be walked, and the moved record ends its new chain.
                Record temp = old;
                old = old.link;
                temp.link = null;
            }
        }
        buckets = newArray;
    }
}
