/*
 * Builds the Merlin launch page as nested HTML tables under the response body: a title band, then
 * four operations (register manually, import, view, export). Each operation is shown as an
 * icon-and-caption block plus a descriptive link. All of an operation's links point to the same
 * javascript call to merlinwindow.moduleRequestHandler, named after that operation. When the
 * server connection reports it is not connected, those targets are blanked and the links are
 * marked DISABLED. getWindow and getModel supply a fresh instance and no data model;
 * createIconCaptionTable resolves icon paths through the inherited request field.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Image;
import pelbetor.ri.html.Link;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * MerlinLaunchWindow creates the launch window for Merlin
 */
public class MerlinLaunchWindow extends MerlinBaseWindow {

  /**
   * No-argument constructor
   */
  public MerlinLaunchWindow() {}

  /**
   * MerlinLaunchWindow constructor
   *
   * @param request The HttpServletRequest object
   * @param response The HttpServletResponse object
   */
  public MerlinLaunchWindow(HttpServletRequest request, HttpServletResponse response) {
    super(request, response);
  }

  /**
   * getWindow creates a MerlinLaunchWindow
   *
   * @param request The HttpServletRequest object
   * @param response The HttpServletResponse object
   * @return The created MerlinLaunchWindow object
   */
  protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response) {
    // A new window is returned for each request and response pair rather than this instance being
    // reused.
    return new MerlinLaunchWindow(request, response);
  }

  /**
   * getModel returns null datamodel
   *
   * @param request The HttpServletRequest object
   * @return MerlinBaseModel
   */
  protected MerlinBaseModel getModel(HttpServletRequest request) {
    // performRequest never reads its model argument, so the null returned here is never
    // dereferenced on this page.
    return null;
  }

  /**
   * performRequest performs the main request operation for Merlin by generating
   * the HTML for the Merlin launch page.  The result of executing this method is to
   * add this UI to the current HTML response.
   *
   * @param body The current browse body HTMLElement
   * @param model The associated MerlinBaseModel that contains the request's data
   */
  public void performRequest(HTMLElement body, MerlinBaseModel model) {
    // Each URL is shared by three links of one operation: the icon link, the caption link and the
    // descriptive link.
    String registerManuallyURL = "javascript:merlinwindow.moduleRequestHandler(\"Register Manually\")";
    String importURL = "javascript:merlinwindow.moduleRequestHandler(\"Import\")";
    String viewPlatesURL = "javascript:merlinwindow.moduleRequestHandler(\"View\")";
    String exportURL = "javascript:merlinwindow.moduleRequestHandler(\"Export\")";

    // Blanking the URLs means no link built below carries the handler call. The DISABLED
    // attributes are added separately, so both steps are needed to turn an operation off.
    if (!merlinServerConnection.isConnected()) {
      registerManuallyURL = "";
      importURL = "";
      viewPlatesURL = "";
      exportURL = "";
    }

    // The whole launch page hangs off this CENTER element; the merlinbkimage class is applied to
    // it.
    HTMLElement bodyCenter = (HTMLElement)body.addMemberElement(new GenericHTMLElement("CENTER"));
    bodyCenter.setClassName("merlinbkimage");

    Table layoutTable = (Table)bodyCenter.addMemberElement(new Table());
    layoutTable.addAttribute("WIDTH", "100%");

    // This is an Internet Explorer CSS expression that keeps the layout table 55 pixels shorter
    // than the body. Other browsers ignore it and size the table by its content.
    layoutTable.setStyle("height:expression(body.offsetHeight-55)");

    // Launch the start of this page
    Table mainTable = (Table)layoutTable.addRow().addCell(null, "center", "MIDDLE").addMemberElement(new Table("startTable", "10", null));
    // These attributes apply to the cell created in the chained call above. It fills the layout
    // table, so its MIDDLE alignment centres the start table vertically.
    layoutTable.getCurrentRow().getCurrentCell().addAttribute("WIDTH", "100%");
    layoutTable.getCurrentRow().getCurrentCell().addAttribute("HEIGHT", "100%");

    // The title band has three cells: a left cap image, the title image and a right cap image. The
    // middle cell takes the full width, so the caps stay at the edges.
    Table whatDoYouWantTable = (Table)mainTable.addRow().addCell(null, "center", "MIDDLE").addMemberElement(new Table("whatDoYouWantTable"));
    whatDoYouWantTable.addAttribute("WIDTH", "100%");
    whatDoYouWantTable.addRow().addCell().addMemberElement(new Image("/merlin/img/smallbox_left.gif"));
    whatDoYouWantTable.getCurrentRow().addCell("title").addMemberElement(new Image("/merlin/img/whatwouldyoulike.gif"));
    whatDoYouWantTable.getCurrentRow().getCurrentCell().addAttribute("WIDTH", "100%");
    whatDoYouWantTable.getCurrentRow().getCurrentCell().addAttribute("HEIGHT", "100%");
    whatDoYouWantTable.getCurrentRow().addCell().addMemberElement(new Image("/merlin/img/smallbox_right.gif"));

    // This 5-pixel-high spacer row separates the title band from the operations band.
    whatDoYouWantTable.addRow().addCell(3).addAttribute("HEIGHT", "5");

    whatDoYouWantTable.addRow().addCell().addMemberElement(new Image("/merlin/img/largebox_left.gif"));
    // A reference to the middle cell is kept because adding the right image cell moves the row's
    // current cell on.
    Table.TableCell whatDoYouWantTableOperationsCell = whatDoYouWantTable.getCurrentRow().addCell("operations");
    whatDoYouWantTable.getCurrentRow().getCurrentCell().addAttribute("WIDTH", "100%");
    whatDoYouWantTable.getCurrentRow().addCell().addMemberElement(new Image("/merlin/img/largebox_right.gif"));

    Table operationsTable = (Table)whatDoYouWantTableOperationsCell.addMemberElement(new Table("operationsTable"));

    // The Register Plates section is a subtitle row spanning two columns, followed by one row
    // holding the manual and import sections side by side.
    Table registerPlatesTable = (Table)operationsTable.addRow().addCell().addMemberElement(new Table("startTable"));
    registerPlatesTable.addRow().addCell("subtitle").setText("Register Plates");
    registerPlatesTable.getCurrentRow().getCurrentCell().addAttribute("COLSPAN", "2");

    Table registerManualTable = (Table)registerPlatesTable.addRow().addCell().addMemberElement(new Table("startSectionTable"));
    // Each section puts the icon block in one cell and a descriptive link in the next. The link is
    // cast and kept so it can be disabled after all sections are built.
    registerManualTable.addRow().addCell("iconcell").addMemberElement(createIconCaptionTable(Images.EXCEL_LIKE, "Register Manually", registerManuallyURL, merlinServerConnection.isConnected()));
    Link registerManualLink = (Link)registerManualTable.getCurrentRow().addCell("iconcell").addMemberElement(new Link("Manually register plates using an Excel grid interface", registerManuallyURL, "link"));
    // The right border draws the divider between the manual and import sections. The import cell,
    // being last in the row, gets only the width.
    registerManualTable.getCurrentRow().getCurrentCell().setStyle("border-right:1px #BBCCF8 solid;width:170px");

    Table importTable = (Table)registerPlatesTable.getCurrentRow().addCell().addMemberElement(new Table("startSectionTable"));
    importTable.addRow().addCell("iconcell").addMemberElement(createIconCaptionTable(Images.IMPORT, "Import", importURL, merlinServerConnection.isConnected()));
    Link importLink = (Link)importTable.getCurrentRow().addCell("iconcell").addMemberElement(new Link("Import a file containing barcodes and compound/well information", importURL, "link"));
    importTable.getCurrentRow().getCurrentCell().setStyle("width:170px");

    // The View Or Edit and Export section follows the same two-column pattern, but it has one
    // subtitle per column with the same divider between them.
    Table viewExportPlatesTable = (Table)operationsTable.addRow().addCell().addMemberElement(new Table("startTable"));
    viewExportPlatesTable.addRow().addCell("subtitle").setText("View Or Edit Plates");
    viewExportPlatesTable.getCurrentRow().getCurrentCell().setStyle("border-right:1px #BBCCF8 solid");

    viewExportPlatesTable.getCurrentRow().addCell("subtitle").setText("Export Plates");

    Table viewPlateTable = (Table)viewExportPlatesTable.addRow().addCell().addMemberElement(new Table("startSectionTable"));
    viewPlateTable.addRow().addCell("iconcell").addMemberElement(createIconCaptionTable(Images.VIEW, "View", viewPlatesURL, merlinServerConnection.isConnected()));
    Link viewPlateLink = (Link)viewPlateTable.getCurrentRow().addCell("iconcell").addMemberElement(new Link("View or edit plate maps", viewPlatesURL, "link"));
    viewPlateTable.getCurrentRow().getCurrentCell().setStyle("border-right:1px #BBCCF8 solid;width:170px");

    Table exportPlateTable = (Table)viewExportPlatesTable.getCurrentRow().addCell().addMemberElement(new Table("startSectionTable"));
    exportPlateTable.addRow().addCell("iconcell").addMemberElement(createIconCaptionTable(Images.EXPORT, "Export", exportURL, merlinServerConnection.isConnected()));
    Link exportPlateLink = (Link)exportPlateTable.getCurrentRow().addCell("iconcell").addMemberElement(new Link("Export plate maps to a LIMS system or file", exportURL, "link"));
    exportPlateTable.getCurrentRow().getCurrentCell().setStyle("width:170px");

    // Only the four descriptive links are disabled here. The icon and caption links are disabled
    // inside createIconCaptionTable through its enabled flag.
    if (!merlinServerConnection.isConnected()) {
      registerManualLink.addAttribute("DISABLED", "true");
      importLink.addAttribute("DISABLED", "true");
      viewPlateLink.addAttribute("DISABLED", "true");
      exportPlateLink.addAttribute("DISABLED", "true");
    }

  }

  /**
   * Returns a 50-pixel-wide, two-row table: an image link above a caption link, both pointing at
   * url. The image path comes from Images.getImage for the current request. A false enabled flag
   * only adds DISABLED to both links and leaves url as given, so the caller must pass an empty URL
   * to drop the target.
   */
  private HTMLElement createIconCaptionTable(Images imageType, String caption, String url, boolean enabled) {
    Table table = new Table("iconTable");
    table.addAttribute("WIDTH", "50");
    Link link = (Link)table.addRow().addCell("caption", "center", null).addMemberElement(new Link());
    link.setHRef(url);
    link.addMemberElement(new Image(Images.getImage(request, imageType)));

    Link captionLink = (Link)table.addRow().addCell("caption", "center", null).addMemberElement(new Link(caption, url, "iconTableLink"));
    if (!enabled) {
      link.addAttribute("DISABLED", "true");
      captionLink.addAttribute("DISABLED", "true");
    }
    return table;
  }

  /**
   * getWindowType returns the BASIC window type for this Merlin window
   *
   * @param model The assoicated MerlinBaseModel for this page
   * @return MerlinBaseWindow.WindowType
   */
  protected WindowType getWindowType(MerlinBaseModel model) {
    return WindowType.BASIC;
  }

  /**
   * getWindowName returns the window's name
   *
   * @return The pages name
   */
  protected String getWindowName() {
    return "Launch";
  }

}
