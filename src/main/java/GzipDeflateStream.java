/*
 * Compresses bytes written to it into a deflate bit stream on the wrapped OutputStream, with a
 * gzip-style header when wrappingMode is 1 and a CRC-32 plus input length trailer written by
 * close. Input collects in inBuf, and compressBlock turns it into literals and back-references
 * found through a sliding window indexed by four hash maps. With a symbol buffer, symbols are
 * encoded into outBuf and flushBlock later writes them with dynamic Huffman codes built by
 * buildTrees and writeTrees. With a zero symbol buffer, one final fixed-code block is written
 * directly as symbols are found. Every output bit goes through writeBits, and close must be called
 * last to end the block and write the trailer.
 */
import java.io.IOException;
import java.io.OutputStream;

public class GzipDeflateStream extends OutputStream {

    //=====================================================================
    // Instance data
    //=====================================================================

    private OutputStream out;

    // The output buffer
    private byte[] outBuf;
    /**
     * Last bytes already consumed, kept in a circular buffer so back-references can be checked
     * against them.
     */
    private byte[] window;
    /**
     * Number of bytes of encoded symbols currently held in outBuf.
     */
    private int outPos;
    /**
     * Next write position in window; wraps to 0 at window.length.
     */
    private int windowPos;
    /**
     * One map per quarter of the window, mapping a 24-bit key made from three bytes to window
     * positions inside that quarter; only slots 0 to 3 are filled.
     */
    IntShortMap[] hashChains = new IntShortMap[5];

    // The input buffer
    private byte[] inBuf;
    /**
     * Number of valid bytes in inBuf; inStart marks the first byte not yet consumed by
     * compressBlock.
     */
    private int inLen;
    private int inStart;
    /**
     * Slot 0 holds bits not yet written out, least significant first; slot 1 holds how many of
     * them are valid.
     */
    private int[] bitState;

    // The temporal trees.
    int[] literalCodes;
    /**
     * Codes and their bit lengths for the current block, indexed by literal/length symbol and by
     * distance symbol.
     */
    byte[] literalLengths;
    int[] distanceCodes;
    byte[] distanceLengths;
    /**
     * Symbol counts gathered while buffering a block, used to build that block's dynamic trees and
     * reset afterwards.
     */
    private int[] literalFreq;
    private int[] distanceFreq;

    // checksum
    private int totalIn;
    /**
     * Running input byte count and CRC-32, both written in the trailer.
     */
    private int checksum;
    private int[] checksumTable = new int[256];

    // State
    private int pendingCount;
    /**
     * Sets the final-block bit in the next block header.
     */
    private boolean finalBlock;
    private boolean matchingEnabled;
    /**
     * Deflate block type written in the header: 1 for fixed codes, 2 for dynamic codes.
     */
    private int strategy;


    //=====================================================================
    // Constructors
    //=====================================================================

    /**
     * Constructs a deflate stream backed by the specified
     * OutputStream.
     */
    public GzipDeflateStream(OutputStream out,
                             int plainArraySize,
                             int wrappingMode,
                             int plainWindowSize,
                             int symbolBufferSize) throws IOException {
        this.out = out;

        // buffers
        inBuf = new byte[plainArraySize + 300];
        // Frequency arrays hold 286 literal/length symbols and 30 distance symbols, the sizes of
        // the deflate alphabets.
        literalFreq = new int[286];
        distanceFreq = new int[30];
        bitState = new int[2];

        // sliding window
        if(plainWindowSize > 32768) {
            throw new IllegalArgumentException("plainWindowSize > 32768");
        }

        // Window sizes below 100 turn matching off, so only literals are written; larger sizes are
        // rounded down to a multiple of 4 so the window splits into four equal quarters, e.g. 1001
        // becomes 1000.
        if(plainWindowSize >= 100) {
            window = new byte[plainWindowSize / 4 * 4];
            matchingEnabled = true;
        } else {
            window = null;
            matchingEnabled = false;
        }

        // symbol buffer.
        if(symbolBufferSize > 32768) {
            throw new IllegalArgumentException("plainWindowSize > 32768");
        }
        
        // Nonzero buffers smaller than 1024 are raised to 1024 so a block holds a useful number of
        // 7-byte match records.
        if((symbolBufferSize < 1024) && (symbolBufferSize > 0)) {
            symbolBufferSize = 1024;
        }

        outBuf = new byte[(symbolBufferSize)];

        // other
        if(symbolBufferSize == 0) {
            // Without a symbol buffer the whole output is one final fixed-code block, so its
            // header and tables are built now and symbols are written as they are found.
            finalBlock = true;
            strategy = 1;
            buildTrees();
            pendingCount = 4;
        } else {
            strategy= 2;
            pendingCount=0;
        }

        // The key gzip header is magic 0x1f 0x8b, method 8 for deflate, six zero bytes for flags,
        // time and extra flags, and 0xFF for the operating system field.
        for(int i = 0; i < 4; i++) {
            hashChains[i] = new IntShortMap(2048);
        }
        
        if(wrappingMode == 1) {
            // Write the header information.  
            this.out.write(0x1f);
            this.out.write(0x8b);
            this.out.write(8);
            this.out.write(new byte[6]);
            this.out.write(0xFF);
        }
    }


    //=====================================================================
    // Implements OutputStream
    //=====================================================================

    public void close() throws IOException {
        // flush first encodes what it can while keeping 300 bytes of lookahead; the rest is
        // encoded below with flush set.
        flush();

        if(strategy == 2) {

            // Estimates whether the remaining input fits in outBuf, allowing 8/3 bytes per input
            // byte plus 8; e.g. outPos 1000 with 30 bytes left gives 1000 + 8 + 80 = 1088, over a
            // 1024 buffer, so the current symbols are written as a non-final block first.
            if(outPos + 8 + (inLen - inStart) * 8 / 3 > outBuf.length) {
                flushBlock();
            }

            compressBlock(true);
            finalBlock = true;
            flushBlock();
        } else {
            compressBlock(true);
        }

        // finish ends the last block and writes the trailer; the fields are cleared afterwards, so
        // the stream cannot be used after close.
        finish();
        this.out = null;
        this.outBuf = null;
        this.inBuf = null;
        this.literalFreq = null;
    }

    public void flush() throws IOException {
        compressBlock(false);
    }

    public void write(int b) throws IOException {

        // A full input buffer is encoded first; compressBlock moves the unconsumed tail to the
        // front, making room.
        if(inBuf.length == inLen) {
            compressBlock(false);
        }

        inBuf[inLen++] = (byte)b;

        // Update checksum
        totalIn++;
        byte[] blah = new byte[1];
        blah[0] = (byte)b;
        checksum =
                DeflateUtils.updateCrc32(checksumTable, checksum, blah, 0, 1);
    }

    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    public void write(byte[] data, int off, int len)
                throws IOException {

        // The checksum and count cover the whole array slice at once; the loop below only moves
        // the bytes into inBuf.
        int processed = 0;

        // Update checksum
        checksum = DeflateUtils.updateCrc32(checksumTable, checksum,
                                            data, off, len);
        totalIn += len;

        // Process data.
        while(processed != len) {

            // Copies as much as fits; when inBuf fills, compressBlock consumes all but 300 bytes
            // and the loop continues with the rest.
            if((inBuf.length - inLen) >= (len - processed)) {
                // Ok to copy and fill the input buffer.
                System.arraycopy(data, (processed + off), inBuf,
                                 inLen, (len - processed));
                inLen += (len - processed);
                processed = len;
            } else {
                //Not ok to copy and fill the input buffer.
                System.arraycopy(data, (processed + off), inBuf,
                                 inLen, (inBuf.length - inLen));
                processed += (inBuf.length - inLen);
                inLen = inBuf.length;
            }

            //Compress the input.
            compressBlock(false);
        }
    }


    //=====================================================================
    // Compression commands
    //=====================================================================

    private boolean findMatch(int[] match, int loc) {

        Object temp = null;
        IntShortMap hat = null;

        int[] foundMatch = new int[2];

        // match[1] starts at 0 so any found length replaces it, and a result of 0 means no match.
        match[1] = 0;

        for(int i = 0; i < 4; i++) {

            temp = null;
            hat = hashChains[i];

            // Adding 128 to each signed byte gives 0 to 255, so the key holds the three bytes
            // exactly; e.g. bytes 97, 98, 99 give (225 << 16) | (226 << 8) | 227.
            IndexedEntry ia = hat.get(
                    ((128 + inBuf[loc]) << 16)
                  | ((128 + inBuf[loc + 1]) << 8)
                  | (128 + inBuf[loc + 2]));

            // A quarter with no entry for these three bytes is skipped.
            if(ia == null || ia.count == 0) {
                continue;
            }

            findBestMatch(ia, foundMatch, loc);

            // Keep the longer
            if(foundMatch[1] > match[1]) {
                match[0] = foundMatch[0];
                match[1] = foundMatch[1];
            }
        }

        return (match[1] != 0) ? true : false;
    }

    private void findBestMatch(IndexedEntry ia, int[] match, int loc) {

        // bestWp keeps the index into ia.values of the longest candidate, not a window position.
        int bestWp = 0;
        int bestLen = 0;
        int len;
        int wp;
        int stop2 = 100000;
        int i;
        for(i = ia.count - 1; i >= 0; i--) {

            // Comparison starts at offset 3 because the map key already stands for the first three
            // bytes; 258 is the longest length deflate allows.
            for(len = 3; (len < 258) && (loc + len < inBuf.length); len++) {

                // Translate the absolute position of the string to an
                // actual position.
                if(ia.values[i] < windowPos) {
                    wp = ((ia.values[i]) + len % (windowPos -ia.values[i])) %
                        (window.length);
                } else {
                    wp = ((ia.values[i]) + len%(windowPos + window.length -
                        ia.values[i])) % (window.length);
                }

                // The first differing byte ends the run, so len is the matched length for this
                // candidate.
                if(inBuf[loc + len] != window[wp]) {
                    break;
                }
            }

            // Keep the best result so far.
            if(len > bestLen) {
                // Candidates are tried from the newest entry back, and only a strictly longer run
                // replaces the best, so equal lengths keep the newer position; a full 258 stops
                // the search.
                bestWp = i;
                bestLen = len;
                if(len == 258) {
                    break;
                }
            }
        }

        // Distance is how far back the candidate sits behind windowPos, taken modulo the window
        // length to handle wrap-around.
        match[0] = (windowPos - ia.values[bestWp] + window.length) %
                window.length;
        match[1] = bestLen;
    }

    private void emitMatch(int distance, int len) throws IOException {
        // index for length symbol
        final int lengthCodeIdx =
                DeflateUtils.findCodeIndex(DeflateUtils.LENGTH_CODES, len);
        // length symbol
        final int lengthSymbol = 257 + lengthCodeIdx;
        // extra bits for length symbol
        final byte lengthExtra = (byte)
                (len - DeflateUtils.LENGTH_CODES[2 * lengthCodeIdx + 1]);

        // index for distance symbol
        final int distanceCodeIdx = DeflateUtils.
                findCodeIndex(DeflateUtils.DISTANCE_CODES, distance);
        // distance symbol
        final int distanceCode = distanceCodeIdx;
        // extra bits for distance
        final int distanceExtra = distance - DeflateUtils.
                DISTANCE_CODES[2 * distanceCodeIdx + 1];

        // Buffered mode stores a 7-byte record: 0xff, symbol minus 255, extra length bits,
        // distance code and three bytes of distance extra. Since symbols start at 257, the second
        // byte is at least 2, which sets a match apart from an escaped literal 255.
        if(outBuf.length != 0) {
            // Save the match to the buffer.
            outBuf[outPos] = -1;
            outBuf[outPos + 1] = (byte)(lengthSymbol - 255);
            outBuf[outPos + 2] = lengthExtra;
            outBuf[outPos + 3] = (byte)distanceCode;
            outBuf[outPos + 4] = (byte)(distanceExtra & 0xff);
            outBuf[outPos + 5] = (byte)((distanceExtra >> 8) & 0xff);
            outBuf[outPos + 6] = (byte)((distanceExtra >> 16) & 0xff);

            // Moves forward only 6 bytes; compressBlock adds the last one after every symbol.
            outPos += 6;
            literalFreq[lengthSymbol]++;
            distanceFreq[distanceCode]++;
        } else {
             // Write the symbol literal.
            writeBits(literalCodes[lengthSymbol],
                      literalLengths[lengthSymbol]);

            // Write the extra length bits.
            writeBits(lengthExtra, (byte)DeflateUtils.
                      LENGTH_CODES[2 * (lengthSymbol - 257)]);

            // Write the distance code.
            writeBits(distanceCodes[distanceCode],
                      distanceLengths[distanceCode]);

            // Write extra distance bits.
            writeBits(distanceExtra, (byte)DeflateUtils.
                        DISTANCE_CODES[2 * distanceCode]);
        }
    }

    private void emitLiteral(int loc) throws IOException {
        // Converts the signed byte to 0..255.
        int byt = (inBuf[loc] + 256) & 0xff;
        if(outBuf.length != 0) {
            literalFreq[byt]++;
            outBuf[outPos] = (byte)byt;

            // A literal 255 would look like a match marker, so it is followed by a 0 byte that
            // flushBlock reads as an escaped literal.
            if(byt == 255) {
                outPos++;
                outBuf[outPos] = 0;
            }
        } else {
            writeBits(literalCodes[byt], literalLengths[byt]);
        }
    }

    private void compressBlock(boolean flush) throws IOException {

        // Moves the bytes left over from the previous call to the start of inBuf so positions
        // below begin at 0.
        if(inStart != 0) {
            System.arraycopy(inBuf, inStart, inBuf, 0, inLen - inStart);
            inLen -= inStart;
            inStart = 0;
        }

        // Without flush the last 300 bytes are held back as lookahead for matches, and if fewer
        // than 300 are held nothing is encoded.
        int stopLoc = (flush ? this.inLen : this.inLen - 300);
        int i;   // Position in inBuf.
        int wp; // Position in window.
        Object temp = null;
        int matchLen;
        int matchDist;

        int[] foundMatch = new int[2];

        for(i = 0; i < stopLoc;) {
            matchDist = 0;
            matchLen = 1;

            // A match needs three bytes to build the map key, so the last two positions are always
            // literals.
            if(matchingEnabled && (i < stopLoc - 2)) {
                if(findMatch(foundMatch, i)) {
                    matchDist = foundMatch[0];
                    matchLen = foundMatch[1];
                }
            }

            // When flushing, a match is cut so it never runs past the end of the data.
            if(flush && (stopLoc - i < matchLen)) {
                matchLen = stopLoc - i;
            }

            // Lengths of 1 or 2 are sent as literals since deflate matches start at 3.
            if(matchLen > 2) {
                emitMatch(matchDist, matchLen);
            } else {
                emitLiteral(i);
            }

            if(outBuf.length != 0) {
                outPos++;

                // Writes the block out before a 7-byte record could overflow outBuf.
                if(outPos + 8 > outBuf.length) {
                    flushBlock();
                }
            }

            // Update the sliding window.
            if(matchingEnabled) {
                // Each consumed byte, whether literal or inside a match, enters the window and is
                // indexed under the three bytes starting at it.
                for(int ccount = 0; ccount < matchLen; ccount++) {
                    window[windowPos] = inBuf[i + ccount];

                    hashChains[windowPos / (window.length/4)]
                            .put((
                                 (128 + inBuf[i + ccount]) << 16)
                                 | ((128 + inBuf[i + ccount + 1]) << 8)
                                 | (128 + inBuf[i + ccount + 2]),
                                   (short)windowPos);

                    // At each quarter boundary the quarter about to be overwritten has its map
                    // cleared so stale positions are not matched; e.g. with a 32768-byte window,
                    // reaching 8192 clears map 1, and wrapping to 0 clears map 0.
                    if(++windowPos % (window.length / 4) == 0) {
                        if(windowPos == window.length) {
                            windowPos = 0;
                        }
                        wp = windowPos / (window.length / 4) % 4;
                        hashChains[wp].clear();
                    }
                }
            }

            // Advances past the literal or the whole match.
            i += matchLen;
        }


        // Remember where the data not yet compressed starts.
        inStart = i;
    }

    //=====================================================================
    // Trees and symbols
    //=====================================================================

    private void buildTrees() throws IOException {

        // The first block has nothing to end; later blocks first write end-of-block for the one
        // before.
        if(pendingCount == 0) {
            pendingCount = 4;
        } else {
            // write the code for end of block.
            writeBits(literalCodes[256], literalLengths[256]);
        }

        // write block header
        if(finalBlock) {
            writeBits(1, (byte)1);
        } else {
            writeBits(0, (byte)1);
        }

        // Two bits for the block type, following the final-block bit.
        writeBits(strategy, (byte)2);

        literalCodes = new int[286];
        literalLengths = new byte[286];
        distanceCodes = new int[30];
        distanceLengths = new byte[30];

        if(strategy == 1) {
            DeflateUtils.buildFixedTables(literalCodes, literalLengths,
                                       distanceCodes, distanceLengths);
        } else if(strategy == 2) {

            // There must be a distance code.
            for(int i = 0; i < 2; i++) {
                // Distance symbols 0 and 1 get a count of at least 1 so the distance tree always
                // has codes, even in a block without matches.
                if(distanceFreq[i] == 0) {
                    distanceFreq[i] = 1;
                }
            }

            // Make sure we have the end of block.
            literalFreq[256] = 1;

            int i;
            // Codes are limited to 15 bits, then made canonical and bit-reversed because writeBits
            // packs least significant bit first while Huffman codes are sent most significant bit
            // first.
            DeflateUtils.buildLengthLimitedCodes(literalFreq, literalLengths,
                                                 15);
            DeflateUtils.buildCanonicalCodes(literalCodes, literalLengths);
            DeflateUtils.reverseBits(literalCodes, literalLengths);
            DeflateUtils.buildLengthLimitedCodes(distanceFreq, distanceLengths,
                                                15);
            DeflateUtils.buildCanonicalCodes(distanceCodes, distanceLengths);
            DeflateUtils.reverseBits(distanceCodes, distanceLengths);

            // Now we can write the trees
            writeTrees(literalLengths, distanceLengths);

            // reset the counters
            for(i = 0; i < 286; i++) {
                // Counts are cleared so the next block's trees reflect only its own symbols.
                literalFreq[i] = 0;
            }

            for(i = 0; i < 30; i++) {
                distanceFreq[i] = 0;
            }
        }
    }

    private void flushBlock() throws IOException {

        buildTrees();
        int symbol;
        // Decodes the buffered records written by emitLiteral and emitMatch and sends each symbol
        // with this block's codes.
        for(int i = 0; i < outPos; i++) {
            symbol = outBuf[i];

            if(symbol < 0) {
                symbol += 256;
            }

            // 0xff is either an escaped literal (next byte 0) or a match marker (next byte is
            // symbol minus 255); any negative next byte is rejected.
            if(symbol == 0xff) {
                if(outBuf[++i] == 0) {
                    // An escaped literal 255.
                    symbol = 0xff;
                    writeBits(literalCodes[symbol], literalLengths[symbol]);
                } else if (outBuf[i] > 0) {
                    symbol = 0xff + outBuf[i];

                    // Get and write the remaining match information for the
                    // match.
                    final byte matchExtra = outBuf[++i];
                    final byte distanceCode = outBuf[++i];

                    // Rebuilds the distance extra from its three stored bytes, least significant
                    // first.
                    final int distanceExtra =
                        (((outBuf[++i] + 256) & 0xff) |
                         ((((outBuf[i + 1]) + 256) & 0xff) << 8) |
                         ((((outBuf[i + 2]) + 256) & 0xff) << 16));
                    i += 2;

                     // Write the literal.
                    writeBits(literalCodes[symbol], literalLengths[symbol]);

                    // Write the extra length.
                    writeBits(matchExtra, (byte)DeflateUtils.
                             LENGTH_CODES[2 * (symbol - 257)]);

                    // Write the distance code
                    writeBits(distanceCodes[distanceCode],
                              distanceLengths[distanceCode]);

                    // Write extra distance.
                    writeBits(distanceExtra, (byte)DeflateUtils.
                        DISTANCE_CODES[2 * distanceCode]);
                } else {
                    throw new IOException("illegal code decoded");
                }
            } else {
                // Write literal
                writeBits(literalCodes[symbol], literalLengths[symbol]);
            }
        }
        // The buffer is empty again for the next block.
        outPos = 0;
    }

    private void finish() throws IOException {
        // Write the end of block code.
        writeBits(literalCodes[256], literalLengths[256]);

        // Byte align.
        if((bitState[1] & 0x7) != 0) {
            // Pads with zero bits up to the next byte boundary before the trailer.
            writeBits(0, (byte)(8 - (bitState[1] & 0x7)));
        }

        // Write the 32bit checksum value.
        out.write(checksum & 0xff);
        // Checksum and input length are each written least significant byte first.
        out.write((checksum >>> 8) & 0xff);
        out.write((checksum >>> 16) & 0xff);
        out.write((checksum >>> 24) & 0xff);

        // Write the 32bit count value.
        out.write(totalIn & 0xff);
        out.write((totalIn >>> 8) & 0xff);
        out.write((totalIn >>> 16) & 0xff);
        out.write((totalIn >>> 24) & 0xff);

        // We are done.
        out.flush();
        out.close();
    }

    private void writeTrees(byte[] literalLens, byte[] distanceLens)
                        throws IOException {

        int i;
        short nextSame;
        byte[] usedLengths;
        int usedLengthIdx;
        byte[] usedSymbals;
        int usedSymbolIdx;
        int[] symbolFreq = new int[19];
        byte[] codeLengths;
        int[] codeCodes;
        // Start from the highest symbol of each alphabet and drop trailing zero lengths, since
        // deflate sends only the used count.
        int litRuns = 285;
        int distRuns = 29;

        for(; literalLens[litRuns] == 0 && litRuns > 29;
                litRuns--) {
            // Do nothing.
        }
        // Counts become sizes: the header stores litRuns minus 257 and distRuns minus 1.
        litRuns++;

        for(; distanceLens[distRuns] == 0 && distRuns > 0;
                distRuns--) {
            // Do nothing.
        }
        distRuns++;

        // Create a single array of all the used code lengths.
        usedLengths = new byte[litRuns + distRuns];
        // Literal and distance lengths are joined into one sequence, which is then run-length
        // coded as a whole.
        usedLengthIdx = 0;

        for(i = 0; i < litRuns; i++) {
            usedLengths[usedLengthIdx++] = literalLens[i];
        }

        // Now the distance lengths.
        for(i = 0; i < distRuns; i++) {
            usedLengths[usedLengthIdx++] = distanceLens[i];
        }

        // Now we need to compress this looking for duplicates and that sort
        // of thing.

        // Store the positions.
        final int[] bitLenPos = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12,
                                 3, 13, 2, 14, 1, 15};
        usedSymbals = new byte[litRuns + distRuns];
        usedSymbolIdx = 0;

        symbolFreq = new int[19];

        // Runs of four or more equal lengths are shortened; each shortened run takes three entries
        // in usedSymbals: a plain length, a repeat code and its extra value.
        for(i = 0; i < usedLengths.length; i++) {
            // Look ahead for repetitions.
            if((i + 3) < usedLengths.length &&
                    (usedLengths[i] == usedLengths[i + 1]  &&
                    usedLengths[i] == usedLengths[i + 2]) &&
                    (usedLengths[i] == usedLengths[i + 3])) {

                 // It is repetitive
                if(usedLengths[i] == 0) {
                    // Use code 17 or 18
                    usedSymbals[usedSymbolIdx] = 0;

                    // Count how many repetitions.
                    for(nextSame = 4; (i + nextSame) < usedLengths.length &&
                            usedLengths[i] == usedLengths[i + nextSame] &&
                            nextSame < 139; nextSame++) {

                        // nothing.

                    }

                    // A zero run is sent as one zero plus code 17 for 3 to 10 repeats or code 18
                    // for 11 to 138; e.g. 7 zeros give 0, 17, extra 3, meaning 1 + 3 + 3 zeros.
                    if(nextSame < 12) {
                        // it was less than 12 so use 17
                        usedSymbals[usedSymbolIdx + 1] = 17;
                        usedSymbals[usedSymbolIdx + 2] = (byte)(nextSame - 3  - 1);
                    } else {
                        // otherwise use 18
                        usedSymbals[usedSymbolIdx + 1] = 18;
                        // With nextSame at most 139 the extra is at most 127, which fits in 7
                        // bits.
                        usedSymbals[usedSymbolIdx + 2] = (byte)(nextSame - 11 - 1);
                    }
                    // Keep going after the repetition.
                    i += nextSame - 1;
                } else {
                    // Repeated non-zero length: use code 16.
                    usedSymbals[usedSymbolIdx] = usedLengths[i];
                    // A non-zero run is sent as the length plus code 16 repeating it 3 to 6 times;
                    // e.g. five 5s give 5, 16, extra 1, meaning 1 + 3 + 1 copies.
                    usedSymbals[usedSymbolIdx + 1] =16;

                    // Count how many repetitions.
                    for(nextSame = 4; (i + nextSame) < usedLengths.length &&
                            usedLengths[i] == usedLengths[i + nextSame] &&
                            nextSame < 7; nextSame++) {

                        // Nothing.

                    }

                    usedSymbals[usedSymbolIdx + 2] = (byte)(nextSame - 4);

                    i += nextSame - 1; // Keep going after the repetition.
                }

                // Only the length and repeat code are counted; the extra value is sent as raw
                // bits, not as a code.
                symbolFreq[usedSymbals[usedSymbolIdx]]++;
                symbolFreq[usedSymbals[usedSymbolIdx + 1]]++;
                usedSymbolIdx += 2;
            } else {
                // Normal (single)
                usedSymbals[usedSymbolIdx] = usedLengths[i];
                symbolFreq[usedSymbals[usedSymbolIdx]]++;

            }
            // Together with the += 2 above, a run takes three entries, while a single length takes
            // one.
            usedSymbolIdx++;
        }

        // Now we can encode these symbols
        codeLengths = new byte[19];
        codeCodes = new int[19];

        int cbi;
        cbi = 0;
        // Code-length codes are limited to 7 bits because each of their lengths is sent in a 3-bit
        // field.
        DeflateUtils.buildLengthLimitedCodes(symbolFreq, codeLengths, 7);
        DeflateUtils.buildCanonicalCodes(codeCodes, codeLengths);
        DeflateUtils.reverseBits(codeCodes, codeLengths);

        // Write how many literal and distance codes there are.
        writeBits(litRuns - 257, (byte)5);
        writeBits(distRuns - 1, (byte)5);

        // Now write how many we used of the other set
        cbi = 18;
        // Trims zero lengths at the end of the deflate order in bitLenPos; the header stores the
        // count minus 4.
        while(codeLengths[bitLenPos[cbi]] == 0 && cbi > 0) {
            cbi--;
        }
        cbi++;

        writeBits(cbi - 4, (byte)4);

        // write the code lengths
        for(i = 0; i < cbi; i++) {
            // Write the length
            writeBits(codeLengths[bitLenPos[i]], (byte)3);
        }

        // Now write them out as bits.
        for(i = 0; i < usedSymbolIdx; i++) {
            // Write this symbol as a bit code.
            writeBits(codeCodes[usedSymbals[i]],
                        codeLengths[usedSymbals[i]]);

            // Write extra data for codes 16-18
            if(usedSymbals[i] > 15) {
                // Codes 16, 17 and 18 take 2, 3 and 7 extra bits, read from the next entry, which
                // is then skipped.
                switch(usedSymbals[i]) {
                    case 16:
                        // Write the next 2 bits
                        writeBits(usedSymbals[i + 1], (byte)2);
                        i++;
                        break;

                    case 17:
                        // Write the next 3 bits
                        writeBits(usedSymbals[i + 1], (byte)3);
                        i++;

                        break;

                    default:
                        // Write the next 7 bits
                        writeBits(usedSymbals[i + 1], (byte)7);
                        i++;
                        break;
                }
            }
        }
    }

    //=====================================================================
    // Low level operations.
    //=====================================================================

    private void writeBits(int data, byte count)
                       throws IOException {
        // Packs bits above the ones already pending, clearing that range first; e.g. 5 pending
        // bits plus 3 new make 8, so one byte is written and none remain.
        int wd = bitState[0];
        int wc = bitState[1];

        // Append the data to the stream.
        wd = (wd & ~(((1 << count) - 1) << wc)) | (data << wc);

        // Keep a count of the number of bits.
        wc += count;

        // Writes every complete byte, leaving fewer than 8 bits pending.
        while(wc >= 8) {
            out.write(wd & 0xff);
            wd >>>= 8;
            wc -= 8;
        }

        // Update the state.
        bitState[0] = wd;
        bitState[1] = wc;
    }
}
