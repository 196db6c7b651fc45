/**
 * A class representing padding information.
 *
 * @see Rect
 * @see Widget
 */
public final class Padding {
	/** Padding values. */
	public int left = 0, right = 0, top = 0, bottom = 0;
	
	/**
	 * Constructors.
	 */
	
	public Padding() { }
	
	/**
	 * Arguments run top, bottom, left, right; negative values are made positive, so Padding(1, 1,
	 * -3, 0) gives left 3.
	 */
	public Padding(final int top, final int bottom, final int left, final int right) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;

		/** Verify padding. */
		if (this.left < 0) this.left = -this.left;
		if (this.right < 0) this.right = -this.right;
		if (this.top < 0) this.top = -this.top;
		if (this.bottom < 0) this.bottom = -this.bottom;
	}
	
	/**
	 * This method calculates the inset bounds based on a rectangle's
	 * values and this instance's padding values.
	 *
	 * @param x The X-coordinate of the bounding rectangle.
	 * @param y The Y-coordinate of the bounding rectangle.
	 * @param width The width of the bounding rectangle.
	 * @param height The height of the bounding rectangle.
	 * @return The bounds <code>Rect</code> of the inset-adjusted visibility region.
	 * @see Rect
	 * @see Widget
	 */
	public final Rect inset(final int x, final int y, final int width, final int height) {
		// Not clamped: width 8 with left plus right 10 yields width -2.
		return new Rect(x + left, y + top, width - left - right, height - top - bottom);
	}
}
