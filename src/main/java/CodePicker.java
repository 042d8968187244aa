import java.util.Random;

public final class CodePicker
{
	/**
	 * Seeded from the clock, so two runs started in the same millisecond produce the same sequence
	 * of picks.
	 */
	private static final Random rng = new Random(System.currentTimeMillis());
	/**
	 * Index within its array of the entry the last non-reset pick marked; it stays -1 until such a
	 * pick happens and is not touched by the empty or single-entry shortcuts.
	 */
	static int lastPicked = -1;

	private CodePicker() {
	}

	/**
	 * nextInt() % 2 is -1, 0 or 1, so abs maps both odd cases to 1 and the result is always 0 or
	 * 1.
	 */
	public static int randomBit() {
		return Math.abs(rng.nextInt() % 2);
	}

	// Picks a random code from the set without repeats: a picked entry is marked by adding 726,
	// and once every entry is marked the marks are removed and the pick starts over.
	public static DisplayString pickCode(final short[] codes) {
		// An empty set falls back to the fixed id 651 instead of failing on the modulo by zero
		// below.
		if (codes.length == 0) {
			return SpriteCache.createLabelFromId(651);
		}
		// A single entry is returned as is and never marked, so it needs no reset cycle.
		if (codes.length == 1) {
			return SpriteCache.createLabel(codes[0]);
		}
		// The arrays are changed in place, so the marks persist between calls and are shared by
		// every caller that passes the same public array.
		final short[] candidates = codes;
		// Records only the indices sampled during this call; an index never drawn stays false even
		// if its entry is already marked.
		final boolean[] used = new boolean[codes.length];
		int number;
		boolean allUsed;
		do {
			int n2 = rng.nextInt();
			if (n2 < 0) {
				n2 = -n2;
			}
			// Reduces the draw to an index into the set, e.g. 17 with 3 entries gives index 2.
			number = n2 % candidates.length;
			// An entry counts as taken when its value is above 726, which is how the +726 mark
			// below is read back.
			used[number] = (candidates[number] > 726);
			final boolean[] usedFlags = used;
			// The loop ends once every index has been sampled and found marked; until then it
			// keeps drawing as long as the drawn entry is marked.
			allUsed = true;
			for (int i = 0; i < usedFlags.length; ++i) {
				if (!usedFlags[i]) {
					allUsed = false;
					break;
				}
			}
		} while (!allUsed && used[number]);
		// Reaching here with a marked index means all entries were marked, so -1 sends control to
		// the reset path.
		final int intValue = !used[number] ? number : -1;
		if (intValue != -1) {
			final short short1;
			// Returns the unmarked value but stores it plus 726, e.g. 408 becomes 1134, so later
			// calls skip it until the next reset.
			final int n3 = (short1 = codes[intValue]) + 726;
			codes[intValue] = (short)n3;
			CodePicker.lastPicked = intValue;
			return SpriteCache.createLabel(short1);
		}
		// Every entry is marked at this point, so subtracting 726 from each restores the whole set
		// before picking again.
		final short[] resetCodes = codes;
		for (int j = 0; j < resetCodes.length; ++j) {
			resetCodes[j] -= (short)726;
		}
		// Recursion depth stays at one level in the normal case, because after the reset at least
		// one entry is unmarked.
		return pickCode(codes);
	}

	/**
	 * All of these are passed to pickCode, which writes marks into them; their contents between
	 * calls are the original codes plus 726 on entries already picked in the current cycle.
	 */
	public static final short[] fixedCodesA = { 633, 634 };
	public static final short[] codeSet01 = { 635 };
	public static final short[] codeSet02 = { 44, 45 };
	public static final short[] codeSet03 = { 46, 47, 48, 49 };
	public static final short[] codeSet04 = { 51 };
	public static final short[] codeSet05 = { 407, 408, 409 };
	/**
	 * The same code may appear in several sets; each array carries its own marks, so picking 409
	 * from one set does not mark it in another.
	 */
	public static final short[] codeSet06 = { 410, 411, 409 };
	public static final short[] codeSet07 = { 444, 445, 409 };
	public static final short[] codeSet08 = { 431, 432, 409 };
	public static final short[] codeSet09 = { 427, 428 };
	public static final short[] codeSet10 = { 429, 430 };
	public static final short[] codeSet11 = { 412, 413 };
	public static final short[] codeSet12 = { 385, 386, 387, 388, 389 };
	public static final short[] codeSet13 = { 650 };
	public static final short[] codeSet14 = { 433, 434 };
	public static final short[] codeSet15 = { 435, 436 };
	public static final short[] codeSet16 = { 437, 438 };
	public static final short[] codeSet17 = { 442, 443 };
	public static final short[] codeSet18 = { 439, 440, 441 };
	public static final short[] codeSet19 = { 422, 423, 424 };
	public static final short[] codeSet20 = { 418, 419 };
	public static final short[] codeSet21 = { 425, 426 };
	public static final short[] codeSet22 = { 416, 417 };
	public static final short[] codeSet23 = { 420, 421 };
	public static final short[] codeSet24 = { 414, 415 };
	public static final short[] codeSet25 = { 450, 451 };
	public static final short[] codeSet26 = { 452 };
	public static final short[] codeSet27 = { 453, 454 };
	public static final short[] codeSet28 = { 455, 456 };
	public static final short[] codeSet29 = { 448, 449 };
	public static final short[] codeSet30 = { 186, 187, 188 };
	public static final short[] codeSet31 = { 189, 190 };
	public static final short[] codeSet32 = { 197 };
	public static final short[] codeSet33 = { 378 };
	public static final short[] codeSet34 = { 378, 379, 380 };
	public static final short[] codeSet35 = { 224, 226 };
	public static final short[] codeSet36 = { 218, 220 };
	public static final short[] codeSet37 = { 213 };
	public static final short[] codeSet38 = { 213, 214 };
	public static final short[] codeSet39 = { 221, 223 };
	public static final short[] codeSet40 = { 215, 217 };
	public static final short[] codeSet41 = { 399, 400, 401 };
	public static final short[] codeSet42 = { 403, 404 };
	public static final short[] codeSet43 = { 399, 400 };
	public static final short[] codeSet44 = { 403, 404 };
	/**
	 * Repeated values are separate entries, so a code listed more than once is picked that many
	 * times per cycle and is more likely to come up early.
	 */
	public static final short[] codeSet45 = { 457, 457, 460, 460, 460, 460, 460, 460, 460, 468, 468, 468, 472, 472, 472, 472, 477, 477, 477, 481, 483, 483, 486, 486, 489, 489, 492, 494, 496, 1111 };
	public static final short[] codeSet46 = { 458, 459, 461, 462, 463, 464, 465, 466, 467, 469, 470, 471, 473, 474, 475, 476, 478, 479, 480, 482, 484, 485, 487, 488, 490, 491, 493, 495, 497, 498 };
	public static final short[] codeSet47 = { 500, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511, 512, 513 };
	public static final short[] codeSet48 = { 129, 130 };
	public static final short[] codeSet49 = { 140, 141 };
	public static final short[] codeSet50 = { 143, 144 };
	public static final short[] codeSet51 = { 146, 147 };
	public static final short[] codeSet52 = { 149, 150 };
	public static final short[] codeSet53 = { 89, 90 };
	public static final short[] codeSet54 = { 91, 92 };
	public static final short[] codeSet55 = { 241, 242 };
	public static final short[] codeSet56 = { 244, 245 };
	public static final short[] codeSet57 = { 247, 248 };
	public static final short[] codeSet58 = { 250, 251 };
	public static final short[] codeSet59 = { 253, 254 };
	public static final short[] codeSet60 = { 256, 257 };
	public static final short[] codeSet61 = { 259, 260 };
	public static final short[] codeSet62 = { 262, 263 };
	public static final short[] codeSet63 = { 265, 266 };
	public static final short[] codeSet64 = { 268, 269 };
	public static final short[] codeSet65 = { 271, 272 };
	public static final short[] codeSet66 = { 274, 275 };
	public static final short[] codeSet67 = { 277, 278 };
	public static final short[] codeSet68 = { 280, 281 };
	public static final short[] codeSet69 = { 283, 284 };
	public static final short[] codeSet70 = { 286, 287 };
	public static final short[] codeSet71 = { 289, 290 };
	public static final short[] codeSet72 = { 292, 293 };
	public static final short[] codeSet73 = { 295, 296 };
	public static final short[] codeSet74 = { 298, 299 };
	public static final short[] codeSet75 = { 301, 302 };
	public static final short[] codeSet76 = { 304, 305 };
	public static final short[] codeSet77 = { 98, 99 };
	public static final short[] codeSet83 = { 121 };
	public static final short[] codeSet84 = { 122 };
	public static final short[] codeSet85 = { 125 };
	public static final short[] codeSet86 = { 127 };
	public static final short[] codeSet87 = { 94, 95 };
	public static final short[] codeSet88 = { 332 };
	public static final short[] codeSet89 = { 334 };
	public static final short[] codeSet90 = { 335 };
	public static final short[] codeSet91 = { 336 };
	public static final short[] codeSet92 = { 337 };
	public static final short[] codeSet93 = { 338 };
	public static final short[] codeSet94 = { 339 };
	public static final short[] codeSet95 = { 340 };
	public static final short[] codeSet96 = { 341 };
	public static final short[] codeSet97 = { 342 };
	public static final short[] codeSet98 = { 52, 53, 54 };
	public static final short[] codeSet99 = { 64 };
	public static final short[] codeSet100 = { 83, 84 };
	public static final short[] codeSet101 = { 65 };
	public static final short[] codeSet102 = { 67 };
	public static final short[] codeSet103 = { 69 };
	public static final short[] codeSet104 = { 71 };
	public static final short[] codeSet105 = { 81 };
	public static final short[] codeSet106 = { 80 };
	public static final short[] codeSet107 = { 73, 74, 75 };
	public static final short[] codeSet108 = { 77 };
	public static final short[] codeSet109 = { 86 };
	public static final short[] codeSet110 = { 88 };
	public static final short[] codeSet111 = { 78, 79 };
	public static final short[] codeSet112 = { 344 };
	public static final short[] codeSet115 = { 365, 367 };
	public static final short[] codeSet116 = { 172, 173 };
	public static final short[] codeSet117 = { 446 };
	public static final short[] codeSet118 = { 52, 53, 54, 55, 56, 57, 58, 59 };
	public static final short[] codeSet119 = { 391, 392 };
	public static final short[] codeSet120 = { 175, 177, 178, 179 };
	public static final short[] codeSet121 = { 180, 181, 182 };
	public static final short[] codeSet122 = { 395, 397 };
	public static final short[] codeSet123 = { 152, 153, 154 };
	public static final short[] codeSet124 = { 155, 157 };
	public static final short[] codeSet125 = { 159, 161 };
	public static final short[] codeSet126 = { 162, 163 };
	public static final short[] codeSet127 = { 330 };
	public static final short[] codeSet128 = { 100, 101 };
	public static final short[] codeSet129 = { 104, 105, 106, 107 };
	public static final short[] codeSet130 = { 166, 167 };
	public static final short[] codeSet131 = { 168, 171 };
	public static final short[] codeSet132 = { 185 };
	public static final short[] codeSet134 = { 196 };
	public static final short[] codeSet135 = { 359 };
	public static final short[] codeSet136 = { 132, 133, 134, 135 };
	public static final short[] codeSet137 = { 133, 135 };
	public static final short[] codeSet138 = { 696 };
	public static final short[] codeSet139 = { 205, 206 };
	public static final short[] codeSet140 = { 207, 208 };
	public static final short[] codeSet141 = { 209, 210 };
	public static final short[] codeSet142 = { 211, 212 };
	public static final short[] codeSet144 = { 228 };
	public static final short[] codeSet145 = { 227 };
	public static final short[] codeSet146 = { 697 };
	public static final short[] codeSet147 = { 698 };
	public static final short[] codeSet148 = { 522, 526, 530, 534, 538, 542, 546, 550, 554, 558, 562, 566, 570, 574, 578, 582, 586, 590, 594, 598, 602, 606, 621 };
	public static final short[] codeSet149 = { 525, 529, 533, 537, 541, 545, 549, 553, 557, 561, 565, 569, 573, 577, 581, 585, 589, 593, 597, 601, 605, 609, 651 };
	public static final short[] codeSet150 = { 524, 528, 532, 536, 540, 544, 548, 552, 556, 560, 564, 568, 572, 576, 580, 584, 588, 592, 596, 600, 604, 608, 651 };
	public static final short[] codeSet151 = { 514, 515, 516, 517, 518, 519, 520 };
	public static final short[] codeSet152 = { 700, 701, 704, 703, 705 };
	public static final short[] codeSet153 = { 706, 707 };
	public static final short[] codeSet154 = { 708, 709, 713, 714, 715 };
	public static final short[] codeSet155 = { 708, 710, 711, 712 };
	public static final short[] codeSet156 = { 716, 717 };
	public static final short[] codeSet157 = { 718, 719 };
	public static final short[] codeSet158 = { 40 };
	public static final short[] codeSet159 = { 37 };
	public static final short[] codeSet160 = { 50 };
	public static final short[] codeSet161 = { 192, 193, 194 };
	public static final short[] codeSet162 = { 199, 201 };
	public static final short[] codeSet164 = { 203 };
	public static final short[] codeSet165 = { 234, 235, 236, 238 };
	public static final short[] codeSet166 = { 347, 349 };
	public static final short[] codeSet167 = { 350, 351 };
	public static final short[] codeSet168 = { 353, 354 };
	public static final short[] codeSet169 = { 358 };
	public static final short[] codeSet170 = { 229, 230 };
	public static final short[] codeSet173 = { 233 };
	public static final short[] codeSet174 = { 362, 363, 364 };
	public static final short[] codeSet176 = { 370, 371 };
	public static final short[] codeSet177 = { 372, 373 };
	public static final short[] codeSet179 = { 381, 382 };
	public static final short[] codeSet180 = { 383, 384 };
}
