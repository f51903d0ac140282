import java.util.Random;
import java.util.Vector;

/**
 * The two decks: 108 cards, two of each rank 2-14 in each of the suits 0-3 and two of each joker.
 */
public final class Deck {
    public Vector cards;
    private Random random = new Random();

    public Deck() {
        cards = new Vector();
        // Each pass adds 54 cards: 13 ranks in 4 suits, then both jokers. Two passes make 108.
        for (int copy = 0; copy < 2; copy++) {
            for (int suit = 0; suit < 4; suit++) {
                for (int rank = 2; rank <= 14; rank++) {
                    cards.addElement(new Card(rank, suit));
                }
            }
            cards.addElement(new Card(15, 4));
            cards.addElement(new Card(16, 4));
        }
    }

    /**
     * Called before every deal: keeps all 108 cards and shuffles them into a new order.
     */
    public final void clear() {
        for (int i = cards.size() - 1; i > 0; i--) {
            // The remainder lies in -i..i, so its absolute value is an index from 0 to i. Swapping
            // from the back this way shuffles in place.
            int j = Math.abs(random.nextInt() % (i + 1));
            Object card = cards.elementAt(i);
            cards.setElementAt(cards.elementAt(j), i);
            cards.setElementAt(card, j);
        }
    }
}
