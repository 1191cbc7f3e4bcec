package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIM API type of the same name, which MicroEmulator 2.0.4 does not have.
 */
public class PIMException extends Exception {

    public PIMException(String message) {
        super(message);
    }
}
