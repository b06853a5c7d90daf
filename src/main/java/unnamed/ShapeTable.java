package unnamed;

/**
 * The pieces' shapes, one table per piece type: [rotation][row][column],
 * 1 for a filled cell. Rotation r+1 is a quarter turn of rotation r.
 * Flat shapes lie in columns 0-2 and rows 1-2, upright ones in columns 1-2,
 * so that the board's wall adjustment keeps every rotation on the board.
 */
public interface ShapeTable {

	/** O piece. */
	public static final byte[][][] TYPE_1_SHAPES = {
		{{0,0,0,0}, {0,1,1,0}, {0,1,1,0}, {0,0,0,0}},
		{{0,0,0,0}, {0,1,1,0}, {0,1,1,0}, {0,0,0,0}},
		{{0,0,0,0}, {0,1,1,0}, {0,1,1,0}, {0,0,0,0}},
		{{0,0,0,0}, {0,1,1,0}, {0,1,1,0}, {0,0,0,0}},
	};

	/** S piece, flat in odd rotations. */
	public static final byte[][][] TYPE_2_SHAPES = {
		{{0,1,0,0}, {0,1,1,0}, {0,0,1,0}, {0,0,0,0}},
		{{0,0,0,0}, {0,1,1,0}, {1,1,0,0}, {0,0,0,0}},
		{{0,1,0,0}, {0,1,1,0}, {0,0,1,0}, {0,0,0,0}},
		{{0,0,0,0}, {0,1,1,0}, {1,1,0,0}, {0,0,0,0}},
	};

	/** Z piece, the mirror of S. */
	public static final byte[][][] TYPE_3_SHAPES = {
		{{0,0,1,0}, {0,1,1,0}, {0,1,0,0}, {0,0,0,0}},
		{{0,0,0,0}, {1,1,0,0}, {0,1,1,0}, {0,0,0,0}},
		{{0,0,1,0}, {0,1,1,0}, {0,1,0,0}, {0,0,0,0}},
		{{0,0,0,0}, {1,1,0,0}, {0,1,1,0}, {0,0,0,0}},
	};

	/** I piece: upright in column 2, flat in row 2. */
	public static final byte[][][] TYPE_4_SHAPES = {
		{{0,0,1,0}, {0,0,1,0}, {0,0,1,0}, {0,0,1,0}},
		{{0,0,0,0}, {0,0,0,0}, {1,1,1,1}, {0,0,0,0}},
		{{0,0,1,0}, {0,0,1,0}, {0,0,1,0}, {0,0,1,0}},
		{{0,0,0,0}, {0,0,0,0}, {1,1,1,1}, {0,0,0,0}},
	};

	/** J piece. */
	public static final byte[][][] TYPE_5_SHAPES = {
		{{0,0,0,0}, {1,0,0,0}, {1,1,1,0}, {0,0,0,0}},
		{{0,1,1,0}, {0,1,0,0}, {0,1,0,0}, {0,0,0,0}},
		{{0,0,0,0}, {1,1,1,0}, {0,0,1,0}, {0,0,0,0}},
		{{0,0,1,0}, {0,0,1,0}, {0,1,1,0}, {0,0,0,0}},
	};

	/** L piece, the mirror of J. */
	public static final byte[][][] TYPE_6_SHAPES = {
		{{0,0,0,0}, {0,0,1,0}, {1,1,1,0}, {0,0,0,0}},
		{{0,1,0,0}, {0,1,0,0}, {0,1,1,0}, {0,0,0,0}},
		{{0,0,0,0}, {1,1,1,0}, {1,0,0,0}, {0,0,0,0}},
		{{0,1,1,0}, {0,0,1,0}, {0,0,1,0}, {0,0,0,0}},
	};

	/** T piece, turning clockwise. */
	public static final byte[][][] TYPE_7_SHAPES = {
		{{0,0,0,0}, {0,1,0,0}, {1,1,1,0}, {0,0,0,0}},
		{{0,1,0,0}, {0,1,1,0}, {0,1,0,0}, {0,0,0,0}},
		{{0,0,0,0}, {1,1,1,0}, {0,1,0,0}, {0,0,0,0}},
		{{0,0,1,0}, {0,1,1,0}, {0,0,1,0}, {0,0,0,0}},
	};

	/** The mirror of the T piece: the same spawn, turning the other way. */
	public static final byte[][][] TYPE_8_SHAPES = {
		{{0,0,0,0}, {0,1,0,0}, {1,1,1,0}, {0,0,0,0}},
		{{0,0,1,0}, {0,1,1,0}, {0,0,1,0}, {0,0,0,0}},
		{{0,0,0,0}, {1,1,1,0}, {0,1,0,0}, {0,0,0,0}},
		{{0,1,0,0}, {0,1,1,0}, {0,1,0,0}, {0,0,0,0}},
	};
}
