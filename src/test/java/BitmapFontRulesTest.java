/*
 * Loads /medium.bff once through ResourceLoader and uses it to check the fields read from the file
 * and that a truncated file gives null. It also checks the gap-based measuring, drawing with
 * characters the font lacks, wrapping in a narrow width and anchoring. StreamUtil.skipFully's stop
 * at end of stream is checked too.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontRulesTest {
    private static TextRenderer font;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        font = ResourceLoader.load("/medium.bff");
    }

    @Test
    public void theBffReaderFillsTheFieldsOrGivesNull() {
        // These are the trailing ints of medium.bff, in the order ResourceLoader reads them after
        // the PNG.
        assertEquals(13, font.x);
        assertEquals(3, font.y);
        assertEquals(20, font.width);
        assertEquals(16, font.height);
        assertEquals(1, font.gap);
        assertEquals(13, font.lineSpacing);
        assertEquals(2, font.padding);
        // A short file hits end of stream mid-read, and load catches the IOException and returns
        // null.
        assertNull(ResourceLoader.load("/truncated.bff"));
    }

    @Test(timeout = 5000)
    public void skippingPastTheEndOfAStreamStopsThere() throws Exception {
        // Asked for 10 bytes from 3, skipFully returns the 3 it managed. The timeout fails the
        // test if the skip keeps spinning at end of stream.
        assertEquals(3, StreamUtil.skipFully(new ByteArrayInputStream(new byte[3]), 10));
    }

    @Test
    public void eachCharacterTakesItsGlyphWithAGapOnBothSides() {
        assertEquals(20, font.measureText("AB"));
        assertEquals(6, font.measureText(" "));
        assertEquals(10, font.measureText("A\u00e9"));
        Graphics g = Image.createImage(10, 10).getGraphics();
        assertTrue(font.drawText(g, "A\u00ac", 0, 0, Graphics.TOP | Graphics.LEFT, 0));
        assertFalse(font.drawText(g, "A\u00e9", 0, 0, Graphics.TOP | Graphics.LEFT, 0));
    }

    @Test
    public void aWidthNarrowerThanOneCharacterStillTakesACharacterALine() {
        // The bounds are 5 wide, less than the 10 one character needs, yet each line still gets
        // one character rather than none.
        assertArrayEquals(new String[] {"A", "B"}, TextWrap.wrapText(font, "AB", new int[] {0, 0, 5, 0}, 0));
    }

    @Test
    public void theAnchorPlacesTheText() {
        Image screen = Image.createImage(60, 60);
        Graphics g = screen.getGraphics();
        // "A" is 10 wide with its gaps and 16 high: centred on 30, 30 its glyph runs 26..33, 22..37.
        font.drawText(g, "A", 30, 30, Graphics.HCENTER | Graphics.VCENTER, 0);
        assertEquals(0x000000, Phone.pixel(screen, 26, 22));
        assertEquals(0x000000, Phone.pixel(screen, 33, 37));
        assertEquals(0xffffff, Phone.pixel(screen, 25, 22));
        assertEquals(0xffffff, Phone.pixel(screen, 26, 21));
        assertEquals(0xffffff, Phone.pixel(screen, 34, 37));
        assertEquals(0xffffff, Phone.pixel(screen, 33, 38));

        // RIGHT moves x back by the measured 10, to 50. The glyph follows one gap at 51 and, being
        // 8 wide, ends at 58, leaving 50 and 59 as the white gaps.
        font.drawText(g, "A", 60, 40, Graphics.TOP | Graphics.RIGHT, 0);
        assertEquals(0x000000, Phone.pixel(screen, 58, 40));
        assertEquals(0xffffff, Phone.pixel(screen, 59, 40));
        assertEquals(0xffffff, Phone.pixel(screen, 50, 40));
    }
}
