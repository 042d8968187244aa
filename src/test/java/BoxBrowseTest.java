import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Browsing the two rows of boxes, the board view at the row boundary, and opening a box: lid, commentary, prize board. */
public class BoxBrowseTest {
	@Test
	public void browseRowsAndOpenABox() {
		Phone.start();
		// Play, single game (1), the standard edition, the first profile slot, the host's pages
		pressAndWait(Phone.FIRE);
		pressAndWait(Phone.RIGHT);
		pressAndWait(Phone.FIRE);
		assertEquals(84, Game.screen);
		pressAndWait(Phone.FIRE);
		assertEquals(81, Game.screen);
		pressAndWait(Phone.FIRE);
		assertEquals(21, Game.screen);
		pressUntil(Phone.FIRE, 0, 10);
		assertTrue(Fonts.playerTurn);
		assertEquals(1, Phone.intField(Fonts.class, "round"));
		assertEquals(0, Fonts.cursor);
		assertRowLoaded();
		int own = Phone.intField(Fonts.class, "playerBox");
		// Right walks the first row one box a press
		for (int box = 1; box <= 10; box++) {
			pressAndWait(Phone.RIGHT);
			assertEquals(box, Fonts.cursor);
		}
		assertFalse(Fonts.showBoard);
		// Past the end of the row the board is shown, then the second row
		pressAndWait(Phone.RIGHT);
		assertTrue(Fonts.showBoard);
		pressAndWait(Phone.RIGHT);
		assertFalse(Fonts.showBoard);
		assertEquals(11, Fonts.cursor);
		assertRowLoaded();
		pressAndWait(Phone.RIGHT);
		assertEquals(12, Fonts.cursor);
		// and back the same way
		pressAndWait(Phone.LEFT, 2);
		assertTrue(Fonts.showBoard);
		pressAndWait(Phone.LEFT);
		assertFalse(Fonts.showBoard);
		assertEquals(10, Fonts.cursor);
		assertEquals(0, Game.screen);
		// Fire on the player's own box opens nothing
		if (own == 10) {
			pressAndWait(Phone.FIRE);
			assertEquals(0, Game.screen);
			pressAndWait(Phone.LEFT);
		}
		int box = Fonts.cursor;
		int value = Fonts.boxContents[box];
		// The lid opens (stage 4), a press shows the commentary, the next the prize board
		pressAndWait(Phone.FIRE);
		assertEquals(2, Game.screen);
		assertEquals(value, Phone.intField(Fonts.class, "openedValue"));
		Phone.waitUntil("the lid to open", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Fonts.class, "openStage") == 4;
			}
		}, 3000);
		pressAndWait(Phone.FIRE);
		assertTrue((Boolean) Phone.field(Fonts.class, "revealShown"));
		assertEquals(22, Board.boxesLeft());
		pressAndWait(Phone.FIRE);
		if (value == 21) {
			// the board sends the top prize to its reaction first, which leads back
			assertEquals(32, Game.screen);
			pressUntil(Phone.FIRE, 3, 4);
		}
		assertEquals(3, Game.screen);
		// The value leaves the board, a press goes back to the boxes
		Phone.waitUntil("the value to leave the board", new Phone.Condition() {
			public boolean holds() {
				return Board.boxesLeft() == 21;
			}
		}, 3000);
		assertFalse(Board.isClosed(value));
		pressAndWait(Phone.FIRE);
		assertEquals(0, Game.screen);
		assertTrue(((boolean[]) Phone.field(Fonts.class, "valueOpened"))[value]);
		assertEquals(box, Fonts.cursor);
		assertRowLoaded();
		// the opened box cannot be opened again
		pressAndWait(Phone.FIRE);
		assertEquals(0, Game.screen);
	}

	/** Screen 0 draws the row from the boxes' sheet (9) and the portrait of the holder under the cursor. */
	private static void assertRowLoaded() {
		Object[][] images = (Object[][]) Phone.field(SpriteCache.class, "imageCache");
		assertNotNull("the boxes", images[9]);
		assertNotNull("the holder", images[SpriteCache.codesA[Fonts.holderOf[Fonts.boxContents[Fonts.cursor]]]]);
	}

	/**
	 * Presses a key and holds it until the loop has run a whole update with it, so that a busy
	 * machine loses no press; then waits for any screen change it made to finish.
	 */
	private static void pressAndWait(int key) {
		final int frame = Phone.intField(Game.class, "frameCount");
		KeyInput.midlet.keyPressed(key);
		Phone.waitUntil("the key to be seen", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Game.class, "frameCount") >= frame + 2;
			}
		}, 5000);
		KeyInput.midlet.keyReleased(key);
		Phone.waitUntil("the screen to settle", new Phone.Condition() {
			public boolean holds() {
				return !((Boolean) Phone.field(Game.class, "screenChangePending")) && Game.ticks >= 2 && !SpriteCache.showProgress;
			}
		}, 5000);
	}

	private static void pressAndWait(int key, int times) {
		for (int i = 0; i < times; i++) {
			pressAndWait(key);
		}
	}

	/** Presses a key until the game is on a screen, at most the given number of times. */
	private static void pressUntil(int key, int screen, int times) {
		for (int i = 0; i < times && Game.screen != screen; i++) {
			pressAndWait(key);
		}
		Phone.waitFor(screen, 3000);
	}
}
