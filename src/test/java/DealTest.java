import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/* The deal question (37): no deal is preselected and brings the no-deal reaction (45, two pages) and the next round; a deal at the next offer brings the deal intro (34, three pages) and play goes on: after that round the banker calls (40, 41) to show what he would have offered (42), and the deal stays as agreed. */
public class DealTest {
	private static final List<Integer> screens = new Vector<Integer>();

	@Test
	public void noDealThenDealAndPlayOn() {
		recordScreens();
		startSingleGame();
		playRound();
		toQuestion();
		int mark = screens.size() - 1;
		int first = Phone.intField(Fonts.class, "bankOffer");
		Phone.press(Phone.FIRE);
		assertFalse((Boolean) Phone.field(Fonts.class, "dealChoice"));
		Phone.press(Phone.FIRE);
		Phone.waitFor(45, 3000);
		Phone.press(Phone.FIRE);
		assertEquals(45, Game.screen);
		Phone.press(Phone.FIRE);
		Phone.waitFor(0, 3000);
		assertFalse(Fonts.dealAccepted);
		assertEquals(first, ((int[]) Phone.field(Fonts.class, "offerHistory"))[0]);
		playRound();
		toQuestion();
		int second = Phone.intField(Fonts.class, "bankOffer");
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		assertTrue((Boolean) Phone.field(Fonts.class, "dealChoice"));
		Phone.press(Phone.FIRE);
		Phone.waitFor(34, 3000);
		assertTrue(Fonts.dealAccepted);
		Phone.press(Phone.FIRE, 2);
		assertEquals(34, Game.screen);
		Phone.press(Phone.FIRE);
		Phone.waitFor(0, 3000);
		playRound();
		Phone.press(Phone.FIRE, 2);
		Phone.waitFor(40, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(41, 3000);
		Phone.press(Phone.FIRE, 3);
		Phone.waitFor(42, 3000);
		assertEquals(second, Phone.intField(Fonts.class, "bankOffer"));
		Phone.press(Phone.FIRE);
		Phone.waitFor(0, 3000);
		assertEquals(11, Board.boxesLeft());
		assertEquals(Arrays.asList(37, 45, 0, 18, 51, 52, 33, 9, 36, 35, 37, 5, 34, 0, 18, 40, 41, 42, 0), screensSince(mark));
	}

	/** From the round's summary (18) through the call and the offer to the offer menu (36), then continue (35) to the deal question (37). */
	private static void toQuestion() {
		Phone.pressUntil(Phone.FIRE, 36, 12);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.waitFor(35, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(37, 3000);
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
