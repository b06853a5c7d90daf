/*
 * Runs one play session. refresh() drives a per-frame state machine, paint() draws the layers for
 * the current state, and keyPressed() routes input to the GameManager overlay, the board or the
 * stage screens. State 1 is play, 5 the stage-complete splash, 2 the paged stage text, 3 the win
 * image and 4 the fail image. Stage counts up from 1; confirming the text page moves to the next
 * stage, or to the win state once stage 8 is reached. The board's score drives stage progress, and
 * cell events from the board change the speed, add or insert rows, or show the ghost.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Screen implements Scene {

    /**
     * Current screen state, 1 to 5 as handled in paint, keyPressed and refresh; it stays 0 until
     * start() runs.
     */
    private int state;
    private Image background;
    private Image numberImage;
    private Image failImage;
    private Image winImage;
    private Board board;
    private SplashScreen level;
    /**
     * Score at which the stage last advanced; the next advance needs 80 more points than this.
     */
    private int lastStepScore;
    /**
     * Stage number from 1; it selects the info text group stage - 1, and confirming the text at 8
     * or more enters the win state.
     */
    private int stage;
    
    /**
     * Static, so other code can reach the effects through the class; each new GameScreen replaces
     * the instance.
     */
    public static Effects effects;
    /**
     * Counts refreshes since the last board.update(); the board updates when this reaches speed,
     * so it updates every speed + 1 ticks.
     */
    private byte tickCounter = 0;
    /**
     * Ticks between board updates: 5 by default, 3 to 5 from setStageKind, 2 while fast and 7
     * while slow.
     */
    private int speed = 5;
    /**
     * Ticks spent at the fast or slow speed; when it reaches 150, tick() restores the stage speed.
     */
    private int waitCounter = 0;


    public GameScreen(GameMidlet midlet) {
        super(midlet);

        board = new Board();
        effects = new Effects();
        level = new SplashScreen(midlet);
        background = GameUtils.loadImage("bg1");
        numberImage = GameUtils.loadImage("num");
    }

    /**
     * Reads a resource made of a short group count, then for each group a short line count
     * followed by that many UTF strings. It returns null if opening the resource or any read
     * fails, so a caller never receives a partly filled table.
     */
    private static String[][] loadText(String name) {
        try {
            DataInputStream stream = new DataInputStream("".getClass()
                                                              .getResourceAsStream(new StringBuffer()
                                                                                           .append("/")
                                                                                           .append(name)
                                                                                           .toString()));
            short groupCount = stream.readShort();
            String[][] groups = new String[groupCount][];

            for (int i = 0; i < groupCount; i++) {
                short lineCount = stream.readShort();
                groups[i] = new String[lineCount];

                for (int j = 0; j < lineCount; j++) {
                    groups[i][j] = stream.readUTF();
                }
            }

            stream.close();
            return groups;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Resets the board, effects, score step and stage before play, then shows GameManager, so keys
     * go to its overlay while it is active.
     */
    public void start() {
        level.useAltVariant();
        board.reset();
        effects.reset();
        lastStepScore = 0;
        stage = 1;
        state = 1;

        if (app.soundEnabled) {
            app.getSoundManager().playSound("start", -1);
        }

        // The stage speed comes from the level's image base name; see setStageKind.
        setStageKind(level.getImageBaseName());

        GameManager.show(this);
    }

    /**
     * Layering order matters. Background, level and board come first, then the top 32-pixel band
     * of the background is drawn again over them. Effects and the zero-padded five-digit score
     * follow, then the state overlay, and the GameManager overlay comes last so it is on top.
     */
    public void paint(Graphics gr) {

        gr.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        gr.drawImage(background, 0, 0, 0);

        gr.setClip(0, 0, canvas.getWidth(), 32);
        gr.drawImage(background, 0, 0, 0);

        gr.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

        level.paint(gr);
        board.paint(gr);

        gr.setClip(0, 0, canvas.getWidth(), 32);
        gr.drawImage(background, 0, 0, 0);
        gr.setClip(0, 0, canvas.getWidth(), canvas.getHeight());

        effects.paint(gr);
        GameUtils.drawNumber(gr, numberImage, board.score, 5, 171, 100);


        // State overlays: 2 clears to black and draws the pager text, 3 and 4 draw the win or fail
        // image centred once refresh() has loaded it, and 5 clears to black behind the centred
        // level splash.
        switch (state) {


            case 2: {
                gr.setColor(0);
                gr.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
                gr.setColor(0xffffff);
                app.getPager().paint(gr);
                break;
            }

            case 3: {
                if (winImage != null) {
                    gr.drawImage(winImage, canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            }

            case 4: {

                if (failImage != null)
                    gr.drawImage(failImage, canvas.getWidth() / 2, canvas.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }

            case 5: {

                gr.setColor(0);
                gr.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
                level.paintCentered(gr);

            }
        }

        if (GameManager.isActive()) {
            GameManager.paint(gr);
            return;
        }

    }

    /**
     * While GameManager is active, select and back are sent as codes 1000 and 1001, other keys
     * pass through unchanged, and nothing reaches the board.
     */
    public void keyPressed(int key) {


        if (GameManager.isActive()) {
            if (key == app.getSelectKey()) {
                GameManager.sendKey(1000);

            } else {
                if (key == app.getBackKey()) {
                    GameManager.sendKey(1001);

                } else {
                    GameManager.sendKey(key);
                }
            }

            return;
        }
        switch (state) {
            case 1:

                // In play, '#' toggles sound and restarts or stops the start sound, select
                // switches to the start menu, and any other key goes to the board.
                if (key == '#') {

                    app.soundEnabled = !app.soundEnabled;
                    if (app.soundEnabled)
                        app.getSoundManager().playSound("start", -1);
                    else
                        app.getSoundManager().stop();

                    return;
                }

                if (key == app.getSelectKey()) {
                    ((MainMenuScreen) app.getMenuScreen()).showStartMenu();
                    app.getCanvas().setScreen(app.getMenuScreen());
                    return;
                }

                if (board != null)
                    board.handleKey(key);
                break;

            case 2:
                // Confirming the stage text either enters the win state from stage 8 on, or moves
                // to the next stage, re-enters the level and takes its speed; any other key pages
                // the text.
                if (key == app.getSelectKey() || key == Canvas.FIRE) {
                    if (stage >= 8)
                        state = 3;
                    else {
                        stage++;
                        level.onEnter();
                        setStageKind(level.getImageBaseName());
                        state = 1;
                    }

                    return;
                }

                app.getPager().onKey(key);
                break;

            case 3:
                // Confirming the win image resets the menu and shows it.
                if (key == app.getSelectKey() || key == Canvas.FIRE) {
                    ((MainMenuScreen) app.getMenuScreen()).resetMenu();
                    app.getCanvas().setScreen(app.getMenuScreen());
                }
                break;

            case 4:
                // On the fail screen, confirm calls GameManager.close() and back returns to a
                // reset menu.
                if (key == app.getSelectKey() || key == Canvas.FIRE) {
                    GameManager.close();
                    return;
                }

                if (key == app.getBackKey()) {
                    ((MainMenuScreen) app.getMenuScreen()).resetMenu();
                    app.getCanvas().setScreen(app.getMenuScreen());
                    return;
                }
                break;

            case 5:
                // Confirming the stage splash moves on to that stage's text pages.
                if (key == app.getSelectKey() || key == Canvas.FIRE)
                    state = 2;
                break;
        }

    }

    public void keyReleased(int key) {
        if (board != null)
            board.reset();
    }

    /**
     * The values 2 and 7 lie outside the 3 to 5 range that setStageKind uses, which is how tick()
     * recognises a temporary speed and restores the stage speed after 150 ticks.
     */
    public void setFastSpeed() {
        speed = 2;
    }

    public void setSlowSpeed() {
        speed = 7;
    }

    /**
     * Null or "mm" gives 5, "vip1" gives 4, and "vip2" or "vip3" gives 3. Any other name leaves
     * the speed unchanged, including a fast or slow speed.
     */
    private void setStageKind(String kind) {
        if (kind == null || kind.equals("mm")) {
            speed = 5;
        } else if (kind.equals("vip1")) {
            speed = 4;
        } else if (kind.equals("vip2")) {
            speed = 3;
        } else if (kind.equals("vip3")) {
            speed = 3;
        }
    }

    /**
     * Result 1 starts a new board game and resumes play at the stage speed; any other result
     * resets the menu and shows it.
     */
    public void onResult(int result, byte extra) {
        if (result == 1) {
            board.newGame();
            state = 1;
            setStageKind(level.getImageBaseName());
        } else {
            ((MainMenuScreen) app.getMenuScreen()).resetMenu();
            app.getCanvas().setScreen(app.getMenuScreen());
        }

    }

    public void paintOverlay(Graphics g) {

    }

    /**
     * While GameManager is active, it gets the frame with no soft-key labels. Otherwise the state
     * step runs, and the fail state repaints and sleeps 30 ms itself instead of calling
     * super.refresh().
     */
    public void refresh() {

        if (GameManager.isActive()) {
            canvas.setSoftKeyLabels(null, null);
            super.refresh();
            return;
        }

        switch (state) {

            case 1:
                tick();

                if (board.isGameOver()) {
                    state = 4;
                }

                // Result images are dropped during play; states 3 and 4 load them again on first
                // use.
                failImage = null;
                winImage = null;
                break;

            case 2:
                canvas.setSoftKeyLabels("\u786e\u5b9a", null);
                break;

            case 3:
                if (winImage == null) {
                    winImage = GameUtils.loadImage("win");
                }
                canvas.setSoftKeyLabels("\u786e\u5b9a", null);
                break;

            case 4:

                if (failImage == null)
                    failImage = GameUtils.loadImage("fail");

                canvas.setSoftKeyLabels("\u7ee7\u7eed", "\u8fd4\u56de");

                // The fail state keeps animating the board on every frame.
                board.animateGameOver();

                break;

            case 5:
                canvas.setSoftKeyLabels("\u786e\u5b9a", null);
        }

        if (state == 4) {
            canvas.repaint();
            GameUtils.sleep(30L);
        } else {
            super.refresh();
        }
    }

    /**
     * One play step. board.replayLast(), updateGhost() and effects run on every tick, while
     * update() runs only every speed + 1 ticks.
     */
    private void tick() {
        // a changed speed falls back to the stage speed after 150 ticks
        if (speed >= 7 || speed <= 2) {
            if (waitCounter >= 150) {
                setStageKind(level.getImageBaseName());
                waitCounter = 0;
            } else {
                waitCounter++;
            }
        }

        // With speed 5, tickCounter runs from 0 to 5 and update() fires on the sixth tick, after
        // which the counter starts again.
        if (tickCounter >= speed) {
            board.update();
            tickCounter = 0;
        } else {
            tickCounter++;
        }

        board.replayLast();

        // The step base is set to the current score, not raised by 80, so a jump from 0 to 95
        // advances once and the next advance needs 175.
        if (board.score - lastStepScore >= 80) {
            lastStepScore = board.score;
            level.advance();
            // On completion the splash state is entered, and the pager gets this stage's text
            // group from the info resource for the current image variant.
            if (level.isComplete()) {
                state = 5;
                String[][] info = loadText(new StringBuffer().append("info").append(SplashScreen.imageVariant).toString());
                app.getPager().setLines(info[stage - 1]);
            }
        }

        // Events are applied before resetClearedCells(), so each cleared cell acts only once.
        applyEvents(board.getClearedCells());
        board.resetClearedCells();
        board.updateGhost();

        effects.update();
        canvas.setSoftKeyLabels("\u83dc\u5355", null);
    }

    /**
     * Events are handled in array order. Codes 10 and 11 add one or two garbage rows, 12 and 13
     * set the slow or fast speed, 14 and 15 insert one or two empty rows, and 16 shows the ghost;
     * other values are ignored.
     */
    private void applyEvents(int[] events) {
        for (int i = 0; i < events.length; i++) {
            switch (events[i]) {


                case 10:
                    board.addGarbageRows(1);
                    break;

                case 11:
                    board.addGarbageRows(2);
                    break;

                case 12:
                    setSlowSpeed();
                    break;

                case 13:
                    setFastSpeed();
                    break;

                case 14:
                    board.insertEmptyRows(1);
                    break;

                case 15:
                    board.insertEmptyRows(2);
                    break;

                case 16:
                    board.showGhost();
            }
        }

    }
}
