/**
 * One playing card. rank runs 2-14 (ace 14), 15 is the small joker and 16 the big joker; suit is
 * 0-3, and 4 for the jokers. value and trump are set by RoundState.rankPile: value is the order
 * key, trump is 1 for a trump. marked is set on the cards chosen to bury or play.
 */
public final class Card {
    public int rank;
    public int suit;
    public int value = 0;
    public int trump = 0;
    public boolean marked = false;

    public Card(int rank, int suit) {
        this.rank = rank;
        this.suit = suit;
    }

    /**
     * A fresh card of the same rank and suit, unranked and unmarked.
     */
    public final Card copy() {
        // Only rank and suit carry over, so the copy has value 0, trump 0 and marked false until
        // its pile is ranked again.
        return new Card(rank, suit);
    }
}
