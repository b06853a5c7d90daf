package unnamed;

/**
 * A screen that owns the game's dialogs and gets their result.
 *
 * @see GameManager
 */
public interface Scene {

	/**
	 * Called when a dialog of this scene ends.
	 *
	 * @param result 1 to go on, anything else for no
	 * @param extra Unused, 0
	 */
	public void onResult(int result, byte extra);
}
