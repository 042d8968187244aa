import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/* The first round's five boxes, their reactions, and the two pages of the round summary before the banker's call. */
public class RoundSummaryTest {
	@Test
	public void firstRoundEndsWithTwoPageSummary() {
		Phone.start();
		Play.startSingleGame(0);
		// The boxes to open (the test looks where the top prize is): its box first, unless it is the
		// player's, for its reaction, then boxes from the left
		int own = Phone.intField(Fonts.class, "playerBox");
		int top = 0;
		while (Fonts.boxContents[top] != 21) {
			top++;
		}
		List<Integer> plan = new ArrayList<Integer>();
		if (top != own) {
			plan.add(top);
		}
		for (int position = 0; plan.size() < 5; position++) {
			if (position != own && position != top) {
				plan.add(position);
			}
		}
		List<Integer> seen = Play.watchScreens();
		int low = 0, high = 0;
		for (int opened = 1; opened <= 5; opened++) {
			int value = openBox(plan.get(opened - 1));
			if (value <= 10) {
				low++;
			} else {
				high++;
			}
			assertEquals(22 - opened, Board.boxesLeft());
		}
		// the top prize had its reaction (32), and only it
		assertEquals(top != own, seen.contains(32));
		// The round is over: the summary, with the round's low and high sums counted
		assertEquals(18, Game.screen);
		assertEquals(2, Phone.intField(Fonts.class, "round"));
		assertEquals(17, Board.boxesLeft());
		assertEquals(low, Phone.intField(Fonts.class, "lowOpened"));
		assertEquals(high, Phone.intField(Fonts.class, "highOpened"));
		assertTrue((Boolean) Phone.field(Fonts.class, "summaryActive"));
		Phone.press(Phone.FIRE);
		assertEquals(18, Game.screen);
		assertEquals(1, Phone.intField(Fonts.class, "summaryPage"));
		// the second page leads to the banker's call with fresh counts
		Phone.press(Phone.FIRE);
		assertEquals(51, Game.screen);
		assertEquals(0, Phone.intField(Fonts.class, "lowOpened"));
		assertEquals(0, Phone.intField(Fonts.class, "highOpened"));
		assertEquals(0, Phone.intField(Fonts.class, "summaryPage"));
		// each box: browse, lid and commentary, board; the top prize adds its reaction (32) from the board
		StringBuilder screens = new StringBuilder();
		for (int screen : seen) {
			screens.append(screen).append(' ');
		}
		assertTrue(screens.toString(), screens.toString().replace("3 32 3", "3")
				.matches("0 (2 3 0 ){4}2 3 18 51 "));
	}

	/** Walks to a box, crossing the board view between the rows if need be, and opens it: lid, commentary, board. */
	private static int openBox(int position) {
		int key = position > Fonts.cursor ? Phone.RIGHT : Phone.LEFT;
		for (int i = 0; i < 30 && (Fonts.cursor != position || Fonts.showBoard); i++) {
			Phone.press(key);
		}
		assertEquals(position, Fonts.cursor);
		int value = Fonts.boxContents[Fonts.cursor];
		Phone.press(Phone.FIRE);
		assertEquals(2, Game.screen);
		Phone.waitUntil("the lid to open", new Phone.Condition() {
			public boolean holds() {
				return Phone.intField(Fonts.class, "openStage") == 4;
			}
		}, 3000);
		Phone.press(Phone.FIRE, 2);
		Play.toBoard(value);
		Phone.waitUntil("the value to leave the board", new Phone.Condition() {
			public boolean holds() {
				return !Board.isClosed(Phone.intField(Fonts.class, "openedValue"));
			}
		}, 3000);
		Phone.press(Phone.FIRE);
		return value;
	}
}
