/*
 * Static helpers that inflate or deflate whole byte arrays in memory through InflatingInputStream
 * and DeflatingOutputStream. Both deflate overloads size the window and buffer from the input
 * length, then hand off to deflateWithWindow.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class CompressionUtil 
{
    public static byte[] inflate(byte[] input) throws IOException 
    {
        return inflate(input, 0);
    }


    public static byte[] inflate(byte[] input, int offset) throws IOException 
    {
        final int BUFFER_SIZE = 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        ByteArrayInputStream bis = new ByteArrayInputStream(input);
        InflatingInputStream inflater = new InflatingInputStream(bis, BUFFER_SIZE, offset, true);

        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
        int bytesRead;

        // Reads up to 1024 bytes per pass until read returns zero or less. offset is passed to the
        // stream constructor unchanged.
        while((bytesRead = inflater.read(buffer, 0, BUFFER_SIZE)) > 0) 
        {
            baos.write(buffer, 0, bytesRead);
        }
        return baos.toByteArray();
    }


    public static byte[] deflate(byte[] input) throws IOException 
    {
        // The one-argument form always uses level 0.
        final int compressionLevel = 0;

        // Window and buffer sizes are the input length, capped at 32k.
        int maxWindowBits = 32 * 1024;
        int deflateBufferSize = maxWindowBits;

        // Example: a 1,000-byte input gets a window and buffer of 1,000, while a 50,000-byte input
        // gets 32,768 for both.
        if(input.length < maxWindowBits)
        {
            deflateBufferSize = input.length;
            maxWindowBits = input.length;
        }
        return deflateWithWindow(input, compressionLevel, maxWindowBits ,deflateBufferSize);
    }


    public static byte[] deflate(byte[] input, int level) throws IOException
    {
        // Window and buffer sizes are the input length, capped at 32k.
        int maxWindowBits = 32 * 1024;
        int deflateBufferSize = maxWindowBits;

        if(input.length < maxWindowBits)
        {
            deflateBufferSize = input.length;
            maxWindowBits = input.length;
        }
        return deflateWithWindow(input, level, maxWindowBits ,deflateBufferSize);
    }


    public static byte[] deflateWithWindow(byte[] input, int level, int maxWindowBits, int bufferSize) throws IOException 
    {
        final int BUFFER_SIZE = 1024;
        final ByteArrayOutputStream os = new ByteArrayOutputStream(BUFFER_SIZE);		
        final DeflatingOutputStream deflater = new DeflatingOutputStream(os, BUFFER_SIZE, level, maxWindowBits, bufferSize);
        deflater.write(input);
        // The output array is taken only after close, so anything written during close is
        // included.
        deflater.close();
        return os.toByteArray();
    }
}
