/*
 * Walks to the timer setup (state 3), checks that up and down move the value by one, and checks
 * that the right soft key returns to the pad (state 2).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimerSetupJobTest {
    @Test
    public void upAndDownChangeTheSecondsAndTheRightSoftKeyGoesBack() throws Exception {
        GameScreen game = Phone.timerSetup();
        assertEquals(3, game.state);
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        assertEquals(2, Phone.field(game, "value"));
        Phone.key(Phone.DOWN);
        assertEquals(1, Phone.field(game, "value"));
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(2, game.state);
    }
}
