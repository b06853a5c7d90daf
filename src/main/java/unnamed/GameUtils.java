/*
 * Static helpers for random numbers, image loading, clipped drawing of sub-images and digit
 * strips, sleeping and measuring text width.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtils {
    private static final Random random = new Random();

    private GameUtils() {

    }

    /**
     * Returns a value from min to max inclusive. nextInt() % n can be negative, so Math.abs folds
     * it: randomInt(0, 10) uses n = 11 and yields 0 to 10.
     */
    public static int randomInt(int min, int max) {
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    /**
     * The image is a strip of ten equal glyphs, 0 to 9 from left to right, so digit d starts at d
     * times a tenth of the width.
     */
    private static void drawDigit(Graphics g, Image image, int x, int y, int digit) {
        int digitWidth = image.getWidth() / 10;
        drawRegion(g, image, x, y, digit * digitWidth, 0, digitWidth, image.getHeight());
    }

    /**
     * Draws exactly digitCount digits, zero-padded, keeping only the lowest ones. With 5 digits,
     * 42 gives 00042, 123456 gives 23456, and zero draws all zeros.
     */
    public static void drawNumber(Graphics g, Image image, int value, int digitCount, int x, int y) {
        int[] digits = new int[digitCount];
        int remaining = value;
        int count = 0;

        for (int i = digits.length - 1; i >= 0; --i) {
            digits[i] = 0;
        }

        // digits are stored least significant first
        while (remaining != 0 && count < digits.length) {
            digits[count++] = remaining % 10;
            remaining /= 10;
        }

        // Index digits.length - 1 holds the most significant digit, so it is drawn leftmost at x.
        for (int i = digits.length - 1; i >= 0; --i) {
            drawDigit(g, image, x + image.getWidth() / 10 * (digits.length - 1 - i), y, digits[i]);
        }

    }

    /**
     * Adds ".png" when missing and prefixes "/" to form the resource path; returns null after
     * three failed attempts.
     */
    public static Image loadImage(String name) {
        String fileName = name;
        if (fileName.indexOf(".png") == -1) {
            fileName = new StringBuffer().append(fileName).append(".png").toString();
        }

        Image image = null;
        int attempts = 0;

        // up to three attempts to load the image
        while (attempts < 3) {
            ++attempts;

            try {
                image = Image.createImage(new StringBuffer().append("/").append(fileName).toString());
                break;
            } catch (Exception ex) {
            }
        }

        return image;
    }

    /**
     * Clips to the target rectangle and offsets the image so that (srcX, srcY) lands at (x, y).
     * Afterwards the clip starts at 0,0 with the former width and height.
     */
    public static void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, 0);
        g.setClip(0, 0, clipWidth, clipHeight);
    }

    // draws the region column by column, mirrored horizontally
    public static void drawMirroredRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        for (int i = 0; i < width; ++i) {
            g.setClip(x + i, y, 1, height);
            g.drawImage(image, x + i - srcX - width + i + 1, y - srcY, 0);
        }

        g.setClip(0, 0, clipWidth, clipHeight);
    }

    /**
     * Interruptions and other exceptions are printed, and the method returns early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the widest line in pixels. A line containing "T" is measured without its first
     * character, and one containing "D" without its first two; "T" takes precedence.
     */
    public static int maxTextWidth(String[] lines, Font font) {
        int width = 0;
        int maxWidth = 0;

        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].indexOf("T") != -1) {
                width = font.stringWidth(lines[i].substring(1, lines[i].length()));
            } else if (lines[i].indexOf("D") != -1) {
                width = font.stringWidth(lines[i].substring(2, lines[i].length()));
            } else {
                width = font.stringWidth(lines[i]);
            }

            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        return maxWidth;
    }


}
