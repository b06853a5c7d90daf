/*
 * A falling piece with type 1 to 8, rotation 0 to 3 and a cell position. All four rotations are
 * copied from ShapeTable into a 4 by 4 mask in which 1 marks a filled cell. randomize() picks a
 * type with its start rotation and row, spawnFrom() and copyFrom() take another piece's state, and
 * stampOnto() writes the piece into a [row][col] grid, sometimes turning one cell special. Drawing
 * uses 14-pixel cells from images shared by every instance.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Piece implements ShapeTable {
    private static final Random random = new Random();
    /**
     * Loaded by the first constructor and shared by all pieces; drawCell() relies on at least one
     * Piece having been constructed.
     */
    private static Image blockImage;
    private static Image toolImage;
    private static Image shadowImage;
    /**
     * Grid column and row of the mask's top-left cell; y can be negative while the piece is above
     * the grid.
     */
    private byte x;
    private byte y;
    private byte type;
    private byte rotation;

    /**
     * [rotation][row][col] mask owned by this piece; setCells() copies values into it, so pieces
     * never share the array.
     */
    private byte[][][] cells;

    /**
     * When set, stamping may turn one cell into a special value from 10 to 16.
     */
    public static boolean specialEnabled = false;

    public Piece() {
        cells = new byte[4][4][4];
        if (blockImage == null)
            blockImage = GameUtils.loadImage("block");
        if (toolImage == null)
            toolImage = GameUtils.loadImage("tool");
        if (shadowImage == null)
            shadowImage = GameUtils.loadImage("shadow");
    }

    /**
     * Rows above the grid are skipped, and each filled cell gets the type. While specialEnabled is
     * set, one cell may be replaced by a special value; each cell has a 1 in 11 chance, since
     * randomInt(0, 10) covers 11 values. Cells already written stay if an index goes out of range.
     */
    public void stampOnto(byte[][] grid) {
        boolean specialPending = true;
        try {
            for (int r = 0; r < 4; r++) {

                if (r + y < 0)
                    continue;

                for (int c = 0; c < 4; c++) {

                    if (cells[rotation][r][c] != 1)
                        continue;

                    grid[r + y][c + x] = type;

                    // at most one cell per piece may turn into a special block
                    if (specialPending && grid[r + y][c + x] >= 1) {
                        if (specialEnabled) {

                            if (GameUtils.randomInt(0, 10) == 0) {

                                grid[r + y][c + x] = randomSpecialType();
                                specialPending = false;
                            }
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // cells outside the grid stop the stamping
        }

    }

    /**
     * Returns a value from 10 to 16, the range that drawCell() draws from the tool image.
     */
    private byte randomSpecialType() {
        int total = GameUtils.randomInt(10, 16);
        if (total < 10) {
            if (total <= 9) {
                total = 14;
            } else {
                total = 15;
            }
        }
        return (byte) total;
    }


    /**
     * Like copyFrom(), but the column is set to 3, while row, type, rotation and shape come from
     * the source.
     */
    public void spawnFrom(Piece p) {
        type = p.type;
        rotation = p.rotation;
        x = 3;
        y = p.y;
        setCells(p.cells);
    }

    public void copyFrom(Piece p) {
        type = p.type;
        rotation = p.rotation;
        x = p.x;
        y = p.y;
        setCells(p.cells);
    }


    public void setX(byte newX) {
        x = newX;
    }

    public byte getRotation() {
        return rotation;
    }

    public byte getType() {
        return type;
    }

    public byte getY() {
        return y;
    }

    public byte getX() {
        return x;
    }

    public void moveLeft() {
        x--;
    }

    public void moveRight() {
        x++;
    }

    public void moveDown() {
        y++;
    }


    public byte[][] getShape() {
        return cells[rotation];
    }

    /**
     * Returns the shape that rotate() would produce, wrapping from 3 to 0, without changing
     * rotation.
     */
    public byte[][] getNextShape() {
        byte nextRotation = (byte) (rotation + 1);
        if (nextRotation >= 4)
            nextRotation = 0;
        return cells[nextRotation];
    }

    /**
     * Each filled cell is drawn at the origin plus 14 pixels per cell, using the 14-pixel block
     * tile at index type - 1, so type 1 uses the first tile.
     */
    public void drawBlocks(Graphics g, int originX, int originY) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (cells[rotation][row][col] == 1) {
                    GameUtils.drawRegion(g, blockImage, originX + (x + col) * 14, originY + (y + row) * 14, 14 * (type - 1), 0, 14, 14);
                }
            }
        }
    }

    /**
     * Uses the same cell positions as drawBlocks, drawing the whole shadow image for each filled
     * cell.
     */
    public void drawShadow(Graphics g, int originX, int originY) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (cells[rotation][row][col] == 1) {
                    g.drawImage(shadowImage, originX + (x + col) * 14, originY + (y + row) * 14, 0);
                }
            }
        }
    }




    /**
     * Draws one grid cell at a pixel position. -1 takes the block tile at 112, the ninth tile
     * after the eight type tiles; other values below 10 take block tile kind - 1; 10 and above
     * take tool tile kind - 10.
     */
    public static void drawCell(Graphics g, int px, int py, byte kind) {

        if (kind == -1) {
            GameUtils.drawRegion(g, blockImage, px, py, 112, 0, 14, 14);
        } else if (kind < 10) {
            GameUtils.drawRegion(g, blockImage, px, py, 14 * (kind - 1), 0, 14, 14);
        } else {
            GameUtils.drawRegion(g, toolImage, px, py, 14 * (kind - 10), 0, 14, 14);
        }
    }


    /**
     * Picks a random type and sets its start rotation and row: type 4 starts two rows above the
     * grid and the others one row. It then loads that type's four rotations.
     */
    public void randomize() {
        type = randomType();
        switch (type) {

            case 1:
                rotation = 0;
                y = -1;
                break;

            case 2:
            case 3:
                rotation = 1;
                y = -1;
                break;

            case 4:
                rotation = 1;
                y = -2;
                break;

            case 5:
            case 6:
                rotation = 0;
                y = -1;
                break;

            case 7:
            case 8:
                rotation = 0;
                y = -1;
                break;
        }
        applyShape(type);
    }

    private byte randomType() {
        // Math.abs of nextInt() % 8 gives 0 to 7, so types run from 1 to 8.
        return (byte) (Math.abs(random.nextInt() % 8) + 1);
    }

    public void rotate() {
        rotation = (byte) ((rotation + 1) % 4);
    }


    private void setCells(byte[][][] source) {
        for (int rot = 0; rot < 4; rot++) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    cells[rot][row][col] = source[rot][row][col];
                }
            }
        }

    }

    /**
     * Types outside 1 to 8 leave the mask unchanged.
     */
    private void applyShape(byte pieceType) {
        switch (pieceType) {

            case 1:
                setCells(TYPE_1_SHAPES);
                break;
            case 2:
                setCells(TYPE_2_SHAPES);
                break;
            case 3:
                setCells(TYPE_3_SHAPES);
                break;
            case 4:
                setCells(TYPE_4_SHAPES);
                break;
            case 5:
                setCells(TYPE_5_SHAPES);
                break;
            case 6:
                setCells(TYPE_6_SHAPES);
                break;
            case 7:
                setCells(TYPE_7_SHAPES);
                break;
            case 8:
                setCells(TYPE_8_SHAPES);
                break;
        }
    }
}
