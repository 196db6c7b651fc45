/*
 * Checks SoundManager's static rules for sound ids, volume levels and the cases where play does
 * nothing. Its state is static, so it carries over between tests in one JVM.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundManagerRulesTest {
    @Test
    public void idsFollowEachOtherAndUnsupportedTypesAreRefused() {
        int id = SoundManager.addSound("/sound0", (byte) 3);
        for (byte type : new byte[] {1, 2, 5}) {
            // Types 1, 2 and 5 give 0 and take no id.
            assertEquals(0, SoundManager.addSound("/sound1", type));
        }
        assertEquals(id + 1, SoundManager.addSound("/sound1", (byte) 0));
        // Ids start at 1, so the last id equals the number of players and of types kept.
        assertEquals(id + 1, SoundManager.players.size());
        assertEquals(id + 1, SoundManager.types.size());
    }

    @Test
    public void theVolumeIsClampedToZeroToFive() {
        assertEquals(5, SoundManager.setVolume(9));
        // Each of the five levels is 20: level 5 gives 100 and level 3 gives 60.
        assertEquals(100, SoundManager.volume);
        assertEquals(0, SoundManager.setVolume(-2));
        assertEquals(0, SoundManager.volume);
        assertEquals(3, SoundManager.setVolume(3));
        assertEquals(60, SoundManager.volume);
    }

    @Test
    public void playDoesNothingForNoSoundNoVolumeOrNoRepeat() {
        // Adds sounds only while fewer than two exist, so id 1 is there whichever test ran first.
        while (SoundManager.count < 2) {
            SoundManager.addSound("/sound" + SoundManager.count, (byte) 3);
        }
        Phone.recordSounds();
        SoundManager.setVolume(5);
        SoundManager.play(0, 1);
        SoundManager.play(SoundManager.count + 1, 1);
        // An id of 0, an id past count, a repeat of 0 and a volume of 0 must all record nothing.
        SoundManager.play(1, 0);
        SoundManager.setVolume(0);
        SoundManager.play(1, 1);
        assertEquals(0, Phone.events.size());
        // Id 1 is the first sound, played at the volume set.
        SoundManager.setVolume(1);
        SoundManager.play(1, 1);
        assertEquals(20, Phone.level);
        assertEquals("start 0", Phone.events.lastElement());
    }
}
