/*
 * Runs the game's main thread as a fixed-rate loop. Each unpaused frame applies any pending state
 * change, then updates GameScreens for states 59 and above or BoardState below that, ticks the
 * Scheduler and repaints the canvas. State changes are only queued by requestState and take effect
 * at the start of the next frame through applyState. applyState reloads sprites through
 * loadResources when the resource group that screenGroup assigns to the state changes. paintScreen
 * draws a progress bar while Renderer reports loading, and otherwise draws the current screen.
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

public final class GameLoop implements Runnable
{

  /**
   * Chooses which per-variant sprite sets loadResources loads; a value of 0 matches none of its
   * variant branches, so only the shared sets load.
   */
  static int variant = 0;

  static boolean time_a = true;
  static boolean time_b = true;
  static boolean time_c = true;

  static boolean exit = false;
  /**
   * Current state, compared against pendingState each frame; 59 and above are driven by
   * GameScreens, lower values by BoardState.
   */
  static int state;
  /**
   * Number of ticks the last frame covered, at least 1; added to stateTicks so state timing keeps
   * pace when frames run late.
   */
  private static int frameSkip;
  public static boolean paused;
  static Display display;
  private static int frameCount;
  private static Image loadingBar;
  static int initPhase;
  private static boolean started;

  private static long lastFrameTime;

  private static int fps = 30;
  /**
   * Milliseconds per frame, truncated by integer division, so 30 fps gives 33.
   */
  private static int ticks = 1000 / fps;

  private static String jad_cam;

  private static boolean caml;

  /**
   * True only while applyState is switching state, so paintScreen skips drawing a half-changed
   * screen.
   */
  private static boolean paintFrame = true;

  private static int pendingState;

  /**
   * State that was current before the last applyState.
   */
  static int m_state;

  /**
   * Frames since the current state was applied, reset to 0 by applyState.
   */
  static int stateFrames;

  /**
   * Ticks since the current state was applied, counting skipped frames, reset by applyState.
   */
  static int stateTicks;

  private static boolean statePending;

  /**
   * requestState zeroes this and run raises it each frame while not loading, so paintScreen sees
   * 0, then 1, then 2 after each request and draws an overlay, a black screen, then the screen
   * with an overlay.
   */
  static int idleCounter;

  /**
   * Set by paintScreen while Renderer is loading, which stops run from advancing idleCounter.
   */
  static boolean split;

  static
  {
    String[] resourcePaths =
    { "/lng", "/lng", "/lng", "/chars", "/noel", "/bank" };
    initPhase = 2;
    loadingBar = null;
    split = false;
    idleCounter = 5;
  }

  public GameLoop()
  {
    try
    {
      loadingBar = Image.createImage("/loadingbar.png");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    System.gc();

    GameLoop.paused = false;

    GameLoop.frameCount = 0;
    started = false;

    System.gc();

    // Date-gated feature flags
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    if ((cal.get(Calendar.YEAR) >= 2009) &&
      (cal.get(Calendar.MONTH) >= 12) &&
      (cal.get(Calendar.DAY_OF_MONTH) >= 20))
      time_a = true;
    if ((cal.get(Calendar.YEAR) >= 2010) &&
      (cal.get(Calendar.MONTH) >= 4) &&
      (cal.get(Calendar.DAY_OF_MONTH) >= 20))
      time_b = true;
    if ((cal.get(Calendar.YEAR) >= 2010) &&
      (cal.get(Calendar.MONTH) >= 10) &&
      (cal.get(Calendar.DAY_OF_MONTH) >= 26)) {
      time_c = true;
    }

    caml = false;

    jad_cam = ((MIDlet)DealOrNoDeal.instance).getAppProperty("Camera");
    if (jad_cam != null)
      if (jad_cam.equals("on"))
      {
        caml = false;
      }

    // Only when the platform reports video capture, opening and closing a capture player confirms
    // the camera; any exception clears the flag again.
    if ("true".equals(System.getProperty("supports.video.capture")))
    {
      caml = true;

      Log.debug("### System says camera is present, let's touch it");

      try
      {
        Manager.createPlayer("capture://video").close();
      }
      catch (Exception e)
      {
        caml = false;
      }

    }

    if (caml)
    {
      Log.debug("### Camera IS available!!");

      Log.debug("### Video:");
      Log.debug(System.getProperty("video.snapshot.encodings"));
      Log.debug("### Image:");
      Log.debug(System.getProperty("image.snapshot.encodings"));
    }
    else
    {
      Log.debug("### Camera NOT available!!");

    }

    new KeyInput();
  }

  /**
   * The first call stores the Display and shows the KeyInput canvas; later calls only clear
   * paused, which lets the loop run again after pause.
   */
  public static void showCanvas()
  {
    System.gc();
    if (!started)
    {
      started = true;
      display = Display.getDisplay(DealOrNoDeal.instance);
      display.setCurrent(KeyInput.canvas);

      System.gc();
    }
    else {
      GameLoop.paused = false;
    }
  }

  /**
   * A rate of 0 throws ArithmeticException; 15 gives 66 ms per tick.
   */
  static void setFrameRate(int rate)
  {
    fps = rate;
    ticks = 1000 / fps;
  }

  public final void run()
  {
    System.gc();
    Renderer.init();
    Renderer.clearCache();

    frameSkip = 1;
    lastFrameTime = System.currentTimeMillis();
    setFrameRate(15);

    Scheduler.start();

    // Queues the first screen, so the first unpaused frame loads it through applyState.
    requestState(59);
    while (!exit) {
      if (!GameLoop.paused) {
        try {
          if (!split) {
            idleCounter += 1;
          }
          if (statePending ||
            (state != pendingState))
          {
            // Loading can take long, so lastFrameTime is reset afterwards, otherwise the next
            // frameSkip would count the load time as many late frames.
            applyState(pendingState);

            lastFrameTime = System.currentTimeMillis();
          }

          if (state >= 59)
          {
            GameScreens.cycle();
          }
          else
          {
            BoardState.update();
          }
          System.gc();

          // Scheduler errors are swallowed here so the tick and frame counters below still
          // advance.
          try
          {
            Scheduler.update();
          } catch (Exception e) {
          }
          stateTicks += frameSkip;
          stateFrames += 1;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        frameCount += 1;
        ((Canvas)KeyInput.canvas).repaint();
        ((Canvas)KeyInput.canvas).serviceRepaints();
      }

      // Whole ticks elapsed since the last frame; with 66 ms ticks and 200 ms elapsed this gives
      // 3, and lastFrameTime then advances by 198 ms. At zero the thread yields until one full
      // tick has passed and counts it as 1.
      frameSkip = (int)((
        System.currentTimeMillis() - lastFrameTime) / ticks);
      if (frameSkip <= 0) {
        frameSkip = 1;
        while (System.currentTimeMillis() - lastFrameTime <
          ticks) {
          Thread.yield();
        }
      }
      try {
        Thread.sleep(5L);
      }
      catch (InterruptedException e)
      {
      }
      // Advancing by whole ticks rather than to the current time keeps the leftover milliseconds
      // for the next frame.
      lastFrameTime += frameSkip * ticks;
    }
    // After exit is set, the app is destroyed; gameLoop is cleared again after the try so it ends
    // up null even if destroyApp throws.
    Scheduler.stop();

    try
    {
      Scheduler.stop();
      DealOrNoDeal.instance.destroyApp(true);
      ((MIDlet)DealOrNoDeal.instance).notifyDestroyed();
      DealOrNoDeal.gameLoop = null;
    }
    catch (Exception e)
    {
    }
    DealOrNoDeal.gameLoop = null;
  }

  /**
   * State 73 is left alone. States 59 and above, or 8, mark playPending and move to 92; the listed
   * board states keep their state, and any other state moves to 7. The change itself is applied by
   * run once it resumes.
   */
  static void pause()
  {
    Scheduler.stop();
    if (state != 73) {
      if ((state >= 59) || (state == 8))
      {
        GameScreens.playPending = true;
        requestState(92);
      }
      else if ((state == 7) || (state == 47) || (state == 48) || (state == 49) || (state == 44) || (state == 50) || (state == 8))
      {
      }
      else
      {
        requestState(7);
      }
      GameLoop.paused = true;

      // Wait for the scheduler to settle, at most 1.5 seconds
      long timeWait = System.currentTimeMillis();
      // Polls every 150 ms while the Scheduler reports busy, giving up after 1.5 seconds, then
      // stops it once more.
      while ((Scheduler.busy) &&
        (System.currentTimeMillis() - timeWait < 1500L))
        try {
          Thread.sleep(150L);
        }
        catch (Exception e)
        {
        }
      Scheduler.stop(); }
  }

  static void resume() {
    GameLoop.paused = false;
  }

  static void resetIdleCounter()
  {
    idleCounter = 0;
  }

  /**
   * Only queues the change; if several requests arrive in one frame, the last one is applied.
   */
  static void requestState(int newState)
  {
    resetIdleCounter();
    GameScreens.playTrans = false;

    pendingState = newState;
    statePending = true;
  }

  // Maps a state to the resource group it needs loaded
  static int screenGroup(int newState)
  {
    int i = 5;
    switch (newState)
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
      i = 1;

      break;
    case 3:
    case 6:
    case 22:
    case 38:
    case 44:
    case 55:
      i = 4;

      break;
    case 5:
      i = 10;

      break;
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
      i = 2;

      break;
    case 18:
    case 33:
    case 40:
    case 41:
    case 42:
    case 45:
    case 51:
    case 52:
      i = 3;

      break;
    case 21:
      switch (BoardState.stage) {
      case 0:
      case 1:
        i = 2; break;
      default:
        i = 3;
      }
      break;
    case 29:
      if (BoardState.boardPhase == 1)
        i = 1;
      else {
        i = 2;
      }
      break;
    case 32:
      i = 11;

      break;
    case 39:
      if (BoardState.boardPhase == 3)
        i = 1;
      else if (BoardState.boardPhase == 1)
        i = 4;
      else {
        i = 2;
      }
      break;
    case 46:
      i = 9;

      break;
    case 53:
      if (BoardState.boardReady == true)
        i = 4;
      else
        i = 2;
      break;
    case 59:
      i = 6;

      break;
    case 60:
    case 62:
    case 80:
    case 81:
    case 82:
    case 84:
    case 92:
      i = 0;

      break;
    case 66:
    case 67:
      i = 7;

      break;
    case 83:
      i = 8;

      break;
    case 88:
      i = 12;

      break;
    }

    return i;
  }

  static void applyState(int newState)
  {
    int i = 0;
    int previous = state;

    // Resources reload when the group changes, and always for state 39. States 0 and 88 reload
    // only when coming from 92, so going from 60 (group 0) to 0 (group 1) reuses what is loaded.
    if ((screenGroup(newState) != screenGroup(previous)) || (newState == 39))
    {
      i = 1;
    }

    if ((newState == 0) || (newState == 88)) {
      if (previous != 92)
        i = 0;
      else {
        i = 1;
      }
    }
    if (i != 0)
    {
      loadResources(newState);
    }

    try
    {
      System.gc();

      paintFrame = true;
      m_state = state;

      pendingState = newState;
      state = newState;

      stateFrames = 0;
      stateTicks = 0;

      statePending = false;

      System.gc();
      // GameScreens is initialized once, on the first entry into a state of 59 or above.
      if (newState >= 59)
      {
        if (!GameScreens.started) {
          GameScreens.initialize();
        }
      }

    }
    catch (Exception e)
    {
    }

    paintFrame = false;

    // Clearing keys stops a key held during the switch from acting on the new state.
    KeyInput.resetKeys();
  }

  /**
   * A sprite id of -1 means that soft key is not drawn; the keys sit at fixed positions along the
   * bottom of a 240-pixel-wide screen.
   */
  static void drawSoftKeys(int left, int right)
  {
    if (left != -1) {
      Renderer.drawSprite(left, 10, 288, 0, 0);
    }
    if (right != -1)
      Renderer.drawSprite(right, 230, 288, 0, 0);
  }

  static void paintScreen(Graphics g)
  {
    split = false;

    if (Renderer.loadDone == true)
    {
      split = true;
    }

    if (!split)
    {
      if (idleCounter == 0)
      {
        Renderer.drawOverlay(g, 0, 0, 128);
        return;
      }
      if (idleCounter == 1)
      {
        g.setColor(0);
        g.fillRect(0, 0, 240, 298);
        return;
      }

    }

    if (Renderer.loadDone == true)
    {
      split = true;
      // Loading percentage; 30 of 120 steps gives 25, which fills a quarter of the bar's width. A
      // loadTotal of 0 would throw.
      int m = Renderer.loadProgress * 100 / Renderer.loadTotal;

      if (state == 59)
      {
        g.setColor(0);
        g.fillRect(0, 0, 240, 298);
      }

      g.setColor(0);
      // The black frame extends 6 pixels beyond the bar on every side, from y 143 to 6 pixels
      // below the bar.
      g.fillRect(120 - loadingBar.getWidth() / 2 - 6, 143,
        loadingBar.getWidth() + 12, 12 +
        loadingBar.getHeight());
      int i = loadingBar.getWidth() * m / 100;
      g.setColor(80510);
      g.fillRect(120 - loadingBar.getWidth() / 2, 149, i,
        loadingBar.getHeight());
      g.drawImage(loadingBar, 120 - loadingBar.getWidth() / 2, 149, 0);

      Renderer.drawText(1, new TextLabel("" +
        m + "%"), 120, 149 +
        loadingBar.getHeight() / 2, 3);
    }
    else
    {
      if (paintFrame) {
        return;
      }
      if (state >= 59) {
        try {
          GameScreens.paint(g);
        }
        catch (Exception e)
        {
        }
      }
      else {
        try {
          BoardState.paint(g);
        }
        catch (Exception e)
        {
        }
      }

      // Third frame after a state request: the screen is drawn, then dimmed by the overlay.
      if ((split == false) &&
        (idleCounter == 2))
      {
        Renderer.drawOverlay(g, 0, 0, 128);
      }
    }
  }

  /**
   * Every image is unloaded first, and the shared menu sprites are reloaded on every call, so each
   * group only adds what its screens need. outlineEnabled is on only while some groups load, and
   * it is reset before finishLoading.
   */
  static void loadResources(int newState)
  {
    Renderer.unloadImages();
    Renderer.clearCache();
    System.gc();
    try {
      Thread.sleep(5L);
    }
    catch (InterruptedException e)
    {
    }

    GameScreens.loadMenuSprites();

    int m = screenGroup(newState);
    Renderer.outlineEnabled = false;
    switch (m) {
    case 0:
      GameScreens.loadTitleScreenSprites();
      break;
    case 1:
      GameScreens.drawBoardCases();
      GameScreens.loadPanelSprites();

      if (variant == 1)
      {
        GameScreens.loadTitleSprite();
        if ((newState == 56) ||
          (newState == 57))
        {
          GameScreens.loadMiscSprites();
        }

        GameScreens.loadCaseSprites();
      }
      else if (variant == 2)
      {
        GameScreens.loadBgSprite();
        if ((newState == 4) ||
          (newState == 57))
        {
          GameScreens.loadOddsSprites();
        }
        GameScreens.loadCaseSpritesB();
      }
      else if (variant == 3)
      {
        GameScreens.loadPrizeSprites();
        if ((newState == 58) ||
          (newState == 57))
        {
          GameScreens.loadFinalSprites();
        }
        GameScreens.loadCaseSpritesC();
      }

      break;
    case 2:
      Renderer.outlineEnabled = true;
      GameScreens.drawCaseValues();
      GameScreens.loadSpritesD();
      if (variant == 1)
        GameScreens.loadCaseSprites();
      else if (variant == 2)
        GameScreens.loadCaseSpritesB();
      else if (variant == 3)
        GameScreens.loadCaseSpritesC();
      break;
    case 3:
      Renderer.outlineEnabled = true;
      GameScreens.loadBoardSprites();
      if (variant == 1)
      {
        GameScreens.loadResultSprites();
        GameScreens.loadCaseSprites();
      }
      else if (variant == 2)
      {
        GameScreens.loadEndSprites();
        GameScreens.loadCaseSpritesB();
      }
      else if (variant == 3)
      {
        GameScreens.loadEndSpritesC();
        GameScreens.loadCaseSpritesC();
      }

      break;
    case 4:
      Renderer.outlineEnabled = true;
      GameScreens.loadPanelSprites();
      if (variant == 1)
      {
        GameScreens.loadIntroSprite();
        GameScreens.loadCaseSprites();
      }
      else if (variant == 2)
      {
        GameScreens.loadIconSprite();
        GameScreens.loadCaseSpritesB();
      }
      else if (variant == 3)
      {
        GameScreens.loadTimerSprite();

        GameScreens.loadCaseSpritesC();
      }
      break;
    case 6:
      GameScreens.loadSpritesA();
      break;
    case 7:
      Renderer.outlineEnabled = true;
      GameScreens.loadSpritesB();
      break;
    // Group 9 draws its small sprites and then also loads everything group 8 loads.
    case 9:
      GameScreens.drawSmallSprites();
      // falls through
    case 8:
      Renderer.outlineEnabled = true;
      GameScreens.loadBoardSpritesB();
      break;
    case 10:
      GameScreens.drawHudSprites();
      if (variant == 1)
        GameScreens.loadCaseSprites();
      else if (variant == 2)
        GameScreens.loadCaseSpritesB();
      else if (variant == 3)
        GameScreens.loadCaseSpritesC();
      break;
    case 11:
      GameScreens.drawCaseSprites();
      break;
    case 12:
      GameScreens.drawBoardCases();
      break;
    default:
      break;
    }

    Renderer.outlineEnabled = false;
    Renderer.finishLoading();
  }
}
