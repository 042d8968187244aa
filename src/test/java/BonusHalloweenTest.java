import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Edition 3 (Halloween): at five boxes left its bonus runs 10, 58 (and 57 when doubled) to the summary 18; after it the banker calls after every box only if it doubled. */
public class BonusHalloweenTest {
	@Test
	public void bonusRunsAndCounts() {
		boolean doubled = Play.startBonusAtFiveBoxes(3);
		Phone.waitFor(58, 3000);
		Phone.press(Phone.FIRE, 3); // the three pages of the question
		assertEquals(1, Bonus.halloweenPhase);
		Phone.press(Phone.RIGHT); // the other way
		assertEquals(1, Bonus.optionIndex);
		Phone.press(Phone.FIRE);
		assertEquals(2, Bonus.halloweenPhase); // the outcome
		Phone.press(Phone.FIRE);
		if (doubled) {
			Play.pickBox(2);
		}
		Play.playOnAfterBonus(doubled);
	}
}
