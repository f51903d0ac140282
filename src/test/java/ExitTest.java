import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 5: the exit prompt goes back with the music as it was, also after the phone hid the game, or
 * quits the MIDlet.
 */
public class ExitTest {

    @Test
    public void exitPromptGoesBackOrQuits() {
        GameCanvas canvas = Phone.start();
        SK_MIDlet midlet = SK_MIDlet.instance;
        Phone.menu(2);
        Phone.waitFor(() -> canvas.soundOn, "sound on");
        Phone.menu(5);
        Phone.waitScreen(112);
        // The exit prompt silences the music, and going back must turn it on again.
        assertFalse(canvas.soundOn);
        // The MIDlet is paused as the phone does when it hides the game. The music state must
        // survive this.
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        Phone.press(Phone.FIRE);
        Phone.waitScreen(2);
        assertTrue(canvas.soundOn);
        Phone.press(Phone.FIRE);
        Phone.waitScreen(112);
        // The left soft key on the prompt quits.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> SK_MIDlet.instance == null, "the MIDlet to quit");
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
        assertEquals("[]", Phone.errors.toString());
    }
}
