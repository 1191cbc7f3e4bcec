import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLayout {

	/** Character map: index of glyph in image, based on char position in wrapped string. */
	private final int[] charMap;
	
	/** Image offset of the glyph to draw for position in wrapped string. */
	private final short[] charOffsets;
	
	/** Character width: glyph width to advance draw position ahead. */
	private final byte[] charWidths;
	
	/** Width of each character glyph. */
	private final byte[] glyphWidths;
	
	/** Image to use with glyphs specified in charMap and charOffset arrays. */
	private final Image image;
	
	/** Height of a line of glyphs. */
	private final int lineHeight;
	
	/** The number of pixels between each line in the text. */
	private int lineSpacing;
	
	/** Glyph index at which lines may be wrapped. */
	private final int breakCode;
	
	/** Height of entire wrapped text string. */
	private int totalHeight;
	
	/** Max width of a single line in the wrapped text. */
	private int maxLineWidth;
	
	/** Width of each line in the wrapped string. */
	private short[] lineWidths;
	
	/** Number of lines in wrapped string. */
	private int lineCount;
	
	/** Text alignment specified by caller. */
	private int alignment;
	
	/**
	 * Build this layout from the unwrapped text string.
	 * 
	 * @param image Image to use to draw glyphs specified in index map.
	 * @param charMap Glyph index for each character position; -1 for no glyph, -2 for a line break.
	 * @param offset Horizontal offset of each glyph in the image.
	 * @param width Width of each glyph.
	 * @param lineHeight Height of a line of glyphs.
	 * @param breakCode Glyph index at which lines may be wrapped.
	 * @param spacing Number of pixels between lines.
	 */
	public TextLayout(Image image, int[] charMap, short[] offset, byte[] width, int lineHeight,
			int breakCode, int spacing) {
		
		this.image = image;
		this.charMap = charMap;
		this.glyphWidths = width;
		
		this.breakCode = breakCode;
		
		lineWidths = new short[20];
		lineSpacing = spacing;
		
		charOffsets = new short[charMap.length];
		charWidths = new byte[charMap.length];
		
		short currentWidth = 0, maxWidth = 0, index = 0;
		
		for (int i = 0; i < charMap.length; i++) {
			
			final int code = charMap[i];
			
			if (code == -1) {
				continue;
			}
			
			if (code != -2) {
				
				final byte w;
				
				charOffsets[i] = offset[code];
				charWidths[i] = w = width[code];
				currentWidth += w;
				
			} else {
				
				if (currentWidth > maxWidth) {
					maxWidth = currentWidth;
				}
				
				lineWidths[index] = currentWidth;
				currentWidth = 0;
				charWidths[i] = -2;
				
				index++;
				
				if (index >= lineWidths.length) {
					lineWidths = growArray(lineWidths, (byte) 10);
				}
			} 
		}
		
		lineWidths[index] = currentWidth;
		
		if (currentWidth > maxWidth) {
			maxWidth = currentWidth;
		}
		
		lineCount = index + 1;
		
		totalHeight = (lineHeight + spacing) * lineCount - spacing;
		maxLineWidth = maxWidth;
		
		this.lineHeight = lineHeight;
	}
	
	public int getMaxWidth() {
		return maxLineWidth;
	}
	
	public void drawLines(int x, int y, Graphics g) {
		
		// Draw each character from the image using the offsets specified.
		
		final int clipStartX = g.getClipX();
		final int clipStartY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();
		
		final int clipEndX = clipStartX + clipWidth;
		
		final int startX = x;
		
		final boolean rightAlign = alignment == Graphics.RIGHT;
		final boolean centered = alignment == Graphics.HCENTER;
		
		int lineIndex = 0;
		
		if (centered) {
			x -= lineWidths[0] / 2;
		} else if (rightAlign) {
			x -= lineWidths[0];
		}
		
		for (int i = 0; i < charWidths.length; i++) {
			
			final byte width = charWidths[i];
			
			// Skip entry without a glyph.
			if (width == 0) {
				continue;
			}
			
			// Negative widths mark line breaks.
			if (width < 0) {
				lineIndex++;
				if (centered) {
					x = startX - lineWidths[lineIndex] / 2;
				} else if (rightAlign) {
					x = startX - lineWidths[lineIndex];
				} else {
					x = startX;
				}
				y += lineHeight + lineSpacing;
				continue;
			}
			
			// Don't draw if off limits.
			if (x >= clipEndX) {
				continue;
			}
			
			g.clipRect(x, y, width, lineHeight);
			
			final int offset = charOffsets[i];
			
			g.drawImage(image, x - offset, y, Graphics.LEFT | Graphics.TOP);
			
			x += width;
			g.setClip(clipStartX, clipStartY, clipWidth, clipHeight);
		}
	}
	
	public void wrapText(int startLimit, int lineLimit, int spacing, int alignment) {
		
		this.alignment = alignment;
		
		lineSpacing = spacing;
		
		// Calculate character widths based on unwrapped text string.
		// A width of -2 marks a line break in the text, -3 a break inserted by wrapping.
		
		int index = 0;
		
		short currentWidth = 0, maxWidth = 0;
		
		final int charCount = charWidths.length;
		
		byte width = 0;
		
		int lastBreakIndex = -1, wordStart = 0;
		short breakOpportunityWidth = 0;
		
		int limit = startLimit;
		
		for (int i = 0; i < charCount; i++) {
			
			width = charWidths[i];
			
			if (width == -3) {
				charWidths[i] = width = glyphWidths[charMap[i]];
			} else if (width == -2) {
				
				lineWidths[index] = currentWidth;
				
				if (currentWidth > maxWidth) {
					maxWidth = currentWidth;
				}
				
				wordStart = i + 1;
				
				index++;
				
				if (index >= lineWidths.length) {
					lineWidths = growArray(lineWidths, (byte) 10);
				}
				
				currentWidth = 0;
				continue;
			}
			
			if (charMap[i] == breakCode) {
				lastBreakIndex = i;
				breakOpportunityWidth = currentWidth;
			}
			
			currentWidth += width;
			
			if (currentWidth > limit && lastBreakIndex > wordStart) {
				
				charWidths[lastBreakIndex] = -3;
				
				wordStart = lastBreakIndex + 1;
				
				lineWidths[index] = breakOpportunityWidth;
				
				if (breakOpportunityWidth > maxWidth) {
					maxWidth = breakOpportunityWidth;
				}
				
				currentWidth -= breakOpportunityWidth + glyphWidths[breakCode];
				index++;
				
				if (index >= lineWidths.length) {
					lineWidths = growArray(lineWidths, (byte) 10);
				}
			}
			
			limit = lineLimit;
		}
		
		lineWidths[index] = currentWidth;
		
		if (currentWidth > maxWidth) {
			maxWidth = currentWidth;
		}
		
		lineCount = index + 1;
		maxLineWidth = maxWidth;
		totalHeight = (lineHeight + spacing) * lineCount - spacing;
	}
	
	private short[] growArray(short[] source, byte increase) {

		short[] copy = new short[source.length + increase];
		System.arraycopy(source, 0, copy, 0, source.length);
		return copy;
	}
}
