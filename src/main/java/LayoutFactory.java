/*
 * Builds AttributeTable style objects for boxed screens: a fixed layout from caller-given borders,
 * and a text layout whose margins centre the text on the screen. createTextLayout measures the
 * widest line, sets horizontal margins, then calls countWrappedLines with the remaining width to
 * estimate the text height and derive vertical margins. Both methods read AppState.screenWidth,
 * screenHeight and verbose, and they build identical tables apart from the four borders and the
 * outline thickness.
 */
import javax.microedition.lcdui.Font;

public class LayoutFactory
{
	/**
	 * borders must hold at least four entries; the first four become the table's first four
	 * arguments in order, and the outline stays at 10.
	 */
	public static AttributeTable createFixedLayout(int[] borders)
	{
		Font font = Font.getFont(0, 0, 8);
		int outlineThickness = 10;
		
		// The verbose flag only swaps FadeTransition for SlideTransition. All other style values are
		// identical.
		if (AppState.verbose)
		{
			return new AttributeTable(borders[0], borders[1], borders[2], borders[3], 5, 5, 3, 3, 1, 1, 0, 0, font, new SolidFillBox(new ColorValue(0xffffff, false)), new IconSpec(0,
					1, outlineThickness, outlineThickness), new short[] { 62, 119, 123 }, new Object[] { new FadeTransition(), new Integer(3),
					new Integer(2) });
		}
		else
		{
			return new AttributeTable(borders[0], borders[1], borders[2], borders[3], 5, 5, 3, 3, 1, 1, 0, 0, font, new SolidFillBox(new ColorValue(0xffffff, false)), new IconSpec(0,
					1, outlineThickness, outlineThickness), new short[] { 62, 119, 123 }, new Object[] { new SlideTransition(), new Integer(3), new Integer(2) });
		}
	}

	/**
	 * Returns zero borders and zero outline when fullScreen is set or when the wrapped text would
	 * not fit vertically; otherwise it computes all four margins from the text size.
	 */
	public static AttributeTable createTextLayout(String text, boolean fullScreen)
	{
		Font font = Font.getFont(0, 0, 8);
		int[] borders = new int[4];
		int outlineThickness = 10;
		if (fullScreen)
		{
			borders[0] = 0;
			borders[1] = 0;
			borders[2] = 0;
			borders[3] = 0;
			outlineThickness = 0;
		}
		else
		{
			int stringWidth = font.stringWidth(text);
			// Multi-line text is sized by its widest line, not by the whole string, whose width
			// would count every line end to end.
			if (text.indexOf("\n") > -1)
			{
				String line = "";
				int textLen = text.length();
				int maxLineWidth = 0;
				for (int i = 0; i < textLen; i++)
				{
					char c = text.charAt(i);
					if (c == '\n' || i == textLen - 1)
					{
						// The last character closes the final line but still belongs to it, unless
						// it is itself a newline.
						if (c != '\n')
						{
							line = line + c;
						}
						if (font.stringWidth(line) > maxLineWidth)
						{
							maxLineWidth = font.stringWidth(line);
						}
						line = "";
						continue;
					}
					line = line + c;
				}
				// Centres the widest line. With screenWidth 240, width 100 and outline 10, each
				// side gets (240-100-40)/2 = 50. Text within 20 of screenWidth gets a fixed margin
				// of 10.
				if (maxLineWidth < AppState.screenWidth - 20)
				{
					borders[0] = (AppState.screenWidth - maxLineWidth - 4 * outlineThickness) / 2;
					borders[1] = (AppState.screenWidth - maxLineWidth - 4 * outlineThickness) / 2;
				}
				else
				{
					borders[0] = 10;
					borders[1] = 10;
				}
			}
			else if (stringWidth < AppState.screenWidth - 20)
			{
				borders[0] = (AppState.screenWidth - stringWidth - 4 * outlineThickness) / 2;
				borders[1] = borders[0];
			}
			else
			{
				borders[0] = 10;
				borders[1] = 10;
			}
			int lineHeight = font.getHeight();
			// Needs the horizontal margins set above, since they narrow the width used for
			// wrapping, as the outline and padding on both sides do.
			int numberOfRows = countWrappedLines(font, text, AppState.screenWidth - borders[0] - borders[1] - 4 * outlineThickness);
			// Each row takes one and a half line heights, using integer halving: lineHeight 16
			// with 3 rows gives 48 + 24 = 72.
			int textHeight = lineHeight * numberOfRows + (lineHeight / 2) * numberOfRows;
			// Text too tall for screenHeight falls back to the full-screen layout.
			if (textHeight > AppState.screenHeight - lineHeight - 3 * 2 * outlineThickness)
			{
				borders[0] = 0;
				borders[1] = 0;
				borders[2] = 0;
				borders[3] = 0;
				outlineThickness = 0;
			}
			else
			{
				// Splits the leftover height equally. With screenHeight 320, 72 of text,
				// lineHeight 16 and outline 10, each gets (320-72-16-60)/2 = 86.
				borders[2] = (AppState.screenHeight - textHeight - lineHeight - 3 * 2 * outlineThickness) / 2;
				borders[3] = (AppState.screenHeight - textHeight - lineHeight - 3 * 2 * outlineThickness) / 2;
			}
		}
		if (AppState.verbose)
		{
			return new AttributeTable(borders[0], borders[1], borders[2], borders[3], 5, 5, 3, 3, 1, 1, 0, 0, font, new SolidFillBox(new ColorValue(0xffffff, false)), new IconSpec(0,
					1, outlineThickness, outlineThickness), new short[] { 62, 119, 123 }, new Object[] { new FadeTransition(), new Integer(3),
					new Integer(2) });
		}
		else
		{
			return new AttributeTable(borders[0], borders[1], borders[2], borders[3], 5, 5, 3, 3, 1, 1, 0, 0, font, new SolidFillBox(new ColorValue(0xffffff, false)), new IconSpec(0,
					1, outlineThickness, outlineThickness), new short[] { 62, 119, 123 }, new Object[] { new SlideTransition(), new Integer(3),
					new Integer(2) });
		}
	}

	/**
	 * Estimates how many rows text fills when greedily word-wrapped to lineWidth. currentLine
	 * holds the word being read and oldLine the words already on the current row. Each space,
	 * newline, overlong word or final character closes a step and may add rows. Empty text returns
	 * 0.
	 */
	public static int countWrappedLines(Font font, String text, int lineWidth)
	{
		String oldLine = "";
		String currentLine = "";
		int textLen = text.length();
		int numberOfWrappedLines = 0;
		for (int i = 0; i < textLen; i++)
		{
			char c = text.charAt(i);
			// The character that triggers this check is not yet in currentLine; each branch below
			// decides whether to add it.
			if (c == '\n' || c == ' ' || font.stringWidth(currentLine) > lineWidth || i == textLen - 1)
			{
				// A space at the very end falls through to the last-character branch instead.
				if (c == ' ' && i < textLen - 1)
				{
					if (font.stringWidth(oldLine + currentLine) > lineWidth)
					{
						// The word does not fit on the current row, so it starts a new row and
						// that wrap is counted.
						oldLine = currentLine + c;
						currentLine = "";
						numberOfWrappedLines++;
					}
					else
					{
						oldLine = oldLine + "" + currentLine + c;
						currentLine = "";
					}
				}
				else if (c == '\n')
				{
					oldLine = "";
					currentLine = "";
					numberOfWrappedLines += 1;
				}
				else if (font.stringWidth(currentLine) > lineWidth)
				{
					// A word wider than lineWidth on its own is broken; any partly filled row
					// before it is counted and closed first.
					if (oldLine.length() > 0)
					{
						oldLine = "";
						numberOfWrappedLines++;
					}
					// Keeps only the word's last character as the start of the next segment; the
					// trigger character c is not added.
					currentLine = currentLine.substring(currentLine.length() - 1, currentLine.length());
					numberOfWrappedLines++;
				}
				else
				{
					// Last character: the final row counts once, or twice when adding it overflows
					// and forces one more wrap.
					if (font.stringWidth(oldLine + currentLine + c) > lineWidth)
					{
						numberOfWrappedLines += 2;
					}
					else
					{
						numberOfWrappedLines++;
					}
				}
			}
			else
			{
				currentLine += c;
			}
		}
		return numberOfWrappedLines;
	}
}
