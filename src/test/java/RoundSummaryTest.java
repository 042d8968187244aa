import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/* The first round's five boxes, their reactions, and the two pages of the round summary before the banker's call. */
public class RoundSummaryTest {
	@Test
	public void firstRoundEndsWithTwoPageSummary() {
		Phone.start();
		// Play, single game (1), the standard edition, the first profile slot, the host's pages
		pressAndWait(Phone.FIRE);
		pressAndWait(Phone.RIGHT);
		pressAndWait(Phone.FIRE);
		assertEquals(84, Game.screen);
		pressAndWait(Phone.FIRE);
		assertEquals(81, Game.screen);
		pressAndWait(Phone.FIRE);
		assertEquals(21, Game.screen);
		pressUntil(Phone.FIRE, 0, 10);
		// The boxes to open (the test looks where the top prize is): its box first, unless it is the
		// player's, for its reaction, then boxes from the left
		int own = Phone.intField(Fonts.class, "playerBox");
		int top = 0;
		while (Fonts.boxContents[top] != 21) {
			top++;
		}
		List<Integer> plan = new ArrayList<Integer>();
		if (top != own) {
			plan.add(top);
		}
		for (int position = 0; plan.size() < 5; position++) {
			if (position != own && position != top) {
				plan.add(position);
			}
		}
		List<Integer> seen = watchScreens();
		int low = 0, high = 0;
		for (int opened = 1; opened <= 5; opened++) {
			int value = openBox(plan.get(opened - 1));
			if (value <= 10) {
				low++;
			} else {
				high++;
			}
			assertEquals(22 - opened, Board.boxesLeft());
		}
		// the top prize had its reaction (32), and only it
		assertEquals(top != own, seen.contains(32));
		// The round is over: the summary, with the round's low and high sums counted
		assertEquals(18, Game.screen);
		assertEquals(2, Phone.intField(Fonts.class, "round"));
		assertEquals(17, Board.boxesLeft());
		assertEquals(low, Phone.intField(Fonts.class, "lowOpened"));
		assertEquals(high, Phone.intField(Fonts.class, "highOpened"));
		assertTrue((Boolean) Phone.field(Fonts.class, "summaryActive"));
		pressAndWait(Phone.FIRE);
		assertEquals(18, Game.screen);
		assertEquals(1, Phone.intField(Fonts.class, "summaryPage"));
		// the second page leads to the banker's call with fresh counts
		pressAndWait(Phone.FIRE);
		assertEquals(51, Game.screen);
		assertEquals(0, Phone.intField(Fonts.class, "lowOpened"));
		assertEquals(0, Phone.intField(Fonts.class, "highOpened"));
		assertEquals(0, Phone.intField(Fonts.class, "summaryPage"));
		// each box: browse, lid and commentary, board; the top prize adds its reaction (32) from the board
		StringBuilder screens = new StringBuilder();
		for (int screen : seen) {
			screens.append(screen).append(' ');
		}
		assertTrue(screens.toString(), screens.toString().replace("3 32 3", "3")
				.matches("0 (2 3 0 ){4}2 3 18 51 "));
	}

	/** Walks to a box, crossing the board view between the rows if need be, and opens it: lid, commentary, board. */
	private static int openBox(int position) {
		int key = position > Fonts.cursor ? Phone.RIGHT : Phone.LEFT;
		for (int i = 0; i < 30 && (Fonts.cursor != position || Fonts.showBoard); i++) {
			pressAndWait(key);
		}
		assertEquals(position, Fonts.cursor);
		int value = Fonts.boxContents[Fonts.cursor];
		pressAndWait(Phone.FIRE);
		assertEquals(2, Game.screen);
		Phone.waitUntil("the lid to open", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Fonts.class, "openStage") == 4;
			}
		}, 3000);
		pressAndWait(Phone.FIRE, 2);
		if (value == 21) {
			// the board sends the top prize to its reaction first, which leads back
			assertEquals(32, Game.screen);
			pressUntil(Phone.FIRE, 3, 4);
		}
		assertEquals(3, Game.screen);
		Phone.waitUntil("the value to leave the board", new Phone.Condition() {
			public boolean holds() {
				return !Board.isClosed(Phone.intField(Fonts.class, "openedValue"));
			}
		}, 3000);
		pressAndWait(Phone.FIRE);
		return value;
	}

	/** Records each screen the game goes to, from now on. */
	private static List<Integer> watchScreens() {
		final List<Integer> seen = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
		seen.add(Game.screen);
		Thread watcher = new Thread() {
			public void run() {
				while (true) {
					int screen = Game.screen;
					if (screen != seen.get(seen.size() - 1)) {
						seen.add(screen);
					}
					Phone.sleep(2);
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
		return seen;
	}

	/**
	 * Presses a key and holds it until the loop has run a whole update with it, so that a busy
	 * machine loses no press; then waits for any screen change it made to finish.
	 */
	private static void pressAndWait(int key) {
		final int frame = Phone.intField(Game.class, "frameCount");
		KeyInput.midlet.keyPressed(key);
		Phone.waitUntil("the key to be seen", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Game.class, "frameCount") >= frame + 2;
			}
		}, 5000);
		KeyInput.midlet.keyReleased(key);
		Phone.waitUntil("the screen to settle", new Phone.Condition() {
			public boolean holds() {
				return !((Boolean) Phone.field(Game.class, "screenChangePending")) && Game.ticks >= 2 && !SpriteCache.showProgress;
			}
		}, 5000);
	}

	private static void pressAndWait(int key, int times) {
		for (int i = 0; i < times; i++) {
			pressAndWait(key);
		}
	}

	/** Presses a key until the game is on a screen, at most the given number of times. */
	private static void pressUntil(int key, int screen, int times) {
		for (int i = 0; i < times && Game.screen != screen; i++) {
			pressAndWait(key);
		}
		Phone.waitFor(screen, 3000);
	}
}
