import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text wrapped to a width: the text has no spaces, so a line breaks before any character
 * that would pass the width, and at '\n'.
 */
public final class TextRenderer {

    /**
     * The height of the text wrapped to width.
     */
    public static int measure(String text, Font font, int width) {
        // The height is the line count times the font height, with no spacing between lines.
        return wrap(text, font, width).size() * font.getHeight();
    }

    public static void draw(Graphics g, String text, int x, int y, int width, int anchor, int color, Font font) {
        Vector lines = wrap(text, font, width);
        g.setFont(font);
        g.setColor(color);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), x, y + i * font.getHeight(), anchor);
        }
    }

    private static Vector wrap(String text, Font font, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // A '\n' ends a line without being drawn, and two in a row give an empty line.
            if (ch == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
            } else if (lineWidth + font.charWidth(ch) > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = font.charWidth(ch);
            } else {
                lineWidth += font.charWidth(ch);
            }
        }
        // A trailing '\n' adds no empty last line. Empty text gives no lines, so measure returns
        // 0.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        return lines;
    }
}
