import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/* After the first round of a single game the banker calls: the phone rings (51), three call pages (52), the offer intro (33), the offer for the boxes still closed (9), then the offer menu (36). */
public class BankerCallTest {
	private static final List<Integer> screens = new Vector<Integer>();

	@Test
	public void firstRoundEndsWithTheBankersCallAndOffer() throws Exception {
		recordScreens();
		startSingleGame();
		assertTrue("own box", Phone.intField(Fonts.class, "playerBox") >= 0);
		playRound();
		assertEquals(17, Board.boxesLeft());
		assertEquals(2, Phone.intField(Fonts.class, "round"));
		int mark = screens.size() - 1;
		Phone.press(Phone.FIRE, 2);
		Phone.waitFor(51, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(52, 3000);
		Phone.press(Phone.FIRE, 2);
		assertEquals(52, Game.screen);
		Phone.press(Phone.FIRE);
		Phone.waitFor(33, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(9, 3000);
		java.lang.reflect.Method expected = Fonts.class.getDeclaredMethod("computeOffer");
		expected.setAccessible(true);
		assertEquals(expected.invoke(null), Phone.field(Fonts.class, "bankOffer"));
		// no earlier offers: one press leaves the offer for the menu
		Phone.press(Phone.FIRE);
		Phone.waitFor(36, 3000);
		assertEquals(Arrays.asList(18, 51, 52, 33, 9, 36), screensSince(mark));
	}

	/** Keeps the screens the game goes through, in order. */
	private static void recordScreens() {
		Thread recorder = new Thread() {
			public void run() {
				for (int last = -1;; Phone.sleep(2)) {
					if (Game.screen != last) {
						screens.add(last = Game.screen);
					}
				}
			}
		};
		recorder.setDaemon(true);
		recorder.start();
	}

	/** The screens from a mark on, leaving out the box openings (2, 3) and the top-prize reaction (32). */
	private static List<Integer> screensSince(int mark) {
		List<Integer> seen = new ArrayList<Integer>();
		for (int screen : screens.subList(mark, screens.size())) {
			if (screen != 2 && screen != 3 && screen != 32 && (seen.isEmpty() || seen.get(seen.size() - 1) != screen)) {
				seen.add(screen);
			}
		}
		return seen;
	}

	/** Main menu, Play, single game, standard edition, the first profile slot, then the host's intro up to the boxes. */
	private static void startSingleGame() {
		Phone.start();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		assertEquals(1, Menu.selectedOption);
		Phone.press(Phone.FIRE);
		Phone.waitFor(84, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(81, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(21, 5000);
		Phone.pressUntil(Phone.FIRE, 0, 10);
	}

	/** Opens boxes with the keys until the round's summary (18): right or left to a closed box, fire to open it and to turn its pages. */
	private static void playRound() {
		long end = System.currentTimeMillis() + 60000;
		while (Game.screen != 18) {
			assertTrue("round ends; on screen " + Game.screen, System.currentTimeMillis() < end);
			if (Game.ticks < 2 || Game.screen == 1) {
				Phone.sleep(20);
			} else if (Game.screen != 0) {
				Phone.press(Phone.FIRE);
			} else if (canOpen(Fonts.cursor) && !Fonts.showBoard) {
				Phone.press(Phone.FIRE);
			} else {
				boolean right = false;
				for (int position = Fonts.cursor + 1; position < 22; position++) {
					right |= canOpen(position);
				}
				Phone.press(right ? Phone.RIGHT : Phone.LEFT);
			}
		}
		Phone.waitFor(18, 3000);
	}

	private static boolean canOpen(int position) {
		boolean[] opened = (boolean[]) Phone.field(Fonts.class, "valueOpened");
		return !opened[Fonts.boxContents[position]] && position != Phone.intField(Fonts.class, "playerBox");
	}
}
