/*
 * Loads the user's preferences through the session connection, then lets request parameters named
 * after any preference option override the stored values. It renders the result as an XML element.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public class OptionsModel extends MerlinBaseModel {

    private UserPreferences userPreferences;

    public OptionsModel(HttpServletRequest req) {
        super(req);
        updateOptions(false);

    }

    /**
     * The option's string form is used as both the request parameter name and the preference key,
     * so only parameters whose names match an option constant are applied.
     */
    public void updateOptions(boolean updateFromServer) {
        userPreferences = merlinServerConnection.getUserPreferences(updateFromServer);
        if(request != null) {
            for(UserPreferences.UserPreferencesOptions userOption:UserPreferences.UserPreferencesOptions.values()) {
                String userOptionValue = getParameter(userOption + "");
                if(userOptionValue != null) {
                    userPreferences.put(userOption + "", userOptionValue);
                }
            }
        }
    }

    public String getUserOptionValue(String name) {
        return userPreferences.get(name);
    }

    /**
     * Passing true refetches from the server and reapplies the request overrides before building
     * the element.
     */
    public Element getOptionsElement(boolean updateFromServer) {
        if(updateFromServer) {
            updateOptions(true);
        }
        return userPreferences.getUserOptionsElement();
    }
}
