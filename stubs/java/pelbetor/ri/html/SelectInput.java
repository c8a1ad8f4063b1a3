package pelbetor.ri.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's SelectInput (the maker's library is not available): a SELECT form field
 * with its name, class name and OPTION members.
 */
public class SelectInput extends HTMLElement {

    /** Each OPTION with the value it posts. */
    private final Map<HTMLElement, String> options= new LinkedHashMap<HTMLElement, String>();


    public SelectInput(String name, String className) {
        super("SELECT", className);
        setName(name);
    }


    /** Adds an option showing text and posting value; returns the OPTION element. */
    public HTMLElement addOption(String text, String value) {
        return addOption(text, value, false);
    }


    public HTMLElement addOption(String text, String value, boolean selected) {
        HTMLElement option= addMemberElement(new GenericHTMLElement("OPTION"));
        option.addAttribute("VALUE", value);
        option.setText(text);
        if (selected) {
            option.addAttribute("SELECTED");
        }
        options.put(option, value);
        return option;
    }


    /** Marks the options whose value equals value as selected, and only those. */
    public void setSelectedValue(String value) {
        for (Map.Entry<HTMLElement, String> option : options.entrySet()) {
            option.getKey().removeAttribute("SELECTED");
            if (value != null && value.equals(option.getValue())) {
                option.getKey().addAttribute("SELECTED");
            }
        }
    }
}
