/*
 * Test helper: starts the MIDlet in MicroEmulator's headless runner, with an in-memory record
 * store, presses keys on its canvas as a player does and waits for the game to get somewhere.
 * The game keeps its state in static fields, so each test class runs in a JVM of its own.
 */
import static org.junit.Assert.fail;

final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	interface Condition {
		boolean holds();
	}

	/** Starts the MIDlet and waits for the main menu. */
	static void start() {
		launch();
		waitFor(62, 30000);
	}

	/** Starts the MIDlet without waiting. */
	static void launch() {
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "DealOrNoDeal"});
	}

	/** Reads a static field, private ones too. */
	static Object field(Class type, String name) {
		try {
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int intField(Class type, String name) {
		return ((Number) field(type, name)).intValue();
	}

	/**
	 * Holds a key until the loop has run a whole update with it, so that a busy machine loses no
	 * press, then lets it go and waits for any screen change it made to finish. A key that ends
	 * the program returns when the loop has ended.
	 */
	static void press(int code) {
		final int frame = intField(Game.class, "frameCount");
		KeyInput.midlet.keyPressed(code);
		waitUntil("the key to be seen", new Condition() {
			public boolean holds() {
				return intField(Game.class, "frameCount") >= frame + 2 || Game.finished;
			}
		}, 5000);
		KeyInput.midlet.keyReleased(code);
		waitUntil("the screen to settle", new Condition() {
			public boolean holds() {
				return Game.finished || !((Boolean) field(Game.class, "screenChangePending")) && Game.ticks >= 2 && !SpriteCache.showProgress;
			}
		}, 5000);
	}

	static void press(int code, int times) {
		for (int i = 0; i < times; i++) {
			press(code);
		}
	}

	/** Presses a digit key, '0' to '9'. */
	static void digit(int n) {
		press('0' + n);
	}

	/** Waits for a screen and for its first updates, after which it takes keys. */
	static void waitFor(final int screen, long millis) {
		waitUntil("screen " + screen, new Condition() {
			public boolean holds() {
				return Game.screen == screen && Game.ticks >= 2;
			}
		}, millis);
	}

	/** Waits for a condition, as long as a key press may take. */
	static void await(String what, Condition condition) {
		waitUntil(what, condition, 5000);
	}

	/** Waits for a condition, four times the given time, as a slow machine updates the game less often. */
	static void waitUntil(String what, Condition condition, long millis) {
		long end = System.currentTimeMillis() + 4 * millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what + "; the game is on screen " + Game.screen);
			}
			sleep(20);
		}
	}

	/** Presses a key until the game reaches a screen, at most the given number of times. */
	static void pressUntil(int code, final int screen, int times) {
		for (int i = 0; i < times && Game.screen != screen; i++) {
			press(code);
		}
		waitFor(screen, 3000);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
