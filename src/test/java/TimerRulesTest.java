/*
 * Holds the up key on the timer setup and checks that the step grows as the hold lengthens, and
 * that the value stops at 0 and at 5999.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimerRulesTest {
    /**
     * Ticks 20 ms at a time until holdTime reaches heldMs, then checks the value.
     */
    private static void holdUntil(int heldMs, int value, GameScreen game) throws Exception {
        while ((Integer) Phone.field(game, "holdTime") < heldMs) {
            Phone.tick(20);
        }
        assertEquals(value, Phone.field(game, "value"));
    }

    @Test
    public void heldKeysSpeedUpAndTheSecondsStayWithin0To5999() throws Exception {
        GameScreen game = Phone.timerSetup();
        Phone.key(Phone.DOWN);
        assertEquals(0, Phone.field(game, "value"));

        // After the first step a held key repeats every 200 ms: by one up to 1 s, then by 10,
        // 60 and 600.
        Display.instance.keyPressed(Phone.UP);
        Phone.tick(20);
        assertEquals(1, Phone.field(game, "value"));
        // 1 plus four 200 ms steps of 1 gives 5 by 1 s; five steps of 10 then give 55, and five of
        // 60 give 355.
        holdUntil(1000, 5, game);
        holdUntil(2000, 55, game);
        holdUntil(3000, 355, game);
        // Ten steps of 600 would pass 5999, so the value stops there.
        holdUntil(5000, 5999, game);

        Display.instance.keyReleased(Phone.UP);
        Phone.tick(1000);
        // Releasing resets holdTime but keeps the value.
        assertEquals(0, Phone.field(game, "holdTime"));
        assertEquals(5999, Phone.field(game, "value"));
        Phone.key(Phone.UP);
        assertEquals(5999, Phone.field(game, "value"));
    }
}
