/*
 * Checks FocusList scrolling and focus stepping: the offset is clamped between top and end,
 * content that fits never scrolls, a far item is reached step by step, a cyclic list wraps, and a
 * CellLayout scroll bar is sized and painted. Rows are ContainerRulesTest.Item widgets sized by
 * prefHeight.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FocusListRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * Rows are unfocusable and 30 high in a 100 by 100 list, so the content is 30 times items
     * tall.
     */
    private static FocusList list(int items) {
        FocusList list = new FocusList(-1, -1, true, false);
        for (int i = 0; i < items; i++) {
            ContainerRulesTest.Item item = new ContainerRulesTest.Item(false);
            item.prefHeight = 30;
            list.addChild(item, 0);
        }
        list.setSize(100, 100);
        return list;
    }

    /** A list of items of these heights in which every other one, from the second, takes focus. */
    private static FocusList list(boolean cyclic, int... heights) {
        // Left unsized so a test can set a style before calling setSize.
        FocusList list = new FocusList(-1, -1, true, cyclic);
        for (int i = 0; i < heights.length; i++) {
            ContainerRulesTest.Item item = new ContainerRulesTest.Item(i % 2 == 1);
            item.prefHeight = heights[i];
            list.addChild(item, 0);
        }
        return list;
    }

    @Test
    public void scrollingStaysBetweenTheTopAndTheEnd() throws Exception {
        FocusList list = list(5);
        // Five rows make 150 of content. At the top, UP returns 1 and nothing moves, while DOWN
        // returns 0 and scrolls 30.
        assertEquals(1, list.handleKey(0x2, 0));
        assertEquals(0, Phone.field(list, "scrollOffset"));
        assertEquals(0, list.handleKey(0x40, 0));
        assertEquals(30, Phone.field(list, "scrollOffset"));
        // A huge scroll stops at content minus page, 150 - 100 = 50. Integer.MIN_VALUE stops at 0
        // instead of wrapping round.
        list.scrollBy(1000);
        assertEquals(150 - 100, Phone.field(list, "scrollOffset"));
        list.scrollBy(Integer.MIN_VALUE);
        assertEquals(0, Phone.field(list, "scrollOffset"));
    }

    @Test
    public void contentThatFitsNeverScrolls() throws Exception {
        FocusList list = list(3);
        // Three rows are 90 high and fit in 100: DOWN returns 1, the offset stays 0 and scrolled
        // stays false.
        assertEquals(1, list.handleKey(0x40, 0));
        assertEquals(0, Phone.field(list, "scrollOffset"));
        assertEquals(Boolean.FALSE, Phone.field(list, "scrolled"));
    }

    @Test
    public void aFarItemIsReachedStepByStepAndTheFocusStaysWhileItShows() throws Exception {
        // Rows are 40, 30, 80 and 90 high, and only rows 1 and 3 take focus.
        FocusList list = list(false, 40, 30, 80, 90);
        list.setSize(100, 100);
        assertEquals(1, list.focusIndex);
        // Item 3 is more than a page away: one step down, and item 1 still shows whole.
        assertEquals(0, list.handleKey(0x40, 0));
        assertEquals(30, Phone.field(list, "scrollOffset"));
        assertEquals(1, list.focusIndex);
        // Painted, the children move up; the next step brings item 3 within a page.
        list.paint(Image.createImage(100, 100).getGraphics());
        list.handleKey(0x40, 0);
        assertEquals(60, Phone.field(list, "scrollOffset"));
        assertEquals(3, list.focusIndex);
    }

    @Test
    public void aCyclicListWrapsFromItsEndToTheFirstItemInsideItsPadding() throws Exception {
        // Rows are 0, 30, 200 and 30 high, with 5 pixels of padding all round. At the end focus is
        // on row 3, and DOWN wraps to offset 0 and row 1, the first focusable row.
        FocusList list = list(true, 0, 30, 200, 30);
        list.setStyle(new Padding(5, 5, 5, 5));
        list.setSize(100, 100);
        list.scrollBy(1000);
        assertEquals(3, list.focusIndex);
        list.handleKey(0x40, 0);
        assertEquals(0, Phone.field(list, "scrollOffset"));
        assertEquals(1, list.focusIndex);
    }

    @Test
    public void theScrollBarLeavesOutPartsWithANegativeId() throws Exception {
        // Frame 0, the widest, is the top part that this bar leaves out.
        AnimatedSprite frames = new AnimatedSprite(Image.createImage(10, 6), AnimatedSpriteRulesTest.ssd(4,
                new int[] {0, 0, 10, 6, 0, 0, 0, 0, 6, 6, 0, 0, 0, 0, 6, 6, 0, 0, 0, 0, 6, 6, 0, 0}));
        // The width is the widest frame kept, 6, plus the 2 + 2 of padding.
        CellLayout bar = new CellLayout(list(5), frames, -1, 3, 2, 1, new Padding(2, 2, 2, 2));
        assertEquals(6 + 4, bar.getWidth());
        bar.layout(0, 100, 150, 100);
        // Content 150, scroll 30 and page 100. The test only checks that the paint finishes
        // without throwing.
        bar.paint(Image.createImage(10, 100).getGraphics(), 150, 30, 100);
    }
}
