package pelbetor.ri.html;

/**
 * Stand-in for the maker's GenericHTMLElement (the maker's library is not available): an element
 * with any tag, optionally with a class name.
 */
public class GenericHTMLElement extends HTMLElement {

    public GenericHTMLElement(String tag) {
        super(tag);
    }


    public GenericHTMLElement(String tag, String className) {
        super(tag, className);
    }
}
