/*
 * Base type for UI parts. It holds a position rectangle, a selection flag that is honoured only
 * when the part is selectable, a z-order and insets. It also holds a state that is always clamped
 * to 0..3. Subclasses must implement layoutSize and may override the empty paint, update, measure
 * and notifyEvent hooks.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Component {
	public Form handler = null;
	public Rect bounds = new Rect();
	public Rect contentBounds = null;
	public Style layout = null;
	private int state = 0;
	public boolean selectable = false;
	public boolean selected = false;
	public int width = -1;
	public int height = -1;
	private int zOrder = 0;
	public static final Margins DEFAULT_INSETS = new Margins();
	/**
	 * Every component shares the single DEFAULT_INSETS object until setInsets replaces it, so
	 * mutating it in place affects all such components.
	 */
	public Margins insets = DEFAULT_INSETS;

	public Component(int w, int h) {
		width = w;
		height = h;
	}
	
	public final int getZOrder() {
		return zOrder;
	}
	
	public final void setZOrder(int zo) {
		zOrder = zo;
	}
	
	public final void setInsets(Margins i) {
		insets = i;
	}
	
	public final void setState(int s) {
		// For example, setState(5) stores 3 and setState(-2) stores 0.
		state = s;
		// Valid states range from 0 (invisible) to 3
		if (state < 0) state = 0;
		if (state > 3) state = 3;
	}

	public final int getState() {
		return state;
	}
	
	public final boolean isSelectable() {
		return selectable;
	}
	
	public void setSelected(boolean s) {
		// On a non-selectable component the call is ignored, so selected stays false.
		if (selectable) selected = s;
	}
	
	public void paint(Graphics g) {}

	public void update(long currentTimeMillis, long lastTickMillis) {}

	public int measure(int w, int h) {return 1;}
	
	public final void setPosition(int x, int y) {
		bounds.x = x;
		bounds.y = y;
	}
	
	public final Rect getBounds() {
		return bounds;
	}
	
	public void notifyEvent(int event) {}

	public abstract void layoutSize(int availableWidth, int availableHeight);

	public boolean activate(Component c) {
		// Selects this component when it is the target and deselects it otherwise, reporting
		// whether it matched.
		if (c == this) {
			if (!selected) setSelected(true);
			return true;
		} else {
			if (selected) setSelected(false);
			return false;
		}
	}
}
