import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Edition 1 (Christmas): at five boxes left its bonus runs 10, 56 (and 57 when doubled) to the summary 18; after it the banker calls after every box only if it doubled. */
public class BonusChristmasTest {
	@Test
	public void bonusRunsAndCounts() {
		boolean doubled = Play.startBonusAtFiveBoxes(1);
		Phone.waitFor(56, 3000);
		Phone.press(Phone.FIRE, 1 + Texts.christmasPages.length); // the intro pages
		assertEquals(1, Bonus.phase);
		Phone.press(Phone.LEFT); // from the first slot round to the last
		assertEquals(11, Bonus.cursor);
		Phone.press(Phone.FIRE);
		assertEquals(2, Bonus.phase); // the outcome
		Phone.press(Phone.FIRE);
		if (doubled) {
			Play.pickBox(1);
		}
		Play.playOnAfterBonus(doubled);
	}
}
