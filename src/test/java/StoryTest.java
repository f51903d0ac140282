/*
 * Plays story mode end to end through the emulated phone, with test methods run in name order
 * because each starts where the previous one stopped. The first test goes through stage 0's
 * prologue, dialogue and table. The second finishes a lost round on the same table and moves on to
 * stage 1. The third restarts the MIDlet on the same record store and checks that stage and coins
 * come back from storage. After every test the phone's collected errors must be empty.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Job 14, the story mode, and job 16, the coins and the story stage kept over a restart.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
    static GameCanvas canvas = Phone.start();

    @After
    public void noErrors() {
        assertEquals("[]", Phone.errors.toString());
    }

    /** Pages the dialogue with Enter until the game leaves it. */
    static void pageThrough(java.util.function.BooleanSupplier done) {
        while (!done.getAsBoolean()) {
            Phone.press(Phone.FIRE);
        }
    }

    @Test
    public void a_stageZeroPrologueThenTheDialogueThenTheTable() {
        Phone.chooseMode(1);
        Phone.waitScreen(32);
        assertEquals(0, GameCanvas.stage);
        // Waiting for the scroll to pass 10 proves the prologue is moving before DOWN leaves it
        // for the dialogue.
        Phone.waitFor(() -> GameCanvas.storyScroll > 10, "the prologue to scroll");
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> canvas.storyText != null && canvas.storyText.typedChar > 1, "the first words typed");
        TypewriterText text = canvas.storyText;
        assertTrue(canvas.storyLines[0].startsWith(text.lines[0].trim()));
        assertSame(GameCanvas.rivals[0], canvas.speaker);
        Phone.press(Phone.FIRE);
        // One Enter finishes the page: the typed row jumps to the visible row count, or to the row
        // count when the text is shorter than the box.
        assertEquals(Math.min(text.rowCount, text.visibleRows), text.typedRow);
        // Paging until storyScroll reads 1 reaches the second story line, which the next checks
        // expect spoken by rivals[1].
        pageThrough(() -> GameCanvas.storyScroll == 1);
        assertTrue(canvas.storyLines[1].startsWith(text.lines[0].trim()));
        assertSame(GameCanvas.rivals[1], canvas.speaker);
        pageThrough(() -> GameCanvas.screen != 32);
        Phone.waitState(14);
        // Stage 0 gives characters[4] as the partner, and DOWN then leaves state 14 for the deal
        // in state 1.
        assertSame(canvas.characters[4], canvas.partner);
        Phone.press(Phone.DOWN);
        Phone.waitState(1);
    }

    @Test
    public void b_roundEndsInTheStageDialogueCoinsAndTheNextStage() {
        // playUntil reads TableTest.canvas, so it must point at this test's canvas before the
        // call.
        TableTest.canvas = canvas;
        TableTest.playUntil(8);
        // we hold the bank and the rivals took 100: a lost round costs (100 - 80) * 2 coins, down to 0
        canvas.table.state.currentPlayer = 0;
        canvas.table.scoreOdd = 100;
        GameCanvas.coins = 30;
        // Worked: (100 - 80) * 2 = 40 coins lost, more than the 30 held, so the coins stop at 0.
        Phone.press(Phone.FIRE);
        Phone.waitState(16);
        assertEquals(0, GameCanvas.coins);
        // storyLoseLines[0] is the index in storyLines where stage 0's loss dialogue starts, and
        // the next line follows at block + 1.
        int block = GameCanvas.storyLoseLines[0];
        Phone.waitFor(() -> canvas.storyText.typedChar > 1, "the first words typed");
        assertTrue(canvas.storyLines[block].startsWith(canvas.storyText.lines[0].trim()));
        pageThrough(() -> GameCanvas.storyScroll == 1);
        assertTrue(canvas.storyLines[block + 1].startsWith(canvas.storyText.lines[0].trim()));
        pageThrough(() -> Phone.state() == 12);
        // By state 12 the coins after the loss must already be written to the store.
        assertEquals(GameCanvas.coins, new Store().loadCoins());
        canvas.table.state.ourLevel = 7;
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(32);
        // After LEFT_SOFT from state 12 the stage must be 1 both in memory and in the store.
        assertEquals(1, GameCanvas.stage);
        assertEquals(1, new Store().loadStage());
    }

    @Test
    public void c_restartKeepsTheCoinsAndTheStage() throws Exception {
        int coins = GameCanvas.coins;
        // The record store manager is kept before exit so the relaunched emulator can be given the
        // same storage.
        RecordStoreManager storage = MIDletBridge.getRecordStoreManager();
        SK_MIDlet.exitApp();
        // the phone ends the old MIDlet's thread and classes; its storage stays
        Field running = GameCanvas.class.getDeclaredField("running");
        running.setAccessible(true);
        running.setInt(canvas, 0);
        GameCanvas.gameThread.join(1000);
        // With the system class loader the static fields outlive the restart, so they are cleared
        // here; the stage and coins checked later must come back from the store.
        GameCanvas.coins = 0;
        GameCanvas.stage = 0;
        Phone.canvas = null;
        Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "SK_MIDlet" });
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(storage);
        Phone.waitFor(() -> SK_MIDlet.instance != null && GameCanvas.screen == 2, "the main menu");
        canvas = Phone.canvas = SK_MIDlet.instance.canvas;
        Phone.chooseMode(1);
        Phone.waitScreen(32);
        assertEquals(1, GameCanvas.stage);
        Phone.press(Phone.DOWN);
        pageThrough(() -> GameCanvas.screen != 32);
        Phone.waitScreen(3);
        // The coins at the start of this test, saved by the previous one, come back after the
        // restart.
        assertEquals(coins, GameCanvas.coins);
    }
}
