/*
 * Fills a rectangle with one solid color by drawing a cached array of ARGB pixels. Normally it
 * keeps only one row of width pixels and draws it with drawRGB at scan length 0, so every row
 * reuses it. If that call throws, it switches to a full width*height buffer drawn through
 * ImageUtil and stays in that mode until read sets it again. onShow drops the cache, and
 * read/write persist the color, the cached height and the mode flag.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class ColorBuffer extends BaseShape {
    
    private int fillColor;
    private transient int[] pixels;
    private transient int cachedWidth;
    private int cachedHeight;
    private boolean fallbackMode;

    public ColorBuffer(int fillColor) {
        this.fillColor = fillColor;
    }

    public void drawShape(int x, int y, int width, int height, Graphics graphics) {
        // In fallback mode the buffer has to cover the whole area, so a change to either dimension
        // rebuilds it.
        if (fallbackMode && (width != cachedWidth || height != cachedHeight)) {
            cachedWidth = width;
            cachedHeight = height;
            int[] rgb = new int[width * height];
            for (int i = rgb.length - 1; i >= 0; i--) {
                rgb[i] = fillColor;
            }
            pixels = rgb;
        }
        
        // Also rebuilds after onShow zeroes cachedWidth; in fallback mode the block above has
        // already matched cachedWidth, so this is skipped.
        if (width != cachedWidth) {
            cachedWidth = width;
            int[] rgb = new int[width];
            for (int i = rgb.length - 1; i >= 0; i--) {
                rgb[i] = fillColor;
            }
            pixels = rgb;
        }
        
        if (fallbackMode) {
            ImageUtil.drawRgbClipped(pixels, x, y, width, height, true, graphics);
        } else {
            // Only the left and top edges are trimmed; the row array stays longer than the trimmed
            // width, and drawRGB reads just the first width entries from offset 0.
            if (x < 0) {
                width += x;
                x = 0;
            }
            if (width <= 0) {
                return;
            }
            if (y < 0) {
                height += y;
                y = 0;
            }
            if (height <= 0) {
                return;
            }
            try {
                // Scan length 0 makes each row read the same entries, e.g. a 10-entry array paints
                // a 10x5 area as five copies of one row.
                graphics.drawRGB(pixels, 0, 0, x, y, width, height, true);
            } catch (Exception e) {
                e.printStackTrace();
                // The clipped sizes are stored, so a later call at the unclipped size differs from
                // them and rebuilds the full buffer.
                fallbackMode = true;
                cachedWidth = width;
                cachedHeight = height;
                int[] rgb = new int[width * height];
                for (int i = rgb.length - 1; i >= 0; i--) {
                    rgb[i] = fillColor;
                }
                pixels = rgb;
                ImageUtil.drawRgbClipped(rgb, x, y, width, height, true, graphics);
            }
        }
    }

    public void onShow() {
        pixels = null;
        cachedWidth = 0;
    }

    public ColorBuffer() {
    }

    public void read(DataInputStream stream) throws IOException {
        super.read(stream);
        fillColor = stream.readInt();
        cachedHeight = stream.readInt();
        fallbackMode = stream.readBoolean();
    }

    public void write(DataOutputStream stream) throws IOException {
        super.write(stream);
        stream.writeInt(fillColor);
        stream.writeInt(cachedHeight);
        stream.writeBoolean(fallbackMode);
    }
}
