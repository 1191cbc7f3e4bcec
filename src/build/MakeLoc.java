import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

/**
 * Build step: turns a text list of UI strings (src/main/loc/en.txt) into the .loc resource that
 * LocaleStrings.readStrings reads. Run: java MakeLoc.java in.txt out.loc
 *
 * Input: one "id text" per line; '#' lines and blank lines are skipped; in the text "\n" is a
 * line break, "\s" a space and "\\" a backslash. Ids not listed are written as "".
 * Output (DataOutput, big-endian): int n, n x UTF (strings by id); int 0 (no key/value pairs);
 * int 0 (no tables); UTF "en", UTF "English"; chars minus, zero, monetary decimal, decimal,
 * grouping, percent, permille; UTF unknown value "?"; UTF "" (no brand, so no contact strings).
 */
public class MakeLoc {
   public static void main(String[] args) throws Exception {
      TreeMap<Integer, String> texts = new TreeMap<>();
      try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8))) {
         String line;
         int lineNo = 0;
         while ((line = in.readLine()) != null) {
            lineNo++;
            if (line.trim().isEmpty() || line.startsWith("#")) {
               continue;
            }
            int sp = line.indexOf(' ');
            if (sp < 0) {
               throw new IllegalArgumentException(args[0] + ":" + lineNo + ": expected \"id text\"");
            }
            int id = Integer.parseInt(line.substring(0, sp));
            if (texts.put(id, unescape(line.substring(sp + 1))) != null) {
               throw new IllegalArgumentException(args[0] + ":" + lineNo + ": id " + id + " given twice");
            }
         }
      }
      int count = texts.isEmpty() ? 0 : texts.lastKey() + 1;
      File outFile = new File(args[1]);
      if (outFile.getParentFile() != null) {
         outFile.getParentFile().mkdirs();
      }
      try (DataOutputStream out = new DataOutputStream(new FileOutputStream(outFile))) {
         out.writeInt(count);
         for (int id = 0; id < count; id++) {
            String s = texts.get(id);
            out.writeUTF(s == null ? "" : s);
         }
         out.writeInt(0);
         out.writeInt(0);
         out.writeUTF("en");
         out.writeUTF("English");
         for (char c : new char[] {'-', '0', '.', '.', ',', '%', '\u2030'}) {
            out.writeChar(c);
         }
         out.writeUTF("?");
         out.writeUTF("");
      }
   }

   private static String unescape(String s) {
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '\\' && i + 1 < s.length()) {
            char n = s.charAt(++i);
            b.append(n == 'n' ? '\n' : n == 's' ? ' ' : n);
         } else {
            b.append(c);
         }
      }
      return b.toString();
   }
}
