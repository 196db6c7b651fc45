/*
 * Checks Container's focus search and paint states. Item is a 10 by 10 widget that can be made
 * focusable or not and that counts its paints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ContainerRulesTest {
    /**
     * setSize ignores the size it is given and takes the preferred size, so tests set an item's
     * size through prefWidth and prefHeight.
     */
    static class Item extends Widget {
        int paints = 0;

        Item(boolean focusable) {
            super(10, 10);
            this.focusable = focusable;
        }

        public void setSize(int width, int height) {
            position.width = prefWidth;
            position.height = prefHeight;
        }

        public void paint(Graphics g) {
            paints++;
        }
    }

    @Test
    public void focusSearchSkipsWhatCannotTakeFocus() {
        // The first focusable child added, index 1, gets focus and is marked selected. The 7
        // passed to addChild comes back from getIndex.
        Container list = new Container(-1, -1) {};
        list.addChild(new Item(false), 7);
        list.addChild(new Item(true), 7);
        list.addChild(new Item(true), 7);
        assertEquals(1, list.focusIndex);
        assertTrue(list.getChild(1).selected);
        assertTrue(list.isFocusable());
        assertEquals(7, list.getChild(0).getIndex());

        // From focus 1, the next focusable child is 2, and there is no previous one (-1) because
        // child 0 cannot take focus. From focus 2 there is no next one, since the search does not
        // wrap.
        assertEquals(2, list.findNextFocus(0));
        assertEquals(-1, list.findPreviousFocus(0));
        list.setFocusIndex(2);
        assertEquals(-1, list.findNextFocus(0));
        assertEquals(1, list.findPreviousFocus(0));
        // With focus cleared the search starts at the last focused child itself.
        list.setFocusIndex(-1);
        assertEquals(2, list.findNextFocus(0));
    }

    @Test
    public void paintStatesRiseAndPaintingUsesThemUp() throws Exception {
        Phone.start();
        Container list = new Container(-1, -1) {};
        Item first = new Item(false);
        Item second = new Item(false);
        list.addChild(first, 0);
        list.addChild(second, 0);
        list.setSize(40, 40);
        first.setSize(0, 0);
        second.setSize(0, 0);
        // The second child sits at 20, 20, inside the 40 by 40 container.
        second.setPosition(20, 20);
        Graphics g = Image.createImage(40, 40).getGraphics();

        // Raising never lowers a state: after 3, a raise to 1 leaves it at 3.
        list.raisePaintState(2);
        assertEquals(1, list.getPaintState());
        list.raisePaintState(3);
        list.raisePaintState(1);
        assertEquals(3, list.getPaintState());

        // A repaint of the whole container paints every child.
        list.paint(g);
        assertEquals(1, first.paints);
        assertEquals(1, second.paints);
        // Painting clears the paint state of both the container and its children.
        assertEquals(0, list.getPaintState());
        assertEquals(0, first.getPaintState());

        // Otherwise only the children that asked are painted.
        second.setPaintState(3);
        list.raisePaintState(second.getPaintState());
        // With the container at state 1 and the second child at 3, only that child repaints. The
        // next paint then finds nothing to do.
        list.setPaintState(1);
        list.paint(g);
        assertEquals(1, first.paints);
        assertEquals(2, second.paints);
        list.paint(g);
        assertEquals(2, second.paints);
    }
}
