import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/* The Play row of the main menu: the mode list, the edition tabs and the statistics. Each test starts and ends on the menu. */
public class MenuModesTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/** Opens the mode list from the Play row and moves to a mode with RIGHT. */
	private static void openModeList(int mode) {
		Phone.waitFor(62, 20000);
		assertEquals("Play row", 0, Phone.intField(Menu.class, "menuItem"));
		press(Phone.FIRE);
		await("mode list open", () -> Phone.intField(Menu.class, "subState") == 2);
		for (int i = 0; i < 5 && Menu.selectedOption != mode; i++) {
			press(Phone.RIGHT);
		}
		assertEquals(mode, Menu.selectedOption);
	}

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

	private static void chooseMode(int mode, int screen) {
		openModeList(mode);
		press(Phone.FIRE);
		Phone.waitFor(screen, 20000);
	}

	@Test
	public void modeListLeadsToEachModeScreen() {
		openModeList(0);
		// RIGHT walks the five modes and wraps, LEFT wraps the other way
		for (int mode = 1; mode <= 5; mode++) {
			press(Phone.RIGHT);
			final int expected = mode % 5;
			await("mode " + expected, () -> Menu.selectedOption == expected);
		}
		press(Phone.LEFT);
		await("mode 4", () -> Menu.selectedOption == 4);
		// back closes the list and stays on the menu
		press(Phone.SOFT_RIGHT);
		await("list closed", () -> Phone.intField(Menu.class, "subState") == 0);
		assertEquals(62, Game.screen);
		// story, banker and quick game ask for a profile slot, the single game for an edition, statistics show at once
		int[] screens = {81, 84, 81, 81, 8};
		for (int mode = 0; mode < 5; mode++) {
			chooseMode(mode, screens[mode]);
			press(Phone.SOFT_RIGHT);
			Phone.waitFor(62, 20000);
		}
	}

	@Test
	public void editionTabsSetTheGameType() {
		chooseMode(1, 84);
		assertEquals(0, Game.gameType);
		assertTrue("all editions unlocked", Game.hasA && Game.hasB && Game.hasC);
		// DOWN walks the four tabs and wraps, UP wraps the other way
		for (int tab = 1; tab <= 4; tab++) {
			press(Phone.DOWN);
			final int expected = tab % 4;
			await("tab " + expected, () -> Game.gameType == expected);
		}
		press(Phone.UP);
		await("tab 3", () -> Game.gameType == 3);
		press(Phone.UP);
		await("tab 2", () -> Game.gameType == 2);
		// choosing a tab keeps its edition and goes on to the profile slots
		press(Phone.FIRE);
		Phone.waitFor(81, 20000);
		assertEquals(2, Game.gameType);
		// the menu puts the standard edition back
		press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
		assertEquals(0, Game.gameType);
	}

	@Test
	public void statisticsShowALinePerPress() {
		chooseMode(4, 8);
		// a fresh store shows a fresh profile's statistics
		assertEquals(51, Fonts.stats[11]);
		Set lines = new HashSet();
		lines.add(Phone.field(Fonts.class, "statText").toString());
		for (int i = 0; i < 3; i++) {
			Object before = Phone.field(Fonts.class, "statText");
			press(Phone.FIRE);
			await("a new line", () -> Phone.field(Fonts.class, "statText") != before);
			lines.add(Phone.field(Fonts.class, "statText").toString());
		}
		// the lines are drawn without repeats from the seven statistics texts
		assertEquals(4, lines.size());
		press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
	}
}
