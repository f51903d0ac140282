/*
 * Holds one seat's cards: pending gathers dealt cards, piles keeps five groups indexed by suit 0
 * to 4, and counts keeps twenty tallies per group. clear empties all three, while cardCount sums
 * only the five groups, so cards still in pending are left out.
 */
import java.util.Vector;

public final class PileSet {
    public int index = 0;
    public boolean aiSeat = false;
    public Vector pending = null;
    public Vector[] piles = new Vector[5];
    public int[][] counts = new int[5][20];

    public PileSet(int index, boolean aiSeat) {
        this.index = index;
        this.aiSeat = aiSeat;
        pending = new Vector();
        for (int i = 0; i < 5; i++) {
            piles[i] = new Vector();
        }
    }

    public final void clear() {
        resetCounts();
        pending.removeAllElements();
        for (int i = 0; i < 5; i++) {
            piles[i].removeAllElements();
        }
    }

    public final void resetCounts() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 20; j++) {
                counts[i][j] = 0;
            }
        }
    }

    public final int cardCount() {
        int total = 0;
        for (int i = 0; i < 5; i++) {
            total += piles[i].size();
        }
        return total;
    }
}
