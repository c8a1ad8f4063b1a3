package pelbetor.ri.html;

import pelbetor.ri.xml.XMLElement;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Stand-in for the maker's HTMLElement (the maker's library is not available): an HTML element of a
 * page tree with a tag, attributes, text and member elements, written as markup by write.
 * Attributes keep the order they were first set in; names match without regard to case.
 */
public abstract class HTMLElement implements XMLElement {

    /** Tags written without a closing tag when they have neither text nor members. */
    private static final List<String> EMPTY_TAGS= Arrays.asList("AREA", "BASE", "BR", "COL", "FRAME", "HR", "IMG", "INPUT", "LINK", "META", "PARAM", "?IMPORT");

    /** Source of the ids made up for elements whose id was never set. */
    private static final AtomicInteger nextId= new AtomicInteger();

    private final String tag;
    /** Upper-case name to {name as given, value}; a null value is written as the bare name. */
    private final Map<String, String[]> attributes= new LinkedHashMap<String, String[]>();
    /** XMLElement members and jdom Elements, in the order added. */
    private final List<Object> members= new ArrayList<Object>();
    private String text;


    protected HTMLElement(String tag) {
        this.tag= tag;
    }


    protected HTMLElement(String tag, String className) {
        this(tag);
        setClassName(className);
    }


    /** Adds an attribute written as its name alone, e.g. XMLNS:mp. */
    public void addAttribute(String name) {
        addAttribute(name, null);
    }


    /** Adds or replaces the attribute name="value". */
    public void addAttribute(String name, String value) {
        attributes.put(name.toUpperCase(), new String[] {name, value});
    }


    protected void removeAttribute(String name) {
        attributes.remove(name.toUpperCase());
    }


    /** Sets the attribute, or removes it when value is null. */
    protected void setAttribute(String name, String value) {
        if (value == null) {
            removeAttribute(name);
        } else {
            addAttribute(name, value);
        }
    }


    /** Returns the element's id; one is made up (and kept) when none was set. */
    public String getId() {
        String[] id= attributes.get("ID");
        if (id == null || id[1] == null) {
            setId("htmlElement" + nextId.incrementAndGet());
            id= attributes.get("ID");
        }
        return id[1];
    }


    public void setId(String id) {
        setAttribute("ID", id);
    }


    public void setClassName(String className) {
        setAttribute("CLASS", className);
    }


    public void setStyle(String style) {
        setAttribute("STYLE", style);
    }


    /** Sets the NAME a form field is posted under. */
    public void setName(String name) {
        setAttribute("NAME", name);
    }


    public void setTitle(String title) {
        setAttribute("TITLE", title);
    }


    public void setOnclick(String script) {
        setAttribute("ONCLICK", script);
    }


    public void setOnchange(String script) {
        setAttribute("ONCHANGE", script);
    }


    /** Sets the text written after the start tag, as given (entities such as &amp;nbsp; stay as they are). */
    public void setText(String text) {
        this.text= text;
    }


    /** Adds element as the last member and returns it. */
    public <T extends XMLElement> T addMemberElement(T element) {
        members.add(element);
        return element;
    }


    /** Adds a jdom element as the last member; it is written as XML, as in XML data islands. */
    public Element addMemberElement(Element element) {
        members.add(element);
        return element;
    }


    protected void addMemberElement(int index, XMLElement element) {
        members.add(index, element);
    }


    /** Writes the element, its attributes, text and members as markup. */
    public void write(PrintWriter out) {
        out.print("<" + tag);
        for (String[] attribute : attributes.values()) {
            out.print(" " + attribute[0]);
            if (attribute[1] != null) {
                out.print("=\"" + attribute[1].replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\"");
            }
        }
        out.print(">");
        if (text == null && members.isEmpty() && EMPTY_TAGS.contains(tag.toUpperCase())) {
            return;
        }
        if (text != null) {
            out.print(text);
        }
        for (Object member : members) {
            if (member instanceof Element) {
                try {
                    new XMLOutputter().output((Element) member, out);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                ((XMLElement) member).write(out);
            }
        }
        out.print("</" + tag + ">");
    }
}
