package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIM API type of the same name, which MicroEmulator 2.0.4 does not have
 * (its jsr-75 jar holds the file API only). The phone book it opens is read from a text file, see
 * {@link ContactList}. Only the members the app calls.
 */
public class PIM {

    public static final int CONTACT_LIST = 1;

    private static final PIM instance = new PIM();

    protected PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    /** Opens the phone's contact list; other list types the phone does not have. */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("List type not supported: " + pimListType);
        }
        return new ContactList(System.getProperty("pim.contacts",
                new java.io.File(System.getProperty("java.io.tmpdir"), "unospro-contacts.txt").getPath()));
    }
}
