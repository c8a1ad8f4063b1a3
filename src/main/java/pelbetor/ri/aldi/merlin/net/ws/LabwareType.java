/*
 * Holds one labware type as a serializable bean; the stub's getLabwareTypes returns an array of
 * them, filled by Axis's bean deserializer through these setters.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A kind of plate. gridXPositions is the number of columns, gridYPositions the number of rows.
 */
public class LabwareType implements java.io.Serializable {
    private int labwareTypeID;
    private int labwareClassID;
    private String description;
    /**
     * Both grid counts are plain ints with no range check, so a type whose answer leaves them out
     * reads as 0 columns by 0 rows.
     */
    private int gridXPositions;
    private int gridYPositions;

    public int getLabwareTypeID() { return labwareTypeID; }
    public void setLabwareTypeID(int labwareTypeID) { this.labwareTypeID = labwareTypeID; }
    public int getLabwareClassID() { return labwareClassID; }
    public void setLabwareClassID(int labwareClassID) { this.labwareClassID = labwareClassID; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getGridXPositions() { return gridXPositions; }
    public void setGridXPositions(int gridXPositions) { this.gridXPositions = gridXPositions; }
    public int getGridYPositions() { return gridYPositions; }
    public void setGridYPositions(int gridYPositions) { this.gridYPositions = gridYPositions; }
}
