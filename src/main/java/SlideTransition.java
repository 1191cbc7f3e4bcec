/*
 * Animates a vertical window that opens out from the horizontal center or closes toward it,
 * showing one image inside the window and another outside it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SlideTransition extends FullScreenCanvas {

    private int shift;
    private int visibleWidth;

    protected void setupLayer(AttributeTable style) {
        super.setupLayer(style);
        if (keepOpen) {
            this.shift = imageWidth / 2;
            this.visibleWidth = 0;
        } else {
            this.shift = 0;
            this.visibleWidth = imageWidth;
        }
    }

    /**
     * Advances one frame and reports whether it moved. The step is a third of shift with a minimum
     * of 2, so motion is fast at first and then slows. With imageWidth 240, opening gives shift
     * 120, 80, 54, 36 and width 0, 80, 132, 168, always centered on 120.
     */
    protected boolean isReady() {
        int step = this.shift / 3;
        if (step < 2) {
            step = 2;
        }

        if (keepOpen) {
            if (this.shift <= 0) {
                return false;
            }
            this.shift -= step;
            this.visibleWidth += step << 1;
            return true;
        } else if (this.visibleWidth > 0) {
            this.shift += step;
            this.visibleWidth -= step << 1;
            return true;
        } else {
            return false;
        }
    }

    public void drawFrame(Graphics graphics) {
        Image baseImage, foregroundImage;
        if (this.keepOpen) {
            baseImage = this.backImage;
            foregroundImage = this.overlayImage;
        } else {
            baseImage = this.overlayImage;
            foregroundImage = this.backImage;
        }

        // Anchor 20 is TOP|LEFT; the two black lines sit just outside the clipped window to mark
        // its edges.
        graphics.drawImage(baseImage, 0, 0, 20);
        graphics.setColor(0x000000);
        graphics.drawLine(this.shift - 1, 0, this.shift - 1, imageHeight);
        graphics.drawLine(this.shift + this.visibleWidth, 0, this.shift + this.visibleWidth, imageHeight);
        graphics.setClip(this.shift, 0, this.visibleWidth, imageHeight);
        graphics.drawImage(foregroundImage, 0, 0, 20);
    }
}
