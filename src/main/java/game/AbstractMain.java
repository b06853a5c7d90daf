package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.GameCanvas;
import unnamed.GameManager;
import unnamed.GameMidlet;

/**
 * MIDlet entry point. Creates the game canvas and the screen controller
 * and shows the game screen on start.
 */
public class AbstractMain extends MIDlet {

    private GameMidlet gameMidlet;

    public AbstractMain() {

        GameManager.register(this);

        GameCanvas canvas;

        // Initialize canvas and MIDlet
        canvas = new GameCanvas();
        // The controller is given the canvas here, and the canvas gets the controller as its key
        // mapper below.
        gameMidlet = new AppController(this, Display.getDisplay(this), canvas);

        // Delegate key press handling to our new MIDlet
        canvas.setKeyMapper(gameMidlet);
    }

    public void startApp() {
        // startApp also runs when the MIDlet resumes after pauseApp. If a screen is already
        // showing it is kept, so a resume does not send the player back to the menu.
        if (gameMidlet.getDisplay().getCurrent() != null) {
            gameMidlet.getDisplay().setCurrent(gameMidlet.getDisplay().getCurrent());
        } else {
            // Set the MIDlet's main drawable element, the GameCanvas
            gameMidlet.getDisplay().setCurrent(gameMidlet.getCanvas());
            // Set the current screen to the menu screen
            gameMidlet.getCanvas().setScreen(gameMidlet.getMenuScreen());
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean cond) {
    }
}
