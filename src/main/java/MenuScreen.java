/*
 * Lays out child widgets above a strip of soft-key labels at the bottom, routes key presses and
 * paints screen transitions. setSize places children by their index and picks the first focusable
 * one. handleKey offers each key to the focused child first, then to the soft-key listener calls,
 * then to focus movement. setSoftKeys and update raise the paint state so that drawSoftKeys
 * repaints the label strip. paint switches on transitionState between a loading screen, a normal
 * frame and a grid effect.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen
  extends Form
{
  /**
   * Shared by every instance and used without a null check, so it must be assigned before any
   * paint.
   */
  public static TextRenderer font = null;
  public String topLabel = null;
  public String bottomLabel = null;
  public int leftX = -1;
  public int leftY = -1;
  public int leftWidth = -1;
  /**
   * Key bit that triggers the left soft-key action; the right soft key is fixed at bit 0x4000.
   */
  public int keyMask = 8192;
  private int rightX = -1;
  private int rightY = -1;
  private int rightWidth = -1;
  /**
   * Height of the label strip at the bottom, shared by all instances; setSize takes it off the
   * clip height and drawSoftKeys paints labels inside it.
   */
  public static int pendingCount = 0;
  public static Padding labelPadding = Widget.DEFAULT_STYLE;
  public Sized ticker = null;
  public boolean centerLabels = false;
  public MenuScreen(int width, int height)
  {
    super(width, height);
  }
  
  public final void setSoftKeys(int leftX, int leftY, String leftLabel, int leftWidth, int rightX, int rightY, String rightLabel, int rightWidth)
  {
    // The widths double as markers checked in handleKey: Integer.MAX_VALUE fires onAction,
    // 2147483646 fires onItem, and 2147483644 lets the focused child receive that soft-key bit.
    this.leftX = leftX;
    this.leftY = leftY;
    this.leftWidth = leftWidth;
    this.rightX = rightX;
    this.rightY = rightY;
    this.rightWidth = rightWidth;
    setLabels(leftLabel, rightLabel);
  }
  
  private void setLabels(String topLabel, String bottomLabel)
  {
    this.topLabel = topLabel;
    this.bottomLabel = bottomLabel;
    // Paint state 2 makes the next drawSoftKeys redraw the label strip.
    setPaintState(2);
  }
  
  public final int handleKey(int keyStates, int keyCode)
  {
    // With centered labels, every key fires onAction first, before any other handling.
    if ((centerLabels) && (listener != null)) {
      listener.onAction();
    }
    Widget child;
    // The focused child sees the key unless a soft-key bit is set whose width is not 2147483644; a
    // return of 0 from the child means it consumed the key.
    if ((focusIndex != -1) && (((keyStates & 0x2000) == 0) || (leftWidth == 2147483644)) && (((keyStates & 0x4000) == 0) || (rightWidth == 2147483644)) && ((child = getChild(focusIndex)).handleKey(keyStates, keyCode) == 0))
    {
      raisePaintState(child.getPaintState());
      return 0;
    }
    if (listener != null)
    {
      // Once a listener exists, a soft-key bit is consumed even when the width matches neither
      // action marker.
      if ((keyStates & keyMask) != 0)
      {
        if (leftWidth == Integer.MAX_VALUE)
        {
          listener.onAction();
        }
        else if (leftWidth == 2147483646)
        {
          listener.onItem();
        }
        return 0;
      }
      if ((keyStates & 0x4000) != 0)
      {
        if (rightWidth == Integer.MAX_VALUE)
        {
          listener.onAction();
        }
        else if (rightWidth == 2147483646)
        {
          listener.onItem();
        }
        return 0;
      }
    }
    // A result of -1 means there is no focusable child in that direction, so the key falls through
    // and 1 is returned as unhandled.
    int next = -1;
    if ((keyStates & 0x2) != 0) {
      next = findPreviousFocus(0);
    } else if ((keyStates & 0x40) != 0) {
      next = findNextFocus(0);
    }
    if (next != -1)
    {
      setFocusIndex(next);
      if (listener != null)
      {
        listener.onCommand();
      }
      return 0;
    }
    return 1;
  }
  
  public final int getTotalTime()
  {
    return 800;
  }
  
  public final void paint(Graphics graphics)
  {
    if (transitionState == 3)
    {
      graphics.setColor(0);
      graphics.fillRect(0, 0, position.width, position.height);
      font.drawText(graphics, "LOADING", position.width / 2, position.height / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
      return;
    }
    if (transitionState == 0)
    {
      drawSoftKeys(graphics);
      return;
    }
    int lineWidth;
    // transition effect: a black grid whose lines grow with the progress
    if (((transitionState == 1) || (transitionState == 2)) && ((lineWidth = Form.progress * 16 / 100) / 2 * 2 == lineWidth))
    {
      drawSoftKeys(graphics);
      graphics.setColor(0);
      for (int k = -(lineWidth / 2); k < position.width; k += 16) {
        graphics.fillRect(k, 0, lineWidth, position.height);
      }
      for (int k = -(lineWidth / 2); k < position.height; k += 16) {
        graphics.fillRect(0, k, position.width, lineWidth);
      }
    }
  }
  
  private void drawSoftKeys(Graphics graphics)
  {
    // Read before super.paint so the label decision uses the state as it was on entry.
    int state = paintState;
    super.paint(graphics);
    if ((state == 2) || (state == 3))
    {
      Rect savedClip = Rect.fromGraphicsClip(graphics);
      // Clips to the bottom strip of height pendingCount; the original clip is restored after both
      // labels are drawn.
      graphics.setClip(position.x, position.y + position.height - pendingCount, position.width, pendingCount);
      if (topLabel != null) {
        if (!centerLabels) {
          font.drawText(graphics, topLabel, position.x + labelPadding.left, position.y + position.height - pendingCount + labelPadding.top + font.lineSpacing, Graphics.TOP | Graphics.LEFT, 0);
        } else {
          font.drawText(graphics, topLabel, position.x + (position.width - labelPadding.left - labelPadding.right) / 2, position.y + position.height - pendingCount + labelPadding.top + font.lineSpacing, Graphics.TOP | Graphics.HCENTER, 0);
        }
      }
      // With centered labels only the top label is drawn.
      if ((bottomLabel != null) && (!centerLabels)) {
        font.drawText(graphics, bottomLabel, position.x + position.width - labelPadding.right - 1, position.y + position.height - pendingCount + labelPadding.top + font.lineSpacing, Graphics.TOP | Graphics.RIGHT, 0);
      }
      savedClip.setClip(graphics);
    }
  }
  
  public final void update(long delta, long now)
  {
    super.update(delta, now);
    // Marks the labels for redraw on every update during a transition, so drawSoftKeys keeps
    // repainting them beneath the grid.
    if ((transitionState == 1) || (transitionState == 2)) {
      setPaintState(3);
    }
  }
  
  public final void setSize(int width, int height)
  {
    super.setSize(width, height);
    // Reserves the label strip so that children are laid out above it.
    clip.height -= pendingCount;
    int centerIndex = -1;
    int top = 0;
    int bottom = clip.height;
    focusIndex = -1;
    // children with index 0 stack from the top, 2 from the bottom, the first 1 fills the middle
    for (int n = 0; n < children.size(); n++)
    {
      Widget child = getChild(n);
      // Focus goes to the first focusable child in list order, whatever its index.
      if ((focusIndex == -1) && (child.isFocusable())) {
        focusIndex = n;
      }
      if ((child.getIndex() == 1) && (centerIndex < 0))
      {
        centerIndex = n;
      }
      else
      {
        child.setSize(clip.width, bottom - top);
        Rect bounds = child.getPosition();
        if (child.getIndex() == 0)
        {
          child.setPosition((clip.width - bounds.width) / 2, top);
          top += bounds.height;
        }
      }
    }
    // Only the unbroken run of index-2 children at the end stacks upward from the bottom. An
    // index-2 child found earlier keeps the size from the first loop but is not repositioned.
    for (int n = children.size() - 1; n >= 0; n--)
    {
      Widget child = getChild(n);
      Rect bounds = child.getPosition();
      if (child.getIndex() != 2) {
        break;
      }
      bottom -= bounds.height;
      child.setPosition((clip.width - bounds.width) / 2, bottom);
    }
    // Example: clip height 100, one index-0 child of height 20 and a trailing index-2 child of
    // height 10 leave rows 20 to 90, so the center widget gets height 70 and is centered in that
    // gap.
    if (centerIndex >= 0)
    {
      Widget centerWidget = getChild(centerIndex);
      centerWidget.setSize(clip.width, bottom - top);
      centerWidget.setPosition((clip.width - centerWidget.getPosition().width) / 2, top + (bottom - top - centerWidget.getPosition().height) / 2);
      if ((focusIndex == -1) && (centerWidget.isFocusable()))
      {
        focusIndex = centerIndex;
        centerWidget.setSelected(true);
        focusable = true;
      }
    }
    setPaintState(2);
  }
  
  public final boolean isAnimated()
  {
    return false;
  }
  
  public final int getDelay()
  {
    return 40;
  }
  
  public final int getSpeed()
  {
    return 125;
  }
}
