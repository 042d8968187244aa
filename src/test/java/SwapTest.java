import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/* A single game played to its end with no deal: rounds of 5, 3, 3, 3, 3 and 3 boxes, an offer after each; with two boxes left the swap offer (43) exchanges the player's box for the other closed one, the final reveal (5) opens it and settles the game, and game over (54) leads back to the main menu (62). */
public class SwapTest {
	@Test
	public void noDealToTheEndThenSwapRevealAndGameOver() throws Exception {
		Play.recordScreens();
		Phone.start();
		Play.startSingleGame(0);
		int[] left = {17, 14, 11, 8, 5, 2};
		for (int round = 0; round < 6; round++) {
			Play.playRound();
			assertEquals(left[round], Board.boxesLeft());
			Play.toQuestion();
			Phone.press(Phone.FIRE);
			if (round < 5) {
				Phone.press(Phone.FIRE);
				Phone.pressUntil(Phone.FIRE, 0, 3);
			}
		}
		int mark = Play.screens.size() - 1;
		int other = 0;
		while (!Play.canOpen(other)) {
			other++;
		}
		// The swap offer follows a coin flip; a game by keys takes two minutes, so the coin is
		// fixed for this one decision.
		java.lang.reflect.Field coin = KeyInput.class.getDeclaredField("random");
		coin.setAccessible(true);
		Object fair = coin.get(null);
		coin.set(null, new Random() {
			public int nextInt() {
				return 1;
			}
		});
		try {
			Phone.press(Phone.FIRE);
			Phone.waitFor(43, 3000);
		} finally {
			coin.set(null, fair);
		}
		assertFalse(Fonts.dealAccepted);
		Phone.press(Phone.RIGHT);
		assertTrue("keep", (Boolean) Phone.field(Fonts.class, "swapChoice"));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(5, 3000);
		assertEquals(other, Phone.intField(Fonts.class, "playerBox"));
		final int value = Fonts.boxContents[other];
		assertEquals(value, Phone.intField(Fonts.class, "playerValue"));
		int mood = Fonts.bankerMood;
		Phone.press(Phone.FIRE, 3);
		Phone.waitUntil("the box open", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Fonts.class, "finalStep") == 4;
			}
		}, 2000);
		int prize = ((int[]) Phone.field(Fonts.class, "boxValues"))[value];
		assertEquals(prize > Phone.intField(Fonts.class, "bestOffer"), Phone.field(Fonts.class, "playerWon"));
		Phone.press(Phone.FIRE, 2);
		List<Integer> end = Arrays.asList(37, 43, 5, 54, 62);
		if (value == 21) {
			// the top prize first shows the studio scene
			end = Arrays.asList(37, 43, 5, 55, 54, 62);
			Phone.waitFor(55, 3000);
			Phone.press(Phone.FIRE);
		}
		Phone.waitFor(54, 3000);
		mood += Phone.intField(Fonts.class, "bestOffer") > prize ? 5 : -3;
		assertEquals(Math.max(0, Math.min(100, mood)), Fonts.bankerMood);
		Phone.press(Phone.FIRE);
		Phone.waitFor(62, 5000);
		assertEquals(end, Play.screensSince(mark));
	}
}
