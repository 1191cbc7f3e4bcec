/*
 * Contract for writing an object's state to a data stream and reading it back.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface StreamSerializable {
    void writeTo(final DataOutputStream p0) throws IOException;

    void readFrom(final DataInputStream p0) throws IOException;
}
