/*
 * Drives four phased mini-screens plus an intro screen, each as a paired update and paint method
 * sharing the static fields below. Every update method advances a phase counter on key presses,
 * and the matching paint method draws from that same phase and its counters, so both must see
 * consistent state each frame. Leaving a screen resets its counters and hands control to
 * Game.setState. The field doubled selects both the result text and, for two screens, the next
 * state, while updateIntro routes to a screen by Game.gameType.
 */
import javax.microedition.lcdui.Graphics;

public final class Bonus {
	/**
	 * Christmas screen phase: 0 pages through text, 1 moves the slot cursor, 2 shows the result;
	 * it returns to 0 when the screen is left.
	 */
	static short phase = 0;
	/**
	 * 0 shows the intro text and 1 shows christmasPages[index]; it stays 1 until the result screen
	 * is left.
	 */
	static short subStep = 0;
	static short cursor = 0;
	/**
	 * This class only reads doubled; it picks the doubled or not-doubled result text and, on
	 * Christmas and Halloween, state 57 instead of 18.
	 */
	static boolean doubled = true;
	static short index = 0;

	/**
	 * Shared by box-pick phases 1 and 2 and also read by paintBoxPick, so it is reset on each
	 * phase change.
	 */
	private static int timer = 0;

	/**
	 * Modulus for the Halloween option toggle in phase 1.
	 */
	private static short optionCount = 2;

	static short itemIndex = 0;
	static short boxPickPhase = 0;

	static short boxNumber = 0;
	/**
	 * Indexes the result code array in paintBoxPick; this class never assigns or resets it.
	 */
	static int pick = 0;

	/**
	 * Open-box animation frame, held in 0..4 by paintBoxPick and reset on entering phase 2.
	 */
	private static short fadeStep = 0;

	static short halloweenPhase = 0;
	static short halloweenPage = 0;

	/**
	 * Paint counter for the Halloween screen, capped at Short.MAX_VALUE so it cannot wrap
	 * negative.
	 */
	private static short tick = 0;
	static int optionIndex = 0;

	static boolean loading = false;

	private static short easterPhase = 0;
	/**
	 * Paint counter for the Easter screen, capped like tick and reset when a choice is made or the
	 * screen is left.
	 */
	private static short animStep = 0;
	private static int choice = 0;
	private static short easterPage = 0;

	/**
	 * Phase 0 example with three pages: fire 1 sets subStep 1 showing page 0, fires 2 and 3 reach
	 * index 2, and fire 4 makes index 3, which moves to phase 1 with index back at 0.
	 */
	public static void updateChristmas() {
		switch (phase) {
			case 0:
				if (Menu.firePressed())
					if (subStep == 1) {
						index++;
						if (index >= Texts.christmasPages.length) {
							phase++;
							index = 0;
						}
					} else
						subStep++;
				break;
			case 1:
				if (Menu.firePressed())
					phase++;
				else if (Menu.leftPressed())
					cursor--;
				else if (Menu.rightPressed())
					cursor++;

				// The cursor wraps across twelve slots, matching the twelve sprites 302 to 313
				// drawn by drawSelector, so left from 0 lands on 11.
				if (cursor < 0)
					cursor = 11;

				if (cursor >= 12)
					cursor = 0;
				break;
			case 2:
				if (Menu.firePressed()) {
					// Resetting here lets the next visit start on the intro text; index is already
					// 0 from leaving phase 0.
					phase = 0;
					subStep = 0;
					cursor = 0;
					if (doubled) {
						Game.setState(57);
					} else {
						Game.setState(18);
					}
				}
				break;
		}
	}

	/**
	 * Carousel step: pages through boxPickPages, waits for a pick on the last page, blinks the pick
	 * for about 14 ticks, then shows the result.
	 */
	public static void updateBoxPick() {
		switch (boxPickPhase) {
			case 0:
				// Only the last page accepts the three item keys; earlier pages advance on fire.
				if (itemIndex == Texts.boxPickPages.length - 1) {
					if (KeyInput.isPressed((byte) 10, false) || KeyInput.isPressed((byte) 11, false) || KeyInput.isPressed((byte) 12, false)) {
						boxPickPhase++;
						timer = 0;
					}

					// The held key decides boxNumber independently of the press check above, so
					// the last of keys 10, 11, 12 held wins in that order.
					if (KeyInput.isPressed((byte) 10, true)) {
						boxNumber = 0;
					} else if (KeyInput.isPressed((byte) 11, true)) {
						boxNumber = 1;
					} else if (KeyInput.isPressed((byte) 12, true)) {
						boxNumber = 2;
					}
				} else if (Menu.firePressed())
					itemIndex++;
				break;
			case 1:
				timer++;
				if (timer > 13) {
					timer = 0;
					// Restarting fadeStep makes paintBoxPick begin the open animation at its first
					// frame.
					fadeStep = 0;
					boxPickPhase++;
				}
				break;
			case 2:
				timer++;
				// Fire is ignored until the 31st update of phase 2, matching when paintBoxPick
				// starts showing the soft keys.
				if (timer > 30 && Menu.firePressed()) {
					timer = 0;
					// Resetting these makes the next visit start on the first page; pick is left
					// as it is.
					boxPickPhase = 0;
					boxNumber = 0;
					itemIndex = 0;
					Game.setState(18);
				}
				break;
		}
	}

	public static void updateHalloween() {
		// Phase 0 shows pages 0, 1 and 2 on successive fires, and a fire on page 2 opens the
		// choice.
		switch (halloweenPhase) {
			case 0:
				if (Menu.firePressed())
					if (halloweenPage == 2)
						halloweenPhase++;
					else
						halloweenPage++;
				break;
			case 1:
				if (Menu.firePressed()) {
					// Resetting tick restarts the two-frame sprite change that drawHalloween shows
					// for the chosen option.
					tick = 0;
					halloweenPhase++;
				} else if (Menu.leftPressed() || Menu.rightPressed()) {
					// With optionCount 2 both left and right simply toggle between the two options.
					optionIndex = (optionIndex + 1) % optionCount;
				}
				break;
			case 2:
				if (Menu.firePressed()) {
					halloweenPhase = 0;
					halloweenPage = 0;
					optionIndex = 0;
					if (doubled) {
						Game.setState(57);
					} else {
						Game.setState(18);
					}
				}
				break;
		}
	}

	/**
	 * Draws the backdrop and all twelve slots; option -1 leaves every slot plain, otherwise the
	 * chosen slot is replaced by sprite 314 or 315 placed from that slot's sprite data (column 5
	 * and half of column 3 for x, column 6 and half of column 4 for y).
	 */
	private static void drawSelector(int option, boolean on) {
		SpriteCache.drawSprite(301, Coordinates.centerX, Coordinates.centerY, 0, 0);

		for (int i = 0; i < 12; i++) {
			if (i != option) {
				SpriteCache.drawSprite(i + 302, Coordinates.centerX, Coordinates.centerY, 0, 0);
				continue;
			}
			SpriteCache.drawSprite(on ? 314 : 315, Coordinates.centerX - SpriteCache.spriteInfo[302 + i][5] + (SpriteCache.spriteInfo[302 + i][3] >> 1),
					Coordinates.centerY - SpriteCache.spriteInfo[302 + i][6] + (SpriteCache.spriteInfo[302 + i][4] >> 1), 0, 0);
		}
	}

	public static void paintChristmas(Graphics graphics) {
		SpriteCache.fillScreen(0x1f011d);
		switch (phase) {
			case 0:
				drawSelector(-1, false);

				// Stays empty if subStep holds any value other than 0 or 1.
				DisplayString label = new DisplayString("");

				switch (subStep) {
					case 0:
						label = Fonts.christmasIntroText;
						break;
					case 1:
						label = SpriteCache.text(Texts.christmasPages[index]);
						break;
				}

				Fonts.drawBubble(graphics, 0, 2);
				DisplayString wrapped = Fonts.fillPlaceholders(label);
				DisplayString[] currentLine = {wrapped};
				SpriteCache.drawParagraph(graphics, new short[]{0}, currentLine, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
				break;
			case 1:
				drawSelector(-1, false);
				// The cursor is placed from the sprite data of the slot it points at, so it
				// follows the same twelve entries drawSelector uses.
				Menu.drawCursor(graphics, Coordinates.centerX - SpriteCache.spriteInfo[302 + cursor][5],
						Coordinates.centerY - SpriteCache.spriteInfo[302 + cursor][6] + (SpriteCache.spriteInfo[302 + cursor][4] >> 1));
				break;
			case 2:
				// The chosen slot is marked with sprite 314 when doubled and 315 otherwise.
				drawSelector(cursor, doubled);

				DisplayString text;

				if (doubled)
					text = Fonts.christmasDoubledText;
				else
					text = Fonts.christmasNotDoubledText;

				Fonts.drawBubble(graphics, 0, 2);
				label = Fonts.fillPlaceholders(text);
				DisplayString[] currentLine1 = {label};
				SpriteCache.drawParagraph(graphics, new short[]{0}, currentLine1, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
				break;
		}
		Game.drawSoftKeys(116, -1);
	}

	private static void drawCarousel(Graphics graphics) {
		for (int i = 0; i < 3; i++) {
			// Integer division spreads three items over the 128-pixel width: i = 0, 1, 2 gives 42,
			// 85 and 128, each minus column 3 of sprite 83.
			int x = 128 * (i + 1) / 3 - SpriteCache.spriteInfo[83][3];
			SpriteCache.drawSprite(83, x, 120, 0, 0);
			SpriteCache.drawSprite(32 + i, x, 120, 0, 0);
		}

		DisplayString label = SpriteCache.text(Texts.boxPickPages[itemIndex]);
		Fonts.drawBubble(graphics, 0, 2);
		DisplayString wrapped = Fonts.fillPlaceholders(label);
		DisplayString[] currentLine = {wrapped};
		SpriteCache.drawParagraph(graphics, new short[]{0}, currentLine, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);

		// Soft keys appear only on the first page.
		if (itemIndex == 0) {
			Game.drawSoftKeys(116, -1);
		}
	}

	public static void paintBoxPick(Graphics graphics) {
		SpriteCache.fillScreen(0x1f011d);
		switch (boxPickPhase) {
			case 0:
				drawCarousel(graphics);
				break;
			case 1:
				// blink a highlight behind the chosen item
				if (Game.menuTicks % 6 > 3) {
					graphics.setColor(0xffffff);
					graphics.fillRect((128 * (boxNumber + 1) / 3) - SpriteCache.spriteInfo[83][3] - 9, 112, SpriteCache.spriteInfo[83][3] + 6, SpriteCache.spriteInfo[83][4] + 4);
				}
				drawCarousel(graphics);
				break;
			case 2:
				short[] codes;
				// gameType 1 uses the Christmas result codes, and any other value uses the
				// Halloween ones.
				if (Game.gameType == 1) {
					codes = Texts.boxPickChristmas;
				} else {
					codes = Texts.boxPickHalloween;
				}
				DisplayString label = Fonts.fillPlaceholders(SpriteCache.text(codes[pick]));

				// The text bubble appears only once the open animation has reached its last frame.
				if (fadeStep == 4) {
					Fonts.drawBubble(graphics, 0, 2);
					DisplayString[] currentLine = {label};
					SpriteCache.drawParagraph(graphics, new short[]{0}, currentLine, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
				}

				Fonts.drawOpenBox(graphics, boxNumber + 1, fadeStep);
				// fadeStep advances per paint and is clamped at 4, so after the fifth frame the
				// extra sprite 317 stays shown.
				fadeStep++;
				if (fadeStep > 4) {
					SpriteCache.drawSprite(317, 42, 110, 0, 0);
					fadeStep = 4;
				}

				// The prompt appears together with the moment select starts being accepted in
				// updateBoxPick.
				if (timer > 30) {
					Game.drawSoftKeys(116, -1);
				}
				break;
		}
	}

	/**
	 * With option -1 both items are drawn plain (290 and 296); the chosen item gets a highlight
	 * picked by on and a two-frame sprite instead of its plain one.
	 */
	private static void drawHalloween(int option, boolean on) {
		SpriteCache.drawSprite(288, Coordinates.originX, Coordinates.originY, 0, 0);
		SpriteCache.drawSprite(289, Coordinates.originX, Coordinates.originY, 0, 0);

		if (option == 1 && on) {
			SpriteCache.drawSprite(293, Coordinates.originX, Coordinates.originY, 0, 0);
		} else if (option == 1 && !on) {
			SpriteCache.drawSprite(294, Coordinates.originX, Coordinates.originY, 0, 0);
		}

		if (option == 1) {
			// Math.min(1, tick) gives 291 while tick is 0 and 292 afterwards; paintHalloween
			// increments tick after drawing, so the first result frame shows 291.
			SpriteCache.drawSprite(291 + Math.min(1, tick), Coordinates.originX, Coordinates.originY, 0, 0);
		} else {
			SpriteCache.drawSprite(290, Coordinates.originX, Coordinates.originY, 0, 0);
		}

		SpriteCache.drawSprite(295, Coordinates.originX, Coordinates.originY, 0, 0);

		if (option == 0 && on) {
			SpriteCache.drawSprite(299, Coordinates.originX, Coordinates.originY, 0, 0);
		} else if (option == 0 && !on) {
			SpriteCache.drawSprite(300, Coordinates.originX, Coordinates.originY, 0, 0);
		}

		if (option == 0) {
			SpriteCache.drawSprite(297 + Math.min(1, tick), Coordinates.originX, Coordinates.originY, 0, 0);
		} else {
			SpriteCache.drawSprite(296, Coordinates.originX, Coordinates.originY, 0, 0);
		}
	}

	public static void paintHalloween(Graphics graphics) {
		SpriteCache.fillScreen(0x1f011d);

		switch (halloweenPhase) {
			case 0:
				drawHalloween(-1, false);

				DisplayString label = new DisplayString("");
				switch (halloweenPage) {
					case 0:
						label = Fonts.halloweenIntroText;
						break;
					case 1:
						label = SpriteCache.text(Texts.halloweenPages[0]);
						break;
					case 2:
						label = SpriteCache.text(Texts.halloweenPages[1]);
						break;
				}

				Fonts.drawBubble(graphics, 0, 2);
				DisplayString wrapped = Fonts.fillPlaceholders(label);
				DisplayString[] currentLine = {wrapped};
				SpriteCache.drawParagraph(graphics, new short[]{0}, currentLine, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
				Game.drawSoftKeys(113, -1);
				break;
			case 1:
				drawHalloween(-1, false);

				// The first arrow pair is flagged when option 1 is selected, and the second when
				// any other option is selected.
				Menu.drawArrowPair(graphics,
						Coordinates.originX - SpriteCache.spriteInfo[289][5],
						14 + Coordinates.originY - SpriteCache.spriteInfo[289][6] + (SpriteCache.spriteInfo[289][4] >> 1),
						true, (optionIndex == 1));
				Menu.drawArrowPair(graphics,
						53 + Coordinates.originX - SpriteCache.spriteInfo[295][5],
						(Coordinates.originY) - 15 - SpriteCache.spriteInfo[295][6] + (SpriteCache.spriteInfo[295][4] >> 1),
						false, (optionIndex != 1));
				Game.drawSoftKeys(113, -1);
				break;
			case 2:
				drawHalloween(optionIndex, doubled);

				DisplayString text;

				if (doubled)
					text = Fonts.halloweenDoubledText;
				else
					text = Fonts.halloweenNotDoubledText;

				Fonts.drawBubble(graphics, 0, 2);
				label = Fonts.fillPlaceholders(text);
				DisplayString[] currentLine1 = {label};
				SpriteCache.drawParagraph(graphics, new short[]{0}, currentLine1, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
				Game.drawSoftKeys(113, -1);
				break;
		}
		// tick grows every paint and is only reset when the choice is made, which is what starts
		// the two-frame change above.
		if (tick < Short.MAX_VALUE) {
			tick++;
		}
	}

	public static void updateEaster() {
		switch (easterPhase) {
			case 0:
				// On page 0 fire moves to page 1; on page 1 keys 10, 11 and 12 choose items 0, 1
				// and 2 and go straight to the result without a fire.
				if (easterPage == 1) {
					if (KeyInput.isPressed((byte) 10, true)) {
						easterPhase++;
						easterPage = 0;
						animStep = 0;
						choice = 0;
					} else if (KeyInput.isPressed((byte) 11, true)) {
						easterPhase++;
						easterPage = 0;
						animStep = 0;
						choice = 1;
					} else if (KeyInput.isPressed((byte) 12, true)) {
						easterPhase++;
						easterPage = 0;
						animStep = 0;
						choice = 2;
					}
				} else if (Menu.firePressed())
					easterPage++;
				break;
			case 1:
				if (Menu.firePressed()) {
					animStep = 0;
					easterPhase = 0;
					choice = 0;
					// loading is true only while Fonts.updateOffer runs.
					loading = true;
					Fonts.updateOffer();
					loading = false;
					// After updateOffer, dealIntroStep is set to -1 and fresh win and lose texts
					// are picked before switching to state 5.
					Fonts.dealIntroStep = -1;
					Fonts.bonusWinText = Texts.pick(Texts.bonusWin);
					Fonts.bonusLoseText = Texts.pick(Texts.bonusLose);
					Game.setState(5);
				}
				break;
		}
	}

	/**
	 * Each of the three items has a block of five sprites starting at 273, 278 and 283; unchosen
	 * items show their first sprite, and option -1 shows all three that way.
	 */
	private static void drawEaster(int option, boolean on) {
		SpriteCache.drawSprite(272, Coordinates.originX, Coordinates.originY, 0, 0);

		if (option != 0) {
			SpriteCache.drawSprite(273, Coordinates.originX, Coordinates.originY, 0, 0);
		}
		if (option != 1) {
			SpriteCache.drawSprite(278, Coordinates.originX, Coordinates.originY, 0, 0);
		}
		if (option != 2) {
			SpriteCache.drawSprite(283, Coordinates.originX, Coordinates.originY, 0, 0);
		}

		// the chosen item animates through its frames; after the third one the off-state adds the last frame
		switch (option) {
			case 0:
				// Frames run start + 0 to start + 3; for example with option 1, animStep 5 and on
				// false, this draws 281 and the line below adds 282.
				SpriteCache.drawSprite(273 + Math.min(3, animStep), Coordinates.originX, Coordinates.originY, 0, 0);
				if (animStep >= 3 && !on) {
					SpriteCache.drawSprite(273 + Math.min(4, animStep), Coordinates.originX, Coordinates.originY, 0, 0);
				}
				break;
			case 1:
				SpriteCache.drawSprite(278 + Math.min(3, animStep), Coordinates.originX, Coordinates.originY, 0, 0);
				if (animStep >= 3 && !on) {
					SpriteCache.drawSprite(278 + Math.min(4, animStep), Coordinates.originX, Coordinates.originY, 0, 0);
				}
				break;
			case 2:
				SpriteCache.drawSprite(283 + Math.min(3, animStep), Coordinates.originX, Coordinates.originY, 0, 0);
				if (animStep >= 3 && !on) {
					SpriteCache.drawSprite(283 + Math.min(4, animStep), Coordinates.originX, Coordinates.originY, 0, 0);
				}
				break;
		}
	}

	public static void paintEaster(Graphics graphics) {
		SpriteCache.fillScreen(0x1f011d);

		switch (easterPhase) {
			case 0:
				drawEaster(-1, false);

				DisplayString label = new DisplayString("");
				switch (easterPage) {
					case 0:
						label = Fonts.easterIntroText;
						// Soft keys are shown only on the intro page.
						Game.drawSoftKeys(113, -1);
						break;
					case 1:
						label = SpriteCache.text(Texts.easterQuestion[0]);
						break;
				}

				Fonts.drawBubble(graphics, 0, 2);
				DisplayString wrapped = Fonts.fillPlaceholders(label);
				DisplayString[] currentLine = {wrapped};
				SpriteCache.drawParagraph(graphics, new short[]{0}, currentLine, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
				break;
			case 1:
				// choice is the item picked in updateEaster, so the result shows its animation.
				drawEaster(choice, doubled);

				DisplayString text;

				if (doubled)
					text = Fonts.easterDoubledText;
				else
					text = Fonts.easterNotDoubledText;

				Fonts.drawBubble(graphics, 0, 2);
				label = Fonts.fillPlaceholders(text);
				DisplayString[] currentLine1 = {label};
				SpriteCache.drawParagraph(graphics, new short[]{0}, currentLine1, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
				Game.drawSoftKeys(116, -1);
				break;
		}
		// animStep counts paints and restarts whenever a choice is made.
		if (animStep < Short.MAX_VALUE) {
			animStep++;
		}
	}

	public static void updateIntro() {
		// Result text is re-picked on the first update of the screen unless coming from screen 7.
		if (Game.ticks == 0 && Game.previousState != 7) {
			Fonts.resultText = Texts.pick(Texts.bonusIntro);
		}

		if (Menu.firePressed()) {
			// gameType 1 goes to state 56, 3 to 58 and 2 to 4; any other value keeps the current
			// state even after fire.
			if (Game.gameType == 1) {
				Game.setState(56);
			} else if (Game.gameType == 3) {
				Game.setState(58);
			} else if (Game.gameType == 2) {
				Game.setState(4);
			}
		}
	}

	public static void paintIntro(Graphics graphics) {
		// Unlike the other screens this one draws the menu background instead of the solid fill.
		Menu.drawBackground(true);
		DisplayString[] currentLine = {Fonts.fillPlaceholders(Fonts.resultText)};
		short[] lineCodes = {0};
		Fonts.drawBubble(graphics, 0, 2);
		SpriteCache.drawParagraph(graphics, lineCodes, currentLine, 8, 7, 112, 0, 1, SpriteCache.lineHeights[0] - 4, 16);
		Game.drawSoftKeys(113, 114);
	}
}
