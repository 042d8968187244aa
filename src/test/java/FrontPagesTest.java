import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Help, about and more games open from the main menu, page with LEFT/RIGHT and lead back; Exit, answered yes, ends the program. */
public class FrontPagesTest {
	/** Moves the menu to a row with RIGHT and selects it. */
	private static void openRow(final int row) {
		Phone.waitFor(62, 20000);
		for (int i = 0; i < 6 && Phone.intField(Menu.class, "menuItem") != row; i++) {
			Phone.press(Phone.RIGHT);
		}
		assertEquals(row, Phone.intField(Menu.class, "menuItem"));
		Phone.press(Phone.FIRE);
	}

	/** Pages forward past the last page and back past the first one. */
	private static void pagesWrap(final String index, final int pages) {
		assertEquals(0, Phone.intField(Menu.class, index));
		Phone.press(Phone.LEFT);
		Phone.await("last page", () -> Phone.intField(Menu.class, index) == pages - 1);
		Phone.press(Phone.RIGHT);
		Phone.await("first page", () -> Phone.intField(Menu.class, index) == 0);
		Phone.press(Phone.RIGHT);
		Phone.await("second page", () -> Phone.intField(Menu.class, index) == 1);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
		assertEquals("the page is reset on leaving", 0, Phone.intField(Menu.class, index));
	}

	@Test
	public void helpAboutMoreGamesAndExit() {
		Phone.start();
		openRow(3);
		Phone.waitFor(67, 20000);
		pagesWrap("tipIndex", Texts.helpPages.length);

		openRow(4);
		Phone.waitFor(66, 20000);
		pagesWrap("infoIndex", Texts.aboutTexts.length);

		openRow(1);
		Phone.waitFor(90, 20000);
		assertTrue(Menu.moreGames.isRunning());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);

		// 'no' keeps the program running
		openRow(5);
		Phone.await("question open", () -> Phone.intField(Menu.class, "subState") == 2);
		Phone.press(Phone.FIRE);
		Phone.await("question closed", () -> Phone.intField(Menu.class, "subState") == 0);
		assertEquals(62, Game.screen);
		assertFalse(Game.finished);
		// 'yes' ends the loop and the MIDlet
		Phone.press(Phone.FIRE);
		Phone.await("question open", () -> Phone.intField(Menu.class, "subState") == 2);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.await("loop ended", () -> Game.finished && DealOrNoDeal.runner == null);
	}
}
