/*
 * The game's own text engine: it reads the texts by id from the language resources, and draws
 * them with bitmap fonts, one line at a time or wrapped to a width. All members are static.
 * Menu.start sets it up: the resource owner (setTarget with the MIDlet), the header (parse,
 * readHeader, setCount), the text chunks (select), the fonts (load) and the default font
 * (setTarget with a font). Drawing goes to SpriteCache.graphics as it is at draw time, or to the
 * Graphics given to setTarget while SpriteCache has none.
 *
 * Resource formats (all under src/main/resources):
 * - /hdr, binary, ints big-endian: at byte 0 the chunk count C; then for each chunk c, at byte
 *   4 + 8c the byte offset of the chunk in its file and at byte 8 + 8c its byte length. The file
 *   of each chunk is fixed by CHUNK_FILES: chunks 0, 1 and 2 are three parts of /lng, chunk 3 is
 *   /chars, chunk 4 /noel and chunk 5 /bank.
 * - Text chunks, UTF-8 lines: "id<TAB>text". Empty lines and lines starting with '#' are
 *   comments. The text runs to the end of the line and may be empty (text 651 is the empty text).
 *   '|' forces a line break; a backslash and a slot number (\0 .. \11) is a placeholder that
 *   DisplayString.format fills. Each id is written once; were one repeated, the first line of
 *   its chunk, and the lowest chunk, would win. Chunk 0 holds the menu texts, chunk 1 the show,
 *   chunk 3 the contestants and chunk 4 the shows' opening pages and bonus rounds. Menu selects
 *   chunks 0, 1, 3 and 4 only, so chunks 2 and 5 hold no texts, just a comment.
 * - Font metrics (.rff), binary: byte 0 the glyph count (100), byte 1 the cell height in pixels,
 *   then one byte per glyph with its width. The font image holds the glyph cells side by side in
 *   one row, in glyph order, starting at x 0, each as tall as the cell; so the PNG is as wide as
 *   the widths added up and as tall as the cell. An image-only font (load(Image)) uses the
 *   metrics of the default font, so its image must have the same layout.
 * Characters 0-255 map to glyphs as in SpriteCache.charIndex: A-Z 0-25, a-z 26-51, 0-9 52-61, the
 * symbols of SYMBOLS 62-98 (the pound sign is 93 + Game.poundOffset), and glyph 99 for a space
 * and any character the fonts lack; glyph 99 is never drawn. Accented letters draw their base
 * letter (a dotless i, glyph 81, for the lower-case i) with the accent glyph 83-87 centred over
 * it, and are as wide as the base letter.
 * Style 1 draws bold: every glyph twice, one pixel apart, one pixel wider. Lines of a paragraph
 * are getHeight() + spacing apart. drawString takes y as the top of the line and honours only the
 * horizontal part of the anchor (SpriteCache.drawLabel already turns its centre y into a top);
 * drawLines honours both parts, placing the whole block at y (TOP), around y (VCENTER) or above
 * y (BOTTOM).
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FontEngine {

	// file of each text chunk
	private static final String[] CHUNK_FILES = {"/lng", "/lng", "/lng", "/chars", "/noel", "/bank"};

	/**
	 * The characters of glyphs 62 to 98, in glyph order. Glyphs 94 and 95 (the other two currency
	 * signs) have no character of their own: U+FFFF holds their places.
	 */
	private static final String SYMBOLS = "\u00d1\u00f1\u00c7\u00e7\u00df!\"().,/:;?_\u00a1\u00bf-"
			+ "\u0131+`\u00b4^~\u00a8'\u00b9\u00b0*#\u00a3\uffff\uffff%&@";
	// accented letters, with the base letter and the accent each one is drawn with
	private static final String ACCENTED = "\u00c0\u00c1\u00c2\u00c3\u00c4\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd"
			+ "\u00ce\u00cf\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00e0\u00e1\u00e2\u00e3\u00e4\u00e8"
			+ "\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc";
	private static final String BASES = "AAAAAEEEEIIIIOOOOOUUUUaaaaaeeee\u0131\u0131\u0131\u0131ooooouuuu";
	private static final String MARKS = "`\u00b4^~\u00a8`\u00b4^\u00a8`\u00b4^\u00a8`\u00b4^~\u00a8"
			+ "`\u00b4^\u00a8`\u00b4^~\u00a8`\u00b4^\u00a8`\u00b4^\u00a8`\u00b4^~\u00a8`\u00b4^\u00a8";
	// glyph of a space and of characters the fonts lack
	private static final int BLANK = 99;

	private static Graphics target;
	// object whose class loads the resources (the MIDlet)
	private static Object owner;
	private static byte[] header;
	// one id -> text table per chunk, null until the chunk is selected
	private static Hashtable[] chunks;

	/**
	 * Font used by load(Image). A font is an Object[] {Image, byte[] rff metrics, short[] x of
	 * each glyph cell in the image}.
	 */
	private static Object[] defaultFont;
	private static Image fontImage;
	private static byte[] fontMetrics;
	private static short[] fontX;
	private static int style;
	private static int spacing;
	// separator of the last wrapText call; drawLines skips it at the start of a line
	private static char separator = '|';

	private FontEngine() {
	}

	/**
	 * Graphics to draw on while SpriteCache.graphics is not set yet.
	 */
	static void setTarget(Graphics g) {
		target = g;
	}

	/**
	 * The MIDlet whose class loads the chunks.
	 */
	static void setTarget(DealOrNoDeal midlet) {
		owner = midlet;
	}

	/**
	 * The default font: the metrics load(Image) gives an image-only font.
	 */
	static void setTarget(Object font) {
		defaultFont = (Object[]) font;
	}

	/**
	 * Keeps the /hdr bytes for readHeader and select.
	 */
	static void parse(byte[] hdr) {
		header = hdr;
	}

	/**
	 * The big-endian int at byte offset of the header; 0 past its end.
	 */
	static int readHeader(int offset) {
		if (header == null || offset < 0 || offset + 4 > header.length) {
			return 0;
		}
		return (header[offset] & 0xFF) << 24 | (header[offset + 1] & 0xFF) << 16 | (header[offset + 2] & 0xFF) << 8
				| header[offset + 3] & 0xFF;
	}

	/**
	 * Makes room for n chunks, none of them loaded.
	 */
	static void setCount(int n) {
		chunks = new Hashtable[n];
	}

	/**
	 * Loads chunk c from its file, at the offset and length the header gives, replacing what an
	 * earlier select of the same chunk loaded. A chunk that cannot be read is left as it was.
	 */
	static void select(int c) {
		if (chunks == null || c < 0 || c >= chunks.length || c >= CHUNK_FILES.length) {
			return;
		}
		int offset = readHeader(4 + 8 * c);
		int length = readHeader(8 + 8 * c);
		InputStream in = null;
		try {
			in = (owner != null ? owner.getClass() : FontEngine.class).getResourceAsStream(CHUNK_FILES[c]);
			if (in == null) {
				return;
			}
			while (offset > 0) {
				long skipped = in.skip(offset);
				if (skipped <= 0) {
					if (in.read() < 0) {
						return;
					}
					skipped = 1;
				}
				offset -= (int) skipped;
			}
			byte[] data = new byte[length];
			int read = 0;
			while (read < length) {
				int r = in.read(data, read, length - read);
				if (r < 0) {
					break;
				}
				read += r;
			}
			Hashtable texts = new Hashtable();
			String lines = new String(data, 0, read, "UTF-8");
			int start = 0;
			while (start < lines.length()) {
				int end = lines.indexOf('\n', start);
				if (end < 0) {
					end = lines.length();
				}
				String line = lines.substring(start, end);
				start = end + 1;
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				int tab = line.indexOf('\t');
				if (line.length() == 0 || line.charAt(0) == '#' || tab < 0) {
					continue;
				}
				try {
					Integer id = new Integer(Integer.parseInt(line.substring(0, tab).trim()));
					if (!texts.containsKey(id)) {
						texts.put(id, line.substring(tab + 1));
					}
				} catch (NumberFormatException e) {
					// not a text line
				}
			}
			chunks[c] = texts;
		} catch (IOException e) {
			// the chunk stays as it was
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	/**
	 * A font drawn from img, with the glyph widths and cell height of the .rff metrics.
	 */
	static Object load(Image img, byte[] rff) {
		short[] x = null;
		if (rff != null && rff.length > 1) {
			int count = rff[0] & 0xFF;
			x = new short[count];
			int left = 0;
			for (int glyph = 0; glyph < count && 2 + glyph < rff.length; glyph++) {
				x[glyph] = (short) left;
				left += rff[2 + glyph] & 0xFF;
			}
		}
		return new Object[]{img, rff, x};
	}

	/**
	 * A font drawn from img with the metrics of the default font.
	 */
	static Object load(Image img) {
		if (defaultFont == null) {
			return new Object[]{img, null, null};
		}
		return new Object[]{img, defaultFont[1], defaultFont[2]};
	}

	/**
	 * Paints the plain backdrop the More Games screen is drawn over.
	 */
	static void render(Graphics g) {
		g.setColor(0x1F011D);
		g.fillRect(0, 0, 128, 160);
	}

	/**
	 * Font for the next calls; null draws nothing.
	 */
	static void setFont(Object font) {
		Object[] f = (Object[]) font;
		fontImage = f == null ? null : (Image) f[0];
		fontMetrics = f == null ? null : (byte[]) f[1];
		fontX = f == null ? null : (short[]) f[2];
	}

	/**
	 * 0 plain, 1 bold.
	 */
	static void setStyle(int effects) {
		style = effects;
	}

	/**
	 * Pixels added to getHeight() between the lines of drawLines; may be negative.
	 */
	static void setSpacing(int pixels) {
		spacing = pixels;
	}

	/**
	 * Cell height of the current font.
	 */
	static int getHeight() {
		return fontMetrics == null || fontMetrics.length < 2 ? 0 : fontMetrics[1] & 0xFF;
	}

	/**
	 * Text id from the loaded chunks. When args is a DisplayString[], its items fill the
	 * placeholders. An id no loaded chunk has gives "#" and the id, so a missing text shows.
	 */
	static DisplayString createString(int id, Object args) {
		String s = null;
		Integer key = new Integer(id);
		for (int c = 0; chunks != null && c < chunks.length && s == null; c++) {
			if (chunks[c] != null) {
				s = (String) chunks[c].get(key);
			}
		}
		DisplayString text = new DisplayString(s != null ? s : "#" + id);
		if (args instanceof DisplayString[]) {
			text = text.format((DisplayString[]) args);
		}
		return text;
	}

	/**
	 * Draws text on one line with its top at y; x is its left edge, centre (HCENTER) or right
	 * edge (RIGHT).
	 */
	static void drawString(DisplayString text, int x, int y, int anchor) {
		if (text != null) {
			String s = text.toString();
			drawLine(s, 0, s.length(), x, y, anchor);
		}
	}

	/**
	 * Breaks text into lines no wider than width, at spaces where it can and inside a word where
	 * a word alone is too wide. separator always ends a line; a break at a space or a separator
	 * drops that character, and a separator at the very end ends the last line without starting an
	 * empty one. out[0] receives the line count and out[k] the end (exclusive) of line k, for as
	 * many lines as out holds; out is returned.
	 */
	static short[] wrapText(DisplayString text, short[] out, int width, short separator) {
		FontEngine.separator = (char) separator;
		String s = text == null ? "" : text.toString();
		int n = s.length();
		int lines = 0;
		int start = 0;
		while (start < n && lines < out.length - 1) {
			int end = start;
			int lineWidth = 0;
			int lastSpace = -1;
			while (end < n) {
				char c = s.charAt(end);
				if (c == separator) {
					break;
				}
				if (c == ' ') {
					lastSpace = end;
				}
				int w = charWidth(c);
				if (lineWidth + w > width && end > start) {
					if (lastSpace > start) {
						end = lastSpace;
					}
					break;
				}
				lineWidth += w;
				end++;
			}
			out[++lines] = (short) end;
			start = end;
			if (start < n && (s.charAt(start) == separator || s.charAt(start) == ' ')) {
				start++;
			}
		}
		out[0] = (short) lines;
		return out;
	}

	/**
	 * Draws lines first to first + count - 1 of a wrapText break table, getHeight() + spacing
	 * apart. Each line is placed across by the horizontal part of anchor; the block is placed by
	 * the vertical part: its top at y (TOP or none), its middle at y (VCENTER) or its bottom at y
	 * (BOTTOM).
	 */
	static void drawLines(DisplayString text, short[] breaks, int first, int count, int x, int y, int anchor) {
		if (text == null || count <= 0) {
			return;
		}
		String s = text.toString();
		int step = getHeight() + spacing;
		// from the top of the first line to the bottom of the last
		int height = (count - 1) * step + getHeight();
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		for (int k = first; k < first + count && k < breaks.length; k++) {
			int start = 0;
			if (k > 1) {
				start = breaks[k - 1];
				if (start < s.length() && (s.charAt(start) == separator || s.charAt(start) == ' ')) {
					start++;
				}
			}
			drawLine(s, start, Math.min(breaks[k], s.length()), x, y, anchor);
			y += step;
		}
	}

	// draws s[from, to) with its top at y, placed across by the anchor
	private static void drawLine(String s, int from, int to, int x, int y, int anchor) {
		Graphics g = SpriteCache.graphics != null ? SpriteCache.graphics : target;
		if (g == null || fontMetrics == null || fontX == null) {
			return;
		}
		int width = 0;
		for (int i = from; i < to; i++) {
			width += charWidth(s.charAt(i));
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		for (int i = from; i < to; i++) {
			char c = s.charAt(i);
			int glyph = glyphOf(c);
			int base = glyph & 0xFF;
			drawGlyph(g, base, x, y);
			if (glyph > 0xFF) {
				int accent = glyph >> 8;
				drawGlyph(g, accent, x + (glyphWidth(base) - glyphWidth(accent)) / 2, y);
			}
			x += charWidth(c);
		}
	}

	private static void drawGlyph(Graphics g, int glyph, int x, int y) {
		int w = glyphWidth(glyph);
		if (glyph == BLANK || fontImage == null || glyph >= fontX.length || w <= 0
				|| fontX[glyph] + w > fontImage.getWidth()) {
			return;
		}
		int h = Math.min(getHeight(), fontImage.getHeight());
		g.drawRegion(fontImage, fontX[glyph], 0, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
		if ((style & 1) != 0) {
			g.drawRegion(fontImage, fontX[glyph], 0, w, h, Sprite.TRANS_NONE, x + 1, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private static int glyphWidth(int glyph) {
		return 2 + glyph < fontMetrics.length ? fontMetrics[2 + glyph] & 0xFF : 0;
	}

	// advance of c in the current font and style
	private static int charWidth(char c) {
		if (fontMetrics == null) {
			return 0;
		}
		return glyphWidth(glyphOf(c) & 0xFF) + (style & 1);
	}

	// glyph of c, as SpriteCache.charIndex: the base glyph, and an accent glyph in the high byte
	private static int glyphOf(char c) {
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		}
		if (c >= '0' && c <= '9') {
			return c - '0' + 52;
		}
		if (c == '\u00a3') {
			return 93 + Game.poundOffset;
		}
		int i = SYMBOLS.indexOf(c);
		if (i >= 0 && c != '\uffff') {
			return 62 + i;
		}
		i = ACCENTED.indexOf(c);
		if (i >= 0) {
			return glyphOf(BASES.charAt(i)) | glyphOf(MARKS.charAt(i)) << 8;
		}
		return BLANK;
	}
}
