/*
 * Drives the main menu through the headless phone; each test starts on screen 2 and must end with
 * no printed exceptions. The tests check that the menu wraps over six items and that item 2
 * toggles the music. Items 3 and 4 open scrolling text screens 5 and 44, which the right soft key
 * closes. Item 1 opens screen 114, whose left soft key asks the phone to open an address, and the
 * game must come back to the menu afterwards with its thread and music intact.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 1 to 4 and 6: the start, the main menu and the screens it opens.
 */
public class MenuTest {
    GameCanvas canvas;

    @Before
    public void start() {
        canvas = Phone.start();
        Phone.waitScreen(2);
    }

    @After
    public void noErrors() {
        assertEquals("[]", Phone.errors.toString());
    }

    @Test
    public void startsThroughTheSplashToAMenuOfSixItems() {
        // The splash must have handed the display to the game's own canvas.
        assertSame(canvas, Display.getDisplay(SK_MIDlet.instance).getCurrent());
        assertTrue(GameCanvas.gameThread.isAlive());
        canvas.menuIndex = 0;
        Phone.press(Phone.LEFT);
        // From item 0, LEFT wraps to the last item, 5. Six RIGHT presses then come back to it, so
        // the menu has exactly six items.
        Phone.waitFor(() -> canvas.menuIndex == 5, "the last item");
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.waitFor(() -> canvas.menuIndex == 5, "six items round");
    }

    @Test
    public void soundItemTurnsTheMusicOnAndOff() {
        Phone.menu(2);
        Phone.waitFor(() -> canvas.soundOn, "sound on");
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> !canvas.soundOn, "sound off");
        assertEquals(2, GameCanvas.screen);
    }

    @Test
    public void helpScrollsAndGoesBack() {
        Phone.menu(3);
        Phone.waitScreen(5);
        // The help text's starting offset: DOWN must lower it, and UP must restore it exactly.
        int top = canvas.textScrollY;
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> canvas.textScrollY < top, "the help to scroll");
        Phone.press(Phone.UP);
        Phone.waitFor(() -> canvas.textScrollY == top, "the help to scroll back");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(2);
    }

    @Test
    public void aboutScrollsAndGoesBack() {
        Phone.menu(4);
        Phone.waitScreen(44);
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> canvas.textScrollY < 30, "the about text to scroll");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitScreen(2);
    }

    @Test
    public void gameChannelAsksThePhoneToOpenItsAddress() {
        Phone.menu(2);
        Phone.waitFor(() -> canvas.soundOn, "sound on");
        Phone.menu(1);
        Phone.waitScreen(114);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.messages.toString().contains("http://wap.portal.example/gamecms/go/jpgd"), "the address");
        // The phone hides the game while its browser opens the address.
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        Phone.press(Phone.FIRE);
        Phone.waitScreen(2);
        Phone.waitFor(() -> canvas.soundOn, "the music back");
        // The pause and resume must not have ended the game thread.
        assertTrue(GameCanvas.gameThread.isAlive());
        Phone.menu(2);
        Phone.waitFor(() -> !canvas.soundOn, "sound off");
    }
}
