/*
 * Picks a display text at random from small sets of text codes and hands the chosen code to
 * SpriteCache to turn into a string. The state that prevents repeats lives in the public arrays
 * themselves: pick raises each returned entry by 726 and lowers them all again once the whole set
 * has been used. As a result, two callers that share an array also share its cycle. randomVariant
 * and pick draw from the same generator, and lastPicked records the index that pick most recently
 * chose.
 */
import java.util.Random;

public final class Texts
{
	/**
	 * Seeded from the clock, so the draws differ from one run to the next. Both randomVariant and
	 * pick consume numbers from this one sequence.
	 */
	private static final Random rng = new Random(System.currentTimeMillis());
	/**
	 * Holds the index of the last entry pick marked and returned. It is -1 until the first such
	 * pick. Empty and one-entry sets never change it.
	 */
	static int lastPicked = -1;

	/**
	 * Never called, so no instance exists and every member is used statically.
	 */
	private Texts() {
	}

	public static int randomVariant() {
		// The remainder of a negative draw is -1, so abs is what keeps the result at 0 or 1. For
		// example, a draw of -7 gives -7 % 2 = -1, which becomes 1.
		return Math.abs(rng.nextInt() % 2);
	}

	// Picks a random code from the set without repeats: a picked entry is marked by adding 726,
	// and once every entry is marked the marks are removed and the pick starts over.
	public static DisplayString pick(final short[] codes) {
		// An empty set yields text 651, the same code SaveStore.loadName shows for a slot with no
		// name.
		if (codes.length == 0) {
			return SpriteCache.textAt(651);
		}
		// A lone entry is returned without being marked, so one-entry arrays such as bonusDeal or
		// greeting never change and lastPicked keeps its old value.
		if (codes.length == 1) {
			return SpriteCache.text(codes[0]);
		}
		// The arrays are changed in place, so the marks persist between calls and are shared by
		// every caller that passes the same public array.
		// Records only the indices sampled during this call; an index never drawn stays false even
		// if its entry is already marked.
		final boolean[] used = new boolean[codes.length];
		int number;
		boolean allUsed;
		do {
			// Masking off the sign bit maps a negative draw into 0..MAX_VALUE, so the index below
			// is never negative. For example, -5 becomes 2147483643, and MIN_VALUE becomes 0.
			int draw = rng.nextInt();
			if (draw < 0) {
				draw &= Integer.MAX_VALUE;
			}
			// For example, a draw of 7 on a three-entry set gives index 1.
			number = draw % codes.length;
			// Marked status is judged from the stored value alone, so a code above 726 counts as
			// already picked.
			used[number] = (codes[number] > 726);
			// The loop stops at the first unmarked index drawn, or once every index has been drawn
			// at least once and found marked. Until then, drawing a marked index simply draws
			// again.
			allUsed = true;
			for (int i = 0; i < used.length; ++i) {
				if (!used[i]) {
					allUsed = false;
					break;
				}
			}
		} while (!allUsed && used[number]);
		// Reaching here with a marked index means all entries were marked, which goes on to the
		// reset below.
		if (!used[number]) {
			// The code is read before the mark is added, so the caller gets the original text. For
			// example, picking index 1 of tutorialEnd {44, 45} returns text 45 and leaves the
			// array as {44, 771}.
			final short code = codes[number];
			codes[number] = (short) (code + 726);
			Texts.lastPicked = number;
			return SpriteCache.text(code);
		}
		// This is reached only when every entry has been drawn and seen marked, so each one loses
		// exactly its 726. For example, {770, 771} returns to {44, 45}.
		for (int j = 0; j < codes.length; ++j) {
			codes[j] -= 726;
		}
		// With the marks cleared, the recursive call starts a new cycle and may return the entry
		// that was picked just before the reset.
		return pick(codes);
	}

	/**
	 * All of these are passed to pick, which writes marks into them; their contents between
	 * calls are the original codes plus 726 on entries already picked in the current cycle.
	 */
	public static final short[] bonusPages = { 633, 634 };
	/**
	 * A single code, so pick returns it every time without marking it.
	 */
	public static final short[] bonusDeal = { 635 };
	public static final short[] tutorialEnd = { 44, 45 };
	public static final short[] introTexts = { 46, 47, 48, 49 };
	public static final short[] intro4 = { 51 };
	/**
	 * Each of the four tutorial sets ends in the same code, 409. Because each array holds its own
	 * copy, marking 409 in one set leaves it unmarked in the others.
	 */
	public static final short[] tutorialType0 = { 407, 408, 409 };
	public static final short[] tutorialType1 = { 410, 411, 409 };
	public static final short[] tutorialType2 = { 444, 445, 409 };
	public static final short[] tutorialType3 = { 431, 432, 409 };
	public static final short[] bonusWin = { 427, 428 };
	public static final short[] bonusLose = { 429, 430 };
	public static final short[] bonusIntro = { 412, 413 };
	public static final short[] tutorialBanker = { 385, 386, 387, 388, 389 };
	public static final short[] greetingSpare = { 650 };
	public static final short[] halloweenIntro = { 433, 434 };
	public static final short[] halloweenPages = { 435, 436 };
	public static final short[] halloweenDoubled = { 437, 438 };
	public static final short[] halloweenNotDoubled = { 442, 443 };
	public static final short[] boxPickHalloween = { 439, 440, 441 };
	public static final short[] boxPickChristmas = { 422, 423, 424 };
	public static final short[] christmasDoubled = { 418, 419 };
	public static final short[] christmasNotDoubled = { 425, 426 };
	public static final short[] christmasPages = { 416, 417 };
	public static final short[] boxPickPages = { 420, 421 };
	public static final short[] christmasIntro = { 414, 415 };
	public static final short[] easterIntro = { 450, 451 };
	public static final short[] easterQuestion = { 452 };
	public static final short[] easterDoubled = { 453, 454 };
	public static final short[] easterNotDoubled = { 455, 456 };
	public static final short[] dealHints = { 448, 449 };
	public static final short[] dealIntro0 = { 186, 187, 188 };
	public static final short[] dealIntro1 = { 189, 190 };
	public static final short[] noDealBonus = { 197 };
	public static final short[] topValue = { 378 };
	/**
	 * Shares 378 with topValue, but the two arrays are marked separately.
	 */
	public static final short[] topValueCpu = { 378, 379, 380 };
	public static final short[] resultCpuWon = { 224, 226 };
	public static final short[] resultDealWon = { 218, 220 };
	public static final short[] resultDealLost = { 213 };
	public static final short[] resultCpuLost = { 213, 214 };
	public static final short[] resultSwapOfferWon = { 221, 223 };
	public static final short[] resultSwappedWon = { 215, 217 };
	public static final short[] bankerResultLost = { 399, 400, 401 };
	public static final short[] bankerResultWon = { 403, 404 };
	/**
	 * Same codes as bankerResultLost, but held in a separate array, so the two keep independent
	 * cycles. The same holds for bankerNoDealWon and bankerResultWon.
	 */
	public static final short[] bankerNoDealLost = { 399, 400 };
	public static final short[] bankerNoDealWon = { 403, 404 };
	/**
	 * The title of each page of helpPages, at the same index; pages under one title repeat its
	 * code, and 1111 stands for the 'Other Information' title.
	 */
	public static final short[] helpTitles = { 457, 457, 460, 460, 460, 460, 460, 460, 460, 468, 468, 468, 472, 472, 472, 472, 477, 477, 477, 481, 483, 483, 486, 486, 489, 489, 492, 494, 496, 1111 };
	/**
	 * Holds one page code per index, 30 entries in all, matching the 30 entries of helpTitles.
	 * Each page code lies after its title's code, for example title 460 with pages 461 to 467.
	 */
	public static final short[] helpPages = { 458, 459, 461, 462, 463, 464, 465, 466, 467, 469, 470, 471, 473, 474, 475, 476, 478, 479, 480, 482, 484, 485, 487, 488, 490, 491, 493, 495, 497, 498 };
	public static final short[] aboutTexts = { 500, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511, 512, 513 };
	public static final short[] bankerCall0 = { 129, 130 };
	public static final short[] bankerCall1 = { 140, 141 };
	public static final short[] bankerCall2 = { 143, 144 };
	public static final short[] offer = { 146, 147 };
	public static final short[] historyIntro = { 149, 150 };
	public static final short[] round2Text1 = { 89, 90 };
	public static final short[] round2Text2 = { 91, 92 };
	public static final short[] reveal0 = { 241, 242 };
	public static final short[] reveal1 = { 244, 245 };
	public static final short[] reveal2 = { 247, 248 };
	public static final short[] reveal3 = { 250, 251 };
	public static final short[] reveal4 = { 253, 254 };
	public static final short[] reveal5 = { 256, 257 };
	public static final short[] reveal6 = { 259, 260 };
	public static final short[] reveal7 = { 262, 263 };
	public static final short[] reveal8 = { 265, 266 };
	public static final short[] reveal9 = { 268, 269 };
	public static final short[] reveal10 = { 271, 272 };
	public static final short[] reveal11 = { 274, 275 };
	public static final short[] reveal12 = { 277, 278 };
	public static final short[] reveal13 = { 280, 281 };
	public static final short[] reveal14 = { 283, 284 };
	public static final short[] reveal15 = { 286, 287 };
	public static final short[] reveal16 = { 289, 290 };
	public static final short[] reveal17 = { 292, 293 };
	public static final short[] reveal18 = { 295, 296 };
	public static final short[] reveal19 = { 298, 299 };
	public static final short[] reveal20 = { 301, 302 };
	public static final short[] reveal21 = { 304, 305 };
	public static final short[] round2Text3 = { 98, 99 };
	public static final short[] revealExtra17 = { 121 };
	public static final short[] revealExtra18 = { 122 };
	public static final short[] revealExtra19 = { 125 };
	public static final short[] revealExtra20 = { 127 };
	public static final short[] revealExtra21 = { 94, 95 };
	public static final short[] dealReveal0 = { 332 };
	public static final short[] dealReveal1 = { 334 };
	public static final short[] dealReveal2 = { 335 };
	public static final short[] dealReveal3 = { 336 };
	public static final short[] dealReveal4 = { 337 };
	public static final short[] dealReveal17 = { 338 };
	public static final short[] dealReveal18 = { 339 };
	public static final short[] dealReveal19 = { 340 };
	public static final short[] dealReveal20 = { 341 };
	public static final short[] dealReveal21 = { 342 };
	public static final short[] tutorialQuick = { 52, 53, 54 };
	public static final short[] intro9 = { 64 };
	public static final short[] summaryGood = { 83, 84 };
	public static final short[] summaryBad = { 65 };
	public static final short[] summaryBadTop = { 67 };
	public static final short[] summaryNoTop = { 69 };
	public static final short[] summaryOneHigh = { 71 };
	public static final short[] summaryNoHighCpu = { 81 };
	public static final short[] summaryLow = { 80 };
	public static final short[] summaryHighLate = { 73, 74, 75 };
	public static final short[] summaryHigh = { 77 };
	public static final short[] summaryNoLow = { 86 };
	public static final short[] summaryNoHigh = { 88 };
	public static final short[] summaryNoLowCpu = { 78, 79 };
	public static final short[] summaryTopLost = { 344 };
	public static final short[] ownBoxTop = { 365, 367 };
	public static final short[] history = { 172, 173 };
	public static final short[] historyBonus = { 446 };
	/**
	 * Opens with the three codes of tutorialQuick, but marks made through one array do not appear
	 * in the other.
	 */
	public static final short[] tutorialStory = { 52, 53, 54, 55, 56, 57, 58, 59 };
	public static final short[] bankerFinalLose = { 391, 392 };
	public static final short[] chatHigh = { 175, 177, 178, 179 };
	public static final short[] chatLow = { 180, 181, 182 };
	public static final short[] bankerFinalWin = { 395, 397 };
	public static final short[] dealQuestion = { 152, 153, 154 };
	public static final short[] swap = { 155, 157 };
	public static final short[] finalOpen = { 159, 161 };
	public static final short[] chatSpare = { 162, 163 };
	public static final short[] finalLose = { 330 };
	public static final short[] round2NoHigh = { 100, 101 };
	public static final short[] summaryNext = { 104, 105, 106, 107 };
	public static final short[] chatMenu = { 166, 167 };
	public static final short[] chatIntro = { 168, 171 };
	public static final short[] chatOutro = { 185 };
	public static final short[] noDealSpare = { 196 };
	public static final short[] ownBoxMid = { 359 };
	public static final short[] offerIntro = { 132, 133, 134, 135 };
	/**
	 * The second and fourth codes of offerIntro, in a separate array with its own marks.
	 */
	public static final short[] offerIntroLate = { 133, 135 };
	public static final short[] greeting = { 696 };
	public static final short[] finalDealStep1 = { 205, 206 };
	public static final short[] finalStep1 = { 207, 208 };
	public static final short[] finalDealStep2 = { 209, 210 };
	public static final short[] finalStep2 = { 211, 212 };
	public static final short[] resultSwapOfferLost = { 228 };
	public static final short[] resultSwappedLost = { 227 };
	public static final short[] bonusResultWon = { 697 };
	public static final short[] bonusResultLost = { 698 };
	/**
	 * The entries of names, lastNames and origins at the same index go together. The first 22 step
	 * by 4 from 522, 525 and 524 respectively, while the 23rd entries are 621, 651 and 651.
	 */
	public static final short[] names = { 522, 526, 530, 534, 538, 542, 546, 550, 554, 558, 562, 566, 570, 574, 578, 582, 586, 590, 594, 598, 602, 606, 621 };
	public static final short[] lastNames = { 525, 529, 533, 537, 541, 545, 549, 553, 557, 561, 565, 569, 573, 577, 581, 585, 589, 593, 597, 601, 605, 609, 651 };
	public static final short[] origins = { 524, 528, 532, 536, 540, 544, 548, 552, 556, 560, 564, 568, 572, 576, 580, 584, 588, 592, 596, 600, 604, 608, 651 };
	/**
	 * Seven codes, compared with the twelve bytes of Fonts.stats that SaveStore stores.
	 */
	public static final short[] stats = { 514, 515, 516, 517, 518, 519, 520 };
	/**
	 * Kept in the order shown, with 704 placed before 703.
	 */
	public static final short[] pauseMenu = { 700, 701, 704, 703, 705 };
	public static final short[] settingNames = { 706, 707 };
	/**
	 * Begins with 708, the same first code as tabLabels, then continues with codes from the 709 to
	 * 715 range that tabLabels does not use.
	 */
	public static final short[] modeLabels = { 708, 709, 713, 714, 715 };
	public static final short[] tabLabels = { 708, 710, 711, 712 };
	public static final short[] vibrationMenu = { 716, 717 };
	public static final short[] soundMenu = { 718, 719 };
	public static final short[] intro3 = { 40 };
	public static final short[] introSpare1 = { 37 };
	public static final short[] introSpare2 = { 50 };
	public static final short[] noDeal = { 192, 193, 194 };
	public static final short[] noDealBig = { 199, 201 };
	public static final short[] noDealFollow = { 203 };
	public static final short[] lost = { 234, 235, 236, 238 };
	public static final short[] ownBoxIntro = { 347, 349 };
	public static final short[] ownBoxPlain = { 350, 351 };
	public static final short[] ownBoxDeal = { 353, 354 };
	public static final short[] ownBoxLow = { 358 };
	public static final short[] finalWin = { 229, 230 };
	public static final short[] gameOver = { 233 };
	public static final short[] ownBoxHigh = { 362, 363, 364 };
	/**
	 * This and the next three sets hold two consecutive codes each, running from 370 to 384 apart
	 * from topValue's 378 to 380, so randomVariant or pick can choose between the pair.
	 */
	public static final short[] firstRoundLow = { 370, 371 };
	public static final short[] firstRoundTop = { 372, 373 };
	public static final short[] topValue2 = { 381, 382 };
	public static final short[] topValue3 = { 383, 384 };
}
