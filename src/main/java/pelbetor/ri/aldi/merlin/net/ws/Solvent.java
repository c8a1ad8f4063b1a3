package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A solvent the server knows, by ID and description.
 */
public class Solvent implements java.io.Serializable {
    private int solventID;
    private String description;

    public int getSolventID() { return solventID; }
    public void setSolventID(int solventID) { this.solventID = solventID; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
