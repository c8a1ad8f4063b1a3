/*
 * Carries a plate layout over the web service as a bean: an integer ID, a display name and the
 * columns set aside for controls.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A named plate layout; controlColumns are the columns kept for controls.
 */
public class PlateLayout implements java.io.Serializable {
    private int layoutID;
    private String layoutName;
    /**
     * The getter and setter hand over the same array, not a copy.
     */
    private int[] controlColumns;

    public int getLayoutID() { return layoutID; }
    public void setLayoutID(int layoutID) { this.layoutID = layoutID; }
    public String getLayoutName() { return layoutName; }
    public void setLayoutName(String layoutName) { this.layoutName = layoutName; }
    public int[] getControlColumns() { return controlColumns; }
    public void setControlColumns(int[] controlColumns) { this.controlColumns = controlColumns; }
}
