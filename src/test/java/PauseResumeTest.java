import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* An interruption pauses the loop: in a game it opens the pause menu (board, help, quit), on the menus the continue screen; both resume where they were. */
public class PauseResumeTest {
	@Test
	public void interruptionPausesAndResumes() {
		Phone.start();
		// On the front end the canvas is hidden and shown again: the continue screen (92)
		Phone.press(Phone.RIGHT);
		KeyInput.midlet.hideNotify();
		assertTrue(Game.paused);
		Phone.sleep(300);
		assertEquals(62, Game.screen);
		KeyInput.midlet.showNotify();
		Phone.waitFor(92, 3000);
		Phone.press(Phone.FIRE);
		assertEquals(62, Game.screen);
		assertEquals(1, Phone.intField(Menu.class, "menuItem"));
		// A single game, up to the boxes, the cursor one box on
		Phone.press(Phone.LEFT);
		Play.startSingleGame(0);
		Phone.press(Phone.RIGHT);
		assertEquals(1, Fonts.cursor);
		int[] boxes = Fonts.boxContents.clone();
		// The phone pauses the MIDlet: the loop stops, and on its return the pause menu (7) shows
		DealOrNoDeal.instance.pauseApp();
		assertTrue(Game.paused);
		Phone.sleep(300);
		assertEquals(0, Game.screen);
		DealOrNoDeal.instance.startApp();
		Phone.waitFor(7, 3000);
		assertEquals(0, Fonts.menuCursor);
		// the prize board (44) and back
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(44, Game.screen);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(7, Game.screen);
		// help (67) and back
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(67, Game.screen);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(7, Game.screen);
		// quit (46), answered no
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(46, Game.screen);
		Phone.press(Phone.FIRE);
		assertEquals(7, Game.screen);
		// resume: the same game, the same box under the cursor
		Phone.press(Phone.DOWN);
		assertEquals(0, Fonts.menuCursor);
		Phone.press(Phone.FIRE);
		assertEquals(0, Game.screen);
		assertEquals(1, Fonts.cursor);
		assertArrayEquals(boxes, Fonts.boxContents);
		assertEquals(1, Phone.intField(Fonts.class, "round"));
		// and browsing goes on
		Phone.press(Phone.RIGHT);
		assertEquals(2, Fonts.cursor);
	}
}
