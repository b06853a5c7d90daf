/*
 * Plays a started game through the phone's keys while the game's own thread runs, so changes of
 * state are awaited rather than called. Score and grid are written directly to reach a stage end
 * or a loss quickly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A game as a player plays it, on the phone's keys.
 */
@RunWith(Phone.class)
public class GameTest {

	@Test
	public void keysMoveRotateAndDropThePiece() throws Exception {
		AppController app = activated();
		GameScreen game = startGame(app);
		Board board = (Board) field(game, "board");
		Piece piece = (Piece) field(board, "currentPiece");
		await(board, "state", "2");
		press(app, '4');
		// Keys 4 and 6 act like left and right, one column per press from x 3.
		assertEquals(2, piece.getX());
		press(app, RIGHT);
		press(app, '6');
		assertEquals(4, piece.getX());
		int rotation = piece.getRotation();
		press(app, UP);
		assertEquals((rotation + 1) % 4, piece.getRotation());
		int y = piece.getY();
		press(app, DOWN);
		assertTrue(piece.getY() > y);
		// The centre key drops the piece to the bottom row of the empty board.
		press(app, CENTRE);
		byte[][] grid = (byte[][]) field(board, "grid");
		int landed = 0;
		for (int x = 0; x < 10; x++) {
			landed += grid[15][x] != 0 ? 1 : 0;
		}
		assertTrue(landed > 0);
	}

	@Test
	public void stagesAdvanceEveryEightyPointsAndTheEighthWins() throws Exception {
		AppController app = activated();
		GameScreen game = startGame(app);
		Board board = (Board) field(game, "board");
		for (int stage = 1; stage <= 8; stage++) {
			for (int step = 0; step < 9; step++) {
				board.score += 80;
				// Each 80-point raise is awaited until the game has taken it in, so nine raises
				// are seen one by one before the stage-end state 5.
				await(game, "lastStepScore", String.valueOf(board.score));
			}
			await(game, "state", "5");
			press(app, LEFT_SOFT);
			assertEquals(2, number(game, "state"));
			String[] text = (String[]) field(app.getPager(), "lines");
			assertEquals("T\u7b2c" + stage + "\u5173", text[1]);
			press(app, CENTRE);
			if (stage < 8) {
				assertEquals(1, number(game, "state"));
				assertEquals(stage + 1, number(game, "stage"));
			}
		}
		assertEquals(3, number(game, "state"));
		press(app, LEFT_SOFT);
		assertSame(app.getMenuScreen(), field(app.getCanvas(), "screen"));
		assertEquals(1, number(app.getMenuScreen(), "screenState"));
	}

	@Test
	public void fullTopRowLosesAndTheLostScreenContinuesOrGoesBack() throws Exception {
		AppController app = activated();
		GameScreen game = startGame(app);
		Board board = (Board) field(game, "board");
		byte[][] grid = (byte[][]) field(board, "grid");
		board.score = 50;
		grid[0][0] = 9;
		await(game, "state", "4");
		press(app, LEFT_SOFT);
		// Continuing restarts with score 0 and an empty grid; the second loss is written into the
		// array read before the restart, so the test needs the restart to keep that array.
		assertEquals(1, number(game, "state"));
		assertEquals(0, board.score);
		assertEquals(0, grid[0][0]);

		grid[0][0] = 9;
		await(game, "state", "4");
		press(app, RIGHT_SOFT);
		assertSame(app.getMenuScreen(), field(app.getCanvas(), "screen"));
	}
}
