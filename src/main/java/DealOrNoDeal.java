/*
 * The MIDlet the phone starts. The first startApp creates Menu, whose constructor sets the frame
 * rate, and Game, whose constructor makes the canvas, then runs Game's loop on its own thread and
 * shows the canvas. A later startApp shows the canvas again, which undoes the pause that pauseApp
 * set through Game.showTransition. destroyApp ends the loop.
 */
import javax.microedition.midlet.MIDlet;

public final class DealOrNoDeal extends MIDlet {
	static DealOrNoDeal instance;
	static Thread runner;
	/**
	 * Only used as an object whose class loads resources, so it is this MIDlet.
	 */
	static Object fonts;

	protected void startApp() {
		if (instance == null) {
			instance = this;
			fonts = this;
			new Menu();
			runner = new Thread(new Game());
			runner.start();
		}
		Game.showGameCanvas();
	}

	protected void pauseApp() {
		Game.showTransition();
	}

	protected void destroyApp(boolean unconditional) {
		Game.finished = true;
	}
}
