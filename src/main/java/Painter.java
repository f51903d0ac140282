import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the painters: holds the Graphics and turns anchors into top-left corners.
 */
public abstract class Painter {
    protected Graphics graphics;

    protected Painter(Graphics g) {
        graphics = g;
    }

    /**
     * x offset in the high 16 bits, y offset in the low 16 bits, to subtract from the anchor point
     * to reach the top-left corner of the region as drawn. Transforms 4 to 7 turn the region by 90
     * or 270 degrees, so its width and height swap.
     */
    public static int anchorOffset(int anchor, int transform, int width, int height) {
        if (transform >= 4) {
            int w = width;
            width = height;
            height = w;
        }
        int x = 0;
        int y = 0;
        // HCENTER is tested before RIGHT and VCENTER before BOTTOM, so an anchor with both counts
        // as centred. LEFT and TOP leave the offset at 0.
        if ((anchor & Graphics.HCENTER) != 0) {
            x = width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x = width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y = height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y = height;
        }
        // For example, HCENTER | BOTTOM on a 40 by 30 region gives x 20 and y 30, packed as 20 <<
        // 16 | 30. Callers split it with >> 16 and & 0xffff.
        return (x << 16) | (y & 0xffff);
    }

    public abstract void drawRotated(Image src, int srcX, int srcY, int srcW, int srcH, int transform, int dstX, int dstY, int anchor);

    public abstract void drawImage(Image image, int dstX, int dstY, int flip, int anchor);

    /**
     * Draws each character of text as its cell of a strip of ten cells (the cell's index is the
     * character's index in digits), left to right, gap pixels apart.
     */
    public final void drawNumber(Image strip, String text, String digits, int x, int y, int cellWidth, int cellHeight, int anchor, int gap, int transform) {
        for (int i = 0; i < text.length(); i++) {
            // A character missing from digits draws nothing, but its slot still moves x on, so it
            // leaves a gap.
            int cell = digits.indexOf(text.charAt(i));
            if (cell >= 0) {
                // Cell n starts at n * cellWidth in the strip. A character at index 3 with
                // cellWidth 8 is cut from x 24.
                drawRotated(strip, cell * cellWidth, 0, cellWidth, cellHeight, transform, x + i * (cellWidth + gap), y, anchor);
            }
        }
    }
}
