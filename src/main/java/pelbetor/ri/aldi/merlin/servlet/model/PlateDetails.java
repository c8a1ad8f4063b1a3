/*
 * Holds one plate's barcode, type, layout, solvent and well map, and fills in the rest from the
 * Merlin server connection when first asked. Every constructor chains into the barcode
 * constructor, which sets registered by whether the server returns plate info for that barcode.
 * The XML path then parses attributes and CELL children into PlateWellContents through
 * createPlateWellContents. The lazy getters fetch on first use and cache any non-null result, so
 * changing an ID through a setter does not clear an object that is already cached.
 * createPlateDetailsFromXML builds one instance per PLATE element and reports failures as model
 * messages rather than stopping.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.ws.AuditTrailEntry;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.util.ExtArray;
import pelbetor.ri.util.ExtString;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class PlateDetails {
  /**
   * Every lazy getter and the registration check make their server calls through this connection.
   */
  private MerlinServerConnection merlinServerConnection;

  private String barcode;

  private boolean registered;

  private boolean editable;

  private int plateTypeID;

  private int plateLayoutID;

  /**
   * A double so that NaN can stand for no solvent; getSolventID truncates it to an int.
   */
  private double solventID;

  private Solvent solvent;

  private PlateLayout plateLayout;

  private LabwareType plateType;

  private PlateMap plateMap;

  private PlateInfo plateInfo;

  private Map<String, Boolean> limsStatus;

  private List<AuditTrailEntry> auditTrailEntries;

  // Used for getting details for a barcode
  public PlateDetails(String barcode, MerlinServerConnection merlinServerConnection) {
    this.barcode = barcode;
    this.solventID = Double.NaN;
    this.merlinServerConnection = merlinServerConnection;

    // A null, blank or case-insensitive "unregistered" barcode is stored as null and causes no
    // server call. The XML constructor relies on this to start from an empty, unregistered state.
    if (this.barcode == null || barcode.trim().length() == 0 || barcode.equalsIgnoreCase("unregistered")) {
      this.barcode = null;
      registered = false;
    }
    else {
      // Registration is decided by the server lookup, which also caches plateInfo, so later
      // getPlateInfo calls reuse that result.
      if (getPlateInfo() == null)
        registered = false;
      else
        registered = true;
    }

    editable = false;
  }

  // Used for creating PlateDetails from XML
  private PlateDetails(Element plateElement, MerlinServerConnection merlinServerConnection) {
    // Starts unregistered without a server call, then works out registration again from the
    // BARCODE attribute below.
    this("unregistered", merlinServerConnection);

    barcode = ExtXMLElement.getXPathValue(plateElement, "./@BARCODE");
    if (barcode == null || barcode.length() == 0) {
      barcode = null;
      registered = false;
    }
    else {
      if (getPlateInfo() == null)
        registered = false;
      else
        registered = true;
    }

    // The NaN checks below treat a NaN value as an absent attribute and throw
    // IllegalArgumentException. createPlateDetailsFromXML turns that exception into a message.
    Number rows = ExtXMLElement.getXPathNumberValue(plateElement, "./@ROWS");
    Number cols = ExtXMLElement.getXPathNumberValue(plateElement, "./@COLS");
    Number plateTypeID = ExtXMLElement.getXPathNumberValue(plateElement, "./@PLATETYPE_ID");
    Number plateLayoutID = ExtXMLElement.getXPathNumberValue(plateElement, "./@LAYOUT_ID");
    Number solventID = ExtXMLElement.getXPathNumberValue(plateElement, "./@SOLVENT_ID");
    List<Element> cells = ExtXMLElement.getXPathElements(plateElement, "./CELLS/CELL");

    if (Double.isNaN(plateTypeID.doubleValue()))
      throw new IllegalArgumentException("No plate type specified");
    else
      this.plateTypeID = plateTypeID.intValue();

    if (Double.isNaN(plateLayoutID.doubleValue()))
      throw new IllegalArgumentException("No plate layout specified");
    else
      this.plateLayoutID = plateLayoutID.intValue();

    // The solvent is required; it is kept for the plate and passed to each well below.
    if (Double.isNaN(solventID.doubleValue()))
      throw new IllegalArgumentException("No solvent specified");
    else
      this.solventID = solventID.intValue();

    List<PlateWellContents> plateWellContents = new ArrayList<PlateWellContents>();
    for (Element cell : cells) {
      String compound = cell.getAttributeValue("COMPOUND");
      // Cells without a non-blank COMPOUND are skipped, so empty wells never reach the plate map.
      if (compound != null && compound.trim().length() > 0) {
        int row = ExtXMLElement.getXPathNumberValue(cell, "@ROW").intValue();
        int col = ExtXMLElement.getXPathNumberValue(cell, "@COL").intValue();
        double volume = ExtXMLElement.getXPathNumberValue(cell, "@VOLUME").doubleValue();
        double concentration = ExtXMLElement.getXPathNumberValue(cell, "@CONCENTRATION").doubleValue();
        double solventVolume = ExtXMLElement.getXPathNumberValue(cell, "@SOLVENTVOLUME").doubleValue();
        double solventPercConcentration =
            ExtXMLElement.getXPathNumberValue(cell, "@SOLVENTCONCENTRATION").doubleValue();

        // A given percentage is kept. Without one, createPlateWellContents works the fraction out
        // from the solvent volume, and without that too the percentage becomes 100.
        if (Double.isNaN(solventPercConcentration) && Double.isNaN(solventVolume))
          solventPercConcentration = 100.0;

        // For example, 50 becomes 0.5. Only a lone solvent volume leaves it NaN here.
        double solventFracConcentration = solventPercConcentration / 100.0;

        // Each well carries the plate's solvent ID. createPlateWellContents rejects a row or
        // column below 1 and a fraction above 1, and that exception aborts the whole plate.
        PlateWellContents plateWellContent = createPlateWellContents(ExtString.trim(compound), row, col, concentration,
            volume, solventID.intValue(), solventVolume, solventFracConcentration);
        plateWellContents.add(plateWellContent);
      }
    }

    // Only the collected non-empty wells are passed, together with the ROWS and COLS dimensions.
    this.plateMap =
        new PlateMap(rows.intValue(), cols.intValue(), plateWellContents.toArray(new PlateWellContents[0]));
  }

  public PlateDetails(String barcode, int plateTypeID, int plateLayoutID, PlateMap plateMap, MerlinServerConnection merlinServerConnection) {
    // The chained constructor resolves the barcode and registration first, and the IDs and map set
    // here overwrite its defaults. If plateMap is null, getPlateMap fetches it later when the
    // plate is registered.
    this(barcode, merlinServerConnection);

    this.plateTypeID = plateTypeID;
    this.plateLayoutID = plateLayoutID;
    this.plateMap = plateMap;
  }

  public PlateDetails(PlateInfo plateInfo, MerlinServerConnection merlinServerConnection) {
    // The chained call has already looked up plate info to set registered; the supplied plateInfo
    // then replaces whatever that lookup cached.
    this(plateInfo.getBarcode(), plateInfo.getLabwareTypeID(), plateInfo.getLayoutID(), null, merlinServerConnection);
    this.plateInfo = plateInfo;
  }

  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }

  public String getBarcode() {
    return barcode;
  }

  public boolean isRegistered() {
    return registered;
  }

  public void setRegistered(boolean registered) {
    this.registered = registered;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean isEditable() {
    return true;
  }

  public void setSolventID(int solventID) {
    this.solventID = solventID;
  }

  public int getSolventID() {
    return (int) solventID;
  }

  public void setPlateTypeID(int plateTypeID) {
    this.plateTypeID = plateTypeID;
  }

  public int getPlateTypeID() {
    return plateTypeID;
  }

  public void setPlateLayoutID(int plateLayoutID) {
    this.plateLayoutID = plateLayoutID;
  }

  public void setPlateLayout(PlateLayout plateLayout) {
    // Keeps plateLayoutID in step with the layout object so that getPlateLayoutID and
    // getPlateLayout agree.
    this.setPlateLayoutID(plateLayout.getLayoutID());
    this.plateLayout = plateLayout;
  }

  public int getPlateLayoutID() {
    return plateLayoutID;
  }

  public void setPlateMap(PlateMap plateMap) {
    this.plateMap = plateMap;
  }

  public PlateMap getPlateMap() {
    // Unregistered plates never query the server, so they return only a map given through a
    // constructor or setPlateMap.
    if (isRegistered() && plateMap == null)
      plateMap = merlinServerConnection.getPlateMap(getBarcode());
    return plateMap;
  }

  public LabwareType getPlateType() {
    // A null result is not cached, so the next call asks the server again.
    if (plateType == null)
      plateType = merlinServerConnection.getPlateType(getPlateTypeID());
    return plateType;
  }

  public String getPlateTypeDescription() {
    LabwareType plateType = getPlateType();
    return plateType == null ? null : plateType.getDescription();
  }

  public PlateLayout getPlateLayout() {
    // Looks up the current layout ID in the collection that getPlateLayouts returns. Once a layout
    // is cached, later setPlateLayoutID calls do not change what this returns.
    if (plateLayout == null)
      plateLayout = merlinServerConnection.getPlateLayouts().get(getPlateLayoutID());
    return plateLayout;
  }

  public String getPlateLayoutName() {
    PlateLayout plateLayout = getPlateLayout();
    return plateLayout == null ? null : plateLayout.getLayoutName();
  }

  public PlateInfo getPlateInfo() {
    if (plateInfo == null)
      plateInfo = merlinServerConnection.getPlateInfo(getBarcode());
    return plateInfo;
  }

  public String getSite() {
    PlateInfo plateInfo = getPlateInfo();
    return plateInfo == null ? null : plateInfo.getSite();
  }

  public double getDensity() {
    LabwareType plateType = getPlateType();
    // Returns the well count of the plate type; for example, a 24 by 16 grid gives 384. Returns
    // NaN when the type cannot be found.
    return plateType == null ? Double.NaN : plateType.getGridXPositions() * plateType.getGridYPositions();
  }

  public Map<String, Boolean> getLIMSStatus() {
    if (limsStatus == null) {
      limsStatus = merlinServerConnection.getLIMSStatus(getBarcode());
    }

    return limsStatus;
  }

  public Solvent getSolvent() {
    // No lookup happens while solventID is NaN, which is its state after each public constructor
    // until setSolventID is called.
    if (!Double.isNaN(solventID) && solvent == null)
      solvent = merlinServerConnection.getSolvent(getSolventID());
    return solvent;
  }

  public List<AuditTrailEntry> getAuditTrailEntries() {
    if (auditTrailEntries == null) {
      auditTrailEntries = merlinServerConnection.getPlateAuditTrails(getBarcode());
      // Sorts by time with newest first by negating the ascending comparison; the sorted list is
      // what gets cached.
      auditTrailEntries = ExtArray.sort(auditTrailEntries, new Comparator() {
        @Override
        public int compare(Object obj1, Object obj2) {
          AuditTrailEntry entry1 = (AuditTrailEntry) obj1;
          AuditTrailEntry entry2 = (AuditTrailEntry) obj2;
          return -entry1.getTime().compareTo(entry2.getTime());
        }
      });
    }
    return auditTrailEntries;
  }

  public static PlateWellContents createPlateWellContents(String pelbetorName, int row, int col, double concentration,
      double volume, int solventID, double solventVolume, double solventFractConcentration) {
    // Rows and columns are 1-based, so zero or negative values throw.
    if (row > 0 && col > 0) {

      // If not specified, see if we can perform the calculation or just set it as 1.0
      if (Double.isNaN(solventFractConcentration)) {
        // If we don't have the info, so the default is 100%
        if (Double.isNaN(solventVolume))
          solventFractConcentration = 1.0;

        // If we have the info, then calculate it
        solventFractConcentration = solventVolume / volume;

        // If we don't have the info, so the default is 100%
        if (Double.isNaN(solventFractConcentration))
          solventFractConcentration = 1.0;
      }

      // The solvent cannot exceed the well volume. A solvent volume of 12 in a volume of 10 gives
      // 1.2 and is rejected, and a volume of 0 gives infinity and is rejected too.
      if (solventFractConcentration > 1.0)
        throw new IllegalArgumentException("Invalid solvent concentration and/or volume specified");

      PlateWellContents plateWellContent = new PlateWellContents(ExtString.trim(pelbetorName), col, row, concentration, 0,
          volume, solventID, solventFractConcentration);
      plateWellContent.setRow(row);
      plateWellContent.setCol(col);

      return plateWellContent;
    }
    else
      throw new IllegalArgumentException("Invalid entry specified");
  }

  public static List<PlateDetails> createPlateDetailsFromXML(Element plateXMLElement, MerlinBaseModel merlinModel) {
    List<PlateDetails> plateDetailsList = new ArrayList<PlateDetails>();
    // The absolute //PLATE path matches PLATE elements anywhere in the element's document, not
    // only its direct children.
    List<Element> plateElements = ExtXMLElement.getXPathElements(plateXMLElement, "//PLATE");
    for (Element plateElement : plateElements) {
      // Each plate is built on its own. A bad plate adds an exception message and is left out,
      // while the other plates are still returned.
      try {
        PlateDetails plateDetails = new PlateDetails(plateElement, merlinModel.getMerlinServerConnection());
        plateDetailsList.add(plateDetails);
      }
      catch (Exception e) {
        merlinModel.addMessage(e.getMessage(), UIMessage.MessageType.EXCEPTION);
      }
    }
    return plateDetailsList;
  }
}
