import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single canvas for the whole app; state3 picks the screen: 0 logo, 1 start, 2 sound pad, 3 timer
 * setup, 4 countdown, 5 menu.
 */
public final class GameCanvas extends Component
{
	private int state3 = 0;
	private long timeLeft;
	private BitmapFont font;
	private ScrollList menu;
	private Random random;
	private int soundCount;
	private int[] soundIds;
	private long flashTimer;
	private boolean pendingPlay;
	private int timerValue;
	private Sprite avatar;
	private Sprite numbers;
	private Sprite timer;
	private Sprite icons;
	private Sprite scrollbar;
	private int margin;
	private int iconWidth;
	private int offset;
	private int digitWidth;
	private int holdTime;
	private int holdFlags;
	private int holdAccum;
	private Image logo;
	private int padding;

	/**
	 * Entry i of the menu shows label flagOrder[i] with flag frame flagSlots[i], so the first two
	 * labels appear swapped.
	 */
	private int[] flagOrder = {
		1,
		0,
		2,
		3,
		4
	};

	private int[] flagSlots = {
		0,
		1,
		2,
		3,
		4
	};
	private int bounceScale;
	private int tickRemainder;

	/**	 en:Constructor */
	public GameCanvas()
	{
		super(
			-1,
			-1);
		// Doubles as the logo display time: update subtracts elapsed ms and leaves state 0 once it
		// drops below zero.
		timeLeft = 1500L;
		random = new Random();
		soundCount = 9;
		soundIds = new int[soundCount];
		// Counts down from 1500 ms after a sound starts; drawAvatar animates from the time elapsed
		// since then.
		flashTimer = -1L;
		pendingPlay = true;
		timerValue = 0;
		margin = 2;
		iconWidth = 0;
		offset = 10;
		digitWidth = 0;
		holdTime = 0;
		holdFlags = 0;
		holdAccum = 0;
		padding = 0;
		bounceScale = 0;

		/*	en:
		* First, load the font
		*/
		font = ResourceLoader.loadFont(
			"/medium.bff");

		/*	en:
		* Second, load sprites
		*/
		try
		{
			/*	en:
			* Logo
			*/
			logo = Image.createImage(
				"/bitforge.png");

			/*	en:
			* Read character animations
			*/
			avatar = new Sprite(
				Image.createImage(
					"/avatar.png"),
				getClass().getResourceAsStream(
					"/avatar.ssd"));

			/*	en:
			* Read the counter's numerals
			*/
			numbers = new Sprite(
				Image.createImage(
					"/numbers.png"),
				getClass().getResourceAsStream(
					"/numbers.ssd"));

			/*	en:
			* Read the timer frames
			*/
			timer = new Sprite(
				Image.createImage(
				"/timer.png"),
				getClass().getResourceAsStream(
					"/timer.ssd"));

			/*	en:
			* Read the buttons' icons
			*/
			icons = new Sprite(
				Image.createImage(
					"/icons.png"),
				getClass().getResourceAsStream(
					"/icons.ssd"));

			/*	en:
			* Read the scroll bar frames
			*/
			scrollbar = new Sprite(
				Image.createImage(
					"/scrollbar.png"),
				getClass().getResourceAsStream(
					"/scrollbar.ssd"));

			/*	en:
			* Determine the size of different sprites to help in layout
			*/
			digitWidth = maxFrameWidth(numbers);
			// Both widths walk every frame and leave the sprite set to frame 0, which is reset
			// explicitly below anyway.
			iconWidth = maxFrameWidth(icons);
		}
		catch (IOException ex)
		{
		}

		/*	en:
		* Third, load the sounds.
		*/
		SoundPlayer.resetVolume(5);
		// If a sound fails to load, soundCount is cut to that index so playSound ignores it and
		// random picks stay below it.
		for (int i = 0; i < soundCount; ++i)
		{
			try
			{
				soundIds[i] = SoundPlayer.loadSound(
										"/sound" + i,
										(byte)3);
			}
			catch (Exception ex)
			{
				// Later iterations may still load sounds, but those past the cut are never played.
				soundCount = i;
			}
		}

		/*	en:
		* Fourth, create the menu
		*/
		menu = new ScrollList(
			-1,
			-1,
			true,
			false);
		menu.setInsets(
			new Margins(5, 5, 5, 5));
		menu.setScrollStep(
			font.getLineHeight());

		/*	en:
		* Load the flags, five frames stacked vertically
		*/
		Image image = null;
		try
		{
			image = Image.createImage(
				"/flags.png");
		}
		catch (IOException e)
		{
		}
		// Five flag frames stacked vertically, so each frame is one fifth of the image height.
		Sprite flags = new Sprite(
			image,
			image.getWidth(),
			image.getHeight() / 5);

		/*	en:
		* Create a button for each flag.
		*/
		for (int i = 0; i < flagOrder.length; ++i)
		{
			SoundButton button = new SoundButton(
				SoundMachineMIDlet.labels[
					flagOrder[i]],
				flags,
				flagSlots[i],
				2,
				font);
			button.setInsets(
				new Margins(
					2, 2, 2, 2));
			menu.addChild(
				button,
				100);
		}

		/*	en:
		* Add the last entry at the end of the list
		*/
			final int i = 1;
		TextButton label = new TextButton(
		 	-1,
			-1,
			"\u00ac"
				+ SoundMachineMIDlet.labels[5],
			font,
			1);
		// Set with one-pixel insets, unlike the two-pixel flag buttons.
		label.clipToBounds = true;
		label.setInsets(
			new Margins(i, i, i, i));
		menu.addChild(
			label,
			100);

		/*	en:
		* Create the scroll bar to go along the menu.
		*/
		RowPanel sidePanel = new RowPanel(
			menu,
			scrollbar,
			0,
			3,
			2,
			1,
			new Margins(2, 2, 2, 2));
		menu.setSidePanel(
			sidePanel);

		selectable = true;

		/*	en:
		* Start the avatar at its first frame.
		*/
		avatar.setFrame(0);

		/*	en:
		* Bounce amplitude derived from the avatar height.
		*/
		bounceScale = avatar.getHeight() / 33;
	}

	/** en:	Return the width of the widest sprite frame. */
	private static int
		maxFrameWidth(
			Sprite sprite)
	{
		int width = 0;

		/** en: Number of frames. */
		int length = sprite.getFrames().length;
		while (--length >= 0)
		{
			/** en: Width of one frame. */
			int iwidth;

			sprite.setFrame(length);
			if ((iwidth = sprite.getWidth()) > width)
			{
				width = iwidth;
			}
		}
		return width;
	}

	public final void paint(
			Graphics graphics)
	{
		graphics.fillRect(
			0, 0,
			bounds.width, bounds.height);
		Painting.fillGradient(
			graphics,
			0,
			0,
			bounds.width,
			bounds.height,
			0xaec700,
			0x758e0e,
			2,
			16);
		// The logo screen paints over the gradient with black; the other screens keep it.
		switch (state3)
		{
			case 0:
				graphics.setColor(
					0x000000);
				graphics.fillRect(
					0, 0,
					bounds.width, bounds.height);
				Painting.drawImageAligned(
					graphics, logo, 0, 0, logo.getWidth(), logo.getHeight(),
					bounds.width / 2,
					bounds.height / 2 ,
					0x3);
				break;

			case 1:
				drawAvatar(
					graphics);
				timer.setFrame(
					0);
				timer.setPosition(
					bounds.width / 2,
					timer.getHeight() / 3);
				timer.paintFrame(
					graphics);
				drawIcon(
					graphics,
					1,
					true);
				drawIcon(
					graphics,
					3,
					false);
				break;

			case 2:
				drawAvatar(
					graphics);
				drawIcon(
					graphics,
					4,
					true);
				drawIcon(
					graphics,
					2,
					false);
				break;

			case 3:

				/*
				* en: Draw the clock background
				*/
				timer.setPosition(
					bounds.width / 2,
					bounds.height / 2);
				timer.setFrame(
					4);
				timer.paintFrame(
					graphics);

				/*
				*	en: Shown while the value can still grow.
				*/
				if (timerValue < 5999)
				{
					timer.setFrame(
						2);
					timer.paintFrame(
						graphics);
				}

				/*
				 * en: Shown while the value can still shrink.
				 */
				if (timerValue > 0)
				{
					timer.setFrame(
						3);
					timer.paintFrame(
						graphics);
				}

				/*
				* en: Draw the title frame in the corner
				*/
				timer.setPosition(
					offset,
					offset);
				timer.setFrame(
					1);
				timer.paintFrame(
					graphics);

				/*
				* en: Draw the timer.
				*/
				drawTimer(
					graphics,
					timerValue,
					bounds.width / 2,
					bounds.height / 2);
				drawIcon(
					graphics,
					1,
					true);
				drawIcon(
					graphics,
					0,
					false);
				break;

			case 4:
				drawAvatar(
					graphics);

				/*
				* en: Show the remaining time while it is above zero.
				*/
				final int seconds = (int)(timeLeft / 1000L) + 1;
				if (timeLeft > 0L)
				{
					timer.setFrame(
						4);
					final int y = bounds.height - timer.getHeight();
					timer.setPosition(
						bounds.width / 2,
						y);
					timer.paintFrame(
						graphics);
					drawTimer(
						graphics,
						seconds,
						bounds.width / 2,
						y);
				}
				drawIcon(
					graphics,
					0,
					false);
				break;

			/*
			 * en: Draw the menu
			 */
			case 5:
				graphics.setClip(
					0, 0,
					menu.getBounds().width,
					menu.getBounds().height);
				menu.setState(
					3);
				menu.paint(
					graphics);
				graphics.setClip(
					0, 0,
					bounds.width, bounds.height);
				drawIcon(
					graphics,
					0,
					false);
				break;
		}
	}

	/*	en:
	 * Draw the dancer character animation sprite
	 */
	private void drawAvatar(Graphics graphics)
	{
		avatar.setPosition(
			bounds.width / 2,
			bounds.height / 2);
		// While no sound runs, flashTimer is at or below zero, so elapsed is at least 1500 and
		// both bounce branches stay idle.
		final long elapsed = 1500L - flashTimer;
		if (flashTimer > 0L)
		{
			if (elapsed > 500L)
			{
				final long x = (elapsed - 500L);
				// Maps elapsed ms to a fixed-point angle; 102946 in 16.16 is about 1.57, so 1000
				// ms after the first 500 give roughly 11 quarter turns.
				long y = FixedMath.sin(
					x * 102946L * 11L / 1000L);
				avatar.setPosition(
					bounds.width / 2,
					bounds.height / 2
						+ FixedMath.toInt(y * bounceScale)
						+ bounceScale);
			}
		}
		avatar.setFrame(
			1);
		avatar.paintFrame(
			graphics);

		/*
		*	en: Bounce during the first 500 ms.
		*/
		if (elapsed < 500L)
		{
			// Over the first 500 ms the angle runs from 0 to 205892, about pi in 16.16, so the
			// frames lift and come back once.
			final long x = (elapsed * 205892L / 500L);
			final long y = FixedMath.sin(
				x);
			avatar.setPosition(
				bounds.width / 2,
				bounds.height / 2
					+ FixedMath.toInt(y * bounceScale)
					+ bounceScale);
		}
		else
		{
			avatar.setPosition(
				bounds.width / 2,
				bounds.height / 2);
		}
		avatar.setFrame(
			2);
		avatar.paintFrame(
			graphics);
		avatar.setFrame(
			3);
		avatar.paintFrame(
			graphics);

		avatar.setPosition(
			bounds.width / 2,
			bounds.height / 2);
		avatar.setFrame(
			0);
		avatar.paintFrame(
			graphics);

		/*
		* en: Switch extra frames every 125 ms
		*/
		if (elapsed < 500L)
		{
			int i;
			// 500 ms split into four 125 ms steps shows frames 6 to 9; the last step also draws
			// frames 10 and 11.
			if ((i = (int)(elapsed / 125L)) < 4)
			{
				avatar.setFrame(
					i + 6);
				avatar.paintFrame(
					graphics);

				/*
				* 	en: The last step adds two more frames
				*/
				if (i == 3)
				{
					avatar.setFrame(
						i + 6 + 1);
					avatar.paintFrame(
						graphics);
					avatar.setFrame(
						i + 6 + 2);
					avatar.paintFrame(
						graphics);
				}
			}
		}
	}

	/*	en:
	* Draw lower left/right buttons
	*/
	private void drawIcon(
			Graphics graphics,
			int no,
			boolean left)
	{
		icons.setFrame(
			no);
		final int x = left
						? margin + iconWidth / 2
						: bounds.width - margin - iconWidth / 2;
		final int y = bounds.height - margin;
		icons.setPosition(
			x,
			y);
		icons.paintFrame(
			graphics);
	}

	/*	en:
	* Draw clock numbers as mm:ss */
	private void drawTimer(
			Graphics graphics,
			int value,
			int cx,
			int cy)
	{
		// Value is in seconds, shown as mm:ss; with a maximum of 5999 the minutes stay below 100,
		// so minutes / 10 is a single digit.
		final int minutes = value / 60;
		final int seconds = value - minutes * 60;

		/*
		* 	en: Digits of minutes
		*/
		numbers.setPosition(
			cx - 2 * digitWidth, cy);
		numbers.setFrame(
			minutes / 10);
		numbers.paintFrame(
			graphics);
		numbers.move(
			digitWidth,
			0);
		numbers.setFrame(
			minutes % 10);
		numbers.paintFrame(
			graphics);

		/*
		* 	en: Frame 10 is the separator
		*/
		numbers.move(
			digitWidth,
			0);
		numbers.setFrame(
			10);
		numbers.paintFrame(
			graphics);

		/*
		*	en: Digits of seconds
		*/
		numbers.move(
			digitWidth,
			0);
		numbers.setFrame(
			seconds / 10);
		numbers.paintFrame(
			graphics);
		numbers.move(
			digitWidth,
			0);
		numbers.setFrame(
			seconds % 10);
		numbers.paintFrame(
			graphics);
	}

	/**
	 * Handles a key bit mask for the current screen; the return value is always 0 except when
	 * passed on to the menu.
	 */
	public final int measure(int i, int j)
	{
		switch (state3)
		{
			case 1:
				if ((i & 0x2000) != 0)
				{
					state3 = 2;
					setState(
						3);
				}
				if ((i & 0x4000) != 0)
				{
					state3 = 5;
					setState(
						3);
				}
				return 0;

			case 2:
				if (i == 256)
				{
					playSound(
						(random.nextInt() & 0x7ffffff) % soundCount);
					return 0;
				}
				if (i == 6)
				{
					playSound(
						0);
					return 0;
				}
				if (i == 2)
				{
					playSound(
						1);
					return 0;
				}
				if (i == 34)
				{
					playSound(
						2);
					return 0;
				}
				if (i == 4)
				{
					playSound(
						3);
					return 0;
				}
				if (i == 32)
				{
					playSound(
						4);
					return 0;
				}
				if (i == 68)
				{
					playSound(
						5);
					return 0;
				}
				if (i == 64)
				{
					playSound(
						6);
					return 0;
				}
				if (i == 96)
				{
					playSound(
						7);
					return 0;
				}
				if (i == 1024)
				{
					playSound(
						8);
					return 0;
				}
				if (i == 8192)
				{
					state3 = 3;
					setState(
						3);
					return 0;
				}
				if (i == 16384)
				{
					SoundMachineMIDlet.instance.destroyApp(true);
				}
				break;

			case 3:
				if ((i & 2) != 0)
				{
					++timerValue;
					holdFlags = 2;
					holdTime = 0;
					if (timerValue > 5999)
					{
						timerValue = 5999;
					}
				}
				else if ((i & 0x40) != 0)
				{
					--timerValue;
					holdFlags = 64;
					holdTime = 0;
					if (timerValue < 0)
					{
						timerValue = 0;
					}
				}
				else if ((i & 0x4000) != 0)
				{
					state3 = 2;
				}
				else if ((i & 0x2000) != 0)
				{
					state3 = 4;
					pendingPlay = true;
					// Converts the chosen seconds to ms for the countdown; pendingPlay lets the
					// sound fire only once.
					timeLeft = timerValue * 1000;
				}
				setState(
					3);
				break;

			case 4:
				if ((i & 0x4000) != 0)
				{
					state3 = 3;
					setState(
						3);
				}
				break;

			case 5:
				if ((i & 0x4000) != 0)
				{
					state3 = 1;
					setState(
						3);
					// Scrolls by Integer.MIN_VALUE, presumably back to the top on the next visit.
					menu.scrollBy(
						0x80000000);
				}
				else
				{
					return menu.measure(
						i,
						j);
				}
				break;
		}
		return 0;
	}

	/*	en:
	* Plays the sound with the given number if it was loaded.
	*/
	private void playSound(int i)
	{
		// Indices at or above the loaded count are ignored silently.
		if (i < soundCount)
		{
			flashTimer = 1500L;
			SoundPlayer.playSound(
				soundIds[i],
				1);
		}
	}

	public final void update(
			long i,
			long j)
	{
		/*	en:
		* Count down the remaining time.
		*/
		timeLeft -= i;
		switch (state3)
		{
			case 0:
				if (timeLeft < 0L)
				{
					state3 = 1;
					timeLeft = 0L;
					setState(
						3);
				}
				break;

			case 3:
				tickRemainder = (int)(tickRemainder - i);
				if ((holdFlags & Screen.keyState) != 0)
				{
					/*	en:
					* A held key changes the value faster the longer it is held.
					*/
					holdAccum = (int)(holdAccum + i);
					holdTime = (int)(holdTime + i);
					// Every full 200 ms of holding gives one step; the remainder carries over. The
					// release branch sets -200 so a new hold waits 400 ms before its first step.
					int value = holdAccum / 200;
					holdAccum %= 200;
					if ((holdFlags & 0x40) != 0)
					{
						value = -value;
					}
					// Step sizes of 1, 10, 60 and 600 seconds after 1, 2 and 3 s of holding; the
					// result is then clamped to 0..5999.
					if (holdTime > 3000)
					{
						timerValue += value * 600;
						setState(
							3);
					}
					else if (holdTime > 2000)
					{
						timerValue += value * 60;
						setState(
							3);
					}
					else if (holdTime > 1000)
					{
						timerValue += value * 10;
						setState(
							3);
					}
					else
					{
						timerValue += value;
						setState(
							3);
					}
					if (timerValue < 0)
					{
						timerValue = 0;
						setState(
							3);
					}
					else if (timerValue > 5999)
					{
						timerValue = 5999;
						setState(
							3);
					}
				}
				else
				{
					holdTime = 0;
					holdFlags = 0;
					holdAccum = -200;
				}
				break;

			case 4:
				/*
				* 	en: Play a random sound once the time is up.
				*/
				if (timeLeft < 0L
					&& pendingPlay)
				{
					playSound(
						(random.nextInt() & 0x7ffffff) % soundCount);
					pendingPlay = false;
					flashTimer = 1500L;
					state3 = 2;
				}
				setState(
					3);
				break;

			case 5:
				menu.update(
					i,
					j);
				final int menuState = menu.getState();
				if (menuState != 0)
				{
					setState(
						3);
				}
				break;
		}

		/*	en:
		* Animate while the sound effect is running
		*/
		if (flashTimer > 0L)
		{
			setState(
				3);
			flashTimer -= i;
		}
	}

	/**
	 * Sizes the canvas and gives the menu all but a bottom strip as tall as an icon plus both
	 * margins.
	 */
	public final void layoutSize(
			final int width,
			final int height)
	{
		/*	en:
		* This canvas takes the given size.
		*/
		bounds.width = width;
		bounds.height = height;

		/*	en:
		* The menu leaves room for the icon row at the bottom.
		*/
		final int iconArea = iconWidth + 2 * margin;
		menu.layoutSize(
			width,
			height - iconArea);
		// These rectangles are built and dropped; they have no effect here.
		new Rect(0, bounds.height - iconArea, iconArea, iconArea);
		new Rect(bounds.width - iconArea, bounds.height - iconArea, iconArea, iconArea);

		timer.setFrame(
			2);
		int x = bounds.width / 2 - timer.getOffsetX();
		int y = bounds.height / 2 - timer.getOffsetY();
		new Rect(x, y, timer.getWidth(),
								timer.getHeight());
		timer.setFrame(
			3);
		x = bounds.width / 2 - timer.getOffsetX();
		y = bounds.height / 2 - timer.getOffsetY();
		new Rect(x, y, timer.getWidth(),
								timer.getHeight());
	}
}
