import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/* The deal question (37): no deal is preselected and brings the no-deal reaction (45, two pages) and the next round; a deal at the next offer brings the deal intro (34, three pages) and play goes on: after that round the banker calls (40, 41) to show what he would have offered (42), and the deal stays as agreed. */
public class DealTest {
	@Test
	public void noDealThenDealAndPlayOn() {
		Play.recordScreens();
		Phone.start();
		Play.startSingleGame(0);
		Play.playRound();
		Play.toQuestion();
		int mark = Play.screens.size() - 1;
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
		Play.playRound();
		Play.toQuestion();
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
		Play.playRound();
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
		assertEquals(Arrays.asList(37, 45, 0, 18, 51, 52, 33, 9, 36, 35, 37, 5, 34, 0, 18, 40, 41, 42, 0), Play.screensSince(mark));
	}
}
