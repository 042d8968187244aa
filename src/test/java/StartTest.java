import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* The start: loading bar, splash pages, main menu, and the keys move the menu's selection. */
public class StartTest {
	@Test
	public void startShowsLoadingSplashAndMenu() {
		Phone.launch();
		boolean loading = false, splash = false;
		long end = System.currentTimeMillis() + 30000;
		while (Game.screen != 62 && System.currentTimeMillis() < end) {
			loading |= SpriteCache.showProgress;
			splash |= Game.screen == 59;
			Phone.sleep(5);
		}
		assertTrue("loading bar shown", loading);
		assertTrue("splash shown", splash);
		Phone.waitFor(62, 1000);
		assertEquals(0, Phone.intField(Menu.class, "menuItem"));
		Phone.press(Phone.RIGHT);
		// More games (1) is listed, Options (2) is skipped
		assertEquals(1, Phone.intField(Menu.class, "menuItem"));
		Phone.press(Phone.RIGHT);
		assertEquals(3, Phone.intField(Menu.class, "menuItem"));
		Phone.press(Phone.LEFT, 3);
		assertEquals(5, Phone.intField(Menu.class, "menuItem"));
	}
}
