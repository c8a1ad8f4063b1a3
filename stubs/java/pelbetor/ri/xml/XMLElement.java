package pelbetor.ri.xml;

import java.io.PrintWriter;

/**
 * Stand-in for the maker's XMLElement: what every element of a page tree is (the maker's library
 * is not available). HTML elements (pelbetor.ri.html.HTMLElement) and plain XML elements
 * (GenericElement) both are XMLElements, so either kind can be a member of the other, as the XML
 * data islands of the pages do.
 */
public interface XMLElement {

  /** Adds (or replaces) the attribute name="value". */
  void addAttribute(String name, String value);

  /** Adds element as the last member and returns it. */
  <T extends XMLElement> T addMemberElement(T element);

  /** Writes the element with its attributes and members. */
  void write(PrintWriter out);
}
