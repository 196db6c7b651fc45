/*
 * Checks MenuScreen's layout by index. Index 0 sits at the top, a trailing index 2 at the bottom,
 * and index 1 is centred in the gap between them, each centred across the width. Focus goes to the
 * focusable child.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuScreenRulesTest {
    /**
     * Builds a test item with a fixed preferred size, so the layout numbers below follow from
     * width and height alone.
     */
    private static ContainerRulesTest.Item item(boolean focusable, int width, int height) {
        ContainerRulesTest.Item item = new ContainerRulesTest.Item(focusable);
        item.prefWidth = width;
        item.prefHeight = height;
        return item;
    }

    @Test
    public void childrenAreLaidOutByTheirIndex() {
        MenuScreen screen = new MenuScreen(-1, -1);
        Widget top = item(false, 40, 20);
        Widget middle = item(true, 60, 30);
        Widget bottom = item(false, 50, 10);
        screen.addChild(top, 0);
        screen.addChild(middle, 1);
        screen.addChild(bottom, 2);
        screen.setSize(100, 200);

        // Each child is centred across the 100 px width: (100 - 40) / 2 = 30. The bottom child
        // ends at the screen edge: 200 - 10 = 190.
        assertEquals(30, top.getPosition().x);
        assertEquals(0, top.getPosition().y);
        assertEquals(25, bottom.getPosition().x);
        assertEquals(190, bottom.getPosition().y);
        // The middle child is centred in what is left between them.
        assertEquals(20, middle.getPosition().x);
        // The gap runs from y 20 to y 190, 170 tall; (170 - 30) / 2 = 70, so the 30 px child lands
        // at y 90.
        assertEquals(20 + (170 - 30) / 2, middle.getPosition().y);
        // Index 1 is the only focusable child.
        assertEquals(1, screen.focusIndex);
    }

    @Test
    public void onlyTheTrailingRunOfIndexTwoStacksFromTheBottom() {
        MenuScreen screen = new MenuScreen(-1, -1);
        Widget notLast = item(false, 50, 10);
        // Given index 2, but an index 0 child follows it, so it is not in the trailing run and
        // stays at the top.
        screen.addChild(notLast, 2);
        screen.addChild(item(false, 40, 20), 0);
        screen.setSize(100, 200);
        assertEquals(0, notLast.getPosition().y);
    }
}
