/*
 * Renders details and audit history for each plate that the PlateAuditTrailModel retrieved. The
 * page has a gradient banner and an optional button back to the last search results. Then, per
 * plate, it shows an info table from PlateInfoTable and a three-column table of that plate's audit
 * entries. The PlateDetails fetched in the loop are collected and emitted after it as one XML data
 * island, in the same order as the tables. getModel supplies the model type that performRequest
 * casts back to.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.PlateSearchItem;
import pelbetor.ri.aldi.merlin.net.ws.AuditTrailEntry;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateAuditTrailModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateDetails;
import pelbetor.ri.aldi.merlin.servlet.util.FieldFormatter;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PlateAuditTrail creates the PlateAuditTrail Merlin window. This window shows
 * all audit trail entries for a particular plate.
 */
public class PlateAuditTrail extends MerlinBaseWindow {

  /**
   * No-argument constructor
   */
  public PlateAuditTrail() {}

  /**
   * PlateAuditTrail constructor
   *
   * @param request The HttpServletRequest object
   * @param response The HttpServletResponse object
   */
  public PlateAuditTrail(HttpServletRequest request, HttpServletResponse response) {
    super(request, response);
  }

  /**
   * getWindow creates a PlateAuditTrail
   *
   * @param request The HttpServletRequest object
   * @param response The HttpServletResponse object
   * @return The created PlateAuditTrail object
   */
  protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response) {
    return new PlateAuditTrail(request, response);
  }

  /**
   * getModel returns a PlateAuditTrailModel
   *
   * @param request The HttpServletRequest object
   * @return MerlinBaseModel (PlateAuditTrailModel)
   */
  protected MerlinBaseModel getModel(HttpServletRequest request) {
    return new PlateAuditTrailModel(request);
  }

  /**
   * performRequest performs the main request operation for this window
   *
   * @param body The body HTML element object
   * @param model The PlateAuditTrailModel
   */
  public void performRequest(HTMLElement body, MerlinBaseModel model) {
    // This cast depends on getModel returning a PlateAuditTrailModel; any other model type would
    // raise a ClassCastException here.
    PlateAuditTrailModel plateAuditTrailModel = (PlateAuditTrailModel)model;

    body.addMemberElement(new GenericHTMLElement("P"));

    Table mainTable = (Table)body.addMemberElement(new Table("5", null));
    mainTable.addAttribute("WIDTH", "100%");

    Table labelTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table(null, "2"));
    labelTable.addAttribute("WIDTH", "100%");

    Table.TableCell iconCell = labelTable.addRow().addCell();
    iconCell.addAttribute("WIDTH", "100%");
    iconCell.addAttribute("NOWRAP", "T");

    // The gradient uses a Microsoft-specific filter, so browsers without it show the banner cell
    // unshaded.
    iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");

    createBanner(iconCell, Images.PLATE_DETAILS, "Plate Details");

    Table topButtonTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
    // The row is created up front so the optional button and the trailing filler cell share it
    // even when no button is added.
    topButtonTable.addRow();

    // The button appears only when the connection holds at least one earlier search result for
    // this request. Clicking it calls merlinwindow.onButtonClick, and its id identifies which
    // button was pressed.
    if (merlinServerConnection.getLastPlateSearchResults(request).size() > 0) {
      HTMLElement lastSearchButton = (HTMLElement)topButtonTable.getCurrentRow().addCell("buttonCell", null, "left", null, true).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
      lastSearchButton.setText("Return To Last Search Results");
      lastSearchButton.setId("lastSearch_button");
      lastSearchButton.setOnclick("merlinwindow.onButtonClick()");
    }

    // This full-width trailing cell takes up the spare space, keeping the button at the left.
    topButtonTable.getCurrentRow().addCell().addAttribute("WIDTH", "100%");

    List<PlateDetails> plateDetailsList = new ArrayList<PlateDetails>();

    for (PlateSearchItem plateSearchItem : plateAuditTrailModel.getRetreivedPlateSearchItems()) {
      // Details are fetched once per plate and reused for the info table, the audit rows and the
      // closing XML island.
      PlateDetails plateDetails = plateAuditTrailModel.getPlateDetails(plateSearchItem);
      plateDetailsList.add(plateDetails);

      mainTable.addRow().addCell(null, null, "TOP").addMemberElement(new PlateInfoTable().createTable(plateDetails));

      // Each plate adds two rows to the main table: the info table, then a DIV with class
      // auditTableContainer that wraps the audit table.
      HTMLElement auditTableScrollableContainer = (HTMLElement)mainTable.addRow().addCell(null, null, "TOP").addMemberElement(new GenericHTMLElement("DIV", "auditTableContainer"));
      Table auditTrailTable = (Table)auditTableScrollableContainer.addMemberElement(new Table("auditTable", "2", null));
      auditTrailTable.addAttribute("WIDTH", "100%");
      Table.TableRow headerRow = auditTrailTable.addHeaderRow();
      headerRow.addCell("auditTableHeader").setText("Date");
      headerRow.addCell("auditTableHeader").setText("User");
      headerRow.addCell("auditTableHeader").setText("Description");

      // Formatted user names are cached per plate, so each distinct user is formatted once per
      // plate. The cache is recreated for every plate.
      Map<String, String> ledgerNames = new HashMap<String, String>();

      for (AuditTrailEntry auditTrailEntry : plateDetails.getAuditTrailEntries()) {
        Table.TableRow row = auditTrailTable.addRow();
        String className = "";
        // The stripe class is chosen from the row count after the new row is added, so consecutive
        // entries alternate between the two classes.
        if (auditTrailTable.getRowCount() % 2 == 0)
          className = "auditTableRow";
        else
          className = "altAuditTableRow";

        // The entry's time is formatted together with the current Merlin user.
        row.addCell(className, true).setText(FieldFormatter.formatDate(auditTrailEntry.getTime().getTime(),
                                                                           merlinServerConnection.getMerlinUser()));
        if (!ledgerNames.containsKey(auditTrailEntry.getUser()))
          ledgerNames.put(auditTrailEntry.getUser(), FieldFormatter.formatUserToLedger(auditTrailEntry.getUser()));

        row.addCell(className, true).setText(ledgerNames.get(auditTrailEntry.getUser()));
        row.addCell(className, true).setText(auditTrailEntry.getDescription());
      }
    }
    // The island is added once, after all plates. With no retrieved plates it holds an empty
    // PLATES element.
    body.addMemberElement(new PlateInfoTable().createPlateXMLDataIsland(plateDetailsList));
  }

  /**
   * getWindowType returns the WindowType for PlateAuditTrail
   *
   * @param model The associated MerlinBaseModel object
   * @return MerlinBaseWindow.WindowType.BASIC
   */
  protected WindowType getWindowType(MerlinBaseModel model) {
    return WindowType.BASIC;
  }

  /**
   * getWindowName returns the window's name
   *
   * @return The window's window name
   */
  protected String getWindowName() {
    return "View Plate Details";
  }

}
