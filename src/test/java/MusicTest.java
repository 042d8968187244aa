import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* The music follows the screen: the menu theme on the front end, the game music in a game, and the menu theme again after quitting the game. */
public class MusicTest {
	/** Holds a key until the loop has read it: a slow frame on a busy machine would miss a short press. */
	private static void press(int code) {
		final int frame = Phone.intField(Game.class, "frameCount");
		KeyInput.midlet.keyPressed(code);
		Phone.waitUntil("the key read", () -> Phone.intField(Game.class, "frameCount") > frame + 1 || Game.finished, 5000);
		KeyInput.midlet.keyReleased(code);
	}

	private static void await(String what, Phone.Condition condition) {
		Phone.waitUntil(what, condition, 5000);
	}

	@Test
	public void menuThemeOnTheMenuAndGameMusicInAGame() {
		Phone.start();
		assertEquals(SoundPlayer.MENU, Game.trackFor(Game.screen));
		assertEquals(SoundPlayer.MENU, SoundPlayer.currentSound);
		// a single game: edition tab, empty profile slot, and the host's first words
		press(Phone.FIRE);
		await("mode list open", () -> Phone.intField(Menu.class, "subState") == 2);
		press(Phone.RIGHT);
		await("single game", () -> Menu.selectedOption == 1);
		press(Phone.FIRE);
		Phone.waitFor(84, 20000);
		press(Phone.FIRE);
		Phone.waitFor(81, 20000);
		press(Phone.FIRE);
		Phone.waitFor(21, 20000);
		assertEquals(SoundPlayer.GAME, Game.trackFor(Game.screen));
		assertEquals(SoundPlayer.GAME, SoundPlayer.currentSound);
		// quit through the pause menu: its fourth row, then yes
		press(Phone.SOFT_RIGHT);
		Phone.waitFor(7, 20000);
		for (int i = 0; i < 3; i++) {
			press(Phone.DOWN);
		}
		await("quit row", () -> Fonts.menuCursor == 3);
		press(Phone.FIRE);
		Phone.waitFor(46, 20000);
		press(Phone.DOWN);
		press(Phone.FIRE);
		Phone.waitFor(62, 20000);
		assertEquals(SoundPlayer.MENU, Game.trackFor(Game.screen));
		assertEquals("the menu plays its theme again", SoundPlayer.MENU, SoundPlayer.currentSound);
	}
}
