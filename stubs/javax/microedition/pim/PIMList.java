package javax.microedition.pim;

import java.util.Enumeration;

/**
 * Stand-in for the JSR-75 PIM API type of the same name, which MicroEmulator 2.0.4 does not have.
 * Only the member the app calls.
 */
public interface PIMList {

    Enumeration items() throws PIMException;
}
