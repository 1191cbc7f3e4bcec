/**
 * Hash table of non-null keys and values with separate chaining. Each key's bucket comes from its
 * hash with the sign bit cleared, masked when the table length is a power of two and taken modulo
 * the length otherwise. put grows the table before inserting once the load percentage exceeds
 * maxLoad, and rehash keeps the same indexing scheme. The key and value arrays and toString walk
 * the buckets in index order and each chain from head to tail.
 */
public class ObjectMap {
    /**
     * Each bucket holds a singly linked chain; put and rehash append new entries at the tail.
     */
    HashEntry[] buckets;
    int count;
    /**
     * Load limit as a percentage of the bucket count, e.g. 75.
     */
    private final int maxLoad;
    /**
     * Fixed at construction and never recomputed: rehash doubles a power-of-two length and maps
     * any other length n to 2n-1, which stays odd.
     */
    private final boolean powerOfTwo;

    /**
     * Capacity 16 at 75 percent gives 1600/75 = 21 buckets, which is not a power of two, so
     * indexing uses modulo.
     */
    public ObjectMap() {
        this(16, 75);
    }

    public ObjectMap(final int capacity, final int maxLoad) {
        if (capacity <= 0) {
            throw new IllegalArgumentException();
        }
        // maxLoad must be positive; zero makes this division throw.
        final int tableSize = capacity * 100 / maxLoad;
        int power;
        // Finds the smallest power of two not below tableSize only to test whether tableSize is
        // one, e.g. capacity 12 at 75 gives 16, and the table then uses masking.
        for (power = 1; tableSize > power; power <<= 1) {}
        this.powerOfTwo = (power == tableSize);
        this.buckets = new HashEntry[tableSize];
        this.maxLoad = maxLoad;
    }

    public Object put(final Object key, final Object value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("HashMap cannot accept null key [" + key + "] or value [" + value + "].");
        }
        // The check runs before the insert and uses integer division: with 21 buckets at 75, 15
        // entries give 71 and 16 give 76. So the 17th put rehashes to 41 buckets, even when it
        // only replaces a value.
        if (this.count * 100 / this.buckets.length > this.maxLoad) {
            this.rehash();
        }
        final int hashCode = key.hashCode();
        int index;
        if (this.powerOfTwo) {
            // Clearing the sign bit keeps the index non-negative for negative hash codes.
            index = ((hashCode & Integer.MAX_VALUE) & this.buckets.length - 1);
        }
        else {
            index = ((hashCode & Integer.MAX_VALUE) % this.buckets.length);
        }
        HashEntry hashEntry;
        HashEntry previous;
        for (hashEntry = (previous = this.buckets[index]); hashEntry != null; hashEntry = hashEntry.next) {
            // An existing key has its value replaced in place and its old value returned; count
            // and chain position stay the same.
            if (hashEntry.key.equals(key)) {
                final Object oldValue = hashEntry.value;
                hashEntry.value = value;
                return oldValue;
            }
            previous = hashEntry;
        }
        if (previous == null) {
            // The stored hash lets rehash place entries without calling hashCode again.
            this.buckets[index] = new HashEntry(hashCode, key, value);
            ++this.count;
            return null;
        }
        previous.next = new HashEntry(hashCode, key, value);
        ++this.count;
        return null;
    }

    /**
     * Null values are never stored, so a null result always means the key is absent.
     */
    public Object get(final Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        int index;
        if (this.powerOfTwo) {
            index = ((key.hashCode() & Integer.MAX_VALUE) & this.buckets.length - 1);
        }
        else {
            index = ((key.hashCode() & Integer.MAX_VALUE) % this.buckets.length);
        }
        for (HashEntry hashEntry = this.buckets[index]; hashEntry != null; hashEntry = hashEntry.next) {
            if (hashEntry.key.equals(key)) {
                return hashEntry.value;
            }
        }
        return null;
    }

    public Object remove(final Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        int index;
        if (this.powerOfTwo) {
            index = ((key.hashCode() & Integer.MAX_VALUE) & this.buckets.length - 1);
        }
        else {
            index = ((key.hashCode() & Integer.MAX_VALUE) % this.buckets.length);
        }
        HashEntry hashEntry;
        HashEntry previous = null;
        for (hashEntry = this.buckets[index]; hashEntry != null; hashEntry = hashEntry.next) {
            if (hashEntry.key.equals(key)) {
                // Unlinks the entry from the bucket head or from its predecessor; an absent key
                // returns null and leaves count unchanged.
                if (previous == null) {
                    this.buckets[index] = hashEntry.next;
                }
                else {
                    previous.next = hashEntry.next;
                }
                --this.count;
                return hashEntry.value;
            }
            previous = hashEntry;
        }
        return null;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public int size() {
        return this.count;
    }

    public Object[] getValues() {
        return this.fillValues(new Object[this.count]);
    }

    /**
     * The array must hold at least count slots; any extra slots are left as they were.
     */
    public Object[] fillValues(final Object[] array) {
        int n = 0;
        for (int i = 0; i < this.buckets.length; ++i) {
            HashEntry hashEntry;
            for (hashEntry = this.buckets[i]; hashEntry != null; hashEntry = hashEntry.next) {
                array[n++] = hashEntry.value;
            }
        }
        return array;
    }

    public Object[] getKeys() {
        return this.fillKeys(new Object[this.count]);
    }

    public Object[] fillKeys(final Object[] array) {
        int n = 0;
        for (int i = 0; i < this.buckets.length; ++i) {
            HashEntry hashEntry;
            for (hashEntry = this.buckets[i]; hashEntry != null; hashEntry = hashEntry.next) {
                array[n++] = hashEntry.key;
            }
        }
        return array;
    }

    public String toString() {
        // Presized at 23 chars per entry; output starts with Object's identity string and lists
        // one value per line.
        final StringBuffer sb = new StringBuffer(this.count * 23);
        sb.append(super.toString()).append("{\n");
        final Object[] values = this.getValues();
        for (int i = 0; i < values.length; ++i) {
            sb.append(values[i]).append('\n');
        }
        sb.append('}');
        return sb.toString();
    }

    private void rehash() {
        int newLength;
        if (this.powerOfTwo) {
            newLength = this.buckets.length << 1;
        }
        else {
            // For example, 21 buckets grow to 41.
            newLength = (this.buckets.length << 1) - 1;
        }
        final HashEntry[] buckets = new HashEntry[newLength];
        for (int i = 0; i < this.buckets.length; ++i) {
            HashEntry hashEntry = this.buckets[i];
            while (hashEntry != null) {
                int index;
                if (this.powerOfTwo) {
                    index = ((hashEntry.hash & Integer.MAX_VALUE) & newLength - 1);
                }
                else {
                    index = ((hashEntry.hash & Integer.MAX_VALUE) % newLength);
                }
                HashEntry next;
                HashEntry tail;
                // Walks to the chain end so moved entries keep their relative order within the new
                // bucket.
                for (next = (tail = buckets[index]); next != null; next = next.next) {
                    tail = next;
                }
                if (tail == null) {
                    buckets[index] = hashEntry;
                }
                else {
                    tail.next = hashEntry;
                }
                // The next link is read before it is cleared, so the old chain can still be walked
                // while each entry is detached.
                final HashEntry moved = hashEntry;
                hashEntry = hashEntry.next;
                moved.next = null;
            }
        }
        this.buckets = buckets;
    }
}
