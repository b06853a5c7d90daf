package unnamed;

import game.AbstractMain;

import javax.microedition.lcdui.Display;

/**
 * The game's GameMidlet. Creates its screens on first request.
 */
public class AppController extends GameMidlet {

	/** The main menu screen. */
	private GameScreen menuScreen;
	
	/** The game screen. */
	private MainMenuScreen gameScreen;

	/**
	 * Instantiate a custom GameMidlet instance.
	 *
	 * @param midlet The MIDlet
	 * @param display The display
	 * @param canvas The game canvas instance
	 */
	public AppController(AbstractMain midlet, Display display, GameCanvas canvas) {
		super(midlet, display, canvas);
	}

	/**
	 * @see GameMidlet#getMenuScreen()
	 */
	public Screen getMenuScreen() {
		//If the menu screen has not been created yet
		if (menuScreen == null) {
			//Create the menu screen
			menuScreen = new GameScreen(this);
		}

		return menuScreen;
	}

	/**
	 * @see GameMidlet#getGameScreen()
	 */
	public Screen getGameScreen() {
		//If game screen has not been created yet
		if (gameScreen == null) {
			//Create game screen
			gameScreen = new MainMenuScreen(this);
		}

		return gameScreen;
	}
}
