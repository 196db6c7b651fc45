/*
 * Draws one line of text, optionally after a sprite frame, and slides the text back and forth when
 * it is wider than its space. setSize measures the text, sets height and clip and decides whether
 * to scroll; update then moves scrollOffset on a timer with a pause at each end; paint draws the
 * text shifted by scrollOffset inside the clip.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A text item with optional icons that scrolls its text when it does not fit.
 */
public final class MarqueeItem extends Widget {

    public String text = null;
    public TextRenderer textFont = null;
    public TextRenderer focusFont = null;
    public int alignment = 0;
    public Rect textBounds = null;

    public boolean scrolling = false;
    public boolean scrollingLeft = true;
    public boolean pausing = true;
    public long pauseElapsed = 0;
    public int scrollOffset = 0;

    private AnimatedSprite icons = null;
    private int focusedIcon = -1;
    private int icon = -1;
    private int iconWidth = 0;
    private int iconHeight = 0;
    private int iconSpacing = 0;
    private int iconX = 0;
    private int iconY = 0;
    private int iconPaddingX = 0;
    private int iconPaddingY = 0;
    public boolean highlighted = false;

    public MarqueeItem(int width, int height, String label, TextRenderer renderer, int alignment) {
        super(width, height);
        this.text = label;
        this.textFont = renderer;
        this.alignment = alignment;
    }

    private void updatePaintState() {
        // Paint state 2 is used only when focusManager exists and reports size 2; every other case
        // gives 3.
        if (focusManager != null && focusManager.getSize() == 2) {
            setPaintState(2);
        } else {
            setPaintState(3);
        }
    }

    public final void setSelected(boolean hasFocus) {
        super.setSelected(hasFocus);
        if (this.focusable) {
            updatePaintState();
        }
        // Runs even when focus was ignored, so any focus call restarts the text at its unscrolled
        // left position.
        pauseElapsed = 0;
        scrollOffset = 0;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (clip.clipTo(g, null, true)) {
            if (super.selected) {
                if (focusedIcon >= 0) {
                    icons.setFrame(focusedIcon);
                    icons.setPosition(iconX + iconPaddingX, iconY + iconPaddingY);
                    icons.drawFrame(g);
                }
            } else if (icon >= 0) {
                icons.setFrame(icon);
                icons.setPosition(iconX + iconPaddingX, iconY + iconPaddingY);
                icons.drawFrame(g);
            }

            Rect r = new Rect(clip.x, clip.y, clip.width, clip.height);

            if (this.iconWidth != 0) {
                r.x = iconX + this.iconWidth + iconSpacing;
                r.width = (clip.width - (iconX + this.iconWidth + iconSpacing));
            }
            if (r.clipTo(g, null, true)) {
                // focusFont is used only while selected and set; the vertical position always
                // comes from textFont's padding.
                if (!super.selected || (focusFont == null)) {
                    textFont.drawText(g, text, textBounds.x + scrollOffset, textBounds.y + textFont.padding, Graphics.TOP | Graphics.LEFT, 0);
                } else { // selected
                    focusFont.drawText(g, text, textBounds.x + scrollOffset, textBounds.y + textFont.padding, Graphics.TOP | Graphics.LEFT, 0);
                }
            }
        } else {
            // Nothing visible: restart at offset 0 with a fresh pause.
            scrollOffset = 0;
            pausing = true;
            pauseElapsed = 0;
            scrollingLeft = false;
        }
    }

    public final void update(long delta, long now) {
        // Animates only when scrolling is on and the item is selected or cannot take focus at all.
        if (scrolling && (super.selected || (!this.focusable))) {
            if (pausing) {
                pauseElapsed += delta;
                if (pauseElapsed > 1500) {
                    pauseElapsed = 0;
                    pausing = false;
                }
            } else {
                delta += pauseElapsed;
                // Moves 2 pixels per 300 units and carries the leftover time: with delta 400 and
                // nothing carried, offset is 800/300 = 2 and pauseElapsed keeps 400 - 300 = 100
                // for the next call.
                int offset = (int) (2L * delta / 300L);
                pauseElapsed = delta - 300 * offset / 2;

                if (scrollingLeft) {
                    scrollOffset -= offset;
                    // Stops once the text's right edge is inside the clip: with clip width 100 and
                    // text width 150 the offset is pinned at -51, then pauses.
                    if ((scrollOffset + textBounds.width) < (clip.width - 1)) {
                        scrollingLeft = false;
                        scrollOffset = clip.width - textBounds.width - 1;
                        pausing = true;
                        pauseElapsed = 0;
                    }
                } else { // scrolling right
                    scrollOffset += offset;
                    if (scrollOffset > 0) {
                        scrollingLeft = true;
                        scrollOffset = 0;
                        pausing = true;
                        pauseElapsed = 0;
                    }
                }
                updatePaintState();
            }
        }
    }

    public final void setSize(int width, int height) {
        // Any resize restarts scrolling from rest; it is switched back on below only if the text
        // no longer fits.
        scrollOffset = 0;
        scrolling = false;
        scrollingLeft = true;
        pausing = true;
        pauseElapsed = 0;

        textBounds = new Rect(this.style.left + iconWidth + iconSpacing, this.style.top,
                              textFont.measureText(text), textFont.padding + textFont.x + textFont.y);
        this.position.width = width;

        // Height follows whichever is taller, the icon or the text; the shorter one is centred
        // vertically in it.
        if (this.iconHeight > textBounds.height) {
            this.position.height = this.iconHeight;
            textBounds.y = style.top + (this.iconHeight - textBounds.height) / 2;
        } else {
            this.position.height = textBounds.height + style.top + style.bottom;
            iconY = style.top + (textBounds.height - iconHeight) / 2;
        }

        this.clip = this.style.inset(0, 0, this.position.width, this.position.height);
        // Text too wide for the space after the icon forces scrolling and alignment 4, which
        // neither bit below tests.
        if (textBounds.width > clip.width - iconWidth - iconSpacing) {
            scrolling = true;
            alignment = 4;
            iconX = 0;
        }
        // Bit 1 centres the text, bit 8 aligns it to the right.
        if ((alignment & 1) != 0) {
            // Example: width 120, text 60, icon 16, spacing 4 gives text x = (120 - 60 - 16 - 4) /
            // 2 = 20 and icon x = 0.
            textBounds.x = (position.width - textBounds.width - iconWidth - iconSpacing) / 2;
            if (iconWidth > 0) {
                iconX = textBounds.x - iconWidth - iconSpacing;
            }
        } else if ((alignment & 8) != 0) {
            textBounds.x = position.width - textBounds.width - style.right - 1;
            if (iconWidth > 0) {
                iconX = textBounds.x - iconWidth - iconSpacing;
            }
        }
        if (highlighted) {
            // A highlighted item ignores alignment: a scrolling one keeps the given width, any
            // other shrinks to fit its content.
            if (scrolling) {
                this.position.width = width;
            } else {
                this.position.width = iconWidth + iconSpacing + textBounds.width + style.left + style.right;
            }
            iconX = 0;
            textBounds.x = iconWidth + iconSpacing;
        }
    }
}
