package unnamed;

import game.AbstractMain;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * The screen controller that the MIDlet and the screens share: holds the
 * display, the canvas, the sound player and the text pager, maps the phone's
 * keys and ends the MIDlet.
 */
public abstract class GameMidlet {

	/** Key code of the phone's left soft key. */
	private static final int LEFT_SOFT_KEY = -6;
	/** Key code of the phone's right soft key. */
	private static final int RIGHT_SOFT_KEY = -7;

	/** The sound switch, on at start. */
	public boolean soundEnabled = true;

	private AbstractMain midlet;
	private Display display;
	private GameCanvas canvas;
	/**
	 * One sound player for the controller's whole life, made before the constructor runs.
	 */
	private SoundManager soundManager = new SoundManager();
	private TextPager pager;

	/**
	 * Instantiate the controller.
	 *
	 * @param midlet The MIDlet
	 * @param display The display
	 * @param canvas The game canvas instance
	 */
	public GameMidlet(AbstractMain midlet, Display display, GameCanvas canvas) {
		this.midlet = midlet;
		this.display = display;
		this.canvas = canvas;
		// The pager is built on the canvas, so the canvas must be given before any screen asks for
		// the pager.
		this.pager = new TextPager(canvas);
	}

	public Display getDisplay() {
		return display;
	}

	public GameCanvas getCanvas() {
		return canvas;
	}

	/**
	 * @return The game screen
	 */
	public abstract Screen getGameScreen();

	/**
	 * @return The main menu screen
	 */
	public abstract Screen getMenuScreen();

	/**
	 * Map a key code to what the screens compare: the soft keys to
	 * getLeftKey() and getRightKey(), 5 to FIRE as the help text promises,
	 * a key with a game action to that action, any other key to its own code.
	 *
	 * @param keyCode The key code from the canvas
	 * @return The mapped key
	 */
	public int mapKey(int keyCode) {
		// Soft keys return before getGameAction, so a device that gives them a game action cannot
		// hide them from getLeftKey() and getRightKey().
		if (keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY) {
			return keyCode;
		}
		// Checked ahead of getGameAction, so 5 is FIRE whatever the device maps it to.
		if (keyCode == Canvas.KEY_NUM5) {
			return Canvas.FIRE;
		}
		int action = canvas.getGameAction(keyCode);
		// getGameAction gives 0 for a key with no action; such a key, '#' for one, keeps its own
		// code.
		return action != 0 ? action : keyCode;
	}

	public int getLeftKey() {
		return LEFT_SOFT_KEY;
	}

	public int getRightKey() {
		return RIGHT_SOFT_KEY;
	}

	public int getSelectKey() {
		return getLeftKey();
	}

	public int getBackKey() {
		return getRightKey();
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public TextPager getPager() {
		return pager;
	}

	/**
	 * End the MIDlet and stop the canvas' thread.
	 */
	public void exit() {
		canvas.stop();
		// notifyDestroyed does not call destroyApp, so it is called here first.
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
