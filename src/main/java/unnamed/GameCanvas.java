/*
 * Hosts one current Screen on a full-screen canvas, sends key and pointer events to it, and draws
 * the two soft-key labels on top of it. The constructor starts a background thread that calls the
 * screen's refresh over and over while running is true, and stop clears that flag. initLayout
 * fixes the layout at 240 by 320, works out the soft-key hit rectangles and passes the size to
 * GameManager. Key codes go through the GameMidlet given to setKeyMapper before they reach the
 * screen, so setKeyMapper must be called before the first key or tap arrives.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Shared by paint, by the soft-key size calculations and by getFont, which other classes use
     * to lay out text against this canvas.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Volatile because setScreen writes it while the loop in run reads it on the thread that the
     * constructor starts.
     */
    private volatile Screen screen;
    private int width;
    private int height;
    private String leftLabel;
    private String rightLabel;
    private GameMidlet keyMapper;
    /**
     * Hit rectangles for the two soft keys in the bottom corners, used by pointerReleased;
     * initLayout sets their final values.
     */
    private int leftKeyX;
    private int leftKeyY;
    private int rightKeyX;
    private int rightKeyY;
    private int softKeyWidth;
    private int softKeyHeight;

    private boolean running;

    public GameCanvas() {
        setFullScreenMode(true);

        this.softKeyWidth = font.stringWidth("\u786e\u5b9a" ) + 8 ;
        this.softKeyHeight = font.getHeight();

        this.leftKeyX = 0;
        this.rightKeyX = this.width - this.softKeyWidth;
        this.leftKeyY = this.rightKeyY = this.height - this.softKeyHeight;
        // initLayout sets width and height to 240 by 320 and then computes every rectangle field
        // again from them.
        initLayout();
        new Thread(this).start();
    }

    public void setKeyMapper(GameMidlet mapper) {
        this.keyMapper = mapper;
    }

    public void setSoftKeyLabels(String left, String right) {
        this.leftLabel = left;
        this.rightLabel = right;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        this.repaint();
    }

    public void paint(Graphics g) {
        // The screen is drawn first and the labels after it, so the labels appear on top; the
        // right label is right-aligned by its own width, so a 30 px label starts at x 210.
        g.setClip(0,0,getWidth(),this.getHeight());
        g.setFont(font);

        if (this.screen != null) {
            this.screen.paint(g);
        }

        g.setColor(0xffffff);

        if (leftLabel != null) {
            g.drawString(leftLabel, 0, this.getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        if (rightLabel != null) {
            g.drawString(rightLabel, this.getWidth() - font.stringWidth(rightLabel), this.getHeight() - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Returns the fixed logical size set in initLayout rather than the device's size, so paint,
     * its clip and every screen lay out for 240 by 320.
     */
    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return height;
    }

    public Font getFont() {
        return font;
    }

    public void keyPressed(int keyCode) {
        int key = keyMapper.mapKey(keyCode);
        if (this.screen != null) {
            this.screen.keyPressed(key);
            this.repaint();
        }
    }

    public void keyReleased(int keyCode) {
        int key = keyMapper.mapKey(keyCode);
        if (this.screen != null) {
            this.screen.keyReleased(key);
        }
    }

    /**
     * A tap inside either soft-key rectangle becomes a keyPressed call with the mapper's left or
     * right key value; any other tap passes its coordinates to the screen unchanged.
     */
    public void pointerReleased(int x, int y) {
        if (this.screen != null) {
            if (isInside(x, y, this.leftKeyX, this.leftKeyY, this.softKeyWidth, this.softKeyHeight)) {
                this.screen.keyPressed(this.keyMapper.getLeftKey());
            }else if (isInside(x, y, this.rightKeyX, this.rightKeyY, this.softKeyWidth, this.softKeyHeight)){
                this.screen.keyPressed(this.keyMapper.getRightKey());
            }else{
                this.screen.pointerReleased(x, y);
            }
        }
    }

    public void pointerPressed(int x, int y) {
        if (this.screen != null) {
            this.screen.pointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        if (this.screen != null) {
            this.screen.pointerDragged(x, y);
        }
    }

    /**
     * The comparisons are strict, so a point lying exactly on an edge counts as outside.
     */
    private boolean isInside(int targetX, int targetY, int x, int y,
            int width, int height) {
        return targetX > x && targetX < (x + width) && targetY > y
                && targetY < (y + height);
    }

    /**
     * Calls refresh back to back with no pause for as long as running stays true, so the screens'
     * tick counters advance once per pass.
     */
    public void run() {
        setFullScreenMode(true);
        initLayout();
        this.running = true;
        while (this.running) {
            if (this.screen != null) {
                this.screen.refresh();
            }

        }
    }

    /**
     * Example: a label 24 px wide and a 16 px font give soft keys of 32 by 16 px, the right one at
     * x 208 and both at y 304.
     */
    private void initLayout() {
        this.width = 240;
        this.height = 320;
        this.softKeyWidth = font.stringWidth("\u786e\u5b9a" ) + 8 ;
        this.softKeyHeight = font.getHeight();
        this.leftKeyX = 0;
        this.rightKeyX = this.width - this.softKeyWidth;
        this.leftKeyY = this.rightKeyY = this.height - this.softKeyHeight;

        GameManager.setScreenSize(width, height);
    }

    /**
     * The loop in run ends after the pass it is currently in.
     */
    public void stop() {
        this.running = false;
    }
}
