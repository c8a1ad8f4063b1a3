package pelbetor.ri.xml;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's GenericElement (the maker's library is not available): a plain XML
 * element with a tag, attributes, text and member elements, as the pages' XML data islands use it.
 * Attribute values and text are written escaped.
 */
public class GenericElement implements XMLElement {
  private final String tag;
  private final String text;
  private final Map<String, String> attributes = new LinkedHashMap<String, String>();
  private final List<XMLElement> members = new ArrayList<XMLElement>();

  public GenericElement(String tag) {
    this(tag, null);
  }

  public GenericElement(String tag, String text) {
    this.tag = tag;
    this.text = text;
  }

  public void addAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public <T extends XMLElement> T addMemberElement(T element) {
    members.add(element);
    return element;
  }

  public void write(PrintWriter out) {
    out.print("<" + tag);
    for (Map.Entry<String, String> attribute : attributes.entrySet()) {
      out.print(" " + attribute.getKey());
      if (attribute.getValue() != null)
        out.print("=\"" + escape(attribute.getValue()) + "\"");
    }
    out.print(">");
    if (text != null)
      out.print(escape(text));
    for (XMLElement member : members)
      member.write(out);
    out.print("</" + tag + ">");
  }

  private static String escape(String s) {
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
