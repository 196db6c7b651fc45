import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Test helper: starts SoundMachineMIDlet in MicroEmulator's headless phone, feeds it keys through
 * Display's key handling and time through the form's updateForm, and reads the program's fields.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** What the players put in by recordSounds were asked to do, as "start 3", "stop 3". */
    static final Vector events = new Vector();

    /** The volume level that such a player was last given. */
    static int level = -1;

    static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SoundMachineMIDlet"});
    }

    /** Starts the MIDlet and ends its loop after its first tick, so that the test alone moves time on. */
    static void startStill() throws Exception {
        start();
        while (form().getPosition().width == 0) {
            Thread.sleep(1);
        }
        Display.running = false;
        awaitDestroyed();
        // A repaint that the loop asked for may still be on its way: wait until it is done, or
        // until it is clear that the phone has dropped it.
        Thread barrier = new Thread(Display.instance::serviceRepaints);
        barrier.setDaemon(true);
        barrier.start();
        barrier.join(1000);
    }

    /** Starts the MIDlet still and moves it past the logo to the start screen. */
    static GameScreen startScreen() throws Exception {
        startStill();
        tick(1501);
        return game();
    }

    /** Starts the MIDlet still and walks it from the start screen through the pad to the timer setup. */
    static GameScreen timerSetup() throws Exception {
        GameScreen game = startScreen();
        key(LEFT_SOFT);
        key(LEFT_SOFT);
        return game;
    }

    /** Waits until the loop has told the phone that the MIDlet is destroyed. */
    static void awaitDestroyed() throws Exception {
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        long until = System.currentTimeMillis() + 5000;
        while (!destroyed.getBoolean(SoundMachineMIDlet.instance)) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("the MIDlet was not destroyed");
            }
            Thread.sleep(10);
        }
    }

    static Form form() throws Exception {
        return (Form) field(Display.instance, "form");
    }

    static GameScreen game() throws Exception {
        return (GameScreen) form().getChild(0);
    }

    /** One tick of the loop: the form is given its size, then the elapsed time. */
    static void tick(long ms) throws Exception {
        form().resizeIfChanged(Display.instance.getWidth(), Display.instance.getHeight());
        form().updateForm(ms, System.currentTimeMillis());
    }

    /** A press and release, then one 20 ms tick of the loop. */
    static void key(int keyCode) throws Exception {
        Display.instance.keyPressed(keyCode);
        Display.instance.keyReleased(keyCode);
        tick(20);
    }

    /** Paints the whole form, as a repaint of the canvas does. */
    static Image paint() throws Exception {
        Image image = Image.createImage(Display.instance.getWidth(), Display.instance.getHeight());
        form().invalidate();
        Display.instance.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Puts a player that records what it is asked into each of SoundManager's slots. */
    static void recordSounds() {
        for (int i = 0; i < SoundManager.players.size(); i++) {
            final int slot = i;
            final boolean[] started = new boolean[1];
            SoundManager.players.setElementAt(Proxy.newProxyInstance(Phone.class.getClassLoader(),
                    new Class[] {Player.class}, (proxy, method, args) -> {
                        String name = method.getName();
                        if (name.equals("getState")) {
                            return started[0] ? Player.STARTED : Player.PREFETCHED;
                        }
                        if (name.equals("start") || name.equals("stop") || name.equals("close")) {
                            started[0] = name.equals("start");
                            events.addElement(name + " " + slot);
                        }
                        if (name.equals("getControl")) {
                            return Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class[] {VolumeControl.class},
                                    (control, setLevel, values) -> level = (Integer) values[0]);
                        }
                        return null;
                    }), i);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
