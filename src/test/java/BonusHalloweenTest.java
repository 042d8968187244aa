import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Edition 3 (Halloween): at five boxes left its bonus runs 10, 58 (and 57 when doubled) to the summary 18; after it the banker calls after every box only if it doubled. */
public class BonusHalloweenTest {
	@Test
	public void bonusRunsAndCounts() {
		startSingleGame(3);
		playUntil(onScreen(0), new boolean[22], 30000);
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
		key(Phone.FIRE);
		Phone.waitFor(58, 3000);
		key(Phone.FIRE, 3); // the three pages of the question
		assertEquals(1, Bonus.menuPhase);
		key(Phone.RIGHT); // the other way
		assertEquals(1, Bonus.optionIndex);
		key(Phone.FIRE);
		assertEquals(2, Bonus.menuPhase); // the outcome
		key(Phone.FIRE);
		if (doubled) {
			pickBox(2);
		}
		playOnAfterBonus(doubled);
	}

	/** Every value but the top one, whose scene is long. */
	private static final boolean[] ALL_BUT_TOP = new boolean[22];

	static {
		java.util.Arrays.fill(ALL_BUT_TOP, 0, 21, true);
	}

	/** Screen 57: reads its pages, picks a box with a digit key, waits for the result and leaves it. */
	private static void pickBox(int digit) {
		Phone.waitFor(57, 3000);
		while (Bonus.itemIndex < Texts.codeSet23.length - 1) {
			key(Phone.FIRE);
		}
		key('0' + digit);
		assertEquals(digit - 1, Bonus.boxNumber);
		Phone.waitUntil("the result taking keys", new Phone.Condition() {
			public boolean holds() {
				return Bonus.selectPhase == 2 && Phone.intField(Bonus.class, "timer") > 30;
			}
		}, 5000);
		key(Phone.FIRE);
	}

	/** Screen 18 onwards: the offer is refused and one more box opened; the banker calls at once only after a doubled bonus. */
	private static void playOnAfterBonus(boolean doubled) {
		Phone.waitFor(18, 3000);
		playUntil(onScreen(3), ALL_BUT_TOP, 30000);
		Phone.waitUntil("the box taken off the board", new Phone.Condition() {
			public boolean holds() {
				return Board.boxesLeft() == 4;
			}
		}, 5000);
		key(Phone.FIRE);
		Phone.waitFor(doubled ? 51 : 0, 3000);
	}

	/** Menu: Play, single game, the edition on screen 84, an empty profile slot. */
	private static void startSingleGame(int edition) {
		Phone.start();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(84, 3000);
		Phone.press(Phone.DOWN, edition);
		assertEquals(edition, Game.gameType);
		Phone.press(Phone.FIRE);
		Phone.waitFor(81, 3000);
		Phone.press(Phone.FIRE);
	}

	/**
	 * Set-up: takes the given values off as opened boxes (as markOpened and the board do) and puts
	 * the game at a box count of a round, which keys alone reach only after a minute or more.
	 */
	private static void skipTo(int round, int openedThisRound, boolean[] values) {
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

	/** Holds a key until the game has read it (at most half a second) and waits for the end of that update. */
	private static void key(int code) {
		KeyInput canvas = (KeyInput) KeyInput.midlet;
		canvas.keyPressed(code);
		long end = System.currentTimeMillis() + 500;
		while (Phone.intField(KeyInput.class, "keyState") != 0 && System.currentTimeMillis() < end) {
			Phone.sleep(5);
		}
		canvas.keyReleased(code);
		int ticks = Game.ticks;
		while (Game.ticks == ticks && System.currentTimeMillis() < end + 200) {
			Phone.sleep(5);
		}
	}

	private static void key(int code, int times) {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	/** Plays on until the condition holds: opens the nearest box of a wanted value, refuses every offer. */
	private static void playUntil(Phone.Condition until, boolean[] wanted, long millis) {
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
					key(Fonts.cursor == 11 ? Phone.RIGHT : Phone.LEFT); // closes the board view
				} else {
					key(target == Fonts.cursor ? Phone.FIRE : target > Fonts.cursor ? Phone.RIGHT : Phone.LEFT);
				}
			} else if (Game.screen == 3) {
				if (!Board.isClosed(Phone.intField(Fonts.class, "openedValue"))) {
					key(Phone.FIRE); // once the box has left the board
				}
			} else if (Game.screen == 36) {
				key(Phone.intField(Fonts.class, "chatMenuCursor") == 2 ? Phone.FIRE : Phone.UP); // 'continue'
			} else {
				key(Phone.FIRE);
			}
		}
	}

	private static Phone.Condition onScreen(final int screen) {
		return new Phone.Condition() {
			public boolean holds() {
				return Game.screen == screen;
			}
		};
	}
}
