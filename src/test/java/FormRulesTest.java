import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class FormRulesTest {
    @Test
    public void keysQueueFiveAnUpdateOnlyOnARunningFormAndSwitchFormSwapsItNowOrAfterAFade() throws Exception {
        GameScreen game = Phone.timerSetup();
        assertEquals(3, game.state);

        for (int i = 0; i < 6; i++) {
            Display.instance.keyPressed(Phone.UP);
            Display.instance.keyReleased(Phone.UP);
        }
        Phone.tick(20);
        assertEquals(5, Phone.field(game, "value"));

        // A form that is not yet shown (state 1) takes no keys.
        new MenuScreen(-1, -1).queueEvent(0x2, 0);
        Phone.tick(20);
        assertEquals(5, Phone.field(game, "value"));

        // A switch swaps the form on the next update.
        Form old = Phone.form();
        Form.switchForm(0, 0);
        assertEquals(4, old.transitionState);
        Phone.tick(20);
        Form form = Phone.form();
        assertNotSame(old, form);
        assertEquals(0, form.transitionState);
        assertEquals(3, form.getPaintState());
        assertEquals(0, Phone.game().state);

        // Flag 2 fades the form out first, flag 4 then shows the loading screen for one repaint.
        Form.switchForm(0, 0x2 | 0x4);
        assertEquals(2, form.transitionState);
        while (form.transitionState == 2) {
            Phone.tick(100);
            Phone.paint();
        }
        assertEquals(3, form.transitionState);
        Phone.tick(20);
        assertNotSame(form, Phone.form());
    }
}
