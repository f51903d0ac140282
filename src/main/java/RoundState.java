/*
 * Runs one round as a state machine kept in state.state of the shared MahjongAi: each advance call
 * acts on the current value, dealing cards, handling trump-suit claims, passing the turn to
 * playTurn, or banking a finished trick. Dealing gives each seat one card per step on every second
 * call. After 25 steps it hands the last eight cards to currentPlayer and moves every hand into
 * suit groups. Points go to the even-seat or odd-seat team by state.bestSeat, and settleRound
 * turns a team score into level changes and the next starting player.
 */
import java.util.Vector;

public final class RoundState {
    public PileSet[] piles;
    public Deck deck;
    public MahjongAi state;
    public boolean firstTurn = true;
    public Vector played = null;
    public int scoreEven = 0;
    public int scoreOdd = 0;
    public int step = 0;
    /**
     * Highest claim count reached by seats 1 to 3; later suit claims from any seat must exceed it.
     */
    public int threshold = 0;
    /**
     * Counts advance calls made in state 1; cards are dealt only on even values.
     */
    public int tick = 0;
    /**
     * lastSuit is seat 0's latest claim and previousSuit the trump suit that claim replaced.
     */
    public int lastSuit = 4;
    public int previousSuit = 0;
    public int[][] counts = new int[4][6];
    /**
     * Suits 0 to 4 that seat 0 has claimed during this deal.
     */
    public boolean[] marked = new boolean[5];
    public String message;
    /**
     * Static, so the level-up flags, scoring side and score of the last settlement outlive this
     * instance.
     */
    public static boolean ourLevelUp = false;
    public static boolean theirLevelUp = false;
    public static int scoreSide = 0;
    public static int score = 0;

    public RoundState(PileSet[] piles, Deck deck) {
        this.piles = piles;
        this.deck = deck;
        played = new Vector();
        // The AI is built over the same PileSet array, so both read and change the same hands;
        // reset runs last because it writes into state and played.
        state = new MahjongAi(piles);
        reset();
    }

    public final void advance() {
        // State 0 calls deck.clear once and moves straight to dealing.
        if (state.state == 0) {
            deck.clear();
            state.state = 1;
        } else if (state.state == 1) {
            // Each step deals one card to each of the four seats, so 25 steps use deck indices 0
            // to 99; for example, step 3 gives seat 2 the card at index 14.
            if (step < 25 && tick % 2 == 0) {
                for (int i = 0; i < 4; i++) {
                    Card card = (Card) deck.cards.elementAt(step * 4 + i);
                    piles[i].pending.addElement(card.copy());
                    // Counts, per seat, the cards of the level rank by suit, with ranks 15 and 16
                    // tallied in slots 4 and 5.
                    if (card.rank == state.levelRank) {
                        counts[i][card.suit]++;
                    } else if (card.rank == 15) {
                        counts[i][4]++;
                    } else if (card.rank == 16) {
                        counts[i][5]++;
                    }
                    // Seat 0 is tested against every slot after each of its cards, and a match
                    // pauses dealing for confirmation.
                    if (i == 0) {
                        boolean candidate = false;
                        for (int s = 0; s < 6; s++) {
                            // The local seat may declare any suit whose level-rank count is above
                            // the threshold. Setting state 10 pauses dealing for the confirmation.
                            if (s < 4 && counts[i][s] > threshold) {
                                message = "确认花色";
                                lastSuit = s;
                                marked[s] = true;
                                previousSuit = state.trumpSuit;
                                state.trumpSuit = s;
                                candidate = true;
                                continue;
                            }
                            // Slot 4 qualifies only with exactly two rank-15 cards, a count of at
                            // least threshold, and suit 4 not already trump.
                            if (s == 4 && counts[i][s] >= threshold && counts[i][s] == 2 && state.trumpSuit != 4) {
                                message = "确认花色";
                                lastSuit = 4;
                                marked[4] = true;
                                previousSuit = state.trumpSuit;
                                state.trumpSuit = 4;
                                candidate = true;
                            }
                        }
                        if (candidate) {
                            state.state = 10;
                            // When the claim comes on the final step (24), trumpSuit goes back to
                            // previousSuit while the state still becomes 10.
                            if (step == 24) {
                                state.trumpSuit = previousSuit;
                            }
                        }
                    } else {
                        // Seats 1 to 3 claim only when the card just dealt is the level rank and a
                        // suit count beats threshold. Threshold then rises to that count, so with
                        // threshold 1 the next claim needs a count of 2.
                        for (int s = 0; s < 4; s++) {
                            if (i != 0 && card.rank == state.levelRank && counts[i][s] > threshold) {
                                threshold = counts[i][s];
                                state.trumpSuit = s;
                                state.state = 1;
                                // All discard piles are cleared, then the claiming seat's pile
                                // gets threshold copies of the card.
                                for (int p = 0; p < 4; p++) {
                                    state.discardPiles[p].removeAllElements();
                                }
                                for (int k = 0; k < threshold; k++) {
                                    state.discardPiles[i].addElement(card.copy());
                                }
                                // Before any play has been made, the claimant also becomes
                                // currentPlayer.
                                if (firstTurn) {
                                    state.currentPlayer = i;
                                }
                                break;
                            }
                        }
                    }
                }
                // During dealing only seat 0's pending cards are re-ranked and sorted.
                rankPile(0);
                sortHand(piles[0].pending);
                step++;
            }
            tick++;
            // After the 25th step the discard piles are cleared and the eight extra cards go to
            // currentPlayer. Every hand is then ranked and sorted before collectPile, which
            // empties pending, so that order must hold.
            if (step == 25) {
                for (int i = 0; i < 4; i++) {
                    state.discardPiles[i].removeAllElements();
                }
                dealExtra();
                for (int i = 0; i < 4; i++) {
                    rankPile(i);
                    sortHand(piles[i].pending);
                    System.out.println("rrrrrrrrr" + i);
                    System.out.println("ppppppppppp" + i);
                    collectPile(piles[i]);
                }
                // The next state is 2 when another seat leads, or 3 when seat 0 leads.
                if (state.currentPlayer != 0) {
                    state.state = 2;
                } else if (state.currentPlayer == 0) {
                    state.state = 3;
                }
            }
        } else if (state.state == 2) {
            playTurn();
        } else if (state.state == 4) {
            // State 4 hands seat 0 over to state 5 and otherwise lets the AI play; an AI phase of
            // 4 moves on to state 7 in either case.
            if (state.seat == 0) {
                state.state = 5;
            } else {
                state.playTurn();
            }
            if (state.phase == 4) {
                state.state = 7;
            }
        } else if (state.state == 7) {
            // State 7 clears the AI's trick tallies, adds discardTotal to the team of bestSeat
            // (seats 0 and 2 even, 1 and 3 odd), and gives the lead to bestSeat in state 6.
            state.singleCount = 0;
            state.pairCount = 0;
            state.minSum = 0;
            for (int i = 0; i < 11; i++) {
                state.sequenceCounts[i] = 0;
            }
            if (state.bestSeat == 0 || state.bestSeat == 2) {
                scoreEven += state.discardTotal;
            } else if (state.bestSeat == 1 || state.bestSeat == 3) {
                scoreOdd += state.discardTotal;
            }
            state.phase = 0;
            state.seat = state.bestSeat;
            state.discardTotal = 0;
            state.state = 6;
        }
    }

    public final void addScore() {
        // The computeScore result goes to the team of bestSeat, in the same way state 7 banks
        // discardTotal.
        int score = computeScore();
        if (state.bestSeat == 0 || state.bestSeat == 2) {
            scoreEven += score;
        } else if (state.bestSeat == 1 || state.bestSeat == 3) {
            scoreOdd += score;
        }
    }

    public final void settleRound() {
        int score = 0;
        int team = 0;
        // The counted score belongs to the team not holding currentPlayer: with currentPlayer 1 or
        // 3 it is scoreEven (team 0), and with 0 or 2 it is scoreOdd (team 1).
        if (state.currentPlayer != 0 && state.currentPlayer != 2) {
            score = scoreEven;
            team = 0;
            RoundState.score = scoreEven;
            scoreSide = 0;
        } else if (state.currentPlayer != 1 && state.currentPlayer != 3) {
            score = scoreOdd;
            team = 1;
            RoundState.score = scoreOdd;
            scoreSide = 1;
        }
        // A score of 0 gives +3, 1 to 39 gives +2 and 40 to 79 gives +1, with team 0 raising
        // theirLevel and team 1 ourLevel; the lead passes two seats on. A negative score matches
        // no band and changes nothing.
        if (score == 0) {
            if (team == 0) {
                state.theirLevel += 3;
                theirLevelUp = true;
            } else {
                state.ourLevel += 3;
                ourLevelUp = true;
            }
            state.currentPlayer = (state.currentPlayer + 2) % 4;
        } else if (score > 0 && score < 40) {
            if (team == 0) {
                state.theirLevel += 2;
                theirLevelUp = true;
            } else {
                state.ourLevel += 2;
                ourLevelUp = true;
            }
            state.currentPlayer = (state.currentPlayer + 2) % 4;
        } else if (score >= 40 && score < 80) {
            if (team == 0) {
                state.theirLevel += 1;
                theirLevelUp = true;
            } else {
                state.ourLevel += 1;
                ourLevelUp = true;
            }
            state.currentPlayer = (state.currentPlayer + 2) % 4;
        } else if (score >= 80 && score < 120) {
            state.currentPlayer = (state.currentPlayer + 1) % 4;
        } else if (score >= 120) {
            // From 120 up, each full 40 above 80 is one level, so 160 gives 2. Team 0 raises
            // ourLevel here and team 1 theirLevel.
            int steps = (score - 80) / 40;
            if (team == 0) {
                state.ourLevel += steps;
                ourLevelUp = true;
            } else if (team == 1) {
                state.theirLevel += steps;
                theirLevelUp = true;
            }
            state.currentPlayer = (state.currentPlayer + 1) % 4;
        }
        // Levels above 15 wrap back by 14, so 17 becomes 3.
        if (state.theirLevel > 15) {
            state.theirLevel -= 14;
        }
        if (state.ourLevel > 15) {
            state.ourLevel -= 14;
        }
    }

    private int computeScore() {
        int count = MahjongAi.scoreTiles(played);
        int score = 0;
        // Plan 0 doubles the scoreTiles count, plan 1 quadruples it, and plan 2 doubles it and
        // then doubles again runLength times, so count 10 with runLength 2 gives 80. Any other
        // plan gives 0.
        if (state.plan == 0) {
            score = count * 2;
        } else if (state.plan == 1) {
            score = count * 2 * 2;
        } else if (state.plan == 2) {
            score = count * 2;
            for (int i = 0; i < state.runLength; i++) {
                score *= 2;
            }
        }
        return score;
    }

    private void dealExtra() {
        // Cards 100 to 107 are the eight left after 25 four-card steps, so the deck must hold at
        // least 108 cards.
        for (int i = 100; i < 108; i++) {
            Card card = (Card) deck.cards.elementAt(i);
            piles[state.currentPlayer].pending.addElement(card.copy());
        }
    }

    /**
     * Order key: plain cards use their rank; trump-suit cards rank + 20; off-suit level cards rank
     * + 40; trump-suit level cards rank + 60; rank 15 is 80 and rank 16 is 100. Any card in suit 4
     * is trump.
     */
    public final void rankPile(int idx) {
        int len = piles[idx].pending.size();
        for (int i = 0; i < len; i++) {
            Card card = (Card) piles[idx].pending.elementAt(i);
            // With levelRank 2 and trumpSuit 1, a 2 of suit 1 gets value 62, a 2 of suit 3 gets
            // 42, a 9 of suit 1 gets 29 and a 9 of suit 3 gets 9.
            if (card.suit == state.trumpSuit && card.suit != 4) {
                card.trump = 1;
                if (card.rank == state.levelRank) {
                    card.value = card.rank + 60;
                } else {
                    card.value = card.rank + 20;
                }
            } else if (card.suit != state.trumpSuit && card.suit != 4) {
                if (card.rank == state.levelRank) {
                    card.trump = 1;
                    card.value = card.rank + 40;
                } else {
                    card.trump = 0;
                    card.value = card.rank;
                }
            } else if (card.suit == 4) {
                card.trump = 1;
                if (card.rank == 15) {
                    card.value = 80;
                } else if (card.rank == 16) {
                    card.value = 100;
                }
            }
        }
    }

    public final void sortHand(Vector pile) {
        int total = pile.size();
        // Bubble sort by adjacent swaps: each pass carries the largest remaining card to index
        // end. Non-trumps come first, ordered by suit and then value; trumps follow by value, with
        // ties broken by suit.
        for (int end = total - 1; end > 0; end--) {
            for (int j = 0; j < end; j++) {
                Card first = (Card) pile.elementAt(j);
                Card next = (Card) pile.elementAt(j + 1);
                if (first.trump > next.trump) {
                    swapElements(null, pile, j);
                } else if (first.trump == next.trump) {
                    if (first.trump == 0) {
                        if (first.suit > next.suit) {
                            swapElements(null, pile, j);
                        } else if (first.suit == next.suit && first.value > next.value) {
                            swapElements(null, pile, j);
                        }
                    } else if (first.trump == 1) {
                        if (first.value > next.value) {
                            swapElements(null, pile, j);
                        } else if (first.value == next.value && first.suit > next.suit) {
                            swapElements(null, pile, j);
                        }
                    }
                }
            }
        }
    }

    private static void swapElements(Object ignored, Vector v, int index) {
        // Removing the element and reinserting it one place later swaps it with its neighbour.
        // index + 1 must still be a valid position, which sortHand's j < end ensures.
        Object objA = v.elementAt(index);
        v.removeElementAt(index);
        v.insertElementAt(objA, index + 1);
    }

    /**
     * Sorts pending cards into suit groups; every trump goes into the trumpSuit group. Count slots
     * 0-12 hold ranks 2-14, slots 13-16 off-suit level cards by suit, slot 17 the trump-suit level
     * card, and slots 18 and 19 ranks 15 and 16.
     */
    public final void collectPile(PileSet pile) {
        int len = pile.pending.size();
        pile.resetCounts();
        for (int i = 0; i < len; i++) {
            Card card = (Card) pile.pending.elementAt(i);
            // With levelRank 5 and trumpSuit 2, a 9 of suit 0 goes to group 0, slot 7; the 5 of
            // suit 1 to group 2, slot 14; the 5 of suit 2 to group 2, slot 17.
            if (card.suit != 4 && card.rank != state.levelRank) {
                pile.piles[card.suit].addElement(card);
                pile.counts[card.suit][card.rank - 2]++;
            } else if (card.suit == 4) {
                pile.piles[state.trumpSuit].addElement(card);
                if (card.rank == 15) {
                    pile.counts[state.trumpSuit][18]++;
                } else if (card.rank == 16) {
                    pile.counts[state.trumpSuit][19]++;
                }
            } else if (card.rank == state.levelRank) {
                pile.piles[state.trumpSuit].addElement(card);
                if (card.suit != state.trumpSuit) {
                    pile.counts[state.trumpSuit][13 + card.suit]++;
                } else {
                    pile.counts[state.trumpSuit][17]++;
                }
            }
        }
        // Once grouped, cards live only in the suit groups, so rankPile and sortHand must run
        // before this.
        pile.pending.removeAllElements();
    }

    public final void playTurn() {
        // An AI seat first has cards marked by markCandidates; a human seat plays only what
        // selectCard has marked.
        if (piles[state.currentPlayer].aiSeat) {
            state.markCandidates();
            collectPlayed();
        } else if (!piles[state.currentPlayer].aiSeat) {
            collectPlayed();
        }
    }

    private void collectPlayed() {
        Vector[] hand = piles[state.currentPlayer].piles;
        int count = countMarked(hand);
        // A play happens only when exactly eight cards are marked; otherwise nothing moves and the
        // state stays as it was.
        if (count == 8) {
            for (int i = 0; i < 5; i++) {
                int total = hand[i].size();
                // The walk runs backwards so that removeElementAt does not shift cards still to be
                // visited. Each marked card is passed to removeTile, appended to played, and
                // leaves the hand.
                for (int k = total - 1; k >= 0; k--) {
                    Card card = (Card) hand[i].elementAt(k);
                    if (card.marked) {
                        state.removeTile(card, i, state.currentPlayer);
                        played.addElement(card);
                        hand[i].removeElementAt(k);
                        state.seat = state.currentPlayer;
                        state.state = 4;
                        if (firstTurn) {
                            firstTurn = false;
                        }
                    }
                }
            }
        }
    }

    private static int countMarked(Vector[] piles) {
        int count = 0;
        // Only the five suit groups are searched, so marked cards still in pending are not
        // counted.
        for (int s = 0; s < 5; s++) {
            int total = piles[s].size();
            for (int i = 0; i < total; i++) {
                Card card = (Card) piles[s].elementAt(i);
                if (card.marked) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Selects the idx-th card of the local hand, counting non-trump groups first and the trumpSuit
     * group last, the same order in which the hand is laid out.
     */
    public final void selectCard(int idx, boolean flag) {
        int count = 0;
        // With trumpSuit 1 and suits 0, 1 and 2 holding 3, 2 and 4 cards, idx 0 to 2 are suit 0, 3
        // to 6 suit 2, and 7 to 8 suit 1. An idx past the end marks nothing.
        for (int pass = 0; pass < 2; pass++) {
            for (int s = 0; s < 5; s++) {
                Vector vec = piles[0].piles[s];
                if (s == state.trumpSuit && pass == 1 || s != state.trumpSuit && pass == 0) {
                    for (int i = 0; i < vec.size(); i++) {
                        if (idx == count) {
                            Card card = (Card) vec.elementAt(i);
                            card.marked = flag;
                        }
                        count++;
                    }
                }
            }
        }
    }

    public final void reset() {
        // Restores pre-deal values: trumpSuit 4, zero scores and threshold, an empty played list,
        // and cleared AI plan, tallies, discard piles, claim counts and marks. firstTurn, tick,
        // previousSuit, currentPlayer and state.state keep their values.
        state.trumpSuit = 4;
        step = 0;
        lastSuit = 4;
        threshold = 0;
        scoreEven = 0;
        scoreOdd = 0;
        played.removeAllElements();
        state.plan = 0;
        state.target = 0;
        state.suit = 0;
        state.runLength = 0;
        state.seat = 0;
        state.phase = 0;
        state.bestScore = 0;
        state.bestSeat = 0;
        state.discardTotal = 0;
        state.singleCount = 0;
        state.pairCount = 0;
        state.minSum = 0;
        for (int i = 0; i < 5; i++) {
            marked[i] = false;
        }
        for (int i = 0; i < 11; i++) {
            state.sequenceCounts[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            state.discardPiles[i].removeAllElements();
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 6; j++) {
                counts[i][j] = 0;
            }
        }
    }
}
