/*
 * Renders the dialog that asks where plates are exported to. performRequest builds a banner row, a
 * bordered form row and a button row. The form holds one select named EXPORT_DESTINATION, filled
 * from the model's destinations, and a note spanning both columns. Export and Cancel call the
 * client-side dialog.proceed() and dialog.close(). The model comes from getModel as an
 * ExportDestinationModel, but its destinations are ExportPlatesModel.DestinationType values, so
 * both classes take part in the list.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.ExportDestinationModel;
import pelbetor.ri.aldi.merlin.servlet.model.ExportPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.SelectInput;
import pelbetor.ri.html.Span;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportDestinationDialog extends MerlinBaseWindow {

  public ExportDestinationDialog() {
    super();
  }

  public ExportDestinationDialog(HttpServletRequest req, HttpServletResponse resp) {
    super(req, resp);
  }

  /**
   * Returns a new instance built with this request and response rather than reusing this object.
   */
  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
    return new ExportDestinationDialog(req, resp);
  }

  protected MerlinBaseModel getModel(HttpServletRequest req) {
    return new ExportDestinationModel(req);
  }

  public void performRequest(HTMLElement body, MerlinBaseModel model) {

    // The cast holds only because getModel returns an ExportDestinationModel; any other model type
    // would throw ClassCastException here.
    ExportDestinationModel exportDestinationModel = (ExportDestinationModel)model;

    body.addMemberElement(new GenericHTMLElement("P"));

    HTMLElement form = (HTMLElement)body.addMemberElement(new GenericHTMLElement("FORM"));

    Table mainTable = (Table)form.addMemberElement(new Table("5",null));
    mainTable.addAttribute("WIDTH", "100%");

    // The outer table's first row holds the banner, its second row the bordered form and its third
    // row the buttons.
    Table labelTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("2",null));
    labelTable.addAttribute("WIDTH", "100%");

    Table.TableCell iconCell = labelTable.addRow().addCell();
    iconCell.addAttribute("WIDTH", "100%");
    iconCell.addAttribute("NOWRAP", "T");
    // The gradient uses an Internet Explorer DXImageTransform filter, which other browsers ignore.
    iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");

    createBanner(iconCell, Images.EXPORT, "Select Export Destination");


    Table borderedTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));
    borderedTable.addAttribute("WIDTH", "100%");

    Table formTable = (Table)borderedTable.addRow().addCell().addMemberElement(new Table("5", "5"));
    formTable.addAttribute("WIDTH", "100%");

    formTable.addRow().addCell().addMemberElement(new Span("Export Destination", "label"));

    // getCurrentRow returns the row just added, so the right-aligned select becomes the second
    // cell beside its label.
    SelectInput destinationSelect = (SelectInput)formTable.getCurrentRow().addCell(null, "right", null).addMemberElement(new SelectInput("EXPORT_DESTINATION", "input"));
    for (ExportPlatesModel.DestinationType destinationType : exportDestinationModel.getDestinations()) {
      // Each option shows getLabel of the destination and uses its string form as the value. The
      // third argument is true only for EXCEL, so among several destinations just the EXCEL option
      // is flagged.
      destinationSelect.addOption(ExportPlatesModel.DestinationType.getLabel(destinationType) , destinationType+"", destinationType.equals(ExportPlatesModel.DestinationType.EXCEL));
    }

    // The note cell is created with addCell(2) so that it covers the row's label and select cells.
    formTable.addRow().addCell(2).addMemberElement(new Span("Note: For Activity Base exports, the parent plate is also exported if the exported plate has a single parent.","note"));

    Table buttonTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));

    HTMLElement selectButton = (HTMLElement)buttonTable.addRow().addCell("buttonCell", null, "right", null, true).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    selectButton.setText("Export");
    selectButton.setOnclick("dialog.proceed()");

    // getCurrentCell adds Cancel to the same cell as Export, so both buttons share one
    // right-aligned cell.
    HTMLElement cancelButton = (HTMLElement)buttonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    cancelButton.setText("Cancel");
    cancelButton.setOnclick("dialog.close()");

  }

  protected WindowType getWindowType(MerlinBaseModel model) {
    return WindowType.DIALOG;
  }

  protected String getWindowName() {
    // Returns a window name about plates, while the banner speaks of the export destination.
    return "Export Plate(s)";
  }
}
