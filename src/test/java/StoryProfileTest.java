import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/* Story set-up: intro pages, the quick-or-full and stored-contestant questions, short and full contestants on the keypad, and the profile read back as the next start reads it. */
// The tests run in name order on one record store, each on the profile the one before left in slot 0.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryProfileTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/** Story mode, slot 0, then the intro pages up to the quick-or-full question. */
	private static void toSetUpQuestion() {
		Play.chooseMode(0, 81);
		assertEquals(0, Menu.dialogSel);
		Phone.press(Phone.FIRE);
		Phone.waitFor(83, 20000);
		for (int page = 1; page < Texts.introTexts.length; page++) {
			Phone.press(Phone.FIRE);
			final int expected = page;
			Phone.await("intro page " + page, () -> Phone.intField(Menu.class, "listIndex") == expected);
		}
		Phone.press(Phone.FIRE);
		Phone.waitFor(64, 20000);
	}

	/** Leaves a running game through the pause menu's quit row, answering yes. */
	private static void quitGame() {
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(7, 20000);
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.await("quit row", () -> Fonts.menuCursor == 3);
		Phone.press(Phone.FIRE);
		Phone.waitFor(46, 20000);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(62, 20000);
	}

	/** Types on the keypad: digits are pressed as they are, '>' adds the letter (RIGHT), '<' deletes (LEFT). */
	private static void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			char key = keys.charAt(i);
			Phone.press(key == '>' ? Phone.RIGHT : key == '<' ? Phone.LEFT : key);
		}
	}

	private static String saved(String key) {
		return SaveStore.loadString(key);
	}

	@Test
	public void a_introPagesAndTheQuickOrFullQuestion() {
		// a new profile (in the empty slot 0) has no stored contestant: 'no' goes to the full set-up
		toSetUpQuestion();
		assertEquals("Player", SaveStore.loadName());
		Phone.press(Phone.FIRE);
		Phone.waitFor(88, 20000);
		assertEquals(0, Menu.inputStage);
		Phone.press(Phone.SOFT_RIGHT);
		// 'yes' goes to the quick set-up
		toSetUpQuestion();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(70, 20000);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
	}

	@Test
	public void b_shortAndFullContestant() {
		// short: a character and a name, then the game starts
		toSetUpQuestion();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(70, 20000);
		type(">><");
		Phone.await("character 1", () -> Menu.caseIndex == 1);
		Phone.press(Phone.FIRE);
		// 5 5: K, 4 4 4: I, 9 9: X deleted again, 6: M, taken by fire
		type("55>444>99><6");
		assertEquals("KI", Menu.inputText);
		Phone.press(Phone.FIRE);
		Phone.waitFor(21, 20000);
		assertEquals("KIM", SaveStore.loadName());
		assertEquals(1, SaveStore.loadByte("DOND2CHAR"));
		quitGame();

		// full: the stored contestant is found; 'no' makes a new one
		toSetUpQuestion();
		Phone.press(Phone.FIRE);
		Phone.waitFor(65, 20000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(88, 20000);
		assertEquals("Player", SaveStore.loadName());
		// LEFT from the first of the 22 characters wraps to the last
		Phone.press(Phone.LEFT);
		Phone.await("character 21", () -> Menu.caseIndex == 21);
		Phone.press(Phone.FIRE);
		Phone.await("name", () -> Menu.inputStage == 1);
		type("2>66>");
		Phone.press(Phone.FIRE);
		Phone.await("home town", () -> Menu.inputStage == 2);
		type("33>555>999");
		Phone.press(Phone.FIRE);
		Phone.await("job", () -> Menu.inputStage == 3);
		type("888>33>8");
		Phone.press(Phone.FIRE);
		Phone.await("lucky number", () -> Menu.inputStage == 4);
		// 29 is out of range, so the 9 is refused
		type("291");
		Phone.press(Phone.FIRE);
		Phone.waitFor(21, 20000);
		assertEquals("ANN", SaveStore.loadName());
		assertEquals("ELY", saved("DOND2FR"));
		assertEquals("VET", saved("DOND2JB"));
		assertEquals(21, SaveStore.loadByte("DOND2CHAR"));
		assertEquals(21, SaveStore.loadByte("DOND2LN"));
	}

	@Test
	public void c_profileKeptAcrossARestart() {
		// The counters change only when boxes are opened, many screens into a game, so they are
		// set here; quitting saves them as the game does.
		Fonts.stats[3] = 4;
		Fonts.stats[8] = 2;
		quitGame();
		/*
		 * The record store is in memory and lives as long as this JVM, so a restart cannot span
		 * two JVMs. A restart is shown instead by clearing every in-memory copy of the profile,
		 * as a new start has them, and then reading it back as the next start does: the start reads
		 * the statistics, the slot list of screen 81 the names, choosing the slot the statistics
		 * again, and the stored-contestant question (65) the rest for the profile card (89).
		 */
		String[] names = (String[]) Phone.field(Menu.class, "savedNames");
		Arrays.fill(names, null);
		Menu.inputText = null;
		Menu.firstName = "";
		Menu.lastName = "";
		Menu.caseIndex = 0;
		Menu.selectedNumber = 0;
		Arrays.fill(Fonts.stats, (byte) 0);
		Fonts.bankerMood = 0;
		// the start reads the current slot's statistics, so the menu's Statistics shows them
		SaveStore.open();
		Phone.press(Phone.FIRE);
		Phone.await("mode list open", () -> Phone.intField(Menu.class, "subState") == 2);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(8, 20000);
		assertEquals(4, Fonts.stats[3]);
		assertEquals(2, Fonts.stats[8]);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
		Arrays.fill(Fonts.stats, (byte) 0);
		Fonts.bankerMood = 0;

		Phone.press(Phone.FIRE);
		Phone.await("mode list open", () -> Phone.intField(Menu.class, "subState") == 2);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(81, 20000);
		assertEquals(Arrays.asList("ANN", "", ""), Arrays.asList(names));
		Phone.press(Phone.FIRE);
		Phone.waitFor(83, 20000);
		assertEquals(4, Fonts.stats[3]);
		assertEquals(2, Fonts.stats[8]);
		assertEquals(51, Fonts.stats[11]);
		assertEquals(50, Fonts.bankerMood);
		Phone.press(Phone.SOFT_RIGHT);
		toSetUpQuestion();
		Phone.press(Phone.FIRE);
		Phone.waitFor(65, 20000);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(89, 20000);
		assertEquals("ANN", Menu.inputText);
		assertEquals("ELY", Menu.firstName);
		assertEquals("VET", Menu.lastName);
		assertEquals(21, Menu.caseIndex);
		assertEquals(21, Menu.selectedNumber);
		// the card's fire starts the game with this contestant
		Phone.press(Phone.FIRE);
		Phone.waitFor(21, 20000);
	}
}
