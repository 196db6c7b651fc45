/**
 * en: Box with a size and a position
 */
public class Box {

    protected int               height = 0;
    protected int               width = 0;

    protected int               x = 0;
    protected int               y = 0;

    /**
     * Only subclasses and same-package code can construct a Box; size stays 0 unless they set it.
     */
    protected Box()
    {
    }

    public final int getHeight()
    {
        return this.height;
    }

    public final int getWidth()
    {
        return this.width;
    }

    /**
     * Adds the offsets to the position: move(3, -2) from (0, 0) gives (3, -2).
     */
    public final void move(int dx,
			    int dy)
    {
        this.x += dx;
        this.y += dy;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
