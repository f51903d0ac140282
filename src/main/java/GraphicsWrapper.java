/*
 * Draws image regions through the inherited graphics object. It shifts the destination by an
 * offset that Painter.anchorOffset derives from the anchor, transform and region size, then draws
 * with a top-left anchor. drawImage sends a whole image through the same path.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsWrapper extends Painter {

    /**
     * Private constructor, use create(...) instead.
     */
    private GraphicsWrapper(Graphics g) {
        super(g);
    }

    public static GraphicsWrapper create(Graphics g) {
        return new GraphicsWrapper(g);
    }

    public final void drawRotated(Image src, int srcX, int srcY, int srcW, int srcH, int transform, int dstX, int dstY, int anchor) {
        // x offset in the high 16 bits, y offset in the low 16 bits
        int offsets = Painter.anchorOffset(anchor, transform, srcW, srcH);
        // The short casts sign-extend each half, so a packed value of 0x0005FFFE gives offsetX 5
        // and offsetY -2.
        int offsetX = (short) (offsets >> 16);
        int offsetY = (short) (offsets & 0xffff);
        graphics.drawRegion(src, srcX, srcY, srcW, srcH, transform, dstX - offsetX, dstY - offsetY, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawImage(Image image, int dstX, int dstY, int flip, int anchor) {
        drawRotated(image, 0, 0, image.getWidth(), image.getHeight(), flip, dstX, dstY, anchor);
    }
}
