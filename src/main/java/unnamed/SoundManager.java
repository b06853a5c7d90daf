package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's MIDI sounds, one at a time.
 */
public class SoundManager {

	/** The sound playing, or null. */
	private Player player;

	/**
	 * Play the resource "/" + name + ".mid" in place of what was playing.
	 * A sound that cannot play is skipped.
	 *
	 * @param name The sound's name
	 * @param loops How many times to play it, -1 until stopped
	 */
	public void playSound(String name, int loops) {
		stop();
		try {
			player = Manager.createPlayer("".getClass().getResourceAsStream(new StringBuffer().append("/").append(name).append(".mid").toString()), "audio/midi");
			player.setLoopCount(loops);
			player.start();
		} catch (Exception ex) {
			player = null;
		}
	}

	/**
	 * Stop the sound playing, if any.
	 */
	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
