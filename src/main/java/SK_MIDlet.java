/*
 * Entry point that builds one shared GameCanvas and passes it to a SplashScreen. showCanvas later
 * puts the canvas on the display, starts its thread and plays sound when soundOn is set. instance
 * is a static handle so exitApp can be called from anywhere; exitApp clears it after
 * notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SK_MIDlet extends MIDlet{
    public static SK_MIDlet instance;
    public GameCanvas canvas;
    public boolean initialized = false;


    public SK_MIDlet()
    {
        // Only the first constructed object becomes instance and gets a canvas.
        if( instance == null )
        {
            instance = this;
            canvas = new GameCanvas();
        }
        if( !initialized )
        {
            initialized = true;
            new SplashScreen(this, canvas);
        }
    }
	
    public void startApp()
    {
    }
                
    public void pauseApp()
    {
        canvas.hideNotify();
    }               
    
    public void destroyApp(boolean unconditional)
    {
    }
    
    public static void exitApp()
    {
        instance.destroyApp( true );
        instance.notifyDestroyed();
        instance = null;
    }
    
    public final void showCanvas()
    {
        // Flagging the canvas as active before showing it lets a later hide pause it.
        canvas.active = true;
        Display.getDisplay(this).setCurrent(canvas);
        
        canvas.startThread();

        if( canvas.soundOn )
			canvas.sound.play();

    
    }
}
