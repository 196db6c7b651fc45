import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//
// A sprite is made up of multiple source rectangles of one image,
// shown through a frame sequence.
public final class Sprite extends Box

{
	//*********
	// State. 
	//*********

	private Image image;      // Graphic source.
	/**
	 * The stream constructor reads a count and then six ints per frame, in this order.
	 */
	private int[][] frames;        // Source rectangles (x, y, w, h, origin x, origin y).

	private int[] sequence;             // Current frame sequence.
	private int current;      // Current frame from sequence.

	//*******************
	// Optimized frames. 
	//*******************

	// Optimized source rectangles:
	// - Offset:      (x             << 16) | y
	// - Origin:      (originOffsetX << 16) | originOffsetY
	private int[] packedOffsets, packedOrigins;

	// Optimized source rectangles:
	// - x, y, origin x and origin y, 16 bits each.
	private long[] packedKeys;

	//**************
	// Constructor.
	//**************
	public Sprite(Image image,
			InputStream frameDefinitions
	) throws IOException
	{
		this.image = image;

		DataInputStream dis = new DataInputStream(frameDefinitions);

		// Initialize frames.
		int count = dis.readInt();
		// Each frame holds x, y, w, h, origin x, origin y.
		int[][] _frames = new int[count][6];
		for (int f = 0; f < count; f++)
		{
			int[] frame = _frames[f];
			for (int i = 0; i < 6; i++)
				frame[i] = dis.readInt();
		}
		frames = _frames;

		// Setup the full sequence.
		resetSequence(null);
		buildPacked();
	}

	public Sprite(Image _image, int frameWidth, int frameHeight)
	{
		image = _image;

		// Check image.
		if (image.getHeight() % frameHeight != 0 || image.getWidth() % frameWidth != 0)
			throw new IllegalArgumentException("Image size is not a multiple of the frame width/height.");

		// Setup frames.
		int columns = image.getWidth() / frameWidth;

		int count = columns * (image.getHeight() / frameHeight);
		frames = new int[count][6];
		for (int f = 0; f < count; f++)
		{
			// Frame coordinates.
			int[] frame = frames[f];
			// Frames run row by row. Example: with 4 columns, frame 5 is at column 1, row 1.
			frame[0] = (f % columns) * frameWidth;
			frame[1] = (f / columns) * frameHeight;

			// Logical dimensions.
			frame[2] = frameWidth;
			frame[3] = frameHeight;

			// Origin shift.
			frame[4] = 0;
			frame[5] = 0;
		}

		// Setup the full sequence.
		resetSequence(null);
		buildPacked();
	}

	//**************************
	// Optimized frame caching. 
	//**************************

	private void   buildPacked()
	{
		packedOffsets 	= new int [frames.length];
		packedOrigins 	= new int [frames.length];
		packedKeys    	= new long[frames.length];
		for (int i = 0; i < frames.length; i++)
		{
			int[] frame = frames[i];
			// x and y must fit in 16 bits. A negative or larger y would overwrite the x bits.
			packedOffsets [i  ] =  (frame[0] << 16)             | frame[1];
			// The origins are masked so that a negative x origin cannot spill into other bits.
			// Example: -3 is stored as 0xFFFD.
			packedOrigins [i  ] = ((frame[4] << 16) & 0xFFFF0000) |(frame[5] & 0x0000FFFF);
			packedKeys    [i  ] = (((long)frame[0]) << 48) | ((long)frame[1] << 32) | (((long)frame[4]) & 0x0000FFFF) << 16 | ((long)frame[5]) & 0x0000FFFF;
		}
	}


	//*****************
	// Paint the sprite.
	//*****************
	public  final void  paintFrame(Graphics g
	)
	{
		// x is bits 48 to 63 and y is bits 32 to 47, unpacked unsigned. The origins are
		// sign-extended by the >> 16 and the short cast, so a stored 0xFFFD comes back as -3.
		long key = packedKeys[sequence[current]];
		Painting.drawImageAligned(g, image, (int)(key >>> 32) >>> 16, (int)(key >>> 32) & 0x0000FFFF, width, height, x - (((int)key) >> 16), y - ((short)key), 0);

	}

	//**************
	// Animation. 
	//**************

	private void  updateCurrentFrame()
	{
		int[] frame = frames[sequence[current]];
		width = frame[2];
		height = frame[3];
	}

	public  final void  setFrame(int newFrame
	)
	{
		if (newFrame == current)
			return;  // Nothing to do.

		// newFrame indexes the sequence, not the frame array.
		if ((newFrame < 0) || (newFrame >= sequence.length))
			throw new IndexOutOfBoundsException("Index: " + newFrame);

		current = newFrame;
		updateCurrentFrame();
	}

	//*****************
	// Frame sequence. 
	//*****************

	private void resetSequence(int[] newSequence)
	{
		// The argument is ignored. The sequence always becomes the identity order 0 to
		// frames.length - 1, restarting at position 0.
		sequence = new int[frames.length];
		for (int i = 0; i < sequence.length; i++)
			sequence[i] = i;

		current = 0;
		updateCurrentFrame();
	}



	//**************
	// Access.
	//**************
	public  final int[][] getFrames()
	{
		return frames;
	}
	public  final int   getOffsetX()
	{ return frames[current][4]; }
	public  final int   getOffsetY()
	{ return frames[current][5]; }

}
