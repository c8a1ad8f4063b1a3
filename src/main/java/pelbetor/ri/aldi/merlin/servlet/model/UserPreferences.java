package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.net.ws.StringPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * Class keeps track of user options
 */
public class UserPreferences extends HashMap <String, String> {
    // Some user preferences, and the valid options for those preferences.
    public enum UserPreferencesOptions {
        SHOWWELLDETAILSWINDOW;

        // Display name of an option
        public static String getOptionName(UserPreferencesOptions option) {
            switch (option) {
                case SHOWWELLDETAILSWINDOW:
                    return "Show Well Details Window";
                default:
                    return option + "";
            }
        }

        // Value/label pairs allowed for an option, or null if none are defined
        public static List <String[]> getPossibleValues(UserPreferencesOptions option) {
            switch (option) {
                case SHOWWELLDETAILSWINDOW: {
                    List <String[]> showWellDetailsWindowValues = new ArrayList <String[]> ();
                    showWellDetailsWindowValues.add (new String[] {"true", "Show Window"});
                    showWellDetailsWindowValues.add (new String[] {"false", "Hide Window"});
                    return showWellDetailsWindowValues;
                }
                default:
                    return null;
            }
        }
    }


    // To create a UserPreferences object from StringPair objects return in Web Service calls.
    public void setPreferences(StringPair[] options) {
        for (StringPair option : options) {
            put(option.getKey(), option.getValue());
        }
    }


    public boolean isPreferenceValue(UserPreferencesOptions option, String value) {
        return this.containsKey(option.toString()) && this.get(option.toString()).equals(value);
    }


    public boolean isPreferenceTrue (UserPreferencesOptions option) {
        return isPreferenceValue(option, "true");
    }


    // Create a StringPair array returned by subsequent Web Service calls that alter
    // user preferences
    public StringPair[] getStringPairs() {
        List <StringPair> stringPairs = new ArrayList <StringPair> ();

        for (String key : this.keySet()) {
            stringPairs.add (new StringPair(key, this.get(key)));
        }

        return stringPairs.toArray (new StringPair[0]);
    }


    // This method is used to create an Element enclosing user options
    public Element getUserOptionsElement() {
        Element userOptions = new Element ("UserOptions");

        for (String key : this.keySet()) {
            Element userOption = new Element ("UserOption");
            userOptions.addContent(userOption);

            userOption.setAttribute("name", key);
            userOption.setAttribute("value", this.get(key));
        }

        return userOptions;
    }
}
