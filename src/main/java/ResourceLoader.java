import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
	/*	en:
	*  Reads a .bff font, big-endian as DataInputStream reads it: the font's characters as one UTF
	*  string; an int glyph width for each character; an int length and that many bytes of a PNG
	*  holding the glyphs side by side in the same order; then the ints x, y, width, height, gap,
	*  lineSpacing and padding. Returns null on a read error.
	*/
	public static TextRenderer load(String path)
	{
		try
		{
			DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(path));
			String chars = in.readUTF();
			int[] widths = new int[chars.length()];
			for (int i = 0; i < widths.length; i++)
			{
				widths[i] = in.readInt();
			}
			byte[] png = new byte[in.readInt()];
			StreamUtil.readFully(in, png);
			BitmapFont font = new BitmapFont(chars, widths, Image.createImage(png, 0, png.length));
			font.x = in.readInt();
			font.y = in.readInt();
			font.width = in.readInt();
			font.height = in.readInt();
			font.gap = in.readInt();
			font.lineSpacing = in.readInt();
			font.padding = in.readInt();
			in.close();
			return font;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
