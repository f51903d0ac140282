import java.util.Vector;

/**
 * A growing list of strings, copied out into an array once complete.
 */
public final class StringList {
    /**
     * size counts the add calls, and copyTo's target must hold at least that many elements.
     */
    public int size = 0;
    private Vector items = new Vector();

    public final void add(String s) {
        items.addElement(s);
        size++;
    }

    public final void copyTo(String[] target) {
        items.copyInto(target);
    }
}
