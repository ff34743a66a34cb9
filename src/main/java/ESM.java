/*
 * MIDlet entry point that, on first start, builds a GameScreen, shows it and runs it on its own
 * thread, shutting the MIDlet down if setup throws.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ESM extends MIDlet
{
    static GameScreen mainScreen = null;
    
    protected void destroyApp(boolean unconditional)
    {
        Display.getDisplay(this).setCurrent(null);
    }

    protected void pauseApp()
    {
        
    }
    
    protected void startApp()
    {
    	try
    	{
    		// startApp is called again when the MIDlet resumes after pauseApp, so this check stops
    		// a second screen and thread being created.
    		if (mainScreen == null)
    		{
    			mainScreen = new GameScreen(this);
                Display.getDisplay(this).setCurrent(mainScreen);
                new Thread(mainScreen).start();
			}
		}
    	catch (Exception ex)
    	{
    		destroyApp(false);
			this.notifyDestroyed();
		}
    }
}
