/*
 * Holds fixed tables of short text ids and draws one entry at random from a chosen table,
 * returning the matching DisplayString from SpriteCache. pickRandomItem goes through a table
 * without repeats by marking each drawn entry inside the array itself. The public static arrays
 * therefore carry state across calls, and that state is shared by every caller that passes the
 * same array. Once every entry of a table has been drawn, the marks are removed and a new cycle
 * begins. randomBelow gives a plain bounded number from the same time-seeded generator.
 */
import java.util.Random;

public final class IdPicker {
	/**
	 * Seeded from the clock, so the draw order differs from run to run. Both randomBelow and
	 * pickRandomItem use this generator.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 * Index of the entry chosen by the last marking pick, or -1 before any. The empty-table and
	 * one-entry paths return without updating it.
	 */
	static int lastPicked = -1;

	public static final short[] idSetA3 = { 633, 634 };

	public static final short[] idSetB = { 635 };

	// not referenced anywhere
	static {
		final short[] unusedIds = { 636, 637 };
	}

	public static final short[] idSetD = { 44, 45 };

	public static final short[] idSetE = { 46, 47, 48, 49 };

	public static final short[] idSetF = { 51 };

	public static final short[] idSetG = { 407, 408, 409 };

	public static final short[] idSetH = { 410, 411, 409 };

	public static final short[] idSetI = { 444, 445, 409 };

	public static final short[] idSetJ = { 431, 432, 409 };

	public static final short[] idSetK = { 427, 428 };

	public static final short[] idSetL = { 429, 430 };

	public static final short[] idSetM2 = { 412, 413 };

	public static final short[] idSetN = { 385, 386, 387, 388, 389 };

	public static final short[] idSetO = { 650 };

	public static final short[] idSetP = { 433, 434 };

	public static final short[] idSetQ = { 435, 436 };

	public static final short[] idSetR = { 437, 438 };

	public static final short[] idSetS = { 442, 443 };

	public static final short[] idSetT = { 439, 440, 441 };

	public static final short[] idSetU = { 422, 423, 424 };

	public static final short[] idSetV = { 418, 419 };

	public static final short[] idSetW = { 425, 426 };

	public static final short[] idSetX = { 416, 417 };

	public static final short[] idSetY = { 420, 421 };

	public static final short[] idSetZ = { 414, 415 };

	public static final short[] idSetUA = { 450, 451 };

	public static final short[] idSetUB = { 452 };

	public static final short[] idSetUC = { 453, 454 };

	public static final short[] idSetUD = { 455, 456 };

	public static final short[] idSetUE = { 448, 449 };

	public static final short[] idSetUF = { 186, 187, 188 };

	public static final short[] idSetUG = { 189, 190 };

	public static final short[] idSetUH = { 197, 198 };

	/**
	 * A one-entry table takes the early return in pickRandomItem, so it is never marked and gives
	 * 378 on every call.
	 */
	public static final short[] idSetUI = { 378 };

	public static final short[] idSetUJ = { 378, 379, 380 };

	public static final short[] idSetUK = { 224, 225, 226 };

	public static final short[] idSetUL = { 218, 219, 220 };

	public static final short[] idSetUM = { 213, 214 };

	/**
	 * Same values as idSetUM, but it is a separate array, so marks made while drawing from one do
	 * not affect draws from the other.
	 */
	public static final short[] idSetUN = { 213, 214 };

	public static final short[] idSetUO = { 221, 222, 223 };

	public static final short[] idSetUP = { 215, 216, 217 };

	public static final short[] idSetUQ = { 399, 400, 401 };

	public static final short[] idSetUR = { 403, 404 };

	public static final short[] idSetUS = { 399, 400 };

	public static final short[] idSetUT = { 403, 404 };

	public static final short[] idSetUU = { 457, 457, 460, 460, 460, 460, 460, 460, 460, 468, 468, 468, 472, 472, 472, 472, 477, 477, 477, 481,
		483, 483, 486, 486, 489, 489, 492, 494, 496, 1111 };

	public static final short[] idSetUV = { 458, 459, 461, 462, 463, 464, 465, 466, 467, 469, 470, 471, 473, 474, 475, 476, 478, 479, 480, 482,
		484, 485, 488, 487, 490, 491, 493, 495, 497, 498 };

	/**
	 * Each slot is drawn once per cycle, so repeated values act as weights: 501 fills 12 of the 13
	 * slots and comes up 12 times per cycle, while 499 comes up once.
	 */
	public static final short[] idSetUW = { 499, 501, 501, 501, 501, 501, 501, 501, 501, 501, 501, 501, 501 };

	public static final short[] idSetUX = { 500, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511, 512, 513 };

	public static final short[] idSetUY = { 129, 130 };

	public static final short[] idSetUZ = { 140, 141, 142 };

	public static final short[] idSetAa = { 143, 144, 145 };

	public static final short[] idSetAb = { 146, 147 };

	public static final short[] idSetAc = { 148, 149, 150 };

	public static final short[] idSetAd = { 89, 90 };

	public static final short[] idSetAe = { 91, 92, 93 };

	public static final short[] idSetAf = { 240, 241, 242 };

	public static final short[] idSetAg = { 243, 244, 245 };

	public static final short[] idSetAh = { 246, 247, 248 };

	public static final short[] idSetAi = { 249, 250, 251 };

	public static final short[] idSetAj = { 252, 253, 254 };

	public static final short[] idSetAk = { 255, 256, 257 };

	public static final short[] idSetAl = { 258, 259, 260 };

	public static final short[] idSetAm = { 261, 262, 263 };

	public static final short[] idSetAn = { 264, 265, 266 };

	public static final short[] idSetAo = { 267, 268, 269 };

	public static final short[] idSetAp = { 270, 271, 272 };

	public static final short[] idSetAq = { 273, 274, 275 };

	public static final short[] idSetAr = { 276, 277, 278 };

	public static final short[] idSetAs = { 279, 280, 281 };

	public static final short[] idSetAt = { 282, 283, 284 };

	public static final short[] idSetAu = { 285, 286, 287 };

	public static final short[] idSetAv = { 288, 289, 290 };

	public static final short[] idSetAw = { 291, 292, 293 };

	public static final short[] idSetAx = { 294, 295, 296 };

	public static final short[] idSetAy = { 297, 298, 299 };

	public static final short[] idSetAz = { 300, 301, 302 };

	public static final short[] idSetAUA = { 303, 304, 305 };

	public static final short[] idSetABb = { 98, 99 };

	// not referenced anywhere
	static {
		final short[] unusedIds = { 108, 109, 110 };
	}

	static {
		final short[] unusedIds = { 111, 112, 113 };
	}

	static {
		final short[] unusedIds = { 114, 115 };
	}

	static {
		final short[] unusedIds = { 116, 117 };
	}

	static {
		final short[] unusedIds = { 118, 119 };
	}

	public static final short[] idSetAHh = { 120, 121 };

	public static final short[] idSetAIi = { 122, 123 };

	public static final short[] idSetAJj = { 124, 125 };

	public static final short[] idSetAKk = { 126, 127, 128 };

	public static final short[] idSetALl = { 94, 95, 96, 97 };

	public static final short[] idSetAMm = { 332, 333 };

	public static final short[] idSetANn = { 334 };

	public static final short[] idSetAOo = { 335 };

	public static final short[] idSetAPp = { 336 };

	public static final short[] idSetAQq = { 337 };

	public static final short[] idSetARr = { 338 };

	public static final short[] idSetASs = { 339 };

	public static final short[] idSetATt = { 340 };

	public static final short[] idSetAUu = { 341 };

	public static final short[] idSetAVv = { 342 };

	public static final short[] idSetAWw = { 52, 53, 54, 55, 56, 57, 58, 59 };

	public static final short[] idSetAXx = { 64 };

	public static final short[] idSetAYy = { 83, 84 };

	public static final short[] idSetAZz = { 65, 66 };

	public static final short[] idSetBa = { 67, 68 };

	public static final short[] idSetBb = { 69, 70 };

	public static final short[] idSetBc = { 71, 72 };

	public static final short[] idSetBd = { 81, 82 };

	public static final short[] idSetBe = { 80 };

	public static final short[] idSetBf = { 73, 74, 75 };

	public static final short[] idSetBg = { 76, 77 };

	public static final short[] idSetBh = { 85, 86 };

	public static final short[] idSetBi = { 87, 88 };

	public static final short[] idSetBj = { 78, 79 };

	public static final short[] idSetBk = { 343, 344 };

	public static final short[] idSetBl = { 343 };

	public static final short[] idSetBm = { 344 };

	public static final short[] idSetBn = { 365, 366, 367 };

	public static final short[] idSetBo = { 172, 173 };

	public static final short[] idSetBp = { 446 };

	/**
	 * Same contents as idSetAWw, but it keeps its own marks, so the two tables cycle
	 * independently.
	 */
	public static final short[] idSetBq = { 52, 53, 54, 55, 56, 57, 58, 59 };

	public static final short[] idSetBr = { 391, 392, 393, 394 };

	public static final short[] idSetBs = { 175, 176, 177, 178, 179 };

	public static final short[] idSetBt = { 180, 181, 182, 183, 184 };

	public static final short[] idSetBu = { 395, 396, 397, 398 };

	public static final short[] idSetBv = { 151, 152, 153, 154 };

	public static final short[] idSetBw = { 155, 156, 157 };

	public static final short[] idSetBx = { 158, 159, 160, 161 };

	public static final short[] idSetBy = { 162, 163, 164 };

	public static final short[] idSetBz = { 330, 331 };

	public static final short[] idSetBUA = { 100, 101, 102, 103 };

	public static final short[] idSetBUB = { 104, 105, 106, 107 };

	public static final short[] idSetBUC = { 166, 167 };

	public static final short[] idSetBUD = { 168, 169, 170, 171 };

	public static final short[] idSetBUE = { 185 };

	public static final short[] idSetBUF = { 447 };

	public static final short[] idSetBUG = { 195, 196 };

	public static final short[] idSetBUH = { 359 };

	public static final short[] idSetBUI = { 132, 133, 134, 135, 136, 137, 138, 139 };

	public static final short[] idSetBUJ = { 133, 135 };

	public static final short[] idSetBUK = { 696 };

	public static final short[] idSetBUL = { 205, 206 };

	public static final short[] idSetBUM = { 207, 208 };

	public static final short[] idSetBUN = { 209, 210 };

	public static final short[] idSetBUO = { 211, 212 };

	// not referenced anywhere
	static {
		final short[] unusedIds = { 209, 210, 211, 212 };
	}

	public static final short[] idSetBUQ = { 228 };

	public static final short[] idSetBUR = { 227 };

	public static final short[] idSetBUS = { 697 };

	public static final short[] idSetBUT = { 698 };

	public static final short[] idSetBUU = { 522, 526, 530, 534, 538, 542, 546, 550, 554, 558, 562, 566, 570, 574, 578, 582, 586, 590, 594, 598,
		602, 606, 621 };

	public static final short[] idSetBUV = { 525, 529, 533, 537, 541, 545, 549, 553, 557, 561, 565, 569, 573, 577, 581, 585, 589, 593, 597, 601,
		605, 609, 651 };

	public static final short[] idSetBUW = { 524, 528, 532, 536, 540, 544, 548, 552, 556, 560, 564, 568, 572, 576, 580, 584, 588, 592, 596, 600,
		604, 608, 651 };

	public static final short[] idSetBUX = { 514, 515, 516, 517, 518, 519, 520 };

	public static final short[] idSetBUY = { 700, 701, 704, 703, 705 };

	public static final short[] idSetBUZ = { 706, 707 };

	public static final short[] idSetCa = { 708, 709, 713, 714, 715 };

	public static final short[] idSetCb = { 708, 710, 711, 712 };

	public static final short[] idSetCc = { 716, 717 };

	public static final short[] idSetCd = { 718, 719 };

	public static final short[] idSetCe = { 40 };

	public static final short[] idSetCf = { 37 };

	public static final short[] idSetCg = { 50 };

	public static final short[] idSetCh = { 192, 193, 194 };

	public static final short[] idSetCi = { 199, 200, 201 };

	public static final short[] idSetCj = { 202 };

	public static final short[] idSetCk = { 203, 204 };

	public static final short[] idSetCl = { 234, 235, 236, 237, 238, 239 };

	public static final short[] idSetCm = { 347, 348, 349 };

	public static final short[] idSetCn = { 350, 351, 352 };

	public static final short[] idSetCo = { 353, 354, 355 };

	public static final short[] idSetCp = { 357, 358 };

	public static final short[] idSetCq = { 229, 230 };

	public static final short[] idSetCr = { 231 };

	public static final short[] idSetCs = { 232 };

	public static final short[] idSetCt = { 233 };

	public static final short[] idSetCu = { 362, 363, 364 };

	public static final short[] idSetCv = { 368 };

	public static final short[] idSetCw = { 370, 371 };

	public static final short[] idSetCx = { 372, 373 };

	public static final short[] idSetCy = { 369 };

	public static final short[] idSetCz = { 381, 382 };

	public static final short[] idSetCA = { 383, 384 };

	/**
	 * Only static members are used, so no instance is created.
	 */
	private IdPicker() {

	}

	/**
	 * The remainder keeps the sign of nextInt, and abs folds it into 0..maxValue-1. For example,
	 * -17 % 5 = -2 gives 2. A maxValue of 0 throws ArithmeticException.
	 */
	public static int randomBelow(int maxValue) {
		return Math.abs(random.nextInt() % maxValue);
	}

	// Picks a random entry not yet used; used entries are marked by adding 726,
	// and once all are used the marks are cleared and the pick starts over.
	public static DisplayString pickRandomItem(final short[] itemList) {
		// An empty table has nothing to draw, so a fixed text from SpriteCache is returned
		// instead.
		if (itemList.length == 0) {
			return SpriteCache.textAt(651);
		}
		// A single entry is returned as is, with no marking, so such tables are never part of the
		// cycle logic.
		if (itemList.length == 1) {
			return SpriteCache.text(itemList[0]);
		}
		final short[] itemList2 = itemList;
		// Tracks only the slots drawn during this call. Slots not yet drawn stay false, so one
		// false slot is enough to block a reset.
		final boolean[] exhaustedMap = new boolean[itemList.length];

		while (true) {
			int n = random.nextInt();
			if (n < 0) {
				// Clearing the sign bit makes the modulo below a valid index, for example -1
				// becomes Integer.MAX_VALUE.
				n &= Integer.MAX_VALUE;
			}
			final int n2;
			// Records whether the drawn slot already holds a marked value.
			exhaustedMap[n2 = n % itemList2.length] = (itemList2[n2] > 726);

			// n is reused as a flag: it ends as 1 only if every slot of the map is true, and as 0
			// as soon as one is false.
			for (final boolean b : exhaustedMap) {
				if (!b) {
					n = 0;
					break;
				}
				else {
					n = 1;
				}
			}
			// There are three outcomes: an unmarked slot is taken, a table seen to be fully marked
			// is reset, and otherwise the loop draws again. For {44, 45}: the first call draws
			// slot 1, returns 45 and leaves {44, 771}. The next call may draw slot 1 again, which
			// is marked while slot 0 is still false, so it retries until slot 0 gives 44 and the
			// table becomes {770, 771}. A third call keeps drawing until both slots have been seen
			// marked, then resets.
			if (n != 0 || !exhaustedMap[n2]) {
				int pickedItem;
				if (!exhaustedMap[n2]) {
					pickedItem = n2;
				}
				else {
					pickedItem = -1;
				}

				if (pickedItem != -1) {
					final short n3 = itemList[pickedItem];
					// This writes into the caller's array, which is what makes the cycle persist
					// between calls.
					itemList[pickedItem] += 726;
					lastPicked = pickedItem;
					return SpriteCache.text(n3);
				}
				final short[] items = itemList;

				// Removes the mark from every slot, so each value is back to what it was before
				// the cycle.
				for (int j = 0; j < items.length; ++j) {
					items[j] -= 726;
				}
				// The recursive call starts with a fresh map and draws from the restored table.
				return pickRandomItem(itemList);
			}
		}
	}

}
