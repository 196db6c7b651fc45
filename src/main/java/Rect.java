/*
 * Mutable rectangle whose constructors normalise negative sizes to a positive size. It offers
 * strict-overlap and inclusive-containment tests, each either at its own position or as if placed
 * at the origin. It also offers helpers that read, set or narrow a Graphics clip.
 */
import javax.microedition.lcdui.Graphics;

public final class Rect {
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	public Rect() {}
	
	public Rect(int x, int y, int width, int height) {
		// A negative size flips the origin; for example, x 10 with width -4 becomes x 6 with width
		// 4. A zero size stays 0 at the given coordinate.
		if (width > 0) {
			this.x = x;
			this.width = width;
		} else {
			this.x = x + width;
			this.width = -width;
		}

		if (height > 0) {
			this.y = y;
			this.height = height;
		} else {
			this.y = y + height;
			this.height = -height;
		}
	}

	public Rect(Graphics g) {
		this(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}

	public final boolean intersects(int ox, int oy, int ow, int oh, boolean relative) {
		// Relative uses this rectangle's own x and y, while non-relative treats it as sitting at
		// (0,0). Edges that merely touch do not count as overlap.
		if ((relative && x < ox + ow && (x + width) > ox && y < oy + oh && (y + height) > oy)
				|| (!relative && 0 < ox + ow && (0 + width) > ox && 0 < oy + oh && (0 + height) > oy))
			return true;
		else
			return false;
	}

	public final boolean intersects(Rect other, boolean relative) {
		return intersects(other.x, other.y, other.width, other.height, relative);
	}

	public final boolean contains(int ox, int oy, int ow, int oh, boolean relative) {
		// Bounds are inclusive, so an identical rectangle is contained.
		if ((relative && x <= ox && (x + width) >= (ox + ow) && y <= oy && (y + height) >= (oy + oh))
				|| (!relative && 0 <= ox && (0 + width) >= (ox + ow) && 0 <= oy && (0 + height) >= (oy + oh)))
			return true;
		else
			return false;
	}

	public final void setClip(Graphics g) {
		g.setClip(x, y, width, height);
	}

	public final boolean clipTo(Graphics g, Rect other, boolean absolute) {
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		
		int u;
		int v;
		int uw;
		int vh;
		// A null other falls back to the current graphics clip.
		if (other != null) {
			u = other.x;
			v = other.y;
			uw = other.width;
			vh = other.height;
		} else {
			u = g.getClipX();
			v = g.getClipY();
			uw = g.getClipWidth();
			vh = g.getClipHeight();
		}

		// Intersect clipping rectangle with supplied graphics clip rectangle
		int ownX = this.x;
		int ownY = this.y;
		x = (ownX < u) ? u : ownX;
		y = (ownY < v) ? v : ownY;
		// For example, this (0,0,10,10) with other (5,5,10,10) gives (5,5,5,5). The clip is
		// changed only when the result is non-empty.
		w = (ownX + this.width < u + uw) ? ownX + this.width - x : u + uw - x;
		h = (ownY + this.height < v + vh) ? ownY + this.height - y : v + vh - y;
		
		if (w > 0 && h > 0) {
			g.setClip(x, y, w, h);
			return true;
		} else {
			return false;
		}
	}
	
	public final static Rect fromGraphicsClip(Graphics g) {
		return new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}
}
