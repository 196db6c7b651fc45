/*
 * Checks Rect's flipping of negative sizes, its overlap and containment tests, and its clipping of
 * a Graphics. It also checks Padding's insets and FixedMath's sine and rounding.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GeometryRulesTest {
    private static void assertRect(int x, int y, int width, int height, Rect rect) {
        assertEquals(x + "," + y + "," + width + "," + height,
                rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
    }

    @Test
    public void rectanglesFlipNegativeSizesAndTestOverlapAbsoluteOrAtTheOrigin() {
        // x 10 with width -4 becomes x 6 with width 4, and y 5 with height -3 becomes y 2 with
        // height 3.
        assertRect(6, 2, 4, 3, new Rect(10, 5, -4, -3));
        Rect rect = new Rect(10, 10, 20, 20);
        // With true, the rect is tested where it is, 10 to 30. A box ending at 10 only touches its
        // edge and does not count. With false, the rect is placed at the origin, 0 to 20.
        assertTrue(rect.intersects(0, 0, 15, 15, true));
        assertFalse(rect.intersects(0, 0, 10, 10, true));
        assertTrue(rect.intersects(0, 0, 5, 5, false));
        // Taken as x, y, width and height, 12..30 fits inside 10..30 but not inside the 0..20 used
        // at the origin.
        assertTrue(rect.contains(12, 12, 18, 18, true));
        assertFalse(rect.contains(12, 12, 18, 18, false));
        assertTrue(rect.contains(0, 0, 20, 20, false));
    }

    @Test
    public void clippingTakesTheOverlapOrLeavesTheClipAlone() throws Exception {
        Phone.start();
        Graphics g = Image.createImage(100, 100).getGraphics();
        Rect rect = new Rect(10, 10, 20, 20);
        // The overlap of 10..30 and 20..70 is 20..30, so the clip becomes 20, 20, 10, 10. A box
        // with no overlap returns false and leaves the clip as it was.
        assertTrue(rect.clipTo(g, new Rect(20, 20, 50, 50), true));
        assertRect(20, 20, 10, 10, Rect.fromGraphicsClip(g));
        assertFalse(rect.clipTo(g, new Rect(50, 50, 5, 5), true));
        assertRect(20, 20, 10, 10, Rect.fromGraphicsClip(g));
        // With no other rectangle the current clip is the other one.
        assertTrue(new Rect(0, 0, 25, 25).clipTo(g, null, true));
        assertRect(20, 20, 5, 5, Rect.fromGraphicsClip(g));
    }

    @Test
    public void paddingTakesTopBottomLeftRightAndInsets() {
        // The order is top, bottom, left, right, and the -3 is read back as 3. The inset of a 20
        // by 20 box is x 3, y 1, width 20 - 3 - 4 = 13 and height 20 - 1 - 2 = 17.
        Padding padding = new Padding(1, 2, -3, 4);
        assertEquals(3, padding.left);
        assertRect(3, 1, 13, 17, padding.inset(0, 0, 20, 20));
    }

    @Test
    public void fixedPointSineAndRounding() {
        assertEquals(0, FixedMath.sin(0));
        assertEquals(FixedMath.FP_ONE, FixedMath.sin(FixedMath.FP_HALF_PI));
        assertEquals(-FixedMath.FP_ONE, FixedMath.sin(FixedMath.FP_PI_PLUS_HALF_PI));
        assertEquals(-FixedMath.FP_ONE, FixedMath.sin(-FixedMath.FP_HALF_PI));
        // sin(pi / 6) is one half.
        assertEquals(32768, FixedMath.sin(FixedMath.FP_PI / 6), 16);
        // Adding a full turn changes the result by at most 2.
        assertEquals(FixedMath.sin(1000), FixedMath.sin(FixedMath.FP_TWO_PI + 1000), 2);
        // 98304 is 1.5, which rounds up to 2. -1.5 also rounds up, to -1, and 32767, just under a
        // half, rounds to 0.
        assertEquals(2, FixedMath.toInt(98304));
        assertEquals(-1, FixedMath.toInt(-98304));
        assertEquals(0, FixedMath.toInt(32767));
    }
}
