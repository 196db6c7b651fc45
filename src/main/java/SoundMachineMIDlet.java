/*
 * Application entry point. The constructor builds and initializes the engine, loads string table 0
 * and opens form 0. startApp starts the engine, and destroyApp stops all sound and clears
 * Display.running.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SoundMachineMIDlet
  extends MIDlet
{
  public static SoundMachineMIDlet instance = null;
  private Display engine = null;
  public static String[] strings;
  public SoundMachineMIDlet()
  {
    instance = this;
    engine = new Display();
    engine.init();
    strings = engine.loadStrings(0);
    Form.setMidlet(this);
    Form.switchForm(0, 0);
  }
  
  public void destroyApp(boolean unconditional)
    throws MIDletStateChangeException
  {
    SoundManager.stopAll();
    Display.running = false;
  }
  
  public void pauseApp() {}
  
  public void startApp()
    throws MIDletStateChangeException
  {
    engine.start(this);
  }
  
  public final Form getCurrentScreen()
  {
    return null;
  }
  
  public final Form getForm()
  {
    MenuScreen menuScreen = new MenuScreen(-1, -1);
    menuScreen.addChild(new GameScreen(), 1);
    // Width 2147483644 on both sides lets the game screen receive both soft-key bits.
    menuScreen.setSoftKeys(0, 0, null, 2147483644, 0, 0, null, 2147483644);
    return menuScreen;
  }
}
