/*
 * Widget that owns an ordered Vector of child widgets and tracks which child has focus. paint
 * translates to the content origin, intersects the content area with the graphics clip, and paints
 * each child whose bounds overlap it. It then clears the paint state of every child it visited and
 * of itself. update forwards ticks to overlapping children and folds their paint states upward
 * through raisePaintState. Focus moves by scanning for focusable children forward or backward from
 * focusIndex or lastSelectedIndex.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Container extends Widget {
	public Vector children = null;
	public int focusIndex = -1;
	private int lastSelectedIndex = -1;
	
	public Container(int w, int h) {
		super(w, h);
		children = new Vector();
	}
	
	public final void addChild(Widget c, int idx) {
		// Children are always appended; idx is only stored on the child and does not choose a
		// slot. The first focusable child added takes focus and makes the container focusable.
		children.addElement(c);
		c.setIndex(idx);
		if ((focusIndex == -1) && c.isFocusable()) {
			focusIndex = children.size() - 1;
			c.setSelected(true);
			focusable = true;
		}
	}
	
	public final Widget getChild(int i) {
		return (Widget) children.elementAt(i);
	}
	
	public void paint(Graphics g) {
		// A paint state of 0 means nothing needs drawing.
		if (getPaintState() == 0) return;
		
		boolean dirty;
		// States 2 and 3 repaint the container's own background and force every child to repaint.
		if ((dirty = (getPaintState() == 2) || (getPaintState() == 3)))
			super.paint(g);
		
		// Draw children
		g.translate(this.clip.x, this.clip.y);
		// The clip is captured after translating, so it is in content coordinates; it is restored
		// at the end of paint.
		Rect clip = Rect.fromGraphicsClip(g);
		
		int clipToX = clip.x;
		int clipToY = clip.y;
		int clipToWidth = clip.width;
		int clipToHeight = clip.height;
		
		// Intersect the content area with the current graphics clip rectangle
		int left = 0;
		int top = 0;
		int x = (left < clipToX) ? clipToX : left;
		int y = (top < clipToY) ? clipToY : top;
		// The content area runs from (0,0) to (clip.width, clip.height). For example, with
		// clip.width 100 and a graphics clip x of 20 and width 50, the test 100 < 70 fails, giving
		// x = 20 and w = 70 - 20 = 50.
		int w = (left + this.clip.width < clipToX + clipToWidth) ? left + this.clip.width - x : clipToX + clipToWidth - x;
		int h = (top + this.clip.height < clipToY + clipToHeight) ? top + this.clip.height - y : clipToY + clipToHeight - y;
		
		// With no overlap no child is painted, but the container's own state is still cleared
		// below.
		Rect clipRect = (w > 0 && h > 0) ? new Rect(x, y, w, h) : null;
		
		Rect childBounds = null;
		Widget child = null;
		int i;
		if (clipRect != null) {
			for (i = 0; i < children.size(); i++) {
				child = getChild(i);
				childBounds = child.getPosition(); 
				
				if (dirty) {
					child.setPaintState(2);
				}
				
				// Only paint child if it intersects current graphics clip region
				if (child.getPaintState() != 0 && clipRect.clipTo(g, childBounds, true)) {
					g.translate(childBounds.x, childBounds.y);
					child.paint(g);
					g.translate(-childBounds.x, -childBounds.y);
				}
				
				// Visited children are reset even when they were skipped.
				child.setPaintState(0);
			}
		}
		
		clip.setClip(g);
		g.translate(-this.clip.x, -this.clip.y);
		
		setPaintState(0);
	}

	public void update(long delta, long now) {
		for (int i = 0; i < children.size(); i++) {
			Widget child = getChild(i);
			// With relative false, a child's position is tested against a rectangle at the origin
			// the size of the clip.
			if (clip.intersects(child.getPosition(), false)) {
				child.update(delta, now);
				raisePaintState(child.getPaintState());
			}
		}
	}

	public void setSize(int availableWidth, int availableHeight) {
		position.width = availableWidth;
		position.height = availableHeight;
		// For example, a 100x50 size with left and right 5 and top and bottom 2 gives a content
		// clip of (5,2,90,46).
		clip = new Rect(style.left, style.top, availableWidth
				- style.left - style.right, availableHeight - style.top
				- style.bottom);
	}
	
	public final int findNextFocus(int direction) {
		if (lastSelectedIndex == -1 && focusIndex == -1) return -1;
		int retval = -1;
		int start = (focusIndex != -1) ? focusIndex : lastSelectedIndex;
		// With focus set the scan starts after it; otherwise it starts at lastSelectedIndex
		// inclusive. For example, with focusable children at 1 and 3 and focusIndex 1 the result
		// is 3, and with focusIndex 3 it is -1.
		for (int i = (focusIndex == -1) ? start : start + 1; i < children.size(); i++) {
			if (((Widget)children.elementAt(i)).isFocusable()) {
				retval = i;
				break;
			}
		}
		return (focusIndex != -1 && retval == start) ? -1 : retval;
	}
	
	public final int findPreviousFocus(int direction) {
		if (lastSelectedIndex == -1 && focusIndex == -1) return -1;
		int retval = -1;
		int start = (focusIndex != -1) ? focusIndex : lastSelectedIndex;
		// Mirror of findNextFocus, scanning toward index 0.
		for (int i = (focusIndex == -1) ? start : start - 1; i >= 0; i--) {
			if (((Widget)children.elementAt(i)).isFocusable()) {
				retval = i;
				break;
			}
		}
		return (focusIndex != -1 && retval == start) ? -1 : retval;
	}
	
	/**
	 * Passing -1 clears the selection and remembers the old index for later searches; passing the
	 * focused index keeps that child selected.
	 */
	public final void setFocusIndex(int i) {
		Widget child = null;
		// The index must lie within the children, or elementAt throws. The new child is selected
		// before the old one is deselected.
		if (i != -1) {
			child = (Widget) children.elementAt(i);
			child.setSelected(true);
			raisePaintState(child.getPaintState());
		}
		if (focusIndex != -1 && focusIndex != i) {
			child = (Widget) children.elementAt(focusIndex);
			child.setSelected(false);
			raisePaintState(child.getPaintState());
			if (i == -1)
				lastSelectedIndex = focusIndex;
		}
		
		focusIndex = i;
	}
	
	public final void raisePaintState(int s) {
		int retVal = 0;
		
		// Child states 1 and 2 map to 1 and state 3 maps to 3, and the state is only ever raised.
		// For example, with the current state 1 and s = 2, retVal is 1 and nothing changes.
		if ((s != 0) && (s > getPaintState()))
			switch(s) {
			case 1:
			case 2:
				retVal = 1;
				break;
			case 3:
				retVal = 3;
				break;
			}
		
		if (retVal > getPaintState()) {
			setPaintState(retVal);
		}
	}
	
	public final void onEvent(int event) {
		// Events go to every child in order.
		for (int i = 0; i < children.size(); i++) {
			((Widget)children.elementAt(i)).onEvent(event);
		}
	}

	public boolean activate(Widget c) {
		boolean wasSelected = false;
		for (int i = 0; i < children.size(); i++) {
			// Every child is asked, even after a match, so that each non-target child gets
			// deselected.
			boolean isSelected = ((Widget)children.elementAt(i)).activate(c);
			// The last child reporting a match becomes focusIndex.
			if (isSelected) focusIndex = i;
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
