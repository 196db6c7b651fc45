/*
 * Opens the menu from the start screen and checks its rows, its scrolling and its closing. Row
 * names come from SoundMachineMIDlet.strings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuJobTest {
    @Test
    public void theMenuListsTheFlagsAndScrollsWithItsBar() throws Exception {
        GameScreen game = Phone.startScreen();
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(5, game.state);

        FocusList menu = (FocusList) Phone.field(game, "root");
        String[] strings = SoundMachineMIDlet.strings;
        int[] order = {1, 0, 2, 3, 4};
        assertEquals(6, menu.children.size());
        for (int i = 0; i < 5; i++) {
            MarqueeItem name = (MarqueeItem) Phone.field(menu.getChild(i), "label");
            assertEquals(strings[order[i]], name.text);
        }
        assertEquals("\u00ac" + strings[5], ((MarqueeItem) menu.getChild(5)).text);
        assertEquals(Boolean.TRUE, Phone.field(menu, "scrolled"));

        // The six rows overflow the screen by one scroll step, the font's line step.
        Phone.key(Phone.DOWN);
        // 20 is the furthest the menu scrolls, so a second DOWN stays there. UP returns to 0 and
        // leaves the game needing a repaint.
        assertEquals(20, Phone.field(menu, "scrollOffset"));
        Phone.key(Phone.DOWN);
        assertEquals(20, Phone.field(menu, "scrollOffset"));
        Phone.key(Phone.UP);
        assertEquals(0, Phone.field(menu, "scrollOffset"));
        assertTrue(game.getPaintState() != 0);

        Phone.key(Phone.DOWN);
        // The right soft key closes the menu, going back to state 1 with the scroll reset to 0.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(1, game.state);
        assertEquals(0, Phone.field(menu, "scrollOffset"));
    }
}
