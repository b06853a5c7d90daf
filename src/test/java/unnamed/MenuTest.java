/*
 * Walks the main menu, the help pager, touch input and the in-game menu with key presses and
 * pointer events on the canvas of an activated game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The controller and the joins between the screens, as a player uses them.
 */
@RunWith(Phone.class)
public class MenuTest {

	@Test
	public void mainMenuMovesSelectsAndPagesHelp() throws Exception {
		AppController app = activated();
		MainMenuScreen menu = (MainMenuScreen) app.getMenuScreen();
		press(app, DOWN);
		press(app, '8');
		// Down and key 8 each move one item down.
		assertEquals(2, number(menu, "selectedIndex"));
		press(app, UP);
		press(app, '2');
		press(app, '2');
		// Three steps up from item 2 wrap round to item 3, so the menu has four items.
		assertEquals(3, number(menu, "selectedIndex"));
		press(app, DOWN);
		press(app, DOWN);
		press(app, LEFT_SOFT);
		assertEquals(MainMenuScreen.STATE_HELP, number(menu, "screenState"));
		String[] longText = new String[100];
		Arrays.fill(longText, "-");
		// A hundred one-line entries give the pager enough pages for two presses down to reach
		// page 2.
		app.getPager().setLines(longText);
		press(app, DOWN);
		press(app, DOWN);
		assertEquals(2, number(app.getPager(), "pageIndex"));
		press(app, UP);
		assertEquals(1, number(app.getPager(), "pageIndex"));
		press(app, RIGHT_SOFT);
		press(app, DOWN);
		// The centre key selects like the left soft key; key 5, mapped to FIRE, does too.
		press(app, CENTRE);
		assertEquals(MainMenuScreen.STATE_ABOUT, number(menu, "screenState"));
		press(app, RIGHT_SOFT);
		press(app, '5');
		assertEquals(MainMenuScreen.STATE_ABOUT, number(menu, "screenState"));
	}

	@Test
	public void touchingTheExitItemEndsTheMidletOnlyWhileTheMenuShows() throws Exception {
		AppController app = launch();
		await(GameManager.class, "lines", Config.feePrompts);
		MainMenuScreen menu = (MainMenuScreen) app.getMenuScreen();
		// The pointer lies 2 pixels into the fourth item, the exit; the same y is used after the
		// relaunch.
		int y = number(menu, "menuY") + 3 * number(menu, "itemHeight") + 2;
		app.getCanvas().pointerReleased(120, y);
		// While the activation dialog is open the touch does not end the MIDlet.
		assertTrue(running(app));

		app = activated();
		menu = (MainMenuScreen) app.getMenuScreen();
		press(app, DOWN);
		press(app, LEFT_SOFT);
		app.getCanvas().pointerReleased(120, y);
		assertTrue(running(app));
		assertEquals(MainMenuScreen.STATE_HELP, number(menu, "screenState"));
		press(app, RIGHT_SOFT);
		// A press alone does nothing; the MIDlet ends on the release.
		app.getCanvas().pointerPressed(120, y);
		assertTrue(running(app));
		app.getCanvas().pointerReleased(120, y);
		assertFalse(running(app));
	}

	@Test
	public void inGameMenuReturnsToTheSameGameAndHashSwitchesSound() throws Exception {
		AppController app = activated();
		GameScreen game = startGame(app);
		Board board = (Board) field(game, "board");
		board.score = 30;
		// The left soft key leaves the game for the menu and, pressed again there, returns to the
		// same game with its score kept.
		press(app, LEFT_SOFT);
		assertSame(app.getMenuScreen(), field(app.getCanvas(), "screen"));
		press(app, LEFT_SOFT);
		assertSame(game, field(app.getCanvas(), "screen"));
		assertEquals(30, board.score);
		assertEquals(1, number(game, "state"));
		press(app, '#');
		assertFalse(app.soundEnabled);
		press(app, '#');
		assertTrue(app.soundEnabled);
	}
}
