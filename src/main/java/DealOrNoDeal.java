/*
 * The MIDlet the phone starts. The first startApp creates Menu, whose constructor sets the frame
 * rate, and Game, whose constructor makes the canvas, then runs Game's loop on its own thread and
 * shows the canvas. A later startApp shows the canvas again, which undoes the pause that pauseApp
 * set through Game.pauseGame. destroyApp ends the loop.
 */
import javax.microedition.midlet.MIDlet;

public final class DealOrNoDeal extends MIDlet {
	static DealOrNoDeal instance;
	static Thread runner;

	protected void startApp() {
		if (instance == null) {
			instance = this;
			new Menu();
			runner = new Thread(new Game());
			runner.start();
		}
		Game.showGameCanvas();
	}

	protected void pauseApp() {
		Game.pauseGame();
	}

	protected void destroyApp(boolean unconditional) {
		Game.finished = true;
	}
}
