package pelbetor.ri.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * Stand-in for the maker's ExtXMLElement (the maker's library is not available): XPath and
 * attribute helpers over jdom elements (XPath by jdom with jaxen), and writing a document.
 */
public class ExtXMLElement {

  /**
   * The string value of the first node the path selects from element (an attribute's value, an
   * element's text), or null when it selects nothing.
   */
  public static String getXPathValue(Element element, String xpath) {
    Object node = selectSingleNode(element, xpath);
    if (node == null)
      return null;
    if (node instanceof Attribute)
      return ((Attribute) node).getValue();
    if (node instanceof Content)
      return ((Content) node).getValue();
    return node.toString();
  }

  /** The value getXPathValue gives, as a number; NaN when absent or not a number. */
  public static Number getXPathNumberValue(Element element, String xpath) {
    return toNumber(getXPathValue(element, xpath));
  }

  /** The elements the path selects from element, in document order; empty when none. */
  public static List<Element> getXPathElements(Element element, String xpath) {
    List<Element> elements = new ArrayList<Element>();
    try {
      for (Object node : XPath.newInstance(xpath).selectNodes(element)) {
        if (node instanceof Element)
          elements.add((Element) node);
      }
    } catch (JDOMException e) {
      throw new IllegalArgumentException("Bad XPath " + xpath, e);
    }
    return elements;
  }

  /** True when the attribute reads true, t, yes, y or 1 (in any case); false otherwise or when absent. */
  public static boolean getAttributeBoolean(Element element, String name) {
    String value = element.getAttributeValue(name);
    if (value == null)
      return false;
    value = value.trim().toLowerCase();
    return value.equals("true") || value.equals("t") || value.equals("yes") || value.equals("y") || value.equals("1");
  }

  /** The attribute as a number; NaN when absent or not a number. */
  public static Number getAttributeNumber(Element element, String name) {
    return toNumber(element.getAttributeValue(name));
  }

  /** Writes the document as XML (UTF-8 declared, indented). The writer is left open. */
  public static void write(Document document, Writer writer) throws IOException {
    new XMLOutputter(Format.getPrettyFormat()).output(document, writer);
  }

  private static Object selectSingleNode(Element element, String xpath) {
    try {
      return XPath.newInstance(xpath).selectSingleNode(element);
    } catch (JDOMException e) {
      throw new IllegalArgumentException("Bad XPath " + xpath, e);
    }
  }

  private static Number toNumber(String value) {
    if (value == null)
      return Double.NaN;
    try {
      return Double.valueOf(value.trim());
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }
}
