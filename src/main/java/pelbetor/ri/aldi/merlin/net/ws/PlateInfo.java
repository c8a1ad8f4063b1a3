/*
 * Holds one plate's record as a serializable bean; the stub's getPIF returns one, and getPlateInfo
 * and getPlateInfoLocal return arrays of them.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * What the server knows about one plate: where it is registered, its labware type and layout.
 */
public class PlateInfo implements java.io.Serializable {
    private String barcode;
    private String site;
    /**
     * labwareTypeID and layoutID are ints, so when an answer leaves them out they read 0, while
     * barcode, site and layoutName stay null.
     */
    private int labwareTypeID;
    private int layoutID;
    private String layoutName;

    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }
    public int getLabwareTypeID() { return labwareTypeID; }
    public void setLabwareTypeID(int labwareTypeID) { this.labwareTypeID = labwareTypeID; }
    public int getLayoutID() { return layoutID; }
    public void setLayoutID(int layoutID) { this.layoutID = layoutID; }
    public String getLayoutName() { return layoutName; }
    public void setLayoutName(String layoutName) { this.layoutName = layoutName; }
}
