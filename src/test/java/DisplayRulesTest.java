/*
 * Checks Display's key bits, its held-key mask and its UTF-8 string tables, on a display started
 * by Phone.startStill.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class DisplayRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startStill();
    }

    @Test
    public void eachKeyHasItsBits() {
        // Each key pressed alone leaves exactly its bits in keysDown, and releasing it clears
        // them. The digits follow DIGIT_KEYS, so '2' shares UP's 0x2 and '5' shares FIRE's 0x100,
        // while '#' maps to no bits.
        int[] keys = {Phone.LEFT_SOFT, Phone.RIGHT_SOFT, Phone.UP, Phone.LEFT, Phone.RIGHT, Phone.DOWN, Phone.SELECT,
                      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '#'};
        int[] bits = {0x2000, 0x4000, 0x2, 0x4, 0x20, 0x40, 0x100,
                      0x400, 0x6, 0x2, 0x22, 0x4, 0x100, 0x20, 0x44, 0x40, 0x60, 0};
        for (int i = 0; i < keys.length; i++) {
            Display.instance.keyPressed(keys[i]);
            assertEquals("key " + keys[i], bits[i], Display.keysDown);
            Display.instance.keyReleased(keys[i]);
            assertEquals(0, Display.keysDown);
        }
    }

    @Test
    public void theHeldMaskKeepsWhatIsStillDown() {
        // UP 0x2 and LEFT 0x4 held together give 0x6. Releasing UP clears only its own bit.
        Display.instance.keyPressed(Phone.UP);
        Display.instance.keyPressed(Phone.LEFT);
        assertEquals(0x6, Display.keysDown);
        Display.instance.keyReleased(Phone.UP);
        assertEquals(0x4, Display.keysDown);
        Display.instance.keyReleased(Phone.LEFT);
        assertEquals(0, Display.keysDown);
    }

    @Test
    public void aStringTableIsUtf8WithOneEntryALine() {
        // Table 0 has six entries. Table 9 is read as UTF-8 into three entries, one per line.
        assertEquals(6, Display.instance.loadStrings(0).length);
        assertArrayEquals(new String[] {"Gr\u00fc\u00dfe", "\u00c7a va", "last"}, Display.instance.loadStrings(9));
    }
}
