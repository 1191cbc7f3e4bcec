import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Menu entry for a Command. When expandable it draws a right-pointing arrow, and while expanded it
 * paints its submenu beside itself and passes key and pointer events to it.
 */
public class SubmenuItem extends IconItem {
	protected final Command command;
	private MenuList submenu;
	
	protected boolean expandable;
	
	private int arrowSpacing = 5;	// horizontal room taken by the arrow
	private int arrowOffsetY;		// vertical offset that centres the arrow
	private int arrowSize = 5;		// height of arrow
	private int arrowColor = -1; // color of arrow, -1 keeps the current color
	
	private boolean expanded;

	public SubmenuItem( Command command, FormItem owner, AttributeTable style ) {
		super( command.getLabel(), null, null, style );
		
		this.kind = 3;

		this.command = command;
		this.parent = owner;
	}
	
	/** See FormItem.layout(). */
	protected void layout( int firstLineWidth, int lineWidth ) {
		// Arrow room plus padding is reserved before the superclass lays out. For example, spacing
		// 5 and padding 2 leave 7 pixels less width on the first line and on the others.
		if ( this.expandable ) {
			firstLineWidth -= this.arrowSpacing + this.padding;
			lineWidth -= this.arrowSpacing + this.padding;
		}
		super.layout( firstLineWidth, lineWidth );
		
		if ( this.expandable ) {
			// An arrow taller than the content makes the item grow to arrow height, and
			// arrowOffsetY is 0. Otherwise the arrow is centred: height 20 and
			// size 8 give offset 6.
			if ( this.arrowSize > this.height ) {
				this.height = this.arrowSize;
				this.arrowOffsetY = 0;
			} else 
				this.arrowOffsetY = (this.height - this.arrowSize) / 2;
		}
	}

	/** See FormItem.paint(). */
	public void paint( int x, int y, int ofsX, int screenX, Graphics g ) {
		super.paint( x, y, ofsX, screenX, g );
		if ( this.expandable ) {
			if ( this.arrowColor != -1 )
				g.setColor( this.arrowColor );
			// The arrow fills the arrowSpacing pixels left of screenX, with its tip at screenX,
			// half way down.
			int x1 = screenX - this.arrowSpacing;
			int y1 = y + this.arrowOffsetY;
			g.fillTriangle( x1, y1, screenX, y1 + (this.arrowSize / 2), x1, y1 + this.arrowSize );
			if (this.expanded) {
				int originalY = y;
				int clipX = g.getClipX();
				int clipWidth = g.getClipWidth();
				int clipY = g.getClipY() -1;
				int clipHeight = g.getClipHeight();
				// The submenu is limited to two thirds of the clip width. For example, 240 gives
				// 160.
				int submenusMaxWidth = 2 * clipWidth / 3;
				int submenuHeight = this.submenu.measure(submenusMaxWidth, submenusMaxWidth);
				int submenuWidth = this.submenu.measuredWidth;
				int submenuX;
				// The submenu goes right of the item if it fits in the clip. Failing that, it is
				// right-aligned to the clip edge if that still starts more than 10 pixels past
				// ofsX. Otherwise it goes left of ofsX, but never past the clip's left edge.
				int spaceOnRight = screenX + this.padding + submenuWidth; 
				if ( spaceOnRight < clipX + clipWidth ) {
					submenuX = screenX + this.padding;
				} else if ( clipX + clipWidth - submenuWidth > ofsX + 10 ) {
					submenuX = clipX + clipWidth - (submenuWidth + 1);
				} else {
					submenuX = Math.max( ofsX - submenuWidth, clipX );
				}
				int submenuY = y;
				// The submenu moves up to keep its bottom inside the clip, but never above the
				// clip top, so a too tall submenu is cut at the bottom.
				if ( submenuY + submenuHeight > clipY + clipHeight ) {
					submenuY = clipY + clipHeight - submenuHeight;
					if ( submenuY < clipY )
						submenuY = clipY;
				}

				// Offsets are kept relative to this item so the pointer handlers can translate
				// coordinates into submenu space.
				this.submenu.offsetX = submenuX - ofsX;
				this.submenu.offsetY = submenuY - originalY;
				this.submenu.setMaxHeight(clipHeight);
				this.submenu.paintItem( submenuX, submenuY, submenuX, submenuX + submenuWidth, g );
			}
		}
	}
	

	/** See FormItem.handleKey(). */
	protected boolean handleKey( int keyCode, int gameAction ) {
		boolean handled = (getOwner().hitTest( keyCode, gameAction ));
		if ((this.expanded)) {
			// The KEY_NUM4 test lets the digit 4, which can report LEFT, reach the submenu instead
			// of closing it.
			if ( (gameAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4) ) {
				this.showPressed();
			} else {
				this.submenu.handled = true;
				if (!this.submenu.handleKey(keyCode, gameAction)) {
					// Unhandled digits 1 to 9 map to submenu indices 0 to 8, and every submenu
					// item is cast to SubmenuItem.
					if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
						int i = keyCode - Canvas.KEY_NUM1;
						if (i < this.submenu.getItemCount()) {
							return ((SubmenuItem)this.submenu.getItem(i)).showPressed();
						}
					}
					showPressed();
				}
			}
			// While expanded, every key press is consumed.
			return true;
		} else if ((this.expandable) && (this.kind != 0)) {
			if ((handled) || ((gameAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6))) {
				return showPressed();
			}
		} else if ((handled) && (this.kind != 0)) {
			return showPressed();
		}
		return super.handleKey( keyCode, gameAction );
	}

	/** See FormItem.handleRelease(). */
	protected boolean handleRelease( int keyCode, int gameAction ) {
		// A collapsed, non-interactive item leaves key releases to the superclass.
		if ( (this.kind == 0) && (!this.expanded) )
			return super.handleRelease( keyCode, gameAction );

		if (this.expanded) {
			if ( (gameAction == Canvas.LEFT) && (keyCode != Canvas.KEY_NUM4) ) {
				this.setExpanded( false );
				this.showReleased();
			} else if (!this.submenu.handleRelease(keyCode, gameAction)) {
				if ((keyCode >= Canvas.KEY_NUM1) && (keyCode <= Canvas.KEY_NUM9)) {
					int index = keyCode - Canvas.KEY_NUM1;
					if (index < this.submenu.getItemCount()) {
						SubmenuItem node = (SubmenuItem)this.submenu.getItem(index);
						if (node.kind != 0) {
							node.showReleased();
							// The FIRE release activates the chosen nested item.
							node.handleRelease(0, Canvas.FIRE);
							return true;
						}
					}
					return false;
				}
				// UP and DOWN that the submenu did not handle return false but leave it open.
				if ((gameAction == Canvas.UP) || (gameAction == Canvas.DOWN)) {
					return false;
				}
				
				this.setExpanded( false );
				this.showReleased();
			}
			return true;
		}
		
		boolean handled = getOwner().hitTest( keyCode, gameAction );
		if ((this.expandable) && (this.kind != 0)) {
			if ((handled) || ((gameAction == Canvas.RIGHT) && (keyCode != Canvas.KEY_NUM6))) {
				this.showReleased();
				this.setExpanded( true );
				return true;
			}
		} else if ((handled) && (this.kind != 0)) {
			showReleased();
			getOwner().executeCommand(this.command);
			return true;
		}
		return super.handleRelease( keyCode, gameAction );
	}

	   /** See FormItem.handlePointerPress(). */
	protected boolean handlePointerPress( int x, int y ) 
	{
		boolean handled = false;
		
		if ( this.expanded ) {
			// Pass event to submenu
			handled = this.submenu.handlePointerPress( x - this.submenu.offsetX, y - this.submenu.offsetY );
			
			// A press outside the submenu closes it and counts as handled
			if (!isInside(x, y, this.submenu)) {
				// A press outside closes the submenu whatever the submenu returned.
				this.setExpanded(false);
				handled = true;
			}
		}

		if ( !handled )
			handled = super.handlePointerPress(x, y);
		
		return handled;
	}
	
	/** See FormItem.handlePointerReleased(). */
	protected boolean handlePointerReleased( int x, int y ) {

		boolean handled = false;
		
		if ( this.expanded ) {

			// Pass event to submenu
			handled = this.submenu.handlePointerReleased( x - this.submenu.offsetX, y - this.submenu.offsetY );
			
			// A release the submenu did not handle closes it
			if (!handled) {
				this.setExpanded(false);
				handled = true;
			}
		}
		
		if ( !handled )
			handled = super.handlePointerReleased(x, y);
		
		return handled;
	}

	/**
	 * Sets this item's expanded status and adjusts the submenu accordingly.
	 * 
	 * @param expanded  true if the submenu should be expanded.
	 */
	protected void setExpanded( boolean expanded) {
		this.expanded = expanded;
		// Expanding dereferences submenu without a null check, so it must be set before this.
		if (expanded) {
			this.submenu.reset();
			this.submenu.handleKey(this.getFocusIndex(),0);
		} else if (this.submenu != null) {
			submenu.collapse();
			
			// Clear scroll position of submenu
			submenu.setFirstVisible( 0 );
			submenu.setScrollY( 0 );
		}
	}
	

	/** See FormItem.loadAttributes(). */
	public void loadAttributes( AttributeTable style ) {
		super.loadAttributes(style);

		Integer i = style.getInteger( 147 );
		if ( i != null ) 
			this.arrowColor = i;
		
		if ( this.font == null )
			this.font = Font.getDefaultFont();
		// Font height is the default for both spacing and size, so the style overrides must come
		// after it.
		this.arrowSpacing = this.font.getHeight();
		this.arrowSize = this.arrowSpacing;
		
		i = style.getInteger( 148 );
		if (i != null)
			this.arrowSpacing = i;
		
		i = style.getInteger( 149 );
		if (i != null)
			this.arrowSize = i;
	}

	/** See FormItem.update(). */
	public void animate( long time, BoundingBox dirty ) { 
		super.animate(time, dirty);
		// The submenu is only updated while expanded and visible.
		if ((this.expanded) && (this.visible))
			this.submenu.animate(time, dirty);
	}
	
	/** 
	 * Collapses this submenu and any of its nested submenus, if applicable.
	 */
	protected void collapse() {
		if ( this.expandable ) {
			// Nested submenus collapse before this one.
			submenu.collapse();
			if ( expanded )
				setExpanded( false );
		}
		super.collapse();
	}
	
}
