/*
 * In-memory helpers that run whole byte arrays through InflateStream and GzipDeflateStream,
 * passing headerType through unchanged.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class Compression {

  public static byte[] inflate(byte bytes[], int headerType) throws java.io.IOException {
    // Wraps byte array input stream to handle compressed data
    int size = 1024;
    byte[] buffer = new byte[size];
    InflateStream in = new InflateStream(new ByteArrayInputStream(bytes), size, headerType, true);
    ByteArrayOutputStream os = new ByteArrayOutputStream(size);
    int amt;
    // Reads up to 1024 decompressed bytes at a time; the loop ends once read returns 0 or -1.
    while ((amt = in.read(buffer, 0, size)) > 0) {
      // Read decompressed bytes and write to output
      os.write(buffer, 0, amt);
    }
    return os.toByteArray();
  }

  public static byte[] deflate(byte bytes[], int headerType) throws java.io.IOException {
    // Window and buffer equal the input length up to 32768: a 500-byte array uses 500, a
    // 40000-byte array uses 32768.
    if (bytes.length > 32768) {
      // Cap the window size at 32 KB
      return deflateWindowed(bytes, headerType, 32768, 32768);
    }
    return deflateWindowed(bytes, headerType, bytes.length, bytes.length);
  }

  public static byte[] deflateWindowed(byte bytes[], int headerType, int windowSize, int bufferSize) throws java.io.IOException {
    int size = 1024;
    ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
    GzipDeflateStream out = new GzipDeflateStream(os, size, headerType, windowSize, bufferSize);
    out.write(bytes);
    // toByteArray runs after close, so any output the stream writes while closing is included.
    out.close();
    return os.toByteArray();
  }

}
