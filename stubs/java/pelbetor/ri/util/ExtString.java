package pelbetor.ri.util;

import java.util.Collection;

/**
 * Stand-in for the maker's ExtString (the maker's library is not available): the string helpers
 * Merlin calls.
 */
public class ExtString {

  /** The items' string forms separated by separator; "" for a null or empty collection. */
  public static String join(Collection<?> items, String separator) {
    StringBuilder sb = new StringBuilder();
    if (items != null) {
      boolean first = true;
      for (Object item : items) {
        if (!first)
          sb.append(separator);
        sb.append(item);
        first = false;
      }
    }
    return sb.toString();
  }

  public static String join(Collection<?> items, char separator) {
    return join(items, String.valueOf(separator));
  }

  /** s written count times, separated by separator; "" when count is not positive. */
  public static String repeat(String s, int count, String separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      if (i > 0)
        sb.append(separator);
      sb.append(s);
    }
    return sb.toString();
  }

  /** s without leading and trailing white space; null stays null. */
  public static String trim(String s) {
    return s == null ? null : s.trim();
  }

  /**
   * s cut to at most length characters; with ellipsis a cut string ends in "..." within that
   * length. null stays null.
   */
  public static String truncate(String s, int length, boolean ellipsis) {
    if (s == null || s.length() <= length)
      return s;
    if (ellipsis && length > 3)
      return s.substring(0, length - 3) + "...";
    return s.substring(0, length);
  }
}
