/**
 * Background thread that periodically updates the current screen and the registered items
 * and repaints the regions they report as changed.
 * */
public class UpdateThread extends Thread {

    protected static boolean cleanupPending;

    private static AttachmentList registry;

    public void run() {
        // Polls every 100 ms while a screen exists and every 300 ms when none does. It returns to
        // 100 ms only after a repaint.
        long delay = 100L;
        BoundingBox bbox = new BoundingBox();
        while (true) {
            try {
                Thread.sleep(delay);
                BaseAlert currentScreen = StyleSheet.currentScreen;
                if (currentScreen != null) {
                    long now = System.currentTimeMillis();
                    // only update screens used within the last three minutes
                    if (now - currentScreen.lastInteractionTime < 180000L) {
                        currentScreen.update(now, bbox);
                        if (registry != null) {
                            // The internal array may be longer than the item count. The first null
                            // ends the scan, so items after a gap are skipped.
                            Object[] items = registry.getInternalArray();
                            for (int i = 0; i < items.length; i++) {
                                FormItem item = (FormItem)items[i];
                                if (item == null) {
                                    break;
                                }
                                item.animate(now, bbox);
                            }
                        }

                        // The box collects changes from the screen and all items, so one repaint
                        // covers their union. It is reset so the next pass starts empty.
                        if (bbox.hasPoints()) {
                            currentScreen.repaintRegion(bbox.getMinX(), bbox.getMinY(),
                                    bbox.getWidth(), bbox.getHeight());
                            bbox.reset();
                            delay = 100L;
                        }
                    }

                    // A pending cleanup first drops the screen once it is no longer current. The
                    // next pass, seeing no screen, clears everything.
                    if (cleanupPending &&
                            CanvasHost.getCurrentDisplayable( StyleSheet.display) != currentScreen) {
                        StyleSheet.currentScreen = null;
                    }
                } else {
                    if (cleanupPending) {
                        StyleSheet.clearAll();
                        cleanupPending = false;
                    }
                    delay = 300L;
                }
            } catch (InterruptedException _ex) {
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Creates the list on first use and ignores duplicates, so each item is animated once per
     * pass.
     */
    public static void register(FormItem item) {
        if (registry == null) {
            registry = new AttachmentList();
        }

        if (!registry.contains(item)) {
            registry.add(item);
        }
    }

    public static void unregister(FormItem item) {
        if (registry != null) {
            registry.remove(item);
        }
    }
}
