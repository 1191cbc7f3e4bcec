import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record store per name, holding one object written by Serializer in its first record.
 */
public class RecordStorage {

    /** Reads the object stored under name; throws if there is none. */
    public Object read(String name) throws IOException, RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            byte[] data = store.getRecord(store.getNextRecordID() - 1);
            return Serializer.readObject(new DataInputStream(new ByteArrayInputStream(data)));
        } finally {
            store.closeRecordStore();
        }
    }

    /** Stores o under name, replacing what was there. */
    public void write(Object o, String name) throws IOException, RecordStoreException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Serializer.writeObject(o, new DataOutputStream(bytes));
        byte[] data = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(store.getNextRecordID() - 1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    /** Deletes the store of name. */
    public void delete(String name) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }
}
