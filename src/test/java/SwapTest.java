import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

/* A single game played to its end with no deal: rounds of 5, 3, 3, 3, 3 and 3 boxes, an offer after each; with two boxes left the swap offer (43) exchanges the player's box for the other closed one, the final reveal (5) opens it and settles the game, and game over (54) leads back to the main menu (62). */
public class SwapTest {
	private static final List<Integer> screens = new Vector<Integer>();

	@Test
	public void noDealToTheEndThenSwapRevealAndGameOver() throws Exception {
		recordScreens();
		startSingleGame();
		int[] left = {17, 14, 11, 8, 5, 2};
		for (int round = 0; round < 6; round++) {
			playRound();
			assertEquals(left[round], Board.boxesLeft());
			toQuestion();
			Phone.press(Phone.FIRE);
			if (round < 5) {
				Phone.press(Phone.FIRE);
				Phone.pressUntil(Phone.FIRE, 0, 3);
			}
		}
		int mark = screens.size() - 1;
		int other = 0;
		while (!canOpen(other)) {
			other++;
		}
		// The swap offer follows a coin flip; a game by keys takes two minutes, so the coin is
		// fixed for this one decision.
		java.lang.reflect.Field coin = KeyInput.class.getDeclaredField("random");
		coin.setAccessible(true);
		Object fair = coin.get(null);
		coin.set(null, new Random() {
			public int nextInt() {
				return 1;
			}
		});
		try {
			Phone.press(Phone.FIRE);
			Phone.waitFor(43, 3000);
		} finally {
			coin.set(null, fair);
		}
		assertFalse(Fonts.dealAccepted);
		Phone.press(Phone.RIGHT);
		assertTrue("keep", (Boolean) Phone.field(Fonts.class, "swapChoice"));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(5, 3000);
		assertEquals(other, Phone.intField(Fonts.class, "playerBox"));
		final int value = Fonts.boxContents[other];
		assertEquals(value, Phone.intField(Fonts.class, "playerValue"));
		int mood = Fonts.bankerMood;
		Phone.press(Phone.FIRE, 3);
		Phone.waitUntil("the box open", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Fonts.class, "finalStep") == 4;
			}
		}, 2000);
		int prize = ((int[]) Phone.field(Fonts.class, "boxValues"))[value];
		assertEquals(prize > Phone.intField(Fonts.class, "bestOffer"), Phone.field(Fonts.class, "playerWon"));
		Phone.press(Phone.FIRE, 2);
		List<Integer> end = Arrays.asList(37, 43, 5, 54, 62);
		if (value == 21) {
			// the top prize first shows the studio scene
			end = Arrays.asList(37, 43, 5, 55, 54, 62);
			Phone.waitFor(55, 3000);
			Phone.press(Phone.FIRE);
		}
		Phone.waitFor(54, 3000);
		mood += Phone.intField(Fonts.class, "bankOffer") > prize ? 5 : -3;
		assertEquals(Math.max(0, Math.min(100, mood)), Fonts.bankerMood);
		Phone.press(Phone.FIRE);
		Phone.waitFor(62, 5000);
		assertEquals(end, screensSince(mark));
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
