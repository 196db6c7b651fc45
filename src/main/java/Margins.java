/**
 * Class for storing an insets into a container.
 * 
 */
public final class Margins {
  /**
   * All margins zero.
   */
  public Margins() {
    left = 0;
    right = 0;
    top = 0;
    bottom = 0;
  }

  /**
   * Argument order is top, bottom, left, right, unlike the field order.
   */
  public Margins(int top, int bottom, int left, int right) {
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  public int left = 0;
  public int right = 0;
  public int top = 0;
  public int bottom = 0;
  
  /**
   * Return a rectangle at the origin that is inset by these margins from the
   * given bounding area. Doesn't check for negative region.
   * 
   * @param x
   *          Ignored.
   * @param y
   *          Ignored.
   * @param width
   *          The boundary to inset.
   * @param height
   *          The boundary to inset.
   */
  public final Rect inset(int x, int y, int width, int height) {
    // Only width and height are used. The result may have a negative size if the margins exceed
    // them.
    return new Rect(left, top, width - left - right, height - top
        - bottom);
  }
  
}
