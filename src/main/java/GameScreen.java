import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * State 0 shows the logo, 1 branches to 2 or 5, 2 plays sounds, 3 sets value in seconds, 4 counts
 * down timeLeft, 5 runs the options menu.
 */
public final class GameScreen extends Widget {
	/** The state of the Screen. */
	public int state = 0;
	
	/** Used in many places as a counter. */
	public long timeLeft = 1500;
	
	/** Theme for the menu. */
	private TextRenderer theme;

	private FocusList root; //Root of the options menu.

	private Random random = new Random();
	
	/**
	 * Lowered to the first index whose load throws, so playSound never reaches an unset id;
	 * soundIds keeps its length of 9.
	 */
	private int soundCount = 9;
	
	private int[] soundIds = new int[soundCount];
	
	/** Animation timer in milliseconds. */
	private long animTimer = -1;
	
	/** Flag showing whether or not to play a sound. */
	private boolean pending = true;
	
	/** The value that is counted up and down in seconds. */
	private int value = 0;

	private AnimatedSprite avatar,
						   numbers,
						   timer,
						   icons,
						   scrollbar;

	private int margin = 2;
	private int iconSize = 0;
	private int offset = 10;
	private int digitWidth = 0;
	private int holdTime = 0;
	private int heldKeys = 0;
	private int accum = 0;
	
	/** Splash logo. */
	private Image logo;

	private int direction = 0;

	/**
	 * Item i shows strings[flagOrder[i]] with frame flagIndex[i] of the five-row flag sheet, so
	 * the first item pairs strings[1] with frame 0.
	 */
	private int[] flagOrder = { 1, 0, 2, 3, 4 };
	
	private int[] flagIndex = { 0, 1, 2, 3, 4 };
	
	private int bobScale = 0;

	
	private int graceTimer;

	public GameScreen() {
		super(-1, -1);
		
		/** Load the default theme. */
		theme = ResourceLoader.load("/medium.bff");
		// The screen around this one draws its loading text in the same font.
		MenuScreen.font = theme;

		/** Load the sprites. */
		try {
			logo = Image.createImage("/bitforge.png");
			avatar = new AnimatedSprite(Image.createImage("/avatar.png"), this.getClass().getResourceAsStream("/avatar.ssd"));
			numbers = new AnimatedSprite(Image.createImage("/numbers.png"), this.getClass().getResourceAsStream("/numbers.ssd"));
			timer = new AnimatedSprite(Image.createImage("/timer.png"), this.getClass().getResourceAsStream("/timer.ssd"));
			icons = new AnimatedSprite(Image.createImage("/icons.png"), this.getClass().getResourceAsStream("/icons.ssd"));
			scrollbar = new AnimatedSprite(Image.createImage("/scrollbar.png"), this.getClass().getResourceAsStream("/scrollbar.ssd"));
			
			// drawTime advances by the widest digit frame; iconSize places the icons and sizes the
			// button bar in setSize.
			digitWidth = maxFrameWidth(numbers);
			iconSize = maxFrameWidth(icons);

		} catch (IOException e) {
			;
		}
		
		/** Set the default sound volume. */
		SoundManager.setVolume(5);
		
		/** Load the sounds. */
		for (int i = 0; i < soundCount; i++) {
			try {
				soundIds[i] = SoundManager.addSound("/sound" + i, (byte)3);
			}
			catch (final Exception e) {
				soundCount = i;
			}
		}
		
		// Create a root for our widgets and layout
		root = new FocusList(-1, -1, true, false);
		root.setStyle(new Padding(5, 5, 5, 5));
		root.scrollStep = theme.width;
		
		Image flagSheet = null;
		try {
			flagSheet = Image.createImage("/flags.png");
		} catch (IOException e) {
		}
		// The flag sheet is cut into five equal rows; a height not divisible by 5 throws
		// IllegalArgumentException.
		AnimatedSprite flagIcons = new AnimatedSprite(flagSheet, flagSheet.getWidth(), flagSheet.getHeight() / 5);
		for (int i = 0; i < flagOrder.length; i++) {
			final LabeledScroller item = new LabeledScroller(SoundMachineMIDlet.strings[flagOrder[i]], flagIcons, flagIndex[i], 2, theme);
			item.setStyle(new Padding(2, 2, 2, 2));
			root.addChild(item, 100);
		}
		
		final MarqueeItem back = new MarqueeItem(-1, -1, "\u00ac" + SoundMachineMIDlet.strings[5], theme, Graphics.HCENTER);
		back.highlighted = true;
		back.setStyle(new Padding(1, 1, 1, 1));
		root.addChild(back, 100);
		
		//Attach the scrollbar
		root.activeChild = new CellLayout(root, scrollbar, 0, 3, 2, 1, new Padding(2, 2, 2, 2));
		
		focusable = true;
		
		avatar.setFrame(0);
		
		// Frame 0 is current here, so its height sets the amplitude: 66 px gives 2 px of movement,
		// under 33 px gives none.
		bobScale = avatar.height / 33;
	}
	
	/**
	 * This method finds the largest frame width in the sprite and returns it.
     *
     * @param sprite The specified sprite
	 */
	private static int maxFrameWidth(final AnimatedSprite sprite) {
		// Walks frames from last to first, so the sprite is left on frame 0.
		int sz = 0;
		int i = sprite.frames.length;
		for (i -= 1; i >= 0; i--) {
			sprite.setFrame(i);
			final int width = sprite.width;
			if (width > sz)
				sz = width;
		}
		
		return sz;
	}
	
	/**
	 * The paint() method handles all rendering.
	 *
	 * @see Graphics
	 */
	public final void paint(final Graphics g) {
    	//Fill in the background
        g.fillRect(0, 0, position.width, position.height);
        GraphicsUtil.fillGradient(g,  0,  0,  position.width,  position.height,  0xaec700, 0x758e0e,  2,  Graphics.TOP );
		
		switch (state) {
			case 0:
				g.setColor(0x000000);
				g.fillRect(0, 0, position.width, position.height);
				GraphicsUtil.drawImageAligned(g, logo, 0, 0, logo.getWidth(), logo.getHeight(), position.width / 2, position.height / 2, (Graphics.VCENTER | Graphics.HCENTER));
				break;
			case 1:
				drawAvatar(g);
				//Paint timer frame 0
				timer.setFrame(0);
				timer.setPosition(position.width / 2, timer.height / 3);
				timer.drawFrame(g);
				
				//Paint left button
				drawIcon(g, 1, true);
				
				//Paint right button
				drawIcon(g, 3, false);
				
				break;
			case 2:
				drawAvatar(g);
				
				//Paint left button
				drawIcon(g, 4, true);
				
				//Paint right button
				drawIcon(g, 2, false);
				
				break;
			case 3:
				//Draw the timer frames at the screen's center
				timer.setPosition(position.width / 2, position.height / 2);
				timer.setFrame(4);
				timer.drawFrame(g);
				// value is capped at 5999, which shows 99:59; frame 2 appears only below the cap,
				// frame 3 only above zero.
				if (value < 5999) {
					timer.setFrame(2);
					timer.drawFrame(g);
				}
				if (value > 0) {
					timer.setFrame(3);
					timer.drawFrame(g);
				}
				
				timer.setPosition(offset, offset);
				timer.setFrame(1);
				timer.drawFrame(g);
				
				drawTime(g, value, position.width / 2, position.height / 2);

				//Paint left button
				drawIcon(g, 1, true);
				
				//Paint right button
				drawIcon(g, 0, false);
				
				break;
			case 4:
				drawAvatar(g);
			
				// Whole seconds plus one: 59999 ms and 59000 ms both show 60.
				final int seconds = ( (int)( timeLeft / 1000 ) ) + 1;

				if (timeLeft > 0) {
					timer.setFrame(4);
					
					final int y = position.height - timer.height;
					timer.setPosition(position.width / 2, y);
					timer.drawFrame(g);
					
					drawTime(g, seconds, position.width / 2, y);
				}
				
				//Paint right button
				drawIcon(g, 0, false);

				break;
			case 5: {
				// Clip to the menu's own area, which setSize keeps above the button bar, then
				// restore the full clip for the icon.
				g.setClip(0, 0, root.position.width, root.position.height);
				root.setPaintState(3);
				root.paint(g);
				g.setClip(0, 0, position.width, position.height);
				
				//Paint right button
				drawIcon(g, 0, false);
			}
			default:
				break;
		}
	}
	
	/**
	 * This method draws the avatar at the screen's center.
	 */
	private void drawAvatar(final Graphics g) {
		avatar.setPosition(position.width / 2, position.height / 2);
		
		// Milliseconds since playSound set animTimer to 1500; at start animTimer is -1, so time is
		// 1501 and neither bounce nor bob runs.
		final long time = 1500 - animTimer;
		
		//Bob after the first 500 ms of a playing sound
		if (animTimer > 0 && time > 500) {
			long bob = 0;
			if (time > 500) {
				// Phase advances 11 quarter turns per second: 100 ms into the bob gives 113240,
				// just over PI/2.
				bob = FixedMath.sin(((time - 500) * (FixedMath.FP_TWO_PI >> 2) * 11 / 1000));
			}
			
			// Adding bobScale keeps the offset in 0..2*bobScale, so the avatar only moves down
			// from center.
			avatar.setPosition(position.width / 2, (position.height / 2) + FixedMath.toInt(bobScale * bob) + bobScale);
		}
				
		avatar.setFrame(1);
		avatar.drawFrame(g);
		
		//Bounce during the first 500 ms
		if (time < 500) {
			// time * PI / 500 runs 0..PI over the first 500 ms, one half-sine hump.
			final long val = FixedMath.sin(( time * FixedMath.FP_PI ) / 500);
			
			avatar.setPosition(position.width / 2, (position.height / 2) + FixedMath.toInt(bobScale * val) + bobScale);
		}
		else {
			avatar.setPosition(position.width / 2, position.height / 2);
		}
		
		avatar.setFrame(2);
		avatar.drawFrame(g);
		
		avatar.setFrame(3);
		avatar.drawFrame(g);

		avatar.setPosition(position.width / 2, position.height / 2);
		
		avatar.setFrame(0);
		avatar.drawFrame(g);
		
		if (time < 500) {
			//Overlay frames 6 and up, one step every 125 ms
			final int tongueFrame = ( (int)( time / 125 ) );
			if (tongueFrame < 4) {
				avatar.setFrame(6 + tongueFrame);
				avatar.drawFrame(g);
				
				if (tongueFrame == 3) {
					avatar.setFrame(6 + tongueFrame + 1);
					avatar.drawFrame(g);
					
					avatar.setFrame(6 + tongueFrame + 2);
					avatar.drawFrame(g);
				}
			}
		}
	}
	
	/**
	 * This method draws an icon on the screen.
	 */
	private void drawIcon(final Graphics g, final int whichIcon, final boolean isLeftAligned) {
		icons.setFrame(whichIcon);
		final int x = isLeftAligned ? ( margin + (iconSize / 2) ) : ( position.width - margin - (iconSize / 2) );
		final int y = position.height - margin;
		icons.setPosition(x, y);
		icons.drawFrame(g);
	}

	/**
	 * This method centers a time at some point.
	 * @param time The time value in seconds.
	 */
	private void drawTime(final Graphics g, final int time, final int centerX, final int centerY) {
		// Digit frames are 0..9 and frame 10 is the colon; 5999 s draws 99:59.
		final int minutes = time / 60;
		final int seconds = time - (minutes * 60);
		//Position at the first digit
		numbers.setPosition(centerX - (2 * digitWidth), centerY);
		//Paint minutes tens
		numbers.setFrame(minutes / 10);
		numbers.drawFrame(g);
		numbers.move(digitWidth, 0);
		
		//Paint minutes
		numbers.setFrame(minutes % 10);
		numbers.drawFrame(g);
		numbers.move(digitWidth, 0);
		
		//Paint ":"
		numbers.setFrame(10);
		numbers.drawFrame(g);
		numbers.move(digitWidth, 0);
		
		//Paint seconds tens
		numbers.setFrame(seconds / 10);
		numbers.drawFrame(g);
		numbers.move(digitWidth, 0);

		//Paint seconds
		numbers.setFrame(seconds % 10);
		numbers.drawFrame(g);
	}

	/**
	 * Handle a key event.
	 *
	 * @param bitmask A bitmask of current-pressed keys.
	 *
	 * @return 0, or the result of the options menu's own key handling.
	 */
	public final int handleKey(final int bitmask, final int keyCode) {
		switch (state) {
			case 1:
				if ( ( bitmask & 0x2000 ) != 0 ) {
					state = 2;
					setPaintState(3);
				}
				if ( ( bitmask & 0x4000 ) != 0 ) {
					state = 5;
					setPaintState(3);
				}
				break;
			case 2:
				// Exact matches, so only these combinations sound: 6 is 2|4, 34 is 2|32, 68 is
				// 4|64, 96 is 32|64.
				if (bitmask == 256) {
					// The mask clears the sign bit so % gives 0..soundCount-1; soundCount must be
					// above zero here.
					playSound((random.nextInt() & 0x7ffffff) % soundCount);
				}
				else if (bitmask == 6) {
					playSound(0);
				}
				else if (bitmask == 2) {
					playSound(1);
				}
				else if (bitmask == 34) {
					playSound(2);
				}
				else if (bitmask == 4) {
					playSound(3);
				}
				else if (bitmask == 32) {
					playSound(4);
				}
				else if (bitmask == 68) {
					playSound(5);
				}
				else if (bitmask == 64) {
					playSound(6);
				}
				else if (bitmask == 96) {
					playSound(7);
				}
				else if (bitmask == 1024) {
					playSound(8);
				}
				else if (bitmask == 8192) {
					//Timer mode
					state = 3;
					setPaintState(3);
				}
				else if (bitmask == 16384) {
					//Quit!
					try {
						SoundMachineMIDlet.instance.destroyApp(true);
					} catch (MIDletStateChangeException e) {
					}
				}
				break;
			case 3:
				//Change current time
				if ((bitmask & 2) != 0) {
					value++;
					heldKeys = 2;
					holdTime = 0;
					if (value > 5999) {
						value = 5999;
					}
				}
				else if ((bitmask & 0x40) != 0) {
					value--;
					heldKeys = 64;
					holdTime = 0;
					if (value < 0) {
						value = 0;
					}
				}
				else if ((bitmask & 0x4000) != 0) {
					state = 2;
				}
				else if ((bitmask & 0x2000) != 0) {
					//Start countdown timer
					state = 4;
					pending = true;
					// At most 5999 * 1000 ms; a value of 0 fires on the next update.
					timeLeft = value * 1000;
				}
				setPaintState(3);
				break;
			case 4:
				if ((bitmask & 0x4000) != 0) {
					state = 3;
					setPaintState(3);
				}
				break;
			case 5:
				if ( ( bitmask & 0x4000 ) != 0) {
					state = 1;
					setPaintState(3);
					root.scrollBy(Integer.MIN_VALUE);
				}
				else {
					return root.handleKey(bitmask, keyCode);
				}
			default:
				break;
		}
		
		return 0;
	}
	
	/**
	 * This method plays a sound from the resources.
	 *
	 * @param which The sound to play.
	 */
	private void playSound(final int which) {

		if (which < soundCount) {
			this.animTimer = 1500;
			SoundManager.play(this.soundIds[which], 1);
		}
	}
	
	/**
	 * The timeslice update method.
	 *
	 * @param timeslice Amount of time elapsed since last update.
	 * @param time The total time elapsed since the program began.
	 */
	public final void update(final long timeslice, final long time) {
		//timeLeft has different purposes for various states
		timeLeft -= timeslice;
		
		switch (state) {
			case 0:
				if (timeLeft < 0) {
					state = 1;
					timeLeft = 0;
					setPaintState(3);
				}
				break;
			case 3:
				this.graceTimer = (int)(this.graceTimer - timeslice);
				//Reset the hold state unless the value is still being changed
			    if (((heldKeys & Display.keysDown) == 0) && !((direction != 0) && (this.graceTimer < 0))) {
			    	this.holdTime = this.heldKeys = 0;
			    	this.accum = -200;
			    }
			    else {
					//Scroll through the seconds there
					this.accum += timeslice;
					this.holdTime += timeslice;
					//Accumulate time to increase speed when moving up and downwards
					int inc = this.accum / 200;
					this.accum %= 200;
					
					if (((heldKeys | direction) & 0x40) != 0) {
						inc *= -1;
					}
					
					// Holding longer speeds up: over 1 s steps are 10 s, over 2 s one minute, over
					// 3 s ten minutes.
					if (this.holdTime > 3000) {
						value += 600 * inc;
						setPaintState(3);
					}
					else if (this.holdTime > 2000) {
						value += 60 * inc;
						setPaintState(3);
					}
					else if (this.holdTime > 1000) {
						value += 10 * inc;
						setPaintState(3);
					}
					else {
						value += inc;
						setPaintState(3);
					}
					
					if (value < 0) {
						value = 0;
						setPaintState(3);
					}
					else if (value > 5999) {
						value = 5999;
						setPaintState(3);
					}
			    }
               
				break;
			case 4:
				if (timeLeft < 0 && pending) {
					playSound((random.nextInt() & 0x7ffffff) % soundCount);
					pending = false;
					this.animTimer = 1500;
					state = 2;
				}
				setPaintState(3);
				break;
			case 5:
				root.update(timeslice, time);

				if ( root.paintState != 0) {
					setPaintState(3);
				}
			default:
				break;
		}
		if (animTimer > 0) {
			setPaintState(3);
			animTimer -= timeslice;
		}
	}
	
	public final void setSize(final int width, final int height) {
		position.width = width;
		position.height = height;
		
		final int barHeight = iconSize + (2 * margin);
		root.setSize(width, height - barHeight);
	}
}
