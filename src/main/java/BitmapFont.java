import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A bitmap font read from a ".bmf" resource, laid out as a TextLayout.
 * 
 * Resource format (DataInput): boolean hasMixedCase, UTF character map, one signed byte glyph
 * width per map character, then a PNG strip holding the glyphs side by side in map order. A
 * glyph's offset in the strip is the sum of the widths before it; the line height is the strip
 * height.
 */
public class BitmapFont {

	/** Fonts already read, by resource path. */
	private static final Hashtable fonts = new Hashtable();

	/** False when the map holds one case only; text is then lower-cased before lookup. */
	private final boolean hasMixedCase;

	/** The characters that have a glyph, in strip order. */
	private final String characterMap;

	/** Width of each glyph. */
	private final byte[] widths;

	/** Horizontal offset of each glyph in the image. */
	private final short[] offsets;

	/** The glyph strip. */
	private final Image image;

	private BitmapFont(boolean hasMixedCase, String characterMap, byte[] widths, Image image) {
		this.hasMixedCase = hasMixedCase;
		this.characterMap = characterMap;
		this.widths = widths;
		this.image = image;
		offsets = new short[widths.length];
		short x = 0;
		for (int i = 0; i < widths.length; i++) {
			offsets[i] = x;
			x += widths[i];
		}
	}

	/**
	 * Returns the font stored at the given resource path, reading it on first use.
	 */
	public static BitmapFont load(String path) throws IOException {
		BitmapFont font = (BitmapFont) fonts.get(path);
		if (font == null) {
			InputStream is = BitmapFont.class.getResourceAsStream(path);
			if (is == null) {
				throw new IOException(path);
			}
			try {
				DataInputStream in = new DataInputStream(is);
				boolean mixedCase = in.readBoolean();
				String map = in.readUTF();
				byte[] widths = new byte[map.length()];
				in.readFully(widths);
				font = new BitmapFont(mixedCase, map, widths, Image.createImage(in));
			} finally {
				is.close();
			}
			fonts.put(path, font);
		}
		return font;
	}

	/**
	 * Lays out the text: characters without a glyph are skipped, '\n' breaks the line, and lines
	 * may be wrapped at spaces.
	 */
	public TextLayout createLayout(String text) {
		if (!hasMixedCase) {
			text = text.toLowerCase();
		}
		int[] map = new int[text.length()];
		for (int i = 0; i < map.length; i++) {
			char c = text.charAt(i);
			map[i] = c == '\n' ? -2 : characterMap.indexOf(c);
		}
		return new TextLayout(image, map, offsets, widths, image.getHeight(), characterMap.indexOf(' '), 1);
	}
}
