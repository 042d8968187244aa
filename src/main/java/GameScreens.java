/*
 * Runs five screen flows (an intro, a letter-and-key pick, a settings menu, an options screen and
 * a result screen), each as an update method paired with a render method. The pair shares the
 * static fields below. Update methods move phase fields forward on key presses and call
 * GameState.changeState when a flow ends, resetting their own fields first so the flow starts over
 * on its next visit. Render methods read the same fields to choose sprites and text. renderGame,
 * renderMenu and renderOptions also advance an animation counter on every call, so animation speed
 * follows the render rate rather than the update rate.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScreens {

    /**
     * Intro step: 0 pages through text, 1 moves a cursor over twelve items, 2 waits for a final
     * confirm.
     */
    static short phase = 0;
    /**
     * Inside intro phase 0: 0 shows MenuView.introText, 1 steps through GameData.wordIds using
     * wordIndex; it stays 1 until the phase-2 confirm resets it.
     */
    static short subStep = 0;
    /**
     * Index of one of the twelve sprites 434 to 445; updateIntro wraps it so it stays in 0..11.
     */
    static short cursor = 0;
    /**
     * Chooses the exit state (57 when true, 18 when false) and the pressed or plain variant of
     * highlighted sprites and texts in all three flows that read it.
     */
    static boolean hasSave = true;
    static short wordIndex = 0;

    /**
     * Frame counter for updateGame stages 1 and 2; renderGame also reads it so the soft key
     * appears when confirm starts being accepted.
     */
    private static int timer = 0;
    /**
     * Modulus for toggling choice in updateMenu; with 2, each up or down press flips choice
     * between 0 and 1.
     */
    private static short cycleLength = 2;
    /**
     * Index into GameData.letterIds; the last index is where the three pick keys are accepted.
     */
    static short itemIndex = 0;
    static short stage = 0;
    /**
     * Which of the three keys was picked, 0 to 2; renderGame uses selection + 1 as the column and
     * the counter value.
     */
    static short selection = 0;
    /**
     * Index into GameData.resultIds or resultIdsAlt, which table depending on GameState.mode.
     */
    static int resultIndex = 0;
    /**
     * Reveal frame advanced by renderGame and clamped at 4; stage 2 text appears only at 4.
     */
    private static short revealFrame = 0;
    /**
     * Settings menu step: 0 pages three texts, 1 toggles choice, 2 waits for a final confirm.
     */
    static short menuPhase = 0;

    static short optionIndex = 0;
    /**
     * Incremented on every renderMenu call; drawMenuButtons only tells 0 from 1 or more.
     */
    private static short animFrame = 0;
    static int choice = 0;
    /**
     * True only while MenuView.refresh() runs inside updateOptions, so code read during that call
     * can see it.
     */
    static boolean resetting = false;

    // --- Options screen state ---
    private static short optionPhase = 0;
    /**
     * Incremented on every renderOptions call and reset to 0 on each phase change, so the option
     * bar animation restarts.
     */
    private static short animStep = 0;
    private static int pickedIndex = 0;
    /**
     * Confirms seen in options phase 0; once it reaches 1 the else branch is skipped, so it never
     * goes past 1.
     */
    private static short confirmCount = 0;

    // ================= INTRO / START =================

    public static void updateIntro() {
        switch (phase) {
            case 0: // intro text, advanced on confirm
                if (GameScreen.isConfirmPressed()) {
                    if (subStep == 1) {
                        // Pre-increment then compare: after the last word, wordIndex is reset to 0
                        // before phase 1 so renderIntro never indexes past wordIds.
                        if (++wordIndex >= GameData.wordIds.length) {
                            phase++;
                            wordIndex = 0;
                            return;
                        }
                    } else {
                        // The first confirm only switches from introText to the word list, which
                        // starts at wordIndex 0.
                        subStep++;
                    }
                }
                break;
            case 1: // choice picker
                if (GameScreen.isConfirmPressed()) {
                    // Confirm is tested first, so a frame that confirms never also moves the
                    // cursor.
                    phase++;
                } else if (GameScreen.isUpPressed()) {
                    cursor--;
                } else if (GameScreen.isDownPressed()) {
                    cursor++;
                }

                // Wrap-around: up from 0 gives -1, which becomes 11; down from 11 gives 12, which
                // becomes 0.
                if (cursor < 0) {
                    cursor = 11;
                } else if (cursor >= 12) {
                    cursor = 0;
                }
                break;
            case 2: // yes/no confirm
                if (GameScreen.isConfirmPressed()) {
                    // All three intro fields are cleared before leaving, so the next intro starts
                    // at its first text.
                    phase = 0;
                    subStep = 0;
                    cursor = 0;
                    if (hasSave) {
                        GameState.changeState(57);
                    } else {
                        GameState.changeState(18);
                    }
                }
                break;
            default:
                break;
        }
    }

    public static void updateGame() {
        switch (stage) {
            case 0: // stepping through the letter texts, then picking one of three keys
                // Confirm only pages through letter texts up to the last one; on the last, only
                // keys 0xA, 0xB and 0xC are accepted.
                if (itemIndex == GameData.letterIds.length - 1) {
                    // Any of the three keys moves to stage 1 with a fresh timer; the checks below,
                    // called with true, record which key as selection 0, 1 or 2.
                    if (KeyInput.checkKey((byte) 0xA, false) || KeyInput.checkKey((byte) 0xB, false) || KeyInput.checkKey((byte) 0xC, false)) {
                        stage++;
                        timer = 0;
                    }
                    if (KeyInput.checkKey((byte) 0xA, true)) {
                        selection = 0;
                        return;
                    }
                    if (KeyInput.checkKey((byte) 0xB, true)) {
                        selection = 1;
                        return;
                    }
                    if (KeyInput.checkKey((byte) 0xC, true)) {
                        selection = 2;
                        return;
                    }
                } else if (GameScreen.isConfirmPressed()) {
                    itemIndex++;
                }
                break;
            case 1: // short blink before reveal
                // The timer runs 1, 2 … 14 and stage 1 ends on the 14th update; revealFrame is
                // reset so the stage-2 reveal starts at frame 0.
                if (++timer > 13) {
                    timer = 0;
                    revealFrame = 0;
                    stage++;
                }
                break;
            case 2: // reveal animation frame, then wait for confirm
                // The timer goes up on every update because ++timer is evaluated first, so confirm
                // is ignored until timer reaches 31.
                if (++timer > 30 && GameScreen.isConfirmPressed()) {
                    timer = 0;
                    stage = 0;
                    selection = 0;
                    itemIndex = 0;
                    GameState.changeState(18);
                }
                break;
            default:
                break;
        }
    }

    public static void updateMenu() {
        switch (menuPhase) {
            case 0:
                if (GameScreen.isConfirmPressed()) {
                    // Confirms page through texts 0, 1 and 2; a confirm on text 2 moves on to the
                    // choice step.
                    if (optionIndex == 2) {
                        menuPhase++;
                    } else {
                        optionIndex++;
                    }
                }
                break;
            case 1:
                if (GameScreen.isConfirmPressed()) {
                    // Resetting animFrame makes the first phase-2 render use the button's frame-0
                    // sprite, and frame 1 after that.
                    animFrame = 0;
                    menuPhase++;
                } else if (GameScreen.isUpPressed() || GameScreen.isDownPressed()) {
                    // Up and down both advance choice, so with cycleLength 2 either key flips it.
                    choice = (choice + 1) % cycleLength;
                }
                break;
            case 2:
                if (GameScreen.isConfirmPressed()) {
                    menuPhase = 0;
                    optionIndex = 0;
                    choice = 0;
                    if (hasSave) {
                        GameState.changeState(57);
                    } else {
                        GameState.changeState(18);
                    }
                }
                break;
            default:
                break;
        }
    }

    // ================= RENDER: INTRO / START =================

    private static void drawBackground() {
        // Draws sprite 401 right-aligned on the 176-pixel-wide screen: x is 176 minus column 3 of
        // its sprite data, y is half of column 4.
        StringTable.setFont(2031901);
        StringTable.drawSprite(401,
                176 - StringTable.spriteData[401][3],
                StringTable.spriteData[401][4] >> 1,
                0, 0);
    }

    /**
     * Draws base sprite 433 and items 434 to 445; the selected item is replaced by 446 when
     * pressed or 447 otherwise, placed at the item's centre (origin minus its offset in columns 5
     * and 6, plus half its size in columns 3 and 4). A selected value of -1 draws all twelve
     * plainly.
     */
    private static void drawChoiceRow(int selected, boolean pressed) {
        StringTable.drawSprite(433, Anchors.originX, Anchors.originY, 0, 0);
        for (int i = 0; i < 12; i++) {
            if (i != selected) {
                StringTable.drawSprite(i + 434, Anchors.originX, Anchors.originY, 0, 0);
            } else {
                StringTable.drawSprite(pressed ? 446 : 447,
                        (Anchors.originX - StringTable.spriteData[i + 434][5])
                                + (StringTable.spriteData[i + 434][3] >> 1),
                        (Anchors.originY - StringTable.spriteData[i + 434][6])
                                + (StringTable.spriteData[i + 434][4] >> 1),
                        0, 0);
            }
        }
    }

    public static void renderIntro(Graphics graphics) {
        drawBackground();
        switch (phase) {
            case 0:
                drawChoiceRow(-1, false);
                // Empty placeholder, kept if subStep is outside 0 and 1.
                TextBlock text = new TextBlock("");
                switch (subStep) {
                    case 0:
                        text = MenuView.introText;
                        break;
                    case 1:
                        // Safe to index because updateIntro resets wordIndex as soon as it passes
                        // the end.
                        text = StringTable.lookup(GameData.wordIds[wordIndex]);
                        break;
                    default:
                        break;
                }
                MenuView.drawPanel(graphics, 0, 0, 2);
                TextBlock label = MenuView.layout(text);
                TextBlock[] labels = {label};
                StringTable.drawText(graphics, new short[]{0}, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
                break;
            case 1:
                drawChoiceRow(-1, false);
                // The selector sits at the left edge of the cursor's item, centred vertically on
                // it.
                GameScreen.drawSelector(graphics,
                        Anchors.originX - StringTable.spriteData[434 + cursor][5],
                        (Anchors.originY - StringTable.spriteData[434 + cursor][6])
                                + (StringTable.spriteData[434 + cursor][4] >> 1));
                break;
            case 2:
                // The picked item is highlighted, using the pressed sprite when hasSave is true.
                drawChoiceRow(cursor, hasSave);
                TextBlock chosen;
                if (hasSave) {
                    chosen = MenuView.yesText;
                } else {
                    chosen = MenuView.noText;
                }
                MenuView.drawPanel(graphics, 0, 0, 2);
                label = MenuView.layout(chosen);
                labels = new TextBlock[]{label};
                StringTable.drawText(graphics, new short[]{0}, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
                break;
            default:
                break;
        }
        GameState.setSoftKey(-1, 124);
    }

    private static void drawWordList(Graphics graphics) {
        for (int i = 0; i < 3; i++) {
            // Column x is 176 × (i + 1) / 3 in integer maths minus the width of sprite 89; for a
            // width of 20 this gives 38, 97 and 156. Sprites 38 to 40 are drawn over the frames.
            int spacing = (176 * (i + 1)) / 3 - StringTable.spriteData[89][3];
            StringTable.drawSprite(89, spacing, 153, 0, 0);
            StringTable.drawSprite(i + 38, spacing, 153, 0, 0);
        }
        TextBlock label = StringTable.lookup(GameData.letterIds[itemIndex]);
        MenuView.drawPanel(graphics, 0, 0, 2);
        TextBlock label2 = MenuView.layout(label);
        TextBlock[] labels = {label2};
        StringTable.drawText(graphics, new short[]{0}, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
        // The soft key is set only while the first letter text is shown.
        if (itemIndex == 0) {
            GameState.setSoftKey(-1, 124);
        }
    }

    public static void renderGame(Graphics graphics) {
        drawBackground();
        switch (stage) {
            case 0:
                drawWordList(graphics);
                break;
            case 1:
                // blinkTick % 6 is 4 or 5 on two ticks of every six; the white box is drawn before
                // drawWordList so it sits behind the chosen column, 12 pixels left of it and 6
                // wider than sprite 89.
                if ((GameState.blinkTick % 6) > 3) {
                    int spacing = ((176 * (selection + 1)) / 3) - StringTable.spriteData[89][3];
                    graphics.setColor(0xffffff);
                    graphics.fillRect(spacing - 12, 143, StringTable.spriteData[89][3] + 6, StringTable.spriteData[89][4] + 4);
                }
                drawWordList(graphics);
                break;
            case 2:
                short[] ids;
                if (GameState.mode == 1) {
                    ids = GameData.resultIdsAlt;
                } else {
                    ids = GameData.resultIds;
                }
                TextBlock text = MenuView.layout(StringTable.lookup(ids[resultIndex]));
                // Text is laid out every frame but drawn only once the reveal reaches its last
                // frame.
                if (revealFrame == 4) {
                    MenuView.drawPanel(graphics, 0, 0, 2);
                    TextBlock[] labels = {text};
                    StringTable.drawText(graphics, new short[]{0}, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
                }
                MenuView.drawCounter(graphics, selection + 1, revealFrame);
                // The counter draws frames 0 to 4 over five renders; from the fifth render on,
                // revealFrame reaches 5, so sprite 450 is drawn and the value is clamped back to 4
                // for every later frame.
                revealFrame++;
                if (revealFrame > 4) {
                    StringTable.drawSprite(450, 88, 90, 0, 0);
                    revealFrame = 4;
                }
                if (timer > 30) {
                    GameState.setSoftKey(-1, 124);
                }
                break;
            default:
                break;
        }
    }

    // ================= RENDER: MAIN MENU =================

    private static void drawMenuButtons(int selected, boolean pressed) {
        // Two buttons: sprites 421 to 426 form the one for selected == 1 and 427 to 432 the one
        // for selected == 0. A selected button gets 425/426 or 431/432 by pressed, then the first
        // or second frame sprite (423/424 or 429/430) by whether animFrame is 0. An unselected
        // button draws 422 or 428.
        StringTable.drawSprite(418, Anchors.menuX, Anchors.menuY, 0, 0);
        StringTable.drawSprite(421, Anchors.menuX, Anchors.menuY, 0, 0);
        if (selected == 1 && pressed) {
            StringTable.drawSprite(425, Anchors.menuX, Anchors.menuY, 0, 0);
        } else if (selected == 1 && !pressed) {
            StringTable.drawSprite(426, Anchors.menuX, Anchors.menuY, 0, 0);
        }

        if (selected == 1) {
            StringTable.drawSprite(423 + Math.min(1, animFrame), Anchors.menuX, Anchors.menuY, 0, 0);
        } else {
            StringTable.drawSprite(422, Anchors.menuX, Anchors.menuY, 0, 0);
        }

        StringTable.drawSprite(427, Anchors.menuX, Anchors.menuY, 0, 0);
        if (selected == 0 && pressed) {
            StringTable.drawSprite(431, Anchors.menuX, Anchors.menuY, 0, 0);
        } else if (selected == 0 && !pressed) {
            StringTable.drawSprite(432, Anchors.menuX, Anchors.menuY, 0, 0);
        }

        if (selected == 0) {
            StringTable.drawSprite(429 + Math.min(1, animFrame), Anchors.menuX, Anchors.menuY, 0, 0);
        } else {
            StringTable.drawSprite(428, Anchors.menuX, Anchors.menuY, 0, 0);
        }
    }

    public static void renderMenu(Graphics graphics) {
        drawBackground();
        switch (menuPhase) {
            case 0:
                drawMenuButtons(-1, false);
                TextBlock text = new TextBlock("");
                switch (optionIndex) {
                    case 0:
                        text = MenuView.firstOptionText;
                        break;
                    case 1:
                        text = StringTable.lookup(GameData.optionIds[0]);
                        break;
                    case 2:
                        text = StringTable.lookup(GameData.optionIds[1]);
                        break;
                    default:
                        break;
                }
                MenuView.drawPanel(graphics, 0, 0, 2);
                TextBlock label = MenuView.layout(text);
                TextBlock[] labels = {label};
                StringTable.drawText(graphics, new short[]{0}, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
                GameState.setSoftKey(-1, 121);
                break;
            case 1:
                drawMenuButtons(-1, false);
                // choice 1 puts the selector on the 421 button and choice 0 on the 427 button, the
                // same mapping drawMenuButtons uses.
                if (choice == 1) {
                    GameScreen.drawSelector(graphics,
                            Anchors.menuX - StringTable.spriteData[421][5],
                            (Anchors.menuY - StringTable.spriteData[421][6])
                                    + (StringTable.spriteData[421][4] >> 1));
                } else {
                    GameScreen.drawSelector(graphics,
                            Anchors.menuX - StringTable.spriteData[427][5],
                            (Anchors.menuY - StringTable.spriteData[427][6])
                                    + (StringTable.spriteData[427][4] >> 1));
                }
                GameState.setSoftKey(-1, 121);
                break;
            case 2:
                // The toggled choice is shown highlighted, pressed or not according to hasSave.
                drawMenuButtons(choice, hasSave);
                TextBlock chosen;
                if (hasSave) {
                    chosen = MenuView.musicOnText;
                } else {
                    chosen = MenuView.musicOffText;
                }
                MenuView.drawPanel(graphics, 0, 0, 2);
                label = MenuView.layout(chosen);
                labels = new TextBlock[]{label};
                StringTable.drawText(graphics, new short[]{0}, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
                GameState.setSoftKey(-1, 121);
                break;
            default:
                break;
        }
        animFrame++;
    }

    // ================= OPTIONS =================

    public static void updateOptions() {
        switch (optionPhase) {
            case 0:
                // After the first confirm, key 0xA, 0xB or 0xC moves to phase 1 with pickedIndex
                // 0, 1 or 2; confirmCount and animStep are cleared so the next visit starts on the
                // first text and the bar animation starts at frame 0.
                if (confirmCount == 1) {
                    if (KeyInput.checkKey((byte) 0xA, true)) {
                        optionPhase++;
                        confirmCount = 0;
                        animStep = 0;
                        pickedIndex = 0;
                        return;
                    }
                    if (KeyInput.checkKey((byte) 0xB, true)) {
                        optionPhase++;
                        confirmCount = 0;
                        animStep = 0;
                        pickedIndex = 1;
                        return;
                    }
                    if (KeyInput.checkKey((byte) 0xC, true)) {
                        optionPhase++;
                        confirmCount = 0;
                        animStep = 0;
                        pickedIndex = 2;
                        return;
                    }
                } else if (GameScreen.isConfirmPressed()) {
                    confirmCount++;
                }
                break;
            case 1:
                if (GameScreen.isConfirmPressed()) {
                    animStep = 0;
                    optionPhase = 0;
                    pickedIndex = 0;
                    // The flag is raised only for the duration of the refresh call.
                    resetting = true;
                    MenuView.refresh();
                    resetting = false;
                    MenuView.selectedIndex = -1;
                    // New start and hint texts are picked before switching to state 5.
                    MenuView.startText = GameData.pickText(GameData.startIds);
                    MenuView.hintText = GameData.pickText(GameData.helpIds);
                    GameState.changeState(5);
                }
                break;
            default:
                break;
        }
    }

    private static void drawOptionBar(int selected, boolean pressed) {
        // Unselected options draw rest sprites 403, 408 or 413. The selected one steps through
        // base + min(3, animStep), e.g. 403, 404, 405, 406. Once animStep is at least 3 and not
        // pressed, base + min(4, animStep) is drawn on top: base + 3 at step 3, then base + 4 from
        // step 4 on.
        StringTable.drawSprite(402, Anchors.menuX, Anchors.menuY, 0, 0);
        if (selected != 0) {
            StringTable.drawSprite(403, Anchors.menuX, Anchors.menuY, 0, 0);
        }
        if (selected != 1) {
            StringTable.drawSprite(408, Anchors.menuX, Anchors.menuY, 0, 0);
        }
        if (selected != 2) {
            StringTable.drawSprite(413, Anchors.menuX, Anchors.menuY, 0, 0);
        }
        switch (selected) {
            case 0:
                StringTable.drawSprite(403 + Math.min(3, animStep), Anchors.menuX, Anchors.menuY, 0, 0);
                if (animStep >= 3 && !pressed) {
                    StringTable.drawSprite(403 + Math.min(4, animStep), Anchors.menuX, Anchors.menuY, 0, 0);
                    break;
                }
                break;
            case 1:
                StringTable.drawSprite(408 + Math.min(3, animStep), Anchors.menuX, Anchors.menuY, 0, 0);
                if (animStep >= 3 && !pressed) {
                    StringTable.drawSprite(408 + Math.min(4, animStep), Anchors.menuX, Anchors.menuY, 0, 0);
                    break;
                }
                break;
            case 2:
                StringTable.drawSprite(413 + Math.min(3, animStep), Anchors.menuX, Anchors.menuY, 0, 0);
                if (animStep >= 3 && !pressed) {
                    StringTable.drawSprite(413 + Math.min(4, animStep), Anchors.menuX, Anchors.menuY, 0, 0);
                    break;
                }
                break;
            default:
                break;
        }
    }

    public static void renderOptions(Graphics graphics) {
        drawBackground();
        switch (optionPhase) {
            case 0:
                drawOptionBar(-1, false);
                TextBlock text = new TextBlock("");
                switch (confirmCount) {
                    case 0:
                        text = MenuView.helpText;
                        // The soft key is set only while the first text is shown.
                        GameState.setSoftKey(-1, 121);
                        break;
                    case 1:
                        text = StringTable.lookup(GameData.endingIds[0]);
                        break;
                    default:
                        break;
                }
                MenuView.drawPanel(graphics, 0, 0, 2);
                TextBlock label = MenuView.layout(text);
                TextBlock[] labels = {label};
                StringTable.drawText(graphics, new short[]{0}, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
                break;
            case 1:
                // The picked option is animated, in its pressed form when hasSave is true.
                drawOptionBar(pickedIndex, hasSave);
                TextBlock chosen;
                if (hasSave) {
                    chosen = MenuView.soundOnText;
                } else {
                    chosen = MenuView.soundOffText;
                }
                MenuView.drawPanel(graphics, 0, 0, 2);
                label = MenuView.layout(chosen);
                labels = new TextBlock[]{label};
                StringTable.drawText(graphics, new short[]{0}, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
                break;
            default:
                break;
        }
        animStep++;
    }

    // ================= RESULT =================

    public static void updateResult() {
        // endText is picked again on every update while flag is 0 and subState is not 7, before
        // confirm is checked.
        if (GameState.flag == 0 && GameState.subState != 7) {
            MenuView.endText = GameData.pickText(GameData.endIds);
        }
        if (GameScreen.isConfirmPressed()) {
            // mode 1 goes to state 56, 3 to 58 and 2 to 4; with any other mode confirm does
            // nothing.
            if (GameState.mode == 1) {
                GameState.changeState(56);
            } else if (GameState.mode == 3) {
                GameState.changeState(58);
            } else if (GameState.mode == 2) {
                GameState.changeState(4);
            }
        }
    }

    public static void renderResult(Graphics graphics) {
        // Uses GameScreen.drawFrame(true) instead of the right-aligned sprite background of the
        // other screens.
        GameScreen.drawFrame(true);
        TextBlock[] labels = {MenuView.layout(MenuView.endText)};
        short[] indices = {0};
        MenuView.drawPanel(graphics, 0, 0, 2);
        StringTable.drawText(graphics, indices, labels, 12, 12, 154, 0, StringTable.textPositions[0] - 17, 16);
        // Unlike the other screens, both soft-key slots get a value here.
        GameState.setSoftKey(122, 121);
    }
}
