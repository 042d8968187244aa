/*
 * Drives the game's front-end screens. update() runs once per tick: it reads key input through the
 * isXPressed helpers and moves GameState.state through the splash, main menu, yes/no prompts, save
 * slots, mode list, intro pages, character choice and name entry. paint() then draws whichever
 * screen that state selects. Both switch on the same state numbers and share this class's static
 * fields (menu row, sub-stage, selection indices, typed text and slide offsets), and paint() draws
 * nothing until update() has run once. initialize() loads the header, resource chunks, fonts and
 * more-games data a single time and then picks the first state. The preload methods load
 * StringTable groups chosen from the current state.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * All state and behaviour are static, so every part of the program shares one set of these fields.
 * The constructor only sets the tick rate.
 */
public final class GameScreen
{
    /**
     * Set by initialize() before any call to loadResource(), which needs it to reach
     * getResourceAsStream.
     */
    private static DealOrNoDeal midlet;
    /**
     * Five font objects built in initialize(). Entries 0 to 3 come from an image plus its .rff
     * data, entry 4 from an image alone, and entry 3 also becomes ResourceLoader's default font.
     */
    static Object[] fonts;
    /**
     * Images behind the entries of fonts, at the same indices.
     */
    private static Image[] fontImages;
    /**
     * Once true, later calls to initialize() skip the whole header, chunk and font loading block.
     */
    private static boolean resourcesLoaded = false;
    /**
     * Scratch buffer shared by every loadResource() call. Its length caps each resource read at
     * 10000 bytes, because reading stops once no room is left.
     */
    private static final byte[] readBuffer = new byte[10000];
    /**
     * Loaded from "/moregames" in initialize(), opened from main menu row 1, then updated and
     * painted while the state is 90.
     */
    public static final MoreGamesScreen moreGames = new ImageScreen();
    static int initialStage = 2;
    /**
     * One row per character, 23 rows in all. Column 0 equals the row index and is the key into
     * GameData.firstNames, lastNames and characterNames. Column 6 is 0 or 1 and picks one of two
     * circle colours in drawBanner(). Selection never goes past row 21, except that state 88
     * allows row 21 when saveSlot is 0.
     */
    static final short[][] characters = { { 0, 24, 19, 20, 21, 22, 0 }, { 1, 24, 19, 20, 21, 22, 1 }, { 2, 24, 19, 20, 21, 22, 0 }, { 3, 24, 19, 20, 21, 22, 1 }, { 4, 24, 19, 20, 21, 22, 0 }, { 5, 24, 19, 20, 21, 22, 0 }, { 6, 24, 19, 20, 21, 22, 0 }, { 7, 24, 19, 20, 21, 22, 1 }, { 8, 24, 19, 20, 21, 22, 1 }, { 9, 24, 19, 20, 21, 22, 1 }, { 10, 24, 19, 20, 21, 22, 0 }, { 11, 24, 19, 20, 21, 22, 0 }, { 12, 24, 19, 20, 21, 22, 0 }, { 13, 24, 19, 20, 21, 22, 1 }, { 14, 24, 19, 20, 21, 22, 1 }, { 15, 24, 19, 20, 21, 22, 1 }, { 16, 24, 19, 20, 21, 22, 0 }, { 17, 24, 19, 20, 21, 22, 0 }, { 18, 24, 19, 20, 21, 22, 0 }, { 19, 24, 19, 20, 21, 22, 1 }, { 20, 24, 19, 20, 21, 22, 1 }, { 21, 24, 19, 20, 21, 22, 1 }, { 22, 24, 19, 20, 21, 22, 0 } };
    /**
     * Row of characters currently shown. It wraps within 0..21 in state 70 and within
     * 0..characterCount-1 in state 88.
     */
    static byte selectedIndex;
    /**
     * True while state 70 or 88 is choosing a character. When false, state 70 hands its keys to
     * handleNameInput() and paint() draws the name-entry panel instead.
     */
    private static boolean selectingMode;
    /**
     * Step inside state 88: 0 choose a character, 1 type playerName, 2 type firstNameText, 3 type
     * lastNameText, 4 type the number. It only moves by one at a time.
     */
    static int inputStage;
    /**
     * Slide offset set to 176 whenever the chosen character changes. It decays toward 0 each tick
     * in states 70 and 88.
     */
    private static int fadeA = 176;
    static byte pendingStage = 0;
    private static int fadeB = 176;
    private static int fadeC = 176;
    /**
     * Single-letter strings "A" to "Z", indexed 0..25 by firstLetterIndex. alphabetSecond and
     * alphabetThird hold the same letters for the first-name and last-name steps.
     */
    private static String[] alphabetFirst = new String[26];
    private static String[] alphabetSecond = new String[26];
    private static String[] alphabetThird = new String[26];
    /**
     * The name being typed or loaded. handleNameInput() treats null as empty and starts the name
     * with the chosen letter.
     */
    static String playerName;
    /**
     * Horizontal offset of the "_" cursor from x 88. paint() recomputes it from the text width
     * every frame, so update()'s changes to it only last until the next draw.
     */
    private static int nameCursorX;
    /**
     * Letter 0..25 currently being cycled with the number keys for playerName. It is shown after
     * the name but only becomes part of it once appended or committed.
     */
    private static int firstLetterIndex;
    /**
     * Typed in state 88 step 2, or loaded from the "DOND2FR" record in state 65. State 89 draws
     * it.
     */
    static String firstNameText;
    /**
     * Cursor offset for the first-name step, recomputed by paint() each frame from the text width.
     */
    private static int firstNameWidth;
    /**
     * Letter 0..25 being cycled for firstNameText, using the same key groups as firstLetterIndex.
     */
    private static int firstNameLetter;
    /**
     * Typed in state 88 step 3, or loaded from the "DOND2JB" record in state 65.
     */
    static String lastNameText;
    private static int lastNameWidth;
    private static int lastNameLetter;
    /**
     * Digits typed in state 88 step 4. appendDigit() only lets it hold "1".."9", "10".."19" or
     * "20".."22".
     */
    private static String numberInput;
    /**
     * Stays within 1..22 when taken from the typed digits. It is set to 0 on the state 64 reset,
     * or read from the "DOND2LN" byte in state 65.
     */
    static int dealNumber;
    private static int numberWidth;
    /**
     * The digit of the key just pressed, as a one-character string. appendDigit() reads it, and
     * paint() adds its width when placing the cursor.
     */
    private static String digitBuffer;
    /**
     * Copy of KeyInput.soundAvailable taken in initialize(). It takes part in the start-state
     * decision there.
     */
    private static boolean online;
    /**
     * Highlighted main-menu row, 0..5. It indexes menuIcons, and rows 1 and 2 are stepped over
     * when hasMoreGames or KeyInput.soundAvailable is false.
     */
    private static int menuRow;
    /**
     * Main-menu depth: 0 browsing rows, 2 inside a row's submenu, 1 a one-tick step between them.
     * From 1 it moves up to 2, or back down to 0 when holdFlag is set.
     */
    private static int subStage;
    public static boolean drawEnabled;
    /**
     * Marks that the menu is leaving a submenu, so the stage-1 step counts subStage down to 0
     * instead of up to 2.
     */
    private static boolean holdFlag;
    /**
     * Makes state 80 read the stored name only on its first tick. initialize() clears it.
     */
    private static boolean nameLoaded;
    /**
     * update() clears it at the start of every tick.
     */
    static boolean flagB;
    /**
     * Result of moreGames.hasGames() from the last initialize(). When false, menu row 1 is stepped
     * over.
     */
    private static boolean hasMoreGames;
    /**
     * True only until the first initialize() finishes. It picks the splash state 59 the first time
     * and the menu state 62 after that.
     */
    private static boolean firstLaunch;
    static boolean started;
    /**
     * Splash image 0..3 shown in state 59. Reaching 4 moves on to state 62.
     */
    private static int splashFrame;
    /**
     * Time in milliseconds at which the current splash image appeared. It is measured against 3000
     * and 7000 ms delays.
     */
    private static long lastTime;
    /**
     * x at which the main-menu title and icon sprites are drawn. Computed once in the static
     * block.
     */
    private static int titleX;
    /**
     * Sprite id for each main-menu row. It must hold an entry for every menuRow value 0..5.
     */
    private static int[] menuIcons;
    /**
     * Inside menu row 2, 0 selects the soundOptions choice and any other value the vibrateOptions
     * choice. It wraps over GameData.optionGroups.
     */
    private static int subOption;
    /**
     * Counted up every tick in states 70 and 88.
     */
    private static int tickCount;
    /**
     * Sound setting. State 62 turns it into dealIndex each tick and back again when row 2 is
     * confirmed.
     */
    public static boolean soundMuted;
    /**
     * Setting turned on or off together with optionIndex in menu row 2. Turning it on vibrates for
     * 200.
     */
    public static boolean musicOn;
    /**
     * Page of GameData.aboutPages shown in state 66. It wraps both ways and returns to 0 on
     * leaving.
     */
    private static int moreGamesIndex;
    /**
     * Page of GameData.helpPages shown in state 67. It wraps both ways and returns to 0 on
     * leaving.
     */
    private static int creditIndex;
    /**
     * Choice in the state 80 prompt. true highlights the left button (text 668) and confirms using
     * the stored name.
     */
    private static boolean confirmYes;
    /**
     * Makes paint() draw the state 80 prompt. Cleared when the prompt is answered or skipped.
     */
    private static boolean showConfirm;
    /**
     * Stored name read once on entering state 80.
     */
    private static String savedName;
    /**
     * Highlighted save slot, 0..2, in state 81. A nonzero value also limits state 88 to 21
     * characters.
     */
    static byte saveSlot;
    /**
     * Makes drawSaveMenu() draw. Set each tick in state 81 and cleared on confirm.
     */
    private static boolean saveMenuVisible;
    /**
     * Makes state 81 fill saveSlots only once per visit. Cleared on confirm and after a wipe in
     * state 82, so the names are read again.
     */
    private static boolean saveLoaded;
    /**
     * Names read for the three slots. A slot counts as empty when its name equals text 651.
     */
    private static String[] saveSlots;
    /**
     * labelWidthA to labelWidthD are label widths built from sprite table column 3. paint() uses
     * them as the furthest distance labels slide in from the right edge.
     */
    static final int labelWidthA;
    static final int labelWidthB;
    static final int labelWidthC;
    static final int labelWidthD;
    /**
     * Choice in the state 82 prompt. 0 wipes the stored record and progress, 1 leaves them alone.
     * It starts at 1 and goes back to 1 after a wipe.
     */
    private static int confirmChoice;
    /**
     * Choice in state 64, toggled by left or right. true resets the stored record and goes to
     * state 70. It also moves the selector to the second label.
     */
    private static boolean loadFlag;
    /**
     * Choice in state 65, toggled by left or right. true loads the stored record for state 89,
     * false wipes it and goes to state 88.
     */
    private static boolean saveFlag;
    /**
     * Page of GameData.introPages shown in state 83. Reaching the last page and confirming moves
     * to state 64.
     */
    private static int levelIndex;
    /**
     * Makes paint() draw state 83's page. Cleared when leaving that state.
     */
    private static boolean levelVisible;
    /**
     * Ticks spent on the current intro page. Reset on each confirm and when leaving.
     */
    private static int levelTimer;
    /**
     * Play mode picked in menu row 0, wrapping over GameData.playModes. It sets the next state on
     * confirm, and state 81 and the preload methods also read it.
     */
    static int menuOption;
    /**
     * Index into GameData.soundOptions. Index 0 means soundMuted is true.
     */
    private static int dealIndex;
    /**
     * Index into GameData.vibrateOptions. Index 0 means musicOn is true.
     */
    private static int optionIndex;
    /**
     * Choice in menu row 5, flipped by up or down. Confirming while it is true sets
     * GameState.exitRequested.
     */
    private static boolean toggleFlag;
    /**
     * Set on every tick in state 92. The first update() in another state clears it and sets
     * GameState.stateFrame to 1.
     */
    private static boolean pendingKeyFlag;
    /**
     * State that confirm in state 92 returns to. It is 62 until state 92 records a different
     * previous state.
     */
    private static int returnStage;

    static {
        // One char array is reused for every letter; each new String copies the char at the time
        // it is built.
        final char[] value = new char[1];
        for (int letter = 0; letter < 26; ++letter) {
            // Adding 65 turns index 0..25 into the character codes of 'A'..'Z', so index 2 gives
            // "C".
            value[0] = (char)(letter + 65);
            GameScreen.alphabetFirst[letter] = new String(value);
            GameScreen.alphabetSecond[letter] = new String(value);
            GameScreen.alphabetThird[letter] = new String(value);
        }
        GameScreen.playerName = null;
        GameScreen.nameCursorX = 0;
        GameScreen.firstNameText = "";
        GameScreen.firstNameWidth = 0;
        GameScreen.lastNameText = "";
        GameScreen.lastNameWidth = 0;
        GameScreen.numberInput = "";
        GameScreen.dealNumber = 1;
        GameScreen.numberWidth = 0;
        GameScreen.menuRow = 0;
        GameScreen.subStage = 0;
        GameScreen.drawEnabled = false;
        GameScreen.holdFlag = false;
        GameScreen.nameLoaded = false;
        GameScreen.flagB = false;
        GameScreen.hasMoreGames = true;
        GameScreen.firstLaunch = true;
        GameScreen.started = false;
        GameScreen.splashFrame = 0;
        GameScreen.lastTime = 0L;
        // 88 is half of the 176-pixel width that paint() fills. titleX is 88 plus column 5 of
        // sprite 83's entry minus half of its column 3 (the shift by 1 halves it).
        GameScreen.titleX = 88 + StringTable.spriteInfo[83][5] - (StringTable.spriteInfo[83][3] >> 1);
        // Six sprite ids, one for each menuRow value 0..5.
        GameScreen.menuIcons = new int[] { 230, 231, 232, 228, 233, 227 };
        GameScreen.subOption = 0;
        GameScreen.tickCount = 0;
        GameScreen.soundMuted = false;
        GameScreen.musicOn = true;
        GameScreen.moreGamesIndex = 0;
        GameScreen.creditIndex = 0;
        GameScreen.confirmYes = true;
        GameScreen.showConfirm = false;
        GameScreen.savedName = "";
        GameScreen.saveSlot = 0;
        GameScreen.saveMenuVisible = false;
        GameScreen.saveLoaded = false;
        GameScreen.saveSlots = new String[3];
        // A is column 3 of sprites 143 and 145 plus three times that of 146, and B is A plus twice
        // that of 144. If those columns held 40, 8, 6 and 4, A would be 40 + 8 + 18 = 66 and B
        // would be 74.
        labelWidthB = (labelWidthA = StringTable.spriteInfo[143][3] + StringTable.spriteInfo[145][3] + 3 * StringTable.spriteInfo[146][3]) + 2 * StringTable.spriteInfo[144][3];
        // C is A without sprite 145's column, and D is C plus two more of sprite 146's. With the
        // numbers above, C = 58 and D = 70.
        labelWidthD = (labelWidthC = labelWidthA - StringTable.spriteInfo[145][3]) + 2 * StringTable.spriteInfo[146][3];
        GameScreen.confirmChoice = 1;
        GameScreen.loadFlag = false;
        GameScreen.saveFlag = false;
        GameScreen.levelIndex = 0;
        GameScreen.levelVisible = false;
        GameScreen.levelTimer = 0;
        GameScreen.menuOption = 0;
        GameScreen.dealIndex = 0;
        GameScreen.optionIndex = 0;
        GameScreen.toggleFlag = false;
        GameScreen.pendingKeyFlag = false;
        GameScreen.returnStage = 62;
    }

    /**
     * Returns a new array holding the resource's bytes, at most the 10000 the shared buffer holds.
     * It returns null when the resource is missing or a read throws an IOException. The stream is
     * closed on every path.
     */
    private static byte[] loadResource(final String s) {
        byte[] array = null;
        InputStream stream = null;
        try {
            if ((stream = GameScreen.midlet.getClass().getResourceAsStream(s)) != null) {
                // The first read may return only part of the data. The loop keeps reading behind
                // what arrived until read returns -1 at the end, or 0 once remaining hits 0.
                // Example: a 2500-byte resource read in one call leaves offset 2500 and remaining
                // 7500, the next read gives -1, and a 2500-byte array is returned.
                int read = stream.read(GameScreen.readBuffer);
                int offset = 0;
                int remaining = 10000;
                for (; read > 0; read = stream.read(GameScreen.readBuffer, offset, remaining)) {
                    offset += read;
                    remaining -= read;
                }
                // The bytes are copied out because the next loadResource() call overwrites the
                // shared buffer.
                array = new byte[offset];
                System.arraycopy(GameScreen.readBuffer, 0, array, 0, offset);
            }
        }
        catch (IOException ex) {
        }
        finally {
            // Runs whether reading worked or not. An IOException from close is ignored and does
            // not change the result.
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException ex) {
                }
            }
        }
        return array;
    }

    /**
     * Passes 30 to GameState.setTickRate. All the screen state lives in static fields, so an
     * instance carries nothing else.
     */
    public GameScreen() {
        GameState.setTickRate(30);
    }

    /**
     * Handles one tick of input for GameState.state. Each case reads the key helpers, changes the
     * shared fields and may call GameState.setState to move to another screen, and paint() then
     * draws from the same fields. A state with no case here only runs the common steps at the top.
     */
    static void update() {
        // pendingKeyFlag is set on every tick of state 92. So the first tick in any other state
        // afterward forces stateFrame to 1 and clears the flag, which makes this happen once per
        // visit to 92.
        if (GameScreen.pendingKeyFlag && GameState.state != 92) {
            GameState.stateFrame = 1;
            GameScreen.pendingKeyFlag = false;
        }
        if (GameScreen.flagB) {
            GameScreen.flagB = false;
        }
        // paint() returns without drawing until this has been set once.
        GameScreen.drawEnabled = true;
        switch (GameState.state) {
            case 59: {
                // The time is stored on the state's first frame, so the first splash image is
                // timed from when state 59 begins.
                if (GameState.stateFrame == 0) {
                    GameScreen.lastTime = System.currentTimeMillis();
                }
                // An image can be skipped only after 3 seconds, and moves on by itself after 7.
                // Example: confirm at 4 s moves on at once; with no key pressed, it moves on on
                // the first tick after 7 s.
                if (GameScreen.lastTime + 3000L < System.currentTimeMillis() && (isConfirmPressed() || GameScreen.lastTime + 7000L < System.currentTimeMillis())) {
                    GameScreen.lastTime = System.currentTimeMillis();
                    GameState.resetTimer();
                    // Four images are shown, frames 0 to 3; the increment to 4 ends the splash.
                    if (++GameScreen.splashFrame >= 4) {
                        GameState.setState(62);
                    }
                }
                return;
            }
            case 60: {
                // Writes the state field directly rather than going through GameState.setState.
                GameState.state = 86;
                return;
            }
            case 62: {
                GameState.modeIndex = 0;
                // On the first tick of the menu it leaves the in-game mode and sets subOption to 1
                // or -1, depending on whether sound is available.
                if (GameState.tick == 0) {
                    MenuView.inGame = false;
                    if (KeyInput.soundAvailable) {
                        GameScreen.subOption = 1;
                    }
                    else if (!KeyInput.soundAvailable) {
                        GameScreen.subOption = -1;
                    }
                }
                // Rebuilt from the two flags on every tick, so the submenu always starts from the
                // current settings.
                GameScreen.dealIndex = (GameScreen.soundMuted ? 0 : 1);
                GameScreen.optionIndex = (GameScreen.musicOn ? 0 : 1);
                // Stage 1 lasts one tick: it moves on to the submenu (2), or back to rows (0) when
                // holdFlag marks a retreat. holdFlag is cleared on reaching 0.
                if (GameScreen.subStage >= 1 && GameScreen.subStage < 2) {
                    if (!GameScreen.holdFlag) {
                        ++GameScreen.subStage;
                    }
                    else if (--GameScreen.subStage == 0) {
                        GameScreen.holdFlag = false;
                    }
                }
                boolean optionsAvailable = false;
                if (KeyInput.soundAvailable) {
                    optionsAvailable = true;
                }
                if (GameScreen.subStage == 0) {
                    // Rows that are unavailable are skipped while scrolling.
                    if (isUpPressed()) {
                        // Row 2 is passed over without sound, and row 1 without more games.
                        // Example: up from row 3 with neither gives 2, then 1, then 0.
                        if (--GameScreen.menuRow == 2 && !optionsAvailable) {
                            --GameScreen.menuRow;
                        }
                        if (GameScreen.menuRow == 1 && !GameScreen.hasMoreGames) {
                            --GameScreen.menuRow;
                        }
                    }
                    if (isDownPressed()) {
                        if (++GameScreen.menuRow == 1 && !GameScreen.hasMoreGames) {
                            ++GameScreen.menuRow;
                        }
                        if (GameScreen.menuRow == 2 && !optionsAvailable) {
                            ++GameScreen.menuRow;
                        }
                    }
                    // Wraps after the skips, so up from row 0 lands on row 5 and down from row 5
                    // lands on row 0.
                    if (GameScreen.menuRow <= -1) {
                        GameScreen.menuRow = 5;
                    }
                    if (GameScreen.menuRow >= 6) {
                        GameScreen.menuRow = 0;
                    }
                }
                else if (GameScreen.subStage == 2) {
                    // Rows 1, 3 and 4 have no submenu. They act as soon as stage 2 is reached and
                    // reset subStage, so the menu is back at row level on return.
                    switch (GameScreen.menuRow) {
                        case 1: {
                            GameScreen.subStage = 0;
                            // Loads resource chunk 3 and opens the more-games screen before
                            // switching to state 90, whose update and paint use moreGames.
                            ResourceLoader.loadChunk(3);
                            GameScreen.moreGames.open();
                            GameState.setState(90);
                            break;
                        }
                        case 3: {
                            GameScreen.subStage = 0;
                            GameState.setState(67);
                            break;
                        }
                        case 4: {
                            GameScreen.subStage = 0;
                            GameState.setState(66);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // Inside a submenu, up and down change that row's value rather than the row.
                    // Row 0 wraps menuOption over GameData.playModes, row 2 wraps subOption over
                    // optionGroups, and row 5 flips toggleFlag.
                    if (isUpPressed()) {
                        switch (GameScreen.menuRow) {
                            case 0: {
                                if (--GameScreen.menuOption < 0) {
                                    GameScreen.menuOption = GameData.playModes.length - 1;
                                }
                                break;
                            }
                            case 2: {
                                if (--GameScreen.subOption < 0) {
                                    GameScreen.subOption = GameData.optionGroups.length - 1;
                                }
                                break;
                            }
                            case 5: {
                                GameScreen.toggleFlag = !GameScreen.toggleFlag;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    if (isDownPressed()) {
                        switch (GameScreen.menuRow) {
                            case 0: {
                                if (++GameScreen.menuOption >= GameData.playModes.length) {
                                    GameScreen.menuOption = 0;
                                }
                                break;
                            }
                            case 2: {
                                if (++GameScreen.subOption >= GameData.optionGroups.length) {
                                    GameScreen.subOption = 0;
                                }
                                break;
                            }
                            case 5: {
                                GameScreen.toggleFlag = !GameScreen.toggleFlag;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    // Back drops to stage 1 with holdFlag set; the stage-1 step on the next tick
                    // then takes it to 0.
                    if (isBackPressed()) {
                        GameScreen.holdFlag = true;
                        if (--GameScreen.subStage < 0) {
                            GameScreen.subStage = 0;
                        }
                    }
                    if (isConfirmPressed()) {
                        switch (GameScreen.menuRow) {
                            case 0: {
                                GameScreen.subStage = 0;
                                // Play mode 1 opens the mode list (84), mode 4 goes to state 8,
                                // and every other mode goes to the save slots (81).
                                if (GameScreen.menuOption == 1) {
                                    GameState.setState(84);
                                    break;
                                }
                                if (GameScreen.menuOption == 4) {
                                    GameState.setState(8);
                                    break;
                                }
                                GameState.setState(81);
                                break;
                            }
                            case 2: {
                                if (GameScreen.subOption == 0) {
                                    // Moves to the next sound option and wraps. Example: with two
                                    // options, 1 becomes 0 and mutes, and 0 becomes 1 and unmutes.
                                    if ((GameScreen.dealIndex = (GameScreen.dealIndex + 1) % GameData.soundOptions.length) == 0) {
                                        GameScreen.soundMuted = true;
                                        break;
                                    }
                                    if (GameScreen.dealIndex == 1) {
                                        GameScreen.soundMuted = false;
                                    }
                                    break;
                                }
                                // Moves to the next vibrate option. Index 0 sets musicOn and
                                // vibrates for 200, index 1 clears it.
                                switch (GameScreen.optionIndex = (GameScreen.optionIndex + 1) % GameData.vibrateOptions.length) {
                                    case 0: {
                                        GameScreen.musicOn = true;
                                        KeyInput.vibrate(200);
                                        break;
                                    }
                                    case 1: {
                                        GameScreen.musicOn = false;
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                // Only reached for the vibrate option; the sound branch leaves
                                // through break before this line.
                                SaveStore.saveSettings();
                                break;
                            }
                            case 5: {
                                // true requests exit. false leaves the submenu in the same way as
                                // the back key.
                                if (GameScreen.toggleFlag) {
                                    GameState.exitRequested = true;
                                    break;
                                }
                                GameScreen.holdFlag = true;
                                --GameScreen.subStage;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
                // Confirm at row level raises subStage from 0 to 1, and the stage-1 step carries
                // it to 2 on the next tick. Confirms inside the submenu were handled above.
                if (isConfirmPressed() && GameScreen.subStage != 2) {
                    ++GameScreen.subStage;
                }
                // This is the only state whose update ends by calling KeyInput.clearKeys().
                KeyInput.clearKeys();
                return;
            }
            case 64: {
                // Back is checked before confirm, so a confirm on the same tick overrides the
                // state it set.
                if (isBackPressed()) {
                    GameState.setState(62);
                }
                if (isConfirmPressed()) {
                    // loadFlag true writes default values into the stored record (name text 621,
                    // text 651 under "DOND2FR" and "DOND2JB", zero under both byte keys) and goes
                    // to state 70.
                    if (GameScreen.loadFlag) {
                        GameScreen.loadFlag = false;
                        GameScreen.inputStage = 0;
                        GameScreen.playerName = StringTable.getText((short)621).toString();
                        GameScreen.firstNameText = "";
                        GameScreen.lastNameText = "";
                        GameScreen.dealNumber = 0;
                        SaveStore.setPlayerName(StringTable.getText((short)621).toString());
                        SaveStore.putString("DOND2FR", StringTable.getText((short)651).toString());
                        SaveStore.putString("DOND2JB", StringTable.getText((short)651).toString());
                        SaveStore.putByte("DOND2CHAR", (byte)0);
                        SaveStore.putByte("DOND2LN", (byte)0);
                        GameState.setState(70);
                    }
                    else {
                        GameScreen.loadFlag = false;
                        GameScreen.inputStage = 0;
                        GameScreen.selectedIndex = 0;
                        GameScreen.playerName = StringTable.getText((short)621).toString();
                        GameScreen.firstNameText = "";
                        GameScreen.lastNameText = "";
                        // With loadFlag false, a stored name that differs from text 621 leads to
                        // the load prompt (65). Otherwise it goes straight to character choice
                        // (88).
                        final String storedName = SaveStore.getPlayerName();
                        if (storedName.compareTo(StringTable.getText((short)621).toString()) != 0) {
                            GameState.setState(65);
                        }
                        else {
                            GameState.setState(88);
                        }
                    }
                }
                // Either side key flips the choice, since there are only two labels.
                if (isLeftPressed() || isRightPressed()) {
                    GameScreen.loadFlag = !GameScreen.loadFlag;
                }
                return;
            }
            case 65: {
                if (isBackPressed()) {
                    GameState.setState(62);
                }
                if (isConfirmPressed()) {
                    // Fills the name fields, text and number from the stored record, reads the
                    // "DOND2PC" record and restores the character before showing the summary (89).
                    if (GameScreen.saveFlag) {
                        GameScreen.saveFlag = false;
                        GameScreen.playerName = SaveStore.getPlayerName();
                        GameScreen.firstNameText = SaveStore.getString("DOND2FR");
                        GameScreen.lastNameText = SaveStore.getString("DOND2JB");
                        GameScreen.dealNumber = SaveStore.getByte("DOND2LN");
                        SaveStore.readRecord("DOND2PC");
                        GameScreen.selectedIndex = (byte)SaveStore.getByte("DOND2CHAR");
                        // An empty stored first name means none was typed, so both names come from
                        // GameData for the restored character's column 0.
                        if (GameScreen.firstNameText.compareTo("") == 0) {
                            GameScreen.firstNameText = StringTable.getText(GameData.firstNames[GameScreen.characters[GameScreen.selectedIndex][0]]).toString();
                            GameScreen.lastNameText = StringTable.getText(GameData.lastNames[GameScreen.characters[GameScreen.selectedIndex][0]]).toString();
                        }
                        GameState.setState(89);
                    }
                    else {
                        // The other choice resets the stored record to the same defaults as state
                        // 64 does and starts character choice at row 0.
                        GameScreen.saveFlag = false;
                        GameScreen.inputStage = 0;
                        GameScreen.selectedIndex = 0;
                        SaveStore.setPlayerName(StringTable.getText((short)621).toString());
                        SaveStore.putString("DOND2FR", StringTable.getText((short)651).toString());
                        SaveStore.putString("DOND2JB", StringTable.getText((short)651).toString());
                        SaveStore.putByte("DOND2CHAR", (byte)0);
                        SaveStore.putByte("DOND2LN", (byte)0);
                        GameScreen.playerName = StringTable.getText((short)621).toString();
                        GameScreen.firstNameText = "";
                        GameScreen.lastNameText = "";
                        GameState.setState(88);
                    }
                }
                // Either side key flips between the two labels.
                if (isLeftPressed() || isRightPressed()) {
                    GameScreen.saveFlag = !GameScreen.saveFlag;
                }
                return;
            }
            case 66: {
                if (isBackPressed()) {
                    GameScreen.moreGamesIndex = 0;
                    GameState.setState(62);
                }
                // Down past the last page wraps to 0, and up from page 0 wraps to the last.
                // Example: with 3 pages, down from 2 gives 0 and up from 0 gives 2.
                if (isDownPressed()) {
                    if (GameScreen.moreGamesIndex < GameData.aboutPages.length - 1) {
                        ++GameScreen.moreGamesIndex;
                    }
                    else {
                        GameScreen.moreGamesIndex = 0;
                    }
                }
                if (isUpPressed()) {
                    if (GameScreen.moreGamesIndex > 0) {
                        --GameScreen.moreGamesIndex;
                        return;
                    }
                    GameScreen.moreGamesIndex = GameData.aboutPages.length - 1;
                }
                return;
            }
            case 67: {
                if (isBackPressed()) {
                    GameScreen.creditIndex = 0;
                    // Back returns to state 7 when MenuView.inGame is set, otherwise to the main
                    // menu.
                    if (MenuView.inGame) {
                        GameState.setState(7);
                    }
                    else {
                        GameState.setState(62);
                    }
                }
                // Pages wrap in both directions, as in state 66.
                if (isDownPressed()) {
                    if (GameScreen.creditIndex < GameData.helpPages.length - 1) {
                        ++GameScreen.creditIndex;
                    }
                    else {
                        GameScreen.creditIndex = 0;
                    }
                }
                if (isUpPressed()) {
                    if (GameScreen.creditIndex > 0) {
                        --GameScreen.creditIndex;
                        return;
                    }
                    GameScreen.creditIndex = GameData.helpPages.length - 1;
                }
                return;
            }
            case 70: {
                // On the first frame of the state, GameState.restartState is called for it.
                if (GameState.stateFrame == 0) {
                    GameState.restartState(GameState.state);
                }
                ++GameScreen.tickCount;
                // Each tick takes a third plus one away, so 176 becomes 117, 77, 51, 33, 21, 13,
                // 8, 5, 3, 1 and then 0 on the 11th tick. The value never goes below 0.
                if (GameScreen.fadeC > 0) {
                    GameScreen.fadeC -= GameScreen.fadeC / 3 + 1;
                }
                if (GameScreen.fadeA > 0) {
                    GameScreen.fadeA -= GameScreen.fadeA / 3 + 1;
                }
                if (GameScreen.fadeB > 0) {
                    GameScreen.fadeB -= GameScreen.fadeB / 3 + 1;
                }
                // While choosing, up and down cycle through rows 0..21 and restart the slide.
                // Confirm switches to name entry with playerName set to text 651, and back returns
                // to the menu.
                if (GameScreen.selectingMode) {
                    if (isDownPressed()) {
                        ++GameScreen.selectedIndex;
                        GameScreen.fadeA = 176;
                        // 22 choices, rows 0..21, so down from 21 wraps to 0.
                        if (GameScreen.selectedIndex > 21) {
                            GameScreen.selectedIndex = 0;
                        }
                        GameState.restartState(GameState.state);
                    }
                    if (isUpPressed()) {
                        --GameScreen.selectedIndex;
                        GameScreen.fadeA = 176;
                        if (GameScreen.selectedIndex < 0) {
                            GameScreen.selectedIndex = 21;
                        }
                        GameState.restartState(GameState.state);
                        return;
                    }
                    if (isConfirmPressed()) {
                        GameScreen.selectingMode = false;
                        GameScreen.playerName = StringTable.getText((short)651).toString();
                        return;
                    }
                    if (isBackPressed()) {
                        GameState.setState(62);
                        return;
                    }
                }
                else {
                    // Once a character is chosen, keys go to handleNameInput(). Its commit keys
                    // start the game directly while the state is 70.
                    handleNameInput();
                }
                return;
            }
            case 80: {
                if (isBackPressed()) {
                    GameState.setState(62);
                }
                // Set on every tick and only cleared by an answer, so the prompt keeps being drawn
                // while it waits.
                GameScreen.showConfirm = true;
                // The stored name is read on the first tick only. If it equals text 621 there is
                // nothing to offer, and the state moves to 83 without showing the prompt.
                if (!GameScreen.nameLoaded) {
                    GameScreen.savedName = SaveStore.getPlayerName();
                    GameScreen.nameLoaded = true;
                    if (GameScreen.savedName.compareTo(StringTable.getText((short)621).toString()) == 0) {
                        GameScreen.showConfirm = false;
                        GameState.setState(83);
                    }
                }
                // Up and down both flip the choice, because there are only two buttons.
                if (isUpPressed()) {
                    GameScreen.confirmYes = !GameScreen.confirmYes;
                }
                if (isDownPressed()) {
                    GameScreen.confirmYes = !GameScreen.confirmYes;
                }
                if (isConfirmPressed()) {
                    // Yes reuses the stored name and starts the game. No moves on to state 83.
                    if (GameScreen.confirmYes) {
                        GameScreen.playerName = GameScreen.savedName;
                        GameScreen.showConfirm = false;
                        MenuView.startGame();
                        return;
                    }
                    GameScreen.showConfirm = false;
                    GameState.setState(83);
                }
                return;
            }
            case 81: {
                // On the first tick of a visit, each slot number is put in saveSlot before
                // SaveStore.getPlayerName() is called, and the three results go into saveSlots.
                // saveSlot is then put back to 0.
                if (!GameScreen.saveLoaded) {
                    for (byte slot = 0; slot < 3; ++slot) {
                        GameScreen.saveSlot = slot;
                        GameScreen.saveSlots[slot] = SaveStore.getPlayerName();
                    }
                    GameScreen.saveSlot = 0;
                    GameScreen.saveLoaded = true;
                }
                GameScreen.saveMenuVisible = true;
                // Left and right wrap the highlight over slots 0..2. Example: right from 2 gives
                // 0.
                if (isRightPressed()) {
                    if (++GameScreen.saveSlot >= 3) {
                        GameScreen.saveSlot = 0;
                        return;
                    }
                }
                else if (isLeftPressed()) {
                    if (--GameScreen.saveSlot < 0) {
                        GameScreen.saveSlot = 2;
                        return;
                    }
                }
                else {
                    if (isConfirmPressed()) {
                        // Clearing saveLoaded makes the next visit read the slot names again.
                        GameScreen.saveMenuVisible = false;
                        GameScreen.saveLoaded = false;
                        // A used slot (name not equal to text 651) loads its progress under that
                        // name. An empty slot gets name text 621 and fresh progress, which is then
                        // saved.
                        if (GameScreen.saveSlots[GameScreen.saveSlot].compareTo(StringTable.getText((short)651).toString()) != 0 && GameScreen.saveSlots[GameScreen.saveSlot] != null) {
                            GameScreen.playerName = GameScreen.saveSlots[GameScreen.saveSlot];
                            SaveStore.getPlayerName();
                            SaveStore.loadProgress();
                        }
                        else {
                            SaveStore.setPlayerName(GameScreen.playerName = StringTable.getText((short)621).toString());
                            // Clears every progress entry except the last, then sets entry 11 to
                            // 51 and startValue to 50 before saving.
                            for (int i = 0; i < MenuView.progress.length - 1; ++i) {
                                MenuView.progress[i] = 0;
                            }
                            MenuView.progress[11] = 51;
                            MenuView.startValue = 50;
                            SaveStore.saveProgress();
                        }
                        // Play mode 0 resets the game, selects row 0 with selectingMode on and
                        // sets pendingStage to 5 before the intro (83). Modes 1 to 3 start play
                        // directly, and mode 4 goes to state 8.
                        switch (GameScreen.menuOption) {
                            case 0: {
                                MenuView.resetGame();
                                GameScreen.selectedIndex = 0;
                                GameScreen.pendingStage = 5;
                                GameScreen.selectingMode = true;
                                GameState.setState(83);
                                return;
                            }
                            case 1: {
                                MenuView.startGame();
                                return;
                            }
                            case 2: {
                                MenuView.startGame();
                                return;
                            }
                            case 3: {
                                MenuView.startGame();
                                return;
                            }
                            case 4: {
                                GameState.setState(8);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        return;
                    }
                    if (isBackPressed()) {
                        GameState.setState(62);
                        return;
                    }
                    // Key 7 on a used slot opens the wipe prompt (82). It has no effect on an
                    // empty slot.
                    if (KeyInput.isPressed((byte)7, true) && GameScreen.saveSlots[GameScreen.saveSlot].compareTo(StringTable.getText((short)651).toString()) != 0) {
                        GameState.setState(82);
                    }
                }
                return;
            }
            case 82: {
                if (isConfirmPressed()) {
                    // Choice 0 writes empty values into the stored record and zeroes all progress.
                    // It then sets entry 11 to 51 and startValue to 50, saves, and marks the slots
                    // to be read again.
                    if (GameScreen.confirmChoice == 0) {
                        SaveStore.setPlayerName(StringTable.getText((short)651).toString());
                        SaveStore.putString("DOND2FR", StringTable.getText((short)651).toString());
                        SaveStore.putString("DOND2JB", StringTable.getText((short)651).toString());
                        SaveStore.putByte("DOND2CHAR", (byte)0);
                        SaveStore.putByte("DOND2LN", (byte)0);
                        for (int j = 0; j < MenuView.progress.length; ++j) {
                            MenuView.progress[j] = 0;
                        }
                        MenuView.progress[11] = 51;
                        MenuView.startValue = 50;
                        SaveStore.saveProgress();
                        GameScreen.saveLoaded = false;
                        GameScreen.confirmChoice = 1;
                    }
                    // Any confirm goes back to the slot list, whichever choice was taken.
                    GameState.setState(81);
                }
                if (isBackPressed()) {
                    GameState.setState(81);
                }
                // Up and down flip between the two choices.
                if (isUpPressed() || isDownPressed()) {
                    if (GameScreen.confirmChoice == 0) {
                        GameScreen.confirmChoice = 1;
                        return;
                    }
                    if (GameScreen.confirmChoice == 1) {
                        GameScreen.confirmChoice = 0;
                    }
                }
                return;
            }
            case 83: {
                GameScreen.levelVisible = true;
                // Counts ticks on the current page; both confirm and back reset it.
                ++GameScreen.levelTimer;
                if (isBackPressed()) {
                    GameState.setState(62);
                    GameScreen.levelVisible = false;
                    GameScreen.levelIndex = 0;
                    GameScreen.levelTimer = 0;
                }
                // Confirm advances one page. On the last page it resets the page and goes to state
                // 64.
                if (isConfirmPressed()) {
                    MenuView.scrollOffset = 0;
                    GameScreen.levelTimer = 0;
                    if (GameScreen.levelIndex >= GameData.introPages.length - 1) {
                        GameScreen.levelVisible = false;
                        GameScreen.levelIndex = 0;
                        GameState.setState(64);
                        return;
                    }
                    ++GameScreen.levelIndex;
                }
                return;
            }
            case 84: {
                // Locked modes are skipped while scrolling.
                if (isRightPressed()) {
                    // Right moves to the next mode and steps over modes 1 and 2 when locked, and a
                    // locked mode 3 wraps to 0. Example: from 0 with only mode 2 unlocked, 1 is
                    // locked, so 2 is chosen.
                    if ((GameState.modeIndex = (GameState.modeIndex + 1) % 4) == 1 && !GameState.modeTwoUnlocked) {
                        ++GameState.modeIndex;
                    }
                    if (GameState.modeIndex == 2 && !GameState.modeThreeUnlocked) {
                        ++GameState.modeIndex;
                    }
                    if (GameState.modeIndex == 3 && !GameState.modeFourUnlocked) {
                        GameState.modeIndex = 0;
                        return;
                    }
                }
                else if (isLeftPressed()) {
                    // Left wraps -1 to 3 and then steps down over locked modes. Example: from 3
                    // with mode 2 locked gives 1, and if mode 1 is also locked the result is 0.
                    if (--GameState.modeIndex < 0) {
                        GameState.modeIndex = 3;
                    }
                    if (GameState.modeIndex == 3 && !GameState.modeFourUnlocked) {
                        GameState.modeIndex = 0;
                    }
                    if (GameState.modeIndex == 2 && !GameState.modeThreeUnlocked) {
                        --GameState.modeIndex;
                    }
                    if (GameState.modeIndex == 1 && !GameState.modeTwoUnlocked) {
                        --GameState.modeIndex;
                        return;
                    }
                }
                else {
                    if (isConfirmPressed()) {
                        GameState.setState(81);
                        return;
                    }
                    if (isBackPressed()) {
                        GameState.setState(62);
                    }
                }
                return;
            }
            case 88: {
                if (GameState.stateFrame == 0) {
                    GameState.restartState(GameState.state);
                }
                ++GameScreen.tickCount;
                if (GameScreen.fadeC > 0) {
                    GameScreen.fadeC -= GameScreen.fadeC / 3 + 1;
                }
                if (GameScreen.fadeA > 0) {
                    GameScreen.fadeA -= GameScreen.fadeA / 3 + 1;
                }
                if (GameScreen.fadeB > 0) {
                    GameScreen.fadeB -= GameScreen.fadeB / 3 + 1;
                }
                // 22 characters are offered, or 21 when a nonzero save slot is highlighted. In
                // that case a leftover row 22 is reset to 0 so the row stays in range.
                int characterCount = 22;
                if (GameScreen.saveSlot != 0) {
                    characterCount = 21;
                    if (GameScreen.selectedIndex == 22 && GameScreen.saveSlot != 0) {
                        GameScreen.selectedIndex = 0;
                    }
                }
                switch (GameScreen.inputStage) {
                    case 0: {
                        // Same selection as state 70, but bounded by characterCount. Example: with
                        // saveSlot 1, up from 0 gives 20.
                        if (isDownPressed()) {
                            ++GameScreen.selectedIndex;
                            GameScreen.fadeA = 176;
                            if (GameScreen.selectedIndex > characterCount - 1) {
                                GameScreen.selectedIndex = 0;
                            }
                            GameState.restartState(GameState.state);
                        }
                        if (isUpPressed()) {
                            --GameScreen.selectedIndex;
                            GameScreen.fadeA = 176;
                            if (GameScreen.selectedIndex < 0) {
                                GameScreen.selectedIndex = (byte)(characterCount - 1);
                            }
                            GameState.restartState(GameState.state);
                            return;
                        }
                        if (isConfirmPressed()) {
                            // Name entry starts from text 651, and inputStage moves on to step 1.
                            GameScreen.playerName = StringTable.getText((short)651).toString();
                            GameScreen.selectingMode = false;
                            ++GameScreen.inputStage;
                            return;
                        }
                        if (isBackPressed()) {
                            GameState.setState(62);
                            return;
                        }
                        break;
                    }
                    case 1: {
                        handleNameInput();
                        return;
                    }
                    case 2: {
                        // Keys 11 to 18 are the digits 2 to 9, as step 4 below shows. Each one
                        // jumps to the first letter of its group and then cycles inside it.
                        // Example: the first press of key 12 gives 3 (D), then 4, 5 and back to 3.
                        if (KeyInput.isPressed((byte)11, true)) {
                            if (GameScreen.firstNameLetter >= 0 && GameScreen.firstNameLetter < 3) {
                                GameScreen.firstNameLetter = 0 + (GameScreen.firstNameLetter + 1) % 3;
                                return;
                            }
                            GameScreen.firstNameLetter = 0;
                            return;
                        }
                        if (KeyInput.isPressed((byte)12, true)) {
                            if (GameScreen.firstNameLetter >= 3 && GameScreen.firstNameLetter < 6) {
                                GameScreen.firstNameLetter = 3 + (GameScreen.firstNameLetter - 3 + 1) % 3;
                                return;
                            }
                            GameScreen.firstNameLetter = 3;
                            return;
                        }
                        if (KeyInput.isPressed((byte)13, true)) {
                            if (GameScreen.firstNameLetter >= 6 && GameScreen.firstNameLetter < 9) {
                                GameScreen.firstNameLetter = 6 + (GameScreen.firstNameLetter - 6 + 1) % 3;
                                return;
                            }
                            GameScreen.firstNameLetter = 6;
                            return;
                        }
                        if (KeyInput.isPressed((byte)14, true)) {
                            if (GameScreen.firstNameLetter >= 9 && GameScreen.firstNameLetter < 12) {
                                GameScreen.firstNameLetter = 9 + (GameScreen.firstNameLetter - 9 + 1) % 3;
                                return;
                            }
                            GameScreen.firstNameLetter = 9;
                            return;
                        }
                        if (KeyInput.isPressed((byte)15, true)) {
                            if (GameScreen.firstNameLetter >= 12 && GameScreen.firstNameLetter < 15) {
                                GameScreen.firstNameLetter = 12 + (GameScreen.firstNameLetter - 12 + 1) % 3;
                                return;
                            }
                            GameScreen.firstNameLetter = 12;
                            return;
                        }
                        if (KeyInput.isPressed((byte)16, true)) {
                            // Keys 16 and 18 hold four letters (15..18 and 22..25), so they cycle
                            // modulo 4. Example: 15, 16, 17, 18, then 15 again.
                            if (GameScreen.firstNameLetter >= 15 && GameScreen.firstNameLetter < 19) {
                                GameScreen.firstNameLetter = 15 + (GameScreen.firstNameLetter - 15 + 1) % 4;
                                return;
                            }
                            GameScreen.firstNameLetter = 15;
                            return;
                        }
                        if (KeyInput.isPressed((byte)17, true)) {
                            if (GameScreen.firstNameLetter >= 19 && GameScreen.firstNameLetter < 22) {
                                GameScreen.firstNameLetter = 19 + (GameScreen.firstNameLetter - 19 + 1) % 3;
                                return;
                            }
                            GameScreen.firstNameLetter = 19;
                            return;
                        }
                        if (KeyInput.isPressed((byte)18, true)) {
                            if (GameScreen.firstNameLetter >= 22 && GameScreen.firstNameLetter < 26) {
                                GameScreen.firstNameLetter = 22 + (GameScreen.firstNameLetter - 22 + 1) % 4;
                                return;
                            }
                            GameScreen.firstNameLetter = 22;
                            return;
                        }
                        // Down or key 9 appends the current letter. Up deletes the last character.
                        // Keys 6 or 4 commit the letter and move on. Back returns to step 1.
                        if (!isDownPressed() && !KeyInput.isPressed((byte)9, true) && !KeyInput.isPressed((byte)14, true)) {
                            if (isUpPressed()) {
                                // A text of one character or less is replaced with text 651 rather
                                // than shortened, so substring is never asked for an end of -1.
                                if (GameScreen.firstNameText.length() <= 1) {
                                    GameScreen.firstNameText = StringTable.getText((short)651).toString();
                                    GameScreen.firstNameWidth = 0;
                                    return;
                                }
                                GameScreen.firstNameText = GameScreen.firstNameText.substring(0, GameScreen.firstNameText.length() - 1);
                                // paint() recomputes firstNameWidth from the text each frame, so
                                // these adjustments only last until the next draw.
                                GameScreen.firstNameWidth -= 6;
                                return;
                            }
                            // Committing appends the letter still being cycled, so a name can be
                            // finished without first pressing down for its last letter.
                            if (KeyInput.isPressed((byte)6, true) || KeyInput.isPressed((byte)4, true)) {
                                ++GameScreen.inputStage;
                                if (GameScreen.firstNameText == null) {
                                    GameScreen.firstNameText = GameScreen.alphabetSecond[GameScreen.firstNameLetter];
                                    return;
                                }
                                GameScreen.firstNameText = new StringBuffer().append(GameScreen.firstNameText).append(GameScreen.alphabetSecond[GameScreen.firstNameLetter]).toString();
                                return;
                            }
                            if (isBackPressed()) {
                                // Step 1's commit appended its current letter to playerName.
                                // Cutting one character undoes that commit before going back.
                                GameScreen.playerName = GameScreen.playerName.substring(0, GameScreen.playerName.length() - 1);
                                --GameScreen.inputStage;
                            }
                        }
                        else {
                            if (GameScreen.firstNameText == null) {
                                GameScreen.firstNameText = GameScreen.alphabetSecond[GameScreen.firstNameLetter];
                                GameScreen.firstNameWidth = 12;
                                return;
                            }
                            // Letters are added only while the text is shorter than 7 characters,
                            // so 7 is the longest name.
                            if (GameScreen.firstNameText.length() < 7) {
                                GameScreen.firstNameText = new StringBuffer().append(GameScreen.firstNameText).append(GameScreen.alphabetSecond[GameScreen.firstNameLetter]).toString();
                                GameScreen.firstNameWidth += 8;
                                return;
                            }
                        }
                        return;
                    }
                    // Mirrors step 2 for lastNameText, using lastNameLetter and alphabetThird.
                    case 3: {
                        if (KeyInput.isPressed((byte)11, true)) {
                            if (GameScreen.lastNameLetter >= 0 && GameScreen.lastNameLetter < 3) {
                                GameScreen.lastNameLetter = 0 + (GameScreen.lastNameLetter + 1) % 3;
                                return;
                            }
                            GameScreen.lastNameLetter = 0;
                            return;
                        }
                        if (KeyInput.isPressed((byte)12, true)) {
                            if (GameScreen.lastNameLetter >= 3 && GameScreen.lastNameLetter < 6) {
                                GameScreen.lastNameLetter = 3 + (GameScreen.lastNameLetter - 3 + 1) % 3;
                                return;
                            }
                            GameScreen.lastNameLetter = 3;
                            return;
                        }
                        if (KeyInput.isPressed((byte)13, true)) {
                            if (GameScreen.lastNameLetter >= 6 && GameScreen.lastNameLetter < 9) {
                                GameScreen.lastNameLetter = 6 + (GameScreen.lastNameLetter - 6 + 1) % 3;
                                return;
                            }
                            GameScreen.lastNameLetter = 6;
                            return;
                        }
                        if (KeyInput.isPressed((byte)14, true)) {
                            if (GameScreen.lastNameLetter >= 9 && GameScreen.lastNameLetter < 12) {
                                GameScreen.lastNameLetter = 9 + (GameScreen.lastNameLetter - 9 + 1) % 3;
                                return;
                            }
                            GameScreen.lastNameLetter = 9;
                            return;
                        }
                        if (KeyInput.isPressed((byte)15, true)) {
                            if (GameScreen.lastNameLetter >= 12 && GameScreen.lastNameLetter < 15) {
                                GameScreen.lastNameLetter = 12 + (GameScreen.lastNameLetter - 12 + 1) % 3;
                                return;
                            }
                            GameScreen.lastNameLetter = 12;
                            return;
                        }
                        if (KeyInput.isPressed((byte)16, true)) {
                            if (GameScreen.lastNameLetter >= 15 && GameScreen.lastNameLetter < 19) {
                                GameScreen.lastNameLetter = 15 + (GameScreen.lastNameLetter - 15 + 1) % 4;
                                return;
                            }
                            GameScreen.lastNameLetter = 15;
                            return;
                        }
                        if (KeyInput.isPressed((byte)17, true)) {
                            if (GameScreen.lastNameLetter >= 19 && GameScreen.lastNameLetter < 22) {
                                GameScreen.lastNameLetter = 19 + (GameScreen.lastNameLetter - 19 + 1) % 3;
                                return;
                            }
                            GameScreen.lastNameLetter = 19;
                            return;
                        }
                        if (KeyInput.isPressed((byte)18, true)) {
                            if (GameScreen.lastNameLetter >= 22 && GameScreen.lastNameLetter < 26) {
                                GameScreen.lastNameLetter = 22 + (GameScreen.lastNameLetter - 22 + 1) % 4;
                                return;
                            }
                            GameScreen.lastNameLetter = 22;
                            return;
                        }
                        if (!isDownPressed() && !KeyInput.isPressed((byte)9, true) && !KeyInput.isPressed((byte)14, true)) {
                            if (isUpPressed()) {
                                if (GameScreen.lastNameText.length() <= 1) {
                                    GameScreen.lastNameText = StringTable.getText((short)651).toString();
                                    GameScreen.lastNameWidth = 0;
                                    return;
                                }
                                GameScreen.lastNameText = GameScreen.lastNameText.substring(0, GameScreen.lastNameText.length() - 1);
                                GameScreen.lastNameWidth -= 6;
                                return;
                            }
                            if (KeyInput.isPressed((byte)6, true) || KeyInput.isPressed((byte)4, true)) {
                                ++GameScreen.inputStage;
                                if (GameScreen.lastNameText == null) {
                                    GameScreen.lastNameText = GameScreen.alphabetThird[GameScreen.lastNameLetter];
                                    return;
                                }
                                GameScreen.lastNameText = new StringBuffer().append(GameScreen.lastNameText).append(GameScreen.alphabetThird[GameScreen.lastNameLetter]).toString();
                                return;
                            }
                            if (isBackPressed()) {
                                // Undoes the letter appended by step 2's commit. Math.max keeps
                                // the end at 0 or more if the text is empty.
                                GameScreen.firstNameText = GameScreen.firstNameText.substring(0, Math.max(0, GameScreen.firstNameText.length() - 1));
                                --GameScreen.inputStage;
                            }
                        }
                        else {
                            if (GameScreen.lastNameText == null) {
                                GameScreen.lastNameText = GameScreen.alphabetThird[GameScreen.lastNameLetter];
                                GameScreen.lastNameWidth = 12;
                                return;
                            }
                            if (GameScreen.lastNameText.length() < 7) {
                                GameScreen.lastNameText = new StringBuffer().append(GameScreen.lastNameText).append(GameScreen.alphabetThird[GameScreen.lastNameLetter]).toString();
                                GameScreen.lastNameWidth += 8;
                                return;
                            }
                        }
                        return;
                    }
                    case 4: {
                        // Keys 9 to 18 give the digits 0 to 9. appendDigit() decides whether the
                        // digit is kept.
                        if (KeyInput.isPressed((byte)9, true)) {
                            GameScreen.digitBuffer = "0";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)10, true)) {
                            GameScreen.digitBuffer = "1";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)11, true)) {
                            GameScreen.digitBuffer = "2";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)12, true)) {
                            GameScreen.digitBuffer = "3";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)13, true)) {
                            GameScreen.digitBuffer = "4";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)14, true)) {
                            GameScreen.digitBuffer = "5";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)15, true)) {
                            GameScreen.digitBuffer = "6";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)16, true)) {
                            GameScreen.digitBuffer = "7";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)17, true)) {
                            GameScreen.digitBuffer = "8";
                            appendDigit();
                            return;
                        }
                        if (KeyInput.isPressed((byte)18, true)) {
                            GameScreen.digitBuffer = "9";
                            appendDigit();
                            return;
                        }
                        // Keys 9 and 14 returned above, so reaching the else side means key 4 or 6
                        // was pressed and the number is committed.
                        if (!KeyInput.isPressed((byte)9, true) && !KeyInput.isPressed((byte)4, true) && !KeyInput.isPressed((byte)14, true) && !KeyInput.isPressed((byte)6, true)) {
                            if (isUpPressed()) {
                                // Deleting from one character or less resets the number to text
                                // 651 and the cursor to 0.
                                if (GameScreen.numberInput.length() <= 1) {
                                    GameScreen.numberInput = StringTable.getText((short)651).toString();
                                    GameScreen.numberWidth = 0;
                                    return;
                                }
                                GameScreen.numberInput = GameScreen.numberInput.substring(0, GameScreen.numberInput.length() - 1);
                                --GameScreen.numberWidth;
                                return;
                            }
                            if (isBackPressed()) {
                                // Undoes the letter appended by step 3's commit before going back
                                // to that step.
                                GameScreen.lastNameText = GameScreen.lastNameText.substring(0, GameScreen.lastNameText.length() - 1);
                                --GameScreen.inputStage;
                            }
                            break;
                        }
                        // Commits only when digits were typed. It then clears the number for next
                        // time and starts the game.
                        if (GameScreen.numberInput.length() > 0) {
                            // The entered number is clamped to 1..22.
                            GameScreen.dealNumber = (byte)Math.max((byte)Math.min(Byte.parseByte(GameScreen.numberInput), 22), 1);
                            GameScreen.numberInput = "";
                            GameScreen.numberWidth = 0;
                            GameScreen.digitBuffer = "0";
                            ++GameScreen.inputStage;
                            MenuView.startGame();
                            return;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            case 89: {
                // The summary screen only waits for confirm before play starts.
                if (isConfirmPressed()) {
                    MenuView.startGame();
                }
                return;
            }
            case 90: {
                // While the more-games screen reports itself active it gets the ticks; as soon as
                // it does not, the menu returns.
                if (GameScreen.moreGames.isActive()) {
                    GameScreen.moreGames.update();
                    return;
                }
                GameState.setState(62);
                return;
            }
            case 92: {
                GameScreen.pendingKeyFlag = true;
                // The state it came from is recorded once on entry. The previousState check stops
                // a re-entry from 92 overwriting the saved return state.
                if (GameState.stateFrame == 0 && GameState.previousState != 92) {
                    GameScreen.returnStage = GameState.previousState;
                }
                if (isConfirmPressed()) {
                    GameState.setState(GameScreen.returnStage);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Draws the screen for GameState.state from the fields update() maintains. Besides pixels it
     * only writes the cursor offsets of the text-entry screens and MenuView.panelStyle. Most
     * screens also set the two soft-key labels through GameState.setSoftKeys.
     */
    static void paint(final Graphics graphics) {
        if (!GameScreen.drawEnabled) {
            return;
        }
        switch (GameState.state) {
            case 59: {
                // One image per splashFrame. Frames 0 to 2 are drawn at (88, 102), the centre of
                // the 176 by 204 area filled first, while frame 3 is drawn at the origin.
                switch (GameScreen.splashFrame) {
                    case 0: {
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 0, 176, 204);
                        StringTable.drawSprite(133, 88, 102, 0, 0);
                        return;
                    }
                    case 1: {
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 0, 176, 204);
                        StringTable.drawSprite(134, 88, 102, 0, 0);
                        return;
                    }
                    case 2: {
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 0, 176, 204);
                        StringTable.drawSprite(119, 88, 102, 0, 0);
                        return;
                    }
                    case 3: {
                        graphics.setColor(16777215);
                        graphics.fillRect(0, 0, 176, 204);
                        StringTable.drawSprite(120, 0, 0, 0, 0);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            case 62: {
                // Stays -1 unless a submenu with values (rows 0, 2 or 5) is open, in which case
                // those screens set it to 122.
                int leftSoftKey = -1;
                drawBackground(graphics);
                if (GameScreen.subStage == 0) {
                    StringTable.drawSprite(83, GameScreen.titleX, 139, 0, 0);
                    // The side arrows show when stateFrame % 8 is 3 to 7, so they blink on for 5
                    // of every 8 frames.
                    if (GameState.stateFrame % 8 > 2) {
                        StringTable.drawSprite(239, 163, 139, 0, 0);
                        StringTable.drawSprite(238, 13, 139, 0, 0);
                    }
                }
                else if (GameScreen.subStage == 1) {
                    StringTable.drawSprite(84, GameScreen.titleX, 139, 0, 0);
                }
                else if (GameScreen.subStage == 2) {
                    StringTable.drawSprite(85, GameScreen.titleX, 139, 0, 0);
                    switch (GameScreen.menuRow) {
                        case 0: {
                            // The submenu box shows the name of the play mode currently picked.
                            final TextBlock[] textBlocks = { StringTable.getText(GameData.playModes[GameScreen.menuOption]) };
                            StringTable.drawTextBox(graphics, new short[1], textBlocks, 88, 97, 73, 1, StringTable.fontHeights[0] - 17, 3);
                            leftSoftKey = 122;
                            drawArrows(graphics);
                            break;
                        }
                        case 2: {
                            TextBlock[] textBlocks;
                            // subOption 0 shows the current sound option; any other value shows
                            // the current vibrate option.
                            if (GameScreen.subOption == 0) {
                                textBlocks = new TextBlock[] { StringTable.getText(GameData.soundOptions[GameScreen.dealIndex]) };
                            }
                            else {
                                textBlocks = new TextBlock[] { StringTable.getText(GameData.vibrateOptions[GameScreen.optionIndex]) };
                            }
                            StringTable.drawTextBox(graphics, new short[1], textBlocks, 88, 97, 73, 1, StringTable.fontHeights[0] - 17, 3);
                            leftSoftKey = 122;
                            break;
                        }
                        case 5: {
                            TextBlock[] textBlocks;
                            if (GameScreen.toggleFlag) {
                                // toggleFlag true shows text 668, false shows text 669.
                                textBlocks = new TextBlock[] { StringTable.getText((short)668) };
                            }
                            else {
                                textBlocks = new TextBlock[] { StringTable.getText((short)669) };
                            }
                            StringTable.drawTextBox(graphics, new short[1], textBlocks, 88, 97, 73, 1, StringTable.fontHeights[0] - 17, 3);
                            leftSoftKey = 122;
                            drawArrows(graphics);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // The current row's icon is drawn last, over the title sprite, at every depth.
                StringTable.drawSprite(GameScreen.menuIcons[GameScreen.menuRow], GameScreen.titleX, 139, 0, 0);
                GameState.setSoftKeys(leftSoftKey, 124);
                return;
            }
            case 64: {
                drawFrame(false);
                final TextBlock title = StringTable.getText((short)722);
                MenuView.drawPanel(graphics, 0, 0, 2);
                StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { title }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                // Labels slide in from the right edge: x = 176 - min(labelWidthC, stateFrame *
                // 10), i.e. 10 pixels per frame until the full width shows. Example: with a width
                // of 58, x goes 176, 166, ..., 126 and stays at 118 from frame 6 on.
                MenuView.drawLabel(graphics, 143, 2, StringTable.getText((short)669), 176 - Math.min(GameScreen.labelWidthC, GameState.stateFrame * 10), 69, 0, 0);
                MenuView.drawLabel(graphics, 143, 2, StringTable.getText((short)668), 176 - Math.min(GameScreen.labelWidthC, GameState.stateFrame * 10), 99, 0, 0);
                // The selector y is 39 + 30 * (row) plus half of column 4 of sprite 143's entry.
                // Row 1 lines up with the label at y 69 and row 2 with the one at y 99, so
                // loadFlag true points at the second label.
                drawSelector(graphics, 176 - Math.min(GameScreen.labelWidthC, GameState.stateFrame * 10), 39 + 30 * ((GameScreen.loadFlag ? 1 : 0) + 1) + (StringTable.spriteInfo[143][4] >> 1));
                GameState.setSoftKeys(122, 121);
                return;
            }
            case 65: {
                drawFrame(false);
                final TextBlock title = StringTable.getText((short)723);
                MenuView.drawPanel(graphics, 0, 0, 2);
                StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { title }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                MenuView.drawLabel(graphics, 143, 2, StringTable.getText((short)669), 176 - Math.min(GameScreen.labelWidthC, GameState.stateFrame * 10), 69, 0, 0);
                MenuView.drawLabel(graphics, 143, 2, StringTable.getText((short)668), 176 - Math.min(GameScreen.labelWidthC, GameState.stateFrame * 10), 99, 0, 0);
                // Same layout as state 64, with saveFlag choosing between the two labels.
                drawSelector(graphics, 176 - Math.min(GameScreen.labelWidthC, GameState.stateFrame * 10), 39 + 30 * ((GameScreen.saveFlag ? 1 : 0) + 1) + (StringTable.spriteInfo[143][4] >> 1));
                GameState.setSoftKeys(122, 121);
                return;
            }
            case 66: {
                graphics.setColor(328965);
                graphics.fillRect(0, 0, 176, 204);
                StringTable.fillBackground(2031901);
                // The first page has text 499 as its title, every later page text 501.
                final TextBlock title = GameScreen.moreGamesIndex == 0 ? StringTable.getTextAt(499) : StringTable.getTextAt(501);
                final TextBlock page = StringTable.getText(GameData.aboutPages[GameScreen.moreGamesIndex]);
                // The application's MIDlet-Version property is formatted into the page text as its
                // only argument.
                final TextBlock version = new TextBlock(((MIDlet)DealOrNoDeal.instance).getAppProperty("MIDlet-Version"));
                final TextBlock pageText = page.format(new TextBlock[] { version });
                StringTable.drawText(0, title, 88, 12, 33);
                StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { pageText }, 88, 102, 154, 0, StringTable.fontHeights[0] - 17, 3);
                // The counter is sized to the sum of its four parts' lengths and styled like text
                // 652. Example: page 2 of 5 is text 623, "2", text 624 and "5".
                final TextBlock counter = new TextBlock(StringTable.getText((short)623).length() + String.valueOf(GameScreen.moreGamesIndex + 1).length() + StringTable.getText((short)624).length() + String.valueOf(GameData.aboutPages.length).length(), StringTable.getTextAt(652).style());
                counter.appendText(StringTable.getText((short)623)).appendString(String.valueOf(GameScreen.moreGamesIndex + 1)).appendText(StringTable.getText((short)624)).appendString(String.valueOf(GameData.aboutPages.length));
                StringTable.drawText(0, counter, 88, 186, 33);
                drawSideArrows(graphics);
                GameState.setSoftKeys(122, -1);
                return;
            }
            case 67: {
                graphics.setColor(328965);
                graphics.fillRect(0, 0, 176, 204);
                StringTable.fillBackground(2031901);
                final TextBlock title = StringTable.getText(GameData.helpTitles[GameScreen.creditIndex]);
                final TextBlock page = StringTable.getText(GameData.helpPages[GameScreen.creditIndex]);
                StringTable.drawText(0, title, 88, 12, 33);
                // Same layout as state 66, with the help title and a left-aligned page box at x
                // 12.
                StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { page }, 12, 102, 154, 0, StringTable.fontHeights[0] - 17, 2);
                final TextBlock counter = new TextBlock(StringTable.getText((short)623).length() + String.valueOf(GameScreen.creditIndex + 1).length() + StringTable.getText((short)624).length() + String.valueOf(GameData.helpPages.length).length(), StringTable.getTextAt(652).style());
                counter.appendText(StringTable.getText((short)623)).appendString(String.valueOf(GameScreen.creditIndex + 1)).appendText(StringTable.getText((short)624)).appendString(String.valueOf(GameData.helpPages.length));
                StringTable.drawText(0, counter, 88, 186, 33);
                drawSideArrows(graphics);
                GameState.setSoftKeys(122, -1);
                return;
            }
            case 70: {
                drawBanner(graphics);
                final int frameColor = 80510;
                graphics.setColor(16777215);
                graphics.fillRect(4, 5, 167, 17);
                graphics.setColor(frameColor);
                graphics.fillRect(5, 6, 165, 15);
                // The header slides in from the right: x is 88 + fadeC, starting at 264 and
                // reaching 88 as fadeC decays.
                StringTable.drawText(1, StringTable.getText((short)638), 88 + GameScreen.fadeC, 12, 3);
                if (GameScreen.selectingMode) {
                    // The two side triangles get their outer outline on 5 of every 8 frames, while
                    // their inner fill is drawn every frame.
                    if (GameState.stateFrame % 8 > 2) {
                        graphics.setColor(16777215);
                        graphics.fillTriangle(4, 51, 12, 39, 12, 63);
                        graphics.fillTriangle(172, 51, 164, 39, 164, 63);
                    }
                    graphics.setColor(frameColor);
                    graphics.fillTriangle(5, 51, 11, 41, 11, 61);
                    graphics.fillTriangle(171, 51, 165, 41, 165, 61);
                }
                if (GameScreen.selectingMode) {
                    GameState.setSoftKeys(122, 121);
                }
                // The character's name is drawn only when modeIndex is 0; state 62 sets modeIndex
                // to 0 on every tick.
                if (GameState.modeIndex == 0) {
                    final String name = StringTable.getText(GameData.characterNames[GameScreen.characters[GameScreen.selectedIndex][0]]).toString().toUpperCase();
                    StringTable.drawText(1, new TextBlock(name), 88, 171, 3);
                }
                StringTable.drawText(0, StringTable.getText((short)641), 77, 69, 6);
                // Both name lines come from GameData through column 0 of the selected character
                // row.
                StringTable.drawText(0, StringTable.getText(GameData.firstNames[GameScreen.characters[GameScreen.selectedIndex][0]]), 77, 84, 6);
                StringTable.drawText(0, StringTable.getText((short)642), 77, 114, 6);
                StringTable.drawText(0, StringTable.getText(GameData.lastNames[GameScreen.characters[GameScreen.selectedIndex][0]]), 77, 129, 6);
                // After a character is chosen, a black fill covers everything drawn above and the
                // name-entry panel is drawn instead.
                if (!GameScreen.selectingMode) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 204);
                    final TextBlock title = StringTable.getText((short)671);
                    MenuView.drawPanel(graphics, 0, 0, 3);
                    StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { title }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                    MenuView.panelStyle = 0;
                    MenuView.drawPanel(graphics, 77, 0, 3);
                    StringTable.drawText(1, StringTable.getText((short)625), 88, 93, 3);
                    if (GameScreen.playerName != null) {
                        StringTable.drawText(1, new TextBlock(new StringBuffer().append(GameScreen.playerName).append(GameScreen.alphabetFirst[GameScreen.firstLetterIndex]).toString()), 88, 109, 3);
                    }
                    // The cursor sits half the width of the name plus its pending letter to the
                    // right of x 88, less 3.
                    GameScreen.nameCursorX = StringTable.textWidth(1, new StringBuffer().append(GameScreen.playerName).append(GameScreen.alphabetFirst[GameScreen.firstLetterIndex]).toString(), 0) / 2 - 3;
                    StringTable.drawText(1, new TextBlock("_"), 88 + GameScreen.nameCursorX, 112, 3);
                    StringTable.drawText(1, StringTable.getText((short)630), 154, 199, 2);
                }
                GameState.setSoftKeys(122, -1);
                return;
            }
            case 80: {
                if (GameScreen.showConfirm) {
                    drawBackground(graphics);
                    final TextBlock question = StringTable.getText((short)670);
                    final TextBlock formatted = MenuView.formatText(question);
                    MenuView.drawPanel(graphics, 0, 0, 2);
                    StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { formatted }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                    graphics.setColor(16777215);
                    // Sprite 454 goes under the button that is not chosen, and sprite 455 plus a
                    // blinking box under the chosen one. confirmYes true marks the left button at
                    // x 44, labelled text 668.
                    if (GameScreen.confirmYes) {
                        StringTable.drawSprite(454, 132, 139, 0, 0);
                    }
                    if (!GameScreen.confirmYes) {
                        StringTable.drawSprite(454, 44, 139, 0, 0);
                    }
                    graphics.setColor(16777215);
                    if (!GameScreen.confirmYes) {
                        if (GameState.stateFrame % 8 > 2) {
                            graphics.fillRect(87, 127, 90, 23);
                        }
                        StringTable.drawSprite(455, 132, 139, 0, 0);
                    }
                    if (GameScreen.confirmYes) {
                        if (GameState.stateFrame % 8 > 2) {
                            graphics.fillRect(-1, 127, 90, 23);
                        }
                        StringTable.drawSprite(455, 44, 139, 0, 0);
                    }
                    StringTable.drawText(1, StringTable.getText((short)668), 44, 138, 3);
                    StringTable.drawText(1, StringTable.getText((short)669), 132, 138, 3);
                    GameState.setSoftKeys(122, 121);
                }
                return;
            }
            case 81: {
                drawSaveMenu(graphics);
                return;
            }
            case 82: {
                drawBackground(graphics);
                final TextBlock question = StringTable.getText((short)646);
                MenuView.drawPanel(graphics, 0, 0, 2);
                StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { question }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                graphics.setColor(16777215);
                // Same two-button layout as state 80. confirmChoice 0 marks the left button (text
                // 647), 1 the right (text 648).
                if (GameScreen.confirmChoice == 0) {
                    StringTable.drawSprite(454, 132, 139, 0, 0);
                }
                if (GameScreen.confirmChoice == 1) {
                    StringTable.drawSprite(454, 44, 139, 0, 0);
                }
                graphics.setColor(16777215);
                if (GameScreen.confirmChoice == 1) {
                    if (GameState.stateFrame % 8 > 2) {
                        graphics.fillRect(87, 127, 90, 23);
                    }
                    StringTable.drawSprite(455, 132, 139, 0, 0);
                }
                if (GameScreen.confirmChoice == 0) {
                    if (GameState.stateFrame % 8 > 2) {
                        graphics.fillRect(-1, 127, 90, 23);
                    }
                    StringTable.drawSprite(455, 44, 139, 0, 0);
                }
                StringTable.drawText(1, StringTable.getText((short)647), 44, 138, 3);
                StringTable.drawText(1, StringTable.getText((short)648), 132, 138, 3);
                GameState.setSoftKeys(122, 121);
                return;
            }
            case 83: {
                // Nothing is drawn until update() has set levelVisible, which it does on every
                // tick of this state.
                if (GameScreen.levelVisible) {
                    MenuView.drawScene();
                    final TextBlock page = StringTable.getText(GameData.introPages[GameScreen.levelIndex]);
                    final TextBlock[] textBlocks = { page };
                    final short[] styles = { 0 };
                    MenuView.panelStyle = 6;
                    MenuView.drawBox(graphics, 0, 2);
                    StringTable.drawTextBox(graphics, styles, textBlocks, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                    GameState.setSoftKeys(125, 124);
                }
                return;
            }
            case 84: {
                // Listed modes fill rows one after another, starting at row 1 (y 69); locked modes
                // take no row. Example: with mode 1 locked and mode 2 unlocked, mode 2's label
                // lands on row 2, y 99.
                int row = 1;
                drawBackground(graphics);
                final TextBlock title = StringTable.getText((short)42);
                MenuView.drawPanel(graphics, 0, 0, 2);
                StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { title }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                MenuView.drawLabel(graphics, 143, 3, StringTable.getText(GameData.modeNames[0]), 176 - Math.min(GameScreen.labelWidthB, GameState.stateFrame * 10), 69, 0, 0);
                ++row;
                if (GameState.modeTwoUnlocked) {
                    MenuView.drawLabel(graphics, 143, 3, StringTable.getText(GameData.modeNames[1]), 176 - Math.min(GameScreen.labelWidthB, GameState.stateFrame * 10), 99, 0, 0);
                    ++row;
                }
                if (GameState.modeThreeUnlocked) {
                    MenuView.drawLabel(graphics, 143, 3, StringTable.getText(GameData.modeNames[2]), 176 - Math.min(GameScreen.labelWidthB, GameState.stateFrame * 10), 39 + row * 30, 0, 0);
                    ++row;
                }
                if (GameState.modeFourUnlocked) {
                    MenuView.drawLabel(graphics, 143, 3, StringTable.getText(GameData.modeNames[3]), 176 - Math.min(GameScreen.labelWidthB, GameState.stateFrame * 10), 39 + row * 30, 0, 0);
                }
                // Locked modes are not listed, so the selector moves up past them.
                int offset = 0;
                if (GameState.modeIndex == 2) {
                    if (!GameState.modeTwoUnlocked) {
                        --offset;
                    }
                }
                else if (GameState.modeIndex == 3) {
                    if (!GameState.modeTwoUnlocked) {
                        --offset;
                    }
                    if (!GameState.modeThreeUnlocked) {
                        --offset;
                    }
                }
                // Example: modeIndex 2 with mode 1 locked gives offset -1, so the selector row is
                // 2 + 1 - 1 = 2, at y 99, the same as that label.
                drawSelector(graphics, 176 - Math.min(GameScreen.labelWidthB, GameState.stateFrame * 10), 39 + 30 * (GameState.modeIndex + 1 + offset) + (StringTable.spriteInfo[143][4] >> 1));
                GameState.setSoftKeys(122, 124);
                return;
            }
            case 88: {
                drawBanner(graphics);
                final int frameColor = 80510;
                graphics.setColor(16777215);
                graphics.fillRect(4, 5, 167, 17);
                graphics.setColor(frameColor);
                graphics.fillRect(5, 6, 165, 15);
                StringTable.drawText(1, StringTable.getText((short)724), 88 + GameScreen.fadeC, 12, 3);
                if (GameScreen.selectingMode) {
                    if (GameState.stateFrame % 8 > 2) {
                        graphics.setColor(16777215);
                        graphics.fillTriangle(4, 51, 12, 39, 12, 63);
                        graphics.fillTriangle(172, 51, 164, 39, 164, 63);
                    }
                    graphics.setColor(frameColor);
                    graphics.fillTriangle(5, 51, 11, 41, 11, 61);
                    graphics.fillTriangle(171, 51, 165, 41, 165, 61);
                }
                if (GameScreen.selectingMode) {
                    GameState.setSoftKeys(122, 121);
                }
                if (GameState.modeIndex == 0) {
                    final String name = StringTable.getText(GameData.characterNames[GameScreen.characters[GameScreen.selectedIndex][0]]).toString().toUpperCase();
                    StringTable.drawText(1, new TextBlock(name), 88, 171, 3);
                }
                StringTable.drawText(0, StringTable.getText((short)641), 77, 69, 6);
                StringTable.drawText(0, StringTable.getText(GameData.firstNames[GameScreen.characters[GameScreen.selectedIndex][0]]), 77, 84, 6);
                StringTable.drawText(0, StringTable.getText((short)642), 77, 114, 6);
                StringTable.drawText(0, StringTable.getText(GameData.lastNames[GameScreen.characters[GameScreen.selectedIndex][0]]), 77, 129, 6);
                // Steps 1 to 4 black out the character view drawn above and show their own entry
                // panel. Step 0 keeps the character view.
                switch (GameScreen.inputStage) {
                    case 1: {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 176, 204);
                        final TextBlock title = StringTable.getText((short)671);
                        MenuView.drawPanel(graphics, 0, 0, 3);
                        StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { title }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                        MenuView.panelStyle = 0;
                        MenuView.drawPanel(graphics, 70, 0, 3);
                        StringTable.drawText(1, StringTable.getText((short)625), 88, 90, 3);
                        if (GameScreen.playerName != null) {
                            StringTable.drawText(1, new TextBlock(new StringBuffer().append(GameScreen.playerName).append(GameScreen.alphabetFirst[GameScreen.firstLetterIndex]).toString()), 88, 109, 3);
                        }
                        // Unlike state 70 there is no -3 correction here, and the underscore is
                        // drawn at y 110.
                        GameScreen.nameCursorX = StringTable.textWidth(1, new StringBuffer().append(GameScreen.playerName).append(GameScreen.alphabetFirst[GameScreen.firstLetterIndex]).toString(), 0) / 2;
                        StringTable.drawText(1, new TextBlock("_"), 88 + GameScreen.nameCursorX, 110, 3);
                        StringTable.drawText(1, StringTable.getText((short)630), 156, 197, 2);
                        break;
                    }
                    case 2: {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 176, 204);
                        final TextBlock title = StringTable.getText((short)672);
                        MenuView.drawPanel(graphics, 0, 0, 3);
                        StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { title }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                        MenuView.panelStyle = 0;
                        MenuView.drawPanel(graphics, 70, 0, 3);
                        StringTable.drawText(1, StringTable.getText((short)626), 88, 90, 3);
                        if (GameScreen.firstNameText != null) {
                            StringTable.drawText(1, new TextBlock(new StringBuffer().append(GameScreen.firstNameText).append(GameScreen.alphabetSecond[GameScreen.firstNameLetter]).toString()), 88, 109, 3);
                        }
                        // Recomputed every frame from the text plus its pending letter, which
                        // overrides the rough adjustments made in update().
                        GameScreen.firstNameWidth = StringTable.textWidth(1, new StringBuffer().append(GameScreen.firstNameText).append(GameScreen.alphabetSecond[GameScreen.firstNameLetter]).toString(), 0) / 2;
                        StringTable.drawText(1, new TextBlock("_"), 88 + GameScreen.firstNameWidth, 110, 3);
                        StringTable.drawText(1, StringTable.getText((short)630), 156, 197, 2);
                        break;
                    }
                    case 3: {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 176, 204);
                        final TextBlock title = StringTable.getText((short)673);
                        MenuView.drawPanel(graphics, 0, 0, 3);
                        StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { title }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                        MenuView.panelStyle = 0;
                        MenuView.drawPanel(graphics, 70, 0, 3);
                        StringTable.drawText(1, StringTable.getText((short)627), 88, 90, 3);
                        if (GameScreen.lastNameText != null) {
                            StringTable.drawText(1, new TextBlock(new StringBuffer().append(GameScreen.lastNameText).append(GameScreen.alphabetThird[GameScreen.lastNameLetter]).toString()), 88, 109, 3);
                        }
                        GameScreen.lastNameWidth = StringTable.textWidth(1, new StringBuffer().append(GameScreen.lastNameText).append(GameScreen.alphabetThird[GameScreen.lastNameLetter]).toString(), 0) / 2;
                        StringTable.drawText(1, new TextBlock("_"), 88 + GameScreen.lastNameWidth, 110, 3);
                        StringTable.drawText(1, StringTable.getText((short)630), 156, 197, 2);
                        break;
                    }
                    case 4: {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 176, 204);
                        final TextBlock title = StringTable.getText((short)674);
                        MenuView.drawPanel(graphics, 0, 0, 3);
                        StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { title }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
                        MenuView.panelStyle = 0;
                        MenuView.drawPanel(graphics, 70, 0, 3);
                        final String prompt = StringTable.getText((short)629).toString();
                        StringTable.drawText(1, new TextBlock(prompt), 88, 90, 3);
                        // The number panel shows only the digits already taken. The cursor width
                        // also counts digitBuffer.
                        final TextBlock numberText = new TextBlock(GameScreen.numberInput);
                        if (GameScreen.numberInput != null) {
                            StringTable.drawText(1, numberText, 88, 109, 3);
                        }
                        GameScreen.numberWidth = StringTable.textWidth(1, new StringBuffer().append(GameScreen.numberInput).append(GameScreen.digitBuffer).toString(), 0) / 2;
                        StringTable.drawText(1, new TextBlock("_"), 88 + GameScreen.numberWidth, 110, 3);
                        StringTable.drawText(1, StringTable.getText((short)630), 156, 197, 2);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                GameState.setSoftKeys(122, -1);
                return;
            }
            case 89: {
                drawBanner(graphics);
                new TextBlock("");
                new TextBlock("");
                final TextBlock firstName = new TextBlock(GameScreen.firstNameText);
                final TextBlock lastName = new TextBlock(GameScreen.lastNameText);
                StringTable.drawText(0, StringTable.getText((short)641), 77, 69, 6);
                StringTable.drawText(0, firstName, 77, 84, 6);
                StringTable.drawText(0, StringTable.getText((short)642), 77, 114, 6);
                StringTable.drawText(0, lastName, 77, 129, 6);
                // playerName must be non-null here; state 65 fills it from the stored record
                // before switching to 89.
                final String name = GameScreen.playerName.toUpperCase();
                StringTable.drawText(1, new TextBlock(name), 88, 171, 3);
                GameState.setSoftKeys(-1, 124);
                return;
            }
            case 90: {
                // The backdrop is drawn first; the more-games screen then paints over it.
                ResourceLoader.paintBackdrop(graphics);
                GameScreen.moreGames.paint(graphics);
                return;
            }
            case 92: {
                drawBackground(graphics);
                // A single label with text 725 slides in at y 99, with the selector beside it.
                MenuView.drawLabel(graphics, 143, 0, StringTable.getText((short)725), 176 - Math.min(GameScreen.labelWidthA, GameState.stateFrame * 10), 99, 0, 0);
                drawSelector(graphics, 176 - Math.min(GameScreen.labelWidthA, GameState.stateFrame * 10), 99 + (StringTable.spriteInfo[143][4] >> 1));
                GameState.setSoftKeys(-1, 121);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Opens storage and sets midlet before any resource is read. On the first call it loads the
     * header, resource chunks 0, 1, 3 and 4, five font images and fonts, and the more-games data.
     * After that it sets hasMoreGames, starts key input, may pick the first screen and starts the
     * menu music. Any exception in the try block is caught and ignored, so start-up continues with
     * the state choice.
     */
    public static void initialize() {
        SaveStore.open();
        final DealOrNoDeal instance;
        GameScreen.midlet = instance = DealOrNoDeal.instance;
        ResourceLoader.setSource(StringTable.resourceSource);
        try {
            ResourceLoader.setMidlet(instance);
            if (!GameScreen.resourcesLoaded) {
                ResourceLoader.setMidlet(GameScreen.midlet);
                final byte[] header = loadResource("/hdr");
                ResourceLoader.setHeader(header);
                // The first int of the header is passed to ResourceLoader.prepare before any chunk
                // is loaded.
                final int count = ResourceLoader.readInt(0);
                ResourceLoader.prepare(count);
                ResourceLoader.loadChunk(0);
                ResourceLoader.loadChunk(1);
                ResourceLoader.loadChunk(3);
                ResourceLoader.loadChunk(4);
                GameScreen.fontImages = new Image[5];
                try {
                    GameScreen.fontImages[0] = Image.createImage("/FNT_Small.png");
                    GameScreen.fontImages[1] = Image.createImage("/FNT_Medium.png");
                    GameScreen.fontImages[2] = Image.createImage("/FNT_Big.png");
                    GameScreen.fontImages[3] = Image.createImage("/smallfont.png");
                    GameScreen.fontImages[4] = Image.createImage("/smallfont_highlight.png");
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                GameScreen.fonts = new Object[5];
                final byte[] smallFontData = loadResource("/FNT_Small.rff");
                GameScreen.fonts[0] = ResourceLoader.createFont(GameScreen.fontImages[0], smallFontData);
                final byte[] mediumFontData = loadResource("/FNT_Medium.rff");
                GameScreen.fonts[1] = ResourceLoader.createFont(GameScreen.fontImages[1], mediumFontData);
                final byte[] bigFontData = loadResource("/FNT_Big.rff");
                GameScreen.fonts[2] = ResourceLoader.createFont(GameScreen.fontImages[2], bigFontData);
                final byte[] menuFontData = loadResource("/smallfont.rff");
                GameScreen.fonts[3] = ResourceLoader.createFont(GameScreen.fontImages[3], menuFontData);
                ResourceLoader.setDefaultFont(GameScreen.fonts[3]);
                // Font 4 is built from its image alone, with no .rff data.
                GameScreen.fonts[4] = ResourceLoader.createImageFont(GameScreen.fontImages[4]);
                final byte[] moreGamesData = loadResource("/moregames");
                GameScreen.moreGames.load(moreGamesData);
                // The more-games screen gets font 3 in every slot except slot 2, which gets image
                // font 4.
                final Object[] screenFonts = new Object[5];
                screenFonts[0] = GameScreen.fonts[3];
                screenFonts[2] = GameScreen.fonts[4];
                screenFonts[3] = GameScreen.fonts[3];
                screenFonts[4] = GameScreen.fonts[3];
                screenFonts[1] = GameScreen.fonts[3];
                GameScreen.moreGames.setFonts(screenFonts);
                GameScreen.resourcesLoaded = true;
            }
            // Checked on every call, even when the resources were loaded earlier.
            if (GameScreen.moreGames.hasGames()) {
                GameScreen.hasMoreGames = true;
            }
            else {
                GameScreen.hasMoreGames = false;
            }
        }
        catch (Exception ex2) {
        }
        GameScreen.lastTime = System.currentTimeMillis();
        KeyInput.initKeys();
        // online ends up equal to KeyInput.soundAvailable.
        GameScreen.online = true;
        if (!KeyInput.soundAvailable) {
            GameScreen.online = false;
        }
        // A new screen is chosen only outside a game, or when MenuView.resumeState is 3, or 4
        // while online. Otherwise GameState.state is left as it was. The first launch shows the
        // splash (59), later launches the main menu (62).
        if (!MenuView.inGame || (MenuView.resumeState == 4 && GameScreen.online) || MenuView.resumeState == 3) {
            if (GameScreen.firstLaunch) {
                GameState.setState(59);
            }
            else {
                GameState.setState(62);
            }
        }
        GameScreen.firstLaunch = false;
        GameScreen.started = true;
        GameState.paused = false;
        // Lets state 80 read the stored name again on its next visit.
        GameScreen.nameLoaded = false;
        // Starts the menu theme in SoundPlayer.loopMode at volume 6.
        SoundPlayer.play(SoundPlayer.menuTheme, SoundPlayer.loopMode);
        SoundPlayer.setVolume(6);
    }

    /**
     * Loads string groups 15, 16, 12 and 13, in that order.
     */
    public static void preloadIntro() {
        StringTable.loadGroup(15);
        StringTable.loadGroup(16);
        StringTable.loadGroup(12);
        StringTable.loadGroup(13);
    }

    /**
     * Loads string groups 1, 28, 7, 22, 26 and 17.
     */
    public static void preloadGame() {
        StringTable.loadGroup(1);
        StringTable.loadGroup(28);
        StringTable.loadGroup(7);
        StringTable.loadGroup(22);
        StringTable.loadGroup(26);
        StringTable.loadGroup(17);
    }

    /**
     * Picks string groups for the current state. The default label sits in the middle of the
     * switch, but Java still matches the later labels (44, 52, 53, 62, 67, 81, 83) directly; only
     * unlisted states, and state 42 after loading group 72, reach it.
     */
    public static void preloadScreen() {
        switch (GameState.state) {
            case 5: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(56);
                StringTable.loadGroup(74);
                StringTable.loadGroup(7);
                StringTable.loadGroup(17);
                return;
            }
            case 7:
            case 21:
            case 23:
            case 70:
            case 88: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                StringTable.loadGroup(56);
                return;
            }
            case 9:
            case 29:
            case 39: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                StringTable.loadGroup(56);
                StringTable.loadGroup(74);
                return;
            }
            case 33:
            case 38: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                StringTable.loadGroup(56);
                StringTable.loadGroup(74);
                return;
            }
            case 42: {
                StringTable.loadGroup(72);
                // falls through to the default groups
            }
            default: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                StringTable.loadGroup(56);
                // Play mode 2 also needs group 34. The same check appears for states 44 and 67.
                if (GameScreen.menuOption == 2) {
                    StringTable.loadGroup(34);
                }
                break;
            }
            case 44: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(56);
                StringTable.loadGroup(17);
                StringTable.loadGroup(74);
                if (GameScreen.menuOption == 2) {
                    StringTable.loadGroup(34);
                    return;
                }
                break;
            }
            case 52:
            case 53: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                StringTable.loadGroup(34);
                StringTable.loadGroup(56);
                return;
            }
            case 62: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(56);
                return;
            }
            case 67: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                StringTable.loadGroup(56);
                if (GameScreen.menuOption == 2) {
                    StringTable.loadGroup(34);
                    return;
                }
                break;
            }
            case 81: {
                // State 81 loads groups only for play mode 3; other modes load nothing here.
                if (GameScreen.menuOption == 3) {
                    StringTable.loadGroup(18);
                    StringTable.loadGroup(17);
                    StringTable.loadGroup(56);
                    return;
                }
                break;
            }
            case 83: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                return;
            }
        }
    }

    /**
     * Loads string groups 11, 56 and 18.
     */
    public static void preloadSelect() {
        StringTable.loadGroup(11);
        StringTable.loadGroup(56);
        StringTable.loadGroup(18);
    }

    /**
     * Loads string groups 4, 7, 6 and 18.
     */
    public static void preloadSaveMenu() {
        StringTable.loadGroup(4);
        StringTable.loadGroup(7);
        StringTable.loadGroup(6);
        StringTable.loadGroup(18);
    }

    /**
     * Loads string groups 18 and 17.
     */
    public static void preloadNameEntry() {
        StringTable.loadGroup(18);
        StringTable.loadGroup(17);
    }

    /**
     * Cases that break out of the switch (3, and 7, 17, 21, 32, 37, 55) also load groups 19, 5, 50
     * and 57 at the end. The others return before reaching them.
     */
    public static void preloadPlayback() {
        switch (GameState.state) {
            case 3: {
                StringTable.loadGroup(74);
                break;
            }
            case 4:
            case 56:
            case 57:
            case 58: {
                StringTable.loadGroup(19);
                StringTable.loadGroup(50);
                StringTable.loadGroup(57);
                StringTable.loadGroup(70);
                StringTable.loadGroup(74);
                StringTable.loadGroup(5);
                return;
            }
            case 6: {
                StringTable.loadGroup(19);
                StringTable.loadGroup(50);
                StringTable.loadGroup(5);
                StringTable.loadGroup(57);
                // State 6 adds group 74 only for play modes 0 and 2.
                if (GameScreen.menuOption != 0 && GameScreen.menuOption != 2) {
                    return;
                }
                StringTable.loadGroup(74);
                return;
            }
            case 7:
            case 17:
            case 21:
            case 32:
            case 37:
            case 55: {
                break;
            }
            case 15: {
                StringTable.loadGroup(19);
                StringTable.loadGroup(50);
                // Groups 5 and 57 are added only for play mode 3.
                if (GameScreen.menuOption == 3) {
                    StringTable.loadGroup(5);
                    StringTable.loadGroup(57);
                    return;
                }
                return;
            }
            case 23: {
                StringTable.loadGroup(19);
                StringTable.loadGroup(50);
                return;
            }
            case 42: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                StringTable.loadGroup(56);
                StringTable.loadGroup(74);
                return;
            }
            default: {
                StringTable.loadGroup(18);
                StringTable.loadGroup(17);
                StringTable.loadGroup(56);
                return;
            }
        }
        StringTable.loadGroup(19);
        StringTable.loadGroup(5);
        StringTable.loadGroup(50);
        StringTable.loadGroup(57);
    }

    /**
     * Loads string groups 19 and 50.
     */
    public static void preloadOffers() {
        StringTable.loadGroup(19);
        StringTable.loadGroup(50);
    }

    /**
     * Loads string groups 10, 0 and 21.
     */
    public static void preloadStart() {
        StringTable.loadGroup(10);
        StringTable.loadGroup(0);
        StringTable.loadGroup(21);
    }

    /**
     * Group 2 is always loaded. Groups 4 and 7, plus 6 except in state 10, are skipped in states
     * 65, 64, 70, 22, 88, 29 and 39 and in state 92 entered from 88. Group 58 is skipped only in
     * states 0, 28, 6 and 10.
     */
    public static void preloadHelp() {
        StringTable.loadGroup(2);
        if (GameState.state != 65 && GameState.state != 64 && GameState.state != 70 && GameState.state != 22 && GameState.state != 88 && GameState.state != 29 && GameState.state != 39 && (GameState.state != 92 || GameState.previousState != 88)) {
            StringTable.loadGroup(4);
            StringTable.loadGroup(7);
            if (GameState.state != 10) {
                StringTable.loadGroup(6);
            }
        }
        if (GameState.state != 0 && GameState.state != 28 && GameState.state != 6 && GameState.state != 10) {
            StringTable.loadGroup(58);
        }
    }

    /**
     * Loads string group 14.
     */
    public static void preloadCredits() {
        StringTable.loadGroup(14);
    }

    /**
     * Loads string group 70.
     */
    public static void preloadEnd() {
        StringTable.loadGroup(70);
    }

    /**
     * Loads string groups 68, 71, 9 and 5.
     */
    public static void preloadResults() {
        StringTable.loadGroup(68);
        StringTable.loadGroup(71);
        StringTable.loadGroup(9);
        StringTable.loadGroup(5);
    }

    /**
     * Loads string groups 9, 5 and 66.
     */
    public static void preloadLoseScreen() {
        StringTable.loadGroup(9);
        StringTable.loadGroup(5);
        StringTable.loadGroup(66);
    }

    /**
     * Loads string group 70.
     */
    public static void preloadRestart() {
        StringTable.loadGroup(70);
    }

    /**
     * Loads string groups 9, 5, 67 and 71.
     */
    public static void preloadBonus() {
        StringTable.loadGroup(9);
        StringTable.loadGroup(5);
        StringTable.loadGroup(67);
        StringTable.loadGroup(71);
    }

    /**
     * Fills the top 160 rows with a gradient between two colour values and puts sprite 2 below
     * them at y 160. Only state 62 adds sprite 206 at (88, 51).
     */
    private static void drawBackground(final Graphics graphics) {
        StringTable.drawGradient(graphics, 14334345, 16777215, 0, 0, 176, 160, 0);
        StringTable.drawSprite(2, 0, 160, 0, 0);
        if (GameState.state == 62) {
            StringTable.drawSprite(206, 88, 51, 0, 0);
        }
    }

    /**
     * Draws nothing until state 81's update has set saveMenuVisible, which it clears again on
     * confirm.
     */
    private static void drawSaveMenu(final Graphics graphics) {
        if (!GameScreen.saveMenuVisible) {
            return;
        }
        drawBackground(graphics);
        TextBlock textBlock;
        // The title is text 41 for play mode 0, otherwise text 43.
        if (GameScreen.menuOption == 0) {
            textBlock = StringTable.getText((short)41);
        }
        else {
            textBlock = StringTable.getText((short)43);
        }
        MenuView.drawPanel(graphics, 0, 0, 2);
        StringTable.drawTextBox(graphics, new short[1], new TextBlock[] { textBlock }, 12, 12, 154, 0, StringTable.fontHeights[0] - 17, 16);
        // Slots take rows 1 to 3 at y 69, 99 and 129. A used slot shows its name, an empty one
        // text 664 + i; for example, empty slot 2 shows text 666.
        for (int i = 0; i < 3; ++i) {
            TextBlock slotText;
            if (GameScreen.saveSlots[i].compareTo(StringTable.getText((short)651).toString()) != 0) {
                slotText = new TextBlock(GameScreen.saveSlots[i]);
            }
            else {
                slotText = StringTable.getTextAt(i + 664);
            }
            MenuView.drawLabel(graphics, 143, 0, slotText, 176 - Math.min(GameScreen.labelWidthA, GameState.stateFrame * 10), 39 + 30 * (i + 1), 0, 0);
        }
        // The selector row is saveSlot + 1, so it lines up with the highlighted slot's label.
        drawSelector(graphics, 176 - Math.min(GameScreen.labelWidthA, GameState.stateFrame * 10), 39 + 30 * (GameScreen.saveSlot + 1) + (StringTable.spriteInfo[143][4] >> 1));
        GameState.setSoftKeys(122, 124);
    }

    /**
     * Always draws sprite 147 at the origin. When b is true it adds sprite 359, adds sprite 362 on
     * frames where stateFrame % 100 is 1 to 3, and then draws MenuView's overlay.
     */
    static void drawFrame(final boolean b) {
        StringTable.drawSprite(147, 0, 0, 0, 0);
        if (b) {
            StringTable.drawSprite(359, 0, 0, 0, 0);
            if (GameState.stateFrame % 100 >= 1 && GameState.stateFrame % 100 <= 3) {
                StringTable.drawSprite(362, 0, 0, 0, 0);
            }
            MenuView.drawOverlay();
        }
    }

    /**
     * Edits playerName for state 70 and state 88 step 1. Number keys pick the pending letter, down
     * or key 9 appends it (up to 7 characters), and up deletes the last character. Keys 6 or 4
     * append the pending letter and finish, and back returns to character choice. Letter keys are
     * checked first and return, so a key shared with a direction, such as 11 with left, acts as a
     * letter here.
     */
    private static void handleNameInput() {
        // Number keys cycle through the letters printed on them, as on a phone keypad.
        if (KeyInput.isPressed((byte)11, true)) {
            if (GameScreen.firstLetterIndex >= 0 && GameScreen.firstLetterIndex < 3) {
                // Example: index 2 (C) pressed on key 11 again gives 0 + 3 % 3 = 0 (A).
                GameScreen.firstLetterIndex = 0 + (GameScreen.firstLetterIndex + 1) % 3;
                return;
            }
            GameScreen.firstLetterIndex = 0;
            return;
        }
        if (KeyInput.isPressed((byte)12, true)) {
            if (GameScreen.firstLetterIndex >= 3 && GameScreen.firstLetterIndex < 6) {
                GameScreen.firstLetterIndex = 3 + (GameScreen.firstLetterIndex - 3 + 1) % 3;
                return;
            }
            GameScreen.firstLetterIndex = 3;
            return;
        }
        if (KeyInput.isPressed((byte)13, true)) {
            if (GameScreen.firstLetterIndex >= 6 && GameScreen.firstLetterIndex < 9) {
                GameScreen.firstLetterIndex = 6 + (GameScreen.firstLetterIndex - 6 + 1) % 3;
                return;
            }
            GameScreen.firstLetterIndex = 6;
            return;
        }
        if (KeyInput.isPressed((byte)14, true)) {
            if (GameScreen.firstLetterIndex >= 9 && GameScreen.firstLetterIndex < 12) {
                GameScreen.firstLetterIndex = 9 + (GameScreen.firstLetterIndex - 9 + 1) % 3;
                return;
            }
            GameScreen.firstLetterIndex = 9;
            return;
        }
        if (KeyInput.isPressed((byte)15, true)) {
            if (GameScreen.firstLetterIndex >= 12 && GameScreen.firstLetterIndex < 15) {
                GameScreen.firstLetterIndex = 12 + (GameScreen.firstLetterIndex - 12 + 1) % 3;
                return;
            }
            GameScreen.firstLetterIndex = 12;
            return;
        }
        if (KeyInput.isPressed((byte)16, true)) {
            // This key and key 18 carry four letters, so the group size is 4 here.
            if (GameScreen.firstLetterIndex >= 15 && GameScreen.firstLetterIndex < 19) {
                GameScreen.firstLetterIndex = 15 + (GameScreen.firstLetterIndex - 15 + 1) % 4;
                return;
            }
            GameScreen.firstLetterIndex = 15;
            return;
        }
        if (KeyInput.isPressed((byte)17, true)) {
            if (GameScreen.firstLetterIndex >= 19 && GameScreen.firstLetterIndex < 22) {
                GameScreen.firstLetterIndex = 19 + (GameScreen.firstLetterIndex - 19 + 1) % 3;
                return;
            }
            GameScreen.firstLetterIndex = 19;
            return;
        }
        if (KeyInput.isPressed((byte)18, true)) {
            if (GameScreen.firstLetterIndex >= 22 && GameScreen.firstLetterIndex < 26) {
                GameScreen.firstLetterIndex = 22 + (GameScreen.firstLetterIndex - 22 + 1) % 4;
                return;
            }
            GameScreen.firstLetterIndex = 22;
            return;
        }
        if (!isDownPressed() && !KeyInput.isPressed((byte)9, true) && !KeyInput.isPressed((byte)14, true)) {
            if (isUpPressed()) {
                // A name of one character or less becomes text 651 rather than being shortened, so
                // substring never receives an end of -1.
                if (GameScreen.playerName.length() <= 1) {
                    GameScreen.playerName = StringTable.getText((short)651).toString();
                    GameScreen.nameCursorX = 0;
                    return;
                }
                GameScreen.playerName = GameScreen.playerName.substring(0, GameScreen.playerName.length() - 1);
                GameScreen.nameCursorX -= 8;
                return;
            }
            if (KeyInput.isPressed((byte)6, true) || KeyInput.isPressed((byte)4, true)) {
                if (GameScreen.playerName == null) {
                    GameScreen.playerName = GameScreen.alphabetFirst[GameScreen.firstLetterIndex];
                }
                else {
                    GameScreen.playerName = new StringBuffer().append(GameScreen.playerName).append(GameScreen.alphabetFirst[GameScreen.firstLetterIndex]).toString();
                }
                // In state 70 the entered name is final and play starts. In state 88, inputStage
                // moves on to the first-name step.
                if (GameState.state == 70) {
                    GameScreen.selectingMode = false;
                    MenuView.startGame();
                    return;
                }
                ++GameScreen.inputStage;
                return;
            }
            // selectingMode true sends state 70 back to character choice; in state 88, lowering
            // inputStage from 1 to 0 does the same.
            if (isBackPressed()) {
                GameScreen.selectingMode = true;
                --GameScreen.inputStage;
            }
        }
        else {
            // A null name becomes just the pending letter.
            if (GameScreen.playerName == null) {
                GameScreen.playerName = GameScreen.alphabetFirst[GameScreen.firstLetterIndex];
                GameScreen.nameCursorX = 12;
                return;
            }
            // Names stop growing at 7 characters; further appends are ignored.
            if (GameScreen.playerName.length() < 7) {
                GameScreen.playerName = new StringBuffer().append(GameScreen.playerName).append(GameScreen.alphabetFirst[GameScreen.firstLetterIndex]).toString();
                GameScreen.nameCursorX += 8;
                return;
            }
        }
    }

    /**
     * Example: typing 2 then 3 leaves "2", because only 0 to 2 may follow a leading 2. Typing 1
     * then 7 gives "17". A first 0 is ignored. No third digit is ever added, because a two-digit
     * value no longer equals "1" or "2".
     */
    private static void appendDigit() {
        // Only numbers from 1 to 22 can be typed.
        if ((GameScreen.numberInput != null && GameScreen.numberInput.length() != 0) || GameScreen.digitBuffer.equals("0")) {
            if (GameScreen.numberInput.equals("1") || (GameScreen.numberInput.equals("2") && (GameScreen.digitBuffer.equals("0") || GameScreen.digitBuffer.equals("1") || GameScreen.digitBuffer.equals("2")))) {
                GameScreen.numberInput = new StringBuffer().append(GameScreen.numberInput).append(GameScreen.digitBuffer).toString();
            }
            return;
        }
        // Reached only with no digits yet and a nonzero digit, which becomes the first digit.
        GameScreen.numberInput = GameScreen.digitBuffer;
    }

    /**
     * Every key helper returns false while StringTable.inputLocked is set. Confirm accepts keys 6,
     * 4 and 14; key 14 is also the 5 digit in state 88 step 4.
     */
    public static boolean isConfirmPressed() {
        return !StringTable.inputLocked && (KeyInput.isPressed((byte)6, true) || KeyInput.isPressed((byte)4, true) || KeyInput.isPressed((byte)14, true));
    }

    /**
     * Back is key 5 only.
     */
    public static boolean isBackPressed() {
        return !StringTable.inputLocked && KeyInput.isPressed((byte)5, true);
    }

    /**
     * Up is key 2 or key 13; key 13 also counts as the digit 4 in state 88 step 4.
     */
    public static boolean isUpPressed() {
        return !StringTable.inputLocked && (KeyInput.isPressed((byte)2, true) || KeyInput.isPressed((byte)13, true));
    }

    /**
     * Down is key 3 or key 15.
     */
    public static boolean isDownPressed() {
        return !StringTable.inputLocked && (KeyInput.isPressed((byte)3, true) || KeyInput.isPressed((byte)15, true));
    }

    /**
     * Left is key 0 or key 11.
     */
    public static boolean isLeftPressed() {
        return !StringTable.inputLocked && (KeyInput.isPressed((byte)0, true) || KeyInput.isPressed((byte)11, true));
    }

    /**
     * Right is key 1 or key 17.
     */
    public static boolean isRightPressed() {
        return !StringTable.inputLocked && (KeyInput.isPressed((byte)1, true) || KeyInput.isPressed((byte)17, true));
    }

    /**
     * Draws a filled triangle at each side edge around y 88. Their larger outline shows when tick
     * / 4 is odd, so it is on for ticks 4 to 7, off for 8 to 11, and so on.
     */
    private static void drawArrows(final Graphics graphics) {
        if (GameState.tick / 4 % 2 == 1) {
            graphics.setColor(16777215);
            graphics.fillTriangle(173, 88, 163, 75, 163, 101);
        }
        graphics.setColor(80510);
        graphics.fillTriangle(171, 88, 165, 78, 165, 98);
        if (GameState.tick / 4 % 2 == 1) {
            graphics.setColor(16777215);
            graphics.fillTriangle(3, 88, 13, 75, 13, 101);
        }
        graphics.setColor(80510);
        graphics.fillTriangle(5, 88, 11, 78, 11, 98);
    }

    /**
     * Like drawArrows() but around y 102 and narrower. The outline is timed by stateFrame % 8 > 2,
     * i.e. on for 5 of every 8 frames.
     */
    public static void drawSideArrows(final Graphics graphics) {
        if (GameState.stateFrame % 8 > 2) {
            graphics.setColor(16777215);
            graphics.fillTriangle(175, 102, 169, 88, 169, 116);
            graphics.setColor(16777215);
            graphics.fillTriangle(1, 102, 7, 88, 7, 116);
        }
        graphics.setColor(80510);
        graphics.fillTriangle(173, 102, 170, 92, 170, 112);
        graphics.setColor(80510);
        graphics.fillTriangle(3, 102, 6, 92, 6, 112);
    }

    /**
     * Uses the same fill value as states 66 and 67 and drawBanner().
     */
    static void clearBackground() {
        StringTable.fillBackground(2031901);
    }

    /**
     * Draws a right-pointing triangle whose tip is 5 pixels left of x and centred on y. The larger
     * outline shows on alternate groups of 4 ticks.
     */
    static void drawSelector(final Graphics graphics, final int x, final int y) {
        if (GameState.tick / 4 % 2 == 1) {
            graphics.setColor(16777215);
            graphics.fillTriangle(x - 3, y, x - 11 - 2, y - 13, x - 11 - 2, y + 13);
        }
        graphics.setColor(80510);
        graphics.fillTriangle(x - 5, y, x - 11, y - 10, x - 11, y + 10);
    }

    /**
     * Draws sprite 5 with its x at n and y at 0.
     */
    static void playSound(final int n) {
        StringTable.drawSprite(5, n, 0, 0, 0);
    }

    /**
     * Chooses the portrait: MenuView.characterIndex normally, but selectedIndex when
     * MenuView.showCharacter is set or the state is 89, 88, 71, 74, 70 or 75. It then draws a
     * circle coloured by column 6 of that character's row, the portrait and sprite 396 at (44,
     * 76).
     */
    static void drawBanner(final Graphics graphics) {
        StringTable.fillBackground(2031901);
        int portrait;
        if (!MenuView.showCharacter && GameState.state != 89 && GameState.state != 88 && GameState.state != 71 && GameState.state != 74 && GameState.state != 70 && GameState.state != 75) {
            portrait = MenuView.characterIndex;
        }
        else {
            portrait = GameScreen.selectedIndex;
        }
        if (GameScreen.characters[portrait][6] == 0) {
            graphics.setColor(11310336);
        }
        else {
            graphics.setColor(6946978);
        }
        graphics.fillArc(16, 48, 53, 52, 0, 360);
        StringTable.drawSprite(StringTable.portraitSprites[portrait], 44, 76, 0, 0);
        StringTable.drawSprite(396, 44, 76, 0, 0);
        // Places sprite 5 three times: at x 0, and at minus and plus column 3 of sprite 5's entry.
        playSound(0);
        playSound(-StringTable.spriteInfo[5][3]);
        playSound(StringTable.spriteInfo[5][3]);
    }
}
