import javax.microedition.lcdui.Graphics;

/**
 * Base class for a side panel painted beside a FocusList.
 */
public abstract class Cell {

  /** Parent object of this side panel. */
  private FocusList owner;

  /** Bounds of this side panel. */
  public Rect bounds = new Rect();

  /**
   * Public rects are owned by the panel; FocusList writes bounds directly.
   */
  public Rect label = new Rect();

  public Rect value = new Rect();

  public Rect thumb = new Rect();

  public Rect content = new Rect();

  public Rect track = new Rect();

  /**
   * The owner reference is fixed at construction.
   */
  public Cell(FocusList parent) {
    owner = parent;
  }

  /**
   * Called by the scroll list, sets the size of the side panel.
   * 
   * @param max_width
   *          The width of the side panel.
   * @param max_height
   *          The height of the side panel.
   * @param scroll_bar_height
   *          Unused.
   * @param scroll_bar_width
   *          Unused.
   * @return The bounds of the side panel.
   */
  public Rect layout(int max_width, int max_height, int scroll_bar_height,
      int scroll_bar_width) {
    // Returns the same bounds object, not a copy. FocusList passes width 0 and the viewport
    // height.
    bounds.height = max_height;
    bounds.width = max_width;
    return bounds;
  }

  /**
   * Paint the sidepanel.
   * 
   * @param g
   *          The graphics context to draw on.
   * @param content
   *          Content height in pixels.
   * @param scroll
   *          The current scroll offset of the content.
   * @param page
   *          The amount of pixels (height) on a page in the scrollable pane.
   */
  public abstract void paint(Graphics g, int content,
      int scroll, int page);

  /**
   * Get the minimum width that is needed to paint the side panel.
   * 
   * @return The minimum width in pixels.
   */
  public abstract int getWidth();

}
