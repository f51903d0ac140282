import javax.microedition.lcdui.Graphics;

/**
 * The shop's item description. box holds the text box (x, y, width, height), the panel's x and
 * the first line's offset below the box top, then the pixels the text climbs and the paints
 * between two climbs. The text is wrapped inside the box, as far from its sides as the box is
 * from the panel's edge, and climbs until it has all passed the top, then starts again from the
 * bottom.
 */
public final class TextBox {
    private String text;
    private int[] box;
    private int offset;
    private int paints;

    public TextBox(String text, int[] box) {
        this.box = box;
        setText(text);
    }

    public final void setText(String text) {
        this.text = text;
        // A new text starts at the first-line offset and waits a full box[7] paints before it
        // first climbs.
        offset = box[5];
        paints = 0;
    }

    public final void paint(Graphics g) {
        // For example, a box at x 20 on a panel at x 12 gives a margin of 8, so the text is 16
        // narrower than the box.
        int margin = box[0] - box[4];
        int height = TextRenderer.measure(text, GameCanvas.smallFont, box[2] - margin * 2);
        g.setClip(box[0], box[1], box[2], box[3]);
        TextRenderer.draw(g, text, box[0] + margin, box[1] + offset, box[2] - margin * 2, Graphics.TOP | Graphics.LEFT, 0xffffff, GameCanvas.smallFont);
        // The full-screen clip is restored so that later painting is not confined to the box.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (++paints >= box[7]) {
            paints = 0;
            offset -= box[6];
            // The text starts again only once its last line has passed the box top. It restarts at
            // offset box[3], just below the box bottom.
            if (offset + height < 0) {
                offset = box[3];
            }
        }
    }
}
