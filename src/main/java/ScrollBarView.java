import javax.microedition.lcdui.Graphics;

/**
 * Scroll indicator. It is hidden when the content fits, otherwise it is drawn as a bar whose
 * offset and length scale with the view.
 */
public class ScrollBarView
extends FormItem
{
	protected int color;
	protected int barWidth = 2;
	protected int sizeMode = 2;
	protected boolean scrollable = true;
	protected int offsetY;
	protected int barLength;
	protected int position;
	private boolean visible;
	protected boolean autoHide;
	private int value;
	private int maxValue;

	public ScrollBarView()
	{
	}

	public ScrollBarView( ExAttributeTable attributeTable )
	{
		super( attributeTable );
	}

	/**
	 * Returns 0 when hidden. sizeMode 1 sizes the bar per item, sizeMode 0 uses the focused item's
	 * height, and any other value is proportional to the view.
	 */
	public int computeScroll( int width, int viewHeight, int contentHeight, int scrollOffset, int focusY, int focusHeight, int focusIndex, int itemCount )
	{
		this.maxValue = contentHeight;
		this.value = viewHeight;
		if( viewHeight >= contentHeight )
		{
			this.visible = false;
			return 0;
		}
		else
		{
			int previousOffset = this.offsetY;
			int previousLength = this.barLength;
			this.visible = true;
			this.position = viewHeight;
			if( this.sizeMode == 1 && focusIndex != -1 )
			{
				// 8-bit fixed point. With viewHeight 200 and 8 items, itemUnit is 6400, so focus 3
				// gives offset 75 and length 25. itemCount must be non-zero.
				int itemUnit = ( viewHeight << 8 ) / itemCount;
				this.offsetY = itemUnit * focusIndex >>> 8;
				this.barLength = itemUnit >>> 8;
			}
			else
			if( this.sizeMode == 0 && focusHeight != 0 )
			{
				this.offsetY = ( focusY - scrollOffset ) * viewHeight / contentHeight;
				this.barLength = ( focusHeight * viewHeight ) / contentHeight;
			}
			else
			{
				// scrollOffset is negative once scrolled. With view 100, content 400 and offset
				// -200, the bar starts at 50 with length 25.
				this.offsetY = ( -scrollOffset * viewHeight ) / contentHeight;
				this.barLength = ( viewHeight * viewHeight ) / contentHeight;
			}
			// Layout reruns only on first use or when the view height changes.
			if( !this.hasLayout || this.position != this.lastPosition )
				this.updateLayout( width, width );
			this.lastPosition = this.position;
			return layoutResult;
		}
	}

	public void reset()
	{
	}

	protected void layoutBar( int firstLineWidth, int lineWidth )
	{
		this.barX = this.barWidth;
		// The bar height is the view height less all four paddings and both borders.
		this.barY = this.position - ( this.topPadding + this.bottomPadding + this.leftPadding + this.rightPadding + ( this.borderWidth << 1 ) );
	}

	public void paint( int x, int y, int leftBorder, int rightBorder, Graphics g )
	{
		if( !this.visible )
		{
			return;
		}
		else
		{
			super.paint( x, y, leftBorder, rightBorder, g );
			return;
		}
	}

	protected void drawBar( int x, int y, int leftBorder, int rightBorder, Graphics g )
	{
		g.setColor( this.color );
		g.fillRect( x, y + this.offsetY, this.barWidth, this.barLength );
	}

	protected String getTypeName()
	{
		return "scrollbar";
	}

	public void applyAttributes( ExAttributeTable attributeTable )
	{
		super.applyAttributes( attributeTable );
		// A missing attribute leaves the default of 2.
		Integer integer = attributeTable.getInteger( 119 );
		if( integer != null )
			this.barWidth = integer.intValue();
		integer = attributeTable.getInteger( 123 );
		if( integer != null )
			this.sizeMode = integer.intValue();
	}

}
