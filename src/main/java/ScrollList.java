import javax.microedition.lcdui.Graphics;

/**
 * A vertically scrolling list of child components. Child bounds are kept relative to the view
 * rather than the content, and the shift is applied lazily in paint (see scrollBase).
 */
public final class ScrollList extends Container {
  private int lastKey = 0;
  private boolean wrapItems = true;

  // data for sidepanel painting
  private SidePanel sidePanel = null;

  // current content height
  private int contentHeight = 0;

  // scrolling data
  private int scrollOffset = 0;
  /**
   * Scroll offset that has already been applied to the children's y positions. So scrollBase + r.y
   * is a child's position in content coordinates, and subtracting scrollOffset gives its on-screen
   * position.
   */
  private int scrollBase = 0;
  private boolean circular = false;
  private boolean showSidePanel = false;

  // scroll step in pixels
  private int scrollStep = 30;

  // visible area of the list contents inside the insets
  private Rect viewport;

  /**
   * Only one scroll direction exists: offsets are always vertical and bounded by [0, contentHeight
   * - viewport.height].
   */
  private boolean autoScroll = false;

  /**
   * Needed for repeat scrolling while key held down.
   */
  private int pendingKeys; // bitfield of held keys

  // key repeat timer, counts up to zero
  private int keyRepeatTimer;

  /**
   * Whatever the arguments, the list starts with item wrapping on and circular scrolling off.
   */
  public ScrollList(int orientation, int item_gap, boolean wrap,
      boolean circular_) {
    super(-1, -1);
    wrapItems = true;
    circular = false;
    selectable = true;
  }

  public final void setSidePanel(SidePanel sp) {
    sidePanel = sp;
  }

  /**
   * Selecting the list keeps a child selected only if it overlaps the viewport. Otherwise the
   * selection is dropped, so focus never lands on an off-screen child.
   */
  public final void setSelected(boolean selected) {
    super.setSelected(selected);
    if (super.selectedIndex != -1) {
      Component selected_component = (Component)super.children.elementAt(super.selectedIndex);
      if (selected)
        if (viewport == null
            || viewport.intersects(selected_component.getBounds(), true))
          selected_component.setSelected(selected);
        else
          setSelectedIndex(-1);
      else
        selected_component.setSelected(selected);
    }
    // State 3 is set whenever the list is selectable, even on deselection.
    if (selectable)
      setState(3);
  }

  /**
   * Returns 0 when the key was consumed (by the selected child or by a move) and 1 when it was
   * not. Key bit 2 moves backward and bit 0x40 forward.
   */
  public final int measure(int keyflags, int az_) {
    int result = az_;

    startKeyRepeat(keyflags);

    if (super.selectedIndex != -1) {
      Component selected_component = getChild(super.selectedIndex);
      // A child that consumes the key owns it, so the list stops repeating and does not move its
      // own selection.
      if (selected_component.measure(keyflags, result) != 1) {
        pendingKeys = 0;
        return 0;
      }

      // Bit 0x100 is passed to the child but never moves the list; repeats are cancelled.
      if ((keyflags & 0x100) != 0) {
        pendingKeys = 0;
        return 0;
      }
    }

    if ((keyflags & 2) != 0) {
      // Restarting the repeat timer here gives every accepted press a fresh 400 ms delay before
      // auto-repeat.
      startKeyRepeat(keyflags);
      result = moveSelection(false) ? 0 : 1;
    } else if ((keyflags & 0x40) != 0) {
      startKeyRepeat(keyflags);
      result = moveSelection(true) ? 0 : 1;
    } else {
      // An unhandled key must not keep repeating from update().
      pendingKeys = 0;
      result = 1;
    }

    return result;
  }

  /**
   * Update key repeat object before returning from measure.
   * 
   * @param keyflags
   */
  private void startKeyRepeat(int keyflags) {
    // wait 400 ms before the first repeat
    keyRepeatTimer = -400;
    // First repeat after 400 ms. For example, -400 plus 650 ms held gives 250, which is two 100 ms
    // steps.
    pendingKeys = keyflags;
  }

  /**
   * Attempt to select next or previous selectable component.
   * 
   * @param forward
   *          true to select next component, false to select previous
   *          component.
   * @return true if selection could be advanced, false if the ends of the list
   *         have been reached.
   */
  public final boolean moveSelection(boolean forward) {
    // Result is true if either the selection or the scroll offset changed.
    boolean result = false;

    search: { // 1.) Nothing is selected, focus the first child

      // 2.) Something is selected, but its not fully visible, focus the first
      // child

      // 3.) Last child is selected, and list scrolled to end, focus the first
      // child

      if (circular) {
        // true if we crossed the beginning/end
        boolean crossed = false;
        // index of next element
        int next = 0;

        // Circular wrapping happens only when the list is already scrolled exactly to the end and
        // the last focusable child (or none) is selected. Any other state falls through to normal
        // stepping.
        if (forward
            && (-1 == super.selectedIndex || lastFocusableIndex() == super.selectedIndex)
            && contentHeight - viewport.height == scrollOffset) {
          scrollOffset = 0;
          next = firstFocusableIndex();
          crossed = true;
        } else if (!forward
            && (-1 == super.selectedIndex || firstFocusableIndex() == super.selectedIndex)
            && 0 == scrollOffset) {
          // Wrapping backward jumps to the last page. A wrapped target child is selected only if
          // it is visible after the jump.
          scrollOffset = contentHeight - viewport.height;
          next = lastFocusableIndex();
          crossed = true;
        }

        if (crossed) {
          if (next != -1) {
            Component c = getChild(next);
            Rect r = c.getBounds();

            if (viewport.intersects(viewport.x + r.x, viewport.y + scrollBase
                + r.y - scrollOffset, r.width, r.height, true)) {
              // The rect tested here is the child's on-screen position at the new offset.
              selectIndex(next, -1, -1);
            } else
              selectIndex(-1, -1, -1);
          } else
            selectIndex(-1, -1, -1);

          result = true;
          break search;
        }

      }
      { // 4.) Select the next child component

        // index of next child component
        int next = -1;
        if (forward) {
          // A result of -1 means no further selectable child in that direction; the list then just
          // scrolls.
          next = findNextSelectable(0);
        } else {
          next = findPrevSelectable(0);
        }

        if (next != -1) {
          // Focus on child, possibly scrolling at the same time.
          boolean fully_fits = false;
          boolean half_fits = false;

          Component c = getChild(next);
          Rect r = c.getBounds();

          // starts on-screen
          boolean starts_onscreen = viewport.contains(0, 0, r.width, r.height,
              false);

          // fits entirely on screen
          fully_fits = viewport
              .contains(viewport.x + r.x, viewport.y + scrollBase + r.y
                  - scrollOffset, r.width, r.height, true);
          // is at least partially visible
          half_fits = fully_fits
              || viewport.intersects(viewport.x + r.x, viewport.y + scrollBase
                  + r.y - scrollOffset, r.width, r.height, true);

          // All scroll targets are clamped to [0, contentHeight - viewport.height] before use.
          int to = 0; // The scroll offset to jump to.
          // hv is the scroll edge at which the target child starts to appear. It decides later
          // whether one scroll step was enough.
          int hv = 0; // H=high, V=low. Bounds of valid destination region

          if (fully_fits) {
            // Case (1): item is entirely on screen. Just focus it.
            selectIndex(next, -1, -1);
            result = true;
          } else if (half_fits) {
            // Case (2): item is partially on screen. Jump exactly to the
            // bounds of that item

            // If the item starts on-screen, then the target is either the
            // end or beginning of the item, for forward or reverse scrolling.
            //
            // Otherwise the target is either the beginning or end of the
            // item, for forward or reverse scrolling.
            if (starts_onscreen) {
              if (forward) {
                // Aligns the item's bottom with the viewport's bottom. With scrollBase 0, r.y 250,
                // height 60 and viewport 200, the target is 110.
                to = scrollBase + r.y + r.height - viewport.height;
              } else {
                // Aligns the item's top with the viewport's top.
                to = scrollBase + r.y;
              }
            } else {
              if (forward) {
                to = scrollBase + r.y;
              } else {
                to = scrollBase + r.y + r.height - viewport.height;
              }
            }

            // Ensure that jump is on the content
            if (to < 0) {
              to = 0;
            } else if (to > contentHeight - viewport.height) {
              to = contentHeight - viewport.height;
            }

            // Do the jump, select the newly focused item.
            scrollOffset = to;
            selectIndex(next, -1, -1);
            result = true;
          } else {
            // Case (3): item is off-screen.

            // Determine the range in y in which scrolling that results in the
            // appearance of the next element is valid.
            // Clip to [0, contentHeight-viewHeight]
            if (starts_onscreen) {
              if (forward) {
                hv = scrollBase + r.y;
                to = scrollBase + r.y + r.height - viewport.height;
                // The computed jump would move against the key direction, so a plain step is taken
                // instead.
                if (to < scrollBase) {
                  // Will take us back toward the top of the content; use the
                  // normal scroll step in this case
                  to = scrollBase + scrollStep;
                  if (to > contentHeight - viewport.height) {
                    to = contentHeight - viewport.height;
                  }
                }
              } else {
                hv = scrollBase + r.y + r.height - viewport.height;
                to = scrollBase + r.y;
                // Same guard for backward movement: never scroll down on an up key.
                if (to > scrollBase) {
                  // Will take us back toward bottom of content; use the
                  // normal scroll step in this case
                  to = scrollBase - scrollStep;
                  if (to < 0) {
                    to = 0;
                  }
                }
              }
            } else {
              if (forward) {
                hv = scrollBase + r.y + r.height - viewport.height;
                to = scrollBase + r.y;
                if (to < scrollBase) {
                  // Will take us back toward the top of the content; use the
                  // normal scroll step in this case
                  to = scrollBase + scrollStep;
                  if (to > contentHeight - viewport.height) {
                    to = contentHeight - viewport.height;
                  }
                }
              } else {
                hv = scrollBase + r.y;
                to = scrollBase + r.y + r.height - viewport.height;
                if (to > scrollBase) {
                  // Will take us back toward bottom of content; use the
                  // normal scroll step in this case
                  to = scrollBase - scrollStep;
                  if (to < 0) {
                    to = 0;
                  }
                }
              }

            }

            // Target within one page of the current offset: jump and focus in one move.
            if (Math.abs(to - scrollOffset) <= viewport.height) { // 3.1) Focus
                                                                  // change
                                                                  // sufficed.
                                                                  // Jump to
                                                                  // the
                                                                  // destination,
                                                                  // and select
                                                                  // the next
                                                                  // item
              scrollOffset = to;
              selectIndex(next, -1, -1);
              result = true;
            } else { // 3.2) At least one scroll were necessary. Scroll once,
                     // and redo computation to see whether the user ended up in
                     // region of interest. If yes, refocus and jump, and select
                     // next item. If no, and the region of interest is still
                     // off-screen, then just do a simple focus change (3.3). If
                     // no, and the old focused item is still *in* the region of
                     // interest, then keep focus going on the old item (3.4).

              // Apply scroll operation
              scrollOffset += forward ? scrollStep : -scrollStep;
              // clip p to content bounds
              if (scrollOffset < 0) {
                scrollOffset = 0;
              } else if (scrollOffset > contentHeight - viewport.height) {
                scrollOffset = contentHeight - viewport.height;
              }

              if (Math.abs(hv - scrollOffset) <= viewport.height) {
                selectIndex(next, -1, -1);
                result = true;
              } else {
                // Keep the old selection while it is still visible; otherwise clear it so focus
                // never points off-screen.
                if (super.selectedIndex != -1) {
                  Component cs = getChild(super.selectedIndex);
                  Rect rs = cs.getBounds();

                  // item is onscreen
                  if (viewport.intersects(viewport.x + rs.x, rs.y
                      + scrollBase - scrollOffset + viewport.y, rs.width,
                      rs.height, true)) {
                    result = true;
                  } else {
                    selectIndex(-1, -1, -1);
                    result = true;
                  }
                } else {
                  selectIndex(-1, -1, -1);
                  result = true;
                }
              }
            }
          }
        } else {
          // no further selectable child: just scroll the content
          boolean scrolled = scrollContent(forward ? scrollStep : -scrollStep);
          // Return false only when the content could not move, which lets the caller pass the key
          // on at the list's ends.
          if (!scrolled || super.selectedIndex == -1) {
            result = scrolled;
          } else {
            Component cs = getChild(super.selectedIndex);
            Rect rs = cs.getBounds();

            // keep the selection only while it is still on screen
            if (viewport.intersects(viewport.x + rs.x, rs.y + scrollBase
                - scrollOffset + viewport.y, rs.width, rs.height, true)) {
              // Re-selection is a no-op when the index is unchanged; selectIndex only acts on a
              // change.
              selectIndex(super.selectedIndex, -1, -1);
              result = true;
            } else {
              selectIndex(-1, -1, -1);
              result = true;
            }
          }
        }
      }
    }

    if (result) {
      setState(3);
    }

    return result;
  }

  /**
   * Select the child with the given index, unless it is already selected.
   * 
   * @param i
   *          The index of the child to select, or -1 for none.
   * @param menu_area
   *          Unused.
   * @param menu_type
   *          Unused.
   */
  private void selectIndex(int i, int menu_area, int menu_type) {
    // Avoids re-notifying a child that is already selected.
    if (super.selectedIndex != i) {
      setSelectedIndex(i);
    }
  }

  /**
   * Offset the current scroll offset by the given amount, then select a
   * selectable child that is fully visible.
   * 
   * @param offset
   *          The amount to scroll.
   */
  public final void scrollBy(int offset) {
    // Clamp to the scrollable range [0, contentHeight - viewport.height].
    scrollOffset += offset;
    if (scrollOffset < 0) {
      scrollOffset = 0;
    } else if (scrollOffset > contentHeight - viewport.height) {
      scrollOffset = contentHeight - viewport.height;
    }

    // focus child on scrolled-to position

    int start_index = super.selectedIndex; // The selected index, or 0 if there
                                           // is no selected index
    int offmax = super.children.size() - 1;

    if (super.selectedIndex == -1) {
      start_index = 0;
    }

    // With no selection, the search starts from child 0. This needs at least one child.
    Rect cdim = getChild(start_index).getBounds();
    boolean visible = getChild(start_index).isSelectable()
        && viewport.contains(viewport.x + cdim.x, viewport.y + scrollBase
            + cdim.y - scrollOffset, cdim.width, cdim.height, true);

    if (visible) {
      if (start_index != super.selectedIndex) {
        selectIndex(start_index, -1, -1);
      }
    } else {
      // focus is fubar since the focused index should always be on-screen for a
      // scrollBy() call, search even backward for the on-screen item at we find
      // it

      int index = start_index;
      boolean found_target = false;
      while (true) {
        // Steps back one child with wraparound. With 5 children, index 0 becomes 4. The loop ends
        // after visiting every child once.
        index = (index + offmax) % super.children.size();
        cdim = getChild(index).getBounds();
        visible = getChild(index).isSelectable()
            && viewport.contains(viewport.x + cdim.x, viewport.y + scrollBase
                + cdim.y - scrollOffset, cdim.width, cdim.height, true);
        if (visible) {
          found_target = true;
          break;
        }
        if (index == start_index)
          break;
      }
      if (found_target) {
        if (index != super.selectedIndex) {
          selectIndex(index, -1, -1);
        }
      } else {
        // Nothing selectable is fully visible, so the selection is cleared.
        if (super.selectedIndex != -1) {
          selectIndex(-1, -1, -1);
        }
      }
    }

    setState(3);
  }

  /**
   * Offset the current scroll offset by the given amount. Does not change the
   * focused component.
   * 
   * @param offset
   *          The amount to scroll.
   * @return true if the scrolling operation had an effect, else false.
   */
  private boolean scrollContent(int offset) {
    // Content that fits on one page never scrolls.
    if (contentHeight <= viewport.height) {
      return false;
    }

    int p = scrollOffset + offset;
    if (p < 0) {
      // Circular mode wraps only from the exact edge. A step that overshoots is first clamped to
      // the edge, and the next step wraps.
      if (circular && scrollOffset == 0) {
        p = contentHeight - viewport.height;
      } else {
        p = 0;
      }
    } else if (p > contentHeight - viewport.height) {
      if (circular && scrollOffset == contentHeight - viewport.height) {
        p = 0;
      } else {
        p = contentHeight - viewport.height;
      }
    }

    // No movement reports false so callers can tell that an end was reached.
    if (scrollOffset == p) {
      return false;
    }

    scrollOffset = p;
    return true;
  }

  /**
   * Find the index of the first selectable component.
   */
  private int firstFocusableIndex() {
    for (int i = 0; i < super.children.size(); i++) {
      Component c = (Component)super.children.elementAt(i);
      if (c.isSelectable())
        return i;
    }
    return -1;
  }

  /**
   * Find the index of the last selectable component.
   */
  private int lastFocusableIndex() {
    for (int i = super.children.size(); --i >= 0;) {
      Component c = (Component)super.children.elementAt(i);
      if (c.isSelectable()) {
        return i;
      }
    }
    return -1;
  }

  // Inherited doc
  public final void paint(Graphics g) {
    // translate contents according to scrollOffset
    if (scrollBase != scrollOffset) {
      // Shifts every child by the change since the last paint, then records it in scrollBase.
      // Every position computed from scrollBase depends on this happening before children paint.
      int offset = scrollBase - scrollOffset;
      for (int i = 0; i < super.children.size(); i++) {
        Component c = (Component)super.children.elementAt(i);
        Rect bounds = c.getBounds();
        bounds.y += offset;
      }
      scrollBase = scrollOffset;
    }
    super.paint(g);

    // draw the sidepanel
    if (showSidePanel && sidePanel != null) {
      // The side panel is drawn at the right edge inside the insets. The clip is saved and the
      // translation undone afterwards so later painting is unaffected.
      g.translate(bounds.width - insets.right - sidePanel.getWidth(),
          insets.top);
      Rect r = Rect.fromGraphicsClip(g);
      g.setClip(0, 0, sidePanel.bounds.width, sidePanel.bounds.height);
      sidePanel.paint(g, contentHeight, scrollOffset, viewport.height);
      r.setClip(g);
      // restore original graphics state
      g.translate(-(bounds.width - insets.right - sidePanel.getWidth()),
          -insets.top);
    }
  }

  // Inherited doc
  public final void update(long elapsed, long last_click) {
    if (sidePanel != null && showSidePanel) {
      SidePanel panel = sidePanel;
    }

    super.update(elapsed, last_click);

    // special case scrolling for keypresses
    if ((Input.heldKeys & pendingKeys) != 0) {
      keyRepeatTimer += elapsed;
      if (keyRepeatTimer > 0) {
        // Every 100 ms of holding the key counts as one scroll step. The
        // scroll step is multiplied for a moment so that moveSelection can
        // cover the whole distance at once.
        int scrolltimes = keyRepeatTimer / 100;
        if (scrolltimes > 0) {
          keyRepeatTimer -= scrolltimes * 100;
          // now use the number of scroll times as the scroll multiplier factor.
          int tmp = scrollStep;
          scrollStep *= scrolltimes;
          if ((pendingKeys & 2) != 0) {
            moveSelection(false);
          } else if ((pendingKeys & 0x40) != 0) {
            moveSelection(true);
          }
          scrollStep = tmp;
        }
      }
    } else {
      pendingKeys = 0;
    }

  }

  public final void layoutSize(int w, int h) {
    // A new size invalidates the scroll position; children are re-laid out from content y 0.
    scrollOffset = 0;
    scrollBase = 0;

    bounds.width = w;
    bounds.height = h;

    viewport = new Rect(insets.left, insets.top, w - insets.left - insets.right,
        h - insets.top - insets.bottom);

    // wrap region
    boolean success = false;
    showSidePanel = false;
    if (wrapItems) {
      // First try to fit all items in one page without a side panel.
      success = layoutItems(viewport.width, viewport.height);
    }

    // if wrapping failed, then compute layouts for infinite vertical
    // and scrolling bar is needed in the final presentation
    if (!success) {
      // The items do not fit, so they are laid out again at the side panel's narrower width with
      // unlimited height, and the panel is shown.
      viewport.width = (sidePanel == null) ? viewport.width : viewport.width
          - sidePanel.getWidth();
      layoutItems(viewport.width, Integer.MAX_VALUE);
      showSidePanel = true;
    }

    super.contentBounds = new Rect(insets.left, insets.top, w - insets.left
        - insets.right, contentHeight);
    // The list shrinks to its content when the content is shorter than the given height, which
    // makes the viewport fit exactly.
    if (bounds.height > contentHeight + insets.top + insets.bottom) {
      bounds.height = contentHeight + insets.top + insets.bottom;
      viewport.height = contentHeight;
    }
    if (sidePanel != null) {
      // At this point contentBounds.height still holds the full content height. It is cut to the
      // viewport height only after this call.
      sidePanel.updateBounds(0, viewport.height, super.contentBounds.height,
          viewport.height);
      sidePanel.bounds.x = super.contentBounds.width - sidePanel.getWidth();
    }
    super.contentBounds.height = viewport.height;
  }

  /**
   * Stacks children top to bottom in content coordinates. Returns false as soon as the running
   * height goes negative, leaving later children unpositioned and contentHeight partial.
   */
  private boolean layoutItems(int width, int height) {

    // height counts down the available pixels; if it drops below zero the
    // items do not fit

    contentHeight = 0;

    // assume false
    boolean result = false;

    // fill all children in the unused space
    for (int i = 0; i < super.children.size(); i++) {
      Component c = (Component)super.children.elementAt(i);

      c.layoutSize(width, height);

      Rect r = c.getBounds();

      // stack below the previous children, centered horizontally
      r.y = contentHeight;
      // Horizontal centring; a child wider than the width gets a negative x.
      r.x = (width - r.width) / 2;

      contentHeight += r.height;
      height -= r.height;

      if (height < 0) {
        return result;
      }
    }

    return true;
  }

  /**
   * Set the scroll step, the number of pixels scrolled per step.
   * 
   * @param new_ss
   *          The new scroll step.
   */
  public final void setScrollStep(int new_ss) {
    scrollStep = new_ss;
  }

  // Inherited doc
  public final boolean activate(Component target) {
    // The child index of the last child that accepted activation becomes the selection.
    boolean result = false;
    for (int i = 0; i < super.children.size(); i++) {
      Component c = (Component)super.children.elementAt(i);

      // extract result by recursing
      boolean child_result = c.activate(target);
      result |= child_result;

      if (child_result) {
        super.selectedIndex = i;

        // attempt to position the target region so that its either fully
        // contained in the visible region or its contained in the visible
        // region as low as possible

        Rect r = target.getBounds();

        // r is the target's on-screen rect (view-relative), so its y is compared against 0 and the
        // page height.
        boolean could_fill_vertically = viewport.height > r.height;

        if (could_fill_vertically) {
          // item is smaller than a page

          if (r.y + r.height > super.contentBounds.height) {
            // element's bounds extend beyond a page
            // add the minimum amount needed to bring everything
            // on-screen
            scrollOffset = r.y + scrollOffset + r.height
                - super.contentBounds.height;
          } else if (r.y < 0) {
            // The target sits above the view, so scroll up by exactly that amount.
            scrollOffset = r.y + scrollOffset;
          }
        } else {
          // bounds is larger than a page size
          if (r.y > 0) {
            // set the top edge to be visible
            scrollOffset = r.y + scrollOffset;
          } else if (r.y + r.height < super.contentBounds.height) {
            // make the bottom edge visible
            scrollOffset = r.y + scrollOffset + r.height
                - super.contentBounds.height;
          }
        }
      }
    }

    // The list's own selected state follows whether any child accepted activation.
    if (result) {
      if (!selected) {
        setSelected(true);
      }
    } else {
      if (selected) {
        setSelected(false);
      }
    }
    return result;
  }

}
