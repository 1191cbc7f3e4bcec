import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that inflates what GzipDeflateStream writes: a raw deflate stream (stored, fixed and
 * dynamic blocks), then the CRC-32 and the length of the data, both little-endian. With header
 * type 1 a gzip header comes first. With verify, a wrong CRC or length throws an IOException.
 */
public class InflateStream extends InputStream {

    // Order in which a dynamic block sends the code lengths of the code-length alphabet.
    private static final int[] CODE_LENGTH_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12,
                                                    3, 13, 2, 14, 1, 15};

    private InputStream in;
    private byte[] inBuf;
    private int inPos;
    private int inLen;
    private boolean verify;

    // bits[0] holds unread bits, lowest first; bits[1] counts them (as DeflateUtils.decodeSymbol).
    private long[] bits = new long[2];

    // The last 32 KB of output, for back references.
    private byte[] window = new byte[32768];
    private int windowPos;

    private short[] literalTree = new short[288 * 4];
    private short[] distanceTree = new short[32 * 4];

    // Block state: -1 before a block header, 0 stored, 1 Huffman; true once the final block ended.
    private int blockType = -1;
    private boolean lastBlock;
    private boolean done;
    private int storedLeft;
    private int copyLeft;
    private int copyDistance;

    private int crc;
    private int[] crcTable = new int[256];
    private int total;

    public InflateStream(InputStream in, int bufSize, int headerType, boolean verify) throws IOException {
        this.in = in;
        this.inBuf = new byte[bufSize > 0 ? bufSize : 1024];
        this.verify = verify;
        if (headerType == 1) {
            DeflateUtils.skipGzipHeader(in);
        }
    }

    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) == 1 ? (b[0] & 0xff) : -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (done) {
            return -1;
        }
        int n = 0;
        try {
            while (n < len && !done) {
                if (copyLeft > 0) {
                    int from = windowPos - copyDistance;
                    if (from < 0) {
                        from += window.length;
                    }
                    copyLeft--;
                    n = put(window[from], b, off, n);
                } else if (blockType == 0 && storedLeft > 0) {
                    storedLeft--;
                    n = put((byte) getBits(8), b, off, n);
                } else if (blockType == 1) {
                    n = decodeSymbol(b, off, n);
                } else if (blockType == 0 || blockType == -1) {
                    if (lastBlock) {
                        done = true;
                    } else {
                        readBlockHeader();
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("bad deflate data");
        }
        crc = DeflateUtils.updateCrc32(crcTable, crc, b, off, n);
        total += n;
        if (done) {
            readTrailer();
            if (n == 0) {
                return -1;
            }
        }
        return n;
    }

    public void close() throws IOException {
        in.close();
    }

    private int put(byte value, byte[] b, int off, int n) {
        window[windowPos] = value;
        windowPos = (windowPos + 1) & (window.length - 1);
        b[off + n] = value;
        return n + 1;
    }

    /** Decodes one literal/length symbol: a byte, the end of the block, or a back reference. */
    private int decodeSymbol(byte[] b, int off, int n) throws IOException {
        int symbol = decode(literalTree);
        if (symbol < 256) {
            return put((byte) symbol, b, off, n);
        }
        if (symbol == 256) {
            blockType = -1;
            return n;
        }
        int i = 2 * (symbol - 257);
        int length = DeflateUtils.LENGTH_CODES[i + 1] + getBits(DeflateUtils.LENGTH_CODES[i]);
        i = 2 * decode(distanceTree);
        copyDistance = DeflateUtils.DISTANCE_CODES[i + 1] + getBits(DeflateUtils.DISTANCE_CODES[i]);
        copyLeft = length;
        return n;
    }

    private void readBlockHeader() throws IOException {
        lastBlock = getBits(1) == 1;
        int type = getBits(2);
        if (type == 0) {
            // Stored: skip to a byte boundary, then LEN and its complement.
            dropBits((int) bits[1] & 7);
            storedLeft = getBits(16);
            if ((getBits(16) ^ 0xffff) != storedLeft) {
                throw new IOException("bad stored block length");
            }
            blockType = 0;
        } else if (type == 1) {
            int[] literalCodes = new int[288];
            byte[] literalLengths = new byte[288];
            int[] distanceCodes = new int[30];
            byte[] distanceLengths = new byte[30];
            DeflateUtils.buildFixedTables(literalCodes, literalLengths, distanceCodes, distanceLengths);
            DeflateUtils.buildDecodeTree(literalCodes, literalLengths, identity(288), literalTree);
            DeflateUtils.buildDecodeTree(distanceCodes, distanceLengths, identity(30), distanceTree);
            blockType = 1;
        } else if (type == 2) {
            readDynamicTrees();
            blockType = 1;
        } else {
            throw new IOException("bad block type");
        }
    }

    private void readDynamicTrees() throws IOException {
        int literals = getBits(5) + 257;
        int distances = getBits(5) + 1;
        int codeLengthCount = getBits(4) + 4;

        byte[] clLengths = new byte[19];
        for (int i = 0; i < codeLengthCount; i++) {
            clLengths[CODE_LENGTH_ORDER[i]] = (byte) getBits(3);
        }
        short[] clTree = new short[19 * 4];
        buildTree(clLengths, 0, 19, clTree);

        // Literal and distance lengths form one sequence; 16 repeats the previous length, 17 and 18
        // give runs of zeros.
        byte[] lengths = new byte[literals + distances];
        int i = 0;
        while (i < lengths.length) {
            int symbol = decode(clTree);
            int repeat;
            byte value = 0;
            if (symbol < 16) {
                lengths[i++] = (byte) symbol;
                continue;
            } else if (symbol == 16) {
                if (i == 0) {
                    throw new IOException("bad code lengths");
                }
                value = lengths[i - 1];
                repeat = 3 + getBits(2);
            } else if (symbol == 17) {
                repeat = 3 + getBits(3);
            } else {
                repeat = 11 + getBits(7);
            }
            if (i + repeat > lengths.length) {
                throw new IOException("bad code lengths");
            }
            while (repeat-- > 0) {
                lengths[i++] = value;
            }
        }
        buildTree(lengths, 0, literals, literalTree);
        buildTree(lengths, literals, distances, distanceTree);
    }

    /** Builds a decode tree from count code lengths starting at lengths[from]. */
    private static void buildTree(byte[] lengths, int from, int count, short[] tree) {
        byte[] bitLengths = new byte[count];
        System.arraycopy(lengths, from, bitLengths, 0, count);
        int[] codes = new int[count];
        DeflateUtils.buildCanonicalCodes(codes, bitLengths);
        DeflateUtils.reverseBits(codes, bitLengths);
        DeflateUtils.buildDecodeTree(codes, bitLengths, identity(count), tree);
    }

    private static int[] identity(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i;
        }
        return values;
    }

    private void readTrailer() throws IOException {
        dropBits((int) bits[1] & 7);
        int storedCrc = getBits(16) | getBits(16) << 16;
        int storedLength = getBits(16) | getBits(16) << 16;
        if (verify && (storedCrc != crc || storedLength != total)) {
            throw new IOException("checksum mismatch");
        }
    }

    private int decode(short[] tree) throws IOException {
        fill(15);
        int symbol = DeflateUtils.decodeSymbol(bits, tree);
        if (bits[1] < 0) {
            throw new EOFException();
        }
        return symbol;
    }

    private int getBits(int count) throws IOException {
        if (!fill(count)) {
            throw new EOFException();
        }
        int value = (int) (bits[0] & ((1L << count) - 1));
        dropBits(count);
        return value;
    }

    private void dropBits(int count) {
        bits[0] >>>= count;
        bits[1] -= count;
    }

    /** Loads input bytes until count bits are buffered; false if the input ends first. */
    private boolean fill(int count) throws IOException {
        while (bits[1] < count) {
            if (inPos == inLen) {
                inLen = in.read(inBuf, 0, inBuf.length);
                inPos = 0;
                if (inLen <= 0) {
                    inLen = 0;
                    return false;
                }
            }
            bits[0] |= (long) (inBuf[inPos++] & 0xff) << bits[1];
            bits[1] += 8;
        }
        return true;
    }
}
