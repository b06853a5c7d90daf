package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The line-clear effect: each full row that the board reports flashes as a
 * light bar over that row for a few updates.
 */
public class Effects {

	/** Updates a reported row keeps flashing. */
	private static final int FLASH_UPDATES = 6;

	/** Updates left for each board row, 0 if the row is not flashing. */
	private int[] flashTimers = new int[16];

	/**
	 * Report a full row.
	 *
	 * @param y The board row
	 */
	public void addFullRow(int y) {
		flashTimers[y] = FLASH_UPDATES;
	}

	/**
	 * Drop all flashing rows.
	 */
	public void reset() {
		flashTimers = new int[16];
	}

	/**
	 * Count down the flashing rows.
	 */
	public void update() {
		for (int y = 0; y < flashTimers.length; y++) {
			if (flashTimers[y] > 0) {
				flashTimers[y]--;
			}
		}
	}

	/**
	 * Draw the flashing rows over the board, lit on every other update.
	 *
	 * @param g Graphics to draw with
	 */
	public void paint(Graphics g) {
		g.setColor(0xffffff);
		for (int y = 0; y < flashTimers.length; y++) {
			if (flashTimers[y] % 2 == 1) {
				g.fillRect(12, 32 + 14 * y, 140, 14);
			}
		}
	}
}
