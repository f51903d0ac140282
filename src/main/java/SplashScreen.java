/*
 * Shows a logo centred on a white full-screen canvas, then gives the display to the game. The
 * constructor makes itself the current screen and starts a thread on itself. run sleeps for
 * SHOW_TIME, drops the logo and calls showCanvas on the MIDlet, so the handover happens on that
 * thread. The MIDlet must be an SK_MIDlet for that cast to hold.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The first screen: the logo on white, shown for a short time, then the MIDlet's showCanvas()
 * hands over to the game.
 */
public final class SplashScreen extends Canvas implements Runnable {
    private static final long SHOW_TIME = 1500L;
    private MIDlet midlet;
    private Image logo = null;

    public SplashScreen(MIDlet midlet, GameCanvas canvas) {
        this.midlet = midlet;
        try {
            logo = Image.createImage("/logo.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public final void run() {
        try {
            Thread.sleep(SHOW_TIME);
        } catch (InterruptedException e) {
        }
        logo = null;
        ((SK_MIDlet) midlet).showCanvas();
    }

    protected final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (logo != null) {
            g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
