import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Edition 2 (Easter): a deal taken when bonus-eligible runs its bonus 10, 4, 5 to the deal page 34, which opens with the outcome; the deal is worth 3/4 of the offer, doubled or halved. */
public class BonusEasterTest {
	@Test
	public void bonusRunsAndCounts() {
		Phone.start();
		Play.startSingleGame(2);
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
		Play.skipTo(3, 2, off);
		Play.playUntil(new Phone.Condition() {
			public boolean holds() {
				return Game.screen == 37 && ((Boolean) Phone.field(Fonts.class, "bonusEligible")).booleanValue();
			}
		}, wanted, 30000);
		assertEquals(4, Phone.intField(Fonts.class, "round"));
		int offer = Phone.intField(Fonts.class, "bankOffer");
		Phone.waitFor(37, 3000);
		Phone.press(Phone.FIRE, 3); // two hint pages, then the choice
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE); // deal
		Phone.waitFor(10, 3000);
		boolean doubled = Bonus.doubled;
		Phone.press(Phone.FIRE);
		Phone.waitFor(4, 3000);
		Phone.press(Phone.FIRE); // the question
		Phone.press('3');
		Phone.press(Phone.FIRE); // the outcome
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
		Phone.press(Phone.FIRE, 4); // the outcome and the three deal pages
		Phone.waitFor(0, 3000); // play goes on after the deal
		assertEquals(bonusOffer, Phone.intField(Fonts.class, "bankOffer"));
	}
}
