/*
 * Test helper: the game-play steps several tests share, made with Phone's keys: the menus, a single
 * game's start, rounds played by keys, set-ups that skip rounds, and the screens the game goes
 * through.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

final class Play {
	/** The screens recordScreens has seen, in order. */
	static final List<Integer> screens = new Vector<Integer>();

	/** Every value but the top one, whose scene is long. */
	static final boolean[] ALL_BUT_TOP = new boolean[22];

	static {
		java.util.Arrays.fill(ALL_BUT_TOP, 0, 21, true);
	}

	/** Opens the mode list from the Play row and moves to a mode with RIGHT. */
	static void openModeList(int mode) {
		Phone.waitFor(62, 20000);
		assertEquals("Play row", 0, Phone.intField(Menu.class, "menuItem"));
		Phone.press(Phone.FIRE);
		Phone.await("mode list open", () -> Phone.intField(Menu.class, "subState") == 2);
		for (int i = 0; i < 5 && Menu.selectedOption != mode; i++) {
			Phone.press(Phone.RIGHT);
		}
		assertEquals(mode, Menu.selectedOption);
	}

	/** Opens a mode from the Play row and waits for its screen. */
	static void chooseMode(int mode, int screen) {
		openModeList(mode);
		Phone.press(Phone.FIRE);
		Phone.waitFor(screen, 20000);
	}

	/** Main menu, Play, single game, the edition on screen 84 (0 the standard one), the first profile slot, then the host's intro up to the boxes. */
	static void startSingleGame(int edition) {
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		assertEquals(1, Menu.selectedOption);
		Phone.press(Phone.FIRE);
		assertEquals(84, Game.screen);
		Phone.press(Phone.DOWN, edition);
		assertEquals(edition, Game.gameType);
		Phone.press(Phone.FIRE);
		assertEquals(81, Game.screen);
		Phone.press(Phone.FIRE);
		assertEquals(21, Game.screen);
		Phone.pressUntil(Phone.FIRE, 0, 10);
	}

	/** Keeps the screens the game goes through, in order. */
	static void recordScreens() {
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

	/** The screens from a mark on, leaving out the box openings (2, 3), the top-prize reaction (32) and the screens given. */
	static List<Integer> screensSince(int mark, int... leftOut) {
		List<Integer> seen = new ArrayList<Integer>();
		for (int wait = 0; wait < 50 && screens.get(screens.size() - 1) != Game.screen; wait++) {
			Phone.sleep(2); // lets the recorder catch up with the current screen
		}
		List<Integer> recorded = new ArrayList<Integer>(screens); // a copy, as the recorder goes on adding
		for (int screen : recorded.subList(mark, recorded.size())) {
			boolean out = screen == 2 || screen == 3 || screen == 32;
			for (int other : leftOut) {
				out |= screen == other;
			}
			if (!out && (seen.isEmpty() || seen.get(seen.size() - 1) != screen)) {
				seen.add(screen);
			}
		}
		return seen;
	}

	/** Records each screen the game goes to, from now on. */
	static List<Integer> watchScreens() {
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

	/** Opens boxes with the keys until the round's summary (18): right or left to a closed box, fire to open it and to turn its pages. */
	static void playRound() {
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

	static boolean canOpen(int position) {
		boolean[] opened = (boolean[]) Phone.field(Fonts.class, "valueOpened");
		return !opened[Fonts.boxContents[position]] && position != Phone.intField(Fonts.class, "playerBox");
	}

	/** After the press that leaves a box's commentary: the prize board (3), for the top prize (21) by way of its reaction (32). */
	static void toBoard(int value) {
		if (value == 21) {
			// the board sends the top prize to its reaction first, which leads back
			assertEquals(32, Game.screen);
			Phone.pressUntil(Phone.FIRE, 3, 4);
		}
		assertEquals(3, Game.screen);
	}

	/** From the round's summary (18) through the call and the offer to the offer menu (36), then continue (35) to the deal question (37). */
	static void toQuestion() {
		Phone.pressUntil(Phone.FIRE, 36, 12);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.waitFor(35, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(37, 3000);
	}

	/**
	 * Set-up: takes the given values off as opened boxes (as markOpened and the board do) and puts
	 * the game at a box count of a round, which keys alone reach only after a minute or more.
	 */
	static void skipTo(int round, int openedThisRound, boolean[] values) {
		boolean[] opened = (boolean[]) Phone.field(Fonts.class, "valueOpened");
		for (int value = 0; value < 22; value++) {
			if (values[value]) {
				opened[value] = true;
				Board.cardVisible[value] = false;
			}
		}
		try {
			java.lang.reflect.Field field = Fonts.class.getDeclaredField("round");
			field.setAccessible(true);
			field.setInt(null, round);
			field = Fonts.class.getDeclaredField("openedThisRound");
			field.setAccessible(true);
			field.setInt(null, openedThisRound);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Plays on until the condition holds: opens the nearest box of a wanted value, refuses every offer. */
	static void playUntil(Phone.Condition until, boolean[] wanted, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!until.holds()) {
			assertTrue("ran out of time on screen " + Game.screen, System.currentTimeMillis() < end);
			if (Game.screen == 0) {
				boolean[] opened = (boolean[]) Phone.field(Fonts.class, "valueOpened");
				int own = Phone.intField(Fonts.class, "playerBox"), target = -1;
				for (int p = 0; p < 22; p++) {
					if (p != own && !opened[Fonts.boxContents[p]] && wanted[Fonts.boxContents[p]]
							&& (target < 0 || Math.abs(p - Fonts.cursor) < Math.abs(target - Fonts.cursor))) {
						target = p;
					}
				}
				if (Fonts.showBoard) {
					Phone.press(Fonts.cursor == 11 ? Phone.RIGHT : Phone.LEFT); // closes the board view
				} else {
					Phone.press(target == Fonts.cursor ? Phone.FIRE : target > Fonts.cursor ? Phone.RIGHT : Phone.LEFT);
				}
			} else if (Game.screen == 3) {
				if (!Board.isClosed(Phone.intField(Fonts.class, "openedValue"))) {
					Phone.press(Phone.FIRE); // once the box has left the board
				}
			} else if (Game.screen == 36) {
				Phone.press(Phone.intField(Fonts.class, "chatMenuCursor") == 2 ? Phone.FIRE : Phone.UP); // 'continue'
			} else {
				Phone.press(Phone.FIRE);
			}
		}
	}

	static Phone.Condition onScreen(final int screen) {
		return new Phone.Condition() {
			public boolean holds() {
				return Game.screen == screen;
			}
		};
	}

	/** A single game of an edition up to its bonus at five boxes left (10) and past the bonus's first page; says whether the bonus doubled. */
	static boolean startBonusAtFiveBoxes(int edition) {
		Phone.start();
		startSingleGame(edition);
		// Set-up instead of rounds 1 to 4 and two boxes of round 5 (over a minute of keys):
		// sixteen values other than the player's and the top one are taken off
		boolean[] off = new boolean[22];
		int own = Phone.intField(Fonts.class, "playerValue"), count = 0;
		for (int value = 0; value < 21; value++) {
			off[value] = value != own && count++ < 16;
		}
		skipTo(5, 2, off);
		assertEquals(6, Board.boxesLeft());
		playUntil(onScreen(10), ALL_BUT_TOP, 20000); // the last box of round 5
		assertEquals(5, Board.boxesLeft());
		boolean doubled = Bonus.doubled;
		Phone.waitFor(10, 3000);
		Phone.press(Phone.FIRE);
		return doubled;
	}

	/** Screen 57: reads its pages, picks a box with a digit key, waits for the result and leaves it. */
	static void pickBox(int digit) {
		Phone.waitFor(57, 3000);
		while (Bonus.itemIndex < Texts.boxPickPages.length - 1) {
			Phone.press(Phone.FIRE);
		}
		Phone.digit(digit);
		assertEquals(digit - 1, Bonus.boxNumber);
		Phone.waitUntil("the result taking keys", new Phone.Condition() {
			public boolean holds() {
				return Bonus.boxPickPhase == 2 && Phone.intField(Bonus.class, "timer") > 30;
			}
		}, 5000);
		Phone.press(Phone.FIRE);
	}

	/** Screen 18 onwards: the offer is refused and one more box opened; the banker calls at once only after a doubled bonus. */
	static void playOnAfterBonus(boolean doubled) {
		Phone.waitFor(18, 3000);
		playUntil(onScreen(3), ALL_BUT_TOP, 30000);
		Phone.waitUntil("the box taken off the board", new Phone.Condition() {
			public boolean holds() {
				return Board.boxesLeft() == 4;
			}
		}, 5000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(doubled ? 51 : 0, 3000);
	}
}
