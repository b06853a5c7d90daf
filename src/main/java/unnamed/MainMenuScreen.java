/*
 * Runs the menu flow as a state machine kept in screenState: a timed start state, a boxed menu,
 * paged help and about texts, a picture selection with arrows, and two yes/no prompts. The canvas
 * thread calls refresh, which advances tickCounter, leaves the timed states and sets the soft-key
 * labels for the current state. paint draws the current state, and keyPressed and pointerReleased
 * change the state or the selection. While GameManager reports an active dialog, paint and key
 * input go to it instead. menuType picks between two menus that share the box layout, and
 * confirmSelection maps the same item index to different actions for each.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuScreen extends Screen implements Scene {

    /**
     * 1 draws item labels from mainImage with the main actions; 2 draws from gameImage with the
     * alternative actions set up by showStartMenu.
     */
    private byte menuType = 1;
    private byte screenState = STATE_START;
    private Image selectImage;
    private Image mainImage;
    private Image gameImage;
    private Image splashImage;
    private Image arrowImage;
    /**
     * Kept in 0..itemCount-1; in the picture selection it also picks which picture is loaded.
     */
    private int selectedIndex = 0;
    /**
     * 4 for both menus, raised to 12 while the picture selection is shown.
     */
    private int itemCount = 4;
    /**
     * Cycles 0..100 in refresh; the timed states compare it against 15 and 35.
     */
    private int tickCounter;
    private int menuX;
    private int menuY;
    /**
     * Row pitch of the menu box: the height of one slice of the label strip plus 4 px.
     */
    private int itemHeight;
    /**
     * Drawn centered on the two prompt screens; refresh and onResult set it to null.
     */
    private String[] startHints = {"\u6309\u4efb\u610f\u952e\u8fdb\u5165\u6e38\u620f"};

    /**
     * The pager centers entries that start with T after dropping that letter and draws the other
     * entries left-aligned at one shared x.
     */
    private String[] helpLines = {
        "T\u300a\u6e38\u620f\u7b80\u4ecb\u300b",
        "2009\u5e74\u4fc4\u7f57\u65af\u65b9",
        "\u5757\u661f\u5ea7\u8d3a\u5c81\u7248\u9686\u91cd",
        "\u4e0a\u5e02\uff0c\u5e26\u7ed9\u4f60\u5168\u65b0",
        "\u7684\u4f53\u9a8c\uff0c\u8ba9\u4f60\u5728\u6311",
        "\u6218\u4f20\u7edf\u4fc4\u7f57\u65af\u65b9\u5757",
        "\u7684\u540c\u65f6\uff0c\u89e3\u5bc6\u5404\u4e2a",
        "\u661f\u5ea7\u57282009\u5e74\u7684",
        "\u8fd0\u52bf\u548c\u60c5\u7f18\uff0c\u65e0\u8bba",
        "\u60a8\u662f\u4ec0\u4e48\u661f\u5ea7\uff0c\u603b",
        "\u80fd\u627e\u5230\u60a8\u7684\u8fd0\u52bf\u548c",
        "\u60c5\u7f18\uff0c\u8fd8\u7b49\u4ec0\u4e48\uff0c",
        "\u5feb\u6765\u4f53\u9a8c\u5427\u3002",
        "T\u300a\u6309\u952e\u64cd\u4f5c\u300b",
        "T4/\u5de6\u952e:\u5de6\u79fb\u65b9\u5757",
        "T6/\u53f3\u952e:\u53f3\u79fb\u65b9\u5757",
        "T2/\u4e0a\u952e:\u7ffb\u8f6c\u65b9\u5757",
        "T8/\u4e0b\u952e:\u52a0\u901f\u4e0b\u843d",
        "T5/\u786e\u5b9a\u952e:\u653e\u7f6e",
        "T#\u952e:\u97f3\u6548\u5f00\u5173",
        "T\u5de6\u8f6f\u952e:\u663e\u793a\u83dc\u5355"
    };
    private String[] aboutLines = {
        "T\u300a\u6e38\u620f\u5173\u4e8e\u300b",
        "T\u5ba2\u670d\u7535\u8bdd:",
        "T000-00000000",
    };

    private String scrollText = "\u8bf7\u6309\u4e0a/\u4e0b\u952e\u9009\u62e9\u60a8\u7684\u661f\u5ea7";
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Evaluated while screenWidth is still 0, so it starts at -5; the constructor then sets it to
     * half the screen width.
     */
    private static int scrollX = screenWidth - 5;

    /**
     * State codes for screenState; HELP and ABOUT both fall to the pager branch in paint and share
     * one case in keyPressed.
     */
    private static final byte STATE_ANIM = 9;
    private static final byte STATE_START = 10;
    private static final byte STATE_MENU = 1;
    public static final byte STATE_HELP = 3;
    public static final byte STATE_ABOUT = 2;
    public static final byte STATE_CONFIRM_STORY = 11;
    public static final byte STATE_CONFIRM_NEW = 12;
    public static final byte STATE_SHOW_STORY = 13;

    public MainMenuScreen(GameMidlet app) {
        super(app);
        this.splashImage = GameUtils.loadImage("splash");
        this.selectImage = GameUtils.loadImage("select");
        this.mainImage = GameUtils.loadImage("main");
        this.gameImage = GameUtils.loadImage("game");
        this.arrowImage = GameUtils.loadImage("jiant");

        // Right-aligns the box with a 5 px margin; itemHeight must be set before resetMenu,
        // because menuY depends on it. Example: a strip 80 px high gives itemHeight 24.
        this.menuX = canvas.getWidth() - mainImage.getWidth() - 5;
        this.itemHeight = (mainImage.getHeight() / itemCount) + 4;
        this.resetMenu();
        // Replaces the STATE_MENU that resetMenu just set, so the screen opens in the start state.
        this.screenState = STATE_START;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        scrollX = screenWidth / 2;
        GameManager.registerScene(this);
        if (app.soundEnabled) {
            app.getSoundManager().playSound("sp", 1);
        }
    }

    /**
     * The splash image is drawn in every state, and an active dialog is painted over it before
     * returning, so no menu content appears under a dialog.
     */
    public void paint(Graphics g) {
        int len;
        Image menuImage = null;

        if (screenState == STATE_ANIM) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        if (this.splashImage != null) {
            g.drawImage(splashImage, canvas.getWidth() / 2, canvas.getHeight() / 2,  Graphics.HCENTER | Graphics.VCENTER);
        }

        if(GameManager.isActive()){
            GameManager.paint(g);
            return;
        }

        // The start states show only the splash; each prompt centers the hint block vertically, so
        // one 16 px line on a 320 px screen starts at y 152.
        if (screenState == STATE_ANIM || screenState == STATE_START) {
        } else if (this.screenState == STATE_CONFIRM_NEW) {
            g.setColor(0x000000);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            int textHeight = g.getFont().getHeight() * this.startHints.length;
            int y = (canvas.getHeight() - textHeight) / 2;
            g.setColor(0xffff00);
            this.drawLines(g, startHints, y);
        } else if (this.screenState == STATE_CONFIRM_STORY) {
            g.setColor(0x000000);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            int textHeight = g.getFont().getHeight() * this.startHints.length;
            int y = (canvas.getHeight() - textHeight) / 2;
            g.setColor(0xffff00);
            this.drawLines(g, startHints, y);
        } else if (screenState == STATE_MENU) {
            if (menuType == 1) {
                menuImage = mainImage;
            } else {
                menuImage = gameImage;
            }
            if (child != null) {
                child.paint(g);
            }

            g.setColor(0x000000);
            // A black box with a yellow frame, one itemHeight per row plus 3 px.
            g.fillRect(menuX - 1, menuY, menuImage.getWidth() + 2, (itemHeight * itemCount) + 3);
            g.setColor(0xffff00);
            g.drawRect(menuX - 1, menuY, menuImage.getWidth() + 1, (itemHeight * itemCount) - 1 + 3);

            // the menu image holds all item labels stacked vertically
            len = menuImage.getHeight() / itemCount;
            // Slice i is cut at source y i*len and drawn itemHeight apart from menuY+2; with len
            // 20 and itemHeight 24, slice 2 is read from y 40 and drawn at menuY+50.
            for (int i = 0; i < itemCount; i++) {
                GameUtils.drawRegion(g, menuImage, menuX,
                                                    menuY + 2 + (itemHeight * i),
                                                    0,
                                                    i * len,
                                                    menuImage.getWidth(),
                                                    len);
            }
            // The selector image sits 20 px left of the box, beside the selected row.
            g.drawImage(selectImage, menuX - 20, menuY - 2 + (itemHeight * selectedIndex), Graphics.TOP | Graphics.LEFT);

        }else if(screenState == STATE_SHOW_STORY){
            int w;
            // The picture is loaded lazily and cached in SplashScreen.logoImage; every selection
            // change clears the cache, so index 0 loads "mm1" and index 11 loads "mm12".
            if(SplashScreen.logoImage == null){
                SplashScreen.logoImage = GameUtils.loadImage("mm" + (selectedIndex + 1));
            }
            g.setColor(0x000000);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            // w is the left edge of the centered picture; one arrow is drawn 4 px past its right
            // edge, and a mirrored copy of a fixed region of the arrow is drawn 4 px before its
            // left edge.
            w = canvas.getWidth() / 2 - SplashScreen.logoImage.getWidth() / 2;
            g.drawImage(SplashScreen.logoImage, canvas.getWidth() / 2,
                                canvas.getHeight() / 2, Graphics.HCENTER
                                                                                        | Graphics.VCENTER);
            g.drawImage(this.arrowImage, canvas.getWidth() - w + 4, canvas.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            GameUtils.drawMirroredRegion(g, arrowImage, w - arrowImage.getWidth() - 4, canvas.getHeight() / 2, 0, 0, 0x1b, 0x18);
            this.drawScrollingHint(g);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            g.setColor(0xffffff);
            app.getPager().paint(g);
        }
    }

    public void showStartMenu() {
        menuType = 2;
        itemCount = 4;
        // Leaves one font line under the box for the soft-key labels; with itemHeight 24 and a 16
        // px font that gives 320-96-16 = 208.
        menuY = (canvas.getHeight() - itemCount * itemHeight) - canvas.getFont().getHeight();
        screenState = STATE_MENU;
        selectedIndex = 0;
    }

    public void resetMenu() {
        menuType = 1;
        itemCount = 4;
        menuY = (canvas.getHeight() - itemCount * itemHeight) - canvas.getFont().getHeight();
        screenState = STATE_MENU;
        selectedIndex = 0;
    }

    public void pointerReleased(int x, int y) {
        // keyPressed(0) has an effect only while a dialog is active, because the switch has no
        // case for the start state.
        if (screenState == STATE_START) {
            this.keyPressed(0);
        } else if (screenState == STATE_MENU && !GameManager.isActive()) {
            // Ignores taps above or below the box; x is not checked, so any tap in the box's
            // vertical band picks a row.
            if (y - menuY < 0 || y > menuY + (itemCount * itemHeight)) {
                return;
            }
            selectItemAt(x, y);

            confirmSelection();
        }
    }

    private void selectItemAt(int x, int y) {
        // Example: with itemHeight 24, a tap at menuY+50 selects row 2; the result is clamped into
        // the item range.
        selectedIndex = (y - menuY) / itemHeight;

        if (selectedIndex > itemCount - 1) {
            selectedIndex = itemCount - 1;
        } else if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    public void keyPressed(int keyCode) {
        if(GameManager.isActive()){
            // 1000 and 1001 report the left and right soft key to the dialog
            if(keyCode == app.getLeftKey()){
                GameManager.sendKey(1000);
            } else if (keyCode == app.getRightKey()) {
                GameManager.sendKey(1001);
            } else {
                GameManager.sendKey(keyCode);
            }
            return;
        }

        switch (screenState) {
            case STATE_MENU:
                if (keyCode == app.getLeftKey() || keyCode == Canvas.FIRE) {
                    this.confirmSelection();
                } else if( keyCode == Canvas.DOWN  || keyCode == Canvas.KEY_NUM8){
                    if (this.app.soundEnabled) {
                        app.getSoundManager().playSound("select", 1);
                    }
                    this.moveSelection(1);
                }else if(keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2){
                    if(this.app.soundEnabled){
                        app.getSoundManager().playSound("select", 1);
                    }
                    this.moveSelection(-1);
                }
                break;

            case STATE_ABOUT:
            case STATE_HELP:
                if (keyCode == app.getRightKey()) {
                    screenState = STATE_MENU;
                } else {
                    app.getPager().onKey(keyCode);
                }
                break;
            // Both soft keys start the game, but the right one first clears Piece.specialEnabled.
            case STATE_CONFIRM_NEW:
                if(keyCode == app.getLeftKey() || keyCode == Canvas.FIRE){
                    ((GameScreen)app.getGameScreen()).start();
                    this.canvas.setScreen(app.getGameScreen());
                }else if(keyCode == app.getRightKey()){
                    Piece.specialEnabled = false;
                    ((GameScreen)app.getGameScreen()).start();
                    this.canvas.setScreen(app.getGameScreen());
                }
                break;
            case STATE_CONFIRM_STORY:
                if (keyCode == app.getLeftKey() || keyCode == Canvas.FIRE) {
                    screenState = STATE_MENU;
                } else if (keyCode == app.getRightKey()) {
                    app.exit();
                }
                break;
            case STATE_SHOW_STORY:
                if(keyCode == app.getLeftKey() || keyCode == Canvas.FIRE){
                    this.confirmSelection();
                }else if(keyCode == app.getRightKey()){
                    // Leaving the picture selection restores the 4-item menu at index 0 and drops
                    // the cached picture.
                    this.screenState = STATE_MENU;
                    this.selectedIndex = 0;
                    this.itemCount = 4;
                    SplashScreen.logoImage = null;
                }else if(keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8
                            || keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6){
                    if (this.app.soundEnabled) {
                        app.getSoundManager().playSound("select", 1);
                    }
                    this.moveSelection(1);
                    SplashScreen.logoImage = null;
                }else if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2
                            || keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
                    if (this.app.soundEnabled) {
                        app.getSoundManager().playSound("select", 1);
                    }
                    this.moveSelection(-1);
                    SplashScreen.logoImage = null;
                }
                break;
        }
    }

    private void moveSelection(int direction) {
        // Adding itemCount before the modulo keeps the result non-negative: index 0 moved by -1
        // with 12 items gives 11.
        selectedIndex += direction + itemCount;
        selectedIndex %= itemCount;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        } else if (selectedIndex > itemCount - 1) {
            selectedIndex = itemCount - 1;
        }
    }

    public void refresh() {
        // The counter runs from 0 up to 100 and then restarts at 0.
        if (tickCounter >= 100) {
            tickCounter = 0;
        } else {
            tickCounter++;
        }

        if (screenState == STATE_ANIM) {
            // After 15 ticks the animation state moves to the start state and loads the splash
            // image again.
            if (tickCounter >= 15) {
                screenState = STATE_START;
                splashImage = null;
                splashImage = GameUtils.loadImage("splash");
            }
            canvas.setSoftKeyLabels(null, null);
        } else if (STATE_START == screenState) {
            // After 35 ticks the start state always moves to the menu; if no "start11" record
            // exists, GameManager is marked as a new game, otherwise the hints are dropped.
            if (tickCounter >= 35) {
                tickCounter = 0;
                if(GameManager.hasRecord("start11")){
                    startHints = null;
                    screenState = STATE_MENU;
                }else{
                    GameManager.setNewGame(true);
                    screenState = STATE_MENU;
                }
            }
            canvas.setSoftKeyLabels(null, null);
        } else if (STATE_CONFIRM_NEW == screenState) {
            canvas.setSoftKeyLabels("是", "否");
        } else if (STATE_CONFIRM_STORY == screenState) {
            canvas.setSoftKeyLabels("确定", "退出");
        }else if (screenState == STATE_SHOW_STORY) {
            canvas.setSoftKeyLabels("确定", "返回");
        } else {
            // The menu shows only the left label and the pager states only the right one, matching
            // keyPressed, where the right key returns from help or about.
            if (menuType == 1 || menuType == 2) {
                if (screenState == STATE_MENU) {
                    canvas.setSoftKeyLabels("选择", null);
                } else {
                    canvas.setSoftKeyLabels(null, "返回");
                }
            }
        }

        super.refresh();
    }

    private void confirmSelection() {
        // In the picture selection, confirming starts the game and stores the chosen index in
        // SplashScreen.imageVariant.
        if (menuType == 1) {
            if(screenState == STATE_SHOW_STORY){
                ((GameScreen)app.getGameScreen()).start();
                this.canvas.setScreen(app.getGameScreen());
                SplashScreen.imageVariant = selectedIndex;
            }else{
                switch (selectedIndex) {
                    case 0:
                        SplashScreen.logoImage = null;
                        screenState = STATE_SHOW_STORY;
                        // Entering the picture selection widens the range to 12 so that
                        // moveSelection wraps across every picture.
                        itemCount = 12;
                        break;
                    case 1:
                        screenState = STATE_HELP;
                        app.getPager().setLines(helpLines);
                        break;
                    case 2:
                        screenState = STATE_ABOUT;
                        app.getPager().setLines(aboutLines);
                        break;
                    case 3:
                        app.exit();
                        break;

                }
            }
        } else if (menuType == 2) {
            switch (selectedIndex) {
                case 0:
                    if(this.app.soundEnabled){
                        app.getSoundManager().playSound("start", -1);
                    }
                    // Unlike the type-1 paths, this shows the game screen without calling its
                    // start method.
                    this.canvas.setScreen(app.getGameScreen());
                    break;
                case 1:
                    screenState = STATE_HELP;
                    app.getPager().setLines(helpLines);
                    break;
                case 2:
                    // Returns to the type-1 labels at index 0 without recomputing menuY; both
                    // menus use the same 4-row geometry.
                    menuType = 1;
                    selectedIndex = 0;
                    break;
                case 3:
                    app.exit();
                    break;
            }
        }
    }

    public void onResult(int id, byte result) {
        // The result byte is ignored: id 1 returns to the menu and opens the "start11" dialog, and
        // any other id exits.
        if(id == 1){
            startHints = null;
            screenState = STATE_MENU;
            GameManager.showDialog("start11", "start11");
        }else{
            app.exit();
        }
    }

    public void drawBackground(Graphics g) {
    }

    /**
     * w reserves a margin on each side; the text moves 2 px left per paint and restarts at
     * screenWidth-w once its right end would pass the left margin. Example: 240 px width and w 29
     * clip to a 180 px band from x 30, after which the full-screen clip is restored.
     */
    private void drawScrollingHint(Graphics g) {
        Font f = g.getFont();
        int w = f.stringWidth("\u6309\u952e") + 5;
        if (scrollX - 2 + f.stringWidth(scrollText) < w) {
            scrollX = screenWidth - w;
        } else {
            scrollX -= 2;
        }
        g.setColor(0xffffff);
        g.setClip(w + 1, screenHeight - f.getHeight(), screenWidth - 2 * w - 2, f.getHeight());
        g.drawString(scrollText, scrollX, screenHeight - f.getHeight() + 1, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

}
