/**
 * Chained hash map that rejects null keys and values. loadFactor is a percentage, so 75 means
 * resize above 75% fill.
 */
public class ObjectHashMap {
    private final int loadFactor;
    HashEntry[] buckets;
    private final boolean powerOfTwoCapacity;
    int size;

    public ObjectHashMap() {
        this(16, 75);
    }

    public ObjectHashMap(int capacity, int loadFactor) {
        if (capacity <= 0) {
            throw new IllegalArgumentException();
        }
        // loadFactor must be non-zero. Example: 16 * 100 / 75 = 21 buckets.
        int bucketCount = (capacity * 100) / loadFactor;
        int power;
        // Finds the smallest power of two not below bucketCount, e.g. 21 gives 32. Since 32 != 21,
        // the default map uses modulo.
        for (power = 1; bucketCount > power; power <<= 1) {
        }
        // Masking is used instead of modulo only when the bucket count is a power of two
        this.powerOfTwoCapacity = power == bucketCount;
        this.buckets = new HashEntry[bucketCount];
        this.loadFactor = loadFactor;
    }

    public Object put(Object key, Object value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException(
                    new StringBuffer().append("HashMap cannot accept null key [").append(key).append("] or value [")
                            .append(value).append("].").toString());
        }
        // Checked before every put, even one that only replaces a value. With 21 buckets, a put
        // made while 16 entries exist triggers it (1600 / 21 = 76 > 75).
        if ((this.size * 100) / this.buckets.length > this.loadFactor) {
            rehash();
        }
        int hashCode = key.hashCode();
        int index;
        if (this.powerOfTwoCapacity) {
            // Clearing the sign bit keeps the index non-negative. The mask matches modulo only for
            // power-of-two lengths.
            index = (hashCode & Integer.MAX_VALUE) & (this.buckets.length - 1);
        } else {
            index = (hashCode & Integer.MAX_VALUE) % this.buckets.length;
        }
        HashEntry entry = this.buckets[index];
        if (entry == null) {
            // The stored hash is reused by rehash() without calling hashCode() again.
            HashEntry created = new HashEntry(hashCode, key, value);
            this.buckets[index] = created;
            this.size++;
            return null;
        }
        HashEntry first = entry;
        HashEntry prev;
        do {
            if (entry.key.equals(key)) {
                Object oldValue = entry.value;
                entry.value = value;
                return oldValue;
            }
            prev = entry;
            entry = entry.next;
        } while (entry != null);
        // New keys go to the end of the chain.
        prev.next = new HashEntry(hashCode, key, value);
        this.size++;
        return null;
    }

    public Object get(Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        int index;
        if (this.powerOfTwoCapacity) {
            index = (key.hashCode() & Integer.MAX_VALUE) & (this.buckets.length - 1);
        } else {
            index = (key.hashCode() & Integer.MAX_VALUE) % this.buckets.length;
        }
        HashEntry entry = this.buckets[index];
        if (entry == null) {
            return null;
        }
        do {
            if (entry.key.equals(key)) {
                return entry.value;
            }
            entry = entry.next;
        } while (entry != null);
        return null;
    }

    public Object remove(Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        int index;
        if (this.powerOfTwoCapacity) {
            index = (key.hashCode() & Integer.MAX_VALUE) & (this.buckets.length - 1);
        } else {
            index = (key.hashCode() & Integer.MAX_VALUE) % this.buckets.length;
        }
        HashEntry entry = this.buckets[index];
        if (entry == null) {
            return null;
        }
        HashEntry previous = null;
        do {
            if (entry.key.equals(key)) {
                if (previous == null) {
                    this.buckets[index] = entry.next;
                } else {
                    previous.next = entry.next;
                }
                // Buckets never shrink after removals.
                this.size--;
                return entry.value;
            }
            previous = entry;
            entry = entry.next;
        } while (entry != null);
        return null;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    public int size() {
        return this.size;
    }

    public Object[] values() {
        return fillValues(new Object[this.size]);
    }

    /**
     * array needs at least size slots. The order follows bucket order, not insertion order.
     */
    public Object[] fillValues(Object[] array) {
        int index = 0;
        for (int bucket = 0; bucket < this.buckets.length; bucket++) {
            for (HashEntry entry = this.buckets[bucket]; entry != null; entry = entry.next) {
                array[index] = entry.value;
                index++;
            }
        }
        return array;
    }

    public Object[] keys() {
        return fillKeys(new Object[this.size]);
    }

    public Object[] fillKeys(Object[] array) {
        int index = 0;
        for (int bucket = 0; bucket < this.buckets.length; bucket++) {
            for (HashEntry entry = this.buckets[bucket]; entry != null; entry = entry.next) {
                array[index] = entry.key;
                index++;
            }
        }
        return array;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(this.size * 23);
        buffer.append(super.toString()).append("{\n");
        Object[] items = values();
        for (int index = 0; index < items.length; index++) {
            buffer.append(items[index]);
            buffer.append('\n');
        }
        buffer.append('}');
        return buffer.toString();
    }

    private void rehash() {
        int newLength;
        if (this.powerOfTwoCapacity) {
            newLength = this.buckets.length << 1;
        } else {
            // Power-of-two tables double, which keeps masking valid. Others grow to 2n - 1, e.g.
            // 21 to 41.
            newLength = (this.buckets.length << 1) - 1;
        }
        HashEntry[] newBuckets = new HashEntry[newLength];
        for (int bucket = 0; bucket < this.buckets.length; bucket++) {
            HashEntry entry = this.buckets[bucket];
            while (entry != null) {
                int newIndex;
                if (this.powerOfTwoCapacity) {
                    newIndex = (entry.hash & Integer.MAX_VALUE) & (newLength - 1);
                } else {
                    newIndex = (entry.hash & Integer.MAX_VALUE) % newLength;
                }
                HashEntry chain = newBuckets[newIndex];
                if (chain == null) {
                    newBuckets[newIndex] = entry;
                } else {
                    // Moved entries are appended to the tail, so entries that land in the same new
                    // bucket keep their relative order.
                    while (chain.next != null) {
                        chain = chain.next;
                    }
                    chain.next = entry;
                }
                HashEntry current = entry;
                // next is read before it is cleared, so the walk over the old chain can continue.
                entry = entry.next;
                current.next = null;
            }
        }
        this.buckets = newBuckets;
    }
}
