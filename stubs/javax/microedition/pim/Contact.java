package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIM API type of the same name, which MicroEmulator 2.0.4 does not have:
 * one phone-book entry of {@link ContactList}. Only the members the app calls.
 */
public class Contact {

    public static final int EMAIL = 103;
    public static final int NAME = 106;
    public static final int TEL = 115;

    /** NAME_FAMILY (0) and NAME_GIVEN (1), as JSR-75 orders the name array. */
    private final String[] name;
    private final String[] numbers;
    private final String[] addresses;

    Contact(String[] name, String[] numbers, String[] addresses) {
        this.name = name;
        this.numbers = numbers;
        this.addresses = addresses;
    }

    public int countValues(int field) {
        switch (field) {
            case NAME:
                return name[0] == null && name[1] == null ? 0 : 1;
            case TEL:
                return numbers.length;
            case EMAIL:
                return addresses.length;
            default:
                return 0;
        }
    }

    public String getString(int field, int index) {
        if (field == TEL) {
            return numbers[index];
        }
        if (field == EMAIL) {
            return addresses[index];
        }
        throw new IllegalArgumentException("Not a string field: " + field);
    }

    public String[] getStringArray(int field, int index) {
        if (field != NAME || countValues(NAME) <= index) {
            throw new IndexOutOfBoundsException("No value " + index + " of field " + field);
        }
        return (String[]) name.clone();
    }
}
