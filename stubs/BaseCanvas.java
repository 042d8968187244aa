/*
 * Stand-in for the outside 'more games' cross-promotion library, which cannot be had here. It
 * reads the game list from /moregames (plain UTF-8, one game name a line), shows the names with
 * their icons (the subclass loads /name.png) and goes back on the right soft key; up and down move
 * the selection. It links to no store and shows no ads.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas {
	private final int width;
	private final int height;
	private final Vector names = new Vector();
	private Object[] fonts;
	private boolean running;
	private int selected;
	private int key;

	protected BaseCanvas(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public abstract Image loadImage(String name);

	public abstract void interrupt();

	public void load(byte[] data) {
		names.removeAllElements();
		if (data == null) {
			return;
		}
		String list;
		try {
			list = new String(data, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		int start = 0;
		while (start < list.length()) {
			int end = list.indexOf('\n', start);
			if (end < 0) {
				end = list.length();
			}
			String name = list.substring(start, end).trim();
			if (name.length() > 0) {
				names.addElement(name);
			}
			start = end + 1;
		}
	}

	public void setItems(Object[] fonts) {
		this.fonts = fonts;
	}

	public boolean isAvailable() {
		return names.size() > 0;
	}

	public void reset() {
		running = true;
		selected = 0;
		key = 0;
	}

	public boolean isRunning() {
		return running;
	}

	public void onKey(int code) {
		if (running) {
			key = code;
		}
	}

	public void tick() {
		int code = key;
		key = 0;
		if (code == -7) {
			running = false;
		} else if (code == -1 || code == '2') {
			selected = (selected + names.size() - 1) % names.size();
		} else if (code == -2 || code == '8') {
			selected = (selected + 1) % names.size();
		}
	}

	public void render(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		if (fonts != null && fonts[0] != null) {
			FontEngine.setFont(fonts[0]);
		}
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			int y = 20 + i * 24;
			Image icon = loadImage(name);
			if (icon != null) {
				g.drawImage(icon, 8, y, Graphics.TOP | Graphics.LEFT);
			}
			if (i == selected) {
				g.setColor(0xFFFFFF);
				g.drawRect(4, y - 2, width - 8, 22);
			}
			FontEngine.drawString(new DisplayString(name), 32, y + 9, Graphics.LEFT | Graphics.VCENTER);
		}
	}
}
