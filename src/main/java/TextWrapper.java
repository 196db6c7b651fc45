/**
 * Greedy line wrapping measured with the given font.
 */
public final class TextWrapper {
  /**
   * Take the text and return an array of lines that fill the region.
   * 
   * @param f
   *          The font to wrap with.
   * @param text
   *          The text of the label to wrap.
   * @param width
   *          The available width to take the label in.
   * @param height
   *          Unused.
   * @return An array of lines.
   */
  public static String[] wrapText(BitmapFont f, String text, int width, int height) {

    // nothing to wrap for null or very short text
    if (text == null || text.length() < 2) {
      // Null or single-character text is returned as one line, even if too wide.
      return new String[] { text };
    }

    // use a pre-fab length computation method
    int string_length = f.stringWidth(text);

    // text fits in one line
    if (string_length <= width) {
      return new String[] { text };
    }

    // compute number of characters to identify the middle
    // character then do string computation on the segments
    int length_of_2 = text.length() - 1;

    // First split guess, proportional to width. For 21 characters, 300 px of text and width 150,
    // center is 20*150/300 = 10.
    int center = (length_of_2 * width / string_length);

    StringBuffer text_left = new StringBuffer(text.substring(0, center));
    StringBuffer text_right = new StringBuffer(text.substring(center));

    int left_bounds_size = f.stringWidth(text_left.toString());
    if (left_bounds_size < width) {
      // expand left as long as it is smaller than width
      while (left_bounds_size < width) {
        // move first letter in remaining text into left buffer
        text_left.append(text_right.charAt(0));
        // Grows the left part until it reaches the width, then gives back its last char so the
        // left line stays strictly narrower.
        text_right.deleteCharAt(0);

        left_bounds_size = f.stringWidth(text_left.toString());
      }

      // now move last letter back into right buffer
      text_right.insert(0, text_left.charAt(text_left.length() - 1));
      text_left.deleteCharAt(text_left.length() - 1);
    } else {
      // shrink left
      while (left_bounds_size > width) {
        text_right.insert(0, text_left.charAt(text_left.length() - 1));
        text_left.deleteCharAt(text_left.length() - 1);

        left_bounds_size = f.stringWidth(text_left.toString());
      }
    }

    // a line holds at least one character, even one wider than width
    if (text_left.length() == 0) {
      text_left.append(text_right.charAt(0));
      text_right.deleteCharAt(0);
    }

    // now see if the right half of the text fits on one line
    String right_half = text_right.toString();

    int right_bounds_size = f.stringWidth(right_half);

    // base case: 2 lines, right line fits into width
    if (right_bounds_size < width) {
      // The remainder must be strictly narrower than width. Otherwise it is wrapped again.
      return new String[] { text_left.toString(), right_half };
    }

    // right half is still too wide

    // then wrap the right half again and recurse
    String[] wrapped_right = wrapText(f, right_half, width, height);

    String[] result = new String[wrapped_right.length + 1];
    result[0] = text_left.toString();
    for (int i = 0; i < wrapped_right.length; i++) {
      result[i + 1] = wrapped_right[i];
    }
    return result;
  }
  
}
