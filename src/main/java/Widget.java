import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    public Form         listener      = null;
    public Rect         position      = new Rect();
    /**
     * Null until setSize builds it; Container and MarqueeItem read it without checking.
     */
    public Rect         clip          = null;
    public Sized        focusManager  = null;

    /**
     * Ranges 0..3. 0 means nothing needs painting, and painting resets it to 0.
     */
    public int          paintState    = 0;
    public boolean      focusable     = false;
    public boolean      selected      = false;
    public int          prefWidth     = -1;
    public int          prefHeight    = -1;
    /**
     * Set by Container.addChild, independent of the widget's position among the children.
     */
    public int          index         = 0;

    /**
     * One shared object: every widget that never had setStyle called refers to this same instance.
     */
    public static final Padding DEFAULT_STYLE       = new Padding();
    public Padding              style               = DEFAULT_STYLE;

    public Widget(int prefWidth, int prefHeight) {
        this.prefWidth  = prefWidth;
        this.prefHeight = prefHeight;
    }

    /**
     * Returns the index assigned to this widget.
     */
    public final int getIndex() {
        return this.index;
    }
    public final void setIndex(int newIndex) {
        this.index = newIndex;
    }

    /**
     * Sets the style for this widget. Currently this
     * is managed by padding. A null style is ignored.
     */
    public final void setStyle(Padding newStyle) {
        if (newStyle != null) {
            this.style = newStyle;
        }
    }

    /**
     * Sets the paint state, clamped to the range 0..3.
     */
    public final void setPaintState(int newPaintState) {
        this.paintState = newPaintState;
        if (this.paintState < 0) {
            this.paintState = 0;
        }
        if (this.paintState > 3) {
            this.paintState = 3;
        }
    }

    public final int getPaintState() {
        return this.paintState;
    }

    /**
     * Draws on the screen.
     */
    public void paint(Graphics g) {
       // Does nothing.
    }

    public void update(long delta, long now) {
       // Does nothing.
    }

    /**
     * Reports whether this widget can take focus.
     */
    public final boolean isFocusable() {
        return this.focusable;
    }
    /**
     * Marks this widget as selected or not.
     * Ignored unless focusable is true.
     */
    public void setSelected(boolean hasFocus) {
        if (this.focusable) {
            this.selected = hasFocus;
        }
    }

    /**
     * Notifies the listener when the key bits 0x0100 or 0x2000 are set.
     * @return 0 if the event was handled, 1 otherwise
     */
    public int handleKey(int keys, int keyCode) {
        // A widget that is not focusable or has no listener always returns 1.
        if (this.focusable && this.listener != null) {
            if ((keys & 0x0100) != 0 || (keys & 0x2000) != 0) {
                listener.onAction();
                return 0;
            }
        }
        return 1;
    }
    /**
     * Lays out the widget for the given size.
     */
    public abstract void setSize(int dw, int dh);

    /**
     * Stores the position.
     */
    public final void setPosition(int dx, int dy) {
        // Only the origin changes; width and height stay as setSize left them.
        this.position.x = dx;
        this.position.y = dy;
    }

    public final Rect getPosition() {
        // Returns the live rectangle, so a caller's changes move or resize the widget.
        return this.position;
    }

    /**
     * Handles an event; does nothing by default.
     */
    public void onEvent(int event) {

    }

    /**
     * Selects this widget when w is it and clears selection otherwise; returns whether w
     * matched.
     */
    public boolean activate(Widget w) {
        if (w == this) {
            if (!selected) setSelected(true);
            return true;
        } else {
            if (selected) setSelected(false);
            return false;
        }
    }
}
