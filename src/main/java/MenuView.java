/*
 * Runs the game's screens as one static state machine. update() reads input and advances
 * Engine.state by one tick, and draw() paints whatever that state and the shared static fields
 * describe. The board has twenty-two slots: caseOrder maps a slot to a prize index, while
 * prizeOpened, prizeValues, prizeWeights and modelFor are all indexed by prize. Rounds follow
 * opensPerRound, and after each round the offer from makeOffer passes through the summary, pulse,
 * call, offer, menu and deal screens before play returns to browsing, the swap question or the
 * final reveal. newGame and resetGame must run before play, because they shuffle the board and
 * pick every message text that draw later fills with fillText. draw also changes state in places,
 * such as finishing a scroll, moving finalStep from 3 to 4, skipping intro pages and counting
 * revealTicks, so game flow depends on both methods.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuView {
    /**
     * Number of cases to open in each round, indexed by round; index 0 adds nothing to the sums.
     * opensNeeded adds up entries 1..r, so round 1 ends at 5 opened cases, round 2 at 8, round 3
     * at 11 and round 6 at 20. That leaves only the player's case and one other closed out of 22.
     */
    private static int[] opensPerRound = {0, 5, 3, 3, 3, 3, 3};
    /**
     * Slide-in offset of the reveal message. draw sets it to 440 on the first frame of the lift
     * screen and eases it toward zero, and the second message box waits until it has reached zero.
     * The reveal in case 3 sets it back to 88.
     */
    private static int messageSlide = 88;
    /**
     * Ticks spent on the browsing screen since the last scroll began. The computer opens a case
     * only after more than 10 of them, and in round 0 the select soft key appears only after more
     * than 3.
     */
    private static int idleTicks = 0;
    /**
     * Starts at 40 when a scroll begins and drops by 10 per drawn frame after round 0; the lift
     * screen sets it to 0.
     */
    private static int fadeStep = 40;
    private static int lightTicks = 0;
    /**
     * Step of the chasing light pattern in drawLights, cycling 1..6 and then 0. lightTicks counts
     * alongside it and is cleared at the same moment.
     */
    private static int lightPhase = 0;
    /**
     * Reset to 34 by browsing and the reveal, forced to 6 by most message screens, and eased down
     * only on the lift screen by drawMessageBox.
     */
    static int panelSlide = 34;
    /**
     * Page of the intro sequence in case 21. update moves it forward on fire, and draw can push it
     * past pages that a mode does not show.
     */
    static int introStep = 0;
    /**
     * Toggled by drawOfferScreen every seventh frame, which makes the banker sprites on the offer
     * lead-in screens blink.
     */
    private static boolean blinkOn = false;
    /**
     * Once drawMessage meets an empty line it sets this flag and draws no more text until newGame
     * or resetGame clears it.
     */
    private static boolean emptyText = false;
    /**
     * Number printed on each slot's case, indexed by slot. Sprites for a label n are found at a
     * base sprite plus n - 1.
     */
    private static int[] caseLabels;
    /**
     * baseLabels keeps 1..22 in order. caseLabels first refers to the same array, and newGame and
     * resetGame later replace it with Records.arrange(baseLabels).
     */
    private static int[] baseLabels = caseLabels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
            18, 19, 20, 21, 22};
    // Prize values in pence
    private static int[] prizeValues = {1, 10, 50, 100, 500, 1000, 5000, 10000, 25000, 50000, 75000, 100000, 300000,
            500000, 1000000, 1500000, 2000000, 3500000, 5000000, 7500000, 10000000, 25000000};
    /**
     * Offer weight of each prize, indexed by prize like prizeValues. From index 2 upward each
     * weight is close to the square root of 100 times its pence value; for example 50000 squared
     * over 100 gives 25000000 and 10000 squared over 100 gives 1000000. calcOffer averages the
     * weights and then squares that average, so the offer stays below the plain mean of the prize
     * values. The 22 weights add up to 210474.
     */
    private static int[] prizeWeights = {1, 3, 70, 100, 200, 300, 700, 1000, 1500, 2200, 2700, 3100, 5400, 7000, 10000,
            12200, 14100, 18700, 22300, 27300, 31600, 50000};
    /**
     * caseOrder[slot] is the prize index hidden in that slot. shuffleCases fills it with a random
     * permutation of 0..21.
     */
    private static int[] caseOrder = new int[22];
    /**
     * Indexed by prize, not by slot, so code tests a slot with prizeOpened[caseOrder[slot]].
     */
    private static boolean[] prizeOpened = new boolean[22];
    /**
     * modelFor[prize] is the character whose portrait and name go with that prize. shuffleCases
     * randomises it, and placeContestant moves the player's character onto the player's own prize.
     */
    private static int[] modelFor = new int[22];
    /**
     * Current round. It is 0 until the player's case is assigned. It indexes opensPerRound and the
     * discount table in calcOffer, and from round 2 on recentOpens is used as a ring of three
     * entries.
     */
    private static int round = 0;
    /**
     * The player's case, held as a prize index here and as a slot in ownSlot. Both are -1 until a
     * case is assigned, and many screens test ownSlot == -1 to see that no case is held yet.
     */
    private static int ownPrize = -1;
    private static int ownSlot;
    /**
     * Prize index of the case currently being opened. draw case 5 swaps in the player's own prize
     * for the length of that frame.
     */
    private static int openedPrize;
    /**
     * Slot at the centre of the browsing row, 0..21. markOpened records caseOrder[cursor], so the
     * cursor must sit on the case being opened when it is called.
     */
    private static int cursor;
    /**
     * True while Scene's whole-board view replaces the three-case row. Browsing turns it on when
     * the cursor crosses between slot 10 and slot 11.
     */
    static boolean boardView = false;
    private static boolean movingRight;
    /**
     * Horizontal offset of the case row during a scroll. It is cleared when browsing resumes and
     * when a scroll continues.
     */
    private static int scrollX = 0;
    private static int scrollSteps = 0;
    /**
     * Step counter for the scroll and lift animations. A value of 7 or more tells draw case 1 that
     * the scroll has finished.
     */
    private static int animStep = 0;
    /**
     * Tick counter shared by several screens: reveal progress in cases 3 and 6, the contestant
     * draw in case 22, where draw pushes it past 200, and the soft-key switch in case 55.
     */
    private static int revealTicks = 0;
    /**
     * Openings counted in the current round, compared with opensPerRound[round] when a reveal
     * completes.
     */
    private static int opensThisRound = 0;
    /**
     * Set to 5 once a deal decision is made and to 15 after a keyed offer. drawOfferScreen
     * overwrites it with 4 whenever it runs.
     */
    private static int offerPhase = 0;
    /**
     * Current banker offer in pence. makeOffer writes it, or the player types it in case 53.
     */
    private static int offer;
    /**
     * Highest offer reached in the deal screen. A kept case wins when its prize is worth more than
     * this.
     */
    private static int bestOffer = 0;
    /**
     * Set to 1 by quick and single-game setup and raised after each computer game in career mode.
     * Any value above 0 makes the contestant draw hand control to the player.
     */
    private static int aiGames;
    /**
     * careerMode is true only for Ui.mode 0, and bankerMode is set by the intro in mode 2.
     */
    private static boolean careerMode;
    private static boolean bankerMode;
    /**
     * Whether the player or the computer contestant drives the current game.
     */
    static boolean humanPlayer;
    private static boolean aiTargetChosen;
    /**
     * Slot the computer contestant scrolls toward. aiTargetChosen marks it as set, and aiPicking
     * and aiOpening record that control has passed to the automatic opening in case 6.
     */
    private static int aiTarget;
    private static int aiDelay;
    private static boolean aiPicking;
    private static boolean aiOpening;
    /**
     * True once a deal is accepted. Later openings then show deal-comparison lines, and the final
     * result compares against offer.
     */
    static boolean dealAccepted;
    /**
     * Set when case 34 shows a bonus offer; the final result then uses the bonus win or lose
     * lines.
     */
    private static boolean bonusEnding;
    /**
     * Character index used for names and panel styles. fillText and several draws index
     * Ui.characters with it.
     */
    static int contestant;
    /**
     * Lift animation step on the lift screen, running 1..4; at 4 the prize sprite and reaction
     * text appear.
     */
    private static int liftStep;
    /**
     * Whether the reveal reaction text is showing on the lift screen; the first fire sets it and
     * leaving the screen clears it.
     */
    private static boolean textShown;
    /**
     * Amount typed on the keypad in case 53, in pence like every other amount here. guessEntered
     * marks it as submitted.
     */
    private static int guessInput;
    private static boolean guessEntered;
    /**
     * Banker mood, starting at 50. Offers lose bankerMood / 5 percent, so the starting mood takes
     * 10 percent off. A deal decision moves it by 2, a call choice by 1 and a final result by 3 or
     * 5. Only the final result clamps it to 0..100.
     */
    static int bankerMood;
    private static int resultFrames;
    /**
     * Twelve counters saved by Records.saveStats. Slot 0 counts deals, 1 refusals, 2 final results
     * that favoured the player and 7 those that did not, 6 kept top prizes, 3, 4 and 5 openings of
     * high, low and the lowest prize, 8 a running luck balance, 9 and 10 banker-mode choices, and
     * 11 the keyed-offer score.
     */
    static byte[] stats;
    private static int pendingPick;
    /**
     * Two hundred star positions within 408 by 176, drawn again at random by every resetGame.
     */
    private static int[] starsX;
    private static int[] starsY;
    /**
     * swapped records that the player exchanged cases at the end. swapOffered records that the
     * question was asked. Both steer the choice of the final result line.
     */
    private static boolean swapped;
    private static boolean swapOffered;
    /**
     * State that the pause menu returns to on resume.
     */
    private static int resumeState;
    /**
     * True while a pause sub-screen is open, so coming back to the pause menu keeps resumeState
     * and pauseCursor instead of taking them again from Engine.
     */
    static boolean inSubMenu;
    private static TextBlock contestantName;
    private static TextBlock reveal1p;
    private static TextBlock reveal10p;
    private static TextBlock reveal50p;
    private static TextBlock reveal1;
    private static TextBlock reveal5;
    private static TextBlock reveal10;
    private static TextBlock reveal50;
    private static TextBlock reveal100;
    private static TextBlock reveal250;
    private static TextBlock reveal500;
    private static TextBlock reveal750;
    private static TextBlock reveal1000;
    private static TextBlock reveal3000;
    private static TextBlock reveal5000;
    private static TextBlock reveal10k;
    private static TextBlock reveal15k;
    private static TextBlock reveal20k;
    private static TextBlock reveal35k;
    private static TextBlock reveal50k;
    private static TextBlock reveal75k;
    private static TextBlock reveal100k;
    private static TextBlock reveal250k;
    private static TextBlock followUp35k;
    private static TextBlock followUp50k;
    private static TextBlock followUp75k;
    private static TextBlock followUp100k;
    private static TextBlock followUp250k;
    private static TextBlock dealt1p;
    private static TextBlock dealt10p;
    private static TextBlock dealt50p;
    private static TextBlock dealt1;
    private static TextBlock dealt5;
    private static TextBlock dealt35k;
    private static TextBlock dealt50k;
    private static TextBlock dealt75k;
    private static TextBlock dealt100k;
    private static TextBlock dealt250k;
    static TextBlock bankerLine;
    static TextBlock hostLine;
    static TextBlock crowdLine;
    static TextBlock tipLine;
    static TextBlock warningLine;
    static TextBlock cheerLine;
    static TextBlock sighLine;
    static TextBlock jokeLine;
    static TextBlock tauntLine;
    static TextBlock blankLine;
    private static TextBlock winnerText;
    private static TextBlock loserText;
    private static TextBlock introText;
    private static TextBlock introMoreText;
    private static TextBlock introGoText;
    private static TextBlock introLastText;
    private static TextBlock bonusIntroText;
    private static TextBlock bonusOutroText;
    private static TextBlock dealGoodText;
    private static TextBlock dealBadText;
    public static TextBlock luckyText;
    public static TextBlock unluckyText;
    private static TextBlock roundGoodText;
    private static TextBlock roundBadText;
    private static TextBlock dealNoLowText;
    private static TextBlock dealNoHighText;
    private static TextBlock roundNoLowText;
    private static TextBlock roundTopGoneText;
    private static TextBlock offerIntroText;
    private static TextBlock offerText;
    private static TextBlock luckyCaseText;
    private static TextBlock callText;
    private static TextBlock callChoiceAText;
    private static TextBlock callChoiceBText;
    /**
     * Slot whose character, found through caseOrder and modelFor, voices the call screens. It is
     * drawn again with Device.random(21), so slot 21 is never chosen.
     */
    private static int callerSlot;
    private static TextBlock callEndText;
    private static TextBlock summaryNextText;
    private static TextBlock callOpenText;
    private static TextBlock callMidText;
    private static TextBlock callCloseText;
    private static TextBlock topGoneText;
    private static TextBlock topGoneAiText;
    private static TextBlock topGoneReactText;
    private static TextBlock topGoneEndText;
    private static TextBlock offerComingText;
    private static TextBlock offerAmountText;
    private static TextBlock swapText;
    private static TextBlock luckyNumberText;
    private static TextBlock luckyDealText;
    private static TextBlock finalOpenText;
    private static TextBlock finalSuspenseText;
    private static TextBlock resultBankerText;
    private static TextBlock resultBankerWinText;
    private static TextBlock resultWinText;
    private static TextBlock resultText;
    private static TextBlock dealQuestionText;
    private static TextBlock firstPennyText;
    private static TextBlock firstTopText;
    private static TextBlock noDealText;
    private static TextBlock noDealReactText;
    private static TextBlock noDealBigText;
    private static TextBlock offerMenuText;
    private static TextBlock fewHighText;
    private static TextBlock twoHighText;
    private static TextBlock threeHighText;
    private static TextBlock noHighText;
    private static TextBlock careerEndText;
    private static TextBlock tutorialEndText;
    private static TextBlock welcomeText;
    /**
     * Frames left to highlight the pressed digit, the enter key or the clear key on the keypad.
     * update sets them to 6 and draw counts them down.
     */
    private static int digitFlash;
    private static int enterFlash;
    private static int clearFlash;
    private static boolean showMessage;
    /**
     * Greeting chosen by Texts.greeting() at newGame for the career intro pages.
     */
    private static int greetingVariant;
    private static boolean scrolling;
    /**
     * Length of the contestant draw in ticks, 20..41 from Device.random(22) + 20. shuffleTicks
     * counts toward it.
     */
    private static int shuffleLength;
    private static int shuffleTicks;
    /**
     * Set when the board is down to its final cases; case 3 then moves straight to the final
     * reveal.
     */
    private static boolean finalReached;
    /**
     * True until draw case 5 has worked out the result, which it does only once per game.
     */
    private static boolean resultPending;
    /**
     * The last six offers answered in case 37, oldest first. A zero marks an empty slot.
     */
    private static int[] offerHistory;
    private static int historyCount;
    /**
     * Step of the final reveal. Fire advances it in update, and draw moves it from 3 to 4 once the
     * case is open.
     */
    private static int finalStep;
    /**
     * Set only when a human player holding a case may pick; draw case 0 draws the browsing row
     * only while it is true.
     */
    private static boolean canPick;
    private static int messageTicks;
    /**
     * Result of draw case 1's test for whether the scroll should carry on past an opened or own
     * case.
     */
    private static boolean keepScrolling;
    /**
     * Set when the lift screen is showing its second message page.
     */
    private static boolean secondLine;
    /**
     * Frame counter shared by drawBanker and drawCrowd. Their sprites play only while it is 40 or
     * less, so setting 60 or 999 hides them and setting 0 replays them.
     */
    public static int bankerFrame;
    private static TextBlock resultLine;
    /**
     * Outcome flag from the final reveal. It selects the winner or loser text and, in banker mode,
     * the banker-side result line.
     */
    private static boolean wonBig;
    private static boolean finalVisible;
    /**
     * Row of the pause menu, 0..4 with the options row and 0..3 without it.
     */
    static int pauseCursor;
    private static TextBlock statText;
    /**
     * Page, visibility, tick count and slide position of the tutorial screen in case 15.
     */
    private static int tutorialPage;
    private static boolean tutorialVisible;
    private static int tutorialTicks;
    private static int tutorialSlide;
    /**
     * Most recent prizes opened, written by markOpened; -1 marks an empty entry. Up to round 1 all
     * five entries are used, after that only the first three.
     */
    private static int[] recentOpens;
    private static int recentIndex;
    /**
     * Prizes opened this round: lowerOpened counts indices 0..10, upperOpened 11..21 and
     * highOpened 17..21. The summary clears them after its second page.
     */
    private static int highOpened;
    private static int upperOpened;
    private static int lowerOpened;
    /**
     * Set once prize 21 has gone this round; it selects the top-prize summary line and is cleared
     * with the round counters.
     */
    private static boolean topPrizeGone;
    private static boolean summaryVisible;
    private static int summaryStep;
    private static int summaryTicks;
    /**
     * True when the offer in this round is the variant 2 side-game offer; it changes the offer
     * text, the deal pages and where a deal leads.
     */
    private static boolean sideGameOffer;
    private static boolean offerVisible;
    /**
     * Page of the offer screen in case 9: 0 shows the amount and 1 the history.
     */
    private static short offerPage;
    private static int offerTicks;
    private static boolean luckyShown;
    private static boolean luckyVisible;
    private static int luckyStep;
    /**
     * Opening step passed to drawOpenCase, 1..4.
     */
    private static int openStep;
    private static TextBlock reactLowText;
    private static TextBlock reactMidText;
    private static TextBlock reactHighText;
    private static TextBlock reactTopText;
    /**
     * Page of the call sequences in cases 29 and 39.
     */
    static int callStep;
    private static boolean callVisible;
    private static TextBlock callerLine;
    private static int topGoneStep;
    private static int topGoneFrame;
    private static boolean topGoneVisible;
    /**
     * True when the automatic round ended on prize 21, so the top-prize screen hands over to the
     * round summary.
     */
    private static boolean roundEndsOnTop;
    private static int comingStep;
    private static boolean comingVisible;
    static int bonusStep;
    private static TextBlock bonusText;
    /**
     * Row of the three-item offer menu, 0..2.
     */
    private static int offerMenuCursor;
    /**
     * Answer chosen on page 3 of case 39. dealChoice is the deal answer, and true means deal.
     */
    private static boolean callChoice;
    private static boolean dealChoice;
    private static int dealTicks;
    private static int dealStep;
    private static int dealPage;
    private static int callTicks;
    private static int callPage;
    /**
     * bonusUsed limits the bonus offer to once per game. bonusOffer marks that one is showing, and
     * bonusPage pages through its text.
     */
    private static boolean bonusUsed;
    private static boolean bonusOffer;
    private static int bonusPage;
    /**
     * Swap answer in case 43. false means exchange, because update sets swapped to !swapChoice.
     */
    private static boolean swapChoice;
    private static int swapTicks;
    /**
     * Quit confirmation in case 46; true quits.
     */
    private static boolean quitChoice;
    private static int noDealFrame;
    private static int noDealStep;
    private static boolean noDealVisible;
    private static int helpPage;
    private static int optionCursor;
    /**
     * True while keypad entry is paused and the Scene view is shown.
     */
    static boolean guessPaused;
    private static short guessStep;
    private static short endStep;
    private static short endPage;
    /**
     * Amount shown by the final result text, kept for the end-of-career text in case 23.
     */
    private static int finalValue;
    /**
     * Lucky-number confirmation; true opens the chosen case.
     */
    private static boolean luckyConfirm;

    static {
        new TextBlock("");
        aiGames = 0;
        careerMode = false;
        bankerMode = false;
        humanPlayer = true;
        aiTargetChosen = false;
        aiDelay = 0;
        aiPicking = false;
        aiOpening = false;
        contestant = 0;
        liftStep = 1;
        textShown = false;
        guessInput = 0;
        guessEntered = false;
        bankerMood = 50;
        resultFrames = 0;
        // Counters start at zero here; the stat screens read them by index.
        stats = new byte[12];
        starsX = new int[200];
        starsY = new int[200];
        swapped = false;
        swapOffered = false;
        resumeState = 0;
        inSubMenu = false;
        contestantName = new TextBlock("");
        new TextBlock("");
        new TextBlock("");
        new TextBlock("");
        new TextBlock("");
        new TextBlock("");
        blankLine = new TextBlock("");
        winnerText = new TextBlock("");
        loserText = new TextBlock("");
        introMoreText = Assets.textAt(60);
        Assets.textAt(59);
        new TextBlock("");
        introLastText = Assets.textAt(63);
        dealBadText = new TextBlock("");
        luckyText = new TextBlock("");
        unluckyText = new TextBlock("");
        roundGoodText = new TextBlock("");
        roundBadText = new TextBlock("");
        roundNoLowText = new TextBlock("");
        new TextBlock("");
        roundTopGoneText = new TextBlock("");
        // First caller slot, 0..20; it is drawn again after every call.
        callerSlot = Device.random(21);
        offerComingText = new TextBlock("");
        swapText = new TextBlock("");
        luckyNumberText = new TextBlock("");
        finalSuspenseText = new TextBlock("");
        noDealReactText = new TextBlock("");
        noDealBigText = new TextBlock("");
        digitFlash = 0;
        enterFlash = 0;
        clearFlash = 0;
        showMessage = true;
        scrolling = false;
        shuffleTicks = 0;
        finalReached = false;
        resultPending = true;
        // Six history slots, all empty.
        offerHistory = new int[]{0, 0, 0, 0, 0, 0};
        historyCount = 0;
        finalStep = 0;
        canPick = false;
        messageTicks = 0;
        keepScrolling = false;
        secondLine = false;
        bankerFrame = 0;
        resultLine = new TextBlock("");
        wonBig = false;
        finalVisible = false;
        pauseCursor = 0;
        tutorialPage = 0;
        tutorialVisible = false;
        tutorialTicks = 0;
        tutorialSlide = 0;
        // Before resetGame runs these entries are 0 rather than -1. Zero is below both the 11 and
        // 17 thresholds, so the recent checks treat them as quiet openings.
        recentOpens = new int[5];
        recentIndex = 0;
        highOpened = 0;
        upperOpened = 0;
        lowerOpened = 0;
        topPrizeGone = false;
        summaryVisible = false;
        summaryStep = 0;
        summaryTicks = 0;
        sideGameOffer = false;
        offerVisible = false;
        offerPage = 0;
        offerTicks = 0;
        luckyShown = false;
        luckyVisible = false;
        luckyStep = 0;
        openStep = 1;
        callStep = 0;
        callVisible = false;
        // Until the call screen chooses a line, callerLine holds text 651.
        callerLine = Assets.text((short) 651);
        topGoneStep = 0;
        topGoneFrame = 0;
        topGoneVisible = false;
        roundEndsOnTop = false;
        comingStep = 0;
        comingVisible = false;
        bonusStep = 0;
        bonusText = new TextBlock("");
        offerMenuCursor = 0;
        callChoice = false;
        dealChoice = false;
        dealTicks = 0;
        dealStep = 0;
        dealPage = 0;
        callTicks = 0;
        callPage = 0;
        bonusUsed = false;
        bonusOffer = false;
        bonusPage = 0;
        swapChoice = false;
        swapTicks = 0;
        quitChoice = false;
        noDealFrame = 0;
        noDealStep = 0;
        noDealVisible = false;
        helpPage = 0;
        optionCursor = 0;
        guessPaused = false;
        guessStep = 0;
        endStep = 0;
        endPage = 0;
        finalValue = 0;
        luckyConfirm = false;
    }

    /**
     * Prepares a new game without touching the saved profile. It resets the side game, picks at
     * random every text that draw will fill, shuffles the board again, clears round, offer and AI
     * state, and places new stars. newGame calls it last, and case 23 calls it between career
     * games before going back to intro page 3.
     */
    public static void resetGame() {
        SideGame.stage = 0;
        SideGame.timer = 0;
        guessStep = 0;
        bonusUsed = false;
        bonusOffer = false;
        finalReached = false;
        // Texts.pick returns one random line of a set. The re-pick loops below read
        // Texts.lastIndex afterwards to see which line came up.
        welcomeText = Texts.pick(Texts.welcomeLines);
        tutorialEndText = Texts.pick(Texts.tutorialEndLines);
        careerEndText = Texts.pick(Texts.careerEndLines);
        inSubMenu = false;
        resumeState = 0;
        noHighText = Texts.pick(Texts.noHighLines);
        threeHighText = Texts.pick(Texts.threeHighLines);
        twoHighText = Texts.pick(Texts.twoHighLines);
        fewHighText = Texts.pick(Texts.fewHighLines);
        offerMenuText = Texts.pick(Texts.offerMenuLines);
        Texts.pick(Texts.noDealAltLines);
        noDealText = Texts.pick(Texts.noDealLines);
        Texts.pick(Texts.welcomeAltLines);
        Texts.pick(Texts.welcomeExtraLines);
        Texts.pick(Texts.welcomeLines);
        firstPennyText = Texts.pick(Texts.firstPennyLines);
        firstTopText = Texts.pick(Texts.firstTopLines);
        reactLowText = Texts.pick(Texts.reactLowLines);
        reactMidText = Texts.pick(Texts.reactMidLines);
        reactHighText = Texts.pick(Texts.reactHighLines);
        reactTopText = Texts.pick(Texts.reactTopLines);
        resultBankerText = Texts.pick(Texts.resultBankerLines);
        resultBankerWinText = Texts.pick(Texts.resultBankerWinLines);
        resultWinText = Texts.pick(Texts.resultWinLines);
        resultText = Texts.pick(Texts.resultLines);
        dealQuestionText = Texts.pick(Texts.dealQuestionLines);
        finalOpenText = Texts.pick(Texts.finalOpenLines);
        luckyDealText = Texts.pick(Texts.luckyDealLines);
        swapText = Texts.pick(Texts.swapLines);
        offerAmountText = Texts.pick(Texts.offerAmountLines);
        // Stores an offer in offer from the board as it stands at this point; the summary and
        // reveal screens compute it again before showing one.
        makeOffer();
        bestOffer = 0;
        tutorialSlide = 0;
        comingStep = 0;
        topGoneText = Texts.pick(Texts.topGoneLines);
        topGoneAiText = Texts.pick(Texts.topGoneAiLines);
        topGoneReactText = Texts.pick(Texts.topGoneReactLines);
        topGoneEndText = Texts.pick(Texts.topGoneEndLines);
        callOpenText = Texts.pick(Texts.callOpenLines);
        callMidText = Texts.pick(Texts.callMidLines);
        callCloseText = Texts.pick(Texts.callCloseLines);
        summaryNextText = Texts.pick(Texts.summaryNextLines);
        callEndText = Texts.pick(Texts.callEndLines);
        callText = Texts.pick(Texts.callLines);
        callChoiceAText = Texts.pick(Texts.callChoiceALines);
        callChoiceBText = Texts.pick(Texts.callChoiceBLines);
        Texts.pick(Texts.callExtraLines);
        luckyCaseText = Texts.pick(Texts.luckyCaseLines);
        luckyShown = false;
        offerIntroText = Texts.pick(Texts.offerIntroLines);
        offerText = Texts.pick(Texts.offerLines);
        dealNoLowText = Texts.pick(Texts.dealNoLowLines);
        dealNoHighText = Texts.pick(Texts.dealNoHighLines);
        dealGoodText = Texts.pick(Texts.dealGoodLines);
        fillText(Texts.pick(Texts.openingLines));
        // Stars get x in 0..407 and y in 0..175.
        for (int i = 0; i < 200; i++) {
            starsX[i] = Device.random(408);
            starsY[i] = Device.random(176);
        }
        Texts.pick(Texts.idleLines);
        bonusIntroText = Texts.pick(Texts.bonusIntroLines);
        bonusOutroText = Texts.pick(Texts.bonusOutroLines);
        introText = Texts.pick(Texts.introLines);
        introGoText = Texts.pick(Texts.introGoLines);
        reveal1p = Texts.pick(Texts.reveal1pLines);
        reveal10p = Texts.pick(Texts.reveal10pLines);
        reveal50p = Texts.pick(Texts.reveal50pLines);
        reveal1 = Texts.pick(Texts.reveal1Lines);
        reveal5 = Texts.pick(Texts.reveal5Lines);
        reveal10 = Texts.pick(Texts.reveal10Lines);
        reveal50 = Texts.pick(Texts.reveal50Lines);
        reveal100 = Texts.pick(Texts.reveal100Lines);
        reveal250 = Texts.pick(Texts.reveal250Lines);
        reveal500 = Texts.pick(Texts.reveal500Lines);
        reveal750 = Texts.pick(Texts.reveal750Lines);
        reveal1000 = Texts.pick(Texts.reveal1000Lines);
        reveal3000 = Texts.pick(Texts.reveal3000Lines);
        reveal5000 = Texts.pick(Texts.reveal5000Lines);
        reveal10k = Texts.pick(Texts.reveal10kLines);
        prizeOpened = new boolean[22];
        // With all top prizes gone, one of the lines is skipped
        if (prizeOpened[16] && prizeOpened[17] && prizeOpened[18] && prizeOpened[19] && prizeOpened[20]
                && prizeOpened[21]) {
            do {
                reveal15k = Texts.pick(Texts.reveal15kLines);
            } while (Texts.lastIndex == 286);
        } else {
            reveal15k = Texts.pick(Texts.reveal15kLines);
        }
        reveal20k = Texts.pick(Texts.reveal20kLines);
        reveal35k = Texts.pick(Texts.reveal35kLines);
        reveal50k = Texts.pick(Texts.reveal50kLines);
        reveal75k = Texts.pick(Texts.reveal75kLines);
        reveal100k = Texts.pick(Texts.reveal100kLines);
        reveal250k = Texts.pick(Texts.reveal250kLines);
        followUp35k = Texts.pick(Texts.followUp35kLines);
        followUp50k = Texts.pick(Texts.followUp50kLines);
        followUp75k = Texts.pick(Texts.followUp75kLines);
        followUp100k = Texts.pick(Texts.followUp100kLines);
        followUp250k = Texts.pick(Texts.followUp250kLines);
        dealt1p = Texts.pick(Texts.dealt1pLines);
        dealt10p = Texts.pick(Texts.dealt10pLines);
        dealt50p = Texts.pick(Texts.dealt50pLines);
        dealt1 = Texts.pick(Texts.dealt1Lines);
        dealt5 = Texts.pick(Texts.dealt5Lines);
        dealt35k = Texts.pick(Texts.dealt35kLines);
        dealt50k = Texts.pick(Texts.dealt50kLines);
        dealt75k = Texts.pick(Texts.dealt75kLines);
        dealt100k = Texts.pick(Texts.dealt100kLines);
        dealt250k = Texts.pick(Texts.dealt250kLines);
        bankerLine = Texts.pick(Texts.bankerLines);
        hostLine = Texts.pick(Texts.hostLines);
        crowdLine = Texts.pick(Texts.crowdLines);
        tipLine = Texts.pick(Texts.tipLines);
        warningLine = Texts.pick(Texts.warningLines);
        cheerLine = Texts.pick(Texts.cheerLines);
        sighLine = Texts.pick(Texts.sighLines);
        jokeLine = Texts.pick(Texts.jokeLines);
        tauntLine = Texts.pick(Texts.tauntLines);
        topGoneStep = 0;
        upperOpened = 0;
        lowerOpened = 0;
        topPrizeGone = false;
        summaryStep = 0;
        offerPage = 0;
        luckyStep = 0;
        callStep = 0;
        dealStep = 0;
        luckyStep = 0;
        // Every side game counter is cleared. doubled is a coin toss and pick takes one of three
        // values, for the next game.
        SideGame.cursor = 0;
        SideGame.step = 0;
        SideGame.frame = 0;
        SideGame.counter = 0;
        SideGame.doubled = Device.random(2) == 0;
        SideGame.pick = Device.random(3);
        SideGame.result = 0;
        SideGame.ticks = 0;
        SideGame.phase = 0;
        tutorialPage = 0;
        tutorialTicks = 0;
        swapOffered = false;
        swapped = false;
        round = 0;
        opensThisRound = 0;
        revealTicks = 0;
        // caseOrder is created again so that no slot keeps the last game's prize before
        // shuffleCases fills it.
        caseOrder = new int[22];
        ownPrize = -1;
        ownSlot = -1;
        shuffleCases();
        cursor = 0;
        // Case labels are arranged again for each game.
        caseLabels = Records.arrange(baseLabels);
        contestant = 0;
        introStep = 0;
        dealAccepted = false;
        bonusEnding = false;
        // Zeros mark free history slots; case 9 shows the history page only when the first slot is
        // non-zero.
        for (int i = 0; i < offerHistory.length; i++) {
            offerHistory[i] = 0;
        }
        historyCount = 0;
        resultPending = true;
        round = 0;
        scrollX = 0;
        scrollSteps = 0;
        animStep = 0;
        revealTicks = 0;
        opensThisRound = 0;
        offerPhase = 0;
        bankerMode = false;
        aiTargetChosen = false;
        aiDelay = 0;
        aiPicking = false;
        aiOpening = false;
        contestant = 0;
        liftStep = 1;
        guessInput = 0;
        guessEntered = false;
        bankerMood = 50;
        resultFrames = 0;
        pendingPick = -1;
        round = 0;
        idleTicks = 0;
        lightTicks = 0;
        lightPhase = 0;
        ownPrize = -1;
        emptyText = false;
        shuffleTicks = 0;
        // Device.random(n) gives 0..n-1, as its use for indexing caseOrder shows, so the
        // contestant draw lasts 20 to 41 ticks.
        shuffleLength = Device.random(22) + 20;
        // New opened flags for all 22 prizes.
        prizeOpened = new boolean[22];
        // -1 marks empty recent entries, which the 11 and 17 thresholds never count.
        recentOpens = new int[]{-1, -1, -1, -1, -1};
        recentIndex = 0;
        // No case is selected in Scene at the start of a game.
        Scene.selectedCase = -1;
    }

    /**
     * Draws the framed message panel at the given top. Light and dark outlines form a bevel around
     * a 155 by 39 fill that begins 12 pixels below top. Styles 0..3 and 80510 set their own fill
     * colour. Any other style, such as the blinking value 9765145 used by drawMessageBox, leaves
     * the last outline colour for the fill.
     */
    static void drawPanel(Graphics graphics, int top, int style) {
        graphics.setColor(14142626);
        graphics.drawLine(8, top + 9, 168, top + 9);
        graphics.drawLine(8, top + 9, 8, top + 52);
        graphics.drawLine(10, top + 51, 166, top + 51);
        graphics.drawLine(166, top + 51, 166, top + 11);
        graphics.setColor(9603176);
        graphics.drawRect(9, top + 10, 158, 42);
        graphics.setColor(5984575);
        graphics.drawLine(10, top + 11, 165, top + 11);
        graphics.drawLine(10, top + 11, 10, top + 50);
        graphics.drawLine(168, top + 53, 8, top + 53);
        graphics.drawLine(168, top + 53, 168, top + 10);
        switch (style) {
            case 0:
                graphics.setColor(10389760);
                break;
            case 1:
                graphics.setColor(6357142);
                break;
            case 2:
                graphics.setColor(0);
                break;
            case 3:
                graphics.setColor(10346);
                break;
            case 80510:
                graphics.setColor(80510);
                break;
            default:
                break;
        }
        graphics.fillRect(11, top + 12, 155, 39);
    }

    // Gives the player the first unopened prize other than their own
    private static void swapOwnCase() {
        int prize = 0;
        // Prizes are scanned in ascending order, so the exchange hands over the lowest unopened
        // prize that is not the player's. If none is found the prize stays 0.
        for (int i = 0; i < prizeOpened.length; i++) {
            if (!prizeOpened[i] && i != ownPrize) {
                prize = i;
                break;
            }
        }
        int slot = 0;
        // Looks up the slot that holds that prize, because ownSlot is a slot and prizes are not in
        // slot order.
        for (int i = 0; i < caseOrder.length; i++) {
            if (caseOrder[i] == prize) {
                slot = i;
                break;
            }
        }
        ownSlot = slot;
        ownPrize = caseOrder[slot];
    }

    /**
     * Turns an amount in pence into display text. Below one pound it is text 651, the pence and
     * text 35. From one pound up it is text 36 and the pounds, plus a point and two pence digits
     * only when the pence are not zero. For example 105 gives 1, a point and 05 (the zero pad),
     * 150 gives 1.50, and 2500000 gives 25000 with no decimals.
     */
    private static TextBlock formatMoney(int amount, boolean plain) {
        int pounds = amount / 100;
        int pence = amount % 100;
        TextBlock text;
        if (pounds <= 0) {
            // Buffer room for the pence form: prefix, the pence digits and a suffix.
            text = new TextBlock(1 + String.valueOf(pence).length() + 1, Assets.text((short) 652).encoding());
            text.append(Assets.text((short) 651)).append(pence).append(Assets.text((short) 35));
        } else {
            // Room for the prefix, the pound digits, the point and two pence digits. For 25000
            // pounds that is 1 + 5 + 1 + 2 = 9, cut back to 6 when there are no pence.
            int size = 1 + String.valueOf(pounds).length() + 1 + 2;
            text = new TextBlock(size, Assets.text((short) 652).encoding());
            text.append(Assets.text((short) 36)).append(pounds);
            if (pence != 0) {
                text.append(".");
                if (pence < 10) {
                    text.append("0");
                }
                text.append(pence);
            } else {
                size -= 3;
                text.setLength(size);
            }
        }
        // Returns the buffer shrunk to what was written.
        return text.compact();
    }

    // How the current offer compares with the expected one, from 0 (low) to 4 (high)
    private static int offerTier() {
        // step is a fifth of the expected offer, so each band is 20 percent wide. With an expected
        // 100000, an offer under 60000 gives 0, under 80000 gives 1, over 140000 gives 4, over
        // 120000 gives 3, and anything between gives 2.
        int expected = calcOffer();
        int current = offer;
        int step = expected / 5;
        if (current < expected - (step << 1)) {
            return 0;
        }
        if (current < expected - step) {
            return 1;
        }
        if (current > expected + (step << 1)) {
            return 4;
        }
        if (current > expected + step) {
            return 3;
        }
        // An offer exactly 20 percent away fails every test above and also gets 2.
        if (current < expected + step && current > expected - step) {
            return 2;
        }
        return 2;
    }

    /**
     * Creating an instance only calls Engine.setup(20); every field and method here is static.
     */
    public MenuView() {
        Engine.setup(20);
    }

    /**
     * Starts a game from the menu. In career mode (Ui.mode 0) it first saves the profile fields.
     * It then clears board, offer and AI state, sets careerMode and humanPlayer from the mode,
     * shuffles, saves, and enters the tutorial (mode 3) or the intro (state 21). Finally it runs
     * one update and calls resetGame, which picks the texts and shuffles the board once more.
     */
    static void newGame() {
        greetingVariant = Texts.greeting();
        Ui.scrollOffset = 0;
        // Only career mode writes the player's name, origin, job, character and lucky number to
        // Records.
        if (Ui.mode == 0) {
            Records.saveName(Ui.playerName);
            Records.save("DOND2FR", Ui.playerFrom);
            Records.save("DOND2JB", Ui.playerJob);
            Records.save("DOND2CHAR", Ui.characterIndex);
            Records.save("DOND2LN", (byte) Ui.luckyNumber);
        }
        Ui.editing = false;
        aiGames = 0;
        for (int i = 0; i < offerHistory.length; i++) {
            offerHistory[i] = 0;
        }
        historyCount = 0;
        // New arrangement of case labels for the new game.
        caseLabels = Records.arrange(baseLabels);
        prizeOpened = new boolean[22];
        ownSlot = -1;
        finalReached = false;
        shuffleLength = Device.random(22) + 20;
        shuffleTicks = 0;
        introStep = 0;
        caseOrder = new int[22];
        round = 0;
        scrollX = 0;
        scrollSteps = 0;
        animStep = 0;
        revealTicks = 0;
        opensThisRound = 0;
        offerPhase = 0;
        aiGames = 0;
        careerMode = false;
        bankerMode = false;
        // Career mode is decided by Ui.mode 0 alone.
        if (Ui.mode == 0) {
            careerMode = true;
        }
        humanPlayer = false;
        // Modes 1 and 3 start with the player in control. Modes 0 and 2 start with the computer,
        // and in mode 0 the contestant draw in case 22 can hand control back.
        if (Ui.mode == 1 || Ui.mode == 3) {
            humanPlayer = true;
        }
        aiTargetChosen = false;
        aiDelay = 0;
        aiPicking = false;
        aiOpening = false;
        contestant = 0;
        liftStep = 1;
        guessInput = 0;
        guessEntered = false;
        bankerMood = 50;
        resultFrames = 0;
        pendingPick = -1;
        round = 0;
        idleTicks = 0;
        lightTicks = 0;
        lightPhase = 0;
        ownPrize = -1;
        emptyText = false;
        shuffleCases();
        Records.saveGame();
        cursor = 0;
        // Quick mode (3) goes straight to its tutorial, which opens the first rounds by itself;
        // every other mode starts at the intro.
        if (Ui.mode == 3) {
            Engine.setState(15);
        } else {
            Engine.setState(21);
        }
        Scene.setClip((byte) 2);
        Scene.setClip(Scene.clip);
        // One update runs in the new state before resetGame, and resetGame then overwrites
        // introStep, round and the board once more.
        update();
        resetGame();
    }

    /**
     * Advances the current Engine.state by one tick. Each case reads input through Ui and Device,
     * changes the shared static fields and chooses the next state with Engine.setState. Almost
     * every case sends a back press to state 7, the pause menu, which records where to return.
     */
    static void update() {
        switch (Engine.state) {
            case 0:
                // Music starts on the first tick, except when coming from the scroll state 1 or
                // playing in mode 2.
                if (Engine.stateTicks == 0 && Engine.previousState != 1 && Ui.mode != 2) {
                    Engine.playMusic(0);
                }
                if (pendingPick != -1) {
                    pendingPick = -1;
                }
                // canPick ends true only for a human player who already holds a case.
                canPick = true;
                if (!humanPlayer) {
                    canPick = false;
                }
                if (ownSlot == -1) {
                    canPick = false;
                }
                if (caseOrder.length < 2) {
                    canPick = false;
                    Engine.setState(18);
                    break;
                }
                // Once the computer contestant, or the player in banker mode, holds a case,
                // browsing gives way to the automatic opening in case 6.
                if (!humanPlayer && ownSlot != -1) {
                    canPick = false;
                    Engine.setState(6);
                    break;
                }
                if (bankerMode && ownSlot != -1) {
                    canPick = false;
                    Engine.setState(6);
                    break;
                }
                // Every browsing tick resets the scroll and panel animations.
                bonusOffer = false;
                animStep = 0;
                scrollX = 0;
                panelSlide = 34;
                blinkOn = false;
                idleTicks++;
                // Back opens the pause menu; case 7 saves this state so it can resume here.
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // Human browsing begins once round is past 0, which means the player's case has
                // been assigned by the intro or the tutorial.
                if (humanPlayer && round != 0) {
                    if (Ui.leftPressed()) {
                        // Slots 0..10 and 11..21 form two rows. With the board view up at the row
                        // boundary, pressing left closes it, and from slot 11 it also moves the
                        // cursor back to 10.
                        if (boardView && cursor == 11) {
                            cursor--;
                            boardView = false;
                            Engine.playMusic(0);
                            Engine.setState(0);
                            break;
                        }
                        if (boardView && cursor == 10) {
                            boardView = false;
                            Engine.setState(0);
                            break;
                        }
                        // Going left from slot 11 crosses into the first row. The board view opens
                        // only if slots 0..10 still hold an unopened case other than the player's.
                        if (cursor == 11 && !boardView) {
                            boolean found = false;
                            for (int i = 0; i < 11; i++) {
                                if (!prizeOpened[caseOrder[i]] && ownSlot != i) {
                                    found = true;
                                    break;
                                }
                            }
                            boardView = found;
                        } else if (boardView) {
                            boardView = false;
                            if (cursor == 10) {
                                cursor++;
                            }
                        }
                        if (boardView && cursor == 9) {
                            cursor++;
                        }
                        // The move is immediate; human browsing does not use the scroll state 1.
                        // It happens only when canMove finds a closed, non-own case at cursor - 1
                        // or further left, or while the board view is up.
                        if (cursor >= 1 && (canMove(false, cursor - 1) || boardView)) {
                            if (cursor != 0) {
                                cursor--;
                            }
                            // Arriving at slot 10, the end of the first row, restarts the browsing
                            // music.
                            if (cursor == 10) {
                                Engine.playMusic(0);
                            }
                        }
                    }
                    // Mirror of the left key, with slot 11 as the boundary seen from the first
                    // row.
                    if (Ui.rightPressed()) {
                        if (boardView && cursor == 11) {
                            boardView = false;
                            Engine.setState(0);
                            break;
                        }
                        if (boardView && cursor == 10) {
                            cursor++;
                            boardView = false;
                            Engine.playMusic(0);
                            Engine.setState(0);
                            break;
                        }
                        // From slot 10 the board view opens only if slots 11..21 still hold an
                        // unopened case other than the player's.
                        if (cursor == 10 && !boardView) {
                            boolean found = false;
                            for (int i = 11; i < caseOrder.length; i++) {
                                if (!prizeOpened[caseOrder[i]] && ownSlot != i) {
                                    found = true;
                                    break;
                                }
                            }
                            boardView = found;
                        } else if (boardView) {
                            boardView = false;
                            if (cursor == 11) {
                                cursor--;
                            }
                        }
                        if (boardView && cursor == 12) {
                            cursor--;
                        }
                        // The last slot is caseOrder.length - 1, which is 21.
                        if (cursor < caseOrder.length - 1 && (canMove(true, cursor + 1) || boardView)) {
                            if (cursor != caseOrder.length - 1) {
                                cursor++;
                            }
                            if (cursor == 11) {
                                Engine.playMusic(0);
                            }
                        }
                    }
                    // Fire opens the centred case only when it is closed, is not the player's own,
                    // and the row is showing rather than the board view.
                    if (!prizeOpened[caseOrder[cursor]] && ownSlot != cursor && Ui.firePressed() && !boardView) {
                        // In career mode, choosing the slot whose label equals the player's lucky
                        // number asks for confirmation in case 24 first.
                        if (careerMode && Ui.luckyNumber == caseLabels[cursor] && humanPlayer) {
                            Engine.setState(24);
                            break;
                        }
                        pickCase();
                    }
                    break;
                }
                // During computer play, keys 6 and 10 skip the browsing and go straight to the
                // automatic opening in case 6, counting one more opening for the round.
                if ((Device.keyPressed((byte) 6, true) || Device.keyPressed((byte) 10, true)) && round != 0) {
                    aiPicking = true;
                    opensThisRound++;
                    canPick = false;
                    Engine.setState(6);
                }
                if (!aiPicking) {
                    // A target is chosen once and then approached. From slots beyond 14 it is one
                    // of the last eight slots (21 - Device.random(8), so 14..21); otherwise it is
                    // any of 0..20 from Device.random(21).
                    if (!aiTargetChosen) {
                        if (cursor > 14 && caseOrder.length > 14) {
                            aiTarget = caseOrder.length - Device.random(8) - 1;
                        } else if (caseOrder.length < 2) {
                            aiTarget = 0;
                        } else {
                            aiTarget = Device.random(caseOrder.length - 1);
                        }
                        aiTargetChosen = true;
                        // Choosing the target takes a whole tick; movement starts on the next one.
                        break;
                    }
                    // aiDelay is only ever set back to 0, so this test passes on every tick.
                    if (++aiDelay >= 0) {
                        // The computer contestant, or anyone browsing outside career mode before
                        // holding a case, jumps straight to the target. The two comparisons below
                        // then find the cursor equal to it.
                        if (!humanPlayer || !careerMode && ownSlot == -1) {
                            cursor = aiTarget;
                        }
                        // A target on either side starts the scroll state 1 in that direction,
                        // with transition 5.
                        if (aiTarget > cursor && aiTarget < caseOrder.length) {
                            scrollX = 0;
                            movingRight = true;
                            Engine.setState(1);
                            Engine.transition = 5;
                        } else if (aiTarget < cursor) {
                            scrollX = 0;
                            movingRight = false;
                            Engine.setState(1);
                            Engine.transition = 5;
                        } else if (round != 0 && idleTicks > 10) {
                            opensThisRound++;
                            openedPrize = caseOrder[cursor];
                            aiTargetChosen = false;
                            canPick = false;
                            Engine.setState(2);
                        }
                        aiDelay = 0;
                    }
                }
                break;
            case 1:
                // A new scroll clears the idle count and restarts the portrait fade.
                idleTicks = 0;
                fadeStep = 40;
                scrolling = true;
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // If the computer contestant already holds a case, the scroll gives way to the
                // automatic opening.
                if (!humanPlayer && ownSlot != -1) {
                    aiPicking = true;
                    opensThisRound++;
                    scrolling = false;
                    Engine.setState(6);
                }
                // For a human player the animation stops while aiPicking is set.
                if (aiPicking && humanPlayer) {
                    break;
                }
                // The first four steps move the row by 20 pixels and later steps by 14. Leaving
                // the first row at slot 10 going right, or the second row at slot 11 going left,
                // sets animStep to 7, and draw case 1 ends the scroll as soon as it sees 7.
                if (++animStep <= 4) {
                    if (movingRight) {
                        if (cursor == 10) {
                            animStep = 7;
                        }
                        scrollX -= 20;
                        scrollSteps--;
                        break;
                    }
                    if (cursor == 11) {
                        animStep = 7;
                    }
                    scrollX += 20;
                    scrollSteps++;
                    break;
                }
                if (movingRight) {
                    if (cursor == 10) {
                        animStep = 7;
                    }
                    scrollX -= 14;
                    scrollSteps--;
                    break;
                }
                if (cursor == 11) {
                    animStep = 7;
                }
                scrollX += 14;
                scrollSteps++;
                break;
            case 2:
                // Counted once per opening, on the first frame and not when resuming from pause.
                // Indices 0..10 count as lower, 11..21 as upper, and 17..21 also as high.
                if (Engine.stateFrames == 0 && Engine.previousState != 7) {
                    if (openedPrize <= 10) {
                        lowerOpened++;
                    } else {
                        upperOpened++;
                    }
                    if (openedPrize >= 17) {
                        highOpened++;
                    }
                }
                // Banker mode skips the lift screen and opens through case 6.
                if (bankerMode) {
                    Engine.setState(6);
                    break;
                }
                if (!humanPlayer) {
                    aiPicking = true;
                }
                if (pendingPick != -1) {
                    pendingPick = -1;
                }
                // At tick 20 the phone buzzes for a notable prize. After a deal, prizes 0..4 call
                // vibrate(500). Without a deal, prizes 17..20 call vibrate(500) and prize 21 calls
                // vibrate(1000).
                if (Engine.stateTicks == 20 && Ui.vibrationOn) {
                    if (dealAccepted) {
                        if (openedPrize < 5) {
                            Device.vibrate(500);
                        }
                    } else {
                        if (openedPrize >= 17 && openedPrize < 21) {
                            Device.vibrate(500);
                        }
                        if (openedPrize >= 21) {
                            Device.vibrate(1000);
                        }
                    }
                }
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // The computer contestant hands over to case 6 and counts one more opening.
                if (!humanPlayer) {
                    aiPicking = true;
                    aiOpening = true;
                    opensThisRound++;
                    Engine.setState(6);
                }
                if (!aiPicking) {
                    // liftStep climbs one step every second tick until it reaches 4, when the
                    // prize sprite is drawn.
                    if (++animStep >= 2) {
                        if (liftStep < 4) {
                            liftStep++;
                        }
                        animStep = 0;
                    }
                    if (liftStep == 4) {
                        // The first fire shows the reaction text. The next fire either opens a
                        // second page or goes to the reveal in case 3.
                        if (!textShown) {
                            if (Ui.firePressed()) {
                                textShown = true;
                            }
                            break;
                        }
                        if (Ui.firePressed()) {
                            Assets.text((short) 651);
                            TextBlock extra;
                            // After a deal, prizes 0..4 and 17..21 have a second page that
                            // compares the prize with the deal. Text 651 stands for no second
                            // page, as the default branches show.
                            if (dealAccepted) {
                                switch (openedPrize) {
                                    case 0:
                                        extra = dealt1p;
                                        break;
                                    case 1:
                                        extra = dealt10p;
                                        break;
                                    case 2:
                                        extra = dealt50p;
                                        break;
                                    case 3:
                                        extra = dealt1;
                                        break;
                                    case 4:
                                        extra = dealt5;
                                        break;
                                    case 17:
                                        extra = dealt35k;
                                        break;
                                    case 18:
                                        extra = dealt50k;
                                        break;
                                    case 19:
                                        extra = dealt75k;
                                        break;
                                    case 20:
                                        extra = dealt100k;
                                        break;
                                    case 21:
                                        extra = dealt250k;
                                        break;
                                    default:
                                        extra = Assets.text((short) 651);
                                        break;
                                }
                            } else {
                                extra = Assets.text((short) 651);
                            }
                            // A second message page is shown before moving on
                            if (extra.compareTo(Assets.text((short) 651)) != 0 && !secondLine) {
                                secondLine = true;
                                break;
                            }
                            // Clears the lift page flags for the next opening before the Scene
                            // reveal.
                            textShown = false;
                            secondLine = false;
                            Engine.setState(3);
                        }
                    }
                }
                break;
            case 3:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // Opening prize 21 with no deal taken, before the top-prize screen has run this
                // round, goes to case 32 first. For a human player that screen returns here.
                if (openedPrize == 21 && !topPrizeGone && !dealAccepted) {
                    Engine.setState(32);
                    break;
                }
                // Scene.openCase starts Scene's animation for this prize once Scene is ready, and
                // Scene.update advances it each tick.
                if (Scene.isReady()) {
                    Scene.openCase((byte) openedPrize);
                }
                Scene.update();
                revealTicks++;
                liftStep = 1;
                messageSlide = 88;
                panelSlide = 34;
                // Fire counts only once Scene no longer shows the case as closed. markOpened then
                // records the prize at the current cursor.
                if (!Scene.isClosed((byte) openedPrize) && Ui.firePressed()) {
                    offerPhase = 0;
                    if (finalReached) {
                        Engine.setState(5);
                    }
                    markOpened();
                    revealTicks = 0;
                    // The round ends when this round's count equals opensPerRound for it, for
                    // example 5 in round 1 and 3 after that.
                    if (opensPerRound[round] == opensThisRound) {
                        opensThisRound = 0;
                        round++;
                        // With five cases still closed, variants 1 and 3 go to the side-game offer
                        // in case 10; every other round end goes to the round summary in case 18.
                        if (Scene.closedCount() == 5) {
                            if (Engine.variant != 1 && Engine.variant != 3) {
                                Engine.setState(18);
                                break;
                            }
                            Engine.setState(10);
                            break;
                        }
                        Engine.setState(18);
                        break;
                    }
                    // Within a round, variants 1 and 3 with SideGame.doubled set and fewer than
                    // five closed cases go straight to another offer. Otherwise play returns to
                    // browsing.
                    if (Engine.variant != 1 && Engine.variant != 3 || Scene.closedCount() >= 5 || !SideGame.doubled) {
                        Engine.setState(0);
                        break;
                    }
                    // After a deal the offer amount is not computed again and the pulse screen 40
                    // follows; otherwise a new offer is stored first and 51 follows.
                    if (dealAccepted) {
                        Engine.setState(40);
                        break;
                    }
                    makeOffer();
                    Engine.setState(51);
                }
                break;
            case 4:
                SideGame.updateIntro();
                break;
            case 5:
                // casesLeft is Scene's closed count minus two, so a value above 1 means more than
                // the final pair is closed. Case 34 then shows its pages and sets finalReached.
                if (casesLeft() > 1) {
                    Engine.setState(34);
                    finalReached = true;
                    finalVisible = false;
                    break;
                }
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // Each fire advances finalStep. Step 1 picks a suspense line and step 2 a reveal
                // line, each depending on whether a deal was taken. draw moves step 3 on to 4 once
                // the case is open, step 4 calls vibrate(2000), and step 6 settles the result.
                finalVisible = true;
                if (Ui.firePressed()) {
                    if (++finalStep == 1) {
                        if (dealAccepted) {
                            finalSuspenseText = Texts.pick(Texts.suspenseDealtLines);
                        } else {
                            finalSuspenseText = Texts.pick(Texts.suspenseKeptLines);
                        }
                    } else if (finalStep == 2) {
                        if (dealAccepted) {
                            finalSuspenseText = Texts.pick(Texts.revealDealtLines);
                        } else {
                            finalSuspenseText = Texts.pick(Texts.revealKeptLines);
                        }
                    } else if (finalStep == 4 && Ui.vibrationOn) {
                        Device.vibrate(2000);
                    }
                    if (finalStep == 6) {
                        finalStep = 0;
                        // For a human player the final result moves the banker's mood and the
                        // saved stats. A deal above the case value, or a kept case worth at least
                        // bestOffer, lowers mood by 3 and counts in stats[2]. The opposite raises
                        // mood by 5 and counts in stats[7]. Keeping prize 21 also counts in
                        // stats[6].
                        if (humanPlayer) {
                            if (dealAccepted) {
                                if (offer > prizeValues[ownPrize]) {
                                    bankerMood -= 3;
                                    if (careerMode || bankerMode) {
                                        stats[2]++;
                                    }
                                } else {
                                    bankerMood += 5;
                                    if (careerMode || bankerMode) {
                                        stats[7]++;
                                    }
                                }
                            } else if (bestOffer > prizeValues[ownPrize]) {
                                bankerMood += 5;
                                if (careerMode || bankerMode) {
                                    stats[7]++;
                                }
                            } else {
                                bankerMood -= 3;
                                if (careerMode || bankerMode) {
                                    stats[2]++;
                                    if (ownPrize == 21) {
                                        stats[6]++;
                                    }
                                }
                            }
                            // Mood is clamped to 0..100 only here, so deal and call changes can
                            // carry it outside that range for a while.
                            if (bankerMood < 0) {
                                bankerMood = 0;
                            }
                            if (bankerMood > 100) {
                                bankerMood = 100;
                            }
                            Records.saveStats();
                        }
                        // Stores the displayed contestant's name; fillText puts it in format slot
                        // 3 and avoids it when choosing the other name.
                        contestantName = Assets.text(Texts.characterNames[Ui.characters[contestant][0]]);
                        // In career mode a computer game adds to aiGames and goes to the end text
                        // in case 23. A human game goes to case 54, passing through the Scene clip
                        // screen 55 first when the player's prize was 21; case 55 returns to 54
                        // when it was entered from here.
                        if (careerMode) {
                            if (!humanPlayer) {
                                aiGames++;
                                finalVisible = false;
                                Engine.setState(23);
                                break;
                            }
                            Assets.flush();
                            finalVisible = false;
                            if (ownPrize == 21) {
                                Scene.setClip((byte) 3);
                                Scene.setClip(Scene.clip);
                                Engine.setState(55);
                                break;
                            }
                            Engine.setState(54);
                            break;
                        }
                        // Outside career mode the next game starts with the player in control.
                        humanPlayer = true;
                        Assets.flush();
                        finalVisible = false;
                        if (ownPrize == 21) {
                            Scene.setClip((byte) 3);
                            Scene.setClip(Scene.clip);
                            Engine.setState(55);
                            break;
                        }
                        Engine.setState(54);
                    }
                }
                break;
            case 6:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // With only the final two cases closed there is nothing left to open
                // automatically, so the summary takes over.
                if (casesLeft() <= 0) {
                    Engine.setState(18);
                    break;
                }
                Scene.update();
                liftStep = 1;
                // First phase: random slots are drawn until one is closed and not the player's,
                // and it is opened once Scene is ready. The loop needs such a case to exist in
                // order to stop.
                if (!aiOpening) {
                    cursor = Device.random(caseOrder.length);
                    while (caseOrder[cursor] == ownPrize || prizeOpened[caseOrder[cursor]]) {
                        cursor = Device.random(caseOrder.length);
                    }
                    if (Scene.isReady()) {
                        aiOpening = true;
                        openedPrize = caseOrder[cursor];
                        markOpened();
                        Scene.openCase((byte) openedPrize);
                    }
                    break;
                }
                // When the opened prize's character (modelFor) equals the player's character index
                // modulo 21, career mode shows the lucky case screen in case 28. luckyShown limits
                // this to once until resetGame.
                if (modelFor[openedPrize] == Ui.characterIndex % 21 && !bankerMode && !luckyShown) {
                    Engine.setState(28);
                }
                // At tick 20 markOpened finds the prize already kept; past tick 20 the counts are updated
                // and the round is checked.
                if (++revealTicks == 20) {
                    markOpened();
                }
                if (revealTicks > 20) {
                    if (openedPrize <= 10) {
                        lowerOpened++;
                    } else {
                        upperOpened++;
                    }
                    if (openedPrize >= 17) {
                        highOpened++;
                    }
                    revealTicks = 0;
                    // When only the final pair is left, the final reveal in state 5 follows.
                    if (casesLeft() <= 0) {
                        Engine.setState(5);
                    }
                    // Automatic play can begin in round 0, which is treated as round 1 here.
                    if (round == 0) {
                        round = 1;
                    }
                    // openedCount counts every case Scene shows as open, so the round ends when
                    // the running total reaches opensNeeded(round): 5, 8, 11 and so on.
                    if (openedCount() >= opensNeeded(round)) {
                        aiOpening = false;
                        opensThisRound = 0;
                        round++;
                        offerPhase = 0;
                        Engine.setState(18);
                        // Records whether the round ended on prize 21, so the top-prize screen can
                        // finish the round with a summary.
                        if (openedPrize == 21) {
                            roundEndsOnTop = true;
                        } else {
                            roundEndsOnTop = false;
                        }
                    } else {
                        opensThisRound++;
                        aiOpening = false;
                    }
                    // Prize 21 with no deal taken runs the top-prize screen once; topPrizeGone
                    // stops it repeating.
                    if (openedPrize == 21) {
                        if (!topPrizeGone && !dealAccepted) {
                            Engine.setState(32);
                        }
                        topPrizeGone = true;
                    }
                }
                break;
            case 7:
                {
                    // The options row exists only when the device can vibrate, so the menu has
                    // five rows (0..4) or four (0..3) and the cursor wraps to match.
                    int hasOptions = 0;
                    if (Device.vibrationSupported) {
                        hasOptions = 1;
                    }
                    if (Ui.upPressed() && --pauseCursor == -1) {
                        pauseCursor = hasOptions != 0 ? 4 : 3;
                    }
                    // ++pauseCursor happens before the comparisons, so reaching 5 with the options
                    // row, or 4 without it, wraps back to 0.
                    if (Ui.downPressed() && (++pauseCursor == 5 && hasOptions != 0 || pauseCursor == 4 && hasOptions == 0)) {
                        pauseCursor = 0;
                    }
                    // On entry from a game screen the previous state is saved for resume, and the
                    // scroll state 1 resumes as browsing state 0. When returning from a
                    // sub-screen, inSubMenu keeps both the saved state and the cursor.
                    if (Engine.stateFrames == 0 && !inSubMenu) {
                        if ((resumeState = Engine.previousState) == 1) {
                            resumeState = 0;
                        }
                        pauseCursor = 0;
                    }
                    if (Ui.firePressed()) {
                        // With the options row the rows lead to resume, 44, options 48, 67 and the
                        // quit question 46. Without it they lead to resume, 44, 67 and 46.
                        switch (pauseCursor) {
                            case 0:
                                inSubMenu = false;
                                Engine.setState(resumeState);
                                break;
                            case 1:
                                inSubMenu = true;
                                Engine.setState(44);
                                break;
                            case 2:
                                inSubMenu = true;
                                if (hasOptions != 0) {
                                    Engine.setState(48);
                                    break;
                                }
                                Engine.setState(67);
                                break;
                            case 3:
                                inSubMenu = true;
                                if (hasOptions != 0) {
                                    Engine.setState(67);
                                    break;
                                }
                                Engine.setState(46);
                                break;
                            case 4:
                                inSubMenu = true;
                                if (hasOptions != 0) {
                                    Engine.setState(46);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
            case 8:
                // On entry and on each fire a random stat line is picked, and the index of that
                // line (Texts.lastIndex) selects the stats counter that fills it. Index 6 with
                // stats[6] still zero shows text 521 with stats[2] + stats[7] instead.
                if (Engine.stateFrames == 0 || Ui.firePressed()) {
                    bankerFrame = 0;
                    statText = Texts.pick(Texts.statLines);
                    if (Texts.lastIndex == 6 && stats[6] == 0) {
                        statText = Assets.text((short) 521).withValue(stats[2] + stats[7]);
                    } else {
                        statText = statText.withValue(stats[Texts.lastIndex]);
                    }
                }
                if (Ui.backPressed()) {
                    // In mode 4 back goes to state 62 rather than the pause menu.
                    if (Ui.mode == 4) {
                        Engine.setState(62);
                        break;
                    }
                    Engine.setState(7);
                }
                break;
            case 9:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // The offer line is chosen once per entry, not on return from pause. A side-game
                // offer uses the first sideOfferLines entry.
                if (Engine.stateFrames == 0 && Engine.previousState != 7) {
                    if (sideGameOffer) {
                        offerText = Assets.text(Texts.sideOfferLines[0]);
                    } else {
                        offerText = Texts.pick(Texts.offerLines);
                    }
                }
                offerVisible = true;
                // Page 0 shows the amount and page 1 the history. Before any offer has been
                // answered offerHistory[0] is 0, so the history page is skipped. Human players
                // then go to the offer menu (36) and the computer contestant to the call sequence
                // (39).
                if (Ui.firePressed()) {
                    if (offerPage == 1) {
                        showMessage = true;
                        offerVisible = false;
                        offerPage = 0;
                        offerTicks = 0;
                        offerIntroText = Texts.pick(Texts.offerIntroLines);
                        if (humanPlayer) {
                            Engine.setState(36);
                            break;
                        }
                        Engine.setState(39);
                        break;
                    }
                    if (++offerPage >= 1 && offerHistory[0] == 0) {
                        offerPage = 0;
                        offerTicks = 0;
                        if (humanPlayer) {
                            Engine.setState(36);
                            break;
                        }
                        Engine.setState(39);
                    }
                }
                break;
            case 10:
                SideGame.updateOffer();
                break;
            case 15:
                {
                    tutorialVisible = true;
                    if (Ui.backPressed()) {
                        Engine.setState(7);
                        break;
                    }
                    tutorialTicks++;
                    // The panel slides in 10 pixels per tick up to 176, and outside career mode it
                    // is shown in place at once. Fire counts only once it is past 166.
                    if ((tutorialSlide += 10) > 176 || !careerMode) {
                        tutorialSlide = 176;
                    }
                    short[] lines = null;
                    // Pages come from a line set chosen by mode and, in mode 1, by Engine.variant.
                    switch (Ui.mode) {
                        case 0:
                            lines = Texts.tutorialLines;
                            if (tutorialPage >= lines.length) {
                                lines = Texts.tutorialEndLines;
                            }
                            break;
                        case 1:
                            switch (Engine.variant) {
                                case 0:
                                    lines = Texts.tutorialClassicLines;
                                    break;
                                case 1:
                                    lines = Texts.tutorialDoubleLines;
                                    break;
                                case 2:
                                    lines = Texts.tutorialBonusLines;
                                    break;
                                case 3:
                                    lines = Texts.tutorialMixedLines;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            lines = Texts.bankerTutorialLines;
                            break;
                        case 3:
                            lines = Texts.quickTutorialLines;
                            break;
                        default:
                            break;
                    }
                    if (Ui.firePressed() && tutorialSlide > 166) {
                        tutorialTicks = 0;
                        // Career mode finishes one page later, after the end text that appears
                        // once tutorialPage passes the end of tutorialLines. Other modes finish on
                        // their last page.
                        int finished = tutorialPage < lines.length && lines != Texts.tutorialEndLines ? 0 : 1;
                        if (Ui.mode != 0) {
                            finished = tutorialPage >= lines.length - 1 ? 1 : 0;
                        }
                        if (finished != 0) {
                            tutorialPage = 0;
                            tutorialVisible = false;
                            tutorialTicks = 0;
                            if (Ui.mode == 3) {
                                // Quick mode skips ahead by opening cases for the first rounds
                                cursor = Device.random(22);
                                // The player's case is a random slot 0..21, and round 1 begins
                                // before the automatic openings.
                                ownPrize = caseOrder[cursor];
                                ownSlot = cursor;
                                revealTicks = 0;
                                opensThisRound = 0;
                                round++;
                                aiGames = 1;
                                humanPlayer = true;
                                messageTicks = 0;
                                // targetRound is 3 or 4. The inner loop opens random cases until
                                // Scene's count reaches opensNeeded(round), so reaching round 3
                                // opens 8 cases and reaching round 4 opens 11.
                                int targetRound = 3 + Device.random(2);
                                while (round < targetRound) {
                                    while (openedCount() < opensNeeded(round)) {
                                        cursor = Device.random(caseOrder.length);
                                        while (caseOrder[cursor] == ownPrize || prizeOpened[caseOrder[cursor]]) {
                                            cursor = Device.random(caseOrder.length);
                                        }
                                        openedPrize = caseOrder[cursor];
                                        // The case is closed off in Scene directly, without
                                        // animation, so openedCount sees it on the next pass.
                                        Scene.closed[(byte) openedPrize] = false;
                                        markOpened();
                                    }
                                    round++;
                                }
                                // Moves the player's character onto the own prize now that
                                // ownPrize is known.
                                placeContestant();
                                Engine.setState(18);
                            } else {
                                Engine.setState(21);
                            }
                            Engine.transition = 3;
                            break;
                        }
                        tutorialPage++;
                        tutorialTicks = 0;
                    }
                    break;
                }
            case 17:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // The profile screen shows the player's own character when the player is in
                // control.
                if (humanPlayer) {
                    contestant = Ui.characterIndex;
                }
                if (Ui.firePressed()) {
                    showMessage = true;
                    Engine.setState(21);
                }
                break;
            case 18:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // All summary lines are chosen once on entry, not on return from pause, from what
                // is open now.
                if (Engine.stateTicks == 0 && Engine.previousState != 7) {
                    // The line for a round in which the top prize went depends on prize 20. If it
                    // is still closed the line is text 343; otherwise, with at most two of the top
                    // five gone it is text 344, and with more it is a random line.
                    if (!prizeOpened[20]) {
                        roundTopGoneText = Assets.textAt(343);
                    } else if (topPrizesOpened() <= 2) {
                        roundTopGoneText = Assets.textAt(344);
                    } else {
                        roundTopGoneText = Texts.pick(Texts.roundTopGoneLines);
                    }
                    dealNoLowText = Texts.pick(Texts.dealNoLowLines);
                    dealNoHighText = Texts.pick(Texts.dealNoHighLines);
                    roundNoLowText = Texts.pick(Texts.roundNoLowLines);
                    dealGoodText = Texts.pick(Texts.dealGoodLines);
                    luckyText = Texts.pick(Texts.luckyLines);
                    unluckyText = Texts.pick(Texts.unluckyLines);
                    // Two or three of the top five prizes gone switches to the top-specific lines
                    // for a poor deal.
                    if (topPrizesOpened() != 2 && topPrizesOpened() != 3) {
                        dealBadText = Texts.pick(Texts.dealBadLines);
                    } else {
                        dealBadText = Texts.pick(Texts.dealBadTopLines);
                    }
                    // The good-round line is chosen from the recent openings in recentOpens, and
                    // the first test that matches wins.
                    if (topPrizesOpened() <= 3 && noTopRecently()) {
                        roundGoodText = Texts.pick(Texts.roundGoodNoTopLines);
                    } else if (topPrizesOpened() <= 3 && oneHighRecently() && noTopRecently()) {
                        roundGoodText = Texts.pick(Texts.roundGoodOneHighLines);
                    } else if (!dealAccepted && noHighRecently()) {
                        roundGoodText = Texts.pick(Texts.roundGoodNoHighLines);
                    } else {
                        roundGoodText = Texts.pick(Texts.roundGoodLines);
                    }
                    // With all of the top five open, the bad-round line is picked again while it
                    // lands on index 75 in round 6 or later.
                    if (prizeOpened[17] && prizeOpened[18] && prizeOpened[19] && prizeOpened[20] && prizeOpened[21]) {
                        do {
                            roundBadText = Texts.pick(Texts.roundBadTopGoneLines);
                        } while (Texts.lastIndex == 75 && round >= 6);
                    } else {
                        roundBadText = Texts.pick(Texts.roundBadLines);
                    }
                    callOpenText = Texts.pick(Texts.callOpenLines);
                    callMidText = Texts.pick(Texts.callMidLines);
                    callCloseText = Texts.pick(Texts.callCloseLines);
                    summaryNextText = Texts.pick(Texts.summaryNextLines);
                }
                summaryVisible = true;
                // Two presses of fire page through the summary; summaryTicks restarts with each
                // page.
                if (Ui.firePressed()) {
                    summaryStep++;
                    Engine.restartState();
                    summaryTicks = 0;
                    // After the second page the per-round counters are cleared. After a deal the
                    // pulse screen 40 follows; otherwise the next offer is stored in offer first.
                    if (summaryStep == 2) {
                        showMessage = true;
                        upperOpened = 0;
                        lowerOpened = 0;
                        highOpened = 0;
                        summaryVisible = false;
                        topPrizeGone = false;
                        summaryStep = 0;
                        topPrizeGone = false;
                        if (dealAccepted) {
                            Engine.setState(40);
                            break;
                        }
                        makeOffer();
                        // Variant 2 offers the side game only in rounds 4 and 5, when the share of
                        // prizes 11..21 still unopened among Scene's closed cases is 54 to 66
                        // percent and at most four of the top five are gone. For example, 11
                        // closed cases with 5 of 11..21 opened give 100 * 6 / 11 = 54, so the side
                        // game is offered.
                        if (Engine.variant == 2) {
                            if (round != 4 && round != 5) {
                                sideGameOffer = false;
                            } else {
                                int openedHigh = 0;
                                for (int i = 11; i < 22; i++) {
                                    if (prizeOpened[i]) {
                                        openedHigh++;
                                    }
                                }
                                int percent = 100 * (11 - openedHigh) / Scene.closedCount();
                                sideGameOffer = 54 <= percent && percent <= 66 && topPrizesOpened() <= 4;
                            }
                        } else {
                            sideGameOffer = false;
                        }
                        Engine.setState(51);
                    }
                }
                break;
            case 21:
                // Banker mode shows a random computer contestant from 0..20 on the first intro
                // page.
                if (Ui.mode == 2 && introStep == 0) {
                    contestant = Device.random(21);
                }
                // Modes other than career begin at intro page 3. Music restarts only when the
                // choice for this state differs before and after the page change.
                if (!careerMode && introStep == 0) {
                    int music = Engine.musicFor(Engine.state);
                    introStep = 3;
                    if (music != Engine.musicFor(Engine.state)) {
                        Engine.playMusic(Engine.state);
                    }
                }
                // At page 3 with no case held yet, the player's case is assigned at random from
                // slots 0..21, the character is placed on it, and round 1 begins.
                if (introStep == 3 && round == 0 && ownPrize == -1) {
                    cursor = Device.random(22);
                    ownPrize = caseOrder[cursor];
                    ownSlot = cursor;
                    placeContestant();
                    revealTicks = 0;
                    opensThisRound = 0;
                    round++;
                }
                showMessage = true;
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Ui.firePressed()) {
                    int music = Engine.musicFor(Engine.state);
                    bankerFrame = 0;
                    messageTicks = 0;
                    introStep++;
                    // Quick mode skips page 8.
                    if (Ui.mode == 3 && introStep == 8) {
                        introStep = 9;
                    }
                    if (Ui.mode == 0) {
                        careerMode = true;
                    }
                    if (Ui.mode == 2) {
                        bankerMode = true;
                    }
                    // Career pages: page 2 leaves for the Scene clip screen 55, which returns
                    // here; page 3 runs the tutorial; page 4 starts the contestant draw in case
                    // 22; page 10 starts browsing.
                    if (Ui.mode == 0) {
                        if (introStep == 2) {
                            careerMode = true;
                            showMessage = false;
                            messageTicks = 0;
                            Scene.setClip((byte) 3);
                            Scene.setClip(Scene.clip);
                            Engine.setState(55);
                        }
                        if (introStep == 3) {
                            careerMode = true;
                            showMessage = false;
                            messageTicks = 0;
                            Scene.setClip((byte) 0);
                            Scene.setClip(Scene.clip);
                            Engine.setState(15);
                        }
                        if (introStep == 4) {
                            careerMode = true;
                            showMessage = false;
                            messageTicks = 0;
                            Scene.setClip((byte) 0);
                            Scene.setClip(Scene.clip);
                            Engine.setState(22);
                        }
                        if (introStep == 10) {
                            cursor = 0;
                            showMessage = false;
                            messageTicks = 0;
                            Engine.setState(0);
                        }
                    } else if (Ui.mode == 1) {
                        if (introStep == 4) {
                            aiGames = 1;
                            humanPlayer = true;
                            messageTicks = 0;
                            Engine.setState(17);
                        } else if (introStep == 10) {
                            cursor = 0;
                            showMessage = false;
                            messageTicks = 0;
                            Engine.setState(0);
                        }
                    } else if (Ui.mode == 2) {
                        if (introStep == 4) {
                            showMessage = false;
                            messageTicks = 0;
                            Scene.setClip((byte) 0);
                            Scene.setClip(Scene.clip);
                            Engine.setState(22);
                        } else if (introStep == 10) {
                            cursor = 0;
                            humanPlayer = false;
                            bankerMode = true;
                            showMessage = false;
                            messageTicks = 0;
                            Engine.setState(0);
                        }
                    }
                    // Music changes only when the new state picks different music, except for a
                    // change from music 2 to music 3 while still in the intro.
                    int newMusic = Engine.musicFor(Engine.state);
                    if (music != newMusic && (music != 2 || newMusic != 3 || Engine.state != 21)) {
                        Engine.playMusic(Engine.state);
                    }
                }
                break;
            case 22:
                {
                    // Scene keeps animating throughout the contestant draw.
                    Scene.update();
                    finalReached = false;
                    if (Ui.backPressed()) {
                        Engine.setState(7);
                        break;
                    }
                    // The first phase lasts shuffleLength ticks. After it the contestant is
                    // decided once and revealTicks is set to 200, and draw counts it on from
                    // there. Above 200, fire leads to the profile screen.
                    if (++shuffleTicks > shuffleLength) {
                        if (revealTicks > 200) {
                            lightPhase = 0;
                            lightTicks = 0;
                            if (Ui.firePressed()) {
                                showMessage = true;
                                Scene.setClip((byte) 2);
                                Engine.setState(17);
                            }
                            break;
                        }
                        // Without earlier games the computer plays. Any positive aiGames gives
                        // control to the player and places the player's character on the own case,
                        // which also overrides the coin toss for aiGames == 1.
                        humanPlayer = false;
                        if (aiGames == 1) {
                            if (Device.random(2) == 0) {
                                humanPlayer = false;
                            } else {
                                humanPlayer = true;
                            }
                        }
                        if (aiGames > 0) {
                            humanPlayer = true;
                            placeContestant();
                        }
                        revealTicks = 200;
                        break;
                    }
                    // stateTicks / 50 % 8 is 0 for ticks 0..49, 400..449 and so on, and
                    // vibrate(200) is called on every one of those ticks while vibration is on.
                    int pulse = Engine.stateTicks / 50 % 8;
                    if (pulse == 0 && Ui.vibrationOn) {
                        Device.vibrate(200);
                    }
                    break;
                }
            case 23:
                // The closing line is chosen from wonBig once, on entry.
                if (Engine.stateFrames == 0 && Engine.previousState != 7) {
                    if (wonBig) {
                        winnerText = Texts.pick(Texts.winnerLines);
                    } else {
                        loserText = Texts.pick(Texts.loserLines);
                    }
                }
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Ui.firePressed()) {
                    // Step 0 pages through Texts.endLines. Step 1 shows the win or lose text, and
                    // the next fire resets the board with resetGame and returns to intro page 3
                    // for the next game.
                    switch (endStep) {
                        case 0:
                            if (++endPage >= Texts.endLines.length) {
                                endPage = 0;
                                endStep++;
                            }
                            break;
                        case 1:
                            wonBig = false;
                            endStep = 0;
                            resetGame();
                            introStep = 3;
                            Engine.setState(21);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 24:
                if (Engine.stateFrames == 0 && Engine.previousState != 7) {
                    // fillText treats states 24 and 28 specially and uses the cursor's label as
                    // the case number.
                    luckyNumberText = fillText(Texts.pick(Texts.luckyNumberLines));
                }
                if (Ui.backPressed()) {
                    Engine.setState(62);
                }
                // luckyConfirm true opens the case through pickCase; false returns to browsing.
                if (Ui.firePressed()) {
                    if (luckyConfirm) {
                        luckyConfirm = false;
                        pickCase();
                    } else {
                        luckyConfirm = false;
                        Engine.setState(0);
                    }
                }
                // Up or down flips the choice.
                if (!Ui.upPressed() && !Ui.downPressed()) {
                    break;
                }
                luckyConfirm = !luckyConfirm;
                break;
            case 25:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // On entry a bonus deal question is picked and no-deal is preselected.
                if (Engine.stateTicks == 0) {
                    dealChoice = false;
                    bankerFrame = 0;
                    dealQuestionText = Texts.pick(Texts.bonusDealLines);
                }
                dealTicks++;
                // Step 0 shows the question. In step 1, up or down flips dealChoice and fire
                // applies it: a deal goes to the final reveal in case 5 and a refusal to the
                // no-deal screen 45.
                if (dealStep == 0) {
                    if (Ui.firePressed()) {
                        dealStep++;
                        dealPage = 0;
                    }
                    break;
                }
                if (dealStep == 1) {
                    if (Ui.firePressed()) {
                        dealQuestionText = Texts.pick(Texts.bonusDealLines);
                        offerPhase = 5;
                        dealAccepted = dealChoice;
                        dealTicks = 0;
                        dealStep = 0;
                        if (dealAccepted) {
                            Engine.setState(5);
                        } else {
                            Engine.setState(45);
                        }
                    }
                    if (!Ui.upPressed() && !Ui.downPressed()) {
                        break;
                    }
                    dealChoice = !dealChoice;
                }
                break;
            case 28:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // Outside career mode the lucky case screen is skipped in favour of case 6.
                if (!careerMode) {
                    Engine.setState(6);
                    break;
                }
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // After a deal a different lucky line is used.
                if (Engine.stateFrames == 0 && Engine.previousState != 7 && dealAccepted) {
                    luckyDealText = Texts.pick(Texts.luckyDealAcceptedLines);
                }
                luckyShown = true;
                luckyVisible = true;
                // Three pages. The second restarts Engine.stateTicks, and after the third the
                // automatic opening resumes with openStep reset.
                if (Ui.firePressed()) {
                    if (++luckyStep == 2) {
                        Engine.stateTicks = 0;
                    }
                    if (luckyStep == 3) {
                        luckyStep = 0;
                        openStep = 1;
                        luckyVisible = false;
                        Engine.setState(6);
                    }
                }
                break;
            case 29:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // The caller's closing choice is a coin toss from Device.random(200), overridden
                // by offerTier: tier 4 (an offer over 140 percent of calcOffer) forces
                // callChoiceAText, and tier 0 (under 60 percent) forces callChoiceBText.
                if (Engine.stateTicks == 0) {
                    int roll = Device.random(200);
                    if (roll < 100) {
                        callerLine = callChoiceAText;
                    } else {
                        callerLine = callChoiceBText;
                    }
                    int tier;
                    if ((tier = offerTier()) > 3) {
                        callerLine = callChoiceAText;
                    }
                    if (tier < 1) {
                        callerLine = callChoiceBText;
                    }
                }
                callVisible = true;
                if (Ui.firePressed()) {
                    int music = Engine.musicFor(Engine.state);
                    callStep++;
                    if (music != Engine.musicFor(Engine.state)) {
                        Engine.playMusic(Engine.state);
                    }
                    // After three pages, new call texts and a new caller are drawn for next time,
                    // and play moves to the offer menu in case 36.
                    if (callStep == 3) {
                        callVisible = false;
                        callStep = 0;
                        callEndText = Texts.pick(Texts.callEndLines);
                        callText = Texts.pick(Texts.callLines);
                        callChoiceAText = Texts.pick(Texts.callChoiceALines);
                        callChoiceBText = Texts.pick(Texts.callChoiceBLines);
                        callerSlot = Device.random(21);
                        Engine.setState(36);
                    }
                }
                break;
            case 32:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Engine.stateFrames == 0) {
                    topGoneFrame = 0;
                }
                // Page 0 plays an animation that gains one frame every third tick after tick 20,
                // and past frame 20 it moves to page 1 by itself. draw shows frames 0..4 only.
                if (topGoneStep == 0) {
                    if (Engine.stateTicks > 20 && Engine.stateTicks % 3 == 0) {
                        topGoneFrame++;
                    }
                    if (topGoneFrame > 20) {
                        topGoneStep++;
                    }
                }
                topGoneVisible = true;
                topPrizeGone = true;
                // Fire advances the page, and at page 4 new lines are picked for next time. If the
                // round ended on this prize the summary follows; otherwise a human player returns
                // to the reveal in case 3 and the computer to case 6.
                if (Ui.firePressed() && ++topGoneStep == 4) {
                    topGoneVisible = false;
                    topGoneText = Texts.pick(Texts.topGoneLines);
                    topGoneReactText = Texts.pick(Texts.topGoneReactLines);
                    topGoneEndText = Texts.pick(Texts.topGoneEndLines);
                    topGoneStep = 0;
                    offerPhase = 0;
                    if (roundEndsOnTop) {
                        markOpened();
                        revealTicks = 0;
                        opensThisRound = 0;
                        roundEndsOnTop = false;
                        Engine.setState(18);
                        break;
                    }
                    if (humanPlayer) {
                        Engine.setState(3);
                        break;
                    }
                    Engine.setState(6);
                }
                break;
            case 33:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Engine.stateFrames == 0 && Engine.previousState != 7) {
                    // After round 4, with at most three of the top five gone, the late lines are
                    // used.
                    if (round > 4 && topPrizesOpened() <= 3) {
                        offerComingText = Texts.pick(Texts.offerComingLateLines);
                    } else {
                        offerComingText = Texts.pick(Texts.offerComingLines);
                    }
                }
                // Banker mode skips this page and goes straight to the offer screen.
                if (bankerMode) {
                    Engine.setState(9);
                }
                comingVisible = true;
                // The first fire goes on to the offer screen 9.
                if (Ui.firePressed() && ++comingStep == 1) {
                    comingStep = 0;
                    comingVisible = false;
                    comingVisible = false;
                    Engine.setState(9);
                }
                break;
            case 34:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // A pending bonus offer jumps to page 2 with the bonus line, clears any deal, and
                // marks the game as ending on the bonus.
                if (Engine.stateFrames == 0 && Engine.previousState != 7 && bonusOffer) {
                    bonusStep = 2;
                    bonusText = Texts.pick(Texts.bonusLines);
                    dealAccepted = false;
                    bonusEnding = true;
                }
                if (Ui.firePressed()) {
                    // Pages -1, 0 and 1 advance on fire; page 2 returns to browsing.
                    switch (bonusStep) {
                        case -1:
                            bonusStep++;
                            break;
                        case 0:
                        case 1:
                            bonusStep++;
                            break;
                        case 2:
                            bonusStep = 0;
                            Engine.setState(0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 35:
                // 999 is above 40, so drawBanker and drawCrowd draw nothing on this screen.
                if (Engine.stateTicks == 0) {
                    bankerFrame = 999;
                }
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Ui.firePressed()) {
                    Engine.setState(37);
                }
                break;
            case 36:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Ui.firePressed()) {
                    // Offer menu: row 0 opens the Scene view in case 38, row 1 the call screens in
                    // 29, and row 2 goes on to the offer intro in 35. The cursor wraps between 0
                    // and 2.
                    switch (offerMenuCursor) {
                        case 0:
                            Engine.setState(38);
                            break;
                        case 1:
                            Engine.setState(29);
                            break;
                        case 2:
                            Engine.setState(35);
                            offerMenuCursor = 0;
                            break;
                        default:
                            break;
                    }
                }
                if (Ui.downPressed()) {
                    offerMenuCursor++;
                }
                if (Ui.upPressed()) {
                    offerMenuCursor--;
                }
                if (offerMenuCursor > 2) {
                    offerMenuCursor = 0;
                }
                if (offerMenuCursor < 0) {
                    offerMenuCursor = 2;
                }
                break;
            case 37:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Engine.stateTicks == 0) {
                    dealChoice = false;
                    bankerFrame = 0;
                    if (sideGameOffer) {
                        dealQuestionText = Texts.pick(Texts.sideDealQuestionLines);
                    } else {
                        dealQuestionText = Texts.pick(Texts.dealQuestionLines);
                    }
                }
                // The current offer updates bestOffer only while dealTicks is 0, that is on the
                // first tick of a step.
                if (dealTicks == 0 && offer > bestOffer) {
                    bestOffer = offer;
                }
                dealTicks++;
                if (humanPlayer) {
                    // For a human player, step 0 shows the question, with two more hint pages for
                    // a side-game offer (dealPage 0..2); step 1 is the choice.
                    if (dealStep == 0) {
                        if (Ui.firePressed()) {
                            if (sideGameOffer) {
                                if (dealPage == 2) {
                                    dealStep++;
                                    dealPage = 0;
                                    break;
                                }
                                dealPage++;
                                break;
                            }
                            dealStep++;
                            dealPage = 0;
                            dealTicks = 0;
                        }
                        break;
                    }
                    if (dealStep == 1) {
                        if (Ui.firePressed()) {
                            if (sideGameOffer) {
                                dealQuestionText = Texts.pick(Texts.sideDealQuestionLines);
                            } else {
                                dealQuestionText = Texts.pick(Texts.dealQuestionLines);
                            }
                            // offerPhase 5 records that the decision has been made.
                            offerPhase = 5;
                            dealAccepted = dealChoice;
                            dealTicks = 0;
                            // A deal raises the banker's mood by 2 and a refusal lowers it by 2;
                            // career mode also counts them in stats[0] and stats[1].
                            if (dealAccepted) {
                                bankerMood += 2;
                            } else {
                                bankerMood -= 2;
                            }
                            if (careerMode) {
                                if (dealAccepted) {
                                    stats[0] = (byte) (stats[0] + 1);
                                } else {
                                    stats[1] = (byte) (stats[1] + 1);
                                }
                            }
                            // The answered offer goes into offerHistory. Once all six slots are
                            // full, entries shift left and the oldest drops out, so after seven
                            // offers the list holds offers two to seven.
                            if (historyCount < offerHistory.length) {
                                offerHistory[historyCount] = offer;
                                historyCount++;
                            } else {
                                for (int i = 0; i < offerHistory.length - 1; i++) {
                                    offerHistory[i] = offerHistory[i + 1];
                                }
                                offerHistory[offerHistory.length - 1] = offer;
                            }
                            dealStep = 0;
                            // With only the final two cases closed (casesLeft below 1) and no
                            // deal, the swap question in case 43 follows on a coin toss, or always
                            // in variants 1 and 3 when SideGame.doubled is false; otherwise the
                            // final reveal follows. A deal also ends in the final reveal, passing
                            // through the side-game offer in case 10 when one was made, with
                            // SideGame.doubled tossed again. A refusal goes to the no-deal screen
                            // 45.
                            if (casesLeft() < 1 && !dealAccepted
                                    && (Device.random(2) == 1 || (Engine.variant == 1 || Engine.variant == 3) && !SideGame.doubled)) {
                                Engine.setState(43);
                            } else if (casesLeft() <= 0) {
                                Engine.setState(5);
                            } else if (dealAccepted) {
                                if (sideGameOffer) {
                                    SideGame.doubled = Device.random(2) == 0;
                                    Engine.setState(10);
                                } else {
                                    SideGame.doubled = Device.random(2) == 0;
                                    Engine.setState(5);
                                }
                            } else {
                                Engine.setState(45);
                            }
                        }
                        if (!Ui.upPressed() && !Ui.downPressed()) {
                            break;
                        }
                        dealChoice = !dealChoice;
                    }
                    break;
                }
                // Computer contestant: fire starts step 1, the decision is made at dealTicks 15
                // and applied once dealTicks passes 30.
                if (dealStep == 0) {
                    if (Ui.firePressed()) {
                        dealStep++;
                        dealTicks = 0;
                    }
                    break;
                }
                if (dealStep == 1) {
                    if (dealTicks > 30) {
                        offerPhase = 5;
                        dealAccepted = dealChoice;
                        // In banker mode the computer's choices are counted in stats[9] and
                        // stats[10] and saved straight away.
                        if (bankerMode) {
                            if (dealAccepted) {
                                stats[9]++;
                            } else {
                                stats[10]++;
                            }
                            Records.saveStats();
                        }
                        dealTicks = 0;
                        if (dealAccepted) {
                            bankerMood += 2;
                        } else {
                            bankerMood -= 2;
                        }
                        if (historyCount < offerHistory.length) {
                            offerHistory[historyCount] = offer;
                            historyCount++;
                        } else {
                            for (int i = 0; i < offerHistory.length - 1; i++) {
                                offerHistory[i] = offerHistory[i + 1];
                            }
                            offerHistory[offerHistory.length - 1] = offer;
                        }
                        dealStep = 0;
                        // Same routing as for a human player, except that only the coin toss can
                        // lead to the swap question.
                        if (casesLeft() < 1 && !dealAccepted && Device.random(2) == 1) {
                            Engine.setState(43);
                        } else if (casesLeft() <= 0) {
                            Engine.setState(5);
                        } else if (dealAccepted) {
                            Engine.setState(5);
                        } else {
                            Engine.setState(45);
                        }
                    }
                    if (dealTicks == 15) {
                        // The computer contestant decides from how good the offer is
                        int tier = offerTier();
                        // Tier 0 always refuses, tiers 1 to 3 deal only when Device.random(6)
                        // returns 1 (one chance in six), and tier 4 always deals. The early
                        // returns skip the System.gc at the end of update, so each makes that call
                        // itself.
                        switch (tier) {
                            case 0:
                                dealChoice = false;
                                guessEntered = false;
                                System.gc();
                                return;
                            case 1:
                            case 2:
                            case 3:
                                if (Device.random(6) != 1) {
                                    dealChoice = false;
                                    guessEntered = false;
                                    System.gc();
                                    return;
                                }
                                break;
                            case 4:
                                break;
                            default:
                                System.gc();
                                return;
                        }
                        dealChoice = true;
                    }
                }
                break;
            case 38:
                Scene.update();
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // Fire returns to the offer menu; back is handled above.
                if (!Ui.firePressed() && !Ui.backPressed()) {
                    break;
                }
                Engine.setState(36);
                break;
            case 39:
                Scene.update();
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // In banker mode this call sequence is skipped for the offer intro in 35.
                if (bankerMode) {
                    Engine.setState(35);
                }
                if (Ui.firePressed()) {
                    callStep++;
                    Engine.playMusic(Engine.state);
                    // After five pages the answer from page 3 is applied: true raises bankerMood
                    // by 1 and false lowers it by 1. New call texts and a new caller are then
                    // drawn.
                    if (callStep == 5) {
                        if (callChoice) {
                            bankerMood++;
                        } else {
                            bankerMood--;
                        }
                        Records.saveStats();
                        callVisible = false;
                        callStep = 0;
                        callEndText = Texts.pick(Texts.callEndLines);
                        callText = Texts.pick(Texts.callLines);
                        callChoiceAText = Texts.pick(Texts.callChoiceALines);
                        callChoiceBText = Texts.pick(Texts.callChoiceBLines);
                        callerSlot = Device.random(21);
                        callChoice = false;
                        Engine.setState(35);
                    }
                }
                // Up or down flips the answer only on page 3, where draw highlights the selected
                // answer.
                if (callStep == 3 && (Ui.upPressed() || Ui.downPressed())) {
                    callChoice = !callChoice;
                }
                break;
            case 40:
                {
                    // stateTicks / 10 % 2 is 0 for ten ticks in every twenty, giving a pulsing
                    // buzz while vibration is on.
                    int pulse = Engine.stateTicks / 10 % 2;
                    if (pulse == 0 && Ui.vibrationOn) {
                        Device.vibrate(200);
                    }
                    if (Ui.backPressed()) {
                        Engine.setState(7);
                        break;
                    }
                    if (Ui.firePressed()) {
                        Engine.setState(41);
                    }
                    break;
                }
            case 41:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Ui.firePressed()) {
                    bankerFrame = 0;
                    // Three pages (callPage 0..2), then on to the offer amount screen 42.
                    if (++callPage > 2) {
                        callPage = 0;
                        Engine.setState(42);
                        callTicks = 0;
                    }
                }
                callTicks++;
                break;
            case 42:
                // On entry, a one-time bonus offer is made in career mode after round 4 when the
                // human player still has prize 19, 20 or 21 unopened. bonusUsed limits it to once
                // until resetGame.
                if (Engine.stateFrames == 0 && Engine.previousState != 7
                        && (bonusOffer = careerMode && round > 4 && (!prizeOpened[19] || !prizeOpened[20] || !prizeOpened[21])
                                && humanPlayer && !bonusUsed)) {
                    bonusUsed = true;
                }
                offerVisible = true;
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Ui.firePressed()) {
                    // The test comes down to a bonus offer with a next page left, in which case
                    // fire pages through Texts.bonusPages.
                    if (bonusOffer && (!bonusOffer || bonusPage + 1 <= Texts.bonusPages.length - 1)) {
                        if (bonusOffer) {
                            bonusPage++;
                        }
                        break;
                    }
                    offerPage++;
                    showMessage = true;
                    offerVisible = false;
                    offerPage = 0;
                    // A new amount line is picked for the next offer.
                    offerAmountText = Texts.pick(Texts.offerAmountLines);
                    bonusPage = 0;
                    // The bonus goes on to its own deal question in case 25. With only the final
                    // pair left play goes to the final reveal; otherwise browsing resumes.
                    if (bonusOffer) {
                        Engine.setState(25);
                        break;
                    }
                    if (casesLeft() < 1) {
                        Engine.setState(5);
                        break;
                    }
                    // 60 is above 40, so the banker animation does not play when browsing resumes.
                    bankerFrame = 60;
                    Engine.setState(0);
                }
                break;
            case 43:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                swapTicks++;
                swapOffered = true;
                // The player flips the answer with left or right and confirms with fire.
                // swapChoice false means exchange, because swapped is set to its opposite.
                if (humanPlayer) {
                    if (Ui.firePressed()) {
                        swapped = !swapChoice;
                        swapTicks = 0;
                        if (swapped) {
                            swapOwnCase();
                        }
                        Engine.setState(5);
                        swapChoice = false;
                    }
                    if (!Ui.leftPressed() && !Ui.rightPressed()) {
                        break;
                    }
                    swapChoice = !swapChoice;
                    break;
                }
                // The computer decides by coin toss at tick 15 and acts once the count passes 30.
                if (swapTicks > 30) {
                    swapped = !swapChoice;
                    swapTicks = 0;
                    if (swapped) {
                        swapOwnCase();
                    }
                    Engine.setState(5);
                }
                if (swapTicks == 15) {
                    if (Device.random(2) == 1) {
                        swapChoice = true;
                        break;
                    }
                    swapChoice = false;
                }
                break;
            case 44:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                }
                Scene.handleInput();
                break;
            case 45:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                // On entry, a refused bonus starts on page 1 with the bonus reaction. Otherwise
                // page 0 uses a no-deal line and page 1 a reaction: a big-prize line after round 4
                // while prizes 20 and 21 are both unopened, and the side-game line in variants 1
                // and 3 with SideGame.doubled and fewer than five closed cases.
                if (Engine.stateFrames == 0 && Engine.previousState != 7) {
                    if (bonusOffer) {
                        noDealStep = 1;
                        noDealReactText = Texts.pick(Texts.bonusNoDealLines);
                    } else {
                        noDealText = Texts.pick(Texts.noDealLines);
                        if (round > 4 && !prizeOpened[20] && !prizeOpened[21]) {
                            noDealBigText = Texts.pick(Texts.noDealBigLines);
                        } else {
                            noDealReactText = Texts.pick(Texts.noDealReactLines);
                        }
                        if ((Engine.variant == 1 || Engine.variant == 3) && Scene.closedCount() < 5 && SideGame.doubled) {
                            noDealReactText = Texts.pick(Texts.noDealSideLines);
                        }
                    }
                }
                noDealVisible = true;
                if (Ui.firePressed()) {
                    if (noDealStep == 0) {
                        noDealStep++;
                        break;
                    }
                    noDealFrame = 0;
                    noDealStep = 0;
                    noDealVisible = false;
                    noDealVisible = false;
                    // opensPerRound has entries for rounds 0..6, so round 7 means every round is
                    // done and the final reveal follows.
                    if (round == 7) {
                        Engine.setState(5);
                        break;
                    }
                    Engine.setState(0);
                }
                break;
            case 46:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                }
                if (Ui.firePressed()) {
                    // quitChoice true saves the stats and quits; false returns to the pause menu.
                    // Up or down flips it.
                    if (quitChoice) {
                        quitChoice = false;
                        Records.saveStats();
                        Ui.quit();
                    } else {
                        quitChoice = false;
                        Engine.setState(7);
                    }
                }
                if (!Ui.upPressed() && !Ui.downPressed()) {
                    break;
                }
                quitChoice = !quitChoice;
                break;
            case 47:
                if (Ui.backPressed()) {
                    helpPage = 0;
                    Engine.setState(7);
                }
                // Left and right page through the help, wrapping at both ends.
                if (Ui.rightPressed()) {
                    if (helpPage < Texts.helpPages.length - 1) {
                        helpPage++;
                    } else {
                        helpPage = 0;
                    }
                }
                if (Ui.leftPressed()) {
                    if (helpPage > 0) {
                        helpPage--;
                        break;
                    }
                    helpPage = Texts.helpPages.length - 1;
                }
                break;
            case 48:
                if (Ui.backPressed()) {
                    optionCursor = 0;
                    Engine.setState(7);
                }
                // These tests leave optionCursor on row 1, vibration, whenever the device supports
                // it, and on row 0, sound, otherwise; fire opens the matching screen 50 or 49.
                if (optionCursor == 0) {
                    optionCursor = 1;
                }
                if (optionCursor == 1 && !Device.vibrationSupported) {
                    optionCursor = 0;
                }
                if (optionCursor == -1) {
                    optionCursor = 1;
                }
                if (optionCursor == 2) {
                    optionCursor = 0;
                }
                if (Ui.firePressed()) {
                    switch (optionCursor) {
                        case 0:
                            Engine.setState(49);
                            break;
                        case 1:
                            Engine.setState(50);
                            break;
                        default:
                            break;
                    }
                    optionCursor = 0;
                }
                break;
            case 49:
                // Fire applies the row: row 0 turns sound on and row 1 turns it off, then options
                // resume.
                if (Ui.firePressed()) {
                    Engine.setState(48);
                    switch (optionCursor) {
                        case 0:
                            Ui.soundOn = true;
                            break;
                        case 1:
                            Ui.soundOn = false;
                            break;
                        default:
                            break;
                    }
                    optionCursor = 0;
                } else if (Ui.backPressed()) {
                    Engine.setState(48);
                    optionCursor = 0;
                }
                // On entry the cursor starts on the current sound setting.
                if (Engine.stateTicks == 0) {
                    if (Ui.soundOn) {
                        optionCursor = 0;
                    } else {
                        optionCursor = 1;
                    }
                }
                if (Ui.upPressed() && --optionCursor == -1) {
                    optionCursor = 1;
                }
                if (Ui.downPressed() && ++optionCursor == 2) {
                    optionCursor = 0;
                }
                break;
            case 50:
                if (Ui.backPressed() || Ui.firePressed()) {
                    Engine.setState(48);
                    optionCursor = 0;
                }
                // On entry the cursor starts on the current vibration setting.
                if (Engine.stateTicks == 0) {
                    if (Ui.vibrationOn) {
                        optionCursor = 0;
                    } else {
                        optionCursor = 1;
                    }
                }
                // Vibration changes as soon as up or down is pressed, with a test buzz when it is
                // turned on, and the setting is saved every time.
                if (Ui.upPressed()) {
                    if (--optionCursor == -1) {
                        optionCursor = 1;
                    }
                    switch (optionCursor) {
                        case 0:
                            Ui.vibrationOn = true;
                            Device.vibrate(200);
                            break;
                        case 1:
                            Ui.vibrationOn = false;
                            break;
                        default:
                            break;
                    }
                    Records.saveSettings();
                }
                if (Ui.downPressed()) {
                    if (++optionCursor == 2) {
                        optionCursor = 0;
                    }
                    switch (optionCursor) {
                        case 0:
                            Ui.vibrationOn = true;
                            Device.vibrate(200);
                            break;
                        case 1:
                            Ui.vibrationOn = false;
                            break;
                        default:
                            break;
                    }
                    Records.saveSettings();
                }
                break;
            case 51:
                {
                    int pulse = Engine.stateTicks / 10 % 2;
                    if (pulse == 0 && Ui.vibrationOn) {
                        Device.vibrate(200);
                    }
                    if (Ui.backPressed()) {
                        Engine.setState(7);
                        break;
                    }
                    if (Ui.firePressed()) {
                        Engine.setState(52);
                    }
                    break;
                }
            case 52:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Ui.firePressed()) {
                    bankerFrame = 0;
                    if (++callPage > 2) {
                        callPage = 0;
                        if (bankerMode) {
                            Engine.setState(53);
                        } else {
                            Engine.setState(33);
                        }
                        callTicks = 0;
                    }
                }
                callTicks++;
                break;
            case 53:
                {
                    // The player types in the banker's offer on the keypad
                    if (!guessPaused) {
                        if (Ui.backPressed()) {
                            Engine.setState(7);
                            break;
                        }
                        // Page 0 shows the instruction text; fire opens the keypad.
                        if (guessStep == 0) {
                            if (Ui.firePressed()) {
                                guessStep++;
                            }
                            break;
                        }
                        // Key 6 pauses entry and shows the Scene view, which back leaves again.
                        if (Device.keyPressed((byte) 6, true)) {
                            guessPaused = true;
                            Engine.playMusic(Engine.state);
                        }
                        // previous allows a key press that would exceed the cap to be undone
                        // below.
                        int previous = guessInput;
                        Device.keyPressed((byte) 5, true);
                        // Keys 9..18 type the digits 0..9, shifting them into the amount from the
                        // right.
                        if (Device.keyPressed((byte) 9, true)) {
                            guessInput *= 10;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 10, true)) {
                            guessInput = guessInput * 10 + 1;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 11, true)) {
                            guessInput = guessInput * 10 + 2;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 12, true)) {
                            guessInput = guessInput * 10 + 3;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 13, true)) {
                            guessInput = guessInput * 10 + 4;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 14, true)) {
                            guessInput = guessInput * 10 + 5;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 15, true)) {
                            guessInput = guessInput * 10 + 6;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 16, true)) {
                            guessInput = guessInput * 10 + 7;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 17, true)) {
                            guessInput = guessInput * 10 + 8;
                            digitFlash = 6;
                        } else if (Device.keyPressed((byte) 18, true)) {
                            guessInput = guessInput * 10 + 9;
                            digitFlash = 6;
                        } else if (!Device.keyPressed((byte) 19, true) && !Device.keyPressed((byte) 7, true)) {
                            if (Device.keyPressed((byte) 4, true) && guessInput > 0) {
                                // Amounts above 1000000, which is ten thousand pounds, are rounded
                                // down to whole pounds before they are submitted.
                                if (guessInput > 1000000) {
                                    guessInput -= guessInput % 100;
                                }
                                enterFlash = 6;
                                offer = guessInput;
                                offerPhase = 15;
                                guessEntered = true;
                                guessInput = 0;
                                // stats[11] rises by 10 for an offer keyed above calcOffer and
                                // falls by 10 for one below, capped at 97.
                                int expected = calcOffer();
                                if (offer > expected) {
                                    stats[11] += 10;
                                } else if (offer < expected) {
                                    stats[11] = (byte) Math.max(stats[11] - 10, Byte.MIN_VALUE);
                                }
                                if (stats[11] > 97) {
                                    stats[11] = 97;
                                }
                                Records.saveStats();
                            }
                        } else {
                            guessInput = 0;
                            clearFlash = 6;
                        }
                        // Past 999999 the amount is kept in whole pounds. Up to 9999999 the pence
                        // are dropped, and a longer entry moves its last typed digit to the
                        // hundreds place. From 1000000, typing 5 gives 10000005, which becomes
                        // 10000005 + 500 - 5 = 10000500.
                        if (guessInput > 999999) {
                            if (guessInput > 999999 && guessInput <= 9999999) {
                                guessInput -= guessInput % 100;
                            } else {
                                int lastDigit = guessInput % 10;
                                guessInput = guessInput + lastDigit * 100 - lastDigit;
                            }
                        }
                        // Anything over 25000000, the largest entry in prizeValues, undoes the key
                        // press.
                        if (guessInput > 25000000) {
                            digitFlash = 0;
                            guessInput = previous;
                        }
                        // A submitted amount moves on to the offer-coming screen 33 only after
                        // draw has counted enterFlash down to 0.
                        if (guessEntered && enterFlash <= 0) {
                            guessStep = 0;
                            guessPaused = false;
                            Engine.setState(33);
                        }
                        break;
                    }
                    // While paused, key 6 is read and dropped, and only back resumes entry.
                    Device.keyPressed((byte) 6, true);
                    if (Ui.backPressed()) {
                        guessPaused = false;
                        Engine.playMusic(Engine.state);
                    }
                    break;
                }
            case 54:
                if (Ui.backPressed()) {
                    Engine.setState(7);
                    break;
                }
                if (Ui.firePressed()) {
                    summaryTicks = 0;
                    // State 59 is set as the return target before going on to state 62.
                    Engine.setReturnState(59);
                    Engine.setState(62);
                }
                break;
            case 55:
                if (Ui.firePressed()) {
                    // Coming from the final reveal continues to the career end; coming from the
                    // intro returns to it.
                    if (Engine.previousState == 5) {
                        Engine.setState(54);
                        break;
                    }
                    Engine.setState(21);
                }
                break;
            case 56:
                SideGame.updatePick();
                break;
            case 57:
                SideGame.updateReveal();
                break;
            case 58:
                SideGame.updateResult();
                break;
            default:
                break;
        }
        // Every tick ends by asking the VM to collect garbage.
        System.gc();
    }

    /**
     * Paints the current Engine.state from the same static fields that update uses. Most cases
     * draw and return. Cases 25 and 36 instead fill the cursor variables and break to the shared
     * tail at the end. Some cases also move the game on: case 1 finishes a scroll and picks the
     * next state, case 5 works out the result once, and cases 21 and 22 move introStep and
     * revealTicks.
     */
    static void draw(Graphics graphics) {
        // Shared tail for the menu screens that end with a cursor
        Graphics cursorGraphics = null;
        int cursorX = 0;
        int cursorTop = 0;
        int cursorGap = 0;
        int cursorRow = 0;
        switch (Engine.state) {
            case 0:
                // Comes down to a human player who holds a case, outside banker mode, with canPick
                // set.
                if ((humanPlayer || ownSlot == -1) && ownSlot != -1 && (!bankerMode || ownSlot == -1) && canPick) {
                    if (boardView) {
                        Scene.draw(graphics);
                    } else {
                        Assets.clear(2031901);
                        drawCases();
                        // The centred case gets its highlight sprite and the label sprite 16 +
                        // label - 1.
                        if (ownSlot != cursor && !prizeOpened[caseOrder[cursor]]) {
                            Assets.drawSprite(83, 61, 102, 0, 0);
                            Assets.drawSprite(16 + caseLabels[cursor] - 1, 61, 102, 0, 0);
                        }
                        if (humanPlayer && round != 0) {
                            // A right arrow appears when a closed case other than the player's
                            // lies beyond the cursor. A white outline is added in alternate
                            // four-frame spans (stateFrames / 4 % 2 == 1), so the arrow blinks.
                            if (cursor < caseOrder.length - 1) {
                                boolean hasMore = false;
                                for (int i = cursor + 1; i < caseOrder.length; i++) {
                                    if (!prizeOpened[caseOrder[i]] && ownSlot != i) {
                                        hasMore = true;
                                        break;
                                    }
                                }
                                if (hasMore) {
                                    if (Engine.stateFrames / 4 % 2 == 1) {
                                        graphics.setColor(16777215);
                                        graphics.fillTriangle(173, 127, 163, 114, 163, 140);
                                    }
                                    graphics.setColor(80510);
                                    graphics.fillTriangle(171, 127, 165, 117, 165, 137);
                                }
                            }
                            // The same for the left arrow, looking at slots before the cursor.
                            if (cursor > 0) {
                                boolean hasMore = false;
                                for (int i = 0; i < cursor; i++) {
                                    if (!prizeOpened[caseOrder[i]] && ownSlot != i) {
                                        hasMore = true;
                                        break;
                                    }
                                }
                                if (hasMore) {
                                    if (Engine.stateFrames / 4 % 2 == 1) {
                                        graphics.setColor(16777215);
                                        graphics.fillTriangle(3, 127, 13, 114, 13, 140);
                                    }
                                    graphics.setColor(80510);
                                    graphics.fillTriangle(5, 127, 11, 117, 11, 137);
                                }
                            }
                        }
                        // Computer play shows text 683 at the bottom once a round is under way.
                        // The select key appears only on a closed, non-own case, and in round 0
                        // only after more than 3 idle ticks.
                        if (!humanPlayer) {
                            if (round != 0) {
                                Assets.drawText(1, Assets.text((short) 683), 11, 197, 3);
                            } else if (idleTicks > 3 && !prizeOpened[caseOrder[cursor]] && ownSlot != cursor) {
                                Engine.drawSoftKeys(-1, 121);
                            }
                        } else if (round != 0) {
                            if (!prizeOpened[caseOrder[cursor]] && ownSlot != cursor) {
                                Engine.drawSoftKeys(-1, 121);
                            }
                        } else if (idleTicks > 3 && !prizeOpened[caseOrder[cursor]] && ownSlot != cursor) {
                            Engine.drawSoftKeys(-1, 121);
                        }
                    }
                    Engine.drawSoftKeys(125, -1);
                }
                return;
            case 1:
                // The browsing condition plus scrolling, which the scroll state sets on every
                // tick.
                if ((humanPlayer || ownSlot == -1) && (!bankerMode || ownSlot == -1) && ownSlot != -1 && scrolling) {
                    Assets.clear(2031901);
                    // After round 0 the portrait of the character tied to the centred prize
                    // (through modelFor) is drawn on a disc whose colour depends on that
                    // character's field 6.
                    if (round > 0) {
                        if (ownSlot != cursor) {
                            if (Ui.characters[modelFor[caseOrder[cursor]]][6] == 0) {
                                graphics.setColor(11310336);
                            } else {
                                graphics.setColor(6946978);
                            }
                            graphics.fillArc(60, 48, 53, 52, 0, 360);
                            Assets.drawSprite(Assets.portraits[modelFor[caseOrder[cursor]]], 88, 76, 0, 0);
                            Assets.drawSprite(396, 88, 76, 0, 0);
                        }
                        if (fadeStep > 0) {
                            fadeStep -= 10;
                        }
                    }
                    drawCases();
                    if (!humanPlayer && round != 0) {
                        Assets.drawText(1, Assets.text((short) 683), 11, 197, 3);
                    }
                    drawCaseStep(graphics, cursor, 1);
                    // The scroll ends here. The cursor moves one slot unless the board view is up,
                    // and keepScrolling asks whether more cases lie that way without crossing
                    // between slots 10 and 11. Landing on a closed case that is not the player's,
                    // or having nowhere further to go, returns to browsing; landing on an opened
                    // or own case scrolls on.
                    if (animStep >= 7) {
                        if (!boardView) {
                            if (movingRight) {
                                cursor++;
                            } else {
                                cursor--;
                            }
                        }
                        scrolling = false;
                        canPick = true;
                        keepScrolling = canMove(movingRight, cursor) && (!movingRight || cursor != 10)
                                && (movingRight || cursor != 11);
                        if (!prizeOpened[caseOrder[cursor]] && caseOrder[cursor] != ownPrize || !keepScrolling) {
                            Engine.setState(0);
                        } else {
                            scrollX = 0;
                            animStep = 0;
                            Engine.setState(1);
                        }
                        Engine.transition = 5;
                    }
                    if (boardView) {
                        Scene.draw(graphics);
                    }
                    Engine.drawSoftKeys(125, -1);
                }
                return;
            case 2:
                // Drawn for a human player, or for the computer before it holds a case.
                if (humanPlayer || ownSlot == -1) {
                    Assets.clear(2031901);
                    drawCases();
                    if (!humanPlayer) {
                        Assets.drawText(1, Assets.text((short) 683), 11, 197, 3);
                    }
                    drawCaseStep(graphics, cursor, liftStep);
                    // At liftStep 4 the prize sprite 60 + prize index appears above the case, and
                    // the soft keys appear after 15 frames.
                    if (liftStep == 4) {
                        Assets.drawSprite(60 + caseOrder[cursor], 88, 50, 0, 0);
                        if (Engine.stateFrames > 15) {
                            if (humanPlayer) {
                                Engine.drawSoftKeys(125, 121);
                            }
                            Engine.drawSoftKeys(125, -1);
                        }
                    }
                    if (Engine.stateFrames == 0) {
                        messageSlide = 440;
                    }
                    fadeStep = 0;
                    if (textShown) {
                        Assets.text((short) 651);
                        TextBlock line = Assets.text((short) 651);
                        TextBlock extra;
                        // After a deal the main line is the text at 308 + prize and the second
                        // page compares the prize with the deal. Without a deal the main line is
                        // that prize's reveal, and prizes 17..21 add a follow-up.
                        if (dealAccepted) {
                            extra = Assets.text((short) 651);
                            line = Assets.textAt(308 + openedPrize);
                            switch (openedPrize) {
                                case 0:
                                    extra = dealt1p;
                                    break;
                                case 1:
                                    extra = dealt10p;
                                    break;
                                case 2:
                                    extra = dealt50p;
                                    break;
                                case 3:
                                    extra = dealt1;
                                    break;
                                case 4:
                                    extra = dealt5;
                                    break;
                                case 17:
                                    extra = dealt35k;
                                    break;
                                case 18:
                                    extra = dealt50k;
                                    break;
                                case 19:
                                    extra = dealt75k;
                                    break;
                                case 20:
                                    extra = dealt100k;
                                    break;
                                case 21:
                                    extra = dealt250k;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            extra = Assets.text((short) 651);
                            switch (openedPrize) {
                                case 0:
                                    line = reveal1p;
                                    break;
                                case 1:
                                    line = reveal10p;
                                    break;
                                case 2:
                                    line = reveal50p;
                                    break;
                                case 3:
                                    line = reveal1;
                                    break;
                                case 4:
                                    line = reveal5;
                                    break;
                                case 5:
                                    line = reveal10;
                                    break;
                                case 6:
                                    line = reveal50;
                                    break;
                                case 7:
                                    line = reveal100;
                                    break;
                                case 8:
                                    line = reveal250;
                                    break;
                                case 9:
                                    line = reveal500;
                                    break;
                                case 10:
                                    line = reveal750;
                                    break;
                                case 11:
                                    line = reveal1000;
                                    break;
                                case 12:
                                    line = reveal3000;
                                    break;
                                case 13:
                                    line = reveal5000;
                                    break;
                                case 14:
                                    line = reveal10k;
                                    break;
                                case 15:
                                    line = reveal15k;
                                    break;
                                case 16:
                                    line = reveal20k;
                                    break;
                                case 17:
                                    extra = followUp35k;
                                    line = reveal35k;
                                    break;
                                case 18:
                                    extra = followUp50k;
                                    line = reveal50k;
                                    break;
                                case 19:
                                    extra = followUp75k;
                                    line = reveal75k;
                                    break;
                                case 20:
                                    extra = followUp100k;
                                    line = reveal100k;
                                    break;
                                case 21:
                                    extra = followUp250k;
                                    line = reveal250k;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // contestant is kept below 22 before fillText looks up Ui.characters with
                        // it.
                        if (contestant >= 22) {
                            contestant = 0;
                        }
                        TextBlock filled = fillText(line);
                        TextBlock[] lines = {filled};
                        short[] order = {0};
                        int style = 1;
                        // The panel style follows field 6 of the prize's character: 0 gives style
                        // 0, anything else style 1.
                        if (Ui.characters[modelFor[caseOrder[cursor]]][6] == 0) {
                            style = 0;
                        }
                        drawMessageBox(graphics, 137, 0, style);
                        Assets.drawParagraph(graphics, order, lines, 12, 149, 154, 0, Assets.lineHeights[0] - 17, 16);
                        // The slide shrinks by a quarter plus one per frame: 440, 329, 246, 184
                        // and so on down to zero or below.
                        if (messageSlide > 0) {
                            messageSlide -= messageSlide / 4 + 1;
                        }
                        // The second box waits until the first has slid in, update has set
                        // secondLine, and more than 10 frames have passed. In round 1 or earlier,
                        // prizes 0 and 21 use their first-time lines instead.
                        if (extra.compareTo(Assets.text((short) 651)) != 0 && messageSlide <= 0 && secondLine
                                && Engine.stateFrames > 10) {
                            drawMessageBox(graphics, 136, 0, 2);
                            if (openedPrize == 0 && round <= 1) {
                                extra = firstPennyText;
                            }
                            if (openedPrize == 21 && round <= 1) {
                                extra = firstTopText;
                            }
                            TextBlock filledExtra = fillText(extra);
                            TextBlock[] extraLines = {filledExtra};
                            Assets.drawParagraph(graphics, new short[]{0}, extraLines, 12, 150, 154, 0,
                                    Assets.lineHeights[0] - 17, 16);
                        }
                    }
                    Engine.drawSoftKeys(125, 121);
                }
                return;
            case 3:
                // The Scene reveal is drawn only after update has counted a tick, and the continue
                // key only once Scene no longer shows the case as closed.
                if (revealTicks > 0) {
                    Scene.draw(graphics);
                    if (!Scene.isClosed((byte) openedPrize)) {
                        Engine.drawSoftKeys(-1, 121);
                    }
                }
                Engine.drawSoftKeys(125, -1);
                return;
            case 4:
                SideGame.drawIntro(graphics);
                return;
            case 5:
                if (finalVisible) {
                    Ui.drawBackground(false);
                    resultFrames++;
                    // The outcome is worked out once per game while resultPending is true. For a
                    // player, a deal wins when the prize in the case is below the offer, and a
                    // kept case wins when its prize beats bestOffer.
                    if (resultPending) {
                        if (!bankerMode) {
                            boolean won = false;
                            if (dealAccepted) {
                                if (prizeValues[ownPrize] < offer) {
                                    won = true;
                                }
                            } else if (prizeValues[ownPrize] > bestOffer) {
                                won = true;
                            }
                            wonBig = won;
                            // The line depends on deal, exchange, win and whether the exchange was
                            // offered. A deal combined with an exchange offer matches none of
                            // these tests and keeps the earlier resultLine.
                            if (!dealAccepted && !swapped && won && !swapOffered) {
                                resultLine = Texts.pick(Texts.keptWinLines);
                            } else if (dealAccepted && !swapped && won && !swapOffered) {
                                resultLine = Texts.pick(Texts.dealtWinLines);
                            } else if (dealAccepted && !swapped && !won && !swapOffered) {
                                resultLine = Texts.pick(Texts.dealtLoseLines);
                            } else if (!dealAccepted && !swapped && !won && !swapOffered) {
                                resultLine = Texts.pick(Texts.keptLoseLines);
                            } else if (!dealAccepted && !swapped && won && swapOffered) {
                                resultLine = Texts.pick(Texts.keptWinNoSwapLines);
                            } else if (!dealAccepted && swapped && won && swapOffered) {
                                resultLine = Texts.pick(Texts.swappedWinLines);
                            } else if (!dealAccepted && !swapped && !won && swapOffered) {
                                resultLine = Texts.pick(Texts.keptLoseNoSwapLines);
                            } else if (!dealAccepted && swapped && !won && swapOffered) {
                                resultLine = Texts.pick(Texts.swappedLoseLines);
                            }
                            // A game that ended on the bonus replaces the line with the bonus win
                            // or lose line.
                            if (bonusEnding) {
                                if (won) {
                                    resultLine = Texts.pick(Texts.bonusWinLines);
                                } else {
                                    resultLine = Texts.pick(Texts.bonusLoseLines);
                                }
                            }
                        } else if (dealAccepted) {
                            if (prizeValues[ownPrize] <= offer) {
                                wonBig = false;
                                resultLine = Texts.pick(Texts.bankerDealGoodLines);
                            } else {
                                wonBig = true;
                                resultLine = Texts.pick(Texts.bankerDealBadLines);
                            }
                        } else if (prizeValues[ownPrize] >= bestOffer) {
                            wonBig = false;
                            resultLine = Texts.pick(Texts.bankerKeepGoodLines);
                        } else {
                            wonBig = true;
                            resultLine = Texts.pick(Texts.bankerKeepBadLines);
                        }
                        resultPending = false;
                    }
                    Assets.text((short) 651);
                    TextBlock[] lines = {new TextBlock("")};
                    short[] order = {0};
                    // The player's own case is drawn as the opened one
                    int savedPrize = openedPrize;
                    // drawOpenCase reads openedPrize for its highlight box, so the player's prize
                    // is put there for this frame and the saved value is restored at the end of
                    // this case.
                    openedPrize = ownPrize;
                    switch (finalStep) {
                        case 0:
                            // Step 0 shows the closed case with the opening line in the lower box.
                            openStep = 1;
                            drawOpenCase(graphics, ownSlot, openStep);
                            panelSlide = 6;
                            lines[0] = fillText(finalOpenText);
                            drawMessageBox(graphics, 136, 0, 2);
                            Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                            break;
                        case 1:
                        case 2:
                            {
                                TextBlock filled = fillText(finalSuspenseText);
                                drawOpenCase(graphics, ownSlot, openStep);
                                panelSlide = 6;
                                lines[0] = filled;
                                drawMessageBox(graphics, 136, 0, 2);
                                Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0,
                                        Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        // Step 3 opens the case by one openStep per frame, then sets finalStep to
                        // 4 itself and shows the prize sprite.
                        case 3:
                            if (openStep < 4) {
                                openStep++;
                                drawOpenCase(graphics, ownSlot, openStep);
                                panelSlide = 6;
                                break;
                            }
                            finalStep = 4;
                            drawOpenCase(graphics, ownSlot, openStep);
                            panelSlide = 6;
                            Assets.drawSprite(60 + ownPrize, 88, 90, 0, 0);
                            break;
                        case 4:
                            if (openStep < 4) {
                                openStep = 4;
                            }
                            drawOpenCase(graphics, ownSlot, openStep);
                            panelSlide = 6;
                            Assets.drawSprite(60 + ownPrize, 88, 90, 0, 0);
                            // Step 4 shows the prize with the result line chosen above, in the top
                            // box.
                            lines[0] = fillText(resultLine);
                            drawMessageBox(graphics, 0, 0, 2);
                            Assets.drawParagraph(graphics, order, lines, 12, 14, 154, 0, Assets.lineHeights[0] - 17, 16);
                            break;
                        case 5:
                            {
                                drawOpenCase(graphics, ownSlot, openStep);
                                panelSlide = 6;
                                Assets.drawSprite(60 + ownPrize, 88, 90, 0, 0);
                                // The closing line depends on banker mode and wonBig.
                                TextBlock line = resultText;
                                if (bankerMode) {
                                    line = resultBankerText;
                                }
                                if (wonBig) {
                                    line = resultWinText;
                                    if (bankerMode) {
                                        line = resultBankerWinText;
                                    }
                                }
                                TextBlock filled = fillText(line);
                                // If the line contains text 618, format slot 8 receives the amount
                                // won: the offer after a deal, the case value otherwise.
                                // finalValue keeps it for the end text in case 23.
                                int marker = filled.indexOf(Assets.text((short) 618), 0);
                                if (marker != -1) {
                                    int amount = offer;
                                    if (!dealAccepted) {
                                        amount = prizeValues[ownPrize];
                                    }
                                    filled = filled.format(new TextBlock[]{new TextBlock("\\0"), new TextBlock("\\1"),
                                            new TextBlock("\\2"), new TextBlock("\\3"), new TextBlock("\\4"),
                                            new TextBlock("\\5"), new TextBlock("\\6"), new TextBlock("\\7"),
                                            formatMoney(amount, false)});
                                    finalValue = amount;
                                }
                                lines[0] = filled;
                                drawMessageBox(graphics, 0, 0, 2);
                                Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        default:
                            break;
                    }
                    Engine.drawSoftKeys(125, 121);
                    openedPrize = savedPrize;
                }
                return;
            case 6:
                Scene.draw(graphics);
                Engine.drawSoftKeys(125, -1);
                return;
            case 7:
                {
                    Ui.drawBackground(false);
                    int hasOptions = 0;
                    if (Device.vibrationSupported) {
                        hasOptions = 1;
                    }
                    // Buttons slide in from the right edge 10 pixels per tick, x = 176 -
                    // min(Ui.menuWidth, ticks * 10). Rows sit at 26 + 30 * row: 26, 56, 86, 116
                    // and 146 with the options row, and the last two move up one row without it.
                    int x = 176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10);
                    drawButton(graphics, 143, 0, Assets.text(Texts.pauseItems[0]), x, 26, 0, 0);
                    drawButton(graphics, 143, 0, Assets.text(Texts.pauseItems[1]), x, 56, 0, 0);
                    if (hasOptions != 0) {
                        drawButton(graphics, 143, 0, Assets.text(Texts.pauseItems[2]), x, 86, 0, 0);
                    }
                    drawButton(graphics, 143, 0, Assets.text(Texts.pauseItems[3]), x, 26 + 30 * (hasOptions != 0 ? 3 : 2),
                            0, 0);
                    drawButton(graphics, 143, 0, Assets.text(Texts.pauseItems[4]), x, 26 + 30 * (hasOptions != 0 ? 4 : 3),
                            0, 0);
                    // The cursor sits on row pauseCursor, centred on the button height.
                    Ui.drawCursor(graphics, x, 26 + 30 * pauseCursor + (Assets.spriteSizes[143][4] >> 1));
                    Engine.drawSoftKeys(-1, 124);
                    return;
                }
            case 8:
                {
                    Ui.drawBackground(true);
                    TextBlock[] lines = {statText};
                    short[] order = {0};
                    drawMessageBox(graphics, 0, 0, 2);
                    Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(122, 121);
                    return;
                }
            case 9:
                if (offerVisible) {
                    // Page 0 shows the offer line and the amount.
                    if (offerPage == 0) {
                        Ui.drawBackground(true);
                        offerTicks++;
                        TextBlock filled = fillText(offerText);
                        TextBlock[] lines = {filled};
                        short[] order = {0};
                        panelSlide = 6;
                        drawMessageBox(graphics, 0, 0, 2);
                        Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                        Assets.drawSprite(456, 88, 143, 0, 0);
                        Assets.drawText(1, formatMoney(offer, false), 88, 143, 3);
                    } else if (offerPage == 1) {
                        Ui.drawBackground(false);
                        // The history page lists every non-zero entry of offerHistory below its
                        // header, 27 pixels apart.
                        if (offerHistory[0] != 0) {
                            drawButton(graphics, 139, 1, Assets.text((short) 694),
                                    176 - Math.min(Ui.choiceWidth, Engine.stateTicks * 10), 0, 0, 0);
                            for (int i = 0; i < 6; i++) {
                                if (offerHistory[i] != 0) {
                                    drawButton(graphics, 139, 1, formatMoney(offerHistory[i], false),
                                            176 - Math.min(Ui.choiceWidth, Engine.stateTicks * 10), 27 * (i + 1), 0, 0);
                                }
                            }
                        }
                        offerTicks++;
                    }
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 10:
                SideGame.drawOffer(graphics);
                return;
            case 15:
                if (tutorialVisible) {
                    Ui.drawBackground(true);
                    TextBlock line = Assets.text((short) 651);
                    switch (Ui.mode) {
                        case 0:
                            // Career mode shows tutorialEndText once the page passes the end of
                            // tutorialLines, matching the extra end page in update.
                            if (tutorialPage >= Texts.tutorialLines.length) {
                                line = tutorialEndText;
                                break;
                            }
                            line = Assets.text(Texts.tutorialLines[tutorialPage]);
                            break;
                        case 1:
                            switch (Engine.variant) {
                                case 0:
                                    line = Assets.text(Texts.tutorialClassicLines[tutorialPage]);
                                    break;
                                case 1:
                                    line = Assets.text(Texts.tutorialDoubleLines[tutorialPage]);
                                    break;
                                case 2:
                                    line = Assets.text(Texts.tutorialBonusLines[tutorialPage]);
                                    break;
                                case 3:
                                    line = Assets.text(Texts.tutorialMixedLines[tutorialPage]);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            line = Assets.text(Texts.bankerTutorialLines[tutorialPage]);
                            break;
                        case 3:
                            line = Assets.text(Texts.quickTutorialLines[tutorialPage]);
                            break;
                        default:
                            break;
                    }
                    TextBlock filled = fillText(line);
                    TextBlock[] lines = {filled};
                    short[] order = {0};
                    panelSlide = 6;
                    drawMessageBox(graphics, 136, 0, 2);
                    Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 17:
                {
                    Engine.drawSoftKeys(125, 124);
                    Ui.drawProfile(graphics);
                    int barColor = 80510;
                    graphics.setColor(16777215);
                    graphics.fillRect(4, 5, 167, 17);
                    graphics.setColor(barColor);
                    graphics.fillRect(5, 6, 165, 15);
                    Assets.drawText(1, Assets.text((short) 644), 88, 12, 3);
                    // The name banner is drawn only in variant 0.
                    if (Engine.variant == 0) {
                        String name;
                        if (humanPlayer) {
                            name = Ui.playerName;
                        } else {
                            name = Assets.text(Texts.characterNames[Ui.characters[contestant][0]]).toString().toUpperCase();
                        }
                        Assets.drawText(1, new TextBlock(name), 88, 171, 3);
                    }
                    new TextBlock("");
                    new TextBlock("");
                    TextBlock from;
                    TextBlock job;
                    // Empty profile fields fall back to the character's own origin and job.
                    if (humanPlayer) {
                        from = new TextBlock(Ui.playerFrom);
                        job = new TextBlock(Ui.playerJob);
                        if (Ui.playerFrom.compareTo("") == 0) {
                            from = Assets.text(Texts.characterOrigins[Ui.characters[contestant][0]]);
                        }
                        if (Ui.playerJob.compareTo("") == 0) {
                            job = Assets.text(Texts.characterJobs[Ui.characters[contestant][0]]);
                        }
                    } else {
                        from = Assets.text(Texts.characterOrigins[Ui.characters[contestant][0]]);
                        job = Assets.text(Texts.characterJobs[Ui.characters[contestant][0]]);
                    }
                    Assets.drawText(0, Assets.text((short) 641), 77, 69, 6);
                    Assets.drawText(0, from, 77, 84, 6);
                    Assets.drawText(0, Assets.text((short) 642), 77, 114, 6);
                    Assets.drawText(0, job, 77, 129, 6);
                    Engine.drawSoftKeys(125, 124);
                    return;
                }
            case 18:
                if (summaryVisible) {
                    if (Engine.stateFrames == 0) {
                        summaryTicks = 0;
                    }
                    summaryTicks++;
                    drawStudio();
                    // good starts at 1. An offer above what calcOffer now gives counts as good
                    // only if it was taken. Without a deal, a mild run of recent openings makes
                    // the round good anyway.
                    int good = 1;
                    if (offer > calcOffer()) {
                        if (dealAccepted) {
                            good = 1;
                        } else {
                            good = 0;
                        }
                    }
                    if (!dealAccepted && (topPrizesOpened() <= 3 && noTopRecently()
                            || topPrizesOpened() <= 3 && oneHighRecently() && noTopRecently() || noHighRecently())) {
                        good = 1;
                    }
                    TextBlock line = Assets.text((short) 651);
                    // Page 0 picks its line in order, with later tests overriding earlier ones:
                    // the deal or no-deal line, then the low-only, high-only and top-prize cases.
                    // Round 2 then uses lines based on how many of 17..21 were opened, and
                    // variants 1 and 3 with five closed cases show the side game's lucky or
                    // unlucky line. Page 1 shows summaryNextText.
                    switch (summaryStep) {
                        case 0:
                            if (dealAccepted) {
                                if (good != 0) {
                                    line = dealGoodText;
                                } else {
                                    line = dealBadText;
                                }
                                if (upperOpened == 0) {
                                    line = dealNoHighText;
                                }
                                if (lowerOpened == 0) {
                                    line = dealNoLowText;
                                }
                            } else {
                                if (good != 0) {
                                    line = roundGoodText;
                                } else {
                                    line = roundBadText;
                                }
                                if (lowerOpened == 0) {
                                    line = roundNoLowText;
                                }
                                if (topPrizeGone) {
                                    line = roundTopGoneText;
                                }
                            }
                            if (round == 2) {
                                if (highOpened <= 1 && !topPrizeGone) {
                                    line = fewHighText;
                                }
                                if (highOpened == 2 && !topPrizeGone) {
                                    line = twoHighText;
                                }
                                if (highOpened == 3 && !topPrizeGone) {
                                    line = threeHighText;
                                }
                                if (upperOpened == 0) {
                                    line = noHighText;
                                }
                            }
                            if (Engine.variant != 1 && Engine.variant != 3 || Scene.closedCount() != 5) {
                                break;
                            }
                            if (SideGame.doubled) {
                                line = luckyText;
                                break;
                            }
                            line = unluckyText;
                            break;
                        case 1:
                            line = summaryNextText;
                            break;
                        default:
                            break;
                    }
                    TextBlock filled = fillText(line);
                    TextBlock[] lines = {filled};
                    short[] order = {0};
                    panelSlide = 6;
                    drawMessageBox(graphics, 0, 0, 2);
                    Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 21:
                // Page 4 waits until the player holds a case before drawing.
                if (showMessage && (introStep != 4 || ownSlot != -1)) {
                    drawStudio();
                    TextBlock line = Assets.text((short) 651);
                    if (careerMode) {
                        switch (introStep) {
                            case 0:
                                if (greetingVariant == 0) {
                                    line = Assets.text((short) 37);
                                    break;
                                }
                                line = Assets.text((short) 37);
                                break;
                            case 1:
                                if (greetingVariant == 0) {
                                    line = Assets.text((short) 38);
                                    break;
                                }
                                line = Assets.text((short) 38);
                                break;
                            case 2:
                                if (greetingVariant == 0) {
                                    line = Assets.text((short) 39);
                                    break;
                                }
                                line = Assets.text((short) 39);
                                break;
                            case 3:
                                line = welcomeText;
                                break;
                            case 4:
                                line = introText;
                                break;
                            case 5:
                                line = introMoreText;
                                break;
                            case 6:
                                line = Assets.textAt(61);
                                break;
                            case 7:
                                line = Assets.textAt(62);
                                break;
                            case 8:
                                line = introLastText;
                                break;
                            case 9:
                                line = introGoText;
                                break;
                            default:
                                break;
                        }
                    } else if (bankerMode) {
                        switch (introStep) {
                            case 0:
                                introStep = 3;
                                break;
                            case 1:
                                introStep = 3;
                                break;
                            case 2:
                                line = Assets.textAt(50);
                                break;
                            case 3:
                                line = introText;
                                break;
                            case 4:
                                line = introMoreText;
                                break;
                            case 5:
                                line = introMoreText;
                                break;
                            case 6:
                                introStep = 7;
                                break;
                            case 7:
                                line = Assets.textAt(62);
                                break;
                            case 8:
                                line = introLastText;
                                break;
                            case 9:
                                line = introGoText;
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (introStep) {
                            case 0:
                                introStep = 3;
                                break;
                            case 1:
                                introStep = 3;
                                break;
                            case 2:
                                introStep = 3;
                                break;
                            case 3:
                                introStep = 4;
                                break;
                            case 4:
                                line = introText;
                                break;
                            case 5:
                                line = introMoreText;
                                break;
                            case 6:
                                line = Assets.textAt(61);
                                break;
                            case 7:
                                line = Assets.textAt(62);
                                break;
                            case 8:
                                line = introLastText;
                                break;
                            case 9:
                                line = introGoText;
                                break;
                            default:
                                break;
                        }
                    }
                    TextBlock filled = fillText(line);
                    TextBlock[] lines = {filled};
                    short[] order = {0};
                    // Pages 0 to 2 put the box at the bottom and later pages at the top.
                    if (introStep < 3) {
                        drawMessageBox(graphics, 136, 0, 2);
                        Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                    } else {
                        drawMessageBox(graphics, 0, 0, 2);
                        Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    }
                    // messageTicks counts the frames this intro page has been shown.
                    messageTicks++;
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 22:
                // draw counts revealTicks up on every frame; update set it to 200 once the draw's
                // length was over.
                if (++revealTicks >= 0) {
                    graphics.fillRect(0, 0, 176, 204);
                    Scene.draw(graphics);
                    // Until revealTicks reaches 202, a new random contestant that is never the
                    // player's character index appears every fourth frame while the lights chase.
                    // Contestant 0 shows the player's name outside banker mode.
                    if (revealTicks < 202) {
                        // Flicks through contestants until one is chosen
                        if (revealTicks % 4 == 0) {
                            do {
                                contestant = Device.random(21);
                            } while (Ui.characterIndex == contestant);
                        }
                        if (contestant == 0 && !bankerMode) {
                            String name = Ui.playerName.toUpperCase();
                            Assets.drawText(2, new TextBlock(name), 88, 102, 3);
                        } else {
                            String name = Assets.text(Texts.characterNames[Ui.characters[contestant][0]]).toString();
                            String upper = name.toUpperCase();
                            Assets.drawText(2, new TextBlock(upper), 88, 102, 3);
                        }
                        drawLights(true, false, graphics);
                    } else {
                        // After the draw settles, the shown name is the player's if the player is
                        // in control and the computer contestant's otherwise, and the lights stop.
                        if (humanPlayer) {
                            String name = Ui.playerName.toUpperCase();
                            Assets.drawText(2, new TextBlock(name), 88, 102, 3);
                        } else {
                            String name = Assets.text(Texts.characterNames[Ui.characters[contestant][0]]).toString();
                            String upper = name.toUpperCase();
                            Assets.drawText(2, new TextBlock(upper), 88, 102, 3);
                        }
                        drawLights(true, true, graphics);
                    }
                    Engine.drawSoftKeys(125, -1);
                }
                // The continue key appears once the draw is decided.
                if (revealTicks > 200) {
                    Engine.drawSoftKeys(125, 121);
                }
                return;
            case 23:
                {
                    TextBlock line = new TextBlock("");
                    Ui.drawBackground(true);
                    switch (endStep) {
                        case 0:
                            line = Assets.text(Texts.endLines[endPage]);
                            break;
                        case 1:
                            if (wonBig) {
                                line = winnerText;
                                break;
                            }
                            line = loserText;
                            break;
                        default:
                            break;
                    }
                    // Slot 8 of the end text receives finalValue, the amount from the final
                    // reveal.
                    TextBlock filled = fillText(line)
                            .format(new TextBlock[]{new TextBlock("\\0"), new TextBlock("\\1"), new TextBlock("\\2"),
                                    new TextBlock("\\3"), new TextBlock("\\4"), new TextBlock("\\5"),
                                    new TextBlock("\\6"), new TextBlock("\\7"), formatMoney(finalValue, false)});
                    TextBlock[] lines = {filled};
                    short[] order = {0};
                    drawMessageBox(graphics, 0, 0, 2);
                    Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(122, 121);
                    return;
                }
            case 24:
                {
                    Ui.drawBackground(false);
                    TextBlock question = luckyNumberText;
                    drawMessageBox(graphics, 0, 0, 2);
                    TextBlock filled = fillText(question);
                    TextBlock[] lines = {filled};
                    Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    int x = 176 - Math.min(Ui.confirmWidth, Engine.stateTicks * 10);
                    drawButton(graphics, 143, 2, Assets.text((short) 669), x, 69, 0, 0);
                    drawButton(graphics, 143, 2, Assets.text((short) 668), x, 99, 0, 0);
                    // The cursor's y is 39 + 30 * (row + 1). luckyConfirm false gives 69, the
                    // first button, where fire returns to browsing; true gives 99, the second
                    // button, where fire opens the case.
                    Ui.drawCursor(graphics, x, 39 + 30 * ((luckyConfirm ? 1 : 0) + 1) + (Assets.spriteSizes[143][4] >> 1));
                    Engine.drawSoftKeys(122, 121);
                    return;
                }
            case 25:
                if (dealStep == 0) {
                    Ui.drawBackground(true);
                    TextBlock question = dealQuestionText;
                    drawMessageBox(graphics, 0, 0, 2);
                    TextBlock filled = fillText(question);
                    TextBlock[] lines = {filled};
                    Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                    return;
                }
                if (dealStep == 1) {
                    Ui.drawBackground(false);
                    Assets.drawSprite(451, 88, 51, 0, 0);
                    drawButton(graphics, 143, 4, Assets.text((short) 654),
                            176 - Math.min(Ui.choiceWidth, Engine.stateTicks * 10), 95, 0, 0);
                    drawButton(graphics, 143, 4, Assets.text((short) 682),
                            176 - Math.min(Ui.choiceWidth, Engine.stateTicks * 10), 155, 0, 0);
                    cursorGraphics = graphics;
                    cursorX = 176 - Math.min(Ui.choiceWidth, Engine.stateTicks * 10);
                    cursorTop = 95;
                    cursorGap = 30;
                    // dealChoice true points at the first button at 95, and false at row 2 of
                    // 30-pixel steps, which is the second button at 155.
                    cursorRow = dealChoice ? 0 : 2;
                    break;
                }
                return;
            case 28:
                if (luckyVisible) {
                    Assets.clear(2031901);
                    drawCases();
                    Assets.text((short) 651);
                    TextBlock line = Assets.text((short) 651);
                    // Step 0 introduces the case and step 1 shows the lucky-deal line. Step 2
                    // opens the case over four openStep frames, then shows the prize and a
                    // reaction by band (0..4, 5..10, 11..16, 17..21), or after a deal the text at
                    // 308 + prize.
                    switch (luckyStep) {
                        case 0:
                            {
                                Assets.drawSprite(83, 61, 102, 0, 0);
                                Assets.drawSprite(16 + caseLabels[cursor] - 1, 61, 102, 0, 0);
                                panelSlide = 6;
                                int style = 1;
                                if (Ui.characters[contestant][6] == 0) {
                                    style = 0;
                                }
                                drawMessageBox(graphics, 136, 0, style);
                                TextBlock filled = fillText(luckyCaseText);
                                TextBlock[] lines = {filled};
                                Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 150, 154, 0,
                                        Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        case 1:
                            {
                                openStep = 1;
                                drawCaseStep(graphics, cursor, openStep);
                                panelSlide = 6;
                                TextBlock filled = fillText(luckyDealText);
                                TextBlock[] lines = {filled};
                                short[] order = {0};
                                Assets.drawSprite(83, 61, 102, 0, 0);
                                Assets.drawSprite(16 + caseLabels[cursor] - 1, 61, 102, 0, 0);
                                drawMessageBox(graphics, 136, 0, 3);
                                Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        case 2:
                            {
                                drawCaseStep(graphics, cursor, openStep);
                                if (openStep < 4) {
                                    openStep++;
                                    break;
                                }
                                drawCaseRow(cursor);
                                drawCases();
                                drawOpenCase(graphics, cursor, openStep);
                                if (Engine.state != 28) {
                                    Assets.drawSprite(60 + caseOrder[cursor], 88, Engine.state != 28 ? 50 : 90, 0, 0);
                                } else {
                                    Assets.drawSprite(60 + caseOrder[cursor], 88, 50, 0, 0);
                                }
                                panelSlide = 6;
                                if (!dealAccepted) {
                                    switch (openedPrize) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            line = reactLowText;
                                            break;
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                            line = reactMidText;
                                            break;
                                        case 11:
                                        case 12:
                                        case 13:
                                        case 14:
                                        case 15:
                                        case 16:
                                            line = reactHighText;
                                            break;
                                        case 17:
                                        case 18:
                                        case 19:
                                        case 20:
                                        case 21:
                                            line = reactTopText;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    line = Assets.textAt(308 + openedPrize);
                                }
                                TextBlock filled = fillText(line);
                                TextBlock[] lines = {filled};
                                short[] order = {0};
                                drawMessageBox(graphics, 136, 0, 3);
                                Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        default:
                            break;
                    }
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 29:
                if (callVisible) {
                    panelSlide = 6;
                    // callerSlot is drawn again while it equals the player's character index.
                    while (callerSlot == Ui.characterIndex) {
                        callerSlot = Device.random(21);
                    }
                    // The caller is the character tied through modelFor to the prize in
                    // callerSlot.
                    TextBlock callerName = Assets.text(Texts.characterNames[modelFor[caseOrder[callerSlot]]]);
                    switch (callStep) {
                        case 0:
                            {
                                Ui.drawBackground(true);
                                TextBlock line = callText;
                                Assets.text((short) 651);
                                // A line that contains text 616 gets the caller's name in format
                                // slot 6.
                                int marker = line.indexOf(Assets.text((short) 616), 0);
                                if (marker != -1) {
                                    line = line.format(new TextBlock[]{new TextBlock("\\0"), new TextBlock("\\1"),
                                            new TextBlock("\\2"), new TextBlock("\\3"), new TextBlock("\\4"),
                                            new TextBlock("\\5"), callerName, new TextBlock("\\7"), new TextBlock("\\8")});
                                }
                                drawMessageBox(graphics, 0, 0, 3);
                                TextBlock filled = fillText(line);
                                TextBlock[] lines = {filled};
                                Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0,
                                        Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        case 1:
                            {
                                Assets.clear(2031901);
                                // Page 1 draws the caller's portrait on a disc whose colour
                                // follows that character's field 6, over the case row.
                                if (Ui.characters[modelFor[caseOrder[callerSlot]]][6] == 0) {
                                    graphics.setColor(11310336);
                                } else {
                                    graphics.setColor(6946978);
                                }
                                graphics.fillArc(60, 60, 53, 52, 0, 360);
                                Assets.drawSprite(Assets.portraits[modelFor[caseOrder[callerSlot]]], 88, 88, 0, 0);
                                Assets.drawSprite(396, 88, 88, 0, 0);
                                Ui.drawCase(scrollX);
                                if (callerSlot > 0) {
                                    Ui.drawCase(scrollX - Assets.spriteSizes[5][3]);
                                }
                                if (callerSlot < 21) {
                                    Ui.drawCase(scrollX + Assets.spriteSizes[5][3]);
                                }
                                // The caller's case is drawn closed with its label while its prize
                                // is unopened.
                                if (!prizeOpened[caseOrder[callerSlot]] && !textShown) {
                                    int sprite;
                                    if (Engine.variant == 1) {
                                        Assets.drawSprite(89, Layout.rowX + scrollX, 130, 0, 0);
                                        if (cursor % 2 == 0) {
                                            sprite = 392;
                                        } else {
                                            sprite = 393;
                                        }
                                    } else {
                                        sprite = 89;
                                    }
                                    Assets.drawSprite(sprite, Layout.rowX + scrollX, 130, 0, 0);
                                    Assets.drawSprite(38 + caseLabels[callerSlot] - 1, Layout.rowX + scrollX, 130, 0, 0);
                                }
                                TextBlock line = callerLine;
                                Assets.text((short) 651);
                                int marker = line.indexOf(Assets.text((short) 616), 0);
                                if (marker != -1) {
                                    line = line.format(new TextBlock[]{new TextBlock("\\0"), new TextBlock("\\1"),
                                            new TextBlock("\\2"), new TextBlock("\\3"), new TextBlock("\\4"),
                                            new TextBlock("\\5"), callerName, new TextBlock("\\7"), new TextBlock("\\8")});
                                }
                                int style = 1;
                                if (Ui.characters[modelFor[caseOrder[callerSlot]]][6] == 0) {
                                    style = 0;
                                }
                                drawMessageBox(graphics, 0, 0, style);
                                TextBlock filled = fillText(line);
                                TextBlock[] lines = {filled};
                                Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0,
                                        Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        case 2:
                            {
                                Ui.drawBackground(true);
                                TextBlock line = callEndText;
                                Assets.text((short) 651);
                                int marker = line.indexOf(Assets.text((short) 616), 0);
                                if (marker != -1) {
                                    line = line.format(new TextBlock[]{new TextBlock("\\0"), new TextBlock("\\1"),
                                            new TextBlock("\\2"), new TextBlock("\\3"), new TextBlock("\\4"),
                                            new TextBlock("\\5"), callerName, new TextBlock("\\7"), new TextBlock("\\8")});
                                }
                                drawMessageBox(graphics, 0, 0, 3);
                                TextBlock filled = fillText(line);
                                TextBlock[] lines = {filled};
                                Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0,
                                        Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        default:
                            break;
                    }
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 32:
                if (topGoneVisible) {
                    panelSlide = 6;
                    Ui.drawBackground(topGoneStep != 0);
                    TextBlock[] lines = {new TextBlock("")};
                    short[] order = {0};
                    switch (topGoneStep) {
                        case 0:
                            // Page 0 draws animation frames 113 + frame for frames 0 to 4 only.
                            if (topGoneFrame <= 4) {
                                Assets.drawSprite(113 + topGoneFrame, 0, 0, 0, 0);
                            }
                            break;
                        case 1:
                            {
                                TextBlock line;
                                if (humanPlayer) {
                                    line = topGoneText;
                                } else {
                                    line = topGoneAiText;
                                }
                                drawMessageBox(graphics, 136, 0, 2);
                                lines[0] = fillText(line);
                                order[0] = 0;
                                Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        case 2:
                            {
                                TextBlock line = topGoneReactText;
                                int style = 1;
                                if (Ui.characters[contestant][6] == 0) {
                                    style = 0;
                                }
                                // The reaction box takes the contestant's style, or style 3 when
                                // the player is in control.
                                if (humanPlayer) {
                                    style = 3;
                                }
                                drawMessageBox(graphics, 0, 0, style);
                                lines[0] = fillText(line);
                                order[0] = 0;
                                Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        case 3:
                            {
                                TextBlock line = topGoneEndText;
                                drawMessageBox(graphics, 136, 0, 2);
                                lines[0] = fillText(line);
                                order[0] = 0;
                                Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                                break;
                            }
                        default:
                            break;
                    }
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 33:
                if (comingVisible) {
                    panelSlide = 6;
                    drawStudio();
                    Assets.text((short) 651);
                    TextBlock[] lines = {Assets.text((short) 651)};
                    short[] order = {0};
                    TextBlock line = offerComingText;
                    drawMessageBox(graphics, 0, 0, 2);
                    lines[0] = fillText(line);
                    order[0] = 0;
                    Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 34:
                {
                    // Without a bonus the screen shows text 654 followed by the current offer
                    // under the message.
                    TextBlock amount = formatMoney(offer, false);
                    Ui.drawBackground(true);
                    TextBlock line = Assets.text((short) 191);
                    if (bonusOffer) {
                        line = bonusText;
                    }
                    // Pages -1, 0 and 1 replace the line; page 2 keeps the default or bonus line.
                    if (bonusStep == -1) {
                        if (SideGame.doubled) {
                            line = luckyText;
                        } else {
                            line = unluckyText;
                        }
                    } else if (bonusStep == 0) {
                        line = bonusIntroText;
                    } else if (bonusStep == 1) {
                        line = bonusOutroText;
                    }
                    TextBlock[] lines = {line};
                    short[] order = {0};
                    panelSlide = 6;
                    drawMessageBox(graphics, 0, 0, 2);
                    drawMessage(graphics, order, lines);
                    if (bonusOffer) {
                        Assets.drawSprite(451, 88, 179, 0, 0);
                    } else {
                        Assets.drawSprite(455, 88, 179, 0, 0);
                        TextBlock label = new TextBlock(Assets.text((short) 654).length() + amount.length(),
                                Assets.text((short) 652).encoding());
                        label.append(Assets.text((short) 654)).append(amount);
                        Assets.drawText(1, label, 88, 179, 3);
                    }
                    Engine.drawSoftKeys(125, 124);
                    return;
                }
            case 35:
                {
                    TextBlock filled = fillText(offerIntroText);
                    Ui.drawBackground(true);
                    TextBlock[] lines = {filled};
                    short[] order = {0};
                    panelSlide = 6;
                    // The player gets panel style 3; the computer contestant's style follows its
                    // field 6.
                    if (humanPlayer) {
                        drawMessageBox(graphics, 0, 0, 3);
                    } else {
                        int style = 1;
                        if (Ui.characters[contestant][6] == 0) {
                            style = 0;
                        }
                        drawMessageBox(graphics, 0, 0, style);
                    }
                    Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                    return;
                }
            case 36:
                {
                    Ui.drawBackground(false);
                    panelSlide = 6;
                    TextBlock header = offerMenuText;
                    drawMessageBox(graphics, 0, 0, 2);
                    TextBlock filled = fillText(header);
                    TextBlock[] lines = {filled};
                    Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    int x = 176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10);
                    drawButton(graphics, 143, 0, Assets.text((short) 691), x, 69, 0, 0);
                    drawButton(graphics, 143, 0, Assets.text((short) 692), x, 99, 0, 0);
                    drawButton(graphics, 143, 0, Assets.text((short) 693), x, 129, 0, 0);
                    cursorGraphics = graphics;
                    // Same x as the buttons, so the cursor slides in with them; row
                    // offerMenuCursor + 1 gives 69, 99 or 129.
                    cursorX = 176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10);
                    cursorTop = 39;
                    cursorGap = 30;
                    cursorRow = offerMenuCursor + 1;
                    break;
                }
            case 37:
                if (dealStep == 0) {
                    panelSlide = 6;
                    Ui.drawBackground(true);
                    TextBlock question = dealQuestionText;
                    // The hint pages are shown only for a side-game offer, which pages dealPage
                    // through 0..2.
                    switch (dealPage) {
                        case 0:
                            question = dealQuestionText;
                            break;
                        case 1:
                            question = Assets.text(Texts.dealHints[0]);
                            break;
                        case 2:
                            question = Assets.text(Texts.dealHints[1]);
                            break;
                        default:
                            break;
                    }
                    drawMessageBox(graphics, 0, 0, 2);
                    TextBlock filled = fillText(question);
                    TextBlock[] lines = {filled};
                    Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                    return;
                }
                if (dealStep == 1) {
                    panelSlide = 6;
                    Ui.drawBackground(false);
                    Assets.drawSprite(456, 88, 51, 0, 0);
                    Assets.drawText(1, formatMoney(offer, false), 88, 51, 3);
                    // The buttons slide in with dealTicks rather than stateTicks, because
                    // dealTicks restarts when step 1 begins.
                    int x = 176 - Math.min(Ui.choiceWidth, dealTicks * 10);
                    drawButton(graphics, 143, 4, Assets.text((short) 654), x, 95, 0, 0);
                    drawButton(graphics, 143, 4, Assets.text((short) 682), x, 155, 0, 0);
                    Ui.drawCursor(graphics, x, 95 + 30 * (dealChoice ? 0 : 2) + (Assets.spriteSizes[143][4] >> 1));
                    if (humanPlayer) {
                        Engine.drawSoftKeys(125, 124);
                        return;
                    }
                    Engine.drawSoftKeys(125, -1);
                }
                return;
            case 38:
                Scene.draw(graphics);
                Engine.drawSoftKeys(125, 124);
                return;
            case 39:
                panelSlide = 6;
                // Pages 0, 2 and 4 use the plain background. Page 3 draws the player's portrait
                // and the case row under the two answers, and page 1 is the Scene view.
                if (callStep != 1 && callStep != 3) {
                    Ui.drawBackground(true);
                } else if (callStep != 1) {
                    Assets.clear(2031901);
                    if (Ui.characters[Ui.characterIndex][6] == 0) {
                        graphics.setColor(11310336);
                    } else {
                        graphics.setColor(6946978);
                    }
                    graphics.fillArc(60, 28, 53, 52, 0, 360);
                    Assets.drawSprite(Assets.portraits[Ui.characterIndex], 88, 56, 0, 0);
                    Assets.drawSprite(396, 88, 56, 0, 0);
                    drawCases();
                }
                while (callerSlot == Ui.characterIndex) {
                    callerSlot = Device.random(21);
                }
                switch (callStep) {
                    case 0:
                        {
                            TextBlock line = callText;
                            Assets.text((short) 651);
                            int marker = line.indexOf(Assets.text((short) 616), 0);
                            // Slot 6 here carries the player's name rather than a caller's.
                            if (marker != -1) {
                                line = line.format(new TextBlock[]{new TextBlock("\\0"), new TextBlock("\\1"),
                                        new TextBlock("\\2"), new TextBlock("\\3"), new TextBlock("\\4"),
                                        new TextBlock("\\5"), new TextBlock(Ui.playerName), new TextBlock("\\7"),
                                        new TextBlock("\\8")});
                            }
                            int style = 1;
                            if (Ui.characters[contestant][6] == 0) {
                                style = 0;
                            }
                            drawMessageBox(graphics, 0, 0, style);
                            TextBlock filled = fillText(line);
                            TextBlock[] lines = {filled};
                            Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0,
                                    Assets.lineHeights[0] - 17, 16);
                            break;
                        }
                    case 1:
                        Scene.draw(graphics);
                        break;
                    case 2:
                        {
                            TextBlock line = Assets.text((short) 174);
                            TextBlock filled = fillText(line);
                            TextBlock[] lines = {filled};
                            short[] order = {0};
                            drawMessageBox(graphics, 0, 0, 2);
                            Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                            break;
                        }
                    case 3:
                        {
                            Assets.text((short) 651);
                            // Page 3 draws both answers, the selected one (callChoice true for the
                            // first) in the blinking style 9765145.
                            TextBlock first = callChoiceAText;
                            if (callChoice) {
                                drawMessageBox(graphics, 87, 0, 9765145);
                            } else {
                                drawMessageBox(graphics, 87, 0, 3);
                            }
                            TextBlock filled = fillText(first);
                            TextBlock[] lines = {filled};
                            short[] order = {0};
                            Assets.drawParagraph(graphics, order, lines, 12, 102, 154, 0, Assets.lineHeights[0] - 17, 16);
                            TextBlock second = callChoiceBText;
                            if (!callChoice) {
                                drawMessageBox(graphics, 136, 0, 9765145);
                            } else {
                                drawMessageBox(graphics, 136, 0, 3);
                            }
                            lines[0] = fillText(second);
                            order[0] = 0;
                            Assets.drawParagraph(graphics, order, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                            break;
                        }
                    case 4:
                        {
                            TextBlock line = callEndText;
                            Assets.text((short) 651);
                            int marker = line.indexOf(Assets.text((short) 616), 0);
                            if (marker != -1) {
                                line = line.format(new TextBlock[]{new TextBlock("\\0"), new TextBlock("\\1"),
                                        new TextBlock("\\2"), new TextBlock("\\3"), new TextBlock("\\4"),
                                        new TextBlock("\\5"), new TextBlock(Ui.playerName), new TextBlock("\\7"),
                                        new TextBlock("\\8")});
                            }
                            int style = 1;
                            if (Ui.characters[contestant][6] == 0) {
                                style = 0;
                            }
                            drawMessageBox(graphics, 0, 0, style);
                            TextBlock filled = fillText(line);
                            TextBlock[] lines = {filled};
                            Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0,
                                    Assets.lineHeights[0] - 17, 16);
                            break;
                        }
                    default:
                        break;
                }
                Engine.drawSoftKeys(125, 124);
                return;
            case 40:
                drawOfferScreen(graphics);
                return;
            case 41:
                drawCallScreen(graphics);
                return;
            case 42:
                if (offerVisible) {
                    drawStudio();
                    offerTicks++;
                    if (bonusOffer) {
                        Assets.drawSprite(451, 88, 179, 0, 0);
                    } else {
                        // The current calcOffer value is shown on the left and the actual offer on
                        // the right. A line that contains text 615 gets the calcOffer amount in
                        // slot 5.
                        Assets.drawSprite(457, 44, 179, 0, 0);
                        Assets.drawText(1, formatMoney(calcOffer(), false), 44, 179, 3);
                        Assets.drawSprite(455, 132, 179, 0, 0);
                        new TextBlock();
                        TextBlock amount = formatMoney(offer, false);
                        TextBlock label = new TextBlock(Assets.text((short) 653).length() + amount.length(),
                                Assets.text((short) 652).encoding());
                        label.append(Assets.text((short) 653)).append(amount);
                        Assets.drawText(1, label, 132, 179, 3);
                    }
                    TextBlock line = offerAmountText;
                    int marker = line.indexOf(Assets.text((short) 615), 0);
                    if (marker != -1) {
                        line = line.format(new TextBlock[]{new TextBlock("\\0"), new TextBlock("\\1"), new TextBlock("\\2"),
                                new TextBlock("\\3"), new TextBlock("\\4"), formatMoney(calcOffer(), false),
                                new TextBlock("\\6"), new TextBlock("\\7"), new TextBlock("\\8")});
                    }
                    // A bonus offer replaces the line with its current page.
                    if (bonusOffer) {
                        line = Assets.text(Texts.bonusPages[bonusPage]);
                    }
                    TextBlock filled = fillText(line);
                    TextBlock[] lines = {filled};
                    short[] order = {0};
                    drawMessageBox(graphics, 0, 0, 2);
                    Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 43:
                {
                    panelSlide = 6;
                    Ui.drawBackground(true);
                    TextBlock question = swapText;
                    drawMessageBox(graphics, 136, 0, 2);
                    TextBlock filled = fillText(question);
                    TextBlock[] lines = {filled};
                    Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                    graphics.setColor(16777215);
                    // The highlight follows swapChoice: false blinks the left button at x 44,
                    // which means exchange, and true blinks the right one at 132.
                    if (!swapChoice) {
                        Assets.drawSprite(454, 132, 102, 0, 0);
                    }
                    if (swapChoice) {
                        Assets.drawSprite(454, 44, 102, 0, 0);
                    }
                    if (swapChoice) {
                        if (Engine.stateTicks % 8 > 2) {
                            graphics.setColor(16777215);
                            graphics.fillRect(87, 90, 90, 23);
                        }
                        Assets.drawSprite(455, 132, 102, 0, 0);
                    }
                    if (!swapChoice) {
                        if (Engine.stateTicks % 8 > 2) {
                            graphics.setColor(16777215);
                            graphics.fillRect(-1, 90, 90, 23);
                        }
                        Assets.drawSprite(455, 44, 102, 0, 0);
                    }
                    Assets.drawText(1, Assets.text((short) 689), 44, 102, 3);
                    Assets.drawText(1, Assets.text((short) 690), 132, 102, 3);
                    Engine.drawSoftKeys(125, 124);
                    return;
                }
            case 44:
                Scene.draw(graphics);
                Engine.drawSoftKeys(122, -1);
                return;
            case 45:
                if (noDealVisible) {
                    panelSlide = 6;
                    drawStudio();
                    // The animation plays frames 332..335 for the first 41 frames, each held for
                    // Ui.frameDelay frames.
                    int frame = noDealFrame / Ui.frameDelay % 4;
                    if (noDealFrame <= 40) {
                        Assets.drawSprite(frame + 332, 0, 0, 0, 0);
                    }
                    noDealFrame++;
                    Assets.text((short) 651);
                    TextBlock[] lines = {Assets.text((short) 651)};
                    short[] order = {0};
                    TextBlock line = noDealText;
                    if (noDealStep == 1) {
                        // Page 1 matches the reaction chosen in update; a refused bonus always
                        // uses noDealReactText.
                        if (round > 4 && !prizeOpened[20] && !prizeOpened[21]) {
                            line = noDealBigText;
                        } else {
                            line = noDealReactText;
                        }
                        if (bonusOffer) {
                            line = noDealReactText;
                        }
                    }
                    drawMessageBox(graphics, 0, 0, 2);
                    lines[0] = fillText(line);
                    order[0] = 0;
                    Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                }
                return;
            case 46:
                {
                    Ui.drawBackground(false);
                    TextBlock question = Assets.text((short) 721);
                    drawMessageBox(graphics, 0, 0, 2);
                    TextBlock[] lines = {question};
                    Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    int x = 176 - Math.min(Ui.confirmWidth, Engine.stateTicks * 10);
                    drawButton(graphics, 143, 2, Assets.text((short) 669), x, 99, 0, 0);
                    drawButton(graphics, 143, 2, Assets.text((short) 668), x, 129, 0, 0);
                    // Cursor rows at 39 + 30 * (choice + 2) give 99 for the first button and 129
                    // for the second, where fire quits.
                    Ui.drawCursor(graphics, x, 39 + 30 * ((quitChoice ? 1 : 0) + 2) + (Assets.spriteSizes[143][4] >> 1));
                    Engine.drawSoftKeys(122, 121);
                    return;
                }
            case 47:
                {
                    graphics.setColor(328965);
                    graphics.fillRect(0, 0, 176, 204);
                    Ui.scrollHelp();
                    TextBlock title = Assets.text(Texts.helpTitles[helpPage]);
                    TextBlock body = Assets.text(Texts.helpPages[helpPage]);
                    Assets.drawText(0, title, 88, 12, 33);
                    TextBlock[] lines = {body};
                    Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 30, 154, 0, Assets.lineHeights[0] - 17, 2);
                    // The page label is sized to the sum of its parts and shows the page number
                    // counted from 1.
                    TextBlock pageLabel = new TextBlock(Assets.text((short) 623).length()
                            + String.valueOf(helpPage + 1).length() + Assets.text((short) 624).length()
                            + Assets.textAt(Texts.helpPages.length).length(), Assets.text((short) 652).encoding());
                    pageLabel.append(Assets.text((short) 623)).append(String.valueOf(helpPage + 1))
                            .append(Assets.text((short) 624)).append(Assets.textAt(Texts.helpPages.length));
                    Assets.drawText(0, pageLabel, 88, 186, 33);
                    Ui.drawPageArrows(graphics);
                    Engine.drawSoftKeys(122, -1);
                    return;
                }
            case 48:
                Ui.drawBackground(true);
                if (Device.vibrationSupported) {
                    drawButton(graphics, 143, 3, Assets.text(Texts.optionItems[1]),
                            176 - Math.min(Ui.optionsWidth, Engine.stateTicks * 10), 99, 0, 0);
                }
                // The cursor follows optionCursor, which update holds on the vibration row when it
                // is supported.
                Ui.drawCursor(graphics, 176 - Math.min(Ui.optionsWidth, Engine.stateTicks * 10),
                        39 + 30 * (optionCursor + 1) + (Assets.spriteSizes[143][4] >> 1));
                Engine.drawSoftKeys(122, 124);
                return;
            case 49:
                Ui.drawBackground(true);
                drawButton(graphics, 143, 0, Assets.text(Texts.soundItems[0]),
                        176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10), 69, 0, 0);
                drawButton(graphics, 143, 0, Assets.text(Texts.soundItems[1]),
                        176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10), 99, 0, 0);
                Ui.drawCursor(graphics, 176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10),
                        39 + 30 * (optionCursor + 1) + (Assets.spriteSizes[143][4] >> 1));
                Engine.drawSoftKeys(122, 124);
                return;
            case 50:
                Ui.drawBackground(true);
                drawButton(graphics, 143, 0, Assets.text(Texts.vibrationItems[0]),
                        176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10), 69, 0, 0);
                drawButton(graphics, 143, 0, Assets.text(Texts.vibrationItems[1]),
                        176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10), 99, 0, 0);
                Ui.drawCursor(graphics, 176 - Math.min(Ui.menuWidth, Engine.stateTicks * 10),
                        39 + 30 * (optionCursor + 1) + (Assets.spriteSizes[143][4] >> 1));
                Engine.drawSoftKeys(122, 124);
                return;
            case 51:
                drawOfferScreen(graphics);
                return;
            case 52:
                drawCallScreen(graphics);
                return;
            case 53:
                if (guessStep == 0) {
                    Ui.drawBackground(true);
                    drawMessageBox(graphics, 136, 0, 2);
                    TextBlock[] lines = {Assets.text((short) 390)};
                    Assets.drawParagraph(graphics, new short[]{0}, lines, 12, 150, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(122, 124);
                    return;
                }
                if (!guessPaused) {
                    graphics.fillRect(0, 0, 176, 204);
                    TextBlock amount;
                    // The keypad highlights the key of the last digit of the formatted amount. For
                    // pence-only amounts it takes the second-to-last character, otherwise the
                    // last, and while digitFlash lasts it draws key sprite 260 + digit for 1..9 or
                    // 270 for 0.
                    int digits = (amount = formatMoney(guessInput, false)).length();
                    Ui.drawBackground(true);
                    Assets.drawSprite(260, Layout.keypadX, 82, 0, 0);
                    Assets.drawText(1, amount, 115, 107, 10);
                    String lastDigit;
                    if (guessInput < 100) {
                        lastDigit = amount.substring(amount.length() - 2, amount.length() - 1).toString();
                    } else {
                        lastDigit = amount.substring(amount.length() - 1, amount.length()).toString();
                    }
                    int digit = Integer.parseInt(lastDigit);
                    if (digitFlash > 0) {
                        digitFlash--;
                        if (digit >= 1 && digit <= 9) {
                            Assets.drawSprite(digit + 261 - 1, Layout.keypadX, 82, 0, 0);
                        } else if (digit == 0) {
                            Assets.drawSprite(270, Layout.keypadX, 82, 0, 0);
                        }
                    }
                    // Enter and clear flashes count down here; update waits for enterFlash to
                    // reach 0 before leaving.
                    if (enterFlash > 0) {
                        enterFlash--;
                        Assets.drawSprite(272, Layout.keypadX, 82, 0, 0);
                    }
                    if (clearFlash > 0) {
                        clearFlash--;
                        Assets.drawSprite(271, Layout.keypadX, 82, 0, 0);
                    }
                    Assets.drawText(1, Assets.text((short) 680), 154, 194, 3);
                    Engine.drawSoftKeys(125, -1);
                    return;
                }
                Scene.draw(graphics);
                Engine.drawSoftKeys(122, -1);
                return;
            case 54:
                {
                    Ui.drawBackground(true);
                    // Sprite 336 flashes on ticks 1 to 3 of every hundred.
                    if (Engine.stateTicks % 100 >= 1 && Engine.stateTicks % 100 <= 3) {
                        Assets.drawSprite(336, 0, 0, 0, 0);
                    }
                    summaryTicks++;
                    TextBlock filled = fillText(careerEndText);
                    TextBlock[] lines = {filled};
                    short[] order = {0};
                    panelSlide = 6;
                    drawMessageBox(graphics, 0, 0, 2);
                    Assets.drawParagraph(graphics, order, lines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
                    Engine.drawSoftKeys(125, 124);
                    return;
                }
            case 55:
                Scene.draw(graphics);
                // The soft key changes once revealTicks passes 100.
                if (revealTicks <= 100) {
                    Engine.drawSoftKeys(-1, 124);
                    return;
                }
                Engine.drawSoftKeys(-1, 125);
                return;
            case 56:
                SideGame.drawPick(graphics);
                return;
            case 57:
                SideGame.drawReveal(graphics);
                return;
            case 58:
                SideGame.drawResult(graphics);
                return;
            default:
                return;
        }
        // For example, the offer menu's row 2 gives y 39 + 30 * 3 plus half the button height,
        // which is the centre of its third button at 129.
        Ui.drawCursor(cursorGraphics, cursorX, cursorTop + cursorGap * cursorRow + (Assets.spriteSizes[143][4] >> 1));
        Engine.drawSoftKeys(125, 124);
    }

    /**
     * Plays six frames from sprite 363, each held for Ui.frameDelay ticks, while bankerFrame is 40
     * or less. The counter rises on every call, so 0 replays the animation and any value above 40
     * hides it.
     */
    static void drawBanker() {
        int frame = bankerFrame / Ui.frameDelay % 6;
        if (bankerFrame <= 40) {
            Assets.drawSprite(frame + 363, 0, 0, 0, 0);
        }
        bankerFrame++;
    }

    /**
     * Same as drawBanker with four frames from sprite 332. It shares bankerFrame, so a screen that
     * draws both advances the counter twice per frame.
     */
    private static void drawCrowd() {
        int frame = bankerFrame / Ui.frameDelay % 4;
        if (bankerFrame <= 40) {
            Assets.drawSprite(frame + 332, 0, 0, 0, 0);
        }
        bankerFrame++;
    }

    /**
     * Layers the studio backdrop for message screens. Intro pages 0 and 1 get a plain background.
     * Otherwise it draws the base sprite and the set pieces, in a different order on the call
     * screens 41 and 52, a flash on ticks 1 to 3 of every hundred, and, once past the intro (state
     * above 21 or introStep past 4), the player's case with its label and, in variants 1 and 3,
     * the side-game marker while five or fewer cases are closed and SideGame.doubled is false.
     */
    static void drawStudio() {
        if (Engine.state == 21 && introStep <= 1) {
            Ui.drawBackground(true);
            return;
        }
        Assets.drawSprite(148, 0, 0, 0, 0);
        if (Engine.state != 52 && Engine.state != 41) {
            Assets.drawSprite(331, 0, 0, 0, 0);
            Assets.drawSprite(329, 0, 0, 0, 0);
            Assets.drawSprite(339, 0, 0, 0, 0);
            drawCrowd();
        } else {
            drawCrowd();
            Assets.drawSprite(347, 0, 0, 0, 0);
            Assets.drawSprite(351, 0, 0, 0, 0);
        }
        if (Engine.stateTicks % 100 >= 1 && Engine.stateTicks % 100 <= 3) {
            Assets.drawSprite(336, 0, 0, 0, 0);
        }
        if (Engine.state != 52 && Engine.state != 41 && Engine.state != 51) {
            Assets.drawSprite(197, 0, 0, 0, 0);
        }
        if ((Engine.state > 21 || introStep > 4) && Engine.state != 83) {
            if (Engine.variant == 1) {
                if (Engine.state != 51) {
                    Assets.drawSprite(369, 0, 0, 0, 0);
                    // In variant 1 one of two sprites is chosen by the parity of ownSlot.
                    Assets.drawSprite(357 + ownSlot % 2, 0, 0, 0, 0);
                }
            } else {
                Assets.drawSprite(369, 0, 0, 0, 0);
            }
            drawOwnCase();
            if ((Engine.variant == 1 || Engine.variant == 3) && Scene.closedCount() <= 5 && !SideGame.doubled) {
                Assets.drawSprite(449, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Draws the label sprite (38 + label - 1) of the player's case at the bottom once a case is
     * held.
     */
    private static void drawOwnCase() {
        if (ownSlot >= 0) {
            Assets.drawSprite(38 + (caseLabels[ownSlot] - 1), 77, 174, 0, 0);
        }
    }

    /**
     * Draws an opening case. Steps 2 and 3 use sprite 84, step 4 sprite 85, and other steps draw
     * nothing. The case sits at y 102, or at 142 on the final reveal (state 5) and the side-game
     * reveal (57). At step 4 a box is filled behind prizes 11 and up. Variant 1 adds an overlay
     * chosen by cursor parity, and the label comes from caseLabels[slot], or from
     * SideGame.caseNumber in state 57.
     */
    static void drawOpenCase(Graphics graphics, int slot, int step) {
        int sprite = -1;
        if (step != 2 && step != 3) {
            if (step == 4) {
                sprite = 85;
            }
        } else {
            sprite = 84;
        }
        if (sprite != -1) {
            if (Engine.variant == 1 && Engine.state != 57) {
                if (cursor % 2 == 0) {
                    Assets.drawSprite(sprite, 61, 102, 0, 0);
                    if (step == 2 || step == 3) {
                        Assets.drawSprite(395, 61, 102, 0, 0);
                    }
                } else {
                    Assets.drawSprite(sprite, 61, 102, 0, 0);
                    if (step == 2 || step == 3) {
                        Assets.drawSprite(394, 61, 102, 0, 0);
                    }
                }
                if (openedPrize >= 11 && step == 4) {
                    graphics.setColor(12529464);
                    graphics.drawRect(53, 36, 69, 27);
                    graphics.fillRect(55, 38, 66, 24);
                }
            } else {
                if (Engine.state != 28) {
                    Assets.drawSprite(sprite, 61, Engine.state != 5 && Engine.state != 57 ? 102 : 142, 0, 0);
                } else {
                    Assets.drawSprite(sprite, 61, 102, 0, 0);
                }
                if (openedPrize >= 11 && step == 4 && Engine.state != 57) {
                    graphics.setColor(12529464);
                    // This test is true only in state 5, where the box moves down 40 pixels
                    // together with the case.
                    if (Engine.state != 28 && (Engine.state == 28 || Engine.state == 5)) {
                        graphics.drawRect(53, 76, 69, 27);
                        graphics.fillRect(55, 78, 66, 24);
                    } else {
                        graphics.drawRect(53, 36, 69, 27);
                        graphics.fillRect(55, 38, 66, 24);
                    }
                }
            }
            if (Engine.state == 57) {
                Assets.drawSprite(16 + SideGame.caseNumber, 61, 142, 0, 0);
            } else {
                if (Engine.state != 28) {
                    Assets.drawSprite(16 + caseLabels[slot] - 1, 61, Engine.state != 28 && Engine.state != 5 ? 102 : 142,
                            0, 0);
                    return;
                }
                Assets.drawSprite(16 + caseLabels[slot] - 1, 61, 102, 0, 0);
            }
        }
    }

    // Draws the closed cases left of, at and right of the cursor
    private static void drawCaseRow(int slot) {
        // A neighbour is skipped when it is opened, belongs to the player, or lies across the
        // boundary between slots 10 and 11. The spacing is spriteSizes[5][3].
        if (cursor - 1 >= 0 && ownSlot != cursor - 1 && cursor != 11 && !prizeOpened[caseOrder[cursor - 1]]) {
            int x = Layout.rowX + scrollX - Assets.spriteSizes[5][3];
            int sprite;
            if (Engine.variant == 1) {
                Assets.drawSprite(89, x, 130, 0, 0);
                if ((cursor - 1) % 2 == 0) {
                    sprite = 392;
                } else {
                    sprite = 393;
                }
            } else {
                sprite = 89;
            }
            Assets.drawSprite(sprite, x, 130, 0, 0);
            Assets.drawSprite(38 + caseLabels[cursor - 1] - 1, x, 130, 0, 0);
        }
        // In state 28 the centre case is drawn even when it belongs to the player or is already
        // opened.
        if ((ownSlot != cursor || Engine.state == 28) && (!prizeOpened[caseOrder[cursor]] && !textShown || Engine.state == 28)) {
            int x = Layout.rowX + scrollX;
            int sprite;
            if (Engine.variant == 1) {
                Assets.drawSprite(89, x, 130, 0, 0);
                if (cursor % 2 == 0) {
                    sprite = 392;
                } else {
                    sprite = 393;
                }
            } else {
                sprite = 89;
            }
            Assets.drawSprite(sprite, x, 130, 0, 0);
            // The centre label comes from slot and the neighbours from cursor - 1 and cursor + 1;
            // every caller passes cursor.
            Assets.drawSprite(38 + caseLabels[slot] - 1, x, 130, 0, 0);
        }
        if (cursor + 1 <= 21 && ownSlot != cursor + 1 && cursor != 10 && !prizeOpened[caseOrder[cursor + 1]]) {
            int x = Layout.rowX + scrollX + Assets.spriteSizes[5][3];
            int sprite;
            if (Engine.variant == 1) {
                Assets.drawSprite(89, x, 130, 0, 0);
                if ((cursor + 1) % 2 == 0) {
                    sprite = 392;
                } else {
                    sprite = 393;
                }
            } else {
                sprite = 89;
            }
            Assets.drawSprite(sprite, x, 130, 0, 0);
            Assets.drawSprite(38 + caseLabels[cursor + 1] - 1, x, 130, 0, 0);
        }
    }

    /**
     * Draws the closed row for steps 0 and 1 and the opening case for steps 2 to 4.
     */
    private static void drawCaseStep(Graphics graphics, int slot, int step) {
        if (step != 2 && step != 3 && step != 4) {
            drawCaseRow(slot);
            return;
        }
        drawOpenCase(graphics, slot, step);
    }

    /**
     * Fills caseOrder with a random permutation of prizes 0..21, and modelFor with a random
     * permutation of characters 0..21.
     */
    private static void shuffleCases() {
        int filled = 0;
        int[] pool = new int[22];
        int[] rest = new int[22];
        for (int i = 0; i < 22; i++) {
            pool[i] = i;
        }
        // Draws each prize once from the shrinking pool
        for (int left = 21; left >= 0; left--) {
            // Picks one of the left + 1 prizes still in the pool.
            int pick = Device.random(left + 1);
            caseOrder[filled] = pool[pick];
            int count = 0;
            // The pool values are distinct, so the copy leaves out exactly the picked prize and
            // the pool shrinks by one each pass.
            for (int i = 0; i <= left; i++) {
                if (pool[i] != pool[pick]) {
                    rest[count] = pool[i];
                    count++;
                }
            }
            pool = rest;
            filled++;
        }
        for (int i = 0; i < 22; i++) {
            modelFor[i] = i;
        }
        // Twenty-two random pair swaps starting from the identity keep modelFor a permutation,
        // which the search in placeContestant relies on.
        for (int i = 0; i < 22; i++) {
            int first = Device.random(22);
            int second = Device.random(22);
            int swap = modelFor[first];
            modelFor[first] = modelFor[second];
            modelFor[second] = swap;
        }
    }

    // Moves the player's character onto their own prize
    private static void placeContestant() {
        // modelFor holds each of 0..21 once, so the search below stops for any character index in
        // that range, and this test leaves out index 22. ownPrize must already be set.
        if (humanPlayer && Ui.characterIndex != 22) {
            int prize = ownPrize;
            int model = contestant;
            if (humanPlayer) {
                model = Ui.characterIndex;
            }
            int index;
            for (index = 0; modelFor[index] != model; index++) {}
            int swap = modelFor[index];
            modelFor[index] = modelFor[prize];
            modelFor[prize] = swap;
            return;
        }
    }

    /**
     * Marks the prize under the cursor as opened and writes it into recentOpens. Up to round 1 the
     * ring wraps at 5 and after that at 3, so later rounds overwrite only the first three entries,
     * which are the only ones the recent checks read then.
     */
    private static void markOpened() {
        System.gc();
        // A prize already marked is not kept in the ring again.
        if (prizeOpened[caseOrder[cursor]]) {
            return;
        }
        recentOpens[recentIndex] = caseOrder[cursor];
        // In round 2 recentIndex runs 0, 1, 2, 0. An index of 3 or 4 left over from round 1 writes
        // once more there before folding back into 0..2.
        if (round > 1) {
            recentIndex = (recentIndex + 1) % 3;
        } else {
            recentIndex = (recentIndex + 1) % 5;
        }
        prizeOpened[caseOrder[cursor]] = true;
    }

    // Banker's offer from the unopened prizes, the round and the banker's mood
    private static int calcOffer() {
        // Adds the weights of unopened prizes and divides by Scene's closed count, which includes
        // the player's case.
        int total = 0;
        int remaining = Scene.closedCount();
        for (int i = 0; i < prizeOpened.length; i++) {
            if (!prizeOpened[i]) {
                total += prizeWeights[i];
            }
        }
        // With no closed cases the offer is 0, so there is no division by zero.
        if (remaining == 0) {
            return 0;
        }
        int average;
        // The average weight is squared and divided by 100 in two integer steps, which turns
        // weights back into pence; the lowest value allowed is 4.
        int factor = (average = total / remaining) / 100;
        int value;
        if ((value = average * factor) < 4) {
            value = 4;
        }
        // Earlier rounds take more off: 15 percent up to round 2, then 12, 10, 8 and 5 percent,
        // and nothing from round 7 on.
        switch (round) {
            case 0:
            case 1:
            case 2:
                value -= value * 15 / 100;
                break;
            case 3:
                value -= value * 12 / 100;
                break;
            case 4:
                value -= value * 10 / 100;
                break;
            case 5:
                value -= (value << 3) / 100;
                break;
            case 6:
                value -= value * 5 / 100;
                break;
            default:
                break;
        }
        // Banker mood takes off bankerMood / 5 percent, which is 10 percent at the starting mood
        // of 50.
        int result = value - value * (bankerMood / 5) / 100;
        // While the side game is active the offer is cut to 75 percent and then doubled or halved
        // according to SideGame.doubled.
        if (SideGame.active) {
            if (SideGame.doubled) {
                result = result * 75 / 100 << 1;
            } else {
                result = result * 75 / 100 / 2;
            }
        }
        // Round down to a rounded figure: above 1000000 to a multiple of 100000, and so on down to
        // multiples of 10 above 100. Example: weights 50000 and 1 left, two closed cases, round 6,
        // mood 50. The average is 25000, value 25000 * 250 = 6250000, minus 5 percent gives
        // 5937500, minus 10 percent gives 5343750, rounded down to 5300000.
        if (result > 1000000) {
            result -= result % 100000;
        } else if (result > 100000) {
            result -= result % 10000;
        } else if (result > 10000) {
            result -= result % 1000;
        } else if (result > 1000) {
            result -= result % 100;
        } else if (result > 100) {
            result -= result % 10;
        }
        return result;
    }

    /**
     * The same computation as calcOffer, except that the result is also stored in offer, which the
     * offer screens show. calcOffer is later used to compare against this stored amount after more
     * cases have opened.
     */
    static int makeOffer() {
        int total = 0;
        int remaining = Scene.closedCount();
        for (int i = 0; i < prizeOpened.length; i++) {
            if (!prizeOpened[i]) {
                total += prizeWeights[i];
            }
        }
        if (remaining == 0) {
            return 0;
        }
        int average;
        int factor = (average = total / remaining) / 100;
        int value;
        if ((value = average * factor) < 4) {
            value = 4;
        }
        switch (round) {
            case 0:
            case 1:
            case 2:
                value -= value * 15 / 100;
                break;
            case 3:
                value -= value * 12 / 100;
                break;
            case 4:
                value -= value * 10 / 100;
                break;
            case 5:
                value -= (value << 3) / 100;
                break;
            case 6:
                value -= value * 5 / 100;
                break;
            default:
                break;
        }
        int result = value - value * (bankerMood / 5) / 100;
        if (SideGame.active) {
            if (SideGame.doubled) {
                result = result * 75 / 100 << 1;
            } else {
                result = result * 75 / 100 / 2;
            }
        }
        if (result > 1000000) {
            result -= result % 100000;
        } else if (result > 100000) {
            result -= result % 10000;
        } else if (result > 10000) {
            result -= result % 1000;
        } else if (result > 1000) {
            result -= result % 100;
        } else if (result > 100) {
            result -= result % 10;
        }
        offer = result;
        return result;
    }

    /**
     * Draws the light frame of the contestant draw: bulbs across the top at x 0..158 and down both
     * sides at rows 19..190. lightPhase steps once per call through 1..6 and 0. Unless settled,
     * the top pair for the current phase uses sprite 0 and the rest sprite 1, giving a chase from
     * the edges (phase 1) to the centre (phase 5). When settled every bulb uses sprite 0.
     */
    private static void drawLights(boolean shown, boolean settled, Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 0, 204);
        graphics.fillRect(176, 0, 0, 204);
        graphics.fillRect(0, 0, 176, 0);
        lightTicks++;
        if (++lightPhase > 6) {
            lightPhase = 0;
            lightTicks = 0;
        }
        if (!settled && lightPhase != 5) {
            Assets.drawSprite(1, 80, 0, 0, 0);
        } else {
            Assets.drawSprite(0, 80, 0, 0, 0);
        }
        if (lightPhase != 4 && !settled) {
            Assets.drawSprite(1, 60, 0, 0, 0);
            Assets.drawSprite(1, 100, 0, 0, 0);
        } else {
            Assets.drawSprite(0, 60, 0, 0, 0);
            Assets.drawSprite(0, 100, 0, 0, 0);
        }
        if (lightPhase != 3 && !settled) {
            Assets.drawSprite(1, 40, 0, 0, 0);
            Assets.drawSprite(1, 120, 0, 0, 0);
        } else {
            Assets.drawSprite(0, 40, 0, 0, 0);
            Assets.drawSprite(0, 120, 0, 0, 0);
        }
        if (lightPhase != 2 && !settled) {
            Assets.drawSprite(1, 20, 0, 0, 0);
            Assets.drawSprite(1, 140, 0, 0, 0);
        } else {
            Assets.drawSprite(0, 20, 0, 0, 0);
            Assets.drawSprite(0, 140, 0, 0, 0);
        }
        if (lightPhase != 1 && !settled) {
            Assets.drawSprite(1, 0, 0, 0, 0);
            Assets.drawSprite(1, 158, 0, 0, 0);
        } else {
            Assets.drawSprite(0, 0, 0, 0, 0);
            Assets.drawSprite(0, 158, 0, 0, 0);
        }
        // Side row r uses sprite 0 when (lightPhase + 4) % 6 equals (11 - r) % 6. At phase 1 that
        // is 5, which picks row 6; at phase 3 it is 1, which picks rows 10 and 4.
        for (int row = 10; row > 0; row--) {
            if ((lightPhase + 4) % 6 != (10 - row + 1) % 6 && !settled) {
                Assets.drawSprite(1, 0, row * 19, 0, 0);
            } else {
                Assets.drawSprite(0, 0, row * 19, 0, 0);
            }
        }
        for (int row = 10; row > 0; row--) {
            if ((lightPhase + 4) % 6 != (10 - row + 1) % 6 && !settled) {
                Assets.drawSprite(1, 178 - Assets.spriteSizes[1][3], row * 19, 0, 0);
            } else {
                Assets.drawSprite(0, 178 - Assets.spriteSizes[0][3], row * 19, 0, 0);
            }
        }
    }

    /**
     * Draws a message panel at y through drawPanel. Only on the lift screen (state 2) does it also
     * ease panelSlide down from its reset value of 34: 34, 30, 26, 23, 20, 17, 15, 13, 11, 9.
     */
    static void drawMessageBox(Graphics graphics, int y, int unused, int style) {
        if (Engine.state == 2 && panelSlide > 10) {
            panelSlide -= panelSlide / 10 + 1;
        }
        int top = y + 9;
        graphics.setColor(16777215);
        // A highlighted box blinks
        if (style == 9765145 && Engine.stateTicks % 8 > 2) {
            // The highlight fills 164 by 48 pixels from y + 7 on five ticks out of eight, behind
            // the panel.
            graphics.fillRect(6, top - 2, 164, 48);
        }
        drawPanel(graphics, y, style);
    }

    /**
     * Draws the line at order[0] through fillText at the top box position. It stops drawing for
     * good once an empty line has been seen, until newGame or resetGame clears emptyText.
     */
    private static void drawMessage(Graphics graphics, short[] order, TextBlock[] lines) {
        if (lines[order[0]].length() == 0) {
            emptyText = true;
        }
        if (!emptyText) {
            TextBlock filled = fillText(lines[order[0]]);
            TextBlock[] filledLines = {filled};
            Assets.drawParagraph(graphics, new short[]{0}, filledLines, 12, 12, 154, 0, Assets.lineHeights[0] - 17, 16);
        }
    }

    /**
     * Starts opening the centred case: counts it for this round and records openedPrize. In career
     * or banker mode it also updates the counters: stats[8] goes up for prizes below 7 and down
     * for prizes above 14, stats[4] counts 0..10 (stats[5] prize 0 as well) and stats[3] counts
     * 17..21. The lift screen in state 2 then takes over.
     */
    private static void pickCase() {
        opensThisRound++;
        openedPrize = caseOrder[cursor];
        if (careerMode || bankerMode) {
            if (openedPrize < 7) {
                stats[8]++;
            }
            if (openedPrize > 14) {
                stats[8]--;
            }
            if (openedPrize <= 10) {
                stats[4]++;
                if (openedPrize == 0) {
                    stats[5]++;
                }
            }
            if (openedPrize >= 17) {
                stats[3]++;
            }
        }
        canPick = false;
        Engine.setState(2);
    }

    /**
     * Counts the cases Scene no longer shows as closed, over all 22 prize indices.
     */
    private static int openedCount() {
        int count = 0;
        for (int i = 0; i < 22; i++) {
            if (!Scene.isClosed(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Total number of cases opened by the end of roundNumber, the sum of
     * opensPerRound[1..roundNumber]. opensNeeded(3) is 5 + 3 + 3 = 11, and round 0 gives 0.
     */
    private static int opensNeeded(int roundNumber) {
        int total = 0;
        for (; roundNumber > 0; roundNumber--) {
            total += opensPerRound[roundNumber];
        }
        return total;
    }

    /**
     * Comes down to Scene.closedCount() - 2, the closed cases beyond the final pair. Three closed
     * gives 1 and the final two give 0.
     */
    private static int casesLeft() {
        return 22 - (22 - Scene.closedCount()) - 2;
    }

    // Replaces the placeholders of a message with names and amounts
    public static TextBlock fillText(TextBlock text) {
        int caseNumber = 0;
        // The case number is the cursor's label on the lucky screens (states 24 and 28), the
        // player's own label elsewhere, or 0 before a case is held.
        if (Engine.state != 28 && Engine.state != 24) {
            if (ownSlot >= 0 && ownSlot < caseLabels.length) {
                caseNumber = caseLabels[ownSlot];
            }
        } else {
            caseNumber = caseLabels[cursor];
        }
        TextBlock name = Assets.text(Texts.characterNames[Ui.characters[contestant][0]]);
        TextBlock from = Assets.text(Texts.characterOrigins[Ui.characters[contestant][0]]);
        // A human player's name and origin come from the profile instead of the character tables.
        if (humanPlayer) {
            name = new TextBlock(Ui.playerName);
            from = new TextBlock(Ui.playerFrom);
        }
        TextBlock otherName;
        // Random characters 0..20 are drawn until the name differs from contestantName, and that
        // name is then cut at the first text 652.
        while ((otherName = Assets.text(Texts.characterNames[Ui.characters[Device.random(21)][0]]))
                .compareTo(contestantName) == 0) {}
        int cut;
        if ((cut = otherName.indexOf(Assets.text((short) 652), 0)) != -1) {
            otherName = otherName.substring(0, cut);
        }
        int prize = 0;
        // Before a case is held the prize slot shows prize 0's value.
        if (ownPrize >= 0) {
            prize = ownPrize;
        }
        // Format slots: 0 contestant or player name, 1 player name, 2 case number, 3
        // contestantName, 4 the other name, 5 offer, 7 bestOffer, 9 origin, 10 Scene's closed
        // count and 11 the player's prize value. Slots 6 and 8 receive the literal texts \6 and
        // \8.
        return text.format(new TextBlock[]{name, new TextBlock(Ui.playerName), new TextBlock(String.valueOf(caseNumber)),
                contestantName, otherName, formatMoney(offer, false), new TextBlock("\\6"), formatMoney(bestOffer, false),
                new TextBlock("\\8"), from, new TextBlock(String.valueOf(Scene.closedCount())),
                formatMoney(prizeValues[prize], false)});
    }

    // Whether a closed case other than the player's lies in that direction
    private static boolean canMove(boolean right, int from) {
        boolean found = false;
        if (right) {
            int step;
            // Walks from from in the given direction past opened cases and the player's own, and
            // returns true if it stops inside 0..21. From 20 going right, with 20 opened and 21
            // the player's, it runs off the end and returns false.
            for (step = 0; from + step <= 21 && (prizeOpened[caseOrder[from + step]] || caseOrder[from + step] == ownPrize); step++) {}
            if (from + step <= 21) {
                found = true;
            }
        } else {
            int step;
            for (step = 0; from - step >= 0 && (prizeOpened[caseOrder[from - step]] || caseOrder[from - step] == ownPrize); step++) {}
            if (from - step >= 0) {
                found = true;
            }
        }
        return found;
    }

    /**
     * How many of the five highest prizes, indices 17..21, are open.
     */
    private static int topPrizesOpened() {
        int count = 0;
        for (int i = 17; i < 22; i++) {
            if (prizeOpened[i]) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when none of the recent openings was prize 17 or above. It reads five recentOpens
     * entries up to round 1 and three after that, matching the ring in markOpened; empty entries
     * never count.
     */
    private static boolean noTopRecently() {
        int found = 0;
        int limit = 5;
        if (round > 1) {
            limit = 3;
        }
        // The loop stops at the first high entry, leaving found at 1.
        for (int i = 0; i < limit && (found = recentOpens[i] >= 17 ? 1 : 0) == 0; i++) {}
        if (found == 0) {
            return true;
        }
        return false;
    }

    /**
     * True when exactly one recent opening was prize 11 or above.
     */
    private static boolean oneHighRecently() {
        short count = 0;
        int limit = 5;
        if (round > 1) {
            limit = 3;
        }
        for (int i = 0; i < limit; i++) {
            if (recentOpens[i] >= 11) {
                count++;
            }
        }
        if (count == 1) {
            return true;
        }
        return false;
    }

    /**
     * True when no recent opening was prize 11 or above.
     */
    private static boolean noHighRecently() {
        int found = 0;
        int limit = 5;
        if (round > 1) {
            limit = 3;
        }
        for (int i = 0; i < limit && (found = recentOpens[i] >= 11 ? 1 : 0) == 0; i++) {}
        if (found == 0) {
            return true;
        }
        return false;
    }

    /**
     * Draws the pulsing lead-in to an offer (states 40 and 51): the studio, then the banker
     * sprites blinking with blinkOn. offerPhase is set to 4 first, so the blink toggles every
     * seventh frame (stateFrames % 7 == 0) and one of sprites 196..199 is picked at random on each
     * frame.
     */
    private static void drawOfferScreen(Graphics graphics) {
        drawStudio();
        if (Engine.stateTicks % 100 >= 1 && Engine.stateTicks % 100 <= 3) {
            Assets.drawSprite(336, 0, 0, 0, 0);
        }
        offerPhase = 4;
        if (offerPhase >= 0 && offerPhase < 5 && Engine.stateFrames % 7 == 0) {
            blinkOn = !blinkOn;
        }
        if (offerPhase >= 5) {
            blinkOn = true;
        }
        if (!blinkOn) {
            if (Engine.variant == 1) {
                Assets.drawSprite(369, 0, 0, 0, 0);
            }
            Assets.drawSprite(172, 0, 0, 0, 0);
            if ((Engine.variant == 1 || Engine.variant == 3) && Scene.closedCount() <= 5 && !SideGame.doubled) {
                Assets.drawSprite(449, 0, 0, 0, 0);
            }
            if (Engine.variant == 1) {
                Assets.drawSprite(357 + ownSlot % 2, 0, 0, 0, 0);
            }
        } else if (ownSlot >= 0) {
            if (Engine.variant == 1) {
                Assets.drawSprite(369, 0, 0, 0, 0);
                Assets.drawSprite(357 + ownSlot % 2, 0, 0, 0, 0);
            } else {
                Assets.drawSprite(369, 0, 0, 0, 0);
            }
            if ((Engine.variant == 1 || Engine.variant == 3) && Scene.closedCount() <= 5 && !SideGame.doubled) {
                Assets.drawSprite(449, 0, 0, 0, 0);
            }
        }
        if (offerPhase != 5) {
            if (offerPhase >= 0 && offerPhase < 5) {
                Assets.drawSprite(Device.random(4) + 196, 0, 0, 0, 0);
            } else if (Engine.state != 52 && Engine.state != 41) {
                Assets.drawSprite(196, 0, 0, 0, 0);
            }
        }
        drawOwnCase();
        Engine.drawSoftKeys(125, 124);
    }

    /**
     * Shows the three call pages of states 41 and 52: callPage 0, 1 and 2 select callOpenText,
     * callMidText and callCloseText, which the round summary picks again on entry. bankerFrame
     * restarts on the first frame so the crowd animation in drawStudio plays again.
     */
    private static void drawCallScreen(Graphics graphics) {
        drawStudio();
        if (Engine.stateFrames == 0) {
            bankerFrame = 0;
        }
        drawMessageBox(graphics, 0, 0, 2);
        TextBlock[] lines = {callOpenText};
        short[] order = {0};
        switch (callPage) {
            case 1:
                lines[0] = callMidText;
                break;
            case 2:
                lines[0] = callCloseText;
                break;
            default:
                break;
        }
        panelSlide = 6;
        drawMessage(graphics, order, lines);
        Engine.drawSoftKeys(125, 124);
    }

    /**
     * Draws the case row at scrollX with neighbours spaced by spriteSizes[5][3], leaving out the
     * neighbour across the boundary between slots 10 and 11 and past either end. After round 0 it
     * lowers fadeStep by 10.
     */
    private static void drawCases() {
        Ui.drawCase(scrollX);
        if (cursor > 0 && cursor != 11) {
            Ui.drawCase(scrollX - Assets.spriteSizes[5][3]);
        }
        if (cursor < 21 && cursor != 10) {
            Ui.drawCase(scrollX + Assets.spriteSizes[5][3]);
        }
        if (round > 0 && fadeStep > 0) {
            fadeStep -= 10;
        }
    }

    // Draws a button from its edge, joint, cap and fill sprites, with an optional label
    static void drawButton(Graphics graphics, int sprite, int shape, TextBlock label, int x, int y, int anchor, int flags) {
        int end = x;
        int edgeSprite = sprite;
        int jointSprite = sprite + 1;
        int capSprite = sprite + 2;
        sprite += 3;
        // Shapes differ only in the pieces before the fill. Shape 0 is cap then edge, 1 places the
        // edge after a joint's width, 2 draws edge and cap in the same place, 3 adds three joints,
        // and 4 adds one joint and uses five fill tiles instead of six. Fill tiles are centred
        // vertically on the edge sprite, and end marks where the fill begins.
        switch (shape) {
            case 0:
                {
                    Assets.drawSprite(capSprite, end, y, 0, 0);
                    int pos = end + Assets.spriteSizes[capSprite][3];
                    Assets.drawSprite(edgeSprite, pos, y, 0, 0);
                    int fillX = end = pos + Assets.spriteSizes[edgeSprite][3];
                    for (int i = 1; i <= 6; i++) {
                        Assets.drawSprite(sprite, fillX, y + (Assets.spriteSizes[edgeSprite][4] >> 1)
                                - (Assets.spriteSizes[sprite][4] >> 1), 0, 0);
                        fillX += Assets.spriteSizes[sprite][3];
                    }
                    break;
                }
            case 1:
                {
                    Assets.drawSprite(capSprite, end, y, 0, 0);
                    int pos = end + Assets.spriteSizes[jointSprite][3];
                    Assets.drawSprite(edgeSprite, pos, y, 0, 0);
                    int fillX = end = pos + Assets.spriteSizes[edgeSprite][3];
                    for (int i = 1; i <= 6; i++) {
                        Assets.drawSprite(sprite, fillX, y + (Assets.spriteSizes[edgeSprite][4] >> 1)
                                - (Assets.spriteSizes[sprite][4] >> 1), 0, 0);
                        fillX += Assets.spriteSizes[sprite][3];
                    }
                    break;
                }
            case 2:
                {
                    Assets.drawSprite(edgeSprite, end, y, 0, 0);
                    Assets.drawSprite(capSprite, end, y, 0, 0);
                    int fillX = end += Assets.spriteSizes[edgeSprite][3];
                    for (int i = 1; i <= 6; i++) {
                        Assets.drawSprite(sprite, fillX, y + (Assets.spriteSizes[edgeSprite][4] >> 1)
                                - (Assets.spriteSizes[sprite][4] >> 1), 0, 0);
                        fillX += Assets.spriteSizes[sprite][3];
                    }
                    break;
                }
            case 3:
                {
                    Assets.drawSprite(capSprite, end, y, 0, 0);
                    int pos = end + Assets.spriteSizes[capSprite][3];
                    Assets.drawSprite(jointSprite, pos, y, 0, 0);
                    pos += Assets.spriteSizes[jointSprite][3];
                    Assets.drawSprite(jointSprite, pos, y, 0, 0);
                    pos += Assets.spriteSizes[jointSprite][3];
                    Assets.drawSprite(jointSprite, pos, y, 0, 0);
                    pos += Assets.spriteSizes[jointSprite][3];
                    Assets.drawSprite(edgeSprite, pos, y, 0, 0);
                    int fillX = end = pos + Assets.spriteSizes[edgeSprite][3];
                    for (int i = 1; i <= 6; i++) {
                        Assets.drawSprite(sprite, fillX, y + (Assets.spriteSizes[edgeSprite][4] >> 1)
                                - (Assets.spriteSizes[sprite][4] >> 1), 0, 0);
                        fillX += Assets.spriteSizes[sprite][3];
                    }
                    break;
                }
            case 4:
                {
                    Assets.drawSprite(capSprite, end, y, 0, 0);
                    int pos = end + Assets.spriteSizes[capSprite][3];
                    Assets.drawSprite(jointSprite, pos, y, 0, 0);
                    pos += Assets.spriteSizes[jointSprite][3];
                    Assets.drawSprite(edgeSprite, pos, y, 0, 0);
                    int fillX = end = pos + Assets.spriteSizes[edgeSprite][3];
                    for (int i = 1; i <= 5; i++) {
                        Assets.drawSprite(sprite, fillX, y + (Assets.spriteSizes[edgeSprite][4] >> 1)
                                - (Assets.spriteSizes[sprite][4] >> 1), 0, 0);
                        fillX += Assets.spriteSizes[sprite][3];
                    }
                    break;
                }
            default:
                break;
        }
        // The label is centred between x and the start of the fill, shifted left by half a joint
        // width and right by one, and centred on the edge sprite's height.
        if (label != null) {
            Assets.drawText(1, label, x + (end - x) / 2 - (Assets.spriteSizes[jointSprite][3] >> 1) + 1,
                    y + (Assets.spriteSizes[edgeSprite][4] >> 1), 3);
        }
    }
}
