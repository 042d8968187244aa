import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Edition 2 (Easter): a deal taken when bonus-eligible runs its bonus 10, 4, 5 to the deal page 34, which opens with the outcome; the deal is worth 3/4 of the offer, doubled or halved. */
public class BonusEasterTest {
	@Test
	public void bonusRunsAndCounts() {
		startSingleGame(2);
		playUntil(onScreen(0), new boolean[22], 30000);
		// Set-up instead of rounds 1 and 2 and two boxes of round 3 (a minute of keys): seven low
		// values and three of 11 to 16 are taken off; the last box of round 3 is a fourth of 11 to
		// 16, so that seven of the eleven high values are closed in the eleven boxes left (63 percent)
		boolean[] off = new boolean[22], wanted = new boolean[22];
		int own = Phone.intField(Fonts.class, "playerValue"), low = 0, high = 0;
		for (int value = 0; value < 17; value++) {
			if (value != own) {
				off[value] = value <= 10 ? low++ < 7 : high++ < 3;
				wanted[value] = value > 10 && !off[value];
			}
		}
		skipTo(3, 2, off);
		playUntil(new Phone.Condition() {
			public boolean holds() {
				return Game.screen == 37 && ((Boolean) Phone.field(Fonts.class, "bonusEligible")).booleanValue();
			}
		}, wanted, 30000);
		assertEquals(4, Phone.intField(Fonts.class, "round"));
		int offer = Phone.intField(Fonts.class, "bankOffer");
		Phone.waitFor(37, 3000);
		key(Phone.FIRE, 3); // two hint pages, then the choice
		key(Phone.UP);
		key(Phone.FIRE); // deal
		Phone.waitFor(10, 3000);
		boolean doubled = Bonus.doubled;
		key(Phone.FIRE);
		Phone.waitFor(4, 3000);
		key(Phone.FIRE); // the question
		key('3');
		key(Phone.FIRE); // the outcome
		Phone.waitFor(34, 3000); // by way of the final (5), as boxes are left to open
		assertEquals(-1, Fonts.dealIntroStep); // the page of the outcome
		assertTrue(Fonts.dealAccepted);
		// 3/4 of the offer, doubled or halved, give or take the rounding and a point of banker mood
		int bonusOffer = Phone.intField(Fonts.class, "bankOffer");
		if (doubled) {
			assertTrue(offer + " gave " + bonusOffer, bonusOffer > offer * 13 / 10 && bonusOffer < offer * 17 / 10);
		} else {
			assertTrue(offer + " gave " + bonusOffer, bonusOffer > offer * 3 / 10 && bonusOffer < offer * 45 / 100);
		}
		key(Phone.FIRE, 4); // the outcome and the three deal pages
		Phone.waitFor(0, 3000); // play goes on after the deal
		assertEquals(bonusOffer, Phone.intField(Fonts.class, "bankOffer"));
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
