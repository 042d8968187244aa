import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/* A game's start: a quick contestant, the host's intro, a box dealt at random, the spin and the profile card. */
public class StoryStartTest {
	@Test
	public void contestantIntroBoxSpinAndCard() {
		Phone.start();
		List<Integer> seen = Play.watchScreens();
		// Play, story mode (0), the first profile slot, which is empty, the 4 studio pages
		Phone.press(Phone.FIRE, 2);
		assertEquals(81, Game.screen);
		Phone.press(Phone.FIRE);
		assertEquals(83, Game.screen);
		Phone.press(Phone.FIRE, 4);
		// The quick set-up, character 2 and the name "BO" ('2' steps from the A shown to B, on, '6' three times, done)
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(70, Game.screen);
		Phone.press(Phone.RIGHT, 2);
		Phone.press(Phone.FIRE);
		Phone.press('2');
		Phone.press(Phone.RIGHT);
		Phone.press('6', 3);
		Phone.press(Phone.FIRE);
		assertEquals(21, Game.screen);
		assertEquals("BO", Menu.inputText);
		assertEquals(2, Menu.caseIndex);
		assertEquals(0, Fonts.introStep);
		assertEquals(-1, Phone.intField(Fonts.class, "playerBox"));
		// The host's first pages, the studio scene (55) and back, then the tutorial (15)
		Phone.press(Phone.FIRE, 2);
		assertEquals(55, Game.screen);
		Phone.press(Phone.FIRE, 2);
		assertEquals(15, Game.screen);
		// a page takes keys once it has faded in; the story's 8 pages and the closing one
		Phone.waitUntil("the page to fade in", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Fonts.class, "tutorialFade") > 118;
			}
		}, 3000);
		Phone.press(Phone.FIRE, 9);
		assertEquals(21, Game.screen);
		assertEquals(3, Fonts.introStep);
		// a box is dealt at random to whoever plays, and round 1 begins
		int box = Phone.intField(Fonts.class, "playerBox");
		assertTrue("a box dealt: " + box, box >= 0 && box < 22);
		assertEquals(Fonts.boxContents[box], Phone.intField(Fonts.class, "playerValue"));
		assertEquals(1, Phone.intField(Fonts.class, "round"));
		// The spin settles on the contestant who plays: the player's first career game is a CPU one
		Phone.press(Phone.FIRE);
		assertEquals(22, Game.screen);
		Phone.waitUntil("the spin to settle", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Fonts.class, "frameTimer") > 200;
			}
		}, 8000);
		assertFalse(Fonts.playerTurn);
		int contestant = Fonts.contestantId;
		assertTrue(contestant != Menu.caseIndex);
		Phone.press(Phone.FIRE);
		assertEquals(17, Game.screen);
		assertEquals(contestant, Fonts.contestantId);
		// The card leads back to the host's pages; the CPU's boxes follow (StoryGameTest)
		Phone.press(Phone.FIRE);
		assertEquals(21, Game.screen);
		assertEquals(4, Fonts.introStep);
		assertEquals(box, Phone.intField(Fonts.class, "playerBox"));
		assertEquals(Arrays.asList(62, 81, 83, 64, 70, 21, 55, 21, 15, 21, 22, 17, 21), seen);
	}
}
