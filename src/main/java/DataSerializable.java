import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * read must consume fields in the same order and types that write produced them.
 */
public interface DataSerializable {
    void write(DataOutputStream dataOutputStream) throws IOException;

    void read(DataInputStream dataInputStream) throws IOException;
}
