package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen showing the logo image.
 *
 */

public class SplashScreen extends Screen {

    /* Splash progress logo variable */
    public static Image logoImage;
    /* Cells already marked by the progress animation */
    private int[][] marks;
    /* Splash timer control */
    private int progress;

    /* Number of cells marked per step, minus one */
    private int stepSize;

    private final String imageBaseName="mm";
    /**
     * This is static, so the variant is shared by all splash screens. The logo is loaded from "mm"
     * plus the variant, e.g. "mm0" or "mm1".
     */
    public static int imageVariant = 0;

	/**
	 * Instantiate a new splash screen.
	 *
	 * @param app The application controller
	 */
	public SplashScreen(GameMidlet app) {
		super(app);
        //Common init routines
        resetState();
        stepSize=5;
	}
    
    /**
     * Set this splash alternative image
     */
    public void useAltVariant(){
        //Variable to control the current logo variant
        imageVariant=1;
        // logoImage is static and cached. If a logo is already loaded, switching the variant does
        // not reload it.
        resetState();
    }
    
    /**
	 * Returns the base name for the splash screen images.
	 *
	 * @return The image base name
	 */
	public String getImageBaseName(){
		return imageBaseName;
	}

	/**
	 * Initialize any required objects.
	 */
	public void onEnter() {
		resetState();
	}

    /**
     * Initialize images or reinitialize if required
     */
    public void resetState(){
        marks = new int[11][6];
        progress = 0;

		//If the logo has not been cached
        if (logoImage == null){
            //Load logo
            logoImage = GameUtils.loadImage(imageBaseName+imageVariant);
        }
    }

    /**
     * Update the splash progress.
     *
     */
    public void advance(){
        //If we're at the last big block
        if ((progress+1)>=9){
            //Splash is ready to go to the menu
            for (int row=0;row<marks.length;row++){
                for (int col=0;col<marks[0].length;col++){
                    marks[row][col]=1;
                }
            }
            //Gotta increase to stop advancing
            progress++;
        }
        else{
            progress++;
            //Number of blocks to animate
            byte  marked=0;
            // Each step marks stepSize+1 new cells (6 with stepSize 5). Picks that land on already
            // marked cells are retried.
            while(marked<= stepSize){
                //The random values
                int row = GameUtils.randomInt(0, 9);
                int col = GameUtils.randomInt(0, 4);
                //If the generated block is not visited before
                if ( marks[row][col] !=1){
                    //Increase the animation count
                    marked++;
                    //Mark block as animated
                    marks[row][col]=1;
                }
            }
        }
    }

    /**
     * Check if we have completed the splash animation
     *
     * @return true if the splash progress has been completed
     */
    public boolean isComplete(){
        // Completion comes after 9 advance calls. Calls 1 to 8 mark random cells, and the ninth
        // call (progress 8) marks every cell.
        if (progress>=9){
            return true;
        }
        return false;
    }

    /**
     * Paint the splash.
     *
     * @param g The graphics used to draw the splash screen
     */
    public void paint(Graphics g){
		//Draw logo
		g.drawImage(logoImage, 158+1, 125+2, Graphics.TOP | Graphics.LEFT);
	}

    /**
     * The clip is reset first because earlier drawing may have narrowed it. For example, a canvas
     * 240 wide and a logo 100 wide give x = 70.
     */
    public void paintCentered(Graphics g){
		// Reset the clip to the whole canvas
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

		// Calculate where to draw centered
		int cY = (canvas.getHeight() - logoImage.getHeight()) / 2;
		// Draw centered
		g.drawImage(logoImage, (((canvas.getWidth() / 2) - (logoImage.getWidth() / 2))), cY, Graphics.TOP | Graphics.LEFT);
	}
}
