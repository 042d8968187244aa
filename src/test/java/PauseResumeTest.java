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
		pressAndWait(Phone.RIGHT);
		KeyInput.midlet.hideNotify();
		assertTrue(Game.paused);
		Phone.sleep(300);
		assertEquals(62, Game.screen);
		KeyInput.midlet.showNotify();
		Phone.waitFor(92, 3000);
		pressAndWait(Phone.FIRE);
		assertEquals(62, Game.screen);
		assertEquals(1, Phone.intField(Menu.class, "menuItem"));
		// A single game, up to the boxes, the cursor one box on
		pressAndWait(Phone.LEFT);
		pressAndWait(Phone.FIRE);
		pressAndWait(Phone.RIGHT);
		pressAndWait(Phone.FIRE);
		assertEquals(84, Game.screen);
		pressAndWait(Phone.FIRE);
		assertEquals(81, Game.screen);
		pressAndWait(Phone.FIRE);
		assertEquals(21, Game.screen);
		pressUntil(Phone.FIRE, 0, 10);
		pressAndWait(Phone.RIGHT);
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
		pressAndWait(Phone.DOWN);
		pressAndWait(Phone.FIRE);
		assertEquals(44, Game.screen);
		pressAndWait(Phone.SOFT_RIGHT);
		assertEquals(7, Game.screen);
		// help (67) and back
		pressAndWait(Phone.DOWN);
		pressAndWait(Phone.FIRE);
		assertEquals(67, Game.screen);
		pressAndWait(Phone.SOFT_RIGHT);
		assertEquals(7, Game.screen);
		// quit (46), answered no
		pressAndWait(Phone.DOWN);
		pressAndWait(Phone.FIRE);
		assertEquals(46, Game.screen);
		pressAndWait(Phone.FIRE);
		assertEquals(7, Game.screen);
		// resume: the same game, the same box under the cursor
		pressAndWait(Phone.DOWN);
		assertEquals(0, Fonts.menuCursor);
		pressAndWait(Phone.FIRE);
		assertEquals(0, Game.screen);
		assertEquals(1, Fonts.cursor);
		assertArrayEquals(boxes, Fonts.boxContents);
		assertEquals(1, Phone.intField(Fonts.class, "round"));
		// and browsing goes on
		pressAndWait(Phone.RIGHT);
		assertEquals(2, Fonts.cursor);
	}

	/**
	 * Presses a key and holds it until the loop has run a whole update with it, so that a busy
	 * machine loses no press; then waits for any screen change it made to finish.
	 */
	private static void pressAndWait(int key) {
		final int frame = Phone.intField(Game.class, "frameCount");
		KeyInput.midlet.keyPressed(key);
		Phone.waitUntil("the key to be seen", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Game.class, "frameCount") >= frame + 2;
			}
		}, 5000);
		KeyInput.midlet.keyReleased(key);
		Phone.waitUntil("the screen to settle", new Phone.Condition() {
			public boolean holds() {
				return !((Boolean) Phone.field(Game.class, "screenChangePending")) && Game.ticks >= 2 && !SpriteCache.showProgress;
			}
		}, 5000);
	}

	private static void pressAndWait(int key, int times) {
		for (int i = 0; i < times; i++) {
			pressAndWait(key);
		}
	}

	/** Presses a key until the game is on a screen, at most the given number of times. */
	private static void pressUntil(int key, int screen, int times) {
		for (int i = 0; i < times && Game.screen != screen; i++) {
			pressAndWait(key);
		}
		Phone.waitFor(screen, 3000);
	}
}
