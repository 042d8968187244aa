import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

/* The theme starts with the menu, stops while the phone pauses the game and plays again on its return. */
public class MusicTest {
	private static Player player() {
		return (Player) Phone.field(SoundPlayer.class, "player");
	}

	@Test
	public void themePlaysAndPausesWithTheGame() {
		Phone.start();
		assertEquals(Player.STARTED, player().getState());
		DealOrNoDeal.instance.pauseApp();
		assertNull(player());
		DealOrNoDeal.instance.startApp();
		assertEquals(Player.STARTED, player().getState());
	}
}
