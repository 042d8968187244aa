import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/* Banker mode: the spin picks the contestant and shows their card; after the contestant's first round the player, as the banker, types the offer (53): digits add up, '#' clears, fire confirms; the offer (33, 9) is the sum typed, the contestant turns a tiny one down (37, 45), and the next offer lists it among the earlier offers. */
public class BankerModeOfferTest {
	@Test
	public void bankerTypesTheOffers() {
		Play.recordScreens();
		Phone.start();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT, 2);
		assertEquals(2, Menu.selectedOption);
		Phone.press(Phone.FIRE);
		Phone.waitFor(81, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(21, 5000);
		int mark = Play.screens.size() - 1;
		// the intro, the spin for who plays (22) and the contestant's card (17), then the intro's last pages
		long end = System.currentTimeMillis() + 30000;
		while (Game.screen == 21 || Game.screen == 22 || Game.screen == 17) {
			assertTrue("the intro ends; on screen " + Game.screen, System.currentTimeMillis() < end);
			if (Game.screen != 22 || Phone.intField(Fonts.class, "frameTimer") > 200) {
				Phone.press(Phone.FIRE);
			} else {
				Phone.sleep(20);
			}
		}
		assertFalse(Fonts.playerTurn);
		typeNextOffer(1, 2);
		assertEquals(12, Phone.intField(Fonts.class, "enteredOffer"));
		Phone.press('#');
		assertEquals(0, Phone.intField(Fonts.class, "enteredOffer"));
		Phone.digit(5);
		Phone.digit(0);
		Phone.digit(0);
		Phone.digit(0);
		Phone.press(Phone.FIRE);
		Phone.waitFor(9, 3000);
		assertEquals(5000, Phone.intField(Fonts.class, "bankOffer"));
		// no earlier offers: one press, and the banker mode skips the contestant's chat (39)
		Phone.press(Phone.FIRE);
		Phone.waitFor(35, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(37, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(45, 5000);
		assertFalse(Fonts.dealAccepted);
		// the reaction's two pages, then the contestant's next round
		Phone.press(Phone.FIRE, 2);
		typeNextOffer(7, 5, 0, 0);
		Phone.press(Phone.FIRE);
		Phone.waitFor(9, 3000);
		assertEquals(7500, Phone.intField(Fonts.class, "bankOffer"));
		Phone.press(Phone.FIRE);
		assertEquals(9, Game.screen);
		assertEquals(1, ((Number) Phone.field(Fonts.class, "historyPage")).intValue());
		assertEquals(5000, ((int[]) Phone.field(Fonts.class, "offerHistory"))[0]);
		Phone.press(Phone.FIRE);
		Phone.waitFor(35, 3000);
		assertEquals(Arrays.asList(21, 22, 17, 21, 0, 6, 18, 51, 52, 53, 33, 9, 39, 35, 37, 45, 0, 6, 18, 51, 52, 53, 33, 9, 39, 35),
				Play.screensSince(mark));
	}

	/** Waits out the contestant's round, turns the summary and call pages, passes the instructions of 53 and types the digits. */
	private static void typeNextOffer(int... digits) {
		long end = System.currentTimeMillis() + 60000;
		while (Game.screen != 53) {
			assertTrue("the banker's turn; on screen " + Game.screen, System.currentTimeMillis() < end);
			if (Game.ticks >= 2 && (Game.screen == 18 || Game.screen == 51 || Game.screen == 52 || Game.screen == 32)) {
				Phone.press(Phone.FIRE);
			} else {
				Phone.sleep(20);
			}
		}
		Phone.waitFor(53, 3000);
		Phone.press(Phone.FIRE);
		for (int digit : digits) {
			Phone.digit(digit);
		}
	}
}
