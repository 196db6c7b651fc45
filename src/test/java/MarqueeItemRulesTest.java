/*
 * Checks MarqueeItem with the /medium.bff font, where each character is 10 wide. Text too wide for
 * the item pauses, scrolls left in steps, pauses and scrolls back. A focusable item scrolls only
 * while selected, and focusFont draws only a selected item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MarqueeItemRulesTest {
    private static TextRenderer font;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        font = ResourceLoader.load("/medium.bff");
    }

    @Test
    public void textTooWideScrollsAfterAPauseAndBackAtTheEnd() {
        // Ten characters of 10 pixels in a 50 pixel wide item.
        MarqueeItem item = new MarqueeItem(-1, -1, "ABCDEFGHIJ", font, 0);
        // 100 pixels of text in a 50 pixel item turns scrolling on. The 1500 ms pause ends only
        // once more time passes.
        item.setSize(50, 0);
        assertTrue(item.scrolling);
        item.update(1500, 0);
        assertTrue(item.pausing);
        item.update(1, 0);
        assertFalse(item.pausing);

        // Two pixels every 300 ms, what is left over carried on.
        item.update(300, 0);
        assertEquals(-2, item.scrollOffset);
        // 100 ms is too little for a step and is kept. Together with 200 more it makes 300 and one
        // more 2-pixel step.
        item.update(100, 0);
        assertEquals(-2, item.scrollOffset);
        item.update(200, 0);
        assertEquals(-4, item.scrollOffset);

        // Past the end it stops with the text's right edge at the item's and pauses again.
        item.update(300 * 30, 0);
        // The end offset is 50 - 100 - 1 = -51.
        assertEquals(50 - 100 - 1, item.scrollOffset);
        assertTrue(item.pausing);
        assertFalse(item.scrollingLeft);
        // After the 1501 ms pause the text scrolls right back to 0 and turns left again.
        item.update(1501, 0);
        item.update(300 * 30, 0);
        assertEquals(0, item.scrollOffset);
        assertTrue(item.scrollingLeft);
    }

    @Test
    public void onlyTheSelectedOneOfFocusableItemsScrolls() {
        MarqueeItem item = new MarqueeItem(-1, -1, "ABCDEFGHIJ", font, 0);
        item.focusable = true;
        item.setSize(50, 0);
        // The item is focusable but not selected, so no time moves it.
        item.update(1501, 0);
        item.update(3000, 0);
        assertEquals(0, item.scrollOffset);

        // "ABC" is 30 wide and fits in 50, so scrolling stays off.
        MarqueeItem fits = new MarqueeItem(-1, -1, "ABC", font, 0);
        fits.setSize(50, 0);
        assertFalse(fits.scrolling);
    }

    @Test
    public void theFocusFontDrawsTheSelectedItemOnly() {
        final Vector drawn = new Vector();
        MarqueeItem item = new MarqueeItem(-1, -1, "AB", font, 0);
        item.focusable = true;
        // This font only records each text it is asked to draw, which shows which font drew.
        item.focusFont = new TextRenderer() {
            public boolean drawText(Graphics g, String text, int x, int y, int anchor, int flags) {
                drawn.addElement(text);
                return true;
            }

            public int measureText(String text) {
                return 0;
            }
        };
        item.setSize(50, 0);
        Graphics g = Image.createImage(50, 50).getGraphics();
        // An unselected item draws with the plain font, so nothing is recorded. Once selected, it
        // draws through focusFont.
        item.paint(g);
        assertEquals(0, drawn.size());
        item.setSelected(true);
        item.paint(g);
        assertEquals(1, drawn.size());
    }
}
