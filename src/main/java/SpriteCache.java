/*
 * Loads, caches and draws sprites for a fixed 128 by 160 screen, builds bitmap-font glyph metrics,
 * and offers a fixed-point sine lookup and a gradient fill. loadTables must run first: it turns
 * the strip tables into per-glyph metrics and reads each PNG header to estimate each image's pixel
 * count. Callers request images with clearMarks and markIndex. reloadMarked then frees images no
 * longer wanted, loads the marked ones largest first while repainting a progress display, and
 * records that set so that flush can release it later. drawSprite clips and draws a region of a
 * cached image through the Graphics given to setGraphics, and text drawing goes through FontEngine
 * with fonts from Menu.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteCache
{
    // Sine lookup table used by sineOf()
    private static final int[] sineTable = {
            0, 804, 1608, 2412, 3216, 4019, 4821, 5623,
            6424, 7223, 8022, 8820, 9616, 10411, 11204, 11996,
            12785, 13573, 14359, 15142, 15924, 16703, 17479, 18253,
            19024, 19792, 20557, 21319, 22078, 22834, 23586, 24334,
            25079, 25820, 26557, 27291, 28020, 28745, 29465, 30181,
            30893, 31600, 32302, 32999, 33692, 34379, 35061, 35738,
            36409, 37075, 37736, 38390, 39039, 39682, 40319, 40950,
            41575, 42194, 42806, 43411, 44011, 44603, 45189, 45768,
            46340, 46905, 47464, 48014, 48558, 49095, 49624, 50145,
            50659, 51166, 51664, 52155, 52638, 53113, 53580, 54039,
            54490, 54933, 55367, 55794, 56211, 56620, 57021, 57413,
            57797, 58171, 58537, 58895, 59243, 59582, 59913, 60234,
            60546, 60849, 61144, 61429, 61704, 61970, 62227, 62475,
            62713, 62942, 63161, 63371, 63571, 63762, 63943, 64114,
            64276, 64428, 64570, 64703, 64826, 64939, 65042, 65136,
            65219, 65293, 65357, 65412, 65456, 65491, 65515, 65530,
            65535};

    // Bit mask of the images loaded by the previous reload
    private static int[] prevMarks = new int[4];

    // Bit mask of the images requested for the next reload
    private static int[] marks = new int[4];

    // Number of images set in marks
    private static int markCount;

    // Ring buffer used while searching a PNG header for a chunk type
    private static byte[] ringBuffer = new byte[6];

    // PNG chunk type whose data holds the image width and height
    private static byte[] chunkType = {0x49, 0x48, 0x44, 0x52}; // IHDR
    
    // Width and height of each loaded image
    private static short[][] imageSizes;

    // Image resource paths, indexed by image id
    private static String[] resourcePaths = {"/BOARD.png", "/MAIN.png", "/SCENE.png", "/TEXT.png", "/BIG_N.png", "/SMALL_N.png", "/PRIZES.png", "/BIG_BOX.png", null, "/SMALL_BOX.png", "/BOARD_P.png", "/E_250K.png", "/SPLASH.png", "/SOFTKEYS.png", "/OFFER.png", "/INTRO.png", "/NOEL.png", "/BOARD_250.png", "/menuelem.png", "/CLAUDE.png", "/KATIE.png", "/WALTER.png", "/MAIN_T.png", "/SILVIA.png", "/Y_ARR.png", "/BILL.png", "/FADIL.png", "/DAVE.png", "/SHARON.png", "/MARY.png", "/CALC.png", "/JULIE.png", "/SIMON.png", "/JOHN.png", "/PETE.png", "/BRIDGET.png", "/ZOE.png", "/SALLY.png", "/IAN.png", "/MARK.png", "/MIKE.png", "/CONSTANCE.png", "/SARAH.png", "/RIYA.png", "/NOEL_A.png", null, "/INTRO_N.png", "/P_BOX.png", "/EAST.png", "/HALL.png", "/CHRI.png", "/SB_SEAL.png", "/TRIP.png", "/B_GAMBLE.png", "/BANKER_SEAL.png", "/TYPHON.png", "/EA.png", "/ENDEMOL.png", "/CIRCLE.png", "/small_p.png"};
    /**
     * Image ids that are drawn whole through three-value spriteInfo rows offset by (-5, 0); each
     * position here lines up with the same position in holderSprites.
     */
    final static int[] portraitImages = {19, 20, 21, 23, 25, 26, 27, 28, 29, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43};

    /**
     * Sprite ids parallel to portraitImages: entry k is the spriteInfo row whose image id is
     * portraitImages[k], so sprite 192 is {19, -5, 0} and sprite 210 is {23, -5, 0}. drawSprite
     * reads spriteInfo rows by their length (1, 3, 5 or 7 values), and null rows carry no layout
     * at all.
     */
    final static int[] holderSprites = {192, 193, 194, 210, 213, 214, 215, 216, 217, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240, 241, 242, 243};

    // Each sprite: image index, then optionally source x, y, then clip width, height, then anchor offsets
    final static short[][] spriteInfo = new short[][]
    {
        new short[] { 0, 0, 14, 14, 14 },
        new short[] { 0, 0, 0, 14, 14 },
        new short[] { 1, 0, 0, 128, 34, 0x0040, (short)-46 },
        new short[] { 1, 0, 160, 128, 38, 0, (short)-122 },
        new short[] { 58, 5, 8},
        new short[] { 2, 0, 0, 128, 53, 0, (short)-107 },
        new short[] { 3, 0, 66, 118, 33, 59, 0 },
        new short[] { 3, 0, 99, 118, 33, 59, 0 },
        new short[] { 3, 0, 0, 118, 33, 59, 0 },
        new short[] { 3, 0, 33, 118, 33, 59, 0 },
        new short[] { 4, 0, 406, 45, 29 },
        new short[] { 4, 0, 435, 45, 29 },
        new short[] { 4, 0, 377, 45, 29 },
        new short[] { 4, 0, 319, 45, 29 },
        new short[] { 4, 0, 348, 45, 29 },
        new short[] { 4, 0, 464, 45, 29 },
        new short[] { 4, 0, 580, 45, 29 },
        new short[] { 4, 0, 609, 45, 29 },
        new short[] { 4, 0, 551, 45, 29 },
        new short[] { 4, 0, 493, 45, 29 },
        new short[] { 4, 0, 522, 45, 29 },
        new short[] { 4, 0, 87, 45, 29 },
        new short[] { 4, 0, 116, 45, 29 },
        new short[] { 4, 0, 58, 45, 29 },
        new short[] { 4, 0, 0, 45, 29 },
        new short[] { 4, 0, 29, 45, 29 },
        new short[] { 4, 0, 145, 45, 29 },
        new short[] { 4, 0, 261, 45, 29 },
        new short[] { 4, 0, 290, 45, 29 },
        new short[] { 4, 0, 232, 45, 29 },
        new short[] { 4, 0, 174, 45, 29 },
        new short[] { 4, 0, 203, 45, 29 },
        new short[] { 5, 0, 112, 13, 8 },
        new short[] { 5, 0, 120, 13, 8 },
        new short[] { 5, 0, 104, 13, 8 },
        new short[] { 5, 0, 88, 13, 8 },
        new short[] { 5, 0, 96, 13, 8 },
        new short[] { 5, 0, 128, 13, 8 },
        new short[] { 5, 0, 160, 13, 8 },
        new short[] { 5, 0, 168, 13, 8 },
        new short[] { 5, 0, 152, 13, 8 },
        new short[] { 5, 0, 136, 13, 8 },
        new short[] { 5, 0, 144, 13, 8 },
        new short[] { 5, 0, 24, 13, 8 },
        new short[] { 5, 0, 32, 13, 8 },
        new short[] { 5, 0, 16, 13, 8 },
        new short[] { 5, 0, 0, 13, 8 },
        new short[] { 5, 0, 8, 13, 8 },
        new short[] { 5, 0, 40, 13, 8 },
        new short[] { 5, 0, 72, 13, 8 },
        new short[] { 5, 0, 80, 13, 8 },
        new short[] { 5, 0, 64, 13, 8 },
        new short[] { 5, 0, 48, 13, 8 },
        new short[] { 5, 0, 56, 13, 8 },
        new short[] { 6, 0, 0, 11, 9, (short)-17, 45 },
        new short[] { 6, 11, 0, 16, 9, (short)-15, 45 },
        new short[] { 6, 27, 0, 17, 9, (short)-14, 45 },
        new short[] { 6, 0, 9, 11, 7, (short)-17, 44 },
        new short[] { 6, 11, 9, 11, 7, (short)-17, 44 },
        new short[] { 6, 22, 9, 17, 7, (short)-14, 44 },
        new short[] { 6, 0, 16, 17, 7, (short)-14, 44 },
        new short[] { 6, 17, 16, 23, 7, (short)-11, 44 },
        new short[] { 6, 0, 23, 23, 7, (short)-11, 44 },
        new short[] { 6, 23, 23, 23, 7, (short)-11, 44 },
        new short[] { 6, 0, 30, 23, 7, (short)-11, 44 },
        new short[] { 6, 0, 37, 32, 10, (short)-7, 45 },
        new short[] { 6, 0, 47, 33, 9, (short)-6, 45 },
        new short[] { 6, 0, 56, 33, 9, (short)-6, 45 },
        new short[] { 6, 0, 65, 39, 11, (short)-3, 46 },
        new short[] { 6, 0, 76, 39, 11, (short)-3, 46 },
        new short[] { 6, 0, 87, 39, 11, (short)-3, 46 },
        new short[] { 6, 0, 98, 39, 9, (short)-3, 45 },
        new short[] { 6, 0, 107, 39, 10, (short)-3, 45 },
        new short[] { 6, 0, 117, 39, 9, (short)-3, 45 },
        new short[] { 6, 0, 126, 45, 9, 0, 45 },
        new short[] { 6, 0, 135, 45, 9, 0, 45 },
        null,
        new short[] { 7, 0, 186, 80, 57, 18, 20 },
        new short[] { 7, 0, 107, 80, 79, 18, 42 },
        new short[] { 7, 0, 0, 80, 107, 18, 70 },
        new short[] { 8, 0, 186, 80, 57, 18, 20 },
        new short[] { 8, 0, 107, 80, 79, 18, 42 },
        new short[] { 8, 0, 0, 80, 107, 18, 70 },
        new short[] { 9, 0, 0, 28, 19, 7, 7 },
        new short[] { 10, 0, 184, 49, 12, (short)-15, (short)-15 },
        new short[] { 10, 0, 42, 49, 14, (short)-15, (short)-27 },
        new short[] { 10, 0, 196, 49, 12, (short)-15, (short)-41 },
        new short[] { 10, 0, 172, 49, 12, (short)-15, (short)-53 },
        new short[] { 10, 0, 28, 49, 14, (short)-15, (short)-65 },
        new short[] { 10, 0, 256, 49, 12, (short)-15, (short)-79 },
        new short[] { 10, 0, 134, 49, 13, (short)-15, (short)-91 },
        new short[] { 10, 0, 232, 49, 12, (short)-15, (short)-104 },
        new short[] { 10, 0, 147, 49, 13, (short)-15, (short)-116 },
        new short[] { 10, 0, 56, 49, 13, (short)-15, (short)-129 },
        new short[] { 10, 0, 121, 49, 13, (short)-15, (short)-142 },
        new short[] { 10, 0, 220, 49, 12, (short)-64, (short)-15 },
        new short[] { 10, 0, 14, 49, 14, (short)-64, (short)-27 },
        new short[] { 10, 0, 244, 49, 12, (short)-64, (short)-41 },
        new short[] { 10, 0, 268, 49, 12, (short)-64, (short)-53 },
        new short[] { 10, 0, 0, 49, 14, (short)-64, (short)-65 },
        new short[] { 10, 0, 208, 49, 12, (short)-64, (short)-79 },
        new short[] { 10, 0, 95, 49, 13, (short)-64, (short)-91 },
        new short[] { 10, 0, 160, 49, 12, (short)-64, (short)-104 },
        new short[] { 10, 0, 82, 49, 13, (short)-64, (short)-116 },
        new short[] { 10, 0, 108, 49, 13, (short)-64, (short)-129 },
        new short[] { 10, 0, 69, 49, 13, (short)-64, (short)-142 },
        new short[] { 11, 0, 145, 62, 26, (short)-34, (short)-97 },
        new short[] { 11, 0, 107, 65, 38, (short)-31, (short)-94 },
        new short[] { 11, 0, 0, 110, 57, (short)-6, (short)-103 },
        new short[] { 11, 0, 57, 128, 50, 0, (short)-110 },
        new short[] { 11, 0, 171, 128, 23, 0, (short)-137 },
        new short[] { 11, 65, 107, 62, 26, (short)-34, (short)-97 },
        new short[] { 12, 0, 0, 128, 160 },
        new short[] { 13, 0, 33, 9, 10, 4, 5 },
        new short[] { 13, 0, 11, 12, 11, 5, 5 },
        new short[] { 13, 0, 52, 9, 9, 4, 4 },
        new short[] { 13, 0, 43, 12, 9, 5, 4 },
        new short[] { 13, 0, 76, 10, 7, 4, 3 },
        new short[] { 13, 5, 83, 7, 5, 3, 2 },
        new short[] { 13, 0, 90, 7, 5, 3, 2 },
        new short[] { 13, 0, 83, 5, 7, 2, 3 },
        new short[] { 13, 0, 69, 5, 7, 2, 3 },
        new short[] { 13, 0, 61, 14, 8, 6, 4 },
        new short[] { 13, 0, 0, 7, 11, 3, 5 },
        new short[] { 13, 0, 22, 7, 11, 3, 5 },
        new short[] { 14, 0, 51, 52, 17 },
        new short[] { 14, 22, 34, 6, 17 },
        new short[] { 14, 14, 34, 8, 17 },
        new short[] { 14, 6, 85, 3, 3 },
        new short[] { 14, 0, 68, 52, 17 },
        new short[] { 14, 8, 0, 6, 17 },
        new short[] { 14, 0, 0, 8, 17 },
        new short[] { 14, 3, 85, 3, 3 },
        new short[] { 14, 0, 17, 52, 17 },
        new short[] { 14, 8, 34, 6, 17 },
        new short[] { 14, 0, 34, 8, 17 },
        new short[] { 14, 0, 85, 3, 3 },
        new short[] { 15, 0, 0, 128, 160 },
        new short[] { 16, 0, 0, 128, 161 },
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        new short[] { 16, 0, 208, 128, 47, 0, (short)-273 },
        new short[] { 16, 0, 161, 128, 47, 0, (short)-273 },
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        new short[] { 16, 0, 209, 21, 11, (short)-90, (short)-270 },
        new short[] { 16, 21, 209, 21, 8, (short)-90, (short)-272 },
        new short[] { 16, 42, 209, 22, 9, (short)-89, (short)-271 },
        new short[] { 17, 0, 0, 94, 41, 47, 20 },
        new short[] { 17, 0, 57, 75, 16, 42, 8 },
        null,
        new short[] { 18, 0, 0, 61, 54, 31, 27 },
        new short[] { 19, -5, 0},
        new short[] { 20, -5, 0},
        new short[] { 21, -5, 0},
        new short[] { 22, 0, 189, 36, 9, (short)-4, (short)-10 },
        new short[] { 22, 0, 198, 32, 9, (short)-6, (short)-10 },
        new short[] { 22, 0, 110, 30, 22, (short)-8, (short)-3 },
        null,
        new short[] { 22, 0, 132, 44, 21, 0, (short)-4 },
        new short[] { 22, 0, 44, 36, 22, (short)-5, (short)-3 },
        new short[] { 22, 0, 22, 28, 22, (short)-9, (short)-3 },
        new short[] { 22, 0, 66, 37, 22, (short)-4, (short)-3 },
        new short[] { 22, 22, 207, 18, 9, (short)-13, (short)-10 },
        new short[] { 22, 0, 207, 22, 9, (short)-11, (short)-10 },
        new short[] { 22, 0, 180, 42, 9, (short)-1, (short)-10 },
        new short[] { 22, 0, 153, 21, 9, (short)-11, (short)-10 },
        new short[] { 22, 0, 88, 42, 22, (short)-1, (short)-3 },
        new short[] { 22, 0, 171, 36, 9, (short)-3, (short)-10 },
        new short[] { 22, 0, 162, 28, 9, (short)-8, (short)-10 },
        new short[] { 23, -5, 0},
        new short[] { 24, 0, 22, 11, 22, 5, 11 },
        new short[] { 24, 0, 0, 11, 22, 5, 11 },
        new short[] { 25, -5, 0},
        new short[] { 26, -5, 0},
        new short[] { 27, -5, 0},
        new short[] { 28, -5, 0},
        new short[] { 29, -5, 0},
        new short[] { 30, 0, 0, 100, 100 },
        new short[] { 30, 72, 100, 15, 12, (short)-22, (short)-60 },
        new short[] { 30, 0, 131, 14, 12, (short)-23, (short)-50 },
        new short[] { 30, 43, 131, 14, 11, (short)-36, (short)-50 },
        new short[] { 30, 14, 131, 15, 12, (short)-49, (short)-49 },
        new short[] { 30, 29, 131, 14, 11, (short)-62, (short)-50 },
        new short[] { 30, 72, 131, 16, 10, (short)-22, (short)-41 },
        new short[] { 30, 16, 143, 15, 9, (short)-36, (short)-42 },
        new short[] { 30, 0, 143, 16, 10, (short)-48, (short)-41 },
        new short[] { 30, 57, 131, 15, 10, (short)-62, (short)-41 },
        new short[] { 30, 57, 100, 15, 13, (short)-36, (short)-60 },
        new short[] { 30, 87, 100, 13, 12, (short)-50, (short)-61 },
        new short[] { 30, 0, 100, 57, 31, (short)-21, (short)-60 },
        new short[] { 31, -5, 0},
        new short[] { 32, -5, 0},
        new short[] { 33, -5, 0},
        new short[] { 34, -5, 0},
        new short[] { 35, -5, 0},
        new short[] { 36, -5, 0},
        new short[] { 37, -5, 0},
        new short[] { 38, -5, 0},
        new short[] { 39, -5, 0},
        new short[] { 40, -5, 0},
        new short[] { 41, -5, 0},
        new short[] { 42, -5, 0},
        new short[] { 43, -5, 0},
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        new short[] { 44, 26, 0, 29, 61, (short)-102, (short)-74 },
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        new short[] { 44, 2, 0, 24, 40, (short)-102, (short)-62 },
        null,
        null,
        null,
        new short[] { 44, 0, 0, 2, 46, (short)-105, (short)-75 },
        new short[] { 45, 0, 7, 14, 7, 0, 10 },
        new short[] { 45, 0, 0, 14, 7, 0, 10 },
        new short[] { 46, 0, 0, 58, 120, (short)-70, (short)-40 },
        new short[] { 47, 0, 0, 50, 46, (short)-38, (short)-114 },
        new short[] { 48, 0, 0, 128, 59 },
        new short[] { 48, 0, 132, 35, 35, (short)-10, 34 },
        new short[] { 48, 35, 96, 36, 36, (short)-10, 36 },
        new short[] { 48, 0, 59, 35, 37, (short)-10, 36 },
        new short[] { 48, 0, 167, 34, 33, (short)-11, 33 },
        new short[] { 48, 0, 200, 21, 6, (short)-17, 19 },
        new short[] { 48, 70, 132, 35, 35, (short)-46, 34 },
        new short[] { 48, 35, 59, 35, 36, (short)-46, 36 },
        new short[] { 48, 0, 96, 35, 36, (short)-46, 36 },
        new short[] { 48, 34, 167, 35, 33, (short)-46, 33 },
        new short[] { 48, 21, 200, 21, 6, (short)-52, 19 },
        new short[] { 48, 71, 96, 35, 35, (short)-82, 34 },
        new short[] { 48, 70, 59, 35, 36, (short)-82, 36 },
        new short[] { 48, 35, 132, 35, 35, (short)-82, 35 },
        new short[] { 48, 69, 167, 34, 32, (short)-82, 32 },
        new short[] { 48, 103, 167, 21, 6, (short)-88, 19 },
        new short[] { 49, 0, 122, 128, 43 },
        new short[] { 49, 0, 0, 45, 69, (short)-72, 66 },
        new short[] { 49, 67, 165, 31, 16, (short)-76, 29 },
        new short[] { 49, 0, 165, 33, 18, (short)-74, 23 },
        new short[] { 49, 91, 183, 33, 13, (short)-73, 16 },
        new short[] { 49, 62, 183, 29, 14, (short)-77, 29 },
        new short[] { 49, 33, 183, 29, 14, (short)-77, 29 },
        new short[] { 49, 0, 69, 55, 53, (short)-6, 50 },
        new short[] { 49, 55, 69, 47, 52, (short)-14, 50 },
        new short[] { 49, 45, 0, 37, 60, (short)-14, 58 },
        new short[] { 49, 82, 0, 14, 60, (short)-14, 57 },
        new short[] { 49, 33, 165, 34, 17, (short)-23, 32 },
        new short[] { 49, 0, 183, 33, 16, (short)-23, 31 },
        new short[] { 50, 0, 0, 122, 159 },
        new short[] { 50, 92, 159, 13, 13, (short)-57, (short)-33 },
        new short[] { 50, 36, 173, 12, 12, (short)-46, (short)-52 },
        new short[] { 50, 24, 173, 12, 12, (short)-68, (short)-52 },
        new short[] { 50, 79, 159, 13, 13, (short)-39, (short)-69 },
        new short[] { 50, 0, 173, 13, 13, (short)-56, (short)-70 },
        new short[] { 50, 105, 159, 13, 13, (short)-75, (short)-69 },
        new short[] { 50, 27, 159, 13, 13, (short)-31, (short)-89 },
        new short[] { 50, 14, 159, 13, 13, (short)-48, (short)-91 },
        new short[] { 50, 40, 159, 13, 13, (short)-65, (short)-91 },
        new short[] { 50, 66, 159, 13, 13, (short)-83, (short)-89 },
        new short[] { 50, 53, 159, 13, 13, (short)-35, (short)-107 },
        new short[] { 50, 0, 159, 14, 14, (short)-81, (short)-106 },
        new short[] { 50, 13, 173, 11, 12, 5, 5 },
        new short[] { 50, 48, 173, 11, 10, 5, 4 },
        new short[] { 51},
        new short[] { 52, 0, 0, 56, 23, 6, 52 },
        new short[] { 53, 0, 0, 113, 20, 64, 0 },
        new short[] { 53, 0, 20, 34, 6 },
        new short[] { 54},
        new short[] { 55},
        new short[] { 56},
        new short[] { 57},
        new short[] { 59, 0, 0, 48, 13 },
        new short[] { 59, 0, 26, 48, 13 },
        new short[] { 59, 0, 39, 48, 13 }
    };

    /**
     * Per font, one pair per glyph strip. loadTables adds up the first values of earlier strips to
     * get a strip's start offset and stores a strip's own first value as the glyph's strip extent.
     * The second value is subtracted from the font's first-strip second value to give a vertical
     * offset. Both this table and offsetTable are indexed by the same strip number, so each font
     * needs a pair for every offsetTable row it has.
     */
    private static byte[][][] frameTable = new byte[][][]
    {
        { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } },
        { { 7, 7 }, { 9, 7 }, { 9, 7 }, { 11, 8 } },
        { { 9, 9 }, { 9, 9 } },
        { { 33, 33 }, { 41, 38 } }
    };

    private static byte[][][] deltas = new byte[][][]
    {
        new byte[][]
        {
            new byte[] { 1, -3 },
            new byte[] { 0, -3 },
            new byte[] { -2, -3 },
            new byte[] { 0, -3 },
            new byte[] { 0, -3 },
            new byte[] { -1, -1 },
            new byte[] { -1, -1 },
            new byte[] { -3, -1 },
            new byte[] { -1, -1 },
            new byte[] { -1, -1 },
            new byte[] { 0, -3 },
            new byte[] { -1, -1 },
            new byte[] { 0, -3 },
            new byte[] { -1, -1 },
            new byte[] { 0, -3 },
            new byte[] { -1, -1 },
            new byte[] { 0, -3 },
            new byte[] { -1, -1 },
            new byte[] { 0, -3 },
            new byte[] { -1, -1 },
            new byte[] { 0, -3 },
            new byte[] { -1, -1 }
        },
        new byte[][]
        {
            new byte[] { 1, -4 },
            new byte[] { 0, -4 },
            new byte[] { -3, -4 },
            new byte[] { 1, -4 },
            new byte[] { 0, -4 },
            new byte[] { 0, -1 },
            new byte[] { 0, -1 },
            new byte[] { -3, -1 },
            new byte[] { 0, -1 },
            new byte[] { 0, -1 }
        },
        new byte[][]
        {
            new byte[] { 0, -3 },
            new byte[] { -1, -3 },
            new byte[] { -3, -3 },
            new byte[] { 0, -3 },
            new byte[] { 0, -3 },
            new byte[] { -1, -1 },
            new byte[] { -1, -1 },
            new byte[] { -4, -1 },
            new byte[] { -1, -1 },
            new byte[] { -1, -1 }
        },
        new byte[][]
        {
            new byte[] { 1, -3 },
            new byte[] { -1, -3 },
            new byte[] { -2, -3 },
            new byte[] { 1, -3 },
            new byte[] { 0, -3 },
            new byte[] { 0, 0 },
            new byte[] { 0, 0 },
            new byte[] { -2, 0 },
            new byte[] { 0, 0 },
            new byte[] { 0, 0 }
        }
    };

    /**
     * Per font and strip, the running offsets of the glyphs in that strip. A row of n+1 values
     * covers n consecutive glyph indices, and glyph k has width row[k+1] - row[k]. In font 1,
     * strip 0 has 27 values, so it holds glyphs 0..25 and glyph 0 spans 0 to 5. Repeated values,
     * as in font 2's run of 71s, give zero-width glyphs.
     */
    private static short[][][] offsetTable = new short[][][]
    {
        new short[][]
        {
            new short[] { 0, 3, 6, 9, 12, 15, 18, 21, 24, 25, 28, 31, 34, 39, 43, 46, 49, 53, 56 },
            new short[] { 0, 3, 6, 9, 12, 17, 20, 23, 26, 29, 32, 35, 38, 41, 44, 47, 50, 51, 53, 56 },
            new short[] { 0, 1, 6, 9, 12, 15, 18, 20, 23, 26, 29, 32, 37, 40, 43, 46, 49, 51, 54 },
            new short[] { 0, 3, 7, 10, 13, 16, 19, 22, 26, 29, 32, 35, 38, 39, 42, 44, 46, 47, 48, 52, 53, 54 },
            new short[] { 0, 3, 7, 8, 11, 14, 15, 20, 23, 26, 29, 32, 35, 36, 39, 42, 45, 50, 54 },
            new short[] { 0, 3, 6, 10, 14, 19, 21 }
        },
        new short[][]
        {
            new short[] { 0, 5, 10, 15, 20, 25, 30, 35, 40, 43, 48, 53, 58, 65, 71, 76, 81, 87, 92, 97, 102, 107, 112, 119, 124, 129, 134 },
            new short[] { 0, 5, 10, 15, 20, 25, 30, 35, 40, 43, 46, 51, 54, 61, 66, 71, 76, 81, 85, 90, 95, 100, 105, 112, 117, 122, 127 },
            new short[] { 0, 5, 9, 14, 19, 25, 30, 35, 40, 45, 50, 56, 61, 66, 71, 76, 79, 84, 88, 92, 95, 98, 104, 107, 110 },
            new short[] { 0, 5, 11, 14, 19, 24, 27, 34, 39, 44, 51, 58, 65, 71, 77, 84, 91, 99, 105, 110, 115, 121, 127, 134, 137 }
        },
        new short[][]
        {
            new short[] { 0, 7, 12, 17, 22, 27, 32, 38, 43, 46, 51, 56, 60, 67, 73 },
            new short[]
            {
                0, 5, 10, 17, 22, 27, 34, 39,
                46, 55, 61, 66, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 71, 71, 71, 71, 71, 71, 71,
                71, 74
            }
        }
    };

    /**
     * Static fields initialise in text order, so this must stay below frameTable or it would read
     * a null array; the four arrays below are sized from it and must follow it for the same
     * reason.
     */
    private static byte frameCount = (byte)frameTable.length;

    /**
     * The first value of each font's first strip, for example 7 for font 1 and 33 for font 3.
     */
    final static byte[] lineHeights = new byte[frameCount];

    /**
     * The second value of each font's first strip; loadTables measures each glyph's vertical
     * offset from it.
     */
    private static byte[] secondBytes = new byte[frameCount];

    /**
     * The largest first value among a font's strips; for font 1 the values 7, 9, 9, 11 give 11.
     */
    private static byte[] maxFirst = new byte[frameCount];

    /**
     * The largest second value among a font's strips; for font 1 the values 7, 7, 7, 8 give 8.
     */
    private static byte[] maxSecond = new byte[frameCount];

    /**
     * Per image id, a one-element array holding the loaded Image, or null while that image is not
     * loaded. loadTables allocates it with one slot per resource path, reloadMarked fills it and
     * flush clears it.
     */
    private static Object[][] imageCache;

    // Per font, per character: offset, width, strip offset, strip width, vertical offset
    private static short[][][] glyphTable;

    /**
     * Derives the per-font metrics above once at class load, so secondBytes is ready before
     * loadTables builds the glyph table from it.
     */
    static
    {
        for (int i = 0; i < frameCount; i++)
        {
            lineHeights[i] = frameTable[i][0][0];
            secondBytes[i] = frameTable[i][0][1];
            maxFirst[i] = 0;
            maxSecond[i] = 0;
            // Every strip, the first one included, is compared so the maxima cover the whole font.
            for (int j = 0; j < frameTable[i].length; j++)
            {
                if (frameTable[i][j][0] > maxFirst[i])
                    maxFirst[i] = frameTable[i][j][0];
                if (frameTable[i][j][1] > maxSecond[i])
                    maxSecond[i] = frameTable[i][j][1];
            }
        }
        // Both fields are declared further down without initialisers, so the values set here are
        // the ones they start with.
        graphics = null;
        progressSkipped = false;
    }

    /**
     * Estimated pixel count (width times height) per image id, taken from the PNG headers in
     * loadTables. It stays zero for a null path, a missing resource, or an image the header scan
     * never reached. reloadMarked uses it to order loading.
     */
    private static int[] imageCost;

    /**
     * The number of resource paths, set by loadTables. flush and the id loops in reloadMarked walk
     * ids 0 to resourceCount - 1, so those loops do nothing before loadTables has run.
     */
    private static byte resourceCount;

    /**
     * Returns the sine of an angle measured in 512 steps per full turn, scaled so that 65535
     * stands for 1. The 129-entry table holds the first quarter wave, and the other three quarters
     * mirror or negate it: step 200 reads entry 56 (41575), and step 300 gives minus entry 44
     * (-33692).
     */
    public static int sineOf(int step) 
    { 
        // Masking with 511 wraps any int into 0..511, negative ones included; -1 becomes 511 and
        // yields -sineTable[1] = -804.
        int iMod512 = step & 511;

        if (iMod512 >= 0 && iMod512 <= 128)
            return sineTable[iMod512];
        if (iMod512 > 128 && iMod512 <= 256)
            return sineTable[256 - iMod512];
        if (iMod512 > 256 && iMod512 <= 384)
            return -sineTable[iMod512 - 256];
        if (iMod512 > 384 && iMod512 < 512)
            return -sineTable[512 - iMod512];
        return 0;
    }

    /**
     * Must run once before any image is marked or loaded, because it builds glyphTable, fills
     * imageCost and allocates imageSizes and imageCache. Exceptions are swallowed in both phases.
     * A failure leaves the rest of that font's glyphs, or the rest of the image costs, at zero
     * instead of stopping start-up.
     */
    static void loadTables() 
    {
        // The first 100 bytes of each PNG are enough to hold the IHDR width and height, which sit
        // at bytes 16 to 23 in a standard PNG.
        byte[] initBuff = new byte[100];

        // GLYPHS

        try 
        {
            // Indexed by font, then by glyph index (the low byte of charIndex), then by metric.
            glyphTable = new short[frameTable.length][255][5];
            // Glyphs are filled by walking character codes 0..254 through charIndex. Several codes
            // therefore land on the same slot (an accented letter shares its base letter's slot),
            // and slots that no code reaches keep zeros.
            for (int fi = 0; fi < frameCount; fi++) 
            {
                // An exception here, such as a glyph index beyond the font's last strip, abandons
                // only the rest of this font; later fonts are still built.
                try 
                {
                    // sub font
                    for (int c = 0; c < 255; c++) 
                    {
                        // char
                        int chInd = (charIndex(c) & 0xFF);
                        // ofBaseVal counts the glyphs in the strips already passed, and settVal
                        // sums those strips' first frameTable values.
                        int ofBaseVal = 0, settVal = 0, i;

                        // find the strip holding this character
                        for (i = 0; i < offsetTable[fi].length;) 
                        {
                            // A row of n+1 offsets holds n glyphs, so the glyph lies past this
                            // strip once its index reaches ofBaseVal + n. For font 1 and glyph 27:
                            // strip 0 holds 26 glyphs, so the walk moves to strip 1 with ofBaseVal
                            // 26 and settVal 7, then stops because 27 < 52.
                            if (chInd >= ofBaseVal + offsetTable[fi][i].length - 1) 
                            {
                                ofBaseVal += offsetTable[fi][i].length - 1;
                                settVal += frameTable[fi][i][0];
                                i++;
                            } else {
                                break;
                            }
                        }

                        // The glyph's start offset within its strip; for glyph 27 in font 1 this
                        // is offsetTable[1][1][1] = 5.
                        glyphTable[fi][chInd][0] = offsetTable[fi][i][(chInd & 0xFF) - ofBaseVal];

                        // The width is the gap to the next offset in the same row, 10 - 5 = 5 for
                        // that glyph.
                        glyphTable[fi][chInd][1] = 
                            (short)(offsetTable[fi][i][(chInd & 0xFF) - ofBaseVal + 1] - offsetTable[fi][i][(chInd & 0xFF) - ofBaseVal]);

                        // The start of the glyph's strip, which is the sum of the first values of
                        // all earlier strips (7 in the example).
                        glyphTable[fi][chInd][2] = (short)settVal;
                        glyphTable[fi][chInd][3] = frameTable[fi][i][0];
                        // The vertical offset relative to the font's first strip: 7 - 7 = 0 in the
                        // example, and 7 - 8 = -1 for font 1's last strip.
                        glyphTable[fi][chInd][4] = (short)(secondBytes[fi] - frameTable[fi][i][1]);
                    }
                } catch (Exception e) { }
            }
        } 
        catch (Exception e) { }

        // DIMENSIONS: read each PNG's IHDR width and height to estimate its memory cost
        int x = 0, y = 0;
        // Byte counters are enough here because initBuff has 100 bytes and there are fewer than
        // 128 resource paths.
        byte i, b;

        try 
        {
            // resourceCount is assigned inside the allocation and stays set even if the scan below
            // fails, so imageSizes and imageCache are still sized from it.
            imageCost = new int[resourceCount = (byte)resourcePaths.length];
            for (i = 0; i < resourceCount; i++) 
            {
                // Reset for each image so that a missing resource costs zero instead of repeating
                // the previous image's size.
                x = 0;
                y = 0;
                // Null paths are skipped and keep the default cost of zero.
                if (resourcePaths[i] != null) 
                {
                    // Only the header bytes are read through this stream; the image itself is
                    // decoded later by loadImage. Paths starting with '/' resolve from the root of
                    // the application's resources.
                    InputStream is = KeyInput.midlet.getClass().getResourceAsStream(resourcePaths[i]);
                    if (is != null) 
                    {
                        // A single read of up to 100 bytes; the stream is closed right away
                        // because only the header is needed.
                        is.read(initBuff, 0, initBuff.length);
                        is.close();

                        // Stays -1 until IHDR is found. If it is never found, the width read below
                        // indexes -1 and throws, and the outer catch then ends the scan for every
                        // remaining image.
                        int chunkIndex = -1;

                        // Clearing the ring keeps bytes left over from the previous file from
                        // matching.
                        for (b = 0; b < 6; b++) 
                            ringBuffer[b] = 0;
                        ringPos = 0;

                        // The loop stops as soon as chunkIndex is set, so only the first IHDR
                        // occurrence counts.
                        for (b = 0; chunkIndex == -1 && b < initBuff.length; b++) 
                        {
                            // Each new byte overwrites the oldest slot and ringPos moves on, so
                            // afterwards ringPos points at the oldest of the six bytes.
                            ringBuffer[ringPos] = initBuff[b];
                            ringPos = (byte)((ringPos + 1) % 6);
                            int matchCount;
                            // The four newest bytes sit at ringPos+2 to ringPos+5 modulo 6, oldest
                            // first; the loop counts how many of them match the chunk type in
                            // order.
                            for (matchCount = 0; matchCount < 4 && ringBuffer[(ringPos + 2 + matchCount) % 6] == chunkType[matchCount]; matchCount++)
                                ;
                            // All four matched, so bytes b-3..b are the chunk type and its data
                            // starts at b+1; in a standard PNG the type sits at 12..15, which
                            // makes chunkIndex 16.
                            if (matchCount == 4) 
                                chunkIndex = b + 1;
                        }

                        // The width is the four bytes after the type, big-endian as PNG specifies.
                        // The & 0xFF keeps only the low 8 bits, so a byte of (byte)0x80 adds 0x80
                        // instead of a negative value.
                        x = (((char)initBuff[chunkIndex] & 0xFF) << 24) + (( (char)initBuff[chunkIndex + 1] & 0xFF) << 16)
                            + (((char)initBuff[chunkIndex + 2] & 0xFF) << 8) + 
                            ((char)initBuff[chunkIndex + 3] & 0xFF);
                        // The height is the next four bytes, read the same way; a 128 by 160 image
                        // gives x = 128 and y = 160.
                        y = (((char)initBuff[chunkIndex + 4] & 0xFF) << 24) + (((char)initBuff[chunkIndex + 5] & 0xFF) << 16)
                            + (((char)initBuff[chunkIndex + 6] & 0xFF) << 8) + ((char)initBuff[chunkIndex + 7] & 0xFF);
                    }
                    // The cost is the pixel count, 20480 for a 128 by 160 image. It is also
                    // written for a non-null path whose resource was missing, and is then zero.
                    imageCost[i] = x * y;
                }
            }
        } catch (Exception e) { }

        // These are allocated after the scan so they exist even if the scan failed; loadImage
        // fills imageSizes one image at a time.
        imageSizes = new short[resourceCount][2];

        imageCache = new Object[resourceCount][];
    }
    
    /**
     * drawSprite and fillScreen both draw through this shared field, so it must be set before
     * either is called.
     */
    static void setGraphics(Graphics g) 
    {
        graphics = g;
    }
    
    /**
     * reloadMarked clears the mark bits but leaves markCount alone, so this is the only place
     * where the count returns to zero.
     */
    public static void clearMarks() 
    {
        for (int i = 0; i < marks.length; i++)
            marks[i] = 0;
        markCount = 0;
    }
    
    /**
     * Adds an image id to the set for the next reloadMarked. An id of -1 is ignored, and an id
     * already marked is not counted again, so repeated marks do not inflate markCount. The four
     * words hold ids 0..127; id 37 sets bit 5 of word 1.
     */
    public static void markIndex(int imageIndex) 
    {
        if (imageIndex != -1 && ((marks[imageIndex >> 5] & 1 << (imageIndex & 31)) == 0)) 
        {
            marks[imageIndex >> 5] |= 1 << (imageIndex & 31);
            markCount++;
        }
    }
    
    /**
     * Releases every image loaded by the last reloadMarked, then empties prevMarks so that a later
     * reload treats nothing as previously loaded; marks is left untouched.
     */
    public static void flush() 
    {
        // w and b walk the bitset in step with the id: id i is bit i % 32 of word i / 32, so id 33
        // is bit 1 of word 1.
        byte w = 0, b = 0;
        
        for (int i = 0; i < resourceCount; i++) 
        {
            if ((prevMarks[w] & 1 << b) != 0) 
                imageCache[i] = null;
            if (++b >= 32) 
            {
                b = 0;
                w++;
            }
        }
        
        for (int i = 0; i < prevMarks.length; i++)
            prevMarks[i] = 0;

    } // flush()
    
    /**
     * Drops previously loaded images that are no longer marked, then loads every marked image
     * largest first while repainting a progress display, and finally records the marked set as
     * loaded. It returns only after all loads are done.
     */
    public static void reloadMarked()
    {
        // Collecting first lets the loads start with as much free heap as the collector can give.
        System.gc();

        // progressSkipped keeps the progress display off for one reload only, since it is reset
        // straight after; if showProgress was already true, progress is still shown.
        if (!progressSkipped)
            showProgress = true;
        progressSkipped = false;
        // KeyInput.midlet is cast to Canvas for repainting, so that object must also be a Canvas.
        // serviceRepaints blocks until the pending paint finishes, so the screen updates even
        // though this method holds the thread.
        if (showProgress) 
        {
            // 0 of 1 is shown before the real count is known.
            loadIndex = 0;
            loadProgress = 1;
            ((Canvas) KeyInput.midlet).repaint();
            ((Canvas) KeyInput.midlet).serviceRepaints();
        }
        byte w = 0, b = 0, i;

        
        // Frees images that were loaded last time but are not marked now, before any new load, so
        // their memory is available for the new images. Images in both sets stay until the load
        // loop replaces them.
        for (i = 0; i < resourceCount; i++) 
        {
            int mask = 1 << b;
            if ((marks[w] & (mask)) == 0)
                if ((prevMarks[w] & mask) != 0)
                    imageCache[i] = null;
            if (++b >= 32) 
            {
                b = 0;
                w++;
            }
        }
        
        System.gc();

        // Both arrays have markCount slots and are filled in id order by the loop below.
        int[] indices = new int[markCount];
        int[] sizes = new int[markCount];
        int ind = 0;
        byte w2 = 0, b2 = 0;

        
        for (i = 0; i < resourceCount; i++) 
        {
            if ((marks[w2] & 1 << b2) != 0) 
            {
                indices[ind] = i;
                sizes[ind] = imageCost[i];
                ind++;
            }
            if (++b2 >= 32) 
            {
                b2 = 0;
                w2++;
            }
        }

        // A bubble sort by descending cost that moves ids together with their costs. Larger costs
        // travel toward index 0, so costs 100, 400, 200 end up as 400, 200, 100. Equal costs are
        // never swapped, so ties keep id order.
        int i2, j2, temp;
        
        // largest images are loaded first
        for (i2 = 0; i2 < markCount - 1; i2++)
            for (j2 = markCount - 2; j2 >= i2; j2--)
                if (sizes[j2] < sizes[j2 + 1]) 
                {
                    temp = sizes[j2];
                    sizes[j2] = sizes[j2 + 1];
                    sizes[j2 + 1] = temp;
                    temp = indices[j2];
                    indices[j2] = indices[j2 + 1];
                    indices[j2 + 1] = temp;
                }
        
        // From here on, loadIndex out of loadProgress drives the display: with 4 images it shows
        // 0, 1, 2 and 3 before each load and 4 once all are done.
        loadProgress = markCount;
        
        for (i = 0; i < markCount; i++) 
        {
            if (showProgress) 
            {
                loadIndex = i;
                ((Canvas) KeyInput.midlet).repaint();
                ((Canvas) KeyInput.midlet).serviceRepaints();
            }
            // A new one-element array replaces any previous entry. If loadImage returns null, the
            // slot holds an array with a null element, and the draw of that image fails inside
            // drawSprite's catch.
            imageCache[indices[i]] = new Image[1];
            imageCache[indices[i]][0] = loadImage(indices[i]);
        }
        if (showProgress) 
        {
            // i equals markCount here, so the final repaint shows loading as complete.
            loadIndex = i;
            ((Canvas) KeyInput.midlet).repaint();
            ((Canvas) KeyInput.midlet).serviceRepaints();
        }
        
        // The loaded set becomes prevMarks for the next reload or flush, and marks is emptied for
        // new requests.
        for (i = 0; i < prevMarks.length; i++) 
        {
            prevMarks[i] = marks[i];
            marks[i] = 0;
        }
        
        // A later reload shows progress again unless progressSkipped is set before it.
        showProgress = false;
        KeyInput.clearKeys();
        
        System.gc();
        // Counts the completed reloads.
        gcRuns++;

    } // reloadMarked()
    
    /**
     * Decodes one image by its path, trying up to three times with garbage collection after each
     * failed attempt, and records its width and height in imageSizes. It returns null when every
     * attempt fails, and the size entry is then left unchanged.
     */
    private static Object loadImage(int resourceIndex)
    {
        Image newImage = null;
        InputStream is = null;
        boolean success = false;

        // The stream is opened from the same path and closed again, while the decode itself goes
        // through Image.createImage.
        try 
        {
            is = DealOrNoDeal.instance.getClass().getResourceAsStream(resourcePaths[resourceIndex]);
            
            // The loop stops at the first non-null image or after three tries.
            for (int i = 0; !success && i < 3; i++) 
            {
                try 
                {
                    // An Exception thrown by the decoder is printed and leaves newImage null, so
                    // the loop tries again.
                    newImage = Image.createImage(resourcePaths[resourceIndex]);
                    System.gc();
                } catch (Exception e) 
                {
                    e.printStackTrace();
                }

                // A failed attempt is followed by two collection requests before the next try.
                if (newImage == null) 
                {
                    System.gc();
                    Runtime.getRuntime().gc();
                } else 
                {
                    success = true;
                }
            }
            
            // If every attempt failed, this throws, skipping the size update and landing in the
            // catch below.
            imageSizes[resourceIndex][0] = (short)((Image) newImage).getWidth();
            imageSizes[resourceIndex][1] = (short)((Image) newImage).getHeight();
            is.close();
        } catch (Exception e) 
        {
            // The stream is closed again on the failure path; if it was never opened, the inner
            // catch swallows the resulting exception.
            try { 
                is.close();
            } catch (Exception e2) { }

        }
        
        System.gc();
        return newImage;
    }
    
    /**
     * Draws the sprite with its reference point at (screenX, screenY). It does nothing for -1 or
     * when the sprite's image is not cached, so callers can draw sprites whose images were not
     * marked without an error.
     */
    static void drawSprite(int spriteId, int screenX, int screenY, int prize, int mode) 
    {
        if (spriteId == -1)
            return;

        short[] sprite = spriteInfo[spriteId];
        Object imageObj = imageCache[sprite[0]];
        if (imageObj == null)
            return;
        
        int dstX, dstY, srcClipX, srcClipY;

        try 
        {
            // The row length picks the layout. Length 1 draws the whole image at the point and
            // length 3 draws it moved by an offset. Length 5 clips a source rectangle to the
            // point, and length 7 does the same with an anchor offset. Any other length draws
            // nothing.
            switch (sprite.length) 
            {

                case 1:
                    dstX = screenX;
                    dstY = screenY;
                    srcClipX = 0;
                    srcClipY = 0;
                    break;

                case 3:
                    // The image goes at the point minus the offset: row {58, 5, 8} at (10, 20)
                    // draws at (5, 12), and a portrait row {19, -5, 0} draws 5 pixels right of the
                    // point.
                    dstX = screenX - sprite[1];
                    dstY = screenY - sprite[2];
                    srcClipX = 0;
                    srcClipY = 0;
                    break;

                case 5:
                    // Shifting the whole image by the source corner puts that corner on the point,
                    // and the clip then shows only w by h pixels. Row {4, 0, 406, 45, 29} at (20,
                    // 30) draws at (20, -376), clipped to (20, 30, 45, 29), which shows source
                    // rows 406 to 434.
                    dstX = screenX - sprite[1];
                    dstY = screenY - sprite[2];
                    srcClipX = screenX;
                    srcClipY = screenY;
                    break;

                case 7:
                    // The anchor offset moves both clip and image, so position (sprite[5],
                    // sprite[6]) inside the clipped area lands on the point. Row {3, 0, 66, 118,
                    // 33, 59, 0} at (64, 80) clips to (5, 80, 118, 33) and draws at (5, 14).
                    srcClipX = screenX - sprite[5];
                    srcClipY = screenY - sprite[6];
                    dstX = screenX - sprite[1] - sprite[5];
                    dstY = screenY - sprite[2] - sprite[6];
                    break;

                default:
                    return;
            }

            if (sprite.length > 3) 
            {
                // setClip replaces whatever clip the caller set instead of narrowing it.
                graphics.setClip(srcClipX, srcClipY, sprite[3], sprite[4]);
            }

            graphics.drawImage((Image) imageCache[sprite[0]][0], dstX, dstY, Graphics.TOP | Graphics.LEFT);

            // Every layout except length 1 ends with the full 128 by 160 clip, so a clip the
            // caller set beforehand is lost. Length-3 rows reset it too, even though they set
            // none.
            if (sprite.length != 1) 
            {
                graphics.setClip(0, 0, 128, 160);
            }
        } catch (ArrayIndexOutOfBoundsException e) 
        {
            // Bad indices or a failed draw are skipped silently, so one broken sprite does not
            // abort the caller's drawing.
            return;
        } catch(Exception e) 
        {
            return;
        }
    }
    
    /**
     * Covers the 128 by 160 screen with an 0xRRGGBB colour through the shared graphics; fillRect
     * still honours the current clip.
     */
    static void fillScreen(int color) 
    {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 128, 160);
    }
    
    /**
     * Sums glyph widths taken from the glyphTable entry for font 1, with no spacing between
     * glyphs; "Ab" gives 5 + 5 = 10. An empty string returns 0 at once.
     */
    static int textWidth(int fontId, String text, int colorOrCharset) 
    {
        int w = 0, l = 0, c, cw;

        if ((l = text.length()) == 0) 
            return 0;

        for (int i = 0; i < l; i++) 
        {
            c = (int)text.charAt(i);
            // Only the low byte of charIndex is used, so an accented letter measures the same as
            // its base letter; code 193 counts as glyph 0.
            cw = glyphTable[1][charIndex(c) & 0xFF][1];
            w += 0 + cw;
        }
        return w;
    }
    
    /**
     * Draws a label with y treated as its vertical middle: with a font height of 12, the y passed
     * on is y - 6 - 2 = y - 8.
     */
    static void drawLabel(int colorsOrFont, DisplayString label, int x, int y, int anchor) 
    {
        FontEngine.setFont(Menu.fonts[colorsOrFont]);
        FontEngine.drawString(label, x, y - FontEngine.getHeight() / 2 - 2, anchor);
    }
    
    /**
     * Wraps string id in a DisplayString; text below does the same for a short id.
     */
    static DisplayString textAt(int id) {
        return FontEngine.createString(id, null);
    }
    static DisplayString text(short id) {
        return FontEngine.createString(id, null);
    }
    
    /**
     * Maps a character code to a glyph index. A-Z give 0..25, a-z give 26..51 and digits give
     * 52..61. Chosen punctuation and Latin-1 symbols get fixed slots from 62, the pound sign gets
     * 93 plus Game.poundOffset, and anything else gets 99. Accented Latin-1 letters return the
     * accent glyph in the high byte and the base letter in the low byte, which is why callers mask
     * with 0xFF.
     */
    private static int charIndex(int charCode)
    {
        int result;

        if (charCode >= 65 && charCode <= 90) 
        {
            result = charCode - 65;
        } else if (charCode >= 97 && charCode <= 122) 
        {
            // 'b' (98) gives 98 - 97 + 26 = 27.
            result = charCode - 97 + 26;
        } else if (charCode >= 48 && charCode <= 57) 
        {
            // '5' (53) gives 53 - 48 + 52 = 57.
            result = charCode - 48 + 52;
        }

        // accented upper-case letters
        else if (charCode >= 192 && charCode <= 196) 
        {
            // + and - bind tighter than <<, which binds tighter than |, so this is ((code - 192 +
            // 83) << 8) | 0. Code 193 gives 84 << 8 = 21504: accent glyph 84, the one code 180
            // maps to, over base glyph 0.
            result = 0 | charCode - 192 + 83 << 8;
        } else if (charCode >= 200 && charCode <= 202) 
        {
            // Base glyph 4 with accent glyphs 83..85 for codes 200..202.
            result = 4 | charCode - 200 + 83 << 8;
        } else if (charCode == 203) 
        {
            // The same packing written out: 87 << 8 | 4, which puts accent glyph 87 (the one code
            // 168 maps to) over base glyph 4.
            result = 22276;
        } else if (charCode >= 204 && charCode <= 206) 
        {
            // Base glyph 8 with accent glyphs 83..85.
            result = 8 | charCode - 204 + 83 << 8;
        } else if (charCode == 207) 
        {
            // 87 << 8 | 8, the diaeresis glyph over base glyph 8.
            result = 22280;
        } else if (charCode >= 210 && charCode <= 214) 
        {
            // Base glyph 14 with accent glyphs 83..87 for codes 210..214.
            result = 0xE | charCode - 210 + 83 << 8;
        } else if (charCode >= 217 && charCode <= 219) 
        {
            // Base glyph 20 with accent glyphs 83..85.
            result = 0x14 | charCode - 217 + 83 << 8;
        } else if (charCode == 220) 
        {
            // 87 << 8 | 20.
            result = 22292;
        }

        // accented lower-case letters
        else if (charCode >= 224 && charCode <= 228) 
        {
            // Base glyph 26 with accent glyphs 83..87.
            result = 0x1A | charCode - 224 + 83 << 8;
        } else if (charCode >= 232 && charCode <= 234) 
        {
            // Base glyph 30 with accent glyphs 83..85.
            result = 0x1E | charCode - 232 + 83 << 8;
        } else if (charCode == 235) 
        {
            // 87 << 8 | 30.
            result = 22302;
        } else if (charCode >= 236 && charCode <= 238) 
        {
            // The base here is glyph 81, a slot no single code maps to, and not glyph 34, which
            // plain 'i' uses.
            result = 0x51 | charCode - 236 + 83 << 8;
        } else if (charCode == 239) 
        {
            // 87 << 8 | 81.
            result = 22353;
        } else if (charCode >= 242 && charCode <= 246) 
        {
            // Base glyph 40 with accent glyphs 83..87.
            result = 0x28 | charCode - 242 + 83 << 8;
        } else if (charCode >= 249 && charCode <= 251) 
        {
            // Base glyph 46 with accent glyphs 83..85.
            result = 0x2E | charCode - 249 + 83 << 8;
        } else if (charCode == 252) 
        {
            // 87 << 8 | 46.
            result = 22318;
        }

        // other characters
        else if (charCode == 209) { result = 62; }
        else if (charCode == 241) { result = 63; }
        else if (charCode == 199) { result = 64; }
        else if (charCode == 231) { result = 65; }
        else if (charCode == 223) { result = 66; }
        else if (charCode == 33) { result = 67; }
        else if (charCode == 34) { result = 68; }
        else if (charCode == 40) { result = 69; }
        else if (charCode == 41) { result = 70; }
        else if (charCode == 46) { result = 71; }
        else if (charCode == 44) { result = 72; }
        else if (charCode == 47) { result = 73; }
        else if (charCode == 58) { result = 74; }
        else if (charCode == 59) { result = 75; }
        else if (charCode == 63) { result = 76; }
        else if (charCode == 95) { result = 77; }
        else if (charCode == 161) { result = 78; }
        else if (charCode == 191) { result = 79; }
        else if (charCode == 45) { result = 80; }
        else if (charCode == 43) { result = 82; }
        else if (charCode == 96) { result = 83; }
        else if (charCode == 180) { result = 84; }
        else if (charCode == 94) { result = 85; }
        else if (charCode == 126) { result = 86; }
        else if (charCode == 168) { result = 87; }
        else if (charCode == 39) { result = 88; }
        else if (charCode == 185) { result = 89; }
        else if (charCode == 176) { result = 90; }
        else if (charCode == 42) { result = 91; }
        else if (charCode == 35) { result = 92; }
        else if (charCode == 163) { result = 93 + Game.poundOffset; }
        else if (charCode == 37) { result = 96; }
        else if (charCode == 38) { result = 97; }
        else if (charCode == 64) { result = 98; }
        else { result = 99; }

        return result;

    } // charIndex()
    
    /**
     * Joins the labels named by labelIds from textPool into one string, each followed by '|'. The
     * string is wrapped to width with FontEngine, and the lines are drawn with y as the block's
     * vertical reference. Font, style and spacing are set on FontEngine before the text is built
     * and measured.
     */
    static void drawParagraph(Graphics g, short[] labelIds, DisplayString[] textPool, int x, int y, int width, int fontId , int effects, int polish, int anchor) 
    {
        FontEngine.setFont(Menu.fonts[fontId]);
        FontEngine.setStyle(effects);
        FontEngine.setSpacing(polish);

        // The combined string takes its format from string 652.
        DisplayString combined = new DisplayString(400, FontEngine.createString(652, null).getFormat());
        
        for (int i = 0; i < labelIds.length; i++) 
        {
            combined.append(textPool[labelIds[i]]).append("|");
        }
        
        // Break positions are written into a fresh 40-element array. The first element of the
        // result is passed to drawLines as the end argument, with 1 as the start.
        short[] breaks = FontEngine.wrapText(combined, new short[40], width, (short)124);
        
        // y is moved up by half the font height and then down by 2.
        FontEngine.drawLines(combined, breaks, 1, breaks[0], x, y - FontEngine.getHeight() / 2 + 2, anchor);
    }
    

    /**
     * Packs three channels into 0xRRGGBB, masking each to 8 bits; (218, 185, 137) gives 0xDAB989.
     */
    static int packRgb(int r, int g, int b) 
    {
        return (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }
    
    /**
     * Fills screen rows 0 to 125 across columns 0 to 127 with a vertical blend from (218, 185,
     * 137) at the top to white at row 125; both the blend and its position are fixed in the body.
     */
    public static void drawGradient(Graphics g, int x, int y, int w, int h, int startR, int startG, int startB) 
    {
        int scanlineCount = 126;
        int t;
        int r, green, blue;
        for (int y0 = 0; y0 < scanlineCount; y0++) 
        {
            // t falls from 126 at row 0 to 0 at row 125; row 62 gives 126 * 63 / 125 = 63.
            t = scanlineCount * (scanlineCount - 1 - y0) / (scanlineCount - 1);

            // Each channel is a linear mix weighted by t. Row 0 gives 126 * 218 / 126 = 218, row
            // 62 gives (63 * 218 + 255 * 63) / 126 = 236, and row 125 gives 255.
            r = (t * 218 + 255 * (scanlineCount - t)) / scanlineCount;
            green = (t * 185 + 255 * (scanlineCount - t)) / scanlineCount;
            blue = (t * 137 + 255 * (scanlineCount - t)) / scanlineCount;

            int color = packRgb(r, green, blue);
            g.setColor(color);

            // Each row is one horizontal line across the 128-pixel width.
            g.drawLine(0, y0, 127, y0);
        }
    }

    /**
     * All members are static, so no instances are made.
     */
    private SpriteCache() { }
    
    private static final byte[] paletteChunkType = new byte[] { 0x50, 0x4C, 0x54, 0x45 }; // PLTE

    // loading progress shown while images are reloaded
    static int loadProgress, loadIndex;
    /**
     * When true, reloadMarked updates loadIndex and loadProgress and repaints between loads.
     */
    static boolean showProgress;
    private static int gcRuns;
    
    /**
     * Shared drawing target, set by setGraphics and used by drawSprite and fillScreen.
     */
    static Graphics graphics;
    
    /**
     * When true as reloadMarked starts, it keeps that call from turning the progress display on;
     * reloadMarked then resets it to false.
     */
    static boolean progressSkipped;
    /**
     * The next write slot in ringBuffer during the IHDR search.
     */
    private static int ringPos;

} // SpriteCache class
