/*
 * Draws a horizontal level bar as a form item in one of two modes. In static mode the level is
 * clamped to 0..maxLevelValue and shown as a solid rectangle, a clipped image, or a pre-rendered
 * striped buffer, optionally with a numeric label. In animated mode the levels 0 to 3 are modes,
 * not amounts: 0 and 1 are idle, 2 scrolls continuously, and 3 advances one step per setValue.
 * layout sizes the item and creates the buffer. setValue and animate change the level or offset
 * and redraw the buffer. showNotify and hideNotify register and unregister the gauge with
 * UpdateThread so that only visible scrolling gauges receive animate ticks.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressGauge extends FormItem
{
	private static int defaultLevel = 1;
	
	private int levelValue;
	private String valueText;
	private int maxLevelValue;
	
	private boolean isInteractive;
	private int levelFillColor;
	private int levelFillStyle;
	private int stripeGap;
	private int stripeWidth;
	private int levelStripeColor;
	private Image fillImage;
	private int imageYOffset;
	private Image bufferImage;
	private boolean isAnimated;
	/**
	 * Animation offset. In stripe scrolling it cycles 0..stripeGap+stripeWidth. In image scrolling
	 * it is the image's x offset, from -imageWidth up to maxLevelValue. In stepped mode it is the
	 * step count, 0..maxLevelValue.
	 */
	private int currentExtentSize;
	
	private boolean isLabelShown;
	private int labelFillColor;
	private Font labelFillFont;
	private int labelWidth;
	private int labelFillStyle;
	
	
	protected void layout(int maxLabelWidth, int viewPortWidth)
	{
		labelWidth = 0;
		int contentWidth = 0;
		int labelHeight = 0;
		
		// Animated gauges never show a label, so labelWidth stays 0 for them.
		if (isAnimated) isLabelShown = false;
		if (isLabelShown)
		{
			if (labelFillFont == null) labelFillFont = Font.getDefaultFont();
			labelHeight = labelFillFont.getHeight();
			// Space is reserved for the widest possible value: with maxLevelValue 100, the width
			// of "100" plus horizontalGap.
			labelWidth = (labelFillFont.stringWidth("" + maxLevelValue) + horizontalGap);
		}
	
		if (this.preferredHeight > 0)
		{
			height = this.preferredHeight;
			if (fillImage != null)
			{
				int imageHeight = fillImage.getHeight();
				// Bits 0x30 of layoutFlags select vertical placement of the image in a taller
				// item: BOTTOM (0x20) aligns it to the bottom, both bits centre it, and otherwise
				// it stays at the top. With height 20 and image 10 the offset is 10 or 5.
				if ((layoutFlags & 0x30) == Graphics.BOTTOM)
					imageYOffset = this.preferredHeight - imageHeight;
				else if ((layoutFlags & 0x30) == 0x30)
					imageYOffset = (this.preferredHeight - imageHeight) / 2;
			}
		}
			
		else if (fillImage != null)
			height = fillImage.getHeight();
		else
			height = 10;
			
		// The item is never shorter than the label font.
		if (height < labelHeight) height = labelHeight;
		
		// Width is chosen in this order: the image's own width (static, no preferred width), then
		// preferredWidth, then the full viewport if fillWidth, then a third of the viewport if
		// flag 0x400 is set (at least 10, e.g. 240 gives 80), and otherwise maxLabelWidth. Label
		// space is added only in the first two cases.
		if (fillImage != null && (!isAnimated) && preferredWidth == 0)
			width = fillImage.getWidth() + labelWidth;
		
		else if (preferredWidth > 0)
			width = preferredWidth + labelWidth;
			
		else if (fillWidth)
			width = viewPortWidth;
			
		else if ((layoutFlags & 0x400) == 0x400)
			width = Math.max(viewPortWidth / 3, 10);
			
		else
			width = maxLabelWidth;
			
		if (isAnimated)
		{
			if (fillImage != null)
			{
				// maxLevelValue is recomputed for animation. With an image, levels 0 and 2 use the
				// width in pixels as the scroll range, while other levels count whole image copies
				// (width 120, image 30 gives 4). Without an image there are 20 steps.
				if (levelValue == 0 || levelValue == 2)
					maxLevelValue = width;
				else
					maxLevelValue = width / fillImage.getWidth();
			}
			else
				maxLevelValue = 20;
				
			contentWidth = width - labelWidth;
			int contentHeight = height;
			
			// A zero or negative content area is rejected before the buffer is created.
			if (contentWidth <= 0 || contentHeight <= 0 )
				throw new IllegalArgumentException();
			
			bufferImage = Image.createImage(contentWidth, contentHeight);

			drawAnimationFrame();
		}
		
		else
		{
			// Static non-image bars with a fill style other than 0 are pre-rendered into
			// bufferImage; style 0 is drawn directly in paint.
			if (fillImage == null && levelFillStyle != 0)
				createFillImage();
		}
	}
	
	private void createFillImage()
	{
		// The level is turned into a truncated percentage, then into pixels. Level 3 of 8 on a 100
		// px bar gives 3*100/8 = 37, then 37*100/100 = 37 px. The minimum of 1 keeps
		// Image.createImage from receiving a zero width.
		int fillWidth = (levelValue * 100 / maxLevelValue) * (width - labelWidth) / 100;
			if (fillWidth == 0)
				fillWidth = 1;
				
			bufferImage = Image.createImage(fillWidth, height);
			Graphics g = bufferImage.getGraphics();
			if (fillImage != null)
			{
				int imageWidth = fillImage.getWidth();
				// The image is tiled from the left until the fill width is covered.
				for (int xx = 0; xx < fillWidth; xx+=imageWidth)
					g.drawImage(fillImage, xx, 0, Graphics.LEFT | Graphics.TOP);
			}
			else if (levelFillStyle == 1)
			{
				g.setColor(levelFillColor);
				g.fillRect(0, 0, fillWidth, height);
				g.setColor(levelStripeColor);
				// Style 1 overlays stripes of stripeWidth starting at stripeGap, one every
				// stripeWidth+stripeGap pixels.
				for (int xx= stripeGap; xx < fillWidth; xx += stripeWidth + stripeGap)
					g.fillRect(xx, 0, stripeWidth, height);
			}
			else
			{
				g.setColor(levelFillColor);
				g.fillRect(0, 0, fillWidth, height);
			}
	}
	
	// Levels 0 and 1 are idle, 2 scrolls stripes continuously, anything else shows stepped progress
	private void drawAnimationFrame()
	{
		Graphics g = bufferImage.getGraphics();
		if (levelValue == 0 || levelValue == 1)
		{
			g.setColor(levelStripeColor);
			g.fillRect(0, 0, width, height);
		}
		
		else if (levelValue == 2)
		{
			g.setColor(levelFillColor);
			g.fillRect(0, 0, width, height);
			g.setColor(levelStripeColor);
			int widthPerStripe = stripeGap + stripeWidth;
			// Starting one period left of the offset draws the stripe that is partly entering at
			// the left edge, so the pattern wraps seamlessly. With gap 4, width 6 and offset 3,
			// stripes are drawn at -7, 3, 13, and so on.
			for (int xx = currentExtentSize - widthPerStripe; xx < width; xx += widthPerStripe)
				g.fillRect(xx, 0, stripeWidth, height);
		}
		else
		{
			// The step count becomes a share of the width: step 5 of 20 on 100 px gives 25 px,
			// covered by fill-coloured bars stripeGap wide, one every period.
			int fillWidth = (currentExtentSize * 100 / maxLevelValue) * width /100;
			g.setColor(levelStripeColor);
			g.fillRect(0, 0, width, height);
			g.setColor(levelFillColor);
			int widthPerStripe = stripeGap + stripeWidth;
			for (int xx = 0; xx < fillWidth; xx += widthPerStripe)
				g.fillRect(xx, 0, stripeGap, height);
		}
		
	}
	
	
	public void paint(int x, int y, int viewPortWidth, int viewPortHeight, Graphics g)
	{
		// Label style 0 draws the value at the left and shifts the bar right by labelWidth.
		if (isLabelShown && labelFillStyle == 0)
		{
			g.setFont(labelFillFont);
			g.setColor(labelFillColor);
			g.drawString(valueText, x, y, Graphics.LEFT | Graphics.TOP);
			x += labelWidth;
		}
		
		if (isAnimated)
		{
			// In image scrolling the image itself is drawn at the moving offset; otherwise the
			// pre-drawn buffer is used.
			if (fillImage != null)
				g.drawImage(fillImage, x + currentExtentSize, y + imageYOffset, Graphics.LEFT | Graphics.TOP);
			else if (bufferImage != null)
				g.drawImage(bufferImage, x, y + imageYOffset, Graphics.LEFT | Graphics.TOP);
		}
		
		else if (fillImage != null)
		{
			if (levelValue != 0)
			{
				// Only a proportional slice of the image is shown. A 100 px image at level 3 of 10
				// shows 30 px. The previous clip is restored afterwards so later painting is not
				// cut off.
				int filledWidth = (fillImage.getWidth() * levelValue) / maxLevelValue;
				int currentClipX = g.getClipX();
				int currentClipY = g.getClipY();
				int currentClipWidth = g.getClipWidth();
				int currentClipHeight = g.getClipHeight();
				g.clipRect(x, currentClipY, filledWidth, currentClipHeight);
				g.drawImage(fillImage, x, y + imageYOffset, Graphics.LEFT | Graphics.TOP);
				g.setClip(currentClipX, currentClipY, currentClipWidth, currentClipHeight);
			}
		}
		else if (levelFillStyle == 0)
		{
			g.setColor(levelFillColor);
			int barLength = width;
			// The bar shrinks by the label space unless the label is centred (style 2). The +1
			// means level 0 still paints a 1 px sliver.
			if (isLabelShown && labelFillStyle  != 2) barLength -= labelWidth;
			g.fillRect(x, y, ((barLength * levelValue) / maxLevelValue) + 1, height + 1);
		}
		else
		{
			g.drawImage(bufferImage, x, y, Graphics.LEFT | Graphics.TOP);
		}
		
		if (isLabelShown)
		{
			if (labelFillStyle == 1)
			{
				g.setFont(labelFillFont);
				g.setColor(labelFillColor);
				g.drawString(valueText, viewPortHeight, y, Graphics.RIGHT |Graphics.TOP);
			}
			else if (labelFillStyle == 2)
			{
				g.setFont(labelFillFont);
				g.setColor(labelFillColor);
				g.drawString(valueText, viewPortWidth + ((viewPortHeight - viewPortWidth) >> 1), y, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}
	
	
	public void setValue(int level)
	{
		if (isAnimated)
		{
			// Leaving scroll mode 2 stops the animation ticks.
			if (levelValue == 2 && level != 2)
				UpdateThread.unregister(this);
			if (level == 0)
				currentExtentSize = 0;
			else if (level == 2)
			{
				// Registration happens only when entering mode 2 while visible, which avoids a
				// double registration. A hidden gauge is registered later by showNotify.
				if (visible && levelValue != 2)
					UpdateThread.register(this);
			}
			else if (level == 1)
				currentExtentSize = 0;
			else if (level == 3)
			{
				// Each call with level 3 advances one step and wraps to 0 after passing
				// maxLevelValue.
				currentExtentSize++;
				if (currentExtentSize > maxLevelValue)
					currentExtentSize = 0;
			}
			else
				throw new IllegalArgumentException();
		}
		else 
		{
			// Static levels are clamped, so setValue(-5) stores 0 and an oversize value stores
			// maxLevelValue.
			if (level < 0)
				level = 0;
			else if (level > maxLevelValue)
			 	level = maxLevelValue;
		}
		levelValue = level;
		valueText = Integer.toString(level);
		// Buffers are only redrawn while visible; layout and showNotify handle the hidden case.
		if (visible)
		{
			if (isAnimated)
				drawAnimationFrame();
			else if (fillImage == null && levelFillStyle != 0)
				createFillImage();
			
		}
		if (visible)
			invalidate();
	}
	
	
	public boolean animate()
	{
		boolean active =  super.animate();
		// In scroll mode each tick moves the offset one pixel and returns true to request a
		// repaint. Stripes wrap after one period, while an image slides off the right end and
		// re-enters from fully off the left edge.
		if (isAnimated && levelValue == 2 && visible)
		{
			currentExtentSize++;
			if (fillImage == null)
			{
				if (currentExtentSize > stripeGap + stripeWidth)
					currentExtentSize = 0;
				drawAnimationFrame();
			}
			else 
			{
				if (currentExtentSize > maxLevelValue)
					currentExtentSize = -fillImage.getWidth();
			}
			return true;
		}
		return active;
	}
	
	
	protected void hideNotify()
	{
		super.hideNotify();
		// Unregistering must pair with the registration in showNotify and setValue so that hidden
		// gauges get no ticks.
		if (isAnimated && levelValue == 2)
			UpdateThread.unregister(this);
		visible = false;
	}

	protected void showNotify()
	{
		super.showNotify();
		if (isAnimated && levelValue == 2)
			UpdateThread.register(this);
		visible = true;
	}
	
	
	public void loadAttributes(AttributeTable itemStyle)
	{
		super.loadAttributes(itemStyle);
		// A maxLevelValue of -1 skips taking the label font and colour from the style.
		if (maxLevelValue != -1)
		{
			if (itemStyle.font != null)
				labelFillFont = itemStyle.font;
			labelFillColor = itemStyle.getCount();
		}
	}
	
	protected String getTagName()
	{
		return "gauge";
	}

	
	protected boolean handleKey(int keycode, int action)
	{
		if (!isInteractive)
			return false;
			
		// Game action 5 (RIGHT) raises and 2 (LEFT) lowers the level by one and fires a change. At
		// either limit the key is still consumed without a change.
		if (action == 5)
		{
			if (levelValue < maxLevelValue)
			{
				setValue(++levelValue);
				fireChange();
				return true;
        	}
        	else
        		return true;
		} 
				
		else if (action == 2)
		{
			if (levelValue > 0)
			{
				setValue(--levelValue);
				fireChange();
				return true;
			}
			else
				return true;
		}
		else
			return false;
	}
	
	protected boolean handlePointerPress(int x, int y)
	{
		if (isAnimated || (!isInteractive) || !isInside(x, y, this))
			return false;
		
		// A pointer press steps up by one and wraps to 0 after the maximum; animated or
		// non-interactive gauges ignore it.
		int newValue = levelValue;
		if (newValue < maxLevelValue)
		{
			newValue++;
			setValue(newValue);
		}
		else
			setValue(0);
		return true;
	}
}
