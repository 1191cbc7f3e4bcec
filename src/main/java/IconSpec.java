import javax.microedition.lcdui.Graphics;

/**
 * Border of a style: a rounded outline of color, thickness pixels wide, drawn inside the area.
 * Arcs of 0 give a plain rectangle.
 */
public class IconSpec extends ScreenElement {

	private int color;
	private int arcWidth;
	private int arcHeight;

	public IconSpec(int color, int thickness, int arcWidth, int arcHeight) {

		this.color = color;
		this.thickness = thickness;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;

	}

	public void paint(int x, int y, int width, int height, Graphics g) {

		g.setColor(color);
		// drawRoundRect covers width+1 by height+1 pixels, so one is taken off to stay inside.
		width--;
		height--;
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
		// Thickness 3 adds rings at insets 1 and 2.
		for (int i = 1; i < thickness; i++) {
			g.drawRoundRect(x + i, y + i, width - (i << 1), height - (i << 1), arcWidth, arcHeight);
		}

	}

}
