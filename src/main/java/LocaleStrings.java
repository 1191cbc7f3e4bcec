/*
 * Holds the localized UI strings and number-format symbols read from a .loc resource. getString
 * loads the table lazily on first use, choosing the resource from the microedition.locale
 * property, while loadResource and readStrings replace the tables from another source. readStrings
 * parses the binary layout, updates the static fields in the order it reads them, and sets loaded
 * on success.
 */
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LocaleStrings {
   private static short[][] indexTable;
   private static String[][] stringTable;
   private static String[] strings;
   private static String[] keys;
   private static String[] values;
   /**
    * Set once a table has been read; until then, every getString call attempts a load.
    */
   private static boolean loaded;
   /**
    * Set when the last lazy load found no resource or threw; getString then answers with an empty
    * string.
    */
   private static boolean loadFailed;
   public static String subtitle = null;
   public static String contactEmail = null;
   public static String contactName = null;
   public static String brandName = null;
   public static String unknownValue = "?";
   public static char permilleSign = 8240;
   public static char percentSign = '%';
   public static char groupingSeparator = ',';
   public static char decimalSeparator = '.';
   public static char monetaryDecimalSeparator = '.';
   public static char zeroDigit = '0';
   public static char minusSign = '-';
   public static String languageName = "English";
   public static String languageCode = "en";

   /**
    * Tries the full locale, then its first two characters, then English. For de-DE it looks for
    * /de-DE.loc, then /de.loc, then /en.loc. Any exception, including one from a malformed
    * resource, is swallowed and recorded as loadFailed.
    */
   private static void loadLocale() {
      try {
         InputStream is = null;
         String loc = System.getProperty("microedition.locale");
         String resName;
         if (loc != null) {
            resName = new StringBuffer().append("/").append(loc).append(".loc").toString();
            is = resName.getClass().getResourceAsStream(resName);
            if (is == null && loc.length() > 2) {
               resName = new StringBuffer().append("/").append(loc.substring(0, 2)).append(".loc").toString();
               is = resName.getClass().getResourceAsStream(resName);
            }
         }

         if (is == null) {
            resName = "/en.loc";
            is = resName.getClass().getResourceAsStream(resName);
         }

         if (is != null) {
            readAndClose(is);
            loaded = true;
            loadFailed = false;
         } else {
            loadFailed = true;
         }
      } catch (Exception e) {
         loadFailed = true;
      }

   }

   /**
    * id must lie within the loaded strings table. When loading fails, the empty string is returned
    * and loaded stays false, so the next call tries again.
    */
   public static final String getString(int id) {
      if (!loaded) {
         loadLocale();
         if (loadFailed) {
            return "";
         }
      }

      return strings[id];
   }

   /**
    * Loads the named resource over the current tables; a missing resource throws IOException
    * before anything is read.
    */
   public static void loadResource(String name) throws IOException {
      InputStream is = name.getClass().getResourceAsStream(name);
      if (is == null) {
         throw new IOException();
      } else {
         readAndClose(is);
      }
   }

   /**
    * Closes the stream whether or not parsing succeeds, and ignores errors from closing so they
    * can't replace a parse error.
    */
   private static void readAndClose(InputStream is) throws IOException {
      try {
         readStrings(new DataInputStream(is));
      } finally {
         try {
            is.close();
         } catch (IOException ce) {
         }
      }
   }

   /**
    * Reads, in this order: a count and that many UTF strings; a count of key/value UTF pairs; a
    * count of tables, each made of a column byte, that many UTF strings and one fewer unsigned
    * bytes; then the language code and name, seven symbol chars, the unknown-value text and the
    * brand block.
    */
   public static void readStrings(DataInput di) throws IOException {
      try {
         int count = di.readInt();
         String[] table = new String[count];

         for(int index = 0; index < count; ++index) {
            table[index] = di.readUTF();
         }

         strings = table;
         count = di.readInt();
         String[] keyList = new String[count];
         String[] valueList = new String[count];

         int i;
         for(i = 0; i < count; ++i) {
            keyList[i] = di.readUTF();
            valueList[i] = di.readUTF();
         }

         keys = keyList;
         values = valueList;
         count = di.readInt();
         String[][] tables = new String[count][];
         short[][] indexes = new short[count][];

         for(i = 0; i < count; ++i) {
            int columns = di.readUnsignedByte();
            String[] sa = new String[columns];

            int j;
            for(j = 0; j < columns; ++j) {
               sa[j] = di.readUTF();
            }

            // Each table has one index byte fewer than it has columns. A column count of zero
            // makes this array size negative, which is reported as an IOException.
            short[] ja = new short[columns - 1];

            for(j = 0; j < columns - 1; ++j) {
               ja[j] = (short)di.readUnsignedByte();
            }

            tables[i] = sa;
            indexes[i] = ja;
         }

         indexTable = indexes;
         stringTable = tables;
         languageCode = di.readUTF();
         languageName = di.readUTF();
         minusSign = di.readChar();
         zeroDigit = di.readChar();
         monetaryDecimalSeparator = di.readChar();
         decimalSeparator = di.readChar();
         groupingSeparator = di.readChar();
         percentSign = di.readChar();
         permilleSign = di.readChar();
         unknownValue = di.readUTF();
         // An empty brand string ends the stream here and clears brand, contact and subtitle;
         // otherwise three more UTF strings follow.
         String s = di.readUTF();
         if (s.length() > 0) {
            brandName = s;
            contactName = di.readUTF();
            contactEmail = di.readUTF();
            subtitle = di.readUTF();
         } else {
            brandName = null;
            contactName = null;
            contactEmail = null;
            subtitle = null;
         }

         loaded = true;
         loadFailed = false;
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new IOException(e.toString());
      }
   }
}
