package pelbetor.ri.html;

/**
 * Stand-in for the maker's Image (the maker's library is not available): an IMG with its source.
 */
public class Image extends HTMLElement {

    public Image(String src) {
        super("IMG");
        addAttribute("SRC", src);
    }
}
