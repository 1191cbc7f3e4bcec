package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the JSR-75 PIM API type of the same name, which MicroEmulator 2.0.4 does not have:
 * the phone's contact list, read from a UTF-8 text file (system property "pim.contacts", else
 * unospro-contacts.txt in the temp folder). One contact a line:
 *
 * <pre>
 * family;given|number,number,...|address,address,...
 * </pre>
 *
 * e.g. "Lee;Ann|+60121111111,+60122222222|ann@example.com". Empty lines and lines starting with
 * '#' are skipped. A missing file is a phone book with no contacts.
 */
public class ContactList implements PIMList {

    private final String path;

    ContactList(String path) {
        this.path = path;
    }

    /** Reads the file each time, as a phone lists its current contacts. */
    public Enumeration items() throws PIMException {
        Vector contacts = new Vector();
        File file = new File(path);
        if (!file.exists()) {
            return contacts.elements();
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] parts = (line + "|||").split("\\|", -1);
                    contacts.addElement(new Contact(values(parts[0], ";", 2), values(parts[1], ",", 0),
                            values(parts[2], ",", 0)));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException("Cannot read " + path + ": " + e.getMessage());
        }
        return contacts.elements();
    }

    /** The file is read and closed in items(), so nothing stays open. */
    public void close() {
    }

    /** The non-empty values of one field; with size > 0, exactly size slots (missing ones null). */
    private static String[] values(String field, String separator, int size) {
        String[] split = field.split(java.util.regex.Pattern.quote(separator), -1);
        if (size > 0) {
            String[] slots = new String[size];
            for (int i = 0; i < size && i < split.length; i++) {
                String value = split[i].trim();
                slots[i] = value.length() == 0 ? null : value;
            }
            return slots;
        }
        Vector found = new Vector();
        for (int i = 0; i < split.length; i++) {
            if (split[i].trim().length() > 0) {
                found.addElement(split[i].trim());
            }
        }
        String[] result = new String[found.size()];
        found.copyInto(result);
        return result;
    }
}
