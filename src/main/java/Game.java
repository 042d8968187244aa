/*
 * Runs the game's main loop on its own thread and decides what each frame updates and paints. The
 * constructor loads the loading-bar image, probes the camera, and creates KeyInput. run() then
 * ticks at a fixed frame period. On each tick it applies any queued screen change, sends the
 * update to Menu for screens 59 and above or to Fonts for lower ones, and repaints
 * synchronously. setState only queues a target. changeScreen applies it and calls
 * loadGroup to swap sprite groups when the groupFor result changes. paint shows a
 * progress bar while sprites load, blanks the first frames after a request, and otherwise
 * delegates drawing.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class Game implements Runnable
{
	/**
	 * Picks the extra preloads loadGroup runs for categories 1 and 3; the values 1, 2 and 3 are
	 * tested.
	 */
	static int						gameType			= 0;
	static boolean					hasA			= true;
	static boolean					hasB		= true;
	static boolean					hasC		= true;
	/**
	 * Active screen; 59 and above routes both updates and painting to Menu, and lower
	 * values route them to Fonts.
	 */
	static int						screen;
	/**
	 * Target written by setState; the run loop applies it on its next pass.
	 */
	private static int			requestedScreen;
	static int						previousState;
	/**
	 * Adds up tickDelta since the last screen change, so a slow pass that spans 3 frame periods
	 * adds 3, whereas ticks adds 1 per update.
	 */
	static int						menuTicks;
	static int						ticks;
	/**
	 * Forces changeScreen even when the requested screen equals the current one, so a re-request
	 * still resets the counters and state.
	 */
	private static boolean	screenChangePending;
	/**
	 * While true, paint skips screen rendering; it starts true so nothing is drawn before the
	 * first changeScreen.
	 */
	private static boolean	transitioning				= true;
	private static int			frameCount;
	private static int			tickDelta;
	private static long			lastTickTime;
	private static int			targetFps						= 30;
	/**
	 * Whole milliseconds per frame; 30 fps gives 33 and 15 fps gives 66, because the integer
	 * division truncates.
	 */
	private static int			frameMillis					= 1000 / targetFps;
	static boolean					paused;
	private static boolean	displayShown;
	static boolean					finished						= false;
	static int							initialScreen				= 2;
	/**
	 * Which of the three currency glyphs after '#' the fonts draw for a pound sign; 0 is the first.
	 */
	static int							poundOffset					= 0;
	private static Image		loadingBar					= null;
	private static boolean	cameraAvailable;
	private static String		cameraProperty;
	static boolean					loadingShown				= false;
	/**
	 * Counts loop passes since the last setState or nextFrame while no progress bar is up;
	 * paint blanks the screen while it is 0, 1 or 2.
	 */
	static int							idleTicks						= 5;

	static
	{
		// Resource names, not used here
		String languageResource = "/lng";
		String charsResource = "/chars";
		String noelResource = "/noel";
		String bankResource = "/bank";
	}

	public Game()
	{
		try
		{
			// A failed load is only logged.
			loadingBar = Image.createImage("/loadingbar.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		System.gc();
		paused = false;
		frameCount = 0;
		displayShown = false;
		System.gc();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if (calendar.get(1) >= 2009)
			if ((calendar.get(2) >= 12) && (calendar.get(5) >= 20))
				hasA = true;
		if (calendar.get(1) >= 2010)
			if ((calendar.get(2) >= 4) && (calendar.get(5) >= 20))
				hasB = true;
		if (calendar.get(1) >= 2010)
			if ((calendar.get(2) >= 10) && (calendar.get(5) >= 26))
				hasC = true;
		cameraAvailable = false;
		cameraProperty = DealOrNoDeal.instance.getAppProperty("Camera");
		if (cameraProperty != null)
			if (cameraProperty.equals("on"))
			{
				// the setting has no effect
			}
		// The assignment inside the test stores whether the platform reports video capture, then
		// branches on that value.
		if (cameraAvailable = "true".equals(System
				.getProperty("supports.video.capture")))
		{
			DebugLog.log("### System says camera is present, let's touch it");
			try
			{
				// Creating a capture player serves as a probe: any exception clears the flag, so
				// the system property alone never marks the camera available.
				Manager.createPlayer("capture://video").close();
			}
			catch (Exception e)
			{
				cameraAvailable = false;
			}
		}
		if (cameraAvailable)
		{
			DebugLog.log("### Camera IS available!!");
			DebugLog.log("### Video:");
			DebugLog.log(System.getProperty("video.snapshot.encodings"));
			DebugLog.log("### Image:");
			DebugLog.log(System.getProperty("image.snapshot.encodings"));
		}
		else
		{
			DebugLog.log("### Camera NOT available!!");
		}
		new KeyInput();
	}

	/**
	 * The first call makes the canvas current; later calls resume, which undoes the pause set by
	 * pauseGame.
	 */
	public static void showGameCanvas()
	{
		System.gc();
		if (!displayShown)
		{
			displayShown = true;
			Display.getDisplay(DealOrNoDeal.instance).setCurrent(KeyInput.midlet);
			System.gc();
		}
		else
		{
			resume();
		}
	}

	/**
	 * fps must be nonzero or the division throws; 15 gives 66 ms, which is slightly faster than 15
	 * fps.
	 */
	static void setFrameRate(int fps)
	{
		targetFps = fps;
		frameMillis = (1000 / targetFps);
	}

	public final void run()
	{
		System.gc();
		SpriteCache.loadTables();
		SpriteCache.clearMarks();
		tickDelta = 1;
		lastTickTime = System.currentTimeMillis();
		// The loop runs at 15 fps, replacing the initial 30.
		setFrameRate(15);
		// Only queued here; the first pass of the loop performs the actual changeScreen to screen
		// 59.
		setState(59);
		while (!finished)
		{
			if (!paused)
			{
				try
				{
					if (!loadingShown)
						idleTicks += 1;
					if ((screenChangePending) || (screen != requestedScreen))
					{
						changeScreen(requestedScreen);
						// Restarting the clock keeps asset loading inside changeScreen from
						// counting as missed frames, which would inflate tickDelta.
						lastTickTime = System.currentTimeMillis();
					}
					if (screen >= 59)
						Menu.update();
					else
						Fonts.update();
					System.gc();
					menuTicks += tickDelta;
					ticks += 1;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// serviceRepaints blocks until the pending paint completes, so each frame's paint
				// finishes before the next update.
				frameCount += 1;
				((Canvas)KeyInput.midlet).repaint();
				((Canvas)KeyInput.midlet).serviceRepaints();
			}
			// Counts whole frame periods since lastTickTime; with 66 ms frames and 140 ms elapsed
			// this gives 2.
			tickDelta = (
					(int)((System.currentTimeMillis() - lastTickTime) / frameMillis));
			// When less than one period has passed, spin until one has and count it as a single
			// tick.
			if (tickDelta <= 0)
			{
				tickDelta = 1;
				// busy-wait until the frame time has passed
				while (System.currentTimeMillis() - lastTickTime < frameMillis)
					;
			}
			try
			{
				Thread.sleep(5L);
			}
			catch (InterruptedException e)
			{
			}
			// Advancing by whole periods instead of resetting to now keeps the leftover time; in
			// the example above 132 ms is added and 8 ms carries into the next frame.
			lastTickTime += tickDelta * frameMillis;
		}
		DealOrNoDeal.instance.destroyApp(true);
		DealOrNoDeal.instance.notifyDestroyed();
		DealOrNoDeal.runner = null;
		DealOrNoDeal.runner = null;
	}

	/**
	 * Screen 73 is left as it is. Screens below 59, other than 8 and the listed set, switch to 7.
	 * Screens 59 and above, and screen 8, set Menu.refreshPending and switch to 92. Both paths then
	 * pause the loop until resume or showGameCanvas.
	 */
	static void pauseGame()
	{
		if (screen == 73)
			return;
		SoundPlayer.stop();
		if ((screen < 59) && (screen != 8))
			if ((screen == 7) || (screen == 47) || (screen == 48)
					|| (screen == 49) || (screen == 44) || (screen == 50)
					|| (screen == 8))
			{
			}
			else
				setState(7);
		else
		{
			Menu.refreshPending = true;
			setState(92);
		}
		// While paused, the loop skips updates and repaints but keeps advancing its timing.
		paused = true;
		long l = System.currentTimeMillis();
		while (System.currentTimeMillis() - l < 1500L)
			try
			{
				Thread.sleep(150L);
			}
			catch (Exception e)
			{
			}
	}

	static void resume()
	{
		paused = false;
		if (Menu.started)
			SoundPlayer.play(SoundPlayer.currentSound, SoundPlayer.currentLoop);
	}

	/**
	 * Records the screen to follow the next one; nothing reads it after the game-over screen.
	 */
	static void setNextState(int state)
	{
		initialScreen = state;
	}

	static void nextFrame()
	{
		idleTicks = 0;
	}

	/**
	 * Zeroing idleTicks makes paint blank the first frames of the new screen, and
	 * Menu.active is cleared on every request.
	 */
	static void setState(int screen)
	{
		idleTicks = 0;
		Menu.active = false;
		requestedScreen = screen;
		screenChangePending = true;
	}

	// Resource group needed by a screen
	static int groupFor(int screen)
	{
		switch (screen)
		{
			case 0:
			case 1:
			case 2:
			case 4:
			case 17:
			case 28:
			case 56:
			case 57:
			case 58:
			case 68:
			case 70:
			case 71:
			case 74:
			case 75:
			case 89:
				return 1;
			case 3:
			case 6:
			case 22:
			case 38:
			case 44:
			case 55:
				return 4;
			case 5:
				return 10;
			case 7:
			case 8:
			case 9:
			case 10:
			case 15:
			case 23:
			case 24:
			case 25:
			case 34:
			case 35:
			case 36:
			case 37:
			case 43:
			case 48:
			case 49:
			case 50:
			case 54:
			case 64:
			case 65:
			case 86:
				return 2;
			case 18:
			case 33:
			case 40:
			case 41:
			case 42:
			case 45:
			case 51:
			case 52:
				return 3;
			// This screen's group depends on Fonts.introStep when the call is made, so the same
			// screen can need different sprites.
			case 21:
				switch (Fonts.introStep)
				{
					case 0:
					case 1:
						return 2;
					default:
						return 3;
				}
			case 29:
				if (Fonts.chatStep == 1)
					return 1;
				return 2;
			case 32:
				return 11;
			case 39:
				if (Fonts.chatStep == 3)
					return 1;
				if (Fonts.chatStep == 1)
					return 4;
				return 2;
			case 46:
				return 9;
			case 53:
				if (Fonts.offerPaused)
					return 4;
				return 2;
			case 59:
				return 6;
			case 62:
			case 80:
			case 81:
			case 82:
			case 84:
			case 92:
				return 0;
			case 66:
			case 67:
				return 7;
			case 83:
				return 8;
			case 88:
				return 12;
			// Category 5 has no case in loadGroup, so only the release and reload of marked
			// sprites happen.
			default:
				return 5;
		}
	}

	static void changeScreen(int screen)
	{
		int i = Game.screen;
		int j = groupFor(screen);
		int k = groupFor(i);
		// This reloads when the group changes or the target is 39, unless the target is 0, 88 or
		// 33 or the previous screen is 53. Leaving 92 overrides those exceptions: going from 92
		// (group 0) to 0 (group 1) reloads.
		if (((j != k) || (screen == 39))
				&& ((screen != 0) && (screen != 88) && (screen != 33) && (i != 53) || (i == 92)))
			loadGroup(screen);
		try
		{
			System.gc();
			transitioning = true;
			previousState = Game.screen;
			// The chained assignment also sets requestedScreen, so the loop's mismatch test stays
			// false until the next request.
			i = (requestedScreen = Game.screen = screen);
			ticks = (menuTicks = 0);
			screenChangePending = false;
			System.gc();
			// Menu.start runs once, on the first entry to any screen of 59 or above
			// other than 67.
			if (i >= 59)
				if ((i != 67) && (!Menu.started))
					Menu.start();
		}
		catch (Exception e)
		{
		}
		// This runs even after an exception above, so paint never stays suppressed.
		transitioning = false;
		KeyInput.clearKeys();
	}

	/**
	 * A label of -1 is not drawn; labels sit at fixed bottom-left and bottom-right positions.
	 */
	static void drawSoftKeys(int leftLabel, int rightLabel)
	{
		if (leftLabel != -1)
			SpriteCache.drawSprite(leftLabel, 10, 155, 0, 0);
		if (rightLabel != -1)
			SpriteCache.drawSprite(rightLabel, 118, 155, 0, 0);
	}

	static void paint(Graphics graphics)
	{
		// Mirrors SpriteCache.showProgress on each paint; the run loop stops counting idleTicks
		// while it is true, so a loading bar holds the blanking count.
		loadingShown = false;
		if (SpriteCache.showProgress)
			loadingShown = true;
		if (!loadingShown)
		{
			// The 0 and 1 frames draw only black; screen 0 is exempt from both, and screen 2 from
			// the second.
			if (idleTicks == 0)
			{
				if (screen != 0)
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, 128, 160);
				}
				return;
			}
			if (idleTicks == 1)
			{
				if ((screen != 0) && (screen != 2))
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, 128, 160);
				}
				return;
			}
		}
		if (SpriteCache.showProgress)
		{
			loadingShown = true;
			// Percentage of loading done: 30 of 120 gives 25, and the fill then spans a quarter of
			// the bar image's width.
			int i = SpriteCache.loadIndex * 100 / SpriteCache.loadProgress;
			graphics.setColor(0);
			graphics.fillRect(0, 0, 128, 160);
			int j = loadingBar.getWidth() * i / 100;
			graphics.setColor(80510);
			// The fill is drawn first so the bar image is laid over it, centred on x 64.
			graphics.fillRect(64 - loadingBar.getWidth() / 2, 80, j,
					loadingBar.getHeight());
			graphics
					.drawImage(loadingBar, 64 - loadingBar.getWidth() / 2, 80, 0);
			SpriteCache
					.drawLabel(1, new DisplayString(i + "%"), 64, 80
							+ loadingBar.getHeight() / 2, 3);
			return;
		}

		// Set during changeScreen, so a half-switched screen is never rendered.
		if (transitioning)
			return;
		if (screen >= 59)
			try
			{
				Menu.render(graphics);
			}
			catch (Exception e)
			{
			}
		else
			try
			{
				Fonts.render(graphics);
			}
			catch (Exception e)
			{
			}
		// On the third pass the screen is rendered and then covered with black, so it first
		// appears on the next pass.
		if ((!loadingShown) && (idleTicks == 2) && (screen != 0)
				&& (screen != 2))
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, 128, 160);
		}
	}

	// Reloads the sprites of the resource group a screen needs
	static void loadGroup(int screen)
	{
		// Releases sprites left unmarked and clears the marks; the preload calls below run before
		// reloadMarked at the end.
		SpriteCache.flush();
		SpriteCache.clearMarks();
		System.gc();
		try
		{
			Thread.sleep(10L);
		}
		catch (InterruptedException e)
		{
		}
		// Runs for every category before the category-specific preloads.
		Menu.preloadAmounts();
		int category = groupFor(screen);
		// Set only around the preloads of categories 2, 3, 4, 7 and 8, and reset before
		// reloadMarked, which therefore always sees false.
		SpriteCache.progressSkipped = false;
		switch (category)
		{
			case 0:
				Menu.preloadGame();
				break;
			case 1:
				// Loads end or case assets depending on Fonts.showBoard, then extras chosen by
				// gameType and the target; for example, gameType 2 with screen 4 adds
				// preloadChoiceTwoAssets.
				if (Fonts.showBoard)
					Menu.preloadEnd();
				else
					Menu.preloadCases();
				if (gameType == 1)
				{
					if ((screen == 56) || (screen == 57))
						Menu.preloadChoiceOneAssets();
				}
				else if (gameType == 2)
				{
					if ((screen == 4) || (screen == 57))
						Menu.preloadChoiceTwoAssets();
				}
				else if ((gameType == 3) && ((screen == 58) || (screen == 57)))
					Menu.preloadChoiceThreeAssets();
				break;
			case 2:
				SpriteCache.progressSkipped = true;
				Menu.preloadChoice();
				break;
			case 3:
				SpriteCache.progressSkipped = true;
				Menu.preloadCaseChoice();
				if (gameType == 1)
					Menu.preloadResults();
				else if (gameType == 3)
					Menu.preloadChoiceThreeResults();
				break;
			case 4:
				SpriteCache.progressSkipped = true;
				Menu.preloadEnd();
				break;
			case 9:
				Menu.preloadNames();
				break;
			case 10:
				Menu.preloadOffer();
				break;
			case 11:
				Menu.preloadBriefcase();
				break;
			case 12:
				Menu.preloadCases();
				break;
			case 6:
				Menu.preloadTitle();
				break;
			case 8:
				SpriteCache.progressSkipped = true;
				Menu.preloadMenu();
				break;
			case 7:
				SpriteCache.progressSkipped = true;
				break;
			default:
				break;
		}
		SpriteCache.progressSkipped = false;
		SpriteCache.reloadMarked();
	}
}
