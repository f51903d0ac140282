/*
 * Drives a normal game by key presses in name order, each test starting on the screen the previous
 * one left. The tests cover the mode menu, choosing players, the help, a full round, the shop, the
 * items, the pause menu and an interruption. Helpers model the local hand as it is laid out:
 * hand() rebuilds its order, raise moves the cursor and raises cards by place, and choosePlay
 * picks a legal play. playUntil answers each round state by key until a wanted state comes. The
 * static canvas is shared with StoryTest, which reuses playUntil on its own canvas. After every
 * test the phone's error list must be empty.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 7 to 13 and 15, in the order a player meets them: the mode menu, choosing the players, the
 * first-table help, a whole round played by keys, the shop, the items, the pause menu and an
 * interruption.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableTest {
    static GameCanvas canvas = Phone.start();

    @After
    public void noErrors() {
        assertEquals("[]", Phone.errors.toString());
    }

    /** The local hand in the order it is laid out: the other groups, then the trump group. */
    static Vector hand() {
        Vector cards = new Vector();
        PileSet own = canvas.table.piles[0];
        // Two passes over the five groups: the first takes every group but the trump one, the
        // second only the trump group, which puts trumps last.
        for (int pass = 0; pass < 2; pass++) {
            for (int s = 0; s < 5; s++) {
                // The comparison is true on pass 0 for non-trump groups and on pass 1 for the
                // trump group only.
                if (s == canvas.table.state.trumpSuit == (pass == 1)) {
                    for (int i = 0; i < own.piles[s].size(); i++) {
                        cards.addElement(own.piles[s].elementAt(i));
                    }
                }
            }
        }
        return cards;
    }

    /** Raises the cards at the given places of the hand, in rising order, and presses Enter. */
    static void raiseAndPlay(int[] places) {
        raise(places);
        Phone.press(Phone.FIRE);
    }

    static void raise(int[] places) {
        for (int i = 0; i < places.length; i++) {
            // The cursor moves one place per LEFT or RIGHT press, then UP raises the card under
            // it. This relies on raising not moving the other cards' places.
            while (canvas.table.state.cursor != places[i]) {
                Phone.press(canvas.table.state.cursor < places[i] ? Phone.RIGHT : Phone.LEFT);
            }
            Phone.press(Phone.UP);
        }
    }

    /** A play that keeps to the rules: a lead of one card, else a pair or the cards of the led group first. */
    static int[] choosePlay() {
        MahjongAi ai = canvas.table.state;
        // Phase 0 means leading, and a lead of the first card in the hand is always allowed.
        if (ai.phase == 0) {
            return new int[] { 0 };
        }
        Vector cards = hand();
        Vector led = canvas.table.piles[0].piles[ai.suit];
        Vector chosen = new Vector();
        // Pairs needed: plan 1 asks one, plan 3 asks minSum, any other plan asks target / 2. With
        // target 4 under plan 0 that is 2 pairs.
        int pairs = ai.plan == 1 ? 1 : ai.plan == 3 ? ai.minSum : ai.target / 2;
        // Adjacent equal cards of the led group form a pair. The contains check stops a third
        // equal card from starting a new pair with the one already taken.
        for (int i = 0; i + 1 < led.size() && chosen.size() < pairs * 2; i++) {
            Card a = (Card) led.elementAt(i), b = (Card) led.elementAt(i + 1);
            if (a.rank == b.rank && a.suit == b.suit && !chosen.contains(a)) {
                chosen.addElement(a);
                chosen.addElement(b);
            }
        }
        // Other cards of the led group come next until the target count is reached.
        for (int i = 0; i < led.size() && chosen.size() < ai.target; i++) {
            if (!chosen.contains(led.elementAt(i))) {
                chosen.addElement(led.elementAt(i));
            }
        }
        // Only when the led group runs out are cards of other groups added, in hand order.
        for (int i = 0; i < cards.size() && chosen.size() < ai.target; i++) {
            if (!led.contains(cards.elementAt(i))) {
                chosen.addElement(cards.elementAt(i));
            }
        }
        int[] places = new int[chosen.size()];
        for (int i = 0; i < places.length; i++) {
            // Places are positions in hand(), so they match what raise counts the cursor against.
            places[i] = cards.indexOf(chosen.elementAt(i));
        }
        // raise expects places in rising order.
        Arrays.sort(places);
        return places;
    }

    /** Plays on by keys until the round reaches state, answering each state as a player would. */
    static void playUntil(int until) {
        // The refused-trump check runs at most once per call.
        boolean refusalSeen = false;
        while (Phone.state() != until) {
            int state = Phone.state();
            if (state == 10) {
                Phone.press(Phone.FIRE);
            } else if (state == 3) {
                // At state 3 the first eight cards are raised and played, the eight that
                // d_playsAWholeRound later counts in table.played.
                raiseAndPlay(new int[] { 0, 1, 2, 3, 4, 5, 6, 7 });
            } else if (state == 5) {
                MahjongAi ai = canvas.table.state;
                int before = canvas.table.piles[0].cardCount();
                // The check applies only when following a non-trump led suit under plan 0 while
                // holding both that suit and a trump.
                if (!refusalSeen && ai.phase > 0 && ai.plan == 0 && ai.suit != ai.trumpSuit
                    && canvas.table.piles[0].piles[ai.suit].size() > 0 && canvas.table.piles[0].piles[ai.trumpSuit].size() > 0) {
                    // a trump when the led suit is held breaks the rules: refused, the hand unchanged
                    raiseAndPlay(new int[] { hand().indexOf(canvas.table.piles[0].piles[ai.trumpSuit].firstElement()) });
                    assertEquals(5, Phone.state());
                    assertEquals(before, canvas.table.piles[0].cardCount());
                    refusalSeen = true;
                }
                raiseAndPlay(choosePlay());
                // An unchanged hand means the simple choice was refused. The AI then plays the
                // turn, called only once the game thread sleeps between frames so the two threads
                // do not change the table together.
                if (canvas.table.piles[0].cardCount() == before) {
                    // a shape this simple choice misses (runs of pairs): the AI's own choice plays it
                    Phone.waitFor(() -> GameCanvas.gameThread.getState() == Thread.State.TIMED_WAITING, "a pause between frames");
                    ai.playTurn();
                }
                // Either way the hand must shrink by exactly the target count.
                assertEquals(before - ai.target, canvas.table.piles[0].cardCount());
            } else if (state == 6) {
                Phone.press(Phone.FIRE);
            }
            // States 3, 5, 6 and 10 wait until the state moves on or the AI state reaches until.
            // Any other state passes at once and loops again.
            Phone.waitFor(() -> Phone.state() != state || state != 3 && state != 5 && state != 6 && state != 10
                || canvas.table.state.state == until, "the round to move on");
            Thread.yield();
        }
    }

    @Test
    public void a_modeMenuChoosesNormalOrStoryAndGoesBack() {
        Phone.menu(0);
        Phone.waitScreen(28);
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> GameCanvas.modeIndex == 1, "story mode");
        Phone.press(Phone.UP);
        Phone.waitFor(() -> GameCanvas.modeIndex == 0, "normal mode");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(2);
        Phone.menu(0);
        Phone.waitScreen(28);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(26);
    }

    @Test
    public void b_choosesAPartnerThenTwoRivals() {
        // RIGHT then Enter makes characters[1] the partner. RIGHT, Enter, Enter then give
        // characters[2] and characters[0] as the two rivals.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertSame(canvas.characters[1], canvas.partner);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertSame(canvas.characters[2], GameCanvas.rivals[0]);
        assertSame(canvas.characters[0], GameCanvas.rivals[1]);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(3);
    }

    @Test
    public void c_firstTableHelpScrollsTillAKey() {
        Phone.waitState(14);
        // A smaller helpTextY shows the help text scrolling, and DOWN then starts the deal in
        // state 1.
        int y = canvas.helpTextY;
        Phone.waitFor(() -> canvas.helpTextY < y, "the help to scroll");
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> Phone.state() == 1, "the deal");
    }

    @Test
    public void d_playsAWholeRound() {
        playUntil(4);
        Vector all = new Vector();
        for (int seat = 0; seat < 4; seat++) {
            // Worked: four seats of 25 cards plus the 8 played make 108, so every card dealt is
            // accounted for.
            assertEquals(25, canvas.table.piles[seat].cardCount());
            for (int s = 0; s < 5; s++) {
                all.addAll(canvas.table.piles[seat].piles[s]);
            }
        }
        all.addAll(canvas.table.played);
        assertEquals(108, all.size());
        assertEquals(8, canvas.table.played.size());
        playUntil(8);
        // we hold the bank and the rivals took 60: we go up a level and win (80 - 60) * 2 coins
        canvas.table.state.currentPlayer = 0;
        canvas.table.scoreOdd = 60;
        GameCanvas.coins = 100;
        int level = canvas.table.state.ourLevel;
        Phone.press(Phone.FIRE);
        Phone.waitState(12);
        assertEquals(level + 1, canvas.table.state.ourLevel);
        assertTrue(RoundState.ourLevelUp);
        assertEquals(140, GameCanvas.coins);
        assertEquals("the coins won are saved", 140, new Store().loadCoins());
    }

    @Test
    public void e_shopSellsWhatIsNotOwnedForCoins() {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(13);
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> GameCanvas.selectedItem == 1, "the second item");
        Phone.press(Phone.UP);
        Phone.waitFor(() -> GameCanvas.selectedItem == 0, "the first item");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> "已存在,无法购买".equals(GameCanvas.purchaseMessage), "already owned");
        Phone.press(Phone.FIRE);
        GameCanvas.itemOwned[0] = 0;
        GameCanvas.coins = 11;
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> "金币不够".equals(GameCanvas.purchaseMessage), "not enough coins");
        Phone.press(Phone.FIRE);
        GameCanvas.coins = 30;
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> "购买成功".equals(GameCanvas.purchaseMessage), "bought");
        assertEquals(18, GameCanvas.coins);
        assertEquals(1, GameCanvas.itemOwned[0]);
        assertEquals(18, new Store().loadCoins());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(12);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitState(1);
    }

    @Test
    public void f_itemsRestartTheRoundAndChangeTrump() {
        playUntil(5);
        // STAR uses item 0: the deal restarts, seen as step falling below 25, and the owned count
        // drops to 0.
        Phone.press(Phone.STAR);
        Phone.waitFor(() -> canvas.table.step < 25, "a new deal");
        assertEquals(0, GameCanvas.itemOwned[0]);
        playUntil(5);
        // POUND uses item 1, which sets a new trump among the four suits.
        Phone.press(Phone.POUND);
        Phone.waitFor(() -> GameCanvas.itemOwned[1] == 0, "the item used");
        int trump = canvas.table.state.trumpSuit;
        assertTrue(trump >= 0 && trump < 4);
        // every item changes the trump, and each of the four suits can come
        boolean[] seen = new boolean[4];
        // The item is given back on every one of 40 presses; each press must change the trump, and
        // all four suits must turn up.
        for (int i = 0; i < 40; i++) {
            GameCanvas.itemOwned[1] = 1;
            int last = canvas.table.state.trumpSuit;
            Phone.press(Phone.POUND);
            assertNotEquals(last, canvas.table.state.trumpSuit);
            seen[canvas.table.state.trumpSuit] = true;
        }
        assertEquals("[true, true, true, true]", Arrays.toString(seen));
        trump = canvas.table.state.trumpSuit;
        Vector trumps = canvas.table.piles[0].piles[trump];
        for (int i = 0; i < trumps.size(); i++) {
            Card card = (Card) trumps.elementAt(i);
            // A card in the trump group is of the trump suit, of suit 4, or of the level rank.
            assertTrue(card.suit == trump || card.suit == 4 || card.rank == canvas.table.state.levelRank);
        }
        // With both items used up, STAR and POUND must leave the game in state 5.
        Phone.press(Phone.STAR);
        Phone.press(Phone.POUND);
        assertEquals(5, Phone.state());
    }

    @Test
    public void g_pauseMenuContinuesTogglesSoundShowsHelpAndLeaves() {
        // Enter on "continue" only continues: the raised cards are not played by it
        raise(choosePlay());
        int held = canvas.table.piles[0].cardCount();
        // RIGHT_SOFT opens the pause menu in state 11, and Enter on the first entry returns to
        // state 5 with the hand unchanged.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(11);
        Phone.press(Phone.FIRE);
        Phone.waitState(5);
        assertEquals(held, canvas.table.piles[0].cardCount());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(11);
        // DOWN, Enter on the second entry turns the sound on, and DOWN, Enter on the third opens
        // screen 4.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> canvas.soundOn, "sound on");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitScreen(4);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(3);
        // One DOWN and Enter opens screen 115, and RIGHT_SOFT returns to screen 3 with the state
        // still 11.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitScreen(115);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(3);
        assertEquals(11, Phone.state());
        // Three DOWNs and Enter open screen 115 again, and LEFT_SOFT there leaves for the main
        // menu on screen 2.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitScreen(115);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(2);
    }

    @Test
    public void h_interruptionPausesAndResumesWithTheMusic() {
        // A hide on the game channel's prompt, with the music off, leaves the game whole.
        Phone.menu(2);
        Phone.waitFor(() -> !canvas.soundOn, "sound off");
        Phone.menu(1);
        Phone.waitScreen(114);
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(2);
        Phone.menu(2);
        Phone.waitFor(() -> canvas.soundOn, "sound on");
        Phone.chooseMode(0);
        Phone.waitScreen(26);
        // Three Enters and LEFT_SOFT on screen 26 start a game whose deal is in state 1 when the
        // pause comes.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitState(1);
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        // The pause shows screen 116 and releases the sound object. LEFT_SOFT resumes on screen 3
        // with a sound object again and the sound still on.
        Phone.waitScreen(116);
        assertNull(canvas.sound);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitScreen(3);
        assertNotNull(canvas.sound);
        assertTrue(canvas.soundOn);
        // Playing on to state 4 shows the round carries on after the resume.
        playUntil(4);
    }
}
