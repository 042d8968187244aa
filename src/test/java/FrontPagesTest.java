import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Help, about and more games open from the main menu, page with LEFT/RIGHT and lead back; Exit, answered yes, ends the program. */
public class FrontPagesTest {
	/** Holds a key until the loop has read it: a slow frame on a busy machine would miss a short press. */
	private static void press(int code) {
		final int frame = Phone.intField(Game.class, "frameCount");
		KeyInput.midlet.keyPressed(code);
		Phone.waitUntil("the key read", () -> Phone.intField(Game.class, "frameCount") > frame + 1 || Game.finished, 5000);
		KeyInput.midlet.keyReleased(code);
	}

	private static void await(String what, Phone.Condition condition) {
		Phone.waitUntil(what, condition, 5000);
	}

	/** Moves the menu to a row with RIGHT and selects it. */
	private static void openRow(final int row) {
		Phone.waitFor(62, 20000);
		for (int i = 0; i < 6 && Phone.intField(Menu.class, "menuItem") != row; i++) {
			press(Phone.RIGHT);
		}
		assertEquals(row, Phone.intField(Menu.class, "menuItem"));
		press(Phone.FIRE);
	}

	/** Pages forward past the last page and back past the first one. */
	private static void pagesWrap(final String index, final int pages) {
		assertEquals(0, Phone.intField(Menu.class, index));
		press(Phone.LEFT);
		await("last page", () -> Phone.intField(Menu.class, index) == pages - 1);
		press(Phone.RIGHT);
		await("first page", () -> Phone.intField(Menu.class, index) == 0);
		press(Phone.RIGHT);
		await("second page", () -> Phone.intField(Menu.class, index) == 1);
		press(Phone.SOFT_RIGHT);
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
		assertTrue(Menu.menu.isRunning());
		press(Phone.DOWN);
		press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);

		// 'no' keeps the program running
		openRow(5);
		await("question open", () -> Phone.intField(Menu.class, "subState") == 2);
		press(Phone.FIRE);
		await("question closed", () -> Phone.intField(Menu.class, "subState") == 0);
		assertEquals(62, Game.screen);
		assertFalse(Game.finished);
		// 'yes' ends the loop and the MIDlet
		press(Phone.FIRE);
		await("question open", () -> Phone.intField(Menu.class, "subState") == 2);
		press(Phone.RIGHT);
		press(Phone.FIRE);
		await("loop ended", () -> Game.finished && DealOrNoDeal.runner == null);
	}
}
