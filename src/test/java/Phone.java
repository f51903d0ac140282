import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * MicroEmulator's headless phone running the MIDlet, and the keys to drive it. Each test class runs
 * in a JVM of its own (see the surefire settings), so each starts the MIDlet afresh.
 */
final class Phone {
    /**
     * STAR and POUND are the character codes of '*' and '#', matching Canvas.KEY_STAR and
     * KEY_POUND. The negative codes are those this emulated device gives the arrows, fire and soft
     * keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, POUND = 35;

    static GameCanvas canvas;
    /** Exceptions printed by any thread, the game's paint among them; the phone's missing sound line aside. */
    static final Vector errors = new Vector();
    /** What the MIDlet asked the phone to do, such as the addresses it asked to open. */
    static final Vector messages = new Vector();

    /** Starts the MIDlet as the phone does and waits for the main menu. */
    static GameCanvas start() {
        // The MIDlet starts once per JVM. Later calls in the same test class get the same canvas
        // back.
        if (canvas == null) {
            // System.err is replaced before the MIDlet starts, so exceptions printed during
            // start-up are caught too.
            System.setErr(new PrintStream(new OutputStream() {
                StringBuffer line = new StringBuffer();
                // err is captured while this stream is built, before setErr runs. It is therefore
                // the old stream, and echoing to it does not loop.
                PrintStream err = System.err;

                public void write(int b) {
                    err.write(b);
                    if (b != '\n') {
                        // Each byte becomes one char, which is enough for the ASCII class names
                        // matched below.
                        line.append((char) b);
                        return;
                    }
                    String text = line.toString();
                    line.setLength(0);
                    // A printed stack trace begins with its class name, so only lines naming a
                    // java or javax Exception or Error count. javax.sound lines come from the
                    // missing sound line and are left out.
                    if (text.matches("^(java|javax)\\.\\S*(Exception|Error).*") && !text.startsWith("javax.sound")) {
                        errors.addElement(text);
                    }
                }
            }, true));
            Message.addListener((level, title, text, throwable) -> messages.addElement(text));
            // Loading the MIDlet with the system class loader lets the tests read the same statics
            // the MIDlet sets. The numbers set a 240 by 320 screen.
            Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "SK_MIDlet" });
            waitFor(() -> SK_MIDlet.instance != null && GameCanvas.screen == 2, "the main menu");
            canvas = SK_MIDlet.instance.canvas;
        }
        return canvas;
    }

    /** Presses a key while the game thread sleeps between frames, and waits till a tick takes it. */
    static void press(int keyCode) {
        // A TIMED_WAITING game thread is taken to be sleeping between frames.
        waitFor(() -> GameCanvas.gameThread.getState() == Thread.State.TIMED_WAITING, "the game thread between frames");
        canvas.keyPressed(keyCode);
        // The key counts as taken only once every keyStates entry is back to 0, so the next press
        // cannot merge with it.
        waitFor(() -> {
            for (int i = 0; i < GameCanvas.keyStates.length; i++) {
                if (GameCanvas.keyStates[i] != 0) {
                    return false;
                }
            }
            return true;
        }, "the key to be taken");
    }

    static void waitFor(BooleanSupplier condition, String what) {
        // Each wait fails after 20 seconds and polls every 5 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main-menu cursor to item and selects it. */
    static void menu(int item) {
        // The menu wraps from 5 to 0, so any item from 0 to 5 is reached. Any other item makes
        // this loop run forever.
        while (canvas.menuIndex != item) {
            press(RIGHT);
            waitFor(() -> canvas.menuIndex >= 0 && canvas.menuIndex <= 5, "the menu to wrap");
        }
        press(FIRE);
    }

    /** From the main menu to the mode menu, and on into the normal (0) or the story (1) mode. */
    static void chooseMode(int mode) {
        menu(0);
        // Screen 28 is the mode menu. DOWN moves from the normal mode to the story mode.
        waitScreen(28);
        if (mode == 1) {
            press(DOWN);
        }
        press(FIRE);
    }

    static void waitScreen(int screen) {
        waitFor(() -> GameCanvas.screen == screen, "screen " + screen);
    }

    static int state() {
        return canvas.table.state.state;
    }

    static void waitState(int state) {
        // table is null before a game starts, so it is checked before state() reads through it.
        waitFor(() -> canvas.table != null && state() == state, "state " + state);
    }
}
