import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* The three profile slots: an empty slot starts a new profile, '#' deletes a used one after a yes/no question. */
public class ProfileSlotsTest {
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

	/** Opens the story mode from the Play row: it asks for a slot. */
	private static void openSlots() {
		Phone.waitFor(62, 20000);
		press(Phone.FIRE);
		await("mode list open", () -> Phone.intField(Menu.class, "subState") == 2);
		assertEquals(0, Menu.selectedOption);
		press(Phone.FIRE);
		Phone.waitFor(81, 20000);
	}

	private static String slot(int slot) {
		return ((String[]) Phone.field(Menu.class, "savedNames"))[slot];
	}

	@Test
	public void chooseAnEmptySlotAndDeleteAUsedOne() {
		Phone.start();
		openSlots();
		for (int i = 0; i < 3; i++) {
			assertEquals("empty slot " + i, "", slot(i));
		}
		// UP and DOWN move the cursor over the three slots and wrap
		press(Phone.UP);
		await("slot 2", () -> Menu.dialogSel == 2);
		press(Phone.DOWN);
		await("slot 0", () -> Menu.dialogSel == 0);
		// '#' on an empty slot has nothing to delete
		press('#');
		Phone.sleep(300);
		assertEquals(81, Game.screen);
		// choosing the empty slot makes a new profile with fresh statistics, and the story goes on
		press(Phone.FIRE);
		Phone.waitFor(83, 20000);
		assertEquals("Player", SaveStore.loadName());
		assertEquals(51, Fonts.stats[11]);
		assertEquals(50, Fonts.bankerMood);

		press(Phone.SOFT_RIGHT);
		openSlots();
		assertEquals("Player", slot(0));
		// '#' asks whether to delete; the answer starts on 'no', which keeps the profile
		press('#');
		Phone.waitFor(82, 20000);
		press(Phone.FIRE);
		Phone.waitFor(81, 20000);
		assertEquals("Player", slot(0));
		// back leaves the question too
		press('#');
		Phone.waitFor(82, 20000);
		press(Phone.SOFT_RIGHT);
		Phone.waitFor(81, 20000);
		assertEquals("Player", slot(0));
		// 'yes' empties the slot
		press('#');
		Phone.waitFor(82, 20000);
		press(Phone.LEFT);
		press(Phone.FIRE);
		Phone.waitFor(81, 20000);
		assertEquals("", slot(0));
		assertEquals("", SaveStore.loadName());
		// back returns to the menu
		press(Phone.SOFT_RIGHT);
		Phone.waitFor(62, 20000);
	}
}
