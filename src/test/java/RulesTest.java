/*
 * Starts the emulator once and then tests game rules by calling them directly, with static fields
 * read and set by reflection instead of reaching states by keys. The tests share one running game
 * and its static fields, so a test that changes a field the menu loop reads (Bonus.loading,
 * Menu.dialogSel, the pause flag) puts it back before it ends. Only the last two tests use the
 * loop itself, through screen changes and keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/*
 * The rules the jobs rest on, called directly while the started game waits on its main menu: the
 * banker's offer, the text picker, texts and wrapping, the save store, the board, screen changes.
 */
public class RulesTest {
	/**
	 * Runs once for the whole class, so every test starts from the same running game on the main
	 * menu.
	 */
	@BeforeClass
	public static void startPhone() {
		Phone.start();
	}

	/**
	 * Field.set unboxes the value, so an Integer fills an int field such as round and a Boolean
	 * fills the pause flag.
	 */
	private static void set(Class type, String name, Object value) throws Exception {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Leaves the values given closed, on the board too, and asks for the offer of a round. */
	private static int offer(int round, int mood, int... closed) throws Exception {
		// Every value starts opened and hidden from the board; then only the listed values are
		// closed and shown. For example, offer(1, 50, 0, 1) leaves just values 0 and 1 in play.
		boolean[] opened = new boolean[22];
		java.util.Arrays.fill(opened, true);
		java.util.Arrays.fill(Board.cardVisible, false);
		for (int value : closed) {
			opened[value] = false;
			Board.cardVisible[value] = true;
		}
		set(Fonts.class, "valueOpened", opened);
		set(Fonts.class, "round", round);
		Fonts.bankerMood = mood;
		return Fonts.updateOffer();
	}

	/**
	 * Returns 0 to 21 minus the given values; the order follows the HashSet, which does not matter
	 * to offer.
	 */
	private static int[] all(int... except) {
		Set<Integer> left = new HashSet<Integer>();
		for (int i = 0; i < 22; i++) {
			left.add(i);
		}
		for (int i : except) {
			left.remove(i);
		}
		int[] values = new int[left.size()];
		int n = 0;
		for (int i : left) {
			values[n++] = i;
		}
		return values;
	}

	@Test
	public void offerByRoundMoodAndValuesLeft() throws Exception {
		// With loading off, the offer follows the closed values, the round and the mood.
		Bonus.loading = false;
		// 22 values: average weight 9567, 15 % off in round 1, 10 % for a mood of 50, rounded
		assertEquals(690000, offer(1, 50, all()));
		assertEquals(770000, offer(6, 50, all()));
		assertEquals(440000, offer(1, 50, all(21)));
		// The same values give a lower offer for a mood of 100 than for a mood of 0.
		assertTrue(offer(1, 100, all()) < offer(1, 0, all()));
		assertEquals(4, offer(1, 50, 0, 1));
		assertEquals(0, offer(1, 50));
		// With loading on, the closed values stay the same and the offer follows Bonus.doubled
		// instead: 1000000 when doubled, 260000 when not.
		Bonus.loading = true;
		Bonus.doubled = true;
		assertEquals(1000000, offer(1, 50, all()));
		Bonus.doubled = false;
		assertEquals(260000, offer(1, 50, all()));
		Bonus.loading = false;
	}

	@Test
	public void pickerCyclesWithoutRepeatsThenResets() {
		short[] set = {241, 242, 244};
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			seen.add(Texts.pick(set).toString());
			// The picker marks the chosen entry in the array itself, so the next pick skips it.
			assertTrue(set[Texts.lastPicked] > 726);
		}
		assertEquals(3, seen.size());
		for (short code : set) {
			assertTrue(code > 726);
		}
		// Once all three are marked, the fourth pick resets the array, which leaves only the new
		// pick marked.
		assertTrue(seen.contains(Texts.pick(set).toString()));
		int marked = 0;
		for (short code : set) {
			marked += code > 726 ? 1 : 0;
		}
		assertEquals(1, marked);
		assertEquals(SpriteCache.textAt(651).toString(), Texts.pick(new short[0]).toString());
	}

	@Test
	public void placeholdersAndWrapping() {
		DisplayString text = new DisplayString("You won \\0, \\1!");
		assertEquals("You won 10, Ann!", text.format(new DisplayString[] {new DisplayString("10"), new DisplayString("Ann")}).toString());
		// A placeholder inside an argument is copied as it is and not filled again.
		assertEquals("You won \\6, Ann!", text.format(new DisplayString[] {new DisplayString("\\6"), new DisplayString("Ann")}).toString());
		FontEngine.setFont(Menu.fonts[3]);
		DisplayString words = new DisplayString("one two three four five six seven eight nine ten");
		// breaks[0] holds the number of lines, and each later entry is a break position that must
		// fall on a space.
		short[] breaks = FontEngine.wrapText(words, new short[40], 40, (short) 124);
		assertTrue(breaks[0] > 2);
		for (int line = 1; line < breaks[0]; line++) {
			assertEquals(' ', words.toString().charAt(breaks[line]));
		}
		// The '|' forces a break after "ab", which gives two lines with the first break at 2.
		breaks = FontEngine.wrapText(new DisplayString("ab|cd"), new short[40], 112, (short) 124);
		assertEquals(2, breaks[0]);
		assertEquals(2, breaks[1]);
	}

	@Test
	public void saveStoreStartsEmptyAndKeepsWhatIsSaved() {
		Menu.dialogSel = 2;
		String empty = SpriteCache.textAt(651).toString();
		assertEquals(empty, SaveStore.loadName());
		assertEquals("", SaveStore.loadString("DOND2FR"));
		SaveStore.open("Ann");
		SaveStore.save("DOND2FR", "Leeds");
		SaveStore.save("DOND2LN", (byte) 7);
		Fonts.stats[3] = 9;
		SaveStore.saveStats();
		// Stats are cleared after saving, so the 9 that comes back shows that commit reads the
		// statistics back from the store.
		Fonts.stats[3] = 0;
		SaveStore.commit();
		assertEquals(9, Fonts.stats[3]);
		assertEquals("Ann", SaveStore.loadName());
		assertEquals("Leeds", SaveStore.loadString("DOND2FR"));
		assertEquals(7, SaveStore.loadByte("DOND2LN"));
		// Slot 1 was never written, so it still reads as empty while slot 2 holds Ann.
		Menu.dialogSel = 1;
		assertEquals(empty, SaveStore.loadName());
		Menu.dialogSel = 0;
	}

	@Test
	public void boardCountsOpenAndClosedValues() {
		Board.loadScene(Board.scene);
		assertEquals(22, Board.boxesLeft());
		Board.loadScene((byte) 2);
		// The opened box is animated, so the board is not ready until update has run enough times;
		// the loop is capped at 100.
		Board.openBox((byte) 3);
		assertFalse(Board.isReady());
		for (int i = 0; i < 100 && !Board.isReady(); i++) {
			Board.update();
		}
		assertTrue(Board.isReady());
		assertFalse(Board.isClosed(3));
		assertTrue(Board.isClosed(4));
		assertEquals(21, Board.boxesLeft());
	}

	@Test
	public void screenChangeAndScreenGroups() {
		Fonts.introStep = 1;
		assertEquals(2, Game.groupFor(21));
		Fonts.introStep = 3;
		assertEquals(3, Game.groupFor(21));
		Fonts.chatStep = 1;
		assertEquals(4, Game.groupFor(39));
		Fonts.chatStep = 3;
		assertEquals(1, Game.groupFor(39));
		Fonts.offerPaused = true;
		assertEquals(4, Game.groupFor(53));
		Fonts.offerPaused = false;
		assertEquals(2, Game.groupFor(53));
		assertNotEquals(Game.groupFor(62), Game.groupFor(66));
		// The loop records the menu (62) as the previous screen, and ticks count again from the
		// change, so they are low just after it.
		Game.setState(66);
		Phone.waitFor(66, 5000);
		assertEquals(62, Game.previousState);
		assertTrue(Game.ticks < 20);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 5000);
		assertEquals(66, Game.previousState);
	}

	@Test
	public void touchKeysPressAndRelease() throws Exception {
		set(Game.class, "paused", true); // the loop takes no key meanwhile
		Phone.sleep(200);
		try {
			KeyInput.midlet.pointerPressed(158, 270); // the 0 key
			assertTrue(KeyInput.isPressed((byte) 9, false));
			KeyInput.midlet.pointerReleased(158, 270);
			assertFalse(KeyInput.isPressed((byte) 9, false));
			KeyInput.midlet.pointerPressed(190, 310); // down, low on the pad
			assertTrue(KeyInput.isPressed((byte) 1, false));
			KeyInput.midlet.pointerReleased(190, 310);
			assertFalse(KeyInput.isPressed((byte) 1, false));
		} finally {
			set(Game.class, "paused", false);
		}
	}
}
