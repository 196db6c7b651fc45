import javax.microedition.lcdui.Graphics;

/**
 * Base for full screen forms; shared statics drive the transition progress and a five-slot key
 * queue across forms.
 */
public abstract class Form extends Container
{
	private static SoundMachineMIDlet midlet = null;

	protected int transitionState;

	private static Form current = null;

	private static int formId = -1;

	private static int canvasId = -1;

	private static int switchFlags = 0;

	private static long elapsedTime = 0L;

	protected static int progress = 0;

	private static boolean progressDone = false;

	/*	en:
	*  Queued key events, at most five
	*/
	private static int[] queuedKeys = new int[5];

	private static int[] queuedKeyCodes = new int[5];

	/*	en:
	*  Index of the last queued event, -1 when empty
	*/
	private static int queueCount = -1;

	private boolean busy;

	private boolean shown;

	/*	en:
	*  Component to activate once the form is shown
	*/
	private Widget pendingNext;

	private static boolean progressActive;
	private static boolean reachedFull;


	public static void setMidlet(SoundMachineMIDlet midlet)
	{
		Form.midlet = midlet;
	}

	public static final void switchForm(
				final int no,
				final int flags)
	{
		// The first branch runs whenever no form exists yet.
		formId = no;
		canvasId = -1;
		switchFlags = flags;
		if (current == null
			&& formId != -1)
		{
			toggleForm();
		}
		else
		{
			if ((switchFlags & 0x2) != 0)
			{
				resetProgress(
					0x2);
				current.transitionState = 2;
			}
			else
			{
				if ((switchFlags & 0x4) != 0)
				{
					current.transitionState = 3;
				}
				else
				{
					current.transitionState = 4;
				}
			}
		}
	}

	/*	en:
	*  Replaces the current form with a new one from the MIDlet,
	*  or clears it when a canvas is requested.
	*/
	private static void toggleForm()
	{
		if (canvasId == -1)
		{
			if (current != null)
			{
				current.onEvent(
					0);

				current = midlet.getForm();
			}
			else
			{
				current = midlet.getForm();
			}

			// Flag 1 starts the new form at full progress and lets it fade in (state 1); otherwise
			// it shows at once.
			if ((switchFlags & 0x1) != 0)
			{
				resetProgress(
					0x1);
				current.transitionState = 1;
			}
			else
			{
				queueCount = -1;

				/*	en: Otherwise the form is displayed immediately. */
				progress = 0;
				current.transitionState = 0;
				current.setPaintState(
					3);
			}

			Display.instance.setForm(current);
		}
		else
		{
			if (current != null)
			{
				current = null;
			}
			Display.instance.setForm(
				null);
		}
		// Asks for a collection after the old form is dropped.
		System.gc();
	}

	/*	en:
	*  Reset the progress to full (flag 1) or empty (flag 2).
	 *
	 *	@	param flags
	 */
	private static final void resetProgress(
								final int flags)
	{
		if ((flags & 0x1) != 0)
		{
			elapsedTime = 0L;
			progress = 100;
			progressActive = false;
			reachedFull = false;
		}
		else if ((flags & 0x2) != 0)
		{
			elapsedTime = 0L;
			progress = 0;
			progressActive = false;
			reachedFull = false;
		}
	}


	public Form(int dispatchBefore, int dispatchAfter)
	{
		super(dispatchBefore, dispatchAfter);
		this.busy = false;
		this.shown = false;

		this.transitionState = 1;

		this.focusable = true;

		this.setSelected(
				true);
	}

	/*	en:
	*  Queue a key event to be handled on the next update
	*/
	public final void queueEvent(int keys, int keyCode)
	{
		if (!this.busy
			&& transitionState == 0)
		{
			this.busy = true;

			// Events beyond five per update are dropped.
			if (queueCount + 1 < 5)
			{
				queuedKeys[queueCount + 1] = keys;
				queuedKeyCodes[queueCount + 1] = keyCode;
				++queueCount;
			}
			this.busy = false;
		}
	}

	public final void resizeIfChanged(final int w, final int h)
	{
		/*  en:
		* Lay out again when the size has changed.
		*/
		if (position.width != w
			|| position.height != h)
		{
			setSize(w, h);

			this.setPaintState(
				3);

			Display.instance.requestRepaint();
		}
		this.shown = true;
		if (this.pendingNext != null)
		{
			/*	en:
			*  Activate the component registered before the form was shown.
			*/
			this.activate(this.pendingNext);
			this.pendingNext = null;
		}
	}

	public final void paintForm(Graphics graphics)
	{
		paint(graphics);
		setPaintState(0);
		Form.progressActive = true;
	}

	/**
	 * State 2 fades out, 3 waits one extra repaint, 4 swaps forms, 1 fades in and 0 runs normally
	 * with queued keys.
	 */
	public final void updateForm(long delta, long now)
	{
	  if (this.transitionState == 2)
	  {
	    if (Form.progressActive)
	    {
        elapsedTime += delta;

        /*  Progress rises from 0 to 100 within 800 ms */
        Form.progress = FixedMath.toInt(((elapsedTime * 100L << 16) << 16) / (800L << 16));

        // Requires one more pass after reaching 100 so the full frame is painted before the
        // switch.
        if (Form.progress >= 100
            && Form.reachedFull)
        {
          Form.progress = 100;

          if ((Form.switchFlags & 0x4) != 0)
          {
            this.transitionState = 3;
          }
          else
          {
            this.transitionState = 4;
          }
        }
        else
        {
          if (Form.progress >= 100)
          {
            Form.progress = 100;
            Form.reachedFull = true;
          }
          Form.queueCount = -1;
          update(delta, now);
        }
      }
      this.setPaintState(
            3);
    }
    if (this.transitionState == 3)
    {
      if (!progressDone)
      {
        /*  Ensure one more full refresh */
        this.setPaintState(
            3);
        progressDone = true;
      }
      else
      {
        this.transitionState = 4;
        progressDone = false;
      }
    }

    if (this.transitionState == 4)
    {
      toggleForm();
    }
    else if (this.transitionState == 1)
    {
      /*
      * Progress falls from 100 to 0 within 800 ms
      */
      if (Form.progressActive)
      {
        Form.elapsedTime += delta;

        final int value = 100 - (int)(100L * Form.elapsedTime / 800);

        if (Form.progress > 0
            && value <= 0)
        {
          Form.progress = 0;
        }
        else
        {
          Form.progress = value;
        }

        // Clamped to 0 earlier, so this branch only fires when value came out negative and a
        // previous pass set reachedFull.
        if (Form.progress < 0
            && Form.reachedFull)
        {
          Form.progress = 0;
          Form.queueCount = -1;

          this.transitionState = 0;

          this.setPaintState(
              3);
        }
        else
        {
          if (Form.progress < 0)
          {
            Form.progress = 0;
            Form.reachedFull = true;
          }
          Form.queueCount = -1;
          update(delta, now);
        }
      }
      this.setPaintState(
          3);
    }

    if (this.transitionState == 0)
    {
      /*    en:
      *  Dispatch the queued events */
      if (Form.queueCount != -1)
      {
				for (int index = 0; index <= Form.queueCount; index++)
				{
					handleKey(Form.queuedKeys[index],
								Form.queuedKeyCodes[index]);
				}
				Form.queueCount = -1;
      }

      update(delta, now);
    }

    if (this.getPaintState() != 0)
    {
      Display.instance.requestRepaint();
    }
  }

  public final void invalidate()
  {
    setPaintState(3);
  }

  /*    en:
   *  Activates the component now if the form is shown, otherwise
   *  keeps it until then.
   */
  public final boolean activate(Widget component)
  {
    // Before the first resizeIfChanged the component is kept and activated there; only the last
    // such request survives.
    if (this.shown)
    {
      return super.activate(component);
    }
    this.pendingNext = component;
    return false;
  }

  /*    en:
   *  Listener hooks that widgets call on a form set as their listener;
   *  a form that listens overrides them.
   */
  public void onAction()
  {
  }

  public void onItem()
  {
  }

  public void onCommand()
  {
  }
}
