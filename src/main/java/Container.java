import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Container extends Component {
	public Vector children = null;
	public int selectedIndex = -1;
	private int lastSelectedIndex = -1;
	
	public Container(int w, int h) {
		super(w, h);
		children = new Vector();
	}
	
	/**
	 * idx sets only the z-order; the child is always appended at the end of the Vector.
	 */
	public final void addChild(Component c, int idx) {
		children.addElement(c);
		c.setZOrder(idx);
		// The first selectable child becomes selected, which makes the container selectable too.
		if ((selectedIndex == -1) && c.isSelectable()) {
			selectedIndex = children.size() - 1;
			c.setSelected(true);
			selectable = true;
		}
	}
	
	public final Component getChild(int i) {
		return (Component) children.elementAt(i);
	}
	
	public void paint(Graphics g) {
		int state;
		if ((state = getState()) == 0) return;
		
		boolean dirty;
		// States 2 and 3 also paint the container's own content and then force every child to
		// state 2.
		if ((dirty = (getState() == 2) || (getState() == 3)))
			super.paint(g);
		
		// Draw children
		g.translate(contentBounds.x, contentBounds.y);
		Rect clip = Rect.fromGraphicsClip(g);
		Rect clipTo = clip;
		
		int clipToX = clipTo.x;
		int clipToY = clipTo.y;
		int clipToWidth = clipTo.width;
		int clipToHeight = clipTo.height;
		boolean relative = false;
		
		// Intersect the content area with the current graphics clip rectangle
		int left = relative ? contentBounds.x : 0;
		int top = relative ? contentBounds.y : 0;
		int x = (left < clipToX) ? clipToX : left;
		int y = (top < clipToY) ? clipToY : top;
		// Right and bottom edges take the smaller of content and clip. Example: content width 100,
		// clip x 20 width 50 gives x 20, w 50.
		int w = (left + contentBounds.width < clipToX + clipToWidth) ? left + contentBounds.width - x : clipToX + clipToWidth - x;
		int h = (top + contentBounds.height < clipToY + clipToHeight) ? top + contentBounds.height - y : clipToY + clipToHeight - y;
		
		Rect clipRect = (w > 0 && h > 0) ? new Rect(x, y, w, h) : null;
		
		Rect childBounds = null;
		Component child = null;
		int i;
		if (clipRect != null) {
			for (i = 0; i < children.size(); i++) {
				child = getChild(i);
				childBounds = child.getBounds(); 
				
				if (dirty) {
					int sNew = 2;
					child.setState(sNew);
				}
				
				// Only paint child if it intersects current graphics clip region
				if (child.getState() != 0 && clipRect.clipTo(g, childBounds, true)) {
					g.translate(childBounds.x, childBounds.y);
					child.paint(g);
					g.translate(-childBounds.x, -childBounds.y);
				}
				
				// Every child is reset to 0 after each pass, whether or not it was painted.
				child.setState(0);
			}
		}
		
		// Restores the clip saved before the loop so the per-child clips do not leak to later
		// painting.
		clip.setClip(g);
		g.translate(-contentBounds.x, -contentBounds.y);
		
		// Painting consumes the state; the next paint draws nothing unless something raises it
		// again.
		setState(0);
	}

	public void update(long currentTimeMillis, long lastTickMillis) {
		for (int i = 0; i < children.size(); i++) {
			Component child = getChild(i);
			Rect tmpChildBounds = child.getBounds();
			// Only children intersecting the content area are updated and can raise this
			// container's state.
			if (contentBounds.intersects(tmpChildBounds, false)) {
				child.update(currentTimeMillis, lastTickMillis);
				raiseState(child.getState());
			}
		}
	}

	public void layoutSize(int availableWidth, int availableHeight) {
		bounds.width = availableWidth;
		bounds.height = availableHeight;
		contentBounds = new Rect(insets.left, insets.top, availableWidth
				- insets.left - insets.right, availableHeight - insets.top
				- insets.bottom);
	}
	
	public final int findNextSelectable(int direction) {
		if (lastSelectedIndex == -1 && selectedIndex == -1) return -1;
		int retval = -1;
		int start = (selectedIndex != -1) ? selectedIndex : lastSelectedIndex;
		// With nothing selected the search starts at lastSelectedIndex itself; otherwise just
		// after the selection. The direction argument is unused.
		for (int i = (selectedIndex == -1) ? start : start + 1; i < children.size(); i++) {
			if (((Component)children.elementAt(i)).isSelectable()) {
				retval = i;
				break;
			}
		}
		// Returns -1 when no further selectable child exists.
		return (selectedIndex != -1 && retval == start) ? -1 : retval;
	}
	
	public final int findPrevSelectable(int direction) {
		if (lastSelectedIndex == -1 && selectedIndex == -1) return -1;
		int retval = -1;
		int start = (selectedIndex != -1) ? selectedIndex : lastSelectedIndex;
		for (int i = (selectedIndex == -1) ? start : start - 1; i >= 0; i--) {
			if (((Component)children.elementAt(i)).isSelectable()) {
				retval = i;
				break;
			}
		}
		return (selectedIndex != -1 && retval == start) ? -1 : retval;
	}
	
	/**
	 * Passing -1 clears the selection and remembers the old index for later searches.
	 */
	public final void setSelectedIndex(int i) {
		Component child = null;
		if (i != -1) {
			child = (Component) children.elementAt(i);
			child.setSelected(true);
			raiseState(child.getState());
		}
		if (selectedIndex != -1) {
			child = (Component) children.elementAt(selectedIndex);
			child.setSelected(false);
			raiseState(child.getState());
			if (i == -1)
				lastSelectedIndex = selectedIndex;
		}
		
		selectedIndex = i;
	}
	
	/**
	 * Raises state, never lowers it: 1 and 2 map to 1, 3 stays 3, 0 does nothing.
	 */
	public final void raiseState(int s) {
		int retVal = 0;
		
		if ((s != 0) && (s > getState()))
			switch(s) {
			case 1:
			case 2:
				retVal = 1;
				break;
			case 3:
				retVal = 3;
				break;
			}
		
		if (retVal > getState()) {
			setState(retVal);
		}
	}
	
	public final void notifyEvent(int event) {
		for (int i = 0; i < children.size(); i++) {
			((Component)children.elementAt(i)).notifyEvent(event);
		}
	}

	public boolean activate(Component c) {
		boolean wasSelected = false;
		for (int i = 0; i < children.size(); i++) {
			boolean isSelected = ((Component)children.elementAt(i)).activate(c);
			// The last child reporting a match becomes selectedIndex.
			if (isSelected) selectedIndex = i;
			wasSelected |= isSelected;
		}
		if (wasSelected) {
			if (!selected) setSelected(true);
		} else {
			if (selected) setSelected(false);
		}
		return wasSelected;
	}
}
