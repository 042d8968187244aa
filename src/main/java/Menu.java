/*
 * Runs the front-end screens: splash, main menu, new-game and load prompts, about and help pages,
 * character and name entry, profile slots, intro pages, tab choice, more-games and pause. Each
 * update call reads key bits through the xPressed helpers, which consume them, changes static
 * state and may switch Game state; render then draws Game.screen from that state and draws nothing
 * until update has run once. start must run before any resource load, because it sets midlet,
 * fills the fonts and the more-games data through loadResource, and picks the entry screen. The
 * preload methods mark sprite-cache indices for the current screen, and the drawing helpers at the
 * end are shared by several screens.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field and method is static, so all screens share one set of menu state for the whole run;
 * creating an instance only sets the frame rate.
 */
public final class Menu {

    /**
     * Reads a classpath resource into the shared 10000-byte buffer and returns a copy trimmed to
     * the bytes read; returns null when the resource is absent or reading throws.
     */
    private static byte[] loadResource(String resourceName) {
        // rawData stays null unless a stream was opened and the copy finished, so null means a
        // missing resource or a failed read, while a present but empty resource gives a
        // zero-length array.
        byte[] rawData = null;
        InputStream rawStream = null;

        try {
            // Uses midlet, which start assigns before its first load; if midlet were still null
            // this would throw NullPointerException, which the IOException handler below does not
            // catch.
            rawStream = midlet.getClass().getResourceAsStream(resourceName);
            if (rawStream != null) {
                // The first read fills from offset 0; the loop below then keeps filling the rest
                // of the buffer until read returns 0 or -1.
                int chunkSize = rawStream.read(readBuffer);
                // offset is the count of bytes already in readBuffer and remaining is the free
                // space after them. For a 2500-byte resource read as 1024, 1024 and 452, offset
                // ends at 2500 and remaining at 7500, and the next read returns -1.
                int offset = 0, remaining = readBuffer.length;
                while (chunkSize > 0) {
                    offset += chunkSize;
                    remaining -= chunkSize;
                    // Once the buffer is full, remaining is 0 and read returns 0, so a resource
                    // longer than 10000 bytes is cut off at 10000 bytes rather than overflowing.
                    chunkSize = rawStream.read(readBuffer, offset, remaining);
                }

                // The copy is sized to the bytes read, so callers never see the unused tail of the
                // shared buffer; an empty resource gives a zero-length array.
                rawData = new byte[offset];
                // The copy is taken before returning, so the next loadResource call can overwrite
                // readBuffer without changing data a caller already holds.
                System.arraycopy(readBuffer, 0, rawData, 0, offset);
            }

        } catch (IOException ignored) {
        } finally {
            // The finally block closes the stream whether reading finished or threw; a failure
            // while closing is ignored and does not change the returned array.
            if (rawStream != null) {
                try {
                    rawStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Callers in start pass this result straight to FontEngine or moreGames without a null
        // check.
        return rawData;
    }

    /**
     * The application instance from start; its class is used for resource lookup, and it is also
     * passed to FontEngine.setTarget.
     */
    private static DealOrNoDeal midlet;

    /**
     * Guards the font and more-games loading in start. It is set only after every load step has
     * run, so an exception part-way leaves it false and the next start call repeats the whole
     * block.
     */
    private static boolean isResourceLoaded = false;

    /**
     * Holds five font images in the same order as fonts: indices 0 to 3 pair with the .rff data of
     * the same name, and index 4 is loaded from its image alone.
     */
    private static Image[] fontImages;
    /**
     * Filled in start; entries 3 and 4 are also handed to moreGames through a separate array.
     */
    static Object[] fonts;

    /**
     * Shared by every loadResource call; it is not reentrant, and the caller's copy is made before
     * the next load reuses it.
     */
    private static final byte[] readBuffer = new byte[10000];

    /**
     * The frame rate is the only setting the constructor touches; all screen state lives in static
     * fields.
     */
    public Menu() {
        Game.setFrameRate(30);
    }

    /**
     * Advances the current screen by one tick from key input; render reads the state left here,
     * and render draws nothing until this has run once and set active.
     */
    static void update() {
        // Leaving the pause screen resets the frame counter, so screens that act on frame 0 do not
        // repeat their entry step on resume.
        if (onPauseScreen && Game.screen != 92) {
            Game.menuTicks = 1;
            onPauseScreen = false;
        }
        // refreshPending is cleared at the start of each update, whatever the screen.
        if (refreshPending) {
            refreshPending = false;
        }
        // active is set before the screen switch, so render starts drawing after the first update
        // whatever the current screen is.
        active = true;
        // Screens not listed here change no menu state in update; their own code handles them.
        switch (Game.screen) {
            case 59:
                // menuTicks is 0 only on the first tick after entering the splash, so the 3000 ms
                // timer restarts each time the splash is entered.
                if (Game.menuTicks == 0) {
                    splashTime = System.currentTimeMillis();
                }
                // The first clause alone decides this: the splash advances every 3000 ms whether
                // or not select is pressed.
                if (splashTime + 3000L < System.currentTimeMillis() && (firePressed() || splashTime + 3000L < System.currentTimeMillis())) {
                    // Restarting the timer here gives each splash image its own 3000 ms. If the
                    // first image starts at time t, the second appears on the first tick after t +
                    // 3000 and the third after t + 6000.
                    splashTime = System.currentTimeMillis();
                    Game.nextFrame();
                    splashIndex++;
                    // After four splash images (indices 0..3, drawn by render) the flow moves on
                    // to the main menu.
                    if (splashIndex >= 4) {
                        // splashIndex is not reset here; the splash is not shown again because
                        // start clears showSplash after the first run.
                        Game.setState(62);
                    }
                }
                break;
            case 60:
                // Assigns Game.screen directly, while every other transition in update goes
                // through Game.setState.
                Game.screen = 86;
                break;
            case 62:
                // gameType is forced to 0 on every main-menu tick, so the tab choice on screen 84
                // always starts from tab 0.
                Game.gameType = 0;
                // Game.ticks, not menuTicks, gates this reset, so it happens when the global tick
                // count is 0.
                if (Game.ticks == 0) {
                    Fonts.inSubMenu = false;
                    subIndex = -1;
                }
                // vibrationIndex and soundIndex mirror the two settings: 0 means on, 1 means off.
                vibrationIndex = vibrationOn ? 0 : 1;
                soundIndex = soundOn ? 0 : 1;
                // subState 1 is a transition step that lasts one tick, moving to 2 (open) or back
                // to 0 when backing out.
                if (subState >= 1 && subState < 2) {
                    // The backPressed field, not the method, chooses the direction of the one-tick
                    // transition: false opens to 2, true closes to 0.
                    if (!backPressed) {
                        subState++;
                    } else {
                        subState--;
                        if (subState == 0) {
                            // The flag is cleared only once the menu is fully closed, so the next
                            // select opens it again.
                            backPressed = false;
                        }
                    }
                }
                // In subState 0 left/right moves across the six menu items (0..5); item 2 is always
                // skipped, and item 1 is skipped unless menuWrap is set.
                if (subState == 0) {
                    // Worked example of the skips: with menuWrap false, left from 3 gives 2, then
                    // 1, then 0; with menuWrap true it stops at 1. Right from 0 with menuWrap
                    // false gives 1, then 2, then 3.
                    if (leftPressed()) {
                        menuItem--;
                        if (menuItem == 2) {
                            menuItem--;
                        }
                        if (menuItem == 1 && !menuWrap) {
                            menuItem--;
                        }
                    }
                    if (rightPressed()) {
                        menuItem++;
                        if (menuItem == 1 && !menuWrap) {
                            menuItem++;
                        }
                        if (menuItem == 2) {
                            menuItem++;
                        }
                    }
                    // Wraps around in both directions, e.g. pressing left from 0 gives -1, which
                    // becomes 5.
                    if (menuItem <= -1) {
                        menuItem = 5;
                    }
                    // Right from 5 gives 6, which wraps to 0.
                    if (menuItem >= 6) {
                        menuItem = 0;
                    }
                } else if (subState == 2) {
                    // Items 3, 4 and 1 leave the main menu on the first tick after opening,
                    // without waiting for more input. subState is reset first, so the menu is
                    // closed when the player returns to 62.
                    switch (menuItem) {
                        case 3:
                            subState = 0;
                            Game.setState(67);
                            break;
                        case 4:
                            subState = 0;
                            Game.setState(66);
                            break;
                        case 1:
                            subState = 0;
                            // Font 3 is selected and moreGames reset before screen 90 starts
                            // ticking it.
                            FontEngine.select(3);
                            moreGames.reset();
                            Game.setState(90);
                            break;
                    }
                    // Only items 0, 2 and 5 stay open, and left or right changes the value shown
                    // for them.
                    if (leftPressed()) {
                        switch (menuItem) {
                            case 0:
                                selectedOption--;
                                if (selectedOption < 0) {
                                    // Wraps over modeLabels; with five labels, left from 0 gives
                                    // 4.
                                    selectedOption = Texts.modeLabels.length - 1;
                                }
                                break;
                            case 2:
                                // Only resets a negative index; left never decrements subIndex here,
                                // so it only moves when it is out of range.
                                if (subIndex < 0) {
                                    subIndex = Texts.settingNames.length - 1;
                                }
                                break;
                            case 5:
                                // Item 5 has two choices, so left and right both just flip toggle.
                                toggle = !toggle;
                                break;
                        }
                    }
                    if (rightPressed()) {
                        switch (menuItem) {
                            case 0:
                                selectedOption++;
                                if (selectedOption >= Texts.modeLabels.length) {
                                    selectedOption = 0;
                                }
                                break;
                            case 2:
                                // Only wraps an out-of-range index; right never increments subIndex
                                // here.
                                if (subIndex >= Texts.settingNames.length) {
                                    subIndex = 0;
                                }
                                break;
                            case 5:
                                toggle = !toggle;
                                break;
                        }
                    }
                    // Back while open sets the flag and drops subState from 2 to 1; on the next
                    // tick the transition step lowers it to 0 and clears the flag.
                    if (backPressed()) {
                        backPressed = true;
                        subState--;
                        if (subState < 0) {
                            subState = 0;
                        }
                    }
                    // Fire was not consumed earlier in this branch, so this is the first test of
                    // select on an open item.
                    if (firePressed()) {
                        switch (menuItem) {
                            case 2:
                                // subIndex 0 cycles the first setting; any other value cycles the
                                // second setting and flushes the store.
                                if (subIndex == 0) {
                                    vibrationIndex++;
                                    // Assumes the label array has at least two entries; with more,
                                    // indices past 1 leave vibrationOn unchanged.
                                    vibrationIndex %= Texts.vibrationMenu.length;
                                    if (vibrationIndex == 0) {
                                        vibrationOn = true;
                                    } else if (vibrationIndex == 1) {
                                        vibrationOn = false;
                                    }
                                } else {
                                    soundIndex++;
                                    soundIndex %= Texts.soundMenu.length;
                                    switch (soundIndex) {
                                        case 0:
                                            soundOn = true;
                                            break;
                                        case 1:
                                            soundOn = false;
                                            break;
                                    }
                                    SaveStore.saveSettings();
                                }
                                break;
                            case 0:
                                // The menu is closed before leaving, so returning to 62 shows the
                                // item row again.
                                subState = 0;
                                // selectedOption picks the next screen: 1 goes to screen 84, whose
                                // render lists tabLabels, 4 goes to screen 8, and every other
                                // value goes to the slot list on screen 81.
                                if (selectedOption == 1) {
                                    Game.setState(84);
                                } else if (selectedOption == 4) {
                                    Game.setState(8);
                                } else {
                                    Game.setState(81);
                                }
                                break;
                            case 5:
                                if (toggle) {
                                    // With toggle set, select sets Game.finished; otherwise it
                                    // acts like back, and the transition step closes the menu over
                                    // the next tick.
                                    Game.finished = true;
                                } else {
                                    backPressed = true;
                                    subState--;
                                }
                                break;
                        }
                    }
                }

                // Select from subState 0 or 1 steps one level deeper; subState 2 handles select
                // itself above.
                if (firePressed() && subState != 2) {
                    // firePressed is evaluated before the subState test, so it consumes the select
                    // bit even when subState is 2. From 0 this goes to 1, and the transition step
                    // then opens to 2 on the next tick.
                    subState++;
                }
                // Clearing all key bits at the end of each main-menu tick means a key left
                // unconsumed this tick has no effect on the next one.
                KeyInput.clearKeys();
                break;
            case 64:
                // There is no break after back, so a select pressed in the same tick is still
                // handled below and can override the move to 62.
                if (backPressed()) {
                    Game.setState(62);
                }
                if (firePressed()) {
                    // Both choices clear the name fields; only the first also writes an empty
                    // profile into the store before moving on.
                    if (newGameMode) {
                        // Both branches reset the entry fields; only this one opens the store with
                        // text 621 and writes four keys: the two name keys get text 651, and the
                        // character and number keys get 0.
                        newGameMode = false;
                        inputStage = 0;
                        inputText = SpriteCache.text((short) 621).toString();
                        firstName = "";
                        lastName = "";
                        selectedNumber = 0;
                        SaveStore.open(SpriteCache.text((short) 621).toString());
                        SaveStore.save("DOND2FR", SpriteCache.text((short) 651).toString());
                        SaveStore.save("DOND2JB", SpriteCache.text((short) 651).toString());
                        SaveStore.save("DOND2CHAR", (byte) 0);
                        SaveStore.save("DOND2LN", (byte) 0);
                        // Screen 70 is the character carousel whose name entry finishes through
                        // Fonts.advance.
                        Game.setState(70);
                    } else {
                        newGameMode = false;
                        inputStage = 0;
                        caseIndex = 0;
                        inputText = SpriteCache.text((short) 621).toString();
                        firstName = "";
                        lastName = "";
                        // The stored name is compared with text 621; any other value leads to the
                        // load prompt on 65.
                        String s = SaveStore.loadName();
                        // A stored name different from the empty label means a profile exists, so
                        // the load prompt is shown; otherwise character choice starts directly.
                        if (s.compareTo(SpriteCache.text((short) 621).toString()) != 0) {
                            Game.setState(65);
                        } else {
                            Game.setState(88);
                        }
                    }
                }
                // There are two rows, so up and down both just flip newGameMode, which render uses
                // to place the cursor on row 1 or row 2.
                if (upPressed() || downPressed()) {
                    newGameMode = !newGameMode;
                }
                break;
            case 65:
                if (backPressed()) {
                    Game.setState(62);
                }
                if (firePressed()) {
                    // loadMode true restores the saved profile: the name, both name fields, the
                    // number, and the character index narrowed to a byte.
                    if (loadMode) {
                        loadMode = false;
                        inputText = SaveStore.loadName();
                        firstName = SaveStore.loadString("DOND2FR");
                        lastName = SaveStore.loadString("DOND2JB");
                        selectedNumber = SaveStore.loadByte("DOND2LN");
                        SaveStore.markCompleted("DOND2PC");
                        caseIndex = (byte) SaveStore.loadByte("DOND2CHAR");
                        // An empty stored first name falls back to the preset name of the saved
                        // character.
                        if (firstName.compareTo("") == 0) {
                            // Column 0 of characterTable equals the row index in every row, so
                            // this uses caseIndex itself to pick the origin and last-name labels.
                            firstName = SpriteCache.text(Texts.origins[characterTable[caseIndex][0]]).toString();
                            lastName = SpriteCache.text(Texts.lastNames[characterTable[caseIndex][0]]).toString();
                        }
                        Game.setState(89);
                    } else {
                        // The other choice wipes the stored profile with the same four writes as
                        // screen 64 and goes to the stepwise entry on 88.
                        loadMode = false;
                        inputStage = 0;
                        caseIndex = 0;
                        SaveStore.open(SpriteCache.text((short) 621).toString());
                        SaveStore.save("DOND2FR", SpriteCache.text((short) 651).toString());
                        SaveStore.save("DOND2JB", SpriteCache.text((short) 651).toString());
                        SaveStore.save("DOND2CHAR", (byte) 0);
                        SaveStore.save("DOND2LN", (byte) 0);
                        inputText = SpriteCache.text((short) 621).toString();
                        firstName = "";
                        lastName = "";
                        Game.setState(88);
                    }
                }
                if (upPressed() || downPressed()) {
                    loadMode = !loadMode;
                }
                break;
            case 66:
                if (backPressed()) {
                    // infoIndex is reset on back, so the next visit opens at the first page.
                    infoIndex = 0;
                    Game.setState(62);
                }
                // Left and right wrap at both ends of aboutTexts.
                if (rightPressed()) {
                    // With three pages, right from 2 gives 0 and left from 0 gives 2.
                    if (infoIndex < Texts.aboutTexts.length - 1) {
                        infoIndex++;
                    } else {
                        infoIndex = 0;
                    }
                }
                if (leftPressed()) {
                    if (infoIndex > 0) {
                        infoIndex--;
                    } else {
                        infoIndex = Texts.aboutTexts.length - 1;
                    }
                }
                break;
            case 67:
                if (backPressed()) {
                    // tipIndex is reset on back, so help always reopens at its first page.
                    tipIndex = 0;
                    // Back returns to screen 7 when opened from within a game and to the main menu
                    // otherwise.
                    if (Fonts.inSubMenu) {
                        Game.setState(7);
                    } else {
                        Game.setState(62);
                    }
                }
                if (rightPressed()) {
                    if (tipIndex < Texts.helpPages.length - 1) {
                        tipIndex++;
                    } else {
                        tipIndex = 0;
                    }
                }
                if (leftPressed()) {
                    if (tipIndex > 0) {
                        tipIndex--;
                    } else {
                        tipIndex = Texts.helpPages.length - 1;
                    }
                }
                break;
            case 70:
                if (Game.menuTicks == 0) {
                    // loadGroup runs on entry and again after each character change, so the shown
                    // character's assets are requested each time caseIndex moves.
                    Game.loadGroup(Game.screen);
                }
                frameCount++;
                if (titleOffset > 0) {
                    // Eases toward 0 by a third plus one each tick, e.g. 128 -> 85 -> 56 -> 37,
                    // reaching exactly 0 without overshoot.
                    titleOffset -= titleOffset / 3 + 1;
                }
                if (carouselX > 0) {
                    // carouselX is set back to 128 on every character change and eases to 0 like
                    // titleOffset, so each new character slides in from the right.
                    carouselX -= carouselX / 3 + 1;
                }
                if (panelOffset > 0) {
                    panelOffset -= panelOffset / 3 + 1;
                }
                // choosingCharacter switches between the carousel and the single-string name entry
                // in handleNameInput.
                if (choosingCharacter) {
                    if (rightPressed()) {
                        caseIndex++;
                        // The carousel here covers indices 0 to 21, one fewer than the 23 rows of
                        // characterTable.
                        carouselX = 128;
                        // Twenty-two characters, indices 0..21, wrap in both directions.
                        if (caseIndex > 21) {
                            caseIndex = 0;
                        }
                        Game.loadGroup(Game.screen);
                    }
                    // Right is tested on its own, but fire and back are chained after left, so
                    // they are skipped on a tick when left was pressed.
                    if (leftPressed()) {
                        caseIndex--;
                        carouselX = 128;
                        if (caseIndex < 0) {
                            caseIndex = 21;
                        }
                        Game.loadGroup(Game.screen);
                    } else if (firePressed()) {
                        choosingCharacter = false;
                        // inputText is reset to text 651 before name entry starts.
                        inputText = SpriteCache.text((short) 651).toString();
                    } else if (backPressed()) {
                        Game.setState(62);
                    }
                } else {
                    // On screen 70 handleNameInput ends with Fonts.advance when the name is
                    // confirmed, and back returns to the carousel.
                    handleNameInput();
                }
                break;
            case 80:
                if (backPressed()) {
                    Game.setState(62);
                }
                // The prompt flag is set on every tick and cleared only when leaving, so render
                // draws the question while this screen is active.
                continuePromptVisible = true;
                // The saved name is read once per visit; continueChecked is cleared again in
                // start.
                if (!continueChecked) {
                    // The store is read once per visit; an empty name, equal to text 621, skips
                    // the question and goes to the intro on 83.
                    savedName = SaveStore.loadName();
                    continueChecked = true;
                    if (savedName.compareTo(SpriteCache.text((short) 621).toString()) == 0) {
                        continuePromptVisible = false;
                        Game.setState(83);
                    }
                }
                // There are only two options, so left and right both just flip the choice.
                if (leftPressed()) {
                    yesSelected = !yesSelected;
                }
                if (rightPressed()) {
                    yesSelected = !yesSelected;
                }
                if (firePressed()) {
                    if (yesSelected) {
                        // Yes reuses the saved name as inputText and advances; the return leaves
                        // update at once, with the same effect as the break.
                        inputText = savedName;
                        continuePromptVisible = false;
                        Fonts.advance();
                        return;
                    }
                    continuePromptVisible = false;
                    // No goes to the intro pages on 83, as an empty save does.
                    Game.setState(83);
                }
                break;
            case 88:
                // Screen 88 repeats the entry steps of 70 but splits them into stages, with
                // inputStage choosing the step.
                if (Game.menuTicks == 0) {
                    Game.loadGroup(Game.screen);
                }
                frameCount++;
                if (titleOffset > 0) {
                    titleOffset -= titleOffset / 3 + 1;
                }
                if (carouselX > 0) {
                    carouselX -= carouselX / 3 + 1;
                }
                if (panelOffset > 0) {
                    panelOffset -= panelOffset / 3 + 1;
                }
                // Limits the character carousel to 22 entries, or 21 when dialogSel is non-zero,
                // and wraps caseIndex back into range when the limit shrinks.
                int i = 22;
                if (dialogSel != 0) {
                    i--;
                    if (caseIndex == 22 && dialogSel != 0) {
                        caseIndex = 0;
                    }
                }
                // Stage 0 is the carousel, 1 the first text via handleNameInput, 2 and 3 the two
                // name fields letter by letter, and 4 the number; stage 5 is reached on confirm
                // and has no case here.
                switch (inputStage) {
                    case 0:
                        if (rightPressed()) {
                            caseIndex++;
                            carouselX = 128;
                            // With i at 22, right from 21 gives 22, which exceeds i - 1 and wraps
                            // to 0; with i at 21 the wrap happens at 21.
                            if (caseIndex > i - 1) {
                                caseIndex = 0;
                            }
                            Game.loadGroup(Game.screen);
                        }
                        if (leftPressed()) {
                            caseIndex--;
                            carouselX = 128;
                            if (caseIndex < 0) {
                                caseIndex = (byte) (i - 1);
                            }
                            Game.loadGroup(Game.screen);
                        } else if (firePressed()) {
                            // inputText is reset to text 651 before stage 1 uses it as the text
                            // entered so far.
                            inputText = SpriteCache.text((short) 651).toString();
                            choosingCharacter = false;
                            inputStage++;
                        } else if (backPressed()) {
                            Game.setState(62);
                        }
                        break;
                    case 1:
                        handleNameInput();
                        break;
                    case 2:
                        // Keys 11..18 cycle through letter groups on a phone keypad: groups of 3
                        // starting at 0, 3, 6, 9, 12, 19 and of 4 starting at 15 and 22, covering
                        // A..Z.
                        if (KeyInput.isPressed((byte) 11, true)) {
                            // A key different from the last one restarts at its group's first
                            // letter; pressing the same key again moves to the next letter in the
                            // group, e.g. 3 -> 4 -> 5 -> 3.
                            if (firstLetter < 0 || firstLetter >= 3) {
                                firstLetter = 0;
                            } else {
                                firstLetter = 0 + (firstLetter + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 12, true)) {
                            if (firstLetter < 3 || firstLetter >= 3 + 3) {
                                firstLetter = 3;
                            } else {
                                firstLetter = 3 + (firstLetter - 3 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 13, true)) {
                            if (firstLetter < 6 || firstLetter >= 6 + 3) {
                                firstLetter = 6;
                            } else {
                                firstLetter = 6 + (firstLetter - 6 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 14, true)) {
                            if (firstLetter < 9 || firstLetter >= 9 + 3) {
                                firstLetter = 9;
                            } else {
                                firstLetter = 9 + (firstLetter - 9 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 15, true)) {
                            if (firstLetter < 12 || firstLetter >= 12 + 3) {
                                firstLetter = 12;
                            } else {
                                firstLetter = 12 + (firstLetter - 12 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 16, true)) {
                            // Four-letter groups cycle the same way: 15, 16, 17, 18, 15, which are
                            // P to S since index i holds the letter 65 + i.
                            if (firstLetter < 15 || firstLetter >= 15 + 4) {
                                firstLetter = 15;
                            } else {
                                firstLetter = 15 + (firstLetter - 15 + 1) % 4;
                            }
                        } else if (KeyInput.isPressed((byte) 17, true)) {
                            if (firstLetter < 19 || firstLetter >= 19 + 3) {
                                firstLetter = 19;
                            } else {
                                firstLetter = 19 + (firstLetter - 19 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 18, true)) {
                            // The last group is 22 to 25, W to Z, so every index 0 to 25 belongs
                            // to exactly one key.
                            if (firstLetter < 22 || firstLetter >= 22 + 4) {
                                firstLetter = 22;
                            } else {
                                firstLetter = 22 + (firstLetter - 22 + 1) % 4;
                            }
                        } else if (rightPressed() || KeyInput.isPressed((byte) 9, true) || KeyInput.isPressed((byte) 14, true)) {
                            // The bit 14 test in this condition only runs after the key 14 branch
                            // above has already consumed that bit, so '5' always cycles J to L and
                            // only right or '0' (bit 9) commits the pending letter. The '6' key is
                            // also taken by its letter branch above, so only the right direction
                            // reaches rightPressed here.
                            if (firstName == null) {
                                firstName = alphabetB[firstLetter];
                                firstNameWidth = 12;
                            } else {
                                // Names are capped at 7 committed characters; further appends are
                                // ignored.
                                if (firstName.length() < 7) {
                                    firstName = new StringBuffer().append(firstName).append(alphabetB[firstLetter]).toString();
                                    firstNameWidth += 8;
                                }
                            }
                        } else if (leftPressed()) {
                            // '4' is consumed by its letter branch above, so only the left
                            // direction deletes. A name of one character or less is replaced by
                            // the text 651 string rather than by an empty string.
                            if (firstName.length() <= 1) {
                                firstName = SpriteCache.text((short) 651).toString();
                                firstNameWidth = 0;
                            } else {
                                firstName = firstName.substring(0, firstName.length() - 1);
                                // Appending adds 8 but deleting subtracts 6, so this width drifts;
                                // render recomputes it from the text each frame anyway.
                                firstNameWidth -= 6;
                            }
                        } else if (KeyInput.isPressed((byte) 5, true) || KeyInput.isPressed((byte) 4, true)) {
                            // Confirm appends the pending letter that render shows after the name:
                            // "JO" with firstLetter 13 becomes "JON" before moving to the last
                            // name.
                            inputStage++;
                            if (firstName == null) {
                                firstName = alphabetB[firstLetter];
                            } else {
                                firstName = new StringBuffer().append(firstName).append(alphabetB[firstLetter]).toString();
                            }
                        } else if (backPressed()) {
                            // Going back drops the letter that was appended when the previous
                            // stage was confirmed.
                            inputText = inputText.substring(0, inputText.length() - 1);
                            inputStage--;
                        }
                        break;
                    case 3:
                        if (KeyInput.isPressed((byte) 11, true)) {
                            if (lastNameLetter < 0 || lastNameLetter >= 3) {
                                lastNameLetter = 0;
                            } else {
                                lastNameLetter = 0 + (lastNameLetter + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 12, true)) {
                            if (lastNameLetter < 3 || lastNameLetter >= 3 + 3) {
                                lastNameLetter = 3;
                            } else {
                                lastNameLetter = 3 + (lastNameLetter - 3 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 13, true)) {
                            if (lastNameLetter < 6 || lastNameLetter >= 6 + 3) {
                                lastNameLetter = 6;
                            } else {
                                lastNameLetter = 6 + (lastNameLetter - 6 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 14, true)) {
                            if (lastNameLetter < 9 || lastNameLetter >= 9 + 3) {
                                lastNameLetter = 9;
                            } else {
                                lastNameLetter = 9 + (lastNameLetter - 9 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 15, true)) {
                            if (lastNameLetter < 12 || lastNameLetter >= 12 + 3) {
                                lastNameLetter = 12;
                            } else {
                                lastNameLetter = 12 + (lastNameLetter - 12 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 16, true)) {
                            if (lastNameLetter < 15 || lastNameLetter >= 15 + 4) {
                                lastNameLetter = 15;
                            } else {
                                lastNameLetter = 15 + (lastNameLetter - 15 + 1) % 4;
                            }
                        } else if (KeyInput.isPressed((byte) 17, true)) {
                            if (lastNameLetter < 19 || lastNameLetter >= 19 + 3) {
                                lastNameLetter = 19;
                            } else {
                                lastNameLetter = 19 + (lastNameLetter - 19 + 1) % 3;
                            }
                        } else if (KeyInput.isPressed((byte) 18, true)) {
                            if (lastNameLetter < 22 || lastNameLetter >= 22 + 4) {
                                lastNameLetter = 22;
                            } else {
                                lastNameLetter = 22 + (lastNameLetter - 22 + 1) % 4;
                            }
                        } else if (rightPressed() || KeyInput.isPressed((byte) 9, true) || KeyInput.isPressed((byte) 14, true)) {
                            // Stage 3 repeats stage 2 for the last name with its own pending
                            // letter, lastNameLetter, and alphabetC, including the 7-character
                            // cap.
                            if (lastName == null) {
                                lastName = alphabetC[lastNameLetter];
                                lastNameWidth = 12;
                            } else {
                                if (lastName.length() < 7) {
                                    lastName = new StringBuffer().append(lastName).append(alphabetC[lastNameLetter]).toString();
                                    lastNameWidth += 8;
                                }
                            }
                        } else if (leftPressed()) {
                            if (lastName.length() <= 1) {
                                lastName = SpriteCache.text((short) 651).toString();
                                lastNameWidth = 0;
                            } else {
                                lastName = lastName.substring(0, lastName.length() - 1);
                                lastNameWidth -= 6;
                            }
                        } else if (KeyInput.isPressed((byte) 5, true) || KeyInput.isPressed((byte) 4, true)) {
                            inputStage++;
                            if (lastName == null) {
                                lastName = alphabetC[lastNameLetter];
                            } else {
                                lastName = new StringBuffer().append(lastName).append(alphabetC[lastNameLetter]).toString();
                            }
                        } else if (backPressed()) {
                            // Back from stage 3 removes the letter that confirm appended to the
                            // first name, so stage 2 shows that letter as pending again.
                            firstName = firstName.substring(0, firstName.length() - 1);
                            inputStage--;
                        }
                        break;
                    case 4:
                        // Bits 9 to 18 are the keys '0' to '9', so each digit key sets digitText
                        // to its character before appendDigit decides whether to accept it.
                        if (KeyInput.isPressed((byte) 9, true)) {
                            digitText = "0";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 10, true)) {
                            digitText = "1";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 11, true)) {
                            digitText = "2";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 12, true)) {
                            digitText = "3";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 13, true)) {
                            digitText = "4";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 14, true)) {
                            digitText = "5";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 15, true)) {
                            digitText = "6";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 16, true)) {
                            digitText = "7";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 17, true)) {
                            digitText = "8";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 18, true)) {
                            digitText = "9";
                            appendDigit();
                        } else if (KeyInput.isPressed((byte) 9, true) || KeyInput.isPressed((byte) 4, true) || KeyInput.isPressed((byte) 14, true) || KeyInput.isPressed((byte) 5, true)) {
                            // An empty entry is not accepted; the stage stays until at least one
                            // digit is typed.
                            if (numberText.length() > 0) {
                                // Clamps the parsed value to 1..22 before storing it, so an entry
                                // such as "0" or "29" still yields a valid number.
                                selectedNumber = (byte) Math.max((byte) Math.min(Byte.parseByte(numberText), 22), 1);
                                // Only fire (bit 4) or the soft key (bit 5) can reach this branch,
                                // because bits 9 and 14 are consumed by the digit tests above. The
                                // entry fields are reset so a later visit to stage 4 starts empty.
                                numberText = "";
                                numberWidth = 0;
                                digitText = "0";
                                inputStage++;
                                // inputStage is now 5, which has no case here, so the screen stays
                                // idle until Fonts.advance moves the flow on.
                                Fonts.advance();
                            }
                        } else if (leftPressed()) {
                            // '4' was consumed as a digit above, so only the left direction
                            // deletes here.
                            if (numberText.length() <= 1) {
                                numberText = SpriteCache.text((short) 651).toString();
                                numberWidth = 0;
                            } else {
                                numberText = numberText.substring(0, numberText.length() - 1);
                                // numberWidth is lowered by one here, but render recomputes it
                                // from the text on each frame.
                                numberWidth--;
                            }
                        } else if (backPressed()) {
                            // Back from stage 4 removes the letter that confirm appended to the
                            // last name, reopening stage 3 at that letter.
                            lastName = lastName.substring(0, lastName.length() - 1);
                            inputStage--;
                        }
                        break;
                }
                break;
            case 81:
                // Names are read once per visit; namesLoaded is cleared when a slot is picked or
                // deleted, so the next visit reads them again.
                if (!namesLoaded) {
                    // Reuses dialogSel as the loop counter, so it is reset to 0 right after.
                    for (dialogSel = 0; dialogSel < savedNames.length; dialogSel++) {
                        savedNames[dialogSel] = SaveStore.loadName();
                    }

                    dialogSel = 0;
                    namesLoaded = true;
                }
                nameMenuVisible = true;
                // Down from slot 2 gives 0 and up from 0 gives 2; '8' and '2' count too, through
                // downPressed and upPressed.
                if (downPressed()) {
                    dialogSel++;
                    if (dialogSel >= savedNames.length) {
                        dialogSel = 0;
                    }
                } else if (upPressed()) {
                    dialogSel--;
                    if (dialogSel < 0) {
                        dialogSel = (byte) (savedNames.length - 1);
                    }
                } else if (firePressed()) {
                    // Picking a slot hides the list and forces a reload of the names on the next
                    // visit.
                    nameMenuVisible = false;
                    namesLoaded = false;
                    // An empty slot starts a fresh profile with progress cleared; the last
                    // progress entry is left alone by the loop bound.
                    if ((savedNames[dialogSel].compareTo(SpriteCache.text((short) 651).toString()) == 0) || (savedNames[dialogSel] == null)) {
                        // A fresh profile takes text 621 as its name and opens the store under it
                        // before the stats are zeroed and saved.
                        inputText = SpriteCache.text((short) 621).toString();
                        SaveStore.open(inputText);
                        for (int j = 0; j < Fonts.stats.length - 1; j++) {
                            Fonts.stats[j] = 0;
                        }

                        // Index 11 and the value 50 are the fresh-profile starting values also
                        // written when a slot is deleted.
                        Fonts.stats[11] = 51;
                        Fonts.bankerMood = 50;
                        SaveStore.saveStats();
                    } else {
                        // An existing slot keeps its stored name as inputText, and the store is
                        // then read and committed.
                        inputText = savedNames[dialogSel];
                        SaveStore.loadName();
                        SaveStore.commit();
                    }
                    // selectedOption comes from the main menu: 0 starts a new game at the intro
                    // pages on 83 with the carousel active, 1 to 3 advance through Fonts, and 4
                    // goes to screen 8.
                    switch (selectedOption) {
                        case 0:
                            Fonts.resetGame();
                            caseIndex = 0;
                            startStage = 5;
                            choosingCharacter = true;
                            Game.setState(83);
                            return;

                        case 1:
                            Fonts.advance();
                            return;

                        case 2:
                            Fonts.advance();
                            return;

                        case 3:
                            Fonts.advance();
                            return;

                        case 4:
                            Game.setState(8);
                            return;
                    }
                    // Any other selectedOption value returns here without a screen change.
                    return;
                } else if (backPressed()) {
                    Game.setState(62);
                } else if (KeyInput.isPressed((byte) 7, true)) {
                    // The '#' key (bit 7) opens the delete prompt on 82, but only for a slot whose
                    // name differs from text 651.
                    if (savedNames[dialogSel].compareTo(SpriteCache.text((short) 651).toString()) != 0) {
                        Game.setState(82);
                    }
                }
                break;
            case 82:
                if (firePressed()) {
                    // screenMode 0 confirms deletion; it is then set to 1 so the next visit
                    // defaults to the other choice.
                    if (screenMode == 0) {
                        // Deleting opens the store under text 651, blanks the four profile keys
                        // and zeroes every stat, including the last one that the new-profile loop
                        // leaves alone, then sets the same starting values.
                        SaveStore.open(SpriteCache.text((short) 651).toString());
                        SaveStore.save("DOND2FR", SpriteCache.text((short) 651).toString());
                        SaveStore.save("DOND2JB", SpriteCache.text((short) 651).toString());
                        SaveStore.save("DOND2CHAR", (byte) 0);
                        SaveStore.save("DOND2LN", (byte) 0);
                        // Unlike the loop on screen 81, this bound covers every entry of
                        // Fonts.stats.
                        for (int k = 0; k < Fonts.stats.length; k++) {
                            Fonts.stats[k] = 0;
                        }

                        Fonts.stats[11] = 51;
                        Fonts.bankerMood = 50;
                        SaveStore.saveStats();
                        // namesLoaded is cleared so screen 81 rereads the names and shows the
                        // cleared slot.
                        namesLoaded = false;
                        screenMode = 1;
                    }
                    // Both choices return to the slot list; only choice 0 deletes.
                    Game.setState(81);
                }
                if (backPressed()) {
                    Game.setState(81);
                }
                // There are two choices, so left and right both just flip screenMode between 0 and
                // 1.
                if (leftPressed() || rightPressed()) {
                    if (screenMode == 0) {
                        screenMode = 1;
                    } else if (screenMode == 1) {
                        screenMode = 0;
                    }
                }
                break;
            case 83:
                // showing is set on every tick and cleared when leaving, so render draws the intro
                // only while this screen is active.
                showing = true;
                // counter counts ticks on the current page; fire and back reset it.
                counter++;
                if (backPressed()) {
                    Game.setState(62);
                    showing = false;
                    listIndex = 0;
                    counter = 0;
                }
                if (firePressed()) {
                    // overlayTimer is reset for each new page.
                    Fonts.overlayTimer = 0;
                    counter = 0;
                    // With four intro texts, fire on pages 0 to 2 moves to the next one and fire
                    // on page 3 goes to the new-game prompt on 64.
                    if (listIndex >= Texts.introTexts.length - 1) {
                        showing = false;
                        listIndex = 0;
                        Game.setState(64);
                    } else {
                        listIndex++;
                    }
                }
                break;
            case 84:
                if (downPressed()) {
                    // Moves right through tabs 0..3, skipping tabs whose flag is off; tab 3 wraps
                    // to 0 when hasC is off.
                    Game.gameType = (Game.gameType + 1) % 4;
                    // Example with hasA off, hasB on and hasC off: down from 0 gives 1, skipped to
                    // 2; down from 2 gives 3, which wraps to 0.
                    if (Game.gameType == 1 && !Game.hasA) {
                        Game.gameType++;
                    }
                    if (Game.gameType == 2 && !Game.hasB) {
                        Game.gameType++;
                    }
                    if (Game.gameType == 3 && !Game.hasC) {
                        Game.gameType = 0;
                    }
                } else if (upPressed()) {
                    // Moving left checks in descending order so each skip can fall through to the
                    // tab below.
                    Game.gameType--;
                    // In the same example, up from 0 gives -1, which becomes 3; hasC off lowers it
                    // to 2, and hasB on keeps it there.
                    if (Game.gameType < 0) {
                        Game.gameType = 3;
                    }
                    if (Game.gameType == 3 && !Game.hasC) {
                        Game.gameType--;
                    }
                    if (Game.gameType == 2 && !Game.hasB) {
                        Game.gameType--;
                    }
                    if (Game.gameType == 1 && !Game.hasA) {
                        Game.gameType--;
                    }
                } else if (firePressed()) {
                    // Fire goes on to the slot list on 81 with the chosen gameType.
                    Game.setState(81);
                } else if (backPressed()) {
                    Game.setState(62);
                }
                break;
            case 89:
                if (firePressed()) {
                    // The summary on 89 waits for select and then hands control to Fonts.advance.
                    Fonts.advance();
                }
                break;
            case 90:
                // moreGames is ticked until it reports that it has stopped, then the main menu
                // returns.
                if (moreGames.isRunning()) {
                    moreGames.tick();
                } else {
                    Game.setState(62);
                }
                break;
            case 92:
                // KeyInput skips forwarding raw keys to moreGames while the screen is 92, so the
                // pause screen only sees the bit set.
                onPauseScreen = true;
                // Records the screen to return to only on entry, and never records the pause
                // screen itself.
                if (Game.menuTicks == 0 && Game.previousState != 92) {
                    lastScreen = Game.previousState;
                }
                if (firePressed()) {
                    // Fire resumes the recorded screen; lastScreen starts at 62, so a pause with
                    // no recorded screen returns to the main menu.
                    Game.setState(lastScreen);
                }
                break;
        }
    }

    /**
     * Draws the current screen; the screen is 128 x 160 pixels and does nothing until update has
     * run once.
     */
    static void render(Graphics g) {
        // active is set only by update, so no screen is drawn before the first update has run.
        if (!active) {
            return;
        }
        switch (Game.screen) {
            case 59:
                // Each splash image clears the screen to white and draws one sprite; a splashIndex
                // of 4 or more draws nothing.
                switch (splashIndex) {
                    case 0:
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, 128, 160);
                        SpriteCache.drawSprite(322, 19, 35, 0, 0);
                        break;

                    case 1:
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, 128, 160);
                        SpriteCache.drawSprite(323, 9, 43, 0, 0);
                        break;

                    case 2:
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, 128, 160);
                        SpriteCache.drawSprite(321, 19, 48, 0, 0);
                        break;

                    case 3:
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, 128, 160);
                        SpriteCache.drawSprite(112, 0, 0, 0, 0);
                        break;
                }
                break;
            case 62: {
                // i starts at -1 and becomes 114 only when an open item draws its value label; it
                // is the second argument to drawSoftKeys below.
                int i = -1;
                drawBackground(g);
                if (subState == 0) {
                    SpriteCache.drawSprite(77, menuX, 110, 0, 0);
                    // menuTicks % 8 > 2 holds on frames 3 to 7 of every 8, so the two side arrows
                    // blink on 5 of every 8 frames.
                    if (Game.menuTicks % 8 > 2) {
                        SpriteCache.drawSprite(212, 118, 110, 0, 0);
                        SpriteCache.drawSprite(211, 10, 110, 0, 0);
                    }
                } else if (subState == 1) {
                    // The sprite for the item row changes with subState: 77 when closed, 78 during
                    // the transition and 79 when open.
                    SpriteCache.drawSprite(78, menuX, 110, 0, 0);
                } else if (subState == 2) {
                    SpriteCache.drawSprite(79, menuX, 110, 0, 0);
                    switch (menuItem) {
                        case 0: {
                            DisplayString label = SpriteCache.text(Texts.modeLabels[selectedOption]);
                            DisplayString[] lines = {
                                    label
                            };
                            short[] lineIds = {
                                    0
                            };
                            SpriteCache.drawParagraph(g, lineIds, lines, 64, 78, 54, 1, 0, SpriteCache.lineHeights[0] - 4, 3);
                            i = 114;
                            drawVerticalArrows(g);
                            break;
                        }

                        case 2: {
                            DisplayString label;
                            if (subIndex == 0) {
                                label = SpriteCache.text(Texts.vibrationMenu[vibrationIndex]);
                            } else {
                                label = SpriteCache.text(Texts.soundMenu[soundIndex]);
                            }
                            DisplayString[] lines = {
                                    label
                            };
                            short[] lineIds = {
                                    0
                            };
                            SpriteCache.drawParagraph(g, lineIds, lines, 64, 78, 54, 1, 0, SpriteCache.lineHeights[0] - 4, 3);
                            i = 114;
                            break;
                        }

                        case 5: {
                            DisplayString label = toggle ? SpriteCache.text((short) 668) : SpriteCache.text((short) 669);
                            DisplayString[] lines = {
                                    label
                            };
                            short[] lineIds = {
                                    0
                            };
                            SpriteCache.drawParagraph(g, lineIds, lines, 64, 78, 54, 1, 0, SpriteCache.lineHeights[0] - 4, 3);
                            i = 114;
                            drawVerticalArrows(g);
                            break;
                        }
                    }
                }
                // menuItem stays within 0 to 5, the six entries of menuIcons, so the icon for the
                // current item is drawn over the row.
                SpriteCache.drawSprite(menuIcons[menuItem], menuX, 110, 0, 0);
                Game.drawSoftKeys(116, i);
                break;
            }
            case 64: {
                drawBackground(false);
                DisplayString text = SpriteCache.text((short) 722);
                Fonts.drawBubble(g, 0, 2);
                DisplayString[] lines = {
                        text
                };
                short[] lineIds = {
                        0
                };
                SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                // Labels slide in from the right edge: x is 128 at menuTicks 0, 98 at tick 3, and
                // stops at 128 - labelWidthC.
                Fonts.drawMenuItem(g, 133, 2, SpriteCache.text((short) 669), 128 - Math.min(labelWidthC, Game.menuTicks * 10), 53, 0, 0);
                Fonts.drawMenuItem(g, 133, 2, SpriteCache.text((short) 668), 128 - Math.min(labelWidthC, Game.menuTicks * 10), 76, 0, 0);
                // Places the arrow on the first row (y 53) or second row (y 76) from the
                // selection, plus half the sprite height; rows are 23 pixels apart.
                drawCursor(g, 128 - Math.min(labelWidthC, Game.menuTicks * 10), 30 + 23 * ((newGameMode ? 1 : 0) + 1) + (SpriteCache.spriteInfo[133][4] >> 1));
                Game.drawSoftKeys(113, 114);
                break;
            }
            case 65: {
                drawBackground(false);
                DisplayString text = SpriteCache.text((short) 723);
                Fonts.drawBubble(g, 0, 2);
                DisplayString[] lines = {
                        text
                };
                short[] lineIds = {
                        0
                };
                SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                Fonts.drawMenuItem(g, 133, 2, SpriteCache.text((short) 669), 128 - Math.min(labelWidthC, Game.menuTicks * 10), 53, 0, 0);
                Fonts.drawMenuItem(g, 133, 2, SpriteCache.text((short) 668), 128 - Math.min(labelWidthC, Game.menuTicks * 10), 76, 0, 0);
                drawCursor(g, 128 - Math.min(labelWidthC, Game.menuTicks * 10), 30 + 23 * ((loadMode ? 1 : 0) + 1) + (SpriteCache.spriteInfo[133][4] >> 1));
                Game.drawSoftKeys(113, 114);
                break;
            }
            case 66: {
                g.setColor(328965);
                g.fillRect(0, 0, 128, 160);
                SpriteCache.fillScreen(2031901);
                // The first page takes title 499 and every later page title 501.
                DisplayString title = infoIndex == 0 ? SpriteCache.textAt(499) : SpriteCache.textAt(501);
                DisplayString text = SpriteCache.text(Texts.aboutTexts[infoIndex]);
                // The MIDlet-Version property from the application descriptor is inserted into the
                // page text through format.
                DisplayString version = new DisplayString(DealOrNoDeal.instance.getAppProperty("MIDlet-Version"));
                text = text.format(new DisplayString[] { version });
                SpriteCache.drawLabel(0, title, 64, 10, 33);
                DisplayString[] lines = {
                        text
                };
                short lineIds[] = {
                        0
                };
                SpriteCache.drawParagraph(g, lineIds, lines, 64, 80, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 3);
                // Pre-sizes the page counter string, e.g. "1" and "5" for page 1 of 5, to the
                // exact length of its four parts.
                DisplayString pageNumber = new DisplayString(SpriteCache.text((short) 623).length() + String.valueOf(infoIndex + 1).length() + SpriteCache.text((short) 624).length() + String.valueOf(Texts.aboutTexts.length).length(), SpriteCache.textAt(652).getFormat());
                pageNumber.append(SpriteCache.text((short) 623)).append(String.valueOf(infoIndex + 1)).append(SpriteCache.text((short) 624)).append(String.valueOf(Texts.aboutTexts.length));
                SpriteCache.drawLabel(0, pageNumber, 64, 142, 33);
                drawSideArrows(g);
                Game.drawSoftKeys(-1, 114);
                break;
            }
            case 67: {
                g.setColor(328965);
                g.fillRect(0, 0, 128, 160);
                SpriteCache.fillScreen(2031901);
                // Title id 1111 is shown as a fixed string instead of a label.
                DisplayString label = Texts.helpTitles[tipIndex] == 1111 ? new DisplayString("Other Information") : SpriteCache.text(Texts.helpTitles[tipIndex]);
                DisplayString text = SpriteCache.text(Texts.helpPages[tipIndex]);
                SpriteCache.drawLabel(0, label, 64, 10, 33);
                DisplayString[] lines = {
                        text
                };
                short lineIds[] = {
                        0
                };
                SpriteCache.drawParagraph(g, lineIds, lines, 8, 80, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 2);
                label = new DisplayString(SpriteCache.text((short) 623).length() + String.valueOf(tipIndex + 1).length() + SpriteCache.text((short) 624).length() + String.valueOf(Texts.helpPages.length).length(), SpriteCache.textAt(652).getFormat());
                label.append(SpriteCache.text((short) 623)).append(String.valueOf(tipIndex + 1)).append(SpriteCache.text((short) 624)).append(String.valueOf(Texts.helpPages.length));
                SpriteCache.drawLabel(0, label, 64, 142, 33);
                drawSideArrows(g);
                Game.drawSoftKeys(-1, 114);
                break;
            }
            case 70: {
                drawHeader();
                g.setColor(0xFFFFFF);
                g.fillRect(3, 4, 122, 14);
                g.setColor(80510);
                g.fillRect(4, 5, 120, 12);
                // The title is drawn at 64 plus titleOffset, so it reaches centre x 64 as update
                // eases the offset to 0.
                SpriteCache.drawLabel(1, SpriteCache.text((short) 638), 64 + titleOffset, 10, 3);
                if (choosingCharacter) {
                    // The white triangles are larger than the coloured ones drawn after them, so
                    // on blinking frames each arrow gains a white border.
                    if (Game.menuTicks % 8 > 2) {
                        g.setColor(0xFFFFFF);
                        g.fillTriangle(4, 40, 9, 28, 9, 52);
                        g.fillTriangle(124, 40, 119, 28, 119, 52);
                    }
                    g.setColor(80510);
                    g.fillTriangle(5, 40, 8, 30, 8, 50);
                    g.fillTriangle(123, 40, 120, 30, 120, 50);
                }
                if (choosingCharacter) {
                    Game.drawSoftKeys(113, 114);
                }
                // The upper-cased character name is drawn only when gameType is 0.
                if (Game.gameType == 0) {
                    String nameText = SpriteCache.text(Texts.names[characterTable[caseIndex][0]]).toString().toUpperCase();
                    DisplayString name = new DisplayString(nameText);
                    SpriteCache.drawLabel(1, name, 64, 130, 3);
                }
                SpriteCache.drawLabel(0, SpriteCache.text((short) 641), 68, 50, 6);
                SpriteCache.drawLabel(0, SpriteCache.text(Texts.origins[characterTable[caseIndex][0]]), 68, 60, 6);
                SpriteCache.drawLabel(0, SpriteCache.text((short) 642), 68, 80, 6);
                SpriteCache.drawLabel(0, SpriteCache.text(Texts.lastNames[characterTable[caseIndex][0]]), 68, 90, 6);
                // Once the carousel ends, the whole screen is filled black and the name-entry
                // prompt is drawn over it.
                if (!choosingCharacter) {
                    g.setColor(0);
                    g.fillRect(0, 0, 128, 160);
                    DisplayString prompt = SpriteCache.text((short) 671);
                    Fonts.drawBubble(g, 0, 3);
                    DisplayString[] lines = {
                            prompt
                    };
                    short[] lineIds = {
                            0
                    };
                    SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                    Fonts.bubbleSize = 0;
                    Fonts.drawBubble(g, 60, 3);
                    SpriteCache.drawLabel(1, SpriteCache.text((short) 625), 64, 74, 3);
                    if (inputText != null) {
                        // The entry shows inputText followed by the pending letter,
                        // alphabetA[letterIndex], so the letter being cycled is visible before it
                        // is committed.
                        DisplayString entry = new DisplayString(new StringBuffer().append(inputText).append(alphabetA[letterIndex]).toString());
                        SpriteCache.drawLabel(1, entry, 64, 87, 3);
                    }
                    // The cursor sits half the text width right of centre, i.e. just after the
                    // centred text plus its pending letter.
                    textOffset = SpriteCache.textWidth(1, new StringBuffer().append(inputText).append(alphabetA[letterIndex]).toString(), 0) / 2;
                    DisplayString caret = new DisplayString("_");
                    SpriteCache.drawLabel(1, caret, 64 + textOffset, 90, 3);
                    SpriteCache.drawLabel(1, SpriteCache.text((short) 630), 0, 155, 2);
                }
                Game.drawSoftKeys(-1, 114);
                break;
            }
            case 80:
                if (continuePromptVisible) {
                    drawBackground(g);
                    DisplayString confirmText = SpriteCache.text((short) 670);
                    // Placeholders in text 670 are filled before it is drawn in the bubble.
                    confirmText = Fonts.fillPlaceholders(confirmText);
                    Fonts.drawBubble(g, 0, 2);
                    DisplayString[] confirmLines = {
                            confirmText
                    };
                    short[] confirmLineIds = {
                            0
                    };
                    SpriteCache.drawParagraph(g, confirmLineIds, confirmLines, 8, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                    g.setColor(0xFFFFFF);
                    // The highlight sprite swaps sides with the selection; the blinking bar shows
                    // on 5 of every 8 frames.
                    if (yesSelected) {
                        SpriteCache.drawSprite(324, 96, 110, 0, 0);
                    }
                    if (!yesSelected) {
                        SpriteCache.drawSprite(324, 32, 110, 0, 0);
                    }
                    g.setColor(0xFFFFFF);
                    if (!yesSelected) {
                        if (Game.menuTicks % 8 > 2) {
                            // The highlight bar is 66 pixels wide at x 63 for the right half or x
                            // -1 for the left half, and blinks on 5 of every 8 frames.
                            g.fillRect(63, 103, 66, 15);
                        }
                        SpriteCache.drawSprite(325, 96, 110, 0, 0);
                    }
                    if (yesSelected) {
                        if (Game.menuTicks % 8 > 2) {
                            g.fillRect(-1, 103, 66, 15);
                        }
                        SpriteCache.drawSprite(325, 32, 110, 0, 0);
                    }
                    SpriteCache.drawLabel(1, SpriteCache.text((short) 668), 32, 110, 3);
                    SpriteCache.drawLabel(1, SpriteCache.text((short) 669), 96, 110, 3);
                    Game.drawSoftKeys(113, 114);
                }
                break;
            case 81:
                drawNamesMenu(g);
                break;
            case 82: {
                drawBackground(g);
                DisplayString text = SpriteCache.text((short) 646);
                Fonts.drawBubble(g, 0, 2);
                DisplayString[] lines = {
                        text
                };
                short[] lineIds = {
                        0
                };
                SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                g.setColor(0xFFFFFF);
                // screenMode 0 marks the left choice, text 647 at x 32, and 1 marks the right
                // choice, text 648 at x 96.
                if (screenMode == 0) {
                    SpriteCache.drawSprite(324, 96, 110, 0, 0);
                }
                if (screenMode == 1) {
                    SpriteCache.drawSprite(324, 32, 110, 0, 0);
                }
                g.setColor(0xFFFFFF);
                if (screenMode == 1) {
                    if (Game.menuTicks % 8 > 2) {
                        g.fillRect(63, 103, 66, 15);
                    }
                    SpriteCache.drawSprite(325, 96, 110, 0, 0);
                }
                if (screenMode == 0) {
                    if (Game.menuTicks % 8 > 2) {
                        g.fillRect(-1, 103, 66, 15);
                    }
                    SpriteCache.drawSprite(325, 32, 110, 0, 0);
                }
                SpriteCache.drawLabel(1, SpriteCache.text((short) 647), 32, 110, 3);
                SpriteCache.drawLabel(1, SpriteCache.text((short) 648), 96, 110, 3);
                Game.drawSoftKeys(113, 114);
                break;
            }
            case 83:
                // Nothing is drawn unless update has set showing on this screen.
                if (showing) {
                    Fonts.drawStudio();
                    DisplayString introText = SpriteCache.text(Texts.introTexts[listIndex]);
                    DisplayString[] introLines = {
                            introText
                    };
                    short[] introLineIds = {
                            0
                    };
                    // bubbleSize is set before drawBubble here, while other screens draw with the
                    // size left from earlier.
                    Fonts.bubbleSize = 3;
                    Fonts.drawBubble(g, 0, 2);
                    SpriteCache.drawParagraph(g, introLineIds, introLines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                    Game.drawSoftKeys(116, 117);
                }
                break;
            case 84: {
                // i counts the rows drawn so far: tab 0 sits at y 53, tab 1 at 76 when shown, and
                // later tabs at 30 + i * 23, so with hasA off and hasB on, tab 2 is drawn at 76.
                int i = 1;
                drawBackground(g);
                DisplayString text = SpriteCache.text((short) 42);
                Fonts.drawBubble(g, 0, 2);
                DisplayString[] lines = {
                        text
                };
                short[] lineIds = {
                        0
                };
                SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                Fonts.drawMenuItem(g, 133, 3, SpriteCache.text(Texts.tabLabels[0]), 128 - Math.min(labelWidthB, Game.menuTicks * 10), 53, 0, 0);
                i++;
                if (Game.hasA) {
                    Fonts.drawMenuItem(g, 133, 3, SpriteCache.text(Texts.tabLabels[1]), 128 - Math.min(labelWidthB, Game.menuTicks * 10), 76, 0, 0);
                    i++;
                }
                if (Game.hasB) {
                    Fonts.drawMenuItem(g, 133, 3, SpriteCache.text(Texts.tabLabels[2]), 128 - Math.min(labelWidthB, Game.menuTicks * 10), 30 + i * 23, 0, 0);
                    i++;
                }
                if (Game.hasC) {
                    Fonts.drawMenuItem(g, 133, 3, SpriteCache.text(Texts.tabLabels[3]), 128 - Math.min(labelWidthB, Game.menuTicks * 10), 30 + i * 23, 0, 0);
                }
                // Counts hidden tabs above the selected one so the arrow lines up with the
                // compacted list, e.g. tab 3 with hasA and hasB off gives row 2.
                int tabOffset = 0;
                if (Game.gameType == 2) {
                    if (!Game.hasA) {
                        tabOffset--;
                    }
                } else if (Game.gameType == 3) {
                    if (!Game.hasA) {
                        tabOffset--;
                    }
                    if (!Game.hasB) {
                        tabOffset--;
                    }
                }
                // The cursor y is 30 + 23 * row plus half the height of sprite 133; for tab 3 with
                // hasA off and hasB on, the row is 3 + 1 - 1 = 3, giving 99 plus half the height.
                drawCursor(g, 128 - Math.min(labelWidthB, Game.menuTicks * 10), 30 + 23 * (Game.gameType + 1 + tabOffset) + (SpriteCache.spriteInfo[133][4] >> 1));
                Game.drawSoftKeys(116, 114);
                break;
            }
            case 88: {
                drawHeader();
                g.setColor(0xFFFFFF);
                g.fillRect(3, 4, 122, 14);
                g.setColor(80510);
                g.fillRect(4, 5, 120, 12);
                SpriteCache.drawLabel(1, SpriteCache.text((short) 724), 64 + titleOffset, 10, 3);
                if (choosingCharacter) {
                    if (Game.menuTicks % 8 > 2) {
                        g.setColor(0xFFFFFF);
                        g.fillTriangle(4, 40, 9, 28, 9, 52);
                        g.fillTriangle(124, 40, 119, 28, 119, 52);
                    }
                    g.setColor(80510);
                    g.fillTriangle(5, 40, 8, 30, 8, 50);
                    g.fillTriangle(123, 40, 120, 30, 120, 50);
                }
                if (choosingCharacter) {
                    Game.drawSoftKeys(113, 114);
                }
                if (Game.gameType == 0) {
                    String nameText = SpriteCache.text(Texts.names[characterTable[caseIndex][0]]).toString().toUpperCase();
                    DisplayString name = new DisplayString(nameText);
                    SpriteCache.drawLabel(1, name, 64, 130, 3);
                }
                SpriteCache.drawLabel(0, SpriteCache.text((short) 641), 68, 50, 6);
                SpriteCache.drawLabel(0, SpriteCache.text(Texts.origins[characterTable[caseIndex][0]]), 68, 60, 6);
                SpriteCache.drawLabel(0, SpriteCache.text((short) 642), 68, 80, 6);
                SpriteCache.drawLabel(0, SpriteCache.text(Texts.lastNames[characterTable[caseIndex][0]]), 68, 90, 6);
                switch (inputStage) {
                    case 1: {
                        g.setColor(0);
                        g.fillRect(0, 0, 128, 160);
                        DisplayString prompt = SpriteCache.text((short) 671);
                        Fonts.drawBubble(g, 0, 3);
                        DisplayString[] lines = {
                                prompt
                        };
                        short[] lineIds = {
                                0
                        };
                        SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                        Fonts.bubbleSize = 0;
                        Fonts.drawBubble(g, 60, 80510);
                        SpriteCache.drawLabel(1, SpriteCache.text((short) 625), 64, 72, 3);
                        if (inputText != null) {
                            DisplayString entry = new DisplayString(new StringBuffer().append(inputText).append(alphabetA[letterIndex]).toString());
                            SpriteCache.drawLabel(1, entry, 64, 85, 3);
                        }
                        textOffset = SpriteCache.textWidth(1, new StringBuffer().append(inputText).append(alphabetA[letterIndex]).toString(), 0) / 2;
                        DisplayString caret = new DisplayString("_");
                        SpriteCache.drawLabel(1, caret, 64 + textOffset, 86, 3);
                        SpriteCache.drawLabel(1, SpriteCache.text((short) 630), 0, 150, 2);
                        break;
                    }
                    case 2: {
                        g.setColor(0);
                        g.fillRect(0, 0, 128, 160);
                        DisplayString prompt = SpriteCache.text((short) 672);
                        Fonts.drawBubble(g, 0, 3);
                        DisplayString[] lines = {
                                prompt
                        };
                        short[] lineIds = {
                                0
                        };
                        SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                        Fonts.bubbleSize = 0;
                        Fonts.drawBubble(g, 60, 3);
                        SpriteCache.drawLabel(1, SpriteCache.text((short) 626), 64, 72, 3);
                        if (firstName != null) {
                            DisplayString entry = new DisplayString(new StringBuffer().append(firstName).append(alphabetB[firstLetter]).toString());
                            SpriteCache.drawLabel(1, entry, 64, 85, 3);
                        }
                        // firstNameWidth is recomputed each frame as half the pixel width of the
                        // name plus its pending letter, which places the caret just right of the
                        // centred text.
                        firstNameWidth = SpriteCache.textWidth(1, new StringBuffer().append(firstName).append(alphabetB[firstLetter]).toString(), 0) / 2;
                        DisplayString caret = new DisplayString("_");
                        SpriteCache.drawLabel(1, caret, 64 + firstNameWidth, 86, 3);
                        SpriteCache.drawLabel(1, SpriteCache.text((short) 630), 0, 150, 2);
                        break;
                    }
                    case 3: {
                        g.setColor(0);
                        g.fillRect(0, 0, 128, 160);
                        DisplayString prompt = SpriteCache.text((short) 673);
                        Fonts.drawBubble(g, 0, 3);
                        DisplayString[] lines = {
                                prompt
                        };
                        short[] lineIds = {
                                0
                        };
                        SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                        Fonts.bubbleSize = 0;
                        Fonts.drawBubble(g, 60, 3);
                        SpriteCache.drawLabel(1, SpriteCache.text((short) 627), 64, 72, 3);
                        if (lastName != null) {
                            DisplayString entry = new DisplayString(new StringBuffer().append(lastName).append(alphabetC[lastNameLetter]).toString());
                            SpriteCache.drawLabel(1, entry, 64, 85, 3);
                        }
                        // lastNameWidth is recomputed each frame in the same way, so its step
                        // changes in update do not affect the caret.
                        lastNameWidth = SpriteCache.textWidth(1, new StringBuffer().append(lastName).append(alphabetC[lastNameLetter]).toString(), 0) / 2;
                        DisplayString caret = new DisplayString("_");
                        SpriteCache.drawLabel(1, caret, 64 + lastNameWidth, 86, 3);
                        SpriteCache.drawLabel(1, SpriteCache.text((short) 630), 0, 150, 2);
                        break;
                    }
                    case 4: {
                        g.setColor(0);
                        g.fillRect(0, 0, 128, 160);
                        DisplayString prompt = SpriteCache.text((short) 674);
                        Fonts.drawBubble(g, 0, 3);
                        DisplayString[] lines = {
                                prompt
                        };
                        short[] lineIds = {
                                0
                        };
                        SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
                        Fonts.bubbleSize = 0;
                        Fonts.drawBubble(g, 60, 3);
                        String s = SpriteCache.text((short) 629).toString();
                        DisplayString label = new DisplayString(s);
                        SpriteCache.drawLabel(1, label, 64, 72, 3);
                        // The number is shown without a pending digit, but the caret position
                        // below counts digitText as well.
                        DisplayString entry = new DisplayString(numberText);
                        if (numberText != null) {
                            SpriteCache.drawLabel(1, entry, 64, 85, 3);
                        }
                        numberWidth = SpriteCache.textWidth(1, new StringBuffer().append(numberText).append(digitText).toString(), 0) / 2;
                        DisplayString caret = new DisplayString("_");
                        SpriteCache.drawLabel(1, caret, 64 + numberWidth, 86, 3);
                        SpriteCache.drawLabel(1, SpriteCache.text((short) 630), 0, 150, 2);
                        break;
                    }
                }
                Game.drawSoftKeys(-1, 114);
                break;
            }
            case 89: {
                drawHeader();
                DisplayString firstNameLabel = new DisplayString("");
                DisplayString lastNameLabel = new DisplayString("");
                // The labels made from empty strings are replaced at once by the stored first and
                // last names.
                firstNameLabel = new DisplayString(firstName);
                lastNameLabel = new DisplayString(lastName);
                SpriteCache.drawLabel(0, SpriteCache.text((short) 641), 68, 50, 6);
                SpriteCache.drawLabel(0, firstNameLabel, 68, 60, 6);
                SpriteCache.drawLabel(0, SpriteCache.text((short) 642), 68, 80, 6);
                SpriteCache.drawLabel(0, lastNameLabel, 68, 90, 6);
                // The profile name is shown upper-cased under the character.
                String s = inputText.toUpperCase();
                DisplayString name = new DisplayString(s);
                SpriteCache.drawLabel(1, name, 64, 130, 3);
                Game.drawSoftKeys(116, -1);
                break;
            }
            case 90:
                // The font engine draws first and moreGames over it.
                FontEngine.render(g);
                moreGames.render(g);
                break;
            case 92:
                drawBackground(g);
                // The pause screen has one row at y 76, and its label slides in like the other
                // menus, bounded by labelWidthA.
                Fonts.drawMenuItem(g, 133, 0, SpriteCache.text((short) 725), 128 - Math.min(labelWidthA, Game.menuTicks * 10), 76, 0, 0);
                drawCursor(g, 128 - Math.min(labelWidthA, Game.menuTicks * 10), 76 + (SpriteCache.spriteInfo[133][4] >> 1));
                Game.drawSoftKeys(113, -1);
                break;
        }
    }

    /**
     * Loads fonts and the menu resources once per run, then picks the entry screen and resumes
     * sound.
     */
    public static void start() {
        // The store is opened on every start, even when the fonts are already loaded.
        SaveStore.open();
        midlet = DealOrNoDeal.instance;
        FontEngine.setTarget(SpriteCache.graphics);
        try {
            FontEngine.setTarget(midlet);
            // Everything from here to the flag assignment runs only on the first successful start.
            if (!isResourceLoaded) {
                FontEngine.setTarget(midlet);
                // The header must be parsed before the font count can be read from it.
                byte[] bHdr = loadResource("/hdr");
                // The header is parsed from the buffer copy; a missing /hdr resource leaves bHdr
                // null when it is passed in.
                FontEngine.parse(bHdr);
                int fontCount = FontEngine.readHeader(0);
                FontEngine.setCount(fontCount);
                FontEngine.select(0);
                FontEngine.select(1);
                FontEngine.select(3);
                FontEngine.select(4);
                // An IOException on any image stops the remaining loads, leaving those entries
                // null, and the FontEngine.load calls below still run with them.
                fontImages = new Image[5];
                try {
                    fontImages[0] = Image.createImage("/FNT_Small.png");
                    fontImages[1] = Image.createImage("/FNT_Medium.png");
                    fontImages[2] = Image.createImage("/FNT_Big.png");
                    fontImages[3] = Image.createImage("/smallfont.png");
                    fontImages[4] = Image.createImage("/smallfont_highlight.png");
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
                fonts = new Object[5];
                // The one bRff variable is reused; each font's data is read just before its load.
                byte[] bRff = loadResource("/FNT_Small.rff");
                fonts[0] = FontEngine.load(fontImages[0], bRff);
                bRff = loadResource("/FNT_Medium.rff");
                fonts[1] = FontEngine.load(fontImages[1], bRff);
                bRff = loadResource("/FNT_Big.rff");
                fonts[2] = FontEngine.load(fontImages[2], bRff);
                bRff = loadResource("/smallfont.rff");
                fonts[3] = FontEngine.load(fontImages[3], bRff);
                FontEngine.setTarget(fonts[3]);
                // The highlight font is built from its image alone after the target is set to the
                // small font.
                fonts[4] = FontEngine.load(fontImages[4]);
                byte[] bMoreGames = loadResource("/moregames");
                moreGames.load(bMoreGames);
                // moreGames gets the highlight font in slot 2 and the small font in every other
                // slot.
                Object[] fontsForMoreGames = new Object[5];
                fontsForMoreGames[0] = fonts[3];
                fontsForMoreGames[2] = fonts[4];
                fontsForMoreGames[3] = fonts[3];
                fontsForMoreGames[4] = fonts[3];
                fontsForMoreGames[1] = fonts[3];
                moreGames.setItems(fontsForMoreGames);
                isResourceLoaded = true;
            }
            // menuWrap follows moreGames availability on every start, which decides whether
            // main-menu item 1 can be reached.
            if (moreGames.isAvailable()) {
                menuWrap = true;
            } else {
                menuWrap = false;
            }
        } catch (Exception ignored) {
        }
        // Any exception in the loading block is dropped, and start still resets the splash timer
        // and chooses a screen below.
        splashTime = System.currentTimeMillis();
        resumeFlag = true;
        // resumeFlag is always false when the condition below runs, so the menuCursor 4 clause
        // never holds.
        resumeFlag = false;
        if (!Fonts.inSubMenu || Fonts.menuCursor == 4 && resumeFlag || Fonts.menuCursor == 3) {
            // The splash on 59 is shown only on the first start and the main menu on 62 after
            // that; when the condition above fails, such as a resume from inside a game with
            // menuCursor other than 3, the current screen is kept.
            if (showSplash) {
                Game.setState(59);
            } else {
                Game.setState(62);
            }
        }
        // The splash is shown only on the first start.
        showSplash = false;
        // Unpausing and clearing continueChecked let screen 80 read the saved name again on its
        // next visit.
        started = true;
        Game.paused = false;
        continueChecked = false;
        // The sound that was current is restarted with its loop setting, then the volume is set to
        // 6.
        SoundPlayer.play(SoundPlayer.currentSound, SoundPlayer.currentLoop);
        SoundPlayer.setVolume(6);
    }

    /**
     * Each of the preload methods passes constant indices, or indices looked up from game state,
     * to SpriteCache.markIndex; this one marks four fixed indices.
     */
    public static void preloadTitle() {
        SpriteCache.markIndex(56);
        SpriteCache.markIndex(57);
        SpriteCache.markIndex(55);
        SpriteCache.markIndex(12);
    }

    /**
     * The set of indices is fixed and does not depend on the screen.
     */
    public static void preloadGame() {
        SpriteCache.markIndex(1);
        SpriteCache.markIndex(24);
        SpriteCache.markIndex(7);
        SpriteCache.markIndex(18);
        SpriteCache.markIndex(22);
        SpriteCache.markIndex(14);
        SpriteCache.markIndex(3);
    }

    /**
     * The index set depends on Game.screen; screen 67 shares the default list, so an unlisted
     * screen marks the same four indices as help.
     */
    public static void preloadChoice() {
        switch (Game.screen) {
            case 67:
            default:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(3);
                // Index 30 is added only when selectedOption is 2, here and for screens 42 and 44.
                if (selectedOption == 2) {
                    SpriteCache.markIndex(30);
                }
                break;

            case 62:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(3);
                break;

            case 5:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(59);
                SpriteCache.markIndex(7);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(3);
                break;

            case 7:
            case 21:
            case 23:
            case 88:
            case 70:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(3);
                break;

            case 39:
            case 9:
            case 29:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(3);
                SpriteCache.markIndex(59);
                break;

            case 33:
            case 38:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(3);
                SpriteCache.markIndex(59);
                break;

            case 42:
                SpriteCache.markIndex(53);
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(3);
                if (selectedOption == 2) {
                    SpriteCache.markIndex(30);
                }
                break;

            case 44:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(3);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(59);
                if (selectedOption == 2) {
                    SpriteCache.markIndex(30);
                }
                break;

            case 53:
            case 52:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(30);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(3);
                break;

            case 81:
                // Screen 81 marks its four indices only when selectedOption is 3, and marks
                // nothing otherwise.
                if (selectedOption == 3) {
                    SpriteCache.markIndex(15);
                    SpriteCache.markIndex(14);
                    SpriteCache.markIndex(46);
                    SpriteCache.markIndex(3);
                }
                break;

            case 83:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(3);
                break;
        }
    }

    /**
     * Four indices are fixed; portraits follow from game state through Fonts.boxContents and
     * Fonts.holderOf into portraitImages.
     */
    public static void preloadBriefcase() {
        SpriteCache.markIndex(11);
        SpriteCache.markIndex(3);
        SpriteCache.markIndex(46);
        SpriteCache.markIndex(15);
        if (caseIndex >= 0) {
            // These lookups run whenever caseIndex is non-negative; Fonts.chatPartner and the maps must
            // already hold valid indices.
            SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.chatPartner]]]);
            SpriteCache.markIndex(SpriteCache.portraitImages[caseIndex]);
        }
        // A negative contestantId marks no contestant portrait.
        if (Fonts.contestantId >= 0) {
            SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.contestantId]);
        }
    }

    /**
     * The index set is fixed.
     */
    public static void preloadOffer() {
        SpriteCache.markIndex(4);
        SpriteCache.markIndex(7);
        SpriteCache.markIndex(6);
        SpriteCache.markIndex(3);
        SpriteCache.markIndex(46);
        SpriteCache.markIndex(15);
    }

    /**
     * The index set is fixed.
     */
    public static void preloadNames() {
        SpriteCache.markIndex(15);
        SpriteCache.markIndex(14);
        SpriteCache.markIndex(3);
    }

    /**
     * The index set depends on Game.screen; screens 56 to 58 and 4 mark the same six indices.
     */
    public static void preloadCaseChoice() {
        switch (Game.screen) {
            default:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(46);
                break;

            case 56:
            case 57:
            case 58:
                SpriteCache.markIndex(16);
                SpriteCache.markIndex(44);
                SpriteCache.markIndex(47);
                SpriteCache.markIndex(51);
                SpriteCache.markIndex(59);
                SpriteCache.markIndex(5);
                break;

            case 4:
                SpriteCache.markIndex(16);
                SpriteCache.markIndex(44);
                SpriteCache.markIndex(47);
                SpriteCache.markIndex(51);
                SpriteCache.markIndex(59);
                SpriteCache.markIndex(5);
                break;

            case 3:
                SpriteCache.markIndex(59);
                // fall through
            case 32:
            case 7:
            case 17:
            case 21:
            case 37:
            case 55:
                SpriteCache.markIndex(16);
                SpriteCache.markIndex(5);
                SpriteCache.markIndex(44);
                SpriteCache.markIndex(47);
                SpriteCache.markIndex(3);
                if (Fonts.dealAccepted) {
                    SpriteCache.markIndex(59);
                }
                break;

            case 23:
                SpriteCache.markIndex(16);
                SpriteCache.markIndex(44);
                SpriteCache.markIndex(3);
                break;

            case 15:
                SpriteCache.markIndex(16);
                SpriteCache.markIndex(44);
                SpriteCache.markIndex(3);
                if (selectedOption == 3) {
                    SpriteCache.markIndex(5);
                    SpriteCache.markIndex(47);
                }
                break;

            case 6:
                SpriteCache.markIndex(16);
                SpriteCache.markIndex(44);
                SpriteCache.markIndex(3);
                SpriteCache.markIndex(5);
                SpriteCache.markIndex(47);
                // Screen 6 adds index 59 only when selectedOption is 0 or 2.
                if ((selectedOption != 0) && (selectedOption != 2)) {
                    break;
                }
                SpriteCache.markIndex(59);
                break;

            case 42:
                SpriteCache.markIndex(15);
                SpriteCache.markIndex(14);
                SpriteCache.markIndex(46);
                SpriteCache.markIndex(59);
                break;
        }
    }

    /**
     * The index set is fixed.
     */
    public static void preloadMenu() {
        SpriteCache.markIndex(3);
        SpriteCache.markIndex(16);
        SpriteCache.markIndex(44);
    }

    /**
     * The index set is fixed.
     */
    public static void preloadEnd() {
        SpriteCache.markIndex(10);
        SpriteCache.markIndex(0);
        SpriteCache.markIndex(17);
    }

    /**
     * Four indices are always marked; the rest depend on the screen and the board state.
     */
    public static void preloadCases() {
        SpriteCache.markIndex(3);
        SpriteCache.markIndex(9);
        SpriteCache.markIndex(5);
        SpriteCache.markIndex(2);
        // Indices 4 and 7, and 6 except on screen 10, are skipped on the listed screens, and on
        // the pause screen when it was entered from 88.
        if ((Game.screen != 65) && (Game.screen != 64) && (Game.screen != 70) && (Game.screen != 22) && (Game.screen != 88) && (Game.screen != 29) && (Game.screen != 39) && ((Game.screen != 92) || (Game.previousState != 88))) {
            SpriteCache.markIndex(4);
            SpriteCache.markIndex(7);
            if (Game.screen != 10) {
                SpriteCache.markIndex(6);
            }
        }
        SpriteCache.markIndex(58);
        // Loads the eleven cards of whichever half contains Fonts.cursor, indices 0..10 or 11..21.
        if ((Game.screen == 2) || (Game.screen == 1) || (Game.screen == 0)) {
            // cursor 10 loads entries 0 to 10, and cursor 11 loads 11 to 21.
            if (Fonts.cursor <= 10) {
                for (int i = 0; i <= 10; i++) {
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[i]]]);
                }
            } else {
                for (int i = 11; i <= 21; i++) {
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[i]]]);
                }
            }
        } else {
            // Screens 39 and 29 mark only the chat partner, the chosen character and the
            // contestant, and skip the neighbours of the cursor.
            if ((Game.screen != 39) && (Game.screen != 29)) {
                if (caseIndex >= 0) {
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.chatPartner]]]);
                    SpriteCache.markIndex(SpriteCache.portraitImages[caseIndex]);
                }

                if (Fonts.contestantId >= 0) {
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.contestantId]);
                }

                // Loads the card at Fonts.cursor and its neighbours, clamped to 0..21 at both ends.
                if (Fonts.cursor == 0) {
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.cursor]]]);
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.cursor + 1]]]);
                } else if (Fonts.cursor == 21) {
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.cursor]]]);
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.cursor - 1]]]);
                } else if ((Fonts.cursor > 0) && (Fonts.cursor < 21)) {
                    // A cursor of 5 marks entries 4, 5 and 6; 0 marks 0 and 1, and 21 marks 20 and
                    // 21, so no index outside 0 to 21 is used.
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.cursor]]]);
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.cursor - 1]]]);
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.cursor + 1]]]);
                }
            } else {
                // Unlike the branch above, this one does not test caseIndex before indexing
                // portraitImages with it.
                SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.holderOf[Fonts.boxContents[Fonts.chatPartner]]]);
                SpriteCache.markIndex(SpriteCache.portraitImages[caseIndex]);
                if (Fonts.contestantId >= 0) {
                    SpriteCache.markIndex(SpriteCache.portraitImages[Fonts.contestantId]);
                }
            }
        }
    }

    /**
     * The index set is fixed.
     */
    public static void preloadAmounts() {
        SpriteCache.markIndex(13);
    }

    /**
     * The index set is fixed.
     */
    public static void preloadResults() {
        SpriteCache.markIndex(45);
        SpriteCache.markIndex(51);
    }

    /**
     * The index set is fixed.
     */
    public static void preloadChoiceOneAssets() {
        SpriteCache.markIndex(50);
        SpriteCache.markIndex(52);
        SpriteCache.markIndex(9);
        SpriteCache.markIndex(5);
    }

    /**
     * The index set is fixed.
     */
    public static void preloadChoiceTwoAssets() {
        SpriteCache.markIndex(9);
        SpriteCache.markIndex(5);
        SpriteCache.markIndex(48);
        SpriteCache.markIndex(48);
    }

    /**
     * The index set is fixed.
     */
    public static void preloadChoiceThreeResults() {
        SpriteCache.markIndex(51);
    }

    /**
     * The index set is fixed.
     */
    public static void preloadChoiceThreeAssets() {
        SpriteCache.markIndex(9);
        SpriteCache.markIndex(5);
        SpriteCache.markIndex(49);
        SpriteCache.markIndex(52);
    }

    /**
     * A gradient fills the top 126 rows of the 128-pixel-wide screen, then sprite 2 is centred at
     * x 64, y 80.
     */
    private static void drawBackground(Graphics g) {
        SpriteCache.drawGradient(g, 14334345, 0xffffff, 0, 0, 128, 126, 0);
        SpriteCache.drawSprite(2, 64, 80, 0, 0);
        // Sprite 191 is drawn only on the main menu.
        if (Game.screen == 62) {
            SpriteCache.drawSprite(191, 64, 40, 0, 0);
        }
    }

    /**
     * update sets nameMenuVisible on each tick of screen 81 and clears it when a slot is picked,
     * so the list disappears on the frame after a choice.
     */
    private static void drawNamesMenu(Graphics g) {
        if (!nameMenuVisible) {
            return;
        }
        drawBackground(g);
        DisplayString menuLabel = null;

        // The bubble text depends on the main-menu mode: text 41 for option 0 and text 43 for the
        // others.
        if (selectedOption == 0) {
            menuLabel = SpriteCache.text((short) 41);
        } else {
            menuLabel = SpriteCache.text((short) 43);
        }

        Fonts.drawBubble(g, 0, 2);
        DisplayString[] lines = {
                menuLabel
        };
        short[] lineIds = {
                0
        };
        SpriteCache.drawParagraph(g, lineIds, lines, 8, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);

        // Three rows at y 53, 76 and 99, one for each entry of savedNames.
        for (int i = 0; i < 3; i++) {
            DisplayString nameLabel;
            // A slot whose name equals text 651 shows text 664, 665 or 666 by slot index instead
            // of a name.
            if (savedNames[i].compareTo(SpriteCache.text((short) 651).toString()) != 0) {
                nameLabel = new DisplayString(savedNames[i]);
            } else {
                nameLabel = SpriteCache.textAt(i + 664);
            }
            // Rows are 23 pixels apart starting at y 53; empty slots show a default label chosen
            // by slot index.
            Fonts.drawMenuItem(g, 133, 0, nameLabel, 128 - Math.min(labelWidthA, Game.menuTicks * 10), 30 + 23 * (i + 1), 0, 0);
            drawCursor(g, 128 - Math.min(labelWidthA, Game.menuTicks * 10), 30 + 23 * (dialogSel + 1) + (SpriteCache.spriteInfo[133][4] >> 1));
        }

        Game.drawSoftKeys(116, 114);
    }

    /**
     * This overload draws sprite 137 over the full screen and sprite 270 only when hasLeft is
     * true; screens 64 and 65 pass false.
     */
    static void drawBackground(boolean hasLeft) {
        SpriteCache.drawSprite(137, 0, 0, 0, 0);

        if (hasLeft) {
            SpriteCache.drawSprite(270, 0, 0, 0, 0);
        }
    }

    /**
     * Name entry on a phone keypad: keys '2' to '9' (bits 11 to 18) pick and cycle a letter group,
     * right or '0' commits it, left deletes one character, select commits and confirms, and back
     * returns to the carousel.
     */
    private static void handleNameInput() {
        if (KeyInput.isPressed((byte) 11, true)) {
            if (letterIndex < 0 || letterIndex >= 3) {
                letterIndex = 0;
            } else {
                letterIndex = 0 + (letterIndex + 1) % 3;
            }
        } else if (KeyInput.isPressed((byte) 12, true)) {
            if (letterIndex < 3 || letterIndex >= 3 + 3) {
                letterIndex = 3;
            } else {
                letterIndex = 3 + (letterIndex - 3 + 1) % 3;
            }
        } else if (KeyInput.isPressed((byte) 13, true)) {
            if (letterIndex < 6 || letterIndex >= 6 + 3) {
                letterIndex = 6;
            } else {
                letterIndex = 6 + (letterIndex - 6 + 1) % 3;
            }
        } else if (KeyInput.isPressed((byte) 14, true)) {
            if (letterIndex < 9 || letterIndex >= 9 + 3) {
                letterIndex = 9;
            } else {
                letterIndex = 9 + (letterIndex - 9 + 1) % 3;
            }
        } else if (KeyInput.isPressed((byte) 15, true)) {
            if (letterIndex < 12 || letterIndex >= 12 + 3) {
                letterIndex = 12;
            } else {
                letterIndex = 12 + (letterIndex - 12 + 1) % 3;
            }
        } else if (KeyInput.isPressed((byte) 16, true)) {
            if (letterIndex < 15 || letterIndex >= 15 + 4) {
                letterIndex = 15;
            } else {
                letterIndex = 15 + (letterIndex - 15 + 1) % 4;
            }
        } else if (KeyInput.isPressed((byte) 17, true)) {
            if (letterIndex < 19 || letterIndex >= 19 + 3) {
                letterIndex = 19;
            } else {
                letterIndex = 19 + (letterIndex - 19 + 1) % 3;
            }
        } else if (KeyInput.isPressed((byte) 18, true)) {
            if (letterIndex < 22 || letterIndex >= 22 + 4) {
                letterIndex = 22;
            } else {
                letterIndex = 22 + (letterIndex - 22 + 1) % 4;
            }
        } else if (rightPressed() || KeyInput.isPressed((byte) 9, true) || KeyInput.isPressed((byte) 14, true)) {
            // A null inputText takes the single letter, and later appends stop at 7 characters;
            // textOffset steps by 8 both ways here, and render recomputes it anyway.
            if (inputText == null) {
                inputText = alphabetA[letterIndex];
                textOffset = 12;
            } else {
                if (inputText.length() < 7) {
                    inputText = new StringBuffer().append(inputText).append(alphabetA[letterIndex]).toString();
                    textOffset += 8;
                }
            }
        } else if (leftPressed()) {
            // A text of one character or less becomes the text 651 string instead of an empty
            // string.
            if (inputText.length() <= 1) {
                inputText = SpriteCache.text((short) 651).toString();
                textOffset = 0;
            } else {
                inputText = inputText.substring(0, inputText.length() - 1);
                textOffset -= 8;
            }
        } else if (KeyInput.isPressed((byte) 5, true) || KeyInput.isPressed((byte) 4, true)) {
            // Confirm commits the pending letter first, so the confirmed text always ends with the
            // letter shown after it.
            if (inputText == null) {
                inputText = alphabetA[letterIndex];
            } else {
                inputText = new StringBuffer().append(inputText).append(alphabetA[letterIndex]).toString();
            }
            // On screen 70 the name completes the entry, while on 88 it moves on to the first-name
            // stage.
            if (Game.screen == 70) {
                choosingCharacter = false;
                Fonts.advance();
            } else {
                inputStage++;
            }
        } else if (backPressed()) {
            // Back reopens the carousel and lowers inputStage, which on screen 88 goes from 1 back
            // to 0.
            choosingCharacter = true;
            inputStage--;
        }
    }

    // Accepts a typed digit so that the entered number stays within 1..22.
    private static void appendDigit() {
        // A non-empty buffer, or a "0" as the first digit, is handled by the branch below; any
        // other first digit becomes the whole buffer.
        if ((numberText != null && numberText.length() != 0) || digitText.equals("0")) {
            // The "&&" binds tighter than "||", so a leading "1" accepts any second digit while a
            // leading "2" accepts only 0, 1 or 2.
            if (numberText.equals("1") || numberText.equals("2") && (digitText.equals("0") || digitText.equals("1") || digitText.equals("2"))) {
                // Traced: "1" then "7" gives "17"; "2" then "5" is rejected; "3" accepts no second
                // digit; an empty buffer with "0" matches neither test and stays empty; and a
                // two-digit buffer accepts nothing more, so the text never exceeds "22".
                numberText = new StringBuffer().append(numberText).append(digitText).toString();
            }
            return;
        }
        // The first digit becomes the whole buffer, which the branch above only reaches when the
        // buffer is empty and the digit is not "0".
        numberText = digitText;
    }

    /**
     * Select is the soft key with code -6 (bit 5), the fire action (bit 4) or '5' (bit 14), as
     * KeyInput sets them; the || chain stops at the first true test, so when bit 5 is set, bits 4
     * and 14 stay set for a later call.
     */
    public static boolean firePressed() {
        // While SpriteCache.showProgress is set, all six key helpers return false without
        // consuming anything, so presses stay pending until it clears or clearKeys runs.
        if (SpriteCache.showProgress) {
            return false;
        } else if ((KeyInput.isPressed((byte) 5, true) || KeyInput.isPressed((byte) 4, true)) || (KeyInput.isPressed((byte) 14, true))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back is the soft key with code -7, which KeyInput stores as bit 6.
     */
    public static boolean backPressed() {
        if (SpriteCache.showProgress) {
            return false;
        } else if (KeyInput.isPressed((byte) 6, true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Left is the left direction (bit 2) or '4' (bit 13); when bit 2 is set, bit 13 is not
     * consumed.
     */
    public static boolean leftPressed() {
        if (SpriteCache.showProgress) {
            return false;
        } else if (KeyInput.isPressed((byte) 2, true)) {
            return true;
        } else if (KeyInput.isPressed((byte) 13, true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Right is the right direction (bit 3) or '6' (bit 15).
     */
    public static boolean rightPressed() {
        if (SpriteCache.showProgress) {
            return false;
        } else if (KeyInput.isPressed((byte) 3, true)) {
            return true;
        } else if (KeyInput.isPressed((byte) 15, true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Up is the up direction (bit 0) or '2' (bit 11), the same bit that picks the first letter
     * group in name entry.
     */
    public static boolean upPressed() {
        if (SpriteCache.showProgress) {
            return false;
        } else if (KeyInput.isPressed((byte) 0, true)) {
            return true;
        } else if (KeyInput.isPressed((byte) 11, true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Down is the down direction (bit 1) or '8' (bit 17).
     */
    public static boolean downPressed() {
        if (SpriteCache.showProgress) {
            return false;
        } else if (KeyInput.isPressed((byte) 1, true)) {
            return true;
        } else if (KeyInput.isPressed((byte) 17, true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws one arrow at each side edge around y 70, each a coloured triangle with a white border
     * that blinks with Game.ticks.
     */
    private static void drawVerticalArrows(Graphics g) {
        // Game.ticks / 4 % 2 is 1 for ticks 4 to 7, 12 to 15 and so on, so the border shows for 4
        // ticks out of every 8.
        if (Game.ticks / 4 % 2 == 1) {
            g.setColor(0xFFFFFF);
            g.fillTriangle(125, 70, 118, 57, 118, 83);
        }
        g.setColor(80510);
        g.fillTriangle(123, 70, 120, 60, 120, 80);
        if (Game.ticks / 4 % 2 == 1) {
            g.setColor(0xFFFFFF);
            g.fillTriangle(3, 70, 10, 57, 10, 83);
        }
        g.setColor(80510);
        g.fillTriangle(5, 70, 8, 60, 8, 80);
    }

    /**
     * Draws edge arrows around y 80, a smaller pair than drawVerticalArrows; the white border
     * follows menuTicks and shows on 5 of every 8 frames.
     */
    public static void drawSideArrows(Graphics g) {
        if (Game.menuTicks % 8 > 2) {
            g.setColor(16777215);
            g.fillTriangle(127, 80, 122, 71, 122, 89);
            g.setColor(16777215);
            g.fillTriangle(1, 80, 6, 71, 6, 89);
        }
        g.setColor(80510);
        g.fillTriangle(125, 80, 123, 75, 123, 85);
        g.setColor(80510);
        g.fillTriangle(3, 80, 5, 75, 5, 85);
    }

    /**
     * Fills the screen with the colour that the about, help and header views use as their
     * backdrop.
     */
    static void drawHelpFrame() {
        SpriteCache.fillScreen(2031901);
    }

    /**
     * The cursor is always a blinking left-side arrow whose tip sits 5 pixels left of x, so it
     * points at a label whose left edge is x.
     */
    static void drawCursor(Graphics g, int x, int y) {
        drawArrowPair(g, x, y, true, true);
    }

    /**
     * Draws a triangle pointing left or right at x; when animated, a larger white outline blinks
     * every 4 animation steps.
     */
    static void drawArrowPair(Graphics g, int x, int y, boolean left, boolean animate) {
        // Worked example for left at x 100, y 64: the coloured triangle is (95, 64), (92, 54),
        // (92, 74), and the white border is (97, 64), (90, 51), (90, 77).
        int arrowLen = 8;

        // The right-hand case mirrors the same offsets to the right of x.
        if (left) {
            int arrowTip = 2;
            if (animate && Game.ticks / 4 % 2 == 1) {
                g.setColor(0xFFFFFF);
                g.fillTriangle(x - 3, y, x - arrowLen - arrowTip, y - 13, x - arrowLen - arrowTip, y + 13);
            }
            g.setColor(80510);
            g.fillTriangle(x - 5, y, x - arrowLen, y - 10, x - arrowLen, y + 10);
        } else {
            int arrowTip = 2;
            if (animate && Game.ticks / 4 % 2 == 1) {
                g.setColor(0xFFFFFF);
                g.fillTriangle(x + 3, y, x + arrowLen + arrowTip, y - 13, x + arrowLen + arrowTip, y + 13);
            }
            g.setColor(80510);
            g.fillTriangle(x + 5, y, x + arrowLen, y - 10, x + arrowLen, y + 10);
        }
    }

    /**
     * The index argument is used as the x position of sprite 5, with y fixed at 0.
     */
    static void drawHolders(int index) {
        SpriteCache.drawSprite(5, index, 0, 0, 0);
    }

    /**
     * Draws the character backdrop: the chosen portrait at 9, 51 with sprite 4 over it, then three
     * copies of sprite 5 across the top.
     */
    static void drawHeader() {
        SpriteCache.fillScreen(2031901);
        int charIndex = 0;

        // These screens show the character being chosen; others show the one held in
        // Fonts.contestantId.
        if (Fonts.playerTurn || Game.screen == 89 || Game.screen == 88 || Game.screen == 71 || Game.screen == 74 || Game.screen == 70 || Game.screen == 75) {
            charIndex = caseIndex;
        } else {
            charIndex = Fonts.contestantId;
        }

        // charIndex indexes holderSprites, so caseIndex or Fonts.contestantId must be a valid
        // index when this runs.
        SpriteCache.drawSprite(SpriteCache.holderSprites[charIndex], 9, 51, 0, 0);
        SpriteCache.drawSprite(4, 9, 51, 0, 0);
        drawHolders(0);
        // The copies are drawn at x 0, minus one width entry of sprite 5 and plus one, with the
        // width taken from column 3 of the sprite table.
        drawHolders(-SpriteCache.spriteInfo[5][3]);
        drawHolders(SpriteCache.spriteInfo[5][3]);
    }

    /**
     * The more-games component is an ImageLoader; KeyInput forwards raw key codes to it on every
     * screen except 92, and update ticks it while screen 90 is active.
     */
    public static final BaseCanvas moreGames = new ImageLoader();
    /**
     * Has 23 rows, and column 0 equals the row index in each one; columns 1 to 5 are 24, 19, 20,
     * 21, 22 in every row, and column 6 is 0 or 1. Only column 0 is read in this class.
     */
    static final short[][] characterTable = {{0, 24, 19, 20, 21, 22, 0}, {1, 24, 19, 20, 21, 22, 1}, {2, 24, 19, 20, 21, 22, 0},
            {3, 24, 19, 20, 21, 22, 1}, {4, 24, 19, 20, 21, 22, 0}, {5, 24, 19, 20, 21, 22, 0},
            {6, 24, 19, 20, 21, 22, 0}, {7, 24, 19, 20, 21, 22, 1}, {8, 24, 19, 20, 21, 22, 1},
            {9, 24, 19, 20, 21, 22, 1}, {10, 24, 19, 20, 21, 22, 0}, {11, 24, 19, 20, 21, 22, 0},
            {12, 24, 19, 20, 21, 22, 0}, {13, 24, 19, 20, 21, 22, 1}, {14, 24, 19, 20, 21, 22, 1},
            {15, 24, 19, 20, 21, 22, 1}, {16, 24, 19, 20, 21, 22, 0}, {17, 24, 19, 20, 21, 22, 0},
            {18, 24, 19, 20, 21, 22, 0}, {19, 24, 19, 20, 21, 22, 1}, {20, 24, 19, 20, 21, 22, 1},
            {21, 24, 19, 20, 21, 22, 1}, {22, 24, 19, 20, 21, 22, 0}};
    /**
     * The chosen character: 0 to 21 in the carousel on 70 and 88 (0 to 20 on 88 when dialogSel is
     * non-zero), and also read by drawHeader and the preload methods.
     */
    static byte caseIndex;
    /**
     * True while the carousel takes input; cleared when the name stage starts and set again by
     * back in handleNameInput.
     */
    private static boolean choosingCharacter;
    /**
     * The step of the screen 88 entry, from 0 to 5; only update and handleNameInput change it.
     */
    static int inputStage;
    /**
     * carouselX, panelOffset and titleOffset start at 128 and are eased toward 0 by update, which
     * gives the slide-in motion.
     */
    private static int carouselX = 128;
    static byte startStage = 0;
    private static int panelOffset = 128;
    private static int titleOffset = 128;
    /**
     * The three alphabets hold the same 26 strings; each is paired with its own pending index:
     * letterIndex, firstLetter or lastNameLetter.
     */
    private static String alphabetA[] = new String[26];
    private static String alphabetB[] = new String[26];
    private static String alphabetC[] = new String[26];
    /**
     * Starts null and is replaced on the first screen that resets it; handleNameInput treats null
     * as an empty text.
     */
    static String inputText = null;
    private static int textOffset = 0;
    private static int letterIndex;
    /**
     * firstName and lastName are never null in the shown flows, since every reset assigns a
     * string; the null branches in update are not reached from those resets.
     */
    static String firstName = "";
    private static int firstNameWidth = 0;
    private static int firstLetter;
    static String lastName = "";
    private static int lastNameWidth = 0;
    private static int lastNameLetter;
    /**
     * The digits typed so far in stage 4, at most two, kept within 1 to 22 by appendDigit.
     */
    private static String numberText = "";
    /**
     * Holds the clamped number from stage 4 or the value loaded with the profile; it starts at 1.
     */
    static int selectedNumber = 1;
    private static int numberWidth = 0;
    /**
     * digitText holds the last digit key pressed as a one-character string, and render adds it
     * when placing the caret.
     */
    private static String digitText;
    private static boolean resumeFlag;
    /**
     * menuItem is the main-menu item from 0 to 5 and indexes menuIcons.
     */
    private static int menuItem = 0;
    /**
     * subState is the main-menu panel state: 0 closed, 1 a one-tick transition, 2 open.
     */
    private static int subState = 0;
    public static boolean active = false;
    /**
     * This field shares its name with the backPressed method; it marks a closing transition, not a
     * key.
     */
    private static boolean backPressed = false;
    private static boolean continueChecked = false;
    static boolean refreshPending = false;
    /**
     * When false, main-menu navigation skips item 1; start sets it from moreGames availability.
     */
    private static boolean menuWrap = true;
    /**
     * Cleared at the end of the first start, so later starts go straight to the main menu.
     */
    private static boolean showSplash = true;
    static boolean started = false;
    /**
     * splashIndex counts the splash images shown so far, from 0 to 4.
     */
    private static int splashIndex = 0;
    private static long splashTime = 0L;
    /**
     * Centres sprite 77 on x 64 using its width and offset from the sprite table.
     */
    private static int menuX = 64 + SpriteCache.spriteInfo[77][5] - (SpriteCache.spriteInfo[77][3] >> 1);
    /**
     * One sprite per main-menu item, in item order 0 to 5.
     */
    private static int menuIcons[] = { 206, 207, 208, 204, 209, 203 };
    /**
     * Chooses which setting item 2 shows and cycles: 0 for vibration, any other value for sound.
     */
    private static int subIndex = 0;
    private static int frameCount = 0;
    public static boolean vibrationOn = false;
    public static boolean soundOn = true;
    private static int infoIndex = 0;
    private static int tipIndex = 0;
    private static boolean yesSelected = true;
    private static boolean continuePromptVisible = false;
    private static String savedName = "";
    /**
     * The slot cursor on screen 81, from 0 to 2; screen 88 also reads it to shorten the carousel.
     */
    static byte dialogSel = 0;
    private static boolean nameMenuVisible = false;
    private static boolean namesLoaded = false;
    /**
     * One stored name per slot, read from SaveStore on each visit to screen 81.
     */
    private static String savedNames[] = new String[3];
    /**
     * The four widths are computed in the static block from sprite sizes and bound how far labels
     * slide in from the right edge.
     */
    static final int labelWidthA;
    static final int labelWidthB;
    static final int labelWidthC;
    static final int labelWidthD;
    /**
     * Starts at 1, so the delete prompt first marks the right choice.
     */
    private static int screenMode = 1;
    /**
     * newGameMode and loadMode mark the second row of the 64 and 65 prompts; each is reset to
     * false when select is pressed.
     */
    private static boolean newGameMode = false;
    private static boolean loadMode = false;
    /**
     * The current intro page on 83; it returns to 0 on back or after the last page.
     */
    private static int listIndex = 0;
    private static boolean showing = false;
    private static int counter = 0;
    static int selectedOption = 0;
    private static int vibrationIndex = 0;
    private static int soundIndex = 0;
    /**
     * Picks between texts 668 and 669 on item 5, and decides whether select there sets
     * Game.finished.
     */
    private static boolean toggle = false;
    /**
     * Set while the pause screen is active, so the next update on another screen resets menuTicks.
     */
    private static boolean onPauseScreen = false;
    /**
     * The screen the pause screen returns to; it keeps its last value between pauses.
     */
    private static int lastScreen = 62;

    static {
        // One reused char buffer; new String copies the array, so each alphabet entry keeps its
        // own letter.
        final char letter[] = new char[1];

        for (int i = 0; i < 26; i++) {
            // Builds the letters A..Z (65 is 'A'); the three alphabet arrays hold identical
            // content.
            letter[0] = (char) (i + 65);
            alphabetA[i] = new String(letter);
            alphabetB[i] = new String(letter);
            alphabetC[i] = new String(letter);
        }

        // Uses column 3 of the sprite table: with widths of 20, 10 and 4 for sprites 133, 135 and
        // 136, labelWidthA would be 20 + 10 + 24 + 11 = 65.
        labelWidthA = SpriteCache.spriteInfo[133][3] + SpriteCache.spriteInfo[135][3] + 6 * SpriteCache.spriteInfo[136][3] + 11;
        // The other widths derive from labelWidthA: B adds two widths of sprite 134, C removes
        // sprite 135, and D adds three widths of sprite 136 to C.
        labelWidthB = labelWidthA + 2 * SpriteCache.spriteInfo[134][3];
        labelWidthC = labelWidthA - SpriteCache.spriteInfo[135][3];
        labelWidthD = labelWidthC + 3 * SpriteCache.spriteInfo[136][3];
    }
}
