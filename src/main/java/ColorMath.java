/**
 * Color helpers on packed ARGB ints, with alpha in the top byte and blue in the lowest. A gradient
 * is built by splitting both end colors into channels and stepping each channel linearly in 8.8
 * fixed point. invertColor flips the three color channels and keeps alpha. The class also holds
 * two small integer weight tables, a 3x3 one whose weights sum to 16 and a 5x5 one whose weights
 * sum to 57.
 */
public final class ColorMath {
    static int maxChannel = 255;
    public static byte[][] gaussianKernel3 = {
            {1, 2, 1},
            {2, 4, 2},
            {1, 2, 1}
    };
    public static byte[][] gaussianKernel5 = {
            {0, 1, 2, 1, 0},
            {1, 3, 5, 3, 1},
            {2, 5, 9, 5, 2},
            {1, 3, 5, 3, 1},
            {0, 1, 2, 1, 0}
    };


    public ColorMath() {
    }


    /**
     * Allocates count entries and fills them; a negative count throws NegativeArraySizeException.
     */
    public static final int[] gradient(int start, int end, int count) {
        int[] colors = new int[count];
        fillGradient(start, end, colors);
        return colors;
    }


    public static final void fillGradient(int start, int end, int[] colors) {
        int count = colors.length;
        // An empty array is left untouched, and a single entry gets start with no interpolation.
        if (count == 0) {
            return;
        }
        if (count == 1) {
            colors[0] = start;
            return;
        }
        // The unsigned shift keeps alpha in 0..255 even when the top bit of the color is set.
        int startAlpha = start >>> 24;
        int startRed = start >>> 16 & 0xff;
        int startGreen = start >>> 8 & 0xff;
        int startBlue = start & 0xff;
        int endAlpha = end >>> 24;
        int endRed = end >>> 16 & 0xff;
        int endGreen = end >>> 8 & 0xff;
        int endBlue = end & 0xff;
        // channel steps in 8.8 fixed point
        int alphaDelta = (endAlpha - startAlpha << 8) / (count - 1);
        int redDelta = (endRed - startRed << 8) / (count - 1);
        int greenDelta = (endGreen - startGreen << 8) / (count - 1);
        int blueDelta = (endBlue - startBlue << 8) / (count - 1);
        // The accumulators start at the start channels scaled by 256. For example, blue going from
        // 0 to 255 over 3 entries steps by 65280 / 2 = 32640, giving 0, 127, 255.
        int alpha = startAlpha << 8;
        int red = startRed << 8;
        int green = startGreen << 8;
        int blue = startBlue << 8;
        colors[0] = start;
        for (int i = 1; i < count; i++) {
            alpha += alphaDelta;
            red += redDelta;
            green += greenDelta;
            blue += blueDelta;
            // Each accumulator is shifted so its integer part lands in its own channel byte, and
            // the mask drops the fraction; blue needs only the shift.
            colors[i] = (alpha << 16 & 0xff000000) | (red << 8 & 0xff0000) | (green & 0xff00) | blue >>> 8;
        }
    }


    /**
     * For example, 0x80102030 becomes 0x80EFDFCF, since each color byte becomes 255 minus itself
     * and alpha is kept.
     */
    public static int invertColor(int color) {
        int alpha = (color & 0xff000000);
        int red = 255 - ((color & 0xff0000) >> 16);
        int green = 255 - ((color & 0xff00) >> 8);
        int blue = 255 - (color & 0xff);
        return alpha | (red << 16) | (green << 8) | blue;
    }

}
