/*
 * Each method starts with an empty record store, so its first launch opens the activation dialog;
 * the tests answer it with the soft keys and check whether the MIDlet keeps running and whether
 * the "start11" record is written.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import billing.SmsBilling;

/**
 * The activation dialog and its record, from a player's first launch on.
 */
@RunWith(Phone.class)
public class ActivationTest {

	@Test
	public void firstLaunchEndsUnlessTheActivationIsPaid() throws Exception {
		AppController app = launch();
		await(GameManager.class, "lines", Config.feePrompts);
		assertSame(app.getMenuScreen(), field(app.getCanvas(), "screen"));
		// Refusing the charge ends the MIDlet.
		press(app, RIGHT_SOFT);
		assertFalse(running(app));

		app = launch();
		await(GameManager.class, "lines", Config.feePrompts);
		// Key 5 leaves the dialog open; only the soft keys answer it.
		press(app, '5');
		assertTrue(GameManager.isActive());
		// Billing was not set paid in this method, so the confirmed charge fails and the MIDlet
		// ends with no record.
		press(app, LEFT_SOFT);
		assertFalse(running(app));
		assertFalse(GameManager.hasRecord("start11"));
	}

	@Test
	public void paidActivationIsKeptForTheNextLaunch() throws Exception {
		AppController app = launch();
		await(GameManager.class, "lines", Config.feePrompts);
		SmsBilling.setPaid(true);
		press(app, LEFT_SOFT);
		assertTrue(GameManager.hasRecord("start11"));
		assertSame(Config.successPrompts, field(GameManager.class, "lines"));
		// The notice closes on the right soft key with the MIDlet still running.
		press(app, RIGHT_SOFT);
		assertFalse(GameManager.isActive());
		assertTrue(running(app));

		SmsBilling.setPaid(false);
		// The record outlives the launch, so the relaunch skips the dialog even with billing
		// unpaid, and the game's piece moves down.
		app = launch();
		MainMenuScreen menu = (MainMenuScreen) app.getMenuScreen();
		await(menu, "screenState", "1");
		assertFalse(GameManager.isActive());
		GameScreen game = startGame(app);
		Piece piece = (Piece) field(field(game, "board"), "currentPiece");
		await(piece, "y", "2");
	}

	@Test
	public void gameStartWithoutTheRecordAsksAgain() throws Exception {
		AppController app = activated();
		// Without the record, starting a game asks again; a failed charge then returns to the menu
		// instead of ending the MIDlet.
		RecordStore.deleteRecordStore("start11");
		SmsBilling.setPaid(false);
		GameScreen game = startGame(app);
		assertTrue(GameManager.isActive());
		press(app, LEFT_SOFT);
		assertFalse(GameManager.isActive());
		assertSame(app.getMenuScreen(), field(app.getCanvas(), "screen"));
		assertTrue(running(app));
	}
}
