/*
 * Checks AnimatedSprite in three ways: frames read from an ssd stream and drawn at their anchor,
 * failures on a bad frame index or a short stream, and a grid sheet cut into equal frames. It also
 * checks a Sprite's reported size. Phone.start runs once before any test so Image and Graphics can
 * be made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnimatedSpriteRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * Builds an ssd stream as DataOutputStream writes it: one int count, then the values in order.
     * It never checks that the values fill count frames, so a test can feed it short data on
     * purpose.
     */
    static ByteArrayInputStream ssd(int count, int[] values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(count);
        for (int value : values) {
            out.writeInt(value);
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void framesComeFromTheSsdAndAreDrawnAtTheirAnchor() throws Exception {
        Image sheet = Image.createImage(6, 4);
        Graphics sheetGraphics = sheet.getGraphics();
        sheetGraphics.setColor(0xff0000);
        sheetGraphics.fillRect(0, 0, 6, 4);
        // Six ints make a frame. Going by the assertions, the third, fourth and sixth are width,
        // height and y offset, so frame 1 is 2 by 3 with offset -1. Frame 0 is a 4 by 4 cut whose
        // drawing below shows an offset of 2, 2.
        AnimatedSprite sprite = new AnimatedSprite(sheet, ssd(2, new int[] {0, 0, 4, 4, 2, 2, 4, 0, 2, 3, 0, -1}));
        assertEquals(4, sprite.width);
        sprite.setFrame(1);
        assertEquals(2, sprite.width);
        assertEquals(3, sprite.height);
        assertEquals(-1, sprite.getOffsetY());
        // With two frames, index 2 is out of range and setFrame throws.
        try {
            sprite.setFrame(2);
            fail();
        } catch (IndexOutOfBoundsException e) {
        }

        sprite.setFrame(0);
        sprite.setPosition(10, 10);
        Image screen = Image.createImage(20, 20);
        // Frame 0 at position 10, 10 with offset 2 starts at 10 - 2 = 8 and, being 4 wide, ends at
        // 11 in both directions. So pixels 7 and 12 keep the fresh image's white.
        sprite.drawFrame(screen.getGraphics());
        assertEquals(0xffffff, Phone.pixel(screen, 7, 7));
        assertEquals(0xff0000, Phone.pixel(screen, 8, 8));
        assertEquals(0xff0000, Phone.pixel(screen, 11, 11));
        assertEquals(0xffffff, Phone.pixel(screen, 12, 12));

        try {
            // The count promises two frames but only one frame of values follows, so reading runs
            // off the end with EOFException.
            new AnimatedSprite(sheet, ssd(2, new int[] {0, 0, 4, 4, 2, 2}));
            fail();
        } catch (EOFException e) {
        }
    }

    @Test
    public void theOtherVersionsSpriteKeepsAFramesWidthAndHeight() throws Exception {
        Sprite tall = new Sprite(Image.createImage(2, 4), 2, 4);
        assertEquals(2, tall.getWidth());
        assertEquals(4, tall.getHeight());
    }

    @Test
    public void aGridSheetIsCutRowByRowIntoEqualFrames() throws Exception {
        Image sheet = Image.createImage(6, 4);
        // A 6 by 4 sheet in 3 by 2 frames gives 2 columns and 2 rows, 4 frames in all. Taken row
        // by row, frame 3 sits at column 1 and row 1, so its x is 3 and its y is 2.
        AnimatedSprite grid = new AnimatedSprite(sheet, 3, 2);
        assertEquals(4, grid.frames.length);
        assertEquals(3, grid.frames[3][0]);
        assertEquals(2, grid.frames[3][1]);
        try {
            // A frame width of 4 does not divide the sheet width of 6, so the constructor refuses
            // it.
            new AnimatedSprite(sheet, 4, 2);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
