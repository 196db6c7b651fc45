/*
 * Turns up to four frames of one shared sprite into a scrollbar cell. layout aligns each present
 * frame on a common x anchor and records the rows and rectangles of the label, value, thumb and
 * track. paint then tiles the track, draws the label and value, and places the thumb from the
 * scroll offset, so layout must run before paint. Every step sets the sprite's frame before
 * reading its size or offsets, because that frame is shared state.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Vertical scrollbar drawn from host frames: label at top, value at bottom, a tiled track between
 * them and a thumb placed by scroll offset. Negative ids are skipped when measuring and painting.
 */
public final class CellLayout extends Cell {
	private AnimatedSprite host;
	private int[] cellIds; // frame ids of label, value, thumb and track
	private int labelX, top;
	private int valueLeft, bottom;
	private int thumbX, trackX;
	private Padding padding;

	public CellLayout(final FocusList focusManager, final AnimatedSprite host, final int labelId,
	      final int valueId, final int thumbId, final int trackId, final Padding padding) {
		super(focusManager);
		cellIds = new int[4];
		labelX = 0;
		top = 0;
		valueLeft = 0;
		bottom = 0;
		thumbX = 0;
		trackX = 0;
		this.host = host;
		cellIds[0] = labelId;
		cellIds[1] = valueId;
		cellIds[2] = thumbId;
		cellIds[3] = trackId;
		this.padding = padding;
		// This is only a provisional width: the widest present frame plus horizontal padding.
		// layout later replaces it with a width that accounts for frame offsets.
		int maxWidth = 0;
		for (int i = 0; i < cellIds.length; ++i) {
			if (cellIds[i] >= 0) {
				host.setFrame(cellIds[i]);
				int w;
				if ((w = host.width) > maxWidth) {
					maxWidth = w;
				}
			}
		}
		bounds.width = maxWidth + padding.left + padding.right;
	}

	public final int getWidth() {
		return bounds.width;
	}

	public final void paint(final Graphics graphics, int total, final int offset, final int canvasHeight) {
		int y = top;
		if (cellIds[3] >= 0) {
			host.setFrame(cellIds[3]);
			final Rect savedClip = new Rect(graphics);
			// Clip to the rows from top to bottom inclusive, so the last tile, which may run past
			// bottom, is cut off. The saved clip is restored afterwards.
			graphics.setClip(savedClip.x, top, savedClip.width, bottom - top + 1);
			while (y <= bottom) {
				host.setPosition(trackX, y);
				host.drawFrame(graphics);
				y += host.height;
			}
			savedClip.setClip(graphics);
		}
		if (cellIds[0] >= 0) {
			host.setFrame(cellIds[0]);
			host.setPosition(labelX, top);
			host.drawFrame(graphics);
		}
		if (cellIds[1] >= 0) {
			host.setFrame(cellIds[1]);
			host.setPosition(valueLeft, bottom);
			host.drawFrame(graphics);
		}
		// The thumb moves linearly from track.y at offset 0 to track.y + track.height -
		// thumb.height at offset total - canvasHeight. For example, track.y 10, track.height 100,
		// thumb height 20, offset 50, total 300 and canvasHeight 100 give 10 + 80 * 50 / 200 = 30.
		// thumb.y is updated even when no thumb frame is drawn.
		thumb.y = track.y + (track.height - thumb.height) * offset / (total - canvasHeight);
		if (cellIds[2] >= 0) {
			host.setFrame(cellIds[2]);
			host.setPosition(thumbX, thumb.y + host.getOffsetY());
			host.drawFrame(graphics);
		}
	}

	public final Rect layout(int parentx, int parenty, int parentWidth, int parentHeight) {
		super.layout(parentx, parenty, parentWidth, parentHeight);
		// maxOffset is the widest extent left of the anchor and maxTail the widest extent right of
		// it, so every frame drawn at content.x + maxOffset fits the content width. For example, a
		// frame 10 wide with x offset 2 and one 6 wide with offset 5 give 5 + 8 = 13.
		int maxOffset = 0;
		int maxTail = 0;
		for (int i = 0; i < cellIds.length; ++i) {
			if (cellIds[i] >= 0) {
				host.setFrame(cellIds[i]);
				int tail;
				if ((tail = host.width - host.getOffsetX()) > maxTail) {
					maxTail = tail;
				}
				int offsetX;
				if ((offsetX = host.getOffsetX()) > maxOffset) {
					maxOffset = offsetX;
				}
			}
		}
		bounds.width = maxOffset + maxTail + padding.left + padding.right;
		content.x = padding.left;
		content.y = padding.top;
		content.width = maxOffset + maxTail;
		content.height = bounds.height - padding.top - padding.bottom;
		if (cellIds[0] >= 0) {
			host.setFrame(cellIds[0]);
			label.x = content.x;
			label.y = content.y;
			label.width = content.width;
			label.height = host.height;
			labelX = content.x + maxOffset;
			top = label.y + host.getOffsetY();
		}
		if (cellIds[1] >= 0) {
			host.setFrame(cellIds[1]);
			value.x = content.x;
			// The value rectangle sits flush with the content bottom.
			value.y = content.y + content.height - host.height;
			value.width = content.width;
			value.height = host.height;
			valueLeft = content.x + maxOffset;
			bottom = value.y + host.getOffsetY();
		}
		if (cellIds[2] >= 0) {
			host.setFrame(cellIds[2]);
			thumb.x = content.x;
			thumb.y = content.y + label.height;
			thumb.width = content.width;
			thumb.height = host.height;
		}
		track.x = content.x;
		track.y = content.y + label.height;
		track.width = content.width;
		// The track fills the space between the label and value rectangles.
		track.height = content.height - value.height - label.height;
		thumbX = content.x + maxOffset;
		trackX = content.x + maxOffset;
		return bounds;
	}
}
