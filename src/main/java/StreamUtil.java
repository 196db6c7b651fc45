import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil
{
	public static void readFully(
				InputStream s,
				byte[] data)
			throws IOException
	{
		int bytes;
		int offset = 0;
		int length = data.length;
		// Stops at end of stream or when the array is full; a read of zero bytes loops again.
		while ((bytes = s.read(data, offset, length - offset)) >= 0
				&& length != offset)
		{
			offset += bytes;
		}
	}

	public static long skipFully(
				final InputStream s,
				final long bytes)
			throws IOException
	{
		long skipped = 0;
		while (skipped < bytes)
		{
			// A skip that keeps returning zero loops forever, since end of stream is not detected.
			skipped += s.skip(bytes - skipped);
		}
		return skipped;
	}
}
