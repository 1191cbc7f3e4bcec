package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIM API type of the same name, which MicroEmulator 2.0.4 does not have.
 * Only the members the app calls; it calls the others on ContactList.
 */
public interface PIMList {

    /** Closes the list; the phone frees what it holds for it. */
    void close() throws PIMException;
}
