/*
 * Drives a timer GameScreen through Phone's key and tick helpers. The left soft key starts a
 * countdown and the right soft key cancels it, and a countdown run to zero plays one random start
 * sound and goes to state 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CountdownJobTest {
    @Test
    public void theCountdownPlaysARandomSoundAtZeroAndReturnsToThePad() throws Exception {
        GameScreen game = Phone.timerSetup();
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        Phone.recordSounds();

        Phone.key(Phone.LEFT_SOFT);
        // State 4 is the countdown. Its 2000 ms already stand 20 lower when read.
        assertEquals(4, game.state);
        assertEquals(2000 - 20, game.timeLeft);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(3, game.state);

        Phone.key(Phone.LEFT_SOFT);
        // Restarted, 1980 ms bring the timer to zero with no sound yet. One more ms ends it,
        // records one "start N" event with N from 0 to 8, and leaves animTimer at 1500 less that 1
        // ms.
        Phone.tick(1980);
        assertEquals(4, game.state);
        assertEquals(0, Phone.events.size());
        Phone.tick(1);
        assertEquals(2, game.state);
        assertEquals(1, Phone.events.size());
        assertTrue(((String) Phone.events.lastElement()).matches("start [0-8]"));
        assertEquals(1500L - 1, Phone.field(game, "animTimer"));
    }
}
