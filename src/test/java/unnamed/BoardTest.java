/*
 * Drives a Board by its own methods: a piece of a chosen type is spawned, blocks are written
 * straight into the grid read by reflection, and keys go to handleKey. The grid is [row][column],
 * 16 rows of 10 with row 0 on top; the tests write 9 for a placed block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The board's rules and the pieces' shapes.
 */
@RunWith(Phone.class)
public class BoardTest {

	private Board board = new Board();
	private byte[][] grid;

	/** Start a game whose first piece is of the given type. */
	private Piece spawn(int type) throws Exception {
		// The board reports full rows to GameScreen.effects, so each spawn starts it afresh; the
		// waiting piece is then re-rolled to the wanted type and one update brings it into play.
		GameScreen.effects = new Effects();
		board.newGame();
		Piece next = (Piece) field(board, "nextPiece");
		while (next.getType() != type) {
			next.randomize();
		}
		board.update();
		grid = (byte[][]) field(board, "grid");
		return (Piece) field(board, "currentPiece");
	}

	private void key(int action, int times) {
		for (int i = 0; i < times; i++) {
			board.handleKey(action);
			board.reset();
		}
	}

	/** The shape turned a quarter clockwise the given times, moved to its top left corner. */
	private static String turned(byte[][] shape, int turns) {
		byte[][] s = shape;
		for (int t = 0; t < turns; t++) {
			byte[][] r = new byte[4][4];
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					// A quarter turn clockwise: row 0, column 1 goes to row 1, column 3.
					r[col][3 - row] = s[row][col];
				}
			}
			s = r;
		}
		StringBuffer cells = new StringBuffer();
		int top = 4, left = 4;
		// Pass 0 finds the top and left bounds of the filled cells, pass 1 lists each cell
		// relative to them, so where a shape sits in the 4x4 does not matter; the O piece gives 00
		// 01 10 11 with a trailing space.
		for (int pass = 0; pass < 2; pass++) {
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					if (s[row][col] == 1 && pass == 0) {
						top = Math.min(top, row);
						left = Math.min(left, col);
					} else if (s[row][col] == 1) {
						cells.append(row - top).append(col - left).append(' ');
					}
				}
			}
		}
		return cells.toString();
	}

	@Test
	public void eightKindsSpawnOnTheTopRowsAndTurnByQuarters() throws Exception {
		for (int type = 1; type <= 8; type++) {
			Piece piece = spawn(type);
			assertEquals(3, piece.getX());
			for (int r = 0; r < 4; r++) {
				byte[][] shape = piece.getShape();
				int cells = 0;
				for (int row = 0; row < 4; row++) {
					for (int col = 0; col < 4; col++) {
						if (shape[row][col] == 1) {
							cells++;
							assertTrue(r > 0 || piece.getY() + row >= 0 && piece.getY() + row <= 1);
						}
					}
				}
				assertEquals(4, cells);
				String next = turned(piece.getNextShape(), 0);
				// The next shape must be this one turned a quarter either way, as one clockwise
				// turn or three.
				assertTrue("type " + type, next.equals(turned(shape, 1)) || next.equals(turned(shape, 3)));
				piece.rotate();
			}
		}
	}

	@Test
	public void movesStopAtTheWallsAndAgainstBlocks() throws Exception {
		Piece piece = spawn(1);
		key(Canvas.LEFT, 6);
		// The O piece sits in shape columns 1 and 2, so x -1 and x 7 put it against the left and
		// right walls.
		assertEquals(-1, piece.getX());
		key(Canvas.KEY_NUM6, 10);
		assertEquals(7, piece.getX());
		grid[1][6] = 9;
		// Its cells lie on board rows 0 and 1, so the block at row 1, column 6 stops it at x 6.
		key(Canvas.LEFT, 2);
		assertEquals(6, piece.getX());
	}

	@Test
	public void rotationBesideAWallStaysOnTheBoard() throws Exception {
		Piece piece = spawn(4);
		key(Canvas.UP, 1);
		key(Canvas.LEFT, 5);
		assertEquals(-2, piece.getX());
		// Turning it flat at x -2 would put a cell at column -2; the board shifts it to x 0, and
		// at the right wall to x 6.
		key(Canvas.UP, 1);
		assertEquals(0, piece.getX());
		key(Canvas.UP, 1);
		key(Canvas.RIGHT, 9);
		assertEquals(7, piece.getX());
		key(Canvas.UP, 1);
		assertEquals(6, piece.getX());
		assertEquals(1, piece.getRotation());

		piece = spawn(7);
		key(Canvas.UP, 1);
		key(Canvas.LEFT, 5);
		assertEquals(-1, piece.getX());
		key(Canvas.UP, 1);
		assertEquals(0, piece.getX());
		assertEquals(2, piece.getRotation());
		key(Canvas.DOWN, 5);
		// After five steps down the next rotation would cover row 4, column 2, so the turn is
		// refused and the rotation stays 2.
		grid[4][2] = 9;
		key(Canvas.UP, 1);
		assertEquals(2, piece.getRotation());
		grid[4][2] = 0;
		key(Canvas.DOWN, 9);
		key(Canvas.UP, 1);
		assertEquals(3, piece.getRotation());
	}

	@Test
	public void fullRowsClearWithTheirScoresAndTheRowsAboveFall() throws Exception {
		// Each pass spawns into a new game, so each score comes from one drop alone.
		int[] scores = {10, 15, 20, 40};
		for (int rows = 1; rows <= 4; rows++) {
			spawn(4);
			key(Canvas.UP, 1);
			for (int y = 16 - rows; y < 16; y++) {
				for (int x = 0; x < 10; x++) {
					grid[y][x] = (byte) (x == 5 ? 0 : 9);
				}
			}
			grid[11][0] = 9;
			grid[10][9] = 9;
			key(Canvas.FIRE, 1);
			assertEquals(scores[rows - 1], board.score);
			assertEquals(9, grid[11 + rows][0]);
			assertEquals(9, grid[10 + rows][9]);
			int cells = 0;
			for (int y = 0; y < 16; y++) {
				for (int x = 0; x < 10; x++) {
					cells += grid[y][x] != 0 ? 1 : 0;
				}
			}
			assertEquals(2 + 4 - rows, cells);
		}
	}

	@Test
	public void rowCompletedByAPieceAboveTheBoardClears() throws Exception {
		Piece piece = spawn(1);
		for (int y = 1; y < 16; y++) {
			for (int x = y == 1 ? 0 : 1; x < 10; x++) {
				grid[y][x] = 9;
			}
		}
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				// Row 1 is full except under the O piece's lower cells; the piece cannot fall onto
				// row 2, so dropping it completes and clears row 1.
				if (piece.getShape()[row][col] == 1 && piece.getY() + row == 1) {
					grid[1][piece.getX() + col] = 0;
				}
			}
		}
		key(Canvas.FIRE, 1);
		assertEquals(10, board.score);
		assertEquals(0, grid[2][0]);
		for (int x = 1; x < 10; x++) {
			assertEquals(9, grid[2][x]);
		}
	}

	@Test
	public void stackReachingTheTopRowEndsTheGame() throws Exception {
		spawn(1);
		for (int y = 2; y < 16; y++) {
			grid[y][4] = 9;
		}
		// The O piece on rows 0 and 1 cannot fall onto the column, and only the update ends the
		// game.
		assertFalse(board.isGameOver());
		board.update();
		assertTrue(board.isGameOver());
	}

	/** The colour of the screen image at a point. */
	private static int colour(Image image, int x, int y) {
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0] & 0xffffff;
	}

	@Test
	public void nextPieceShowsRightOfTheBoard() throws Exception {
		Phone.launch();
		board = new Board();
		spawn(1);
		int type = ((Piece) field(board, "nextPiece")).getType();
		Image screen = Image.createImage(240, 320);
		board.paint(screen.getGraphics());
		int blockColour = colour(Image.createImage("/block.png"), 14 * (type - 1) + 7, 7);
		int shown = 0;
		for (int x = 158; x < 240; x++) {
			for (int y = 20; y < 120; y++) {
				shown += colour(screen, x, y) == blockColour ? 1 : 0;
			}
		}
		// Four cells of 14 by 14 pixels, 784 in all, must show the colour at the centre of the
		// next type's tile in block.png.
		assertEquals(4 * 14 * 14, shown);
	}

	@Test
	public void fullRowsFlashThenVanish() throws Exception {
		spawn(4);
		key(Canvas.UP, 1);
		for (int x = 0; x < 10; x++) {
			grid[15][x] = (byte) (x == 5 ? 0 : 9);
		}
		key(Canvas.FIRE, 1);
		Image screen = Image.createImage(240, 320);
		Graphics g = screen.getGraphics();
		int lit = 0;
		for (int update = 0; update < 8; update++) {
			GameScreen.effects.update();
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			GameScreen.effects.paint(g);
			lit += colour(screen, 19, 32 + 14 * 15 + 7) == 0xffffff ? 1 : 0;
			assertEquals(0, colour(screen, 19, 32 + 14 * 14 + 7));
		}
		// The row's timer starts at 6 and is counted down before each paint, so it reads 5, 3 and
		// 1 on the three lit paints; the row itself was cleared at once.
		assertEquals(3, lit);
		assertEquals(0, grid[15][0]);
	}
}
