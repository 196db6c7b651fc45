import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A collection of useful rendering methods.
 *
 */
public final class GraphicsUtil {
	
	/**
	 * Draws an aligned image within the current clip region.
	 *
	 * @param graphics The graphics object for drawing.
	 * @param image The image to draw.
	 * @param sx The X-coordinate of the upper-left in the image.
	 * @param sy The Y-coordinate of the upper-left in the image.
	 * @param width The width of the sprite's frame.
	 * @param height The height of the sprite's frame.
	 * @param x The X-position on the canvas.
	 * @param y The Y-position on the canvas.
	 * @param anchor The anchor point (e.g., lower left corner, etc.).
	 */
	public static final void drawImageAligned(final Graphics graphics, final Image image, final int sx, final int sy, final int width, final int height, int x, int y, final int anchor) {
		// 0 and 0x14 (TOP | LEFT) need no shift; RIGHT wins over HCENTER and BOTTOM over VCENTER,
		// and odd sizes round down, so width 7 centered moves 3.
		if (anchor != 0 && anchor != (Graphics.TOP | Graphics.LEFT)) {
			if ( (anchor & Graphics.RIGHT) != 0) {
				x -= width;
			}
			else if ( (anchor & Graphics.HCENTER) != 0) {
				x -= width / 2;
			}
			if ( (anchor & Graphics.BOTTOM) != 0) {
				y -= height;
			}
			else if ( (anchor & Graphics.VCENTER) != 0) {
				y -= height / 2;
			}
		}

		// Transform 0 and anchor 0 draw the region untransformed from its top-left corner, the
		// point computed above.
		graphics.drawRegion(image, sx, sy, width, height, 0, x, y, 0);
	}

	/**
	 * Fills a rectangle with a vertical or horizontal color gradient.
	 *
	 * @param graphics The graphics object used to draw with.
	 * @param x The X-coordinate of the rectangle.
	 * @param y The Y-coordinate of the rectangle.
	 * @param width The width of the rectangle.
	 * @param height The height of the rectangle.
	 * @param startColor The first color.
	 * @param endColor The last color.
	 * @param step The size of each color band.
	 * @param dir The direction flags.
	 */
	public static final void fillGradient( final Graphics graphics, final int x, final int y, final int width, final int height, final int startColor, final int endColor, final int step, final int dir ) {
		int r = 0, g = 0, b = 0;
		
		// TOP or BOTTOM picks vertical bands, else LEFT or RIGHT horizontal; with none of these
		// nothing is drawn.
		if ( ( ( dir & Graphics.TOP ) == Graphics.TOP )
		     || ( ( dir & Graphics.BOTTOM ) == Graphics.BOTTOM ) ) {
			final int max = height;
			
			int startg;
			int endg;
			int startb;
			int endb;

			int startr = ( startColor >> 16 ) & 0xff;
			int endr = ( endColor >> 16 ) & 0xff;
			startg = ( startColor >> 8 ) & 0xff;
			endg = ( endColor >> 8 ) & 0xff;
			startb = startColor & 0xff;
			endb = endColor & 0xff;
			
			int i = 0;
			// BOTTOM swaps the colors, so startColor ends at the bottom.
			if ( ( dir & Graphics.BOTTOM ) == Graphics.BOTTOM ) {
				i = startr;
				startr = endr;
				endr = i;
				i = startg;
				startg = endg;
				endg = i;
				i = startb;
				startb = endb;
				endb = i;
			}
			
			// step must be positive or the loop never ends; a zero height skips it, avoiding
			// division by zero.
			for (i = 0; i < max; i+=step) {
				// Linear blend at the band's top: with max 100, i 50 is the midpoint, and endColor
				// itself is never reached.
				r = ( ( ( endr * i ) + ( startr * ( max - i ) ) ) / max );
				g = ( ( ( endg * i ) + ( startg * ( max - i ) ) ) / max );
				b = ( ( ( endb * i ) + ( startb * ( max - i ) ) ) / max );
	
				graphics.setColor( ( r << 16 ) + ( g << 8 ) + b );
				// The last band is cut to fit: height 5 with step 2 fills 2, 2, 1.
				if ( ( i + step ) <= max ) {
					graphics.fillRect( x, y + i, width, step );
				}
				else {
					graphics.fillRect( x, y + i, width, max - i );
				}
			}
		}
		else if ( ( ( dir & Graphics.LEFT ) == Graphics.LEFT )
		     || ( ( dir & Graphics.RIGHT ) == Graphics.RIGHT ) ) {
			final int max = width;
			
			int startr = ( startColor >> 16 ) & 0xff;
			int endr = ( endColor >> 16 ) & 0xff;
			int startg = ( startColor >> 8 ) & 0xff;
			int endg = ( endColor >> 8 ) & 0xff;
			int startb = startColor & 0xff;
			int endb = endColor & 0xff;
			
			int i;
			if ( ( dir & Graphics.RIGHT ) == Graphics.RIGHT ) {
				i = startr;
				startr = endr;
				endr = i;
				i = startg;
				startg = endg;
				endg = i;
				i = startb;
				startb = endb;
				endb = i;
			}
			
			for (i = 0; i < max; i+=step) {
				r = ( ( ( endr * i ) + ( startr * ( max - i ) ) ) / max );
				g = ( ( ( endg * i ) + ( startg * ( max - i ) ) ) / max );
				b = ( ( ( endb * i ) + ( startb * ( max - i ) ) ) / max );
	
				graphics.setColor( ( r << 16 ) + ( g << 8 ) + b );
				if ( ( i + step ) <= max ) {
					graphics.fillRect( x + i, y, step, height );
				}
				else {
					graphics.fillRect( x + i, y, max - i, height );
				}
			}
		}
	}
}
