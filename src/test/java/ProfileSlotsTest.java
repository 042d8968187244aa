import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* The three profile slots: an empty slot starts a new profile, '#' deletes a used one after a yes/no question. */
public class ProfileSlotsTest {
	private static String slot(int slot) {
		return ((String[]) Phone.field(Menu.class, "savedNames"))[slot];
	}

	@Test
	public void chooseAnEmptySlotAndDeleteAUsedOne() {
		Phone.start();
		// story mode (0) asks for a slot
		Play.chooseMode(0, 81);
		for (int i = 0; i < 3; i++) {
			assertEquals("empty slot " + i, "", slot(i));
		}
		// UP and DOWN move the cursor over the three slots and wrap
		Phone.press(Phone.UP);
		Phone.await("slot 2", () -> Menu.dialogSel == 2);
		Phone.press(Phone.DOWN);
		Phone.await("slot 0", () -> Menu.dialogSel == 0);
		// '#' on an empty slot has nothing to delete
		Phone.press('#');
		Phone.sleep(300);
		assertEquals(81, Game.screen);
		// choosing the empty slot makes a new profile with fresh statistics, and the story goes on
		Phone.press(Phone.FIRE);
		Phone.waitFor(83, 20000);
		assertEquals("Player", SaveStore.loadName());
		assertEquals(51, Fonts.stats[11]);
		assertEquals(50, Fonts.bankerMood);

		Phone.press(Phone.SOFT_RIGHT);
		Play.chooseMode(0, 81);
		assertEquals("Player", slot(0));
		// '#' asks whether to delete; the answer starts on 'no', which keeps the profile
		Phone.press('#');
		Phone.waitFor(82, 20000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(81, 20000);
		assertEquals("Player", slot(0));
		// back leaves the question too
		Phone.press('#');
		Phone.waitFor(82, 20000);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(81, 20000);
		assertEquals("Player", slot(0));
		// 'yes' empties the slot
		Phone.press('#');
		Phone.waitFor(82, 20000);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(81, 20000);
		assertEquals("", slot(0));
		assertEquals("", SaveStore.loadName());
		// back returns to the menu
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
	}
}
