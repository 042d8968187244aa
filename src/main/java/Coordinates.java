/*
 * Screen positions that the bonus games and the box row draw from, worked out from the 128x160
 * screen and the sprite sizes. centerX and centerY put the 122x159 Christmas tree art in the
 * middle of the screen; originX and originY are the top-left of the 128-wide Easter and Halloween
 * strips, whose items stand on them, so that the 59-high Easter strip ends at the bottom edge;
 * rowX centres the 28-pixel box of the browsing row; keypadX centres the 100-pixel keypad.
 */
public final class Coordinates {
	static int centerX = 3;
	static int centerY = 0;
	static int originX = 0;
	static int originY = 101;
	static int rowX = 57;
	static int keypadX = 14;
}
