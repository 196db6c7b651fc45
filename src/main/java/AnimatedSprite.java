import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each frame is six ints: image x, image y, width, height, anchor x, anchor y. The anchor is
 * subtracted from the sprite position when drawing, so x, y name the hotspot.
 */
public final class AnimatedSprite extends Box {

	/**
	 * Constructs a new sprite with the specified source image.
	 * The sprite is a PNG and its supporting SSD file.
	 * The frames are read from the SSD data and the default sequence
	 * numbers the frames in order, starting from zero.
	 *
	 * @param image The source image to use.
	 * @param sequenceData An instance of an <code>InputStream</code>.
	 * @throws IOException It it fails to read the sprite settings.
	 */
	public AnimatedSprite(final Image image, final InputStream sequenceData)
								throws IOException {
		
		super();
		
		/** The image to use. */
		this.image = image;
		
		/** Read the SSD for sprite and anchor data. */
		this.frames = readFrames(sequenceData);
		
		/** Initialize the sequence. */
		this.setSequence(null);
		
		/** Gather the frames into a compressed format. */
		this.packFrames();
	}
	
	/**
	 * Constructs a new sprite with the specified source image and frame width,
	 * height. The anchor offsets of each frame are zero. The image is cut into
	 * a grid of frames and the default sequence numbers the frames in row-order,
	 * starting from zero.
	 *
	 * @param image The source image.
	 * @param width The desired frame width
	 * @param height The desired frame height.
	 * @throws NullPointerException If the image is null.
	 * @throws IllegalArgumentException If the image's width and height is not a
	 *			multiple of <code>width</code> and <code>height</code>.
	 */
	public AnimatedSprite(final Image image, final int width, final int height) throws NullPointerException, IllegalArgumentException {
		super();
		
		this.image = image;

		// A null image throws NullPointerException, a zero frame size ArithmeticException.
		if (image.getHeight() % height != 0 || image.getWidth() % width != 0) {
			throw new IllegalArgumentException("Image size is not a multiple of the frame width/height.");
		}
		
		final int cols = ( image.getWidth() / width );
		final int rows = ( image.getHeight() / height );
		
		final int total = cols * rows;
		
		this.frames = new int[total][6];
		
		for (int i = 0; i < total; i++) {
			
			final int[] frame = this.frames[i];
			
			// Row-major: with 3 columns, frame 4 comes from (width, height).
			frame[0] = ( i % cols ) * width;
			frame[1] = ( i / cols ) * height;
			frame[2] = width;
			frame[3] = height;
			frame[4] = 0;
			frame[5] = 0;
			
		}
		
		this.setSequence(null);
		
		/** Gather the frames into a compressed format. */
		this.packFrames();
		
	}
	
	/** The image they use for the sprite. */
	public Image image;
	
	/** The bounding boxes of the frames in the image. */
	public int[][] frames;
	
	/** A sequence of indices defining the order of rendering. */
	public int[] sequence;
	
	/** The current index in the sprite sequence. */
	public int frameIndex;
	
	/** The packed X and Y coordinates of the frames in the image. */
	private int[] packedPos;
	
	/** The packed anchor X and Y coordinates of the frames in the image. */
	private int[] packedAnchor;
	
	/** The packed coordinates and anchors of the frames in the image. */
	private long[] packedFrames;
	
	/**
	 * A method that packs the frame information into a more efficient form.
	 */
	private void packFrames() {
		this.packedPos = new int[this.frames.length];
		this.packedAnchor = new int[this.frames.length];
		this.packedFrames = new long[this.frames.length];
		for (int i = 0; i < this.frames.length; i++) {
			
			final int[] frame = this.frames[i];
			
			this.packedPos[i] = ( ( frame[0] << 16 ) | frame[1] );
			this.packedAnchor[i] = ( ( frame[4] << 16 ) | ( frame[5] & 0xffff ) );
			// x in bits 48-63, y in 32-47, anchors in 16-31 and 0-15; x and y must lie in
			// 0..65535, anchors in -32768..32767.
			this.packedFrames[i] = ( ( (long)frame[0] << 48 ) | ( (long)frame[1] << 32 ) | ( ( frame[4] & 0xffffL ) << 16 ) | ( frame[5] & 0xffffL ) );

		}
	}
	
	/**
	 * A private method to read the SSD file.
     *
     * @param ins The specified InputStream
	 */
	private static int[][] readFrames(final InputStream ins) throws IOException {
		final DataInputStream data = new DataInputStream(ins);
		// A count then six ints per frame, all big-endian; a short stream throws EOFException, a
		// negative count NegativeArraySizeException.
		final int[][] sequence = new int[data.readInt()][6];
		for (int i = 0; i < sequence.length; i++) {
			final int[] frame = sequence[i];
			for (int j = 0; j < 6; j++) {
				frame[j] = data.readInt();
			}
		}
		
		return sequence;
	}
	
	/**
	 * Draws the current frame of the animation onscreen with
	 * the specified graphics context and a positional offset.
	 *
	 * @param graphics The graphics object to draw into.
	 */
	public final void drawFrame(final Graphics graphics) {
		
		final long packed = this.packedFrames[this.sequence[this.frameIndex]];
		
		// Low 32 bits hold the anchors, high 32 the image position.
		final int packedAnchor = (int) packed;
		final int coords = (int) (packed >>> 32 );
		
		// << 16 >> 16 sign-extends the low half, so a stored 0xFFFD anchor y gives -3.
		GraphicsUtil.drawImageAligned(graphics, this.image,
										coords >>> 16,
										coords & 0xffff,
										super.width,
										super.height,
										super.x - (packedAnchor >> 16),
										super.y - (packedAnchor << 16 >> 16),
										0);
		
	}
	
	/**
	 * A private method which sets the frame dimensions.
	 */
	private void applyFrame() {
		// drawFrame uses these dimensions, so they must be refreshed on every frame change.
		final int[] frame = this.frames[this.sequence[this.frameIndex]];

		super.width = frame[2];
		super.height = frame[3];
	}
	
	/**
	 * Sets the current frame to the specified frame.
	 *
	 * @param index The index of the current frame.
	 * @throws IndexOutOfBoundsException if the frame is not a valid frame index
	 *         in the current sequence.
	 * @see Box
	 */
	public final void setFrame(final int index) {
		// Same index returns early, so dimensions are not re-read.
		if (index == this.frameIndex) {
			return;
		}
		
		// Bounds are the sequence length, not the frame count.
		if (index < 0 || index >= this.sequence.length) {
			throw new IndexOutOfBoundsException();
		}
		this.frameIndex = index;

		this.applyFrame();
	}
	
	/**
	 * Sets the current frame sequence for rendering.
	 *
	 * @param sequence The frame indices to use, or null for all frames in order.
	 * @throws ArrayIndexOutOfBoundsException If the sequence refers to a missing frame.
	 * @throws IllegalArgumentException If the sequence is empty.
	 */
	private void setSequence(final int[] sequence) throws ArrayIndexOutOfBoundsException {
		final int len = this.frames.length;
		
		int i;
		if (sequence != null) {
			final int seqLen = sequence.length;
			
			//Check for out of bounds array values
			for (i = 0; i < seqLen; i++) {
				if (sequence[i] < 0 || sequence[i] >= len) {
					throw new ArrayIndexOutOfBoundsException();
				}
			}
			// i is still 0 only for an empty array, checked after the bounds loop.
			if (i < 1) {
				throw new IllegalArgumentException();
			}
			
			this.sequence = sequence;
		} else {
			this.sequence = new int[len];
			for (i = 0; i < this.sequence.length; i++) {
				this.sequence[i] = i;
			}
		}
		
		//Set frame index to 0
		this.frameIndex = 0;

		// Needs at least one frame, or the index lookup throws.
		this.applyFrame();
	}
	
	/**
	 * A helper for finding the current hotspot offset.
	 *
	 * @return The X-offset of the hotspot for the frame.
	 */
	public final int getOffsetX() {
		// Indexes frames directly; setSequence is only called with null here, so the sequence is
		// the identity and this matches drawFrame.
		return this.frames[this.frameIndex][4];
	}
	
	/**
	 * A helper for finding the current hotspot offset.
	 *
	 * @return The Y-offset of the hotspot for the frame.
	 */
	public final int getOffsetY() {
		return this.frames[this.frameIndex][5];
	}
	
}
