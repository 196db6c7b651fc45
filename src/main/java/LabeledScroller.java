/*
 * Draws one frame of an animated sprite followed by a marquee label shifted right past it; setSize
 * must run before paint, since it sets offsetX, sizes the label to the remaining width and sets
 * this widget's height.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A sprite frame followed by a scrolling label.
 */
public final class LabeledScroller extends Widget
{
	private TextRenderer font = null;
	private MarqueeItem label = null;
    private AnimatedSprite icons = null;
	private int itemIndex = 0;
	private int padding = 0;
    private int offsetX = 0;

	public LabeledScroller(String message, AnimatedSprite icons, int itemIndex, int padding, TextRenderer renderer)
	{
		super(-1, -1);
		this.icons = icons;
		this.itemIndex = itemIndex;
		this.padding = padding;
		this.font = renderer;
		this.label = new MarqueeItem(-1, -1, message, renderer, 0);
		this.label.scrolling = true;
	}

	public final void paint(Graphics g)
	{
		super.paint(g);

		icons.setFrame(itemIndex);
		if ((g.getClipY() <= 0) &&
				((g.getClipY() + g.getClipHeight()) >= icons.y) &&
				((g.getClipY() + g.getClipHeight()) >= (font.padding + font.width))) {
			icons.setPosition(icons.getOffsetX(), icons.getOffsetY());
			icons.drawFrame(g);
		}

		// Undone right after, so the shift applies only to the label.
		g.translate(offsetX, 0);
		label.paint(g);
		g.translate(-offsetX, 0);
	}

	public final void setSize(int width, int height)
	{
		icons.setFrame(itemIndex);
		// Padding goes on both sides of the frame: a 16-pixel frame with padding 4 puts the label
		// at x 24.
		this.offsetX = icons.width + padding + padding;

		label.setSize(width - offsetX, position.height);
		label.setPosition(offsetX, 0);
		position = new Rect(0, 0, width, label.position.height + font.width);
	}
}
