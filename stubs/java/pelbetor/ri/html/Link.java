package pelbetor.ri.html;

/**
 * Stand-in for the maker's Link (the maker's library is not available): an A element with text,
 * target address and class name.
 */
public class Link extends HTMLElement {

    public Link() {
        super("A");
    }


    public Link(String text, String href, String className) {
        super("A", className);
        setText(text);
        setHRef(href);
    }


    public void setHRef(String href) {
        setAttribute("HREF", href);
    }
}
