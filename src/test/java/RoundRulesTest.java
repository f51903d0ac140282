/*
 * Exercises RoundState and the MahjongAi it holds as state directly, with no phone or canvas.
 * table builds four seats and a round on a fresh deck. Tests then write the AI's fields (trump
 * suit, state, seat, plan, scores) by hand to stage a moment of a round, and call advance,
 * evaluateDiscard, playTurn, settleRound or addScore. hand and mark set up any hand and play, and
 * the results are read back from card counts, the trick's winner, the scores and the levels.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the round rests on: the deal and the trump declaration, burying, the plays that are
 * refused, the trick's winner and points, the levels and the bottom bonus.
 */
public class RoundRulesTest {
    PileSet[] piles = new PileSet[4];
    RoundState round;
    MahjongAi ai;

    /**
     * Also called inside tests to start a staged case afresh, since it replaces every pile, the
     * round and ai.
     */
    @Before
    public void table() {
        for (int i = 0; i < 4; i++) {
            piles[i] = new PileSet(i, i != 0);
        }
        round = new RoundState(piles, new Deck());
        ai = round.state;
    }

    /** Gives seat its cards, ranked and sorted into groups as a deal leaves them. */
    void hand(int seat, int[][] cards) {
        for (int i = 0; i < cards.length; i++) {
            piles[seat].pending.addElement(new Card(cards[i][0], cards[i][1]));
        }
        // Ranks the new cards first, setting the value and trump the sort orders by, then sorts
        // them and collects them into the seat's groups. Tests set trumpSuit before calling hand
        // so the cards are ranked with it.
        round.rankPile(seat);
        round.sortHand(piles[seat].pending);
        round.collectPile(piles[seat]);
    }

    /**
     * Marks the first count cards of this rank and suit across the seat's five groups. count--
     * runs only after rank and suit match, so other cards don't use it up; with count 2 and three
     * matching cards, the first two found are marked.
     */
    void mark(int seat, int rank, int suit, int count) {
        for (int s = 0; s < 5; s++) {
            for (int i = 0; i < piles[seat].piles[s].size(); i++) {
                Card card = (Card) piles[seat].piles[s].elementAt(i);
                if (card.rank == rank && card.suit == suit && count-- > 0) {
                    card.marked = true;
                }
            }
        }
    }

    @Test
    public void theDealGivesEachSeat25AndTheLevelRankDeclaresTrump() {
        ai.state = 0;
        round.advance();
        // Rebuilds the deck from the non-2s in shuffled order, one 2 of suit 1 at index 1, two 2s
        // of suit 2 at indexes 4 and 8, and the other five 2s at the end. Each later insert lands
        // after the earlier ones, so those earlier cards keep their places.
        Vector twos = new Vector(), others = new Vector();
        for (int i = 0; i < 108; i++) {
            Card card = (Card) round.deck.cards.elementAt(i);
            (card.rank == 2 ? twos : others).addElement(card);
        }
        Card seatOnesTwo = null;
        Vector seatZerosTwos = new Vector();
        for (int i = 0; i < twos.size(); i++) {
            Card card = (Card) twos.elementAt(i);
            if (card.suit == 1 && seatOnesTwo == null) {
                seatOnesTwo = card;
            } else if (card.suit == 2 && seatZerosTwos.size() < 2) {
                seatZerosTwos.addElement(card);
            }
        }
        twos.removeElement(seatOnesTwo);
        twos.removeAll(seatZerosTwos);
        others.addAll(twos);
        others.insertElementAt(seatOnesTwo, 1);
        others.insertElementAt(seatZerosTwos.elementAt(0), 4);
        others.insertElementAt(seatZerosTwos.elementAt(1), 8);
        round.deck.cards = others;

        round.advance();
        assertEquals("seat 1 declares hearts with one 2", 1, ai.trumpSuit);
        assertEquals(1, ai.currentPlayer);
        assertEquals(1, round.threshold);
        assertEquals(1, ai.discardPiles[1].size());
        while (ai.state == 1) {
            round.advance();
        }
        // The test answers the declaration prompt itself: it goes back to state 1 with trumpSuit
        // taken from previousSuit and threshold 2 for the two 2s of suit 2.
        assertEquals("two 2s of diamonds beat one: we may declare", 10, ai.state);
        assertEquals("确认花色", round.message);
        assertTrue(round.marked[2]);
        ai.state = 1;
        ai.trumpSuit = round.previousSuit;
        round.threshold = 2;
        while (ai.state == 1) {
            round.advance();
        }
        assertEquals("an AI banker buries by itself", 2, ai.state);
        // 33 is the 25 dealt plus the 8 left over after dealing 25 to each of four seats. After
        // the next advance the seat holds 25 again and played holds 8.
        assertEquals(33, piles[1].cardCount());
        for (int seat = 0; seat < 4; seat++) {
            for (int s = 0; s < 5; s++) {
                for (int i = 0; i < piles[seat].piles[s].size(); i++) {
                    Card card = (Card) piles[seat].piles[s].elementAt(i);
                    assertEquals("trumps, and only trumps, in the trump group", s == 1, card.trump == 1);
                }
            }
        }
        round.advance();
        assertEquals(4, ai.state);
        assertEquals(25, piles[1].cardCount());
        assertEquals(8, round.played.size());
    }

    @Test
    public void buryingTakesExactlyEightMarkedCards() {
        // Seven marked cards are refused, so state stays 3 and the hand keeps all nine. Marking an
        // eighth lets playTurn bury them, leaving one card and eight in played.
        ai.trumpSuit = 3;
        ai.currentPlayer = 0;
        ai.state = 3;
        hand(0, new int[][] { { 3, 0 }, { 4, 0 }, { 5, 0 }, { 6, 1 }, { 7, 1 }, { 8, 1 }, { 9, 2 }, { 10, 2 }, { 11, 3 } });
        for (int i = 0; i < 7; i++) {
            round.selectCard(i, true);
        }
        round.playTurn();
        assertEquals(3, ai.state);
        assertEquals(9, piles[0].cardCount());
        round.selectCard(7, true);
        round.playTurn();
        assertEquals(4, ai.state);
        assertEquals(1, piles[0].cardCount());
        assertEquals(8, round.played.size());

        // an AI banker: the lone 3 marked early is not counted again when it marks the rest
        table();
        ai.trumpSuit = 3;
        ai.currentPlayer = 1;
        ai.state = 2;
        hand(1, new int[][] { { 3, 0 }, { 10, 1 }, { 10, 1 }, { 13, 1 }, { 13, 1 }, { 10, 2 }, { 10, 2 }, { 13, 2 }, { 13, 2 }, { 14, 2 }, { 14, 2 } });
        round.advance();
        assertEquals(4, ai.state);
        assertEquals(3, piles[1].cardCount());
    }

    @Test
    public void theTrickGoesToTheHighestCardAndItsTeamTakesTheFivesTensAndKings() {
        ai.trumpSuit = 3;
        hand(0, new int[][] { { 13, 0 }, { 5, 0 }, { 3, 1 } });
        hand(1, new int[][] { { 14, 0 }, { 4, 1 }, { 6, 1 } });
        hand(2, new int[][] { { 10, 0 }, { 7, 1 }, { 9, 1 } });
        hand(3, new int[][] { { 8, 1 }, { 11, 1 }, { 12, 1 } });
        ai.state = 4;
        ai.seat = 1;
        // Four advances from state 4, with seat 1 leading, bring play round to seat 0 in state 5.
        // From there the test plays for seat 0 by marking cards and calling evaluateDiscard.
        for (int turn = 0; turn < 4; turn++) {
            round.advance();
        }
        assertEquals("the ace leads", 14, ((Card) ai.discardPiles[1].firstElement()).rank);
        assertEquals(5, ai.state);
        mark(0, 3, 1, 1);
        ai.evaluateDiscard(piles[0]);
        assertEquals("a heart while holding spades is refused", 3, piles[0].cardCount());
        assertEquals(5, ai.state);
        mark(0, 13, 0, 1);
        ai.evaluateDiscard(piles[0]);
        assertEquals(2, piles[0].cardCount());
        round.advance();
        round.advance();
        assertEquals(6, ai.state);
        assertEquals(1, ai.seat);
        // 20 is seat 2's 10 plus seat 0's king, while seat 0's 5 stays in hand. The points go to
        // the odd seats because seat 1's ace wins.
        assertEquals("the ace's team takes the 10 and the king", 20, round.scoreOdd);
        assertEquals(0, round.scoreEven);
    }

    @Test
    public void aLowerRunOfPairsFollowsWithoutTakingTheTrick() {
        ai.trumpSuit = 3;
        hand(1, new int[][] { { 9, 0 }, { 9, 0 }, { 10, 0 }, { 10, 0 }, { 9, 3 }, { 9, 3 }, { 10, 3 }, { 10, 3 } });
        hand(2, new int[][] { { 4, 0 }, { 4, 0 }, { 5, 0 }, { 5, 0 }, { 4, 3 }, { 4, 3 }, { 5, 3 }, { 5, 3 } });
        // suit takes 0, then 3, the trump suit, so one plain run and one trump run are played.
        // Seat 2 keeps 4 cards after the first and none after the second, as 8 - suit / 3 * 4 - 4
        // gives.
        for (int suit = 0; suit < 4; suit += 3) {
            ai.seat = 1;
            ai.phase = 0;
            mark(1, 9, suit, 2);
            mark(1, 10, suit, 2);
            ai.evaluateDiscard(piles[1]);
            assertEquals(2, ai.plan);
            mark(2, 4, suit, 2);
            mark(2, 5, suit, 2);
            ai.evaluateDiscard(piles[2]);
            assertEquals("the lower run is played", 8 - suit / 3 * 4 - 4, piles[2].cardCount());
            assertEquals("and does not win", 1, ai.bestSeat);
        }
    }

    @Test
    public void aRunFollowedWithShorterRunsPlaysTheLedCount() {
        int[][][] shapes = {
            { { 3, 0 }, { 3, 0 }, { 6, 0 }, { 6, 0 }, { 7, 0 }, { 7, 0 }, { 9, 0 }, { 9, 0 }, { 14, 0 }, { 14, 0 } },
            { { 3, 0 }, { 3, 0 }, { 4, 0 }, { 4, 0 }, { 6, 0 }, { 6, 0 }, { 7, 0 }, { 7, 0 }, { 9, 0 }, { 9, 0 } } };
        int[][] noneOfTheLedSuit = { { 3, 2 }, { 4, 2 }, { 6, 2 }, { 7, 2 }, { 8, 2 }, { 9, 2 }, { 11, 2 }, { 12, 2 } };
        for (int shape = 0; shape < 2; shape++) {
            // follower picks which seat after the leader holds the shape: 1 is seat 2, 2 is seat 3
            // and 3 is seat 0. playTurn runs follower times, so that seat has just played when
            // counted. Eight of its ten cards must go, leaving two.
            for (int follower = 1; follower <= 3; follower++) {
                table();
                ai.trumpSuit = 3;
                hand(1, new int[][] { { 10, 0 }, { 10, 0 }, { 11, 0 }, { 11, 0 }, { 12, 0 }, { 12, 0 }, { 13, 0 }, { 13, 0 } });
                for (int f = 1; f <= 3; f++) {
                    hand((1 + f) % 4, f == follower ? shapes[shape] : noneOfTheLedSuit);
                }
                ai.seat = 1;
                for (int rank = 10; rank <= 13; rank++) {
                    mark(1, rank, 0, 2);
                }
                ai.evaluateDiscard(piles[1]);
                for (int turn = 0; turn < follower; turn++) {
                    ai.playTurn();
                }
                assertEquals("shape " + shape + ", follower " + follower + ": a short run and pairs, 8 cards", 2, piles[(1 + follower) % 4].cardCount());
            }
        }
    }

    @Test
    public void theLastSeatTopsAPairWithAHigherPairOfTheLedSuit() {
        ai.trumpSuit = 3;
        hand(1, new int[][] { { 9, 0 }, { 9, 0 } });
        hand(2, new int[][] { { 3, 0 }, { 3, 0 } });
        hand(3, new int[][] { { 4, 0 }, { 4, 0 } });
        hand(0, new int[][] { { 11, 0 }, { 11, 0 } });
        ai.seat = 1;
        mark(1, 9, 0, 2);
        ai.evaluateDiscard(piles[1]);
        // Seats 2 and 3 follow with lower pairs, and seat 0 plays last; its jacks take the lead
        // from seat 1's nines.
        for (int turn = 0; turn < 3; turn++) {
            ai.playTurn();
        }
        assertEquals(0, ai.bestSeat);
        assertEquals("the jacks' value", 11, ai.bestScore);
    }

    @Test
    public void aMixedLeadIsPlayedWholeOrAsItsWeakestPart() {
        // trump aces and a pair of the level rank are a run through the level band; with the big joker
        // no seat tops any part, so all five go out as one combination
        ai.trumpSuit = 3;
        hand(1, new int[][] { { 14, 3 }, { 14, 3 }, { 2, 1 }, { 2, 1 }, { 16, 4 } });
        hand(2, new int[][] { { 15, 4 }, { 15, 4 } });
        ai.seat = 1;
        mark(1, 14, 3, 2);
        mark(1, 2, 1, 2);
        mark(1, 16, 4, 1);
        ai.evaluateDiscard(piles[1]);
        assertEquals(3, ai.plan);
        assertEquals(0, piles[1].cardCount());

        // the jacks top the nines: only the nines go out, and a pair of sixes does not take them
        table();
        ai.trumpSuit = 3;
        // Of the seven marked cards only two leave, so five stay; plan 1 is the pair shape. Seat
        // 2's sixes then leave seat 1 the winner.
        hand(1, new int[][] { { 3, 0 }, { 3, 0 }, { 4, 0 }, { 4, 0 }, { 9, 0 }, { 9, 0 }, { 14, 0 } });
        hand(2, new int[][] { { 6, 0 }, { 6, 0 } });
        hand(3, new int[][] { { 11, 0 }, { 11, 0 } });
        ai.seat = 1;
        mark(1, 3, 0, 2);
        mark(1, 4, 0, 2);
        mark(1, 9, 0, 2);
        mark(1, 14, 0, 1);
        ai.evaluateDiscard(piles[1]);
        assertEquals(1, ai.plan);
        assertEquals(5, piles[1].cardCount());
        mark(2, 6, 0, 2);
        ai.evaluateDiscard(piles[2]);
        assertEquals(0, piles[2].cardCount());
        assertEquals(1, ai.bestSeat);

        // a combination nobody tops in its suit, after a trick the big joker took: a trump answer takes it
        table();
        ai.trumpSuit = 3;
        ai.bestScore = 100;
        hand(1, new int[][] { { 13, 0 }, { 13, 0 }, { 14, 0 } });
        hand(2, new int[][] { { 6, 3 }, { 6, 3 }, { 8, 3 } });
        ai.seat = 1;
        mark(1, 13, 0, 2);
        mark(1, 14, 0, 1);
        ai.evaluateDiscard(piles[1]);
        assertEquals(3, ai.plan);
        mark(2, 6, 3, 2);
        mark(2, 8, 3, 1);
        ai.evaluateDiscard(piles[2]);
        assertEquals(0, piles[2].cardCount());
        assertEquals(2, ai.bestSeat);
    }

    @Test
    public void levelsFollowTheAttackersPoints() {
        // Seat 0 banks, so the odd seats attack. 30 points lift ourLevel by 2, from 2 to 4, and
        // the lead goes to seat 2.
        ai.currentPlayer = 0;
        round.scoreOdd = 30;
        round.settleRound();
        assertEquals("under 40 the bankers go up 2", 4, ai.ourLevel);
        assertTrue(RoundState.ourLevelUp);
        assertEquals(2, ai.currentPlayer);
        assertEquals(1, RoundState.scoreSide);
        assertEquals(30, RoundState.score);
        // With seat 2 banking, 200 odd points give (200 - 80) / 40 = 3 levels, taking theirLevel
        // from 2 to 5 and the lead to seat 3.
        round.scoreOdd = 200;
        round.settleRound();
        assertEquals("from 120 the attackers go up (points - 80) / 40", 5, ai.theirLevel);
        assertEquals(3, ai.currentPlayer);
        ai.finish();
        assertEquals("the level rank follows the new banker", 5, ai.levelRank);
        round.scoreEven = 100;
        round.settleRound();
        assertEquals("80 to 119: the lead passes on, no level", 0, ai.currentPlayer);
        assertEquals(4, ai.ourLevel);
        // From 14, going up 2 wraps past the ace: 15 counts as 2 and 16 as 3.
        ai.ourLevel = 14;
        round.scoreOdd = 0;
        round.settleRound();
        assertEquals("past the ace the level wraps round", 3, ai.ourLevel);
    }

    @Test
    public void theBottomBonusDoublesItsPointsByTheLastPlaysShape() {
        // The played cards hold 25 points: 5 + 10 + 10 for the king. The winning seat's parity
        // picks the side, so seat 2 adds to the even score and seat 1 to the odd.
        round.played.addElement(new Card(5, 0));
        round.played.addElement(new Card(10, 1));
        round.played.addElement(new Card(13, 2));
        round.played.addElement(new Card(4, 2));
        ai.bestSeat = 2;
        round.addScore();
        assertEquals("a single doubles", 50, round.scoreEven);
        ai.plan = 1;
        ai.bestSeat = 1;
        round.addScore();
        assertEquals("a pair doubles twice", 100, round.scoreOdd);
        // Each call counts the same 25 points from played. With runLength 3 the run adds 400,
        // sixteen times 25, on top of the pair's 100.
        ai.plan = 2;
        ai.runLength = 3;
        round.addScore();
        assertEquals("a run doubles once a pair in it", 100 + 400, round.scoreOdd);
    }
}
