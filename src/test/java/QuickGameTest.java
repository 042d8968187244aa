import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The quick game: its three tutorial pages, then a box of one's own and the early rounds opened at once, up to a round summary. */
public class QuickGameTest {
	@Test
	public void tutorialThenJumpToLaterRound() {
		Phone.start();
		// Play, quick game (3: left twice from story mode), the first profile slot
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT, 2);
		assertEquals(3, Menu.selectedOption);
		Phone.press(Phone.FIRE);
		assertEquals(81, Game.screen);
		Phone.press(Phone.FIRE);
		assertEquals(15, Game.screen);
		assertTrue(Fonts.playerTurn);
		// three pages, the last one leads to a summary
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(2, Phone.intField(Fonts.class, "tutorialPage"));
		assertEquals(15, Game.screen);
		Phone.press(Phone.FIRE);
		assertEquals(18, Game.screen);
		// rounds 1 and 2 (8 boxes) or 1 to 3 (11 boxes) are opened, never the player's own box
		int round = Phone.intField(Fonts.class, "round");
		assertTrue("round " + round, round == 3 || round == 4);
		int left = round == 3 ? 14 : 11;
		assertEquals(left, Board.boxesLeft());
		boolean[] opened = (boolean[]) Phone.field(Fonts.class, "valueOpened");
		int count = 0;
		for (int value = 0; value < 22; value++) {
			if (opened[value]) {
				count++;
				assertFalse(Board.isClosed(value));
			}
		}
		assertEquals(22 - left, count);
		int own = Phone.intField(Fonts.class, "playerBox");
		int value = Phone.intField(Fonts.class, "playerValue");
		assertEquals(Fonts.boxContents[own], value);
		assertFalse(opened[value]);
		assertTrue(Board.isClosed(value));
		// the player's own character holds the player's box
		assertEquals(Menu.caseIndex, Fonts.holderOf[value]);
	}
}
