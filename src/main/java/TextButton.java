import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Text component: multi-line wrapped text, highlighted when selected.
public final class TextButton extends Component
{
	/**
	 * Throws NullPointerException on null text. Lines are only built by layoutSize, so paint must
	 * not run before it.
	 */
	public  TextButton(int width, int height, String text, BitmapFont font, int flags)
	{
		super(-1, -1);

		// Check arguments.
		m_text = text;
		if (m_text == null)
			throw new NullPointerException("Text == null");
		m_font  = font;
		m_flags = flags;
	}

	// Highlight when selected.
	public  final void setSelected(boolean selected)
	{
		// The highlight state set here lasts only until the next paint resets it to 0.
		super.setSelected(selected);
		if (selectable)
			setState(3);
	}

	// Paint the wrapped text lines.
	public  final void paint(Graphics g)
	{
		// Nothing is drawn unless contentBounds clips to something.
		super.paint(g);

		// Paint the text parts.
		if (contentBounds.clipTo(g, null, true))
		{
			BitmapFont font = m_font;
			// oy is the baseline of the current line. Each pass of the loop adds one line height
			// to it.
			int        ox   = m_ox,
				oy   = insets.top + font.getAscent();

			// When clipping, only the lines inside the clip area are painted.
			for (int i = 0; (i < m_lines.length) && (!clipToBounds || (oy + font.getLineHeight() <= g.getClipY() + g.getClipHeight())); i++, oy += font.getLineHeight())
				if (!clipToBounds || (oy - font.getAscent() >= g.getClipY()))
					font.drawString(g, m_lines[i], ox, oy, m_flags, 0);
		}

		// Runs even when nothing was clipped in, so the highlight never lasts past one paint.
		setState(0);  // Reset after applying highlight.
	}


	//**************************
	// Layout engine interface. 
	//**************************

	public  final void  layoutSize(int parentWidth,
			int parentHeight
	)
	{
		// The width available to text is the parent width minus the left and right insets. It must
		// be positive.
		BitmapFont font     = m_font;
		String     text     = m_text;
		int        maxWidth = parentWidth - insets.left - insets.right;
		if (maxWidth <= 0)
			throw new IllegalArgumentException();

		// Wrap the text into lines, breaking at spaces and at character 172 (forced line break).
		int          end        = -1;
		int          start      = 0;
		int          length     = text.length();
		int          lineWidth  = 0;
		StringBuffer line       = new StringBuffer();
		Vector       wrapped    = new Vector();
		// The width of one space, less the character spacing on both sides of it. This is the gap
		// added between joined words.
		int          spaceWidth = font.stringWidth(" ") - font.getCharSpacing() - font.getCharSpacing();
		// Each pass takes one word, ending at the next space, the next character 172 or the end of
		// the text. The loop stops once the word that ends at the text end has been handled.
		while (end < length)
		{
			int breakIndex = text.indexOf(172, start);
			int spaceIndex = text.indexOf(32, start);
			end = -1;
			if (spaceIndex != -1)
				end = spaceIndex;
			if (breakIndex != -1 && (end == -1 || breakIndex < end))
				end = breakIndex;
			if (end == -1)
				end = text.length();

			// When start equals end there is no word, as with two spaces in a row. Only a forced
			// break then produces a line.
			if (start != end)
			{
				String word      = text.substring(start, end);
				int    wordWidth = font.stringWidth(word);
				// On an empty line a word fits only if it is strictly narrower than maxWidth. A
				// word exactly maxWidth wide goes to the splitting branch.
				if (lineWidth > 0 && lineWidth + spaceWidth + wordWidth <= maxWidth || lineWidth == 0 && wordWidth < maxWidth)
				{  // The word fits on the current line.
					if (lineWidth > 0)
					{
						line.append(' ');
						lineWidth += spaceWidth;
					}
					line.append(word);
					// A word that ends at a forced break closes the line straight away.
					if (end != breakIndex)
						lineWidth += wordWidth;
					else
					{
						wrapped.addElement(line.toString());
						line.setLength(0);
						lineWidth = 0;
					}
				}
				else
				{  // Start a new line, splitting words wider than the whole line.
					if (line.length() > 0)
						wrapped.addElement(line.toString());
					// The wrapper's pieces all become full lines except the last, which carries on
					// as the current word.
					if (wordWidth > maxWidth)
					{
						String[] parts = TextWrapper.wrapText(font, word, maxWidth, 0);
						for (int p = 0; p < parts.length - 1; p++)
							wrapped.addElement(parts[p]);
						word      = parts[parts.length - 1];
						wordWidth = font.stringWidth(word);
					}
					if (end != breakIndex)
					{
						line.setLength(0);
						line.append(word);
						lineWidth = wordWidth;
					}
					else
					{
						wrapped.addElement(word);
						line.setLength(0);
						lineWidth = 0;
					}
				}
			}
			else if (end == breakIndex)
			{  // Empty line.
				wrapped.addElement(line.toString());
				line.setLength(0);
				lineWidth = 0;
			}
			// Skips the separator. If end was the text length, start goes past it and the loop
			// ends.
			start = end + 1;
			// Flushes the last line. Empty text yields no lines at all.
			if (end == length && line.length() > 0)
				wrapped.addElement(line.toString());
		}
		String[] lines = new String[wrapped.size()];
		wrapped.copyInto(lines);
		m_lines = lines;

		// Setup group size and layout offsets.
		bounds.width  = parentWidth;
		// Example: 3 lines, line height 10, ascent 8, gap 2 gives 30 + 6 + the vertical insets.
		bounds.height = m_lines.length * m_font.getLineHeight() + (m_font.getAscent() - m_font.getLineGap()) + insets.top + insets.bottom;

		// Setup group offset.
		contentBounds = insets.inset(0, 0, bounds.width, bounds.height);

		// Setup text alignment.
		if ((m_flags & Graphics.LEFT) != 0)
		{  // Left-aligned text.
			m_ox    = contentBounds.x;
			m_flags = Graphics.TOP | Graphics.LEFT;
		}
		else if ((m_flags & Graphics.HCENTER) != 0)
		{  // Horizontally-centered text.
			m_ox    = contentBounds.x + contentBounds.width / 2;
			m_flags = Graphics.TOP | Graphics.HCENTER;
		}
		else if ((m_flags & Graphics.RIGHT) != 0)
		{  // Right-aligned text.
			// Minus 1 because right-aligned text anchors on the last pixel inside the content
			// area.
			m_ox    = contentBounds.x + contentBounds.width  - 1;
			m_flags = Graphics.TOP | Graphics.RIGHT;
		}
	}

	//*****************
	// Text alignment. 
	//*****************

	private   int   m_flags;

	//****************
	// Text contents. 
	//****************

	private   String   m_text;

	private BitmapFont m_font;
	private String[]   m_lines        = null;
	private int        m_ox; // Text alignment offset.

	// Paint only the lines inside the clip area.
	public  boolean    clipToBounds   = false;

}
