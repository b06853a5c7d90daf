/*
 * Splits a string array into pages whose size depends on the canvas height and draws one page with
 * an "(n/m)" indicator at the bottom center. linesPerPage is fixed in the constructor, setLines
 * resets to the first page and works out pageCount, and onKey moves between pages with Canvas.UP
 * and Canvas.DOWN. setLines must be called before paint, because paint reads the array it sets.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPager {
    private int pageIndex = 0;
    private int linesPerPage;
    private int pageCount;
    private String[] lines;
    private GameCanvas canvas;

    public TextPager(GameCanvas canvas) {
        this.canvas = canvas;
        // Subtracts one font line for the indicator and the 28 px top margin; with a height of 320
        // and a 16 px font this gives 17 lines.
        this.linesPerPage = (this.canvas.getHeight() - this.canvas.getFont().getHeight() - 28) / this.canvas.getFont().getHeight();
    }

    public void paint(Graphics g) {
        drawLines(g, lines, pageIndex * linesPerPage, pageIndex * linesPerPage + linesPerPage,28);
        String page = "(" + (pageIndex + 1) + "/" + pageCount + ")";
        Font f = g.getFont();
        g.drawString(page, (canvas.getWidth() - f.stringWidth(page)) / 2, canvas.getHeight() - f.getHeight() - 1, Graphics.LEFT | Graphics.TOP);
    }

    public void setLines(String[] lines) {
        this.lines = lines;
        pageIndex = 0;
        // Rounds up, so the 21 help lines at 17 per page give 2 pages; an empty array gives 0
        // pages, and the indicator then reads "(1/0)".
        pageCount = this.lines.length / linesPerPage;

        if (this.lines.length % linesPerPage != 0) {
            pageCount++;
        }

    }

    /**
     * Paging stops at the first and last page; any other key is ignored.
     */
    public void onKey(int key) {
        switch (key) {
            case Canvas.DOWN:
                if (pageIndex < pageCount - 1) {
                    pageIndex++;
                }

                break;
            case Canvas.UP:
                if (pageIndex > 0) {
                    pageIndex--;
                }

                break;
        }
    }

    // lines containing "T" are drawn centered without their first character,
    // lines containing "D" are drawn without their first two characters
    private void drawLines(Graphics g, String[] lines, int start, int end, int margin) {
        // count always equals linesPerPage, so the last page keeps the same row spacing even when
        // it has fewer lines: (320-56)/17 gives 15 px. x comes from the widest line in the whole
        // array, so left-aligned lines keep one column on every page.
        int count = end - start;
        int x = (canvas.getWidth() - GameUtils.maxTextWidth(lines, canvas.getFont())) / 2;
        int h = (canvas.getHeight() - margin * 2) / count;
        String str;
        int i = 0;
        for (int j = start; j < end && j < lines.length; j++, i++) {
            if (lines[j].indexOf("T") != -1) {
                str = lines[j].substring(1, lines[j].length());
                g.drawString(str, (canvas.getWidth() - canvas.getFont().stringWidth(str)) / 2,
                        margin + i * h, Graphics.LEFT | Graphics.TOP);
            } else if (lines[j].indexOf("D") != -1) {
                g.drawString(lines[j].substring(2, lines[j].length()), x, margin + i * h,
                        Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString(lines[j], x, margin + i * h, Graphics.LEFT | Graphics.TOP);
            }

        }
    }
}
