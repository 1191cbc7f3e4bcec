import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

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
        loadStrings();
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        CanvasHost.instance = null; // the app's one canvas belongs to the Display of the MIDlet that ends here
        endConnection();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass.getName()});
        return started(midletClass, before);
    }

    /** Like start, but keeps the record store of the running MIDlet, as a phone keeps it between runs. */
    public static synchronized MIDlet restart(Class midletClass) throws Exception {
        loadStrings();
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        CanvasHost.instance = null;
        endConnection();
        RecordStoreManager records = MIDletBridge.getRecordStoreManager();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common emulator = (Common) field.get(new Headless());
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system",
                midletClass.getName()})), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                true, false), J2SEDevice.class);
        emulator.setRecordStoreManager(records);
        emulator.initMIDlet(true);
        return started(midletClass, before);
    }

    /**
     * On the phone the MIDlet's threads end with it; here the app's connection thread would outlive
     * it, log in again 10 s later as whoever the settings then name, and set the next run's state.
     */
    private static void endConnection() {
        if (AppState.outboxSender != null) {
            AppState.outboxSender.stopped = true;
        }
    }

    private static MIDlet started(Class midletClass, MIDlet before) {
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        if (m == null || m == before || !midletClass.isInstance(m)) {
            throw new IllegalStateException("MIDlet did not start: " + midletClass.getName());
        }
        return m;
    }

    /**
     * LocaleStrings looks /en.loc up through "".getClass(), which on this JDK sees only java.base
     * (on the phone and in MicroEmulator's own class loader it sees the app's resources); so the
     * strings are read here from the test class path, as the phone would read them.
     */
    private static void loadStrings() {
        InputStream in = EmulatorHarness.class.getResourceAsStream("/en.loc");
        if (in == null) {
            return;
        }
        try {
            LocaleStrings.readStrings(new DataInputStream(in));
            Field loaded = LocaleStrings.class.getDeclaredField("loaded");
            loaded.setAccessible(true);
            loaded.setBoolean(null, true);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /en.loc: " + e);
        }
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
        onEventThread(new Runnable() {
            public void run() {
            }
        });
    }

    /** Runs task on the event thread after the events queued before it; returns once it has run. */
    public static void onEventThread(final Runnable task) throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        display().callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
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

    /** Paints screen on the event thread, as the host does, so that no paint of the host's runs beside it. */
    public static void paint(final BaseAlert screen) throws InterruptedException {
        onEventThread(new Runnable() {
            public void run() {
                screen.paint(Image.createImage(176, 208).getGraphics());
            }
        });
    }
}
