/*
 * Renders the dialog that asks which file type barcodes are exported as. performRequest lays out
 * three rows: a banner, a bordered form with one select named EXPORT_TYPE filled from the model's
 * export types, and Export and Cancel buttons. The buttons call the client-side dialog.proceed()
 * and dialog.close(). getModel supplies the ExportBarcodesFileTypeModel that performRequest casts
 * back, so the two methods must stay paired.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.ExportBarcodesFileTypeModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.SelectInput;
import pelbetor.ri.html.Span;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportBarcodesFileTypeDialog extends MerlinBaseWindow {

  public ExportBarcodesFileTypeDialog() {
    super();
  }

  public ExportBarcodesFileTypeDialog(HttpServletRequest req, HttpServletResponse resp) {
    super(req, resp);
  }

  /**
   * Returns a new instance built with this request and response rather than reusing this object.
   */
  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
    return new ExportBarcodesFileTypeDialog(req, resp);
  }

  protected MerlinBaseModel getModel(HttpServletRequest req) {
    return new ExportBarcodesFileTypeModel(req);
  }

  public void performRequest(HTMLElement body, MerlinBaseModel model) {

    // The cast holds only because getModel returns an ExportBarcodesFileTypeModel; any other model
    // type would throw ClassCastException here.
    ExportBarcodesFileTypeModel exportTypeModel = (ExportBarcodesFileTypeModel)model;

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

    createBanner(iconCell, Images.EXPORT, "Select Barcode Export File Type");


    Table borderedTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));
    borderedTable.addAttribute("WIDTH", "100%");

    Table formTable = (Table)borderedTable.addRow().addCell().addMemberElement(new Table("5", "5"));
    formTable.addAttribute("WIDTH", "100%");

    formTable.addRow().addCell().addMemberElement(new Span("Export File Type", "label"));

    // The label and the select share one row: getCurrentRow returns the row just added, so the
    // right-aligned select becomes its second cell. EXPORT_TYPE is the name the form field
    // carries.
    SelectInput exportFileTypeSelect = (SelectInput)formTable.getCurrentRow().addCell(null, "right", null).addMemberElement(new SelectInput("EXPORT_TYPE", "input"));
    for (ExportBarcodesFileTypeModel.ExportBarcodesType exportType : exportTypeModel.getExportBarcodesTypes()) {
      // Each option shows getLabel of the type and uses the type's string form as its value. The
      // third argument is true only for TEXT, so in a list with TEXT and one other type, only the
      // TEXT option is flagged.
      exportFileTypeSelect.addOption(ExportBarcodesFileTypeModel.ExportBarcodesType.getLabel(exportType) , exportType+"", exportType.equals(ExportBarcodesFileTypeModel.ExportBarcodesType.TEXT));
    }

    Table buttonTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));

    HTMLElement selectButton = (HTMLElement)buttonTable.addRow().addCell("buttonCell", null, "right", null, true).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    selectButton.setText("Export");
    selectButton.setOnclick("dialog.proceed()");

    // getCurrentCell adds Cancel to the same cell as Export, so both buttons sit side by side in
    // one right-aligned cell.
    HTMLElement cancelButton = (HTMLElement)buttonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    cancelButton.setText("Cancel");
    cancelButton.setOnclick("dialog.close()");

  }

  /**
   * Returns a dialog whatever model is passed in.
   */
  protected WindowType getWindowType(MerlinBaseModel model) {
    return WindowType.DIALOG;
  }

  protected String getWindowName() {
    return "Export Barcode(s) File Type";
  }
}
