/*
 * Drives the pad through the headless phone and checks that each digit key, and the select key,
 * starts a sound and restarts the 1500 ms bounce.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PadJobTest {
    @Test
    public void eachPadKeyPlaysItsSoundWithTheBounce() throws Exception {
        GameScreen game = Phone.startScreen();
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(2, game.state);
        Phone.recordSounds();

        // Digits 1..9 without 5, then 0, are sounds 0..8.
        String digits = "12346789" + "0";
        for (int sound = 0; sound < 9; sound++) {
            Phone.key(digits.charAt(sound));
            assertEquals("start " + sound, Phone.events.lastElement());
            // The 20 ms tick that key() runs has already come off the 1500 ms bounce.
            assertEquals(1500L - 20, Phone.field(game, "animTimer"));
            // Lets the bounce run out before the next key.
            Phone.tick(1500);
        }
        Phone.key(Phone.SELECT);
        // Nine digit starts plus the select's one make ten, so no other player event was recorded.
        assertEquals(10, Phone.events.size());
        String random = (String) Phone.events.lastElement();
        assertTrue(random, random.matches("start [0-8]"));
        assertEquals(1500L - 20, Phone.field(game, "animTimer"));
    }
}
