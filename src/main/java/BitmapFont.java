import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from one image holding the glyphs side by side, height pixels high. Each character
 * takes its glyph's width with gap on both sides; characters the font lacks are skipped.
 */
public final class BitmapFont extends TextRenderer
{
	private String chars;

	/*	en:
	*  Glyph i lies from offsets[i] to offsets[i + 1] in the image
	*/
	private int[] offsets;

	private Image glyphs;

	public BitmapFont(String chars, int[] widths, Image glyphs)
	{
		this.chars = chars;
		this.glyphs = glyphs;
		offsets = new int[widths.length + 1];
		for (int i = 0; i < widths.length; i++)
		{
			offsets[i + 1] = offsets[i] + widths[i];
		}
	}

	/*	en:
	*  Draws text at x, y placed by the Graphics anchor bits; returns false
	*  when a character was skipped
	*/
	public boolean drawText(Graphics graphics, String text, int x, int y, int anchor, int flags)
	{
		if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= measureText(text);
		}
		else if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= measureText(text) / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0)
		{
			y -= height;
		}
		else if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= height / 2;
		}
		boolean complete = true;
		for (int i = 0; i < text.length(); i++)
		{
			int glyph = chars.indexOf(text.charAt(i));
			if (glyph < 0)
			{
				complete = false;
				continue;
			}
			int glyphWidth = offsets[glyph + 1] - offsets[glyph];
			GraphicsUtil.drawImageAligned(graphics, glyphs, offsets[glyph], 0, glyphWidth, height, x + gap, y, 0);
			x += gap + glyphWidth + gap;
		}
		return complete;
	}

	public int measureText(String text)
	{
		int width = 0;
		for (int i = 0; i < text.length(); i++)
		{
			int glyph = chars.indexOf(text.charAt(i));
			if (glyph >= 0)
			{
				width += gap + offsets[glyph + 1] - offsets[glyph] + gap;
			}
		}
		return width;
	}
}
