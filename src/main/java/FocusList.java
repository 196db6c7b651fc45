/*
 * Stacks child widgets in a vertical column and moves keyboard focus through them, scrolling when
 * they overflow. setSize must run first: it builds the viewport, lays out the children and decides
 * whether the scrollbar cell activeChild is shown. Keys go from handleKey through moveFocus to one
 * of two stepping strategies, which change scrollOffset. Children's y positions only catch up in
 * paint, where syncOffset shifts them, so visibility tests add pendingOffset - scrollOffset to a
 * child's stored y.
 */
import javax.microedition.lcdui.Graphics;

public final class FocusList extends Container {
	/**
	 * A value of 1 selects stepFocus; any other value selects moveFocusByStep.
	 */
	private int navigationMode = 0;
	private boolean wrap = true;
	public Cell activeChild = null;
	/**
	 * scrollOffset is the wanted scroll position; pendingOffset is the one already applied to the
	 * children's y positions.
	 */
	private int contentHeight = 0, scrollOffset = 0, pendingOffset = 0;
	private boolean cyclic = false, scrolled = false;
	public int scrollStep = 30;
	private Rect viewport;
	private boolean centered = false;

	public FocusList(final int width, final int height, final boolean wrap, final boolean cyclic) {
		super(width, height);
		this.wrap = wrap;
		this.cyclic = cyclic;
		focusable = true;
	}

	public final void setSelected(final boolean selected) {
		super.setSelected(selected);
		if (focusable) {
			// Paint state 2 is used when focusManager holds exactly two entries and 3 otherwise.
			// The same choice recurs after focus moves and scrolls.
			if (focusManager != null && focusManager.getSize() == 2) {
				setPaintState(2);
			}
			else {
				setPaintState(3);
			}
		}
	}

	public final int handleKey(final int keys, final int keyCode) {
		// The focused child sees the key first, and any result other than 1 means it consumed the
		// key. Bit 0x100 then fires onAction, bit 0x2 moves focus backward and bit 0x40 forward.
		// The method returns 0 for a consumed key and 1 otherwise.
		if (focusIndex != -1) {
			final Widget child;
			if ((child = getChild(focusIndex)).handleKey(keys, keyCode) != 1) {
				return 0;
			}
			if ((keys & 0x100) != 0x0) {
				if (listener != null) {
					listener.onAction();
				}
				return 0;
			}
		}
		if ((keys & 0x2) != 0x0) {
			if (moveFocus(false)) {
				return 0;
			}
			return 1;
		}
		else if ((keys & 0x40) != 0x0) {
			if (moveFocus(true)) {
				return 0;
			}
			return 1;
		}
		return 1;
	}

	private boolean moveFocus(final boolean forward) {
		boolean changed = false;
		switch (navigationMode) {
		case 1: {
			changed = stepFocus(forward);
			break;
		}
		default: {
			changed = moveFocusByStep(forward);
			break;
		}
		}
		if (changed) {
			if (focusManager != null && focusManager.getSize() == 2) {
				setPaintState(2);
			}
			else {
				setPaintState(3);
			}
		}
		return changed;
	}

	private boolean moveFocusByStep(final boolean forward) {
		// Wrap-around: stepping forward past the last focusable child while scrolled to the end,
		// or backward past the first while at the top, jumps scrollOffset to the other end. The
		// first or last focusable child becomes the target and gets focus only if it lies within
		// the viewport at the new offset.
		if (cyclic) {
			boolean wrapped = false;
			int targetIndex = 0;
			if (forward) {
				if (-1 == focusIndex || lastFocusable() == focusIndex) {
					if (contentHeight - viewport.height == scrollOffset) {
						scrollOffset = 0;
						wrapped = true;
						targetIndex = firstFocusable();
					}
				}
			}
			else if (-1 == focusIndex || firstFocusable() == focusIndex) {
				if (scrollOffset == 0) {
					scrollOffset = contentHeight - viewport.height;
					wrapped = true;
					targetIndex = lastFocusable();
				}
			}
			if (wrapped) {
				if (targetIndex != -1) {
					final Rect targetBounds = getChild(targetIndex).getPosition();
					// Stored y plus pendingOffset gives the content y. Subtracting scrollOffset
					// and adding viewport.y maps it to viewport coordinates at the new offset.
					if (viewport.contains(targetBounds.x + viewport.x, targetBounds.y + pendingOffset - scrollOffset + viewport.y,
					      targetBounds.width, targetBounds.height, true)) {
						setFocus(targetIndex, -1, -1);
					}
					else {
						setFocus(-1, -1, -1);
					}
				}
				else {
					setFocus(-1, -1, -1);
				}
				return true;
			}
		}
		int next;
		if (forward) {
			next = findNextFocus(0);
		}
		else {
			next = findPreviousFocus(0);
		}
		// When no further focusable child exists, scroll one step and drop focus if the focused
		// child is no longer within view.
		if (next == -1) {
			boolean scrolled = false;
			if ((scrolled = scrollClamped(forward ? scrollStep : (-scrollStep))) && focusIndex != -1) {
				final Rect focusedBounds = getChild(focusIndex).getPosition();
				if (!viewport.contains(focusedBounds.x + viewport.x, focusedBounds.y + pendingOffset - scrollOffset + viewport.y,
				      focusedBounds.width, focusedBounds.height, true)) {
					setFocus(-1, -1, -1);
				}
				else {
					setFocus(focusIndex, -1, -1);
				}
			}
			return scrolled;
		}
		final Rect nextBounds = getChild(next).getPosition();
		boolean fitsInViewport = viewport.intersects(0, 0, nextBounds.width, nextBounds.height, false);
		boolean isVisible = viewport.intersects(nextBounds.x + viewport.x, nextBounds.y + pendingOffset - scrollOffset
		      + viewport.y, nextBounds.width, nextBounds.height, true);
		// isVisible has already failed by the time touching is tested, so only the contains check
		// decides it.
		final boolean touching = isVisible
		      || viewport.contains(nextBounds.x + viewport.x, nextBounds.y + pendingOffset - scrollOffset
		            + viewport.y, nextBounds.width, nextBounds.height, true);
		if (isVisible) {
			setFocus(next, -1, -1);
			return false;
		}
		if (touching) {
			int scrollTarget;
			// Scroll just far enough: align the child's top edge when moving backward, or its
			// bottom edge to the viewport bottom when moving forward. When fitsInViewport is false
			// the two edges swap.
			if (fitsInViewport) {
				if (!forward) {
					scrollTarget = nextBounds.y + pendingOffset;
				}
				else {
					scrollTarget = nextBounds.y + pendingOffset + nextBounds.height - viewport.height;
				}
			}
			else if (forward) {
				scrollTarget = nextBounds.y + pendingOffset;
			}
			else {
				scrollTarget = nextBounds.y + pendingOffset + nextBounds.height - viewport.height;
			}
			if (scrollTarget < 0) {
				scrollTarget = 0;
			}
			else if (scrollTarget > this.clip.height - viewport.height) {
				scrollTarget = this.clip.height - viewport.height;
			}
			scrollOffset = scrollTarget;
			setFocus(next, -1, -1);
			return true;
		}
		final int far, close;
		if (fitsInViewport) {
			if (!forward) {
				far = nextBounds.y + pendingOffset + nextBounds.height - viewport.height;
				close = nextBounds.y + pendingOffset;
			}
			else {
				far = nextBounds.y + pendingOffset;
				close = nextBounds.y + pendingOffset + nextBounds.height - viewport.height;
			}
		}
		else if (forward) {
			far = nextBounds.y + pendingOffset + nextBounds.height - viewport.height;
			close = nextBounds.y + pendingOffset;
		}
		else {
			far = nextBounds.y + pendingOffset;
			close = nextBounds.y + pendingOffset + nextBounds.height - viewport.height;
		}
		// If even close is more than a viewport height from scrollOffset, scroll one step only.
		// For example, with viewport height 100 and a child at content y 400 with height 50,
		// moving forward with fitsInViewport true gives far 400 and close 350. From offset 0 the
		// list scrolls to 30, far is still 370 away, and the current focus is kept only if still
		// in view.
		if (Math.abs(close - scrollOffset) > viewport.height) {
			scrollOffset += forward ? scrollStep : (-scrollStep);
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			else if (scrollOffset > this.clip.height - viewport.height) {
				scrollOffset = this.clip.height - viewport.height;
			}
			if (Math.abs(far - scrollOffset) > viewport.height) {
				if (focusIndex != -1) {
					final Rect focusedBounds = getChild(focusIndex).getPosition();
					if (!viewport.contains(focusedBounds.x + viewport.x, focusedBounds.y + pendingOffset - scrollOffset
					      + viewport.y, focusedBounds.width, focusedBounds.height, true)) {
						setFocus(-1, -1, -1);
					}
					else {
						setFocus(focusIndex, -1, -1);
					}
				}
				else {
					setFocus(-1, -1, -1);
				}
				return true;
			}
			setFocus(next, -1, -1);
			return true;
		}
		// The child is within reach, so jump straight to close and focus it.
		scrollOffset = close;
		setFocus(next, -1, -1);
		return true;
	}

	private void setFocus(final int targetIndex, final int widgetId, final int eventType) {
		// onCommand fires only when the index actually changes, and before the new index is set.
		// The last two parameters are not read.
		if (listener != null && focusIndex != targetIndex) {
			listener.onCommand();
		}
		setFocusIndex(targetIndex);
	}

	private boolean stepFocus(final boolean forward) {
		// This clears cyclic, so wrap-around stays off for every later call, including
		// scrollClamped and moveFocusByStep.
		cyclic = false;
		int next;
		if (forward) {
			next = findNextFocus(0);
		}
		else {
			next = findPreviousFocus(0);
		}
		boolean changed = false;
		if (next != -1) {
			final Widget child = getChild(next);
			final Rect rect = child.getPosition();
			final boolean isVisible = viewport.intersects(rect.x + viewport.x, rect.y + pendingOffset - scrollOffset
			      + viewport.y, rect.width, rect.height, true);
			if (isVisible) {
				setFocus(next, -1, -1);
				return false;
			}
			// The target is out of view, so scroll one step. Focus the target only if that step
			// brought it into view, or, for a child taller than the viewport, if the contains
			// check now passes.
			changed = scrollClamped(forward ? scrollStep : (-scrollStep));
			final boolean fitsInViewport = viewport.intersects(rect.x + viewport.x,
			      rect.y + pendingOffset - scrollOffset + viewport.y, rect.width, rect.height, true);
			boolean touching = false;
			if (fitsInViewport) {
				touching = true;
			}
			else if (rect.height > viewport.height) {
				touching = viewport.contains(rect.x + viewport.x, rect.y + pendingOffset - scrollOffset
				      + viewport.y, rect.width, rect.height, true);
			}
			if (touching) {
				setFocus(next, -1, -1);
			}
		}
		else if ((changed = scrollClamped(forward ? scrollStep : (-scrollStep))) && focusIndex != -1) {
			final Rect focusedBounds = getChild(focusIndex).getPosition();
			final boolean isVisible = viewport.contains(focusedBounds.x + viewport.x, focusedBounds.y + pendingOffset
			      - scrollOffset + viewport.y, focusedBounds.width, focusedBounds.height, true);
			if (isVisible) {
			}
			else {
				setFocus(-1, -1, -1);
			}
		}
		return changed;
	}

	public final void scrollBy(final int delta) {
		scrollOffset += delta;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
		else if (scrollOffset > contentHeight - viewport.height) {
			scrollOffset = contentHeight - viewport.height;
		}
		int focusCursor = focusIndex;
		if (focusIndex == -1) {
			focusCursor = 0;
		}
		final int startCursor = focusCursor;
		// Adding children.size() - 1 modulo the size steps back by one, so the search runs upward
		// when scrolling up. For example, with 5 children, cursor 0 moves to 4.
		final int direction = (delta < 0) ? (children.size() - 1) : 1;
		final Rect rect = getChild(focusCursor).getPosition();
		// If the current (or first) child is not focusable or does not intersect the viewport,
		// walk the ring for one that does. If the walk returns to the start, focus is cleared. At
		// least one child is required, since getChild(focusCursor) runs unconditionally.
		if (!getChild(focusCursor).isFocusable()
		      || !viewport.intersects(rect.x + viewport.x, rect.y + pendingOffset - scrollOffset + viewport.y,
		            rect.width, rect.height, true)) {
			int iterativeCursor = (focusCursor + direction) % children.size();
			while (iterativeCursor != startCursor) {
				final Rect cursorBounds = getChild(iterativeCursor).getPosition();
				if (!getChild(iterativeCursor).isFocusable()
				      || !viewport.intersects(cursorBounds.x + viewport.x, cursorBounds.y + pendingOffset - scrollOffset
				            + viewport.y, cursorBounds.width, cursorBounds.height, true)) {
					iterativeCursor = (iterativeCursor + direction) % children.size();
				}
				else {
					if (iterativeCursor != focusIndex) {
						setFocus(iterativeCursor, -1, -1);
					}
					else {
					}
					break;
				}
			}
			if (iterativeCursor == startCursor && focusIndex != -1) {
				setFocus(-1, -1, -1);
			}
		}
		else if (focusCursor != focusIndex) {
			setFocus(focusCursor, -1, -1);
		}
		if (focusManager != null && focusManager.getSize() == 2) {
			setPaintState(2);
		}
		else {
			setPaintState(3);
		}
	}

	private boolean scrollClamped(final int delta) {
		// Content that fits never scrolls. Otherwise the offset is clamped to 0 .. contentHeight -
		// viewport.height, except that with cyclic set, a step past an end already reached wraps
		// to the other end. For example, contentHeight 300 and viewport 100 give a maximum of 200:
		// offset 190 plus 30 becomes 200, and another 30 becomes 0. The result tells whether the
		// offset changed.
		if (contentHeight <= viewport.height) {
			return false;
		}
		int nextOffset;
		if ((nextOffset = scrollOffset + delta) < 0) {
			if (!cyclic || scrollOffset != 0) {
				nextOffset = 0;
			}
			else {
				nextOffset = contentHeight - viewport.height;
			}
		}
		else if (nextOffset > contentHeight - viewport.height) {
			if (cyclic && scrollOffset == contentHeight - viewport.height) {
				nextOffset = 0;
			}
			else {
				nextOffset = contentHeight - viewport.height;
			}
		}
		if (scrollOffset == nextOffset) {
			return false;
		}
		scrollOffset = nextOffset;
		return true;
	}

	private int firstFocusable() {
		for (int i = 0; i < children.size(); ++i) {
			if (((Widget) children.elementAt(i)).isFocusable()) {
				return i;
			}
		}
		return -1;
	}

	private int lastFocusable() {
		int n = children.size();
		while (--n >= 0) {
			if (((Widget) children.elementAt(n)).isFocusable()) {
				return n;
			}
		}
		return -1;
	}

	private void syncOffset() {
		// Shifts every child by pendingOffset - scrollOffset; for example, pendingOffset 0 and
		// scrollOffset 30 move each child up 30 pixels. A second call does nothing until the
		// offset changes again.
		if (pendingOffset != scrollOffset) {
			final int delta = pendingOffset - scrollOffset;
			for (int i = 0; i < children.size(); ++i) {
				((Widget) children.elementAt(i)).getPosition().y += delta;
			}
			pendingOffset = scrollOffset;
		}
	}

	public final void paint(final Graphics graphics) {
		// This must precede super.paint so children are drawn at the current scroll position.
		syncOffset();
		super.paint(graphics);
		// The scrollbar is drawn against the right inner edge, below the top inset, in its own
		// clip and origin. Both are restored afterwards so later painting is unaffected.
		if (scrolled && activeChild != null) {
			graphics.translate(position.width - style.right - activeChild.getWidth(), style.top);
			final Rect rect = Rect.fromGraphicsClip(graphics);
			graphics.setClip(0, 0, activeChild.bounds.width, activeChild.bounds.height);
			activeChild.paint(graphics, this.clip.height, scrollOffset, viewport.height);
			rect.setClip(graphics);
			graphics.translate(-(position.width - style.right - activeChild.getWidth()), -style.top);
		}
	}

	public final void setSize(final int width, final int height) {
		// Resizing restarts from the top with no applied offset, because layoutItems rewrites
		// every child's y.
		scrollOffset = 0;
		pendingOffset = 0;
		position.width = width;
		position.height = height;
		viewport = new Rect(style.left, style.top, width - style.left - style.right, height - style.top
		      - style.bottom);
		boolean ok = false;
		scrolled = false;
		// First try to fit every child in the viewport. If they overflow, or wrap is off, narrow
		// the viewport by the scrollbar's width, stack the children with unbounded height and show
		// the scrollbar.
		if (wrap) {
			ok = layoutItems(viewport.width, viewport.height);
		}
		if (!ok) {
			viewport.width = ((activeChild == null) ? viewport.width : (viewport.width - activeChild.getWidth()));
			layoutItems(viewport.width, Integer.MAX_VALUE);
			scrolled = true;
		}
		this.clip = new Rect(style.left, style.top, width - style.left - style.right, contentHeight);
		// When the content is shorter than the area, either shrink this widget to the content or,
		// when centered, shift the children down by half the slack and treat the whole area as
		// content so nothing scrolls. For example, height 200, insets of 10 and 10 and
		// contentHeight 100 give a shift of 40.
		if (position.height > contentHeight + style.top + style.bottom) {
			if (!centered) {
				position.height = contentHeight + style.top + style.bottom;
				viewport.height = contentHeight;
			}
			else {
				// centre the items vertically
				final int vcenter = (position.height - (contentHeight + style.top + style.bottom)) / 2;
				for (int i = 0; i < children.size(); ++i) {
					((Widget) children.elementAt(i)).getPosition().y += vcenter;
				}
				this.clip = new Rect(style.left, style.top, width - style.left - style.right, height - style.top
				      - style.bottom);
				viewport = new Rect(style.left, style.top, width - style.left - style.right, height - style.top
				      - style.bottom);
				contentHeight = this.clip.height;
			}
		}
		if (activeChild != null) {
			activeChild.layout(0, viewport.height, this.clip.height, viewport.height);
			activeChild.bounds.x = this.clip.width - activeChild.getWidth();
		}
	}

	private boolean layoutItems(final int viewportWidth, int viewportHeight) {
		// Stacks children from y 0 and centres each one horizontally, so width 60 in 100 gives x
		// 20. Returns false as soon as the running height exceeds viewportHeight, leaving
		// contentHeight covering only the children placed so far.
		contentHeight = 0;
		for (int i = 0; i < children.size(); ++i) {
			final Widget child;
			(child = ((Widget) children.elementAt(i))).setSize(viewportWidth, viewportHeight);
			final Rect rect;
			(rect = child.getPosition()).y = contentHeight;
			rect.x = (viewportWidth - rect.width) / 2;
			contentHeight += rect.height;
			if ((viewportHeight -= rect.height) < 0) {
				return false;
			}
		}
		return true;
	}
}
