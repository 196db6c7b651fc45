import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The engine: a full screen canvas that turns the phone's keys into key bits for the current form
 * and runs the loop that sizes, updates and repaints it.
 */
public final class Display
	extends Canvas
	implements Runnable
{
	public static Display instance = null;

	/*	en:
	*  The loop runs while this is set; clearing it ends the MIDlet
	*/
	public static boolean running = false;

	/*	en:
	*  Key bits held down now
	*/
	public static int keysDown = 0;

	/*	en:
	*  Key bits of the digits 0 to 9, laid out as a 3x3 pad around 5
	*/
	private static final int[] DIGIT_KEYS = { 0x400, 0x6, 0x2, 0x22, 0x4, 0x100, 0x20, 0x44, 0x40, 0x60 };

	private MIDlet midlet = null;

	private Form form = null;

	private boolean repaintRequested = false;

	public Display()
	{
		instance = this;
		setFullScreenMode(true);
	}

	public void init()
	{
		// SoundManager loads its sounds through the instance made here.
		new SoundManager();
	}

	/*	en:
	*  Reads string table n: UTF-8 text, one entry per line
	*/
	public String[] loadStrings(int n)
	{
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		try
		{
			InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/strings" + n), "UTF-8");
			int c;
			while ((c = reader.read()) != -1)
			{
				if (c == '\n')
				{
					lines.addElement(line.toString());
					line.setLength(0);
				}
				else
				{
					line.append((char)c);
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
		}
		if (line.length() > 0)
		{
			lines.addElement(line.toString());
		}
		String[] strings = new String[lines.size()];
		lines.copyInto(strings);
		return strings;
	}

	/*	en:
	*  Shows the canvas and starts the loop; a second call, as startApp
	*  after pauseApp, only shows it again.
	*/
	public void start(MIDlet midlet)
	{
		this.midlet = midlet;
		javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(this);
		if (!running)
		{
			running = true;
			new Thread(this).start();
		}
	}

	public void setForm(Form form)
	{
		this.form = form;
	}

	public void requestRepaint()
	{
		repaintRequested = true;
	}

	public void run()
	{
		long last = System.currentTimeMillis();
		while (running)
		{
			long now = System.currentTimeMillis();
			Form current = form;
			if (current != null)
			{
				current.resizeIfChanged(getWidth(), getHeight());
				current.updateForm(now - last, now);
			}
			last = now;
			if (repaintRequested)
			{
				repaintRequested = false;
				repaint();
				serviceRepaints();
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
			}
		}
		midlet.notifyDestroyed();
	}

	protected void paint(Graphics graphics)
	{
		Form current = form;
		if (current != null)
		{
			current.paintForm(graphics);
		}
	}

	/*	en:
	*  A press queues its bits on the current form and holds them
	*/
	protected void keyPressed(int keyCode)
	{
		int keys = getKeys(keyCode);
		keysDown |= keys;
		Form current = form;
		if (current != null)
		{
			current.queueEvent(keys, keyCode);
		}
	}

	protected void keyReleased(int keyCode)
	{
		keysDown &= ~getKeys(keyCode);
	}

	private int getKeys(int keyCode)
	{
		if (keyCode == -6)
		{
			return 0x2000;
		}
		if (keyCode == -7)
		{
			return 0x4000;
		}
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			return DIGIT_KEYS[keyCode - KEY_NUM0];
		}
		switch (getGameAction(keyCode))
		{
			case UP:
				return 0x2;
			case LEFT:
				return 0x4;
			case RIGHT:
				return 0x20;
			case DOWN:
				return 0x40;
			case FIRE:
				return 0x100;
			default:
				return 0;
		}
	}
}
