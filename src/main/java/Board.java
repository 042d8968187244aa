/*
 * Draws a board of 22 card sprites in two columns of 11 over an animated grey plasma, framed by 29
 * border cells whose sprites cycle through patterns from layoutTable. loadScene sets the card images
 * and resets the border. update redraws the plasma, steps the border pattern and slides a
 * selected card out in mode 2. draw composes backdrop, cards and border according to mode.
 * createOffscreen must run before update, and before draw in modes 0 and 2, since both use the
 * offscreen image; buildPalette fills the grey shades the plasma uses.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board
{
	static final byte[]	scene				= new byte[] { 0, 1, 2, 3, 4,
															5, 6, 7, 8, 9, 10, 11,
															12, 13, 14, 15, 16,
															17, 18, 19, 20, 21,
															22						};
	/**
	 * Each layout lists patterns of cardFrames indices 0 to 28, with a final one-element row
	 * holding its step period. Layout 0 has six patterns and period 6. Layout 1 has one pattern
	 * covering every cell and period 0.
	 */
	private static byte[][][]		layoutTable = { { { 2, 8, 14, 20, 26 },
															{ 3, 9, 19, 25 },
															{ 4, 10, 18, 24 },
															{ 5, 11, 17, 23 },
															{ 0, 6, 12, 16, 22, 28 },
															{ 1, 7, 13, 15, 21,
															27						},
															{ 6 } }, {
															{ 0, 1, 2, 3, 4, 5,
															6, 7, 8, 9, 10, 11,
															12, 13, 14, 15, 16,
															17, 18, 19, 20, 21,
															22, 23, 24, 25, 26,
															27, 28										},
															{ 0 } } };

	private static int				cellWidth				= SpriteCache.spriteInfo[0][3];
	private static int				cellHeight			= SpriteCache.spriteInfo[0][4];
	private static int				rightColumnX		= 128 - cellWidth + 2;
	private static int				rowBaseY				= 0 + 10 * cellHeight;
	/**
	 * A selected card slides 5 pixels per update until its offset exceeds this; if sprite 84's
	 * entry were 40, the limit is 44 and the card vanishes on the ninth update.
	 */
	private static int				maxOffset				= SpriteCache.spriteInfo[84][3] + 4;
	private static int				leftLineX				= cellWidth - 1;
	private static int				rightLineX			= leftLineX + cellWidth
																				* 7 - 2;
	private static int				lineTop					= cellHeight;
	private static int				lineHeight			= cellHeight * 10 - 1;
	private static int				clipX						= leftLineX + 1;
	private static int				clipY						= lineTop;
	/**
	 * The clip area spans 7 cells across and 10 cells down, just inside the two vertical lines.
	 */
	private static int				clipWidth				= (short) (cellWidth
																				* 7 + 1);
	private static int				clipHeight			= (short) (cellHeight * 10);
	static boolean[]	cardVisible			= new boolean[22];
	/**
	 * -1 means no card is sliding; openBox ignores new choices until the current card has gone.
	 */
	static byte					selectedCard		= -1;
	private static int				selectionProgress	= 0;
	private static byte				layoutIndex;
	private static int				stepCounter			= 0;
	private static int				patternIndex		= 0;
	private static byte				mode						= 0;
	/**
	 * Sprite numbers for the 29 border cells; only 0 and 1 are ever stored.
	 */
	private static int[]			cardFrames			= new int[29];
	private static byte[]				cardImageIds		= new byte[22];
	private static int					backImageId			= 189;
	static final short			fullWidth				= (short) clipWidth;
	static final short			fullHeight			= (short) clipHeight;
	private static int			labelY					= cellHeight + 2;
	private static int[]		palette					= new int[256];
	private static Image		offscreen				= null;
	private static short		offscreenWidth	= fullWidth;
	private static short		offscreenHeight	= fullHeight;
	private static short		pixelStep				= 6;
	private static int			noiseOffset			= 0;

	static
	{
		// Tables not used here
		int[] frameDelays = { 15, 12, 10, 8, 5, 0, 0 };
		byte[] shiftedOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
				14, 16, 17, 18, 19, 20, 21, 22, 23 };
		byte[] reversedBlockOrder = { 0, 1, 2, 3, 4, 5, 10, 9, 8, 7, 6, 11, 12,
				13, 14, 15, 16, 17, 18, 19, 20, 21, 22 };
		// The plasma's offscreen image and shades, ready before the first update or draw.
		createOffscreen(fullWidth, fullHeight);
		buildPalette(0);
	}

	/**
	 * imageIds needs at least 22 entries. In mode 3 the frames start at 0, otherwise at 1, and
	 * layout 1 is chosen with its step counter at the start.
	 */
	static void loadScene(byte[] imageIds)
	{
		for (int i = 0; i < 22; i++)
		{
			cardImageIds[i] = imageIds[i];
			cardVisible[i] = true;
		}
		for (int i = 0; i < 29; i++)
		{
			if (mode == 3)
				cardFrames[i] = 0;
			else
				cardFrames[i] = 1;
		}
		layoutIndex = 1;
		stepCounter = 0;
		patternIndex = 0;
	}

	static void loadScene(byte newMode)
	{
		mode = newMode;
		selectionProgress = 0;
	}

	static void openBox(byte card)
	{
		if (selectedCard == -1)
		{
			selectedCard = card;
			selectionProgress = 0;
		}
	}

	static boolean isReady()
	{
		if (selectedCard == -1)
			return true;
		return false;
	}

	static boolean isClosed(int card)
	{
		return cardVisible[card];
	}

	static int boxesLeft()
	{
		int i = 0;
		for (int j = 0; j < 22; j++)
			if (cardVisible[j])
				i++;
		return i;
	}

	static void update()
	{
		renderBackground();
		if (layoutIndex != -1)
		{
			int i;
			if (stepCounter == 0)
			{
				for (i = 0; i < 29; i++)
					cardFrames[i] = 1;
				if (mode == 3)
				{
					for (i = 0; i < layoutTable[layoutIndex][patternIndex].length; i++)
						cardFrames[layoutTable[layoutIndex][patternIndex][i]] = 0;
				}
				// The modulo excludes the period row, so layout 0 with 7 rows cycles patternIndex
				// through 0 to 5.
				patternIndex = ((patternIndex + 1) % (layoutTable[layoutIndex].length - 1));
			}
			// the last entry of a layout holds its step period
			if ((i = layoutTable[layoutIndex][(layoutTable[layoutIndex].length - 1)][0]) > 0)
				stepCounter = ((stepCounter + 1) % i);
			else
				stepCounter = 1;
		}
		switch (mode)
		{
			case 2:
				if (selectedCard != -1)
				{
					selectionProgress += 5;
					if (selectionProgress > maxOffset)
					{
						// Once the card is off the board it stops being drawn and counted, and a
						// new selection becomes possible.
						cardVisible[selectedCard] = false;
						selectedCard = -1;
					}
				}
				break;
		}
	}

	static void draw(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, 128, 160);
		Graphics g = graphics;
		graphics.setColor(0);
		g.drawRect(leftLineX, lineTop, 1, lineHeight);
		g.drawRect(rightLineX, lineTop, 1, lineHeight);
		int i;
		switch (mode)
		{
			case 0:
				drawOffscreen(graphics);
				break;
			case 3:
				g.setColor(12719109);
				g.fillRect(clipX, clipY, clipWidth, clipHeight);
				SpriteCache.drawSprite(188, 64, 80, 0, 0);
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				SpriteCache.drawSprite(backImageId, 64, 80, 0, 0);
				break;
			case 2:
				drawOffscreen(graphics);
				// Cards 0 to 10 slide left with a negative offset and cards 11 to 21 slide right;
				// each uses sprite 84 plus its image id.
				for (i = 0; i < 11; i++)
				{
					if (cardVisible[i])
					{
						int j;
						if (i == selectedCard)
							j = selectionProgress;
						else
							j = 0;
						SpriteCache
								.drawSprite(84 + cardImageIds[i], 0 - j, 0, 0, 0);
					}
				}
				for (i = 11; i < 22; i++)
				{
					if (cardVisible[i])
					{
						int j;
						if (i == selectedCard)
							j = selectionProgress;
						else
							j = 0;
						SpriteCache.drawSprite(84 + cardImageIds[i], j, 0, 0, 0);
					}
				}
		}
		g = graphics;
		int j = 0;
		int k = 0;
		// The top row uses frames 10 to 18 left to right. The left column uses 0 to 9 from
		// rowBaseY upward. The right column uses 19 to 28 downward from one cell below the top.
		for (i = 0; i < 9; i++)
		{
			SpriteCache.drawSprite(cardFrames[(i + 10)], j, 0, 0, 0);
			j += cellWidth;
		}
		int l = rowBaseY;
		for (i = 0; i < 10; i++)
		{
			SpriteCache.drawSprite(cardFrames[i], k, l, 0, 0);
			l -= cellHeight;
		}
		k = rightColumnX - 3;
		l = 0 + cellHeight;
		for (i = 0; i < 10; i++)
		{
			SpriteCache.drawSprite(cardFrames[(i + 19)], k, l, 0, 0);
			l += cellHeight;
		}
		g.setColor(9975307);
		g.drawRect(127, 0, 127, 160);
		g.fillRect(0, 155, 127, 159);
	}

	static void createOffscreen(int width, int height)
	{
		offscreen = Image.createImage(width, height);
		offscreenWidth = (short) width;
		offscreenHeight = (short) height;
		pixelStep = 6;
	}

	static void buildPalette(int level)
	{
		for (int i = 0; i < 256; i++)
		{
			// i << 8 >> 6 equals i * 4 for 0 to 255. A zero sine gives a grey of 128 * 75 / 100 =
			// 96.
			int j = 64 * SpriteCache.sineOf(i << 8 >> 6);
			int k = 0;
			int l = Math.min(255, 128 + (j >> 16)) * 75 / 100;
			palette[i] = SpriteCache.packRgb(l, l, l);
		}
	}

	// Draws an animated plasma pattern into the offscreen image
	static void renderBackground()
	{
		// Fills pixelStep-sized blocks rather than single pixels. Each shade averages four sine
		// waves, and noiseOffset grows by 4 per call to animate them. In wave3 and wave4 the
		// offset is applied before the shift.
		Graphics g = offscreen.getGraphics();
		for (int i = 0; i < offscreenWidth; i += pixelStep)
			for (int j = 0; j < offscreenHeight; j += pixelStep)
			{
				int offset = noiseOffset;
				int y = j;
				int x = i;
				int wave1 = 128 + (128 * SpriteCache.sineOf((x << 1) + offset) >> 16);
				int wave2 = 128 + (128 * SpriteCache.sineOf(y + (offset << 1)) >> 16);
				int wave3 = 128 + (128 * SpriteCache.sineOf(x + y) - offset >> 16);
				int wave4 = 128 + (128 * SpriteCache.sineOf(x - y) + offset >> 16);
				// The min keeps the palette index at or below 255.
				int shade = Math.min(255, (wave1 + wave2 + wave3 + wave4) / 4);
				g.setColor(palette[shade]);
				g.fillRect(i, j, pixelStep, pixelStep);
			}
		noiseOffset += 4;
	}

	private static void drawOffscreen(Graphics graphics)
	{
		// Anchor 17 is Graphics.TOP | HCENTER, so the image is centred on x 64 with its top at
		// labelY.
		graphics.drawImage(offscreen, 64, labelY, 17);
	}
}
