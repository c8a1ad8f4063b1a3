package pelbetor.ri.html;

/**
 * Stand-in for the maker's Span (the maker's library is not available): a SPAN holding text, with
 * an optional class name.
 */
public class Span extends HTMLElement {

    public Span(String text, String className) {
        super("SPAN", className);
        setText(text);
    }
}
