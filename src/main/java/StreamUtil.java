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
			long n = s.skip(bytes - skipped);
			// A skip of nothing may mean end of stream: a read tells, and stops there.
			if (n <= 0)
			{
				if (s.read() < 0)
				{
					break;
				}
				n = 1;
			}
			skipped += n;
		}
		return skipped;
	}
}
