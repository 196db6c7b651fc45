/*
 * Breaks text into lines no wider than bounds[2], less bounds[4] when present, measuring words
 * with the given font. wrapText walks the text one word at a time, splitting at spaces and at
 * character 172, and fills a line until the next word would overflow it. splitWord cuts a word
 * wider than the limit into pieces that fit, recursing on the remainder. Bit 0x1 of flags keeps
 * extra spaces.
 */
import java.util.Vector;

public final class TextWrap
{
  public static final String[] wrapText(TextRenderer font, String text, int[] bounds, int flags)
  {
    // Fewer than four bounds or a non-positive width throws IllegalArgumentException. Empty text
    // yields an empty array: the first pass finds no delimiter, sets end to 0 and exits.
    if ((bounds.length >= 4) && (bounds[2] > 0))
    {
      boolean keepSpaces = (flags & 0x1) != 0;
      int end = -1;
      int start = 0;
      int length = text.length();
      int lineWidth = 0;
      StringBuffer line = new StringBuffer();
      Vector lines = new Vector();
      // Width of a space with the font gap removed from both sides.
      int spaceWidth = font.measureText(" ") - font.gap - font.gap;
      int maxWidth = bounds[2];
      if (bounds.length > 4) {
        maxWidth -= bounds[4];
      }
      while (end < length)
      {
        // character 172 forces a line break
        int breakIndex = text.indexOf((char)172, start);
        int spaceIndex = text.indexOf(' ', start);
        end = -1;
        if (spaceIndex != -1) {
          end = spaceIndex;
        }
        if (breakIndex != -1) {
          // The nearer of the two delimiters ends the word.
          if ((end == -1) || (breakIndex < end)) {
            end = breakIndex;
          }
        }
        if (end == -1) {
          end = text.length();
        }
        if (start != end)
        {
          String word = text.substring(start, end);
          int wordWidth = font.measureText(word);
          // A first word must be strictly narrower than maxWidth, while a later one may reach it
          // exactly. With maxWidth 100, lineWidth 60 and spaceWidth 4, a word of 36 fits and one
          // of 37 wraps.
          if (((lineWidth > 0) && (lineWidth + spaceWidth + wordWidth <= maxWidth)) || ((lineWidth == 0) && (wordWidth < maxWidth)))
          {
            if (lineWidth > 0)
            {
              line.append(' ');
              lineWidth += spaceWidth;
            }
            line.append(word);
            // A word ended by the break character is emitted together with its line at once.
            if (end != breakIndex)
            {
              lineWidth += wordWidth;
            }
            else
            {
              lines.addElement(line.toString());
              line.setLength(0);
              lineWidth = 0;
            }
          }
          else
          {
            if (line.length() > 0) {
              lines.addElement(line.toString());
            }
            // Each piece but the last becomes a line of its own; the last piece starts the next
            // line.
            if (wordWidth > maxWidth)
            {
              String[] pieces = splitWord(font, word, maxWidth, 0);
              for (int index = 0; index < pieces.length - 1; index++) {
                lines.addElement(pieces[index]);
              }
              word = pieces[(pieces.length - 1)];
              wordWidth = font.measureText(word);
            }
            if (end != breakIndex)
            {
              line.setLength(0);
              line.append(word);
              lineWidth = wordWidth;
            }
            else
            {
              lines.addElement(word);
              line.setLength(0);
              lineWidth = 0;
            }
          }
        }
        else if (end == breakIndex)
        {
          lines.addElement(line.toString());
          line.setLength(0);
          lineWidth = 0;
        }
        else if ((end == spaceIndex) && (lineWidth > 0) && (keepSpaces))
        {
          line.append(' ');
          lineWidth += spaceWidth;
        }
        start = end + 1;
        // Flushes the final line when the end of the text is reached.
        if ((end == length) && (line.length() > 0)) {
          lines.addElement(line.toString());
        }
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
    }
    throw new IllegalArgumentException();
  }
  
  private static String[] splitWord(TextRenderer font, String word, int maxWidth, int flags)
  {
    // Words of fewer than two characters, or words that already fit, come back whole.
    if ((word != null) && (word.length() >= 2))
    {
      int width = font.measureText(word);
      if (width > maxWidth)
      {
        // first guess of the split point, then adjusted character by character
        int splitAt = (word.length() - 1) * maxWidth / width;
        StringBuffer head = new StringBuffer(word.substring(0, splitAt));
        StringBuffer tail = new StringBuffer(word.substring(splitAt));
        int headWidth;
        if ((headWidth = font.measureText(head.toString())) < maxWidth) {
          // Grows the head until it reaches maxWidth, then hands the last character back, leaving
          // the head narrower than maxWidth.
          for (; headWidth < maxWidth; headWidth = font.measureText(head.toString()))
          {
            head.append(tail.charAt(0));
            tail.deleteCharAt(0);
          }
          tail.insert(0, head.charAt(head.length() - 1));
          head.deleteCharAt(head.length() - 1);
        } else {
          // Shrinks the head until it is no wider than maxWidth.
          for (; headWidth > maxWidth; headWidth = font.measureText(head.toString()))
          {
            tail.insert(0, head.charAt(head.length() - 1));
            head.deleteCharAt(head.length() - 1);
          }
        }
        // A piece holds at least one character, even one wider than maxWidth.
        if (head.length() == 0)
        {
          head.append(tail.charAt(0));
          tail.deleteCharAt(0);
        }
        String rest = tail.toString();
        // A remainder narrower than maxWidth is the last piece; otherwise it is split again and
        // its pieces follow the head.
        if ((headWidth = font.measureText(rest)) < maxWidth) {
          return new String[] { head.toString(), rest };
        }
        String[] restPieces;
        if ((restPieces = splitWord(font, rest, maxWidth, flags)) != null)
        {
          String[] pieces = new String[restPieces.length + 1];
          pieces[0] = head.toString();
          for (int index = 0; index < restPieces.length; index++) {
            pieces[(index + 1)] = restPieces[index];
          }
          return pieces;
        }
        return new String[] { head.toString(), rest };
      }
      return new String[] { word };
    }
    return new String[] { word };
  }
}
