import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartJobTest {
    @Test
    public void theLogoShowsOnBlackForOneAndAHalfSecondsThenTheStartScreen() throws Exception {
        Phone.startStill();
        GameScreen game = Phone.game();
        assertEquals(0, game.state);
        Image logo = Phone.paint();
        assertEquals(0x000000, Phone.pixel(logo, 1, 1));
        assertEquals(0xffffff, Phone.pixel(logo, logo.getWidth() / 2, logo.getHeight() / 2));

        // The loop ran a little before it was ended: what is left of the 1.5 s is in timeLeft.
        assertTrue(game.timeLeft > 1000 && game.timeLeft <= 1500);
        Phone.tick(game.timeLeft);
        assertEquals(0, game.state);
        Phone.tick(1);
        assertEquals(1, game.state);
        // The start screen is the green background with the avatar in the middle.
        assertEquals(0xaec700, Phone.pixel(Phone.paint(), 1, 1));
    }
}
