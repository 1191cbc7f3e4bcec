/*
 * Static color and pixel helpers. fillGradient builds a linear ARGB ramp, which interpolateColors
 * wraps in a new array. invertColor flips the RGB channels while keeping alpha. drawRgbInRect
 * draws an ARGB pixel array cut down to a clip rectangle, and drawRgbClipped supplies the Graphics
 * clip as that rectangle.
 */
import javax.microedition.lcdui.Graphics;

public final class ImageUtil {
    static int maxChannel = 255;
    /**
     * 3×3 weights that sum to 16; the 5×5 kernel below sums to 57.
     */
    public static byte[][] blurKernelSmall = {{1, 2, 1}, {2, 4, 2}, {1, 2, 1}};
    public static byte[][] blurKernelLarge = {
            {0, 1, 2, 1, 0},
            {1, 3, 5, 3, 1},
            {2, 5, 9, 5, 2},
            {1, 3, 5, 3, 1},
            {0, 1, 2, 1, 0}
    };

    public static final int[] interpolateColors(int startColor, int endColor, int count) {
        int[] colors = new int[count];
        fillGradient(startColor, endColor, colors);
        return colors;
    }

    public static final void fillGradient(int startColor, int endColor, int[] colors) {
        int length = colors.length;
        if (length == 0) {
            return;
        }
        if (length == 1) {
            colors[0] = startColor;
            return;
        }
        // Alpha is extracted with >>> so that a set top bit does not sign-extend.
        int startA = startColor >>> 24;
        int startR = startColor >>> 16 & 0xff;
        int startG = startColor >>> 8 & 0xff;
        int startB = startColor & 0xff;
        int endA = endColor >>> 24;
        int endR = endColor >>> 16 & 0xff;
        int endG = endColor >>> 8 & 0xff;
        int endB = endColor & 0xff;
        // Each channel runs in 8.8 fixed point. For alpha 0 to 255 over 3 entries, step = (255 <<
        // 8) / 2 = 32640, and the accumulated 32640 and 65280 give 127 and 255 after >> 8. The
        // length checks above keep the divisor non-zero.
        int stepA = (endA - startA << 8) / (length - 1);
        int stepR = (endR - startR << 8) / (length - 1);
        int stepG = (endG - startG << 8) / (length - 1);
        int stepB = (endB - startB << 8) / (length - 1);
        int accA = startA << 8;
        int accR = startR << 8;
        int accG = startG << 8;
        int accB = startB << 8;
        // The first entry is exactly startColor; later entries carry the integer part of each
        // accumulator.
        colors[0] = startColor;
        for (int index = 1; index < length; index++) {
            accA += stepA;
            accR += stepR;
            accG += stepG;
            accB += stepB;
            // Each mask drops the 8 fraction bits into place. accA << 16 puts the alpha integer in
            // bits 24–31, accR << 8 puts red in 16–23, accG already holds green in 8–15, and accB
            // >>> 8 gives blue.
            colors[index] = accA << 16 & ~0xffffff | accR << 8 & 0xff0000 | accG & 0xff00 | accB >>> 8;
        }
    }

    public static int invertColor(int color) {
        // Alpha is kept and each color channel becomes 255 minus itself, so 0xFF102030 becomes
        // 0xFFEFDFCF.
        return ~0xffffff & color | 255 - ((0xff0000 & color) >> 16) << 16 | 255 - ((0xff00 & color) >> 8) << 8 | 255 - (0xff & color);
    }

    public static void drawRgbClipped(int[] rgbData, int x, int y, int width, int height, boolean processAlpha, Graphics graphics) {
        drawRgbInRect(rgbData, x, y, width, height, processAlpha, graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(),
                graphics.getClipHeight(), graphics);
    }

    public static void drawRgbInRect(int[] rgbData, int x, int y, int width, int height, boolean processAlpha, int clipX, int clipY, int clipWidth, int clipHeight,
            Graphics graphics) {
        // Draws nothing when the pixel block lies wholly outside the clip.
        if (x + width >= clipX && x <= clipX + clipWidth && y + height >= clipY && y <= clipY + clipHeight) {
            int offset = 0;
            // offset indexes the first visible pixel in rgbData, while scanlength stays the full
            // row width. With x 5, clipX 10 and width 20, offset is 5, x becomes 10 and 15 columns
            // remain.
            if (x < clipX) {
                offset = clipX - x;
                x = clipX;
            }
            int scanlength = width;
            int drawWidth = width - offset;
            if (x + drawWidth > clipX + clipWidth) {
                drawWidth = clipX + clipWidth - x;
            }
            if (drawWidth <= 0) {
                return;
            }
            // Rows skipped above the clip advance offset by whole rows of scanlength.
            if (y < clipY) {
                offset += (clipY - y) * scanlength;
                height -= clipY - y;
                y = clipY;
            }
            if (y + height > clipY + clipHeight) {
                height = clipY + clipHeight - y;
            }
            if (height <= 0) {
                return;
            }
            graphics.drawRGB(rgbData, offset, scanlength, x, y, drawWidth, height, processAlpha);
            return;
        }
    }
}
