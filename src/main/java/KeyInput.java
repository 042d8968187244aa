/*
 * Full-screen MIDP canvas that turns key and touch input into a bitmask the game polls, and that
 * passes painting on to the game. keyPressed and keyReleased set and clear bits in keyState.
 * pointerPressed and pointerReleased map fixed screen rectangles to key codes and then call those
 * two methods. isPressed reads a bit and can consume it. The constructor stores the instance in
 * midlet and loads a shading image. The class also holds small random helpers, pause and resume
 * hooks, and vibration calls through the application's Display.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyInput extends Canvas {
	public static KeyInput midlet = null;

	private static boolean vibrateEnabled = true;

	static boolean vibrationSupported = false;

	private static java.util.Random random = new java.util.Random(System.currentTimeMillis());

	static javax.microedition.lcdui.Image shadingImage;

	static int shadingHeight;

	static int random(int maxValue) {
		// Gives 0..maxValue-1 for a positive maxValue. It throws ArithmeticException on 0.
		return Math.abs(random.nextInt() % maxValue);
	}

	static int randomInRange(int maxValue) {
		if (maxValue < 0) {
			// For a negative bound the sign of the draw is kept, so -5 yields a value from -4 to
			// 4.
			return random.nextInt() % -maxValue;
		}
		return Math.abs(random.nextInt()) % maxValue;
	}

	public KeyInput() {
		midlet = this;
		setFullScreenMode(true);
		try {
			// If the load fails, the exception is ignored and the image is not set here.
			shadingImage = javax.microedition.lcdui.Image.createImage("/Shading.png");
			shadingHeight = shadingImage.getHeight();
		}
		catch (java.lang.Exception e) {
		}
	}

	public final void paint(javax.microedition.lcdui.Graphics g) {
		try {
			// The sprite cache draws on this frame's graphics, then the current screen is drawn.
			SpriteCache.setGraphics(g);
			// If the screen throws while drawing, the error is swallowed.
			try {
				Game.paint(g);
			}
			catch (java.lang.Exception e) {

			}
		}
		catch (java.lang.Exception e) {
			// Game.paint's exceptions are swallowed inside, so only a failure in setGraphics
			// reaches this handler.
			e.printStackTrace();
		}
	}

	// One bit per key: directions and fire in the low bits, soft keys, '#', '*' and digits above them.
	private static int keyState;

	/**
	 * Releases every key at once, including bits a touch release left set.
	 */
	static void clearKeys() {
		keyState = 0;
	}

	public final void keyPressed(int c) {
		// These codes return before anything else, so they reach neither the menu handler nor
		// keyState.
		if (c == -10) {
			return;
		}
		if (c == -8) {
			return;
		}
		if (Game.screen != 92) {
			// Every other key is also passed to the menu handler unless Game.screen is 92.
			Menu.moreGames.onKey(c);
		}

		int gameCode = 0;
		try {
			// getGameAction can throw for a code with no mapping. Catching it leaves gameCode at
			// 0, so only the raw-code checks can apply.
			gameCode = getGameAction(c);
		}
		catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// Raw codes are tested before game actions, so a digit that the device also maps to a
		// direction sets only its digit bit.
		if (c == -6) {
			keyState = keyState | 0x20;
		}
		else if (c == -7) {
			keyState = keyState | 0x40;
		}
		else if (c == '#') {
			keyState = keyState | 0x80;
		}
		else if (c == '*') {
			keyState = keyState | 0x100;
		}
		else if ((c >= '0') && (c <= '9')) {
			// Digits use bits 9 to 18, for example '0' (48) gives bit 9 and '5' (53) gives bit 14.
			keyState = keyState | (1 << (c + 9) - 48);
		}
		else if (c == -8) {
			keyState = keyState | 0x80000;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.UP) {
			keyState = keyState | 1;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.DOWN) {
			keyState = keyState | 2;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.LEFT) {
			keyState = keyState | 4;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.RIGHT) {
			keyState = keyState | 8;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.FIRE) {
			keyState = keyState | 16;
		}
	}

	public final void keyReleased(int c) {
		int gameCode = getGameAction(c);

		if (c == -6) {
			keyState = keyState & -33;
		}
		else if (c == -7) {
			keyState = keyState & -65;
		}
		else if (c == -8) {
			keyState = keyState & -524289;
		}
		else if (c == '#') {
			keyState = keyState & -129;
		}
		else if (c == '*') {
			keyState = keyState & -257;
		}
		else if ((c >= '0') && (c <= '9')) {
			// Shift binds more loosely than arithmetic and tighter than ^, so this is the
			// complement of the digit's bit, for example all bits except bit 14 for '5'.
			keyState = keyState & (1 << (c + 9) - 48 ^ 0xFFFFFFFF);
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.UP) {
			keyState = keyState & 0xFFFFFFFE;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.DOWN) {
			keyState = keyState & 0xFFFFFFFD;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.LEFT) {
			keyState = keyState & 0xFFFFFFFB;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.RIGHT) {
			keyState = keyState & 0xFFFFFFF7;
		}
		else if (gameCode == javax.microedition.lcdui.Canvas.FIRE) {
			keyState = keyState & 0xFFFFFFEF;
		}
	}

	public final void pointerPressed(int x, int y) {
		// Printed on every touch.
		System.out.println("Posx =" + x + "," + "Posy =" + y);

		// Regions are tested in order and the first match wins. A touch outside all of them is
		// ignored.
		if ((x >= 147) && (x <= 169) && (y >= 262) && (y <= 280)) {
			keyPressed(48);
		}
		else if ((x >= 4) && (x <= 45) && (y >= 264) && (y <= 277)) {
			keyPressed(49);
		}
		else if ((x >= 51) && (x <= 91) && (y >= 264) && (y <= 277)) {
			keyPressed(50);
		}
		else if ((x >= 97) && (x <= 137) && (y >= 264) && (y <= 277)) {
			keyPressed(51);
		}
		else if ((x >= 4) && (x <= 44) && (y >= 282) && (y <= 297)) {
			keyPressed(52);
		}
		else if ((x >= 51) && (x <= 90) && (y >= 282) && (y <= 297)) {
			keyPressed(53);
		}
		else if ((x >= 97) && (x <= 136) && (y >= 282) && (y <= 297)) {
			keyPressed(54);
		}
		else if ((x >= 4) && (x <= 45) && (y >= 301) && (y <= 316)) {
			keyPressed(55);
		}
		else if ((x >= 51) && (x <= 89) && (y >= 301) && (y <= 316)) {
			keyPressed(56);
		}
		else if ((x >= 96) && (x <= 136) && (y >= 301) && (y <= 316)) {
			keyPressed(57);
		}
		else if ((x >= 178) && (x <= 198) && (y >= 261) && (y <= 278)) {
			keyPressed(-1);
		}
		else if ((x >= 180) && (x <= 200) && (y >= 300) && (y <= 319)) {
			keyPressed(-2);
		}
		else if ((x >= 156) && (x <= 175) && (y >= 280) && (y <= 318)) {
			keyPressed(-3);
		}
		else if ((x >= 200) && (x <= 220) && (y >= 280) && (y <= 300)) {
			keyPressed(-4);
		}
		else if ((x >= 179) && (x <= 198) && (y >= 280) && (y <= 318)) {
			keyPressed(-5);
		}
		else if ((x >= 207) && (x <= 240) && (y >= 239) && (y <= 260)) {
			// Must come before the next test: that band also matches any x from 0 up, so a touch
			// at (220, 250) gives -7 while one at (100, 250) gives -6.
			keyPressed(-7);
		}
		else if ((x >= 0) && (y >= 239) && (y <= 260)) {
			keyPressed(-6);
		}
		else if ((x >= 209) && (y >= 322) && (y <= 346)) {
			keyPressed(35);
		}
	}

	/**
	 * A release is matched against its own list of regions. A touch that ends outside the region
	 * it started in leaves the pressed bit set until isPressed or clearKeys clears it.
	 */
	public final void pointerReleased(int x, int y) {
		if ((x >= 147) && (x <= 169) && (y >= 262) && (y <= 280)) {
			keyReleased(48);
		}
		else if ((x >= 4) && (x <= 45) && (y >= 264) && (y <= 277)) {
			keyReleased(49);
		}
		else if ((x >= 51) && (x <= 91) && (y >= 264) && (y <= 277)) {
			keyReleased(50);
		}
		else if ((x >= 97) && (x <= 137) && (y >= 264) && (y <= 277)) {
			keyReleased(51);
		}
		else if ((x >= 4) && (x <= 44) && (y >= 282) && (y <= 297)) {
			keyReleased(52);
		}
		else if ((x >= 51) && (x <= 90) && (y >= 282) && (y <= 297)) {
			keyReleased(53);
		}
		else if ((x >= 97) && (x <= 136) && (y >= 282) && (y <= 297)) {
			keyReleased(54);
		}
		else if ((x >= 4) && (x <= 45) && (y >= 301) && (y <= 316)) {
			keyReleased(55);
		}
		else if ((x >= 51) && (x <= 89) && (y >= 301) && (y <= 316)) {
			keyReleased(56);
		}
		else if ((x >= 96) && (x <= 136) && (y >= 301) && (y <= 316)) {
			keyReleased(57);
		}
		else if ((x >= 178) && (x <= 198) && (y >= 261) && (y <= 278)) {
			keyReleased(-1);
		}
		else if ((x >= 180) && (x <= 200) && (y >= 300) && (y <= 319)) {
			keyReleased(-2);
		}
		else if ((x >= 156) && (x <= 175) && (y >= 280) && (y <= 318)) {
			keyReleased(-3);
		}
		else if ((x >= 200) && (x <= 220) && (y >= 280) && (y <= 318)) {
			keyReleased(-4);
		}
		else if ((x >= 179) && (x <= 198) && (y >= 280) && (y <= 318)) {
			keyReleased(-5);
		}
		else if ((x >= 207) && (x <= 240) && (y >= 239) && (y <= 260)) {
			keyReleased(-7);
		}
		else if ((x >= 0) && (y >= 239) && (y <= 260)) {
			keyReleased(-6);
		}
		else if ((x >= 209) && (y >= 322) && (y <= 346)) {
			keyReleased(35);
		}
	}

	/**
	 * Tests a key and, when consume is true, clears it in the same step. key is a bit index (4 for
	 * fire, 14 for '5'), so a held key gives true once and then false until it is pressed again.
	 */
	static boolean isPressed(byte key, boolean consume) {
		if ((keyState & 1 << key) != 0) {
			if (consume) keyState ^= 1 << key;
			return true;
		}
		return false;
	}

	protected final void hideNotify() {
		// The platform calls this when the canvas is hidden, and the game is paused.
		Game.pauseGame();
	}

	protected final void showNotify() {
		// Called when the canvas is shown again, and the game is resumed.
		Game.resume();
	}

	static void stopVibration() {
		// vibrate(0) stops any vibration and returns whether vibration is supported. The result is
		// stored, so vibrate does nothing until this has been called and has reported support.
		vibrationSupported = javax.microedition.lcdui.Display.getDisplay(DealOrNoDeal.instance).vibrate(0);
	}

	static void vibrate(int time) {
		try {
			// Both flags must be set. A failure while vibrating is printed and does not reach the
			// caller.
			if (vibrationSupported && vibrateEnabled) {
				javax.microedition.lcdui.Display.getDisplay(DealOrNoDeal.instance).vibrate(time);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
