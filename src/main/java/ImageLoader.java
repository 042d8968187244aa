/*
 * A 128 by 160 canvas that loads lower-cased root PNG resources, yielding null on failure, and
 * pauses the game on interrupt.
 */
import javax.microedition.lcdui.Image;

final class ImageLoader extends BaseCanvas {
	ImageLoader() {
		super(128, 160);
	}

	public final Image loadImage(String name) {
		try {
			return Image.createImage("/" + name.toLowerCase() + ".png");
		} catch (Exception e) {
			System.out.println("Could not find image for " + name);
			return null;
		}
	}

	public final void interrupt() {
		Game.paused = true;
	}
}
