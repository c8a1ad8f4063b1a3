package pelbetor.ri.util;

/**
 * Stand-in for the maker's Debug (the maker's library is not available): debug output.
 */
public class Debug {

  /** Writes message as a line to standard error. */
  public static void print(String message) {
    System.err.println(message);
  }
}
