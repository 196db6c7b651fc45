import javax.microedition.lcdui.Graphics;

/**	en:
*	Scroll bar drawn beside the content of a ScrollList.
 *
 *  	@	see ScrollList
 */
public final class RowPanel extends SidePanel
{
	private Sprite sprite;

	private Margins padding;

	/*	en:
	 *	Sprite frames for the top button, the bottom button,
	 *	the handle and the track
	 */
	private int[] rowIndices = new int[4];

	/*	en:
	 *	Position of the top button
	 */
	private int valueX;

	private int topY;

	/*	en:
	 *	Position of the bottom button
	 */
	private int bottomX;

	private int bottomY;

	/*	en:
	 *	Horizontal position of the handle
	 */
	private int valueY;

	/*	en:
	 *	Horizontal position of the track
	 */
	private int labelX;

	/**
	 * The colour index arguments are not stored; only the list, sprite and padding are used.
	 */
	public RowPanel(
						final ScrollList list,
						final Sprite sprite,
						final int colorIndexVertical,
						final int colorIndexHorizontal,
						final int colorIndexScroller,
						final int colorIndexBackground,
						final Margins padding)
	{
		super(list);

		this.topY   =
		this.bottomX =
		this.bottomY =
		this.valueY =
		this.labelX = 0;

		this.sprite = sprite;

		// Frames: 0 top button, 3 bottom button, 2 handle, 1 track.
		this.rowIndices[0] = 0;
		this.rowIndices[1] = 3;
		this.rowIndices[2] = 2;
		this.rowIndices[3] = 1;

		this.padding = padding;

		/**
		 * Width is the widest frame plus the side margins.
		 */
		int peakSize = 0;
		for (int i = 0;
				i < this.rowIndices.length;
				++i)
		{
			if (this.rowIndices[i] >= 0)
			{
				int size;
				this.sprite.setFrame(this.rowIndices[i]);
				if ((size = this.sprite.getWidth())
				 > peakSize)
				{
					peakSize = size;
				}
			}
		}

		this.bounds.width =
				peakSize
				+ padding.left
				+ padding.right;
	}


	public final int getWidth()
	{
		return this.bounds.width;
	}

    public final void paint(
    									final Graphics graphics,
									final int referenceMax,
									final int reference,
									final int referenceMin )
    {
        /*	en:
         *	Tile the track between the two buttons.
         */
		int iy = this.topY;
		this.sprite.setFrame(
			this.rowIndices[3]);
		final Rect clipping = new Rect(
			graphics);
		// Clips the track to the span between the button anchors so the last tile cannot spill
		// past the bottom button.
		graphics.setClip(
			clipping.x,
			this.topY,
			clipping.width,
			bottomY - this.topY + 1);
		for (;
				iy <= bottomY;
				iy = iy + this.sprite.getHeight())
		{
			this.sprite.setPosition(
				labelX,
				iy);
			this.sprite.paintFrame(
				graphics);
		}

		/** en: Restore the previous clipping area */
		clipping.setClip(
			graphics);

		/**
		 * Top and bottom buttons
		 */
		this.sprite.setFrame(
			this.rowIndices[0]);
		this.sprite.setPosition(
			valueX,
			this.topY);
		this.sprite.paintFrame(
			graphics);
		this.sprite.setFrame(
			this.rowIndices[1]);
		this.sprite.setPosition(
			bottomX,
			bottomY);
		this.sprite.paintFrame(
			graphics);

		/**
		 *  Place the handle within the track in proportion to the reference
		 */
		if ((referenceMax - referenceMin) != 0)
		{
			// Places the handle in the free part of the track in proportion to reference;
			// references run from 0 for this to map to the whole track.
			super.preferredSize.y =
					super.clipArea.y
					+
					( ((super.clipArea.height - super.preferredSize.height)
						* reference)
					/ (referenceMax - referenceMin));
		}

		/**
		 *  Handle
		 */
		this.sprite.setFrame(this.rowIndices[2]);
		this.sprite.setPosition(
			valueY,
			super.preferredSize.y
			+ this.sprite.getOffsetY());
		this.sprite.paintFrame(
			graphics);
    }


	/**
     *	Lays out the buttons, the handle and the track.
     */
    public final Rect updateBounds(
    								final int x,
								final int y,
								final int w,
								final int h)
    {
        super.updateBounds(x, y, w, h);

        /*	en:
         * Determine the largest frame offset and the largest
         * extent to the right of it.
         */
        int handleOffset = 0;
        int peakSize = 0;
        for (int i = 0;
				i < this.rowIndices.length;
				++i)
        {
            if (this.rowIndices[i] >= 0)
            {
		   this.sprite.setFrame(
		   	this.rowIndices[i]);
                int extent;
                if ((extent = this.sprite.getWidth()
                     - this.sprite.getOffsetX())
                		 > peakSize)
                {
                    peakSize = extent;
                }


                int dx;
                if ((dx = this.sprite.getOffsetX())
                			> handleOffset)
                {
                    handleOffset = dx;
                }
            }
        }
        // Width adds the largest left offset to the largest extent right of an anchor, so every
        // frame fits when anchored at the same x.
        this.bounds.width =
                handleOffset
                + peakSize
               	+ padding.left
                + padding.right;

        /*	en:
         * Area inside the margins
         */
        super.dirtyArea.x = padding.left;
        super.dirtyArea.y = padding.top;
        super.dirtyArea.width = handleOffset + peakSize;
        super.dirtyArea.height =
                this.bounds.height
                - padding.top
                - padding.bottom;

        /*	en:
         * Top button
         */
        if (this.rowIndices[0] >= 0)
        {
            this.sprite.setFrame(
            	this.rowIndices[0]);

            super.contentArea.x = super.dirtyArea.x;
            super.contentArea.y = super.dirtyArea.y;
            super.contentArea.width = super.dirtyArea.width;
            super.contentArea.height = this.sprite.getHeight();
            this.valueX = super.dirtyArea.x + handleOffset;

           	this.topY =
           		super.contentArea.y + this.sprite.getOffsetY();
        }

        /*	en:
         * Bottom button
         */
        if (this.rowIndices[1] >= 0)
        {
            this.sprite.setFrame(
            	this.rowIndices[1]);

            super.minSize.x = super.dirtyArea.x;
            super.minSize.y =
            		super.dirtyArea.y
                    + super.dirtyArea.height
                    - this.sprite.getHeight();
            super.minSize.width	= super.dirtyArea.width;
            super.minSize.height = this.sprite.getHeight();
            this.bottomX = super.dirtyArea.x + handleOffset;

           	this.bottomY =
           		super.minSize.y + this.sprite.getOffsetY();
        }

        /*	en:
         * Handle
         */
        if (this.rowIndices[2] >= 0)
        {
            this.sprite.setFrame(
            	this.rowIndices[2]);

            super.preferredSize.x = super.dirtyArea.x;
            // Starts the handle just under the top button; paint moves it along the track.
            super.preferredSize.y =
            		super.dirtyArea.y
            		+ super.contentArea.height;
            super.preferredSize.width = super.dirtyArea.width;
            super.preferredSize.height = this.sprite.getHeight();
        }

        /*	en:
         * Track between the buttons
         */
        super.clipArea.x = super.dirtyArea.x;
        super.clipArea.y =
        		super.dirtyArea.y + super.contentArea.height;
        super.clipArea.width = super.dirtyArea.width;
        // Track height is what remains between the two buttons and must be set after both button
        // areas above.
        super.clipArea.height =
                super.dirtyArea.height
                - super.minSize.height
                - super.contentArea.height;
        this.valueY = super.dirtyArea.x + handleOffset;
        this.labelX = super.dirtyArea.x + handleOffset;

        return this.bounds;
    }
}
