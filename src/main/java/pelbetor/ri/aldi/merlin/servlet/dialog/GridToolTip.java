/*
 * Renders the body of a well-details tooltip. It is a hidden table whose first row holds a
 * structure image. Six further rows each pair a label, a text input and a unit cell, for well,
 * compound, volume, concentration, solvent volume and solvent concentration. No model is built and
 * performRequest ignores its model argument, so the values are filled in on the client through the
 * fixed STRUCTURE_* ids. Edits in the inputs call back into client-side dialog functions when
 * focus leaves the input and when a key is pressed.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Image;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GridToolTip extends MerlinBaseWindow {

  public GridToolTip() {
    super();
  }

  public GridToolTip(HttpServletRequest req, HttpServletResponse resp) {
    super(req, resp);
  }

  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
    return new GridToolTip(req, resp);
  }

  /**
   * Returns null because performRequest reads nothing from a model; code that cast or used the
   * model here would fail.
   */
  protected MerlinBaseModel getModel(HttpServletRequest req) {
    return null;
  }

  public void performRequest(HTMLElement body, MerlinBaseModel model) {

    // Gives the body the id "bd" so that client code can reach it.
    body.setId("bd");

    Table mainTable = (Table)body.addMemberElement(new Table("0", "0"));
    mainTable.addAttribute("WIDTH", "100%");

    Table formTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("0", "0"));
    formTable.addAttribute("WIDTH", "100%");
    formTable.setId("STRUCTURE_TABLE");
    // The table starts hidden, and nothing in this class shows it, so the tooltip appears only
    // when client code changes this style.
    formTable.setStyle("display:none");
    formTable.setClassName("gridToolTipTable");

    // The image cell is created with addCell(3) so that it covers the label, input and unit
    // columns below it. The source starts as a placeholder image under the request's context path,
    // so the path stays valid wherever the application is deployed.
    Image structureImg = (Image)formTable.addRow().addCell(3).addMemberElement(new Image(request.getContextPath() + "/img/transparent_structure.gif"));
    structureImg.setId("STRUCTURE_IMAGE");
    formTable.getCurrentRow().getCurrentCell().addAttribute("ALIGN", "CENTER");
    formTable.getCurrentRow().getCurrentCell().addAttribute("HEIGHT", "150");
    formTable.getCurrentRow().getCurrentCell().setStyle("border-bottom:#BBCCF8 1px solid;background-color:white");

    // If an image fails to load, the client handler dialog.onStructureImageLoadError() is called.
    structureImg.addAttribute("onerror", "dialog.onStructureImageLoadError()");

    // The rows alternate between the gridToolTipRow and altgridToolTipRow classes, and their
    // inputs use the matching input class, which gives striped rows.
    formTable.addRow().addCell("gridToolTipRow", true).setText("Well");
    Table.TableCell inputCell = formTable.getCurrentRow().addCell("gridToolTipRow", true);
    inputCell.addAttribute("WIDTH", "100%");

    HTMLElement input = (HTMLElement)inputCell.addMemberElement(new GenericHTMLElement("INPUT", "gridToolTipInput"));
    input.addAttribute("TYPE", "TEXT");
    input.setId("STRUCTURE_WELL");
    // Only the well input also listens for onchange. Every input shares the same onfocusout and
    // onkeydown handlers.
    input.setOnchange("dialog.updateFromWellDetails()");
    input.addAttribute("onfocusout", "dialog.updateFromWellDetails()");
    input.addAttribute("onkeydown", "dialog.updateFromWellDetailsFromKeyDown()");

    // This filler keeps the well row at three cells, like the rows that have a unit.
    formTable.getCurrentRow().addCell("gridToolTipRow", true).setText("&nbsp");

    formTable.addRow().addCell("altgridToolTipRow", true).setText("Compound");
    inputCell = formTable.getCurrentRow().addCell("altgridToolTipRow", true);
    inputCell.addAttribute("WIDTH", "100%");
    input = (HTMLElement)inputCell.addMemberElement(new GenericHTMLElement("INPUT", "altgridToolTipInput"));
    input.addAttribute("TYPE", "TEXT");
    // STRUCTURE_ROOT is the compound field's id; the client code looks inputs up by these id
    // strings, so renaming one here breaks that lookup.
    input.setId("STRUCTURE_ROOT");
    input.addAttribute("onfocusout", "dialog.updateFromWellDetails()");
    input.addAttribute("onkeydown", "dialog.updateFromWellDetailsFromKeyDown()");
    formTable.getCurrentRow().addCell("altgridToolTipRow", true).setText("&nbsp");
    formTable.addRow().addCell("gridToolTipRow", true).setText("Volume");
    inputCell = formTable.getCurrentRow().addCell("gridToolTipRow", true);
    inputCell.addAttribute("WIDTH", "100%");
    input = (HTMLElement)inputCell.addMemberElement(new GenericHTMLElement("INPUT", "gridToolTipInput"));
    input.addAttribute("TYPE", "TEXT");
    input.setId("STRUCTURE_VOLUME");
    input.addAttribute("onfocusout", "dialog.updateFromWellDetails()");
    input.addAttribute("onkeydown", "dialog.updateFromWellDetailsFromKeyDown()");
    // The third cell of each measurement row gives the unit text for the value in the input beside
    // it.
    formTable.getCurrentRow().addCell("gridToolTipRow", true).setText("&#xb5;L");
    formTable.addRow().addCell("altgridToolTipRow", true).setText("Concentration");
    inputCell = formTable.getCurrentRow().addCell("altgridToolTipRow", true);
    inputCell.addAttribute("WIDTH", "100%");
    input = (HTMLElement)inputCell.addMemberElement(new GenericHTMLElement("INPUT", "altgridToolTipInput"));
    input.addAttribute("TYPE", "TEXT");
    input.setId("STRUCTURE_CONCENTRATION");
    input.addAttribute("onfocusout", "dialog.updateFromWellDetails()");
    input.addAttribute("onkeydown", "dialog.updateFromWellDetailsFromKeyDown()");
    formTable.getCurrentRow().addCell("altgridToolTipRow", true).setText("mM");
    formTable.addRow().addCell("gridToolTipRow", true).setText("Solvent Volume");
    inputCell = formTable.getCurrentRow().addCell("gridToolTipRow", true);
    inputCell.addAttribute("WIDTH", "100%");
    input = (HTMLElement)inputCell.addMemberElement(new GenericHTMLElement("INPUT", "gridToolTipInput"));
    input.addAttribute("TYPE", "TEXT");
    input.setId("STRUCTURE_SOLVENTVOLUME");
    input.addAttribute("onfocusout", "dialog.updateFromWellDetails()");
    input.addAttribute("onkeydown", "dialog.updateFromWellDetailsFromKeyDown()");
    formTable.getCurrentRow().addCell("gridToolTipRow", true).setText("&#xb5;L");
    formTable.addRow().addCell("altgridToolTipRow", true).setText("Solvent Concentration");
    inputCell = formTable.getCurrentRow().addCell("altgridToolTipRow", true);
    inputCell.addAttribute("WIDTH", "100%");
    input = (HTMLElement)inputCell.addMemberElement(new GenericHTMLElement("INPUT", "altgridToolTipInput"));
    input.addAttribute("TYPE", "TEXT");
    input.setId("STRUCTURE_SOLVENTCONCENTRATION");
    input.addAttribute("onfocusout", "dialog.updateFromWellDetails()");
    input.addAttribute("onkeydown", "dialog.updateFromWellDetailsFromKeyDown()");
    formTable.getCurrentRow().addCell("altgridToolTipRow", true).setText("%");
  }

  protected WindowType getWindowType(MerlinBaseModel model) {
    return WindowType.DIALOG;
  }

  protected String getWindowName() {
    return "ToolTip";
  }

  /**
   * Returns a title that differs from the window name "ToolTip" returned above.
   */
  protected String getTitle() {
    return "Well Details";
  }

}
