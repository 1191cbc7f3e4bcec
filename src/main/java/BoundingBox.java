/**
 * Accumulates the smallest rectangle covering every rectangle passed to include. The extremes
 * start at opposite sentinels, so the first include sets all four, and the getters report 0 while
 * nothing has been included. For example, including (10,20,5,5) and then (0,30,4,4) gives min
 * (0,20), right edge 15, bottom edge 34, so width 15 and height 14.
 */
public class BoundingBox {
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private boolean valid;

    public void reset() {
        this.maxY = Integer.MIN_VALUE;
        this.maxX = Integer.MIN_VALUE;
        this.minY = Integer.MAX_VALUE;
        this.minX = Integer.MAX_VALUE;
        this.valid = false;
    }

    public void include(int bx, int by, int bw, int bh) {
        if (bx < this.minX) {
            this.minX = bx;
        }
        if (by < this.minY) {
            this.minY = by;
        }
        if (bx + bw > this.maxX) {
            this.maxX = bx + bw;
        }
        if (by + bh > this.maxY) {
            this.maxY = by + bh;
        }
        this.valid = true;
    }

    public boolean hasPoints() {
        return this.valid;
    }

    public int getMinX() {
        if (this.minX == Integer.MAX_VALUE) {
            return 0;
        }
        return this.minX;
    }

    public int getMinY() {
        if (this.minY == Integer.MAX_VALUE) {
            return 0;
        }
        return this.minY;
    }

    public int getWidth() {
        if (this.maxX == Integer.MIN_VALUE) {
            return 0;
        }
        // maxX is an exclusive right edge (x + w), so the width is a plain difference.
        return this.maxX - this.minX;
    }

    public int getHeight() {
        if (this.maxY == Integer.MIN_VALUE) {
            return 0;
        }
        return this.maxY - this.minY;
    }
}
