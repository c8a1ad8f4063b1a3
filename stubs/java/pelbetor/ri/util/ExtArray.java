package pelbetor.ri.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the maker's ExtArray (the maker's library is not available): sorting a list.
 */
public class ExtArray {

  /** A new list with list's items sorted by comparator (stable); null stays null. */
  @SuppressWarnings("unchecked")
  public static <T> List<T> sort(List<T> list, Comparator comparator) {
    if (list == null)
      return null;
    List<T> sorted = new ArrayList<T>(list);
    Collections.sort(sorted, comparator);
    return sorted;
  }
}
