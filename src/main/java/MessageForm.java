import javax.microedition.lcdui.Graphics;

public final class MessageForm extends Form

{
	//*********
	// State. 
	//*********

	// Font for the titles and the loading message.
	private static BitmapFont  defaultFont     = null;

	// Contents of the left and right titles (optional).
	private String         title  = null,
	message = null;

	private int            offsetX = -1,
	offsetY = -1;

	private int            maxWidth     = -1,
	scrollMask   = 0x2000,
	cursorX      = -1,
	cursorY      = -1,
	cursorWidth  = -1;

	private static int     transitionCount = 0;

	// Title margins, shared by all forms.
	private static Margins titleStyle      = DEFAULT_INSETS;

	private Style          headerStyle     = null;

	private boolean hiding = false;

	//**************
	// Constructor. 
	//**************
	public MessageForm(int screenWidth, int screenHeight)
	{
		super(-1, -1);
		// The forms share one font, loaded by the first of them.
		if (defaultFont == null)
			defaultFont = ResourceLoader.loadFont("/medium.bff");
	}

	//*************
	// Form setup. 
	//*************

	public final void  setup(int      zOrder,
			int      formFlags,
			String   title,
			int      maxWidth,
			int      scrollMask,
			int      cursorX,
			String   cursorY,
			int      cursorWidth
	)
	{
		this.offsetX    = 0;
		this.offsetY   = 0;
		this.maxWidth   = maxWidth;
		this.cursorX = 0;
		this.cursorY = 0;
		this.cursorWidth= cursorWidth;

		this.title      = title;
		this.message    = cursorY;



		setState(2);
	}


	//**************************
	// Selectable child lookup. 
	//**************************

	public  final int   measure(int directions,int accelerationMagnitude
	)
	{
		Component selectedChild = null;

		// Let the selected child handle the input first.
		if ((selectedIndex != -1) &&
				((directions & 0x2000) == 0 || maxWidth == Integer.MAX_VALUE - 3) &&
				((directions & 0x4000) == 0 || cursorWidth == Integer.MAX_VALUE - 3) &&
				(selectedChild = getChild(selectedIndex)).measure(directions, accelerationMagnitude) == 0)
		{
			// The child handled it; take over its state.
			raiseState(selectedChild.getState());
			// Returns 0 when the input was handled and 1 when it was not.
			return 0;
		}

		// Otherwise move the selection in the given direction.
		{
			int nextIndex = -1;
			// Bit 2 moves the selection backwards and bit 0x40 moves it forwards. The search
			// starts from 0.
			if ((directions & 2) != 0)
				nextIndex = findPrevSelectable(0);
			else if ((directions & 0x40) != 0)
				nextIndex = findNextSelectable(0);

			if (nextIndex != -1)
			{
				setSelectedIndex(nextIndex);
				return 0;
			}
		}

		// Not handled.
		return 1;
	}

	//*****************
	// Paint the form. 
	//*****************

	public  final void  paint(Graphics g)
	{
		// Paint the main contents.
		if (transitionState == 3)
		{ // Loading...
			g.setColor(0x000000);
			g.fillRect(0, 0, bounds.width, bounds.height);
			defaultFont.drawString(g, "LOADING", bounds.width / 2, bounds.height / 2, 3, 0);
		}
		else
		{


			if (transitionState == 0)
			{
				paintTitles(g);
			}
			else if ((transitionState == 1) || (transitionState == 2))
			{ // Transition.

				// Grid line thickness from the transition progress.
				int frame = ((progress) << 4) / 100;
				// Only even values paint. On an odd value nothing at all is drawn in that frame.
				if (frame / 2 << 1 == frame)
				{
					// Paint the contents and titles.
					paintTitles(g);

					// Cover the whole scene with a grid.
					g.setColor(0x000000);

					// Vertical lines.
					for (int x = -(frame / 2); x < bounds.width; x += 16)
						g.fillRect(x, 0, frame, bounds.height);

					// Horizontal lines.
					for (int y = -(frame / 2); y < bounds.height; y += 16)
						g.fillRect(0, y, bounds.width, frame);
				}
			}
		}
	}


	private void   paintTitles(Graphics g)
	{
		int state = getState();
		super.paint(g);

		// Display the titles below the form while in states 2 and 3.
		if ((state == 2) || (state == 3))
		{
			// Restrict font painting to header size.
			Rect oldClip = Rect.fromGraphicsClip(g);
			g.setClip(bounds.x, bounds.y + bounds.height, bounds.width, 0);

			// Draw title and message.
			if (title != null)
				defaultFont.drawString(g, title, bounds.x + titleStyle.left, bounds.y + bounds.height + titleStyle.top + defaultFont.getBaseline(), Graphics.TOP | Graphics.LEFT, 0);
			if (message != null)
				defaultFont.drawString(g, message, bounds.x + bounds.width - titleStyle.right - 1, bounds.y + bounds.height + titleStyle.top + defaultFont.getBaseline(), Graphics.TOP | Graphics.RIGHT, 0);

			// Restore the clip for normal painting of subsequent components.
			oldClip.setClip(g);
		}
	}


	//****************
	// Form updating. 
	//****************

	public  final void  update(long ticks, long deltaTicks
	)
	{
		super.update(ticks, deltaTicks);

		// While transitioning, switch to the loading state.
		if ((transitionState == 1) || (transitionState == 2))
		{
				setState(3);
		}
	}

	//********************
	// Layout engine API. 
	//********************

	// Group layout.
	public  final void  layoutSize(int parentWidth, int parentHeight
	)
	{
		int topChildIndex = -1;
		super.layoutSize(parentWidth, parentHeight);

		{
			int oy = 0;
			parentHeight = contentBounds.height;

			// The selection is recomputed on every layout and goes to the first selectable child
			// in order.
			selectedIndex = -1;
			Rect bounds;
			for (int i = 0; i < children.size(); i++)
			{
				Component child = getChild(i);
				if ((selectedIndex == -1) && child.isSelectable())
					selectedIndex = i;

				// Only the first child with z-order 1 is held back. It is laid out after the other
				// children have claimed their space.
				if ((child.getZOrder() == 1) && (topChildIndex < 0))
					topChildIndex = i;
				else
				{
					// Each child gets the height left below the stacked children. Children with
					// z-order 2 are sized here and placed later.
					child.layoutSize(contentBounds.width, parentHeight - oy);
					bounds = child.getBounds();
					if (child.getZOrder() == 0)
					{ // Stack the child below the previous ones.
						child.setPosition((contentBounds.width - bounds.width) / 2, oy);
						oy += bounds.height;
					}
				}
			}

			// Layout the "docked bottom" elements from last to first.
			for (int i = children.size() - 1; i >= 0; i--)
			{
				Component child = getChild(i);
				bounds = child.getBounds();

				if (child.getZOrder() == 2)
				{
					parentHeight -= bounds.height;
					child.setPosition((contentBounds.width - bounds.width) / 2, parentHeight);
				}
				else
					break;
			}

			// Position the top element in the middle of the remaining space.
			if (topChildIndex >= 0)
			{
				Component child = getChild(topChildIndex);
				child.layoutSize(contentBounds.width, parentHeight - oy);
				// Centred horizontally, and vertically within the space between the stacked
				// children and the docked ones.
				child.setPosition((contentBounds.width -  child.getBounds().width) / 2, oy + (parentHeight - oy - child.getBounds().height) / 2);
				// Set it as default selection if there's none.
				if ((selectedIndex == -1) && child.isSelectable())
				{
					selectedIndex = topChildIndex;
					child.setSelected(true);
					selectable = true;
				}
			}
		}

		setState(2);
	}
}
