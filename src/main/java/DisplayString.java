/*
 * The game's text type: a growable run of characters plus a format code. Texts read from the
 * language chunks come from FontEngine.createString; texts built in code (names, amounts, page
 * counters) are made with the constructors and append. A text may hold placeholders, a backslash
 * followed by a slot number (\0, \1 ... \11), which format replaces with the matching argument.
 * The slot number is one digit, or two digits when that number is a slot of the given arguments,
 * so a text should not put a digit straight after a placeholder. A placeholder with no argument
 * is kept as it is, so passing new DisplayString("\\6") keeps slot 6 free for a later call.
 * format, withNumber and substring return new texts and leave this one unchanged, so a text kept
 * in a field can be filled again on every frame; only append and setLength change it.
 * The format code is the character that starts a placeholder (a backslash for every text in
 * this game); builders copy it from text 652 so their placeholders read the same way.
 */
public final class DisplayString {

	/**
	 * Format code of texts made from a plain String: the backslash that starts a placeholder.
	 */
	private static final int PLACEHOLDER = '\\';

	private final StringBuffer chars;
	private final int format;

	/**
	 * An empty text.
	 */
	public DisplayString() {
		this(null);
	}

	/**
	 * A text holding s; a null s gives an empty text (getAppProperty may return null).
	 */
	public DisplayString(String s) {
		chars = s == null ? new StringBuffer() : new StringBuffer(s);
		format = PLACEHOLDER;
	}

	/**
	 * An empty builder with room for capacity characters; it grows past that if needed. format is
	 * the code returned by getFormat of the text whose conventions the result follows.
	 */
	public DisplayString(int capacity, int format) {
		chars = new StringBuffer(capacity > 0 ? capacity : 0);
		this.format = format;
	}

	/**
	 * Appends the characters of s (nothing for null) and returns this text.
	 */
	public DisplayString append(DisplayString s) {
		if (s != null) {
			chars.append(s.chars.toString());
		}
		return this;
	}

	/**
	 * Appends s (nothing for null) and returns this text.
	 */
	public DisplayString append(String s) {
		if (s != null) {
			chars.append(s);
		}
		return this;
	}

	/**
	 * Appends n in decimal and returns this text.
	 */
	public DisplayString append(int n) {
		chars.append(n);
		return this;
	}

	public int length() {
		return chars.length();
	}

	public String toString() {
		return chars.toString();
	}

	/**
	 * Returns a copy of this text with every placeholder \N that has an argument replaced by
	 * args[N]. Placeholders without an argument (N past the end, or a null entry) stay as they
	 * are. The arguments are copied as they are, so an argument holding "\6" leaves a "\6" for a
	 * later call to fill.
	 */
	public DisplayString format(DisplayString[] args) {
		String s = chars.toString();
		int n = s.length();
		DisplayString result = new DisplayString(n + 16, format);
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			int slot = -1;
			int next = i + 1;
			if (c == format && next < n && s.charAt(next) >= '0' && s.charAt(next) <= '9') {
				slot = s.charAt(next) - '0';
				next++;
				// A second digit belongs to the slot number only when that slot exists.
				if (next < n && s.charAt(next) >= '0' && s.charAt(next) <= '9' && args != null
						&& slot * 10 + s.charAt(next) - '0' < args.length) {
					slot = slot * 10 + s.charAt(next) - '0';
					next++;
				}
			}
			if (slot >= 0 && args != null && slot < args.length && args[slot] != null) {
				result.append(args[slot]);
				i = next;
			} else {
				result.chars.append(c);
				i++;
			}
		}
		return result;
	}

	/**
	 * Position of the first occurrence of s at or after from, or -1.
	 */
	public int indexOf(DisplayString s, int from) {
		return chars.toString().indexOf(s.chars.toString(), from);
	}

	/**
	 * The characters from begin up to, not including, end, as a new text.
	 */
	public DisplayString substring(int begin, int end) {
		DisplayString result = new DisplayString(end - begin, format);
		result.chars.append(chars.toString().substring(begin, end));
		return result;
	}

	/**
	 * Compares the characters as String.compareTo does: 0 when both texts hold the same
	 * characters, whichever objects they are. A null s counts as smaller than any text.
	 */
	public int compareTo(DisplayString s) {
		if (s == null) {
			return 1;
		}
		return chars.toString().compareTo(s.chars.toString());
	}

	/**
	 * A statistics text with its number slot, placeholder \0, filled with n.
	 */
	public DisplayString withNumber(int n) {
		return format(new DisplayString[]{new DisplayString(String.valueOf(n))});
	}

	/**
	 * The format code: the character that starts a placeholder in this text.
	 */
	public int getFormat() {
		return format;
	}

	/**
	 * Cuts the text to length characters (or pads it with zero characters when longer).
	 */
	public void setLength(int length) {
		chars.setLength(length);
	}

	/**
	 * Returns the finished text: a copy sized to the characters it holds.
	 */
	public DisplayString build() {
		DisplayString result = new DisplayString(chars.length(), format);
		result.chars.append(chars.toString());
		return result;
	}
}
