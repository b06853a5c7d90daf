package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game board: holds the grid of landed blocks, the current, next and
 * ghost pieces, and implements movement, rotation, line clearing and scoring.
 */
public class Board {

	// Board states
	private static final byte STATE_CREATE_PIECE = 1;
	private static final byte STATE_FALLING = 2;
	private static final byte STATE_GAME_OVER = 3;

    // The state values for the Board
    private byte state;

	// Flag set while a key is held down
	private boolean keyHeld;
	// Last pressed action, for aggregating the lock delay replay for same action
	private byte lastAction;
	// The lock delay counter. The piece lands if reaches max delay while keys still pressed.
	private byte lockTimer;
	//Flag to control if the piece just landed into an stampable position on board
	private boolean landed;

	// The board matrix
	private byte grid[][];
	// Current tetromino
	private Piece currentPiece;
	// Next tetromino
	private Piece nextPiece;
	// Ghost piece, to preview landing position
	private Piece ghostPiece;


	//The board score
	public int score;

	public static boolean alwaysShowGhost=false;
    
	// Next row to mark during the clearing animation
	private int flashRow = 0;
	// Values of special cells found in cleared rows
	private int[] clearedCells = new int[20];
	// Number of entries stored in clearedCells
	private int clearedCount = 0;
	/* Flag and timer to control the show of ghost for shadding the possible landing position */
	private boolean ghostRequested=false;
	private int ghostTimer=0;

	public Board() {
		// The grid is 16 rows by 10 columns. Many checks hard-code 15, 16, 9 and 10, so they must
		// change together with these sizes.
		grid = new byte[16][10];
		
		currentPiece = new Piece();
		nextPiece = new Piece();
		ghostPiece = new Piece();
	}

	/**
	 * Treat key strokes to be applied to the current block
	 *
	 * @param key The key pressed
	 */
	public void handleKey(int key){
		// Keys count only while a piece is falling. keyHeld makes each press act once until
		// reset() clears it on release.
		if(state==STATE_FALLING){
			//Depending on key pressed
			switch (key){
			case Canvas.KEY_NUM2:
			case Canvas.UP:
				if(!keyHeld) {
					//Set flag to indicate a key is being pressed
					keyHeld = true;
					//Store last movement
					lastAction = Canvas.UP;

					//Rotate it
					rotate(currentPiece);
					//Reset lock-down timer
					lockTimer=0;
				}
				break;
			case Canvas.KEY_NUM4:
			case Canvas.LEFT:
				//If no left/right movement pending
				if(!keyHeld) {
					//Move it
					moveLeft(currentPiece);
					//Set flag to indicate a key is being pressed
					keyHeld = true;
					//Store last movement
					lastAction = Canvas.LEFT;
					//Reset lock-down timer
					lockTimer=0;
				}
				break;
			case Canvas.KEY_NUM6:
			case Canvas.RIGHT:
				//If no left/right movement pending
				if(!keyHeld) {
					//Move it
					moveRight(currentPiece);
					//Set flag to indicate a key is being pressed
					keyHeld = true;
					//Store last movement
					lastAction = Canvas.RIGHT;
					//Reset lock-down timer
					lockTimer=0;
				}
				break;
			case Canvas.KEY_NUM8:
			case Canvas.DOWN:
				if(!keyHeld ) {
					//Set flag to indicate a key is being pressed
					keyHeld = true;
					//Store last movement
					lastAction = Canvas.DOWN;

					//Move it down
					dropStep(currentPiece);
					//Reset lock-down timer
					lockTimer=0;
				}
				break;
			// Hard drop has no keyHeld guard and leaves the lock timer alone. The next update
			// spawns the following piece.
			case Canvas.FIRE:
				//Drop it
				hardDrop(currentPiece);
				//Go to create next piece state
				state = STATE_CREATE_PIECE;
				break;
			default: break;
			}
		}
	}

	/**
	 * Treat key releases to control blocks behavior
	 */
	public void reset() {
        //Set flag to indicate that no key is currently being pressed
		keyHeld = false;
		//Reset piece landing flag
		landed=false;
		//Reset timer
		lockTimer=0;

		//Reset last pressed key
		lastAction=-1;
	}

	/**
	 * Updates the internal state to the next in time scale.
	 */
	public void update() {
		//Action depends on the current state
		switch(state) {

			//Piece has not been created
			case STATE_CREATE_PIECE:
				//Call piece constructor
				promoteNext();
				//Show piece on the next state
				state = STATE_FALLING;
				break;
			//Piece is falling
			case STATE_FALLING:
				//Move down if we're not landed yet OR still pending last landing action
				if(!(landed && (lastAction == Canvas.DOWN))) {
					//Down-one-step the block
					dropStep(currentPiece);
			    }
				//Advance and check timer
				advanceLock();
				// advanceLock runs on every falling tick, even when gravity is skipped for a
				// landed piece with down held.
				break;
			//The top row is filled. Run the clearing animation.
			case STATE_GAME_OVER:
				animateGameOver();
				break;
			default: break;
		}
	}

	/**
	 * Delay actual lock-down while the player keeps a key pressed.
	 */
	private void advanceLock(){
		//If a key is still held
		if(keyHeld){
			//Check if we're done with waiting
			if(lockTimer>=1){
				//Stamp that shit down
				landed=true;
			}
			else{
				//Otherwise increment timer
				lockTimer++;
			}
		}
		//Otherwise reset timer
		else{
			// With no key held, the timer and last action are cleared. While a key is held, the
			// first tick raises lockTimer to 1 and the second sets landed. Any new press puts
			// lockTimer back to 0.
			lockTimer=0;
			lastAction=-1;
		}
	}

	/**
	 * Repeat the last movement while the piece is landed and the key is held.
	 */
	public void replayLast(){
		// This acts only after landed is set. It repeats lastAction, and -1 falls to the default
		// case and does nothing.
		if((STATE_FALLING==state) && (landed)){
			switch (lastAction){
				case Canvas.UP: rotate(currentPiece); break;
				case Canvas.LEFT: moveLeft(currentPiece); break;
				case Canvas.RIGHT: moveRight(currentPiece); break;
				case Canvas.DOWN: dropStep(currentPiece); break;
				default: break;
			}
		}
	}

	/**
	 * Promote the next piece as the current one.
	 */
	private void promoteNext(){
		//Call piece constructor
		currentPiece.spawnFrom(nextPiece);
		//Create new next piece
		nextPiece.randomize();
	}

	/**
	 *
	 * Clear the board of any past stuff and
	 * activate the board.
	 *
	 */
	public void newGame() {
		clearGrid();
		nextPiece.randomize();
		// nextPiece is randomized before entering the create state, so the first promoteNext has a
		// piece to copy.
		state = STATE_CREATE_PIECE;
		keyHeld=false;
		score = 0;
	}

	/**
	 * Clear the board and randomize the next piece.
	 *
	 */
	public void clearBoard() {
		// Unlike newGame, this keeps the score.
		clearGrid();
		state=STATE_CREATE_PIECE;
		keyHeld=false;
        
	    nextPiece.randomize();
    }

	/**
	 * Move the given piece left if applicable.
	 *
	 * @param piece The piece to move
	 */
	public void moveLeft(Piece piece) {
		if(canMoveLeft(piece)) {
			piece.moveLeft();
		}
	}

	/**
	 * Move the given piece right if applicable.
	 *
	 * @param piece The piece to move
	 */
	public void moveRight(Piece piece) {
		if(canMoveRight(piece)) {
			piece.moveRight();
		}
	}

	/**
	 * Decide if the board should flash.
	 *
	 * @return True if the board should flash
	 */
	public boolean isGameOver() {
		// This has a side effect: in the game over state every call resets flashRow to 0. Calling
		// it between animateGameOver steps restarts the row-by-row marking from the top.
		if (STATE_GAME_OVER == state) {
			flashRow = 0;
		}
		return (STATE_GAME_OVER==state);
	}

	/**
	 * Mark the filled cells of the next row as flashing, one row per call.
	 */
	public void animateGameOver() {
		//If there are rows left to mark...
		if (flashRow < grid.length) {
			// Filled cells become -1. That value is still non-zero, so marked rows keep counting
			// as filled, and paint draws them as flashing tiles.
			for (byte x = 0; x < grid[0].length; x++) {
				//If the cell is filled
				if (cellAt(flashRow, x) != 0) {
					//Mark the cell as flashing
					grid[flashRow][x] = -1;
				}
			}

			//Next row
			flashRow++;
		}
	}

	/**
	 * Move current piece down one timer cell.
	 *
	 * @param piece The piece to move
	 */
	private void dropStep(Piece piece) {
		//If the top row is already filled, show it in next updates
		if(isTopRowFilled()) {
			// Any filled cell in row 0 ends the game, even when the piece itself could still fall.
			flashRow=0;
			//Go to clear state
			state=STATE_GAME_OVER;
		}
		//Otherwise, if we can move down
		else if(canMoveDown(piece)) {
			//Move down...
			piece.moveDown();
		}
		//...or not.
		else {
			//Stamp piece into grid
			piece.stampOnto(grid);

			//Don't clear lines if the top is filled,
			//the game is over and we need to start
			//flashing an animation.
			if(isTopRowFilled()) {
				// The top row is checked again after stamping, because the landed piece may reach
				// row 0. In that case no lines are cleared.
				state=STATE_GAME_OVER;
			}
			else {
				//Clear complete lines, from the piece row to 3 rows below it
				clearLines(piece.getY(), (byte)(piece.getY()+3));
				// Only the rows the 4x4 shape can cover are checked, from y to y+3. clearLines
				// clamps a negative start to 0.
				state = STATE_CREATE_PIECE;
			}
		}
	}

	/**
	 * Drop the tetromino by multiple cells at a time.
	 *
	 * @param piece The piece to move
	 */
	private void hardDrop(Piece piece) {
		//Loop until we're done descending
		while(canMoveDown(piece)){
			// The piece falls until blocked. The caller sets the next state, and there is no
			// top-row check here.
			piece.moveDown();
		}

		//Stamp piece into grid
		piece.stampOnto(grid);

		//Clear complete lines, from the piece row to 3 rows below it
		clearLines(piece.getY(), (byte)(piece.getY()+3));
	}
    
    public void updateGhost() {
        if(ghostRequested || alwaysShowGhost){
            // A request lasts 100 updateGhost calls before it expires. With alwaysShowGhost set,
            // the timer still cycles but the ghost stays visible.
            if(ghostTimer>=100){
                ghostTimer=0;
                ghostRequested=false;
            }
            else{
                ghostTimer++;
            }

            // The ghost is rebuilt from the current piece on every call, so it follows each move
            // and rotation.
            ghostPiece.copyFrom(currentPiece);

            while(canMoveDown(ghostPiece)){
                ghostPiece.moveDown();
            }
        }
    }

	/**
	 * See if the top row is filled.
	 *
	 * @return True if the top row is filled
	 */
	private boolean isTopRowFilled() {
		// Flashing cells (-1) count as filled here.
		for (byte x = 0; x < grid[0].length; x++) {
			if (cellAt(0, x) != 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Clear complete lines.
	 *
	 * @param topY Highest row to check for lines to clear
	 * @param lowY Lowest row to check for lines to clear
	 */
	private void clearLines(byte topY, byte lowY) {
		//Rows above the board hold nothing
		if(topY<0) {topY=0;}

		//Number of rows cleared
		byte rowsCleared = 0;

		//Loop through rows between highest and lowest inclusive
		for(byte y=topY;y<=lowY;y++) {
			//If row is complete, clear it
			if(collectFullRow(y)) {
				//Increment cleared rows count
				rowsCleared++;

				//Copy up
				for(byte moveY=y;moveY>topY;moveY--) {
					// The rows from topY to y-1 shift down one, overwriting the full row. Rows
					// above topY are moved afterwards in a single pass.
					System.arraycopy(grid[moveY-1], 0,
							grid[moveY], 0, grid[0].length);
				}
			}
		}

		if(rowsCleared > 0) {
			switch(rowsCleared) {
			// Score per clear: 1 row gives 10, 2 give 15, 3 give 20, 4 give 40. The window is 4
			// rows, so at most 4 rows can clear.
			case 1: score += 10; break;
			case 2: score += 15; break;
			case 3: score += 20; break;
			case 4: score += 40; break;
			default: break;
			}
			
			//Drop down blocks above
			for(byte y=(byte)(topY-1); y>=0; y--){
				// copy row above n rows below
				System.arraycopy(grid[y],0,grid[y+rowsCleared],0, grid[0].length);
			}

			//Clear top n rows
			for(int y=rowsCleared; y>=0; y--) {
				for(int x=0; x<grid[0].length; x++) {
					grid[y][x]=0;
				}
			}
		}
	}

    public void insertEmptyRows(int count) {
        // Rows are moved bottom-up by count, so each source row is read before it is overwritten.
        // The bottom count rows are dropped.
        for(int y=15-(count); y>=0; y--){
            // copy row above n rows below
            System.arraycopy(grid[y],0,grid[y+(count)],0, grid[0].length);
        }

        //Clear top n rows
        for(int y=(count); y>=0; y--) {
            for(int x=0; x<grid[0].length; x++) {
                grid[y][x]=0;
            }
        }
    }
    
    public void addGarbageRows(int count) {
        // Rows are copied top-down so sources are read before being overwritten. For example,
        // count 2 moves rows 2..15 to 0..13, and rows 14 and 15 become garbage.
        for(int y=0; y<=15-count; y++) {
            System.arraycopy(grid[y+count], 0,
                            grid[y], 0, grid[0].length);
        }

        //Fill the last n rows of the grid
        for(int y=15-count+1; y<=15; y++) {
            //Generate one random position to leave it empty
            int holePos = GameUtils.randomInt(0, grid[0].length-1);
            for(int x=0; x<grid[0].length; x++) {
                // Each garbage row gets one random hole. The fill value 9 is below 10, so garbage
                // cells never count as special cells.
                if(x==holePos) {grid[y][x]=0;}
                else {grid[y][x]=9;}
            }
        }
    }

	/**
	 * Return true if the given row is complete.
	 * If a complete row is found, collect the special cells
	 * (values of 10 and above) found in it.
	 *
	 * @param y Row to check for completion
	 * @return True if the row is complete
	 */
	private boolean collectFullRow(byte y) {
		//Only include valid rows
		if(y<0 || y>=16) { return false; }

		// The scan stops at the first empty cell, so special values are recorded only for complete
		// rows.
		int specialCount =0;
        int[] specialCells=new int[20];
		//Loop through this rows columns
		for(byte x=9;x>=0;x--) {
			// Row is not complete if an empty cell is found
			if(cellAt(y,x)==0) {
				return false;
            }

            // Special cell
            if(cellAt(y, x)>=10){
                //Add to list of special cells
                specialCells[specialCount++]=cellAt(y, x);
            }
		}

        for(int i=0;i<specialCells.length;i++){
            // clearedCells accumulates across rows and drops, holding up to 20 values until
            // resetClearedCells is called.
            if(specialCells[i]>=10){clearedCells[clearedCount++]=specialCells[i];}
        }
		//Row completed success
		//Report the full row to the effects
		GameScreen.effects.addFullRow(y);

		return true;
	}

	public int[] getClearedCells(){
		// This returns the live array. Slots past clearedCount hold 0, which no special value (10
		// and above) can equal.
		return clearedCells;
	}

	public void resetClearedCells(){
		// A fresh array is allocated, so an array already returned by getClearedCells keeps its
		// values.
		clearedCells=new int[20];
		clearedCount=0;
	}
	
	/**
	 * Rotate the piece.
	 */
	public void rotate(Piece piece){
		if(tryRotate(piece)) {
			piece.rotate();
		}
	}

	/**
	 * Return true if the given piece can move left.
	 *
	 * @param piece The piece to check
	 * @return True if the given piece can move left
	 */
	private boolean canMoveLeft(Piece piece) {
		// The piece's x may be negative when its left shape columns are empty. Only filled shape
		// cells (value 1) are bounds-checked.
		byte[][] shape = piece.getShape();
		byte y = piece.getY();
		byte x = piece.getX();

		//Loop through shape rows
		for(int shapeY = 0; shapeY < 4; shapeY++) {
			//Loop through shape cols
			for(int shapeX = 0; shapeX < 4; shapeX++) {
				//Check shape left to right
				if(shape[shapeY][shapeX] == 1) {

					//If we're at the column edge
					if(shapeX + x -1 < 0) {
						return false;
					}

					//Otherwise, if the cell left of the shape cell is not clear
					if(cellAt(shapeY + y, x + shapeX - 1) != 0) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Return true if the given piece can move right.
	 *
	 * @param piece The piece to check
	 * @return True if the piece can move right.
	 */
	private boolean canMoveRight(Piece piece) {
		byte[][] shape = piece.getShape();
		byte y = piece.getY();
		byte x = piece.getX();

		//Loop through shape rows
		for(int shapeY = 0; shapeY < 4; shapeY++) {
			//Loop through shape cols, from right to left
			for(int shapeX = 3; shapeX >= 0; shapeX--) {
				//Check shape right to left
				if(shape[shapeY][shapeX] == 1) {
					//If we're at the column edge
					if(shapeX + x + 1 >= 10) {
						return false;
					}

					//Otherwise, if the cell right of the shape cell is not clear
					if(cellAt(shapeY + y, shapeX + x + 1) != 0) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Return true if the piece can move down.
	 *
	 * @param piece The piece to check
	 * @return True if the piece can move down
	 */
	private boolean canMoveDown(Piece piece) {
		// When y is 0 or less, the piece's own cells are first checked for overlap. A piece that
		// spawns over blocks cannot fall.
		byte[][] shape = piece.getShape();
		byte y = piece.getY();
		byte x = piece.getX();
		
		//If we're at the top
		if(y<=0) {
			//Search for blocks overlapping the shape
			for(int shapeY=0; shapeY<4; shapeY++){
				for(int shapeX=0; shapeX<4; shapeX++){
					if(shape[shapeY][shapeX]==1){
						//If the cell under the shape cell is not clear
						if(cellAt(y+shapeY, shapeX+x) != 0) {
							return false;
						}
					}
				}
			}
		}

		//Loop through shape columns
		for(int shapeX = 0; shapeX < 4; shapeX++) {
			//Loop through shape rows from bottom to top
			for(int shapeY = 3; shapeY >= 0; shapeY--) {
				//Check shape bottom to top
				if(shape[shapeY][shapeX] == 1) {
					//If cell below shape cell is below grid
					if(y + shapeY >= 15) {
						// Row 15 is the floor.
						return false;
					}

					//Otherwise, if cell below shape cell is not clear
					if(cellAt(y + shapeY + 1, x + shapeX) != 0) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Check whether the piece can take its next rotation, shifting it
	 * away from the walls if needed. Updates the piece's x on success.
	 *
	 * @return True if the piece can be rotated
	 */
	private boolean tryRotate(Piece piece) {
		//Get next rotation
		byte rotation = (byte) (piece.getRotation() + 1);
		// Rotation wraps from 3 back to 0.
		if(rotation>=4) {rotation=0;}
		
		byte y = piece.getY();
		byte x = piece.getX();
		byte type = piece.getType();
		
		//Copy shape
		byte[][] shape = piece.getNextShape();
		
		//Tentative new x after wall adjustment
		byte tryX = x;

		//Adjust to wall before rotating. Also to keep next position usable.
		if(x>5){
            // Near the right wall, the piece shifts one left if the next shape uses its rightmost
            // column. Type 7 at rotation 2 always shifts.
            if(!((type==7) && (rotation==2))){
                for(int y1=0;y1<4;y1++){
                    if (shape[y1][3]!=0){
                        tryX--;
                        break;
                    }
                }
            }
            else
                tryX--;
		}
		// Near the left wall, the piece shifts right by one if the next shape uses column 0. Type
		// 4 at odd rotations shifts by 2.
		if(x<0){
			if((type==4) && (rotation%2!=0) ){
				tryX=(byte)(tryX+2);
			}
			else{
			    for(int y2=0;y2<4;y2++){
                    if (shape[y2][0]!=0){
                        tryX++;
                        break;
                    }
                }
			}
		}
        
		//Loop through cols left to right
		for(byte shapeX = 0; shapeX < 4; shapeX++) {
			//Loop through rows top to bottom
			for(byte shapeY = 0; shapeY < 4; shapeY++) {

				//Grab shape cells value
				byte cell = shape[shapeY][shapeX];
				//If this shape cell is filled
				if(cell != 0) {
					int absX = tryX + shapeX;
					int absY = y + shapeY;

					//If the cell in the grid is not clear
					if(cellAt(absY, absX) != 0 || absY>15) {
						return false;
					}
				}
			}
		}

		// x changes only on success. The caller then applies the rotation itself.
		piece.setX(tryX);

		return true;
	}

	/**
	 * Draw the board onto the canvas.
	 *
	 * @param g Graphics to use to draw
	 */
	public void paint(Graphics g) {
		//Drawing pointer offsets
		int x=12, y=15+17;

		//Loop through grid rows (bottom to top)
		for(int gridY = grid.length-1; gridY >= 0; gridY--) {

			//Loop through grid cols (right to left)
			for(int gridX = grid[0].length-1; gridX >= 0; gridX--) {

				//If there is a cell...
				if(grid[gridY][gridX] > 0) {
					//Paint that tile
					Piece.drawCell(g, x+14*gridX, y+14*gridY, grid[gridY][gridX]);
				}
				else if(grid[gridY][gridX] == -1) {
					//Paint that tile
					Piece.drawCell(g, x+14*gridX, y+14*gridY, (byte)-1);
				}
			}
		}
		
		//If a piece is in play
		if (state!=STATE_CREATE_PIECE){
			//If ghost has been requested or forced
            if(ghostRequested || alwaysShowGhost){
                //Draw the ghost block
                ghostPiece.drawShadow(g, x, y);
            }
			
			//Draw current piece if not flashing
			if(state!=STATE_GAME_OVER){currentPiece.drawBlocks(g, x, y);}
		}

		//Draw the next piece to the right of the board
		nextPiece.drawBlocks(g, 158+12, 30+17);
	}
    
	/**
	 * Signal that we'll like to show the ghost for the current block.
	 *
	 */
	public void showGhost(){
        // This restarts the 100-call ghost display window.
        ghostRequested=true;
        ghostTimer=0;
    }

    /**
     * Accessor to the current position of the matrix grid
     *
     * @param row Grid row
     * @param col Grid column
     * @return The cell value, or 0 if outside the grid
     */
    private byte cellAt(int row, int col){
        // Rows outside 0..15 and columns outside the grid read as 0. This lets checks pass for
        // shape cells above or beside the board.
        if ((row<0) || (row>=16))
            return 0;
        try{
            return grid[row][col];
        }
        catch (ArrayIndexOutOfBoundsException e){
            //Columns outside the grid read as empty
            return 0;
        }
    }


	/**
	 * Clear all cells on the board.
	 */
	private void clearGrid() {
		for(int y = grid.length-1; y >= 0; y--) {
			clearRow(y);
		}
	}

	/**
	 * Clear the cells in a row.
	 *
	 * @param y The row to clear
	 */
	private void clearRow(int y) {
		for(int x = grid[0].length-1; x >= 0; x--) {
			grid[y][x] = 0;
		}
	}
}
