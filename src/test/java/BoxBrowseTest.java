import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* A single game's start by way of the profile card, browsing the two rows of boxes, the board view at the row boundary, and opening a box: lid, commentary, prize board. */
public class BoxBrowseTest {
	@Test
	public void browseRowsAndOpenABox() {
		Phone.start();
		java.util.List<Integer> seen = Play.watchScreens();
		Play.startSingleGame(0);
		// the host's intro shows the player's profile card on the way to the boxes
		assertEquals(java.util.Arrays.asList(62, 84, 81, 21, 17, 21, 0), seen);
		assertTrue(Fonts.playerTurn);
		assertEquals(1, Phone.intField(Fonts.class, "round"));
		assertEquals(0, Fonts.cursor);
		assertRowLoaded();
		int own = Phone.intField(Fonts.class, "playerBox");
		// Right walks the first row one box a press
		for (int box = 1; box <= 10; box++) {
			Phone.press(Phone.RIGHT);
			assertEquals(box, Fonts.cursor);
		}
		assertFalse(Fonts.showBoard);
		// Past the end of the row the board is shown, then the second row
		Phone.press(Phone.RIGHT);
		assertTrue(Fonts.showBoard);
		Phone.press(Phone.RIGHT);
		assertFalse(Fonts.showBoard);
		assertEquals(11, Fonts.cursor);
		assertRowLoaded();
		Phone.press(Phone.RIGHT);
		assertEquals(12, Fonts.cursor);
		// and back the same way
		Phone.press(Phone.LEFT, 2);
		assertTrue(Fonts.showBoard);
		Phone.press(Phone.LEFT);
		assertFalse(Fonts.showBoard);
		assertEquals(10, Fonts.cursor);
		assertEquals(0, Game.screen);
		// Fire on the player's own box opens nothing
		if (own == 10) {
			Phone.press(Phone.FIRE);
			assertEquals(0, Game.screen);
			Phone.press(Phone.LEFT);
		}
		int box = Fonts.cursor;
		int value = Fonts.boxContents[box];
		// The lid opens (stage 4), a press shows the commentary, the next the prize board
		Phone.press(Phone.FIRE);
		assertEquals(2, Game.screen);
		assertEquals(value, Phone.intField(Fonts.class, "openedValue"));
		Phone.waitUntil("the lid to open", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Fonts.class, "openStage") == 4;
			}
		}, 3000);
		Phone.press(Phone.FIRE);
		assertTrue((Boolean) Phone.field(Fonts.class, "revealShown"));
		assertEquals(22, Board.boxesLeft());
		Phone.press(Phone.FIRE);
		Play.toBoard(value);
		// The value leaves the board, a press goes back to the boxes
		Phone.waitUntil("the value to leave the board", new Phone.Condition() {
			public boolean holds() {
				return Board.boxesLeft() == 21;
			}
		}, 3000);
		assertFalse(Board.isClosed(value));
		Phone.press(Phone.FIRE);
		assertEquals(0, Game.screen);
		assertTrue(((boolean[]) Phone.field(Fonts.class, "valueOpened"))[value]);
		assertEquals(box, Fonts.cursor);
		assertRowLoaded();
		// the opened box cannot be opened again
		Phone.press(Phone.FIRE);
		assertEquals(0, Game.screen);
	}

	/** Screen 0 draws the row from the boxes' sheet (9) and the portrait of the holder under the cursor. */
	private static void assertRowLoaded() {
		Object[][] images = (Object[][]) Phone.field(SpriteCache.class, "imageCache");
		assertNotNull("the boxes", images[9]);
		assertNotNull("the holder", images[SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.cursor]]]]);
	}
}
