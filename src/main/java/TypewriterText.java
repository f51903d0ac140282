/*
 * Shows story text that types itself out. setText wraps a string into fixed-width rows, and paint
 * draws the rows before the typing row whole while revealing that row one more character per call.
 * On a key, typeNext and advanceTyping finish the visible page, turn to the next page, load the
 * next story line, or leave the story. typedRow, typedX and typedChar are shared by paint and the
 * key handlers, which reset them on each jump. The handlers read and write many GameCanvas fields,
 * including storyScroll, speaker, screen and the story line tables.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TypewriterText {

    /**
     * Text box that reveals the typed row one character per paint,
     * while the rows before it are drawn whole.
     */
    public GameCanvas game;

    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public int textTop;

    public int screenWidth;
    public int screenHeight;

    public int scrollRow;
    public int rowCount;
    public int visibleRows;
    public String[] lines = null;
    public int contentHeight;
    public int imageHeight;
    public Font font = null;
    public int color;

    public int typedRow;
    public int typedX;
    public int typedChar;

    /**
     * No text exists until setText runs, and clearLines and paint both read lines, so they depend
     * on it.
     */
    public TypewriterText(int screenWidth, int screenHeight, GameCanvas canvas, boolean b) {

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        game = canvas;
    }

    public final void clearLines() {
        // Every row and then the array are dropped before the explicit gc.
        for (int i = 0; i < lines.length; i++) {
            lines[i] = null;
        }
        lines = null;
        System.gc();
    }

    /**
     * Wraps text into rows that fit width and resets the scroll position and typing cursor.
     */
    public final void setText(int x, int y, int width, int height, Font font, String text, int color, Image image) {

        clipWidth = width;
        clipX = x;
        clipY = y;
        clipHeight = height;
        this.font = font;
        this.color = color;
        // The 4-pixel top margin here matches the leading 4 in contentHeight.
        textTop = clipY + 4;
        if (image == null) {
            imageHeight = 0;
        } else {
            imageHeight = image.getHeight();
        }

        // Rows from the previous text are released before the new text is wrapped.
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                lines[i] = null;
            }
            lines = null;
        }

        Vector v = new Vector();
        StringBuffer buf = new StringBuffer(text);
        int count = 0;
        rowCount = 0;
        // usable row width, rounded down to whole wide characters
        int rowWidth = width - 5 - (width - 5) % font.charWidth('\u5a9b');
        StringBuffer row = new StringBuffer();
        for (int i = 0; i < buf.length(); i++) {
            char ch = buf.charAt(i);
            // A carriage return is skipped but still reaches the flush check, so a trailing one
            // still closes the last row.
            if (ch != '\r') {
                if (ch == '\n') {
                    // A newline pads the row with spaces until the gap left is no wider than one
                    // space. When a space is narrower than the reference character, this makes the
                    // flush below fire.
                    for (int gap = rowWidth - count; gap > font.charWidth(' '); gap = rowWidth - count) {
                        row.append(' ');
                        count += font.charWidth(' ');
                    }
                } else {
                    row.append(ch);
                    count += font.charWidth(ch);
                }
            }

            // A row closes once less than one reference-character width remains, or at the last
            // input character. Width 130 with 12-pixel reference characters gives rowWidth 120, so
            // a row closes after ten of them. Empty text yields zero rows.
            if (rowWidth - count < font.charWidth('\u5a9b') || i == buf.length() - 1) {
                v.addElement(new String(row));
                // Deleting up to capacity clears the whole buffer, since StringBuffer.delete
                // clamps its end to the length.
                row.delete(0, row.capacity());
                count = 0;
                rowCount++;
            }
        }
        buf.delete(0, buf.length());

        // Three rows of a 16-pixel font with no image give 4 + 18 * 3 + 0 + 2 = 60.
        this.contentHeight = 4 + (2 + this.font.getHeight()) * this.rowCount + this.imageHeight + 2;
        // Height 50 with a 16-pixel font gives 50 / 18 = 2 rows per page.
        this.visibleRows = (height / (2 + this.font.getHeight()));
        this.scrollRow = 0;

        lines = new String[ rowCount ];

        for (int i = 0; i < rowCount; i++) {
            lines[i] = (String) v.elementAt(i);

        }
        v.removeAllElements();
        System.gc();

        typedRow = 0;
        typedX = 0;
        typedChar = 0;


    }

    public final void typeNext() {
        System.out.println("typerRow = " + typedRow + "  rowNo = " + scrollRow +
                "  row = " +
                visibleRows);
        // A key while the page is still typing jumps typedRow past the page, capped at rowCount,
        // so paint draws the page whole. A key when typedRow already sits there turns the page.
        // With 5 rows and 2 per page, the first key sets typedRow to 2 and the second sets
        // scrollRow to 2.
        if (typedRow < rowCount)
        {
            System.out.println("aa");
            if (typedRow == scrollRow + visibleRows) {
                scrollRow = scrollRow + visibleRows;
            } else {
                typedRow = rowCount < scrollRow + visibleRows ? rowCount : scrollRow + visibleRows;
            }
            typedX = 0;
            typedChar = 0;
        } else if (game.storyScroll < game.storyIntroLast[game.stage])//进入下一段
        {
            System.out.println("bb");
            game.storyScroll++;
            System.out.println("temp::" + game.storyScroll);
            game.storyText.setText(44, game.screenHeight - 59, game.screenWidth - 66, 50, game.midFont, game.storyLines[game.storyIntroLines[ game.stage ] + game.storyScroll], 0xffffff, null);
            if (game.stage != 0 || game.storyScroll == 1) {
                game.speaker = game.rivals[1];
            } else if (game.storyScroll == 2) {
                game.speaker = game.partner;
            }

            typedRow = 0;
            typedX = 0;
            typedChar = 0;
        } else {
            // After the last line, the story images are released if loaded, the screen becomes 27
            // and the story text is released.
            System.out.println("cc");
            if (game.storyLoaded) {
                game.releaseStoryImages();
            }
            game.screen = 27;
            game.releaseStoryText();
        }
        // Keys are cleared on every path through this method.
        game.clearKeys();
    }

    public final void paint(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.setFont(font);
        g.setColor(color);
        int r = scrollRow;
        // Rows run from scrollRow to the end of the page or of the text, and rows before typedRow
        // are drawn whole.
        while (r < scrollRow + visibleRows && r <= rowCount - 1) {
            int y = textTop + font.getHeight() * (r - scrollRow);
            if (typedRow == r) {
                // The clip widens by the current character before drawing, so a row's first paint
                // already shows one character; the full row is drawn and the clip hides the rest.
                typedX = typedX + font.charWidth(lines[r].charAt(typedChar));
                g.setClip(clipX, y, typedX, font.getHeight());
                game.drawOutlinedText(g, lines[r], clipX, y, 0, 0xffffff, 0);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                typedChar++;
                // Following spaces are counted in the same paint, so runs of padding appear at
                // once rather than one per frame.
                while (typedChar < lines[r].length() && lines[r].charAt(typedChar) == ' ') {
                    typedX = typedX + font.charWidth(lines[r].charAt(typedChar));
                    typedChar++;
                }
                // When the row is complete, typing moves to the next row on the next paint.
                if (typedChar == lines[r].length()) {
                    typedRow++;
                    typedX = 0;
                    typedChar = 0;
                }
                // Rows after the typing row are not drawn until it is finished.
                break;
            } else {
                game.drawOutlinedText(g, lines[r], clipX, y, 0, 0xffffff, 0);
            }
            r++;
        }
        // The clip is restored to the full screen for whatever is drawn next.
        g.setClip(0, 0, screenWidth, screenHeight);

    }

    /**
     * Does the same as typeNext, but lost picks the lost-round text and step count (true) or the
     * won ones (false). At the end it reloads sprites and the story, saves the coins and sets the
     * AI state to 12.
     */
    public final void advanceTyping(boolean lost) {
        System.out.println("typerRow = " + typedRow + "  rowNo = " + scrollRow +
                "  row = " +
                visibleRows);
        // The page handling is the same as in typeNext; the branches differ in the line tables
        // they read.
        if (lost) {
            if (typedRow < rowCount)
            {
                System.out.println("__aaFF");
                if (typedRow == scrollRow + visibleRows) {
                    scrollRow = scrollRow + visibleRows;
                } else {
                    typedRow = rowCount < scrollRow + visibleRows ? rowCount : scrollRow + visibleRows;
                }
                typedX = 0;
                typedChar = 0;
            } else if (game.storyScroll < game.storyLoseLast[game.stage])//进入下一段
            {
                System.out.println("bbFF");
                game.storyScroll++;
                System.out.println("__atemp::" + game.storyScroll);
                game.storyText.setText(44, game.screenHeight - 59, game.screenWidth - 66, 50, game.midFont, game.storyLines[game.storyLoseLines[ game.stage ] + game.storyScroll], 0xffffff, null);
                if (game.stage != 0 || game.storyScroll == 1) {
                    game.speaker = game.rivals[1];
                } else if (game.storyScroll == 2) {
                    game.speaker = game.partner;
                }

                typedRow = 0;
                typedX = 0;
                typedChar = 0;
            } else {
                System.out.println("__accFF");
                if (game.storyLoaded) {
                    game.releaseStoryImages();
                }
                // Characters are reloaded before setupStage, and state 12 is written both before
                // and after the coins are saved through a new Store.
                game.loadCharacters();
                game.setupStage();
                game.table.state.state = 12;
                Store store = new Store();
                store.setCoins(game.coins);
                store.save();
                game.table.state.state = 12;
                game.releaseStoryText();
            }
            game.clearKeys();
            return;
        } else {
            if (typedRow < rowCount)
            {
                System.out.println("__aaaFF");
                if (typedRow == scrollRow + visibleRows) {
                    scrollRow = scrollRow + visibleRows;
                } else {
                    typedRow = rowCount < scrollRow + visibleRows ? rowCount : scrollRow + visibleRows;
                }
                typedX = 0;
                typedChar = 0;
            } else if (game.storyScroll < game.storyWinLast[game.stage])//进入下一段
            {
                System.out.println("__abbFF");
                game.storyScroll++;
                System.out.println("temp::" + game.storyScroll);
                // storyWinLines[stage] gives the base line here, and storyWinLast[stage] the
                // highest storyScroll.
                game.storyText.setText(44, game.screenHeight - 59, game.screenWidth - 66, 50, game.midFont, game.storyLines[game.storyWinLines[ game.stage ] + game.storyScroll], 0xffffff, null);
                if (game.stage != 0 || game.storyScroll == 1) {
                    game.speaker = game.rivals[1];
                } else if (game.storyScroll == 2) {
                    game.speaker = game.partner;
                }

                typedRow = 0;
                typedX = 0;
                typedChar = 0;
            } else {
                System.out.println("__a__accFF");
                if (game.storyLoaded) {
                    game.releaseStoryImages();
                }
                game.loadCharacters();
                game.setupStage();
                game.table.state.state = 12;
                Store store = new Store();
                store.setCoins(game.coins);
                store.save();
                game.table.state.state = 12;
                game.releaseStoryText();
            }
            game.clearKeys();
            return;
        }

    }
}
