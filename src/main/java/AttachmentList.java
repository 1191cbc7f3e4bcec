/**
 * Growable list of objects (also called ItemList).
 */
public class AttachmentList {
    private Object[] data;
    private int count;

    public AttachmentList() {
        this(10);
    }

    public AttachmentList(int capacity) {
        data = new Object[capacity < 1 ? 1 : capacity];
    }

    private void grow() {
        if (count == data.length) {
            Object[] d = new Object[count * 2];
            System.arraycopy(data, 0, d, 0, count);
            data = d;
        }
    }

    public int size() {
        return count;
    }

    public Object get(int index) {
        if (index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return data[index];
    }

    public void set(int index, Object o) {
        get(index);
        data[index] = o;
    }

    public void add(Object o) {
        grow();
        data[count++] = o;
    }

    /** An index equal to size() appends. */
    public void insertAt(int index, Object o) {
        if (index < 0 || index > count) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        grow();
        System.arraycopy(data, index, data, index + 1, count - index);
        data[index] = o;
        count++;
    }

    public Object removeAt(int index) {
        Object o = get(index);
        System.arraycopy(data, index + 1, data, index, count - index - 1);
        data[--count] = null;
        return o;
    }

    public void addAll(AttachmentList other) {
        for (int i = 0; i < other.size(); i++) {
            add(other.get(i));
        }
    }

    public boolean remove(Object o) {
        int i = indexOf(o);
        if (i == -1) {
            return false;
        }
        removeAt(i);
        return true;
    }

    public int indexOf(Object o) {
        for (int i = 0; i < count; i++) {
            if (data[i] == o || (o != null && o.equals(data[i]))) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(Object o) {
        return indexOf(o) != -1;
    }

    public void clear() {
        for (int i = 0; i < count; i++) {
            data[i] = null;
        }
        count = 0;
    }

    public Object[] toArray() {
        return toArray(new Object[count]);
    }

    /** Copies into target, which must hold size() elements, and returns it. */
    public Object[] toArray(Object[] target) {
        System.arraycopy(data, 0, target, 0, count);
        return target;
    }

    /** The backing array: slots from size() on are null. */
    public Object[] getInternalArray() {
        return data;
    }
}
