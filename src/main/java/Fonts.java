/*
 * Runs the box-opening game show as one static state machine. update() advances the screen chosen
 * by Game.screen once per frame, reading keys through Menu and KeyInput, and render() draws the same
 * state, in a few places also moving the game forward. Both methods share all data through static
 * fields: boxContents maps the 22 positions to value indices, while valueOpened, holderOf,
 * boxValues and valueWeights are indexed by value. advance and resetGame must run before play,
 * because they deal the values through shuffleBoxes and load the randomly picked texts that later
 * screens print through fillPlaceholders. Each round opens the number of boxes listed in
 * boxesPerRound, then goes through a summary, a banker call, an offer from updateOffer and a deal
 * decision, and ends with the reveal of the player's own box in state 5.
 */
import javax.microedition.lcdui.Graphics;

public final class Fonts {

	// boxes to open in each round
	private static int[] boxesPerRound = {0, 5, 3, 3, 3, 3, 3};
	/**
	 * Zoom countdown for the reveal text of state 2. Paint resets it to 320 on the state's first
	 * tick and shrinks it every frame, and the extra bubble waits until it reaches 0.
	 */
	private static int textZoom = 64;
	/**
	 * Frames spent in state 0 since the last scroll step. The CPU opens the box under the cursor
	 * only after more than 10 such frames, and in round 0 the open soft key appears only after
	 * more than 3.
	 */
	private static int idleFrames = 0;
	/**
	 * Vertical slide of the holder sprite. State 1 resets it to 40, drawHolder and drawBoxes each
	 * take 10 off per draw while a round is running, and state 2's render forces it to 0.
	 */
	private static int slideOffset = 40;
	private static int lightCounter = 0;
	private static int lightPhase = 0;
	/**
	 * Bubble size. In state 2, drawBubble shrinks it each call by a tenth plus one while it is
	 * above 10: 22, 19, 17, 15, 13, 11, 9. Most dialogue screens pin it to 3.
	 */
	static int bubbleSize = 22;
	/**
	 * Page of the intro dialogue in state 21. Update advances it on fire, and in banker and other
	 * non-story modes render rewrites it to skip steps that have no text.
	 */
	static int introStep = 0;
	/**
	 * Phone light toggle kept across frames by drawPhone. It flips on every seventh tick while the
	 * phone is shown.
	 */
	private static boolean blinkOn = false;
	/**
	 * Set by drawText when it meets an empty line; from then on every drawText paragraph is
	 * skipped. Only resetGame clears it.
	 */
	private static boolean textHidden = false;
	private static int[] boxNumbers;
	/**
	 * Printed number for each position, 1-based, so sprite 32 + number - 1 draws it. Both names
	 * point at the same array until advance or resetGame assign what SaveStore.load returns.
	 */
	private static int[] defaultBoxNumbers = boxNumbers = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
			16, 17, 18, 19, 20, 21, 22};
	/**
	 * Prize per value index, in ascending order and in hundredths, as formatMoney reads them.
	 * Entry 21, 25000000, prints as 250000 with no fraction, and the same number is the ceiling
	 * for an offer typed in state 53.
	 */
	private static int[] boxValues = {1, 10, 50, 100, 500, 1000, 5000, 10000, 25000, 50000, 75000, 100000, 300000,
			500000, 1000000, 1500000, 2000000, 3500000, 5000000, 7500000, 10000000, 25000000};
	/**
	 * Weight per value index. computeOffer and updateOffer add these up over the unopened values;
	 * all 22 together sum to 210474.
	 */
	private static int[] valueWeights = {1, 3, 70, 100, 200, 300, 700, 1000, 1500, 2200, 2700, 3100, 5400, 7000, 10000,
			12200, 14100, 18700, 22300, 27300, 31600, 50000};
	/**
	 * Value index held at each position. shuffleBoxes fills it so that every value 0 to 21 appears
	 * exactly once, and other tables are read through it, as in valueOpened[boxContents[cursor]].
	 */
	static int[] boxContents = new int[22];
	/**
	 * Opened flag per value index, not per position. markOpened sets entries; they are cleared
	 * only by replacing the whole array.
	 */
	private static boolean[] valueOpened = new boolean[22];
	/**
	 * Character index shown holding each value index. It picks holder sprites, names and the
	 * bubble style column of Menu.characterTable. shuffleBoxes permutes it, and assignPlayerHolder
	 * moves the player's own character onto the player's value.
	 */
	static int[] holderOf = new int[22];
	private static int round = 0;
	/**
	 * Value index in the player's box, or -1 before a box is assigned. fillPlaceholders reads
	 * value 0 while it is negative.
	 */
	private static int playerValue = -1;
	/**
	 * Position of the player's box, or -1. Browsing, the state 0 render and drawPlayerBoxNumber all
	 * check for -1 before using it.
	 */
	private static int playerBox;
	/**
	 * Value index of the box being opened. markOpened reads boxContents[cursor], not this field,
	 * so cursor must still point at the same box when markOpened runs.
	 */
	private static int openedValue;
	/**
	 * Position under the selector, 0 to 21. Positions 0-10 and 11-21 form two rows, which is why
	 * browsing, scrolling and drawBoxRow treat the step between 10 and 11 specially.
	 */
	static int cursor;
	/**
	 * True while browsing shows Board instead of the box row. It is entered when crossing between
	 * positions 10 and 11 while the far row still has a selectable box.
	 */
	static boolean showBoard = false;
	/**
	 * Direction of the current scroll in state 1. Moving right lowers scrollX, and when the step
	 * ends render moves cursor one position in this direction.
	 */
	private static boolean movingRight;
	/**
	 * Horizontal offset of the box row and holder sprites during a scroll. State 0 puts it back to
	 * 0 every frame.
	 */
	private static int scrollX = 0;
	private static int scrollSteps = 0;
	/**
	 * Frame count shared by two animations: the scroll in state 1, whose step render ends once it
	 * reads 7 or more, and the lid stages in state 2, which advance every second frame.
	 */
	private static int stepCounter = 0;
	/**
	 * Reused for several purposes. It is the reveal delay in state 6 (value marked at 20, round
	 * checked after 20) and the board delay in state 3. In state 22, render increments it and a
	 * value above 200 ends the spin.
	 */
	private static int frameTimer = 0;
	/**
	 * Boxes opened since the round began. State 3 compares it with boxesPerRound[round] to close
	 * the round.
	 */
	private static int openedThisRound = 0;
	/**
	 * Light setting: 5 after a deal decision, 15 after a typed offer, 0 at round ends. drawPhone
	 * sets it to 4 each time it draws.
	 */
	private static int lightMode = 0;
	/**
	 * Latest offer, in hundredths. It comes from updateOffer, or from the amount typed in banker
	 * mode (state 53). The final settles against it when a deal was taken.
	 */
	private static int bankOffer;
	/**
	 * Highest offer seen when a decision screen opens. Without a deal, the final result compares
	 * the player's box with this value rather than with bankOffer.
	 */
	private static int bestOffer = 0;
	/**
	 * Number of games the player has had in story mode. State 22 gives the player the turn
	 * whenever it is above 0.
	 */
	private static int playerTurns;
	private static boolean storyMode;
	private static boolean bankerMode;
	/**
	 * True when the human plays the contestant. When false, the CPU walks and opens boxes through
	 * states 0, 1 and 6, and decides deals on a timer in state 37.
	 */
	static boolean playerTurn;
	private static boolean cpuTargetChosen;
	/**
	 * Position the CPU walks to before opening it. It is chosen once per box while cpuTargetChosen
	 * is false.
	 */
	private static int cpuTarget;
	private static int cpuDelay;
	/**
	 * Set when a key hurries the CPU. State 0 then skips its target logic, and state 1 stops
	 * scrolling on the player's turn.
	 */
	private static boolean skipToReveal;
	/**
	 * True while state 6 has a box in mid-reveal. When false, state 6 picks and opens a new random
	 * box.
	 */
	private static boolean autoOpening;
	/**
	 * True once the player takes a deal. Boxes keep being opened with the deal texts, and the
	 * final compares the box with bankOffer.
	 */
	static boolean dealAccepted;
	/**
	 * Set when state 34 swaps a deal for the bonus offer. The final result text then comes from
	 * the bonus pools.
	 */
	private static boolean bonusDealTaken;
	/**
	 * Row of Menu.characterTable for the CPU contestant. Column 0 of that row indexes the name,
	 * origin and job tables, and column 6 chooses between bubble styles 0 and 1. Paint of state 2
	 * resets it to 0 when it reaches 22.
	 */
	static int contestantId;
	/**
	 * Lid stage of the box being opened, 1 to 4. drawBox draws the closed row for stage 1, and
	 * drawOpenBox draws sprite 78 for stages 2 and 3 and sprite 79 for stage 4.
	 */
	private static int openStage;
	/**
	 * Set by the first fire press at stage 4 of state 2; it switches render to the commentary
	 * bubble. The next press moves on.
	 */
	private static boolean revealShown;
	/**
	 * Digits typed so far in state 53, in hundredths like every other amount.
	 */
	private static int enteredOffer;
	/**
	 * Set when a typed offer is confirmed. State 53 leaves once render has counted okFlash down to
	 * 0.
	 */
	private static boolean offerEntered;
	/**
	 * Mood from 0 to 100. It lowers offers by bankerMood / 5 percent in computeOffer. Deals, chats
	 * and finals move it, and only the final screen clamps it.
	 */
	static int bankerMood;
	private static int drawFrames;
	/**
	 * Counters saved by SaveStore.saveStats. 0 and 1 count deals and refusals in story mode. 2 and 7
	 * count finals where the payout beat, or fell short of, the option not taken, and 6 counts
	 * keeping value 21 without a deal. 3, 4, 5 and 8 track the values opened. 9 and 10 count CPU
	 * choices in banker mode, and 11 scores the banker's typed offers.
	 */
	static byte[] stats;
	private static int selectedItem;
	/**
	 * Star coordinates, 200 of each; resetGame fills them with random values.
	 */
	private static int[] starX;
	private static int[] starY;
	/**
	 * True when the player's box was exchanged in state 43. It selects the result text in state 5.
	 */
	private static boolean swapped;
	/**
	 * True once the swap screen has been shown this game. It selects the result text in state 5.
	 */
	private static boolean swapOffered;
	/**
	 * State the pause menu resumes. It is captured from Game.previousState when state 7 opens; the
	 * scroll state 1 is stored as browsing state 0.
	 */
	private static int returnState;
	/**
	 * True while a pause submenu is open. Returning to state 7 then keeps the remembered
	 * returnState and the menu cursor.
	 */
	static boolean inSubMenu;
	/**
	 * Name filled into placeholder slot 3. State 5 sets it from the CPU contestant when a final is
	 * settled.
	 */
	private static DisplayString opponentName;
	private static DisplayString revealText0;
	private static DisplayString revealText1;
	private static DisplayString revealText2;
	private static DisplayString revealText3;
	private static DisplayString revealText4;
	private static DisplayString revealText5;
	private static DisplayString revealText6;
	private static DisplayString revealText7;
	private static DisplayString revealText8;
	private static DisplayString revealText9;
	private static DisplayString revealText10;
	private static DisplayString revealText11;
	private static DisplayString revealText12;
	private static DisplayString revealText13;
	private static DisplayString revealText14;
	private static DisplayString revealText15;
	private static DisplayString revealText16;
	private static DisplayString revealText17;
	private static DisplayString revealText18;
	private static DisplayString revealText19;
	private static DisplayString revealText20;
	private static DisplayString revealText21;
	private static DisplayString revealExtra17;
	private static DisplayString revealExtra18;
	private static DisplayString revealExtra19;
	private static DisplayString revealExtra20;
	private static DisplayString revealExtra21;
	private static DisplayString dealRevealText0;
	private static DisplayString dealRevealText1;
	private static DisplayString dealRevealText2;
	private static DisplayString dealRevealText3;
	private static DisplayString dealRevealText4;
	private static DisplayString dealRevealText17;
	private static DisplayString dealRevealText18;
	private static DisplayString dealRevealText19;
	private static DisplayString dealRevealText20;
	private static DisplayString dealRevealText21;
	static DisplayString christmasIntroText;
	static DisplayString christmasDoubledText;
	static DisplayString christmasNotDoubledText;
	static DisplayString halloweenIntroText;
	static DisplayString halloweenDoubledText;
	static DisplayString halloweenNotDoubledText;
	static DisplayString easterIntroText;
	static DisplayString easterDoubledText;
	static DisplayString easterNotDoubledText;
	static DisplayString emptyText;
	private static DisplayString wonText;
	private static DisplayString lostText;
	private static DisplayString introText4;
	private static DisplayString introText5;
	private static DisplayString introText9;
	private static DisplayString introText8;
	private static DisplayString dealIntroText0;
	private static DisplayString dealIntroText1;
	private static DisplayString summaryGoodText;
	private static DisplayString summaryBadText;
	public static DisplayString bonusWinText;
	public static DisplayString bonusLoseText;
	private static DisplayString summaryLowText;
	private static DisplayString summaryHighText;
	private static DisplayString summaryNoLowText;
	private static DisplayString summaryNoHighText;
	private static DisplayString summaryNoLowCpuText;
	private static DisplayString summaryTopLostText;
	private static DisplayString historyIntroText;
	private static DisplayString historyText;
	private static DisplayString ownBoxIntroText;
	private static DisplayString chatIntroText;
	private static DisplayString chatHighText;
	private static DisplayString chatLowText;
	/**
	 * Position whose holder is the chat partner in states 29 and 39. It is re-rolled while it
	 * equals Menu.caseIndex.
	 */
	public static int chatPartner;
	private static DisplayString chatOutroText;
	private static DisplayString summaryNextText;
	private static DisplayString bankerCallText0;
	private static DisplayString bankerCallText1;
	private static DisplayString bankerCallText2;
	private static DisplayString topValueText;
	private static DisplayString topValueCpuText;
	private static DisplayString topValueText2;
	private static DisplayString topValueText3;
	private static DisplayString offerIntroText;
	private static DisplayString offerText;
	private static DisplayString swapText;
	private static DisplayString ownNumberText;
	private static DisplayString ownBoxText;
	private static DisplayString finalOpenText;
	private static DisplayString finalStepText;
	private static DisplayString bankerFinalLoseText;
	private static DisplayString bankerFinalWinText;
	private static DisplayString finalWinText;
	private static DisplayString finalLoseText;
	private static DisplayString dealQuestionText;
	private static DisplayString firstRoundLowText;
	private static DisplayString firstRoundTopText;
	private static DisplayString noDealText;
	private static DisplayString noDealFollowText;
	private static DisplayString noDealBigText;
	private static DisplayString chatMenuText;
	private static DisplayString round2Text1;
	private static DisplayString round2Text2;
	private static DisplayString round2Text3;
	private static DisplayString round2NoHighText;
	private static DisplayString gameOverText;
	private static DisplayString tutorialEndText;
	private static DisplayString introText3;
	/**
	 * Frames left for the keypad flashes of state 53. Update sets one of them to 6 on a key press,
	 * and render counts it down, drawing the pressed-key sprite meanwhile.
	 */
	private static int digitFlash;
	private static int okFlash;
	private static int clearFlash;
	private static boolean showIntro;
	/**
	 * Variant from Texts.randomVariant, chosen at advance.
	 */
	private static int introVariant;
	/**
	 * True while state 1's render should draw and finish the scroll step; the commit clears it.
	 */
	private static boolean scrolling;
	/**
	 * Length of the contestant spin in state 22, in frames: 20 plus a random part.
	 */
	private static int spinLength;
	private static int spinFrames;
	/**
	 * Set when state 5 finds more than one box still to open and sends play back through the deal
	 * intro.
	 */
	private static boolean finalReached;
	/**
	 * True until state 5's render has computed playerWon and the result text, so that happens once
	 * per game. Only resetGame sets it back.
	 */
	private static boolean resultPending;
	/**
	 * The six most recent offers at decision time, oldest first. 0 marks an empty slot, so state 9
	 * skips the list while offerHistory[0] is 0.
	 */
	private static int[] offerHistory;
	private static int offerCount;
	private static int finalStep;
	private static boolean browseReady;
	private static int introFrames;
	/**
	 * Computed by state 1's render at the end of each step: true when another selectable box lies
	 * further in the same direction without crossing the row boundary.
	 */
	private static boolean keepScrolling;
	private static boolean extraShown;
	/**
	 * Timer read by the overlay drawing. It is set to 0, 60 or 999 by various states, and
	 * drawStudio increments it on the call screens.
	 */
	public static int overlayTimer;
	static DisplayString resultText;
	/**
	 * Result of the final, set once by state 5's render. It chooses the ending texts in states 5
	 * and 23.
	 */
	private static boolean playerWon;
	/**
	 * True while state 5 shows the final reveal; state 5's render draws only then.
	 */
	private static boolean finalActive;
	/**
	 * Pause menu selection, wrapping over 0 to 3.
	 */
	static int menuCursor;
	private static DisplayString statText;
	private static int tutorialPage;
	private static boolean tutorialActive;
	private static int tutorialFrames;
	private static int tutorialFade;
	/**
	 * Ring of the most recently opened values. Five slots are used in round 1 and three from round
	 * 2 on; noTopRecent, oneHighRecent and noHighRecent read it. resetGame fills it with -1 so
	 * empty slots never count as high.
	 */
	private static int[] recentValues;
	/** The contestant fillPlaceholders puts in slot 4. */
	private static DisplayString otherContestant;
	private static int recentIndex;
	/**
	 * Counts of top (17 and up), high (11 and up) and low (up to 10) values opened since the last
	 * summary. State 18 clears them after its second page.
	 */
	private static int topOpened;
	private static int highOpened;
	private static int lowOpened;
	/**
	 * Set once value 21 has been revealed, so its reaction screen (state 32) runs once. State 18
	 * clears it again.
	 */
	private static boolean topValueOut;
	private static boolean summaryActive;
	private static int summaryPage;
	private static int summaryFrames;
	/**
	 * Computed in state 18 for game type 2. It adds hint pages to the decision and sends an
	 * accepted deal into the bonus game.
	 */
	private static boolean bonusEligible;
	private static boolean historyActive;
	private static short historyPage;
	private static int historyFrames;
	/**
	 * Makes the own-box scene of state 28 play at most once per game.
	 */
	private static boolean ownBoxSeen;
	private static boolean ownBoxActive;
	private static int ownBoxStep;
	/**
	 * Lid stage used by the own-box and final reveals. Paint raises it one step per frame up to 4.
	 */
	private static int revealStage;
	private static DisplayString ownBoxLowText;
	private static DisplayString ownBoxMidText;
	private static DisplayString ownBoxHighText;
	private static DisplayString ownBoxTopText;
	static int chatStep;
	private static boolean chatActive;
	private static DisplayString chatReplyText;
	private static int topValueStep;
	private static int topValueFrames;
	private static boolean topValueActive;
	/**
	 * Set when value 21 is the last box of a round. State 32 then marks it and goes straight to
	 * the summary.
	 */
	private static boolean topValueEndsRound;
	private static int offerIntroStep;
	private static boolean offerIntroActive;
	static int dealIntroStep;
	private static DisplayString bonusDealText;
	private static int chatMenuCursor;
	private static boolean chatAnswer;
	private static boolean dealChoice;
	private static int decisionFrames;
	private static int decisionStep;
	private static int dealHintStep;
	private static int callFrames;
	private static int callStep;
	private static boolean bonusOffered;
	private static boolean bonusActive;
	private static int bonusPage;
	private static boolean swapChoice;
	private static int swapFrames;
	private static boolean quitChoice;
	private static int noDealFrames;
	private static int noDealStep;
	private static boolean noDealActive;
	private static int helpPage;
	private static int optionCursor;
	static boolean offerPaused;
	private static short offerEntryStep;
	private static short endStep;
	private static short endDelay;
	/**
	 * Amount printed in the final text of state 5, reused in the ending screen of state 23.
	 */
	private static int shownAmount;
	/**
	 * Selection in the lucky-number confirmation of state 24; true opens the box.
	 */
	private static boolean confirmOwnNumber;

	static {
		new DisplayString("");
		// Starting values for the very first run. advance and resetGame assign most of these
		// again before any game.
		playerTurns = 0;
		storyMode = false;
		bankerMode = false;
		playerTurn = true;
		cpuTargetChosen = false;
		cpuDelay = 0;
		skipToReveal = false;
		autoOpening = false;
		contestantId = 0;
		openStage = 1;
		revealShown = false;
		enteredOffer = 0;
		offerEntered = false;
		// At 50, bankerMood / 5 is 10, so offers start 10 percent below the unadjusted figure.
		bankerMood = 50;
		drawFrames = 0;
		stats = new byte[12];
		starX = new int[200];
		starY = new int[200];
		swapped = false;
		swapOffered = false;
		returnState = 0;
		inSubMenu = false;
		opponentName = new DisplayString("");
		new DisplayString("");
		new DisplayString("");
		new DisplayString("");
		new DisplayString("");
		new DisplayString("");
		emptyText = new DisplayString("");
		wonText = new DisplayString("");
		lostText = new DisplayString("");
		introText5 = SpriteCache.textAt(60);
		new DisplayString("");
		introText8 = SpriteCache.textAt(63);
		summaryBadText = new DisplayString("");
		bonusWinText = new DisplayString("");
		bonusLoseText = new DisplayString("");
		summaryLowText = new DisplayString("");
		summaryHighText = new DisplayString("");
		summaryNoLowCpuText = new DisplayString("");
		new DisplayString("");
		summaryTopLostText = new DisplayString("");
		// KeyInput.random(21) gives the first chat partner; the chat states re-roll it while it
		// equals the player's character.
		chatPartner = KeyInput.random(21);
		offerIntroText = new DisplayString("");
		swapText = new DisplayString("");
		ownNumberText = new DisplayString("");
		finalStepText = new DisplayString("");
		noDealFollowText = new DisplayString("");
		noDealBigText = new DisplayString("");
		digitFlash = 0;
		okFlash = 0;
		clearFlash = 0;
		showIntro = true;
		scrolling = false;
		spinFrames = 0;
		finalReached = false;
		resultPending = true;
		// Six empty slots; 0 counts as no offer recorded.
		offerHistory = new int[]{0, 0, 0, 0, 0, 0};
		offerCount = 0;
		finalStep = 0;
		browseReady = false;
		introFrames = 0;
		keepScrolling = false;
		extraShown = false;
		overlayTimer = 0;
		resultText = new DisplayString("");
		playerWon = false;
		finalActive = false;
		menuCursor = 0;
		tutorialPage = 0;
		tutorialActive = false;
		tutorialFrames = 0;
		tutorialFade = 0;
		recentValues = new int[5];
		recentIndex = 0;
		topOpened = 0;
		highOpened = 0;
		lowOpened = 0;
		topValueOut = false;
		summaryActive = false;
		summaryPage = 0;
		summaryFrames = 0;
		bonusEligible = false;
		historyActive = false;
		historyPage = 0;
		historyFrames = 0;
		ownBoxSeen = false;
		ownBoxActive = false;
		ownBoxStep = 0;
		revealStage = 1;
		chatStep = 0;
		chatActive = false;
		// Text 651 serves as the reply until state 29 chooses between the high and low chat
		// replies.
		chatReplyText = SpriteCache.text((short) 651);
		topValueStep = 0;
		topValueFrames = 0;
		topValueActive = false;
		topValueEndsRound = false;
		offerIntroStep = 0;
		offerIntroActive = false;
		dealIntroStep = 0;
		bonusDealText = new DisplayString("");
		chatMenuCursor = 0;
		chatAnswer = false;
		dealChoice = false;
		decisionFrames = 0;
		decisionStep = 0;
		dealHintStep = 0;
		callFrames = 0;
		callStep = 0;
		bonusOffered = false;
		bonusActive = false;
		bonusPage = 0;
		swapChoice = false;
		swapFrames = 0;
		quitChoice = false;
		noDealFrames = 0;
		noDealStep = 0;
		noDealActive = false;
		helpPage = 0;
		optionCursor = 0;
		offerPaused = false;
		offerEntryStep = 0;
		endStep = 0;
		endDelay = 0;
		shownAmount = 0;
		confirmOwnNumber = false;
	}

	// loads the texts for a new game and resets the game state
	public static void resetGame() {
		// Clears the bonus round counters. The rest of the method reloads every per-game text and
		// resets per-game state, so each call gives new wording and a new deal.
		Bonus.phase = 0;
		Bonus.subStep = 0;
		offerEntryStep = 0;
		bonusOffered = false;
		bonusActive = false;
		finalReached = false;
		// Texts.pick draws one entry from the given pool. Storing it keeps the same wording for
		// the whole game, while some screens pick again on entry to vary their text.
		introText3 = Texts.pick(Texts.intro3);
		tutorialEndText = Texts.pick(Texts.tutorialEnd);
		gameOverText = Texts.pick(Texts.gameOver);
		inSubMenu = false;
		returnState = 0;
		round2NoHighText = Texts.pick(Texts.round2NoHigh);
		round2Text3 = Texts.pick(Texts.round2Text3);
		round2Text2 = Texts.pick(Texts.round2Text2);
		round2Text1 = Texts.pick(Texts.round2Text1);
		chatMenuText = Texts.pick(Texts.chatMenu);
		Texts.pick(Texts.noDealSpare);
		noDealText = Texts.pick(Texts.noDeal);
		Texts.pick(Texts.introSpare1);
		Texts.pick(Texts.introSpare2);
		Texts.pick(Texts.intro3);
		firstRoundLowText = Texts.pick(Texts.firstRoundLow);
		firstRoundTopText = Texts.pick(Texts.firstRoundTop);
		ownBoxLowText = Texts.pick(Texts.ownBoxLow);
		ownBoxMidText = Texts.pick(Texts.ownBoxMid);
		ownBoxHighText = Texts.pick(Texts.ownBoxHigh);
		ownBoxTopText = Texts.pick(Texts.ownBoxTop);
		bankerFinalLoseText = Texts.pick(Texts.bankerFinalLose);
		bankerFinalWinText = Texts.pick(Texts.bankerFinalWin);
		finalWinText = Texts.pick(Texts.finalWin);
		finalLoseText = Texts.pick(Texts.finalLose);
		dealQuestionText = Texts.pick(Texts.dealQuestion);
		finalOpenText = Texts.pick(Texts.finalOpen);
		ownBoxText = Texts.pick(Texts.ownBoxPlain);
		swapText = Texts.pick(Texts.swap);
		offerText = Texts.pick(Texts.offer);
		updateOffer();
		// With bestOffer at 0, the first decision screen of the game records its offer as the
		// best.
		bestOffer = 0;
		tutorialFade = 0;
		offerIntroStep = 0;
		topValueText = Texts.pick(Texts.topValue);
		topValueCpuText = Texts.pick(Texts.topValueCpu);
		topValueText2 = Texts.pick(Texts.topValue2);
		topValueText3 = Texts.pick(Texts.topValue3);
		bankerCallText0 = Texts.pick(Texts.bankerCall0);
		bankerCallText1 = Texts.pick(Texts.bankerCall1);
		bankerCallText2 = Texts.pick(Texts.bankerCall2);
		summaryNextText = Texts.pick(Texts.summaryNext);
		chatOutroText = Texts.pick(Texts.chatOutro);
		chatIntroText = Texts.pick(Texts.chatIntro);
		chatHighText = Texts.pick(Texts.chatHigh);
		chatLowText = Texts.pick(Texts.chatLow);
		Texts.pick(Texts.chatSpare);
		ownBoxIntroText = Texts.pick(Texts.ownBoxIntro);
		ownBoxSeen = false;
		historyIntroText = Texts.pick(Texts.historyIntro);
		historyText = Texts.pick(Texts.history);
		summaryNoLowText = Texts.pick(Texts.summaryNoLow);
		summaryNoHighText = Texts.pick(Texts.summaryNoHigh);
		summaryGoodText = Texts.pick(Texts.summaryGood);
		fillPlaceholders(Texts.pick(Texts.greeting));
		// Scatters 200 stars, with x from KeyInput.random(320) and y from KeyInput.random(128).
		for (int star = 0; star < 200; star++) {
			starX[star] = KeyInput.random(320);
			starY[star] = KeyInput.random(128);
		}
		Texts.pick(Texts.greetingSpare);
		dealIntroText0 = Texts.pick(Texts.dealIntro0);
		dealIntroText1 = Texts.pick(Texts.dealIntro1);
		introText4 = Texts.pick(Texts.intro4);
		introText9 = Texts.pick(Texts.intro9);
		revealText0 = Texts.pick(Texts.reveal0);
		revealText1 = Texts.pick(Texts.reveal1);
		revealText2 = Texts.pick(Texts.reveal2);
		revealText3 = Texts.pick(Texts.reveal3);
		revealText4 = Texts.pick(Texts.reveal4);
		revealText5 = Texts.pick(Texts.reveal5);
		revealText6 = Texts.pick(Texts.reveal6);
		revealText7 = Texts.pick(Texts.reveal7);
		revealText8 = Texts.pick(Texts.reveal8);
		revealText9 = Texts.pick(Texts.reveal9);
		revealText10 = Texts.pick(Texts.reveal10);
		revealText11 = Texts.pick(Texts.reveal11);
		revealText12 = Texts.pick(Texts.reveal12);
		revealText13 = Texts.pick(Texts.reveal13);
		revealText14 = Texts.pick(Texts.reveal14);
		valueOpened = new boolean[22];
		// When every value from 16 to 21 is already opened, the text for value 15 is drawn again
		// until the pick is no longer entry 0 (text 286), which keeps that entry out of this case.
		if (valueOpened[16] && valueOpened[17] && valueOpened[18] && valueOpened[19] && valueOpened[20]
				&& valueOpened[21]) {
			do {
				revealText15 = Texts.pick(Texts.reveal15);
			} while (Texts.lastPicked == 0);
		} else {
			revealText15 = Texts.pick(Texts.reveal15);
		}
		revealText16 = Texts.pick(Texts.reveal16);
		revealText17 = Texts.pick(Texts.reveal17);
		revealText18 = Texts.pick(Texts.reveal18);
		revealText19 = Texts.pick(Texts.reveal19);
		revealText20 = Texts.pick(Texts.reveal20);
		revealText21 = Texts.pick(Texts.reveal21);
		revealExtra17 = Texts.pick(Texts.revealExtra17);
		revealExtra18 = Texts.pick(Texts.revealExtra18);
		revealExtra19 = Texts.pick(Texts.revealExtra19);
		revealExtra20 = Texts.pick(Texts.revealExtra20);
		revealExtra21 = Texts.pick(Texts.revealExtra21);
		dealRevealText0 = Texts.pick(Texts.dealReveal0);
		dealRevealText1 = Texts.pick(Texts.dealReveal1);
		dealRevealText2 = Texts.pick(Texts.dealReveal2);
		dealRevealText3 = Texts.pick(Texts.dealReveal3);
		dealRevealText4 = Texts.pick(Texts.dealReveal4);
		dealRevealText17 = Texts.pick(Texts.dealReveal17);
		dealRevealText18 = Texts.pick(Texts.dealReveal18);
		dealRevealText19 = Texts.pick(Texts.dealReveal19);
		dealRevealText20 = Texts.pick(Texts.dealReveal20);
		dealRevealText21 = Texts.pick(Texts.dealReveal21);
		christmasIntroText = Texts.pick(Texts.christmasIntro);
		christmasDoubledText = Texts.pick(Texts.christmasDoubled);
		christmasNotDoubledText = Texts.pick(Texts.christmasNotDoubled);
		halloweenIntroText = Texts.pick(Texts.halloweenIntro);
		halloweenDoubledText = Texts.pick(Texts.halloweenDoubled);
		halloweenNotDoubledText = Texts.pick(Texts.halloweenNotDoubled);
		easterIntroText = Texts.pick(Texts.easterIntro);
		easterDoubledText = Texts.pick(Texts.easterDoubled);
		easterNotDoubledText = Texts.pick(Texts.easterNotDoubled);
		topValueStep = 0;
		highOpened = 0;
		lowOpened = 0;
		topValueOut = false;
		summaryPage = 0;
		historyPage = 0;
		ownBoxStep = 0;
		chatStep = 0;
		decisionStep = 0;
		ownBoxStep = 0;
		// Bonus round state starts over. Bonus.doubled is a coin flip per game and Bonus.pick
		// one of three choices.
		Bonus.index = 0;
		Bonus.cursor = 0;
		Bonus.itemIndex = 0;
		Bonus.boxPickPhase = 0;
		Bonus.doubled = KeyInput.random(2) == 0;
		Bonus.pick = KeyInput.random(3);
		Bonus.halloweenPhase = 0;
		Bonus.halloweenPage = 0;
		Bonus.optionIndex = 0;
		tutorialPage = 0;
		tutorialFrames = 0;
		swapOffered = false;
		swapped = false;
		round = 0;
		openedThisRound = 0;
		frameTimer = 0;
		// Deals the values again. playerValue and playerBox stay -1 until state 21 or 15 assigns a
		// box.
		boxContents = new int[22];
		playerValue = -1;
		playerBox = -1;
		shuffleBoxes();
		cursor = 0;
		// The printed box numbers come from SaveStore.load, which is given the default 1 to 22
		// table.
		boxNumbers = SaveStore.load(defaultBoxNumbers);
		contestantId = 0;
		introStep = 0;
		dealAccepted = false;
		bonusDealTaken = false;
		for (int index = 0; index < offerHistory.length; index++) {
			offerHistory[index] = 0;
		}
		offerCount = 0;
		resultPending = true;
		round = 0;
		scrollX = 0;
		scrollSteps = 0;
		stepCounter = 0;
		frameTimer = 0;
		openedThisRound = 0;
		lightMode = 0;
		bankerMode = false;
		cpuTargetChosen = false;
		cpuDelay = 0;
		skipToReveal = false;
		autoOpening = false;
		contestantId = 0;
		openStage = 1;
		enteredOffer = 0;
		offerEntered = false;
		bankerMood = 50;
		drawFrames = 0;
		selectedItem = -1;
		round = 0;
		idleFrames = 0;
		lightCounter = 0;
		lightPhase = 0;
		playerValue = -1;
		textHidden = false;
		spinFrames = 0;
		// Spin length is KeyInput.random(22) + 20, which is 20 to 41 frames.
		spinLength = KeyInput.random(22) + 20;
		valueOpened = new boolean[22];
		// Every slot starts at -1, so no slot counts as high or top in the summary tests until
		// real values arrive.
		recentValues = new int[]{-1, -1, -1, -1, -1};
		recentIndex = 0;
		Board.selectedCard = -1;
	}

	// swaps the player's box for the first unopened value that is not the player's
	private static void swapBoxes() {
		// Picks the lowest value index that is still unopened and is not the player's. At the end
		// of a game only one such value is left, so this is the other closed box; if none is
		// found, value 0 is used.
		int newValue = 0;
		for (int value = 0; value < valueOpened.length; value++) {
			if (!valueOpened[value] && value != playerValue) {
				newValue = value;
				break;
			}
		}
		// Finds the position holding that value. playerBox and playerValue move there, and the
		// former box becomes an ordinary closed box.
		int newPosition = 0;
		for (int position = 0; position < boxContents.length; position++) {
			if (boxContents[position] == newValue) {
				newPosition = position;
				break;
			}
		}
		playerBox = newPosition;
		playerValue = boxContents[newPosition];
	}

	/**
	 * Turns an amount in hundredths into display text. Amounts of 100 or more print as text 36,
	 * the whole part and, when there is a remainder, a dot and two digits: 150 gives text 36 then
	 * 1.50, and 5000 gives text 36 then 50. Smaller amounts print as text 651, the remainder and
	 * text 35, so 1 gives text 651, 1, text 35.
	 */
	private static DisplayString formatMoney(int amount, boolean unused) {
		int whole = amount / 100;
		int cents = amount % 100;
		DisplayString money;
		if (whole <= 0) {
			money = new DisplayString(1 + String.valueOf(cents).length() + 1, SpriteCache.text((short) 652).getFormat());
			money.append(SpriteCache.text((short) 651)).append(cents).append(SpriteCache.text((short) 35));
		} else {
			// The capacity holds the prefix, the digits, a dot and two decimals. When the
			// remainder is zero, setLength takes the three characters reserved for the fraction
			// back before build.
			int length = 1 + String.valueOf(whole).length() + 1 + 2;
			money = new DisplayString(length, SpriteCache.text((short) 652).getFormat());
			money.append(SpriteCache.text((short) 36)).append(whole);
			if (cents != 0) {
				money.append(".");
				// A single-digit remainder gets a leading zero, so 105 prints as 1.05.
				if (cents < 10) {
					money.append("0");
				}
				money.append(cents);
			} else {
				length -= 3;
				money.setLength(length);
			}
		}
		return money.build();
	}

	// rates the current offer against the expected one, 0 (far below) to 4 (far above)
	private static int offerBand() {
		// Bands the offer around computeOffer in steps of a fifth. For an expected 100000 the step
		// is 20000, so 50000 gives 0, 70000 gives 1, 100000 gives 2, 130000 gives 3 and 150000
		// gives 4. Exact boundaries land in the inner band: 60000 gives 1 and 120000 gives 2.
		int expected = computeOffer();
		int offer = bankOffer;
		int step = expected / 5;
		if (offer < expected - (step << 1)) {
			return 0;
		}
		if (offer < expected - step) {
			return 1;
		}
		if (offer > expected + (step << 1)) {
			return 4;
		}
		if (offer > expected + step) {
			return 3;
		}
		if (offer < expected + step && offer > expected - step) {
			return 2;
		}
		return 2;
	}

	/**
	 * Passes 20 to Game.setFrameRate.
	 */
	public Fonts() {
		Game.setFrameRate(20);
	}

	/**
	 * Begins a game from the menu. In story mode (Menu.selectedOption 0) it first saves the player's profile
	 * through SaveStore. It then clears per-game state, works out who plays from Menu.selectedOption, and
	 * enters the tutorial for quick mode 3 or the intro (state 21) otherwise.
	 */
	static void advance() {
		introVariant = Texts.randomVariant();
		Menu.startStage = 0;
		if (Menu.selectedOption == 0) {
			SaveStore.open(Menu.inputText);
			SaveStore.save("DOND2FR", Menu.firstName);
			SaveStore.save("DOND2JB", Menu.lastName);
			SaveStore.save("DOND2CHAR", Menu.caseIndex);
			SaveStore.save("DOND2LN", (byte) Menu.selectedNumber);
		}
		Menu.refreshPending = false;
		playerTurns = 0;
		for (int index = 0; index < offerHistory.length; index++) {
			offerHistory[index] = 0;
		}
		offerCount = 0;
		boxNumbers = SaveStore.load(defaultBoxNumbers);
		valueOpened = new boolean[22];
		playerBox = -1;
		finalReached = false;
		spinLength = KeyInput.random(22) + 20;
		spinFrames = 0;
		introStep = 0;
		boxContents = new int[22];
		round = 0;
		scrollX = 0;
		scrollSteps = 0;
		stepCounter = 0;
		frameTimer = 0;
		openedThisRound = 0;
		lightMode = 0;
		playerTurns = 0;
		storyMode = false;
		bankerMode = false;
		// Only mode 0 is story mode. Modes 1 and 3 start on the player's turn, while modes 0 and 2
		// start with the CPU.
		if (Menu.selectedOption == 0) {
			storyMode = true;
		}
		playerTurn = false;
		if (Menu.selectedOption == 1 || Menu.selectedOption == 3) {
			playerTurn = true;
		}
		cpuTargetChosen = false;
		cpuDelay = 0;
		skipToReveal = false;
		autoOpening = false;
		contestantId = 0;
		openStage = 1;
		enteredOffer = 0;
		offerEntered = false;
		bankerMood = 50;
		drawFrames = 0;
		selectedItem = -1;
		round = 0;
		idleFrames = 0;
		lightCounter = 0;
		lightPhase = 0;
		playerValue = -1;
		textHidden = false;
		// Deals the boxes and saves the game before the first state is entered.
		shuffleBoxes();
		SaveStore.saveGame();
		cursor = 0;
		if (Menu.selectedOption == 3) {
			Game.setState(15);
		} else {
			Game.setState(21);
		}
		// Loads scene 2 and then the current Board.scene.
		Board.loadScene((byte) 2);
		Board.loadScene(Board.scene);
		// update() runs one frame of the new state before resetGame. resetGame then deals again
		// and puts playerBox, playerValue, round and introStep back to their start values, so
		// nothing assigned during that frame survives.
		update();
		resetGame();
	}

	/**
	 * Advances the current state by one frame. Most states first send the back key to the pause
	 * menu (state 7), do their entry work while Game.ticks or Game.menuTicks is 0 and the previous
	 * state was not the pause menu, and move on with fire. The method ends with System.gc(); the
	 * early returns in state 37 call it themselves.
	 */
	static void update() {
		switch (Game.screen) {
			case 0:
				// Loads the row's sprites only on a fresh entry: not after a scroll step from
				// state 1, and not in banker mode 2.
				if (Game.menuTicks == 0 && Game.previousState != 1 && Menu.selectedOption != 2) {
					Game.loadGroup(0);
				}
				if (selectedItem != -1) {
					selectedItem = -1;
				}
				// browseReady lets render draw the row only when the human plays and owns a box.
				browseReady = true;
				if (!playerTurn) {
					browseReady = false;
				}
				if (playerBox == -1) {
					browseReady = false;
				}
				if (boxContents.length < 2) {
					browseReady = false;
					Game.setState(18);
					break;
				}
				// Once the CPU owns a box, or in banker mode, boxes are opened by the automatic
				// state 6 instead of by browsing.
				if (!playerTurn && playerBox != -1) {
					browseReady = false;
					Game.setState(6);
					break;
				}
				if (bankerMode && playerBox != -1) {
					browseReady = false;
					Game.setState(6);
					break;
				}
				bonusActive = false;
				stepCounter = 0;
				scrollX = 0;
				bubbleSize = 22;
				blinkOn = false;
				idleFrames++;
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// The human browses from round 1 on. In round 0 play falls through to the
				// automatic walk below, which moves the cursor but never opens a box there.
				if (playerTurn && round != 0) {
					// Pressing left from position 11 opens the board view when positions 0-10
					// still hold a selectable box, moving the cursor to 10. The next left press
					// closes the board and leaves the cursor at 10. With no such box the board is
					// skipped.
					if (Menu.leftPressed()) {
						if (showBoard && cursor == 11) {
							cursor--;
							showBoard = false;
							Game.loadGroup(0);
							Game.setState(0);
							break;
						}
						if (showBoard && cursor == 10) {
							showBoard = false;
							Game.setState(0);
							break;
						}
						if (cursor == 11 && !showBoard) {
							boolean found = false;
							for (int position = 0; position < 11; position++) {
								if (!valueOpened[boxContents[position]] && playerBox != position) {
									found = true;
									break;
								}
							}
							showBoard = found;
						} else if (showBoard) {
							showBoard = false;
							if (cursor == 10) {
								cursor++;
							}
						}
						if (showBoard && cursor == 9) {
							cursor++;
						}
						// Moves one place only when some selectable box lies at cursor - 1 or
						// further left; hasBoxInDirection skips opened boxes and the player's box.
						// The cursor can therefore stop on an opened box, and render's arrows show
						// where selectable boxes remain.
						if (cursor >= 1 && (hasBoxInDirection(false, cursor - 1) || showBoard)) {
							if (cursor != 0) {
								cursor--;
							}
							if (cursor == 10) {
								Game.loadGroup(0);
							}
						}
					}
					// The right press mirrors the left one, checking positions 11 to 21 for the
					// board view.
					if (Menu.rightPressed()) {
						if (showBoard && cursor == 11) {
							showBoard = false;
							Game.setState(0);
							break;
						}
						if (showBoard && cursor == 10) {
							cursor++;
							showBoard = false;
							Game.loadGroup(0);
							Game.setState(0);
							break;
						}
						if (cursor == 10 && !showBoard) {
							boolean found = false;
							for (int position = 11; position < boxContents.length; position++) {
								if (!valueOpened[boxContents[position]] && playerBox != position) {
									found = true;
									break;
								}
							}
							showBoard = found;
						} else if (showBoard) {
							showBoard = false;
							if (cursor == 11) {
								cursor--;
							}
						}
						if (showBoard && cursor == 12) {
							cursor--;
						}
						if (cursor < boxContents.length - 1 && (hasBoxInDirection(true, cursor + 1) || showBoard)) {
							if (cursor != boxContents.length - 1) {
								cursor++;
							}
							if (cursor == 11) {
								Game.loadGroup(0);
							}
						}
					}
					// Fire opens only a closed box that is not the player's, and never from the
					// board view. In story mode, the box carrying the player's lucky number first
					// asks for confirmation in state 24.
					if (!valueOpened[boxContents[cursor]] && playerBox != cursor && Menu.firePressed() && !showBoard) {
						if (storyMode && Menu.selectedNumber == boxNumbers[cursor] && playerTurn) {
							Game.setState(24);
							break;
						}
						openSelectedBox();
					}
					break;
				}
				// Keys 5 and 10 hurry the CPU: its walk is dropped and state 6 opens boxes
				// directly.
				if ((KeyInput.isPressed((byte) 5, true) || KeyInput.isPressed((byte) 10, true)) && round != 0) {
					skipToReveal = true;
					openedThisRound++;
					browseReady = false;
					Game.setState(6);
				}
				if (!skipToReveal) {
					// Chooses the target once per box. From a cursor past 14 it aims at positions
					// 14 to 21 (22 - random(8) - 1); otherwise KeyInput.random(21) picks any of
					// positions 0 to 20.
					if (!cpuTargetChosen) {
						if (cursor > 14 && boxContents.length > 14) {
							cpuTarget = boxContents.length - KeyInput.random(8) - 1;
						} else if (boxContents.length < 2) {
							cpuTarget = 0;
						} else {
							cpuTarget = KeyInput.random(boxContents.length - 1);
						}
						cpuTargetChosen = true;
						break;
					}
					// When the CPU plays, the cursor jumps straight to the target, so the equal
					// branch opens it at once. Otherwise state 1 scrolls one position toward the
					// target and browsing returns here.
					if (++cpuDelay >= 0) {
						if (!playerTurn || !storyMode && playerBox == -1) {
							cursor = cpuTarget;
						}
						if (cpuTarget > cursor && cpuTarget < boxContents.length) {
							scrollX = 0;
							movingRight = true;
							Game.setState(1);
							Game.idleTicks = 5;
						} else if (cpuTarget < cursor) {
							scrollX = 0;
							movingRight = false;
							Game.setState(1);
							Game.idleTicks = 5;
						} else if (round != 0 && idleFrames > 10) {
							openedThisRound++;
							openedValue = boxContents[cursor];
							cpuTargetChosen = false;
							browseReady = false;
							Game.setState(2);
						}
						cpuDelay = 0;
					}
				}
				break;
			case 1:
				// The scroll step only moves offsets here; render commits the cursor move when
				// stepCounter reaches 7.
				idleFrames = 0;
				slideOffset = 40;
				scrolling = true;
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// When the CPU already owns a box, the scroll is abandoned for automatic opening.
				if (!playerTurn && playerBox != -1) {
					skipToReveal = true;
					openedThisRound++;
					scrolling = false;
					Game.setState(6);
				}
				if (skipToReveal && playerTurn) {
					break;
				}
				// The first four frames move 20 pixels and later frames 14, so a full step covers
				// 4 × 20 + 3 × 14 = 122 pixels. At the row boundary (cursor 10 moving right, 11
				// moving left), stepCounter jumps to 7 so render ends the step at once.
				if (++stepCounter <= 4) {
					if (movingRight) {
						if (cursor == 10) {
							stepCounter = 7;
						}
						scrollX -= 20;
						scrollSteps--;
						break;
					}
					if (cursor == 11) {
						stepCounter = 7;
					}
					scrollX += 20;
					scrollSteps++;
					break;
				}
				if (movingRight) {
					if (cursor == 10) {
						stepCounter = 7;
					}
					scrollX -= 14;
					scrollSteps--;
					break;
				}
				if (cursor == 11) {
					stepCounter = 7;
				}
				scrollX += 14;
				scrollSteps++;
				break;
			case 2:
				// Tallies the value on the first frame only, and not again after the pause menu.
				// Values up to 10 count as low, the rest as high, and 17 or more also as top, for
				// the summary in state 18.
				if (Game.ticks == 0 && Game.previousState != 7) {
					if (openedValue <= 10) {
						lowOpened++;
					} else {
						highOpened++;
					}
					if (openedValue >= 17) {
						topOpened++;
					}
				}
				if (bankerMode) {
					Game.setState(6);
					break;
				}
				// Boxes opened for the CPU skip the manual reveal; state 6 counts and shows them.
				if (!playerTurn) {
					skipToReveal = true;
				}
				if (selectedItem != -1) {
					selectedItem = -1;
				}
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (!playerTurn) {
					skipToReveal = true;
					autoOpening = true;
					openedThisRound++;
					Game.setState(6);
				}
				if (!skipToReveal) {
					// The lid opens one stage every second frame until stage 4.
					if (++stepCounter >= 2) {
						if (openStage < 4) {
							openStage++;
						}
						stepCounter = 0;
					}
					if (openStage == 4) {
						// Stage 4 takes two presses: the first switches render to the commentary
						// bubble, and the second either shows the extra line or moves on.
						if (!revealShown) {
							if (Menu.firePressed()) {
								revealShown = true;
							}
							break;
						}
						if (Menu.firePressed()) {
							SpriteCache.text((short) 651);
							DisplayString extraText;
							// After a deal, values 0 to 4 and 17 to 21 carry an extra line. Other
							// values, and play without a deal, get text 651, which the compareTo
							// check treats as no extra line, so one press is enough.
							if (dealAccepted) {
								switch (openedValue) {
									case 0:
										extraText = dealRevealText0;
										break;
									case 1:
										extraText = dealRevealText1;
										break;
									case 2:
										extraText = dealRevealText2;
										break;
									case 3:
										extraText = dealRevealText3;
										break;
									case 4:
										extraText = dealRevealText4;
										break;
									case 17:
										extraText = dealRevealText17;
										break;
									case 18:
										extraText = dealRevealText18;
										break;
									case 19:
										extraText = dealRevealText19;
										break;
									case 20:
										extraText = dealRevealText20;
										break;
									case 21:
										extraText = dealRevealText21;
										break;
									default:
										extraText = SpriteCache.text((short) 651);
										break;
								}
							} else {
								extraText = SpriteCache.text((short) 651);
							}
							// With an extra line, this press sets extraShown so render draws it,
							// and the next press goes on to the board in state 3.
							if (extraText.compareTo(SpriteCache.text((short) 651)) != 0 && !extraShown) {
								extraShown = true;
								break;
							}
							revealShown = false;
							extraShown = false;
							Game.setState(3);
						}
					}
				}
				break;
			case 3:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// The first reveal of value 21 without a deal goes to the reaction screen (state
				// 32). On the player's turn, state 32 sends play back here.
				if (openedValue == 21 && !topValueOut && !dealAccepted) {
					Game.setState(32);
					break;
				}
				// Board animates the opening. Once Board no longer reports the value closed, a
				// press records it and decides what comes next.
				if (Board.isReady()) {
					Board.openBox((byte) openedValue);
				}
				Board.update();
				frameTimer++;
				openStage = 1;
				textZoom = 64;
				bubbleSize = 22;
				if (!Board.isClosed(openedValue) && Menu.firePressed()) {
					lightMode = 0;
					if (finalReached) {
						Game.setState(5);
					}
					// markOpened reads boxContents[cursor], which still points at this box.
					markOpened();
					frameTimer = 0;
					// Round complete. In game types 1 and 3 with 5 boxes left the bonus game
					// (state 10) comes first; every other case shows the summary in state 18.
					if (boxesPerRound[round] == openedThisRound) {
						openedThisRound = 0;
						round++;
						if (Board.boxesLeft() == 5) {
							if (Game.gameType != 1 && Game.gameType != 3) {
								Game.setState(18);
								break;
							}
							Game.setState(10);
							break;
						}
						Game.setState(18);
						break;
					}
					// Mid-round in game types 1 and 3, with fewer than 5 boxes left and
					// Bonus.doubled set, the banker calls after every box: state 51 with a fresh
					// offer, or state 40 once a deal was taken.
					if (Game.gameType != 1 && Game.gameType != 3 || Board.boxesLeft() >= 5 || !Bonus.doubled) {
						Game.setState(0);
						break;
					}
					if (dealAccepted) {
						Game.setState(40);
						break;
					}
					updateOffer();
					Game.setState(51);
				}
				break;
			case 4:
				Bonus.updateEaster();
				break;
			case 5:
				// More than one box still to open means the deal came early. Play goes through the
				// deal intro (state 34) and back to opening boxes, and finalReached records this.
				if (boxesLeftToOpen() > 1) {
					Game.setState(34);
					finalReached = true;
					finalActive = false;
					break;
				}
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				finalActive = true;
				// finalStep counts presses: 1 and 2 load the step texts (deal or no-deal wording),
				// render moves 3 on to 4 once the lid is open, and 6 settles the game.
				if (Menu.firePressed()) {
					if (++finalStep == 1) {
						if (dealAccepted) {
							finalStepText = Texts.pick(Texts.finalDealStep1);
						} else {
							finalStepText = Texts.pick(Texts.finalStep1);
						}
					} else if (finalStep == 2) {
						if (dealAccepted) {
							finalStepText = Texts.pick(Texts.finalDealStep2);
						} else {
							finalStepText = Texts.pick(Texts.finalStep2);
						}
					}
					if (finalStep == 6) {
						finalStep = 0;
						// Scoring happens only on the player's turn. If the payout beat the other
						// option (deal above the box value, or no deal with the box at least the
						// best offer), mood drops 3 and stats[2] rises. Otherwise
						// mood rises 5 and stats[7] rises.
						if (playerTurn) {
							if (dealAccepted) {
								if (bankOffer > boxValues[playerValue]) {
									bankerMood -= 3;
									if (storyMode || bankerMode) {
										stats[2]++;
									}
								} else {
									bankerMood += 5;
									if (storyMode || bankerMode) {
										stats[7]++;
									}
								}
							} else if (bestOffer > boxValues[playerValue]) {
								bankerMood += 5;
								if (storyMode || bankerMode) {
									stats[7]++;
								}
							} else {
								bankerMood -= 3;
								if (storyMode || bankerMode) {
									stats[2]++;
									if (playerValue == 21) {
										stats[6]++;
									}
								}
							}
							// Mood is clamped to 0..100 only here, after a scored final.
							if (bankerMood < 0) {
								bankerMood = 0;
							}
							if (bankerMood > 100) {
								bankerMood = 100;
							}
							SaveStore.saveStats();
						}
						// Stores the CPU contestant's name for placeholder slot 3 in later texts.
						opponentName = SpriteCache.text(Texts.names[Menu.characterTable[contestantId][0]]);
						// In story mode, a CPU game leads to the ending screen (state 23) and adds
						// to playerTurns, so the next spin gives the player the turn. A player
						// game ends on state 54, passing through scene 3 (state 55) first when the
						// box held value 21.
						if (storyMode) {
							if (!playerTurn) {
								playerTurns++;
								finalActive = false;
								Game.setState(23);
								break;
							}
							SpriteCache.flush();
							finalActive = false;
							if (playerValue == 21) {
								Board.loadScene((byte) 3);
								Board.loadScene(Board.scene);
								Game.setState(55);
								break;
							}
							Game.setState(54);
							break;
						}
						// Outside story mode, the player always gets the next turn.
						playerTurn = true;
						SpriteCache.flush();
						finalActive = false;
						if (playerValue == 21) {
							Board.loadScene((byte) 3);
							Board.loadScene(Board.scene);
							Game.setState(55);
							break;
						}
						Game.setState(54);
					}
				}
				break;
			case 6:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// When boxesLeftToOpen reports nothing left, the summary follows.
				if (boxesLeftToOpen() <= 0) {
					Game.setState(18);
					break;
				}
				Board.update();
				openStage = 1;
				// Draws random positions until it finds a closed box that is not the player's. The
				// value is marked and the board opening started only once Board is ready; until
				// then the draw repeats next frame.
				if (!autoOpening) {
					cursor = KeyInput.random(boxContents.length);
					while (boxContents[cursor] == playerValue || valueOpened[boxContents[cursor]]) {
						cursor = KeyInput.random(boxContents.length);
					}
					if (Board.isReady()) {
						autoOpening = true;
						openedValue = boxContents[cursor];
						markOpened();
						Board.openBox((byte) openedValue);
					}
					break;
				}
				// When the opened box belongs to the player's chosen character (compared mod 21)
				// and this has not happened yet this game, the own-box scene (state 28) runs first
				// and then returns here.
				if (holderOf[openedValue] == Menu.caseIndex % 21 && !bankerMode && !ownBoxSeen) {
					Game.setState(28);
				}
				if (++frameTimer == 20) {
					markOpened();
				}
				// After 20 frames the value is tallied and the round is checked against the
				// running total: round 1 ends at 5 opened boxes, round 2 at 8 and round 3 at 11,
				// as boxesToOpenBy gives.
				if (frameTimer > 20) {
					if (openedValue <= 10) {
						lowOpened++;
					} else {
						highOpened++;
					}
					if (openedValue >= 17) {
						topOpened++;
					}
					frameTimer = 0;
					if (boxesLeftToOpen() <= 0) {
						Game.setState(5);
					}
					// Round 0 is raised to 1 here, because boxesToOpenBy(0) is 0 and would end the
					// round immediately.
					if (round == 0) {
						round = 1;
					}
					if (countOpened() >= boxesToOpenBy(round)) {
						autoOpening = false;
						openedThisRound = 0;
						round++;
						lightMode = 0;
						Game.setState(18);
						// When value 21 is the last box of a round, the reaction screen below
						// still runs first and then goes to the summary on its own, as
						// topValueEndsRound tells it to.
						if (openedValue == 21) {
							topValueEndsRound = true;
						} else {
							topValueEndsRound = false;
						}
					} else {
						openedThisRound++;
						autoOpening = false;
					}
					// Value 21 sends play to state 32 once, unless a deal was taken. topValueOut
					// is set either way.
					if (openedValue == 21) {
						if (!topValueOut && !dealAccepted) {
							Game.setState(32);
						}
						topValueOut = true;
					}
				}
				break;
			case 7:
				if (Menu.upPressed() && --menuCursor == -1) {
					menuCursor = 3;
				}
				if (Menu.downPressed() && ++menuCursor == 4) {
					menuCursor = 0;
				}
				// On entry from a game screen, remembers where to resume. Scroll state 1 is stored
				// as browsing state 0, and menuCursor starts on the first item.
				if (Game.ticks == 0 && !inSubMenu) {
					if ((returnState = Game.previousState) == 1) {
						returnState = 0;
					}
					menuCursor = 0;
				}
				if (Menu.firePressed()) {
					// 0 resumes, 1 opens settings (44), 2 state 67 and 3 the quit question (46).
					// The submenus keep inSubMenu set so the remembered state survives their
					// return.
					switch (menuCursor) {
						case 0:
							inSubMenu = false;
							Game.setState(returnState);
							break;
						case 1:
							inSubMenu = true;
							Game.setState(44);
							break;
						case 2:
							inSubMenu = true;
							Game.setState(67);
							break;
						case 3:
							inSubMenu = true;
							Game.setState(46);
							break;
						case 4:
							inSubMenu = true;
							break;
						default:
							break;
					}
				}
				break;
			case 8:
				// Each entry or press picks a random statistics text. Texts.lastPicked doubles as
				// the stats index, so entry k is filled with stats[k]. Entry 6 with a zero count
				// shows text 521 with the sum of stats[2] and stats[7] instead.
				if (Game.ticks == 0 || Menu.firePressed()) {
					overlayTimer = 0;
					statText = Texts.pick(Texts.stats);
					if (Texts.lastPicked == 6 && stats[6] == 0) {
						statText = (statText = SpriteCache.text((short) 521)).withNumber(stats[2] + stats[7]);
					} else {
						statText = statText.withNumber(stats[Texts.lastPicked]);
					}
				}
				if (Menu.backPressed()) {
					if (Menu.selectedOption == 4) {
						Game.setState(62);
						break;
					}
					Game.setState(7);
				}
				break;
			case 9:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// With bonusEligible set, the history text comes from the bonus set.
				if (Game.ticks == 0 && Game.previousState != 7) {
					if (bonusEligible) {
						historyText = SpriteCache.text(Texts.historyBonus[0]);
					} else {
						historyText = Texts.pick(Texts.history);
					}
				}
				historyActive = true;
				// Page 0 shows the offer, and page 1 lists past offers; page 1 is skipped when
				// none is recorded. Afterwards the player gets the chat menu (36) and the CPU its
				// scripted chat (39).
				if (Menu.firePressed()) {
					if (historyPage == 1) {
						showIntro = true;
						historyActive = false;
						historyPage = 0;
						historyFrames = 0;
						historyIntroText = Texts.pick(Texts.historyIntro);
						if (playerTurn) {
							Game.setState(36);
							break;
						}
						Game.setState(39);
						break;
					}
					if (++historyPage >= 1 && offerHistory[0] == 0) {
						historyPage = 0;
						historyFrames = 0;
						if (playerTurn) {
							Game.setState(36);
							break;
						}
						Game.setState(39);
					}
				}
				break;
			case 10:
				Bonus.updateIntro();
				break;
			case 15:
				{
					tutorialActive = true;
					if (Menu.backPressed()) {
						Game.setState(7);
						break;
					}
					tutorialFrames++;
					// The fade rises 10 per frame up to 128 (set at once outside story mode), and
					// presses count only above 118, so a story page must show for 12 frames before
					// it can be skipped.
					if ((tutorialFade += 10) > 128 || !storyMode) {
						tutorialFade = 128;
					}
					short[] pages = null;
					switch (Menu.selectedOption) {
						case 0:
							pages = Texts.tutorialStory;
							if (tutorialPage >= pages.length) {
								pages = Texts.tutorialEnd;
							}
							break;
						case 1:
							switch (Game.gameType) {
								case 0:
									pages = Texts.tutorialType0;
									break;
								case 1:
									pages = Texts.tutorialType1;
									break;
								case 2:
									pages = Texts.tutorialType2;
									break;
								case 3:
									pages = Texts.tutorialType3;
									break;
								default:
									break;
							}
							break;
						case 2:
							pages = Texts.tutorialBanker;
							break;
						case 3:
							pages = Texts.tutorialQuick;
							break;
						default:
							break;
					}
					if (Menu.firePressed() && tutorialFade > 118) {
						tutorialFrames = 0;
						// Story mode runs one page past its list to show tutorialEnd; other modes
						// finish on their last page.
						int finished = tutorialPage < pages.length && pages != Texts.tutorialEnd ? 0 : 1;
						if (Menu.selectedOption != 0) {
							finished = tutorialPage >= pages.length - 1 ? 1 : 0;
						}
						if (finished != 0) {
							tutorialPage = 0;
							tutorialActive = false;
							tutorialFrames = 0;
							// Quick mode deals the player a random box and opens earlier rounds at
							// once, then jumps to the summary. If targetRound is 3, 8 boxes are
							// opened and play stops at round 3; if it is 4, 11 boxes are opened
							// and play stops at round 4.
							if (Menu.selectedOption == 3) {
								cursor = KeyInput.random(22);
								playerValue = boxContents[cursor];
								playerBox = cursor;
								frameTimer = 0;
								openedThisRound = 0;
								round++;
								playerTurns = 1;
								playerTurn = true;
								introFrames = 0;
								int targetRound = 3 + KeyInput.random(2);
								while (round < targetRound) {
									// Opening here bypasses Board's animation: clearing
									// Board.cardVisible makes countOpened see the box, and setting
									// cursor lets markOpened record the right value.
									while (countOpened() < boxesToOpenBy(round)) {
										cursor = KeyInput.random(boxContents.length);
										while (boxContents[cursor] == playerValue || valueOpened[boxContents[cursor]]) {
											cursor = KeyInput.random(boxContents.length);
										}
										openedValue = boxContents[cursor];
										Board.cardVisible[(byte) openedValue] = false;
										markOpened();
									}
									round++;
								}
								// Moves the player's character onto the chosen box before the
								// summary shows it.
								assignPlayerHolder();
								Game.setState(18);
							} else {
								Game.setState(21);
							}
							Game.idleTicks = 3;
							break;
						}
						tutorialPage++;
						tutorialFrames = 0;
					}
					break;
				}
			case 17:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// On the player's turn, the profile card shows the player's own character.
				if (playerTurn) {
					contestantId = Menu.caseIndex;
				}
				if (Menu.firePressed()) {
					showIntro = true;
					Game.setState(21);
				}
				break;
			case 18:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// On a fresh entry, picks all summary and call texts. summaryTopLostText stays
				// text 344 unless value 20 is opened and at least three of values 17 to 21 are
				// gone.
				if (Game.menuTicks == 0 && Game.previousState != 7) {
					if (!valueOpened[20]) {
						summaryTopLostText = SpriteCache.textAt(344);
					} else if (countTopOpened() <= 2) {
						summaryTopLostText = SpriteCache.textAt(344);
					} else {
						summaryTopLostText = Texts.pick(Texts.summaryTopLost);
					}
					summaryNoLowText = Texts.pick(Texts.summaryNoLow);
					summaryNoHighText = Texts.pick(Texts.summaryNoHigh);
					summaryNoLowCpuText = Texts.pick(Texts.summaryNoLowCpu);
					summaryGoodText = Texts.pick(Texts.summaryGood);
					bonusWinText = Texts.pick(Texts.bonusWin);
					bonusLoseText = Texts.pick(Texts.bonusLose);
					// With exactly two or three top values gone, the bad-deal summary uses its
					// top-value pool.
					if (countTopOpened() != 2 && countTopOpened() != 3) {
						summaryBadText = Texts.pick(Texts.summaryBad);
					} else {
						summaryBadText = Texts.pick(Texts.summaryBadTop);
					}
					// The low summary depends on the ring of recent values: no top value recently,
					// exactly one high value, or no high value at all without a deal.
					if (countTopOpened() <= 3 && noTopRecent()) {
						summaryLowText = Texts.pick(Texts.summaryNoTop);
					} else if (countTopOpened() <= 3 && oneHighRecent()) {
						summaryLowText = Texts.pick(Texts.summaryOneHigh);
					} else if (!dealAccepted && noHighRecent()) {
						summaryLowText = Texts.pick(Texts.summaryNoHighCpu);
					} else {
						summaryLowText = Texts.pick(Texts.summaryLow);
					}
					// When all five top values are opened, the late text is drawn again while
					// the pick is entry 2 (text 75) from round 6 on.
					if (valueOpened[17] && valueOpened[18] && valueOpened[19] && valueOpened[20] && valueOpened[21]) {
						do {
							summaryHighText = Texts.pick(Texts.summaryHighLate);
						} while (Texts.lastPicked == 2 && round >= 6);
					} else {
						summaryHighText = Texts.pick(Texts.summaryHigh);
					}
					bankerCallText0 = Texts.pick(Texts.bankerCall0);
					bankerCallText1 = Texts.pick(Texts.bankerCall1);
					bankerCallText2 = Texts.pick(Texts.bankerCall2);
					summaryNextText = Texts.pick(Texts.summaryNext);
				}
				summaryActive = true;
				// Two pages. After the second, the per-round tallies clear and play continues
				// either to the call screen for a player who already dealt (40) or to the phone
				// with a fresh offer (51).
				if (Menu.firePressed()) {
					summaryPage++;
					Game.nextFrame();
					summaryFrames = 0;
					if (summaryPage == 2) {
						showIntro = true;
						highOpened = 0;
						lowOpened = 0;
						topOpened = 0;
						summaryActive = false;
						topValueOut = false;
						summaryPage = 0;
						topValueOut = false;
						if (dealAccepted) {
							Game.setState(40);
							break;
						}
						updateOffer();
						// Game type 2 in rounds 4 and 5 checks the share of remaining boxes still
						// holding values 11 to 21. With 11 boxes left and 7 such values unopened,
						// 700 / 11 gives 63, which is eligible if at most four top values are
						// gone; 6 gives 54 and qualifies, 8 gives 72 and does not.
						if (Game.gameType == 2) {
							if (round != 4 && round != 5) {
								bonusEligible = false;
							} else {
								int highCount = 0;
								for (int value = 11; value < 22; value++) {
									if (valueOpened[value]) {
										highCount++;
									}
								}
								int percent = 100 * (11 - highCount) / Board.boxesLeft();
								bonusEligible = 54 <= percent && percent <= 66 && countTopOpened() <= 4;
							}
						} else {
							bonusEligible = false;
						}
						Game.setState(51);
					}
				}
				break;
			case 21:
				// Banker mode draws a random CPU contestant.
				if (Menu.selectedOption == 2 && introStep == 0) {
					contestantId = KeyInput.random(21);
				}
				// Non-story modes start at step 3, and the sprite group is reloaded only if the state's
				// group changed.
				if (!storyMode && introStep == 0) {
					int group = Game.groupFor(Game.screen);
					introStep = 3;
					if (group != Game.groupFor(Game.screen)) {
						Game.loadGroup(Game.screen);
					}
				}
				// At step 3 in round 0, a random position becomes the box of whoever plays, and
				// round becomes 1.
				if (introStep == 3 && round == 0 && playerValue == -1) {
					cursor = KeyInput.random(22);
					playerValue = boxContents[cursor];
					playerBox = cursor;
					assignPlayerHolder();
					frameTimer = 0;
					openedThisRound = 0;
					round++;
				}
				showIntro = true;
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// Fire advances the dialogue; quick mode skips step 8.
				if (Menu.firePressed()) {
					int groupBefore = Game.groupFor(Game.screen);
					overlayTimer = 0;
					introFrames = 0;
					introStep++;
					if (Menu.selectedOption == 3 && introStep == 8) {
						introStep = 9;
					}
					if (Menu.selectedOption == 0) {
						storyMode = true;
					}
					if (Menu.selectedOption == 2) {
						bankerMode = true;
					}
					// Story mode: step 2 plays scene 3 (state 55, which comes back here), step 3
					// runs the tutorial, step 4 the spin and step 10 starts browsing.
					if (Menu.selectedOption == 0) {
						if (introStep == 2) {
							storyMode = true;
							showIntro = false;
							introFrames = 0;
							Board.loadScene((byte) 3);
							Board.loadScene(Board.scene);
							Game.setState(55);
						}
						if (introStep == 3) {
							storyMode = true;
							showIntro = false;
							introFrames = 0;
							Board.loadScene((byte) 0);
							Board.loadScene(Board.scene);
							Game.setState(15);
						}
						if (introStep == 4) {
							storyMode = true;
							showIntro = false;
							introFrames = 0;
							Board.loadScene((byte) 0);
							Board.loadScene(Board.scene);
							Game.setState(22);
						}
						if (introStep == 10) {
							cursor = 0;
							showIntro = false;
							introFrames = 0;
							Game.setState(0);
						}
					} else if (Menu.selectedOption == 1) {
						if (introStep == 4) {
							playerTurns = 1;
							playerTurn = true;
							introFrames = 0;
							Game.setState(17);
						} else if (introStep == 10) {
							cursor = 0;
							showIntro = false;
							introFrames = 0;
							Game.setState(0);
						}
					} else if (Menu.selectedOption == 2) {
						if (introStep == 4) {
							showIntro = false;
							introFrames = 0;
							Board.loadScene((byte) 0);
							Board.loadScene(Board.scene);
							Game.setState(22);
						} else if (introStep == 10) {
							cursor = 0;
							playerTurn = false;
							bankerMode = true;
							showIntro = false;
							introFrames = 0;
							Game.setState(0);
						}
					}
					// Loads the new state's group when it differs, except when going from group 2
					// to group 3 while staying in state 21.
					int groupAfter = Game.groupFor(Game.screen);
					if (groupBefore != groupAfter && (groupBefore != 2 || groupAfter != 3 || Game.screen != 21)) {
						Game.loadGroup(Game.screen);
					}
				}
				break;
			case 22:
				{
					Board.update();
					finalReached = false;
					if (Menu.backPressed()) {
						Game.setState(7);
						break;
					}
					// Once spinLength frames have passed, the spin settles. The first settled
					// frame decides the turn and sets frameTimer to 200. Later frames wait for
					// fire once render has pushed frameTimer past 200.
					if (++spinFrames > spinLength) {
						if (frameTimer > 200) {
							lightPhase = 0;
							lightCounter = 0;
							if (Menu.firePressed()) {
								showIntro = true;
								Board.loadScene((byte) 2);
								Game.setState(17);
							}
							break;
						}
						playerTurn = false;
						if (playerTurns == 1) {
							if (KeyInput.random(2) == 0) {
								playerTurn = false;
							} else {
								playerTurn = true;
							}
						}
						// Any recorded player game gives the turn to the player and moves the
						// player's character onto their box.
						if (playerTurns > 0) {
							playerTurn = true;
							assignPlayerHolder();
						}
						frameTimer = 200;
						break;
					}
					break;
				}
			case 23:
				// On a fresh entry, the won ending uses text 232 and the lost ending a random
				// pick.
				if (Game.ticks == 0 && Game.previousState != 7) {
					if (playerWon) {
						wonText = SpriteCache.textAt(232);
					} else {
						lostText = Texts.pick(Texts.lost);
					}
				}
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Menu.firePressed()) {
					// The first press shows the result line. The second resets the game and
					// re-enters the intro at step 3 for the next contestant.
					switch (endStep) {
						case 0:
							if (++endDelay >= 1) {
								endDelay = 0;
								endStep++;
							}
							break;
						case 1:
							playerWon = false;
							endStep = 0;
							resetGame();
							introStep = 3;
							Game.setState(21);
							break;
						default:
							break;
					}
				}
				break;
			case 24:
				if (Game.ticks == 0 && Game.previousState != 7) {
					// fillPlaceholders uses the box number at cursor in this state, so the
					// question names the box just chosen.
					ownNumberText = fillPlaceholders(SpriteCache.textAt(369));
				}
				if (Menu.backPressed()) {
					Game.setState(62);
				}
				// Fire opens the box when confirmed and otherwise returns to browsing; up and down
				// toggle the choice.
				if (Menu.firePressed()) {
					if (confirmOwnNumber) {
						confirmOwnNumber = false;
						openSelectedBox();
					} else {
						confirmOwnNumber = false;
						Game.setState(0);
					}
				}
				if (!Menu.upPressed() && !Menu.downPressed()) {
					break;
				}
				confirmOwnNumber = !confirmOwnNumber;
				break;
			case 25:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Game.menuTicks == 0) {
					dealChoice = false;
					overlayTimer = 0;
				}
				decisionFrames++;
				// Step 0 shows the question. At step 1, up and down toggle the choice and fire
				// commits it: an accepted deal goes to the final (5), a refusal to the no-deal
				// screen (45).
				if (decisionStep == 0) {
					if (Menu.firePressed()) {
						decisionStep++;
						dealHintStep = 0;
					}
					break;
				}
				if (decisionStep == 1) {
					if (Menu.firePressed()) {
						lightMode = 5;
						dealAccepted = dealChoice;
						decisionFrames = 0;
						decisionStep = 0;
						if (dealAccepted) {
							Game.setState(5);
						} else {
							Game.setState(45);
						}
					}
					if (!Menu.upPressed() && !Menu.downPressed()) {
						break;
					}
					dealChoice = !dealChoice;
				}
				break;
			case 28:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// Only story mode shows the own-box scene; other modes go straight back to
				// automatic opening.
				if (!storyMode) {
					Game.setState(6);
					break;
				}
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// After a deal, the statement comes from the deal pool.
				if (Game.ticks == 0 && Game.previousState != 7 && dealAccepted) {
					ownBoxText = Texts.pick(Texts.ownBoxDeal);
				}
				ownBoxSeen = true;
				ownBoxActive = true;
				// Three presses: intro, statement, then the opened box. The second press restarts
				// Game.menuTicks, and the third returns to state 6.
				if (Menu.firePressed()) {
					if (++ownBoxStep == 2) {
						Game.menuTicks = 0;
					}
					if (ownBoxStep == 3) {
						ownBoxStep = 0;
						revealStage = 1;
						ownBoxActive = false;
						Game.setState(6);
					}
				}
				break;
			case 29:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// The reply is high or low with even odds, except that offer band 4 forces the
				// high reply and band 0 the low one.
				if (Game.menuTicks == 0) {
					int roll = KeyInput.random(200);
					if (roll < 100) {
						chatReplyText = chatHighText;
					} else {
						chatReplyText = chatLowText;
					}
					int band;
					if ((band = offerBand()) > 3) {
						chatReplyText = chatHighText;
					}
					if (band < 1) {
						chatReplyText = chatLowText;
					}
				}
				chatActive = true;
				// Three pages. The last one re-picks the chat texts and partner for the next chat,
				// then returns to the chat menu (36).
				if (Menu.firePressed()) {
					int group = Game.groupFor(Game.screen);
					chatStep++;
					if (group != Game.groupFor(Game.screen)) {
						Game.loadGroup(Game.screen);
					}
					if (chatStep == 3) {
						chatActive = false;
						chatStep = 0;
						chatOutroText = Texts.pick(Texts.chatOutro);
						chatIntroText = Texts.pick(Texts.chatIntro);
						chatHighText = Texts.pick(Texts.chatHigh);
						chatLowText = Texts.pick(Texts.chatLow);
						chatPartner = KeyInput.random(21);
						Game.setState(36);
					}
				}
				break;
			case 32:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Game.ticks == 0) {
					topValueFrames = 0;
				}
				// Step 0 is an animation: from menuTicks 21 on, every third tick adds a frame, so
				// frame 21 arrives at tick 81 and step 1 begins. Paint shows sprites 106 to 110
				// for frames 0 to 4.
				if (topValueStep == 0) {
					if (Game.menuTicks > 20 && Game.menuTicks % 3 == 0) {
						topValueFrames++;
					}
					if (topValueFrames > 20) {
						topValueStep++;
					}
				}
				topValueActive = true;
				topValueOut = true;
				// Presses go through steps 1 to 3, and the fourth press ends the screen with fresh
				// texts.
				if (Menu.firePressed() && ++topValueStep == 4) {
					topValueActive = false;
					topValueText = Texts.pick(Texts.topValue);
					topValueText2 = Texts.pick(Texts.topValue2);
					topValueText3 = Texts.pick(Texts.topValue3);
					topValueStep = 0;
					lightMode = 0;
					// A round-ending value 21 is marked here and the summary follows. Otherwise
					// the player returns to the board (3) and the CPU to automatic opening (6).
					if (topValueEndsRound) {
						markOpened();
						frameTimer = 0;
						openedThisRound = 0;
						topValueEndsRound = false;
						Game.setState(18);
						break;
					}
					if (playerTurn) {
						Game.setState(3);
						break;
					}
					Game.setState(6);
				}
				break;
			case 33:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// Past round 4 with at most three top values gone, the offer intro uses the late
				// pool.
				if (Game.ticks == 0 && Game.previousState != 7) {
					if (round > 4 && countTopOpened() <= 3) {
						offerIntroText = Texts.pick(Texts.offerIntroLate);
					} else {
						offerIntroText = Texts.pick(Texts.offerIntro);
					}
				}
				// Banker mode skips the intro and goes straight to the offer.
				if (bankerMode) {
					Game.setState(9);
				}
				offerIntroActive = true;
				if (Menu.firePressed() && ++offerIntroStep == 1) {
					offerIntroStep = 0;
					offerIntroActive = false;
					offerIntroActive = false;
					Game.setState(9);
				}
				break;
			case 34:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// If the bonus became active in state 42, its text replaces the deal: the deal is
				// cancelled, bonusDealTaken is recorded and the screen starts at its last step.
				if (Game.ticks == 0 && Game.previousState != 7 && bonusActive) {
					dealIntroStep = 2;
					bonusDealText = Texts.pick(Texts.bonusDeal);
					dealAccepted = false;
					bonusDealTaken = true;
				}
				if (Menu.firePressed()) {
					// Steps -1, 0 and 1 advance on each press; step 2 returns to browsing.
					switch (dealIntroStep) {
						case -1:
							dealIntroStep++;
							break;
						case 0:
						case 1:
							dealIntroStep++;
							break;
						case 2:
							dealIntroStep = 0;
							Game.setState(0);
							break;
						default:
							break;
					}
				}
				break;
			case 35:
				// Sets overlayTimer to 999 on entry; fire moves on to the decision (37).
				if (Game.menuTicks == 0) {
					overlayTimer = 999;
				}
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Menu.firePressed()) {
					Game.setState(37);
				}
				break;
			case 36:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// Three items: board (38), chat (29) and continue to the decision (35). The cursor
				// wraps at both ends.
				if (Menu.firePressed()) {
					switch (chatMenuCursor) {
						case 0:
							Game.setState(38);
							break;
						case 1:
							Game.setState(29);
							break;
						case 2:
							Game.setState(35);
							chatMenuCursor = 0;
							break;
						default:
							break;
					}
				}
				if (Menu.downPressed()) {
					chatMenuCursor++;
				}
				if (Menu.upPressed()) {
					chatMenuCursor--;
				}
				if (chatMenuCursor > 2) {
					chatMenuCursor = 0;
				}
				if (chatMenuCursor < 0) {
					chatMenuCursor = 2;
				}
				break;
			case 37:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Game.menuTicks == 0) {
					dealChoice = false;
					overlayTimer = 0;
				}
				// The best offer is updated only while decisionFrames is 0, the first frame of the
				// screen.
				if (decisionFrames == 0 && bankOffer > bestOffer) {
					bestOffer = bankOffer;
				}
				decisionFrames++;
				if (playerTurn) {
					// Player path, step 0. With bonusEligible set, two hint pages (dealHintStep 1
					// and 2) come before the choice.
					if (decisionStep == 0) {
						if (Menu.firePressed()) {
							if (bonusEligible) {
								if (dealHintStep == 2) {
									decisionStep++;
									dealHintStep = 0;
									break;
								}
								dealHintStep++;
								break;
							}
							decisionStep++;
							dealHintStep = 0;
							decisionFrames = 0;
						}
						break;
					}
					// Step 1: up and down toggle the choice, and fire commits it with a mood
					// change of 2 either way.
					if (decisionStep == 1) {
						if (Menu.firePressed()) {
							lightMode = 5;
							dealAccepted = dealChoice;
							decisionFrames = 0;
							if (dealAccepted) {
								bankerMood += 2;
							} else {
								bankerMood -= 2;
							}
							if (storyMode) {
								if (dealAccepted) {
									stats[0] = (byte) (stats[0] + 1);
								} else {
									stats[1] = (byte) (stats[1] + 1);
								}
							}
							// Keeps the last six offers. When full, the entries shift left and the
							// new offer goes last, so the seventh offer drops the first.
							if (offerCount < offerHistory.length) {
								offerHistory[offerCount] = bankOffer;
								offerCount++;
							} else {
								for (int index = 0; index < offerHistory.length - 1; index++) {
									offerHistory[index] = offerHistory[index + 1];
								}
								offerHistory[offerHistory.length - 1] = bankOffer;
							}
							decisionStep = 0;
							// With nothing left to open after a refusal, the swap offer (43)
							// follows on a coin flip, or always in game types 1 and 3 when
							// Bonus.doubled is false. An accepted deal goes to the bonus game when
							// eligible, otherwise to the final, with Bonus.doubled drawn again.
							if (boxesLeftToOpen() < 1 && !dealAccepted && (KeyInput.random(2) == 1
									|| (Game.gameType == 1 || Game.gameType == 3) && !Bonus.doubled)) {
								Game.setState(43);
							} else if (boxesLeftToOpen() <= 0) {
								Game.setState(5);
							} else if (dealAccepted) {
								if (bonusEligible) {
									Bonus.doubled = KeyInput.random(2) == 0;
									Game.setState(10);
								} else {
									Bonus.doubled = KeyInput.random(2) == 0;
									Game.setState(5);
								}
							} else {
								Game.setState(45);
							}
						}
						if (!Menu.upPressed() && !Menu.downPressed()) {
							break;
						}
						dealChoice = !dealChoice;
					}
					break;
				}
				// CPU path: a press shows the choice, the decision is made at frame 15 and
				// committed after frame 30.
				if (decisionStep == 0) {
					if (Menu.firePressed()) {
						decisionStep++;
						decisionFrames = 0;
					}
					break;
				}
				if (decisionStep == 1) {
					if (decisionFrames > 30) {
						lightMode = 5;
						dealAccepted = dealChoice;
						if (bankerMode) {
							if (dealAccepted) {
								stats[9]++;
							} else {
								stats[10]++;
							}
							SaveStore.saveStats();
						}
						decisionFrames = 0;
						if (dealAccepted) {
							bankerMood += 2;
						} else {
							bankerMood -= 2;
						}
						if (offerCount < offerHistory.length) {
							offerHistory[offerCount] = bankOffer;
							offerCount++;
						} else {
							for (int index = 0; index < offerHistory.length - 1; index++) {
								offerHistory[index] = offerHistory[index + 1];
							}
							offerHistory[offerHistory.length - 1] = bankOffer;
						}
						decisionStep = 0;
						if (boxesLeftToOpen() < 1 && !dealAccepted && KeyInput.random(2) == 1) {
							Game.setState(43);
						} else if (boxesLeftToOpen() <= 0) {
							Game.setState(5);
						} else if (dealAccepted) {
							Game.setState(5);
						} else {
							Game.setState(45);
						}
					}
					// Decision by offer band: band 0 always refuses, bands 1 to 3 accept only when
					// KeyInput.random(6) returns 1, and band 4 always accepts.
					if (decisionFrames == 15) {
						int band = offerBand();
						switch (band) {
							case 0:
								dealChoice = false;
								offerEntered = false;
								System.gc();
								return;
							case 1:
							case 2:
							case 3:
								if (KeyInput.random(6) != 1) {
									dealChoice = false;
									offerEntered = false;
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
				Board.update();
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (!Menu.firePressed() && !Menu.backPressed()) {
					break;
				}
				Game.setState(36);
				break;
			case 39:
				Board.update();
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// In banker mode this chat is skipped in favour of state 35.
				if (bankerMode) {
					Game.setState(35);
				}
				// Five pages. At the last, mood moves by 1 depending on the answer and the texts
				// and partner are re-picked.
				if (Menu.firePressed()) {
					chatStep++;
					Game.loadGroup(Game.screen);
					if (chatStep == 5) {
						if (chatAnswer) {
							bankerMood++;
						} else {
							bankerMood--;
						}
						SaveStore.saveStats();
						chatActive = false;
						chatStep = 0;
						chatOutroText = Texts.pick(Texts.chatOutro);
						chatIntroText = Texts.pick(Texts.chatIntro);
						chatHighText = Texts.pick(Texts.chatHigh);
						chatLowText = Texts.pick(Texts.chatLow);
						chatPartner = KeyInput.random(21);
						chatAnswer = false;
						Game.setState(35);
					}
				}
				// On page 3, up or down toggles between the high and low answers.
				if (chatStep == 3 && (Menu.upPressed() || Menu.downPressed())) {
					chatAnswer = !chatAnswer;
				}
				break;
			case 40:
				{
					if (Menu.backPressed()) {
						Game.setState(7);
						break;
					}
					if (Menu.firePressed()) {
						Game.setState(41);
					}
					break;
				}
			case 41:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Menu.firePressed()) {
					overlayTimer = 0;
					// Three call pages, then the offer screen (42).
					if (++callStep > 2) {
						callStep = 0;
						Game.setState(42);
						callFrames = 0;
					}
				}
				callFrames++;
				break;
			case 42:
				// On a fresh entry in story mode after round 4, with any of values 19 to 21 still
				// closed, on the player's turn, the bonus is offered once per game.
				if (Game.ticks == 0 && Game.previousState != 7 && (bonusActive = storyMode && round > 4
						&& (!valueOpened[19] || !valueOpened[20] || !valueOpened[21]) && playerTurn && !bonusOffered)) {
					bonusOffered = true;
				}
				historyActive = true;
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Menu.firePressed()) {
					// While the bonus is active and pages remain, presses step through
					// Texts.bonusPages. Afterwards play goes to the bonus deal (25), the final (5)
					// or back to browsing.
					if (bonusActive && (!bonusActive || bonusPage + 1 <= Texts.bonusPages.length - 1)) {
						if (bonusActive) {
							bonusPage++;
						}
						break;
					}
					historyPage++;
					showIntro = true;
					historyActive = false;
					historyPage = 0;
					offerText = Texts.pick(Texts.offer);
					bonusPage = 0;
					if (bonusActive) {
						Game.setState(25);
						break;
					}
					if (boxesLeftToOpen() < 1) {
						Game.setState(5);
						break;
					}
					overlayTimer = 60;
					Game.setState(0);
				}
				break;
			case 43:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				swapFrames++;
				swapOffered = true;
				if (playerTurn) {
					if (Menu.firePressed()) {
						// swapChoice false means exchange. The player toggles with left and right;
						// the CPU flips a coin at frame 15 and commits after frame 30.
						swapped = !swapChoice;
						swapFrames = 0;
						if (swapped) {
							swapBoxes();
						}
						Game.setState(5);
						swapChoice = false;
					}
					if (!Menu.leftPressed() && !Menu.rightPressed()) {
						break;
					}
					swapChoice = !swapChoice;
					break;
				}
				if (swapFrames > 30) {
					swapped = !swapChoice;
					swapFrames = 0;
					if (swapped) {
						swapBoxes();
					}
					Game.setState(5);
				}
				if (swapFrames == 15) {
					if (KeyInput.random(2) == 1) {
						swapChoice = true;
						break;
					}
					swapChoice = false;
				}
				break;
			case 44:
				if (Menu.backPressed()) {
					Game.setState(7);
				}
				Board.renderBackground();
				break;
			case 45:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				// On a fresh entry with the bonus active, only the follow-up page is shown.
				// Otherwise text 202 replaces the follow-up in game types 1 and 3 when
				// Bonus.doubled is set and fewer than 5 boxes are left.
				if (Game.ticks == 0 && Game.previousState != 7) {
					if (bonusActive) {
						noDealStep = 1;
						noDealFollowText = Texts.pick(Texts.noDealBonus);
					} else {
						noDealText = Texts.pick(Texts.noDeal);
						if (round > 4 && !valueOpened[20] && !valueOpened[21]) {
							noDealBigText = Texts.pick(Texts.noDealBig);
						} else {
							noDealFollowText = Texts.pick(Texts.noDealFollow);
						}
						if ((Game.gameType == 1 || Game.gameType == 3) && Board.boxesLeft() < 5 && Bonus.doubled) {
							noDealFollowText = SpriteCache.textAt(202);
						}
					}
				}
				noDealActive = true;
				// Two pages. After round 6 has ended (round 7), play goes to the final; otherwise
				// back to browsing.
				if (Menu.firePressed()) {
					if (noDealStep == 0) {
						noDealStep++;
						break;
					}
					noDealFrames = 0;
					noDealStep = 0;
					noDealActive = false;
					noDealActive = false;
					if (round == 7) {
						Game.setState(5);
						break;
					}
					Game.setState(0);
				}
				break;
			case 46:
				if (Menu.backPressed()) {
					Game.setState(7);
				}
				if (Menu.firePressed()) {
					// Confirming saves the statistics before Menu.start; declining returns to the
					// pause menu.
					if (quitChoice) {
						quitChoice = false;
						SaveStore.saveStats();
						Menu.start();
					} else {
						quitChoice = false;
						Game.setState(7);
					}
				}
				if (!Menu.upPressed() && !Menu.downPressed()) {
					break;
				}
				quitChoice = !quitChoice;
				break;
			case 47:
				if (Menu.backPressed()) {
					helpPage = 0;
					Game.setState(7);
				}
				// Help pages wrap around in both directions.
				if (Menu.rightPressed()) {
					if (helpPage < Texts.helpPages.length - 1) {
						helpPage++;
					} else {
						helpPage = 0;
					}
				}
				if (Menu.leftPressed()) {
					if (helpPage > 0) {
						helpPage--;
						break;
					}
					helpPage = Texts.helpPages.length - 1;
				}
				break;
			case 48:
				if (Menu.backPressed()) {
					optionCursor = 0;
					Game.setState(7);
				}
				if (optionCursor == 0) {
					optionCursor = 1;
				}
				if (optionCursor == 1) {
					optionCursor = 0;
				}
				if (optionCursor == -1) {
					optionCursor = 1;
				}
				if (optionCursor == 2) {
					optionCursor = 0;
				}
				// Fire opens vibration (49) or sound (50) and resets the cursor.
				if (Menu.firePressed()) {
					switch (optionCursor) {
						case 0:
							Game.setState(49);
							break;
						case 1:
							Game.setState(50);
							break;
						default:
							break;
					}
					optionCursor = 0;
				}
				break;
			case 49:
				if (Menu.firePressed()) {
					Game.setState(48);
					switch (optionCursor) {
						case 0:
							Menu.vibrationOn = true;
							break;
						case 1:
							Menu.vibrationOn = false;
							break;
						default:
							break;
					}
					optionCursor = 0;
				} else if (Menu.backPressed()) {
					Game.setState(48);
					optionCursor = 0;
				}
				// On entry the cursor shows the current setting: 0 for on, 1 for off.
				if (Game.menuTicks == 0) {
					if (Menu.vibrationOn) {
						optionCursor = 0;
					} else {
						optionCursor = 1;
					}
				}
				if (Menu.upPressed() && --optionCursor == -1) {
					optionCursor = 1;
				}
				if (Menu.downPressed() && ++optionCursor == 2) {
					optionCursor = 0;
				}
				break;
			case 50:
				if (Menu.firePressed()) {
					Game.setState(48);
					switch (optionCursor) {
						case 0:
							Menu.soundOn = true;
							optionCursor = 0;
							break;
						case 1:
							optionCursor = 0;
							Menu.soundOn = false;
							break;
						default:
							break;
					}
					// Sound settings are saved on every confirm.
					SaveStore.saveSettings();
					optionCursor = 0;
				} else if (Menu.backPressed()) {
					optionCursor = 0;
					Game.setState(48);
				}
				if (Game.menuTicks == 0) {
					if (Menu.soundOn) {
						optionCursor = 0;
					} else {
						optionCursor = 1;
					}
				}
				if (Menu.upPressed() && --optionCursor == -1) {
					optionCursor = 1;
				}
				if (Menu.downPressed() && ++optionCursor == 2) {
					optionCursor = 0;
				}
				break;
			case 51:
				{
					if (Menu.backPressed()) {
						Game.setState(7);
						break;
					}
					if (Menu.firePressed()) {
						Game.setState(52);
					}
					break;
				}
			case 52:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Menu.firePressed()) {
					overlayTimer = 0;
					if (++callStep > 2) {
						callStep = 0;
						// Banker mode types its own offer (53); otherwise the offer intro (33)
						// follows.
						if (bankerMode) {
							Game.setState(53);
						} else {
							Game.setState(33);
						}
						callFrames = 0;
					}
				}
				callFrames++;
				break;
			case 53:
				{
					// Banker offer entry. While paused (key 5), Board is shown and only the back
					// key resumes.
					if (!offerPaused) {
						if (Menu.backPressed()) {
							Game.setState(7);
							break;
						}
						// Step 0 shows the instruction until fire.
						if (offerEntryStep == 0) {
							if (Menu.firePressed()) {
								offerEntryStep++;
							}
							break;
						}
						if (KeyInput.isPressed((byte) 5, true)) {
							offerPaused = true;
							Game.loadGroup(Game.screen);
						}
						int previousOffer = enteredOffer;
						KeyInput.isPressed((byte) 5, true);
						// Keys 9 to 18 stand for digits 0 to 9 and shift the amount one place:
						// typing 1, 2, 3 gives 1, 12, 123, which formatMoney prints as 1.23.
						if (KeyInput.isPressed((byte) 9, true)) {
							enteredOffer *= 10;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 10, true)) {
							enteredOffer = (enteredOffer *= 10) + 1;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 11, true)) {
							enteredOffer = (enteredOffer *= 10) + 2;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 12, true)) {
							enteredOffer = (enteredOffer *= 10) + 3;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 13, true)) {
							enteredOffer = (enteredOffer *= 10) + 4;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 14, true)) {
							enteredOffer = (enteredOffer *= 10) + 5;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 15, true)) {
							enteredOffer = (enteredOffer *= 10) + 6;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 16, true)) {
							enteredOffer = (enteredOffer *= 10) + 7;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 17, true)) {
							enteredOffer = (enteredOffer *= 10) + 8;
							digitFlash = 6;
						} else if (KeyInput.isPressed((byte) 18, true)) {
							enteredOffer = (enteredOffer *= 10) + 9;
							digitFlash = 6;
						} else if (!KeyInput.isPressed((byte) 19, true) && !KeyInput.isPressed((byte) 7, true)) {
							if (KeyInput.isPressed((byte) 4, true) && enteredOffer > 0) {
								if (enteredOffer > 1000000) {
									enteredOffer -= enteredOffer % 100;
								}
								okFlash = 6;
								bankOffer = enteredOffer;
								lightMode = 15;
								offerEntered = true;
								enteredOffer = 0;
								// Typed offers above computeOffer add 10 to stats[11] and lower
								// ones take 10 off, with 97 as the upper limit.
								int expected = computeOffer();
								if (bankOffer > expected) {
									stats[11] += 10;
								} else if (bankOffer < expected) {
									stats[11] = (byte) Math.max(stats[11] - 10, Byte.MIN_VALUE);
								}
								if (stats[11] > 97) {
									stats[11] = 97;
								}
								SaveStore.saveStats();
							}
						} else {
							enteredOffer = 0;
							clearFlash = 6;
						}
						// Amounts from 1000000 to 9999999 are kept in whole hundreds, so adding 7
						// to 123456 gives 1234567 and then 1234500.
						if (enteredOffer > 999999) {
							if (enteredOffer > 999999 && enteredOffer <= 9999999) {
								enteredOffer -= enteredOffer % 100;
							} else {
								int lastDigit = enteredOffer % 10;
								enteredOffer = (enteredOffer += lastDigit * 100) - lastDigit;
							}
						}
						// A digit that would pass 25000000 is refused and the previous amount
						// restored.
						if (enteredOffer > 25000000) {
							digitFlash = 0;
							enteredOffer = previousOffer;
						}
						// Leaves for the offer intro once render has counted okFlash down to 0.
						if (offerEntered && okFlash <= 0) {
							offerEntryStep = 0;
							offerPaused = false;
							Game.setState(33);
						}
						break;
					}
					KeyInput.isPressed((byte) 5, true);
					if (Menu.backPressed()) {
						offerPaused = false;
						Game.loadGroup(Game.screen);
					}
					break;
				}
			case 54:
				if (Menu.backPressed()) {
					Game.setState(7);
					break;
				}
				if (Menu.firePressed()) {
					summaryFrames = 0;
					// Queues state 59 to follow state 62.
					Game.setNextState(59);
					Game.setState(62);
				}
				break;
			case 55:
				Board.update();
				if (Menu.firePressed()) {
					// After a final, scene 3 leads to the game-over text; otherwise back to the
					// intro.
					if (Game.previousState == 5) {
						Game.setState(54);
						break;
					}
					Game.setState(21);
				}
				break;
			case 56:
				Bonus.updateChristmas();
				break;
			case 57:
				Bonus.updateBoxPick();
				break;
			case 58:
				Bonus.updateHalloween();
				break;
			default:
				break;
		}
		// Runs the collector after every frame.
		System.gc();
	}

	/**
	 * Draws the current state. Some branches also move the game on: state 1 commits the scroll
	 * step, state 5 settles the result and advances finalStep from 3 to 4, states 21 and 22 change
	 * introStep and frameTimer, and state 53 counts its flashes down. Paint must therefore run
	 * every frame for play to progress. Branches that end with break share the cursor drawing
	 * after the switch.
	 */
	static void render(Graphics graphics) {
		Graphics cursorGraphics;
		int cursorX;
		int cursorBaseY;
		int cursorStep;
		int cursorIndex;
		switch (Game.screen) {
			case 0:
				// Draws the browsing row only on the player's turn, with a box assigned, outside
				// banker mode and while browseReady is set.
				if ((playerTurn || playerBox == -1) && playerBox != -1 && (!bankerMode || playerBox == -1) && browseReady) {
					if (showBoard) {
						Board.draw(graphics);
					} else {
						SpriteCache.fillScreen(2031901);
						drawHolder();
						drawBoxes();
						drawBox(graphics, cursor, 1);
						Graphics arrowGraphics = graphics;
						// Arrows appear only on the sides where a selectable box remains. The
						// outer triangle blinks (shown for ticks 4-7, 12-15 and so on, as ticks /
						// 4 is odd) and the inner one stays.
						if (playerTurn && round != 0) {
							if (cursor < boxContents.length - 1) {
								int found = 0;
								for (int position = cursor + 1; position < boxContents.length; position++) {
									if (!valueOpened[boxContents[position]] && playerBox != position) {
										found = 1;
										break;
									}
								}
								if (found != 0) {
									if (Game.ticks / 4 % 2 == 1) {
										arrowGraphics.setColor(16777215);
										arrowGraphics.fillTriangle(125, 100, 118, 87, 118, 113);
									}
									arrowGraphics.setColor(80510);
									arrowGraphics.fillTriangle(123, 100, 120, 90, 120, 110);
								}
							}
							if (cursor > 0) {
								int found = 0;
								for (int position = 0; position < cursor; position++) {
									if (!valueOpened[boxContents[position]] && playerBox != position) {
										found = 1;
										break;
									}
								}
								if (found != 0) {
									if (Game.ticks / 4 % 2 == 1) {
										arrowGraphics.setColor(16777215);
										arrowGraphics.fillTriangle(3, 100, 10, 87, 10, 113);
									}
									arrowGraphics.setColor(80510);
									arrowGraphics.fillTriangle(5, 100, 8, 90, 8, 110);
								}
							}
						}
						// The open soft key shows only when the box under the cursor can be
						// opened; in round 0 it also waits for more than 3 idle frames.
						if (!playerTurn) {
							if (round != 0) {
								SpriteCache.drawLabel(1, SpriteCache.text((short) 683), 8, 153, 3);
							} else if (idleFrames > 3 && !valueOpened[boxContents[cursor]] && playerBox != cursor) {
								Game.drawSoftKeys(113, -1);
							}
						} else if (round != 0) {
							if (!valueOpened[boxContents[cursor]] && playerBox != cursor) {
								Game.drawSoftKeys(113, -1);
							}
						} else if (idleFrames > 3 && !valueOpened[boxContents[cursor]] && playerBox != cursor) {
							Game.drawSoftKeys(113, -1);
						}
					}
					Game.drawSoftKeys(-1, 117);
				}
				return;
			case 1:
				if ((playerTurn || playerBox == -1) && (!bankerMode || playerBox == -1) && playerBox != -1 && scrolling) {
					SpriteCache.fillScreen(2031901);
					drawHolder();
					drawBoxes();
					if (!playerTurn && round != 0) {
						SpriteCache.drawLabel(1, SpriteCache.text((short) 683), 8, 153, 3);
					}
					drawBox(graphics, cursor, 1);
					// Ends the scroll step: cursor moves one place. If the new box is opened or is
					// the player's and more selectable boxes lie ahead without crossing the row
					// boundary, another step starts; otherwise browsing resumes.
					if (stepCounter >= 7) {
						if (!showBoard) {
							if (movingRight) {
								cursor++;
							} else {
								cursor--;
							}
						}
						scrolling = false;
						browseReady = true;
						keepScrolling = hasBoxInDirection(movingRight, cursor) && (!movingRight || cursor != 10)
								&& (movingRight || cursor != 11);
						if (!valueOpened[boxContents[cursor]] && boxContents[cursor] != playerValue || !keepScrolling) {
							Game.setState(0);
						} else {
							scrollX = 0;
							stepCounter = 0;
							Game.setState(1);
						}
						Game.idleTicks = 5;
					}
					if (showBoard) {
						Board.draw(graphics);
					}
					Game.drawSoftKeys(-1, 117);
				}
				return;
			case 2:
				if (playerTurn || playerBox == -1) {
					SpriteCache.fillScreen(2031901);
					if (!playerTurn) {
						SpriteCache.drawLabel(1, SpriteCache.text((short) 683), 8, 153, 3);
					}
					drawBox(graphics, cursor, openStage);
					if (openStage == 4) {
						// Value sprites start at 54, so value index v uses sprite 54 + v.
						SpriteCache.drawSprite(54 + boxContents[cursor], 42, 110, 0, 0);
						if (Game.ticks > 15) {
							if (playerTurn) {
								Game.drawSoftKeys(113, 117);
							}
							Game.drawSoftKeys(-1, 117);
						}
					}
					// Restarts the zoom on the state's first tick.
					if (Game.ticks == 0) {
						textZoom = 320;
					}
					slideOffset = 0;
					// After a deal, the commentary is text 308 + value with the deal extra lines.
					// Otherwise each value index has its own picked text, and values 17 to 21 also
					// carry extra lines.
					if (revealShown) {
						SpriteCache.fillScreen(0);
						SpriteCache.fillScreen(2031901);
						SpriteCache.drawSprite(SpriteCache.holderSprites[holderOf[boxContents[cursor]]], 41, 41 - slideOffset, 0, 0);
						SpriteCache.drawSprite(4, 41, 41 - slideOffset, 0, 0);
						drawBoxes();
						drawBox(graphics, cursor, 1);
						SpriteCache.text((short) 651);
						DisplayString revealText = SpriteCache.text((short) 651);
						DisplayString extraText;
						if (dealAccepted) {
							extraText = SpriteCache.text((short) 651);
							revealText = SpriteCache.textAt(308 + openedValue);
							switch (openedValue) {
								case 0:
									extraText = dealRevealText0;
									break;
								case 1:
									extraText = dealRevealText1;
									break;
								case 2:
									extraText = dealRevealText2;
									break;
								case 3:
									extraText = dealRevealText3;
									break;
								case 4:
									extraText = dealRevealText4;
									break;
								case 17:
									extraText = dealRevealText17;
									break;
								case 18:
									extraText = dealRevealText18;
									break;
								case 19:
									extraText = dealRevealText19;
									break;
								case 20:
									extraText = dealRevealText20;
									break;
								case 21:
									extraText = dealRevealText21;
									break;
								default:
									break;
							}
						} else {
							extraText = SpriteCache.text((short) 651);
							switch (openedValue) {
								case 0:
									revealText = revealText0;
									break;
								case 1:
									revealText = revealText1;
									break;
								case 2:
									revealText = revealText2;
									break;
								case 3:
									revealText = revealText3;
									break;
								case 4:
									revealText = revealText4;
									break;
								case 5:
									revealText = revealText5;
									break;
								case 6:
									revealText = revealText6;
									break;
								case 7:
									revealText = revealText7;
									break;
								case 8:
									revealText = revealText8;
									break;
								case 9:
									revealText = revealText9;
									break;
								case 10:
									revealText = revealText10;
									break;
								case 11:
									revealText = revealText11;
									break;
								case 12:
									revealText = revealText12;
									break;
								case 13:
									revealText = revealText13;
									break;
								case 14:
									revealText = revealText14;
									break;
								case 15:
									revealText = revealText15;
									break;
								case 16:
									revealText = revealText16;
									break;
								case 17:
									extraText = revealExtra17;
									revealText = revealText17;
									break;
								case 18:
									extraText = revealExtra18;
									revealText = revealText18;
									break;
								case 19:
									extraText = revealExtra19;
									revealText = revealText19;
									break;
								case 20:
									extraText = revealExtra20;
									revealText = revealText20;
									break;
								case 21:
									extraText = revealExtra21;
									revealText = revealText21;
									break;
								default:
									break;
							}
						}
						if (contestantId >= 22) {
							contestantId = 0;
						}
						DisplayString filled = fillPlaceholders(revealText);
						DisplayString[] lines = {filled};
						short[] lineIds = {0};
						int bubbleStyle = 1;
						// Column 6 of the holder's row in Menu.characterTable chooses bubble style 0
						// or 1.
						if (Menu.characterTable[holderOf[boxContents[cursor]]][6] == 0) {
							bubbleStyle = 0;
						}
						drawBubble(graphics, 0, bubbleStyle);
						SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
						// Takes a quarter plus one off each frame: 320, 239, 179, 134, 100, 74 and
						// so on, reaching 0 after 17 frames.
						if (textZoom > 0) {
							textZoom -= textZoom / 4 + 1;
						}
						// The extra bubble waits for a real extra line, the finished zoom,
						// extraShown and more than 10 ticks. In round 1, values 0 and 21 use the
						// first-round texts instead.
						if (extraText.compareTo(SpriteCache.text((short) 651)) != 0 && textZoom <= 0 && extraShown
								&& Game.ticks > 10) {
							drawBubble(graphics, 107, 2);
							if (openedValue == 0 && round <= 1) {
								extraText = firstRoundLowText;
							}
							if (openedValue == 21 && round <= 1) {
								extraText = firstRoundTopText;
							}
							DisplayString filledExtra = fillPlaceholders(extraText);
							DisplayString[] extraLines = {filledExtra};
							SpriteCache.drawParagraph(graphics, new short[]{0}, extraLines, 8, 115, 90, 0, 1,
									SpriteCache.lineHeights[0] - 4, 16);
						}
					}
					Game.drawSoftKeys(113, 117);
				}
				return;
			case 3:
				if (frameTimer > 0) {
					Board.draw(graphics);
					if (!Board.isClosed(openedValue)) {
						Game.drawSoftKeys(113, -1);
					}
				}
				Game.drawSoftKeys(-1, 117);
				return;
			case 4:
				Bonus.paintEaster(graphics);
				return;
			case 5:
				if (finalActive) {
					if (finalStep <= 2) {
						Menu.drawBackground(true);
					} else {
						Menu.drawBackground(false);
					}
					drawFrames++;
					// Settled once per game. Normally a deal wins when the box holds less than
					// bankOffer, and no deal wins when the box beats bestOffer. In banker mode,
					// playerWon is false when the contestant's choice paid off: a deal worth at
					// least the box, or no deal with the box at least bestOffer.
					if (resultPending) {
						if (!bankerMode) {
							boolean won = false;
							if (dealAccepted) {
								if (boxValues[playerValue] < bankOffer) {
									won = true;
								}
							} else if (boxValues[playerValue] > bestOffer) {
								won = true;
							}
							playerWon = won;
							// The text pool follows the deal, swap and swap-offer flags and the
							// outcome; the bonus pools override all of them.
							if (!dealAccepted && !swapped && won && !swapOffered) {
								resultText = Texts.pick(Texts.resultCpuWon);
							} else if (dealAccepted && !swapped && won && !swapOffered) {
								resultText = Texts.pick(Texts.resultDealWon);
							} else if (dealAccepted && !swapped && !won && !swapOffered) {
								resultText = Texts.pick(Texts.resultDealLost);
							} else if (!dealAccepted && !swapped && !won && !swapOffered) {
								resultText = Texts.pick(Texts.resultCpuLost);
							} else if (!dealAccepted && !swapped && won && swapOffered) {
								resultText = Texts.pick(Texts.resultSwapOfferWon);
							} else if (!dealAccepted && swapped && won && swapOffered) {
								resultText = Texts.pick(Texts.resultSwappedWon);
							} else if (!dealAccepted && !swapped && !won && swapOffered) {
								resultText = Texts.pick(Texts.resultSwapOfferLost);
							} else if (!dealAccepted && swapped && !won && swapOffered) {
								resultText = Texts.pick(Texts.resultSwappedLost);
							}
							if (bonusDealTaken) {
								if (won) {
									resultText = Texts.pick(Texts.bonusResultWon);
								} else {
									resultText = Texts.pick(Texts.bonusResultLost);
								}
							}
						} else if (dealAccepted) {
							if (boxValues[playerValue] <= bankOffer) {
								playerWon = false;
								resultText = Texts.pick(Texts.bankerResultLost);
							} else {
								playerWon = true;
								resultText = Texts.pick(Texts.bankerResultWon);
							}
						} else if (boxValues[playerValue] >= bestOffer) {
							playerWon = false;
							resultText = Texts.pick(Texts.bankerNoDealLost);
						} else {
							playerWon = true;
							resultText = Texts.pick(Texts.bankerNoDealWon);
						}
						resultPending = false;
					}
					SpriteCache.text((short) 651);
					DisplayString[] lines = {new DisplayString("")};
					short[] lineIds = {0};
					// openedValue temporarily holds the player's value so that drawOpenBox and the
					// placeholders describe the player's box; it is restored after drawing.
					int savedValue = openedValue;
					openedValue = playerValue;
					DisplayString text;
					switch (finalStep) {
						case 0:
							revealStage = 1;
							drawOpenBox(graphics, playerBox, revealStage);
							bubbleSize = 3;
							lines[0] = fillPlaceholders(finalOpenText);
							drawBubble(graphics, 107, 2);
							SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
							break;
						case 1:
						case 2:
							{
								DisplayString stepText = fillPlaceholders(finalStepText);
								drawOpenBox(graphics, playerBox, revealStage);
								bubbleSize = 3;
								lines[0] = stepText;
								drawBubble(graphics, 107, 2);
								SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4,
										16);
								break;
							}
						// The lid opens one stage per frame and then finalStep becomes 4 without a
						// press, showing the value.
						case 3:
							if (revealStage < 4) {
								revealStage++;
								drawOpenBox(graphics, playerBox, revealStage);
								bubbleSize = 3;
								break;
							}
							finalStep = 4;
							drawOpenBox(graphics, playerBox, revealStage);
							bubbleSize = 3;
							SpriteCache.drawSprite(54 + playerValue, 42, 110, 0, 0);
							break;
						case 4:
							if (revealStage < 4) {
								revealStage = 4;
							}
							drawOpenBox(graphics, playerBox, revealStage);
							bubbleSize = 3;
							SpriteCache.drawSprite(54 + playerValue, 42, 110, 0, 0);
							text = fillPlaceholders(resultText);
							lines[0] = text;
							drawBubble(graphics, 0, 2);
							SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
							break;
						case 5:
							{
								drawOpenBox(graphics, playerBox, revealStage);
								bubbleSize = 3;
								SpriteCache.drawSprite(54 + playerValue, 42, 110, 0, 0);
								DisplayString finalText = finalLoseText;
								if (bankerMode) {
									finalText = bankerFinalLoseText;
								}
								if (playerWon) {
									finalText = finalWinText;
									if (bankerMode) {
										finalText = bankerFinalWinText;
									}
								}
								// If the final text contains marker text 618, slot 8 gets the
								// payout (the offer with a deal, the box value without one), and
								// shownAmount keeps it for the ending screen. Every other slot is
								// given its own escape text.
								int marker = (text = fillPlaceholders(finalText)).indexOf(SpriteCache.text((short) 618), 0);
								if (marker != -1) {
									int amount = bankOffer;
									if (!dealAccepted) {
										amount = boxValues[playerValue];
									}
									text = text.format(new DisplayString[]{new DisplayString("\\0"),
											new DisplayString("\\1"), new DisplayString("\\2"),
											new DisplayString("\\3"), new DisplayString("\\4"),
											new DisplayString("\\5"), new DisplayString("\\6"),
											new DisplayString("\\7"), formatMoney(amount, false)});
									shownAmount = amount;
								}
								lines[0] = text;
								drawBubble(graphics, 0, 2);
								SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4,
										16);
								break;
							}
						default:
							break;
					}
					Game.drawSoftKeys(113, 117);
					openedValue = savedValue;
				}
				return;
			case 6:
				Board.draw(graphics);
				Game.drawSoftKeys(-1, 117);
				return;
			case 7:
				// Items slide in from the right: x is 128 - min(width, menuTicks × 10), so after 5
				// ticks a menu at least 50 wide starts at 78.
				Menu.drawBackground(false);
				drawMenuItem(graphics, 133, 0, SpriteCache.text(Texts.pauseMenu[0]),
						128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 20, 0, 0);
				drawMenuItem(graphics, 133, 0, SpriteCache.text(Texts.pauseMenu[1]),
						128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 43, 0, 0);
				drawMenuItem(graphics, 133, 0, SpriteCache.text(Texts.pauseMenu[3]),
						128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 66, 0, 0);
				drawMenuItem(graphics, 133, 0, SpriteCache.text(Texts.pauseMenu[4]),
						128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 89, 0, 0);
				// The cursor sits at 20 + 23 × menuCursor, plus half the height of sprite 133
				// (spriteInfo entry 4).
				Menu.drawCursor(graphics, 128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10),
						20 + 23 * menuCursor + (SpriteCache.spriteInfo[133][4] >> 1));
				Game.drawSoftKeys(116, -1);
				return;
			case 8:
				{
					Menu.drawBackground(true);
					DisplayString[] lines = {statText};
					short[] lineIds = {0};
					drawBubble(graphics, 0, 2);
					SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(113, 114);
					return;
				}
			case 9:
				if (historyActive) {
					if (historyPage == 0) {
						Menu.drawBackground(true);
						historyFrames++;
						DisplayString history = historyText;
						DisplayString filled = fillPlaceholders(history);
						DisplayString[] lines = {filled};
						short[] lineIds = {0};
						bubbleSize = 3;
						drawBubble(graphics, 0, 2);
						SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
						SpriteCache.drawSprite(325, 39, 110, 0, 0);
						SpriteCache.drawLabel(1, formatMoney(bankOffer, false), 64, 116, 3);
					} else if (historyPage == 1) {
						Menu.drawBackground(false);
						// Page 1 lists each recorded offer 18 pixels below the previous one, under
						// the heading text 694.
						if (offerHistory[0] != 0) {
							drawMenuItem(graphics, 129, 1, SpriteCache.text((short) 694),
									128 - Math.min(Menu.labelWidthD, Game.menuTicks * 10), 0, 0, 0);
							for (int index = 0; index < 6; index++) {
								if (offerHistory[index] != 0) {
									drawMenuItem(graphics, 129, 1, formatMoney(offerHistory[index], false),
											128 - Math.min(Menu.labelWidthD, Game.menuTicks * 10), 18 * (index + 1), 0,
											0);
								}
							}
						}
						historyFrames++;
					}
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 10:
				Bonus.paintIntro(graphics);
				return;
			case 15:
				// Chooses the page array the same way update does, so story mode shows
				// tutorialEndText once its list is exhausted.
				if (tutorialActive) {
					Menu.drawBackground(true);
					DisplayString page = SpriteCache.text((short) 651);
					switch (Menu.selectedOption) {
						case 0:
							if (tutorialPage >= Texts.tutorialStory.length) {
								page = tutorialEndText;
								break;
							}
							page = SpriteCache.text(Texts.tutorialStory[tutorialPage]);
							break;
						case 1:
							switch (Game.gameType) {
								case 0:
									page = SpriteCache.text(Texts.tutorialType0[tutorialPage]);
									break;
								case 1:
									page = SpriteCache.text(Texts.tutorialType1[tutorialPage]);
									break;
								case 2:
									page = SpriteCache.text(Texts.tutorialType2[tutorialPage]);
									break;
								case 3:
									page = SpriteCache.text(Texts.tutorialType3[tutorialPage]);
									break;
								default:
									break;
							}
							break;
						case 2:
							page = SpriteCache.text(Texts.tutorialBanker[tutorialPage]);
							break;
						case 3:
							page = SpriteCache.text(Texts.tutorialQuick[tutorialPage]);
							break;
						default:
							break;
					}
					DisplayString filled = fillPlaceholders(page);
					DisplayString[] lines = {filled};
					short[] lineIds = {0};
					bubbleSize = 3;
					drawBubble(graphics, 107, 2);
					SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 17:
				{
					Game.drawSoftKeys(116, 117);
					Menu.drawHeader();
					int titleColor = 80510;
					graphics.setColor(16777215);
					graphics.fillRect(3, 4, 122, 14);
					graphics.setColor(titleColor);
					graphics.fillRect(4, 5, 120, 12);
					SpriteCache.drawLabel(1, SpriteCache.text((short) 644), 64, 10, 3);
					if (Game.gameType == 0) {
						String name;
						if (playerTurn) {
							name = Menu.inputText;
						} else {
							name = SpriteCache.text(Texts.names[Menu.characterTable[contestantId][0]]).toString().toUpperCase();
						}
						SpriteCache.drawLabel(1, new DisplayString(name), 64, 130, 3);
					}
					new DisplayString("");
					new DisplayString("");
					DisplayString origin;
					DisplayString job;
					if (playerTurn) {
						origin = new DisplayString(Menu.firstName);
						job = new DisplayString(Menu.lastName);
						// Empty origin or job entries fall back to the contestant's stored ones.
						if (Menu.firstName.compareTo("") == 0) {
							origin = SpriteCache.text(Texts.origins[Menu.characterTable[contestantId][0]]);
						}
						if (Menu.lastName.compareTo("") == 0) {
							job = SpriteCache.text(Texts.lastNames[Menu.characterTable[contestantId][0]]);
						}
					} else {
						origin = SpriteCache.text(Texts.origins[Menu.characterTable[contestantId][0]]);
						job = SpriteCache.text(Texts.lastNames[Menu.characterTable[contestantId][0]]);
					}
					SpriteCache.drawLabel(0, SpriteCache.text((short) 641), 68, 50, 6);
					SpriteCache.drawLabel(0, origin, 68, 60, 6);
					SpriteCache.drawLabel(0, SpriteCache.text((short) 642), 68, 80, 6);
					SpriteCache.drawLabel(0, job, 68, 90, 6);
					Game.drawSoftKeys(116, 117);
					return;
				}
			case 18:
				if (summaryActive) {
					if (Game.ticks == 0) {
						summaryFrames = 0;
					}
					summaryFrames++;
					drawStudio();
					// The round counts as good unless the offer is above computeOffer without a
					// deal. Without a deal, a recent run with no top value, or no high value,
					// makes it good again.
					int good = 1;
					if (bankOffer > computeOffer()) {
						if (dealAccepted) {
							good = 1;
						} else {
							good = 0;
						}
					}
					if (!dealAccepted && (countTopOpened() <= 3 && noTopRecent()
							|| countTopOpened() <= 3 && oneHighRecent() && noTopRecent() || noHighRecent())) {
						good = 1;
					}
					DisplayString summary = SpriteCache.text((short) 651);
					// On page 0 later checks override earlier ones, so the round 2 texts and then
					// the bonus outcome texts take priority.
					switch (summaryPage) {
						case 0:
							if (dealAccepted) {
								if (good != 0) {
									summary = summaryGoodText;
								} else {
									summary = summaryBadText;
								}
								if (highOpened == 0) {
									summary = summaryNoHighText;
								}
								if (lowOpened == 0) {
									summary = summaryNoLowText;
								}
							} else {
								if (good != 0) {
									summary = summaryLowText;
								} else {
									summary = summaryHighText;
								}
								if (lowOpened == 0) {
									summary = summaryNoLowCpuText;
								}
								if (topValueOut) {
									summary = summaryTopLostText;
								}
							}
							if (round == 2) {
								if (topOpened <= 1 && !topValueOut) {
									summary = round2Text1;
								}
								if (topOpened == 2 && !topValueOut) {
									summary = round2Text2;
								}
								if (topOpened == 3 && !topValueOut) {
									summary = round2Text3;
								}
								if (highOpened == 0) {
									summary = round2NoHighText;
								}
							}
							// In game types 1 and 3 with exactly 5 boxes left, the page announces
							// whether the bonus doubled.
							if (Game.gameType != 1 && Game.gameType != 3 || Board.boxesLeft() != 5) {
								break;
							}
							if (Bonus.doubled) {
								summary = bonusWinText;
								break;
							}
							summary = bonusLoseText;
							break;
						case 1:
							summary = summaryNextText;
							break;
						default:
							break;
					}
					DisplayString filled = fillPlaceholders(summary);
					DisplayString[] lines = {filled};
					short[] lineIds = {0};
					bubbleSize = 3;
					drawBubble(graphics, 0, 2);
					SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 21:
				// Story mode has text for every step. Banker and other modes rewrite introStep
				// here to skip steps without text, and update acts on the new value on the next
				// press.
				if (showIntro && (introStep != 4 || playerBox != -1)) {
					drawStudio();
					DisplayString intro = SpriteCache.text((short) 651);
					if (storyMode) {
						switch (introStep) {
							case 0:
								if (introVariant == 0) {
									intro = SpriteCache.text((short) 37);
									break;
								}
								intro = SpriteCache.text((short) 37);
								break;
							case 1:
								if (introVariant == 0) {
									intro = SpriteCache.text((short) 38);
									break;
								}
								intro = SpriteCache.text((short) 38);
								break;
							case 2:
								if (introVariant == 0) {
									intro = SpriteCache.text((short) 39);
									break;
								}
								intro = SpriteCache.text((short) 39);
								break;
							case 3:
								intro = introText3;
								break;
							case 4:
								intro = introText4;
								break;
							case 5:
								intro = introText5;
								break;
							case 6:
								intro = SpriteCache.textAt(61);
								break;
							case 7:
								intro = SpriteCache.textAt(62);
								break;
							case 8:
								intro = introText8;
								break;
							case 9:
								intro = introText9;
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
								intro = SpriteCache.textAt(50);
								break;
							case 3:
								intro = introText4;
								break;
							case 4:
								intro = introText5;
								break;
							case 5:
								intro = introText5;
								break;
							case 6:
								introStep = 7;
								break;
							case 7:
								intro = SpriteCache.textAt(62);
								break;
							case 8:
								intro = introText8;
								break;
							case 9:
								intro = introText9;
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
								intro = introText3;
								break;
							case 4:
								intro = introText4;
								break;
							case 5:
								intro = introText5;
								break;
							case 6:
								intro = SpriteCache.textAt(61);
								break;
							case 7:
								intro = SpriteCache.textAt(62);
								break;
							case 8:
								intro = introText8;
								break;
							case 9:
								intro = introText9;
								break;
							default:
								break;
						}
					}
					DisplayString filled = fillPlaceholders(intro);
					DisplayString[] lines = {filled};
					short[] lineIds = {0};
					// Steps below 3 use the lower bubble at y 107; later steps use the upper one.
					if (introStep < 3) {
						drawBubble(graphics, 107, 2);
						SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					} else {
						drawBubble(graphics, 0, 2);
						SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					}
					introFrames++;
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 22:
				// Paint drives frameTimer here. Below 202 the shown contestant changes every 4
				// frames, never landing on the player's character; after that the final name shows
				// with the lights stopped.
				if (++frameTimer >= 0) {
					Graphics spinGraphics = graphics;
					graphics.fillRect(0, 0, 128, 160);
					Board.draw(spinGraphics);
					if (frameTimer < 202) {
						if (frameTimer % 4 == 0) {
							do {
								contestantId = KeyInput.random(21);
							} while (Menu.caseIndex == contestantId);
						}
						// contestantId 0 displays the player's name except in banker mode.
						if (contestantId == 0 && !bankerMode) {
							String name = Menu.inputText.toUpperCase();
							SpriteCache.drawLabel(2, new DisplayString(name), 64, 80, 3);
						} else {
							String name = SpriteCache.text(Texts.names[Menu.characterTable[contestantId][0]]).toString();
							String upperName = name.toUpperCase();
							SpriteCache.drawLabel(2, new DisplayString(upperName), 64, 80, 3);
						}
						drawLights(true, false, spinGraphics);
					} else {
						if (playerTurn) {
							String name = Menu.inputText.toUpperCase();
							SpriteCache.drawLabel(2, new DisplayString(name), 64, 80, 3);
						} else {
							String name = SpriteCache.text(Texts.names[Menu.characterTable[contestantId][0]]).toString();
							String upperName = name.toUpperCase();
							SpriteCache.drawLabel(2, new DisplayString(upperName), 64, 80, 3);
						}
						drawLights(true, true, spinGraphics);
					}
					Game.drawSoftKeys(-1, 117);
				}
				if (frameTimer > 200) {
					Game.drawSoftKeys(113, 117);
				}
				return;
			case 23:
				{
					DisplayString ending = new DisplayString("");
					Menu.drawBackground(true);
					switch (endStep) {
						case 0:
							ending = SpriteCache.textAt(233);
							break;
						case 1:
							if (playerWon) {
								ending = wonText;
								break;
							}
							ending = lostText;
							break;
						default:
							break;
					}
					// Slot 8 of the ending text receives shownAmount from the final.
					DisplayString filled = fillPlaceholders(ending)
							.format(new DisplayString[]{new DisplayString("\\0"), new DisplayString("\\1"),
									new DisplayString("\\2"), new DisplayString("\\3"), new DisplayString("\\4"),
									new DisplayString("\\5"), new DisplayString("\\6"), new DisplayString("\\7"),
									formatMoney(shownAmount, false)});
					DisplayString[] lines = {filled};
					short[] lineIds = {0};
					drawBubble(graphics, 0, 2);
					SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(113, 114);
					return;
				}
			case 24:
				{
					Menu.drawBackground(false);
					DisplayString question = ownNumberText;
					drawBubble(graphics, 0, 2);
					DisplayString filled = fillPlaceholders(question);
					DisplayString[] lines = {filled};
					SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					drawMenuItem(graphics, 133, 2, SpriteCache.text((short) 669),
							128 - Math.min(Menu.labelWidthC, Game.menuTicks * 10), 53, 0, 0);
					drawMenuItem(graphics, 133, 2, SpriteCache.text((short) 668),
							128 - Math.min(Menu.labelWidthC, Game.menuTicks * 10), 76, 0, 0);
					// The cursor rows are 53 and 76; confirmOwnNumber true selects the second item
					// (text 668), which opens the box.
					Menu.drawCursor(graphics, 128 - Math.min(Menu.labelWidthC, Game.menuTicks * 10),
							30 + 23 * ((confirmOwnNumber ? 1 : 0) + 1) + (SpriteCache.spriteInfo[133][4] >> 1));
					Game.drawSoftKeys(113, 114);
					return;
				}
			case 25:
				if (decisionStep == 0) {
					Menu.drawBackground(true);
					DisplayString question = dealQuestionText;
					drawBubble(graphics, 0, 2);
					DisplayString filled = fillPlaceholders(question);
					DisplayString[] lines = {filled};
					SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
					return;
				}
				if (decisionStep == 1) {
					Menu.drawBackground(false);
					SpriteCache.drawSprite(318, 64, 40, 0, 0);
					drawMenuItem(graphics, 133, 4, SpriteCache.text((short) 654),
							128 - Math.min(Menu.labelWidthD, Game.menuTicks * 10), 78, 0, 0);
					drawMenuItem(graphics, 133, 4, SpriteCache.text((short) 682),
							128 - Math.min(Menu.labelWidthD, Game.menuTicks * 10), 124, 0, 0);
					cursorGraphics = graphics;
					cursorX = 128 - Math.min(Menu.labelWidthD, Game.menuTicks * 10);
					cursorBaseY = 78;
					cursorStep = 23;
					// Index 0 or 2 places the cursor on the rows at 78 and 124.
					cursorIndex = dealChoice ? 0 : 2;
					break;
				}
				return;
			case 28:
				if (ownBoxActive) {
					SpriteCache.fillScreen(2031901);
					drawHolder();
					drawBoxes();
					SpriteCache.text((short) 651);
					DisplayString ownText = SpriteCache.text((short) 651);
					switch (ownBoxStep) {
						case 0:
							{
								revealStage = 1;
								drawBox(graphics, cursor, revealStage);
								bubbleSize = 3;
								int bubbleStyle = 1;
								if (Menu.characterTable[contestantId][6] == 0) {
									bubbleStyle = 0;
								}
								drawBubble(graphics, 107, bubbleStyle);
								DisplayString filled = fillPlaceholders(ownBoxIntroText);
								DisplayString[] lines = {filled};
								SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 115, 90, 0, 1,
										SpriteCache.lineHeights[0] - 4, 16);
								break;
							}
						case 1:
							{
								revealStage = 1;
								drawBox(graphics, cursor, revealStage);
								bubbleSize = 3;
								drawBubble(graphics, 0, 3);
								DisplayString filled = fillPlaceholders(ownBoxText);
								DisplayString[] lines = {filled};
								SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 7, 112, 0, 1,
										SpriteCache.lineHeights[0] - 4, 16);
								break;
							}
						// Step 2 opens the lid one stage per frame, then shows the value with tier
						// texts: 0-4 low, 5-10 mid, 11-16 high, 17-21 top. After a deal, text 308
						// + value is used instead.
						case 2:
							{
								drawBox(graphics, cursor, revealStage);
								if (revealStage < 4) {
									revealStage++;
									break;
								}
								drawBoxRow(cursor);
								drawBoxes();
								drawBubble(graphics, 0, 3);
								drawOpenBox(graphics, cursor, revealStage);
								SpriteCache.drawSprite(54 + boxContents[cursor], 42, 110, 0, 0);
								bubbleSize = 3;
								if (!dealAccepted) {
									switch (openedValue) {
										case 0:
										case 1:
										case 2:
										case 3:
										case 4:
											ownText = ownBoxLowText;
											break;
										case 5:
										case 6:
										case 7:
										case 8:
										case 9:
										case 10:
											ownText = ownBoxMidText;
											break;
										case 11:
										case 12:
										case 13:
										case 14:
										case 15:
										case 16:
											ownText = ownBoxHighText;
											break;
										case 17:
										case 18:
										case 19:
										case 20:
										case 21:
											ownText = ownBoxTopText;
											break;
										default:
											break;
									}
								} else {
									ownText = SpriteCache.textAt(308 + openedValue);
								}
								DisplayString filled = fillPlaceholders(ownText);
								DisplayString[] lines = {filled};
								SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 7, 112, 0, 1,
										SpriteCache.lineHeights[0] - 4, 16);
								break;
							}
						default:
							break;
					}
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 29:
				if (chatActive) {
					bubbleSize = 3;
					// The partner is re-rolled until it differs from the player's character.
					while (chatPartner == Menu.caseIndex) {
						chatPartner = KeyInput.random(21);
					}
					// chatPartner is used as a position; the name comes from the holder of the
					// value at that position.
					DisplayString partnerName = SpriteCache.text(Texts.names[holderOf[boxContents[chatPartner]]]);
					switch (chatStep) {
						case 0:
							{
								Menu.drawBackground(true);
								DisplayString chat = chatIntroText;
								SpriteCache.text((short) 651);
								// When marker text 616 is present, slot 6 receives the partner's
								// name and the other slots keep their escapes.
								int marker = chat.indexOf(SpriteCache.text((short) 616), 0);
								if (marker != -1) {
									chat = chat.format(new DisplayString[]{new DisplayString("\\0"),
											new DisplayString("\\1"), new DisplayString("\\2"),
											new DisplayString("\\3"), new DisplayString("\\4"),
											new DisplayString("\\5"), partnerName, new DisplayString("\\7"),
											new DisplayString("\\8")});
								}
								drawBubble(graphics, 0, 3);
								DisplayString filled = fillPlaceholders(chat);
								DisplayString[] lines = {filled};
								SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 10, 7, 90, 0, 1,
										SpriteCache.lineHeights[0] - 4, 16);
								break;
							}
						case 1:
							{
								SpriteCache.fillScreen(2031901);
								SpriteCache.drawSprite(SpriteCache.holderSprites[holderOf[boxContents[chatPartner]]], scrollX + 41, 41,
										0, 0);
								SpriteCache.drawSprite(4, scrollX + 41, 41, 0, 0);
								Menu.drawHolders(scrollX);
								if (chatPartner > 0) {
									Menu.drawHolders(scrollX - SpriteCache.spriteInfo[5][3]);
								}
								if (chatPartner < 21) {
									Menu.drawHolders(scrollX + SpriteCache.spriteInfo[5][3]);
								}
								// Page 1 shows the partner's closed box unless it is already
								// opened.
								if (!valueOpened[boxContents[chatPartner]] && !revealShown) {
									SpriteCache.drawSprite(83, Coordinates.rowX + scrollX, 95, 0, 0);
									SpriteCache.drawSprite(32 + boxNumbers[chatPartner] - 1,
											Coordinates.rowX + scrollX, 95, 0, 0);
								}
								DisplayString reply = chatReplyText;
								SpriteCache.text((short) 651);
								int marker = reply.indexOf(SpriteCache.text((short) 616), 0);
								if (marker != -1) {
									reply = reply.format(new DisplayString[]{new DisplayString("\\0"),
											new DisplayString("\\1"), new DisplayString("\\2"),
											new DisplayString("\\3"), new DisplayString("\\4"),
											new DisplayString("\\5"), partnerName, new DisplayString("\\7"),
											new DisplayString("\\8")});
								}
								int bubbleStyle = 1;
								if (Menu.characterTable[holderOf[boxContents[chatPartner]]][6] == 0) {
									bubbleStyle = 0;
								}
								drawBubble(graphics, 0, bubbleStyle);
								DisplayString filled = fillPlaceholders(reply);
								DisplayString[] lines = {filled};
								SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 7, 112, 0, 1,
										SpriteCache.lineHeights[0] - 4, 16);
								break;
							}
						case 2:
							{
								Menu.drawBackground(true);
								DisplayString chat = chatOutroText;
								SpriteCache.text((short) 651);
								int marker = chat.indexOf(SpriteCache.text((short) 616), 0);
								if (marker != -1) {
									chat = chat.format(new DisplayString[]{new DisplayString("\\0"),
											new DisplayString("\\1"), new DisplayString("\\2"),
											new DisplayString("\\3"), new DisplayString("\\4"),
											new DisplayString("\\5"), partnerName, new DisplayString("\\7"),
											new DisplayString("\\8")});
								}
								drawBubble(graphics, 0, 3);
								DisplayString filled = fillPlaceholders(chat);
								DisplayString[] lines = {filled};
								SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 10, 7, 90, 0, 1,
										SpriteCache.lineHeights[0] - 4, 16);
								break;
							}
						default:
							break;
					}
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 32:
				if (topValueActive) {
					bubbleSize = 3;
					Menu.drawBackground(topValueStep != 0);
					DisplayString[] lines = {new DisplayString("")};
					short[] lineIds = {0};
					switch (topValueStep) {
						case 0:
							if (topValueFrames <= 4) {
								SpriteCache.drawSprite(106 + topValueFrames, 0, 0, 0, 0);
							}
							break;
						case 1:
							{
								DisplayString topText;
								if (playerTurn) {
									topText = topValueText;
								} else {
									topText = topValueCpuText;
								}
								drawBubble(graphics, 107, 2);
								lines[0] = fillPlaceholders(topText);
								lineIds[0] = 0;
								SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4,
										16);
								break;
							}
						case 2:
							{
								DisplayString topText = topValueText2;
								int bubbleStyle = 1;
								if (Menu.characterTable[contestantId][6] == 0) {
									bubbleStyle = 0;
								}
								// On the player's turn the second page uses bubble style 3;
								// otherwise the CPU contestant's style.
								if (playerTurn) {
									bubbleStyle = 3;
								}
								drawBubble(graphics, 0, bubbleStyle);
								lines[0] = fillPlaceholders(topText);
								lineIds[0] = 0;
								SpriteCache.drawParagraph(graphics, lineIds, lines, 10, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4,
										16);
								break;
							}
						case 3:
							{
								DisplayString topText = topValueText3;
								drawBubble(graphics, 107, 2);
								lines[0] = fillPlaceholders(topText);
								lineIds[0] = 0;
								SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4,
										16);
								break;
							}
						default:
							break;
					}
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 33:
				if (offerIntroActive) {
					bubbleSize = 3;
					drawStudio();
					SpriteCache.text((short) 651);
					DisplayString[] lines = {SpriteCache.text((short) 651)};
					short[] lineIds = {0};
					DisplayString intro = offerIntroText;
					drawBubble(graphics, 0, 2);
					lines[0] = fillPlaceholders(intro);
					lineIds[0] = 0;
					SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 34:
				{
					DisplayString money = formatMoney(bankOffer, false);
					Menu.drawBackground(true);
					DisplayString dealText = SpriteCache.text((short) 191);
					if (bonusActive) {
						dealText = bonusDealText;
					}
					// Step -1 announces the bonus outcome; steps 0 and 1 show the deal intro
					// pages.
					if (dealIntroStep == -1) {
						if (Bonus.doubled) {
							dealText = bonusWinText;
						} else {
							dealText = bonusLoseText;
						}
					} else if (dealIntroStep == 0) {
						dealText = dealIntroText0;
					} else if (dealIntroStep == 1) {
						dealText = dealIntroText1;
					}
					DisplayString[] lines = {dealText};
					short[] lineIds = {0};
					bubbleSize = 3;
					drawBubble(graphics, 0, 2);
					drawText(graphics, lineIds, lines);
					if (bonusActive) {
						SpriteCache.drawSprite(318, 64, 140, 0, 0);
					} else {
						SpriteCache.drawSprite(326, 39, 134, 0, 0);
						SpriteCache.drawLabel(1, money, 64, 140, 3);
					}
					Game.drawSoftKeys(116, 117);
					return;
				}
			case 35:
				{
					DisplayString intro = historyIntroText;
					DisplayString filled = fillPlaceholders(intro);
					Menu.drawBackground(true);
					DisplayString[] lines = {filled};
					short[] lineIds = {0};
					bubbleSize = 3;
					// The player gets bubble style 3; the CPU contestant's bubble style comes from
					// column 6.
					if (playerTurn) {
						drawBubble(graphics, 0, 3);
					} else {
						int bubbleStyle = 1;
						if (Menu.characterTable[contestantId][6] == 0) {
							bubbleStyle = 0;
						}
						drawBubble(graphics, 0, bubbleStyle);
					}
					SpriteCache.drawParagraph(graphics, lineIds, lines, 10, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
					return;
				}
			case 36:
				{
					Menu.drawBackground(false);
					bubbleSize = 3;
					DisplayString menuText = chatMenuText;
					drawBubble(graphics, 0, 2);
					DisplayString filled = fillPlaceholders(menuText);
					DisplayString[] lines = {filled};
					SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 7, 90, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					drawMenuItem(graphics, 133, 0, SpriteCache.text((short) 691),
							128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 53, 0, 0);
					drawMenuItem(graphics, 133, 0, SpriteCache.text((short) 692),
							128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 76, 0, 0);
					drawMenuItem(graphics, 133, 0, SpriteCache.text((short) 693),
							128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 99, 0, 0);
					cursorGraphics = graphics;
					cursorX = 128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10);
					cursorBaseY = 30;
					cursorStep = 23;
					// Index + 1 because the base is 30: rows land at 53, 76 and 99, matching the
					// three items.
					cursorIndex = chatMenuCursor + 1;
					break;
				}
			case 37:
				if (decisionStep == 0) {
					bubbleSize = 3;
					Menu.drawBackground(true);
					DisplayString question = dealQuestionText;
					// Hint steps 1 and 2 show the two deal hints before the question.
					switch (dealHintStep) {
						case 0:
							question = dealQuestionText;
							break;
						case 1:
							question = SpriteCache.text(Texts.dealHints[0]);
							break;
						case 2:
							question = SpriteCache.text(Texts.dealHints[1]);
							break;
						default:
							break;
					}
					drawBubble(graphics, 0, 2);
					DisplayString filled = fillPlaceholders(question);
					DisplayString[] lines = {filled};
					SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
					return;
				}
				if (decisionStep == 1) {
					bubbleSize = 3;
					Menu.drawBackground(false);
					SpriteCache.drawSprite(325, 39, 34, 0, 0);
					SpriteCache.drawLabel(1, formatMoney(bankOffer, false), 64, 40, 3);
					// Items slide with decisionFrames instead of menuTicks, so they slide in again
					// each time the step resets the counter.
					drawMenuItem(graphics, 133, 4, SpriteCache.text((short) 654),
							128 - Math.min(Menu.labelWidthD, decisionFrames * 10), 78, 0, 0);
					drawMenuItem(graphics, 133, 4, SpriteCache.text((short) 682),
							128 - Math.min(Menu.labelWidthD, decisionFrames * 10), 124, 0, 0);
					Menu.drawCursor(graphics, 128 - Math.min(Menu.labelWidthD, decisionFrames * 10),
							78 + 23 * (dealChoice ? 0 : 2) + (SpriteCache.spriteInfo[133][4] >> 1));
					if (playerTurn) {
						Game.drawSoftKeys(116, 117);
						return;
					}
					Game.drawSoftKeys(-1, 117);
				}
				return;
			case 38:
				Board.draw(graphics);
				Game.drawSoftKeys(116, 117);
				return;
			case 39:
				bubbleSize = 3;
				// Pages 0, 2 and 4 use the menu background, page 3 the studio row with the
				// player's holder, and page 1 Board.
				if (chatStep != 1 && chatStep != 3) {
					Menu.drawBackground(true);
				} else if (chatStep != 1) {
					SpriteCache.fillScreen(2031901);
					if (Menu.caseIndex == 22) {
						SpriteCache.drawSprite(SpriteCache.holderSprites[Menu.caseIndex], 32, 0, 0, 0);
					} else {
						SpriteCache.drawSprite(SpriteCache.holderSprites[Menu.caseIndex], scrollX + 41, 41, 0, 0);
					}
					SpriteCache.drawSprite(4, scrollX + 41, 41, 0, 0);
					drawBoxes();
				}
				while (chatPartner == Menu.caseIndex) {
					chatPartner = KeyInput.random(21);
				}
				switch (chatStep) {
					case 0:
						{
							DisplayString chat = chatIntroText;
							SpriteCache.text((short) 651);
							int marker = chat.indexOf(SpriteCache.text((short) 616), 0);
							if (marker != -1) {
								chat = chat.format(new DisplayString[]{new DisplayString("\\0"),
										new DisplayString("\\1"), new DisplayString("\\2"), new DisplayString("\\3"),
										new DisplayString("\\4"), new DisplayString("\\5"),
										new DisplayString(Menu.inputText), new DisplayString("\\7"),
										new DisplayString("\\8")});
							}
							int bubbleStyle = 1;
							if (Menu.characterTable[contestantId][6] == 0) {
								bubbleStyle = 0;
							}
							drawBubble(graphics, 0, bubbleStyle);
							DisplayString filled = fillPlaceholders(chat);
							DisplayString[] lines = {filled};
							SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 10, 7, 90, 0, 1,
									SpriteCache.lineHeights[0] - 4, 16);
							break;
						}
					case 1:
						Board.draw(graphics);
						break;
					case 2:
						{
							DisplayString chat = SpriteCache.text((short) 174);
							DisplayString filled = fillPlaceholders(chat);
							DisplayString[] lines = {filled};
							short[] lineIds = {0};
							drawBubble(graphics, 0, 2);
							SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
							break;
						}
					case 3:
						{
							SpriteCache.text((short) 651);
							DisplayString highAnswer = chatHighText;
							// The selected answer uses style 9765145, which drawBubble flashes.
							if (chatAnswer) {
								drawBubble(graphics, 65, 9765145);
							} else {
								drawBubble(graphics, 65, 3);
							}
							DisplayString filled = fillPlaceholders(highAnswer);
							DisplayString[] lines = {filled};
							short[] lineIds = {0};
							SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 73, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
							DisplayString lowAnswer = chatLowText;
							if (!chatAnswer) {
								drawBubble(graphics, 107, 9765145);
							} else {
								drawBubble(graphics, 107, 3);
							}
							lines[0] = fillPlaceholders(lowAnswer);
							lineIds[0] = 0;
							SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
							break;
						}
					case 4:
						{
							DisplayString chat = chatOutroText;
							SpriteCache.text((short) 651);
							int marker = chat.indexOf(SpriteCache.text((short) 616), 0);
							if (marker != -1) {
								chat = chat.format(new DisplayString[]{new DisplayString("\\0"),
										new DisplayString("\\1"), new DisplayString("\\2"), new DisplayString("\\3"),
										new DisplayString("\\4"), new DisplayString("\\5"),
										new DisplayString(Menu.inputText), new DisplayString("\\7"),
										new DisplayString("\\8")});
							}
							int bubbleStyle = 1;
							if (Menu.characterTable[contestantId][6] == 0) {
								bubbleStyle = 0;
							}
							drawBubble(graphics, 0, bubbleStyle);
							DisplayString filled = fillPlaceholders(chat);
							DisplayString[] lines = {filled};
							SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 10, 7, 90, 0, 1,
									SpriteCache.lineHeights[0] - 4, 16);
							break;
						}
					default:
						break;
				}
				Game.drawSoftKeys(116, 117);
				return;
			case 40:
				drawPhone(graphics);
				return;
			case 41:
				drawCallText(graphics);
				return;
			case 42:
				if (historyActive) {
					drawStudio();
					historyFrames++;
					if (bonusActive) {
						SpriteCache.drawSprite(318, 64, 140, 0, 0);
					} else {
						SpriteCache.drawSprite(326, 7, 134, 0, 0);
						// Left amount: the expected offer from computeOffer. Right amount: the
						// actual offer with label text 653.
						SpriteCache.drawLabel(1, formatMoney(computeOffer(), false), 32, 140, 3);
						SpriteCache.drawSprite(326, 71, 134, 0, 0);
						new DisplayString();
						DisplayString money = formatMoney(bankOffer, false);
						DisplayString label;
						(label = new DisplayString(SpriteCache.text((short) 653).length() + money.length(),
								SpriteCache.text((short) 652).getFormat())).append(SpriteCache.text((short) 653)).append(money);
						SpriteCache.drawLabel(1, label, 96, 140, 3);
					}
					DisplayString offer;
					// Marker text 615 gets the expected offer in slot 5.
					int marker = (offer = offerText).indexOf(SpriteCache.text((short) 615), 0);
					if (marker != -1) {
						offer = offer.format(new DisplayString[]{new DisplayString("\\0"), new DisplayString("\\1"),
								new DisplayString("\\2"), new DisplayString("\\3"), new DisplayString("\\4"),
								formatMoney(computeOffer(), false), new DisplayString("\\6"),
								new DisplayString("\\7"), new DisplayString("\\8")});
					}
					// With the bonus active, the current bonus page replaces the offer text.
					if (bonusActive) {
						offer = SpriteCache.text(Texts.bonusPages[bonusPage]);
					}
					DisplayString filled = fillPlaceholders(offer);
					DisplayString[] lines = {filled};
					short[] lineIds = {0};
					drawBubble(graphics, 0, 2);
					SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 43:
				{
					bubbleSize = 3;
					Menu.drawBackground(true);
					DisplayString swap = swapText;
					drawBubble(graphics, 107, 2);
					DisplayString filled = fillPlaceholders(swap);
					DisplayString[] lines = {filled};
					SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					graphics.setColor(16777215);
					// With swapChoice false the left button (text 689) is highlighted, and false
					// is the choice that exchanges boxes.
					if (!swapChoice) {
						SpriteCache.drawSprite(324, 71, 74, 0, 0);
					}
					if (swapChoice) {
						SpriteCache.drawSprite(324, 7, 74, 0, 0);
					}
					if (swapChoice) {
						// The highlight box shows on 5 of every 8 ticks (menuTicks % 8 of 3 to 7).
						if (Game.menuTicks % 8 > 2) {
							graphics.setColor(16777215);
							graphics.fillRect(68, 73, 54, 15);
						}
						SpriteCache.drawSprite(325, 71, 74, 0, 0);
					}
					if (!swapChoice) {
						if (Game.menuTicks % 8 > 2) {
							graphics.setColor(16777215);
							graphics.fillRect(4, 73, 54, 15);
						}
						SpriteCache.drawSprite(325, 7, 74, 0, 0);
					}
					SpriteCache.drawLabel(1, SpriteCache.text((short) 689), 32, 80, 3);
					SpriteCache.drawLabel(1, SpriteCache.text((short) 690), 96, 80, 3);
					Game.drawSoftKeys(116, 117);
					return;
				}
			case 44:
				Board.draw(graphics);
				Game.drawSoftKeys(-1, 114);
				return;
			case 45:
				if (noDealActive) {
					bubbleSize = 3;
					drawStudio();
					noDealFrames++;
					SpriteCache.text((short) 651);
					DisplayString[] lines = {SpriteCache.text((short) 651)};
					short[] lineIds = {0};
					DisplayString noDeal = noDealText;
					// The second page uses the big-value text after round 4 when values 20 and 21
					// are still closed; with the bonus active, the follow-up text is used.
					if (noDealStep == 1) {
						if (round > 4 && !valueOpened[20] && !valueOpened[21]) {
							noDeal = noDealBigText;
						} else {
							noDeal = noDealFollowText;
						}
						if (bonusActive) {
							noDeal = noDealFollowText;
						}
					}
					drawBubble(graphics, 0, 2);
					lines[0] = fillPlaceholders(noDeal);
					lineIds[0] = 0;
					SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
				}
				return;
			case 46:
				{
					Menu.drawBackground(false);
					DisplayString question = SpriteCache.text((short) 721);
					drawBubble(graphics, 0, 2);
					DisplayString[] lines = {question};
					SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					drawMenuItem(graphics, 133, 2, SpriteCache.text((short) 669),
							128 - Math.min(Menu.labelWidthC, Game.menuTicks * 10), 76, 0, 0);
					drawMenuItem(graphics, 133, 2, SpriteCache.text((short) 668),
							128 - Math.min(Menu.labelWidthC, Game.menuTicks * 10), 99, 0, 0);
					// Rows at 76 and 99; quitChoice true selects the second item (text 668), which
					// quits.
					Menu.drawCursor(graphics, 128 - Math.min(Menu.labelWidthC, Game.menuTicks * 10),
							30 + 23 * ((quitChoice ? 1 : 0) + 2) + (SpriteCache.spriteInfo[133][4] >> 1));
					Game.drawSoftKeys(113, 114);
					return;
				}
			case 47:
				{
					Graphics helpGraphics = graphics;
					graphics.setColor(328965);
					helpGraphics.fillRect(0, 0, 128, 160);
					Menu.drawHelpFrame();
					DisplayString title = SpriteCache.text(Texts.helpTitles[helpPage]);
					DisplayString body = SpriteCache.text(Texts.helpPages[helpPage]);
					SpriteCache.drawLabel(0, title, 64, 10, 33);
					DisplayString[] lines = {body};
					SpriteCache.drawParagraph(helpGraphics, new short[]{0}, lines, 8, 25, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 2);
					DisplayString pageLabel;
					(pageLabel = new DisplayString(SpriteCache.text((short) 623).length() + String.valueOf(helpPage + 1).length()
							+ SpriteCache.text((short) 624).length() + String.valueOf(Texts.helpPages.length).length(),
							SpriteCache.text((short) 652).getFormat())).append(SpriteCache.text((short) 623))
							.append(String.valueOf(helpPage + 1)).append(SpriteCache.text((short) 624))
							.append(Texts.helpPages.length);
					SpriteCache.drawLabel(0, pageLabel, 64, 142, 33);
					Menu.drawSideArrows(helpGraphics);
					Game.drawSoftKeys(-1, 114);
					return;
				}
			case 48:
				Menu.drawBackground(true);
				Menu.drawCursor(graphics, 128 - Math.min(Menu.labelWidthB, Game.menuTicks * 10),
						30 + 23 * (optionCursor + 1) + (SpriteCache.spriteInfo[133][4] >> 1));
				Game.drawSoftKeys(116, 114);
				return;
			case 49:
				Menu.drawBackground(true);
				drawMenuItem(graphics, 133, 0, SpriteCache.text(Texts.vibrationMenu[0]),
						128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 53, 0, 0);
				drawMenuItem(graphics, 133, 0, SpriteCache.text(Texts.vibrationMenu[1]),
						128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 76, 0, 0);
				Menu.drawCursor(graphics, 128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10),
						30 + 23 * (optionCursor + 1) + (SpriteCache.spriteInfo[133][4] >> 1));
				Game.drawSoftKeys(116, 114);
				return;
			case 50:
				Menu.drawBackground(true);
				drawMenuItem(graphics, 133, 0, SpriteCache.text(Texts.soundMenu[0]),
						128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 53, 0, 0);
				drawMenuItem(graphics, 133, 0, SpriteCache.text(Texts.soundMenu[1]),
						128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10), 76, 0, 0);
				Menu.drawCursor(graphics, 128 - Math.min(Menu.labelWidthA, Game.menuTicks * 10),
						30 + 23 * (optionCursor + 1) + (SpriteCache.spriteInfo[133][4] >> 1));
				Game.drawSoftKeys(116, 114);
				return;
			case 51:
				drawPhone(graphics);
				return;
			case 52:
				drawCallText(graphics);
				return;
			case 53:
				if (offerEntryStep == 0) {
					Menu.drawBackground(true);
					drawBubble(graphics, 107, 2);
					DisplayString[] lines = {SpriteCache.text((short) 390)};
					SpriteCache.drawParagraph(graphics, new short[]{0}, lines, 8, 115, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 114);
					return;
				}
				if (!offerPaused) {
					graphics.fillRect(0, 0, 128, 160);
					DisplayString money = formatMoney(enteredOffer, false);
					Menu.drawBackground(true);
					SpriteCache.drawSprite(218, Coordinates.keypadX, 45, 0, 0);
					SpriteCache.drawLabel(1, money, 88, 69, 10);
					String moneyString = money.toString();
					String lastDigit;
					// Takes the last digit shown; if the text ends with "p", the digit before that
					// final character is taken instead.
					if (moneyString.endsWith("p")) {
						lastDigit = money.substring(money.length() - 2, money.length() - 1).toString();
					} else {
						lastDigit = money.substring(money.length() - 1, money.length()).toString();
					}
					int digit = Integer.parseInt(lastDigit);
					// Digit d flashes sprite 219 + d - 1 and 0 flashes sprite 228; confirm and
					// clear use sprites 230 and 229.
					if (digitFlash > 0) {
						digitFlash--;
						if (digit >= 1 && digit <= 9) {
							SpriteCache.drawSprite(digit + 219 - 1, Coordinates.keypadX, 45, 0, 0);
						} else if (digit == 0) {
							SpriteCache.drawSprite(228, Coordinates.keypadX, 45, 0, 0);
						}
					}
					if (okFlash > 0) {
						okFlash--;
						SpriteCache.drawSprite(230, Coordinates.keypadX, 45, 0, 0);
					}
					if (clearFlash > 0) {
						clearFlash--;
						SpriteCache.drawSprite(229, Coordinates.keypadX, 45, 0, 0);
					}
					Game.drawSoftKeys(-1, 117);
					SpriteCache.drawLabel(1, SpriteCache.text((short) 680), 16, 150, 3);
					return;
				}
				Board.draw(graphics);
				Game.drawSoftKeys(-1, 114);
				return;
			case 54:
				{
					Menu.drawBackground(true);
					DisplayString gameOver = gameOverText;
					DisplayString filled = fillPlaceholders(gameOver);
					DisplayString[] lines = {filled};
					short[] lineIds = {0};
					bubbleSize = 3;
					drawBubble(graphics, 0, 2);
					SpriteCache.drawParagraph(graphics, lineIds, lines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
					Game.drawSoftKeys(116, 117);
					return;
				}
			case 55:
				Board.draw(graphics);
				// The soft key changes once frameTimer passes 100.
				if (frameTimer <= 100) {
					Game.drawSoftKeys(116, -1);
					return;
				}
				Game.drawSoftKeys(113, -1);
				return;
			case 56:
				Bonus.paintChristmas(graphics);
				return;
			case 57:
				Bonus.paintBoxPick(graphics);
				return;
			case 58:
				Bonus.paintHalloween(graphics);
				return;
			default:
				return;
		}
		// Shared cursor for branches that break out of the switch: base y plus step × index plus
		// half the height of sprite 133.
		Menu.drawCursor(cursorGraphics, cursorX, cursorBaseY + cursorStep * cursorIndex + (SpriteCache.spriteInfo[133][4] >> 1));
		Game.drawSoftKeys(116, 117);
	}

	static void drawStudio() {
		// The first two intro steps show only the menu background.
		if (Game.screen == 21 && introStep <= 1) {
			Menu.drawBackground(true);
			return;
		}
		SpriteCache.drawSprite(138, 0, 0, 0, 0);
		// The call screens 41 and 52 draw their own overlay sprites and advance overlayTimer.
		if (Game.screen != 52 && Game.screen != 41) {
			SpriteCache.drawSprite(255, 0, -1, 0, 0);
		} else {
			overlayTimer++;
			SpriteCache.drawSprite(263, 0, -1, 0, 0);
			SpriteCache.drawSprite(267, 0, -1, 0, 0);
		}
		if (Game.screen != 52 && Game.screen != 41 && Game.screen != 51) {
			SpriteCache.drawSprite(185, 0, -160, 0, 0);
		}
		// The box plate appears in states after 21, or once the intro is past step 4.
		if ((Game.screen > 21 || introStep > 4) && Game.screen != 83) {
			int sprite;
			int x;
			int y;
			if (Game.gameType == 1) {
				if (Game.screen != 51) {
					SpriteCache.drawSprite(271, 0, 0, 0, 0);
					// Game type 1 picks one of two sprites by the parity of playerBox; in state 51
					// it draws none.
					sprite = 268 + playerBox % 2;
					x = 0;
					y = 0;
					SpriteCache.drawSprite(sprite, x, y, 0, 0);
				}
			} else {
				sprite = 271;
				x = 0;
				y = 0;
				SpriteCache.drawSprite(sprite, x, y, 0, 0);
			}
			drawPlayerBoxNumber();
			// Marker sprite 316 appears in game types 1 and 3 with at most 5 boxes left while
			// Bonus.doubled is false.
			if ((Game.gameType == 1 || Game.gameType == 3) && Board.boxesLeft() <= 5 && !Bonus.doubled) {
				SpriteCache.drawSprite(316, 42, 119, 0, 0);
			}
		}
	}

	private static void drawPlayerBoxNumber() {
		// Draws the printed number of the player's box, nothing while it is -1.
		if (playerBox >= 0) {
			SpriteCache.drawSprite(32 + (boxNumbers[playerBox] - 1), 56, 127, 0, 0);
		}
	}

	/**
	 * Draws the open box for stages 2 to 4 (sprite 78 half-open, 79 fully open) with its printed
	 * number; stage 1 draws nothing here.
	 */
	static void drawOpenBox(Graphics graphics, int position, int stage) {
		int sprite = -1;
		if (stage != 2 && stage != 3) {
			if (stage == 4) {
				sprite = 79;
			}
		} else {
			sprite = 78;
		}
		if (sprite != -1) {
			SpriteCache.drawSprite(sprite, 42, 110, 0, 0);
			// A fully open box holding value 11 or more gets a filled rectangle behind its value.
			if (openedValue >= 11 && stage == 4) {
				graphics.setColor(12529464);
				graphics.drawRect(36, 58, 55, 22);
				graphics.fillRect(38, 60, 52, 19);
			}
			// In bonus state 57 the number comes from Bonus.boxNumber instead of boxNumbers.
			if (Game.screen == 57) {
				SpriteCache.drawSprite(10 + Bonus.boxNumber, 43, 111, 0, 0);
				return;
			}
			SpriteCache.drawSprite(10 + boxNumbers[position] - 1, 43, 111, 0, 0);
		}
	}

	// draws the closed boxes left of, at and right of the cursor
	private static void drawBoxRow(int position) {
		// Draws the left neighbour unless it is opened, the player's box, or in the other row
		// (cursor 11 has no left neighbour in this row). Spacing uses entry 3 of spriteInfo[5].
		if (cursor - 1 >= 0 && playerBox != cursor - 1 && cursor != 11 && !valueOpened[boxContents[cursor - 1]]) {
			SpriteCache.drawSprite(83, Coordinates.rowX + scrollX - SpriteCache.spriteInfo[5][3], 95, 0, 0);
			SpriteCache.drawSprite(32 + boxNumbers[cursor - 1] - 1, Coordinates.rowX + scrollX - SpriteCache.spriteInfo[5][3], 95, 0, 0);
		}
		// The centre box is hidden when it is the player's box, opened, or already revealed; state
		// 28 always draws it.
		if ((playerBox != cursor || Game.screen == 28) && (!valueOpened[boxContents[cursor]] && !revealShown
				|| Game.screen == 28)) {
			SpriteCache.drawSprite(83, Coordinates.rowX + scrollX, 95, 0, 0);
			SpriteCache.drawSprite(32 + boxNumbers[position] - 1, Coordinates.rowX + scrollX, 95, 0, 0);
		}
		// The right neighbour follows the same rules; cursor 10 shows none.
		if (cursor + 1 <= 21 && playerBox != cursor + 1 && cursor != 10 && !valueOpened[boxContents[cursor + 1]]) {
			SpriteCache.drawSprite(83, Coordinates.rowX + scrollX + SpriteCache.spriteInfo[5][3], 95, 0, 0);
			SpriteCache.drawSprite(32 + boxNumbers[cursor + 1] - 1, Coordinates.rowX + scrollX + SpriteCache.spriteInfo[5][3], 95, 0, 0);
		}
	}

	/**
	 * Stage 1 draws the closed row around the box, and stages 2 to 4 the open box.
	 */
	private static void drawBox(Graphics graphics, int position, int stage) {
		if (stage != 2 && stage != 3 && stage != 4) {
			drawBoxRow(position);
			return;
		}
		drawOpenBox(graphics, position, stage);
	}

	// deals the values into the boxes at random and shuffles who holds which box
	private static void shuffleBoxes() {
		// Draws values without replacement. Each pass moves one random remaining value into the
		// next box and compacts the others, so after 22 passes every value 0 to 21 sits in exactly
		// one box.
		int filled = 0;
		int[] remaining = new int[22];
		int[] next = new int[22];
		for (int index = 0; index < 22; index++) {
			remaining[index] = index;
		}
		for (int left = 21; left >= 0; left--) {
			int pick = KeyInput.random(left + 1);
			boxContents[filled] = remaining[pick];
			int kept = 0;
			for (int index = 0; index <= left; index++) {
				if (remaining[index] != remaining[pick]) {
					next[kept] = remaining[index];
					kept++;
				}
			}
			// From the second pass on, remaining and next are the same array. Compaction in place
			// still holds because each write lands at or behind the index being read, and the
			// values are distinct.
			remaining = next;
			filled++;
		}
		for (int index = 0; index < 22; index++) {
			holderOf[index] = index;
		}
		// Shuffles the holders with 22 swaps of random pairs; a pair may repeat an index, leaving
		// that entry in place.
		for (int index = 0; index < 22; index++) {
			int first = KeyInput.random(22);
			int second = KeyInput.random(22);
			int swap = holderOf[first];
			holderOf[first] = holderOf[second];
			holderOf[second] = swap;
		}
	}

	/**
	 * Puts the player's character on the player's value by swapping it with whichever character
	 * held that value. It is skipped for character 22, since holderOf contains only 0 to 21 and
	 * the search loop would never find it.
	 */
	private static void assignPlayerHolder() {
		if (playerTurn && Menu.caseIndex != 22) {
			int value = playerValue;
			int holder = contestantId;
			if (playerTurn) {
				holder = Menu.caseIndex;
			}
			int index;
			for (index = 0; holderOf[index] != holder; index++) {}
			int found = index;
			int swap = holderOf[found];
			holderOf[found] = holderOf[value];
			holderOf[value] = swap;
			return;
		}
	}

	/**
	 * Records the value at cursor in the recent ring and marks it opened. The ring wraps every 5
	 * entries in round 1 and every 3 afterwards.
	 */
	private static void markOpened() {
		System.gc();
		// A value already marked is not kept in the ring again.
		if (valueOpened[boxContents[cursor]]) {
			return;
		}
		recentValues[recentIndex] = boxContents[cursor];
		if (round > 1) {
			recentIndex = (recentIndex + 1) % 3;
		} else {
			recentIndex = (recentIndex + 1) % 5;
		}
		valueOpened[boxContents[cursor]] = true;
	}

	/**
	 * Expected offer, without storing it. With all 22 values closed and 22 boxes left: average
	 * 210474 / 22 = 9567, factor 95, offer 908865. Round 1 takes 15 percent, leaving 772536; a
	 * mood of 50 takes 10 percent, leaving 695283; rounding to ten-thousands gives 690000.
	 */
	private static int computeOffer() {
		int total = 0;
		int left = Board.boxesLeft();
		for (int value = 0; value < valueOpened.length; value++) {
			if (!valueOpened[value]) {
				total += valueWeights[value];
			}
		}
		// No boxes left gives 0 before any division.
		if (left == 0) {
			return 0;
		}
		int average;
		// Squares the average weight per box and scales it down by 100; the result never goes
		// below 4.
		int factor = (average = total / left) / 100;
		int offer;
		if ((offer = average * factor) < 4) {
			offer = 4;
		}
		// The round discount shrinks as play goes on: 15 percent up to round 2, then 12, 10, 8 and
		// 5, and none after round 6.
		switch (round) {
			case 0:
			case 1:
			case 2:
				offer -= offer * 15 / 100;
				break;
			case 3:
				offer -= offer * 12 / 100;
				break;
			case 4:
				offer -= offer * 10 / 100;
				break;
			case 5:
				offer -= (offer << 3) / 100;
				break;
			case 6:
				offer -= offer * 5 / 100;
				break;
			default:
				break;
		}
		// Mood takes bankerMood / 5 percent off, for example 10 percent at 50.
		int result = offer - offer * (bankerMood / 5) / 100;
		// While the bonus is active, the result is scaled by 0.75 and then doubled or halved
		// depending on Bonus.doubled.
		if (Bonus.loading) {
			if (Bonus.doubled) {
				result = result * 75 / 100 << 1;
			} else {
				result = result * 75 / 100 / 2;
			}
		}
		// Rounds down to a size-dependent step: above 1000000 to 100000, above 100000 to 10000,
		// and so on down to tens above 100.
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
	 * Same calculation as computeOffer, but it also stores the result in bankOffer for the offer
	 * screens and the final.
	 */
	static int updateOffer() {
		int total = 0;
		int left = Board.boxesLeft();
		for (int value = 0; value < valueOpened.length; value++) {
			if (!valueOpened[value]) {
				total += valueWeights[value];
			}
		}
		if (left == 0) {
			return 0;
		}
		int average;
		int factor = (average = total / left) / 100;
		int offer;
		if ((offer = average * factor) < 4) {
			offer = 4;
		}
		switch (round) {
			case 0:
			case 1:
			case 2:
				offer -= offer * 15 / 100;
				break;
			case 3:
				offer -= offer * 12 / 100;
				break;
			case 4:
				offer -= offer * 10 / 100;
				break;
			case 5:
				offer -= (offer << 3) / 100;
				break;
			case 6:
				offer -= offer * 5 / 100;
				break;
			default:
				break;
		}
		int result = offer - offer * (bankerMood / 5) / 100;
		if (Bonus.loading) {
			if (Bonus.doubled) {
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
		bankOffer = result;
		return result;
	}

	/**
	 * Draws the frame of bulbs: sprite 1 for a lit bulb, 0 for a dark one. lightPhase runs 0 to 6,
	 * and each phase darkens one pair of top bulbs, moving from the centre outward. With stopped
	 * set, every bulb is dark.
	 */
	private static void drawLights(boolean spinning, boolean stopped, Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 0, 160);
		graphics.fillRect(128, 0, 0, 160);
		graphics.fillRect(0, 0, 128, 0);
		lightCounter++;
		if (++lightPhase > 6) {
			lightPhase = 0;
			lightCounter = 0;
		}
		if (!stopped && lightPhase != 5) {
			SpriteCache.drawSprite(1, 56, 0, 0, 0);
		} else {
			SpriteCache.drawSprite(0, 56, 0, 0, 0);
		}
		if (lightPhase != 4 && !stopped) {
			SpriteCache.drawSprite(1, 42, 0, 0, 0);
			SpriteCache.drawSprite(1, 70, 0, 0, 0);
		} else {
			SpriteCache.drawSprite(0, 42, 0, 0, 0);
			SpriteCache.drawSprite(0, 70, 0, 0, 0);
		}
		if (lightPhase != 3 && !stopped) {
			SpriteCache.drawSprite(1, 28, 0, 0, 0);
			SpriteCache.drawSprite(1, 84, 0, 0, 0);
		} else {
			SpriteCache.drawSprite(0, 28, 0, 0, 0);
			SpriteCache.drawSprite(0, 84, 0, 0, 0);
		}
		if (lightPhase != 2 && !stopped) {
			SpriteCache.drawSprite(1, 14, 0, 0, 0);
			SpriteCache.drawSprite(1, 98, 0, 0, 0);
		} else {
			SpriteCache.drawSprite(0, 14, 0, 0, 0);
			SpriteCache.drawSprite(0, 98, 0, 0, 0);
		}
		if (lightPhase != 1 && !stopped) {
			SpriteCache.drawSprite(1, 0, 0, 0, 0);
			SpriteCache.drawSprite(1, 110, 0, 0, 0);
		} else {
			SpriteCache.drawSprite(0, 0, 0, 0, 0);
			SpriteCache.drawSprite(0, 110, 0, 0, 0);
		}
		for (int row = 10; row > 0; row--) {
			// Side column row r is dark when (lightPhase + 4) % 6 equals (11 - r) % 6, which moves
			// the dark bulb along the column as the phase advances.
			if ((lightPhase + 4) % 6 != (10 - row + 1) % 6 && !stopped) {
				SpriteCache.drawSprite(1, 0, row * 14, 0, 0);
			} else {
				SpriteCache.drawSprite(0, 0, row * 14, 0, 0);
			}
		}
		for (int row = 10; row > 0; row--) {
			if ((lightPhase + 4) % 6 != (10 - row + 1) % 6 && !stopped) {
				SpriteCache.drawSprite(1, 130 - SpriteCache.spriteInfo[1][3], row * 14, 0, 0);
			} else {
				SpriteCache.drawSprite(0, 130 - SpriteCache.spriteInfo[0][3], row * 14, 0, 0);
			}
		}
	}

	/**
	 * Draws a speech bubble 5 pixels below y. Styles 0 to 3 pick sprites 8, 7, 6 and 9, and
	 * anything else sprite 9. Style 9765145 first fills a box behind the bubble on 5 of every 8
	 * ticks, which makes it flash.
	 */
	static void drawBubble(Graphics graphics, int y, int style) {
		if (Game.screen == 2 && bubbleSize > 10) {
			bubbleSize -= bubbleSize / 10 + 1;
		}
		y += 5;
		graphics.setColor(16777215);
		if (style == 9765145 && Game.menuTicks % 8 > 2) {
			graphics.fillRect(3, y - 2, 120, 37);
		}
		switch (style) {
			case 0:
				SpriteCache.drawSprite(8, 64, y, 0, 0);
				return;
			case 1:
				SpriteCache.drawSprite(7, 64, y, 0, 0);
				return;
			case 2:
				SpriteCache.drawSprite(6, 64, y, 0, 0);
				return;
			case 3:
				SpriteCache.drawSprite(9, 64, y, 0, 0);
				return;
			default:
				SpriteCache.drawSprite(9, 64, y, 0, 0);
				return;
		}
	}

	/**
	 * Draws the first line with placeholders filled. An empty line sets textHidden, which also
	 * hides every later call until resetGame.
	 */
	private static void drawText(Graphics graphics, short[] lineIds, DisplayString[] lines) {
		if (lines[lineIds[0]].length() == 0) {
			textHidden = true;
		}
		if (!textHidden) {
			DisplayString filled = fillPlaceholders(lines[lineIds[0]]);
			DisplayString[] filledLines = {filled};
			SpriteCache.drawParagraph(graphics, new short[]{0}, filledLines, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
		}
	}

	/**
	 * Opens the box under the cursor. In story and banker modes it first updates the statistics:
	 * values below 7 add to stats[8] and values above 14 take from it; values up to 10 count in
	 * stats[4] (value 0 also in stats[5]), and 17 or more in stats[3].
	 */
	private static void openSelectedBox() {
		openedThisRound++;
		openedValue = boxContents[cursor];
		if (storyMode || bankerMode) {
			if (openedValue < 7) {
				stats[8]++;
			}
			if (openedValue > 14) {
				stats[8]--;
			}
			if (openedValue <= 10) {
				stats[4]++;
				if (openedValue == 0) {
					stats[5]++;
				}
			}
			if (openedValue >= 17) {
				stats[3]++;
			}
		}
		browseReady = false;
		Game.setState(2);
	}

	/**
	 * Counts the values Board reports as not closed.
	 */
	private static int countOpened() {
		int count = 0;
		for (int value = 0; value < 22; value++) {
			if (!Board.isClosed(value)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Sums boxesPerRound for rounds 1 through the given round: 1 gives 5, 2 gives 8, 6 gives 20,
	 * and 0 gives 0.
	 */
	private static int boxesToOpenBy(int upToRound) {
		int total = 0;
		for (; upToRound > 0; upToRound--) {
			total += boxesPerRound[upToRound];
		}
		return total;
	}

	/**
	 * Equals Board.boxesLeft() - 2: with 7 boxes left it returns 5, and it reaches 0 when two
	 * remain.
	 */
	private static int boxesLeftToOpen() {
		return 22 - (22 - Board.boxesLeft()) - 2;
	}

	// fills the text's placeholders with names, box number and amounts
	public static DisplayString fillPlaceholders(DisplayString text) {
		// Outside states 24 and 28, slot 2 holds the player's box number, or 0 before one is
		// assigned; in those two states it holds the number at cursor.
		int boxNumber = 0;
		if (Game.screen != 28 && Game.screen != 24) {
			if (playerBox >= 0 && playerBox < boxNumbers.length) {
				boxNumber = boxNumbers[playerBox];
			}
		} else {
			boxNumber = boxNumbers[cursor];
		}
		// Slots 0 and 9 take the CPU contestant's name and origin, or the player's on the player's
		// turn.
		DisplayString name = SpriteCache.text(Texts.names[Menu.characterTable[contestantId][0]]);
		DisplayString origin = SpriteCache.text(Texts.origins[Menu.characterTable[contestantId][0]]);
		if (playerTurn) {
			name = new DisplayString(Menu.inputText);
			origin = new DisplayString(Menu.firstName);
		}
		DisplayString otherName;
		// Slot 4 holds another random contestant, drawn once and again only while it equals
		// opponentName, and cut at the first occurrence of text 652.
		while (otherContestant == null || otherContestant.compareTo(opponentName) == 0) {
			otherContestant = SpriteCache.text(Texts.names[Menu.characterTable[KeyInput.random(21)][0]]);
		}
		otherName = otherContestant;
		int space;
		if ((space = otherName.indexOf(SpriteCache.text((short) 652), 0)) != -1) {
			otherName = otherName.substring(0, space);
		}
		int value = 0;
		if (playerValue >= 0) {
			value = playerValue;
		}
		// Slots: 0 name, 1 player name, 2 box number, 3 opponentName, 4 other name, 5 bankOffer, 7
		// bestOffer, 9 origin, 10 boxes left, 11 value of the player's box. Slots 6 and 8 keep
		// their own escapes, so later format calls can still fill them.
		return text.format(new DisplayString[]{name, new DisplayString(Menu.inputText),
				new DisplayString(String.valueOf(boxNumber)), opponentName, otherName, formatMoney(bankOffer, false),
				new DisplayString("\\6"), formatMoney(bestOffer, false), new DisplayString("\\8"), origin,
				new DisplayString(String.valueOf(Board.boxesLeft())), formatMoney(boxValues[value], false)});
	}

	// true if an unopened box other than the player's lies from position on in the given direction
	private static boolean hasBoxInDirection(boolean right, int position) {
		// Scans from the position itself in the given direction, skipping opened boxes and the
		// player's box. It returns true only if it stops before passing 0 or 21.
		boolean found = false;
		if (right) {
			int offset;
			for (offset = 0; position + offset <= 21 && (valueOpened[boxContents[position + offset]]
					|| boxContents[position + offset] == playerValue); offset++) {}
			if (position + offset <= 21) {
				found = true;
			}
		} else {
			int offset;
			for (offset = 0; position - offset >= 0 && (valueOpened[boxContents[position - offset]]
					|| boxContents[position - offset] == playerValue); offset++) {}
			if (position - offset >= 0) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Counts opened values from 17 to 21.
	 */
	private static int countTopOpened() {
		int count = 0;
		for (int value = 17; value < 22; value++) {
			if (valueOpened[value]) {
				count++;
			}
		}
		return count;
	}

	/**
	 * True when none of the ring slots in use (5 in round 1, 3 later) holds 17 or more. The loop
	 * stops at the first such slot.
	 */
	private static boolean noTopRecent() {
		int found = 0;
		int limit = 5;
		if (round > 1) {
			limit = 3;
		}
		for (int index = 0; index < limit && (found = recentValues[index] >= 17 ? 1 : 0) == 0; index++) {}
		if (found == 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when exactly one slot in use holds 11 or more.
	 */
	private static boolean oneHighRecent() {
		short count = 0;
		int limit = 5;
		if (round > 1) {
			limit = 3;
		}
		for (int index = 0; index < limit; index++) {
			if (recentValues[index] >= 11) {
				count++;
			}
		}
		if (count == 1) {
			return true;
		}
		return false;
	}

	/**
	 * True when no slot in use holds 11 or more.
	 */
	private static boolean noHighRecent() {
		int found = 0;
		int limit = 5;
		if (round > 1) {
			limit = 3;
		}
		for (int index = 0; index < limit && (found = recentValues[index] >= 11 ? 1 : 0) == 0; index++) {}
		if (found == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Draws the ringing phone over the studio. blinkOn flips every seventh tick, and while it is
	 * off the light sprites and the marker for game types 1 and 3 are drawn again.
	 */
	private static void drawPhone(Graphics graphics) {
		drawStudio();
		lightMode = 4;
		if (4 >= 0 && lightMode < 5 && Game.ticks % 7 == 0) {
			blinkOn = !blinkOn;
		}
		if (lightMode >= 5) {
			blinkOn = true;
		}
		if (!blinkOn) {
			if (Game.gameType == 1) {
				SpriteCache.drawSprite(271, 0, 0, 0, 0);
			}
			SpriteCache.drawSprite(161, 0, -160, 0, 0);
			if ((Game.gameType == 1 || Game.gameType == 3) && Board.boxesLeft() <= 5 && !Bonus.doubled) {
				SpriteCache.drawSprite(316, 42, 119, 0, 0);
			}
			if (Game.gameType == 1) {
				SpriteCache.drawSprite(268 + playerBox % 2, 0, 0, 0, 0);
			}
		} else if (playerBox >= 0) {
			int sprite;
			int x;
			int y;
			if (Game.gameType == 1) {
				SpriteCache.drawSprite(271, 0, 0, 0, 0);
				sprite = 268 + playerBox % 2;
				x = 0;
				y = 0;
			} else {
				sprite = 271;
				x = 0;
				y = 0;
			}
			SpriteCache.drawSprite(sprite, x, y, 0, 0);
			if ((Game.gameType == 1 || Game.gameType == 3) && Board.boxesLeft() <= 5 && !Bonus.doubled) {
				SpriteCache.drawSprite(316, 42, 119, 0, 0);
			}
		}
		if (lightMode != 5) {
			if (lightMode >= 0 && lightMode < 5) {
				int flicker;
				// Picks one of sprites 185 to 187 at random each frame, which makes the lights
				// flicker.
				SpriteCache.drawSprite((flicker = KeyInput.random(3)) + 185, 0, -160, 0, 0);
			} else if (Game.screen != 52 && Game.screen != 41) {
				SpriteCache.drawSprite(185, 0, -160, 0, 0);
			}
		}
		drawPlayerBoxNumber();
		Game.drawSoftKeys(116, 117);
	}

	/**
	 * Shows one of three call lines according to callStep, starting with bankerCallText0.
	 */
	private static void drawCallText(Graphics graphics) {
		drawStudio();
		if (Game.ticks == 0) {
			overlayTimer = 0;
		}
		drawBubble(graphics, 0, 2);
		DisplayString[] lines = {bankerCallText0};
		short[] lineIds = {0};
		switch (callStep) {
			case 1:
				lines[0] = bankerCallText1;
				break;
			case 2:
				lines[0] = bankerCallText2;
				break;
			default:
				break;
		}
		bubbleSize = 3;
		drawText(graphics, lineIds, lines);
		Game.drawSoftKeys(116, 117);
	}

	/**
	 * From round 1 on, draws the character holding the box under the cursor, except over the
	 * player's own box.
	 */
	private static void drawHolder() {
		if (round > 0) {
			if (playerBox != cursor) {
				SpriteCache.drawSprite(SpriteCache.holderSprites[holderOf[boxContents[cursor]]], scrollX + 41, 41, 0, 0);
				SpriteCache.drawSprite(4, scrollX + 41, 41, 0, 0);
			}
			if (slideOffset > 0) {
				slideOffset -= 10;
			}
		}
	}

	/**
	 * Draws the row of holders at the scroll offset; from round 1 on, each call also takes 10 off
	 * slideOffset.
	 */
	private static void drawBoxes() {
		Menu.drawHolders(scrollX);
		if (round > 0 && slideOffset > 0) {
			slideOffset -= 10;
		}
	}

	/**
	 * Builds a menu bar from sprite (left part), sprite + 1 (middle), sprite + 2 (cap) and sprite
	 * + 3 (repeated fill). Styles 0 to 4 differ in how many caps and middles lead. The label is
	 * centred over the leading pieces, using entry 3 of spriteInfo as the width and half of entry
	 * 4 for vertical centring.
	 */
	static void drawMenuItem(Graphics graphics, int sprite, int style, DisplayString label, int x, int y, int unused1,
			int unused2) {
		int endX = x;
		int leftSprite = sprite;
		int middleSprite = sprite + 1;
		int capSprite = sprite + 2;
		sprite += 3;
		switch (style) {
			case 0:
				{
					SpriteCache.drawSprite(capSprite, endX, y, 0, 0);
					int nextX = endX + SpriteCache.spriteInfo[capSprite][3];
					SpriteCache.drawSprite(leftSprite, nextX, y, 0, 0);
					int fillX = endX = nextX + SpriteCache.spriteInfo[leftSprite][3];
					for (int piece = 1; piece <= 12; piece++) {
						SpriteCache.drawSprite(sprite, fillX,
								y + (SpriteCache.spriteInfo[leftSprite][4] >> 1) - (SpriteCache.spriteInfo[sprite][4] >> 1), 0, 0);
						fillX += SpriteCache.spriteInfo[sprite][3];
					}
					break;
				}
			case 1:
				{
					SpriteCache.drawSprite(capSprite, endX, y, 0, 0);
					int nextX = endX + SpriteCache.spriteInfo[middleSprite][3];
					SpriteCache.drawSprite(leftSprite, nextX, y, 0, 0);
					int fillX = endX = nextX + SpriteCache.spriteInfo[leftSprite][3];
					for (int piece = 1; piece <= 12; piece++) {
						SpriteCache.drawSprite(sprite, fillX,
								y + (SpriteCache.spriteInfo[leftSprite][4] >> 1) - (SpriteCache.spriteInfo[sprite][4] >> 1), 0, 0);
						fillX += SpriteCache.spriteInfo[sprite][3];
					}
					break;
				}
			case 2:
				{
					SpriteCache.drawSprite(leftSprite, endX, y, 0, 0);
					SpriteCache.drawSprite(capSprite, endX, y, 0, 0);
					int fillX = endX += SpriteCache.spriteInfo[leftSprite][3];
					for (int piece = 1; piece <= 12; piece++) {
						SpriteCache.drawSprite(sprite, fillX,
								y + (SpriteCache.spriteInfo[leftSprite][4] >> 1) - (SpriteCache.spriteInfo[sprite][4] >> 1), 0, 0);
						fillX += SpriteCache.spriteInfo[sprite][3];
					}
					break;
				}
			case 3:
				{
					SpriteCache.drawSprite(capSprite, endX, y, 0, 0);
					int x1 = endX + SpriteCache.spriteInfo[capSprite][3];
					SpriteCache.drawSprite(middleSprite, x1, y, 0, 0);
					int x2 = x1 + SpriteCache.spriteInfo[middleSprite][3];
					SpriteCache.drawSprite(middleSprite, x2, y, 0, 0);
					int x3 = x2 + SpriteCache.spriteInfo[middleSprite][3];
					SpriteCache.drawSprite(middleSprite, x3, y, 0, 0);
					int x4 = x3 + SpriteCache.spriteInfo[middleSprite][3];
					SpriteCache.drawSprite(leftSprite, x4, y, 0, 0);
					int fillX = endX = x4 + SpriteCache.spriteInfo[leftSprite][3];
					for (int piece = 1; piece <= 12; piece++) {
						SpriteCache.drawSprite(sprite, fillX,
								y + (SpriteCache.spriteInfo[leftSprite][4] >> 1) - (SpriteCache.spriteInfo[sprite][4] >> 1), 0, 0);
						fillX += SpriteCache.spriteInfo[sprite][3];
					}
					break;
				}
			case 4:
				{
					SpriteCache.drawSprite(capSprite, endX, y, 0, 0);
					int x1 = endX + SpriteCache.spriteInfo[capSprite][3];
					SpriteCache.drawSprite(middleSprite, x1, y, 0, 0);
					int x2 = x1 + SpriteCache.spriteInfo[middleSprite][3];
					SpriteCache.drawSprite(leftSprite, x2, y, 0, 0);
					int fillX = endX = x2 + SpriteCache.spriteInfo[leftSprite][3];
					for (int piece = 1; piece <= 9; piece++) {
						SpriteCache.drawSprite(sprite, fillX,
								y + (SpriteCache.spriteInfo[leftSprite][4] >> 1) - (SpriteCache.spriteInfo[sprite][4] >> 1), 0, 0);
						fillX += SpriteCache.spriteInfo[sprite][3];
					}
					break;
				}
			default:
				break;
		}
		if (label != null) {
			SpriteCache.drawLabel(1, label, x + (endX - x) / 2 - (SpriteCache.spriteInfo[middleSprite][3] >> 1) + 1,
					y + (SpriteCache.spriteInfo[leftSprite][4] >> 1), 3);
		}
	}
}
