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

	@Test
	public void modeListLeadsToEachModeScreen() {
		Play.openModeList(0);
		// RIGHT walks the five modes and wraps, LEFT wraps the other way
		for (int mode = 1; mode <= 5; mode++) {
			Phone.press(Phone.RIGHT);
			final int expected = mode % 5;
			Phone.await("mode " + expected, () -> Menu.selectedOption == expected);
		}
		Phone.press(Phone.LEFT);
		Phone.await("mode 4", () -> Menu.selectedOption == 4);
		// back closes the list and stays on the menu
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await("list closed", () -> Phone.intField(Menu.class, "subState") == 0);
		assertEquals(62, Game.screen);
		// story, banker and quick game ask for a profile slot, the single game for an edition, statistics show at once
		int[] screens = {81, 84, 81, 81, 8};
		for (int mode = 0; mode < 5; mode++) {
			Play.chooseMode(mode, screens[mode]);
			Phone.press(Phone.SOFT_RIGHT);
			Phone.waitFor(62, 20000);
		}
	}

	@Test
	public void editionTabsSetTheGameType() {
		Play.chooseMode(1, 84);
		assertEquals(0, Game.gameType);
		assertTrue("all editions unlocked", Game.hasA && Game.hasB && Game.hasC);
		// DOWN walks the four tabs and wraps, UP wraps the other way
		for (int tab = 1; tab <= 4; tab++) {
			Phone.press(Phone.DOWN);
			final int expected = tab % 4;
			Phone.await("tab " + expected, () -> Game.gameType == expected);
		}
		Phone.press(Phone.UP);
		Phone.await("tab 3", () -> Game.gameType == 3);
		Phone.press(Phone.UP);
		Phone.await("tab 2", () -> Game.gameType == 2);
		// choosing a tab keeps its edition and goes on to the profile slots
		Phone.press(Phone.FIRE);
		Phone.waitFor(81, 20000);
		assertEquals(2, Game.gameType);
		// the menu puts the standard edition back
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
		assertEquals(0, Game.gameType);
	}

	@Test
	public void statisticsShowALinePerPress() {
		Play.chooseMode(4, 8);
		// a fresh store shows a fresh profile's statistics
		assertEquals(51, Fonts.stats[11]);
		Set lines = new HashSet();
		lines.add(Phone.field(Fonts.class, "statText").toString());
		for (int i = 0; i < 3; i++) {
			Object before = Phone.field(Fonts.class, "statText");
			Phone.press(Phone.FIRE);
			Phone.await("a new line", () -> Phone.field(Fonts.class, "statText") != before);
			lines.add(Phone.field(Fonts.class, "statText").toString());
		}
		// the lines are drawn without repeats from the seven statistics texts
		assertEquals(4, lines.size());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
	}
}
