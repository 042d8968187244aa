/*
 * A 176 by 204 canvas that loads images as lowercase PNG resources from the resource root,
 * returning null when missing, and pauses the game when interrupted.
 */
import javax.microedition.lcdui.Image;

final class ImageScreen extends BaseCanvas {

    ImageScreen() {
        super(176, 204);
    }

    @Override
    public final Image loadImage(String name) {
        try {
            return Image.createImage("/" + name.toLowerCase() + ".png");
        } catch (Exception ex) {
            System.out.println("Could not find image for " + name);
        }
        return null;
    }

    @Override
    public final void interrupt() {
        Game.paused = true;
    }
}
