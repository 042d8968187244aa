import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/* A story game starts with the host's intro, the studio scene (55), the rules (15), the spin for who plays (22) and the contestant's card (17); the computer's contestant then opens its boxes by itself up to the banker's call and first offer, chats with the host (39, five pages and an answer to choose) and decides (37). */
public class StoryGameTest {
	@Test
	public void storyGameReachesTheFirstOffer() {
		Play.recordScreens();
		Phone.start();
		Phone.press(Phone.FIRE);
		assertEquals(0, Menu.selectedOption);
		Phone.press(Phone.FIRE);
		Phone.waitFor(81, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(83, 3000);
		Phone.pressUntil(Phone.FIRE, 64, 6);
		// quick set-up: the first character and a one-letter name
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.waitFor(70, 3000);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor(21, 5000);
		int mark = Play.screens.size() - 1;
		long end = System.currentTimeMillis() + 90000;
		while (Game.screen != 18) {
			assertTrue("the first round ends; on screen " + Game.screen, System.currentTimeMillis() < end);
			int screen = Game.screen;
			if (Game.ticks >= 2 && (screen == 21 || screen == 55 || screen == 15 || screen == 17 || screen == 28 || screen == 32
					|| screen == 22 && Phone.intField(Fonts.class, "frameTimer") > 200)) {
				Phone.press(Phone.FIRE);
			} else {
				Phone.sleep(20);
			}
		}
		Phone.waitFor(18, 3000);
		assertFalse(Fonts.playerTurn);
		assertEquals(17, Board.boxesLeft());
		Phone.pressUntil(Phone.FIRE, 39, 12);
		// the answer is chosen on the chat's fourth page
		Phone.press(Phone.FIRE, 3);
		Phone.press(Phone.UP);
		assertTrue("answer", (Boolean) Phone.field(Fonts.class, "chatAnswer"));
		int mood = Fonts.bankerMood;
		Phone.press(Phone.FIRE);
		assertEquals(39, Game.screen);
		Phone.press(Phone.FIRE);
		Phone.waitFor(35, 3000);
		assertEquals(mood + 1, Fonts.bankerMood);
		Phone.press(Phone.FIRE);
		Phone.waitFor(37, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the contestant's decision", new Phone.Condition() {
			public boolean holds() {
				return Game.screen != 37;
			}
		}, 5000);
		// the own-box scene (28) is left out too
		List<Integer> seen = Play.screensSince(mark, 28);
		assertEquals(Arrays.asList(21, 55, 21, 15, 21, 22, 17, 21, 0, 6, 18, 51, 52, 33, 9, 39, 35, 37),
				seen.subList(0, seen.size() - 1));
		// 45 after no deal, 5 after a deal
		assertTrue(seen.toString(), Game.screen == 45 || Game.screen == 5);
	}
}
