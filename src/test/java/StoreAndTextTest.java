/*
 * Checks three pieces of the game against one shared canvas started by Phone.start(). The first is
 * Store's saving of coins and the story stage, with separate Store objects writing and reading, so
 * values must persist between instances. The second is the canvas's story lines, compared with the
 * UTF-16 resource they come from. The third is TypewriterText's typing and paging, driven both by
 * paint calls and by key-like typeNext calls.
 */
import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules under the saved progress and the story: Store's round trip in every way the game
 * calls it, the story file's reading, and the dialogue's paging.
 */
public class StoreAndTextTest {
    static GameCanvas canvas = Phone.start();

    @Test
    public void storeKeepsCoinsAndStageInEveryWayTheGameCallsIt() {
        assertEquals("an empty store gives 0 coins", 0, new Store().loadCoins());
        Store store = new Store();
        store.open();
        assertEquals("and stage 0", 0, store.loadStage());
        store.saveStage(2);
        store.close();
        store = new Store();
        store.saveCoins(75);
        store.close();
        store = new Store();
        // Third way of saving: setCoins then save. The 33 replaces the 75 from the second way, and
        // the stage 2 saved first must survive both coin saves.
        store.setCoins(33);
        store.save();
        store = new Store();
        store.open();
        assertEquals(2, store.loadStage());
        store.close();
        assertEquals(33, new Store().loadCoins());
    }

    @Test
    public void theStoryFileReadsAsItsLines() throws Exception {
        InputStream in = getClass().getResourceAsStream(Resources.paths[68]);
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        // The expected lines are the resource decoded as UTF-16 and split on CRLF, which is the
        // form setupStage must leave in storyLines.
        String[] expected = new String(bytes, "UTF-16").split("\r\n");
        canvas.setupStage();
        assertArrayEquals(expected, canvas.storyLines);
        assertEquals(28, canvas.storyLines.length);
        // The fourth win block's start plus its stored length must stay under the line count, so
        // that block's indexes stay inside storyLines.
        assertTrue(GameCanvas.storyWinLines[3] + GameCanvas.storyWinLast[3] < canvas.storyLines.length);
    }

    @Test
    public void theDialogueTypesARowThenFinishesThePageThenTurnsIt() {
        TypewriterText text = new TypewriterText(240, 320, canvas, false);
        String line = "这里是狂欢之地，是实现梦想，拥有金钱的地方。传说中只要赢了赌场的老板，那么，你就可以获得无数的金钱。";
        // A separate first row ahead of the long line makes row 0 easy to check. A box of 174 by
        // 50 is small enough that the rows overflow it.
        text.setText(44, 261, 174, 50, GameCanvas.midFont, "开始\n" + line, 0xffffff, null);
        assertEquals("开始", text.lines[0].trim());
        assertTrue(text.rowCount > text.visibleRows);
        Image screen = Image.createImage(240, 320);
        // Each paint advances the typing, and after two paints the row counter already stands on
        // row 1.
        text.paint(screen.getGraphics());
        text.paint(screen.getGraphics());
        assertEquals("the padding after a new line is skipped", 1, text.typedRow);
        // The first typeNext fills the whole visible page without scrolling. The second, below,
        // scrolls by a page and restarts the character count at 0.
        text.typeNext();
        assertEquals("a key finishes the page", text.visibleRows, text.typedRow);
        assertEquals(0, text.scrollRow);
        text.typeNext();
        assertEquals("the next key turns it", text.visibleRows, text.scrollRow);
        assertEquals(text.visibleRows, text.typedRow);
        assertEquals(0, text.typedChar);
    }
}
