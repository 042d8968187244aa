import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/* The offer menu (36) on the player's turn: the board (38) and back, a chat with a contestant (29, three pages) and back, then continue (35) to the deal question (37); the cursor wraps at both ends. */
public class OfferMenuTest {
	@Test
	public void offerMenuShowsTheBoardChatsAndGoesOn() {
		Play.recordScreens();
		Phone.start();
		Play.startSingleGame(0);
		Play.playRound();
		Phone.pressUntil(Phone.FIRE, 36, 12);
		int mark = Play.screens.size() - 1;
		assertEquals(0, Phone.intField(Fonts.class, "chatMenuCursor"));
		Phone.press(Phone.UP);
		assertEquals(2, Phone.intField(Fonts.class, "chatMenuCursor"));
		Phone.press(Phone.DOWN);
		assertEquals(0, Phone.intField(Fonts.class, "chatMenuCursor"));
		Phone.press(Phone.FIRE);
		Phone.waitFor(38, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(36, 3000);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(29, 3000);
		Phone.press(Phone.FIRE);
		// page 1 draws the partner's closed box, wherever the cursor was left
		Fonts.cursor = 0;
		boolean[] opened = (boolean[]) Phone.field(Fonts.class, "valueOpened");
		for (int p = 1; opened[Fonts.boxContents[Fonts.chatPartner]] || Fonts.chatPartner == Menu.caseIndex; p++) {
			Fonts.chatPartner = p;
		}
		assertFalse((Boolean) Phone.field(Fonts.class, "revealShown"));
		Fonts.render(javax.microedition.lcdui.Image.createImage(128, 160).getGraphics());
		Phone.press(Phone.FIRE);
		assertEquals(29, Game.screen);
		Phone.press(Phone.FIRE);
		Phone.waitFor(36, 3000);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(35, 3000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(37, 3000);
		assertEquals(Arrays.asList(36, 38, 36, 29, 36, 35, 37), Play.screensSince(mark));
	}
}
