/*
 * Holds one plate transform for display: its name, Images icon and description, set once by the
 * constructor and read only through getters.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.servlet.util.Images;

/**
 * A plate transform offered to the user: its name, icon and description.
 */
public class PlateTransform {
    private String name;
    private Images image;
    private String description;


    /**
     * No setters exist, so these three values stay as they were constructed.
     */
    public PlateTransform(String name, Images image, String description) {
        this.name = name;
        this.image = image;
        this.description = description;
    }


    public String getName() {
        return name;
    }


    public Images getImage() {
        return image;
    }


    public String getDescription() {
        return description;
    }
}
