import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animates a vertical strip centred on the screen. In fullScreen mode it grows from the middle;
 * otherwise it shrinks to the middle.
 */
public class SlideTransition extends BaseCanvas {

    private int shift;
    private int visibleWidth;

    protected void onInit(TextStyle style) {
        super.onInit(style);
        if (fullScreen) {
            this.shift = width / 2;
            this.visibleWidth = 0;
        } else {
            this.shift = 0;
            this.visibleWidth = width;
        }
    }

    protected boolean tick() {
        // The step is a third of shift, but at least 2. visibleWidth moves by twice the step so
        // the strip stays centred. Example: width 240 gives shift 120 and step 40, which leaves
        // shift 80 and visibleWidth 80.
        int step = this.shift / 3;
        if (step < 2) {
            step = 2;
        }

        if (fullScreen) {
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
        if (this.fullScreen) {
            baseImage = this.screenImage;
            foregroundImage = this.backImage;
        } else {
            baseImage = this.backImage;
            foregroundImage = this.screenImage;
        }

        // Anchor 20 is TOP|LEFT.
        graphics.drawImage(baseImage, 0, 0, 20);
        graphics.setColor(0x000000);
        // Black lines are drawn just outside both edges of the strip.
        graphics.drawLine(this.shift - 1, 0, this.shift - 1, height);
        graphics.drawLine(this.shift + this.visibleWidth, 0, this.shift + this.visibleWidth, height);
        // The clip limits the foreground image to the strip.
        graphics.setClip(this.shift, 0, this.visibleWidth, height);
        graphics.drawImage(foregroundImage, 0, 0, 20);
    }
}
