import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Some graphics stuff.
 */
public final class Painting {

  private static byte[] tRNS = { 116, 82, 78, 83 };

  private static byte[] PLTE = { 80, 76, 84, 69 };

  /**
   * Draw part of an image, placed by Graphics anchor flags: RIGHT and HCENTER
   * move the target position left, BOTTOM and VCENTER move it up.
   * 
   * @param g
   *          The destination graphics to paint into.
   * @param im
   *          The image to paint from.
   * @param x1
   *          The upper-left coordinate of the component in <code>im</code> to paint from,
   *          where zero is the left edge.
   * @param y1
   *          The upper-left coordinate of the component in <code>im</code> to paint from,
   *          where zero is the top edge.
   * @param x1_width
   *          The width of the source area in <code>im</code>.
   * @param y1_height
   *          The height of the source are in <code>im</code>.
   * @param x2
   *          The x position in the current graphics coordinate system where
   *          painting should begin at.
   * @param y2
   *          The y position in the current graphics coordinate system where
   *          painting should begin at.
   * @param align
   *          Graphics anchor flags.
   */
  public final static void drawImageAligned(Graphics g, Image im, int x1,
      int y1, int x1_width, int y1_height, int x2, int y2, int align) {
    // 0 and LEFT | TOP need no adjustment
    if (align != 0 && align != (Graphics.LEFT | Graphics.TOP)) {
      // Anchors shift the target position. HCENTER with width 40 moves x2 left by 20, and BOTTOM
      // moves y2 up by the full height.
      if ((align & Graphics.RIGHT) != 0) {
        x2 -= x1_width;
      } else if ((align & Graphics.HCENTER) != 0) {
        x2 -= x1_width / 2;
      }
      if ((align & Graphics.BOTTOM) != 0) {
        y2 -= y1_height;
      } else if ((align & Graphics.VCENTER) != 0) {
        y2 -= y1_height / 2;
      }
    }
    // The position is already adjusted, so drawRegion gets anchor 0, which MIDP treats as
    // TOP|LEFT.
    g.drawRegion(im, x1, y1, x1_width, y1_height, Sprite.TRANS_NONE, x2, y2, 0);
  }

  /**
   * Fill a vertical gradient between two fixed colors, starting at the
   * origin. Only the width and height are used.
   * 
   * @param g
   *          Graphics target to paint into.
   * @param color1
   *          Unused.
   * @param color2
   *          Unused.
   * @param width
   *          The width of the gradient area.
   * @param height
   *          The height of the gradient area.
   * @param x
   *          Unused.
   * @param y
   *          Unused.
   * @param orientation
   *          Unused.
   * @param weight
   *          Unused.
   */
  public final static void fillGradient(Graphics g, int color1,
      int color2, int width, int height, int x, int y, int orientation,
      int weight) {
    // linearly blend the two colors
    int red1 = 174;
    int grn1 = 199;
    int blu1 = 0;
    int red2 = 117;
    int grn2 = 142;
    int blu2 = 14;
    // pad 2 pixels on each call
    for (int i = 0; i < height; i += 2) {
      // Each band blends linearly from the first color at row 0 toward the second at the bottom.
      // Height 0 draws nothing, since the loop never runs.
      g.setColor((((red2 * i + red1 * (height - i)) / height) << 16)
          + (((grn2 * i + grn1 * (height - i)) / height) << 8)
          + (((blu2 * i + blu1 * (height - i)) / height)));
      if (i + 2 <= height) {
        g.fillRect(0, i, width, 2);
      } else {
        // The last band is 1 pixel tall when the height is odd.
        g.fillRect(0, i, width, height - i);
      }
    }
  }
}
