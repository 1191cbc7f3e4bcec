/*
 * Draws a form item that is either a determinate bar, showing a value from 0 to maxLevel, or an
 * indefinite animated bar. For an indefinite bar, level holds one of four animation states instead
 * of a value. layoutGauge sizes the item, chooses maxLevel for indefinite gauges and prepares the
 * off-screen buffer. setValue stores the level and its label text, redraws the buffer and requests
 * a repaint. drawGauge paints the buffer, a clipped or offset background image, or a plain
 * rectangle, followed by the optional numeric label. The running state (2) is driven by
 * UpdateThread ticks calling animate, with registration kept in step by setValue, onShow and
 * onHide.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * An interactive gauge or a non-interactive display of an integer value that
 * represents an input value.</p>
 *
 * Indefinite gauge states: 0 continuous idle, 1 incremental idle,
 * 2 continuous running, 3 incremental updating.
 * Styles: 0 plain bar, 1 striped bar.
 * Label alignment: 0 left, 1 right, 2 center.
 */
public class Gauge extends FormItem {
    private static int defaultLevel = 1;

    private int barColor;
    private int trackColor;
    private int style;
    private int maxLevel;

    /**
     * Off-screen image that holds the partial fill of a striped determinate bar, or the current
     * frame of an indefinite bar. It stays null until layoutGauge or createFillImage creates it.
     */
    private Image buffer = null;

    /**
     * Current value for a determinate gauge, or animation state 0 to 3 for an indefinite one.
     */
    private int level;
    private String levelText;
    private boolean interactive;
    private int stripeGap;
    private int stripeWidth;
    private Image backgroundImage;
    /**
     * Vertical shift of the background image inside a taller preferred height; it is set only when
     * preferredHeight is positive.
     */
    private int imageYOffset;
    private boolean indefinite;
    /**
     * Horizontal shift of the running animation, or the step counter of the incremental updating
     * state.
     */
    private int animOffset;
    private boolean showLabel;
    private int labelColor;
    private Font labelFont;
    /**
     * Space reserved for the numeric label: the width of maxLevel's digits plus labelGap, or 0
     * when no label is shown.
     */
    private int labelWidth;
    private int labelAlign;

    /**
     * Sets the value of this gauge. For a determinate gauge the value is
     * clamped to the range [0, maxLevel]; for an indefinite gauge it selects
     * the animation state.
     *
     * @param value new value or state of this gauge
     * @throws IllegalArgumentException if the gauge is indefinite and
     * <code>value</code> is not one of the known states
     */
    public void setValue(int value) {
        if (indefinite) {

            // Leaving the running state stops the ticks first. Entering it registers only when the
            // gauge is shown and was not already running, so repeated calls with 2 never register
            // twice.
            if (this.level == 2
                    && value != 2) {
                UpdateThread.unregister(this);
            }

            if (value == 0) {

                animOffset = 0;

            } else if (value == 2) {
                if (shown && this.level != 2) {
                    UpdateThread.register(this);
                }
            } else if (value == 1) {

                animOffset = 0;

            } else if (value == 3) {

                // Each call with state 3 advances one step. With maxLevel 20, the call that takes
                // animOffset from 20 to 21 wraps it back to 0.
                animOffset++;
                if (animOffset > maxLevel) {
                    animOffset = 0;
                }

            } else {
                throw new IllegalArgumentException();
            }
        }
        else {
            // Determinate values are clamped, so with maxLevel 10 a value of 15 becomes 10 and -3
            // becomes 0.
            if (value < 0) {
                value = 0;
            } else if (value > maxLevel) {
                value = maxLevel;
            }
        }
        this.level = value;
        levelText = Integer.toString(value);
        if (visible) {
            if (indefinite) {
                drawAnimationFrame();
            } else {
                // Only striped determinate bars keep a fill buffer. Plain bars are drawn directly,
                // and image gauges are clipped when painted.
                if (backgroundImage == null && style != 0) {
                    createFillImage();
                }
            }
        }

        if (visible) {
            requestRepaint();
        }
    }

    private void createFillImage() { // This is for continuous-capacity
        // gauges.
        int fillX = (level * 100 / maxLevel) * (x - labelWidth) / 100;
        if (fillX == 0) {
            fillX = 1;
        }
        buffer = Image.createImage(fillX, y);

        Graphics g = buffer.getGraphics();
        if (backgroundImage != null) {
            int start = 0;
            int imgWidth = backgroundImage.getWidth();
            while (start < fillX) {
                g.drawImage(backgroundImage, start, 0, Graphics.LEFT | Graphics.TOP);
                start += imgWidth;
            }
        } else if (style == 1) {
            g.setColor(barColor);
            g.fillRect(0, 0, fillX, y);
            g.setColor(trackColor);
            // Stripes start one gap from the left edge and repeat every stripeWidth+stripeGap.
            // With gap 4 and width 2 they fall at 4, 10 and 16.
            int stripeX = stripeGap;
            while (stripeX < fillX) {
                g.fillRect(stripeX, 0, stripeWidth, y);
                stripeX += stripeWidth + stripeGap;
            }
        } else {
            g.setColor(barColor);
            g.fillRect(0, 0, fillX, y);
        }
    }

    private void drawAnimationFrame() { // This is for indefinite-capacity
        // gauges.
        Graphics g = buffer.getGraphics();
        // Both idle states show only an empty track.
        if (level == 0 || level == 1) {
            g.setColor(trackColor);
            g.fillRect(0, 0, x, y);
        } else if (level == 2) {
            g.setColor(barColor);
            g.fillRect(0, 0, x, y);
            g.setColor(trackColor);
            int stripeStep = stripeGap + stripeWidth;
            // Starting one stripe period left of animOffset keeps the left edge covered as the
            // offset moves. With gap 4, width 2 and offset 3, stripes fall at -3, 3 and 9.
            int stripeX = animOffset - stripeStep;
            while (stripeX < x) {
                g.fillRect(stripeX, 0, stripeWidth, y);
                stripeX += stripeStep;

            }
        } else { // incremental updating
            // The filled width follows animOffset/maxLevel. With offset 5, maxLevel 20 and x 100:
            // 500/20 gives 25, and 25*100/100 gives 25 pixels, filled with stripeGap-wide
            // segments.
            int updateX = (animOffset * 100) / maxLevel * x / 100;
            g.setColor(trackColor);
            g.fillRect(0, 0, x, y);
            g.setColor(barColor);

            int stripeX = 0;
            while (stripeX < updateX) {
                g.fillRect(stripeX, 0, stripeGap, y);
                stripeX += stripeGap + stripeWidth;
            }
        }
    }

    /**
     * fmta and fmtb are the left and right edges used to place a centered or right-aligned label.
     * A left-aligned label is drawn first and shifts the bar right by labelWidth.
     */
    public void drawGauge(int x, int y, int fmta, int fmtb, Graphics g) {
        if (showLabel && labelAlign == 0) {
            g.setFont(labelFont);
            g.setColor(labelColor);
            g.drawString(levelText, x, y, Graphics.LEFT | Graphics.TOP);
            x += labelWidth;
        }
        if (indefinite) { // Indefinite-capacity gauge.
            if (backgroundImage != null) {
                g.drawImage(backgroundImage, x + animOffset, y
                        + imageYOffset, Graphics.LEFT | Graphics.TOP);
            } else if (buffer != null) {
                g.drawImage(buffer, x, y + imageYOffset, Graphics.LEFT
                        | Graphics.TOP);
            }
        } else { // Continuous-capacity gauge.
            if (backgroundImage != null) {
                if (level != 0) {
                    // Only a fraction of the image is revealed. With an image 80 wide, level 3 and
                    // maxLevel 10, the clip is 24 pixels wide. The old clip is saved and restored
                    // so that later drawing is not cut off.
                    int fillX = backgroundImage.getWidth() * level / maxLevel;
                    int tcx = g.getClipX();
                    int tcy = g.getClipY();
                    int tcw = g.getClipWidth();
                    int tch = g.getClipHeight();
                    g.clipRect(x, tcy, fillX, tch);
                    g.drawImage(backgroundImage, x,
                            y + imageYOffset, Graphics.LEFT | Graphics.TOP);
                    g.setClip(tcx, tcy, tcw, tch);
                }
            } else if (style == 0) {
                g.setColor(barColor);
                // Except for a centered label, the label width is taken off the bar's span. With x
                // 100, labelWidth 20, level 5 and maxLevel 10 this fills 5*80/10+1 = 41 pixels,
                // and level 0 still shows one pixel.
                int fillX = showLabel && labelAlign != 2 ? (this.x - labelWidth)
                        : this.x;
                g.fillRect(x, y, level * fillX / maxLevel + 1, this.y + 1);
            } else {
                g.drawImage(buffer, x, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (showLabel) {
            if (labelAlign == 1) {
                g.setFont(labelFont);
                g.setColor(labelColor);
                g.drawString(levelText, fmtb, y, Graphics.RIGHT | Graphics.TOP);
            } else if (labelAlign == 2) {
                g.setFont(labelFont);
                g.setColor(labelColor);
                g.drawString(levelText, fmta + ((fmtb - fmta) >> 1), y,
                        Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    protected void layoutGauge(int fmtWidth, int fmtHeight) {
        labelWidth = 0;
        int lw = 0;
        // Indefinite gauges never show a numeric label.
        if (indefinite) {
            showLabel = false;
        }

        if (showLabel) {
            if (labelFont == null) {
                labelFont = Font.getDefaultFont();
            }
            lw = labelFont.getHeight();
            // The label width fits maxLevel, the value with the most digits.
            labelWidth = labelFont.stringWidth(maxLevel + "") + labelGap;
        }

        if (preferredHeight > 0) {
            this.y = preferredHeight;

            if (backgroundImage != null) { // Only for image-based gauges.
                int ih = backgroundImage.getHeight();
                // Bits 0x30 of layout choose the image's vertical position. With preferredHeight
                // 30 and an image 20 high, bottom alignment gives an offset of 10 and vertical
                // center gives 5.
                if ((layout & 0x30) == 0x20) { // bottom
                    imageYOffset = preferredHeight - ih;
                } else if ((layout & 0x30) == 0x30) { // vertical center
                    imageYOffset = (preferredHeight - ih) / 2;
                }
            }

        } else { // Use image height or default height.
            if (backgroundImage != null) {
                y = backgroundImage.getHeight();
            } else {
                y = 10;
            }
        }

        // The bar is made at least as tall as the label font.
        if (y < lw) {
            y = lw;
        }

        // A determinate image gauge without a preferred width takes the image width plus the
        // label.
        if (backgroundImage != null && !indefinite && preferredWidth == 0) {
            x = backgroundImage.getWidth() + labelWidth;
        } else {
            if (preferredWidth > 0) {
                x = preferredWidth + labelWidth;
            } else if (this.expandWidth) {
            	x = fmtHeight;
            } else if ((layout & 0x400) == 0x400) { // shrink
                x = Math.max(fmtHeight / 3, 10);
            } else {
                x = fmtWidth;
            }
        }

        if (indefinite) {
            if (backgroundImage != null) {
                // For an indefinite image gauge, maxLevel counts pixels in the continuous states
                // and whole image tiles in the incremental ones; x 100 with a 16-pixel image gives
                // 6.
                if (level == 0 || level == 2) { // Continuous style.
                    maxLevel = x;
                } else { // Incremental style.
                    maxLevel = x / backgroundImage.getWidth();
                }
            } else {
                maxLevel = 20;
            }
            int bufferWidth = x - labelWidth;
            int bufferHeight = y;
            // The buffer excludes the label width. A width or height of zero or less throws before
            // Image.createImage is called.
            if (bufferWidth <= 0 || bufferHeight <= 0) {
                throw new IllegalArgumentException();
            }
            buffer = Image.createImage(bufferWidth, bufferHeight);
            drawAnimationFrame();
        } else { // Continuous-capacity gauge.
            if (backgroundImage == null && style != 0) { // Not an image gauge
                createFillImage();
            }
        }
    }

    protected String getGaugeType() {
        return "gauge";
    }

    public void applyTheme(AttributeTable atp) {
        super.applyTheme(atp);
        // The theme's font and label color are applied only when maxLevel is not -1; the label
        // color is read from atp.getCount().
        if (maxLevel != -1) {
            if (atp.font != null) {
                labelFont = atp.font;
            }
            labelColor = atp.getCount();
        }
    }

    protected boolean handleKey(int keyCode, int gameAction) {
        if (!interactive) {
            return false;
        }

        // RIGHT and LEFT move the value by one within 0 to maxLevel. At either limit the key still
        // returns true, so it counts as handled, but no change is reported.
        if (gameAction == Canvas.RIGHT) {
            if (level < maxLevel) {
                // level is stepped before setValue, which clamps it again and refreshes the label
                // text.
                setValue(++level);
                notifyChange();
                return true;
            } else {
                return true;
            }
        }

        if (gameAction == Canvas.LEFT) {
            if (level > 0) {
                setValue(--level);
                notifyChange();
                return true;
            } else {
                return true;
            }
        }

        return false;
    }

    public boolean animate() {
        boolean repaint = super.animate();
        // Only a running indefinite gauge that is visible animates. Stripes wrap after one stripe
        // period. An image offset wraps to minus the image width, so the image slides in from the
        // left again.
        if (indefinite && level == 2 && visible) {
            animOffset++;
            if (backgroundImage == null) {
                if (animOffset > stripeGap + stripeWidth) {
                    animOffset = 0;
                }
                drawAnimationFrame();
            } else {
                if (animOffset > maxLevel) {
                    animOffset = -backgroundImage.getWidth();
                }
            }
            return true;
        }
        return repaint;
    }

    protected void onHide() {
        super.onHide();
        // Stops the ticks while the gauge is hidden, matching the registration made in onShow.
        if (indefinite && level == 2) {
            UpdateThread.unregister(this);
        }
        shown = false;
    }

    protected void onShow() {
        super.onShow();
        // Resumes the ticks for a gauge that was left running while it was hidden.
        if (indefinite && level == 2) {
            UpdateThread.register(this);
        }
        shown = true;
    }
}
