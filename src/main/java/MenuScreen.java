import javax.microedition.lcdui.Graphics;

/**
 * Screen whose bottom strip, pendingCount pixels high, shows the soft key labels.
 */
public final class MenuScreen
  extends Form
{
  public static TextRenderer font = null;
  public String topLabel = null;
  public String bottomLabel = null;
  public int leftX = -1;
  public int leftY = -1;
  public int leftWidth = -1;
  /**
   * Holds bit 0x2000, the bit handleKey pairs with the left soft key fields.
   */
  public int keyMask = 8192;
  private int rightX = -1;
  private int rightY = -1;
  private int rightWidth = -1;
  public static int pendingCount = 0;
  public static Padding labelPadding = Widget.DEFAULT_STYLE;
  public Sized ticker = null;
  public boolean centerLabels = false;
  public MenuScreen(int width, int height)
  {
    super(width, height);
  }
  
  /**
   * Width sentinels: Integer.MAX_VALUE calls listener.onAction, 2147483646 calls onItem, and
   * 2147483644 leaves the key to the focused child.
   */
  public final void setSoftKeys(int leftX, int leftY, String leftLabel, int leftWidth, int rightX, int rightY, String rightLabel, int rightWidth)
  {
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
    setPaintState(2);
  }
  
  public final int handleKey(int keyStates, int keyCode)
  {
    // With centerLabels set, every key first calls listener.onAction.
    if ((centerLabels) && (((Widget)this).listener != null)) {
      ((Widget)this).listener.onAction();
    }
    Widget localWidget;
    // The focused child sees the key first, unless a soft key bit is set and its width is not
    // 2147483644. A result of 0 means the child used the key, and its paint state is passed up.
    if ((focusIndex != -1) && (((keyStates & 0x2000) == 0) || (leftWidth == 2147483644)) && (((keyStates & 0x4000) == 0) || (rightWidth == 2147483644)) && ((localWidget = getChild(focusIndex)).handleKey(keyStates, keyCode) == 0))
    {
      raisePaintState(localWidget.getPaintState());
      return 0;
    }
    if (((Widget)this).listener != null)
    {
      if ((keyStates & keyMask) != 0)
      {
        if (leftWidth == Integer.MAX_VALUE)
        {
          Form target = ((Widget)this).listener;
          new MarqueeItem(leftX, leftY, null, null, 0);
          target.onAction();
        }
        else if (leftWidth == 2147483646)
        {
          ((Widget)this).listener.onItem();
        }
        // A soft key press is consumed even when the width matches neither sentinel.
        return 0;
      }
      if ((keyStates & 0x4000) != 0)
      {
        if (rightWidth == Integer.MAX_VALUE)
        {
          Form target = ((Widget)this).listener;
          new MarqueeItem(rightX, rightY, null, null, 0);
          target.onAction();
        }
        else if (rightWidth == 2147483646)
        {
          ((Widget)this).listener.onItem();
        }
        return 0;
      }
    }
    // Bit 0x2 moves focus back and bit 0x40 forward; 0x2 wins if both are set.
    int i = -1;
    if ((keyStates & 0x2) != 0) {
      i = findPreviousFocus(0);
    } else if ((keyStates & 0x40) != 0) {
      i = findNextFocus(0);
    }
    if (i != -1)
    {
      int j = focusIndex;
      setFocusIndex(i);
      if (((Widget)this).listener != null)
      {
        getChild(focusIndex);
        if (j != -1) {
          getChild(j);
        }
        ((Widget)this).listener.onCommand();
      }
      return 0;
    }
    // 1 tells the caller the key was not handled here.
    return 1;
  }
  
  public final int getTotalTime()
  {
    return 800;
  }
  
  public final void paint(Graphics paramGraphics)
  {
    // State 3 draws only the loading screen.
    if (state2 == 3)
    {
      paramGraphics.setColor(0);
      paramGraphics.fillRect(0, 0, ((Widget)this).position.width, ((Widget)this).position.height);
      font.drawText(paramGraphics, "LOADING", ((Widget)this).position.width / 2, ((Widget)this).position.height / 2, 3, 0);
      return;
    }
    if (state2 == 0)
    {
      drawSoftKeys(paramGraphics);
      return;
    }
    int j;
    // transition effect: a black grid whose lines grow with the progress
    if (((state2 == 1) || (state2 == 2)) && ((j = Form.progress * 16 / 100) / 2 * 2 == j))
    {
      drawSoftKeys(paramGraphics);
      paramGraphics.setColor(0);
      for (int k = -(j / 2); k < ((Widget)this).position.width; k += 16) {
        paramGraphics.fillRect(k, 0, j, ((Widget)this).position.height);
      }
      for (int k = -(j / 2); k < ((Widget)this).position.height; k += 16) {
        paramGraphics.fillRect(0, k, ((Widget)this).position.width, j);
      }
    }
  }
  
  private void drawSoftKeys(Graphics paramGraphics)
  {
    // Read before super.paint, so the check below uses the state this frame began with.
    int i = paintState;
    super.paint(paramGraphics);
    if ((i == 2) || (i == 3))
    {
      Rect localRect = Rect.fromGraphicsClip(paramGraphics);
      // Labels are clipped to the bottom strip. The earlier clip is restored afterwards.
      paramGraphics.setClip(((Widget)this).position.x, ((Widget)this).position.y + ((Widget)this).position.height - pendingCount, ((Widget)this).position.width, pendingCount);
      if (topLabel != null) {
        if (!centerLabels) {
          font.drawText(paramGraphics, topLabel, ((Widget)this).position.x + labelPadding.left, ((Widget)this).position.y + ((Widget)this).position.height - pendingCount + labelPadding.top + font.lineSpacing, 20, 0);
        } else {
          font.drawText(paramGraphics, topLabel, ((Widget)this).position.x + (((Widget)this).position.width - labelPadding.left - labelPadding.right) / 2, ((Widget)this).position.y + ((Widget)this).position.height - pendingCount + labelPadding.top + font.lineSpacing, 17, 0);
        }
      }
      if ((bottomLabel != null) && (!centerLabels)) {
        font.drawText(paramGraphics, bottomLabel, ((Widget)this).position.x + ((Widget)this).position.width - labelPadding.right - 1, ((Widget)this).position.y + ((Widget)this).position.height - pendingCount + labelPadding.top + font.lineSpacing, 24, 0);
      }
      localRect.setClip(paramGraphics);
    }
  }
  
  public final void update(long time, long delta)
  {
    super.update(time, delta);
    if ((state2 == 1) || (state2 == 2)) {
      setPaintState(3);
    }
  }
  
  public final void setSize(int width, int height)
  {
    super.setSize(width, height);
    // Reserves the label strip, so children are laid out above it.
    clip.height -= pendingCount;
    int k = -1;
    int j = 0;
    int m = clip.height;
    // focusIndex becomes the first focusable child in order.
    focusIndex = -1;
    // children with index 0 stack from the top, 2 from the bottom, the first 1 fills the middle
    for (int n = 0; n < children.size(); n++)
    {
      Widget localWidget = getChild(n);
      if ((focusIndex == -1) && (localWidget.isFocusable())) {
        focusIndex = n;
      }
      if ((localWidget.getIndex() == 1) && (k < 0))
      {
        k = n;
      }
      else
      {
        localWidget.setSize(clip.width, m - j);
        Rect localRect = localWidget.getPosition();
        if (localWidget.getIndex() == 0)
        {
          localWidget.setPosition((clip.width - localRect.width) / 2, j);
          j += localRect.height;
        }
      }
    }
    // Only the trailing run of index-2 children is stacked upward from the bottom. The first child
    // from the end that is not index 2 stops it.
    for (int n = children.size() - 1; n >= 0; n--)
    {
      Widget localWidget = getChild(n);
      Rect localRect = localWidget.getPosition();
      if (localWidget.getIndex() != 2) {
        break;
      }
      m -= localRect.height;
      localWidget.setPosition((clip.width - localRect.width) / 2, m);
    }
    if (k >= 0)
    {
      Widget centerWidget = getChild(k);
      // For example, clip height 300 with a 40-pixel top child and a 30-pixel bottom child gives
      // the middle child 230 pixels from y 40, centred within them.
      centerWidget.setSize(clip.width, m - j);
      centerWidget.setPosition((clip.width - centerWidget.getPosition().width) / 2, j + (m - j - centerWidget.getPosition().height) / 2);
      // Only on this path is the chosen child also marked selected and focusable set.
      if ((focusIndex == -1) && (centerWidget.isFocusable()))
      {
        focusIndex = k;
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
