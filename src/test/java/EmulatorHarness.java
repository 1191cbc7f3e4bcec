import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a MIDlet in MicroEmulator, headless and in this JVM. start() runs startApp() on the
 * calling thread and returns once it has run; a later start() destroys the running MIDlet
 * first and begins with an empty in-memory record store.
 */
public final class EmulatorHarness {

    private EmulatorHarness() {
    }

    /** A MIDlet that does nothing, for tests that only need the emulator (record stores, Display). */
    public static class IdleMIDlet extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** Starts a fresh instance of midletClass; returns it after its startApp() ran. */
    public static synchronized MIDlet start(Class midletClass) {
        System.setProperty("java.awt.headless", "true");
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass.getName()});
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        if (m == null || m == before || !midletClass.isInstance(m)) {
            throw new IllegalStateException("MIDlet did not start: " + midletClass.getName());
        }
        return m;
    }

    /** The running MIDlet (null before the first start). */
    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Display display() {
        return Display.getDisplay(midlet());
    }

    /** Waits until Display.getCurrent() is an instance of type; returns it. */
    public static Displayable waitForCurrent(Class type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Displayable d = display().getCurrent();
            if (type.isInstance(d)) {
                return d;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("current is " + d + ", not a " + type.getName());
            }
            Thread.sleep(20);
        }
    }

    /** Presses and releases keyCode on the current Displayable; returns once both events were handled. */
    public static void pressKey(int keyCode) throws InterruptedException {
        DisplayAccess da = MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
        da.keyPressed(keyCode);
        da.keyReleased(keyCode);
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        display().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!ran[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
    }
}
