/*
 * Abstract font: drawText paints a string at an anchor, measureText returns its width, and the
 * fields hold metrics that callers add into positions.
 */
import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer
{
  public int x;
  public int y;
  public int width;
  public int height;
  public int gap;
  public int lineSpacing;
  public int padding;
  
  public abstract boolean drawText(Graphics graphics, String text, int x, int y, int anchor, int flags);
  
  public abstract int measureText(String text);
}
