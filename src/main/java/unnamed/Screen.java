/*
 * Base for screens painted on a shared canvas: subclasses override the empty key and pointer hooks
 * and must implement paint, and can use a repaint-then-pause helper and a centred text-block
 * drawer.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Screen {

	public GameMidlet app;
	public GameCanvas canvas;

	public Screen child;

	public Screen(GameMidlet mvcApp) {
		this.app = mvcApp;
		this.canvas = app.getCanvas();
	}

	public void keyPressed(int key) {}

	public void keyReleased(int key) {}

	public void pointerPressed(int x, int y) {}
	
	public void pointerReleased(int x, int y) {}

	public void pointerDragged(int x, int y) {}

	/**
	 * Called to paint over the canvas' graphics object
	 * as a callback.
	 *
	 * @param g Graphics to draw with
	 */
	public abstract void paint(Graphics g);

	public void refresh(){
		canvas.repaint();
		// Blocks the calling thread for 100 ms after requesting the repaint.
		GameUtils.sleep(100L);
	}

	public void drawLines(Graphics g, String[] lines, int y) {
		Font f = g.getFont();
		int w = canvas.getWidth();
		// Shared x centres the widest line; width 240 with widest 100 gives x 70.
		int x = (w - GameUtils.maxTextWidth(lines, f)) / 2;
		int h = f.getHeight();

		String line;
		for(int lineNum = 0; lineNum < lines.length; lineNum++) {
			// A line containing "T" anywhere loses its first character and is centred alone.
			if(lines[lineNum].indexOf("T")!=-1){
				//Remove first char and center the line
				line = lines[lineNum].substring(1, lines[lineNum].length());
				g.drawString(line, ((w-f.stringWidth(line))/2), (y + lineNum * h), Graphics.TOP | Graphics.LEFT);
			}
			else{
				g.drawString(lines[lineNum], x, (y + lineNum * h), Graphics.TOP | Graphics.LEFT);
			}			
		}
	}
}
