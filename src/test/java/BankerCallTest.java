import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/* After the first round of a single game the banker calls: the phone rings (51), three call pages (52), the offer intro (33), the offer for the boxes still closed (9), then the offer menu (36). */
public class BankerCallTest {
	@Test
	public void firstRoundEndsWithTheBankersCallAndOffer() throws Exception {
		Play.recordScreens();
		Phone.start();
		Play.startSingleGame(0);
		assertTrue("own box", Phone.intField(Fonts.class, "playerBox") >= 0);
		Play.playRound();
		assertEquals(17, Board.boxesLeft());
		assertEquals(2, Phone.intField(Fonts.class, "round"));
		int mark = Play.screens.size() - 1;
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
		assertEquals(Arrays.asList(18, 51, 52, 33, 9, 36), Play.screensSince(mark));
	}
}
