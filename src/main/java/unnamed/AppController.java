package unnamed;

import game.AbstractMain;

import javax.microedition.lcdui.Display;

/**
 * The game's GameMidlet. Creates its screens on first request.
 */
public class AppController extends GameMidlet {

	/** The game screen. */
	private GameScreen gameScreen;
	
	/** The main menu screen. */
	private MainMenuScreen menuScreen;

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
	 * @see GameMidlet#getGameScreen()
	 */
	public Screen getGameScreen() {
		//If game screen has not been created yet
		if (gameScreen == null) {
			//Create game screen
			gameScreen = new GameScreen(this);
		}

		// The screen is built on the first call and the same instance is returned afterwards, so
		// its state survives switching screens.
		return gameScreen;
	}

	/**
	 * @see GameMidlet#getMenuScreen()
	 */
	public Screen getMenuScreen() {
		//If the menu screen has not been created yet
		if (menuScreen == null) {
			//Create the menu screen
			menuScreen = new MainMenuScreen(this);
		}

		// The menu screen is also built once and then reused.
		return menuScreen;
	}
}
