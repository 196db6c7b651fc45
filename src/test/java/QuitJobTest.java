/*
 * Runs the MIDlet with its own loop thread and checks three things: a second startApp starts no
 * second loop, the right soft key on the pad stops and closes the playing sound, and ending the
 * MIDlet ends the loop and empties every player slot. The loop thread handles the keys here, so
 * each step polls for its result instead of ticking by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuitJobTest {
    /**
     * Counts the Display.run frames across all live threads, one for each loop now running.
     */
    private static int loops() {
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("Display") && frame.getMethodName().equals("run")) {
                    loops++;
                }
            }
        }
        return loops;
    }

    /**
     * Polls every 10 ms for up to 5 s, then asserts, so a timeout fails showing the state reached.
     */
    private static void await(GameScreen game, int state) throws Exception {
        long until = System.currentTimeMillis() + 5000;
        while (game.state != state && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        assertEquals(state, game.state);
    }

    @Test
    public void theRightSoftKeyOnThePadStopsTheSoundsAndEndsTheMIDlet() throws Exception {
        Phone.start();
        GameScreen game = Phone.game();
        await(game, 1);
        // startApp again after pauseApp shows the canvas again but starts no second loop.
        SoundMachineMIDlet.instance.pauseApp();
        SoundMachineMIDlet.instance.startApp();
        Thread.sleep(100);
        assertEquals(1, loops());
        Display.instance.keyPressed(Phone.LEFT_SOFT);
        await(game, 2);
        Phone.recordSounds();
        // Key '2' is sound 1 on the pad, so its recording player sits in slot 1.
        Display.instance.keyPressed('2');
        long until = System.currentTimeMillis() + 5000;
        while (Phone.events.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(10);
        }
        assertEquals("start 1", Phone.events.lastElement());

        Display.instance.keyPressed(Phone.RIGHT_SOFT);
        Phone.awaitDestroyed();
        // Destroying the MIDlet must also have cleared the loop's running flag.
        assertFalse(Display.running);
        assertTrue(Phone.events.contains("stop 1"));
        assertTrue(Phone.events.contains("close 1"));
        for (int i = 0; i < SoundManager.players.size(); i++) {
            assertNull(SoundManager.players.elementAt(i));
        }
    }
}
