/*
 * Parses an animation file byte by byte into animations, indexed by line, then frame, then the
 * frame's five numbers. A run of digits builds one number, and any other byte ends it. A newline
 * or the end of the stream turns the line's numbers into frames of five. A line with no numbers
 * adds no animation, so blank lines don't shift the indexes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A character's animations, read from its animation file: one line an animation, five numbers a
 * frame (image index, x, y, width, height of the frame's region of the portrait image).
 */
public final class SpriteSheet {
    public int[][][] animations = new int[0][][];

    public final void load(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        Vector lines = new Vector();
        Vector numbers = new Vector();
        int number = -1;
        try {
            for (int b = in.read(); ; b = in.read()) {
                if (b >= '0' && b <= '9') {
                    number = (number < 0 ? 0 : number * 10) + b - '0';
                    continue;
                }
                if (number >= 0) {
                    numbers.addElement(new Integer(number));
                    number = -1;
                }
                if ((b == '\n' || b == -1) && numbers.size() > 0) {
                    // Integer division drops a short tail: twelve numbers make two frames, and the
                    // last two numbers are ignored.
                    int[][] frames = new int[numbers.size() / 5][5];
                    for (int i = 0; i < frames.length * 5; i++) {
                        frames[i / 5][i % 5] = ((Integer) numbers.elementAt(i)).intValue();
                    }
                    lines.addElement(frames);
                    numbers.removeAllElements();
                }
                if (b == -1) {
                    break;
                }
            }
        } finally {
            in.close();
        }
        animations = new int[lines.size()][][];
        lines.copyInto(animations);
    }
}
