/*
 * Drives a MIDP game from one thread. The constructor probes the device and builds the canvas,
 * showCanvas puts that canvas on the display once, and run loops until ms_bIsFinished is set,
 * updating and repainting at a paced frame rate. Screens are numbered: ids below 59 go to
 * GameBoard and ids from 59 up go to GameScreens, in update, paint and pause alike. requestScreen
 * only records the wanted screen, and the loop applies it through changeScreen. That method
 * compares the resource categories of the old and new screens from screenCategory and calls
 * runScreenAction to unload and reload images only when the category changes. All state is static,
 * and paintScreen draws a loading bar, a shade or the current screen from it.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

public final class GameThread implements Runnable
{

	static
	{
		String lngFiles[] =
		{ "/lng", "/lng", "/lng", "/chars", "/noel", "/bank" };
	}

	static int mm_iMode = 0;
	static boolean mm_bIsAfterDec2009 = true;
	static boolean mm_bIsAfterApr2010 = true;
	static boolean mm_bIsAfterOct2010 = true;
	static int mm_iLevel = 2;
	static int mm_iCurrentScreen;
	private static int mm_iNextCurrentScreen;
	static int mm_iPrevScreen;
	static int mm_iTickNo;
	static int mm_iStepNo;
	private static boolean mm_bBeingChanged;
	private static boolean mm_bWasBeingChanged = true;
	private static int ms_iFrameNo;
	private static int ms_iFrameSkip;
	/**
	 * Scheduled time of the next frame in milliseconds; run advances it by ms_iFrameSkip frame
	 * lengths each pass and measures lateness against it.
	 */
	private static long ms_lTimeNextFrame;
	private static int ms_iMaxFrameSkip = 30;
	/**
	 * Milliseconds per frame, kept equal to 1000 divided by ms_iMaxFrameSkip by setFps.
	 */
	private static int ms_iFrameLen = 33;
	static Display ms_oDisplay;
	public static boolean ms_bBusy;
	private static boolean ms_bIsInitialized;
	static boolean ms_bIsFinished = false;
	private static Image mm_oLoadingBarImg = null;
	private static boolean ms_bIsCameraAvailable;
	private static String ms_sCamera;
	public static long ms_lTimer = System.currentTimeMillis();;
	private static boolean ms_bFirstRun = true;
	static boolean mm_bIsLoading = false;
	/**
	 * Frame counter since the last requestScreen, advanced by run only while nothing is loading;
	 * paintScreen shows a shade at 0, black at 1 and the screen with a shade at 2.
	 */
	static int mm_iLoadingStep = 5;

	
	public GameThread()
	{
		try
		{
			mm_oLoadingBarImg = Image.createImage("/loadingbar.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		System.gc();

		ms_bBusy = false;
		ms_iFrameNo = 0;
		ms_bIsInitialized = false;

		System.gc();

		Calendar oToday = Calendar.getInstance();
		oToday.setTime(new Date());

		if (oToday.get(Calendar.YEAR) >= 2009)
		{
			if (oToday.get(Calendar.MONTH) >= 12)
			{
				if (oToday.get(Calendar.DAY_OF_MONTH) >= 20)
				{
					mm_bIsAfterDec2009 = true;
				}
			}
		}

		if (oToday.get(Calendar.YEAR) >= 2010)
		{
			if (oToday.get(Calendar.MONTH) >= 4)
			{
				if (oToday.get(Calendar.DAY_OF_MONTH) >= 20)
				{
					mm_bIsAfterApr2010 = true;
				}
			}
		}

		if (oToday.get(Calendar.YEAR) >= 2010)
		{
			if (oToday.get(Calendar.MONTH) >= 10)
			{
				if (oToday.get(Calendar.DAY_OF_MONTH) >= 26)
				{
					mm_bIsAfterOct2010 = true;
				}
			}
		}

		ms_bIsCameraAvailable = false;
		ms_sCamera = ((MIDlet) DealOrNoDeal.instance).getAppProperty("Camera");
		if (ms_sCamera != null)
		{
			if (ms_sCamera.equals("on"))
			{
			}
		}
		// The capture property alone decides availability here; the player test below can only
		// clear it.
		ms_bIsCameraAvailable = "true".equals(System
				.getProperty("supports.video.capture"));

		System.out.println("ms_bIsCameraAvailable" + ms_bIsCameraAvailable);
		if (ms_bIsCameraAvailable)
		{
			Log
					.print("### System says camera is present, let's touch it");
			try
			{

				// Opening and closing a capture player proves the camera really works; any
				// exception marks it unavailable.
				Manager.createPlayer("capture://video").close();
			}
			catch (Exception e)
			{
				ms_bIsCameraAvailable = false;
			}

		}

		if (ms_bIsCameraAvailable)
		{
			Log.print("### Camera IS available!!");
			Log.print("### Video:");
			Log.print(System.getProperty("video.snapshot.encodings"));
			Log.print("### Image:");
			Log.print(System
					.getProperty("image.snapshot.encodings"));
		}
		else
		{
			Log.print("### Camera NOT available!!");
		}

		new MainCanvas();
	}

	public static void showCanvas()
	{
		System.gc();
		if (ms_bIsInitialized == false)
		{
			ms_bIsInitialized = true;
			ms_oDisplay = Display.getDisplay(DealOrNoDeal.instance);

			// Runs only on the first call; later calls just clear ms_bBusy, which lets the loop
			// resume updating after a pause.
			ms_oDisplay.setCurrent(MainCanvas.instance);

			System.gc();
		}
		else
		{
			ms_bBusy = false;
		}
	}

	/**
	 * For example setFps(15) gives a frame length of 1000 / 15 = 66 ms; an argument of 0 would
	 * throw ArithmeticException.
	 */
	static void setFps(int nFpsDesired)
	{
		ms_iMaxFrameSkip = nFpsDesired;
		ms_iFrameLen = 1000 / ms_iMaxFrameSkip;
	}

	public final void run()
	{
		try
		{
			System.gc();

			// One-time setup before the first frame: painter, timing baseline, 15 fps, ticker and
			// the intro screen 59.
			if (ms_bFirstRun)
			{
				Painter.init();
				
				Painter.resetCache();
				
				// reset params to default values

				ms_iFrameSkip = 1;
				ms_lTimeNextFrame = System.currentTimeMillis();
				setFps(15);
				Ticker.start();
				requestScreen(59);

				ms_bFirstRun = false;

			}

			while (ms_bIsFinished == false)
			{
				// a long gap since the last frame means the application was suspended
				if (Math.abs(System.currentTimeMillis()) - ms_lTimer > 2500)
				{
					pauseGame();
					ms_bBusy = false;
				}
				ms_lTimer = System.currentTimeMillis();
				if (ms_bBusy == false)
				{
					try
					{
						// Counts frames since the last screen request so paintScreen can fade
						// through steps 0, 1 and 2.
						if (mm_bIsLoading == false)
							mm_iLoadingStep++;

						// Screen changes are applied here, between frames on this thread, so
						// resource loading never overlaps an update or paint.
						if (mm_bBeingChanged || mm_iCurrentScreen != mm_iNextCurrentScreen)
						{
							changeScreen(mm_iNextCurrentScreen);
							
							// Restarts the schedule after loading, so the load time is not counted
							// as lateness and does not cause a large frame skip.
							ms_lTimeNextFrame = System.currentTimeMillis();
						}

						if (mm_iCurrentScreen < 59)
						{
							GameBoard.Cause();
						}
						else
						{

							GameScreens.update();
						}

						System.gc();
						try
						{
							Ticker.update();
						}
						catch (Exception e)
						{
						}

						// The tick count grows by the frames skipped on the previous pass, keeping
						// timing-based logic at real speed, while the step count grows by one per
						// update; changeScreen resets both.
						mm_iTickNo += ms_iFrameSkip;
						mm_iStepNo += 1;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					ms_iFrameNo += 1;

					((Canvas) MainCanvas.instance).repaint();

					((Canvas) MainCanvas.instance).serviceRepaints();
				}

				// Whole frames of lateness: with 66 ms frames and the loop 140 ms behind schedule,
				// this gives 2, so the next tick advances by 2 and the schedule moves 132 ms
				// ahead.
				ms_iFrameSkip = (int) ((System.currentTimeMillis() - ms_lTimeNextFrame) / ms_iFrameLen);

				if (ms_iFrameSkip <= 0)
				{
					ms_iFrameSkip = 1;

					// On time or early: busy-wait with yields until the current frame slot has
					// fully elapsed.
					while (System.currentTimeMillis() - ms_lTimeNextFrame < ms_iFrameLen)
					{
						Thread.yield();
					}
				}

				try
				{
					Thread.sleep(5);
				}
				catch (InterruptedException e)
				{
				}

				ms_lTimeNextFrame += ms_iFrameSkip * ms_iFrameLen;
			}

			// Shutdown path, reached once ms_bIsFinished is set: stops the ticker, destroys and
			// exits the MIDlet.
			Ticker.stop();

			try
			{

				Ticker.stop();
				DealOrNoDeal.instance.destroyApp(true);
				((MIDlet) DealOrNoDeal.instance).notifyDestroyed();

				DealOrNoDeal.gameThread = null;
			}
			catch (Exception e)
			{
			}

			// Repeated outside the try so the reference is dropped even when destroyApp throws.
			DealOrNoDeal.gameThread = null;

			return;
		}
		catch (Exception e)
		{
			System.out.println("error " + e);
		}

	}

	/**
	 * Stops timers and picks a pause screen, then sets ms_bBusy so run skips updates until resume
	 * or showCanvas clears it.
	 */
	static void pauseGame()
	{
		Ticker.stop();
		// Screen 73 is left untouched and does not set ms_bBusy.
		if (mm_iCurrentScreen != 73)
		{
			// The else branch covers screen 8 and every screen from 59 up; those request screen 92
			// with the resume flag set. Board screens 7, 44 and 47 to 50 keep their screen; other
			// board screens request screen 7.
			if (mm_iCurrentScreen < 59 && mm_iCurrentScreen != 8)
			{
				if (mm_iCurrentScreen != 7
						&& mm_iCurrentScreen != 47
						&& mm_iCurrentScreen != 48
						&& mm_iCurrentScreen != 49
						&& mm_iCurrentScreen != 44
						&& mm_iCurrentScreen != 50
						&& mm_iCurrentScreen != 8)
				{
					requestScreen(7);
				}
			}
			else
			{
				GameScreens.mm_bResumeFromPause = true;
				requestScreen(92);
			}

			ms_bBusy = true;

			long iStartTime = System.currentTimeMillis();

			// Waits at most 1500 ms, polling every 150 ms, for the ticker to report it has
			// stopped.
			while (Ticker.mm_bRunning
					&& (System.currentTimeMillis() - iStartTime < 1500))
			{
				try
				{
					Thread.sleep(150);
				}
				catch (Exception e)
				{
				}
			}

			Ticker.stop();
		}
	}

	static void resume()
	{
		ms_bBusy = false;
	}

	static void resetLoadingStep()
	{
		mm_iLoadingStep = 0;
	}

	/**
	 * Only records the target; run applies it on its next pass, and resetting the loading step
	 * restarts the fade.
	 */
	static void requestScreen(int screenType)
	{
		mm_iLoadingStep = 0;
		GameScreens.mm_bScreenReady = false;
		mm_iNextCurrentScreen = screenType;
		mm_bBeingChanged = true;

	}

	/**
	 * Maps a screen id to the resource group runScreenAction loads for it; screens 21, 29, 39 and
	 * 53 also depend on GameBoard state, for example 39 gives 1 when mm_iVariant is 3.
	 */
	static int screenCategory(int screenType)
	{
		switch (screenType)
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

		case 21:
			switch (GameBoard.mm_iStage)
			{
			case 0:
			case 1:
				return 2;
			default:
				return 3;
			}
		case 29:
			if (GameBoard.mm_iVariant == 1)
				return 1;
			return 2;
		case 32:
			return 11;
		case 39:
			if (GameBoard.mm_iVariant == 3)
				return 1;
			if (GameBoard.mm_iVariant == 1)
				return 4;
			return 2;
		case 46:
			return 9;
		case 53:
			if (GameBoard.mm_bAltLayout)
				return 4;
			return 2;
		case 59:
			return 6;
		case 60:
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
		// Category 5 has no case in runScreenAction, so such screens get resources unloaded and
		// nothing loaded.
		default:
			return 5;
		}
	}

	static void changeScreen(int nScreenType)
	{

		int nPreviousScreen = mm_iCurrentScreen;
		int nCategoryNext = screenCategory(nScreenType);
		int nCategoryPrev = screenCategory(nPreviousScreen);
		// Reloads only when the category differs, for example 7 to 9 both give 2 and keep their
		// images. Screen 39 always reloads. Screens 0 and 88 skip the reload unless coming from
		// screen 92.
		if ((nCategoryNext != nCategoryPrev || nScreenType == 39)
				&& ((nScreenType != 0 && nScreenType != 88)
						|| nPreviousScreen == 92))
		{
			runScreenAction(nScreenType);
		}

		try
		{
			System.gc();

			// Makes paintScreen return early while the current screen and counters are being
			// swapped.
			mm_bWasBeingChanged = true;

			mm_iPrevScreen = mm_iCurrentScreen;
			mm_iNextCurrentScreen = nScreenType;
			mm_iCurrentScreen = nScreenType;
			mm_iStepNo = 0;
			mm_iTickNo = 0;
			mm_bBeingChanged = false;

			System.gc();

			// Screens from 59 up get GameScreens.init, unless mm_bSolutionGrid is set.
			if (nScreenType >= 59)
			{
				if (GameScreens.mm_bSolutionGrid == false)
				{
					GameScreens.init();
				}
			}
		}
		catch (Exception e)
		{
		}

		mm_bWasBeingChanged = false;
		// Drops key state collected on the previous screen.
		MainCanvas.clearKeys();
	}

	/**
	 * A label id of -1 means no label; the left label is drawn at x 10 and the right at x 230,
	 * both at y 250.
	 */
	static void drawLabels(int nLabelLeft, int nLabelRight)
	{
		if (nLabelLeft != -1)
		{
			Painter.drawStringId(nLabelLeft, 10, 250, 0, 0);
		}
		if (nLabelRight != -1)
		{
			Painter.drawStringId(nLabelRight, 230, 250, 0, 0);
		}
	}

	static void paintScreen(Graphics g)
	{
		mm_bIsLoading = false;
		if (Painter.isLoading)
			mm_bIsLoading = true;
		// Fade steps on a 240 by 260 area: half-alpha shade at step 0, solid black at step 1.
		if (mm_bIsLoading == false)
		{
			if (mm_iLoadingStep == 0)
			{
				Painter.drawShade(g, 0, 0, 240, 260, 0x80);
				return;
			}
			if (mm_iLoadingStep == 1)
			{
				g.setColor(0);
				g.fillRect(0, 0, 240, 260);
				return;
			}
		}
		if (Painter.isLoading)
		{
			mm_bIsLoading = true;

			int iPercent = 0;

			// Example: 3 of 4 images loaded gives 75, and with a 100-pixel-wide bar image the fill
			// below is 75 pixels wide.
			iPercent = Painter.loadedCount * 100 / Painter.totalCount;

			if (mm_iCurrentScreen == 59)
			{
				g.setColor(0);
				g.fillRect(0, 0, 240, 260);
			}

			int iPadding = 6;

			// Centres the bar horizontally at x 120, with a 6-pixel black border drawn around it
			// first.
			int ix = 120 - mm_oLoadingBarImg.getWidth() / 2;
			int iy = 130;

			g.setColor(0);
			g.fillRect(ix - iPadding, iy - iPadding, mm_oLoadingBarImg
					.getWidth()
					+ iPadding * 2, mm_oLoadingBarImg.getHeight()
					+ iPadding * 2);

			int iw = mm_oLoadingBarImg.getWidth() * iPercent / 100;

			g.setColor(0x013A7E);
			g.fillRect(ix, iy, iw, mm_oLoadingBarImg.getHeight());

			g.drawImage(mm_oLoadingBarImg, ix, iy, 0);

			Painter.drawText(1, 
					new Text(iPercent + "%"),
							120,
							iy + mm_oLoadingBarImg.getHeight() / 2, 3);

			return;
		}

		// Painting is skipped while changeScreen is swapping state.
		if (mm_bWasBeingChanged)
		{
			return;
		}

		if (mm_iCurrentScreen >= 59)
		{
			try
			{

				GameScreens.paint(g);

			}
			catch (Exception e)
			{
			}
		}
		else
		{
			try
			{
				GameBoard.paint(g);

			}
			catch (Exception e)
			{
			}
		}
		// Step 2 draws the new screen under a shade; from step 3 the screen is drawn plainly.
		if (mm_bIsLoading == false
				&& mm_iLoadingStep == 2)
		{
			Painter.drawShade(g, 0, 0, 240, 260, 0x80);
		}
	}

	/**
	 * Frees every cached image, then loads the group for the screen's category, adding the
	 * mode-specific sets when mm_iMode is 1, 2 or 3.
	 */
	static void runScreenAction(int nScreenType)
	{
		Painter.unloadImages();
		Painter.resetCache();

		System.gc();

		try
		{
			Thread.sleep(5);
		}
		catch (InterruptedException e)
		{

		}

		GameScreens.unloadAll();

		int nScreenCategory = screenCategory(nScreenType);

		// loadPersistent is true only while categories 2, 3, 4, 7, 8 and 9 load, and is cleared
		// again before finishLoading.
		Painter.loadPersistent = false;

		switch (nScreenCategory)
		{
		case 0:
			GameScreens.loadBasic();
			break;
		// Menu extras are loaded only for screens 56 and 57 in mode 1, 4 and 57 in mode 2, and 58
		// and 57 in mode 3.
		case 1:
			GameScreens.loadBackground();
			GameScreens.loadFrame();
			if (mm_iMode == 1)
			{
				GameScreens.loadMenuMode1();
				if (nScreenType == 56
						|| nScreenType == 57)
					GameScreens.loadMenuExtrasMode1();

				GameScreens.loadCommonMode1();
			}
			else if (mm_iMode == 2)
			{
				GameScreens.loadMenuMode2();
				if (nScreenType == 4
						|| nScreenType == 57)
					GameScreens.loadMenuExtrasMode2();

				GameScreens.loadCommonMode2();

			}
			else if (mm_iMode == 3)
			{
				GameScreens.loadMenuMode3();
				if (nScreenType == 58
						|| nScreenType == 57)
					GameScreens.loadMenuExtrasMode3();

				GameScreens.loadCommonMode3();
			}
			break;
		case 2:
			Painter.loadPersistent = true;
			GameScreens.loadPanel();
			GameScreens.loadPanelText();
			if (mm_iMode == 1)
			{
				GameScreens.loadCommonMode1();
			}
			else if (mm_iMode == 2)
			{
				GameScreens.loadCommonMode2();
			}
			else if (mm_iMode == 3)
			{
				GameScreens.loadCommonMode3();
			}

			break;
		case 3:
			Painter.loadPersistent = true;
			GameScreens.loadBoard();
			if (mm_iMode == 1)
			{

				GameScreens.loadBoardMode1();
				GameScreens.loadCommonMode1();

			}
			else if (mm_iMode == 2)
			{
				GameScreens.loadBoardMode2();
				GameScreens.loadCommonMode2();

			}
			else if (mm_iMode == 3)
			{

				GameScreens.loadBoardMode3();
				GameScreens.loadCommonMode3();
			}
			break;
		case 4:
			Painter.loadPersistent = true;
			GameScreens.loadFrame();
			if (mm_iMode == 1)
			{

				GameScreens.loadFrameMode1();
				GameScreens.loadCommonMode1();
			}
			else if (mm_iMode == 2)
			{
				GameScreens.loadFrameMode2();
				GameScreens.loadCommonMode2();
			}
			else if (mm_iMode == 3)
			{
				GameScreens.loadFrameMode3();
				GameScreens.loadCommonMode3();
			}
			break;
		case 6:
			GameScreens.loadIntro();
			break;
		case 7:
			Painter.loadPersistent = true;
			GameScreens.loadAnimation();
			break;
		case 9:
			GameScreens.loadOverlay();
			// falls through: category 9 also needs the popup resources
		case 8:
			Painter.loadPersistent = true;
			GameScreens.loadPopup();
			break;
		case 10:
			GameScreens.loadDialog();
			if (mm_iMode == 1)
			{

				GameScreens.loadCommonMode1();
			}
			else if (mm_iMode == 2)
			{
				GameScreens.loadCommonMode2();
			}
			else if (mm_iMode == 3)
			{
				GameScreens.loadCommonMode3();
			}
			break;
		case 11:
			GameScreens.loadHelp();
			break;
		case 12:
			GameScreens.loadBackground();
			break;
		default:
			break;
		}
		Painter.loadPersistent = false;
		Painter.finishLoading();
	}
}
