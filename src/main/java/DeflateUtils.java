/*
 * Table-building and bit-level helpers for reading gzip-wrapped deflate data, plus a CRC-32
 * routine. Code lengths go to buildCanonicalCodes to get codes, and reverseBits puts those codes
 * in lowest-bit-first order. buildDecodeTree turns them into a flat binary tree, and decodeSymbol
 * walks that tree one buffered bit at a time. buildFixedTables yields the fixed codes already
 * reversed, and buildLengthLimitedCodes derives code lengths from symbol frequencies.
 * skipGzipHeader consumes the header bytes that precede the compressed bits.
 */
import java.io.IOException;
import java.io.InputStream;

public final class DeflateUtils {
 // Pairs of (extra bits, base length) for the length codes.
 public static final int LENGTH_CODES[] = {
  0, 3,
  0, 4,
  0, 5,
  0, 6,
  0, 7,
  0, 8,
  0, 9,
  0, 10,
  1, 11,
  1, 13,
  1, 15,
  1, 17,
  2, 19,
  2, 23,
  2, 27,
  2, 31,
  3, 35,
  3, 43,
  3, 51,
  3, 59,
  4, 67,
  4, 83,
  4, 99,
  4, 115,
  5, 131,
  5, 163,
  5, 195,
  5, 227,
  0, 258
 };

 // Pairs of (extra bits, base distance) for the distance codes.
 public static final int DISTANCE_CODES[] = {
  0, 1,
  0, 2,
  0, 3,
  0, 4,
  1, 5,
  1, 7,
  2, 9,
  2, 13,
  3, 17,
  3, 25,
  4, 33,
  4, 49,
  5, 65,
  5, 97,
  6, 129,
  6, 193,
  7, 257,
  7, 385,
  8, 513,
  8, 769,
  9, 1025,
  9, 1537,
  10, 2049,
  10, 3073,
  11, 4097,
  11, 6145,
  12, 8193,
  12, 12289,
  13, 16385,
  13, 24577
 };

 /**
  * Returns the index of the last pair whose base is at most n, or -1 below the first base. For
  * LENGTH_CODES, n=12 stops at base 13 and returns 8 (base 11, 1 extra bit).
  */
 public static final int findCodeIndex(int base[], int n)
 {
  int n2;
  for(n2 = 0; n2 < base.length >> 1; ++n2)
   if(n < base[(n2 << 1) + 1])
    break;
  // When n is at or above the last base, the loop runs out, so LENGTH_CODES with n=258 returns 28.
  return n2 - 1;
 }

 /**
  * Assigns canonical codes from code lengths. Symbols of the same length get consecutive codes in
  * symbol order, and shorter lengths get numerically smaller codes. tree must not be longer than
  * bits.
  */
 public static final void buildCanonicalCodes(int tree[], byte bits[])
 {
  int i = 0;
  for(int n = 0; n < bits.length; ++n)
  {
   byte b = bits[n];
   i = i > b ? i : (int) b;
  }
  ++i;
  short codes[] = new short[i];
  for(int n = 0; n < bits.length; ++n)
   codes[bits[n]]++;

  int code = 0;
  int count[] = new int[i];
  // Symbols of length 0 must not shift the start codes, so their count is cleared.
  codes[0] = 0;
  for(int j = 1; j < i; ++j)
  {
   // Addition binds tighter than the shift, so this is (code + count of the previous length) << 1.
   // Lengths {2,1,3,3} give start codes 0, 2 and 6 for lengths 1, 2 and 3, and final codes 2, 0, 6
   // and 7.
   code = code + codes[j - 1] << 1;
   count[j] = code;
  }

  for(int n = 0; n < tree.length; ++n)
   if(bits[n] != 0)
    tree[n] = count[bits[n]]++;
 }

 /**
  * Reverses the low bits[n] bits of each code in place so it can be matched from its lowest bit,
  * as buildDecodeTree and decodeSymbol do. Code 6 (110) of length 3 becomes 3 (011); the loop
  * shifts once too often, and the final >>> 1 undoes that.
  */
 public static final void reverseBits(int tree[], byte bits[])
 {
  for(int n = 0; n < tree.length; ++n)
  {
   int value = tree[n];
   int reversed = 0;
   for(int i = 0; i < bits[n]; ++i)
    reversed = (reversed | value >>> i & 1) << 1;
   tree[n] = reversed >>> 1;
  }
 }

 /**
  * Fills the fixed literal/length table, which needs at least 286 entries, and a 5-bit distance
  * table whose code equals the index, then reverses both.
  */
 public static final void buildFixedTables(int symCodes[], byte symLens[], int distCodes[], byte distLens[])
 {
  for(int n = 0; n <= 143; ++n)
  {
   symCodes[n] = 48 + n;
   symLens[n] = 8;
  }
  for(int n = 144; n <= 255; ++n)
  {
   symCodes[n] = 400 + n - 144;
   symLens[n] = 9;
  }
  for(int n = 256; n <= 279; ++n)
  {
   symCodes[n] = n - 256;
   symLens[n] = 7;
  }
  for(int n = 280; n < 286; ++n)
  {
   symCodes[n] = 192 + n - 280;
   symLens[n] = 8;
  }

  reverseBits(symCodes, symLens);
  for(int n = 0; n < distCodes.length; ++n)
  {
   distCodes[n] = n;
   distLens[n] = 5;
  }

  reverseBits(distCodes, distLens);
 }

 /**
  * Builds Huffman code lengths by repeatedly merging the two groups with the smallest summed
  * frequency and adding one bit to every symbol in both. The bits are added onto the values
  * already in the array. Frequencies {1,1,2} give lengths {2,2,1}. Zero-frequency symbols keep
  * length 0, and so does a lone used symbol, because no second group exists to merge with.
  */
 public static final void buildLengthLimitedCodes(int frequencies[], byte bits[], int maxLen)
 {
  int valueSum[] = new int[frequencies.length];
  int leafIds[] = new int[frequencies.length];

  for(short i = 0; i < frequencies.length; ++i)
  {
   if(frequencies[i] != 0)
    valueSum[i] = frequencies[i];
   else
    valueSum[i] = 2147483647;

   leafIds[i] = i;
  }

  int lowA = 0, lowB = 0;
  while(true)
  {
   if(valueSum[0] < valueSum[1])
   {
    lowA = 0;
    lowB = 1;
   } else
   {
    lowA = 1;
    lowB = 0;
   }

   for(int i = 2; i < frequencies.length; ++i)
   {
    if(valueSum[i] < valueSum[lowA])
    {
     lowB = lowA;
     lowA = i;
    } else if(valueSum[i] < valueSum[lowB])
    {
     lowB = i;
    }
   }

   // The second-smallest sum is the sentinel only once a single live group remains.
   if(valueSum[lowB] == 2147483647)
    break;

   valueSum[lowA] += valueSum[lowB];
   // Every member of the lowB group is relabelled into the lowA group, so later merges lengthen
   // them together.
   int oldLeafId = leafIds[lowB];
   valueSum[lowB] = 2147483647;

   for(int i = 0; i < frequencies.length; ++i)
   {
    if(leafIds[i] == oldLeafId)
    {
     leafIds[i] = leafIds[lowA];
     bits[i]++;
    } else if(leafIds[i] == leafIds[lowA])
    {
     bits[i]++;
    }
   }
  }

  int overflowCount = 0;
  for(int i = 0; i < bits.length; ++i)
   if(bits[i] > maxLen)
    ++overflowCount;

  if(overflowCount == 0)
   return ;

  short overflowed[] = new short[overflowCount];
  int index = 0;

  for(short i = 0; i < bits.length; ++i)
   if(bits[i] > maxLen)
    overflowed[index++] = i;

  lowA = 0;
  for(int i = 0; i < bits.length; ++i)
   if(bits[i] != 0 && bits[lowA] > bits[i])
    lowA = i;

  // Each round adds one bit to lowB, the longest code still under maxLen, gives that length to
  // high, and takes one bit from lows.
  while(index != 0)
  {
   lowB = lowA;
   for(int i = 0; i < bits.length; ++i)
    if(bits[i] < maxLen && bits[lowB] < bits[i])
     lowB = i;

   short high = 0;
   short lows = 0;

   for(int i = 0; i < overflowed.length; ++i)
   {
    if(bits[overflowed[i]] > bits[high])
     high = overflowed[i];
    else if(bits[overflowed[i]] == bits[high])
     lows = overflowed[i];
   }

   bits[lowB]++;
   bits[high] = bits[lowB];
   bits[lows]--;

   index--;
   if(bits[lows] == maxLen)
    index--;
  }
 }

 /**
  * Builds a flat binary tree in which node r keeps its children at tree[2r] and tree[2r+1]. A 0
  * marks an unallocated slot, and a leaf stores -1 followed by its value. Codes are walked from
  * their lowest bit, so they must already be reversed. Node 0 is the root, so new ids start at 1,
  * and tree needs two slots per node.
  */
 public static final void buildDecodeTree(int codes[], byte bits[], int values[], short tree[])
 {
  for(int i = 0; i < tree.length; ++i)
   tree[i] = 0;

  short dynamicId = 1;
  for(short i = 0; i < codes.length; ++i)
  {
   if(bits[i] != 0)
   {
    short ref = 0;
    for(short length = 0; length < bits[i]; ++length)
    {
     if(tree[ref << 1] == 0)
     {
      tree[ref << 1] = dynamicId++;
      tree[(ref << 1) + 1] = dynamicId++;
     }
     ref = tree[(ref << 1) + (codes[i] >>> length & 1)];
    }
    tree[ref << 1] = -1;
    tree[(ref << 1) + 1] = (short)values[i];
   }
  }
 }

 /**
  * Consumes bits from data[0], lowest first, and decrements the count in data[1] until it reaches
  * a leaf, then returns that leaf's value. Landing on node 0, which only the root uses, means the
  * bits match no code, so it throws.
  */
 public static final int decodeSymbol(long data[], short tree[]) throws IOException
 {
  if(data[1] < 15L)
  {

  }

  short ref = 0;

  while(tree[ref << 1] != -1)
  {
   ref = tree[(ref << 1) + (int)(data[0] & 1L)];
   data[0] >>>= 1;
   --data[1];
   if(ref == 0)
    throw new IOException("5");
  }

  return tree[(ref << 1) + 1];
 }

 /**
  * Checks the gzip magic bytes 31 and 139 and method 8, then skips the six fixed bytes after the
  * flags. It then skips each optional part the flags announce: the extra field (4, with a
  * little-endian length), the name (8) and comment (16) up to a zero byte, and the header CRC (2).
  */
 public static final void skipGzipHeader(InputStream inStream) throws IOException
 {
  if(inStream.read() != 31 || inStream.read() != 139 || inStream.read() != 8)
   throw new IOException("0");

  int flags = inStream.read();
  inStream.skip(6L);

  if((flags & 4) == 4)
   inStream.skip(inStream.read() | inStream.read() << 8);

  if((flags & 8) == 8)
   for(int c = inStream.read(); c != 0; c = inStream.read())
    if(c == -1)
     throw new IOException("0");

  if((flags & 16) == 16)
   for(int c = inStream.read(); c != 0; c = inStream.read())
    if(c == -1)
     throw new IOException("0");

  if((flags & 2) == 2)
   inStream.skip(2L);
 }

 private static final void buildCrcTable(int crcTable[])
 {
  for(int n = 0; n < 256; ++n)
  {
   int c = n;
   for(int k = 0; k < 8; ++k)
   {
    if((c & 1) == 1)
     c = 0xedb88320 ^ c >>> 1;
    else
     c >>>= 1;
   }
   crcTable[n] = c;
  }
 }

 public static final int updateCrc32(int crcTable[], int crc, byte buf[], int off, int len)
 {
  // A zero at index 2 is taken to mean the table is unbuilt, so callers pass the same array on
  // every call.
  if(crcTable[2] == 0)
   buildCrcTable(crcTable);
  // The value is inverted on entry and on exit, so a previous result can be passed back in to
  // continue a running CRC. With crc 0 and len 0, the result is 0.
  crc = ~crc;
  for(int n = 0; n < len; ++n)
   crc = crcTable[(crc ^ buf[n + off]) & 0xFF] ^ crc >>> 8;
  return crc ^ 0xFFFFFFFF;
 }
}
