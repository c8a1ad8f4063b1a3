/*
 * Renders one plate's fields as a label/value table, and a list of plates as an XML data island
 * with id PLATES_XML containing one PLATE element per plate. The class holds no state, so
 * PlateAuditTrail creates a new instance for each call.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.servlet.model.PlateDetails;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;
import pelbetor.ri.xml.GenericElement;
import pelbetor.ri.xml.XMLElement;

import java.util.List;

public class PlateInfoTable {

  public PlateInfoTable() {}

  public Table createTable(PlateDetails plateDetails) {

    // Each row pairs a header-class label cell with a value cell.
    Table plateInfoTable = new Table("plateDetailsTable", "2", null);
    plateInfoTable.addRow().addCell("plateDetailsTableHeader", true).setText("Barcode");
    // A null or empty barcode is shown as Pending.
    if (plateDetails.getBarcode() != null && plateDetails.getBarcode().length() > 0)
      plateInfoTable.getCurrentRow().addCell("input", true).setText(plateDetails.getBarcode());
    else
      plateInfoTable.getCurrentRow().addCell("input", true).setText("Pending");
    plateInfoTable.addRow().addCell("plateDetailsTableHeader", true).setText("Site");
    // The site is shown only for registered plates; others show Unregistered.
    if (plateDetails.isRegistered())
      plateInfoTable.getCurrentRow().addCell("plateDetailsTableRow", true).setText(plateDetails.getSite());
    else
      plateInfoTable.getCurrentRow().addCell("plateDetailsTableRow", true).setText("Unregistered");
    plateInfoTable.addRow().addCell("plateDetailsTableHeader", true).setText("Plate Density");
    // The int cast drops any fractional part of the density, so 384.0 is displayed as 384.
    plateInfoTable.getCurrentRow().addCell("plateDetailsTableRow", true).setText((int)plateDetails.getDensity() + "");
    plateInfoTable.addRow().addCell("plateDetailsTableHeader", true).setText("Plate Type");
    plateInfoTable.getCurrentRow().addCell("plateDetailsTableRow", true).setText(plateDetails.getPlateTypeDescription());
    plateInfoTable.addRow().addCell("plateDetailsTableHeader", true).setText("Plate Layout");
    plateInfoTable.getCurrentRow().addCell("plateDetailsTableRow", true).setText(plateDetails.getPlateLayoutName());
    // The Solvent row is omitted when there is no solvent, so the table has five or six rows.
    if (plateDetails.getSolvent() != null) {
      plateInfoTable.addRow().addCell("plateDetailsTableHeader", true).setText("Solvent");
      plateInfoTable.getCurrentRow().addCell("plateDetailsTableRow", true).setText(plateDetails.getSolvent().getDescription());
    }
    return plateInfoTable;
  }

  public HTMLElement createPlateXMLDataIsland(List<PlateDetails> plateDetailsList) {
    HTMLElement plateInfoXMLIsland = new GenericHTMLElement("XML");
    plateInfoXMLIsland.setId("PLATES_XML");
    XMLElement platesInfoXML = plateInfoXMLIsland.addMemberElement(new GenericElement("PLATES"));
    for (PlateDetails plateDetails : plateDetailsList) {
      XMLElement plateInfoXML = platesInfoXML.addMemberElement(new GenericElement("PLATE"));
      // Every attribute value is turned into a string by concatenation. ROWS comes from the plate
      // type's Y grid positions and COLS from its X positions.
      plateInfoXML.addAttribute("REGISTERED", plateDetails.isRegistered() + "");
      plateInfoXML.addAttribute("ROWS", plateDetails.getPlateType().getGridYPositions() + "");
      plateInfoXML.addAttribute("COLS", plateDetails.getPlateType().getGridXPositions() + "");
      // Unlike the HTML table, which shows Pending, the XML leaves out BARCODE when it is null or
      // empty.
      if (plateDetails.getBarcode() != null && plateDetails.getBarcode().length() > 0)
        plateInfoXML.addAttribute("BARCODE", plateDetails.getBarcode());
      plateInfoXML.addAttribute("PLATETYPE_ID", plateDetails.getPlateTypeID() + "");
      // LAYOUT_ID is written only when getPlateLayout returns an object; its value comes from
      // getPlateLayoutID.
      if (plateDetails.getPlateLayout() != null)
        plateInfoXML.addAttribute("LAYOUT_ID", plateDetails.getPlateLayoutID() + "");
      // SOLVENT_ID is omitted for plates without a solvent, matching the HTML table.
      if (plateDetails.getSolvent() != null)
        plateInfoXML.addAttribute("SOLVENT_ID", plateDetails.getSolvent().getSolventID() + "");
    }
    return plateInfoXMLIsland;
  }
}
