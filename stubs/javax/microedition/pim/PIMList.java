package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIM API type of the same name, which MicroEmulator 2.0.4 does not have.
 * Only the type: the app calls its members on ContactList.
 */
public interface PIMList {
}
