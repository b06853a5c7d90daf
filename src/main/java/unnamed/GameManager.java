package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import billing.SmsBilling;

/**
 * The game's dialogs and its activation. Shows one dialog at a time over the
 * screen that owns it, asks the carrier's billing to charge the activation
 * message, and keeps the activation in the record store.
 */
public class GameManager {

	/** Key sent for the left soft key: confirm. */
	private static final int KEY_CONFIRM = 1000;
	/** Key sent for the right soft key: refuse. */
	private static final int KEY_REFUSE = 1001;

	/** Record store that holds the activation. */
	private static final String ACTIVATION_RECORD = "start11";

	private static MIDlet midlet;
	/** The scene that gets the dialog's result. */
	private static Scene scene;
	private static int screenWidth;
	private static int screenHeight;

	/** Lines of the open dialog, or null if none is open. */
	private static volatile String[] lines;
	/** True if the open dialog asks for the activation charge, false for a notice. */
	private static boolean chargeAsked;

	private GameManager() {
	}

	/**
	 * Keep the MIDlet that the billing requests are made with.
	 *
	 * @param m The MIDlet
	 */
	public static void register(MIDlet m) {
		midlet = m;
	}

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Make the given scene the one that gets the dialog's result.
	 *
	 * @param s The scene
	 */
	public static void registerScene(Scene s) {
		scene = s;
	}

	/**
	 * Start a game in the given scene: it gets 1 at once if the game is
	 * activated, else the activation dialog opens for it.
	 *
	 * @param s The scene
	 */
	public static void show(Scene s) {
		scene = s;
		if (hasRecord(ACTIVATION_RECORD)) {
			s.onResult(1, (byte) 0);
		} else {
			open(Config.feePrompts, true);
		}
	}

	/**
	 * On a new game, open the activation dialog.
	 *
	 * @param newGame True for a game not activated yet
	 */
	public static void setNewGame(boolean newGame) {
		if (newGame) {
			open(Config.feePrompts, true);
		}
	}

	/**
	 * Store the record store of the given name, holding the given value, and
	 * show the activation notice.
	 *
	 * @param name The record store's name
	 * @param value The value it holds
	 */
	public static void showDialog(String name, String value) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			byte[] data = value.getBytes();
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception ex) {
			// the activation is asked again on the next launch
		}
		open(Config.successPrompts, false);
	}

	/**
	 * @param name A record store's name
	 * @return True if a record store of that name exists
	 */
	public static boolean hasRecord(String name) {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return True if a dialog is open
	 */
	public static boolean isActive() {
		return lines != null;
	}

	/**
	 * Close the dialog, if one is open, and give the scene 1.
	 */
	public static void close() {
		lines = null;
		scene.onResult(1, (byte) 0);
	}

	/**
	 * Feed a key to the open dialog. Confirming the activation asks the
	 * billing to charge it; the scene gets 1 if it was paid, else 0.
	 * Refusing it gives 0. A notice closes on either key, with no result.
	 *
	 * @param key KEY_CONFIRM, KEY_REFUSE or another key
	 */
	public static void sendKey(int key) {
		if (lines == null || (key != KEY_CONFIRM && key != KEY_REFUSE)) {
			return;
		}
		lines = null;
		if (chargeAsked) {
			boolean paid = key == KEY_CONFIRM && SmsBilling.charge(midlet, Config.activationCode);
			scene.onResult(paid ? 1 : 0, (byte) 0);
		}
	}

	/**
	 * Draw the open dialog: a box with its lines and its soft-key labels.
	 *
	 * @param g Graphics to draw with
	 */
	public static void paint(Graphics g) {
		// the key thread may close the dialog while it is drawn
		String[] shown = lines;
		if (shown == null) {
			return;
		}
		Font f = g.getFont();
		int h = f.getHeight();
		int boxHeight = (shown.length + 1) * h + 12;
		int y = (screenHeight - boxHeight) / 2;

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(8, y, screenWidth - 16, boxHeight);
		g.setColor(0xffff00);
		g.drawRect(8, y, screenWidth - 17, boxHeight - 1);
		g.setColor(0xffffff);
		for (int i = 0; i < shown.length; i++) {
			g.drawString(shown[i], screenWidth / 2, y + 4 + i * h, Graphics.HCENTER | Graphics.TOP);
		}
		g.drawString("\u786e\u5b9a", 12, y + boxHeight - h - 4, Graphics.LEFT | Graphics.TOP);
		g.drawString("\u8fd4\u56de", screenWidth - 12, y + boxHeight - h - 4, Graphics.RIGHT | Graphics.TOP);
	}

	private static void open(String[] dialogLines, boolean asksCharge) {
		lines = dialogLines;
		chargeAsked = asksCharge;
	}
}
